package com.renvovan.messenger.data;

import android.content.Context;

import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.util.CmmStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The logged-in user's chat rooms, newest first, with the room open on screen and the unread total
 * of all rooms. getChatMstList always returns the same list object, which the room list adapter
 * keeps, so every change here is made in place.
 */
public class Chats {
	private static final Chats chats = new Chats();

	public static Chats sharedInstance() {
		return chats;
	}

	private final ArrayList<ChatMstVO> chatMstList = new ArrayList<ChatMstVO>();
	private ChatMstVO currentChatMst = null;
	private int notReadCount = 0;

	protected Chats() {
	}

	public void reset() {
		this.chatMstList.clear();
		this.currentChatMst = null;
		this.notReadCount = 0;
	}

	/**
	 * Loads the room list at login (FETCH GET_CHAT_COLLRECT), at most maxCount rooms. Members not
	 * yet known are added to Buddys, so the following profile request covers them, and are listed
	 * in userList. Returns 0, or 14 when the query fails.
	 */
	public int makeChatMstListForLogin(int maxCount, ArrayList<BuddyVO> userList) {
		ArrayList<ChatMstVO> list = new ArrayList<ChatMstVO>();
		if (new ChatQryService().getChatMstList(list) != 0) {
			return 14;
		}
		sortByLastDate(list);
		this.chatMstList.clear();
		for (ChatMstVO vo : list) {
			if (this.chatMstList.size() >= maxCount) break;
			this.chatMstList.add(vo);
		}
		collectUnloadedBuddys(userList);
		countNotRead();
		return 0;
	}

	/**
	 * Takes a fresh room list from the server. Known rooms are updated in place, new ones added,
	 * and rooms the server no longer lists are dropped and returned (rooms never used for a line
	 * stay). buddyVOList gets the members whose profile is not loaded.
	 */
	public ArrayList<ChatMstVO> refreshChatMst(ArrayList<ChatMstVO> changeList, ArrayList<BuddyVO> buddyVOList) {
		ArrayList<ChatMstVO> deleteList = new ArrayList<ChatMstVO>();
		ArrayList<ChatMstVO> newList = new ArrayList<ChatMstVO>();
		for (ChatMstVO vo : changeList) {
			ChatMstVO oldVo = getChatMstRoomKey(vo.getChatRoomKey());
			if (oldVo != null) {
				oldVo.refreshFrom(vo);
				newList.add(oldVo);
			} else {
				newList.add(vo);
			}
		}
		for (ChatMstVO vo : this.chatMstList) {
			if (newList.contains(vo)) continue;
			if (vo.getChatGmtLastDate().length() > 0) {
				deleteList.add(vo);
			} else {
				newList.add(vo);
			}
		}
		sortByLastDate(newList);
		this.chatMstList.clear();
		this.chatMstList.addAll(newList);
		collectUnloadedBuddys(buddyVOList);
		countNotRead();
		return deleteList;
	}

	private void collectUnloadedBuddys(ArrayList<BuddyVO> list) {
		String myId = LoginUserVO.sharedInstance().getUserId();
		for (ChatMstVO vo : this.chatMstList) {
			for (BuddyVO buddy : vo.getChatBuddyList()) {
				if (!buddy.equalsId(myId) && !buddy.isProfileUpdated() && !list.contains(buddy)) {
					list.add(buddy);
				}
			}
		}
	}

	private void countNotRead() {
		int count = 0;
		for (ChatMstVO vo : this.chatMstList) {
			count += vo.getNotReadContent();
		}
		this.notReadCount = count;
	}

	private static void sortByLastDate(ArrayList<ChatMstVO> list) {
		// 최근 라인 순 (같으면 기존 순서 유지)
		Collections.sort(list, new Comparator<ChatMstVO>() {
			@Override
			public int compare(ChatMstVO vo1, ChatMstVO vo2) {
				return vo2.getChatGmtLastDate().compareTo(vo1.getChatGmtLastDate());
			}
		});
	}

	public ArrayList<ChatMstVO> getChatMstList() {
		return this.chatMstList;
	}

	public int getNotReadCount() {
		return this.notReadCount;
	}

	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}

	public ChatMstVO getChatMstRoomKey(String roomKey) {
		for (ChatMstVO vo : this.chatMstList) {
			if (vo.getChatRoomKey().equals(roomKey)) return vo;
		}
		return null;
	}

	public ChatMstVO getChatMst(ChatVO chatVO) {
		return getChatMstRoomKey(chatVO.getChatTempRoomKey());
	}

	public void setCurrentChatMst(ChatMstVO chatMstVO) {
		this.currentChatMst = chatMstVO;
	}

	public ChatMstVO getCurrentChatMst() {
		return this.currentChatMst;
	}

	public boolean isCurrentChatMst(ChatMstVO chatMstVO) {
		return this.currentChatMst != null && chatMstVO != null
				&& this.currentChatMst.getChatRoomKey().equals(chatMstVO.getChatRoomKey());
	}

	public void remove(ChatMstVO chatMstVO) {
		if (this.chatMstList.remove(chatMstVO)) {
			this.notReadCount = Math.max(0, this.notReadCount - chatMstVO.getNotReadContent());
		}
	}

	/**
	 * After a reconnect every room reloads its lines; the open room keeps its (emptied) list.
	 */
	public void resetChatData() {
		for (ChatMstVO vo : this.chatMstList) {
			vo.clearChatDataList(vo == this.currentChatMst);
		}
	}

	// 본인 이름으로 각 방의 표시 이름 갱신
	public void updateDestNameForChat(String userId) {
		for (ChatMstVO vo : this.chatMstList) {
			vo.getDestNameForChat(userId);
		}
	}

	// 방 제목 또는 참여자 이름으로 검색
	public ArrayList<ChatMstVO> doSearchChatMstByString(String query) {
		ArrayList<ChatMstVO> list = new ArrayList<ChatMstVO>();
		String text = query.toLowerCase();
		for (ChatMstVO vo : this.chatMstList) {
			String names = vo.getDestNameForChat(LoginUserVO.sharedInstance().getUserId());
			for (BuddyVO buddy : vo.getChatBuddyList()) {
				names += "," + CmmStringUtil.nullCheck(buddy.getUserName(), "");
			}
			if (names.toLowerCase().contains(text)) list.add(vo);
		}
		return list;
	}

	// ----- 방 찾기/만들기 -----

	/**
	 * The room whose members are exactly the user and buddyList (a 1:1 room for one buddy, a
	 * group room for several); a new room when there is none.
	 */
	public ChatMstVO findChatMstWithBuddys(ArrayList<BuddyVO> buddyList) {
		HashSet<String> ids = new HashSet<String>();
		ids.add(LoginUserVO.sharedInstance().getUserId());
		for (BuddyVO buddy : buddyList) {
			ids.add(buddy.getUserId());
		}
		int roomType = (ids.size() > 2 ? 2 : 1);
		for (ChatMstVO vo : this.chatMstList) {
			if (vo.getChatRoomType() != roomType || vo.getChatBuddyListSize() != ids.size()) continue;
			boolean same = true;
			for (BuddyVO buddy : vo.getChatBuddyList()) {
				same = same && ids.contains(buddy.getUserId());
			}
			if (same) return vo;
		}
		return createNewChatMstWithBuddys(buddyList);
	}

	public ChatMstVO createNewChatMstWithBuddys(ArrayList<BuddyVO> buddyList) {
		ChatMstVO vo = new ChatMstVO(this, buddyList, LoginUserVO.sharedInstance());
		this.chatMstList.add(0, vo);
		return vo;
	}

	// 1:1 방에 초대하면 기존 참여자와 초대한 사용자로 새 그룹방을 만든다
	public ChatMstVO generateNewChatMst(ChatMstVO chatMstVO, ArrayList<BuddyVO> buddyList) {
		ArrayList<BuddyVO> list = chatMstVO.getBuddyExceptLoginUser(LoginUserVO.sharedInstance().getUserId());
		for (BuddyVO buddy : buddyList) {
			if (!list.contains(buddy)) list.add(buddy);
		}
		return createNewChatMstWithBuddys(list);
	}

	// 수신한 라인의 방 (서버키: 방키|아이디...)
	private ChatMstVO createChatMstFromChat(ChatVO chatVO, String entryNames) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put(ChatMstVO.COL_ROOM_KEY, chatVO.getChatTempRoomKey());
		row.put(ChatMstVO.COL_CHAT_KEY, chatVO.getChatTempServerKey());
		row.put(ChatMstVO.COL_ROOM_TYPE, String.valueOf(chatVO.getChatTempRoomType()));
		row.put(ChatMstVO.COL_ENTRY_NAMES, entryNames);
		ChatMstVO vo = new ChatMstVO(this, LoginUserVO.sharedInstance(), row);
		this.chatMstList.add(0, vo);
		return vo;
	}

	private void linkChat(ChatMstVO chatMstVO, ChatVO chatVO) {
		chatVO.setChatMstVO(chatMstVO);
		BuddyVO buddy = chatMstVO.getBuddy(chatVO.getChatSayId());
		if (buddy == null) {
			buddy = new BuddyVO(chatVO.getChatSayId(), chatVO.getChatSayName(), BuddyVO.BUDDYFROM_CHAT);
		} else if (buddy.getUserName() == null || buddy.getUserName().length() == 0) {
			buddy.setUserName(chatVO.getChatSayName());
		}
		chatVO.setBuddyVo(buddy);
		chatVO.setChatSayUserKind(buddy.equalsId(LoginUserVO.sharedInstance().getUserId()) ? ChatVO.CHAT_SAYUSER_KIND_MINE : ChatVO.CHAT_SAYUSER_KIND_SOMEONE);
	}

	// ----- NS 수신 -----

	/**
	 * Puts a received line in its room, making the room when it is new (newChatRoom then true).
	 * A title change (15037) only renames the room and returns false; any other line returns
	 * true and is then added by the caller.
	 */
	public boolean handleNewChatData(ChatVO chatVO, AtomicBoolean newChatRoom) {
		if (chatVO.getChatTempRoomKey().length() == 0) return false;
		// 알림톡: 0x14 구분 항목 (3: 시스템 이름, 10: 본문)
		String[] conts = chatVO.getChatContent().split("\u0014");
		boolean isAlarmTalk = (chatVO.getChatTempRoomType() == 4 && conts.length > 10);

		ChatMstVO chatMstVO = getChatMstRoomKey(chatVO.getChatTempRoomKey());
		if (chatMstVO == null) {
			chatMstVO = createChatMstFromChat(chatVO, isAlarmTalk ? ChatMstVO.ROOM_TITLE + '\u0014' + conts[3] : "");
			newChatRoom.set(true);
		}
		linkChat(chatMstVO, chatVO);
		if (isAlarmTalk) {
			chatVO.setNotificationContent(conts);
			chatVO.setChatContent(conts[10].trim());
			chatVO.setChatContentInf(chatVO.getChatContent());
		}
		if (chatVO.getChatCmd() == RecordConstans.CHAT_CHANGE_TITLE) {
			chatMstVO.setEntryUserNames(ChatMstVO.ROOM_TITLE + '\u0014' + chatVO.getChatContent());
			return false;
		}
		return true;
	}

	/**
	 * Invite (15001: all ids \r names or title \r invited ids) or leave (15002: remaining ids \r
	 * names or title): the room takes the new members. An invite into an unknown room makes it;
	 * a leave from an unknown room gives null.
	 */
	public ChatMstVO handleChatChangeUser(ChatVO chatVO) {
		String[] parts = chatVO.getChatContent().split("\r", -1);
		String names = (parts.length > 1 ? parts[1] : "");
		ChatMstVO chatMstVO = getChatMstRoomKey(chatVO.getChatTempRoomKey());
		if (chatMstVO == null) {
			if (chatVO.getChatCmd() != RecordConstans.CHAT_ADD_USER) return null;
			chatMstVO = createChatMstFromChat(chatVO, "");
		}
		chatMstVO.setEntryUsers(CmmStringUtil.parseData(parts[0], "|"), names);
		chatMstVO.getDestNameForChat(LoginUserVO.sharedInstance().getUserId());
		linkChat(chatMstVO, chatVO);
		return chatMstVO;
	}

	// 삭제(15040)된 라인의 방
	public ChatMstVO handleDeletedChatVo(ChatVO chatVO) {
		ChatMstVO chatMstVO = getChatMst(chatVO);
		if (chatMstVO != null) {
			chatVO.setChatMstVO(chatMstVO);
		}
		return chatMstVO;
	}

	// ----- 목록 표시 -----

	// 받은 라인으로 방의 마지막 라인을 바꾸고 최근 순으로 다시 정렬
	public void updateChatMstSubjectAndDate(ChatVO chatVO, Context context) {
		ChatMstVO chatMstVO = chatVO.getChatMstVO();
		if (chatMstVO == null) return;
		chatMstVO.updateLastChat(chatVO);
		sortByLastDate(this.chatMstList);
	}

	// 보낸 라인의 방을 맨 위로
	public void moveToTopChatMstSubjectAndDate(ChatVO chatVO, Context context) {
		ChatMstVO chatMstVO = chatVO.getChatMstVO();
		if (chatMstVO == null) return;
		chatMstVO.updateLastChat(chatVO);
		if (this.chatMstList.remove(chatMstVO)) {
			this.chatMstList.add(0, chatMstVO);
		}
	}
}
