/*
 * Static helpers that run SQL against a database obtained from a DatabaseHelper, each opening a
 * fresh readable or writable handle per call. Single-statement methods return what SQLiteDatabase
 * reports (row count or row ID), while the list and array overloads run their loop inside one
 * transaction, so a thrown error rolls the whole batch back. Errors are printed and rethrown to
 * the caller. Query results are copied by cursorToDataList into a DataList of Data rows keyed by
 * column name.
 */
package com.renvovan.messenger.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvovan.messenger.data.Data;
import com.renvovan.messenger.data.DataList;

import java.util.ArrayList;

/**
 * Every method opens its own handle; all but executeQueryToCursor close it in finally. All
 * methods share the SqlRunner.class lock.
 */
public class SqlRunner {
    private static final String TAG = "SqlRunner";
    /**
     * Counts rows in tbl_chat_mastm that match both chat_lkey and chat_owner_id; the two ?
     * placeholders are bound in that order from the whereValue array passed to
     * executeQueryToDataList.
     */
    public static final String QRY01 = "select count(*) cnt from tbl_chat_mastm where chat_lkey = ? and chat_owner_id = ?";

    /**
     * Returns the live cursor, so the caller must close it; the database handle stays open after a
     * successful query.
     */
    public static synchronized Cursor executeQueryToCursor(DatabaseHelper dbHelper, String sql) throws Exception {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = getReadableDatabase(dbHelper);
            cursor = db.rawQuery(sql, null);

        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            // The handle is closed only when no cursor was obtained, because closing it would
            // invalidate the cursor handed back to the caller.
            if (cursor == null && db != null)
                db.close();

        }

        return cursor;
    }

    public static synchronized DataList executeQueryToDataList(DatabaseHelper dbHelper, String sql, String[] whereValue) throws Exception {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        DataList dataList = null;

        try {
            db = getReadableDatabase(dbHelper);
            cursor = db.rawQuery(sql, whereValue);
            // Rows are copied into the DataList here, before finally closes the cursor and
            // database; after those closes the rows could no longer be read.
            dataList = cursorToDataList(cursor);

        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            if (cursor != null)
                cursor.close();

            if (db != null)
                db.close();

        }

        return dataList;
    }

    public static synchronized long executeSql(DatabaseHelper dbHelper, String sql) throws Exception {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase(dbHelper);
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            if (db != null)
                db.close();
        }

        // Returns 1 whenever execSQL did not throw; failures reach the caller only as exceptions.
        return 1;
    }

    public static synchronized long executeSql(DatabaseHelper dbHelper, String[] sqls) throws Exception {
        SQLiteDatabase db = null;

        try {
            // The length is read before any handle is opened, so a null array throws while db is
            // still null and finally has nothing to close.
            int sqlCount = sqls.length;
            db = getWritableDatabase(dbHelper);
            db.beginTransaction();

            for (int i = 0; i < sqlCount; i++) {
                db.execSQL(sqls[i]);
            }

            // Reached only if every statement ran; if one throws, this is skipped and
            // endTransaction rolls back all earlier statements in the array.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }

        return 1;
    }

    public static synchronized int executeUpdate(DatabaseHelper dbHelper, String tableName, ContentValues cv, String where, String[] whereValue) throws Exception {
        SQLiteDatabase db = null;
        int updateCount = -1;

        try {
            db = getWritableDatabase(dbHelper);
            updateCount = db.update(tableName, cv, where, whereValue);

        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            if (db != null)
                db.close();

        }

        return updateCount;
    }

    /**
     * Update ContentValues에 정의되어 있는 값에 대해 Update
     *
     * @param tableName  테이블 이름
     * @param cvs       컬럼값 배열
     * @param where      WHERE
     * @param whereValue WHERE value
     */
    public static synchronized int executeUpdate(DatabaseHelper dbHelper, String tableName, ArrayList<ContentValues> cvs, String where, ArrayList<String[]> whereValue) throws Exception {
        SQLiteDatabase db = null;
        int updateCount = 0;

        try {
            db = getWritableDatabase(dbHelper);
            int dmlCnt = cvs.size();
            db.beginTransaction();

            for (int i = 0; i < dmlCnt; i++) {
                // Pairs cvs.get(i) with whereValue.get(i) under the same where clause and adds up
                // affected rows, e.g. updates touching 1 and 3 rows return 4; whereValue needs at
                // least as many entries as cvs, or the index error rolls everything back.
                updateCount = updateCount + db.update(tableName, cvs.get(i), where, whereValue.get(i));
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }

        return updateCount;
    }

    /**
     * INSERT -- ContentValue에 정의되어 있는 값을 INSERT
     */
    public static synchronized long executeInsert(DatabaseHelper dbHelper, String tableName, ContentValues cv) throws Exception {
        SQLiteDatabase db = null;
        long result = -1;

        try {
            db = getWritableDatabase(dbHelper);
            // SQLiteDatabase.insert returns the new row ID, or -1 if the row could not be
            // inserted.
            result = db.insert(tableName, null, cv);

        } catch (Exception e) {
            throw e;
        } finally {
            if (db != null)
                db.close();
        }

        return result;
    }

    /**
     * INSERT -- ContentValue에 정의되어 있는 값을 INSERT
     */
    public static synchronized long executeInsert(DatabaseHelper dbHelper, String tableName, ArrayList<ContentValues> cv) throws Exception {
        SQLiteDatabase db = null;
        long result = 0;

        try {
            db = getWritableDatabase(dbHelper);

            int dmlCnt = cv.size();

            db.beginTransaction();

            for (int i = 0; i < dmlCnt; i++) {
                // Adds up returned row IDs rather than counting rows: inserts given IDs 5 and 6
                // return 11, and an insert reporting -1 subtracts 1 without ending the
                // transaction.
                result = result + db.insert(tableName, null, cv.get(i));
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }

        return result;
    }

    public static synchronized int executeDelete(DatabaseHelper dbHelper, String tableName, String where, String[] whereValue) throws Exception {
        SQLiteDatabase db = null;
        int deleteCount = 0;

        try {
            db = getWritableDatabase(dbHelper);
            deleteCount = db.delete(tableName, where, whereValue);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (db != null)
                db.close();
        }

        return deleteCount;
    }

    public static synchronized int executeDelete(DatabaseHelper dbHelper, String tableName, String where, ArrayList<String[]> whereValue) throws Exception {
        SQLiteDatabase db = null;
        int deleteCount = 0;

        try {
            db = getWritableDatabase(dbHelper);
            // The number of deletes comes from whereValue, one per argument array, all using the
            // same where clause.
            int dmlCnt = whereValue.size();
            db.beginTransaction();

            for (int i = 0; i < dmlCnt; i++) {
                deleteCount += db.delete(tableName, where, whereValue.get(i));
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }

        return deleteCount;
    }

    /**
     * Returns null for a null cursor and an empty DataList when there are no rows. Reading starts
     * at the cursor's current position and the cursor is not closed here.
     */
    public static DataList cursorToDataList(Cursor cursor) {
        DataList dataList = null;

        if (cursor != null) {
            dataList = new DataList();

            String[] columnNames = cursor.getColumnNames();
            int columnCount = columnNames.length;
            String column;
            String columnValue;

            while (cursor.moveToNext()) {
                Data data = new Data();

                for (int i = 0; i < columnCount; i++) {
                    column = columnNames[i];
                    // Every column is read as a string, whatever its stored type.
                    columnValue = cursor.getString(i);
                    data.add(column, columnValue);
                }

                dataList.add(data);
            }
        }

        return dataList;
    }

    public static SQLiteDatabase getReadableDatabase(DatabaseHelper dbHelper) {
        return dbHelper.getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDatabase(DatabaseHelper dbHelper) {
        return dbHelper.getWritableDatabase();
    }
}
