/*
 * Holds one message record for Realm: sender, recipients, subject, content, attached files and
 * several times, each field read and set through a plain accessor pair. The constructor gives
 * files and readDate empty text, so a new object does not carry null in them; the other text
 * fields start null until set. Unlike ChatDataObject, no field is a primary key, so Realm will not
 * reject two objects that have the same key value.
 */
package com.renvovan.messenger.db;

import io.realm.RealmObject;

public class MessageDataObject extends RealmObject {

    private String key;
    private String gubun;
    private String kind;
    private String senderId;
    private String senderName;
    private String regDate;
    private String sendDate;
    private String content;
    private String subject;
    private String recieveIds;
    private String recieveNames;
    private String resDate;
    /**
     * The only time kept as a long. regDate, sendDate, resDate and readDate are stored as text in
     * whatever form the caller passes.
     */
    private long recvDate;
    private String readDate;
    private String files;
    /**
     * Stored as given; no setter in this class checks its range.
     */
    private int readState;
    private String loginUserId;
    private int resGubun; //쪽지의 읽음 확인 여부
    /**
     * Stored as given, and nothing in this class uses it on the content.
     */
    private String encrypteKey;
    /**
     * Starts false both here and in the constructor. It is read through getOffline.
     */
    private boolean isOffline = false;


    /**
     * Runs for every new object. setOffline(false) repeats the field's initial value, while the
     * two empty strings replace what would otherwise be null.
     */
    public MessageDataObject(){
        this.setFiles("");
        this.setReadDate("");

        this.setOffline(false);
    }

    public void setEncrypteKey(String encrypteKey){
        this.encrypteKey = encrypteKey;
    }

    public String getEncrypteKey(){
        return this.encrypteKey;
    }

    public void setKey(String key){
        this.key = key;
    }

    public String getKey(){
        return this.key;
    }

    public void setGubun(String gubun){
        this.gubun = gubun;
    }

    public String getGubun(){
        return this.gubun;
    }

    public void setKind(String kind){
        this.kind = kind;
    }

    public String getKind(){
        return this.kind;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId(){
        return this.senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderName(){
        return this.senderName;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getRegDate(){
        return this.regDate;
    }

    public void setSendDate(String sendDate){
        this.sendDate = sendDate;
    }

    public String getSendDate(){
        return this.sendDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent(){
        return this.content;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject(){
        return this.subject;
    }

    public void setRecieveIds(String recieveIds) {
        this.recieveIds = recieveIds;
    }

    public String getRecieveIds(){
        return this.recieveIds;
    }

    public void setRecieveNames(String recieveNames) {
        this.recieveNames = recieveNames;
    }

    public String getRecieveNames(){
        return this.recieveNames;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    public String getResDate(){
        return this.resDate;
    }

    public void setRecvDate(long time) {
        this.recvDate = time;
    }

    public long getRecvDate(){
        return this.recvDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public String getReadDate(){
        return this.readDate;
    }

    public void setFiles(String files){
        this.files = files;
    }

    public String getFiles(){
        return this.files;
    }

    public void setResGubun(int resGubun) {
        this.resGubun = resGubun;
    }

    public int getResGubun(){
        return this.resGubun;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getReadState(){
        return this.readState;
    }

    public void setLoginUserId(String loginUserId){
        this.loginUserId = loginUserId;
    }

    public String getLoginUserId(){
        return this.loginUserId;
    }

    public void setOffline(boolean isOffline){
        this.isOffline = isOffline;
    }

    public boolean getOffline(){
        return this.isOffline;
    }

}
