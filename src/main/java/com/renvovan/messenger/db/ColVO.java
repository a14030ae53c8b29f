/*
 * Parses one column description from pipe-separated text into a name, type, key flag, default
 * value and version, and exposes them read-only through getters.
 */
package com.renvovan.messenger.db;

import com.renvovan.messenger.util.CmmStringUtil;

public class ColVO
{
    private String filedName;
    private String fileType;
    private boolean isKey;
    private String defaultValue;
    private int     version;

    public ColVO(String strTable)
    {
        // The text needs at least five fields; fewer makes the indexing below throw
        // ArrayIndexOutOfBoundsException.
        String strToken[] = CmmStringUtil.parseData(strTable, "|");

        filedName = strToken[0];
        fileType = strToken[1];
        // Only an exact, case-sensitive Y marks a key column.
        isKey = strToken[2].equals("Y") ? true : false;
        defaultValue = CmmStringUtil.nullCheck(strToken[3], "@");
        // A non-numeric version throws NumberFormatException.
        version = Integer.parseInt(strToken[4]);
    }

    public String getFiledName () {
        return filedName;
    }

    public String getFileType () {
        return fileType;
    }

    public boolean getIsKey () {
        return isKey;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public int getVersion () {
        return version;
    }
}
