package com.renvovan.messenger.task;

import com.renvovan.messenger.data.Data;
import com.renvovan.messenger.data.LetterBuddyVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.MessageXmlHandler;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.FetchRequestRecord;
import com.renvovan.messenger.record.FetchResponseRecord;
import com.renvovan.messenger.util.UCSocket;
import com.renvovan.messenger.util.XmlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 쪽지 조회 서비스 (FETCH 서버, cmd 25014).
 * 질의마다 sqlName 하나, 조건은 sqlWhereData 에 "이름=값" 을 '\r' 로 이어서 보낸다.
 * 응답은 &lt;row&gt; 목록, 각 컬럼은 row 의 자식 요소(값은 CDATA).
 */
public class MessageQryService {

	// ===== FETCH 질의 (이름, 조건, 응답 컬럼) =====================================================
	/** 읽지 않은 받은 쪽지 수. 조건 없음. 응답 row: not_read_count */
	public static final String QRY_NOT_READ_COUNT  = "GET_MESSAGE_NOT_READ_COUNT";
	/** 받은 쪽지함, 최신순. rowOrPage = 페이지(0부터), rowCount = PAGE_ROWS. 응답 row: LIST_COLUMNS */
	public static final String QRY_INBOX           = "GET_MESSAGE_INBOX";
	/** 보낸 쪽지함, 최신순. 페이지는 받은 쪽지함과 같다. 응답 row: LIST_COLUMNS */
	public static final String QRY_OUTBOX          = "GET_MESSAGE_OUTBOX";
	/** 받은 쪽지 중 msg_send_date 가 AFTER_DATE 보다 나중인 것, 최신순 (AFTER_DATE 가 비면 첫 페이지). 응답 row: LIST_COLUMNS */
	public static final String QRY_INBOX_TOP       = "GET_MESSAGE_INBOX_TOP";
	/** 쪽지 한 건. 조건 MSG_KEY. 응답 row: msg_send_date, msg_read_date, encrypt_key, msg_content */
	public static final String QRY_MESSAGE         = "GET_MESSAGE_CONTENT";
	/** 쪽지 검색. 조건 MSG_KIND(recv|send), KEYWORD(제목/내용/보낸 사람에 포함, 비면 전체), START_DATE &lt;= msg_send_date &lt; END_DATE (17자리 GMT). 응답 row: LIST_COLUMNS */
	public static final String QRY_SEARCH          = "SEARCH_MESSAGE";
	/** 보낸 쪽지의 수신자별 읽음. 조건 MSG_KEY. 응답 row: msg_recv_id, msg_read_date (안 읽음은 "") */
	public static final String QRY_RECEIVER_LIST   = "GET_MESSAGE_RECV_LIST";
	/** 쪽지 삭제 (dmlkind 3, 한 건씩). 조건 MSG_KEY, MSG_KIND(recv|send). 로그인 사용자의 쪽지함에서만 지운다 */
	public static final String QRY_DELETE          = "DELETE_MESSAGE";

	public static final String WHERE_MSG_KEY    = "MSG_KEY";
	public static final String WHERE_MSG_KIND   = "MSG_KIND";
	public static final String WHERE_KEYWORD    = "KEYWORD";
	public static final String WHERE_START_DATE = "START_DATE";
	public static final String WHERE_END_DATE   = "END_DATE";
	public static final String WHERE_AFTER_DATE = "AFTER_DATE";

	/** 목록 row 의 컬럼 (MessageVO(HashMap, kind) 가 읽는 이름) */
	public static final String[] LIST_COLUMNS = { "msg_key", "msg_gubun", "msg_subject", "msg_send_id", "msg_send_name",
			"msg_read_date", "msg_send_date", "msg_res_gubun", "msg_recv_ids", "msg_recv_name", "msg_file_list" };
	public static final String COL_NOT_READ_COUNT = "not_read_count";

	public static final int PAGE_ROWS = 30;
	// ============================================================================================

	/** 읽지 않은 받은 쪽지 수 (실패하면 0) */
	public int readNotReadCount() {
		Data row = readFirstRow(fetch(QRY_NOT_READ_COUNT, "", 1, 0, 0));
		try {
			return row == null ? 0 : Integer.parseInt(row.get(COL_NOT_READ_COUNT).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 받은 쪽지함 page 페이지. 0: 성공, 9: 실패 */
	public int getMessageInBox(int page, ArrayList<MessageVO> list) {
		return readList(fetch(QRY_INBOX, "", 1, page, PAGE_ROWS), MessageVO.MESSAGE_KIND_RECIEVE, list);
	}

	/** 보낸 쪽지함 page 페이지. 0: 성공, 9: 실패 */
	public int getMessageOutBox(int page, ArrayList<MessageVO> list) {
		return readList(fetch(QRY_OUTBOX, "", 1, page, PAGE_ROWS), MessageVO.MESSAGE_KIND_SEND, list);
	}

	/** 받은 쪽지함에 이미 적재된 가장 최근 쪽지 이후의 쪽지. 0: 성공, 9: 실패 */
	public int getMessageInboxTop(ArrayList<MessageVO> list) {
		ArrayList<MessageVO> loaded = Messages.sharedInstance().getMessageInList();
		String after = loaded.isEmpty() ? "" : loaded.get(0).getRecvDate();
		return readList(fetch(QRY_INBOX_TOP, where(WHERE_AFTER_DATE, after), 1, 0, PAGE_ROWS), MessageVO.MESSAGE_KIND_RECIEVE, list);
	}

	/** 쪽지 한 건의 본문 등 (없거나 실패하면 null) */
	public Data doReadDB(MessageVO msg) {
		return readFirstRow(fetch(QRY_MESSAGE, where(WHERE_MSG_KEY, msg.getKey()), 1, 0, 0));
	}

	/** 쪽지 검색. sendBox 가 true 면 보낸 쪽지함. 0: 성공, 9: 실패 */
	public int doSearchDB(String keyword, String startDate, String endDate, boolean sendBox, ArrayList<MessageVO> list) {
		String kind = sendBox ? MessageVO.MESSAGE_KIND_SEND : MessageVO.MESSAGE_KIND_RECIEVE;
		String cond = where(WHERE_MSG_KIND, kind) + where(WHERE_KEYWORD, keyword)
				+ where(WHERE_START_DATE, startDate) + where(WHERE_END_DATE, endDate);
		return readList(fetch(QRY_SEARCH, cond, 1, 0, 0), kind, list);
	}

	/** 보낸 쪽지의 수신자별 읽음 정보, 수신자 아이디별 (실패하면 null) */
	public HashMap<String, LetterBuddyVO> getMessageOutReceieverList(MessageVO msg) {
		FetchResponseRecord res = fetch(QRY_RECEIVER_LIST, where(WHERE_MSG_KEY, msg.getKey()), 1, 0, 0);
		if (res == null) return null;
		HashMap<String, LetterBuddyVO> map = new HashMap<String, LetterBuddyVO>();
		if (!res.hasData()) return map;
		try {
			XmlParser parser = new XmlParser();
			parser.domParse(res.resultData);
			NodeList rows = parser.getNodeList("row");
			for (int i = 0; i < rows.getLength(); i++) {
				LetterBuddyVO buddy = new LetterBuddyVO(rows.item(i), parser, msg);
				map.put(buddy.getUserId(), buddy);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	/** 쪽지 삭제. 0: 모두 삭제, 9: 하나라도 실패 */
	public int doDeleteMessagesDB(ArrayList<MessageVO> list) {
		int result = 0;
		for (MessageVO msg : list) {
			if (fetch(QRY_DELETE, where(WHERE_MSG_KEY, msg.getKey()) + where(WHERE_MSG_KIND, msg.getKind()), 3, -1, 0) == null) {
				result = 9;
			}
		}
		return result;
	}

	private static String where(String name, String value) {
		return name + "=" + (value == null ? "" : value) + "\r";
	}

	/** FETCH 서버에 질의 하나를 보내고 응답을 받는다 (실패하면 null) */
	private FetchResponseRecord fetch(String sqlName, String whereData, int dmlkind, int rowOrPage, int rowCount) {
		LoginUserVO user = LoginUserVO.sharedInstance();
		FetchRequestRecord req = new FetchRequestRecord();
		req.Cmd          = 25014;
		req.userId       = user.getUserId();
		req.dbkind       = user.getRuleComp39Dbkind();
		req.sqlName      = sqlName;
		req.key          = req.makeKey();
		req.dmlkind      = dmlkind;
		req.rowOrPage    = rowOrPage;
		req.rowCount     = rowCount;
		req.sqlWhereData = whereData;

		FetchResponseRecord res = new FetchResponseRecord();
		res.encodeUTF = user.getRuleComp39DbSupportUTF();

		UCSocket socket = new UCSocket();
		try {
			if (!socket.openStream(Servers.sharedInstance().fetchPubIp, Servers.sharedInstance().fetchPort)) return null;
			if (req.sndRecord(socket.getOutputStream()) && res.rcvRecord(socket.getInputStream(), true)) return res;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/** row 들을 MessageXmlHandler 로 MessageVO 로 만든다. 0: 성공, 9: 실패 */
	private int readList(FetchResponseRecord res, String kind, ArrayList<MessageVO> list) {
		if (res == null) return 9;
		if (!res.hasData()) return 0;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			MessageXmlHandler handler = new MessageXmlHandler();
			handler.setMessageKind(kind);
			handler.setNodeList(list);
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(res.resultData)));
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 9;
		}
	}

	/** 첫번째 row 의 컬럼들 (없으면 null) */
	private Data readFirstRow(FetchResponseRecord res) {
		if (res == null || !res.hasData()) return null;
		try {
			XmlParser parser = new XmlParser();
			parser.domParse(res.resultData);
			Node row = parser.getNode("row");
			if (row == null) return null;
			Data data = new Data();
			NodeList cols = row.getChildNodes();
			for (int i = 0; i < cols.getLength(); i++) {
				if (cols.item(i).getNodeType() == Node.ELEMENT_NODE) data.add(cols.item(i).getNodeName(), parser.read(cols.item(i)));
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
