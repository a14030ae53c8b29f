/*
 * Declares the tbl_alram_group table for BaseTable as a string of column specs, one per column,
 * with pipe-separated fields and records ending in '^'. The constructor sets the version, fills
 * columns and then calls init().
 */
package com.renvovan.messenger.db;

public class TAlramGroup extends BaseTable {
    public static final String TABLENAME = "tbl_alram_group";
    public static final String AOWNER_ID = "owner_id";
    public static final String BGROUP_ID = "group_id";
    public static final String CGROUP_NAME = "group_name";
    public static final String DGROUP_TYPE = "group_type";
    public static final String EGROUP_ORDER = "group_order";
    public static final String FFILENAME = "filename";
    public static final String VRSVS1 = "reserveds1";
    public static final String WRSVS2 = "reserveds2";
    public static final String XRSVS3 = "reserveds3";
    public static final String YRSVI1 = "reservedi1";
    public static final String ZRSVI2 = "reservedi2";

    public TAlramGroup() {
        this.version = 1;

        StringBuffer sb=new StringBuffer();
        // The third field is Y only for owner_id and group_id and N for every other column.
        sb.append(AOWNER_ID).append("|varchar(50)|Y|@|1^");
        sb.append(BGROUP_ID).append("|varchar(32)|Y|@|1^");
        sb.append(CGROUP_NAME).append("|varchar(50)|N|@|1^");
        sb.append(DGROUP_TYPE).append("|integer|N|@|1^");
        sb.append(EGROUP_ORDER).append("|integer|N|@|1^");
        sb.append(FFILENAME).append("|varchar(35)|N|@|1^");
        sb.append(VRSVS1).append("|varchar(100)|N|@|1^");
        sb.append(WRSVS2).append("|varchar(100)|N|@|1^");
        sb.append(XRSVS3).append("|varchar(100)|N|@|1^");
        sb.append(YRSVI1).append("|integer|N|@|1^");
        sb.append(ZRSVI2).append("|integer|N|@|1^");

        // columns is assigned before init() is called.
        this.columns = sb.toString();

        init();
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }
}
