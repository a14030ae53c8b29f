/*
 * Holds one alarm record as a Realm model: sender, subject, message, link, destination and receipt
 * fields, plus the id of the logged-in account. Each public getter and setter delegates to the
 * matching realmGet$ or realmSet$ method instead of touching the field. Outside a Realm those
 * methods read and write the plain fields below; for a managed object Realm's generated proxy
 * subclass overrides them to use the stored row, so callers must go through the public accessors.
 * The constructor binds a proxy to its Realm context before any accessor runs.
 */
package com.renvovan.messenger.db;

import io.realm.AlarmDataObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The implemented interface declares every realmGet$ and realmSet$ pair below, so a new persisted
 * field needs the field, its pair here and its public accessors.
 */
public class AlarmDataObject extends RealmObject implements AlarmDataObjectRealmProxyInterface {
    private String action;
    private String key;

    /**
     * Time and date values are kept as plain strings; no format is checked here, so any comparison
     * or sorting of them depends on the text format callers write.
     */
    private String sendTime;

    private String systemName;
    private String sendId;
    private String sendName;
    private String subject;
    private String option;
    private String destDomain;
    private String destGubun;
    private String url;
    private String msg;

    private String destId;    // 상대 아이디
    private String recvId;    // 수신자 아이디
    private String recvName;  // 수신자 이름
    private String recvDate;  // 수신 날짜
    private String readDate;  // 읽은 날짜
    /**
     * Being an int, an unmanaged object starts with readState 0, while every String field starts
     * null.
     */
    private int readState;  // 읽음 상태
    private String groupId;
    private String loginUserId;

    /**
     * For a proxy instance this attaches the Realm context prepared when the proxy was created;
     * for a plain new AlarmDataObject the check fails and nothing happens.
     */
    public AlarmDataObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Going through realmGet$action rather than the field lets a managed proxy return the stored
     * value, since the field itself is not filled in on a managed proxy.
     */
    public String getAction() {
        return realmGet$action();
    }

    /**
     * Writes follow the same rule: on a managed object the proxy's realmSet$ writes to the Realm,
     * which Realm only allows inside a write transaction.
     */
    public void setAction(String action) {
        realmSet$action(action);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getSendTime() {
        return realmGet$sendTime();
    }

    public void setSendTime(String sendTime) {
        realmSet$sendTime(sendTime);
    }

    public String getSystemName() {
        return realmGet$systemName();
    }

    public void setSystemName(String systemName) {
        realmSet$systemName(systemName);
    }

    public String getSendId() {
        return realmGet$sendId();
    }

    public void setSendId(String sendId) {
        realmSet$sendId(sendId);
    }

    public String getSendName() {
        return realmGet$sendName();
    }

    public void setSendName(String sendName) {
        realmSet$sendName(sendName);
    }

    public String getSubject() {
        return realmGet$subject();
    }

    public void setSubject(String subject) {
        realmSet$subject(subject);
    }

    public String getOption() {
        return realmGet$option();
    }

    public void setOption(String option) {
        realmSet$option(option);
    }

    public String getDestDomain() {
        return realmGet$destDomain();
    }

    public void setDestDomain(String destDomain) {
        realmSet$destDomain(destDomain);
    }

    public String getDestGubun() {
        return realmGet$destGubun();
    }

    public void setDestGubun(String destGubun) {
        realmSet$destGubun(destGubun);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getMsg() {
        return realmGet$msg();
    }

    public void setMsg(String msg) {
        realmSet$msg(msg);
    }

    public String getDestId() {
        return realmGet$destId();
    }

    public void setDestId(String destId) {
        realmSet$destId(destId);
    }

    public String getRecvId() {
        return realmGet$recvId();
    }

    public void setRecvId(String recvId) {
        realmSet$recvId(recvId);
    }

    public String getRecvName() {
        return realmGet$recvName();
    }

    public void setRecvName(String recvName) {
        realmSet$recvName(recvName);
    }

    public String getRecvDate() {
        return realmGet$recvDate();
    }

    public void setRecvDate(String recvDate) {
        realmSet$recvDate(recvDate);
    }

    public String getReadDate() {
        return realmGet$readDate();
    }

    public void setReadDate(String readDate) {
        realmSet$readDate(readDate);
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    /**
     * readState is the only int property, and its setter accepts any int; no range is enforced
     * here.
     */
    public int getReadState() {
        return realmGet$readState();
    }

    public void setReadState(int readState) {
        realmSet$readState(readState);
    }

    public String getLoginUserId() {
        return realmGet$loginUserId();
    }

    public void setLoginUserId(String loginUserId) {
        realmSet$loginUserId(loginUserId);
    }

    /**
     * These realmGet$ bodies are the unmanaged implementation and just return the field; Realm's
     * proxy overrides them for managed objects.
     */
    @Override
    public String realmGet$action() {
        return action;
    }

    @Override
    public String realmGet$destDomain() {
        return destDomain;
    }

    @Override
    public String realmGet$destGubun() {
        return destGubun;
    }

    @Override
    public String realmGet$destId() {
        return destId;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$loginUserId() {
        return loginUserId;
    }

    @Override
    public String realmGet$msg() {
        return msg;
    }

    @Override
    public String realmGet$option() {
        return option;
    }

    @Override
    public String realmGet$readDate() {
        return readDate;
    }

    @Override
    public int realmGet$readState() {
        return readState;
    }

    @Override
    public String realmGet$recvDate() {
        return recvDate;
    }

    @Override
    public String realmGet$recvId() {
        return recvId;
    }

    @Override
    public String realmGet$recvName() {
        return recvName;
    }

    @Override
    public String realmGet$sendId() {
        return sendId;
    }

    @Override
    public String realmGet$sendName() {
        return sendName;
    }

    @Override
    public String realmGet$sendTime() {
        return sendTime;
    }

    @Override
    public String realmGet$subject() {
        return subject;
    }

    @Override
    public String realmGet$systemName() {
        return systemName;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    /**
     * Likewise the realmSet$ bodies only assign the field, with no validation or null check, so
     * null is stored as given on an unmanaged object.
     */
    @Override
    public void realmSet$action(String action) {
        this.action = action;
    }

    @Override
    public void realmSet$destDomain(String destDomain) {
        this.destDomain = destDomain;
    }

    @Override
    public void realmSet$destGubun(String destGubun) {
        this.destGubun = destGubun;
    }

    @Override
    public void realmSet$destId(String destId) {
        this.destId = destId;
    }

    @Override
    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$loginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    @Override
    public void realmSet$msg(String msg) {
        this.msg = msg;
    }

    @Override
    public void realmSet$option(String option) {
        this.option = option;
    }

    @Override
    public void realmSet$readDate(String readDate) {
        this.readDate = readDate;
    }

    @Override
    public void realmSet$readState(int readState) {
        this.readState = readState;
    }

    @Override
    public void realmSet$recvDate(String recvDate) {
        this.recvDate = recvDate;
    }

    @Override
    public void realmSet$recvId(String recvId) {
        this.recvId = recvId;
    }

    @Override
    public void realmSet$recvName(String recvName) {
        this.recvName = recvName;
    }

    @Override
    public void realmSet$sendId(String sendId) {
        this.sendId = sendId;
    }

    @Override
    public void realmSet$sendName(String sendName) {
        this.sendName = sendName;
    }

    @Override
    public void realmSet$sendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public void realmSet$subject(String subject) {
        this.subject = subject;
    }

    @Override
    public void realmSet$systemName(String systemName) {
        this.systemName = systemName;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
