/*
 * Holds a chat room's summary for one logged-in user as a record that Realm persists: room key,
 * subject, member ids and names, a message count and an unread count, each behind a plain getter
 * and setter.
 */
package com.renvovan.messenger.db;

import io.realm.RealmObject;

public class ChatRoomObject extends RealmObject {
    /*
     채팅방정보
     */
    public final static int NUM_PER_PAGE = 10;
    private String chatRoomKey;
    private String loginUserId;
    private int chatCount;
    private String subject;
    private String entryUserIds;
    private String entryUserNames;
    private int notReadCount;

    public ChatRoomObject() {
        chatCount = 0;
    }

    public String getChatRoomKey() {
        return chatRoomKey;
    }

    public void setChatRoomKey(String chatRoomKey) {
        this.chatRoomKey = chatRoomKey;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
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

    public String getEntryUserIds() {
        return entryUserIds;
    }

    public void setEntryUserIds(String entryUserIds) {
        this.entryUserIds = entryUserIds;
    }

    public String getEntryUserNames() {
        return entryUserNames;
    }

    public void setEntryUserNames(String entryUserNames) {
        this.entryUserNames = entryUserNames;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }


}
