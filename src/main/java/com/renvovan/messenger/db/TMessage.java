/*
 * Declares tbl_message for BaseTable, at version 1, as a string of pipe-separated column specs
 * ended by '^'. init() runs after columns is set. The buffer is then cleared and reused to build
 * one index, which is added to indexList.
 */
package com.renvovan.messenger.db;

public class TMessage extends BaseTable {
    public static final String TABLENAME = "tbl_message";
    public static final String AMSG_KEY = "msg_key";
    public static final String BGROUP_ID = "group_id";
    public static final String CMSG_GUBUN = "msg_gubun";
    public static final String DMSG_KIND = "msg_kind";
    public static final String EMSG_SUBJECT = "msg_subject";
    public static final String FMSG_OWNER = "msg_owner_id";
    public static final String GSEND_ID = "msg_send_id";
    public static final String HSEND_NAME = "msg_send_name";
    public static final String ISEND_DATE = "msg_send_date";
    public static final String JRES_GUBUN = "msg_res_gubun";
    public static final String KRES_DATE = "msg_res_date";
    public static final String LRECV_DATE = "msg_recv_date";
    public static final String MREAD_DATE = "msg_read_date";
    public static final String NRECV_IDS = "msg_recv_ids";
    public static final String ORECV_NAMES = "msg_recv_names";
    public static final String PFILE_LIST = "msg_file_list";
    public static final String QSRH_CONTENT = "msg_srh_content";
    public static final String RBACK_IMAGE = "msg_back_image";
    public static final String SCONTENT = "msg_content";
    public static final String TREG_DATE = "msg_reg_date";
    public static final String VRSVS1 = "reserveds1";
    public static final String WRSVS2 = "reserveds2";
    public static final String XRSVS3 = "reserveds3";
    public static final String YRSVI1 = "reservedi1";
    public static final String ZRSVI2 = "reservedi2";

    public TMessage() {
        this.version = 1;

        StringBuffer sb=new StringBuffer();
        // The third field is Y only for msg_key, msg_kind and msg_owner_id.
        sb.append(AMSG_KEY).append("|varchar(70)|Y|@|1^");
        sb.append(BGROUP_ID).append("|varchar(32)|N|@|1^");
        sb.append(CMSG_GUBUN).append("|varchar(10)|N|@|1^");
        sb.append(DMSG_KIND).append("|varchar(10)|Y|@|1^");
        sb.append(EMSG_SUBJECT).append("|text|N|@|1^");
        sb.append(FMSG_OWNER).append("|varchar(50)|Y|@|1^");
        sb.append(GSEND_ID).append("|varchar(50)|N|@|1^");
        sb.append(HSEND_NAME).append("|varchar(100)|N|@|1^");
        sb.append(ISEND_DATE).append("|varchar(20)|N|@|1^");
        sb.append(JRES_GUBUN).append("|integer|N|@|1^");
        // The response, receive and read dates are varchar(15), while send and registration dates
        // are varchar(20).
        sb.append(KRES_DATE).append("|varchar(15)|N|@|1^");
        sb.append(LRECV_DATE).append("|varchar(15)|N|@|1^");
        sb.append(MREAD_DATE).append("|varchar(15)|N|@|1^");
        sb.append(NRECV_IDS).append("|text|N|@|1^");
        sb.append(ORECV_NAMES).append("|text|N|@|1^");
        sb.append(PFILE_LIST).append("|text|N|@|1^");
        sb.append(QSRH_CONTENT).append("|text|N|@|1^");
        sb.append(RBACK_IMAGE).append("|text|N|@|1^");
        // msg_content is declared blob, and msg_srh_content is a separate text column.
        sb.append(SCONTENT).append("|blob|N|@|1^");
        sb.append(TREG_DATE).append("|varchar(20)|N|@|1^");
        sb.append(VRSVS1).append("|varchar(100)|N|@|1^");
        sb.append(WRSVS2).append("|varchar(100)|N|@|1^");
        sb.append(XRSVS3).append("|varchar(100)|N|@|1^");
        sb.append(YRSVI1).append("|integer|N|@|1^");
        sb.append(ZRSVI2).append("|integer|N|@|1^");

        this.columns = sb.toString();

        init();

        sb.setLength(0);
        // Builds "create index tbl_message_idx1 on tbl_message ( msg_kind, msg_owner_id,
        // msg_recv_date desc );". Only msg_recv_date is descending, and it is compared as text.
        sb.append("create index ").append(TABLENAME).append("_idx1 on ").append(TABLENAME).append(" ( ");
        sb.append(DMSG_KIND).append(", ").append(FMSG_OWNER).append(", ").append(LRECV_DATE).append(" desc");
        sb.append(" );");

        // The index is registered with the number 1, matching the table version.
        this.indexList.add(new TableIndexVO(1, sb.toString()));
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }
}
