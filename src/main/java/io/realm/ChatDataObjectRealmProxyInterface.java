/*
 * Declares the accessor contract for a persisted chat-line record: each field has a realmGet$
 * getter and a realmSet$ setter of the same Java type, in pairs. Room and line keys, dates,
 * content, names and file fields are Strings, while counters and numbering are ints. One flag is a
 * boolean, and chatGmtSendDateInt is a long. Implementing classes own the storage, so callers read
 * and write the fields only through these methods.
 */
package io.realm;

public interface ChatDataObjectRealmProxyInterface {
    public java.lang.String realmGet$chatRoomKey();
    public void realmSet$chatRoomKey(java.lang.String value);
    public java.lang.String realmGet$chatLineKey();
    public void realmSet$chatLineKey(java.lang.String value);
    /**
     * The send date is held both as this String and as the long from realmGet$chatGmtSendDateInt;
     * nothing here ties the two together, so changing one leaves the other as it was.
     */
    public java.lang.String realmGet$chatGmtSendDate();
    public void realmSet$chatGmtSendDate(java.lang.String value);
    public java.lang.String realmGet$chatContent();
    public void realmSet$chatContent(java.lang.String value);
    public java.lang.String realmGet$chatSayName();
    public void realmSet$chatSayName(java.lang.String value);
    public java.lang.String realmGet$chatSayId();
    public void realmSet$chatSayId(java.lang.String value);
    public java.lang.String realmGet$chatDestId();
    public void realmSet$chatDestId(java.lang.String value);
    public java.lang.String realmGet$chatGmtRecvDate();
    public void realmSet$chatGmtRecvDate(java.lang.String value);
    public java.lang.String realmGet$chatGmtReadDate();
    public void realmSet$chatGmtReadDate(java.lang.String value);
    public int realmGet$chatGugun();
    public void realmSet$chatGugun(int value);
    public int realmGet$chatCount();
    public void realmSet$chatCount(int value);
    public int realmGet$chatContentKind();
    public void realmSet$chatContentKind(int value);
    /**
     * Two line numbers are kept, chatLineNumberOrg and chatLineNumber, as separate ints that can
     * hold different values.
     */
    public int realmGet$chatLineNumberOrg();
    public void realmSet$chatLineNumberOrg(int value);
    public int realmGet$chatLineNumber();
    public void realmSet$chatLineNumber(int value);
    /**
     * The read and unread counts are separate ints, and no method here derives one from the other.
     */
    public int realmGet$chatLineReadCount();
    public void realmSet$chatLineReadCount(int value);
    public int realmGet$chatLineUnreadCount();
    public void realmSet$chatLineUnreadCount(int value);
    public java.lang.String realmGet$chatContentInf();
    public void realmSet$chatContentInf(java.lang.String value);
    public java.lang.String realmGet$chatFontName();
    public void realmSet$chatFontName(java.lang.String value);
    public java.lang.String realmGet$files();
    public void realmSet$files(java.lang.String value);
    public java.lang.String realmGet$fileNamer();
    public void realmSet$fileNamer(java.lang.String value);
    public java.lang.String realmGet$fileNameo();
    public void realmSet$fileNameo(java.lang.String value);
    public java.lang.String realmGet$loginUserId();
    public void realmSet$loginUserId(java.lang.String value);
    public int realmGet$fileTransState();
    public void realmSet$fileTransState(int value);
    public java.lang.String realmGet$thumbString();
    public void realmSet$thumbString(java.lang.String value);
    public boolean realmGet$isOffline();
    public void realmSet$isOffline(boolean value);
    public long realmGet$chatGmtSendDateInt();
    public void realmSet$chatGmtSendDateInt(long value);
}
