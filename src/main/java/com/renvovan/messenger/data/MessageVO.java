/*
 * Holds one message or file notice and converts it between the forms the app handles: server
 * records, database and offline rows, key/value maps, XML items, chat items and reply or forward
 * drafts. Each constructor fills flat string fields. Recipient ids and names are stored as strings
 * with TO, CC and BCC segments split by "\r", and files as one "|"-separated field string. init()
 * expands those strings into the three BuddyVO lists, the read state and the FileVO list.
 * makeSendMessageInfo() goes the other way, rebuilding the strings from the lists before a message
 * is sent.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.db.MessageDataObject;
import com.renvovan.messenger.db.OfflineMessageDataObject;
import com.renvovan.messenger.record.NsMessageRecord;
import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.UCACryptlib;
import com.renvovan.messenger.util.XmlParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class MessageVO {

	private static final String TAG = "MessageVO";

	public static final int MESSAGE_RESGUBUN_NORMAL = 1; // 일반 및 메일 답장
	/**
	 * When resGubun equals this value, makeRecieverListFormRecievers keeps only the first TO
	 * recipient and shrinks recieveIds and recieveNames to that one entry.
	 */
	public static final int MESSAGE_RESGUBUN_ALL = 3; // 전체 답장

	public static final int MESSAGE_STATE_NEW = 0;	// 신규
	public static final int MESSAGE_STATE_READ = 1;	// 읽음

	public static final String MESSAGE_KIND_SEND = "send";	// 전송
	public static final String MESSAGE_KIND_RECIEVE = "recv"; //  수신

	public static final int MESSAGE_RECEIVER_TO = 1;	// 받는사람 TO
	public static final int MESSAGE_RECEIVER_CC = 2; // 받는사람 참조
	public static final int MESSAGE_RECEIVER_BCC = 3; // 받는사람 숨은 참조

	/**
	 * Filled only through setRecord; no constructor assigns it, not even the one that takes an
	 * NsMessageRecord.
	 */
	private NsMessageRecord record;

	/**
	 * Holds MESSAGE_STATE_NEW or MESSAGE_STATE_READ once makeReadState() runs; until then it keeps
	 * the int default 0, which equals MESSAGE_STATE_NEW.
	 */
	private int readState;

	private String encrypteKey; // 암호화 키

	/**
	 * Set to true by the constructors that build outgoing or draft messages and false by the
	 * NsMessageRecord constructor; the Data, database, offline, map and XML constructors leave it
	 * null.
	 */
	private Boolean sendMyDevice;	//보낸 편지함에서 읽었을때 보낸장치 표시용

	private String key; // 메시지 키
	private String gubun; // 메시지 구분 ( 일반, 메일보관함 )
	private String kind; // 메시지 종류 ( 보낸 메시지, 받은 메시지 )
	private String subject; // 메시지 제목
	private String content; // 메시지 내용
	private String contentTxt; // 검색시 사용되는 메시지 텍스트 내용

	//보낸사람
	private String senderId; // 보낸 사람 아이디
	private String senderName; // 보낸 사람 이름

	//시간들
	private String regDate; // 생성 날짜
	private String sendDate; // 보낸 날짜
	private String resDate; // 전달(답장) 날짜
	private String recvDate = "";  // 받는 날짜
	private String readDate = "";  // 읽은 날짜

	/**
	 * Segments are TO, then CC, then BCC, separated by "\r"; ids inside a segment are joined with
	 * "|". recieveNames uses the same segments with "," between names.
	 */
	private String recieveIds; // 메시지를 받는 사용자 아이디들
	private String recieveNames; // 메시지를 받는 사람들

	/**
	 * Parsed by makeFileListfromFiles in groups of four or five "|"-separated fields per file; an
	 * empty string means no files.
	 */
	private String files=""; // 파일 정보
	private int resGubun; // 전체 답장 여부

	private ArrayList<BuddyVO> recieveList = new ArrayList<BuddyVO>(); //수신자
	private ArrayList<BuddyVO> recieveCCList = new ArrayList<BuddyVO>(); //수신자 참조
	private ArrayList<BuddyVO> recieveBCCList = new ArrayList<BuddyVO>(); //수신자 숨은참조

	private ArrayList<FileVO> fileList = new ArrayList<FileVO>();

	private ChatVO chatVo;

	/**
	 * The reply/forward constructor also treats 4 like 3: it gets the "Fwd : " prefix and keeps
	 * the source files.
	 */
	private int sendType = 0; // 메일을 보내는 형태(0:일반, 1:답장, 2:전체답장, 3:전달)

	/**
	 * True only after the no-argument constructor; every other constructor clears it.
	 */
	public boolean isEmpty  = false;

	/**
	 * Besides marking a real message, init() passes this flag to makeFileListfromFiles, so it
	 * selects the 4-field file layout (true) or the 5-field layout (false).
	 */
	public boolean isMessage = false;

	private boolean isOffline = false;


	/**
	 * An empty placeholder: all strings except recvDate, readDate and files stay null, so init()
	 * or the list builders would fail on it.
	 */
	public MessageVO() {
		super();

		sendMyDevice = true;

		isEmpty = true;
	}


	/**
	 * Builds an outgoing message from a chat item. Its content is the chat room's server key, its
	 * recipients are the room members other than the speaker, and its only file is the chat's
	 * file.
	 */
	public MessageVO(ChatVO aVO) {

		subject = ""; // 메시지 제목
		content = aVO.getChatMstVO().getChatServerrKey(); // 메시지 내용
		contentTxt = "";

		kind = MESSAGE_KIND_SEND;

		makeKey();

		senderId = aVO.getChatSayId();
		senderName = aVO.getChatSayName();
		resDate = DateUtil.getTimeGmt();
		sendDate = DateUtil.getTimeGmt();

		recieveList.addAll(aVO.getChatMstVO().getBuddyExceptLoginUser(aVO.getChatSayId()));
		fileList.add(aVO.getFileVo());

		// Must run after the recipient list is filled, because it derives recieveIds and
		// recieveNames from recieveList.
		makeRecieversListChat(false);

		sendMyDevice = true;

		isEmpty = false;

	}

	/**
	 * Reads a row keyed by "msg_*" names. Integer.parseInt throws NumberFormatException when
	 * msg_res_gubun is missing or not numeric, since no default is applied here.
	 */
	public MessageVO(Data data) {

		key = data.get("msg_key"); // 메시지 키
		gubun = CmmStringUtil.nullCheck(data.get("msg_gubun"), "");
		kind = data.get("msg_kind");
		subject = data.get("msg_subject"); // 메시지 제목
		senderId = data.get("msg_send_id"); // 보낸 사람 아이디
		senderName = data.get("msg_send_name"); // 보낸 사람 이름

		sendDate = data.get("msg_send_date");
		// A 14-character value gets "000" appended and becomes 17 characters, so dates from this
		// source match the longer form used elsewhere; other lengths are kept as is.
		if (sendDate != null && sendDate.length() == 14) {
			sendDate = sendDate + "000";
		}

		resGubun = Integer.parseInt(data.get("msg_res_gubun")); // 전체 답장 여부

		recvDate = data.get("msg_recv_date");
		if (recvDate != null && recvDate.length() == 14) {
			recvDate = recvDate + "000";
		}

		readDate = CmmStringUtil.nullCheck(data.get("msg_read_date"), "");
		recieveIds = data.get("msg_recv_ids"); // 메시지를 받는 사용자 아이디들
		recieveNames = data.get("msg_recv_names"); // 메시지를 받는 사람들
		files = CmmStringUtil.nullCheck(data.get("msg_file_list"), ""); // 파일 정보
		content = data.get("msg_content"); // 메시지 내용
		contentTxt = data.get("msg_srh_content");

		isEmpty = false;

		isMessage = true;
	}

	/**
	 * Starts a reply or forward draft. Only the subject and, for non-reply types, the files are
	 * taken from srcVO; key, recipients and content are left for the caller.
	 */
	public MessageVO(MessageVO srcVO, int sendType) {

		this.sendType = sendType;

		if (sendType == 3 || sendType == 4) {
			subject = "Fwd : " + srcVO.getSubject(); // 제목
		} else {
			subject = "Re : " + srcVO.getSubject(); // 제목
		}

		// For types 1 and 2 no files are carried over. Other types copy the source string and
		// parse it with the 4-field layout (true).
		if (!(sendType == 1 || sendType == 2)) {
			files = srcVO.getFiles(); // 파일
			makeFileListfromFiles(true);
		}

		sendMyDevice = true;

		isEmpty = false;
	}

	public MessageVO(MessageDataObject vo) {
		super();

		key = vo.getKey(); // 메시지 키
		gubun = vo.getGubun(); // 메시지 구분 ( 일반, 메일보관함 )
		kind = vo.getKind(); // 메시지 종류 ( 보낸 메시지, 받은 메시지 )
		subject = vo.getSubject(); // 메시지 제목

		senderId = vo.getSenderId(); // 보낸 사람 아이디
		senderName = vo.getSenderName(); // 보낸 사람 이름
		sendDate = vo.getSendDate();
		resGubun = vo.getResGubun(); // 전체 답장 여부
		// String.valueOf turns a null date into the text "null", so recvDate is never null after
		// this line.
		recvDate = String.valueOf(vo.getRecvDate());
		if (recvDate.length() > 14) {
			String subStr = recvDate.substring(0, 13);
			setRecvDate(subStr);
		}
		readDate = vo.getReadDate();
		recieveIds = vo.getRecieveIds(); // 메시지를 받는 사용자 아이디들
		recieveNames = vo.getRecieveNames(); // 메시지를 받는 사람들
		files = vo.getFiles(); // 파일 정보
		content = vo.getContent(); // 메시지 내용

		isEmpty = false;

		isMessage = true;
	}

	/**
	 * Builds a message from an offline row. Its file string is not stored in files; it is split on
	 * "\r" and each non-empty part is treated as a local path.
	 */
	public MessageVO(OfflineMessageDataObject vo) {
		super();

		isEmpty = false;
		isMessage = false;

		key = vo.getKey(); // 메시지 키
		gubun = vo.getGubun(); // 메시지 구분 ( 일반, 메일보관함 )
		kind = vo.getKind(); // 메시지 종류 ( 보낸 메시지, 받은 메시지 )
		subject = vo.getSubject(); // 메시지 제목

		senderId = vo.getSenderId(); // 보낸 사람 아이디
		senderName = vo.getSenderName(); // 보낸 사람 이름
		sendDate = vo.getSendDate();
		resGubun = vo.getResGubun(); // 전체 답장 여부
		recvDate = vo.getRecvDate();
		readDate = vo.getReadDate();
		recieveIds = vo.getRecieveIds(); // 메시지를 받는 사용자 아이디들
		recieveNames = vo.getRecieveNames(); // 메시지를 받는 사람들
		content = vo.getContent(); // 메시지 내용

		isMessage = true;

		// For "p1\rp2" this adds two FileVO entries. A path that is already listed is skipped by
		// addFile, and a path that fails to load is logged while the rest continue.
		String fileStrs = vo.getFiles();
		if (fileStrs != null) {
			String temp[] = fileStrs.split("\r");
			for(String file : temp) {
				if (file.length() > 0) {
					try {
						FileVO aVO = new FileVO(new File(file));
						addFile(aVO);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Builds a message from a server record for the logged-in user. It decrypts the body, derives
	 * a plain-text copy for search, and decides whether the message counts as sent or received.
	 */
	public MessageVO(NsMessageRecord aVO, LoginUserVO userVO) {
		super();

		isEmpty = false;
		isMessage = false;

		encrypteKey = aVO.encrypteKey;
		key = aVO.key; // 메시지 키
		gubun = aVO.gubun; // 메시지 구분 ( 일반, 메일보관함 )
		senderId = aVO.sendId; // 보낸 사람 아이디
		senderName = aVO.sendName; // 보낸 사람 이름

		if (aVO.sendDate!=null && aVO.sendDate.length() == 14) {
			sendDate = aVO.sendDate + "000";
		} else {
			sendDate = aVO.sendDate;
		}

		subject = aVO.subject; // 메시지 제목
		resDate = aVO.resDate;

		resGubun = aVO.resGubun; // 전체 답장 여부

		// resDate must be assigned before this call, because makeContent reads it to decide
		// whether the body is a raw image marker or ciphertext.
		makeContent(aVO.encrypteKey, aVO.msgBody,userVO);
		contentTxt = CmmStringUtil.getHTMLtoText(content);

		recieveIds = aVO.allDestIds; // 메시지를 받는 사용자 아이디들
		recieveNames = aVO.destNames; // 메시지를 받는 사람들
		files = aVO.msgFile; // 파일 정보

		sendMyDevice = false;

		isEmpty = false;

		// File-info records are flagged as non-messages, which also makes init() parse their files
		// with the 5-field layout.
		isMessage = aVO.Cmd != RecordConstans.NS_FILE_INFO;

		if (aVO.Cmd == RecordConstans.NS_FILE_INFO) {
			String contentArray[] = CmmStringUtil.parseData(content,"|");
			// With content "x|y" (two fields) the result is "x|<login id>|<sender id>|". Content
			// that already has three or more fields is left unchanged.
			if (contentArray != null && contentArray.length < 3) {
				content = contentArray[0] + "|" + userVO.getUserId() + "|" + senderId+ "|"; //기존데이터에 userid가 없는 경우 현재 사용자 아이디를 넣어준다.
			}
		}

		// Starts as sent when the login user is the sender. The containsId check below can
		// override this.
		kind = aVO.sendId.equals(userVO.getUserId())?MESSAGE_KIND_SEND:MESSAGE_KIND_RECIEVE;

		// Each id in the joined id string is compared whole, so only a sender who is also listed
		// as a recipient makes the message count as received.
		if (containsId(recieveIds, senderId)){
			kind = MESSAGE_KIND_RECIEVE;
		}
	}

	/**
	 * Builds a list entry from a key/value map. Missing text fields become "", resGubun defaults
	 * to 1, and content stays null until it is fetched separately.
	 */
	public MessageVO(HashMap<String, String> messageData, String msgKind) {
		super();

		isEmpty = false;
		isMessage = false;

		key = messageData.get("msg_key"); // 메시지 키
		gubun = CmmStringUtil.nullCheck(messageData.get("msg_gubun"), "");
		kind = msgKind;
		subject = CmmStringUtil.nullCheck(messageData.get("msg_subject"), ""); // 메시지 제목
		senderId = CmmStringUtil.nullCheck(messageData.get("msg_send_id"), "");  // 보낸 사람 아이디
		senderName = CmmStringUtil.nullCheck(messageData.get("msg_send_name"), ""); // 보낸 사람 이름

		String tempReadDate = CmmStringUtil.nullCheck(messageData.get("msg_read_date"), "");
		// A read date that is empty or begins with ten zeros is treated as unread, so
		// makeReadState later reports MESSAGE_STATE_NEW.
		if ("".equals(tempReadDate) || tempReadDate.startsWith("0000000000")) {
			readDate = "";
		} else {
			readDate = tempReadDate;
		}

		recvDate = CmmStringUtil.nullCheck(messageData.get("msg_send_date"), ""); // 보낸 날짜
		// Carriage returns are stripped before the duplicate check, so a value sent twice with a
		// "\r" between the copies can still collapse to one copy.
		if(recvDate!=null)
			recvDate=recvDate.replace("\r", "");

		// Both recvDate and sendDate come from msg_send_date; the map carries no separate receive
		// date.
		recvDate = removeDuplicates(recvDate);

		sendDate = recvDate;

		if (recvDate != null && recvDate.length() == 14) {
			recvDate = recvDate+"000";
		}

		if (sendDate != null && sendDate.length() == 14) {
			sendDate = sendDate+"000";
		}

		// Unlike the Data constructor, a missing msg_res_gubun falls back to "1"
		// (MESSAGE_RESGUBUN_NORMAL). A non-numeric value still throws.
		resGubun = Integer.parseInt(CmmStringUtil.nullCheck(messageData.get("msg_res_gubun"), "1")); // 전체 답장 여부
		recieveIds = CmmStringUtil.nullCheck(messageData.get("msg_recv_ids"), ""); // 메시지를 받는 사용자 아이디들
		recieveNames = CmmStringUtil.nullCheck(messageData.get("msg_recv_name"), ""); // 메시지를 받는 사람들
		files = CmmStringUtil.nullCheck(messageData.get("msg_file_list"), ""); // 파일 정보

		content = null;
		contentTxt = "";

		isEmpty = false;

		isMessage = true;
	}

	/**
	 * Mirrors the map constructor, reading each field from an XML item's CDATA. Unlike the map
	 * constructor, "\r" is not stripped from the date before the duplicate check.
	 */
	public MessageVO(Node itemElement, XmlParser parser ,String msgKind) {
		super();

		isEmpty = false;
		isMessage = false;

		key = parser.readCDATA(itemElement, "msg_key"); // 메시지 키
		gubun = CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_gubun"), "");
		kind = msgKind;
		subject = CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_subject"), ""); // 메시지 제목
		senderId = CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_send_id"), "");  // 보낸 사람 아이디
		senderName = CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_send_name"), ""); // 보낸 사람 이름

		String tempReadDate = CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_read_date"), "");
		if ("".equals(tempReadDate) || tempReadDate.startsWith("0000000000")) {
			readDate = "";
		} else {
			readDate = tempReadDate;
		}

		recvDate = CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_send_date"), ""); // 보낸 날짜
		recvDate = removeDuplicates(recvDate);

		sendDate = recvDate;

		if (recvDate != null && recvDate.length() == 14) {
			recvDate = recvDate+"000";
		}

		if (sendDate != null && sendDate.length() == 14) {
			sendDate = sendDate+"000";
		}

		resGubun = Integer.parseInt(CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_res_gubun"), "1")); // 전체 답장 여부
		recieveIds = CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_recv_ids"), ""); // 메시지를 받는 사용자 아이디들
		recieveNames = CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_recv_name"), ""); // 메시지를 받는 사람들
		files = CmmStringUtil.nullCheck(parser.readCDATA(itemElement, "msg_file_list"), ""); // 파일 정보

		content = null;
		contentTxt = "";

		isEmpty = false;

		isMessage = true;
	}

	// 구분자로 이어진 아이디 문자열에 같은 아이디가 있는지 확인한다
	private boolean containsId(String ids, String id) {
		// The regex splits on both "\r" and "|", so "a|b\rc" yields a, b and c and matches id "c".
		// ids must be non-null.
		for (String part : ids.split("[\r|]")) {
			if (part.equals(id)) {
				return true;
			}
		}
		return false;
	}

	// 같은 값이 두 번 이어 붙은 문자열이면 한 번만 남긴다
	private String removeDuplicates(String value) {
		// For "1234512345" the half length is 5 and both halves equal "12345", so "12345" is
		// returned. An odd-length value such as "abc" compares "a" with "bc" and is returned
		// unchanged. An empty string returns "".
		int half = value.length() / 2;
		String first = value.substring(0, half);
		return first.equals(value.substring(half)) ? first : value;
	}

	/**
	 * The order matters: the recipient lists are built from recieveIds and recieveNames (both must
	 * be non-null), the read state needs kind to be non-null, and the file layout depends on
	 * isMessage.
	 */
	public void init() {
		makeRecieverListFormRecievers();
		makeReadState();
		makeFileListfromFiles(isMessage);
	}

	public void setRecord(NsMessageRecord record) {
		this.record = record;
	}

	public NsMessageRecord getRecord() {
		return record;
	}

	public void setEncrypteKey(String encrypteKey) {
		this.encrypteKey = encrypteKey;
	}

	public String getEncrypteKey() {
		return encrypteKey;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setGubun(String gubun) {
		this.gubun = gubun;
	}

	public String getGubun() {
		return gubun;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getKind() {
		return kind;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSendMyDevice(Boolean sendMyDevice) {
		this.sendMyDevice = sendMyDevice;
	}

	public Boolean getSendMyDevice() {
		return sendMyDevice;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getSendDate() {
		return sendDate;
	}


	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContentTxt(String contentTxt) {
		this.contentTxt = contentTxt;
	}

	public String getContentTxt() {
		return contentTxt;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setRecieveIds(String recieveIds) {
		this.recieveIds = recieveIds;
	}

	public String getRecieveIds() {
		return recieveIds;
	}

	public void setRecieveNames(String recieveNames) {
		this.recieveNames = recieveNames;
	}

	public String getRecieveNames() {
		return recieveNames;
	}

	public void setResDate(String resDate) {
		this.resDate = resDate;
	}

	public String getResDate() {
		return resDate;
	}

	public void setRecvDate(String recvDate) {
		this.recvDate = recvDate;
	}

	public String getRecvDate() {
		return recvDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

	public String getReadDate() {
		return readDate;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getFiles() {
		return files;
	}

	public void setResGubun(int resGubun) {
		this.resGubun = resGubun;
	}

	public int getResGubun() {
		return resGubun;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public int getReadState() {
		return readState;
	}

	public int getSendType() {
		return sendType;
	}

	public void setChatVo(ChatVO vo) {
		chatVo = vo;
	}

	public ChatVO getChatVo() {
		return chatVo;
	}

	public void setOffline(boolean  isOffline) {
		this.isOffline = isOffline;
	}

	public boolean getOffline() {
		return this.isOffline;
	}



	/**
	 * Bodies whose resDate is exactly ".jpg" or ".gif" are kept as given. Everything else is
	 * decrypted with the message key and the login user's session value.
	 */
	public void makeContent(String key, String message, LoginUserVO loginUser) {
		if (resDate != null && (resDate.equals(".jpg") || resDate.equals(".gif"))) {
			content = message;
		}
		else {
			content = UCACryptlib.ucaDecrypt(key, message, loginUser.getUSession());
		}
	}


	//보내는 메시지 정보 생성
	public void makeSendMessageInfo(LoginUserVO loginUser) {
		// The key generator depends on the login user's rule flag. The remaining fields are then
		// filled from the login user, the current GMT time and the current recipient and file
		// lists. The lists must therefore be complete before this call, because the id, name and
		// file strings are rebuilt from them.
		if (loginUser.getRuleComp39DbSupportUTF()) {
			makeKey();
		}
		else {
			makeKeyWithoutate();
		}
		setKind(MESSAGE_KIND_SEND);
		setSenderId(loginUser.getUserId());
		setSenderName(loginUser.getUserName());
		setRegDate(DateUtil.getTimeGmt());
		setSendDate(DateUtil.getTimeGmt());

		setFiles(getFileForRecord(Servers.sharedInstance()));
		setRecieveNames(makeReceiveNames());
		setRecieveIds(makeReceiveIds());
	}

	/**
	 * Names are joined with ", " (comma and space), unlike the plain "," used by makeReceiveNames.
	 * An unknown kind or an empty list gives "".
	 */
	public String makeRecieveNamesForList(int msgReceiverKind) {
		StringBuffer names = new StringBuffer();
		ArrayList<BuddyVO> buddyList = null;

		switch(msgReceiverKind) {
			case MessageVO.MESSAGE_RECEIVER_TO:
				buddyList = recieveList;
				break;
			case MessageVO.MESSAGE_RECEIVER_CC:
				buddyList = recieveCCList;
				break;
			case MessageVO.MESSAGE_RECEIVER_BCC:
				buddyList = recieveBCCList;
				break;
			default:
				break;
		}

		if (buddyList != null && buddyList.size() != 0) {
			int n=0;
			for(BuddyVO vo : buddyList) {
				if (n==0){
					names.append(vo.getUserName());
				} else {
					names.append(", ");
					names.append(vo.getUserName());
				}
				n++;
			}
			return names.toString();
		}

		return "";
	}

	/**
	 * Checks only the TO list and returns true as soon as any recipient has getBuddyFrom() equal
	 * to 8.
	 */
	public boolean isGroupMessage() {
		if (recieveList != null) {
			for(BuddyVO vo : recieveList) {
				if (vo.getBuddyFrom() == 8) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the live list, not a copy, so callers' changes affect this message. Any value other
	 * than the three MESSAGE_RECEIVER_* constants returns null.
	 */
	public ArrayList<BuddyVO> getRecieveList(int msgReceiverKind) {
		switch(msgReceiverKind) {
			case MessageVO.MESSAGE_RECEIVER_TO:
				return recieveList;
			case MessageVO.MESSAGE_RECEIVER_CC:
				return recieveCCList;
			case MessageVO.MESSAGE_RECEIVER_BCC:
				return recieveBCCList;
			default:
				break;
		}

		return null;
	}

	public int getRecieverCount(int msgReceiverKind) {
		switch(msgReceiverKind) {
			case MessageVO.MESSAGE_RECEIVER_TO:
				return recieveList.size();
			case MessageVO.MESSAGE_RECEIVER_CC:
				return recieveCCList.size();
			case MessageVO.MESSAGE_RECEIVER_BCC:
				return recieveBCCList.size();
			default:
				break;
		}

		return 0;
	}

	public boolean existInReceiverList(int msgReceiverKind, BuddyVO vo) {

		int idx = -1;

		idx = getIndexOfReciever(msgReceiverKind, vo.getUserId());

		if (idx > -1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * msgReceiverKind must be one of the three receiver constants; otherwise the list is null and
	 * clear() throws.
	 */
	public void removeAllReceiver(int msgReceiverKind) {
		ArrayList<BuddyVO> list = getRecieveList(msgReceiverKind);
		list.clear();
	}

	/**
	 * Adds vo only when no entry in that list has the same user id; returns whether the list
	 * changed. bySame is not read.
	 */
	public boolean addReciever(int msgReceiverKind,BuddyVO vo, boolean bySame) {
		ArrayList<BuddyVO> list = getRecieveList(msgReceiverKind);

		if (getIndexOfReciever(msgReceiverKind, vo.getUserId()) < 0) {
			list.add(vo);
			return true;
		}

		return false;
	}

	/**
	 * A null list returns false. Duplicates are checked against the target list as it grows, so
	 * repeated ids inside voList are added only once.
	 */
	public boolean addRecievers(int msgReceiverKind,ArrayList<BuddyVO> voList, boolean bySame) {
		boolean isChange = false;
		if (voList == null) return isChange;

		int size = voList.size();
		ArrayList<BuddyVO> list = getRecieveList(msgReceiverKind);
		for(int i = 0; i < size; i++) {
			BuddyVO vo = voList.get(i);

			if (getIndexOfReciever(msgReceiverKind, vo.getUserId()) < 0) {
				list.add(vo);
				isChange = true;
			}
		}

		return isChange;
	}


	/**
	 * Removes by user id, not by object identity, so a different BuddyVO with the same id also
	 * removes the stored entry.
	 */
	public boolean removeReciever(int msgReceiverKind,BuddyVO vo, boolean bySame) {
		int idx = getIndexOfReciever(msgReceiverKind, vo.getUserId());
		ArrayList<BuddyVO> list = getRecieveList(msgReceiverKind);

		if (idx > -1) {
			list.remove(idx);
			return true;
		}

		return false;
	}

	/**
	 * A linear scan comparing user ids with equals; each stored buddy must have a non-null id.
	 * Returns -1 when nothing matches or the kind is unknown.
	 */
	public int getIndexOfReciever(int msgReceiverKind,String userId) {
		int max = getRecieverCount(msgReceiverKind);
		ArrayList<BuddyVO> list = getRecieveList(msgReceiverKind);
		for(int i = 0; i < max; i++) {
			BuddyVO buddy = list.get(i);
			if (buddy.getUserId().equals(userId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the user id is not in that list, because the -1 index is passed on to the
	 * index overload.
	 */
	public BuddyVO getBuddy(int msgReceiverKind,String userId) {
		int idx = getIndexOfReciever(msgReceiverKind, userId);
		return getBuddy(msgReceiverKind, idx);
	}

	public BuddyVO getBuddy(int msgReceiverKind,int index) {
		BuddyVO buddy = null;
		if (index > -1) {
			buddy = getRecieveList(msgReceiverKind).get(index);
		}
		return buddy;
	}

	public void makeKey() {
		key = CmmAndUtil.idMake();
	}

	public void makeKeyWithoutate() {
		key = CmmAndUtil.idMakeWithoutDate();
	}

	/**
	 * Sent messages always count as read. Received ones are new exactly when readDate is null or
	 * empty.
	 */
	public void makeReadState() {
		if (kind.equals(MESSAGE_KIND_SEND)){
			readState = MESSAGE_STATE_READ;
		} else {
			if (CmmStringUtil.nullCheck(readDate, "").equals("")) {
				readState = MESSAGE_STATE_NEW;
			} else {
				readState = MESSAGE_STATE_READ;
			}
		}
	}

	/**
	 * With TO [a, b], no CC and BCC [c] the result is "a|b\r\rc". The empty CC segment keeps BCC
	 * in third place. With only TO [a] there is no "\r" at all.
	 */
	public String makeReceiveIds() {
		int max = recieveList.size();
		StringBuffer inId = new StringBuffer();
		for(int i = 0; i < max; i++) {
			BuddyVO buddy = recieveList.get(i);
			if (i == 0) {
				inId.append(buddy.getUserId());
			} else {
				inId.append("|").append(buddy.getUserId());
			}

		}

		max = recieveCCList.size();
		int maxCC = max;
		int maxBCC = recieveBCCList.size();

		if (maxCC > 0 || maxBCC > 0) {
			inId.append("\r");
			for(int i = 0; i < max; i++) {
				BuddyVO buddy = recieveCCList.get(i);
				if (i == 0) {
					inId.append(buddy.getUserId());
				} else {
					inId.append("|").append(buddy.getUserId());
				}
			}

			if (maxBCC > 0) {
				inId.append("\r");
				for(int i = 0; i < maxBCC; i++) {
					BuddyVO buddy = recieveBCCList.get(i);
					if (i == 0) {
						inId.append(buddy.getUserId());
					} else {
						inId.append("|").append(buddy.getUserId());
					}
				}
			}
		}
		return inId.toString();
	}

	/**
	 * Produces the same segment layout as makeReceiveIds, but with "," between names: for example
	 * TO [A], CC [B] gives "A\rB".
	 */
	public String makeReceiveNames() {
		int max = recieveList.size();
		StringBuffer inName = new StringBuffer();
		for(int i = 0; i < max; i++) {
			BuddyVO buddy = recieveList.get(i);
			if (i == 0) {
				inName.append(buddy.getUserName());
			} else {
				inName.append(",").append(buddy.getUserName());
			}
		}

		max = recieveCCList.size();
		int maxCC = max;
		int maxBCC = recieveBCCList.size();

		if (maxCC > 0 || maxBCC > 0) {
			inName.append("\r");
			max = recieveCCList.size();
			for(int i = 0; i < max; i++) {
				BuddyVO buddy = recieveCCList.get(i);
				if (i == 0) {
					inName.append(buddy.getUserName());
				} else {
					inName.append(",").append(buddy.getUserName());
				}
			}

			if (maxBCC > 0) {
				inName.append("\r");

				max = recieveBCCList.size();
				for(int i = 0; i < max; i++) {
					BuddyVO buddy = recieveBCCList.get(i);
					if (i == 0) {
						inName.append(buddy.getUserName());
					} else {
						inName.append(",").append(buddy.getUserName());
					}
				}
			}
		}

		return inName.toString();
	}

	/**
	 * Unlike makeReceiveIds, every id gets a trailing "|", so TO [a, b] gives ids "a|b|". The
	 * names are "A,B", or "A<did>,B<did>" when isInDevice is true. CC and BCC are ignored.
	 */
	public void makeRecieversListChat(boolean isInDevice) {
		int max = recieveList.size();
		StringBuffer inId = new StringBuffer();
		StringBuffer inName = new StringBuffer();
		for(int i = 0; i < max; i++) {
			BuddyVO buddy = recieveList.get(i);
			if (i != 0) {
				inName.append(",");
			}
			inId.append(buddy.getUserId() + "|");

			if (isInDevice) {
				inName.append(buddy.getUserName() + "<" + buddy.getUserDid() + ">");
			} else {
				inName.append(buddy.getUserName());
			}

		}
		recieveIds =  inId.toString();
		recieveNames = inName.toString();
	}


	/**
	 * The lists are appended to, never cleared; a recipient already in a list (as the editor fills them) is not added again.
	 * recieveIds and recieveNames must be non-null, or split throws.
	 */
	public void makeRecieverListFormRecievers() {	//TO | CC | BCC
		// String.split drops trailing empty segments, so "a\r" yields one element while "a\r\rc"
		// yields three, with an empty CC segment in the middle.
		String recieveIDsArray[] = recieveIds.split("\r");
		String recieveNamesArray[] = recieveNames.split("\r");
		if (recieveIDsArray.length > 0) {
			String toIds[] = CmmStringUtil.parseData(recieveIDsArray[0], "|");
			String toNames[] = CmmStringUtil.parseData(recieveNamesArray[0], ",");

			// 전체답장일 경우 첫 번째 받는이만 저장 처리.
			if (toIds!=null) {
				// In the reply-all case only toIds[0] is kept and the id and name strings are
				// overwritten with just that entry. For example, "a|b" becomes "a|".
				if (this.getResGubun() == MessageVO.MESSAGE_RESGUBUN_ALL) {
					BuddyVO buddyVO = new BuddyVO(toIds[0], toNames[0], 9);
					buddyVO.setMsgReceiverKind(MESSAGE_RECEIVER_TO);

					addReciever(MESSAGE_RECEIVER_TO, buddyVO, false);
					recieveIds = buddyVO.getUserId() + "|";
					recieveNames = buddyVO.getUserName();

				} else {
					String strId = null;
					String strName = null;
					for (int i = 0, max = toIds.length; i < max; i++) {
						strId = toIds[i];
						strId = CmmStringUtil.nullCheck(strId, "");
						if (!strId.equals("")) {
							strName = "";
							if (toNames != null && toNames.length > i) {
								strName = toNames[i];
							}
							BuddyVO buddyVO = new BuddyVO(strId, strName, 9);

							buddyVO.setMsgReceiverKind(MESSAGE_RECEIVER_TO);

							addReciever(MESSAGE_RECEIVER_TO, buddyVO, false);
						}
					}
				}
			}
		}
		// CC is read only when both the id and the name strings have a second segment.
		if (recieveIDsArray.length > 1 && recieveNamesArray.length > 1) {

			String ccIds[] = CmmStringUtil.parseData(recieveIDsArray[1], "|");
			String ccNames[] = CmmStringUtil.parseData(recieveNamesArray[1], ",");

			if (ccIds!=null) {
				String strId = null;
				String strName = null;
				for (int i = 0, max = ccIds.length; i < max; i++) {
					strId = ccIds[i];
					strId = CmmStringUtil.nullCheck(strId, "");
					if (!strId.equals("")) {
						strName = "";
						if (ccNames != null && ccNames.length > i) {
							strName = ccNames[i];
						}
						BuddyVO buddyVO = new BuddyVO(strId, strName, 9);
						buddyVO.setMsgReceiverKind(MESSAGE_RECEIVER_CC);
						addReciever(MESSAGE_RECEIVER_CC, buddyVO, false);
					}
				}
			}
		}
		// Only the id string is checked for a third segment. If the name string lacks one, the
		// index error is caught here and logged, and no BCC recipients are added.
		if (recieveIDsArray.length > 2) {


			try {
				String bccIds[] = CmmStringUtil.parseData(recieveIDsArray[2], "|");
				String bccNames[] = CmmStringUtil.parseData(recieveNamesArray[2], ",");

				if (bccIds!=null) {
					String strId = null;
					String strName = null;
					for (int i = 0, max = bccIds.length; i < max; i++) {
						strId = bccIds[i];
						strId = CmmStringUtil.nullCheck(strId, "");
						if (!strId.equals("")) {
							strName = "";
							if (bccNames != null && bccNames.length > i) {
								strName = bccNames[i];
							}
							BuddyVO buddyVO = new BuddyVO(strId, strName, 9);
							buddyVO.setMsgReceiverKind(MESSAGE_RECEIVER_BCC);
							addReciever(MESSAGE_RECEIVER_BCC, buddyVO, false);
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * After a removal, i is decremented so the element that shifted into slot i is still checked,
	 * and max shrinks with the list.
	 */
	public void removeRecieverDeselect(int msgReceiverKind, boolean bySame) {
		int max = getRecieverCount(msgReceiverKind);
		ArrayList<BuddyVO> list = getRecieveList(msgReceiverKind);
		for(int i = 0; i < max; i++) {
			BuddyVO buddy = list.get(i);
			if (buddy.getIsSelected() == false) {
				list.remove(buddy);
				max--;
				i--;
			}
		}
	}

	public ArrayList<FileVO> getFileList() {
		return fileList;
	}

	/**
	 * Returns a new list holding the entries not marked as server files, that is, files still to
	 * be uploaded.
	 */
	public ArrayList<FileVO> getLocalFileList() {
		ArrayList<FileVO> localfileList = new ArrayList<FileVO>();
		for(int i = 0, fsize = fileList.size(); i < fsize; i++) {
			FileVO avo = fileList.get(i);
			if (avo.getIsServerFIle() == false) {
				localfileList.add(avo);
			}
		}
		return localfileList;
	}

	/**
	 * Deduplicates by file path; a FileVO whose path matches an existing entry is rejected with
	 * false.
	 */
	public boolean addFile(FileVO vo) {
		if (getIndexOfFile(vo.getFlePath()) < 0) {
			fileList.add(vo);
			return true;
		} else {
			return false;
		}
	}

	public int getFileCount() {
		return fileList.size();
	}

	private int getLocalFileCount() {
		int sendFileCount = 0;
		for(int i = 0, max = fileList.size(); i < max; i++) {
			FileVO fileVO = fileList.get(i);
			if (fileVO.getIsServerFIle() == false) {
				sendFileCount++;
			}
		}
		return sendFileCount;
	}

	public long getFileSize() {
		long totalSize = 0;
		for(int i = 0, fsize = fileList.size(); i < fsize; i++) {
			FileVO avo = fileList.get(i);
			totalSize += avo.getFileSize();
		}
		return totalSize;
	}

	public long getLocalFileSize() {
		long totalSize = 0;
		for(int i = 0, fsize = fileList.size(); i < fsize; i++) {
			FileVO avo = fileList.get(i);
			if (avo.getIsServerFIle() == false) {
				totalSize += avo.getFileSize();
			}
		}
		return totalSize;
	}

	/**
	 * Entries with a null path never match, so adding several path-less files does not count them
	 * as duplicates.
	 */
	public int getIndexOfFile(String filePath) {
		int max = getFileCount();
		for(int i = 0; i < max; i++) {
			FileVO AFileVO = fileList.get(i);
			if (AFileVO.getFlePath() != null && AFileVO.getFlePath().equals(filePath)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Uses the same index rewind as removeRecieverDeselect, so adjacent unselected files are all
	 * removed.
	 */
	public void removeFileDeselect() {
		for(int i = 0, max = fileList.size(); i < max; i++) {
			FileVO avo = fileList.get(i);
			if (avo.getIsSelected() == false) {
				fileList.remove(avo);
				max--;
				i--;
			}
		}
	}

	public boolean haveToSendFile() {
		if (getLocalFileCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void removeAllFiles() {
		fileList.clear();
	}

	//DB에 upload file data
	public String getFileForRecord(Servers servers) {
		// Each file becomes four fields, "ip;port|name|size|serverName|", which is the 4-field
		// layout makeFileListfromFiles reads.
		StringBuffer fileStr = new StringBuffer();
		for(FileVO file : fileList) {
			fileStr.append(servers.fsPubIp + ";" + servers.fsPort + "|" + file.getFileName() + "|" + file.getFileSize() + "|" + file.getFileNameServer() + "|");
		}
		return fileStr.toString();
	}

	//Chat data 에 대한 upload file data
	public String getFileForChat(Servers servers) {
		// Each file becomes five fields, "name|size|SAVE_SERVER|ip;port|serverName|". The whole
		// result is null as soon as any file has no server name, even when earlier files were
		// already appended.
		StringBuffer fileStr = new StringBuffer();
		for(FileVO file : fileList) {
			if (file.getFileNameServer() != null && file.getFileNameServer().length() != 0) {
				fileStr.append(file.getFileName() + "|" + file.getFileSize() + "|SAVE_SERVER|" + servers.fsPubIp + ";" + servers.fsPort + "|" + file.getFileNameServer() + "|");
			}
			else {
				return null;
			}
		}
		return fileStr.toString();
	}

	/**
	 * files must be non-null. An entry whose first field is empty is skipped, and a failure while
	 * building one entry is logged without stopping the loop.
	 */
	public void makeFileListfromFiles(boolean isSkipThumnail) {

		if (files.equals("")) {
			return;
		}

		String fileTmpArray[] = CmmStringUtil.parseData(files, "|");	//파일 데이타 배열로 분리

		if (fileTmpArray != null) {
			int fileCount;
			int skip = 0 ;

			if (isSkipThumnail) {
				skip = 4;
			} else {
				skip = 5;
			}

			// Integer division drops an incomplete tail: 10 fields with skip 5 give 2 files, and 9
			// fields give 1.
			fileCount = fileTmpArray.length / skip;
			for(int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
				if (fileTmpArray[fileIndex * skip].equals("")) continue;
				try {
					FileVO aFileVO = null;

					// Both branches pass the fields in one order: the 4-field (f0, f1, f2, f3) and
					// the 5-field (f3, f0, f1, f4) each hand over ip;port, name, size and
					// serverName, matching getFileForRecord and getFileForChat.
					if (isSkipThumnail) {
						aFileVO = new FileVO(fileTmpArray[fileIndex * skip], fileTmpArray[fileIndex * skip + 1], fileTmpArray[fileIndex * skip + 2], fileTmpArray[fileIndex * skip + 3]);
					} else {
						aFileVO = new FileVO(fileTmpArray[fileIndex * skip + 3], fileTmpArray[fileIndex * skip], fileTmpArray[fileIndex * skip + 1], fileTmpArray[fileIndex * skip + 4]);
					}

					fileList.add(aFileVO);

					// When either Servers flag is set, files start deselected and get no local
					// path. Otherwise a file is preselected only when its chat file kind is 0.
					if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
						aFileVO.setIsSelected(false);
					} else {
						if (aFileVO.getChatFileKind() == 0) {
							aFileVO.setIsSelected(true);
						} else {
							aFileVO.setIsSelected(false);
						}
						// The FileVO is already in fileList at this point, so if getDownloadPath
						// throws, the entry stays listed without a path set here.
						aFileVO.setFilePath(getDownloadPath(aFileVO.getFileName()));
					}
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	// 다운로드 폴더 안의 저장 경로를 만든다
	private String getDownloadPath(String fileName) throws IOException {
		// The directory part of fileName is dropped with File.getName, and the canonical result
		// must still start with the canonical base directory plus a separator. If not, an
		// IOException is thrown. A null name becomes "".
		String baseDir = CmmAndUtil.getDefaultDownDir();
		String path = baseDir + new File(CmmStringUtil.nullCheck(fileName, "")).getName();
		String basePath = new File(baseDir).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!new File(path).getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return path;
	}

	/**
	 * Names are joined with "," and no space; an empty list gives "".
	 */
	public String getFileNameForDisplay() {
		String fileDisplay ="";
		for(int i = 0, max = fileList.size(); i < max; i++) {
			FileVO fileVO = fileList.get(i);
			if (i != 0) {
				fileDisplay += ",";
			}
			fileDisplay += fileVO.getFileName();
		}
		return fileDisplay;
	}
}
