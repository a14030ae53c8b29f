/*
 * Defines a Realm-persisted record for one chat line, identified by chatLineKey, holding room,
 * sender, destination, content, file and read-count data. Every member is a plain getter or setter
 * except setChatGmtSendDate, which pads the send date as it is stored. String fields start as null
 * and int fields as 0 until set, so a reader cannot tell an unset number from an explicit 0.
 */
package com.renvovan.messenger.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class OfflineChatDataObject extends RealmObject {

    /**
     * Realm treats this as the record's unique, non-null identity, so it must be set before the
     * object is stored, and no two stored lines can share a value.
     */
    @PrimaryKey
    @Required
    private String chatLineKey;
    private String chatRoomKey;
    private String chatSayId;
    private String chatSayName;
    /**
     * Kept as a string and normalized by its setter; values with millisecond digits and without
     * them end up the same length when the plain form is 14 characters.
     */
    private String chatGmtSendDate;
    private String chatContent;
    private String chatContentInf;
    private String chatDestId;
    /**
     * The numeric codes here and below are stored as given; this class never checks their range.
     */
    private int chatCmd;
    private int chatGugun;
    private int chatContentKind;
    private String files;
    private String loginUserId;
    private String chatFontName;
    /**
     * The unread and read counts are independent fields; nothing here keeps them in step or stops
     * either from going negative.
     */
    private int chatLineUnreadCount;
    private int chatLineReadCount;

    /**
     * The file fields below are kept separately from files and are never derived from it.
     */
    private String fileNameo; // 파일 오리지널 명
    private String fileNamer; // 파일 저장명
    private int fileTransState; // 파일 전송 상태
    private String thumbString; // 섬네일 이미지

    /**
     * Realm needs a public no-argument constructor to build objects when it reads rows back.
     */
    public OfflineChatDataObject() {
    }

    public String getChatLineKey() {
        return chatLineKey;
    }

    public void setChatLineKey(String chatLineKey) {
        this.chatLineKey = chatLineKey;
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

    /**
     * A 14-character value gets three zero digits appended, so it becomes 17 characters; any other
     * length, including 17, is stored unchanged. The argument must not be null, because length()
     * is called on it before anything is stored.
     */
    public void setChatGmtSendDate(String chatGmtSendDate) {
        if (chatGmtSendDate.length() == 14) {
            this.chatGmtSendDate = chatGmtSendDate + "000"; // 밀리세컨드 없이 14자리로 오면 000 첨부한다.
        } else {
            this.chatGmtSendDate = chatGmtSendDate;
        }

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

    public int getChatCmd() {
        return chatCmd;
    }

    public void setChatCmd(int chatCmd) {
        this.chatCmd = chatCmd;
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

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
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

    public void setFileNameo(String fileNameo) {
        this.fileNameo = fileNameo;
    }

    /**
     * Returns null unless setFileNameo was called, since the field has no default.
     */
    public String getFileNameo() {
        return fileNameo;
    }

    public void setFileNamer(String fileNamer) {
        this.fileNamer = fileNamer;
    }

    public String getFileNamer() {
        return fileNamer;
    }

    public void setFileTransState(int fileTransState) {
        this.fileTransState = fileTransState;
    }

    public int getFileTransState() {
        return fileTransState;
    }

    public String getThumbString() {
        return thumbString;
    }

    /**
     * The thumbnail is stored as a string in the record itself rather than as a file reference.
     */
    public void setThumbString(String thumbString) {
        this.thumbString = thumbString;
    }
}
