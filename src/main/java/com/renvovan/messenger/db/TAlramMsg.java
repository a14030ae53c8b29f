/*
 * Declares the tbl_alram_message table for BaseTable through a '^'-ended string of pipe-separated
 * column specs, then adds one index. The constructor sets the version and columns, calls init(),
 * and only then reuses the buffer to build the index DDL and add it to indexList.
 */
package com.renvovan.messenger.db;

public class TAlramMsg extends BaseTable {
    /**
     * getTableName reports TABLENAME, not this push table name.
     */
    public static final String TABLENAME_PUSH = "tbl_push_notification";
    public static final String TABLENAME = "tbl_alram_message";
    public static final String AMSG_KEY = "msg_key";
    public static final String BGROUP_ID = "group_id";
    public static final String CMSG_SYSTEM = "msg_system";
    public static final String DMSG_OWNER = "msg_owner_id";
    public static final String ESUBJECT = "msg_subject";
    public static final String FSEND_ID = "msg_send_id";
    public static final String GSEND_NAME = "msg_send_name";
    public static final String HSEND_DATE = "msg_send_date";
    public static final String IRECV_ID = "msg_recv_id";
    public static final String JRECV_NAME = "msg_recv_name";
    public static final String KRECV_DATE = "msg_recv_date";
    public static final String LREAD_DATE = "msg_read_date";
    public static final String MURL_OPTION = "msg_url_option";
    public static final String NURL = "msg_url";
    public static final String OSRH_CONTENT = "msg_srh_content";
    public static final String PCONTENT = "msg_content";
    public static final String VRSVS1 = "reserveds1";
    public static final String WRSVS2 = "reserveds2";
    public static final String XRSVS3 = "reserveds3";
    public static final String YRSVI1 = "reservedi1";
    public static final String ZRSVI2 = "reservedi2";

    public TAlramMsg() {
        this.version = 1;

        StringBuffer sb=new StringBuffer();
        // The third field is Y only for msg_key and msg_owner_id.
        sb.append(AMSG_KEY).append("|varchar(70)|Y|@|1^");
        sb.append(BGROUP_ID).append("|varchar(32)|N|@|1^");
        sb.append(CMSG_SYSTEM).append("|varchar(60)|N|@|1^");
        sb.append(DMSG_OWNER).append("|varchar(50)|Y|@|1^");
        sb.append(ESUBJECT).append("|text|N|@|1^");
        sb.append(FSEND_ID).append("|varchar(50)|N|@|1^");
        sb.append(GSEND_NAME).append("|varchar(100)|N|@|1^");
        sb.append(HSEND_DATE).append("|varchar(15)|N|@|1^");
        sb.append(IRECV_ID).append("|varchar(50)|N|@|1^");
        sb.append(JRECV_NAME).append("|varchar(100)|N|@|1^");
        sb.append(KRECV_DATE).append("|varchar(15)|N|@|1^");
        sb.append(LREAD_DATE).append("|varchar(15)|N|@|1^");
        sb.append(MURL_OPTION).append("|varchar(300)|N|@|1^");
        sb.append(NURL).append("|text|N|@|1^");
        sb.append(OSRH_CONTENT).append("|text|N|@|1^");
        sb.append(PCONTENT).append("|blob|N|@|1^");
        sb.append(VRSVS1).append("|varchar(100)|N|@|1^");
        sb.append(WRSVS2).append("|varchar(100)|N|@|1^");
        sb.append(XRSVS3).append("|varchar(100)|N|@|1^");
        sb.append(YRSVI1).append("|integer|N|@|1^");
        sb.append(ZRSVI2).append("|integer|N|@|1^");

        this.columns = sb.toString();

        init();

        // The buffer is cleared for reuse; the column spec is already copied into columns by
        // toString().
        sb.setLength(0);
        // Builds "create index tbl_alram_message_idx1 on tbl_alram_message ( msg_owner_id ,
        // group_id );", with both columns ascending.
        sb.append("create index ").append(TABLENAME).append("_idx1 on ").append(TABLENAME).append(" ( ").append(DMSG_OWNER).append(" , ").append(BGROUP_ID);
        sb.append(" );");

        // The index is registered with the number 1 alongside its DDL.
        this.indexList.add(new TableIndexVO(1, sb.toString()));
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }
}
