/*
 * Defines a Realm-persisted record for one message, identified by key, with sender, recipients,
 * subject, content, dates and state stored as plain fields. recvDate, readDate and files start as
 * empty strings, while the other string fields start as null and the int fields as 0. The
 * accessors are plain getters and setters with no validation, so callers decide every value's
 * format.
 */
package com.renvovan.messenger.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class OfflineMessageDataObject extends RealmObject {

    /**
     * Not part of the primary key, so records of different login users stored in one Realm still
     * need distinct key values.
     */
    private String loginUserId;

    /**
     * Realm treats this as the unique, non-null identity of each message; it must be set before
     * the object is stored.
     */
    @PrimaryKey
    @Required
    private String key;
    /**
     * All date fields are plain strings; this class neither parses nor pads them.
     */
    private String regDate;
    private String senderId;
    private String senderName;
    private String gubun;
    private String kind;
    private String sendDate;
    private String subject;
    /**
     * Holds several recipients in one string, and the matching recieveNames field is not checked
     * against it.
     */
    private String recieveIds;
    private String recieveNames;
    private String encrypteKey;
    private String content;
    private String resDate;
    /**
     * These three fields default to an empty string, so their getters return a non-null value
     * until a setter overwrites them.
     */
    private String recvDate = "";
    private String readDate = "";
    private String files = "";
    /**
     * Both int fields default to 0 when never set, which reads the same as an explicit 0.
     */
    private int resGubun;
    private int readState;

    /**
     * Realm needs a public no-argument constructor to build objects when it reads rows back.
     */
    public OfflineMessageDataObject() {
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

    /**
     * Stores whatever is passed, so a null argument replaces the empty-string default.
     */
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

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
