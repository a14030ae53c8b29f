/*
 * Declares the schema for a table that holds, per message key and owner, the users in a group room
 * and their read dates. The constructor builds a column-spec string, stores it in the inherited
 * `columns` field and calls the inherited `init()`. Each spec entry has the same five fields.
 * `getTableName()` supplies the table name to the base class.
 */
package com.renvovan.messenger.db;

/**
 * 그룹 대화방 사용자들의 read 정보 tbl_message_userlist
 */
public class TMessageUser extends BaseTable {
    public static final String TABLENAME = "tbl_message_userlist";

    public static final String AMSG_KEY = "msg_key";
    public static final String BMSG_OWNER = "msg_owner_id";
    public static final String CUSER_ID = "user_id";
    public static final String DUSER_NAME = "user_name";
    public static final String EREAD_DATE = "msg_read_date";
    public static final String VRSVS1 = "reserveds1";
    public static final String WRSVS2 = "reserveds2";
    public static final String XRSVS3 = "reserveds3";
    public static final String YRSVI1 = "reservedi1";
    public static final String ZRSVI2 = "reservedi2";



    public TMessageUser() {
        // `version` and `columns` are both assigned before `init()` is called at the end of the
        // constructor.
        version = 1;

        StringBuffer buffer = new StringBuffer();

        // Each column entry is five '|'-separated fields ended by '^': name, SQL type, a Y/N flag,
        // "@" and "1". For example, this line yields "msg_key|varchar(70)|Y|@|1^".
        buffer.append(AMSG_KEY).append("|").append("varchar(70)").append("|").append("Y").append("|").append("@").append("|").append("1").append("^");
        buffer.append(BMSG_OWNER).append("|").append("varchar(50)").append("|").append("Y").append("|").append("@").append("|").append("1").append("^");
        buffer.append(CUSER_ID).append("|").append("varchar(50)").append("|").append("Y").append("|").append("@").append("|").append("1").append("^");

        // Only the first three columns carry the Y flag; every column from here on carries N.
        buffer.append(DUSER_NAME).append("|").append("varchar(100)").append("|").append("N").append("|").append("@").append("|").append("1").append("^");
        buffer.append(EREAD_DATE).append("|").append("varchar(15)").append("|").append("N").append("|").append("@").append("|").append("1").append("^");

        // Five reserved columns follow: three text columns of varchar(100) and two integer
        // columns.
        buffer.append(VRSVS1).append("|").append("varchar(100)").append("|").append("N").append("|").append("@").append("|").append("1").append("^");
        buffer.append(WRSVS2).append("|").append("varchar(100)").append("|").append("N").append("|").append("@").append("|").append("1").append("^");
        buffer.append(XRSVS3).append("|").append("varchar(100)").append("|").append("N").append("|").append("@").append("|").append("1").append("^");
        buffer.append(YRSVI1).append("|").append("integer").append("|").append("N").append("|").append("@").append("|").append("1").append("^");
        buffer.append(ZRSVI2).append("|").append("integer").append("|").append("N").append("|").append("@").append("|").append("1").append("^");

        // The finished string keeps the trailing '^' after the last entry.
        columns = buffer.toString();


        init();
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }
}
