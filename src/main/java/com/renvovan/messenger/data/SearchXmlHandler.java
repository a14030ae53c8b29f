/*
 * Converts SAX parse events into a list of OrgVO and BuddyVO objects. startElement stores the
 * first attribute value of each element in a shared map, under the element's local name. At each
 * closing node_item, the map becomes an OrgVO when gubun is "G" and a BuddyVO otherwise, and then
 * it is cleared.
 */
package com.renvovan.messenger.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchXmlHandler extends DefaultHandler {
	

	private Buddys buddyInfo;
	private int count;
	private LoginUserVO userInfo;
	private ArrayList nodeList = new ArrayList();

	private HashMap<String, String> itemMap = new HashMap<String, String>();
	
	private OrgVO parentOrgVo;
	
	
	public void setParentOrgVo( OrgVO parentOrgVo)
	{
		this.parentOrgVo = parentOrgVo;
	}
	public ArrayList getNodeList() {
		return this.nodeList;
	}

	public void startDocument() throws SAXException {
		// The shared instances are fetched when the document starts, so userInfo is set before any
		// endElement call.
		this.buddyInfo = Buddys.sharedInstance();
		this.userInfo = LoginUserVO.sharedInstance();
	}


    public void startElement(String uri, String name, String qName, Attributes atts) 
    {    
    	// Elements with no attributes add nothing. If an element name repeats within one item, the
    	// later value overwrites the earlier one.
    	if(atts.getLength()>0)
    	{    		 
    		this.itemMap.put( name, atts.getValue(0) );    		
    	}
    }
    
	public void endElement(String uri, String localName, String name) 
    {   				
		if (localName.equals("node_item") && this.itemMap.size() > 0 ) 
		{			
			if(this.itemMap.get("gubun").equals("G"))
			{
				OrgVO vo = new OrgVO( this.itemMap, this.parentOrgVo, this.userInfo );
				this.nodeList.add(vo);	
			}
			else
			{
				BuddyVO vo = new BuddyVO( this.itemMap, 1, LoginUserVO.sharedInstance() , Servers.sharedInstance() );
				
				// When getRuleOrg20 is true, a buddy is dropped if isBlackList reports its user
				// id.
				if( this.userInfo.getRuleOrg20() ) {
					// 주소별 차단 적용
					if( !this.userInfo.isBlackList(vo.getUserId()) )
					{
						this.nodeList.add(vo);
					}
				}
				else {
					// 일반 적용
					this.nodeList.add(vo);
				}				
			}
			
			// Clearing the map lets the next node_item start empty. The size check above skips
			// items that collected nothing.
			this.itemMap.clear();
					
		}  
	}
    
}
