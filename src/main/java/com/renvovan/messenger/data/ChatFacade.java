/*
 * Parses buddy XML fragments from the server into BuddyVO objects, acting as its own SAX handler.
 * Each conversion wraps the input in a Root element, parses it with external entities turned off,
 * and returns the handler's node list. Attribute values are gathered into a map as elements open.
 * Each closing node_item turns the map into one BuddyVO, added if not already present. Parse state
 * lives in fields, so one instance should run one parse at a time.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.util.CmmStringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ChatFacade extends DefaultHandler {
	private Servers serverInfo;	
	private LoginUserVO userInfo;
	
	private ArrayList<BuddyVO> nodeList = new ArrayList<BuddyVO>();
	private HashMap<String,String> itemMap = new HashMap<String,String>();
	

	/**
	 * 서버로부터 리턴받은 버디목록 XML을 파싱 하는부분
	 */
	public ArrayList<BuddyVO> convertXmlToBuddyInfo(String xmlData) throws Exception {
		try {
			// Points the result list at the shared Buddys list itself, so parsed buddies are
			// appended directly to that roster list.
			this.setNodeList(Buddys.sharedInstance().getBuddyList());
		    
			String tmpBuddyXml = xmlData;
			tmpBuddyXml = CmmStringUtil.preventXmlReservedWordParseError(tmpBuddyXml);
			
			StringBuffer sBuff = new StringBuffer();
			// Wrapping the input in Root lets a fragment with several top-level elements parse as
			// one well-formed document.
			sBuff.append("<Root>").append(tmpBuddyXml).append("</Root>");
			
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			disableExternalEntities(parserFactory);
			SAXParser parser = parserFactory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			ignoreExternalEntities(xr);
			
			xr.setContentHandler(this);
			xr.parse(new InputSource(new StringReader(sBuff.toString())));
		}
		catch (Exception e) {
			throw e;
		}
		
		return this.getNodeList();
	}

	/**
	 * Unlike convertXmlToBuddyInfo, this does not reset the node list, so results are appended to
	 * whichever list the instance currently holds.
	 */
	public ArrayList<BuddyVO> convertXmlToUserData(String xmlData) throws Exception {
		try {
			String tmpBuddyXml = xmlData;
			tmpBuddyXml = CmmStringUtil.preventXmlReservedWordParseError(tmpBuddyXml);
			
			StringBuffer sBuff = new StringBuffer();
			sBuff.append("<Root>").append(tmpBuddyXml).append("</Root>");
			
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			disableExternalEntities(parserFactory);
			SAXParser parser = parserFactory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			ignoreExternalEntities(xr);
			
			xr.setContentHandler(this);
			xr.parse(new InputSource(new StringReader(sBuff.toString())));
		}
		catch (Exception e) {
			throw e;
		}
		
		return this.getNodeList();
	}

	private static void disableExternalEntities(SAXParserFactory factory) {
		String[] features = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for (String feature : features) {
			try {
				factory.setFeature(feature, false);
			}
			catch (Exception e) {
				// feature not supported by this parser; the entity resolver still applies
			}
		}
	}

	private static void ignoreExternalEntities(XMLReader xr) {
		xr.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
	}

	public void setNodeList(ArrayList<BuddyVO> nodeList) {
		this.nodeList = nodeList;
	}
	
	public ArrayList<BuddyVO> getNodeList() {
		return this.nodeList;
	}
	
	@Override
	public void startDocument() throws SAXException {
		this.serverInfo = Servers.sharedInstance();
		this.userInfo = LoginUserVO.sharedInstance();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		// Only the first attribute of each element is kept, keyed by the element's qualified name.
		// Example: an id element with v="a" maps id to a.
		if (attrs.getLength() > 0) {
			itemMap.put(qName, attrs.getValue(0));
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		// Entries gathered since the last clear form one buddy, and then the map is cleared for
		// the next node_item. A node_item that ends with an empty map adds nothing and clears
		// nothing.
		if (localName.equals("node_item") && itemMap.size() > 0) {
			BuddyVO buddy = new BuddyVO(itemMap, 0, userInfo, serverInfo);
			if (this.nodeList.indexOf(buddy) < 0) {
				this.nodeList.add(buddy);
			}
			
			itemMap.clear();
		}
	}
}
