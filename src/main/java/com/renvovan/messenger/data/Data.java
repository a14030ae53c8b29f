package com.renvovan.messenger.data;

import com.renvovan.messenger.util.CmmStringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Map whose keys are stored upper-cased, so lookups through add, get, getObject and remove ignore
 * case; insertion order is kept, and the index-based getters rely on it.
 */
@SuppressWarnings("unchecked")
public class Data extends LinkedHashMap implements Serializable
{
	/**
	 * Default constructor
	 * */
	public Data() {
		super();
	}	

	/**
	 * Creates the map with one value
	 * @param a_key a string key value
	 * @param a_value the value
	 * */
	public Data(String a_key, Object a_value) {
		this.add(a_key, a_value);
	}

	/**
	 * Put the value by key
	 * @param a_key a string key value
	 * @param a_value the value
	 * */
	public void add(String a_key, Object a_value)
	{
		// Keys are upper-cased on write; a null key throws NullPointerException here.
		super.put(a_key.toUpperCase(), a_value);
	}

	public void set(String a_key, Object a_value) {
		// Removing first moves the key to the end of the iteration order; a plain add on an
		// existing key keeps its old position.
		if (this.containsKey(a_key.toUpperCase())) this.remove(a_key.toUpperCase());
		this.add(a_key, a_value);
	}

	/**
	 * Gets the value by key
	 * @param a_key a string key value
	 * @return a string value
	 * */
	public String get(String a_key)
	{
		if (super.get(a_key.toUpperCase()) != null)
		{
			// Any non-null value is returned in string form, e.g. the Integer 5 becomes "5"; a
			// missing or null value gives "" rather than null.
			return CmmStringUtil.nullCheck(""+super.get(a_key.toUpperCase()), "") ; 
		}else{
			return "";
		}
	}

	/**
	 * Returns the value at a position in insertion order. An empty map gives null and an index
	 * past the end gives "". Cost grows with the index.
	 */
	public String get(int a_index) {
		Set keySet = this.keySet();
		if (keySet.size() < 1) return null;
		Iterator it = keySet.iterator();
		int ix = 0;
		String key = "";
		String value = "";
		while (it.hasNext())
		{
			key = (String)it.next();
			if (a_index == ix) {
				value = this.get(key);
				break;
			}
			ix++;
		}
		return value;
	}

	/**
	 * Gets the object value by key
	 * @param a_key a object key value
	 * @return a object value
	 * */
	public Object getObject(String a_key)
	{
		if (super.get(a_key.toUpperCase()) != null)
		{
			// String values go through the same null check as get(String); other objects are
			// returned as stored.
			if (super.get(a_key.toUpperCase()) instanceof String)
			{
				return CmmStringUtil.nullCheck(""+super.get(a_key.toUpperCase()), "") ; 
			}else{
				return super.get(a_key.toUpperCase());
			}
		}
		else{
			return null;			
		}
	}

	/**
	 * Same walk as get(int) but returns the stored object; an index past the end returns "" rather
	 * than null.
	 */
	public Object getObject(int a_index) {
		Set keySet = this.keySet();
		if (keySet.size() < 1) return null;
		Iterator it = keySet.iterator();
		int ix = 0;
		Object key = "";
		while (it.hasNext())
		{
			String name = (String)it.next();
			if (a_index == ix) {
				key = this.getObject(name);
				break;
			}
			ix++;
		}
		return key;
	}

	/**
	 * Removes the value by key
	 * */
	public Object remove(String a_key) {
		return super.remove(a_key.toUpperCase());
	}

	public Data cloneData() {
		// Shallow copy: keys and values are shared with this map.
		return (Data)this.clone(); 
	}

	/**
	 * Keys come back already upper-cased, in insertion order.
	 */
	public DataList getKeyList() {
		Set         set    = this.keySet();
		Object[]    arr    = set.toArray();
		DataList    values = new DataList();
		for ( int i = 0 ; i < arr.length ; i++ )
		{
			values.add((String)arr[i]);
		}
		return values;
	}

	public String getJsonData() {
		StringBuffer strJson = new StringBuffer();

		Set keySet = this.keySet();
		// An empty map yields null, not "[{}]".
		if (keySet.size() < 1) return null;		
		Iterator it = keySet.iterator();
		int ix = 0;
		String key = "";

		strJson.append("[{");
		while (it.hasNext())
		{
			key = (String)it.next();

			// Produces e.g. [{NAME:'a',AGE:'3'}]: keys unquoted, values escaped and written between
			// single quotes.
			strJson.append(key + ":'" + escapeValue(CmmStringUtil.nullCheck(this.get(key), "")) + "'");
			if (ix < this.size() - 1) strJson.append(",");	
			ix++;
		}
		strJson.append("}]");

		return strJson.toString();
	}

	private static String escapeValue(String a_value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < a_value.length(); i++) {
			char c = a_value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
