/*
 * Declares the tbl_chat_dtlm table for BaseTable, at version 6, as a string of column specs in
 * append order. Each spec has pipe-separated fields and ends in '^'. After init() runs on those
 * columns, the same buffer builds one index statement, which is added to indexList.
 */
package com.renvovan.messenger.db;

public class TChatDtlM extends BaseTable {
    public static final String TABLENAME = "tbl_chat_dtlm";
    public static final String ACHAT_LKEY = "chat_lkey";
    public static final String BLINE_NUMBER = "line_number";
    public static final String BLINE_KEY = "line_key";
    public static final String CSAY_ID = "chat_say_id";
    public static final String DSAY_NAME = "chat_say_name";
    public static final String ECONTENT = "chat_content";
    public static final String FSEND_DATE = "chat_send_date";
    public static final String GRECV_DATE = "chat_recv_date";
    public static final String HREAD_DATE = "chat_read_date";
    public static final String ITRANSSTATE = "trans_state";
    public static final String JCHAT_SYSGUBUN = "chat_sysgubun";
    public static final String LCHAT_CONGUBUN = "chat_contgubun";
    // File Send
    public static final String MFILE_SERVER = "chat_file_server";
    public static final String NFILE_LOCALO = "chat_file_localo";
    public static final String OFILE_LOCALR = "chat_file_localr";
    public static final String PFILE_STATE = "file_trans_state";
    public static final String QLINE_NUMBER_ORG = "line_number_org";

    public static final String VRSVS1 = "reserveds1";
    public static final String WRSVS2 = "reserveds2";
    public static final String XRSVS3 = "reserveds3";
    public static final String YRSVI1 = "reservedi1";
    public static final String ZRSVI2 = "reservedi2";

    public TChatDtlM() {
        this.version = 6;

        StringBuffer sb = new StringBuffer();
        // The third field is Y only for chat_lkey and line_number.
        sb.append(ACHAT_LKEY).append("|varchar(70)|Y|@|1^");
        sb.append(BLINE_NUMBER).append("|integer|Y|@|1^");
        sb.append(BLINE_KEY).append("|varchar(128)|N|@|1^");
        sb.append(CSAY_ID).append("|varchar(50)|N|@|1^");
        sb.append(DSAY_NAME).append("|varchar(50)|N|@|1^");
        sb.append(ECONTENT).append("|text|N|@|1^");
        sb.append(FSEND_DATE).append("|varchar(20)|N|@|1^");
        sb.append(GRECV_DATE).append("|varchar(20)|N|@|1^");
        sb.append(HREAD_DATE).append("|varchar(20)|N|@|1^");
        sb.append(ITRANSSTATE).append("|varchar(1)|N|@|1^");
        sb.append(JCHAT_SYSGUBUN).append("|integer|N|@|1^");
        sb.append(LCHAT_CONGUBUN).append("|integer|N|@|1^");

        // File Send
        sb.append(MFILE_SERVER).append("|text|N|@|1^");
        sb.append(NFILE_LOCALO).append("|varchar(500)|N|@|1^");
        sb.append(OFILE_LOCALR).append("|varchar(70)|N|@|1^");
        sb.append(PFILE_STATE).append("|integer|N|@|1^");
        sb.append(QLINE_NUMBER_ORG).append("|integer|N|@|1^");

        sb.append(VRSVS1).append("|varchar(100)|N|@|1^");
        sb.append(WRSVS2).append("|varchar(100)|N|@|1^");
        sb.append(XRSVS3).append("|varchar(100)|N|@|1^");
        sb.append(YRSVI1).append("|integer|N|@|1^");
        sb.append(ZRSVI2).append("|integer|N|@|1^");

        this.columns = sb.toString();

        init();

        sb.setLength(0);
        // Builds "create index tbl_chat_dtlm_idx1 on tbl_chat_dtlm (
        // chat_lkey,line_number,chat_send_date desc );", where desc applies only to
        // chat_send_date.
        sb.append("create index ").append(TABLENAME).append("_idx1 on ").append(TABLENAME).append(" ( ");
        sb.append(ACHAT_LKEY).append(",").append(BLINE_NUMBER).append(",").append(FSEND_DATE).append(" desc");
        sb.append(" );");

        // The index is added with the number 3, while the table version is 6.
        this.indexList.add(new TableIndexVO(3, sb.toString()));
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }
}
