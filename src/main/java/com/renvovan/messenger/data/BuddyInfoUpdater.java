/*
 * Parses buddy detail XML into the shared roster, acting as its own SAX handler.
 * convertXmlToBuddyInfo cleans the text with CmmStringUtil and wraps it in a Root element so that
 * several top-level fragments parse as one document. startDocument caches the three shared
 * instances. startElement records attributes into itemMap. Each closing node_item creates or
 * updates one buddy and empties the map for the next. The method returns the buddy list taken from
 * the roster before parsing.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.util.CmmStringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class BuddyInfoUpdater extends DefaultHandler {
	private ArrayList<BuddyVO> nodeList = new ArrayList<BuddyVO>();
	/**
	 * Keyed by element name, holding only that element's first attribute value; a repeated element
	 * name inside one node_item overwrites the earlier value.
	 */
	private HashMap<String, String> itemMap = new HashMap<String, String>();
	private Buddys buddyInfo;
	private LoginUserVO userInfo;
	private Servers serverInfo;
	
	public ArrayList<BuddyVO> convertXmlToBuddyInfo(String xmlString) throws Exception {
		try {
			
			// The returned list is whatever the roster's getBuddyList gave before parsing; new
			// buddies are added through buddyInfo.addBuddy.
			setNodeList(Buddys.sharedInstance().getBuddyList());

			String xml = CmmStringUtil.preventXmlReservedWordParseError(xmlString);
			StringBuffer buf = new StringBuffer();			
			buf.append("<Root>")
			   .append(xml)
			   .append("</Root>");
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			//이벤트발생을 추적할 XMLReader를 얻어옴
			XMLReader xR = sp.getXMLReader();
			//이벤트를 추적할 핸들러 설정
			xR.setContentHandler(this);
			//파싱시작
			xR.parse(new InputSource(new StringReader(buf.toString())));
			
			return getNodeList();
			
		} catch(Exception ex) {
			throw ex;
		}
	}
	
	
	
	public void setNodeList(ArrayList<BuddyVO> nodeList) {
		this.nodeList = nodeList;
	}


	
	public ArrayList<BuddyVO> getNodeList() {
		return nodeList;
	}



	/**
	 * SAX calls this before any element event, so buddyInfo, serverInfo and userInfo are set
	 * before endElement uses them.
	 */
	public void startDocument() throws SAXException {
		//SAX 파싱시작 이벤트발생
		buddyInfo = Buddys.sharedInstance();
		serverInfo = Servers.sharedInstance();
		userInfo = LoginUserVO.sharedInstance();
	}
	
	public void startElement(String uri, String local, String qName, Attributes attrs) {
		if ( attrs != null && attrs.getLength() > 0 ) {
			// Elements without attributes add nothing, and only index 0 is read; for example an
			// element user_id whose first attribute holds "a" stores "user_id" mapped to "a".
			itemMap.put(qName, attrs.getValue(0));
		}
	}
	
	public void endElement(String uri, String local, String qName) {
		// Acts only at the end of a node_item that gathered at least one value. The buddy is
		// looked up by the stored user_id and created with state 0 when absent, otherwise updated
		// in place.
		if ( local.equals("node_item") && itemMap.size() > 0 ) {
			BuddyVO buddy = buddyInfo.getBuddy(itemMap.get("user_id"));
			if ( buddy == null ) {
				buddy = new BuddyVO(itemMap, 0, userInfo, serverInfo);
				buddyInfo.addBuddy(buddy);
			} else {
				buddy.updateBuddyVO(itemMap, userInfo, serverInfo);
			}
			// Clearing here keeps values from one node_item from leaking into the next.
			itemMap.clear();
		}
	}
}
