/*
 * Holds one user's profile and presence for the messenger. It fills that profile from a server
 * key/value map, merges it from another instance, and turns the stored values into sort keys,
 * status icons and URL parameters. The map constructor creates the group and connection-type lists
 * first and then calls updateBuddyVO(HashMap,…). That method reads each key with a default, splits
 * "code-name" strings, chooses the image URL and rebuilds the connection types. setUserState
 * pushes each state change to every GroupVO in groupList so their counts stay current. The URL
 * builders fill "(%…%)" placeholders through encryptParameter, and the comparators order buddies
 * by getSearSortValue.
 */
package com.renvovan.messenger.data;

import android.util.Log;
import android.widget.ImageView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.UCACryptlib;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Plain value holder with no synchronization except the three volatile fields. groupList and
 * connectTypeList must be non-null before setUserState or updateBuddyVO runs, and both
 * constructors ensure that.
 */
public class BuddyVO {
	private static final long serialVersionUID = 2985796386210815720L;	
	
	/**
	 * State codes stored in userState. userStateOnline treats every value except 0 and 9 as
	 * online, and the static setUserState draws 0, 9 and any unknown value in gray.
	 */
	public final static int USERSTATE_0OFFLINE = 0;		//0:오프라인
	public final static int USERSTATE_1ONLINE = 1;		//1:온라인
	public final static int USERSTATE_2ABSENT = 2;		//2:자리비움
	public final static int USERSTATE_3BUSY = 3;		//3:다른용무중
	public final static int USERSTATE_4OUTTOWORK = 4;	//4:외근중
	public final static int USERSTATE_5INACALL = 5;		//5:통화중
	public final static int USERSTATE_6OUTTOLUNCH = 6;	//6:식사중
	public final static int USERSTATE_7INAMEETING = 7;	//7:회의중
	public final static int USERSTATE_8__ = 8;			//8:___
	public final static int USERSTATE_9DISPLAYOFFLINE = 9;	//9:오프라인(UCAUserState 0 으로 표시)
	
	/**
	 * Column selectors for getSearSortValue. USERSORT_FAX has no branch there, so it yields an
	 * empty sort key.
	 */
	public final static int USERSORT_NAME = 1;
	public final static int USERSORT_DEPT = 2;
	public final static int USERSORT_POSITION = 3;
	public final static int USERSORT_JICHK = 4;
	public final static int USERSORT_GRADE = 5;
	public final static int USERSORT_MOBILE = 6;
	public final static int USERSORT_COMTEL = 7;
	public final static int USERSORT_EMAIL = 8;
	public final static int USERSORT_OFFICE = 9;
	public final static int USERSORT_FAX = 10;
	
	public final static int USERIMAGESTATE_NOTLOAD = 0; // 안불림
	public final static int USERIMAGESTATE_LOAD = 1;  // 불림

	/**
	 * Sort direction read by BuddyVOSearchComparator. Only ASC sorts ascending, and any other
	 * value sorts descending.
	 */
	public final static int USERSORTKIND_ASC = 0;
	public final static int USERSORTKIND_DESC = 1;

	/**
	 * Origin of the entry, stored in buddyFrom. It defaults to BUDDYFROM_OTHERS when the caller
	 * gives nothing else.
	 */
	public final static int BUDDYFROM_BUDDY = 0;
	public final static int BUDDYFROM_ORG = 1;
	public final static int BUDDYFROM_CHAT = 2;
	public final static int BUDDYFROM_GROUP_ORG = 8;
	public final static int BUDDYFROM_OTHERS = 9;
	
	public final static int MSGRECEIVERKIND_RECEIVER = 1;
	public final static int MSGRECEIVERKIND_CC = 2;
	public final static int MSGRECEIVERKIND_HCC = 3;
	
	/**
	 * Each String field starts as "" so getters and equals/compareTo calls never see null unless a
	 * constructor or setter stores one. userImageUrl is the exception and stays null until
	 * updateBuddyVO(HashMap,…) runs.
	 */
	private String		userId = "";					//사용자ID
	/**
	 * Always set equal to userId by both constructors, and no other shown code assigns it.
	 */
	private String		userDid = "";					//디스플레이ID(디스플레이할때쓰는 ID)
	private String 		userName = "";					//사용자명
	private String		userPw = "";					//사용자비밀번호
	/**
	 * Boxed Boolean, which isEncryptedPw unboxes. It is only changed through setEncryptedPw.
	 */
	private Boolean		encryptedPw = false;			//비밀번호 암호화 
	/**
	 * The three volatile fields (alias, state, picture state) are written without locks. Their
	 * writes become visible to other threads, but read-modify-write sequences on them are not
	 * atomic.
	 */
	private volatile String userAliasName = "";			//별명
	private volatile int userState = 0;					//상태
	private String userExtState = "";
	private String userEtcState = "";
	private String userPayCLCode = "";					//직위코드
	private String userPayCLName = "";					//직위명
	private String userPayRACode = "";					//직급코드
	private String userPayRAName = "";					//직급명
	private String userClassCode = "";					//계층코드
	private String userClassName = "";					//계층명
	private String userGroupCode = "";					//그룹코드(부서코드)
	private String userGroupName = "";					//그룹명(부서명)
	private String userCompCode = "";					//회사코드
	/**
	 * Raw group_code_name after language parsing. handleGroupField and updateGroupField copy it
	 * into groupCodeNameMap under a group name.
	 */
	private String userGroupCodeName = "";				//그룹코드-그룹이름
	private String userGroupField1 = "";				//그룹부가정보1
	private String userGroupField2 = "";				//그룹부가정보2
	private String userAddGroupCode1 = "";				//겸임그룹코드1
	private String userAddGroupCode2 = "";				//겸임그룹코드2
	private String userAddGroupCode3 = "";				//겸임그룹코드3
	private String userTelHome = "";					//자택전화
	private String userTelOffice = "";					//사무실전화번호
	private String userTelCompany = "";					//사내전화번호
	private String userTelMobile = "";					//이동전화번호
	private String userTelFmc = "";						//FMC전화번호
	private String userEmail = "";						//이메일
	private String userPicturePos = "";					//사진파일이름
	private String userXmlPic = "";						//사진링크
	private String userField1 = "";						//부가필드1
	private String userField2 = "";						//부가필드2
	private String userField3 = "";						//부가필드3
	private String userField4 = "";						//부가필드4
	private String userField5 = "";						//부가필드5
	/**
	 * Field labels come from the login user's rules. updateBuddyVO sets a label only when the
	 * matching field is non-empty, so an empty field keeps whatever label it had before.
	 */
	private String userFieldLabel1 = "";				//부가필드1필드명
	private String userFieldLabel2 = "";				//부가필드2필드명
	private String userFieldLabel3 = "";				//부가필드3필드명
	private String userFieldLabel4 = "";				//부가필드4필드명
	private String userFieldLabel5 = "";				//부가필드5필드명
	private String userCaption1 = "";					//부가필드1
	private String userCaption2 = "";					//부가필드2
	private String userCaption3 = "";					//부가필드3
	private String userCaption4 = "";					//부가필드4
	private String userCaption5 = "";					//부가필드5
	private String userBirthday = "";					//생녕월일
	private String userBigo = "";						//비고
	private String userEmpno = "";						//사번

	private String userSipId = "";						//SIP Number
	private String userSipPass = "";					//SIP 비밀번호
	private String userTelIpPhone = "";					//IP 전화번호

	/**
	 * Null means no picture. It is set by the image URL selection in updateBuddyVO(HashMap,…) or
	 * copied by updateBuddyVO(BuddyVO).
	 */
	private String userImageUrl;
	
	private boolean isSelected = false;
	private boolean isChatRead = false;					//채팅에서 표시 된 buddy 인지?
	
	private int buddyFrom = BuddyVO.BUDDYFROM_OTHERS;
	private int msgReceiverKind = MSGRECEIVERKIND_RECEIVER;
	
	/**
	 * Holds USERIMAGESTATE_NOTLOAD or USERIMAGESTATE_LOAD.
	 */
	private volatile int userPictureState = 0;	// 0:안불림  1:불림
	
	/**
	 * Groups this user belongs to. addGroup keeps it free of equal duplicates, and setUserState
	 * walks it to refresh each group's counts.
	 */
	private ArrayList<GroupVO> groupList = null;	//사용자가 속한 그룹 리스트

	private ArrayList<PropVO> propList	 = null;	// 해당 사용자가 가진 속성 정보

	/**
	 * Distinct connection types, kept in first-seen order. It is rebuilt from connect_type or
	 * copied from another instance.
	 */
	private ArrayList<String> connectTypeList = null;
	
	/**
	 * Set true whenever either updateBuddyVO runs and by the map constructor. It is cleared only
	 * through setProfileUpdated.
	 */
	private boolean profileUpdated = false;
	
	/**
	 * Maps keyed by OrgVO.groupName. They stay null until handleGroupField or updateGroupField
	 * first meets a non-empty value.
	 */
	private HashMap<String, String>	groupCodeNameMap;
	private HashMap<String, String>	groupField1Map;
	private HashMap<String, String>	groupField2Map;
	
	/**
	 * Minimal entry with only id, name and origin. Every profile field stays "" and userImageUrl
	 * stays null. Both lists are created here so setUserState and updateBuddyVO can be used later.
	 */
	public BuddyVO(String sUserId, String sUserName, int nType) {
		userId = sUserId;
		userDid = userId;
		userName = sUserName;
		buddyFrom = nType;
		groupList	= new ArrayList<GroupVO>();
		connectTypeList = new ArrayList<String>();
	}
	
	/**
	 * The lists are created before updateBuddyVO because that call runs setUserState, which
	 * iterates groupList, and may clear connectTypeList. Swapping the order would throw
	 * NullPointerException. userId and userDid come straight from user_id, while the name is
	 * re-read and language-parsed inside updateBuddyVO.
	 */
	public BuddyVO(HashMap<String, String> userData, int nBuddyFrom, LoginUserVO userInfo, Servers serverInfo) {
		userId = userData.get("user_id");
		userDid = userId;
		userName = userData.get("user_name");
		buddyFrom = nBuddyFrom;
		groupList	= new ArrayList<GroupVO>();
		connectTypeList = new ArrayList<String>();
		updateBuddyVO(userData, userInfo, serverInfo);
		profileUpdated = true;
	}
	
	//***********************************************************************
	//세터
	//***********************************************************************
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setUserPw(String userPw) {
		this.userPw = userPw;
	}
	
	public void setEncryptedPw(boolean isPassEncrypted) {
		this.encryptedPw = isPassEncrypted;
	}
	
	public void setUserAliasName(String sUserAliasName) {
		this.userAliasName = sUserAliasName;
	}

	public void setProfileUpdated(boolean fUpdated) {
		profileUpdated = fUpdated;
	}
	
	/**
	 * The state is assigned before the loop so each GroupVO.updateBuddyCount call sees the new
	 * value. With an empty groupList, only the field changes.
	 */
	public void setUserState(int userState) {
		this.userState = userState;
		int nGroupCount = groupList.size();
		for(int i = 0; i < nGroupCount; i++) {
			(groupList.get(i)).updateBuddyCount();
		}
	}
	
	public void setUserCaption1(String sStr) {
		userCaption1 = sStr;
	}
	
	public void setUserCaption2(String sStr) {
		userCaption2 = sStr;
	}
	
	public void setUserCaption5(String sStr) {
		userCaption5 = sStr;
	}
	
	public void setUserBigo(String sStr) {
		userBigo = sStr;
	}
	
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public void setIsChatRead(boolean isChatRead) {
		this.isChatRead = isChatRead;
	}
	
	public void setUserPictureState(int newPictureState) {
		userPictureState = newPictureState;
	}
	
	public void setBuddyFrom(int buddyFrom) {
		this.buddyFrom = buddyFrom;
	}
	
	public void setMsgReceiverKind(int msgReceiverKind) {
		this.msgReceiverKind = msgReceiverKind;
	}
	
	//***********************************************************************
	//게터
	//***********************************************************************
	public String getUserId() {
		return userId;
	}
	
	public String getUserDid() {
		return userDid;
	}

	public String getUserName() {
		return userName;
	}
	
	public String getUserPw() {
		return userPw;
	}
	
	public boolean isEncryptedPw() {
		return encryptedPw;
	}
	
	public String getUserAliasName() {
		return userAliasName;
	}

	public boolean isProfileUpdated() { return profileUpdated; }

	public int getUserState() {
		return userState;
	}

	public String getUserExtState() {
		return userExtState;
	}

	public String getUserEtcState() {
		return userEtcState;
	}

	public String getUserPayCLCode() {
		return userPayCLCode;
	}

	public String getUserPayCLName() {
		return userPayCLName;
	}

	public String getUserPayRACode() {
		return userPayRACode;
	}

	public String getUserPayRAName() {
		return userPayRAName;
	}

	public String getUserClassCode() {
		return userClassCode;
	}

	public String getUserClassName() {
		return userClassName;
	}

	public String getUserGroupCode() {
		return userGroupCode;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	public String getUserCompCode() {
		return userCompCode;
	}
	
	public String getUserAddGroupCode1() {
		return userAddGroupCode1;
	}
	
	public String getUserAddGroupCode2() {
		return userAddGroupCode2;
	}
	
	public String getUserAddGroupCode3() {
		return userAddGroupCode3;
	}

	public String getUserTelOffice() {
		return userTelOffice;
	}
	
	public String getUserTelCompany() {
		return userTelCompany;
	}
	
	public String getUserTelHome() {
		return userTelHome;
	}
	
	public String getUserTelMobile(){
		return userTelMobile;
	}
	
	public String getUserTelFmc() {
		return  userTelFmc;
	}
	public String getUserEmail() {
		return userEmail;
	}

	public String getUserPicturePos() {
		return userPicturePos;
	}

	public String getUserXmlPic() {
		return userXmlPic;
	}

	public String getUserFieldLabel1(){
		return  userFieldLabel1;
	}

	public String getUserFieldLabel2() {
		return  userFieldLabel2;
	}

	public String getUserFieldLabel3() {
		return  userFieldLabel3;
	}

	public String getUserFieldLabel4() {
		return  userFieldLabel4;
	}

	public String getUserFieldLabel5() {
		return  userFieldLabel5;
	}

	public String getUserField1() {
		return userField1;
	}

	public String getUserField2() {
		return userField2;
	}

	public String getUserField3() {
		return userField3;
	}

	public String getUserField4() {
		return userField4;
	}

	public String getUserField5() {
		return userField5;
	}

	public String getGroupCodeName() {
		return userGroupCodeName;
	}

	public String getUserGroupField1() {
		return userGroupField1;
	}

	public String getUserGroupField2() {
		return userGroupField2;
	}

	public String getUserCaption1() {
		return userCaption1;
	}

	public String getUserCaption2() {
		return userCaption2;
	}

	public String getUserCaption3() {
		return userCaption3;
	}

	public String getUserCaption4() {
		return userCaption4;
	}

	public String getUserCaption5() {
		return userCaption5;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public String getUserBigo() {
		return userBigo;
	}

	public String getUserEmpno() { return userEmpno; }

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public boolean getIsSelected() {
		return isSelected;
	}
	
	public boolean getIsChatRead() {
		return isChatRead;
	}

	public int getUserPictureState() {
		return userPictureState;
	}
	
	public int getBuddyFrom() {
		return buddyFrom;
	}
	
	public int getMsgReceiverKind() {
		return msgReceiverKind;
	}

	public String getUserSipId() {
		return userSipId;
	}

	public String getUserSipPass() {
		return userSipPass;
	}

	public String getUserTelIpPhone() {
		return userTelIpPhone;
	}

	public ArrayList<String> getConnectionTypeList() { return connectTypeList; }

	/**
	 * GroupVO.equals decides duplicates through indexOf, so adding an equal group twice keeps a
	 * single entry.
	 */
	public void addGroup(GroupVO newGroupVO) {
		int groupIndex = groupList.indexOf(newGroupVO);
		if(groupIndex < 0) {
			groupList.add(newGroupVO);

		}

	}
	
	/**
	 * Removes only the first element equal to the argument, and nothing happens if no element
	 * matches.
	 */
	public void removeGroup(GroupVO deleteGroupVO) {
		groupList.remove(deleteGroupVO);
	}
	
	/**
	 * String.equals is called on userId, so a null argument returns false.
	 */
	public boolean equalsId (String sUserId) {
		return userId.equals(sUserId);
	}
	
	/**
	 * Rebuilds the whole profile from the server map. Missing keys become "" (the state becomes
	 * "0"), and text fields pass through parDataWithLang with the login user's display language
	 * and separator. It reads login rules for field labels, the blacklist and the image URL
	 * method, and serverInfo flags for image URL rewriting. It ends by marking the profile updated
	 * and, when enabled, replacing the connection types.
	 */
	public void updateBuddyVO(HashMap<String, String> userData, LoginUserVO userInfo, Servers serverInfo) {
		int nLang = userInfo.getRuleComp20DisplayLang();
		String sSep = userInfo.getRuleComp20DisplayLangSep();
		
		// 성명은 좌우로 잘라서 표시한다
		userName = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(userData.get("user_name"), ""), nLang, sSep);
		userAliasName = CmmStringUtil.decodeHTML(CmmStringUtil.nullCheck(userData.get("user_aliasname"), ""));
		// A missing user_state counts as 0 (offline). A non-numeric value makes Integer.parseInt
		// throw NumberFormatException, which aborts the remaining updates.
		String temp = CmmStringUtil.nullCheck(userData.get("user_state"), "0");
		// Goes through setUserState rather than the field so every group in groupList recounts.
		setUserState(Integer.parseInt(temp));
		userExtState = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(userData.get("user_extstate"), ""), nLang, sSep);
		userEtcState = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(userData.get("user_etc_state"), ""), nLang, sSep);

		// 직위는 코드-직위명 형식인데, 코드와 직위명에 각각 언어를 부여한다
		String payCL = CmmStringUtil.nullCheck(userData.get("user_paycl_name"), "");
		// When user_paycl_name is empty, group_field1 supplies the position. Likewise,
		// group_field2 stands in for the rank and group_field3 for the class.
		if(payCL.isEmpty()) {
			payCL = CmmStringUtil.nullCheck(userData.get("group_field1"), "");
		}
		HashMap<String, String> parsedPayCL = parseCodeAndName(payCL);  
		// Only the name part is HTML-decoded and language-parsed. The code part is stored as
		// split.
		userPayCLCode= parsedPayCL.get("C");
		userPayCLName = CmmStringUtil.parDataWithLang(CmmStringUtil.decodeHTML(parsedPayCL.get("N")), nLang, sSep);
		
		String payRA = CmmStringUtil.nullCheck(userData.get("user_payra_name"), "");
		if(payRA.isEmpty()) {
			payRA = CmmStringUtil.nullCheck(userData.get("group_field2"), "");
		}
		// Group code-name and the two group fields are stored raw here. handleGroupField later
		// files them under a group name.
		userGroupCodeName = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(userData.get("group_code_name"), ""), nLang, sSep);
		userGroupField1 = CmmStringUtil.nullCheck(userData.get("group_field1"), "");
		userGroupField2 = CmmStringUtil.nullCheck(userData.get("group_field2"), "");
		
		// 직급은 코드-직급명 형식인데, 코드와 직급명에 각각 언어를 부여한다
		HashMap<String, String> parsedPayRA = parseCodeAndName(payRA);
		userPayRACode = parsedPayRA.get("C");
		userPayRAName = CmmStringUtil.parDataWithLang(CmmStringUtil.decodeHTML(parsedPayRA.get("N")), nLang, sSep);
		
		// 계층은 코드-계층명 형식인데, 코드와 계층명에 각각 언어를 부여한다
		String classStr = CmmStringUtil.nullCheck(userData.get("user_class_name"), "");
		if(classStr.isEmpty()) {
			classStr = CmmStringUtil.nullCheck(userData.get("group_field3"), "");
		}
		HashMap<String, String> parsedClass = parseCodeAndName(classStr);
		userClassCode = parsedClass.get("C");
		userClassName = CmmStringUtil.parDataWithLang(CmmStringUtil.decodeHTML(parsedClass.get("N")), nLang, sSep);

		// 그룹명은 언어별로 구분함
		userGroupCode = CmmStringUtil.nullCheck(userData.get("user_group_code"), "");
		userGroupName = CmmStringUtil.parDataWithLang(CmmStringUtil.decodeHTML(CmmStringUtil.nullCheck(userData.get("user_group_name"), "")), nLang, sSep);;
		userCompCode = CmmStringUtil.nullCheck(userData.get("user_comp_code"), "");
		userAddGroupCode1 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(userData.get("user_add_group_code1"), ""), nLang, sSep);
		userAddGroupCode2 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(userData.get("user_add_group_code2"), ""), nLang, sSep);
		userAddGroupCode3 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(userData.get("user_add_group_code3"), ""), nLang, sSep);
		
		userTelHome = CmmStringUtil.nullCheck(userData.get("user_tel_home"), "");
		userTelOffice = CmmStringUtil.nullCheck(userData.get("user_tel_office"), "");
		userTelCompany = CmmStringUtil.nullCheck(userData.get("user_tel_company"), "");
		userTelMobile = CmmStringUtil.nullCheck(userData.get("user_tel_mobile"), "");
		userTelFmc = CmmStringUtil.nullCheck(userData.get("user_tel_roming"), "");
		userEmail = CmmStringUtil.nullCheck(userData.get("user_email"), "");
		userPicturePos = CmmStringUtil.nullCheck(userData.get("user_picture_pos"), "");
		userXmlPic = CmmStringUtil.nullCheck(userData.get("user_xml_pic"), "");

		// Each extra field's label is taken from its own login rule (76 to 80) only when the field
		// has a value. For example, an empty user_field3 leaves userFieldLabel3 unchanged.
		userField1 = CmmStringUtil.nullCheck(userData.get("user_field1"), "");
		if(!userField1.isEmpty()) {
			userFieldLabel1 = userInfo.getRuleUser76UserField();
		}

		userField2 = CmmStringUtil.nullCheck(userData.get("user_field2"), "");
		if(!userField2.isEmpty()) {
			userFieldLabel2 = userInfo.getRuleUser77UserField();
		}

		userField3 = CmmStringUtil.nullCheck(userData.get("user_field3"), "");
		if(!userField3.isEmpty()) {
			userFieldLabel3 = userInfo.getRuleUser78UserField();
		}

		userField4 = CmmStringUtil.nullCheck(userData.get("user_field4"), "");
		if(!userField4.isEmpty()) {
			userFieldLabel4 = userInfo.getRuleUser79UserField();
		}

		userField5 = CmmStringUtil.nullCheck(userData.get("user_field5"), "");
		if(!userField5.isEmpty()) {
			userFieldLabel5 = userInfo.getRuleUser80UserField();
		}
		
		userCaption1 = CmmStringUtil.nullCheck(userData.get("user_caption1"), "");
		userCaption2 = CmmStringUtil.nullCheck(userData.get("user_caption2"), "");
		userCaption3 = CmmStringUtil.nullCheck(userData.get("user_caption3"), "");
		userCaption4 = CmmStringUtil.nullCheck(userData.get("user_caption4"), "");
		userCaption5 = CmmStringUtil.nullCheck(userData.get("user_caption5"), "");
		userBirthday = CmmStringUtil.nullCheck(userData.get("user_birthday"), "");
		userBigo = CmmStringUtil.decodeHTML(CmmStringUtil.nullCheck(userData.get("user_bigo"), ""));
		userEmpno = CmmStringUtil.nullCheck(userData.get("user_empno"), "");

		// The SIP id is read only when voice chat is enabled, otherwise the previous value stays
		// (initially ""). The SIP password and IP phone are read every time.
		if (Config.sharedInstance().enableVoiceChat) {
			userSipId = CmmStringUtil.nullCheck(userData.get("sip_id"), "");
		}
		userSipPass = CmmStringUtil.nullCheck(userData.get("sip_pass"), "");
		userTelIpPhone = CmmStringUtil.nullCheck(userData.get("user_tel_ipphone"), "");

		// Reference equality means the blacklist in user_caption is parsed only when this object
		// is the login user's own BuddyVO and rule Org20 is on.
		if (userInfo.getBuddyVo() == this && userInfo.getRuleOrg20()) {
			String blackList = CmmStringUtil.nullCheck(userData.get("user_caption"), "");
			userInfo.parseBlackList(blackList);
		}

		// Method 0 builds the URL from the login rule's template by replacing "(%USER_ID%)" with
		// this userId. Any other method takes the URL from the user's own picture fields.
		if( userInfo.getRuleURL3Method() == 0) {
			userImageUrl = userInfo.getRuleURL3ImageURL();
			userImageUrl = CmmStringUtil.replaceString(userImageUrl, "(%USER_ID%)", userId);
		} else {
			// 사용자 사진 링크나 사진파일 위치가 URL이면 그걸 사용, 아니면 사진 없음
			if(getUserXmlPic() != null && getUserXmlPic().length() > 0) { 
				userImageUrl = getUserXmlPic().trim();
				
			} else if(getUserPicturePos().startsWith("http") || getUserPicturePos().startsWith("https"))	{ 
				userImageUrl = getUserPicturePos().trim();
				if (serverInfo.isMirae) {
					userImageUrl = userImageUrl.replace("square.customer-a.example", "global.customer-a.example");
				} else if(serverInfo.isAJ){
					if (getUserField5() != null && getUserField5().length() > 0) {

						userImageUrl = getUserField5();
					}
				} else if(serverInfo.isVelrolix){
					if (userImageUrl.startsWith("http://")) {
						userImageUrl = userImageUrl.replace("http:", "https:");
					}
				}
			} else { 
				userImageUrl = null;
			}
		}
		Log.e("BuddyVO","serverInfo.isAJ: "+ serverInfo.isAJ);
		Log.e("BuddyVO","userImageUrl: "+ userImageUrl);
		Log.e("BuddyVO","getUserField5: "+ getUserField5());
		profileUpdated = true;

		// 커넥션 타입 설정
		if( Config.sharedInstance().enableDisplayConnectionType){
			String connectType = userData.get("connect_type");
			if (connectType != null && connectType.length() > 0) {
				connectTypeList.clear();
				// The regex "[|]" splits on a literal pipe. For example, "a|b||a" yields a and b,
				// because empty pieces are skipped and the repeated a is dropped.
				String[] connectTypeArray = connectType.split(  "["+ "|"+ "]"    );
				for (String s : connectTypeArray) {
					if (s.length() > 0) {
						if (!connectTypeList.contains(s)) {
							connectTypeList.add(s);
						}
					}
				}
			}
		}

	}
	
	/**
	 * Merges another instance into this one, copying only non-null values. An empty string does
	 * overwrite, but null keeps the current value. userId, userDid, userPw, userGroupCode,
	 * userGroupCodeName, userXmlPic and the field labels are not copied. The state is assigned
	 * directly, so unlike setUserState no group recount happens here.
	 */
	public void updateBuddyVO(BuddyVO newBuddyVO) {
		if(newBuddyVO.getUserName() != null)		userName = newBuddyVO.getUserName();
		if(newBuddyVO.getUserAliasName() != null)	userAliasName = newBuddyVO.getUserAliasName();
		userState = newBuddyVO.getUserState();
		if(newBuddyVO.getUserExtState() != null)	userExtState = newBuddyVO.getUserExtState();
		if(newBuddyVO.getUserEtcState() != null)	userEtcState = newBuddyVO.getUserEtcState();
		if(newBuddyVO.getUserPayCLCode() != null)	userPayCLCode = newBuddyVO.getUserPayCLCode();
		if(newBuddyVO.getUserPayCLName() != null)	userPayCLName = newBuddyVO.getUserPayCLName();
		if(newBuddyVO.getUserPayRACode() != null)	userPayRACode = newBuddyVO.getUserPayRACode();
		if(newBuddyVO.getUserPayRAName() != null)	userPayRAName = newBuddyVO.getUserPayRAName();
		if(newBuddyVO.getUserClassCode() != null)	userClassCode = newBuddyVO.getUserClassCode();
		if(newBuddyVO.getUserClassName() != null)	userClassName = newBuddyVO.getUserClassName();
		if(newBuddyVO.getUserGroupName() != null)	userGroupName = newBuddyVO.getUserGroupName();
		if(newBuddyVO.getUserCompCode() != null)	userCompCode = newBuddyVO.getUserCompCode();
		if(newBuddyVO.getUserAddGroupCode1() != null) userAddGroupCode1 = newBuddyVO.getUserAddGroupCode1();
		if(newBuddyVO.getUserAddGroupCode2() != null) userAddGroupCode2 = newBuddyVO.getUserAddGroupCode2();
		if(newBuddyVO.getUserAddGroupCode3() != null) userAddGroupCode3 = newBuddyVO.getUserAddGroupCode3();
		if(newBuddyVO.getUserTelHome() != null)		userTelHome = newBuddyVO.getUserTelHome();
		if(newBuddyVO.getUserTelOffice() != null)	userTelOffice = newBuddyVO.getUserTelOffice();
		if(newBuddyVO.getUserTelCompany() != null)	userTelCompany = newBuddyVO.getUserTelCompany();
		if(newBuddyVO.getUserTelMobile() != null)	userTelMobile = newBuddyVO.getUserTelMobile();
		if(newBuddyVO.getUserTelFmc() != null)		userTelFmc = newBuddyVO.getUserTelFmc();
		if(newBuddyVO.getUserEmail() != null)		userEmail = newBuddyVO.getUserEmail();
		if(newBuddyVO.getUserPicturePos() != null)	userPicturePos = newBuddyVO.getUserPicturePos();
		if(newBuddyVO.getUserField1() != null)		userField1 = newBuddyVO.getUserField1();
		if(newBuddyVO.getUserField2() != null)		userField2 = newBuddyVO.getUserField2();
		if(newBuddyVO.getUserField3() != null)		userField3 = newBuddyVO.getUserField3();
		if(newBuddyVO.getUserField4() != null)		userField4 = newBuddyVO.getUserField4();
		if(newBuddyVO.getUserField5() != null)		userField5 = newBuddyVO.getUserField5();
		if(newBuddyVO.getUserGroupField1() != null)	userGroupField1 = newBuddyVO.getUserGroupField1();
		if(newBuddyVO.getUserGroupField2() != null)	userGroupField2 = newBuddyVO.getUserGroupField2();
		if(newBuddyVO.getUserCaption1() != null)	userCaption1 = newBuddyVO.getUserCaption1();
		if(newBuddyVO.getUserCaption2() != null)	userCaption2 = newBuddyVO.getUserCaption2();
		if(newBuddyVO.getUserCaption3() != null)	userCaption3 = newBuddyVO.getUserCaption3();
		if(newBuddyVO.getUserCaption4() != null)	userCaption4 = newBuddyVO.getUserCaption4();
		if(newBuddyVO.getUserCaption5() != null)	userCaption5 = newBuddyVO.getUserCaption5();
		if(newBuddyVO.getUserBirthday() != null)	userBirthday = newBuddyVO.getUserBirthday();
		if(newBuddyVO.getUserBigo() != null)		userBigo = newBuddyVO.getUserBigo();
		if( newBuddyVO.getUserEmpno() != null)		userEmpno = newBuddyVO.getUserEmpno();
		if(newBuddyVO.getUserImageUrl() != null)	userImageUrl = newBuddyVO.getUserImageUrl();
		if( newBuddyVO.getUserSipId() != null )		userSipId = newBuddyVO.getUserSipId();
		if( newBuddyVO.getUserSipPass() != null )	userSipPass = newBuddyVO.getUserSipPass();
		if( newBuddyVO.getUserTelIpPhone() != null ) userTelIpPhone = newBuddyVO.getUserTelIpPhone();
		profileUpdated = true;

		// Instances built by either constructor always have a non-null list, so the usual result
		// is a full replacement of this list's contents.
		if ( newBuddyVO.connectTypeList != null)	{
			connectTypeList.clear();
			connectTypeList.addAll(newBuddyVO.connectTypeList);
		}
	}
	
	/**
	 * For example, state 5 (in a call) or an unrecognized 42 both count as online. Only 0 and 9
	 * count as offline.
	 */
	public boolean userStateOnline() {
		return (userState != USERSTATE_0OFFLINE && userState != USERSTATE_9DISPLAYOFFLINE);
	}
	
	/**
	 * Picks the display text for a BuddyDisVO property kind. Any kind without a branch yields "".
	 */
	private String buddyPropertyName(int nPropertyKind) {
		String sName = "";
		if (nPropertyKind == BuddyDisVO.UCAUSERDIS_POSITION) {
			sName = userPayCLName;
		
		} else if (nPropertyKind == BuddyDisVO.UCAUSERDIS_DEPT) {
			sName = userGroupName;
		
		} else if (nPropertyKind == BuddyDisVO.UCAUSERDIS_CLASS) {
			sName = userClassName;
			
		} else if (nPropertyKind == BuddyDisVO.UCAUSERDIS_JICHK) {
			sName = userPayRAName;
			
		} else if (nPropertyKind == BuddyDisVO.UCAUSERDIS_ALIAS) {
			sName = userAliasName;
			
		} else if (nPropertyKind == BuddyDisVO.UCAUSERDIS_TELCOMPANY) {
			sName = userTelCompany;

		} else if (nPropertyKind == BuddyDisVO.UCAUSERDIS_MOBILE) {
			sName = userTelMobile;

		} else if (nPropertyKind == BuddyDisVO.UCAUSERDIS_EMAIL) {
			sName = userEmail;

		}
			
		return sName;
	}
	
	/**
	 * Returns the key used by BuddyVOSearchComparator. Position, rank and class sort by their code
	 * and fall back to the name when the code is "". For example, payCL "A01-Manager" sorts by
	 * "A01", and a bare "Manager" sorts by "Manager". Unknown columns, including USERSORT_FAX,
	 * return "".
	 */
	public String getSearSortValue(int nSortColumnNo) {
		String sSearSortValue = "";
		if (nSortColumnNo == USERSORT_NAME) {
			sSearSortValue = userName;
		} else if (nSortColumnNo == USERSORT_DEPT) {
			sSearSortValue = userGroupCode;
		} else if(nSortColumnNo == USERSORT_POSITION) {
			sSearSortValue = (userPayCLCode.equals("") ? userPayCLName : userPayCLCode);
		} else if (nSortColumnNo == USERSORT_JICHK) {
			sSearSortValue = (userPayRACode.equals("") ? userPayRAName : userPayRACode);
		} else if (nSortColumnNo == USERSORT_GRADE) {
			sSearSortValue = (userClassCode.equals("") ? userClassName : userClassCode);
		} else if (nSortColumnNo == USERSORT_MOBILE) {
			sSearSortValue = userTelMobile;
		} else if (nSortColumnNo == USERSORT_COMTEL) {
			sSearSortValue = userTelCompany;
		} else if (nSortColumnNo == USERSORT_EMAIL) {
			sSearSortValue = userEmail;
		} else if (nSortColumnNo == USERSORT_OFFICE) {
			sSearSortValue = userTelOffice;
		}
		return sSearSortValue;
	}

	
	/**
	 * Splits a "code-name" string into a map with keys "C" and "N". Without a dash, "Manager"
	 * gives C "" and N "Manager", and "" gives both empty. With a dash, the first two parts from
	 * parseData become code and name and any further parts are dropped. If parseData returns fewer
	 * than two parts, both values are "".
	 */
	private HashMap<String, String> parseCodeAndName(String dataStr) {
		HashMap<String, String> result = new HashMap<String, String>();
		if(dataStr.indexOf("-") > -1) {
			String[] parts = CmmStringUtil.parseData(dataStr, "-");
			if (parts != null && parts.length > 1) {
				result.put("C", parts[0]);
				result.put("N", parts[1]);
			} else {
				result.put("C", "");
				result.put("N", "");
			}
		} else {
			result.put("C", "");
			result.put("N", dataStr);
		}
		return result;
	}
	
	/**
	 * Fills the placeholders of a channel URL with this user's values. The login rule's encryption
	 * method suffix decides which values pass through encryptParameter. "_USERID" covers id and
	 * password, "_PASS" covers the password only, "_ALL" covers every value, and any other
	 * non-empty method covers the password only. An empty method leaves every value plain.
	 */
	public String replaceReservedParameter(String sReceiveUrl) {
		
		boolean fEncryptUserId=false, fEncryptUserPass=false, fEncryptAll=false;
		String sEncryptionMethod = LoginUserVO.sharedInstance().getRuleURL13ChannelURLEnctyptMethod();
		if (sEncryptionMethod.length() > 0) {
			if (sEncryptionMethod.endsWith("_USERID")) {
				fEncryptUserId = true;
				fEncryptUserPass = true;
			} else if (sEncryptionMethod.endsWith("_PASS")) {
				fEncryptUserPass = true;
			} else if (sEncryptionMethod.endsWith("_ALL")) {
				fEncryptUserId = true;
				fEncryptUserPass = true;
				fEncryptAll = true;
			} else {
				fEncryptUserPass = true;
			}
		}
		
		// Every placeholder is replaced whether or not it occurs in the URL, so the order of these
		// replacements does not change the result unless one substituted value contains another
		// placeholder.
		if (fEncryptUserId) {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_ID%)", encryptParameter(getUserId(), sEncryptionMethod));
		} else {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_ID%)", getUserId());
		}
		if (fEncryptUserPass) {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_PASS%)", encryptParameter(getUserPw(), sEncryptionMethod));
		} else {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_PASS%)", getUserPw());
		}
		// Only "_ALL" routes the name, position, rank, class, phones and extra fields through
		// encryptParameter.
		if (fEncryptAll) {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_NAME%)", encryptParameter(getUserName(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_PAYCL_NAME%)", encryptParameter(getUserPayCLName(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_PAYRA_NAME%)", encryptParameter(getUserPayRAName(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_CLASS_NAME%)", encryptParameter(getUserClassName(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_TEL_MOBILE%)", encryptParameter(getUserTelMobile(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_TEL%)", encryptParameter(getUserTelOffice(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD1%)", encryptParameter(getUserField1(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD2%)", encryptParameter(getUserField2(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD3%)", encryptParameter(getUserField3(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD4%)", encryptParameter(getUserField4(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD5%)", encryptParameter(getUserField5(), sEncryptionMethod));
		} else {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_NAME%)", getUserName());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_PAYCL_NAME%)", getUserPayCLName());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_PAYRA_NAME%)", getUserPayRAName());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_CLASS_NAME%)", getUserClassName());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_TEL_MOBILE%)", getUserTelMobile());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_TEL%)", getUserTelOffice());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD1%)", getUserField1());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD2%)", getUserField2());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD3%)", getUserField3());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD4%)", getUserField4());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_FIELD5%)", getUserField5());
		}
		
		// Only the default locale's language is checked. "ko" yields "ko_KR", and every other
		// language yields "en_US".
		if(sReceiveUrl.indexOf("(%LANG%)") > -1) {
			Locale pLocale = Locale.getDefault();
			String sLang = pLocale.getLanguage();
			if(sLang.equals("ko"))
				sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%LANG%)", "ko_KR");
			else
				sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%LANG%)", "en_US");
		}
		
		return sReceiveUrl;
	}
	
	/**
	 * Fills a poll URL from this user and the chat master. It uses the poll rule's encryption
	 * method, where "_USERID" covers the id and "_ALL" also covers name, room key and entry user
	 * ids. Unlike replaceReservedParameter, any other suffix encrypts nothing. "(%USER_PASS%)" is
	 * never replaced here and stays in the URL as written.
	 */
	public String parseUrlForPoll(String sReceiveUrl, ChatMstVO chatMstVo) {
		boolean fEncryptUserId=false, fEncryptAll=false;
		String sEncryptionMethod = LoginUserVO.sharedInstance().getRuleFuncPoll2EncryptionMethod();
		if (sEncryptionMethod.length() > 0) {
			if (sEncryptionMethod.endsWith("_USERID")) {
				fEncryptUserId = true;
			} else if (sEncryptionMethod.endsWith("_ALL")) {
				fEncryptUserId = true;
				fEncryptAll = true;
			}
		}
		
		if (fEncryptUserId) {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_ID%)", encryptParameter(getUserId(), sEncryptionMethod));
		} else {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_ID%)", getUserId());
		}
		//Poll 일 경우 USER_PASS 는 쓰지 않는다.
		if (fEncryptAll) {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_NAME%)", encryptParameter(getUserName(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%ROOM_KEY%)", encryptParameter(chatMstVo.getChatRoomKey(), sEncryptionMethod));
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%POLL%)", encryptParameter(chatMstVo.getEntryUserIds(), sEncryptionMethod));
		} else {
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%USER_NAME%)", getUserName());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%ROOM_KEY%)", chatMstVo.getChatRoomKey());
			sReceiveUrl = CmmStringUtil.replaceString(sReceiveUrl, "(%POLL%)", chatMstVo.getEntryUserIds());
		}
		return sReceiveUrl;
	}
	
	/**
	 * The flags above only choose which values come here. The value changes only when the method
	 * starts with "BASE64H", so for example "XYZ_ALL" sets every flag yet returns each value
	 * unchanged.
	 */
	private String encryptParameter(String sValue, String sEncryptionMethod) {
		String sResult = sValue;
		if (sEncryptionMethod != null) {
			if (sEncryptionMethod.startsWith("BASE64H"))
				sResult = UCACryptlib.encodeBase64HashHexLow(sValue);
		}
		return sResult;
	}

	/**
	 * Static icon picker that does not touch any instance state. States 0, 9 and any value outside
	 * 0 to 8 all get the gray drawable.
	 */
	public static void setUserState(ImageView ivUserState, int nUserState) {
		if (nUserState == USERSTATE_0OFFLINE) {			//0:오프라인
			ivUserState.setImageResource(R.drawable.userstate_gray);
		
		} else if (nUserState == USERSTATE_1ONLINE) {	//1:온라인
			ivUserState.setImageResource(R.drawable.userstate_green);
		
		} else if (nUserState == USERSTATE_2ABSENT) {	//2:자리비움
			ivUserState.setImageResource(R.drawable.userstate_purple);
		
		} else if (nUserState == USERSTATE_3BUSY) {		//3:다른용무중
			ivUserState.setImageResource(R.drawable.userstate_red);
		
		} else if (nUserState == USERSTATE_4OUTTOWORK) {//4:외근중
			ivUserState.setImageResource(R.drawable.userstate_orange);
		
		} else if (nUserState == USERSTATE_5INACALL) {	//5:통화중
			ivUserState.setImageResource(R.drawable.userstate_cyan);
		
		} else if (nUserState == USERSTATE_6OUTTOLUNCH) {//6:식사중
			ivUserState.setImageResource(R.drawable.userstate_yellow);
		
		} else if (nUserState == USERSTATE_7INAMEETING) { //7:회의중
			ivUserState.setImageResource(R.drawable.userstate_magenta);
		
		} else if (nUserState == USERSTATE_8__) {		//8:_
			ivUserState.setImageResource(R.drawable.userstate_brown);
		
		} else if (nUserState == USERSTATE_9DISPLAYOFFLINE) {	//9:오프라인(UCAUserState 0 으로 표시)
			ivUserState.setImageResource(R.drawable.userstate_gray);
			
		} else {
			ivUserState.setImageResource(R.drawable.userstate_gray);
		}
	}

	/**
	 * Rereads the sort column and direction from LoginUserVO on every compare, so rule changes
	 * take effect on the next sort. String.compareTo makes the order case-sensitive and
	 * lexicographic.
	 */
	public static class BuddyVOSearchComparator implements Comparator<BuddyVO> {
		private LoginUserVO loginUserVO = null;
		
		public BuddyVOSearchComparator(LoginUserVO userVO) {
			loginUserVO = userVO;
		}
		
		@Override
		public int compare(BuddyVO vo1, BuddyVO vo2) {
			String sValue1 = vo1.getSearSortValue(loginUserVO.getRuleUser109SortColumn());
			String sValue2 = vo2.getSearSortValue(loginUserVO.getRuleUser109SortColumn());
			
			// Descending order is produced by swapping the operands rather than negating, which
			// avoids overflow when compareTo returns Integer.MIN_VALUE.
			if (loginUserVO.getRuleUser109SortKind() == USERSORTKIND_ASC) {
				return sValue1.compareTo(sValue2);
				
			} else {
				return sValue2.compareTo(sValue1);
				
			}
		}
	}

	/**
	 * Orders by userId alone with case-sensitive String.compareTo.
	 */
	public static class BuddyVOChatComparator implements Comparator<BuddyVO> {
		public BuddyVOChatComparator() {}
		
		@Override
		public int compare(BuddyVO vo1, BuddyVO vo2) {
			return vo1.getUserId().compareTo(vo2.getUserId());
		}
	}

	public HashMap<String, String> getGroupCodeNameMap() {
		return groupCodeNameMap;
	}

	public HashMap<String, String> getGroupField1Map() {
		return groupField1Map;
	}

	public HashMap<String, String> getGroupField2Map() {
		return groupField2Map;
	}

	/**
	 * Files this user's own group code-name and group fields under orgVO.groupName, creating each
	 * map on first use. Empty or null values are skipped, so a map stays null until a non-empty
	 * value arrives. A later call with the same group name overwrites the earlier entry.
	 */
	public void handleGroupField(OrgVO orgVO) {
		if(getGroupCodeName() != null && getGroupCodeName().length() > 0) {
			if(groupCodeNameMap == null) {
				groupCodeNameMap = new HashMap<String, String>();
				groupCodeNameMap.put(orgVO.groupName, getGroupCodeName());
			} else {
				groupCodeNameMap.put(orgVO.groupName, getGroupCodeName());
			}
		}
		if(getUserGroupField1() != null && getUserGroupField1().length() > 0) {
			if(groupField1Map == null) {
				groupField1Map = new HashMap<String, String>();
				groupField1Map.put(orgVO.groupName, getUserGroupField1());
			} else {
				groupField1Map.put(orgVO.groupName, getUserGroupField1());
			}
		}
		if(getUserGroupField2() != null && getUserGroupField2().length() > 0) {
			if(groupField2Map == null) {
				groupField2Map = new HashMap<String, String>();
				groupField2Map.put(orgVO.groupName, getUserGroupField2());
			} else {
				groupField2Map.put(orgVO.groupName, getUserGroupField2());
			}
		}
	}

	/**
	 * Same filing as handleGroupField, but the values come from another BuddyVO while the maps
	 * written are this instance's. For example, photoData with group_field1 "X" under group "G"
	 * puts G→X into this groupField1Map.
	 */
	public void updateGroupField(BuddyVO photoData, OrgVO orgVO) {
		if(photoData.getGroupCodeName() != null && photoData.getGroupCodeName().length() > 0) {
			if(groupCodeNameMap == null) {
				groupCodeNameMap = new HashMap<String, String>();
				groupCodeNameMap.put(orgVO.groupName, photoData.getGroupCodeName());
			} else {
				groupCodeNameMap.put(orgVO.groupName, photoData.getGroupCodeName());
			}
		}
		if(photoData.getUserGroupField1() != null && photoData.getUserGroupField1().length() > 0) {
			if(groupField1Map == null) {
				groupField1Map = new HashMap<String, String>();
				groupField1Map.put(orgVO.groupName, photoData.getUserGroupField1());
			} else {
				groupField1Map.put(orgVO.groupName, photoData.getUserGroupField1());
			}
		}
		if(photoData.getUserGroupField2() != null && photoData.getUserGroupField2().length() > 0) {
			if(groupField2Map == null) {
				groupField2Map = new HashMap<String, String>();
				groupField2Map.put(orgVO.groupName, photoData.getUserGroupField2());
			} else {
				groupField2Map.put(orgVO.groupName, photoData.getUserGroupField2());
			}
		}
	}
}
