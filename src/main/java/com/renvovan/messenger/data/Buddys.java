/*
 * Holds the process-wide buddy roster: an ordered group list, a flat buddy list with a user-id map
 * kept beside it, and the last buddy XML received, all reached through one shared instance. Group
 * and buddy edits lock on the list they change. The add paths put each new buddy into both the
 * flat list and the id map, so lookups by id and by position agree. Outgoing data is built from
 * these lists as delimited id strings or XML strings, and incoming buddy XML is parsed with SAX
 * with external entities turned off.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.util.CmmStringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Buddys {
	/**
	 * Cap on the total number of buddies summed across all groups, checked by overMaxBuddyCount.
	 */
	private static final int MAX_GROUPBUDDY_COUNT = 100;

   /**
    * Created when the class loads and returned by sharedInstance.
    */
   public static final Buddys buddys = new Buddys();

	public static Buddys sharedInstance() {
       return buddys;
   }

   /**
    * Compared and replaced by changedBuddyXml. It is null until the first call and again after
    * reset, so the next call reports a change.
    */
   private String buddyListXml;           //현재 버디 리스트를 XML형태로 저장해 놓는다.
   private ArrayList<StateVO> buddyStateList = null;

   private ArrayList<BuddyVO> buddyList = new ArrayList<BuddyVO>();       //친구목록 저장
   public ArrayList<BuddyVO> createBuddyList = new ArrayList<BuddyVO>();
   private ArrayList<GroupVO> groupList = new ArrayList<GroupVO>();

   /**
    * Maps user id to the same BuddyVO objects held in buddyList. addBuddy and addBuddys put
    * entries, and removeBuddyForOrg and reset take them out. If two distinct buddies share an id,
    * the one added later wins in the map.
    */
   public HashMap<String, BuddyVO> hashMap;
   
	protected Buddys() {
		this.buddyStateList = new ArrayList<StateVO>();
		this.hashMap = new HashMap<String,BuddyVO>();
	}
	
	//Reset Buddys
	public void reset() {
		// Clears every collection and the stored XML, so the next changedBuddyXml call returns
		// true.
		this.groupList.clear();
		this.buddyList.clear();
		this.createBuddyList.clear();
		this.buddyStateList.clear();
		this.hashMap.clear();
		this.buddyListXml = null;
	}
	
	//Check for Buddy information
	public boolean changedBuddyXml(String _buddyListXml) {
		boolean rtnRet = true;
		
		// Returns false only when a stored XML exists and equals the argument; otherwise it stores
		// the argument and returns true. Example: a first call with X gives true, a second call
		// with X gives false, and a call with Y gives true and Y replaces X.
		if (this.buddyListXml != null && this.buddyListXml.equals(_buddyListXml)) {
			rtnRet = false;
		}
		else {
			this.buddyListXml = _buddyListXml;
		}
				
		return rtnRet;
	}

	public ArrayList<BuddyVO> getBuddyList() {
		return buddyList;
	}

	/**
	 * Sums getBuddyCount over all groups and compares the sum plus addCount with the cap. Example:
	 * groups of 40 and 55 with addCount 5 give 100, which is not over; with addCount 6 they give
	 * 101, which returns true.
	 */
	public boolean overMaxBuddyCount(int addCount) {
		int total = 0;
		
		for (GroupVO group : this.groupList) {
			total += group.getBuddyCount();
		}
		
		if ((total + addCount) > MAX_GROUPBUDDY_COUNT) {
			return true;
		}
		else {
			return false;
		}
	}	
		
	public ArrayList<GroupVO> getGroupList() {
		return groupList;
	}
	
	public void setGroupList(ArrayList<GroupVO> groupList) {
		// Replaces the list reference, so later group edits and locks act on the caller's list
		// object.
		this.groupList = groupList;
	}
	
	public void addGroup(GroupVO gvo){
		addGroup(gvo,-1);
	}
	
	/**
	 * Does nothing if the group is already present by equals. A negative index appends; otherwise
	 * the group is inserted at index, which must lie between 0 and the list size or the list
	 * throws IndexOutOfBoundsException.
	 */
	public void addGroup(GroupVO gvo, int index){
		synchronized (this.groupList) {
			if(this.groupList.indexOf(gvo) < 0){
				if(index < 0){
					this.groupList.add(gvo);
				}
				else{
					this.groupList.add(index, gvo);
				}
			}
		}
	}
	
	public void removeGroup(String name) {
		// The string is matched through getGroup, which compares with equalsId.
		GroupVO gvo = getGroup(name);
		if(gvo != null){
			removeGroup(gvo);
		}
	}
	
	public void removeGroup(GroupVO gvo){
		synchronized (this.groupList) {
			int index = this.groupList.indexOf(gvo);
			if(index > -1){
				this.groupList.remove(index);
			}
		}
	}
	
	
	
	/**
	 * 그룹위치 이동.
	 * 기준이되는 그룹위로(up) 혹은 아래로(down)
	 * @param target
	 * @param ref
	 * @param mode
	 */
	public void moveGroup(GroupVO target, GroupVO ref, String mode){
		if(target == null || ref == null)return;
		
		synchronized (this.groupList) {
			// Removing target first means the index of ref is measured on the list without it. The
			// lock is reentrant, so the nested synchronized calls on the same list do not block.
			removeGroup(target);
			int index = this.groupList.indexOf(ref);
			// UP inserts at ref's index, pushing ref down one place. Any other mode puts target
			// right after ref, appending when ref is last. Example: moving A below C in [A,B,C]
			// leaves [B,C] after removal; C sits at 1, which is size minus 1, so A is appended,
			// giving [B,C,A].
			if(mode.equals("UP")){
				addGroup(target, index);
			}
			else{
				if(index == this.groupList.size() - 1){
					addGroup(target);
				}
				else{
					addGroup(target, index + 1);
				}
			}
		}
	}

	/**
	 * Returns the first group whose equalsId matches, or null. Unlike the add and remove methods,
	 * it takes no lock.
	 */
	public GroupVO getGroup(String id) {
		GroupVO rtnGvo = null;
		
		for (int i = 0, n = this.groupList.size(); i < n; i++) {
			GroupVO gvo = this.groupList.get(i);
			
			if (gvo.equalsId(id)) {
				rtnGvo = gvo;
				break;
			}
		}
		
		return rtnGvo;
	}
	
	public GroupVO getGroupByName(String name){
		GroupVO gvo = null;
		for(int i =0, n = this.groupList.size() ; i < n ; i++){
			gvo = this.groupList.get(i);
			if(gvo.equalsName(name)){
				return gvo;
			}
		}
		
		return null;
	}
	
	public GroupVO getGroup(int idx) {
		// Returns null when idx is past the end; a negative idx goes to get and throws
		// IndexOutOfBoundsException.
		return this.groupList.size() > idx ? this.groupList.get(idx) : null;
	}
  
	/**
	 * The same bounds rule as getGroup(int) applies to both the group index and the buddy index.
	 */
	public BuddyVO getBuddyFromGroup(int _gidx, int _bidx) {
		BuddyVO bvo = null;
		GroupVO gvo = getGroup(_gidx);
		if (gvo != null) {
			bvo = (gvo.getBuddyList().size() > _bidx) ? gvo.getBuddyList().get(_bidx) : null;
		}
  	    return bvo;
    }
  
	public ArrayList<String> getGroupNameList() {
		ArrayList<String> strArr = new ArrayList<String>();
		for (GroupVO gvo : this.groupList) {
			strArr.add(gvo.getGroupName());
		}
		
		return strArr;
	}
  
	public int getIndex(ArrayList<BuddyVO> _searchBuddyList, String _searchUserId) {
		int searchIndex = -1;
	  
		// Linear scan of the given list by user id, returning -1 when absent. Each buddy's id must
		// be non-null, since equals is called on it.
		for (int i = 0, n = _searchBuddyList.size(); i < n; i++) {
			BuddyVO tmpBuddyVO = _searchBuddyList.get(i);
			
			String _tmpUserId = tmpBuddyVO.getUserId();
			if (_tmpUserId.equals(_searchUserId)) {
				searchIndex = i;
				break;
			}
	    }
		
		return searchIndex;
	}
  
	public int getBuddySize() {
		int size = 0;
		synchronized (this.buddyList) {
			size = this.buddyList.size();
		}
		
		return size;
	}
  
    public int getIndexOfBuddy(BuddyVO _bvo) {
    	synchronized (this.buddyList) {
    		return this.buddyList.indexOf(_bvo);
    	}
    }

    public int getIndexOfBuddy(String _id) {
	    int rtnInt = -1;
	    synchronized (this.buddyList) {
	    	// The search id must be non-null, since equals is called on it.
	    	for (int ii = 0, n = this.buddyList.size(); ii < n; ii++) {
	    		String _tmpId = this.buddyList.get(ii).getUserId();
	    		if (_id.equals(_tmpId)) {
	    			rtnInt = ii;
	    			break;
	    		}
	    	}
	    }
	    
	    return rtnInt;
    }
    
    public BuddyVO getBuddy(String _id){
    	synchronized (this.buddyList) {
			// A map lookup rather than a scan. Holding the buddyList lock keeps it consistent with
			// addBuddy, which updates both the list and the map under that lock.
			return this.hashMap.get(_id);
		}
    }
    
    /*
     * SIP ID 기준으로 BuddyVO를 구함 
     */
    public BuddyVO getBuddyBySipid(String _sipid) {
    	synchronized (this.buddyList) {
    		BuddyVO _vo = null;
	    	// Linear scan by SIP id; _sipid must be non-null.
	    	for (int ii = 0, n = this.buddyList.size(); ii < n; ii++) {
	    		String _tmpsipid = (this.buddyList.get(ii)).getUserSipId();
	    		if (_sipid.equals(_tmpsipid)) {
	    			_vo = this.buddyList.get(ii);
	    			break;
	    		}
	    	}
	    	return _vo;
	    }
	}
    
    public BuddyVO getBuddy(int _idx){
    	synchronized (this.buddyList) {
    		BuddyVO rtnBvo = null;
    		// A negative index returns null; an index at or past the size throws
    		// IndexOutOfBoundsException.
    		if(_idx > -1){
    			rtnBvo = this.buddyList.get(_idx);
    		}
    		return rtnBvo;
    	}
    }
    
    

    public BuddyVO findBuddy(String _userId) {
        BuddyVO foundBuddy = null;
        // The same map lookup as getBuddy(String), but without taking the buddyList lock.
        if (hashMap != null) {
            foundBuddy = hashMap.get(_userId);
        }
        return foundBuddy;
    }
    
    public void addBuddy(BuddyVO _bvo) {
    	synchronized (this.buddyList) {
	        // Skips a buddy already in the list by equals, so the map is written only for newly
	        // added entries.
	        if(this.buddyList.indexOf(_bvo) < 0){
	        	this.buddyList.add(_bvo);
	        	this.hashMap.put(_bvo.getUserId(), _bvo);
	        }
    	}
    }
  
    private void addBuddys(ArrayList<BuddyVO> _bvoList) {
    	synchronized (this.buddyList) {
    		for(BuddyVO bvo : _bvoList){
    			if(this.buddyList.indexOf(bvo) < 0){
    				this.buddyList.add(bvo);
    				this.hashMap.put(bvo.getUserId(), bvo);
    			}
    		}
    	}
    }
    
    public void addBuddyAndGroup(BuddyVO _bvo, GroupVO _gvo) {
	    // With a group, the buddy goes into the group and also into the flat list and id map; with
	    // a null group, only into the flat list and id map.
	    if(_gvo != null){
	    	_gvo.addBuddy(_bvo);
	    }
	    addBuddy(_bvo);
    }
    
    public void addBuddysAndGroup(ArrayList<BuddyVO> _bvoList, GroupVO _gvo) {
	    if(_gvo != null){
	    	_gvo.addBuddys(_bvoList);
	    }
	    addBuddys(_bvoList);
    }
    

    public void removeBuddyAndGroup(BuddyVO _bvo, GroupVO _gvo) {
	    // Only the group's own list changes; the flat list and the id map keep the buddy.
	    _gvo.removeBuddy(_bvo);
    }

    public void removeBuddyForOrg() {
		synchronized (this.buddyList) {
			ArrayList<BuddyVO> bvoList = new ArrayList<BuddyVO>();
			for (BuddyVO bvo : this.buddyList) {
				// Selects buddies whose getBuddyFrom is 1. Collecting them first and then calling
				// removeAll avoids changing buddyList while iterating it, which would throw
				// ConcurrentModificationException.
				if (bvo.getBuddyFrom() == 1) {
					bvoList.add(bvo);
				}
			}
			this.buddyList.removeAll(bvoList);
			for (BuddyVO bvo : bvoList) {
				// The identity check leaves the map entry in place when it points to a different
				// buddy object with the same id.
				if (this.hashMap.get(bvo.getUserId()) == bvo) {
					this.hashMap.remove(bvo.getUserId());
				}
			}
			bvoList.clear();
		}
    }

  
    /*
     * 서버에 조회요청용 ID 데이터
     */
	public String getBuddyListForPS() {
		synchronized (this.buddyList) {
			StringBuffer retStr = new StringBuffer();
			// Each id is followed by a carriage return: ids a and b give a, CR, b, CR. An empty
			// list gives an empty string.
			for (int i = 0, n = this.buddyList.size(); i < n; i++) {
				BuddyVO bvo = this.buddyList.get(i);
				String id = bvo.getUserId();
				retStr.append(id + "\r");
			}
			return retStr.toString();
		}
	}
   
	//NS 접속 시 사용
	public String getBuddyListForNS() {
		StringBuffer retStr = new StringBuffer();
		synchronized (this.buddyList) {
			// A pipe follows every id, including the last: a and b give "a|b|".
			for(int i = 0, n = this.buddyList.size(); i < n; i++) {
				retStr.append(this.buddyList.get(i).getUserId() + "|");
			}  
		}
		return retStr.toString();
	}
   
	/**
	 * Produces the same pipe-terminated id string as getBuddyListForNS, but for any list passed in
	 * and without locking it.
	 */
	public String makeBuddyListXml(ArrayList<BuddyVO> _buddyList) {
		int n = _buddyList.size();
		StringBuffer retStr = new StringBuffer();
		
		for (int i = 0; i < n; i++) {
			retStr.append(_buddyList.get(i).getUserId() + "|");
		}
		
		return retStr.toString();
	}
	  
  
	//서버로 부터 리턴받은 버디목록 XML을 파싱 하는 부분
	public ArrayList<BuddyVO> getBuddyListFromXml(LoginUserVO _userinfoForLogin, Servers _serverinfoForLogin, String xmlData) throws Exception {
		ArrayList<BuddyVO> retList = new ArrayList<BuddyVO>();
	    // An empty string returns an empty list before any parsing; a null xmlData throws
	    // NullPointerException here.
	    if(xmlData.equals("")){
	    	return retList;
	    }
	    
		try {
			String bBuddyXml = xmlData;
			bBuddyXml = CmmStringUtil.preventXmlReservedWordParseError(bBuddyXml);
	    
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			disableExternalEntities(parserFactory);
			SAXParser parser = parserFactory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			ignoreExternalEntities(xr);
			// SearchXmlHandler collects the parsed entries, and its node list becomes the return
			// value.
			SearchXmlHandler handler = new SearchXmlHandler();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new StringReader(bBuddyXml)));
			retList = handler.getNodeList();
	    }
		catch (Exception e) {
			// Any failure is printed and then rethrown unchanged to the caller.
			e.printStackTrace();
			throw e;
		}
	    
		return retList;
	}

	/**
	 * makeBuddyXml
	 * @return String 그룹주소록전송xml형식  -> 
	 * <contacts type="P" name ="">
	 * 		<node gubun="G" id="" name="그룹명1">
	 * 				<node gubun="U" id="사번1" name=""/>
	 * 		</node>
	 * 		<node gubun="G" id="" name="그룹명2">
	 * 				<node gubun="U" id="사번2" name=""/>
	 * 		</node>
	 * </contacts>
	 */
	public String makeBuddyXml(){
		StringBuffer _xml = new StringBuffer();
		_xml.append("<contacts type=\"P\" name =\"\">");

		// Writes one G node per group in list order, each wrapping one U node per buddy id in the
		// group's buddy order.
		for(GroupVO gvo : this.groupList){
			_xml.append("<node gubun=\"G\" id=\"\" name=\"" + gvo.getGroupName() + "\">");
			Iterator iterator = gvo.getBuddyList().iterator();
			while(iterator.hasNext()){
				BuddyVO bvo = (BuddyVO) iterator.next();
				_xml.append("<node gubun=\"U\" id=\"" + bvo.getUserId() + "\" name=\"\"/>");
			}
			_xml.append("</node>");
		}
		
		_xml.append("</contacts>");
		
		return _xml.toString();
	}
	
	/*
	 * 그룹명수정 시에 oldname = 수정전그룹명 추가
	 */	
	 public String makeXmlBuddyGroupChanage(GroupVO gvo, String type) {
		StringBuffer _xml = new StringBuffer();
		try {
			// I, M and D select ADD_GROUP, MOD_GROUP and DEL_GROUP, and only M adds oldname from
			// getGroupOldName. Any other type yields just the closing tag. If an exception occurs
			// while building, it is printed and whatever was appended so far is returned.
			if(type.equals("I")) {
				_xml.append("<contacts type=\"ADD_GROUP\">");
				_xml.append("<node gubun=\"G\" id=\"\" name=\"" + gvo.getGroupName() + "\" />");
			}
			else if(type.equals("M")) {
				_xml.append("<contacts type=\"MOD_GROUP\">");
				_xml.append("<node gubun=\"G\" id=\"\" name=\"" + gvo.getGroupName() + "\" oldname = \"" + gvo.getGroupOldName() + "\" />");
			}
			else if(type.equals("D")) {
				_xml.append("<contacts type=\"DEL_GROUP\">");
				_xml.append("<node gubun=\"G\" id=\"\" name=\"" + gvo.getGroupName() + "\" />");
			}
			_xml.append("</contacts>");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return _xml.toString();
	}
	
	 public String makeXmlBuddyGroupChanage(ArrayList<GroupVO> gvos, String type) {
		StringBuffer _xml = new StringBuffer();
		try {
			if(type.equals("I")) {
				_xml.append("<contacts type=\"ADD_GROUP\">");
			}
			else if(type.equals("M")) {
				_xml.append("<contacts type=\"MOD_GROUP\">");
			}
			else if(type.equals("D")) {
				_xml.append("<contacts type=\"DEL_GROUP\">");
			}
			
			// The root tag is written once, and the same type test picks the node form for each
			// group. An empty list gives an empty contacts element.
			for(GroupVO gvo : gvos) {
				if(type.equals("I")) {
					_xml.append("<node gubun=\"G\" id=\"\" name=\"" + gvo.getGroupName() + "\" />");
				}
				else if(type.equals("M")) {
					_xml.append("<node gubun=\"G\" id=\"\" name=\"" + gvo.getGroupName() + "\" oldname = \"" + gvo.getGroupOldName() + "\" />");
				}
				else if(type.equals("D")) {
					_xml.append("<node gubun=\"G\" id=\"\" name=\"" + gvo.getGroupName() + "\" />");
				}
			}
			_xml.append("</contacts>");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return _xml.toString();
	}
	
	 public String makeXmlBuddysChange(BuddyVO bvo, GroupVO gvo, String type) {
		StringBuffer _xml = new StringBuffer();
		try {
			// ADD_USER nodes carry group, id and name; DEL_USER nodes carry only group and id. Any
			// other type yields only the closing tag.
			if(type.equals("I")) {
				_xml.append("<contacts type=\"ADD_USER\">");
				_xml.append("<node gubun=\"U\" group=\"" + gvo.getGroupName() + "\" id=\"" + bvo.getUserId() + "\" name=\"" + bvo.getUserName() + "\" />");
			}
			else if(type.equals("D")) {
				_xml.append("<contacts type=\"DEL_USER\">");
				_xml.append("<node gubun=\"U\" group=\"" + gvo.getGroupName() + "\" id=\"" + bvo.getUserId() + "\" />");
			}
			_xml.append("</contacts>");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return _xml.toString();
	}
	
	 public String makeXmlBuddysChange(ArrayList<BuddyVO> bvos, GroupVO gvo,String type) {
		StringBuffer _xml = new StringBuffer();
		try {
			// Writes one node per buddy, all under the same group name.
			if(type.equals("I")) {
				_xml.append("<contacts type=\"ADD_USER\">");
				for(BuddyVO bvo : bvos) {
					_xml.append("<node gubun=\"U\" group=\"" + gvo.getGroupName() + "\" id=\"" + bvo.getUserId() + "\" name=\"" + bvo.getUserName() + "\" />");
				}
			}
			else if(type.equals("D")) {
				_xml.append("<contacts type=\"DEL_USER\">");
				for(BuddyVO bvo : bvos) {
					_xml.append("<node gubun=\"U\" group=\"" + gvo.getGroupName() + "\" id=\"" + bvo.getUserId() + "\" />");
				}
			}
			_xml.append("</contacts>");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return _xml.toString();
	}
	
	public void sortGroupList(){
		// Order inside each group comes from GroupVO.sortBuddyList; the order of the groups
		// themselves is unchanged.
		for(GroupVO gvo : getGroupList()){
			gvo.sortBuddyList();
		}
	}

	/**
	 * Turns off loading of external general entities, external parameter entities and external
	 * DTDs. Each feature is tried separately, so a parser that rejects one still gets the others.
	 */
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
		// Any external entity that still gets resolved is replaced by empty input, so nothing is
		// read from its system id.
		xr.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
	}
}
