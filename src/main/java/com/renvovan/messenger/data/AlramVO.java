/*
 * Holds one alarm message as string fields plus an int read state, built from one of three
 * sources: a NsLinkRecord, a stored AlarmDataObject, or a Data key/value lookup. The NsLinkRecord
 * and AlarmDataObject constructors pass each value through CmmStringUtil.nullCheck with a
 * fallback, mostly the empty string. The Data constructor stores values exactly as data.get
 * returns them. The read state is copied from the stored object in one constructor; the other two
 * derive it with makeReadState from readDate. Getters and setters expose every field without
 * checks.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.db.AlarmDataObject;
import com.renvovan.messenger.record.NsLinkRecord;
import com.renvovan.messenger.util.CmmStringUtil;

public class AlramVO {
    private String	action;
    private String	key;
    private String 	sendTime;
    private String  systemName;
    private String 	sendId;
    private String 	sendName;
    private String	subject;
    private String	option;
    private String 	destDomain;
    private String 	destGubun;
    private String	url;
    private String	msg;
    private String	destId;

    private String 	recvId;
    private String 	recvName;
    private String 	recvDate;
    private String 	readDate;

    private String  groupId;
    /**
     * makeReadState sets 1 for read and 0 for unread; the AlarmDataObject constructor copies
     * whatever int the stored object holds.
     */
    private int readState;

    /**
     * The record supplies no receiver, group or read date here, so recvId, recvName, recvDate,
     * readDate and groupId are left unset when makeReadState runs.
     */
    public AlramVO(NsLinkRecord nsLink) {
        setAction(CmmStringUtil.nullCheck(nsLink.action, ""));
        setKey(CmmStringUtil.nullCheck(nsLink.key, ""));
        // The record's receive time is stored as this object's send time.
        setSendTime(CmmStringUtil.nullCheck(nsLink.recvTime, ""));
        setSystemName(CmmStringUtil.nullCheck(nsLink.systemName, ""));
        setSendId(CmmStringUtil.nullCheck(nsLink.sendId, ""));
        // The fallback here is the sender id rather than the empty string when the record has no
        // sender name.
        setSendName(CmmStringUtil.nullCheck(nsLink.sendName, nsLink.sendId));
        setSubject(CmmStringUtil.nullCheck(nsLink.subject, ""));
        setOption(CmmStringUtil.nullCheck(nsLink.option, ""));
        setDestDomain(CmmStringUtil.nullCheck(nsLink.destDomain, ""));
        setDestGubun(CmmStringUtil.nullCheck(nsLink.destGubun, ""));
        setUrl(CmmStringUtil.nullCheck(nsLink.url, ""));
        setMsg(CmmStringUtil.nullCheck(nsLink.msg, ""));
        setDestId(CmmStringUtil.nullCheck(nsLink.destId, ""));

        // This runs last so it sees readDate as it stands after construction.
        makeReadState();
    }

    /**
     * This keeps the stored readState instead of recomputing it from readDate, and it is the only
     * constructor that sets groupId, recvId, recvName and recvDate alongside the destination
     * fields.
     */
    public AlramVO(AlarmDataObject alarm) {
        setAction(CmmStringUtil.nullCheck(alarm.getAction(), ""));
        setKey(CmmStringUtil.nullCheck(alarm.getKey(), ""));
        setSendTime(CmmStringUtil.nullCheck(alarm.getSendTime(), ""));
        setSystemName(CmmStringUtil.nullCheck(alarm.getSystemName(), ""));
        setSendId(CmmStringUtil.nullCheck(alarm.getSendId(), ""));
        setSendName(CmmStringUtil.nullCheck(alarm.getSendName(), ""));
        setSubject(CmmStringUtil.nullCheck(alarm.getSubject(), ""));
        setOption(CmmStringUtil.nullCheck(alarm.getOption(), ""));
        setDestId(CmmStringUtil.nullCheck(alarm.getDestId(), ""));
        setDestDomain(CmmStringUtil.nullCheck(alarm.getDestDomain(), ""));
        setDestGubun(CmmStringUtil.nullCheck(alarm.getDestGubun(), ""));
        setUrl(CmmStringUtil.nullCheck(alarm.getUrl(), ""));
        setMsg(CmmStringUtil.nullCheck(alarm.getMsg(), ""));
        setRecvId(CmmStringUtil.nullCheck(alarm.getRecvId(), ""));
        setRecvName(CmmStringUtil.nullCheck(alarm.getRecvName(), ""));
        setGroupId(CmmStringUtil.nullCheck(alarm.getGroupId(), ""));
        setRecvDate(CmmStringUtil.nullCheck(alarm.getRecvDate(), ""));
        setReadDate(CmmStringUtil.nullCheck(alarm.getReadDate(), ""));
        setReadState(alarm.getReadState());
    }

    /**
     * Values are read by key with no null fallback, so a missing key leaves the field as whatever
     * data.get returns. destId, destDomain, destGubun and groupId are not set by this constructor.
     */
    public AlramVO(Data data) {
        // Both action and key come from the same msg_key entry.
        setAction(data.get("msg_key"));
        setKey(data.get("msg_key"));
        setSendTime(data.get("msg_send_date"));
        setSystemName(data.get("msg_system"));
        setSendId(data.get("msg_send_id"));
        setSendName(data.get("msg_send_name"));
        setSubject(data.get("msg_subject"));
        setOption(data.get("msg_url_option"));
        setUrl(data.get("msg_url"));
        setMsg(data.get("msg_content"));
        setRecvId(data.get("msg_recv_id"));
        setRecvName(data.get("msg_recv_name"));
        setRecvDate(data.get("msg_recv_date"));
        setReadDate(data.get("msg_read_date"));

        // msg_read_date, stored just above, decides the read state here.
        makeReadState();
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getDestDomain() {
        return destDomain;
    }

    public void setDestDomain(String destDomain) {
        this.destDomain = destDomain;
    }

    public String getDestGubun() {
        return destGubun;
    }

    public void setDestGubun(String destGubun) {
        this.destGubun = destGubun;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getRecvId() {
        return recvId;
    }

    public void setRecvId(String recvId) {
        this.recvId = recvId;
    }

    public String getRecvName() {
        return recvName;
    }

    public void setRecvName(String recvName) {
        this.recvName = recvName;
    }

    public String getRecvDate() {
        return recvDate;
    }

    public void setRecvDate(String recvDate) {
        this.recvDate = recvDate;
    }

    public String getReadDate() {
        return readDate;
    }

    /**
     * This does not update readState; call makeReadState afterwards to keep the two in step.
     */
    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getReadState() {
        return readState;
    }

    /**
     * There is no range check here, so any int is stored, although makeReadState only produces 0
     * or 1.
     */
    public void setReadState(int readState) {
        this.readState = readState;
    }

    /**
     * Call this only after readDate is set. Calling it overwrites any value given through
     * setReadState or copied from an AlarmDataObject.
     */
    public void makeReadState() {
        // read_date(읽은 시간) 값이 있으면 읽음(1), 없으면 안읽음(0)
        if (!CmmStringUtil.nullCheck(readDate, "").equals(""))
            readState = 1;
        else
            readState = 0;
    }
}
