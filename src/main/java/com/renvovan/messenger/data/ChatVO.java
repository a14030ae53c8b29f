/*
 * Models one chat line and builds it from several sources: a new outgoing line numbered by its
 * room, a stored row, offline and database objects, a server XML node, a received server record,
 * and a note with an optional attachment. Each source path fills the sender, dates, content and
 * file fields, then resolves the sender's BuddyVO and marks the line as mine or someone else's by
 * comparing its user id with the logged-in user. The category (chatGugun) and content kind are
 * either set directly or derived from chatCmd by makeSystemGubun or makeSystemGubun2. File lines
 * parse a '|'-separated server file string into a FileVO whose path lies in the default download
 * directory. The date setters cut GMT strings to 14 characters and cache a local display string,
 * so dates should be set through them.
 */
package com.renvovan.messenger.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.Spanned;

import com.renvovan.messenger.R;
import com.renvovan.messenger.db.ChatDataObject;
import com.renvovan.messenger.db.OfflineChatDataObject;
import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.record.SbChatRecord;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.ThumbUtil;
import com.renvovan.messenger.util.UCACryptlib;
import com.renvovan.messenger.util.XmlParser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * Mutable holder with no locking; only transState is declared volatile.
 */
public class ChatVO {
	/**
	 * Values for transState, kept as strings; every constructor that builds a received or stored
	 * line, except the one for stored rows, sets DONE.
	 */
	public static final String CHAT_STATE_PREPARE = "0";
	public static final String CHAT_STATE_DONE = "1";
	public static final String CHAT_STATE_ERROR = "2";
	/**
	 * Values for fileTransState, matching the 0 to 3 codes in the field comment below.
	 */
	public static final int CHAT_FILE_TRANS_NONE = 0;
	public static final int CHAT_FILE_TRANS_PREPARE = 1;
	public static final int CHAT_FILE_TRANS_DONE = 2;
	public static final int CHAT_FILE_TRANS_ERROR = 3;
	// 보낸사람 종류 - chatSayUserKind
	public static final int CHAT_SAYUSER_KIND_SOMEONE = 0; // 상대
	public static final int CHAT_SAYUSER_KIND_MINE = 1; // 나

	// 채팅 구분 - chatGugun
	public static final int CHAT_SEND_NORMAL = 0; // 일반메세지
	public static final int CHAT_SEND_SYSTEM = 1; // 시스템메세지
	public static final int CHAT_SEND_ALRAM_INSERT = 2; // 알람메세지 - 초대
	public static final int CHAT_SEND_ALRAM_DELETE = 3; // 알람메세지 - 퇴장
	public static final int CHAT_SEND_NOTIFICATION = 4; // 알림 메세지
	public static final int CHAT_SEND_SIP_VOICE = 5; // SIP 음성/화상 대화 관련


	// 채팅 상태
	public static final int CHAT_DELETED = 6;

	// 채팅 종류 - chatContentKind
	public static final int CHAT_CONTENT_KIND_NONE = 0;
	/**
	 * isFileContent treats PICTURE, MOVIE and FILE as file lines; the SIP kinds are only ever set
	 * together with chatGugun CHAT_SEND_SIP_VOICE.
	 */
	public static final int CHAT_CONTENT_KIND_CHAT = 1;		// 일반 대화
	public static final int CHAT_CONTENT_KIND_PICTURE = 2;	// 사진
	public static final int CHAT_CONTENT_KIND_MOVIE = 3;	// 동영상
	public static final int CHAT_CONTENT_KIND_FILE = 4;		// 파일
	public static final int CHAT_CONTENT_KIND_SIP_VOICE_ALERT = 5;		// SIP 음성 대화 초대
	public static final int CHAT_CONTENT_KIND_SIP_VOICE_CLOSE = 6;		// SIP 음성 대화 종료
	public static final int CHAT_CONTENT_KIND_SIP_VOICE_CANCEL = 7;		// SIP 음성 대화 복귀
	public static final int CHAT_CONTENT_KIND_SIP_VIDEO_ALERT = 8;		// SIP 화상 대화 초대
	public static final int CHAT_CONTENT_KIND_SIP_VIDEO_CLOSE = 9;		// SIP 화상 대화 종료
	public static final int CHAT_CONTENT_KIND_SIP_VIDEO_CANCEL = 10;	// SIP 화상 대화 복귀
	public static final int CHAT_CONTENT_KIND_DELETED = 11;		// 메세지 삭제

	// 채팅 파일 규격
	public static final int CHAT_FILE_WIDTH = 180;
	public static final int CHAT_FILE_HEIGHT = 240;

	// 채팅서버 연결부
	private ChatMstVO chatMstVo = null;		// 채팅 참조
	/**
	 * Room this line belongs to; the stored-row, offline, XML and database constructors ask it
	 * first for the sender's BuddyVO.
	 */
	public ChatMstVO getChatMstVO() { return this.chatMstVo; }
	public void setChatMstVO(ChatMstVO chatMstVo) { this.chatMstVo = chatMstVo; }
	
	// 채팅 기본정보
	private String chatTempRoomKey = "";			// 채팅방키
	/**
	 * Set from the record's chat key or from the note content; in the note constructor the room
	 * key and room type are derived from that same content.
	 */
	private String chatTempServerKey = "";			// 채팅방 서버키
	private int chatTempRoomType;					// 채팅방 타입
	/**
	 * Built by the room from the line number in the new-line constructor; other constructors copy
	 * it from their source.
	 */
	private String chatLineKey = "";				// 채팅라인키(방키+라인번호)
	private int chatLineNumber;						// 채팅라인번호
	/**
	 * Equal to chatLineNumber after the new-line, server record and note constructors, but read
	 * from its own column when rebuilt from stored data.
	 */
	private int chatLineNumberOrg;					// 채팅라인번호Org (서버저장용)
	/**
	 * Taken from the source in most constructors and lowered one at a time by
	 * decreaseChatLineUnreadCount.
	 */
	private int chatLineUnreadCount;				// 채팅라인읽지않은수
	private int chatLineReadCount;					// 채팅라인읽은수
	/**
	 * Server command code; makeSystemGubun and makeSystemGubun2 map it to chatGugun and
	 * chatContentKind, with 0 handled like CHAT_DATA_NEW_CHAT.
	 */
	private int chatCmd;							// 채팅명령어
	private String chatSayId = "";					// 채팅보낸사람아이디
	private String chatSayName = "";				// 채팅보낸사람이름
	/**
	 * After the setters each GMT date holds at most 14 characters, and its local counterpart is
	 * rebuilt whenever the GMT value is set.
	 */
	private String chatGmtSendDate = "";			// 보낸날짜(GMT)
	private String chatLocalSendDate = "";			// 로컬날짜-화면표시용
	private String chatGmtRecvDate = "";			// 받은날짜(GMT)
	private String chatLocalRecvDate = "";			// 로컬날짜-화면표시용
	private String chatGmtReadDate = "";			// 읽은날짜(GMT)
	private String chatLocalReadDate = "";			// 로컬날짜-화면표시용
	/**
	 * May carry an emoticon name after a 9-character prefix, which getEmoticonNameFromChatFontName
	 * strips.
	 */
	private String chatFontName = "";				// 글꼴
	private String chatContent = "";				// 채팅내용
	/**
	 * Display text that differs from chatContent for invite and leave lines (a names list or the
	 * sender's name); for most other lines it is a copy of chatContent.
	 */
	private String chatContentInf = "";				// 구분정보내용
	private Spanned chatContentDis;					// 채팅내용 - 웹/메일 링크
	private String chatDestId = "";					// 채팅 수신대상자 아이디 
	/**
	 * volatile so that a state change made on one thread is seen by readers on another.
	 */
	private volatile String transState = "";		// 문자 수신 처리 상태 ("", 0,1,2 )
	/**
	 * One of the CHAT_SEND_* values or CHAT_DELETED.
	 */
	private int chatGugun;							// 채팅구분
	private int chatContentKind;					// 채팅내용구분
	private boolean isOffline = false;				// 오프라인

	private BuddyVO buddyVo;						// 사용자 정보 bean
	/**
	 * CHAT_SAYUSER_KIND_MINE when buddyVo's user id equals the logged-in user's id, otherwise
	 * SOMEONE.
	 */
	private int chatSayUserKind;					// 보낸사용자종류
	private MessageVO msgVo;						// 메시지 객체 bean
	/**
	 * Fields of a notification split on char 20; indexes 8, 9 and 10 are read as link title, link
	 * URL and body.
	 */
	private String[] notificationContent;			// 알림 메세지 세부 콘텐츠

	// 파일 정보
	private FileVO fileVo;			// 파일객체
	/**
	 * By index: 0 is the file name, 2 is compared with "P2P_SERVER", and fields 3, 0, 1, 4 are
	 * passed in that order to FileVO; the constructors and makeServerFileProperties rely on this
	 * layout.
	 */
	private String files;			// 파일 전송후 전송서버 파일정보 ('|' 구분)
	/**
	 * After server parsing it is replaced by the FileVO's full local path, so it can hold a path
	 * rather than a bare name.
	 */
	private String fileNameo;		// 원본 파일이름(로컬)
	private String fileNamer;		// 변경 파일이름(로컬)
	private int fileTransState;		// 파일 전송상태 정보(0:기본상태, 1:업로드중, 2:업로드완료, 3:업로드에러)
	private int fileTransProgress;	// 파일전송 진행율 0 ~ 100	
	private Bitmap thumnailBmp;		// 썸네일 이미지
	/**
	 * Passed with the room and line keys to ThumbUtil.getThumbImage to rebuild thumnailBmp.
	 */
	private String thumbString;		// 이미지객체 복원가능한 문자열
	
	/**
	 * Leaves every other field at its default; callers fill the rest through setters.
	 */
	public ChatVO() {
		this.chatGugun = CHAT_SEND_NORMAL; // 일반 메시지 
	}

	// 생성자 - 새 채팅 라인
	public ChatVO(ChatMstVO chatMstVo) {
		// The room supplies the line number and builds the line key from that same number; the
		// current and Org numbers start equal and the kind starts as plain chat.
		this.chatMstVo = chatMstVo;
		this.chatGugun = CHAT_SEND_NORMAL; // 일반 메시지
		int chatNewLineNumber = chatMstVo.getChatNewLineNumber();
		this.chatLineNumber = chatNewLineNumber;
		this.chatLineNumberOrg = chatNewLineNumber;
		this.chatLineKey = chatMstVo.generaterChatLineKey(chatNewLineNumber);
		this.chatContentKind = CHAT_CONTENT_KIND_CHAT;	// 일반 대화 1
	}

	// 생성자 - 저장된 채팅 데이터
	public ChatVO(Data data, ChatMstVO chatMstVo, LoginUserVO userVo, Context context) {
		// Rebuilds a line from a stored row keyed by column name; numeric columns go through
		// Integer.parseInt, so a non-numeric value throws NumberFormatException.
		this.chatLineKey = data.get("line_key");
		this.chatLineNumber = Integer.parseInt(data.get("line_number"));
		this.chatLineNumberOrg = Integer.parseInt(data.get("line_number_org"));
		this.chatSayId = data.get("chat_say_id");
		this.chatSayName = data.get("chat_say_name");
		// Dates go through the setters so the local display strings are filled as well.
		this.setChatGmtSendDate(data.get("chat_send_date"));
		this.setChatGmtRecvDate(data.get("chat_recv_date"));
		this.setChatGmtReadDate(data.get("chat_read_date"));
		this.transState = data.get("trans_state");
		this.chatGugun = Integer.parseInt(data.get("chat_sysgubun"));
		// Invite and leave lines keep the stored content as info text and leave chatContent empty;
		// other lines do the reverse.
		if (this.chatGugun == CHAT_SEND_ALRAM_INSERT || this.chatGugun == CHAT_SEND_ALRAM_DELETE) {
			this.chatContentInf = data.get("chat_content"); // 초대/퇴장 정보
			this.chatContent = "";
		} else {
			this.chatContentInf = "";
			this.chatContent = data.get("chat_content");
		}
		this.chatMstVo = chatMstVo;
		// The sender is looked up in the room only, and its user id is read in the comparison
		// right below.
		this.buddyVo = chatMstVo.getBuddy(this.chatSayId);
		if (userVo.getUserId().equals(this.buddyVo.getUserId())) {
			this.chatSayUserKind = CHAT_SAYUSER_KIND_MINE;
		} else {
			this.chatSayUserKind = CHAT_SAYUSER_KIND_SOMEONE;
		}
		this.chatContentKind = Integer.parseInt(data.get("chat_contgubun"));
		this.files = CmmStringUtil.nullCheck(data.get("chat_file_server"), "");
		this.fileNameo = CmmStringUtil.nullCheck(data.get("chat_file_localo"), "");
		this.fileNamer = CmmStringUtil.nullCheck(data.get("chat_file_localr"), "");
		// A null column defaults to "0"; an empty string is mapped to CHAT_FILE_TRANS_NONE instead
		// of being parsed.
		String transStateValue = CmmStringUtil.nullCheck(data.get("file_trans_state"), "0");
		if (!transStateValue.equals("")) {
			this.fileTransState = Integer.parseInt(transStateValue);
		} else {
			this.fileTransState = CHAT_FILE_TRANS_NONE;
		}
		// For file kinds a FileVO is attached only when a file exists at fileNameo; otherwise
		// fileVo stays null.
		if (isFileContent()) {
			File file = new File(this.fileNameo);
			if (file.exists()) {
				this.fileVo = new FileVO(file);
			}
		}
	}
	
	// 생성자 - offline message
	public ChatVO(OfflineChatDataObject dObj, ChatMstVO chatMstVo, LoginUserVO userVo, Buddys buddys) {
		// Copies an offline-stored line; a non-empty registered name from the buddy list wins over
		// the name stored with the line.
		this.chatCmd = dObj.getChatCmd(); // 채팅명령어
		this.chatLineKey = dObj.getChatLineKey(); // 채팅라인키
		this.chatSayId = dObj.getChatSayId(); // 채팅보낸사람아이디
		BuddyVO buddy = buddys.getBuddy(chatSayId); // 보낸사람 아이디로 BuddyVO 객체찾기
		if (buddy != null && buddy.getUserName() != null &&  buddy.getUserName().length() > 0)
			this.chatSayName = buddy.getUserName(); // 등록된 사용자 이름 우선
		else
			this.chatSayName = dObj.getChatSayName(); // 채팅보낸사람이름
		this.chatDestId = dObj.getChatDestId(); // 채팅 수신대상자 아이디
		// The send date is cut to 14 characters here as well as in the setter; shorter values pass
		// through unchanged.
		if(dObj.getChatGmtSendDate().length()>=14)
			this.setChatGmtSendDate(dObj.getChatGmtSendDate().substring(0,14)); // 보낸날짜(GMT)
		else
			this.setChatGmtSendDate(dObj.getChatGmtSendDate()); 
		this.setChatLineReadCount(dObj.getChatLineReadCount()); // 채팅라인읽은사람수
		this.setChatLineUnreadCount(dObj.getChatLineUnreadCount()); // 채팅라인읽지않은수
		this.setFileNameo(dObj.getFileNameo()); // 원본 파일이름(로컬)
		this.setFileNamer(dObj.getFileNamer()); // 변경 파일이름(로컬)
		this.setFileTransState(dObj.getFileTransState()); // 파일 전송상태 정보(0:기본상태, 1:업로드중, 2:업로드완료, 3:업로드에러)
		// thumbString is copied only when the source has one, so it stays null otherwise.
		if(dObj.getThumbString() != null) this.setThumbString(dObj.getThumbString()); // 썸네일 문자열
		this.setChatFontName(dObj.getChatFontName()); // 글꼴
		// Offline lines are treated as fully received.
		this.transState = ChatVO.CHAT_STATE_DONE; // 문자 수신 처리 상태
		this.chatTempRoomKey = dObj.getChatRoomKey(); // 채팅방키
		this.chatGugun = dObj.getChatGugun(); // 채팅내역구분
		this.chatContent = dObj.getChatContent(); // 채팅내용
		this.chatContentInf = dObj.getChatContentInf(); // 구분정보내용
		this.files = dObj.getFiles(); // 파일정보
		// 사용자 데이터 만들기
		if (chatMstVo != null) {
			this.chatMstVo = chatMstVo;
			buddyVo = chatMstVo.getBuddy(this.chatSayId);
		}
		if (buddyVo == null) {
			buddyVo = buddys.getBuddy(this.chatSayId); // 사용자 데이터 객체 참조
			if(buddyVo == null) {
				buddyVo = new BuddyVO(this.chatSayId, this.chatSayName, 2); // 사용자 데이터 객체 생성
			}
		}
		if (userVo.getUserId().equals(buddyVo.getUserId())) {
			chatSayUserKind = CHAT_SAYUSER_KIND_MINE;
		} else {
			chatSayUserKind = CHAT_SAYUSER_KIND_SOMEONE;
		}
		this.chatContentKind = dObj.getChatContentKind(); //chatContentKind
		// 파일 관리용 객체
		this.fileTransState = CHAT_FILE_TRANS_NONE; // 파일 전송상태 정보(0:기본상태, 1:업로드중, 2:업로드완료, 3:업로드에러)
		// Here files is used directly as a file path, not parsed as a '|' string; an exception is
		// printed and leaves fileVo unset.
		if (files != null && files.length() > 0) {
			try {
				File file = new File(this.files);
				this.setFileVo(new FileVO(file));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
		
	// 생성자 - UCACHAT message
	public ChatVO(Node p, XmlParser parser, ChatMstVO chatMstVo, LoginUserVO userVo, Buddys buddys, String files) {
		// 채팅라인정보 세팅
		this.chatLineKey = CmmStringUtil.nullCheck(parser.readCDATA(p, "line_key"), "");
		// Counts default to "0" when the element is missing; a non-numeric value throws
		// NumberFormatException.
		this.chatLineUnreadCount = Integer.parseInt(CmmStringUtil.nullCheck(parser.readCDATA(p, "unread_count"), "0"));
		this.chatLineReadCount = Integer.parseInt(CmmStringUtil.nullCheck(parser.readCDATA(p, "read_count"), "0"));
		this.chatSayId = CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_send_id"), "");
		BuddyVO buddy = buddys.getBuddy(this.chatSayId);
		if (buddy != null && buddy.getUserName() != null &&  buddy.getUserName().length() > 0)
			this.chatSayName = buddy.getUserName();
		else
			this.chatSayName = CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_send_name"), "");
		this.setChatGmtSendDate(CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_send_date"), ""));
		// A 13-character send date gets a trailing "0" to reach the 14 characters the date helpers
		// use.
		if(this.getChatGmtSendDate().length() == 13) this.setChatGmtSendDate(this.getChatGmtSendDate()+"0");
		this.setChatGmtRecvDate(CmmStringUtil.nullCheck(parser.readCDATA(p, "line_num_date"), ""));
		this.setChatGmtReadDate(CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_send_date"), "")); 
		this.setChatFontName(CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_font_name"), "")); // 글꼴
		this.transState = ChatVO.CHAT_STATE_DONE;
		this.chatTempRoomKey = CmmStringUtil.nullCheck(parser.readCDATA(p,"room_key"), "");
		String sGubun = CmmStringUtil.nullCheck(parser.readCDATA(p,"chat_type"), "");
		if ("U".equals(sGubun) || "E".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_NORMAL;
		} else if ("I".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_ALRAM_INSERT;
		} else if ("O".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_ALRAM_DELETE;
		} else if ("R".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_NORMAL;
		} else if ("T".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_NOTIFICATION;
		} else if ("SA".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_SIP_VOICE;
			this.chatContentKind = CHAT_CONTENT_KIND_SIP_VOICE_ALERT;
		} else if ("SC".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_SIP_VOICE;
			this.chatContentKind = CHAT_CONTENT_KIND_SIP_VOICE_CLOSE;
		} else if ("SN".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_SIP_VOICE;
			this.chatContentKind = CHAT_CONTENT_KIND_SIP_VOICE_CANCEL;
		} else if ("VA".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_SIP_VOICE;
			this.chatContentKind = CHAT_CONTENT_KIND_SIP_VIDEO_ALERT;
		} else if ("VC".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_SIP_VOICE;
			this.chatContentKind = CHAT_CONTENT_KIND_SIP_VIDEO_CLOSE;
		} else if ("VN".equals(sGubun)) {
			this.chatGugun = CHAT_SEND_SIP_VOICE;
			this.chatContentKind = CHAT_CONTENT_KIND_SIP_VIDEO_CANCEL;
		} else if ("D".equals(sGubun)) {
			this.chatGugun = CHAT_DELETED;
		}
		if ("U".equals(sGubun) || "E".equals(sGubun)) {
			this.chatContent = UCACryptlib.ucaDecrypt(CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_encrypt_key"), ""), CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_contents"), ""), userVo.getUSession());
			this.chatContentInf = this.chatContent; // 구분정보내용
		} else if ("I".equals(sGubun)) {
			String data = CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_contents"), "");
			this.chatContent = data;
			// For invites the info text becomes the invited users' names; see makeInfoChatContent
			// below.
			this.makeInfoChatContent(data, buddys);
		} else if ("O".equals(sGubun)) {
			this.chatContent = CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_contents"), "");
			// For a leave line the info text is the sender's name.
			this.chatContentInf = this.chatSayName; // 구분정보내용
		} else if ("R".equals(sGubun)) {
			this.chatContent = UCACryptlib.ucaDecrypt(CmmStringUtil.nullCheck(parser.readCDATA(p,"chat_encrypt_key"), ""),CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_contents"), ""), userVo.getUSession());
			this.chatContentInf = this.chatContent; // 구분정보내용
		} else if ("T".equals(sGubun)) {
			// The decrypted body is split on char 20 and index 10 is the body; with fewer than 11
			// fields the index error is caught and printed, leaving chatContent empty and
			// notificationContent unset.
			String data = UCACryptlib.ucaDecrypt(CmmStringUtil.nullCheck(parser.readCDATA(p,"chat_encrypt_key"), ""),CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_contents"), ""), userVo.getUSession());
			// 0x14 구분 항목 - 8: 링크 제목, 9: 링크 URL, 10: 본문
			String[] conts = data.split(String.format("%c", (char) 20));

			if (conts != null && conts.length > 1) {
				try {
					this.chatContent = conts[10].trim(); // 본문 텍스트
					this.chatContentInf = this.chatContent;
					setNotificationContent(conts);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if(this.chatGugun == CHAT_SEND_SIP_VOICE) {
			String data = CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_contents"), "");
			data = UCACryptlib.ucaDecrypt(CmmStringUtil.nullCheck(parser.readCDATA(p, "chat_encrypt_key"), ""),data, userVo.getUSession());
			this.chatContent = data;
			chatContentInf = chatContent; // 구분정보내용
		}

		
		this.chatMstVo = chatMstVo;
		// 보낸사람 Id 채팅대상 객체 참조
		this.buddyVo = chatMstVo.getBuddy(this.chatSayId);
		// When neither the room nor the buddy list knows the sender, the new BuddyVO is also
		// queued in buddys.createBuddyList; the offline and database constructors don't do this.
		if(this.buddyVo == null) {
			this.buddyVo = buddys.getBuddy(this.chatSayId); // 사용자 데이터 객체 참조
			if(this.buddyVo == null) {
				this.buddyVo = new BuddyVO(this.chatSayId, this.chatSayName, 2); // 사용자 데이터 객체 생성
				buddys.createBuddyList.add(buddyVo);
			}
		}

		if (userVo.getUserId().equals(this.buddyVo.getUserId())) {
			this.chatSayUserKind = CHAT_SAYUSER_KIND_MINE;
		} else {
			this.chatSayUserKind = CHAT_SAYUSER_KIND_SOMEONE;
		}
		// SIP kinds were already set from chat_type; every other line starts as CHAT here and only
		// R lines are switched to a file kind below.
		if(this.chatGugun != CHAT_SEND_SIP_VOICE)
			this.chatContentKind = CHAT_CONTENT_KIND_CHAT;	// 일반 대화 1 (SIP 대화 관련은 위에서 세팅)
		
		// 파일 관리용 객체 생성
		this.fileTransState = CHAT_FILE_TRANS_NONE; // 파일 전송상태 정보(0:기본상태, 1:업로드중, 2:업로드완료, 3:업로드에러)
		// For R the files argument is parsed: fileNameo becomes the base name of field 0, the
		// FileVO gets its path in the download directory, and the P2P flag comes from field 2.
		if ("R".equals(sGubun)) {
			this.files = files; // 서버 파일정보
			// 사진,동영상,파일 모두 원본 파일명을 기본파일명으로 사용
			String[] fileInfo = CmmStringUtil.parseData(files, "|");
			this.fileNameo = localFileName(fileInfo[0]); // 원본 파일명
			this.fileNamer = this.fileNameo; // 로컬 변경 파일명
			this.fileVo = new FileVO(fileInfo[3], fileInfo[0], fileInfo[1], fileInfo[4]);
			this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + this.fileNameo); // 로컬 저장경로 + 원본명
			// P2P서버 업로드 여부
			this.fileVo.setIsP2P(fileInfo[2].equals("P2P_SERVER"));
			// 파일 사이즈와 로컬 파일의 Size를 통하여 기다운로드 여부 판단 
			long fileLen = new File(CmmAndUtil.getDefaultDownDir() + this.fileNameo).length();
			// A missing local file has length 0, so it counts as downloaded only if the reported
			// size is also 0; any size mismatch means not downloaded.
			if(fileLen == this.fileVo.getFileSize()) this.fileVo.setIsDownDone(true);
			else this.fileVo.setIsDownDone(false);
			this.fileVo.setIsSelected(true); // 선택 상태
			this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + this.fileNameo); // 로컬 저장경로
			// From here fileNameo holds the full local path, while fileNamer keeps the bare name
			// copied above.
			this.fileNameo = this.fileVo.getFlePath();  // 로컬 전체 경로
			this.fileVo.makeChatFileType(); // 파일 종류 선정(PHOTO, VIDEO, OTHERS)
			// getChatFileKind 0 maps to PICTURE, 1 to MOVIE and anything else to FILE, the same
			// mapping the other file paths use.
			if(this.fileVo.getChatFileKind() == 0) this.chatContentKind = CHAT_CONTENT_KIND_PICTURE; // 사진
			else if(this.fileVo.getChatFileKind() == 1) this.chatContentKind = CHAT_CONTENT_KIND_MOVIE; // 동영상
			else this.chatContentKind = CHAT_CONTENT_KIND_FILE; //others
		}
	}

	/**
	 * Copies a database row object; unlike the offline path, files here is the '|' server string
	 * and is parsed the same way as for XML R lines.
	 */
	public ChatVO(ChatDataObject dObj, ChatMstVO chatMstVo, LoginUserVO userVo, Buddys buddys) {
		this.chatLineKey = dObj.getChatLineKey(); // 채팅라인키
		this.chatSayId = dObj.getChatSayId(); // 채팅보낸사람아이디		
		BuddyVO buddy = buddys.getBuddy(this.chatSayId); 
		if (buddy != null && buddy.getUserName() != null &&  buddy.getUserName().length() > 0)
			this.chatSayName = buddy.getUserName(); // 등록된 사용자 이름 우선
		else
			this.chatSayName = dObj.getChatSayName(); // 채팅보낸사람이름
		this.setChatGmtSendDate(dObj.getChatGmtSendDate());
		this.setChatGmtRecvDate(dObj.getChatGmtRecvDate());
		this.setChatGmtReadDate(dObj.getChatGmtReadDate());
		this.setChatLineReadCount(dObj.getChatLineReadCount());
		this.setChatLineUnreadCount(dObj.getChatLineUnreadCount());
		this.setFileNameo(dObj.getFileNameo()); // 원본 파일이름
		this.setFileNamer(dObj.getFileNamer()); // 변경 파일이름
		this.setFileTransState(dObj.getFileTransState()); // 파일 전송상태 정보
		this.setOffline(dObj.getOffline()); // 오프라인
		if(dObj.getThumbString() != null) this.setThumbString(dObj.getThumbString());
		this.setChatFontName(dObj.getChatFontName());
		this.transState = ChatVO.CHAT_STATE_DONE;
		this.chatTempRoomKey = dObj.getChatRoomKey(); // 채팅방키
		this.chatGugun = dObj.getChatGugun(); // 채팅내역구분
		this.chatContent = dObj.getChatContent(); // 채팅내용
		this.chatContentInf = dObj.getChatContentInf(); // 구분정보내용
		this.files = dObj.getFiles(); // 파일정보
		// 사용자 데이터 만들기
		if (chatMstVo != null) {
			this.chatMstVo = chatMstVo;
		}
		this.buddyVo = this.chatMstVo.getBuddy(this.chatSayId);
		if(this.buddyVo == null) {
			this.buddyVo = buddys.getBuddy(this.chatSayId); // 사용자 데이터 객체 참조
			if(this.buddyVo == null) {
				this.buddyVo = new BuddyVO(this.chatSayId, this.chatSayName, 2); // 사용자 데이터 객체 생성
			}
		}
		if (userVo.getUserId().equals(this.buddyVo.getUserId())) {
			this.chatSayUserKind = CHAT_SAYUSER_KIND_MINE;
		} else {
			this.chatSayUserKind = CHAT_SAYUSER_KIND_SOMEONE;
		}
		// Starts as CHAT; a non-empty files string switches it to a file kind below.
		this.chatContentKind = CHAT_CONTENT_KIND_CHAT;	// 일반 대화 1
		// 파일 관리용 객체
		this.fileTransState = CHAT_FILE_TRANS_NONE; // 파일 전송상태 정보(0:기본상태, 1:업로드중, 2:업로드완료, 3:업로드에러)
		if (files != null && files.length() > 0) {
			// 이미지 로드
			if(thumnailBmp == null)	thumnailBmp = ThumbUtil.getThumbImage(chatTempRoomKey, chatLineKey, thumbString); 
			String[] fileInfo = CmmStringUtil.parseData(this.files, "|");
			this.fileNameo = localFileName(fileInfo[0]); // 원본 파일명
			this.fileNamer = this.fileNameo; // 로컬 변경 파일명
			this.fileVo = new FileVO(fileInfo[3], fileInfo[0], fileInfo[1], fileInfo[4]);
			this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + this.fileNameo); // 로컬 저장경로
			// 파일 다운로드 여부 확인
			long fileLen = new File(CmmAndUtil.getDefaultDownDir() + this.fileNameo).length();
			// A missing local file has length 0, so it counts as downloaded only when the reported
			// size is also 0.
			if(fileLen == this.fileVo.getFileSize()) this.fileVo.setIsDownDone(true);
			else this.fileVo.setIsDownDone(false);
			this.fileVo.setIsSelected(true); // 선택 상태
			this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + this.fileNameo); // 로컬 저장경로
			this.fileNameo = this.fileVo.getFlePath();  // 로컬 전체 경로
			this.fileVo.makeChatFileType(); // 파일 종류 선정(PHOTO, VIDEO, OTHERS)
			if(this.fileVo.getChatFileKind() == 0) this.chatContentKind = CHAT_CONTENT_KIND_PICTURE; // 사진
			else if(this.fileVo.getChatFileKind() == 1) this.chatContentKind = CHAT_CONTENT_KIND_MOVIE; // 동영상
			else this.chatContentKind = CHAT_CONTENT_KIND_FILE; //others
		}
	}

	// 생성자 - 서버 수신 채팅 레코드
	public ChatVO(SbChatRecord spr, LoginUserVO userVo) {
		// Builds a line from a record received from the chat server; content handling depends on
		// chatCmd, and makeSystemGubun2 at the end derives the category and kind.
		this.chatLineKey = spr.lineKey;
		this.chatLineNumber = spr.lineNumber;
		this.chatLineNumberOrg = spr.lineNumber;
		this.chatSayId = spr.sendId; // 채팅보낸사람아이디
		// Uses the shared Buddys instance, since this constructor receives no buddy list.
		BuddyVO buddy = Buddys.sharedInstance().getBuddy(this.chatSayId); // 보낸사람 아이디로 BuddyVO 객체찾기
		if (buddy != null && buddy.getUserName() != null &&  buddy.getUserName().length() > 0)
			this.chatSayName = buddy.getUserName(); // 등록된 사용자 이름 우선
		else
			this.chatSayName = spr.sendName; // 채팅보낸사람이름
		this.chatCmd = spr.chatCmd; // 채팅명령어
		this.chatTempRoomKey = spr.roomKey; // 채팅방키
		this.chatTempServerKey = spr.chatKey; // chatTempServerKey
		this.chatTempRoomType = spr.roomType;
		this.chatFontName = spr.fontName;
		this.chatLineUnreadCount = spr.unReadCount; // 채팅라인읽지않은수
		// A received line starts with a read count of 1.
		this.chatLineReadCount = 1;
		
		// Invite and delete-user records keep the raw data as both content and info; read-OK and
		// room-freeze records keep it as content only; every other command is decrypted with the
		// record's key and the user's session.
		if (this.chatCmd == RecordConstans.CHAT_ADD_USER || this.chatCmd == RecordConstans.CHAT_DEL_USER) { // 초대/퇴장
			this.chatContent = spr.chatData;
			this.chatContentInf = this.chatContent;
		} else if (this.chatCmd == RecordConstans.CHAT_RECV_FILE) { // 파일 전송
			// For file records, text before the first CR (0x0D) is file info and text after it is
			// the thumbnail string; a CR at index 0 or no CR leaves the whole data as file info
			// with no thumbnail. Example: data "X" CR "T" gives nPos 1, file info "X", thumbString
			// "T".
			int nPos = spr.chatData.indexOf((char)13);
			String chatContent = spr.chatData;
			if(nPos > 0) {			// 0x0D 이전은 파일정보, 이후는 썸네일 문자열
				chatContent=chatContent.substring(0,nPos);
				thumbString = spr.chatData.substring(nPos+1);
				thumnailBmp = ThumbUtil.getThumbImage(chatTempRoomKey, chatLineKey, thumbString);
			}
			// The decrypted text goes to chatContent, while files and the parsed fields below use
			// the text before the CR as received.
			this.chatContent = UCACryptlib.ucaDecrypt(spr.encrptyKey, chatContent, userVo.getUSession());
			this.chatContentInf = this.chatContent; // 구분정보내용
			this.files = chatContent; // 서버 파일정보
			String[] fileInfo = CmmStringUtil.parseData(chatContent, "|");
			this.fileNameo = localFileName(fileInfo[0]); // 원본 파일명
			this.fileNamer = this.fileNameo; // 로컬 변경 파일명
			this.fileVo = new FileVO(fileInfo[3], fileInfo[0], fileInfo[1], fileInfo[4]);
			this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + this.fileNameo); // 로컬 저장경로
			// The FileVO is marked P2P when field 2 equals "P2P_SERVER".
			this.fileVo.setIsP2P(fileInfo[2].equals("P2P_SERVER"));
			this.fileNameo = this.fileVo.getFlePath();  // 로컬 전체 경로
		} else if (this.chatCmd == RecordConstans.CHAT_READ_OK) {
			this.chatContent = spr.chatData;
		} else if (this.chatCmd == RecordConstans.CHAT_ROOM_FREEZE) {
			this.chatContent = spr.chatData;
		} else if(this.chatCmd >= RecordConstans.CHAT_DATA_SIP_VOICE_ALERT && this.chatCmd <= RecordConstans.CHAT_DATA_SIP_VIDEO_CANCEL) { // SIP 대화
			this.chatContent = UCACryptlib.ucaDecrypt(spr.encrptyKey, spr.chatData, userVo.getUSession());
		} else {
			this.chatContent = UCACryptlib.ucaDecrypt(spr.encrptyKey, spr.chatData, userVo.getUSession());
		}
		this.chatDestId = spr.destId; // 채팅 수신자 아이디
		// An empty or missing send date falls back to the current GMT time; the receive date is
		// always set to now.
		if ("".equals(CmmStringUtil.nullCheck(spr.chatSendDate, "")))
			this.setChatGmtSendDate(DateUtil.getTimeGmt());
		else {
			this.setChatGmtSendDate(spr.chatSendDate);
		}
		this.setChatGmtRecvDate(DateUtil.getTimeGmt());
		this.transState = ChatVO.CHAT_STATE_DONE;
		// Must run after fileVo is set, because for CHAT_RECV_FILE it reads the extension from
		// fileVo.
		this.makeSystemGubun2();
	}

	// 생성자 - 쪽지(MessageVO) 기반
	public ChatVO(MessageVO msgVo, FileVO fileVo) {
		// Turns a note into a chat line: the note content supplies the server key, from which the
		// room key and room type are derived; line numbers are 0 and both dates are the current
		// GMT time.
		this.chatTempRoomKey = CmmStringUtil.regeneratorRoomKey(msgVo.getContent());
		this.chatTempServerKey = msgVo.getContent();
		this.chatTempRoomType = CmmStringUtil.roomtypeForFileChatKey(msgVo.getContent());
		this.chatLineNumber = 0;
		this.chatLineNumberOrg = 0;
		this.chatSayId = msgVo.getSenderId(); // 보낸사람 아이디
		this.chatSayName = msgVo.getSenderName(); // 보낸사람 이름
		this.chatCmd = 0; // 일반 채팅 메시지
		this.setChatGmtSendDate(DateUtil.getTimeGmt());
		this.setChatGmtRecvDate(DateUtil.getTimeGmt());
		this.transState = ChatVO.CHAT_STATE_DONE;
		this.msgVo = msgVo;
		// With an attachment the FileVO is marked selected and not yet downloaded, its path is the
		// download directory plus the base file name, files is rebuilt from it, and the file name
		// becomes the text.
		if(fileVo != null) { // 쪽지에 파일이 첨부된경우
			this.fileVo = fileVo;
			this.fileVo.setIsSelected(true); // 선택 상태
			this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + localFileName(this.fileVo.getFileName())); // 로컬 경로 + 원본명
			this.fileVo.setIsDownDone(false);
			this.files = this.fileVo.makeFilesForChat(); // 서버파일로 설정
			this.fileNameo = this.fileVo.getFlePath();  // 로컬 전체 경로
			this.chatContentInf = this.chatContent = this.fileVo.getFileName(); // 채팅내용
			this.fileVo.makeChatFileType(); // 파일 종류 선정(PHOTO, VIDEO, OTHERS)
			if(this.fileVo.getChatFileKind() == 0) this.chatContentKind = CHAT_CONTENT_KIND_PICTURE; // 사진
			else if(this.fileVo.getChatFileKind() == 1) this.chatContentKind = CHAT_CONTENT_KIND_MOVIE; // 동영상
			else this.chatContentKind = CHAT_CONTENT_KIND_FILE; //others
			this.fileTransState = CHAT_FILE_TRANS_NONE; // 파일 전송상태 정보
		} else { //쪽지 내용만 첨부된 경우
			this.chatContentInf = this.chatContent = msgVo.getSubject(); // 채팅내용 - 문자열
			// With chatCmd 0 this sets NORMAL and CHAT and resets the transfer state.
			this.makeSystemGubun(); // 시스템 구분 생성
		}
		// fileNamer is cleared in both cases.
		this.fileNamer = "";
	}

	/**
	 * Marks the line deleted by category only; content and file fields are kept.
	 */
	public void makeDeleted() {
		this.setChatGugun(CHAT_DELETED);
	}

	// 다운로드 폴더에 저장할 파일명 (경로 구성요소 제외)
	private static String localFileName(String name) {
		// Keeps only the last path component for use under the download folder; "." and ".." give
		// an empty name and null gives null. Example: "a/../b/c.png" becomes "c.png".
		if (name == null) return null;
		String baseName = new File(name).getName();
		if (".".equals(baseName) || "..".equals(baseName)) return "";
		return baseName;
	}
	
	// 초대 정보(소유자키\r이름목록\r초대키목록)로 초대된 사용자 이름 목록 생성
	public void makeInfoChatContent(String data, Buddys buddys) {
		// Expects at least three CR-separated parts: owner keys ('|'), owner names (','), invited
		// keys ('|'); fewer parts give empty info text.
		StringBuffer message = new StringBuffer();
		String[] tempData = CmmStringUtil.parseData(data, "\r");
		if(tempData != null && tempData.length > 2){
			String[] oKeys = CmmStringUtil.parseData(tempData[0], "|"); // 소유자 키
			boolean hasTitle;
			// A second part starting with the title marker loses its first 23 characters, the
			// 22-character marker plus one more, and name matching below is skipped.
			if(tempData[1].startsWith("UCWARE_CHAT_ROOM_TITLE")) {
				tempData[1] = tempData[1].substring(23);
				hasTitle = true;
			} else {
				hasTitle = false;
			}
			String[] oNames = CmmStringUtil.parseData(tempData[1], ",");
			String[] iKeys = CmmStringUtil.parseData(tempData[2], "|");
			int count= 0;
			// 초대 사용자 영역
			for(String iKey : iKeys){
				// Each invited key is matched to its position j among owner keys and the name at
				// that position is appended. Example: owner keys "a|b", names "n1,n2", invited "b"
				// gives j=1 and text "n2"; an invited key with no match adds nothing.
				int j = 0;
				if(!hasTitle) {
					for(String oKey : oKeys){
						if(iKey.equals(oKey)) {
							if(count>0) message.append(", ");
							message.append(oNames[j]);
							count++;
							break;
						}
						j++;
					}
				}
				// Invited users unknown to buddys are queued in createBuddyList, with an empty
				// name when a title was present, else the name at position j; any exception here
				// is ignored and that user is skipped.
				try {
					if(buddys.getBuddy(iKey) == null) {
						BuddyVO buddyVO = hasTitle ? new BuddyVO(iKey, "", 2) : new BuddyVO(iKey, oNames[j], 2);
						buddys.createBuddyList.add(buddyVO);
					}
				} catch (Exception e) {
				}
			}
			this.chatContentInf = message.toString();
		} else {
			this.chatContentInf = "";
		}
	}
	
	// 초대된 사용자 중 등록된 사용자의 이름 목록 생성
	public void makeUserNameInsertUser(String data, Buddys buddys) {
		// Same three-part layout as makeInfoChatContent, but names come from the buddy list only
		// and unknown invited keys are left out. Example: invited "a|b" with only b known gives
		// b's user name.
		String[]	iKeys=null;
		StringBuffer message = new StringBuffer(); 
		String[] tempData = CmmStringUtil.parseData(data, "\r");
		if(tempData==null || tempData.length<=2){
			this.chatContentInf = "";
			return;
		}
		CmmStringUtil.parseData(tempData[0], "|");
		CmmStringUtil.parseData(tempData[1], ",");
		iKeys = CmmStringUtil.parseData(tempData[2], "|");
		int count= 0;
		// 초대 사용자 영역
		for(int i=0; i<iKeys.length; i++){
			BuddyVO buddy = buddys.getBuddy(iKeys[i]);
			if(buddy!=null){
				if(count>0) message.append(", ");
				message.append(buddy.getUserName());
				count++;
			}
		}
		this.chatContentInf = message.toString();
	}
	
	// 사용자 목록으로 초대/퇴장 정보 표시
	public void makeInfoChatContent(ArrayList<BuddyVO> list, String gubun, Context context) {
		StringBuffer message = new StringBuffer(); 
		for (int j = 0; j < list.size(); j++) {
			if(j==0) {
				message.append(list.get(j).getUserName());
			} else {
				message.append(", " + list.get(j).getUserName());
			}
		}
		if(gubun.equals("I")) {
			chatContentInf = String.format(context.getString(R.string.sen094), message.toString());
		} else if(gubun.equals("D")) {
			chatContentInf = String.format(context.getString(R.string.sen167), message.toString());
		} else {
			chatContentInf = null;
		}
	}

	// 외부클래스에서는 수동 호출로 사용됨
	public void makeSystemGubun() {
		// Maps chatCmd to category and kind; for CHAT_RECV_FILE fileVo must be set, since its file
		// type decides PICTURE, MOVIE or FILE. Commands not listed become SYSTEM with kind NONE,
		// and the transfer state is reset in every case.
		if (chatCmd == 0 || chatCmd == RecordConstans.CHAT_DATA_NEW_CHAT) {
			chatGugun = CHAT_SEND_NORMAL; // 일반 메시지 표시
			chatContentKind = CHAT_CONTENT_KIND_CHAT;
		} else if (chatCmd == RecordConstans.CHAT_RECV_FILE) {
			// 파일 채팅 수신 처리 부분
			chatGugun = CHAT_SEND_NORMAL; // 일반 메시지 표시
			this.fileVo.makeChatFileType(); // 파일 종류 선정(PHOTO, VIDEO, OTHERS)
			if(this.fileVo.getChatFileKind() == 0) this.chatContentKind = CHAT_CONTENT_KIND_PICTURE; // 사진
			else if(this.fileVo.getChatFileKind() == 1) this.chatContentKind = CHAT_CONTENT_KIND_MOVIE; // 동영상
			else this.chatContentKind = CHAT_CONTENT_KIND_FILE; //others
		} else if (chatCmd == RecordConstans.CHAT_ADD_USER) {
			chatGugun = CHAT_SEND_ALRAM_INSERT;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		} else if (chatCmd == RecordConstans.CHAT_DEL_USER) {
			chatGugun = CHAT_SEND_ALRAM_DELETE;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		} else {
			chatGugun = CHAT_SEND_SYSTEM;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		}
		fileTransState = CHAT_FILE_TRANS_NONE; // 파일 전송상태 정보
	}
	
	// 메세지 수신시 명령어에 따른 구분 설정
	public void makeSystemGubun2() {
		// Receive-side mapping: unlike makeSystemGubun it also handles title change, room freeze,
		// SIP and delete-all, and decides the file kind by extension instead of by FileVO's file
		// type.
		if (chatCmd == 0 || chatCmd == RecordConstans.CHAT_DATA_NEW_CHAT) {
			chatGugun = CHAT_SEND_NORMAL; // 일반 메시지 표시
			this.chatContentKind = CHAT_CONTENT_KIND_CHAT;	// 일반 대화 타입 1
			// Lines in rooms of type 4 become NOTIFICATION while keeping kind CHAT.
			if(this.chatTempRoomType == 4){ // 알림 방
				this.getChatContent().split(String.format("%c", (char) 20));
				chatGugun = CHAT_SEND_NOTIFICATION; // 알림 메세지
			} 
		} else if (chatCmd == RecordConstans.CHAT_RECV_FILE) {
			// 파일 채팅 수신 처리 부분
			chatGugun = CHAT_SEND_NORMAL; // 일반 메시지 표시(채팅화면 좌우 배치 구분용)
			// Extensions are matched by suffix after lowercasing, except "avi", which must match
			// exactly. Example: "PNG" becomes "png" and gives PICTURE.
			String fileExt = fileVo.getFileExt().toLowerCase();
			if(fileExt == null) chatContentKind = CHAT_CONTENT_KIND_FILE;
			else if(fileExt.endsWith("jpg") || fileExt.endsWith("jpeg") 
					|| fileExt.endsWith("png") || fileExt.endsWith("bmp")){
				chatContentKind = CHAT_CONTENT_KIND_PICTURE; // 사진
			} else if(fileExt.equals("avi") || fileExt.endsWith("mov") || fileExt.endsWith("mp4")){
				chatContentKind = CHAT_CONTENT_KIND_MOVIE; // 동영상
			} else {
				chatContentKind = CHAT_CONTENT_KIND_FILE; //others
			}
		} else if (chatCmd == RecordConstans.CHAT_ADD_USER) {
			chatGugun = CHAT_SEND_ALRAM_INSERT;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		} else if (chatCmd == RecordConstans.CHAT_DEL_USER) {
			chatGugun = CHAT_SEND_ALRAM_DELETE;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		} else if (chatCmd == RecordConstans.CHAT_CHANGE_TITLE) {
			chatGugun = CHAT_SEND_NORMAL;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		} else if (chatCmd == RecordConstans.CHAT_ROOM_FREEZE) {
			chatGugun = CHAT_SEND_SYSTEM;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		} else if (chatCmd >= RecordConstans.CHAT_DATA_SIP_VOICE_ALERT && chatCmd <= RecordConstans.CHAT_DATA_SIP_VIDEO_CANCEL) { // SIP 대화
			chatGugun = CHAT_SEND_SIP_VOICE;
			// Each SIP command maps to the SIP content kind of the same name.
			switch (chatCmd) {
				case RecordConstans.CHAT_DATA_SIP_VOICE_ALERT:
					this.chatContentKind = CHAT_CONTENT_KIND_SIP_VOICE_ALERT;
					break;
				case RecordConstans.CHAT_DATA_SIP_VOICE_CLOSE:
					this.chatContentKind = CHAT_CONTENT_KIND_SIP_VOICE_CLOSE;
					break;
				case RecordConstans.CHAT_DATA_SIP_VOICE_CANCEL:
					this.chatContentKind = CHAT_CONTENT_KIND_SIP_VOICE_CANCEL;
					break;
				case RecordConstans.CHAT_DATA_SIP_VIDEO_ALERT:
					this.chatContentKind = CHAT_CONTENT_KIND_SIP_VIDEO_ALERT;
					break;
				case RecordConstans.CHAT_DATA_SIP_VIDEO_CLOSE:
					this.chatContentKind = CHAT_CONTENT_KIND_SIP_VIDEO_CLOSE;
					break;
				case RecordConstans.CHAT_DATA_SIP_VIDEO_CANCEL:
					this.chatContentKind = CHAT_CONTENT_KIND_SIP_VIDEO_CANCEL;
					break;
				default:
					break;
			}
		} else if (chatCmd == RecordConstans.CHAT_DELETE_LINE_ALL) { // 삭제
			chatGugun = CHAT_DELETED;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		} else {
			// Any command not handled above becomes SYSTEM with kind NONE.
			chatGugun = CHAT_SEND_SYSTEM;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		}
		fileTransState = CHAT_FILE_TRANS_NONE; // 파일 전송상태 정보
	}

	/**
	 * Lowers the unread count by one per call.
	 */
	public void decreaseChatLineUnreadCount() {
		this.chatLineUnreadCount--;
	}

	public void setChatLineKey(String chatLineKey) {
		this.chatLineKey = chatLineKey;
	}

	public String getChatLineKey() {
		return this.chatLineKey;
	}
	
	public void setChatLineNumber(int chatLineNumber) {
		this.chatLineNumber = chatLineNumber;
	}

	public int getChatLineNumber() {
		return this.chatLineNumber;
	}

	public void setChatLineNumberOrg(int chatLineNumberOrg) {
		this.chatLineNumberOrg = chatLineNumberOrg;
	}

	public int getChatLineNumberOrg() {
		return this.chatLineNumberOrg;
	}
	
	// 보낸날짜(GMT) 순 정렬
	public static class ChatVOComparator implements Comparator<ChatVO> {
		/**
		 * Orders by the GMT send date as text; this matches time order when both are digit strings
		 * of the same length, such as the 14-character form the setter keeps.
		 */
		@Override
		public int compare(ChatVO chatVo1, ChatVO chatVo2) {
			return chatVo1.getChatGmtSendDate().compareTo(chatVo2.getChatGmtSendDate());
		}
	}


	public String getChatTempRoomKey() {
		return chatTempRoomKey;
	}
	
	public String getChatTempServerKey() {
		return chatTempServerKey;
	}
	
	public int getChatTempRoomType() {
		return chatTempRoomType;
	}

	public void setChatTempRoomKey(String chatTempRoomKey) {
		this.chatTempRoomKey = chatTempRoomKey;
	}

	public void setChatLineUnreadCount(int chatLineUnreadCount) {
		this.chatLineUnreadCount = chatLineUnreadCount;
	}

	public int getChatLineUnreadCount() {
		return this.chatLineUnreadCount;
	}
	
	/**
	 * Unread count as decimal text for display.
	 */
	public String getChatLineUnreadCountString() {
		return Integer.toString(this.chatLineUnreadCount);
	}

	public void setChatLineReadCount(int chatLineReadCount) {
		this.chatLineReadCount = chatLineReadCount;
	}

	public int getChatLineReadCount() {
		return this.chatLineReadCount;
	}

	// 채팅명령어 구분
	public void setChatCmd(int chatCmd) {
		this.chatCmd = chatCmd;
	}
	// 채팅명령어
	public int getChatCmd() {
		return this.chatCmd;
	}

	public void setChatSayId(String chatSayId) {
		this.chatSayId = chatSayId;
	}

	public String getChatSayId() {
		return this.chatSayId;
	}

	public void setChatSayName(String chatSayName) {
		this.chatSayName = chatSayName;
	}

	public String getChatSayName() {
		return this.chatSayName;
	}
	
	public void setThumbString(String thumbString) {
		this.thumbString = thumbString;
	}
	
	public String getThumbString() {
		return this.thumbString;
	}

	public void setChatFontName(String chatFontName) {
		this.chatFontName = chatFontName;
	}

	public String getChatFontName() {
		return this.chatFontName;
	}

	/**
	 * Expects the 9-character prefix. Example: "emoticon|set" CR "smile" gives "set/smile".
	 */
	public String getEmoticonNameFromChatFontName() {
		// 앞 9자('emoticon|')를 제외하고 '\r'을 '/'로 변환
		return chatFontName.substring(9).replace('\r','/');
	}
	// GMT날짜 보관
	public void setChatGmtSendDate(String chatGmtSendDate) {
		// Longer values are cut to their first 14 characters; the local string uses "aaa hh:mm:ss"
		// (AM/PM marker, 12-hour clock) and is empty when the GMT value is empty or the conversion
		// yields null.
		if (chatGmtSendDate.length() > 14) chatGmtSendDate = chatGmtSendDate.substring(0, 14); // 일단 14글자로 맞춰서 처리
		this.chatGmtSendDate = chatGmtSendDate;
		Date date = null;
		if (chatGmtSendDate != null && !"".equals(chatGmtSendDate)) {
			date = DateUtil.transGmtToLocalDate(this.chatGmtSendDate);
		}
		if (date != null && !"".equals(date)) {
			this.chatLocalSendDate = DateUtil.getFormatedStringFromDate(date, "aaa hh:mm:ss"); // local에 맞게 재설정
		} else {
			this.chatLocalSendDate = "";
		}
	}

	public String getChatGmtSendDate() {
		return this.chatGmtSendDate;
	}

	public String getChatLocalSendDate() {
		return this.chatLocalSendDate;
	}
	
	// GMT날짜 보관
	public void setChatGmtRecvDate(String chatGmtRecvDate) {
		// Same as the send date setter, but the local string omits seconds ("aaa hh:mm").
		if (chatGmtRecvDate.length() > 14) chatGmtRecvDate = chatGmtRecvDate.substring(0, 14); // 일단 14글자로 맞춰서 처리
		this.chatGmtRecvDate = chatGmtRecvDate;
		Date date = null;
		if (chatGmtRecvDate != null && !"".equals(chatGmtRecvDate)) {
			date = DateUtil.transGmtToLocalDate(this.chatGmtRecvDate);
		}
		if (date != null && !"".equals(date)) {
			this.chatLocalRecvDate = DateUtil.getFormatedStringFromDate(date, "aaa hh:mm"); // local에 맞게 재설정  
		} else {
			this.chatLocalRecvDate = "";
		}
	}

	public String getChatGmtRecvDate() {
		return this.chatGmtRecvDate;
	}

	public String getChatLocalRecvDate() {
		return this.chatLocalRecvDate;
	}
	
	// GMT날짜 보관
	public void setChatGmtReadDate(String chatGmtReadDate) {
		// The local form of the read date comes from gmtToLocal14 rather than a formatted time of
		// day.
		if (chatGmtReadDate.length() > 14) chatGmtReadDate = chatGmtReadDate.substring(0, 14); // 일단 14글자로 맞춰서 처리
		this.chatGmtReadDate = chatGmtReadDate;
		if (chatGmtReadDate != null && !"".equals(chatGmtReadDate)) {
			this.chatLocalReadDate = DateUtil.gmtToLocal14(this.chatGmtReadDate); // gmt를 local 바꾸어 화면에 출력 처리
		} else {
			this.chatLocalReadDate = "";
		}
	}

	public String getChatGmtReadDate() {
		return this.chatGmtReadDate;
	}
	
	public String getChatLocalReadDate() {
		return this.chatLocalReadDate;
	}
	
	// 보낸날짜의 로컬 일자(yyyyMMdd)
	public Date getChatDayofLocalDate() {
		// Converts the send date to a local 14-character string and parses its first 8 characters
		// (yyyyMMdd) into a Date at local midnight; returns null when the local string has 8 or
		// fewer characters or parsing fails.
		Date date = null;
		try {
			String localDate = DateUtil.transGmtToLocal14(chatGmtSendDate);
			if (localDate != null && localDate.length() > 8) {
				String dateOfDay = localDate.substring(0, 8);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				date = dateFormat.parse(dateOfDay);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}

	public String getChatContent() {
		return this.chatContent;
	}

	/**
	 * Display form of the content with links; filled by callers, since no constructor sets it.
	 */
	public void setChatContentDis(Spanned chatContent) {
		this.chatContentDis = chatContent;
	}

	public Spanned getChatContentDis() {
		return this.chatContentDis;
	}

	public void setChatContentInf(String chatContentInf) {
		this.chatContentInf = chatContentInf;
	}

	public String getChatContentInf() {
		return this.chatContentInf;
	}
	
	public void setChatDestId(String chatDestId) {
		this.chatDestId = chatDestId;
	}

	public String getChatDestId() {
		return this.chatDestId;
	}
	
	public void setTransState(String transState) {
		this.transState = transState;
	}
	
	public String getTransState() {
		return this.transState;
	}
	
	// 채팅메시지 구분
	public void setChatGugun(int chatGugun) {
		this.chatGugun = chatGugun;
	}
	// 채팅메시지 구분
	// CHAT_SEND_NORMAL = 0, // 일반메세지
	// CHAT_SEND_SYSTEM = 1, // 시스템메세지
	// CHAT_SEND_ALRAM_INSERT = 2; // 알람메세지 - 초대
	// CHAT_SEND_ALRAM_DELETE = 3; // 알람메세지 - 퇴장
	// CHAT_SEND_NOTIFICATION = 4; // 알림메세지
	public int getchatGugun() {
		return this.chatGugun;
	}
	
	// 채팅내용구분
	public void setChatContentKind(int chatContentKind) {
		this.chatContentKind = chatContentKind;
	}

	// 채팅내용구분
	public int getChatContentKind() {
		return this.chatContentKind;
	}
	
	public void setBuddyVo(BuddyVO buddyVo) {
		this.buddyVo = buddyVo;
	}

	public BuddyVO getBuddyVo() {
		return this.buddyVo;
	}

	public void setChatSayUserKind(int chatSayUserKind) {
		this.chatSayUserKind = chatSayUserKind;
	}

	public int getChatSayUserKind() {
		return this.chatSayUserKind;
	}
	
	public void setMsgVo(MessageVO msgVo) {
		this.msgVo = msgVo;
	}

	public MessageVO getMsgVo() {
		return this.msgVo;
	}
	
	public void setFileVo(FileVO fileVo) {
		this.fileVo = fileVo;
	}

	public FileVO getFileVo() {
		return this.fileVo;
	}
	
	public void setFileNameo(String fileNameo) {
		this.fileNameo = fileNameo;
	}

	public String getFileNameo() {
		return this.fileNameo;
	}

	public void setFileNamer(String fileNamer) {
		this.fileNamer = fileNamer;
	}

	public String getFileNamer() {
		return this.fileNamer;
	}
	
	public void setFiles(String files) {
		this.files = files;
	}
	
	public String getFiles() {
		return this.files;
	}

	public void setFileTransState(int fileTransState) {
		this.fileTransState = fileTransState;
	}

	public int getFileTransState() {
		return this.fileTransState;
	}
	
	public void setFileTransProgress(int fileTransProgress) {
		this.fileTransProgress = fileTransProgress;
	}

	public int getFileTransProgress() {
		return this.fileTransProgress;
	}

	public void setThumnailBmp(Bitmap thumnailBmp) {
		this.thumnailBmp = thumnailBmp;
	}
	
	public Bitmap getThumnailBmp() {
		return this.thumnailBmp;
	}

	public void setOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}

	public boolean getOffline() {
		return this.isOffline;
	}

	public void setNotificationContent(String[] content) {
		this.notificationContent = content;
	}

	public String[] getNotificationContent() {
		return this.notificationContent;
	}

	/**
	 * Index 9 of the notification fields, trimmed; null when there are no fields or fewer than 10.
	 */
	public String getNotificationLinkUrl() {
		if (this.notificationContent == null) return null;
		String linkUrl = null;
		try {
			linkUrl = this.notificationContent[9].trim();
		} catch (Exception e) {
		}
		return linkUrl;
	}

	/**
	 * Index 8 of the notification fields, trimmed; null when there are no fields or fewer than 9.
	 */
	public String getNotificationLinkTitle() {
		if (this.notificationContent == null) return null;
		String linkTitle = null;
		try {
			linkTitle = this.notificationContent[8].trim();
		} catch (Exception e) {
		}
		return linkTitle;
	}

	/**
	 * True for PICTURE, MOVIE and FILE kinds; the stored-row constructor uses it to decide whether
	 * to look for the local file.
	 */
	public boolean isFileContent() {
		return ((this.chatContentKind==CHAT_CONTENT_KIND_MOVIE) || 
				(this.chatContentKind==CHAT_CONTENT_KIND_PICTURE) || 
				(this.chatContentKind==CHAT_CONTENT_KIND_FILE));
	}
	
	/**
	 * Re-applies the server fields from files to the existing fileVo in the same 3, 0, 1, 4 order
	 * the constructors use; does nothing when files is null or fileVo is unset.
	 */
	public void makeServerFileProperties() {
		if (files == null) return; 
		String[] fileInfo = CmmStringUtil.parseData(files, "|");
		if(this.fileVo != null && fileInfo != null) {
			this.fileVo.makeServerFileProperties(fileInfo[3], fileInfo[0], fileInfo[1], fileInfo[4]);
		}
	}
	
	/**
	 * Defaults to FILE and upgrades by exact lowercase extension: jpg, jpeg, png and bmp give
	 * PICTURE; mp4, avi and mov give MOVIE. fileVo must be set.
	 */
	public void makeChatContentFileKind() {
		String fileExt = fileVo.getFileExt().toLowerCase();
		this.chatContentKind = CHAT_CONTENT_KIND_FILE;
		if(fileExt != null) {
			if(fileExt.equals("jpg") || fileExt.equals("jpeg") 
					|| fileExt.equals("png") || fileExt.equals("bmp")){
				this.chatContentKind = CHAT_CONTENT_KIND_PICTURE; // 사진
			} else if(fileExt.equals("mp4") || fileExt.equals("avi") || fileExt.equals("mov")){
				this.chatContentKind = CHAT_CONTENT_KIND_MOVIE; // 동영상
			}
		}
	}
	
	/**
	 * Builds thumnailBmp from a local file for picture and movie lines; other kinds leave it
	 * unchanged, and any exception is printed.
	 */
	public void makeThumbImage(File file, Bitmap bitmap) {
		try {
			if (chatContentKind == CHAT_CONTENT_KIND_PICTURE) {
				// 사진 - 짧은 변을 250으로 맞춤
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode reads only the image size, so the scale can be chosen before
				// the full decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				int pictureWidth = options.outWidth;
				int pictureHeight = options.outHeight;
				// The short side becomes 250 and the long side keeps the aspect ratio, truncated
				// by integer division. Example: 1000x500 gives thumbWidth 1000*250/500 = 500, a
				// 500x250 thumbnail; 600x1200 gives 250x500.
				if (pictureWidth >= pictureHeight) { // 가로가 큰경우
					int thumbWidth = pictureWidth * 250 / pictureHeight;
					thumnailBmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getPath()), thumbWidth, 250);
				} else { // 세로가 큰경우
					int thumbHeight = pictureHeight * 250 / pictureWidth;
					thumnailBmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getPath()), 250, thumbHeight);
				}
				// Rotation is applied after scaling, so it works on the small bitmap.
				thumnailBmp = CmmAndUtil.rotateBitmap(file.getAbsolutePath(), thumnailBmp);
			} else if (chatContentKind == CHAT_CONTENT_KIND_MOVIE) {
				// 동영상 (3: MICRO_KIND)
				thumnailBmp = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 내용의 첫 항목('|' 구분 아이디 목록)에 sID가 있으면 false
	public boolean checkLeaveRoomByContent(String sID) {
		// Content needs at least two CR-separated parts; otherwise, or on any exception, the
		// result is true. Example: content "a|b" followed by CR and more text returns false for
		// sID "b" and true for sID "c".
		try {
			String[] split = CmmStringUtil.parseData(getChatContent(), "\r"); 
			if (split != null && split.length > 1){
				String[] bndlessSplit = CmmStringUtil.parseData(split[0], "|");
				if (bndlessSplit != null && bndlessSplit.length > 0){
					for (String data : bndlessSplit) {
						if(sID.equals(data)){
							return false;
						}
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
