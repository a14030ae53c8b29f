package com.renvovan.messenger.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML문서를 위한 핸들러 클래스, 
 * 기본 핸들러를 그대로 상속받을 수도 있고 
 * xml문서의 구성에 따라서 핸들러 메소드를 재정의하여
 * 원하는 데이터만 뽑아낼 수 도 있다.
 */
public class BuddyXmlHandler extends DefaultHandler {

	private Buddys buddyInfo;
	private ArrayList<GroupVO> nodeList = new ArrayList<GroupVO>();
	private GroupVO groupData;

	public ArrayList<GroupVO> getNodeList() {
		return nodeList;
	}
	
	public void startDocument() throws SAXException {
		//SAX 파싱시작 이벤트발생
		buddyInfo = Buddys.sharedInstance();
	}
	
	/**
	 * A group node becomes the current group, and the user nodes after it are added to that group
	 * whether or not they are nested. Users before any group are ignored. A node without gubun
	 * throws.
	 */
	public void startElement(String uri, String local, String qName, Attributes attrs) {
		//새로운 노드를 만들어냄
		if ( local.equals("node") ) {
			String gubun = attrs.getValue("gubun");
			if ( gubun.equals("G") )  {
				String groupName = attrs.getValue("name");
				groupData = new GroupVO(groupName);
				nodeList.add(groupData);
			} else if ( gubun.equals("U") ) {
				if ( groupData != null ) {
					String userId = attrs.getValue("id");
					String userName = attrs.getValue("name");
					
					// Registered once in Buddys and shared by every group that lists the same id.
					BuddyVO buddyVo = buddyInfo.getBuddy(userId);
					if ( buddyVo == null ) {
						buddyVo = new BuddyVO(userId, userName, 0);
						buddyInfo.addBuddy(buddyVo);
					}
					
					groupData.getBuddyList().add(buddyVo);
				}
			}
		}
	}
}
