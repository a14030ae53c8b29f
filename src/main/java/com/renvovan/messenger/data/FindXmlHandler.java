/*
 * Collects organisation and buddy entries from a SAX parse: each element's first attribute value
 * is stored under its local name, and each node_item end turns the gathered values into an OrgVO
 * when gubun is G, under the parent set by setParentOrgVo, or otherwise a BuddyVO, added to
 * nodeList.
 */
package com.renvovan.messenger.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FindXmlHandler extends DefaultHandler {
	private OrgVO parentOrgVo;
	private ArrayList nodeList = new ArrayList();
	private HashMap<String,String> itemMap = new HashMap<String,String>();
	
	/** LoginUserVO */
	private LoginUserVO userInfo;
	/** Buddys */
	private Buddys buddyInfo;
	
	private int count;
	
	public void setParentOrgVo(OrgVO parentOrgVo) {
		this.parentOrgVo = parentOrgVo;
	}

	public ArrayList getNodeList() {
		return nodeList;
	}

	@Override
	public void startDocument() throws SAXException {
		buddyInfo = Buddys.sharedInstance();
		userInfo = LoginUserVO.sharedInstance();
		count = 0;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (attributes.getLength() > 0) {
			itemMap.put(localName,attributes.getValue(0));
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("node_item") ) {	
			// The first node_item only advances count, so its values become no entry and the map
			// is not cleared; nodeList is never cleared here, so a reused handler appends.
			if (count > 0 && itemMap.size() > 0) {
				if (itemMap.get("gubun").equals("G")) {
					OrgVO orgVo = new OrgVO(itemMap, parentOrgVo,userInfo);
					nodeList.add(orgVo);
				} else {
					BuddyVO vo = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());

					/* 블랙 리스트 사용자 제외 */
					if(userInfo.getRuleOrg20()) {
						if(!(userInfo.isBlackList(vo.getUserId()))) {
							nodeList.add(vo);
						}
					} else {
						nodeList.add(vo);
					}
				}
				itemMap.clear();
			}
			count++;
		}
	}

}
