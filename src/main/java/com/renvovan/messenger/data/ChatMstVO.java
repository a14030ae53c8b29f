package com.renvovan.messenger.data;

import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.UCACryptlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One chat room of the logged-in user: its keys, type and members, the summary of its last line
 * for the room list, its unread counter and, once the room is opened, its chat lines. It also
 * builds the ChatVOs the room sends (text, file share, voice, delete, alarm talk, invite, leave).
 */
public class ChatMstVO {
	// GET_CHAT_COLLRECT <row> 컬럼 (FETCH 서버는 이 이름으로 응답한다)
	static final String COL_ROOM_KEY = "room_key";					// 채팅방키
	static final String COL_CHAT_KEY = "chat_key";					// 채팅방 서버키 (방키|아이디|아이디...)
	static final String COL_ROOM_TYPE = "room_type";				// 1: 1:1, 2: 그룹, 3: 그룹(정보), 4: 알림톡
	static final String COL_ENTRY_IDS = "chat_entry_ids";			// 참여자 아이디 ('|' 구분)
	static final String COL_ENTRY_NAMES = "chat_entry_names";		// 참여자 이름 (',' 구분, 아이디 순서) 또는 UCWARE_CHAT_ROOM_TITLE^T제목
	static final String COL_OWNER_ID = "chat_owner_id";			// 방장 아이디
	static final String COL_ROOM_STATE = "room_state";				// R:동결, E:정상
	static final String COL_LAST_LINE_KEY = "last_line_key";		// 마지막 라인키
	static final String COL_LAST_CHAT_TYPE = "last_chat_type";		// 마지막 라인 chat_type (U/E/I/O/R/T/SA.../D)
	static final String COL_LAST_ENCRYPT_KEY = "last_encrypt_key";	// 마지막 라인 암호화키
	static final String COL_LAST_CONTENTS = "last_contents";		// 마지막 라인 내용
	static final String COL_LAST_SEND_DATE = "last_send_date";		// 마지막 라인 보낸날짜(GMT)
	static final String COL_UNREAD_COUNT = "unread_count";			// 로그인 사용자가 읽지 않은 라인 수

	static final String ROOM_TITLE = "UCWARE_CHAT_ROOM_TITLE";

	private Chats chatInfo;
	private LoginUserVO userInfo;

	private String chatRoomKey = "";		// 채팅방키
	private String chatServerKey = "";		// 채팅방 서버키
	private int chatRoomType = 1;			// 채팅방 타입
	private String chatOwnerId = "";		// 방장 아이디
	private String entryUserNames = "";		// 표시 이름 또는 방 제목
	private String chatState = "E";		// 채팅방 상태 (R: 동결)
	private ArrayList<BuddyVO> chatBuddyList = new ArrayList<BuddyVO>();	// 참여자 (본인 포함)

	// 채팅 목록 표시용 마지막 라인 정보
	private String chatSubject = "";
	private String chatGmtLastDate = "";
	private String chatLocalLastDate = "";
	private int chatLineType = 0;			// 0: 일반, 2~10: chatContentKind, 11: 삭제
	private String chatLastLineKey = "";

	public int notReadCount = 0;			// 읽지 않은 라인 수
	public ChatVO backupLastChat = null;	// 마지막으로 수신한 라인

	private int totalChatCount = 0;
	private int fetchMaxPageNo = -1;		// -1: 처음 로드 전
	private int lastLineNumber = 0;
	private boolean checked = false;
	private String oldestDBChatDate = "";
	private String newestDBChatDate = "";

	/**
	 * Null until the room is opened (createChatDataList). Kept in the order the chat screen shows.
	 */
	private ArrayList<ChatVO> chatDataList = null;
	/**
	 * Keys of lines from others that the user has read, so read-ok goes out once per line.
	 */
	private HashSet<String> readLineKeys = new HashSet<String>();
	/**
	 * Keys of lines the user deleted on this device only ("delete for me"), of every room, read at login from the
	 * preferences (Config.getDeletedForMeKeys); loads leave them out, and the room list does not show them.
	 */
	public static HashSet<String> deletedForMeKeys = new HashSet<String>();

	// 생성자 - GET_CHAT_COLLRECT 행
	public ChatMstVO(Chats chatInfo, LoginUserVO userInfo, HashMap<String, String> row) {
		this.chatInfo = chatInfo;
		this.userInfo = userInfo;
		this.chatRoomKey = value(row, COL_ROOM_KEY);
		this.chatServerKey = value(row, COL_CHAT_KEY);
		String[] keys = CmmStringUtil.parseData(this.chatServerKey, "|");
		String ids = value(row, COL_ENTRY_IDS);
		// 참여자 컬럼이 없으면 서버키(방키|아이디...)에서 꺼낸다
		if (ids.length() == 0 && keys.length > 1) {
			ids = join(keys, 1, "|");
		}
		int type = 0;
		try {
			type = Integer.parseInt(value(row, COL_ROOM_TYPE));
		} catch (NumberFormatException e) {
		}
		this.chatRoomType = (type > 0 ? type : CmmStringUtil.roomtypeForFileChatKey(this.chatServerKey));
		this.chatOwnerId = value(row, COL_OWNER_ID);
		this.chatState = CmmStringUtil.nullCheck(row.get(COL_ROOM_STATE), "E");
		setEntryUsers(CmmStringUtil.parseData(ids, "|"), value(row, COL_ENTRY_NAMES));

		this.chatLastLineKey = value(row, COL_LAST_LINE_KEY);
		String lastType = value(row, COL_LAST_CHAT_TYPE);
		String contents = UCACryptlib.ucaDecrypt(value(row, COL_LAST_ENCRYPT_KEY), value(row, COL_LAST_CONTENTS), userInfo.getUSession());
		if ("R".equals(lastType)) {
			// 파일정보(이름|크기|...)의 이름
			String[] fileInfo = CmmStringUtil.parseData(contents, "|");
			this.chatSubject = (fileInfo.length > 0 ? fileInfo[0] : "");
			this.chatLineType = ChatVO.CHAT_CONTENT_KIND_FILE;
		} else if ("D".equals(lastType)) {
			this.chatSubject = "";
			this.chatLineType = ChatVO.CHAT_CONTENT_KIND_DELETED;
		} else {
			int sipIndex = Arrays.asList("SA", "SC", "SN", "VA", "VC", "VN").indexOf(lastType);
			this.chatSubject = ("I".equals(lastType) || "O".equals(lastType)) ? "" : contents;
			this.chatLineType = (sipIndex >= 0 ? ChatVO.CHAT_CONTENT_KIND_SIP_VOICE_ALERT + sipIndex : 0);
		}
		if (deletedForMeKeys.contains(this.chatLastLineKey)) {
			this.chatSubject = "";
			this.chatLineType = 0;
		}
		setChatGmtLastDate(value(row, COL_LAST_SEND_DATE));
		try {
			this.notReadCount = Integer.parseInt(value(row, COL_UNREAD_COUNT));
		} catch (NumberFormatException e) {
		}
		getDestNameForChat(userInfo.getUserId());
	}

	// 생성자 - 새 채팅방 (buddyList: 대화 상대)
	public ChatMstVO(Chats chatInfo, ArrayList<BuddyVO> buddyList, LoginUserVO userInfo) {
		this.chatInfo = chatInfo;
		this.userInfo = userInfo;
		this.chatBuddyList.add(myBuddy());
		for (BuddyVO buddy : buddyList) {
			if (getMember(buddy.getUserId()) == null) {
				this.chatBuddyList.add(buddy);
			}
		}
		this.chatRoomType = (this.chatBuddyList.size() > 2 ? 2 : 1);
		this.chatOwnerId = userInfo.getUserId();
		this.chatRoomKey = userInfo.getUserId() + DateUtil.getTimeMilisecondGmt();
		makeServerKey();
		getDestNameForChat(userInfo.getUserId());
	}

	private static String value(HashMap<String, String> row, String column) {
		String value = row.get(column);
		return (value == null ? "" : value.trim());
	}

	private static String join(String[] items, int from, String delim) {
		StringBuffer sb = new StringBuffer();
		for (int i = from; i < items.length; i++) {
			if (i > from) sb.append(delim);
			sb.append(items[i]);
		}
		return sb.toString();
	}

	private BuddyVO myBuddy() {
		BuddyVO me = userInfo.getBuddyVo();
		return (me != null ? me : new BuddyVO(userInfo.getUserId(), "", BuddyVO.BUDDYFROM_BUDDY));
	}

	private BuddyVO getMember(String userId) {
		for (BuddyVO buddy : this.chatBuddyList) {
			if (buddy.equalsId(userId)) return buddy;
		}
		return null;
	}

	private boolean isMine(ChatVO vo) {
		return userInfo.getUserId().equals(vo.getChatSayId());
	}

	// 서버키 = 방키|참여자 아이디...
	private void makeServerKey() {
		this.chatServerKey = this.chatRoomKey + "|" + getEntryUserIds();
	}

	/**
	 * Sets the members from ids, with names either a title (UCWARE_CHAT_ROOM_TITLE) or ','
	 * separated in id order. Unknown users get a chat buddy that is added to Buddys, so the profile
	 * requests after login and after a list refresh fill it.
	 */
	void setEntryUsers(String[] ids, String names) {
		boolean hasTitle = names.startsWith(ROOM_TITLE);
		String[] nameList = (hasTitle ? new String[0] : names.split(",", -1));
		ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();
		for (int i = 0; i < ids.length; i++) {
			BuddyVO buddy = getMember(ids[i]);
			if (buddy == null && ids[i].equals(userInfo.getUserId())) buddy = myBuddy();
			if (buddy == null) buddy = Buddys.sharedInstance().getBuddy(ids[i]);
			if (buddy == null) {
				buddy = new BuddyVO(ids[i], (i < nameList.length ? nameList[i].trim() : ""), BuddyVO.BUDDYFROM_CHAT);
				Buddys.sharedInstance().addBuddy(buddy);
			}
			if (!list.contains(buddy)) list.add(buddy);
		}
		this.chatBuddyList = list;
		if (hasTitle) {
			// 파서에 따라 구분자(0x14)가 줄바꿈으로 바뀌어 오므로 다시 맞춘다
			this.entryUserNames = ROOM_TITLE + '\u0014' + (names.length() > 23 ? names.substring(23) : "");
		} else {
			this.entryUserNames = names;
		}
		if (this.chatServerKey.length() > 0 || this.chatRoomKey.length() > 0) makeServerKey();
	}

	/**
	 * Takes the server's view of this room from a freshly fetched copy, keeping this object (and
	 * its loaded lines) for the screens that hold it.
	 */
	void refreshFrom(ChatMstVO vo) {
		this.chatServerKey = vo.chatServerKey;
		this.chatRoomType = vo.chatRoomType;
		this.chatOwnerId = vo.chatOwnerId;
		this.chatState = vo.chatState;
		this.chatBuddyList = vo.chatBuddyList;
		this.entryUserNames = vo.entryUserNames;
		// 이 기기에서만 지운 라인은 마지막 라인으로 받지 않는다
		if (!deletedForMeKeys.contains(vo.chatLastLineKey)) {
			this.chatSubject = vo.chatSubject;
			this.chatLineType = vo.chatLineType;
			this.chatLastLineKey = vo.chatLastLineKey;
			setChatGmtLastDate(vo.chatGmtLastDate);
		}
		this.notReadCount = vo.notReadCount;
	}

	/**
	 * Makes the line the one the room list shows.
	 */
	void updateLastChat(ChatVO vo) {
		this.chatLastLineKey = vo.getChatLineKey();
		setChatGmtLastDate(vo.getChatGmtSendDate());
		if (vo.getchatGugun() == ChatVO.CHAT_DELETED) {
			this.chatLineType = ChatVO.CHAT_CONTENT_KIND_DELETED;
			this.chatSubject = "";
		} else if (vo.isFileContent()) {
			this.chatLineType = vo.getChatContentKind();
			this.chatSubject = (vo.getFileVo() != null ? vo.getFileVo().getFileName() : vo.getChatContent());
		} else {
			this.chatLineType = (vo.getchatGugun() == ChatVO.CHAT_SEND_SIP_VOICE ? vo.getChatContentKind() : 0);
			// 이모티콘만 보낸 경우 글꼴(EMOTICON^M...)을 표시
			this.chatSubject = (vo.getChatContent() != null && vo.getChatContent().length() > 0 ? vo.getChatContent() : vo.getChatFontName());
		}
	}

	private void setChatGmtLastDate(String date) {
		this.chatGmtLastDate = (date == null ? "" : date);
		this.chatLocalLastDate = (this.chatGmtLastDate.length() > 0 ? DateUtil.gmtToLocal14(this.chatGmtLastDate) : "");
	}

	public String getChatRoomKey() {
		return this.chatRoomKey;
	}

	public String getChatServerrKey() {
		return this.chatServerKey;
	}

	public int getChatRoomType() {
		return this.chatRoomType;
	}

	public void setChatRoomType(int chatRoomType) {
		this.chatRoomType = chatRoomType;
	}

	// 알림톡 방은 시스템 이름의 SHA-1 값을 방키로 쓴다
	public void regenerateRoomKeyForAlarmTalk(String systemName) {
		this.chatRoomKey = UCACryptlib.encodeSha1Hash(systemName);
		makeServerKey();
	}

	public String getChatOwnerId() {
		return this.chatOwnerId;
	}

	public String getChatState() {
		return this.chatState;
	}

	public void setChatState(String chatState) {
		this.chatState = chatState;
	}

	public boolean getChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getChatSubject() {
		return this.chatSubject;
	}

	public void setChatSubject(String chatSubject) {
		this.chatSubject = (chatSubject == null ? "" : chatSubject);
	}

	public String getChatGmtLastDate() {
		return this.chatGmtLastDate;
	}

	public String getChatLocalLastDate() {
		return this.chatLocalLastDate;
	}

	public int getChatLineType() {
		return this.chatLineType;
	}

	public void setChatLineType(int chatLineType) {
		this.chatLineType = chatLineType;
	}

	public void setChatLastLineKey(String chatLastLineKey) {
		this.chatLastLineKey = chatLastLineKey;
	}

	public boolean checkLastChatForDeletedChat(String lineKey) {
		return this.chatLastLineKey.equals(lineKey);
	}

	// 삭제된 라인이 마지막 라인이면 목록에 삭제 표시
	public void updateChatSubjectForDeletedChat(ChatVO vo) {
		if (checkLastChatForDeletedChat(vo.getChatLineKey())) {
			this.chatLineType = ChatVO.CHAT_CONTENT_KIND_DELETED;
		}
	}

	public void setOldestDBChatDate(String date) {
		this.oldestDBChatDate = date;
	}

	public void setNewestDBChatDate(String date) {
		this.newestDBChatDate = date;
	}

	// ----- 참여자 -----

	public ArrayList<BuddyVO> getChatBuddyList() {
		return this.chatBuddyList;
	}

	public int getChatBuddyListSize() {
		return this.chatBuddyList.size();
	}

	/**
	 * A member, else any known user with that id; null for a stranger.
	 */
	public BuddyVO getBuddy(String userId) {
		BuddyVO buddy = getMember(userId);
		return (buddy != null ? buddy : Buddys.sharedInstance().getBuddy(userId));
	}

	public ArrayList<BuddyVO> getBuddyExceptLoginUser(String userId) {
		ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();
		for (BuddyVO buddy : this.chatBuddyList) {
			if (!buddy.equalsId(userId)) list.add(buddy);
		}
		return list;
	}

	public String getEntryUserIds() {
		StringBuffer sb = new StringBuffer();
		for (BuddyVO buddy : this.chatBuddyList) {
			if (sb.length() > 0) sb.append('|');
			sb.append(buddy.getUserId());
		}
		return sb.toString();
	}

	public String getEntryUserNames() {
		return this.entryUserNames;
	}

	public void setEntryUserNames(String entryUserNames) {
		this.entryUserNames = entryUserNames;
	}

	/**
	 * Rebuilds the display name from the members other than userId and returns it. A titled room
	 * keeps its title; an alarm talk room (type 4) shows its title without the marker.
	 */
	public String getDestNameForChat(String userId) {
		if (this.entryUserNames.startsWith(ROOM_TITLE)) {
			String title = (this.entryUserNames.length() > 23 ? this.entryUserNames.substring(23) : "");
			if (this.chatRoomType == 4) this.entryUserNames = title;
			return title;
		}
		if (this.chatRoomType == 4) return this.entryUserNames;
		StringBuffer sb = new StringBuffer();
		for (BuddyVO buddy : this.chatBuddyList) {
			if (buddy.equalsId(userId) || buddy.getUserName() == null || buddy.getUserName().length() == 0) continue;
			if (sb.length() > 0) sb.append(", ");
			sb.append(buddy.getUserName());
		}
		this.entryUserNames = sb.toString();
		return this.entryUserNames;
	}

	public boolean isOnlyMyChatRoom(String userId) {
		for (BuddyVO buddy : this.chatBuddyList) {
			if (!buddy.equalsId(userId)) return false;
		}
		return true;
	}

	public boolean hasOnlineChatUser() {
		for (BuddyVO buddy : this.chatBuddyList) {
			if (!buddy.equalsId(userInfo.getUserId()) && buddy.userStateOnline()) return true;
		}
		return false;
	}

	// 그룹방에서 본인이 나갔거나 내보내진 방 (읽기만 가능)
	public boolean checkLeakChatRoom() {
		return (this.chatRoomType == 2 || this.chatRoomType == 3) && getMember(userInfo.getUserId()) == null;
	}

	public void addBuddy(LoginUserVO userInfo, ArrayList<BuddyVO> list, boolean updateName) {
		for (BuddyVO buddy : list) {
			if (getMember(buddy.getUserId()) == null) this.chatBuddyList.add(buddy);
		}
		makeServerKey();
		if (updateName) getDestNameForChat(userInfo.getUserId());
	}

	private String makeNames(ArrayList<BuddyVO> list) {
		StringBuffer sb = new StringBuffer();
		for (BuddyVO buddy : list) {
			if (sb.length() > 0) sb.append(',');
			// 이름을 모르면 아이디 (빈 이름으로 내용 구분이 없어지지 않게)
			sb.append(CmmStringUtil.nullCheck(buddy.getUserName(), buddy.getUserId()));
		}
		return sb.toString();
	}

	private String makeIds(ArrayList<BuddyVO> list) {
		StringBuffer sb = new StringBuffer();
		for (BuddyVO buddy : list) {
			if (sb.length() > 0) sb.append('|');
			sb.append(buddy.getUserId());
		}
		return sb.toString();
	}

	// 수신 대상 아이디 ('|' 구분). exceptLoginUser 이면 본인 제외
	public String makeDestIdForNormal(boolean exceptLoginUser) {
		return makeIds(exceptLoginUser ? getBuddyExceptLoginUser(userInfo.getUserId()) : this.chatBuddyList);
	}

	// 제목이 있는 방도 수신 대상은 참여자 전원이다
	public String makeDestIdForNormalWithTitle(String entryUserNames, boolean exceptLoginUser) {
		return makeDestIdForNormal(exceptLoginUser);
	}

	// 퇴장 내용: 남는 아이디('|')\r남는 이름(',')
	public String makeChatContentForDelUser(String userId) {
		ArrayList<BuddyVO> rest = getBuddyExceptLoginUser(userId);
		return makeIds(rest) + "\r" + makeNames(rest);
	}

	// 퇴장 내용 (제목 있는 방): 남는 아이디('|')\r방 제목
	public String makeChatContentForDelUserWithTitle(String userId, String entryUserNames) {
		return makeIds(getBuddyExceptLoginUser(userId)) + "\r" + entryUserNames;
	}

	public String makeChatContentForDelUser11(BuddyVO buddy) {
		return makeChatContentForDelUser(buddy.getUserId());
	}

	// 퇴장 수신 대상: 나가는 사용자를 포함한 참여자 전원
	public String makeChatDestIdForDelUser(String userId) {
		String ids = getEntryUserIds();
		return (getMember(userId) != null ? ids : ids + "|" + userId);
	}

	public String makeChatDestIdForDelUser11(BuddyVO buddy) {
		return makeChatDestIdForDelUser(buddy.getUserId());
	}

	// 초대 라인: 전체 아이디('|')\r전체 이름(',') 또는 방 제목\r초대 아이디('|')
	public ChatVO makeAddUserChatVOIntoNRoom(ArrayList<BuddyVO> list, LoginUserVO userInfo, ChatMstVO chatMstVo) {
		ArrayList<BuddyVO> all = new ArrayList<BuddyVO>(chatMstVo.getChatBuddyList());
		for (BuddyVO buddy : list) {
			if (chatMstVo.getMember(buddy.getUserId()) == null) all.add(buddy);
		}
		String names = (chatMstVo.getEntryUserNames().startsWith(ROOM_TITLE) ? chatMstVo.getEntryUserNames() : makeNames(all));
		ChatVO vo = chatMstVo.newLine(userInfo, RecordConstans.CHAT_ADD_USER, makeIds(all) + "\r" + names + "\r" + makeIds(list));
		vo.setChatDestId(makeIds(all));
		vo.makeSystemGubun();
		return vo;
	}

	// ----- 읽지 않은 수 -----

	public void addNotReadContent(int count, boolean updateTotal) {
		this.notReadCount += count;
		if (updateTotal) chatInfo.setNotReadCount(chatInfo.getNotReadCount() + count);
	}

	public void deleteNotReadContent(int count) {
		count = Math.min(count, this.notReadCount);
		if (count <= 0) return;
		this.notReadCount -= count;
		chatInfo.setNotReadCount(Math.max(0, chatInfo.getNotReadCount() - count));
	}

	public int getNotReadContent() {
		return this.notReadCount;
	}

	public int getTotalChatCount() {
		return this.totalChatCount;
	}

	public void setTotalChatCount(int totalChatCount) {
		this.totalChatCount = totalChatCount;
	}

	public void addTotalChatCount(int count) {
		this.totalChatCount += count;
	}

	public int getFetchMaxPageNo() {
		return this.fetchMaxPageNo;
	}

	public void setFetchMaxPageNo(int fetchMaxPageNo) {
		this.fetchMaxPageNo = fetchMaxPageNo;
	}

	// ----- 채팅 라인 -----

	public void createChatDataList() {
		if (this.chatDataList == null) this.chatDataList = new ArrayList<ChatVO>();
	}

	/**
	 * Null until the room is opened.
	 */
	public ArrayList<ChatVO> getChatDataList() {
		return this.chatDataList;
	}

	void clearChatDataList(boolean keepList) {
		if (keepList && this.chatDataList != null) {
			this.chatDataList.clear();
		} else {
			this.chatDataList = null;
		}
		this.fetchMaxPageNo = -1;
	}

	public ChatVO findChat(String lineKey) {
		if (this.chatDataList != null) {
			for (ChatVO vo : this.chatDataList) {
				if (vo.getChatLineKey().equals(lineKey)) return vo;
			}
		}
		return null;
	}

	public boolean findChat(ChatVO vo) {
		return findChat(vo.getChatLineKey()) != null;
	}

	public void deleteChatForMe(ChatVO vo) {
		deletedForMeKeys.add(vo.getChatLineKey());
		if (this.chatDataList != null) this.chatDataList.remove(vo);
		// 마지막 라인이었으면 목록에는 그 앞 라인 (남은 라인이 없으면 빈 줄)
		if (checkLastChatForDeletedChat(vo.getChatLineKey())) {
			if (this.chatDataList != null && this.chatDataList.size() > 0) {
				updateLastChat(this.chatDataList.get(this.chatDataList.size() - 1));
			} else {
				this.chatSubject = "";
				this.chatLineType = 0;
			}
		}
	}

	/**
	 * Appends a line unless one with the same key is already there.
	 */
	public boolean addChat(ChatVO vo) {
		createChatDataList();
		if (findChat(vo)) return false;
		vo.setChatMstVO(this);
		this.chatDataList.add(vo);
		this.lastLineNumber = Math.max(this.lastLineNumber, vo.getChatLineNumber());
		return true;
	}

	/**
	 * First page of a room: becomes its lines, in send-date order. Lines from others older than
	 * the newest notReadCount of them count as already read.
	 */
	public ArrayList<ChatVO> createLoadChatList(ArrayList<ChatVO> list) {
		createChatDataList();
		this.chatDataList.clear();
		Collections.sort(list, new ChatVO.ChatVOComparator());
		int unread = this.notReadCount;
		for (int i = list.size() - 1; i >= 0; i--) {
			ChatVO vo = list.get(i);
			if (this.deletedForMeKeys.contains(vo.getChatLineKey())) {
				list.remove(i);
				continue;
			}
			vo.setChatMstVO(this);
			if (!isMine(vo) && isReadable(vo)) {
				if (unread > 0) unread--;
				else this.readLineKeys.add(vo.getChatLineKey());
			}
			this.lastLineNumber = Math.max(this.lastLineNumber, vo.getChatLineNumber());
		}
		this.chatDataList.addAll(list);
		return this.chatDataList;
	}

	/**
	 * An older page: its new lines go in front, in send-date order, and are returned.
	 */
	public ArrayList<ChatVO> insertPreviousChatList(ArrayList<ChatVO> list) {
		createChatDataList();
		Collections.sort(list, new ChatVO.ChatVOComparator());
		ArrayList<ChatVO> addList = new ArrayList<ChatVO>();
		for (ChatVO vo : list) {
			if (findChat(vo) || this.deletedForMeKeys.contains(vo.getChatLineKey())) continue;
			vo.setChatMstVO(this);
			if (!isMine(vo)) this.readLineKeys.add(vo.getChatLineKey());
			addList.add(vo);
		}
		this.chatDataList.addAll(0, addList);
		return addList;
	}

	private boolean isReadable(ChatVO vo) {
		int gubun = vo.getchatGugun();
		return vo.getChatLineKey().length() > 0
				&& (gubun == ChatVO.CHAT_SEND_NORMAL || gubun == ChatVO.CHAT_SEND_NOTIFICATION || gubun == ChatVO.CHAT_SEND_SIP_VOICE);
	}

	/**
	 * Marks the unread lines from others in list as read by the user: their unread counts drop,
	 * they go into updatedList, and their keys are returned for the read-ok.
	 */
	public ArrayList<String> checkReadOk(ArrayList<ChatVO> list, ArrayList<ChatVO> updatedList) {
		ArrayList<String> keys = new ArrayList<String>();
		for (ChatVO vo : list) {
			if (isMine(vo) || !isReadable(vo) || !this.readLineKeys.add(vo.getChatLineKey())) continue;
			if (vo.getChatLineUnreadCount() > 0) vo.decreaseChatLineUnreadCount();
			keys.add(vo.getChatLineKey());
			updatedList.add(vo);
		}
		return keys;
	}

	// 읽음 확인(15031)의 라인키: 한 줄 또는 ALL_UNREAD_KEY 와 내용('|' 구분)
	private String[] readOkKeys(ChatVO vo) {
		if ("ALL_UNREAD_KEY".equals(vo.getChatLineKey())) {
			return CmmStringUtil.parseData(vo.getChatContent(), "|");
		}
		return new String[] { vo.getChatLineKey() };
	}

	// 다른 사용자가 읽음
	public void clearUnreadCount(ChatVO readOk, ArrayList<ChatVO> unReadList) {
		for (String key : readOkKeys(readOk)) {
			ChatVO vo = findChat(key);
			if (vo != null && vo.getChatLineUnreadCount() > 0 && !vo.getChatSayId().equals(readOk.getChatSayId())) {
				vo.decreaseChatLineUnreadCount();
				vo.setChatLineReadCount(vo.getChatLineReadCount() + 1);
				unReadList.add(vo);
			}
		}
	}

	// 본인이 다른 기기에서 읽음
	public void checkReadOkFromMe(ChatVO readOk, ArrayList<ChatVO> unReadList) {
		for (String key : readOkKeys(readOk)) {
			ChatVO vo = findChat(key);
			if (vo != null && !isMine(vo) && this.readLineKeys.add(key)) {
				if (vo.getChatLineUnreadCount() > 0) vo.decreaseChatLineUnreadCount();
				unReadList.add(vo);
			}
		}
	}

	// ----- 새 라인 -----

	public int getChatNewLineNumber() {
		this.lastLineNumber = Math.max(this.lastLineNumber, this.totalChatCount) + 1;
		return this.lastLineNumber;
	}

	// 라인키 = 방키_시각_라인번호
	public String generaterChatLineKey(int lineNumber) {
		return this.chatRoomKey + "_" + DateUtil.getTimeMilisecondGmt() + "_" + lineNumber;
	}

	public ChatVO getNewChatVO() {
		ChatVO vo = new ChatVO(this);
		vo.setChatTempRoomKey(this.chatRoomKey);
		return vo;
	}

	private ChatVO newLine(LoginUserVO userInfo, int chatCmd, String content) {
		ChatVO vo = getNewChatVO();
		vo.setChatCmd(chatCmd);
		vo.setChatSayId(userInfo.getUserId());
		vo.setChatSayName(userInfo.getUserName());
		vo.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_MINE);
		vo.setBuddyVo(myBuddy());
		vo.setChatContent(content);
		vo.setChatContentInf(content);
		String now = DateUtil.getTimeGmt();
		vo.setChatGmtSendDate(now);
		vo.setChatGmtReadDate(now);
		vo.setTransState(ChatVO.CHAT_STATE_PREPARE);
		vo.setChatLineReadCount(1);
		vo.setChatLineUnreadCount(this.chatBuddyList.size() - 1);
		if (this.entryUserNames.startsWith(ROOM_TITLE)) {
			vo.setChatDestId(makeDestIdForNormalWithTitle(this.entryUserNames, true));
		} else {
			vo.setChatDestId(makeDestIdForNormal(true));
		}
		return vo;
	}

	public ChatVO createSendChatVO(LoginUserVO userInfo, String content, String emoticonId) {
		ChatVO vo = newLine(userInfo, 0, content);
		if (emoticonId != null) {
			// 큰 이모티콘 (tab_02/88.png -> EMOTICON^Mtab_02^M88.png)
			vo.setChatFontName("EMOTICON\r" + emoticonId.replace('/', '\r'));
		}
		vo.makeSystemGubun();
		return vo;
	}

	// 공유(전달)할 라인을 이 방에서 보낼 라인으로 만든다. 파일은 서버에 있는 파일정보를 그대로 쓴다
	public ChatVO createSendChatVOFromChatVO(LoginUserVO userInfo, ChatVO sharedVo) {
		ChatVO vo = newLine(userInfo, 0, sharedVo.getChatContent());
		vo.setChatFontName(sharedVo.getChatFontName());
		if (sharedVo.getFileVo() != null) {
			vo.setChatCmd(RecordConstans.CHAT_RECV_FILE);
			vo.setFileVo(sharedVo.getFileVo());
			vo.setFiles(sharedVo.getFiles());
			vo.setChatContent(sharedVo.getFileVo().getFileName());
			vo.setChatContentInf(sharedVo.getFileVo().getFileName());
			vo.setFileNameo(sharedVo.getFileNameo());
			vo.setFileNamer(sharedVo.getFileNamer());
			vo.setThumbString(sharedVo.getThumbString());
			vo.setThumnailBmp(sharedVo.getThumnailBmp());
			vo.setChatContentKind(sharedVo.getChatContentKind());
			vo.setFileTransState(ChatVO.CHAT_FILE_TRANS_PREPARE);
		} else {
			vo.makeSystemGubun();
		}
		return vo;
	}

	// 음성/화상 대화 라인 (contentKind 5~10 -> chatCmd 15101~15106)
	public ChatVO createVoiceChatVO(LoginUserVO userInfo, int contentKind, String content) {
		ChatVO vo = newLine(userInfo, 15096 + contentKind, (content == null ? "" : content));
		vo.setChatGugun(ChatVO.CHAT_SEND_SIP_VOICE);
		vo.setChatContentKind(contentKind);
		return vo;
	}

	// 모두에게서 삭제: 삭제할 라인의 키로 보내는 15040
	public ChatVO createDeleteChatVO(ChatVO chatVo) {
		ChatVO vo = newLine(userInfo, RecordConstans.CHAT_DELETE_LINE_ALL, "");
		vo.setChatLineKey(chatVo.getChatLineKey());
		vo.setChatLineNumber(chatVo.getChatLineNumber());
		vo.setChatDestId(makeDestIdForNormal(false));
		vo.setChatLineUnreadCount(0);
		vo.makeDeleted();
		return vo;
	}

	/**
	 * Alarm talk line. The content is the alarm in 11 fields joined by 0x14 (3: system name,
	 * 8: link title, 9: link URL, 10: body), sent under the alarm's sender and key to the user, so
	 * it comes back as a received line of this room.
	 */
	public ChatVO createNotiChatVO(LoginUserVO userInfo, AlramVO alramVO) {
		String[] fields = { alramVO.getAction(), alramVO.getKey(), alramVO.getSendTime(), alramVO.getSystemName(),
				alramVO.getSendId(), alramVO.getSendName(), alramVO.getDestGubun(), alramVO.getOption(),
				alramVO.getSubject(), alramVO.getUrl(), alramVO.getMsg() };
		ChatVO vo = newLine(userInfo, 0, join(fields, 0, "\u0014"));
		vo.setChatLineKey(alramVO.getKey());
		vo.setChatSayId(alramVO.getSendId());
		vo.setChatSayName(alramVO.getSendName());
		vo.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_SOMEONE);
		vo.setBuddyVo(getBuddy(alramVO.getSendId()));
		vo.setChatDestId(userInfo.getUserId());
		vo.setChatLineUnreadCount(0);
		vo.setNotificationContent(fields);
		vo.setChatGugun(ChatVO.CHAT_SEND_NOTIFICATION);
		return vo;
	}
}
