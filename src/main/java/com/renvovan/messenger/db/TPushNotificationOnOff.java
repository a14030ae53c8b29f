/*
 * Describes a two-column table that pairs a room key with an owner id, in the same column-spec
 * format used by the other tables. After `init()` it adds one index on the owner column to the
 * inherited `indexList`. `FirebaseMessagingService` queries this table to find rooms whose push
 * notifications are off.
 */
package com.renvovan.messenger.db;

/**
 * 대화방 push on/off 정보
 */
public class TPushNotificationOnOff extends BaseTable {

    public final static String TABLENAME = "tbl_push_notification";

    public static final String ROOM_KEY = "room_key";
    public static final String DMSG_OWNER = "msg_owner_id";


    public TPushNotificationOnOff() {
        version = 1;

        StringBuffer sc = new StringBuffer();
        sc.append(ROOM_KEY).append("|").append("varchar(70)").append("|").append("Y").append("|").append("@").append("|").append("1").append("^");
        sc.append(DMSG_OWNER).append("|").append("varchar(50)").append("|").append("Y").append("|").append("@").append("|").append("1").append("^");

        columns = sc.toString();
        init();

        // Main Table Index 추가
        sc.setLength(0);
        // The buffer is reused after `columns` has taken its contents, so it is cleared first. It
        // then yields "create index tbl_push_notification_idx1 on tbl_push_notification (
        // msg_owner_id );".
        sc.append("create index ").append(TABLENAME).append("_idx1 ");
        sc.append("on ");
        sc.append(TABLENAME).append(" ");
        sc.append("( ");
        sc.append(DMSG_OWNER).append(" ");   // index 컬럼
        sc.append(");");

        String sql = sc.toString();

        // The index is registered only after `init()` has run.
        indexList.add(new BaseTable.TableIndexVO(1, sql));
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }
}
