/*
 * Holds one chat line as a record that Realm persists: Realm stores each private field as a
 * column, and the class offers access only through plain getters and setters. chatLineKey is the
 * primary key, so Realm treats it as the identity of a line, while chatRoomKey and loginUserId tie
 * the line to a room and a user. The send time is kept twice, as text in chatGmtSendDate and as a
 * number in chatGmtSendDateInt. Separate setters fill the two, so callers must set both to keep
 * them in step.
 */
package com.renvovan.messenger.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatDataObject extends RealmObject {
    /*
     채팅 대화
     */
    @PrimaryKey
    private String chatLineKey;
    private int chatLineNumber;
    private int chatLineNumberOrg;
    private String chatRoomKey;
    private String chatSayId;
    private String chatSayName;
    private String chatGmtSendDate;
    /**
     * Numeric form of the send time, filled only by setChatGmtSendDateInt from digit text. A
     * 14-digit text is first padded to 17 digits, so both lengths give values on the same scale.
     */
    private long chatGmtSendDateInt;
    private String chatGmtReadDate;
    private String chatContent;
    private String chatContentInf;
    private String chatDestId;
    private String chatGmtRecvDate;
    private int chatGugun;
    private int chatContentKind;
    private String files;
    private String loginUserId;
    private int chatCount;
    private String thumbString;
    private String chatFontName;
    private int chatLineUnreadCount; // 안읽은 수
    /**
     * Kept apart from chatLineUnreadCount, and no setter here derives one from the other.
     */
    private int chatLineReadCount;
    private String fileNameo;
    private String fileNamer;
    private int fileTransState;
    /**
     * Starts false on every new object. It is read through getOffline rather than an is-prefixed
     * getter.
     */
    private boolean isOffline = false;


    /**
     * Realm needs a public no-argument constructor to build instances when it reads rows back.
     */
    public ChatDataObject() {
    }

    public String getChatLineKey() {
        return chatLineKey;
    }

    public void setChatLineKey(String chatLineKey) {
        this.chatLineKey = chatLineKey;
    }

    public int getChatLineNumber() {
        return chatLineNumber;
    }

    public void setChatLineNumber(int chatLineNumber) {
        this.chatLineNumber = chatLineNumber;
    }

    public int getChatLineNumberOrg() {
        return chatLineNumberOrg;
    }

    public void setChatLineNumberOrg(int chatLineNumberOrg) {
        this.chatLineNumberOrg = chatLineNumberOrg;
    }

    public String getChatRoomKey() {
        return chatRoomKey;
    }

    public void setChatRoomKey(String chatRoomKey) {
        this.chatRoomKey = chatRoomKey;
    }

    public String getChatSayId() {
        return chatSayId;
    }

    public void setChatSayId(String chatSayId) {
        this.chatSayId = chatSayId;
    }

    public String getChatSayName() {
        return chatSayName;
    }

    public void setChatSayName(String chatSayName) {
        this.chatSayName = chatSayName;
    }

    public String getChatGmtSendDate() {
        return chatGmtSendDate;
    }

    public void setChatGmtSendDate(String chatGmtSendDate) {
        this.chatGmtSendDate = chatGmtSendDate;
    }

    public long getChatGmtSendDateInt() {
        return chatGmtSendDateInt;
    }

    /**
     * Takes text rather than a long and parses it. The parameter shadows the chatGmtSendDate
     * field, so the append below changes only the local copy and the text field stays as it was.
     * Null text throws NullPointerException and text with non-digits throws NumberFormatException;
     * either way the numeric field is left unchanged.
     */
    public void setChatGmtSendDateInt(String chatGmtSendDate) {
        // Example: 12345678901234 (14 digits) becomes 12345678901234000. A 17-digit text is parsed
        // as given, and a text of any other length is also parsed without padding.
        chatGmtSendDate += ((chatGmtSendDate.length() == 14) ? "000" : ""); // 밀리세컨드가 없으면 000 붙임
        this.chatGmtSendDateInt = Long.parseLong(chatGmtSendDate);
    }

    public String getChatGmtReadDate() {
        return chatGmtReadDate;
    }

    public void setChatGmtReadDate(String chatGmtReadDate) {
        this.chatGmtReadDate = chatGmtReadDate;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getChatContentInf() {
        return chatContentInf;
    }

    public void setChatContentInf(String chatContentInf) {
        this.chatContentInf = chatContentInf;
    }

    public String getChatDestId() {
        return chatDestId;
    }

    public void setChatDestId(String chatDestId) {
        this.chatDestId = chatDestId;
    }

    public String getChatGmtRecvDate() {
        return chatGmtRecvDate;
    }

    public void setChatGmtRecvDate(String chatGmtRecvDate) {
        this.chatGmtRecvDate = chatGmtRecvDate;
    }

    public int getChatGugun() {
        return chatGugun;
    }

    public void setChatGugun(int chatGugun) {
        this.chatGugun = chatGugun;
    }

    public int getChatContentKind() {
        return chatContentKind;
    }

    public void setChatContentKind(int chatContentKind) {
        this.chatContentKind = chatContentKind;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getThumbString() {
        return thumbString;
    }

    public void setThumbString(String thumbString) {
        this.thumbString = thumbString;
    }

    public String getChatFontName() {
        return chatFontName;
    }

    public void setChatFontName(String chatFontName) {
        this.chatFontName = chatFontName;
    }

    public int getChatLineUnreadCount() {
        return chatLineUnreadCount;
    }

    public void setChatLineUnreadCount(int chatLineUnreadCount) {
        this.chatLineUnreadCount = chatLineUnreadCount;
    }

    public int getChatLineReadCount() {
        return chatLineReadCount;
    }

    public void setChatLineReadCount(int chatLineReadCount) {
        this.chatLineReadCount = chatLineReadCount;
    }

    public void setFileNameo(String file_name) {
        this.fileNameo = file_name;
    }

    public String getFileNameo(){
        return this.fileNameo;
    }

    public void setFileNamer(String file_name) {
        this.fileNamer = file_name;
    }

    public String getFileNamer(){
        return this.fileNamer;
    }

    public void setFileTransState(int state) {
        this.fileTransState = state;
    }

    public int getFileTransState(){
        return this.fileTransState;
    }

    public void setOffline(boolean isOffline){
        this.isOffline = isOffline;
    }

    public boolean getOffline(){
        return this.isOffline;
    }

}
