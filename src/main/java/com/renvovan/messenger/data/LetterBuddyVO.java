/*
 * Holds one receiver of a letter with its read state, built either from a BuddyVO, which starts it
 * unread with no read date, or from an XML receiver node whose id is looked up among the message's
 * buddies.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.XmlParser;

import org.w3c.dom.Node;

/**
 *	쪽지 전송을 위한 사용자 객체.
 *<br> 
 */
public class LetterBuddyVO {
	/** 사용자 아이디 */
	private String userId;
	/** 사용자 명 */
	private String userName;
	/** 메시지 읽은 날짜 */
	private String msgReadDate;
	/** 메시지 읽음  여부 */
	private boolean isRead;
	/** 수신자 종류 */
	private int msgReceiverKind = 1;

	/**
	 * LetterBuddyVO 생성자.
	 *<br> 
	 * @param buddy 사용자 객체. 
	 */
	public LetterBuddyVO(BuddyVO buddy) { 
		// Copies only id, name and receiver kind from the buddy; the read date starts empty and
		// isRead false.
		this.userId = buddy.getUserId();
		this.userName = buddy.getUserName();
		this.msgReceiverKind = buddy.getMsgReceiverKind();
		this.msgReadDate = "";
		this.isRead = false;
	}

	/**
	 * LetterBuddyVO 생성자.
	 *<br> 
	 * @param node XML 노드객체.
	 * @param parser XML 파서 객체.
	 * @param msg 메시지 객체.
	 */
	public LetterBuddyVO(Node node, XmlParser parser, MessageVO msg) { 
		this.userId = CmmStringUtil.nullCheck(parser.readCDATA(node, "msg_recv_id"), "");
		// When no buddy matches the id, userName stays null and msgReceiverKind keeps its field
		// default of 1.
		BuddyVO buddy = msg.getBuddy(1, this.userId);
		if  (buddy != null) {
			this.userName = buddy.getUserName();
			this.msgReceiverKind = buddy.getMsgReceiverKind();
		}
		String readDate = CmmStringUtil.nullCheck(parser.readCDATA(node, "msg_read_date"), "");
		// A read date beginning with eight zeros counts as unset; isRead is then true only for a
		// non-empty date, so a missing or zeroed date leaves the receiver unread.
		if ( readDate.startsWith("00000000") ) readDate = "";   
		this.msgReadDate = readDate;
		this.isRead = !(readDate.equals(""));
	}

    // ================================================================================
    // get-set 함수
    // ================================================================================   
    public void setUserId(String a_userId) {
        this.userId = a_userId;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserName(String a_userName) {
        this.userName = a_userName;
    }
    public String getUserName() {
        return this.userName;
    }
    public void setMsgReadDate(String a_msgReadDate) {
    	this.msgReadDate = a_msgReadDate;
    }
    public String getMsgReadDate() {
    	return this.msgReadDate;
    }
    public void setIsRead (boolean a_isRead) {
    	this.isRead = a_isRead;
    }
    public boolean getIsRead() {
    	return this.isRead;
    }
    public void setMsgReceiverKind (int a_msgReceiverKind) {
    	this.msgReceiverKind = a_msgReceiverKind;
    }
    public int getMsgReceiverKind() {
    	return this.msgReceiverKind;
    }
}
