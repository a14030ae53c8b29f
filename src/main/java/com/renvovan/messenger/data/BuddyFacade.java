/*
 * Moves the buddy roster held in Buddys.sharedInstance() into and out of XML. Incoming group XML
 * is parsed with SAX through BuddyXmlHandler. Lists of DOM node elements marked gubun G or U are
 * walked in document order. Change notices typed ADD_GROUP, MOVE_USER and the like are applied one
 * node at a time. All of these mutate the shared groups and buddies. Outgoing save XML is rebuilt
 * from the current group list with one requested change applied. Single buddy state and connection
 * types are updated from string arrays.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.XmlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BuddyFacade {
	/**
	 * The shared roster taken in the constructor; every read and write in this class goes through
	 * it.
	 */
	private Buddys buddyInfo;
	
	private final String TAG = "BuddyFacade";
	
	public BuddyFacade() {
		super();
		
		buddyInfo = Buddys.sharedInstance();
	}
	
	public boolean addGroupFromXML(String xml) throws Exception {
		// An empty string returns false without parsing; a null string throws NullPointerException
		// from equals.
		if( xml.equals("") ) {
			return false;
		}

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			//이벤트발생을 추적할 XMLReader를 얻어옴
			XMLReader xR = sp.getXMLReader();
			// While parsing, this handler also registers any unknown user ids in the shared
			// roster, so parsing has that side effect even before the group list is installed.
			BuddyXmlHandler dH = new BuddyXmlHandler();

			//이벤트를 추적할 핸들러 설정
			xR.setContentHandler(dH);
			//파싱시작
			xR.parse(new InputSource(new StringReader(xml)));
			
			ArrayList<GroupVO> groupList = dH.getNodeList();
			
			// The whole group list is replaced and then sorted; because this comes after parse, a
			// parse failure leaves the old list in place.
			buddyInfo.setGroupList(groupList);
			buddyInfo.sortGroupList();
			
		} catch( Exception ex )  {
			ex.printStackTrace();
			// The trace is printed and the exception rethrown, so callers see parse failures
			// instead of a false result.
			throw ex;
		}

		return true;
	}
	
	/**
	 * Unlike addGroupFromXML, the parsed groups are not installed; each group's buddies are sorted
	 * and the list is returned. Empty input or any failure returns null, although buddies created
	 * by the handler stay registered.
	 */
	public ArrayList<GroupVO> parseFromXML(String xml) {
		if (xml.equals(""))	return null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			//이벤트발생을 추적할 XMLReader를 얻어옴
			XMLReader xR = sp.getXMLReader();
			BuddyXmlHandler dH = new BuddyXmlHandler();

			//이벤트를 추적할 핸들러 설정
			xR.setContentHandler(dH);
			//파싱시작
			xR.parse(new InputSource(new StringReader(xml)));
			
			ArrayList<GroupVO> groupList = dH.getNodeList();
			
			Iterator<GroupVO> iter = groupList.iterator();
			
			GroupVO groupVo;
			
			while (iter.hasNext()) {
				groupVo = iter.next();
				groupVo.sortBuddyList();
			}
			
			return groupList;
		} catch( Exception ex )  {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * isGroup and userId carry over from one node to the next: a node without gubun keeps the
	 * previous kind, and one without id reuses the previous id. The contains check drops repeats,
	 * so nodes [G, U id=a, U id=a] yield ["a"]. Any exception, including a node whose
	 * getAttributes returns null, makes the method return null.
	 */
	public ArrayList<String> getUserIdListFromNodeList(NodeList nodeList) {
		try {
			int length = nodeList.getLength();

			boolean isGroup = false;
			String userId = "";

			ArrayList<String> result = new ArrayList<String>();

			for (int i = 0; i < length; i++) {
				Node node = nodeList.item(i);
				NamedNodeMap attrList = node.getAttributes();

				for (int j = 0; j < attrList.getLength(); j++) {
					Node attrNode = attrList.item(j);	
					String attrName = attrNode.getNodeName();

					if ( attrName.equals("gubun") ) {
						if ( attrNode.getNodeValue().equals("G") )
							isGroup = true;
						else if ( attrNode.getNodeValue().equals("U") )
							isGroup = false;
					} else if ( attrName.equals("id") ) {
						userId = attrNode.getNodeValue();
					}
				}

				if ( !isGroup ) {
					if ( userId != null && !result.contains(userId) )
						result.add(userId);
				}

			}

			return result;
		} catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}

	}
	
	/**
	 * Rebuilds the roster from node elements in document order: a G node starts a new group, and
	 * each following U node joins that most recent group. A U node that comes before any G is
	 * passed with a null group.
	 */
	public boolean addGroupFromNodeList(NodeList nodeList) {
		try {
			int length = nodeList.getLength();
			boolean isGroup = false;
			String userId = "";
			String userName = "";
			GroupVO currentGroup = null;
			
			// The groups are cleared before the loop, so a failure partway through leaves only the
			// groups built so far.
			buddyInfo.getGroupList().clear();

			for (int i = 0; i < length; i++) {
				Node node = nodeList.item(i);
				NamedNodeMap attrList = node.getAttributes();

				for (int j = 0; j < attrList.getLength(); j++) {
					Node attrNode = attrList.item(j);	
					String attrName = attrNode.getNodeName();

					if ( attrName.equals("gubun") ) {
						if ( attrNode.getNodeValue().equals("G") )
							isGroup = true;
						else if ( attrNode.getNodeValue().equals("U") )
							isGroup = false;
					} else if ( attrName.equals("id") ) {
						userId = attrNode.getNodeValue();
					} else if ( attrName.equals("name") ) {
						userName = attrNode.getNodeValue();
					}
				}

				if ( isGroup ) {
					currentGroup = new GroupVO(userName);
					buddyInfo.addGroup(currentGroup);
				} else {
					// An existing BuddyVO is reused, so a user listed under several groups is one
					// shared object; new buddies start with state 0.
					BuddyVO buddy = buddyInfo.getBuddy(userId);
					
					if (buddy == null) {
						buddy = new BuddyVO(userId, userName, 0);
					}
					
					buddyInfo.addBuddyAndGroup(buddy, currentGroup);
				}
			}

			buddyInfo.sortGroupList();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		return true;
	}
	
	private String makeNewXML(String xml) {
		Pattern pattern = Pattern.compile("<contacts .* name =\"\">");  
		Matcher matcher = pattern.matcher(xml);
		
		String result = "";
		
		if ( matcher.find() ) {
			String newStr = matcher.group(0) + "<group_node>";
			
			result = CmmStringUtil.replaceString(xml, matcher.group(0), newStr);
		}
		
        return result;
	}
	
	/**
	 * Creates a BuddyVO keyed by the logged-in user id and fills it from the first Data row only;
	 * an empty list returns null and further rows are ignored.
	 */
	public BuddyVO parseBuddyInfoFromXml(DataList dataList) throws Exception {
		
		try {
			int cnt = dataList.size();
			BuddyVO buddy = new BuddyVO(LoginUserVO.sharedInstance().getUserId(), "test", 9);

			if ( cnt > 0 ) {
				Data data = (Data) dataList.get(0);
				buddy.updateBuddyVO(data, LoginUserVO.sharedInstance(), Servers.sharedInstance());
				return buddy;
			}

			return null;
			
		} catch( Exception ex )  {
			throw ex;
		}
	}
	
	/**
	 * Only buddies already in the roster are updated; rows whose user_id is unknown are skipped,
	 * and a null or empty list returns at once.
	 */
	public void updateBuddyInfoFromXml(DataList dataList) throws Exception {
		if(dataList == null) return;
		
		try {
			int cnt = dataList.size();
			if ( cnt < 1 )	return;
			
			for ( int i = 0; i < cnt; i++ ) {
				Data data = (Data) dataList.get(i);
				
				String userId = data.get("user_id");
				BuddyVO buddy = buddyInfo.getBuddy(userId);
				
				if ( buddy != null ) {
					buddy.updateBuddyVO(data, LoginUserVO.sharedInstance(), Servers.sharedInstance());
				}
			}
			
		} catch( Exception ex )  {
			throw ex;
		}
	}
	
	/**
	 * Expects [user id, numeric state, connection type] with an optional fourth value. Fewer than
	 * three values or an unknown user returns null. A non-numeric state throws
	 * NumberFormatException before the user lookup is checked.
	 */
	public BuddyVO updateBuddyState(String[] value) {
		BuddyVO data = null;

		if (value == null) {
			return null;
		}

		if (value.length < 3) {
			return null;
		}

		data = buddyInfo.getBuddy(value[0]);
		int state = Integer.parseInt(value[1]);

		if (data == null) {
			return null;
		} else {
			data.setUserState(state);

			ArrayList<String> typeList = data.getConnectionTypeList();
			String type = value[2];

			if (typeList != null) {
				// With three values, ["u1","0","PC"] removes "PC" and ["u1","1","PC"] adds it
				// once. With four values the type is only removed, and only when the fourth is
				// MOBILE_LOGOUT or OTHER_LOGOUT. Longer arrays set the state but leave the list
				// alone.
				if (value.length == 3) {
					if (state == 0) {
						typeList.remove(type);
					} else {
						if (!typeList.contains(type)) {
							typeList.add(type);
						}
					}
				} else if (value.length == 4) {
					String pType = value[3];

					if (pType.equals("MOBILE_LOGOUT") || pType.equals("OTHER_LOGOUT")) {
						typeList.remove(type);
					}
				}
			}

			return data;
		}
	}
	
	/*
	 * Buddy의 그룹들을 저장하기 위한 XML을 만든다 
	 * mode 구분 : String - "I" : 새로운 그룹을 만들 때
	 * 			  	   "M" : 특정 그룹을 수정할 때 
	 * 			  	   "D" : 특정 그룹을 제거할 때 
	 * vo 	 : GroupVO - mode가 "M"와 "D"일 때 수정/삭제할 그룹
	 * 그룹이름 	 : String - mode가 "I"일 때 새 그룹 이름, "M"일 때 수정한 그룹 이름  
	 * */
	
	public String getBuddyGroupXmlForSave(String mode, GroupVO vo, String groupName) {
		
		// Every mode writes out the full current group list with the one change applied rather
		// than a delta. Modes M and D match groups by getGroupCode, so vo must be non-null there.
		// Any other mode returns an empty contacts element.
		ArrayList<GroupVO> groups = buddyInfo.getGroupList();
		
		int cntGroup = groups.size();
		
		StringBuffer xml = new StringBuffer();
		
		xml.append("<contacts type=\"P\" name =\"\">");
				
		if ( mode.equals("I") ) {
			
			for(int i =0; i<cntGroup; i++) {
				xml.append("<node gubun=\"G\" id=\"\" name=\""+ groups.get(i).getGroupName() +"\">");
				
				ArrayList<BuddyVO> alBuddy = groups.get(i).getBuddyList();
				
				int cntBuddy = alBuddy.size();
				
				for (int j = 0; j<cntBuddy; j++) {
					xml.append("<node gubun=\"U\" id=\""+ alBuddy.get(j).getUserId() +"\" name=\"\"/>");
				}
				xml.append("</node>");
			}
			
			xml.append("<node gubun=\"G\" id=\"\" name=\""+ groupName +"\"></node>");
		} 
		else if ( mode.equals("M") ) {
			
			for(int i =0; i<cntGroup; i++) {
				if (groups.get(i).getGroupCode().equals(vo.getGroupCode())) {
					xml.append("<node gubun=\"G\" id=\"\" name=\""+ groupName +"\">");
				} else {
					xml.append("<node gubun=\"G\" id=\"\" name=\""+ groups.get(i).getGroupName() +"\">");
				}
				
				ArrayList<BuddyVO> alBuddy = groups.get(i).getBuddyList();
				
				int cntBuddy = alBuddy.size();
				for (int j = 0; j<cntBuddy; j++) {
					xml.append("<node gubun=\"U\" id=\""+ alBuddy.get(j).getUserId() +"\" name=\"\"/>");
				}
				xml.append("</node>");
			}
		} 
		else if ( mode.equals("D") ) {
			
			for(int i =0; i<cntGroup; i++) {
				
				if (!groups.get(i).getGroupCode().equals(vo.getGroupCode())) {
					xml.append("<node gubun=\"G\" id=\"\" name=\""+ groups.get(i).getGroupName() +"\">");
					
					ArrayList<BuddyVO> alBuddy = groups.get(i).getBuddyList();
					
					int cntBuddy = alBuddy.size();
					for (int j = 0; j<cntBuddy; j++) {
						xml.append("<node gubun=\"U\" id=\""+ alBuddy.get(j).getUserId() +"\" name=\"\"/>");
					}
					xml.append("</node>");
				} 
				
			}
		}
		
		xml.append("</contacts>");
		
		return xml.toString();
	}
	
	public String getBuddyXmlForSave(String mode, GroupVO vo, ArrayList<BuddyVO> al) {
		
		ArrayList<GroupVO> groups = buddyInfo.getGroupList();
		StringBuffer xml = new StringBuffer();
		
		xml.append("<contacts type=\"P\" name =\"\">");
				
		if ( mode.equals("I") ) {
			Iterator<GroupVO> iterGroup = groups.iterator();
			
			while (iterGroup.hasNext()) {
				GroupVO group = iterGroup.next();
				
				xml.append("<node gubun=\"G\" id=\"\" name=\""+ group.getGroupName() +"\">");
				
				ArrayList<BuddyVO> buddyList = group.getBuddyList();
				Iterator<BuddyVO> iterBuddy = buddyList.iterator();
				
				while (iterBuddy.hasNext()) {
					BuddyVO buddy = iterBuddy.next();
					
					xml.append("<node gubun=\"U\" id=\""+ buddy.getUserId() +"\" name=\"\"/>");
				}
				
				if (group.equalsId(vo.getGroupCode())) {
					Iterator<BuddyVO> iterAlBuddies = al.iterator();
					
					while (iterAlBuddies.hasNext()) {
						BuddyVO buddy = iterAlBuddies.next();
						
						xml.append("<node gubun=\"U\" id=\""+ buddy.getUserId() +"\" name=\"\"/>");
					}
				}
				
				xml.append("</node>");
			}
		} 
		else if ( mode.equals("D") ) {
			Iterator<GroupVO> iterGroup = groups.iterator();
			
			while (iterGroup.hasNext()) {
				GroupVO group = iterGroup.next();
				
				ArrayList<BuddyVO> buddyList = group.getBuddyList();
				Iterator<BuddyVO> iterBuddy = buddyList.iterator();
				
				xml.append("<node gubun=\"G\" id=\"\" name=\""+ group.getGroupName() +"\">");

				if (group.equalsId(vo.getGroupCode())) {
					
					// Only the first element of al is used; an empty list throws
					// IndexOutOfBoundsException, but only when a matching group exists.
					BuddyVO user = al.get(0);
					
					while (iterBuddy.hasNext()) {
						BuddyVO buddy = iterBuddy.next();
						
						if (!buddy.equalsId(user.getUserId())) {
							xml.append("<node gubun=\"U\" id=\""+ buddy.getUserId() +"\" name=\"\"/>");
						}
					}
					
				} else {
					while (iterBuddy.hasNext()) {
						BuddyVO buddy = iterBuddy.next();
						xml.append("<node gubun=\"U\" id=\""+  buddy.getUserId() +"\" name=\"\"/>");
					}
				}
				
				xml.append("</node>");
			}
		}
		
		xml.append("</contacts>");
		
		return xml.toString();
	}
	
	/**
	 * Keeps the groups where getBuddyIndex returns a negative index, meaning id is not a member.
	 * The result is a new list holding the same GroupVO objects, empty when there are no groups.
	 */
	public ArrayList<GroupVO> getGroupListNotIncludeSelectedBuddy(String id) {
		
		ArrayList<GroupVO> groupListAll = buddyInfo.getGroupList();
		ArrayList<GroupVO> groupListNew = new ArrayList<GroupVO>();
		
		int cntAllGroups = groupListAll.size();
		
		if ( cntAllGroups > 0 ) {
			for (int i = 0; i < cntAllGroups; i++) {
				
				GroupVO group = groupListAll.get(i);
				
				int index = group.getBuddyIndex(id);
				
				if ( index < 0 ) {
					groupListNew.add(group);
				}
				
			}
		}
		
		return groupListNew;
	}
	
	/**
	 * The complement of getGroupListNotIncludeSelectedBuddy: keeps groups where the index is 0 or
	 * more.
	 */
	public ArrayList<GroupVO> getGroupListIncludedSelectedBuddy(String id) {
		
		ArrayList<GroupVO> groupListAll = buddyInfo.getGroupList();
		ArrayList<GroupVO> groupListNew = new ArrayList<GroupVO>();
		
		int cntAllGroups = groupListAll.size();
		
		if ( cntAllGroups > 0 ) {
			for (int i = 0; i < cntAllGroups; i++) {
				
				GroupVO group = groupListAll.get(i);
				
				int index = group.getBuddyIndex(id);
				
				if ( index > -1 ) {
					groupListNew.add(group);
				}
				
			}
		}
		
		return groupListNew;
	}

	/**
	 * The payload is wrapped in a root element so parser.getNode can locate contacts. A missing
	 * contacts node returns false. Groups are looked up by name here, not by code.
	 */
	public boolean changeGroupAndBuddyFromXml(String xml) throws Exception {
		if ( xml.equals("") )	return false;
		
		try {
			xml = "<root>" + xml + "</root>";

			XmlParser parser = new XmlParser();
            parser.domParse(xml);

            Node node = parser.getNode("contacts");

            if (node == null) {
            	return false;
            }

            String type = parser.readAttribute(node, "type");

            // For example "FOO" returns true with nothing changed, while "X_GROUP" passes this
            // check but matches no branch below, so the loop changes nothing.
            if (type.endsWith("GROUP") == false && type.endsWith("USER") == false) {
                return true;
            }

            // The child list can include text nodes such as whitespace; the name check below skips
            // everything not called node.
            NodeList list = node.getChildNodes();
            int cnt = list.getLength();
            
            Node targetNode;
            ArrayList<BuddyVO> newContacts = new ArrayList<BuddyVO>();

            for (int i = 0; i < cnt; i++) {
            	targetNode = list.item(i);
                if ( !targetNode.getNodeName().equals("node") )	continue;

                if ( type.equals("ADD_GROUP") ) {
                    String groupName = parser.readAttribute(targetNode, "name");
                    buddyInfo.addGroup(new GroupVO(groupName));
                } else if ( type.equals("MOD_GROUP") ) {
                    String oldName = parser.readAttribute(targetNode,"oldname");
                    String newName = parser.readAttribute(targetNode,"name");
                    GroupVO group = buddyInfo.getGroupByName(oldName);
                    if (group != null) {
                    	group.setGroupName(newName);
                    }
                } else if ( type.equals("DEL_GROUP") ) {
                    String name = parser.readAttribute(targetNode,"name");
                    GroupVO group = buddyInfo.getGroupByName(name);
                    if (group != null) {
                    	buddyInfo.removeGroup(group);
                    }
                } else if ( type.equals("MOVE_GROUP") ) {
                    String srcName = parser.readAttribute(targetNode,"srcname");
                    String tgtName = parser.readAttribute(targetNode,"tgtname");
                    String direction = parser.readAttribute(targetNode,"direction");
                    GroupVO srcGroup = buddyInfo.getGroupByName(srcName);
                    GroupVO tgtGroup  = buddyInfo.getGroupByName(tgtName);
                    // Either group may be null when its name is unknown; both are passed to
                    // moveGroup as they are.
                    buddyInfo.moveGroup(srcGroup, tgtGroup, direction);
                } else if ( type.equals("ADD_USER") ) {
                    String  group = parser.readAttribute(targetNode,"group");
                    String   id = parser.readAttribute(targetNode,"id");
                    String name = parser.readAttribute(targetNode,"name");
                    
                    // 한명에 하나로 추가하기 위해(만들어진 객체를 가지고 있다가 다른 그룹에 In이 되면 객체생성하지 않고 기존 것에 넣는다.)
                    BuddyVO buddy = buddyInfo.getBuddy(id);
                    if (buddy == null) {
                    	buddy = new BuddyVO(id, name, 0);
                    	// Only buddies created here are collected, so details are requested just
                    	// for them. A new buddy is collected even when its group name is not found
                    	// and it is not added to the roster.
                    	newContacts.add(buddy); // 새로 추가된 사람만 유지
                    }

                    GroupVO grp = buddyInfo.getGroupByName(group);
                    if (grp != null) {
                    	buddyInfo.addBuddyAndGroup(buddy, grp);
                    }
                } else if ( type.equals("DEL_USER") ) {
                    String    group = parser.readAttribute(targetNode,"group");
                    String     id = parser.readAttribute(targetNode,"id");

                    BuddyVO buddy = buddyInfo.getBuddy(id);
                    GroupVO grp = buddyInfo.getGroupByName(group);
                    // Either buddy or grp can be null when the id or name is unknown; both are
                    // passed through unchecked.
                    buddyInfo.removeBuddyAndGroup(buddy, grp);
                } else if ( type.equals("MOVE_USER") ) {
                    String    oldgroup = parser.readAttribute(targetNode,"oldgroup");
                    String    group       = parser.readAttribute(targetNode,"group");
                    String     userId      = parser.readAttribute(targetNode,"id");

                    BuddyVO buddy = buddyInfo.getBuddy(userId);
                    GroupVO oldGrp = buddyInfo.getGroupByName(oldgroup);
                    GroupVO newGrp = buddyInfo.getGroupByName(group);

                    // Removal from the old group runs before addition to the new one, so a move
                    // within the same group ends with the buddy still a member.
                    buddyInfo.removeBuddyAndGroup(buddy, oldGrp);
                    buddyInfo.addBuddyAndGroup(buddy, newGrp);
                }
            }
            
            // 그룹추가된 신규 멤버가 있으면 Buddy 정보 얻어오기
            if (newContacts.size() > 0) {
            	// 32: 신규 멤버 정보 요청 이벤트
            	PresentationTask.Event evt = new PresentationTask.Event(PresentationTask.GET_USER_DETAIL);
            	// param1 carries the list of newly created BuddyVO objects for the detail request.
            	evt.param1 = newContacts;
            	PresentationTask.sharedInstance().sendEvent(evt);
            }
            
			
		} catch( Exception ex )  {
			ex.printStackTrace();
			throw ex;
		}
		
		return true;
	}
}
