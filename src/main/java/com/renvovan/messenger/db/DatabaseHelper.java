/*
 * Opens the SQLite database uca.db at schema version 7, then builds or upgrades its tables from
 * the BaseTable list that makeTableList returns. On first creation each listed table creates
 * itself in list order.
 */
package com.renvovan.messenger.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String TAG =  "DatabaseHelper";
	
	private static final String DATABASE_NAME = "uca.db";
	private static final int    DATABASE_VERSION = 7;
    /**
     * Filled while the object is built, so the list is complete before any open callback runs;
     * list order is the order in which tables are created and altered.
     */
    private ArrayList<BaseTable> tableList = makeTableList();


	public DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Exceptions are printed and rethrown, so SQLiteOpenHelper does not record the new
		// version if a table fails.
		try {

            int nBgn = 0;
            int nEnd = tableList.size();

            for(int i = nBgn; i < nEnd; i ++)
                tableList.get(i).createTable(db);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try {
		    // Replays each version after the old one, up to and including the new one. From 4 to
		    // 7, steps 5, 6 and 7 run. At each step a table whose own version equals the step is
		    // created, then every table gets alterTable and alterIndex for that step.
		    int nBgn = oldVersion + 1;
            int nEnd = newVersion + 1;

            // The step from 6 to 7 only creates a new TPushNotificationOnOff table and skips the
            // loop.
            if (oldVersion == 6 && newVersion == 7) {
                BaseTable table = new TPushNotificationOnOff();
                table.createTable(db);
            } else {
                int nTableSize = tableList.size();

                for (int i = nBgn; i < nEnd; i++) {
                    for (int ii = 0; ii < nTableSize; ii++) {
                        BaseTable table = tableList.get(ii);

                        if (table.getVersion() == i)
                            table.createTable(db);

                        table.alterTable(db, i);
                        table.alterIndex(db, i);
                    }
                }
            }
		}
		catch(Exception e) {
			// Unlike onCreate, the exception is not rethrown here, so the open goes on and
			// SQLiteOpenHelper records the new version even after a failed step.
			e.printStackTrace();
		}
	}

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    public ArrayList<BaseTable> makeTableList () {

        ArrayList<BaseTable> list = new ArrayList<BaseTable>();

        list.add(new TAlramGroup());
        list.add(new TAlramMsg());
        list.add(new TPushNotificationOnOff());

        return list;
    }
}
