/*
 * Fetches the current user's chat room list from the fetch server and turns the returned XML rows
 * into ChatMstVO objects. getChatMstList builds one request and sends it over a new socket. It
 * reads the reply either LZ4-compressed or plain, following the same login rule that picks the
 * query name, and closes the socket in a finally block. It then parses the data with this object
 * as the SAX handler. Row parsing keeps its state in hasStart, key and itemMap, so an instance
 * handles one parse at a time.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.record.FetchRequestRecord;
import com.renvovan.messenger.record.FetchResponseRecord;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.UCSocket;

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

public class ChatQryService extends DefaultHandler {
	private Chats chatInfo;	
	private LoginUserVO userInfo;
	
	private HashMap<String,String> itemMap;
    private String key;
    
	private boolean hasStart = false;
	private ArrayList<ChatMstVO> nodeList = new ArrayList<ChatMstVO>();
	
	public int getChatMstList(ArrayList<ChatMstVO> nodeList) {
		FetchRequestRecord fReq = new FetchRequestRecord();
        fReq.Cmd      = 25014;
        fReq.userId   = LoginUserVO.sharedInstance().getUserId();
        fReq.dbkind   = LoginUserVO.sharedInstance().getRuleComp39Dbkind();
        // The LZ4 query name goes together with the LZ4 receive call below; both follow the same
        // login rule.
        fReq.sqlName  = (LoginUserVO.sharedInstance().getRuleChat31ChatListLZ4() ? "GET_CHAT_COLLRECT_LZ4" : "GET_CHAT_COLLRECT");
        fReq.key      = fReq.makeKey();
        fReq.dmlkind  = 1;
        // The where clause is set only when the old-employee option is on and the user has a
        // non-empty employee number.
        if(Config.sharedInstance().useOldEmploy && LoginUserVO.sharedInstance().getBuddyVo().getUserEmpno().length() > 0) {
        	fReq.sqlWhereData  = "USER_EMPNO=" + LoginUserVO.sharedInstance().getBuddyVo().getUserEmpno() + "\r";
        }
        
        FetchResponseRecord fRes = new FetchResponseRecord();
        fRes.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
        
        // 0: 성공, 9: 실패
        int resultState = 9;
        
        // resultState stays 9 if the socket cannot be opened, if sending or receiving throws, or
        // if the receive call reports false.
        UCSocket socketForFetch = null;
        try {
        	socketForFetch = this.createFetchServer();
        	if(socketForFetch != null) {
                fReq.sndRecord(socketForFetch.getOutputStream());
                resultState = (LoginUserVO.sharedInstance().getRuleChat31ChatListLZ4() ? (fRes.rcvRecordLz4(socketForFetch.getInputStream(), true) ? 0 : 9) : (fRes.rcvRecord(socketForFetch.getInputStream(), true) ? 0 : 9));
            }
        }
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				// Closing runs even after a failure, and closeFetchServer ignores a null socket.
				this.closeFetchServer(socketForFetch);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//수신 데이터 파싱
		if(resultState == 0 && fRes.hasData()) {
			try {
				String delim = String.format("%c", '\u0014');
				// Every U+0014 character in the result is turned into a carriage return before
				// parsing.
				String tmpXml = fRes.resultData.replace(delim, "\r");
				
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				disableExternalEntities(parserFactory);
				SAXParser parser = parserFactory.newSAXParser();
				XMLReader xr = parser.getXMLReader();
				ignoreExternalEntities(xr);
				
				xr.setContentHandler(this);
				// Rows are appended to the caller's list. If parsing fails partway, rows added
				// before the failure stay in the list and 9 is returned.
				this.setNodeList(nodeList);
				xr.parse(new InputSource(new StringReader(tmpXml)));
			} 
			catch (Exception e) {
				e.printStackTrace();
				resultState = 9;
			}
		}
		
		return resultState;
	}
	
	private UCSocket createFetchServer() throws Exception{
		UCSocket socketForFetch = new UCSocket();
        // Returns null rather than throwing when openStream reports failure.
        if (!socketForFetch.openStream(Servers.sharedInstance().fetchPubIp, Servers.sharedInstance().fetchPort)) {
            socketForFetch = null;
        }
        return socketForFetch;
	}

	private void closeFetchServer(UCSocket socket){
		if(socket != null){
			try{
				socket.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}	
		}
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

	public void setNodeList(ArrayList<ChatMstVO> nodeList) {
		this.nodeList = nodeList;
	}
	
	@Override
	public void startDocument() throws SAXException {
		this.chatInfo  = Chats.sharedInstance();
		this.userInfo  = LoginUserVO.sharedInstance();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		// A row element starts a new record with a fresh map; any other element inside a row names
		// the field its text goes to.
		if (localName.equals("row")) {
			this.hasStart = true;
			this.itemMap = new HashMap<String,String>();
		}
		else {
			if(this.hasStart) {
				this.key = localName;
			}
		}	
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		// Closing a row builds one ChatMstVO when at least one field has text; a constructor
		// exception is printed and that row is dropped. Closing a field clears the key, so
		// whitespace between fields is not stored.
		if (localName.equals("row")) {
			this.hasStart = false;
			if (this.itemMap.size() > 0) {
				try {
					ChatMstVO chatMst = new ChatMstVO(this.chatInfo, this.userInfo, this.itemMap);
					this.nodeList.add(chatMst);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (this.hasStart) {
			this.key = null;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		if(this.hasStart && this.key != null){
			// SAX may split an element's text across several calls, so each chunk is appended to
			// the value already stored. A chunk that is a single newline is dropped.
			if (length == 1 && ch[start] == '\n') {
    			return;
    		}
			
			StringBuffer sBuff = new StringBuffer();
			sBuff.append(ch, start, length);
			
			if(sBuff.length() > 0) {
				String oldValue = itemMap.get(this.key);
				if (oldValue != null){
					sBuff.insert(0, oldValue);
					// When chunks are joined, a value starting with UCWARE_CHAT_ROOM_TITLE gets a
					// U+0014 between the old and new text, unless it already begins with that
					// prefix plus U+0014. A value starting with EMOTICON gets a carriage return
					// instead. Example: EMOTICON followed by x becomes EMOTICON, CR, x.
					if(oldValue.startsWith("UCWARE_CHAT_ROOM_TITLE")) {
						if(!oldValue.startsWith(String.format("UCWARE_CHAT_ROOM_TITLE%c", '\u0014'))) {
							sBuff.insert(oldValue.length(), '\u0014');
						}
					}
					else if (oldValue.startsWith("EMOTICON")){
						sBuff.insert(oldValue.length(), '\r');
					}

					this.itemMap.put(this.key, sBuff.toString());
				} else {
					this.itemMap.put(this.key, sBuff.toString());
				}
			}
    	}
	}
}
