package com.renvovan.messenger.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler building one MessageVO per row element; child element names become map keys and
 * their text the values.
 */
public class MessageXmlHandler extends DefaultHandler {
	private ArrayList nodeList = new ArrayList();
	private HashMap<String,String> itemMap = new HashMap<String,String>();
	private String messageKind;
	private String key;
	
	/** LoginUserVO */
	private LoginUserVO userInfo;
	/** Buddys */
	private Buddys buddyInfo;
	
	private boolean hasStart = false;
	/** The last chunk was a lone newline, skipped. */
	private boolean afterNewline = false;
	
	public void setMessageKind(String kind) {
		this.messageKind = kind;
	}
	
	/**
	 * Rows are appended to the given list rather than to a new one.
	 */
	public void setNodeList(ArrayList nodeList) {
		this.nodeList = nodeList;
	}
	public ArrayList getNodeList() {
		return nodeList;
	}

	@Override
	public void startDocument() throws SAXException {
		userInfo = LoginUserVO.sharedInstance();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equals("row")) {
			hasStart = true;
			itemMap = new HashMap<String,String>();
		} else if(hasStart) {
			// key is cleared when a child ends, so text between child elements is ignored.
			key = localName;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		if(hasStart && key != null) {
			if (length == 1 && ch[start] == '\n') { afterNewline = true; return; }
			StringBuffer buf = new StringBuffer();
			buf.append(ch,start,length);
			
			if (buf.length() > 0) {
				// Text for one element can arrive in several chunks, a newline as a chunk of its
				// own; the chunks are joined as they are, but a \r stands for a skipped newline,
				// e.g. "ab", "\n", "cd" gives "ab\rcd" and "ab", "cd" gives "abcd".
				String orgStr = itemMap.get(key);
				if (orgStr != null) {
					int i = orgStr.length();
					buf.insert(0, orgStr);
					if (afterNewline) buf.insert(i, '\r');
				}
				afterNewline = false;
				itemMap.put(key,buf.toString());
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("row")) {
			hasStart = false;
			// A row with no text produces no MessageVO.
			if (itemMap.size() > 0) {
				MessageVO msgVo  = new MessageVO(itemMap,messageKind);
				nodeList.add(msgVo);
				itemMap.clear();
			}
		} else if (hasStart) {
			key = null;
		}
	}

}
