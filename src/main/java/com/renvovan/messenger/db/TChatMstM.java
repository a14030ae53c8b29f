/*
 * Declares tbl_chat_mastm for BaseTable, at version 6, as a '^'-ended string of pipe-separated
 * column specs, followed by one index. The constructor fills columns, calls init(), then reuses
 * the buffer for the index DDL that it adds to indexList.
 */
package com.renvovan.messenger.db;

/**
 * Title       : TChatMstM
 * Description : table info.
 */
public class TChatMstM extends BaseTable {
    public static final String TABLENAME = "tbl_chat_mastm";
    public static final String COWNER_ID = "chat_owner_id";
    public static final String ACHAT_LKEY = "chat_lkey";
    public static final String BGROUP_ID = "group_id";
    public static final String DSUBJECT = "chat_subject";
    public static final String ESTART_DATE = "chat_start_date";
    public static final String FEND_DATE = "chat_end_date";
    public static final String GENTRY_IDS = "chat_entry_ids";
    public static final String HENTRY_NAMES = "chat_entry_names";
    public static final String ISENDYN = "sendserver_yn";
    public static final String JNOTREADCNT = "notread_content";
    public static final String KLAST_DATE = "chat_last_date";
    public static final String LCHAT_ROOM_KEY = "chat_room_key";
    public static final String MCHAT_SERVER_KEY = "chat_server_key";
    public static final String VRSVS1 = "reserveds1";
    public static final String WRSVS2 = "reserveds2";
    public static final String XRSVS3 = "reserveds3";
    public static final String YRSVI1 = "reservedi1";
    public static final String ZRSVI2 = "reservedi2";


    public TChatMstM() {
        this.version = 6;

        StringBuffer sb = new StringBuffer();

        // chat_owner_id is appended before chat_lkey, so it comes first in the spec string even
        // though its constant sorts later.
        sb.append(COWNER_ID).append("|varchar(50)|Y|@|1^");
        sb.append(ACHAT_LKEY).append("|varchar(70)|Y|@|1^");
        sb.append(BGROUP_ID).append("|varchar(32)|N|@|1^");
        sb.append(DSUBJECT).append("|text|N|@|1^");
        sb.append(ESTART_DATE).append("|varchar(20)|N|@|1^");
        sb.append(FEND_DATE).append("|varchar(20)|N|@|1^");
        sb.append(GENTRY_IDS).append("|text|N|@|1^");
        sb.append(HENTRY_NAMES).append("|text|N|@|1^");
        // Only this column has a quoted literal, 'N', in the fourth field; every other column has
        // '@' there.
        sb.append(ISENDYN).append("|varchar(1)|N|'N'|1^");
        sb.append(JNOTREADCNT).append("|integer|N|@|1^");
        sb.append(KLAST_DATE).append("|varchar(20)|N|@|1^");
        sb.append(LCHAT_ROOM_KEY).append("|varchar(128)|N|@|1^");
        sb.append(MCHAT_SERVER_KEY).append("|text|N|@|1^");

        sb.append(VRSVS1).append("|varchar(100)|N|@|1^");
        sb.append(WRSVS2).append("|varchar(100)|N|@|1^");
        sb.append(XRSVS3).append("|varchar(100)|N|@|1^");
        sb.append(YRSVI1).append("|integer|N|@|1^");
        sb.append(ZRSVI2).append("|integer|N|@|1^");

        this.columns = sb.toString();

        init();

        sb.setLength(0);
        // Builds "create index tbl_chat_mastm_idx1 on tbl_chat_mastm (
        // chat_owner_id,chat_last_date desc );". chat_last_date is varchar, so its descending
        // order is string order.
        sb.append("create index ").append(TABLENAME).append("_idx1 on ").append(TABLENAME).append(" ( ");
        sb.append(COWNER_ID).append(",").append(KLAST_DATE).append(" desc");
        sb.append(" );");

        // Registered with the number 3 alongside the DDL.
        this.indexList.add(new TableIndexVO(3, sb.toString()));
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }
}
