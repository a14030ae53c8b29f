/*
 * Builds SQLite schema statements for one table from a column specification: a subclass sets
 * columns to a "^"-separated list, calls init to turn each non-empty piece into a ColVO, and
 * overrides getTableName. From that list it produces the create statement with a composite primary
 * key, alter statements for columns added at a given version, and the key-based where clause,
 * where arguments, select list and order-by list, all following column declaration order.
 */
package com.renvovan.messenger.db;

import android.database.sqlite.SQLiteDatabase;

import com.renvovan.messenger.data.Data;
import com.renvovan.messenger.util.CmmStringUtil;

import java.util.ArrayList;

public class BaseTable {

	protected int version	= 1;

	protected String columns								;
	protected ArrayList<ColVO> colList						;
	protected ArrayList<TableIndexVO> indexList				;

	/**
	 * init replaces both lists, so any TableIndexVO must be added after init or it is lost.
	 */
	protected void init(){
		colList = new ArrayList<ColVO>();
		indexList = new ArrayList<TableIndexVO>();

		String[] colTmp = CmmStringUtil.parseData(columns, "^");
		int colTmpCnt = colTmp.length;

		for(int i=0; i<colTmpCnt; i++){
			if(colTmp[i] != null && !colTmp[i].equals("")) { // 빈값은 무시한다.
				ColVO col = new ColVO(colTmp[i]);
				colList.add(col);
			}
		}
	}

	public int getVersion(){
		return this.version;
	}

	public String getTableName(){
		// Every statement built here embeds this name, so subclasses must override the empty
		// default.
		return "";
	}

	public String getCreateSql(){

		StringBuffer sql = new StringBuffer();
		int size = colList.size();
		ColVO colVO;

		sql.append("create table " + getTableName() + " ( \n");

		for(int i=0; i<size; i++){
			colVO = colList.get(i);
			if (i != 0) {
				sql.append(", ");
			}

			sql.append(colVO.getFiledName() + " " + colVO.getFileType());

			// default값 처리
			if(!colVO.getDefaultValue().equals("@")){ // 널이 아닐경우
    			sql.append(" default " + colVO.getDefaultValue() + " ");
    		}

			sql.append("\n");
		}

		// primary key처리
		if(getHasKey()){
			// With key columns a and c this appends " , primary key (a, c) "; with no key column
			// no clause is added.
			sql.append(" , primary key (" + getKeys() + ") ");
		}

		sql.append("); \n");

		return sql.toString();
	}

	/**
	 * KEY가있는지체크
	 */
	private boolean getHasKey(){

		boolean hasKey = false;
		int size = colList.size();
		ColVO tmpVO;

		for(int i=0; i<size; i++){
			tmpVO = colList.get(i);
			if(tmpVO.getIsKey()) {
				hasKey = true;
				break;
			}
		}
		return hasKey;
	}

	private String getKeys(){

		StringBuffer key = new StringBuffer();
		ColVO tmpVO;
		int size = colList.size();
		int idx=0;

		for(int i=0; i<size; i++){
			tmpVO = colList.get(i);
			if(tmpVO.getIsKey()){
				idx++;
				if (idx != 1) {
					key.append(", ");
				}
				key.append(tmpVO.getFiledName());
			}
		}

		return key.toString();
	}

	public void createTable(SQLiteDatabase db){
		db.execSQL(getCreateSql());

		if (indexList.size() > 0){
			for (TableIndexVO tmpVO : indexList){
				db.execSQL(tmpVO.getIndexSql());
			}
		}

	}

	/**
	 * Adds only columns whose version equals the given number, so going from 1 to 3 needs a call
	 * for 2 and another for 3; columns added this way get no default.
	 */
	public void alterTable(SQLiteDatabase db, int version){

		ColVO colVO;
		int size = colList.size();
		for(int i=0; i<size; i++){
			colVO = colList.get(i);
			if(colVO.getVersion() == version) {
				db.execSQL("alter table " + getTableName() + " add " + colVO.getFiledName() + " " + colVO.getFileType() + ";");
			}
		}
	}

	public void alterIndex(SQLiteDatabase db, int version){

		int size = indexList.size();
		TableIndexVO tmpVO;

		for(int i=0; i<size; i++){
			tmpVO = indexList.get(i);
			if(tmpVO.getVersion() == version) {
				db.execSQL(tmpVO.getIndexSql());
			}
		}
	}

	/**
	 * For key columns a and c this yields "a = ? and c = ?", in the same order getKeyList uses,
	 * which keeps it aligned with getWhereArgs.
	 */
	public String getWhereClause(){
		StringBuffer sql = new StringBuffer();
		ColVO tmpVO;
		int idx = 0;
		int size = colList.size();

    	for(int i=0; i<size; i++){
    		tmpVO = colList.get(i);
    		if(tmpVO.getIsKey()) {
    			idx++;
    			if (idx != 1	) {
    				sql.append(" and ");
    			}
    			sql.append(tmpVO.getFiledName() + " = ?");
    		}
        }

		return sql.toString();
	}

	public String[] getWhereArgs(Data data){

		ColVO tmpVO;
		// Stays null, not an empty array, when the table has no key column.
		String[] whereArgs = null;

		ArrayList<ColVO> colVOList = getKeyList();
		int size = colVOList.size();

		if(size > 0){
			whereArgs = new String[size];
    		for(int i=0; i<size; i++){
    			tmpVO = colVOList.get(i);
    			whereArgs[i] = data.get(tmpVO.getFiledName());
            }
		}

		return whereArgs;
	}

	public ArrayList<ColVO> getKeyList(){

		ArrayList<ColVO> keyListTmpList = new ArrayList<ColVO>();

		ColVO keyVO;

		int size = colList.size();

		for (int i=0; i<size; i++){
			keyVO = colList.get(i);
			if(keyVO.getIsKey()){
				keyListTmpList.add(keyVO);
			}
		}

		return keyListTmpList;
	}


	public String getSelectSql(){

		StringBuffer sql = new StringBuffer();
		ColVO tmpVO;
		int size = colList.size();

		for (int i=0; i<size; i++){
			tmpVO = colList.get(i);
			if (i != 0) {
				sql.append(", ");
			}
			sql.append(tmpVO.getFiledName());
		}

		return sql.toString();
	}

	/**
	 * Key names are joined with "," and no direction, so SQLite sorts ascending by key.
	 */
	public String getOrderBySql(){

		StringBuffer sql = new StringBuffer();
		ArrayList<ColVO> keyArr = getKeyList();

		ColVO tmp;
		int size = keyArr.size();

		for (int i=0; i<size; i++){
			tmp = keyArr.get(i);
			if (i != 0) {
				sql.append(",");
			}
    		sql.append(tmp.getFiledName());
        }

		return sql.toString();
	}

	/**
	 * Pairs an index statement with a schema version: createTable runs every entry, alterIndex
	 * only those whose version equals the one passed in.
	 */
	public static class TableIndexVO {

		private int version;
		private String indexSql;

		public TableIndexVO(int version, String indexSql){
			this.version = version;
			this.indexSql = indexSql;
		}

		public int getVersion() {
			return version;
		}

		public String getIndexSql() {
			return indexSql;
		}
	}
}
