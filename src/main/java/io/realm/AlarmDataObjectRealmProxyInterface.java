/*
 * Declares a getter and setter pair for each persisted field of the alarm record, named realmGet$
 * and realmSet$ plus the field name, which is how Realm's generated proxy classes expose and
 * update managed fields. Reads and writes through these methods go to the stored object rather
 * than to plain Java fields. All twenty fields are String except readState, which is an int.
 */
package io.realm;

/**
 * Accessor pairs for the persisted fields of AlarmDataObject, in Realm's realmGet$/realmSet$ proxy
 * naming, as beside it for the chat data object.
 */
public interface AlarmDataObjectRealmProxyInterface {
    /**
     * Fields appear in alphabetical order by name, each getter followed directly by its setter
     * with the same value type.
     */
    public java.lang.String realmGet$action();
    public void realmSet$action(java.lang.String value);
    public java.lang.String realmGet$destDomain();
    public void realmSet$destDomain(java.lang.String value);
    public java.lang.String realmGet$destGubun();
    public void realmSet$destGubun(java.lang.String value);
    public java.lang.String realmGet$destId();
    public void realmSet$destId(java.lang.String value);
    public java.lang.String realmGet$groupId();
    public void realmSet$groupId(java.lang.String value);
    public java.lang.String realmGet$key();
    public void realmSet$key(java.lang.String value);
    public java.lang.String realmGet$loginUserId();
    public void realmSet$loginUserId(java.lang.String value);
    public java.lang.String realmGet$msg();
    public void realmSet$msg(java.lang.String value);
    public java.lang.String realmGet$option();
    public void realmSet$option(java.lang.String value);
    public java.lang.String realmGet$readDate();
    public void realmSet$readDate(java.lang.String value);
    /**
     * readState is the only primitive field, so unlike the String fields it cannot hold null.
     */
    public int realmGet$readState();
    public void realmSet$readState(int value);
    public java.lang.String realmGet$recvDate();
    public void realmSet$recvDate(java.lang.String value);
    public java.lang.String realmGet$recvId();
    public void realmSet$recvId(java.lang.String value);
    public java.lang.String realmGet$recvName();
    public void realmSet$recvName(java.lang.String value);
    public java.lang.String realmGet$sendId();
    public void realmSet$sendId(java.lang.String value);
    public java.lang.String realmGet$sendName();
    public void realmSet$sendName(java.lang.String value);
    public java.lang.String realmGet$sendTime();
    public void realmSet$sendTime(java.lang.String value);
    public java.lang.String realmGet$subject();
    public void realmSet$subject(java.lang.String value);
    public java.lang.String realmGet$systemName();
    public void realmSet$systemName(java.lang.String value);
    public java.lang.String realmGet$url();
    public void realmSet$url(java.lang.String value);
}
