/*
 * Holds rows in insertion order, each a nested DataList or a Data map, and reads a cell by row
 * with a column index or a key; getJsonData writes Data rows as a single-quoted JSON-like array.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.util.CmmStringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class DataList extends LinkedList implements Serializable
{
	/**
	 * Default Constructor
	 */
	public DataList() {
		super();
	}
	
	public DataList(List a_list) {
		super(a_list);
	}

	/**
	 * Get a shallow copy of this DataList
	 */
	public DataList cloneDataList()
	{
		return (DataList)this.clone();
	}
	
	/**
	 * Gives null on an empty list or a row of neither kind; for a Data row the column counts keys
	 * in insertion order, e.g. col 1 of a row filled NAME then AGE reads AGE.
	 */
	public String get(int a_row, int a_col) {
		String result = null;
		if (size() > 0 ) {
			if (get(a_row) instanceof DataList) {
				result = (String)((DataList)get(a_row)).get(a_col);
			} else if (get(a_row) instanceof Data) {
				Data       data = (Data)get(a_row);
				DataList keySet = data.getKeyList();
				String   colKey = (String)keySet.get(a_col);
				// The Object cast selects the map's own lookup, so the stored upper-cased key is
				// used directly and the raw value is converted to its text.
				Object value = data.get((Object)colKey);
				result = (value == null) ? null : value.toString();
			}
		}
		return result;
	}

	/**
	 * Data.get upper-cases the key and gives an empty string for a missing value, so null here
	 * means only an empty list or a non-Data row.
	 */
	public String get(int a_row, String a_key) {
		String result = null;
		if (size() > 0 ) {
			if (get(a_row) instanceof Data) {
				result = ((Data)get(a_row)).get(a_key);
			}
		}
		return result;
	}

	public boolean add (Object a_obj) {
		super.add(a_obj);
		return true;
	}
	
	public void add (int a_index, Object a_obj) {
		super.add(a_index, a_obj);
	}
	
	/**
	 * An empty list gives "[]"; any row with no keys makes the whole result null, discarding what
	 * was already built.
	 */
	public String getJsonData() {
		StringBuffer strJson = new StringBuffer();
		
		strJson.append("[");
		
		for (int i = 0; i < this.size(); i++)
		{
			Data vo = (Data)this.get(i); 
			
			Set keySet = vo.keySet();
			if (keySet.size() < 1) return null;		
			Iterator it = keySet.iterator();
			int ix = 0;
			String key = "";

			
			strJson.append("{");
			while (it.hasNext())
			{
				key = (String)it.next();
				strJson.append(key + ":'" + escapeValue(CmmStringUtil.nullCheck(vo.get(key), "")) + "'");
				if (ix < vo.size() - 1) strJson.append(",");	
				ix++;
			}
			strJson.append("}");	
			
			if (i < this.size() - 1) strJson.append(",");	
		}

		strJson.append("]");
		return strJson.toString();
	}

	/**
	 * Backslashes are doubled first, so the backslashes added for quotes and newlines are not
	 * doubled again; a'b becomes a\'b.
	 */
	private static String escapeValue(String a_value) {
		return a_value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

}
