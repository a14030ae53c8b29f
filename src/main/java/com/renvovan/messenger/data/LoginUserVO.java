/*
 * Holds the logged-in user's session data (ID, server-issued session, public key, challenge) and
 * the policy values the server sends, in one object that sharedInstance hands to every caller, so
 * the whole app reads and writes the same state. Most members are plain getters and setters over
 * that state. The members with logic are: ruleInit (also reached through reset), which restores
 * defaults; the prohibited-word searches; the encryption prefix builder; ruleCanAttachFile, which
 * combines two flags; the state-name overlays; and the black list parser. ruleInit, or the
 * matching setter, must run before containChatProhibitWord or containMsgProhibitWord, because both
 * lists start null. setBuddyVo must run before getUserState.
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.util.UCACryptlib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 로그인 사용자 VO
 */
public class LoginUserVO{
	/**
	 * Created once when the class loads. Because sharedInstance returns this object, every field
	 * below acts as app-wide state and not per-caller state.
	 */
	private static final LoginUserVO loginUserVO = new LoginUserVO();

	/**
	 * Each call returns the same object, so a value set through any reference is seen by all other
	 * callers.
	 */
	public static LoginUserVO sharedInstance(){
		return loginUserVO;
	}

	/**
	 * Delegates entirely to ruleInit, so only the rule fields, search lists and black list are
	 * restored; loginID, loginPassword, uSession, uPublicKey, uChallenge, buddyVo, userRule and
	 * deviceKey keep their values.
	 */
	public void reset() {
		this.ruleInit();
	}

	/**
	* UC 서버와의 구분자
	*/
	public String userDelimiter = "";
	/**
	* UC아이디
	*/
	public String loginID;
	/**
	* UC사용자 비밀번호
	*/
	public String loginPassword;

	/**
	 * UC Rule, 사용자 정책
	 */
	public String userRule = "";

	/**
	 * The user's own profile object. getUserState, getUserName and
	 * hasOtherCompanyFileReceivePermission read it, and ruleInit never clears it.
	 */
	public BuddyVO buddyVo;

	public String uPublicKey = "";      // 로그인인증시 server에서 발행한 publickey
	public String uChallenge = "";      // 로그인인증시 server에서 발행한 도전바이트
	public String uSession = "";        // 로그인인증시 server에서 발행한 Session
	/**
	 * Only key presence matters: parseBlackList stores a fresh placeholder Object for each ID, and
	 * isBlackList tests whether the lookup is non-null. ruleInit and parseBlackList empty this
	 * same map in place rather than replacing it.
	 */
	public HashMap<String, Object> blackList = new HashMap<String, Object>(); // 블록리스트
	public String deviceKey = "";

	/**
	 * These initial values match what ruleInit assigns, so a fresh instance and a reset one agree
	 * on these chat and transfer flags (for example, ruleChat17SaveLocalDB is true in both cases).
	 */
	private boolean ruleChat1CanCallChat = false;
	private int ruleChat2MaxChatUser = 0;
	private boolean ruleChat10CanChatOff = false;
	private boolean ruleChat17SaveLocalDB = true;
	private boolean ruleChat2CanTransfer = false;
	private boolean ruleMsg1CanTransfer = false;

	/**
	 * ruleInit resets ruleChat31, ruleChat33, ruleUser120, ruleUser121 and ruleMsg1CanSendMessage.
	 * It does not assign ruleChat34DeleteChatForMe, ruleUser116AlramLink,
	 * ruleUser118ChannelBrowser or ruleUser119AlarmLinkInternalBrowser, so those keep their last
	 * set value across reset.
	 */
	private boolean ruleChat31ChatListLZ4 = false;
	private boolean ruleChat33DeleteChat = false;
	private boolean ruleChat34DeleteChatForMe = false;
	private boolean ruleUser116AlramLink = false;
	private boolean ruleUser118ChannelBrowser = false;
	private boolean ruleUser119AlarmLinkInternalBrowser = false;
	private boolean ruleUser120ExtraChannel1 = false;
	private boolean ruleUser121ExtraChannel2 = false;
	private boolean ruleMsg1CanSendMessage = false;

	/**
	 * Public, so code can change it directly as well as through setAbsenceMsg and getAbsenceMsg.
	 * ruleInit does not reset it.
	 */
	public  boolean udAbsenceMsg   = false;   //부재중 메시지
	private int ruleMsg2MaxRecever  = 0;
	private boolean ruleMsg4DisUserId = false;
	private boolean ruleMsg9CanSendToMe = false;
	private boolean ruleFile1CanAttach = false;
	private long ruleFile2MaxAttachSize = 0L;

	private boolean ruleFuncOrg9 = false;
	private boolean ruleFuncOrg19 = false;
	private boolean ruleFuncOrg20 = false;

	//Rule Encryption
	private String ruleEncrypt2Method = "NO";
	/**
	 * Like ruleEncrypt2Method, these start as "NO", and ruleInit sets them back to "NO". Only
	 * ruleEncrypt2Method has a helper that acts on its value.
	 */
	private String ruleEncrypt3Method = "NO";
	private String ruleEncrypt4Method = "NO";
	private String ruleEncrypt5Method = "NO";
	private String ruleEncrypt6Method = "NO";

	private String ruleEncrypt7Method = "NO";

	//Rule URL
	private int ruleURL3Method = 1;
	/**
	 * ruleInit clears ruleURL3ImageURL and ruleURL13ChannelURL to empty strings.
	 * ruleURL13ChannelURLEnctyptMethod and ruleURL25URL are not assigned there and survive a
	 * reset.
	 */
	private String ruleURL3ImageURL = "";
	private String ruleURL13ChannelURL = "";
	private String ruleURL13ChannelURLEnctyptMethod = "";

	private String ruleURL25URL = "";

	//Rule Complte
	private int ruleComp1CompName = 1;
	/**
	 * ruleInit resets all three display-language values. The separator starts null rather than
	 * empty, so readers of getRuleComp20DisplayLangSep must allow for null.
	 */
	private boolean ruleComp20DisplayLangEnable = false;
	private int ruleComp20DisplayLang = 0;
	private String ruleComp20DisplayLangSep;
	private boolean ruleComp26PasswordChange = false;
	private boolean ruleComp15CertiMobile = false;
	private boolean ruleComp25UseLoginState = true;

	/**
	 * ruleComp36MobileFile vetoes attachments inside ruleCanAttachFile. ruleComp39DbSupportUTF
	 * starts true and is not touched by ruleInit, while ruleComp39Dbkind is reset to 2.
	 */
	private boolean ruleComp36MobileFile = false;
	private int ruleComp39Dbkind = 2;
	private boolean ruleComp39DbSupportUTF = true;
	private boolean ruleComp39DeleteChatRoomData = false;
	private boolean ruleComp50OfflineDontSendChat = false;

	/**
	 * Both profile-photo flags start false and ruleInit sets them back to false.
	 */
	private boolean ruleUser92ProfilePhotoSave = false;
	private boolean ruleUser92ProfilePhotoChange = false;

	public void setRuleUser92ProfilePhotoSave(boolean ruleUser92ProfilePhotoSave) {
		this.ruleUser92ProfilePhotoSave = ruleUser92ProfilePhotoSave;
	}

	public boolean getRuleUser92ProfilePhotoSave() {
		return this.ruleUser92ProfilePhotoSave;
	}

	public void setRuleUser92ProfilePhotoChange(boolean ruleUser92ProfilePhotoChange) {
		this.ruleUser92ProfilePhotoChange = ruleUser92ProfilePhotoChange;
	}

	public boolean getRuleUser92ProfilePhotoChange() {
		return this.ruleUser92ProfilePhotoChange;
	}

	/**
	 * A null value means no server override. getUserStateArray and getUserStateString map
	 * ruleUserState1 to ruleUserState6 onto array slots 2 to 7, and map ruleUserState7 onto slots
	 * 0 and 9. ruleInit nulls all seven.
	 */
	private String ruleUserState1;
	private String ruleUserState2;
	private String ruleUserState3;
	private String ruleUserState4;
	private String ruleUserState5;
	private String ruleUserState6;
	private String ruleUserState7;

	public void setRuleComp50OfflineDontSendChat(boolean ruleComp50OfflineDontSendChat) {
		this.ruleComp50OfflineDontSendChat = ruleComp50OfflineDontSendChat;
	}
	public boolean getRuleComp50OfflineDontSendChat() {
		return this.ruleComp50OfflineDontSendChat;
	}

	public void setRuleChat31ChatListLZ4(boolean ruleChat31ChatListLZ4) {
		this.ruleChat31ChatListLZ4 = ruleChat31ChatListLZ4;
	}

	public boolean getRuleChat31ChatListLZ4() {
		return this.ruleChat31ChatListLZ4;
	}

	public void setRuleChat33DeleteChat(boolean ruleChat33DeleteChat) {
		this.ruleChat33DeleteChat = ruleChat33DeleteChat;
	}

	public boolean getRuleChat33DeleteChat() {
		return this.ruleChat33DeleteChat;
	}

	public void setRuleChat34DeleteChatForMeDeleteChat(boolean ruleChat34DeleteChatForMe) {
		this.ruleChat34DeleteChatForMe = ruleChat34DeleteChatForMe;
	}

	public boolean getRuleChat34DeleteChatForMeDeleteChat() {
		return this.ruleChat34DeleteChatForMe;
	}

	public void setRuleChat1CanCallChat(boolean ruleChat1CanCallChat) {
		this.ruleChat1CanCallChat = ruleChat1CanCallChat;
	}

	public boolean getRuleChat1CanCallChat() {
		return this.ruleChat1CanCallChat;
	}

	public void setRuleChat2MaxChatUser(int ruleChat2MaxChatUser) {
		this.ruleChat2MaxChatUser = ruleChat2MaxChatUser;
	}

	public int getRuleChat2MaxChatUser() {
		return this.ruleChat2MaxChatUser;
	}

	public void setRuleChat10CanChatOff(boolean ruleChat10CanChatOff) {
		this.ruleChat10CanChatOff = ruleChat10CanChatOff;
	}

	public boolean getRuleChat10CanChatOff() {
		return this.ruleChat10CanChatOff;
	}

	public void setRuleChat17SaveLocalDB(boolean ruleChat17SaveLocalDB) {
		this.ruleChat17SaveLocalDB = ruleChat17SaveLocalDB;
	}

	public boolean getRuleChat17SaveLocalDB() {
		return this.ruleChat17SaveLocalDB;
	}

	/**
	 * Null until ruleInit assigns a new empty list or the setter stores a reference. The setter
	 * keeps the caller's list object itself, so later edits to that list change what
	 * containChatProhibitWord checks.
	 */
	private ArrayList<String> ruleChat12Prohibit;

	public void setRuleChat12Prohibit(ArrayList<String> ruleChat12Prohibit) {
		this.ruleChat12Prohibit = ruleChat12Prohibit;
	}

	public ArrayList<String> getRuleChat12Prohibit() {
		return this.ruleChat12Prohibit;
	}

	/**
	 * Walks the prohibited words in list order and returns the first one found anywhere in
	 * chatMessage as a case-sensitive substring, or null if none matches. For example, with list
	 * ["bad","worse"] and message "worsening", "bad" is absent and "worse" matches, so "worse" is
	 * returned. An empty string in the list matches every message, because indexOf("") is 0.
	 */
	public String containChatProhibitWord(String chatMessage) {
		String result = null;
		// Requires ruleChat12Prohibit to be non-null (set by ruleInit or the setter) and
		// chatMessage to be non-null; otherwise the loop or indexOf throws NullPointerException.
		for (String chatProhibit : this.ruleChat12Prohibit) {
			if (chatMessage.indexOf(chatProhibit) > -1) {
				result = chatProhibit;
				break;
			}
		}
		return result;
	}

	public void setRuleMsg1CanTransfer(boolean ruleMsg1CanTransfer) {
		this.ruleMsg1CanTransfer = ruleMsg1CanTransfer;
	}

	public boolean getRuleMsg1CanTransfer() {
		return this.ruleMsg1CanTransfer;
	}

	public void setRuleChat2CanTransfer(boolean ruleChat2CanTransfer) {
		this.ruleChat2CanTransfer = ruleChat2CanTransfer;
	}

	public boolean getRuleChat2CanTransfer() {
		return this.ruleChat2CanTransfer;
	}

	/**
	 * The value starts at 0 and ruleInit does not reset it, so a value from an earlier login
	 * persists until it is set again.
	 */
	private int ruleUser29keepAliveTime = 0;
	public int getRuleUser29keepAliveTime() {
		return this.ruleUser29keepAliveTime;
	}
	public void setRuleUser29keepAliveTime(int time) {
		this.ruleUser29keepAliveTime = time;
	}

	/**
	 * None of the five user-field values are assigned by ruleInit; they stay null until their
	 * setters run.
	 */
	private String ruleUser76UserField;
	private String ruleUser77UserField;
	private String ruleUser78UserField;
	private String ruleUser79UserField;
	private String ruleUser80UserField;
	public String getRuleUser76UserField() {
		return this.ruleUser76UserField;
	}
	public void setRuleUser76UserField(String ruleUser76UserField) {
		this.ruleUser76UserField = ruleUser76UserField;
	}
	/**
	 * Same effect as assigning the public userRule field directly. ruleInit does not clear it.
	 */
	public void setUserRule(String userRule) {
		this.userRule = userRule;
	}
	public String getRuleUser77UserField() {
		return this.ruleUser77UserField;
	}
	public void setRuleUser77UserField(String ruleUser77UserField) {
		this.ruleUser77UserField = ruleUser77UserField;
	}
	public String getRuleUser78UserField() {
		return this.ruleUser78UserField;
	}
	public void setRuleUser78UserField(String ruleUser78UserField) {
		this.ruleUser78UserField = ruleUser78UserField;
	}

	public String getRuleUser79UserField() {
		return this.ruleUser79UserField;
	}
	public void setRuleUser79UserField(String ruleUser79UserField) {
		this.ruleUser79UserField = ruleUser79UserField;
	}

	public String getRuleUser80UserField() {
		return this.ruleUser80UserField;
	}
	public void setRuleUser80UserField(String ruleUser80UserField) {
		this.ruleUser80UserField = ruleUser80UserField;
	}

	/**
	 * Starts null and is not reset by ruleInit, unlike the extra-channel flags.
	 */
	private String ruleUser117ChannelName;
	public void setRuleUser116AlramLink(boolean ruleUser116AlramLink) {
		this.ruleUser116AlramLink = ruleUser116AlramLink;
	}

	public boolean getRuleUser116AlramLink() {
		return this.ruleUser116AlramLink;
	}

	public void setRuleUser117ChannelName(String ruleUser117ChannelName) {
		this.ruleUser117ChannelName = ruleUser117ChannelName;
	}
	public String getRuleUser117ChannelName() {
		return this.ruleUser117ChannelName;
	}

	public void setRuleUser118ChannelBrowser(boolean ruleUser118ChannelBrowser) {
		this.ruleUser118ChannelBrowser = ruleUser118ChannelBrowser;
	}

	public boolean getRuleUser118ChannelBrowser() {
		return this.ruleUser118ChannelBrowser;
	}

	public void setRuleUser119AlarmLinkInternalBrowser(boolean ruleUser119AlarmLinkInternalBrowser) {
		this.ruleUser119AlarmLinkInternalBrowser = ruleUser119AlarmLinkInternalBrowser;
	}

	public boolean getRuleUser119AlarmLinkInternalBrowser() {
		return this.ruleUser119AlarmLinkInternalBrowser;
	}


	public void setRuleUser120ExtraChannel1(boolean ruleUser120ExtraChannel1) {
		this.ruleUser120ExtraChannel1 = ruleUser120ExtraChannel1;
	}

	public boolean getRuleUser120ExtraChannel1() {
		return this.ruleUser120ExtraChannel1;
	}

	public void setRuleUser121ExtraChannel2(boolean ruleUser121ExtraChannel2) {
		this.ruleUser121ExtraChannel2 = ruleUser121ExtraChannel2;
	}

	public boolean getRuleUser121ExtraChannel2() {
		return this.ruleUser121ExtraChannel2;
	}

	public void setRuleEncrypt2Method(String ruleEncrypt2Method) {
		this.ruleEncrypt2Method = ruleEncrypt2Method;
	}

	public String getRuleEncrypt2Method() {
		return this.ruleEncrypt2Method;
	}

	/**
	 * Builds the value sent for encryption rule 2. For "OTS", the result is "OTS|" followed by
	 * ucaEncrypt of plntext keyed with the current uSession, so it changes whenever the session
	 * does. For "OTS_AES256", the key is the fixed string literal instead of the session. For any
	 * other method, such as the default "NO", only the method name is returned, with no "|" part.
	 */
	public String getRuleEncrypt2MethodAndKey(String plntext)
	{
		String result = ruleEncrypt2Method;
		// Calls equals on the field, so ruleEncrypt2Method must be non-null. The default and
		// ruleInit both give "NO", but setRuleEncrypt2Method(null) would make this line throw.
		if(ruleEncrypt2Method.equals("OTS"))
		{
			result = ruleEncrypt2Method+"|"+ UCACryptlib.ucaEncrypt(ruleEncrypt2Method,plntext,uSession);
		}
		else if(ruleEncrypt2Method.equals("OTS_AES256"))
		{
			// This branch does not read uSession, so its output does not depend on which session
			// is active.
			result = ruleEncrypt2Method+"|"+ UCACryptlib.ucaEncrypt(ruleEncrypt2Method,plntext, "AES256_KEY_PLACEHOLDER");
		}
		// Callers can tell an encrypted result from a bare method name by whether it contains the
		// "|" separator.
		return result;
	}

	public void setRuleEncrypt3Method(String ruleEncrypt3Method) {
		this.ruleEncrypt3Method = ruleEncrypt3Method;
	}

	public String getRuleEncrypt3Method() {
		return this.ruleEncrypt3Method;
	}

	public void setRuleEncrypt4Method(String ruleEncrypt4Method) {
		this.ruleEncrypt4Method = ruleEncrypt4Method;
	}

	public String getRuleEncrypt4Method() {
		return this.ruleEncrypt4Method;
	}

	public void setRuleEncrypt5Method(String ruleEncrypt5Method) {
		this.ruleEncrypt5Method = ruleEncrypt5Method;
	}

	public String getRuleEncrypt5Method() {
		return this.ruleEncrypt5Method;
	}

	public void setRuleEncrypt6Method(String ruleEncrypt6Method) {
		this.ruleEncrypt6Method = ruleEncrypt6Method;
	}

	public String getRuleEncrypt6Method() {
		return this.ruleEncrypt6Method;
	}

	public void setRuleEncrypt7Method(String ruleEncrypt7Method) {
		this.ruleEncrypt7Method = ruleEncrypt7Method;
	}

	public String getRuleEncrypt7Method() {
		return this.ruleEncrypt7Method;
	}

	public void setRuleURL3Method(int ruleURL3Method) {
		this.ruleURL3Method = ruleURL3Method;
	}

	public int getRuleURL3Method() {
		return this.ruleURL3Method;
	}

	public void setRuleURL3ImageURL(String ruleURL3ImageURL) {
		this.ruleURL3ImageURL = ruleURL3ImageURL;
	}

	public String getRuleURL3ImageURL() {
		return this.ruleURL3ImageURL;
	}
	public void setRuleURL13ChannelURL(String ruleURL13ChannelURL) {
		this.ruleURL13ChannelURL = ruleURL13ChannelURL;
	}

	public String getRuleURL13ChannelURL() {
		return this.ruleURL13ChannelURL;
	}
	public void setRuleURL13ChannelURLEnctyptMethod(String ruleURL13ChannelURLEnctyptMethod) {
		this.ruleURL13ChannelURLEnctyptMethod = ruleURL13ChannelURLEnctyptMethod;
	}

	public String getRuleURL13ChannelURLEnctyptMethod() {
		return this.ruleURL13ChannelURLEnctyptMethod;
	}

	public void setRuleURL25URL(String ruleURL25URL) {
		this.ruleURL25URL = ruleURL25URL;
	}

	public String getRuleURL25URL() {
		return this.ruleURL25URL;
	}

	public void setRuleMsg1CanSendMessage(boolean ruleMsg1CanSendMessage) {
		this.ruleMsg1CanSendMessage = ruleMsg1CanSendMessage;
	}

	public boolean getRuleMsg1CanSendMessage() {
		return this.ruleMsg1CanSendMessage;
	}

	public void setRuleMsg2MaxRecever(int ruleMsg2MaxRecever) {
		this.ruleMsg2MaxRecever = ruleMsg2MaxRecever;
	}

	public int getRuleMsg2MaxRecever() {
		return this.ruleMsg2MaxRecever;
	}

	public void setRuleMsg4DisUserId(boolean ruleMsg4DisUserId) {
		this.ruleMsg4DisUserId = ruleMsg4DisUserId;
	}

	public boolean getRuleMsg4DisUserId() {
		return this.ruleMsg4DisUserId;
	}

	public void setRuleMsg9CanSendToMe(boolean ruleMsg9CanSendToMe) {
		this.ruleMsg9CanSendToMe = ruleMsg9CanSendToMe;
	}

	public boolean getRuleMsg9CanSendToMe() {
		return this.ruleMsg9CanSendToMe;
	}

	/**
	 * Same lifecycle as ruleChat12Prohibit: null until ruleInit or the setter runs, and the setter
	 * stores the caller's list reference.
	 */
	private ArrayList<String> ruleMsg6Prohibit;

	public void setRuleMsg6Prohibit(ArrayList<String> ruleMsg6Prohibit) {
		this.ruleMsg6Prohibit = ruleMsg6Prohibit;
	}

	public ArrayList<String> getRuleMsg6Prohibit() {
		return this.ruleMsg6Prohibit;
	}

	/**
	 * Same first-match substring search as containChatProhibitWord, but over the message prohibit
	 * list. It returns the earliest listed word contained in message, or null. It has the same
	 * non-null preconditions on the list and on message.
	 */
	public String containMsgProhibitWord(String message) {
		String result = null;
		for (String msgProhibit : this.ruleMsg6Prohibit) {
			if (message.indexOf(msgProhibit) > -1) {
				result = msgProhibit;
				break;
			}
		}

		return result;
	}

	/**
	 * The accessor names drop "Func": setRuleOrg9, getRuleOrg9 and the Org19 and Org20 pairs read
	 * and write the ruleFuncOrg fields. All three are reset to false by ruleInit.
	 */
	public void setRuleOrg9(boolean ruleOrg9) {
		this.ruleFuncOrg9 = ruleOrg9;
	}

	public boolean getRuleOrg9() {
		return this.ruleFuncOrg9;
	}

	public void setRuleOrg19(boolean ruleOrg19) {
		this.ruleFuncOrg19 = ruleOrg19;
	}

	public boolean getRuleOrg19() {
		return this.ruleFuncOrg19;
	}

	public void setRuleOrg20(boolean ruleOrg20) {
		this.ruleFuncOrg20 = ruleOrg20;
	}

	public boolean getRuleOrg20() {
		return this.ruleFuncOrg20;
	}

	/**
	 * Attachments are allowed only when ruleFile1CanAttach is true and ruleComp36MobileFile is
	 * false. File1 true with Comp36 false gives true, File1 true with Comp36 true gives false, and
	 * File1 false gives false regardless of Comp36.
	 */
	public boolean ruleCanAttachFile() {
		if (getRuleFile1CanAttach()) {
			//rule comp36이 켜져 있으면 파일 첨부 불가
			return !this.getRuleComp36MobileFile() ;
		}

		return false;
	}

	public void setRuleFile1CanAttach(boolean ruleFile1CanAttach) {
		this.ruleFile1CanAttach = ruleFile1CanAttach;
	}

	public boolean getRuleFile1CanAttach() {
		return this.ruleFile1CanAttach;
	}

	public void setRuleFile2MaxAttachSize(long ruleFile2MaxAttachSize) {
		this.ruleFile2MaxAttachSize = ruleFile2MaxAttachSize;
	}

	public long getRuleFile2MaxAttachSize() {
		return this.ruleFile2MaxAttachSize;
	}

	public void setRuleComp1CompName(int ruleComp1CompName) {
		this.ruleComp1CompName = ruleComp1CompName;
	}

	public int getRuleComp1CompName() {
		return this.ruleComp1CompName;
	}

	public void setRuleComp20DisplayLang(int ruleComp20DisplayLang) {
		this.ruleComp20DisplayLang = ruleComp20DisplayLang;
	}

	public int getRuleComp20DisplayLang() {
		return this.ruleComp20DisplayLang;
	}

	public void setRuleComp20DisplayLangEnable(boolean ruleComp20DisplayLangEnable) {
		this.ruleComp20DisplayLangEnable = ruleComp20DisplayLangEnable;
	}

	public boolean getRuleComp20DisplayLangEnable() {
		return this.ruleComp20DisplayLangEnable;
	}

	public void setRuleComp20DisplayLangSep(String ruleComp20DisplayLangSep) {
		this.ruleComp20DisplayLangSep = ruleComp20DisplayLangSep;
	}

	public String getRuleComp20DisplayLangSep() {
		return this.ruleComp20DisplayLangSep;
	}

	public void setRuleComp26PasswordChange(boolean ruleComp26PasswordChange) {
		this.ruleComp26PasswordChange = ruleComp26PasswordChange;
	}

	public boolean getRuleComp26PasswordChange() {
		return this.ruleComp26PasswordChange;
	}

	public void setRuleComp15CertiMobile(boolean ruleComp15CertiMobile) {
		this.ruleComp15CertiMobile = ruleComp15CertiMobile;
	}

	public boolean getRuleComp15CertiMobile() {
		return this.ruleComp15CertiMobile;
	}

	public void setRuleComp25UseLoginState(boolean ruleComp25UseLoginState) {
		this.ruleComp25UseLoginState = ruleComp25UseLoginState;
	}

	public boolean getRuleComp25UseLoginState() {
		return this.ruleComp25UseLoginState;
	}

	public void setRuleComp36MobileFile(boolean ruleComp36MobileFile) 	{
		this.ruleComp36MobileFile = ruleComp36MobileFile;
	}

	public boolean getRuleComp36MobileFile() {
		return this.ruleComp36MobileFile;
	}

	/**
	 * Starts at 2, and ruleInit restores 2.
	 */
	public void setRuleComp39Dbkind(int ruleComp39Dbkind) 	{
		this.ruleComp39Dbkind = ruleComp39Dbkind;
	}

	public int getRuleComp39Dbkind() {
		return this.ruleComp39Dbkind;
	}

	public void setRuleComp39DbSupportUTF(boolean ruleComp39DbSupportUTF) 	{
		this.ruleComp39DbSupportUTF = ruleComp39DbSupportUTF;
	}

	public boolean getRuleComp39DbSupportUTF() {
		return this.ruleComp39DbSupportUTF;
	}

	public void setRuleComp39DeleteChatRoomData(boolean ruleComp39DeleteChatRoomData) {
		this.ruleComp39DeleteChatRoomData = ruleComp39DeleteChatRoomData;
	}

	public boolean getRuleComp39DeleteChatRoomData() {
		return this.ruleComp39DeleteChatRoomData;
	}

	/**
	 * A fresh instance holds all false (the Java default), but ruleInit sets every slot to true.
	 * getRuleUserStateOnOff therefore returns false for every code until ruleInit or reset has
	 * run.
	 */
	private boolean[] ruleUserStateOnOff = new boolean[10];

	/**
	 * stateCode must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException, and so does
	 * the getter below.
	 */
	public void setRuleUserStateOnOff(int stateCode, boolean onOff) {
		this.ruleUserStateOnOff[stateCode] = onOff;
	}

	public boolean getRuleUserStateOnOff(int stateCode)	{
		return this.ruleUserStateOnOff[stateCode];
	}

	public void setRuleUserState1(String ruleUserState1) {
		this.ruleUserState1 = ruleUserState1;
	}

	public String getRuleUserState1() {
		return this.ruleUserState1;
	}

	public void setRuleUserState2(String ruleUserState2) {
		this.ruleUserState2 = ruleUserState2;
	}
	public String getRuleUserState2() {
		return this.ruleUserState2;
	}
	public void setRuleUserState3(String ruleUserState3) {
		this.ruleUserState3 = ruleUserState3;
	}

	public String getRuleUserState3() {
		return this.ruleUserState3;
	}

	public void setRuleUserState4(String ruleUserState4) {
		this.ruleUserState4 = ruleUserState4;
	}

	public String getRuleUserState4() {
		return this.ruleUserState4;
	}

	public void setRuleUserState5(String ruleUserState5) {
		this.ruleUserState5 = ruleUserState5;
	}

	public String getRuleUserState5() {
		return this.ruleUserState5;
	}

	public void setRuleUserState6(String ruleUserState6) {
		this.ruleUserState6 = ruleUserState6;
	}

	public String getRuleUserState6() {
		return this.ruleUserState6;
	}

	public void setRuleUserState7(String ruleUserState7) {
		this.ruleUserState7 = ruleUserState7;
	}

	public String getRuleUserState7() {
		return this.ruleUserState7;
	}

	/**
	 * Neither homeorgVo nor orgList is touched by ruleInit; both stay null until set.
	 */
	private OrgVO homeorgVo;

	public void setHomeorgVo(OrgVO orgVo)	{
		this.homeorgVo = orgVo;
	}

	public OrgVO getHomeorgVo() {
		return this.homeorgVo;
	}

	/**
	 * The setter stores the caller's list reference and the getter returns it, so both sides share
	 * one list.
	 */
	private ArrayList<OrgVO> orgList;  // 사용자 소속 그룹(parttime, multi Org)

	public void setOrgList(ArrayList<OrgVO> orgList)	{
		this.orgList = orgList;
	}
	public ArrayList<OrgVO> getOrgList() {
		return this.orgList;
	}

	//Rule User
	private int ruleUser109SortColumn = 1;
	private int ruleUser109SortKind = 0;
	private boolean ruleUser110Logout = false;

	public void setRuleUser109SortColumn(int ruleUser109SortColumn) {
		this.ruleUser109SortColumn = ruleUser109SortColumn;
	}
	public int getRuleUser109SortColumn() {
		return this.ruleUser109SortColumn;
	}
	public void setRuleUser109SortKind(int ruleUser109SortKind)	{
		this.ruleUser109SortKind = ruleUser109SortKind;
	}
	public int getRuleUser109SortKind() {
		return this.ruleUser109SortKind;
	}
	public void setRuleUser110Logout(boolean ruleUser110Logout)	{
		this.ruleUser110Logout = ruleUser110Logout;
	}
	public boolean getRuleUser110Logout() {
		return this.ruleUser110Logout;
	}

	private int ruleUserSearchPermission = 0;
	/**
	 * Unlike most rule lists, this one is created once and never replaced. Its setter appends to
	 * it and ruleInit empties it in place.
	 */
	private ArrayList<String> ruleUserSearchOrgCode = new ArrayList<String>();

	public void setRuleUserSearchPermission(int ruleUserSearchPermission) {
		this.ruleUserSearchPermission = ruleUserSearchPermission;
	}
	public int getRuleUserSearchPermission() {
		return this.ruleUserSearchPermission;
	}
	/**
	 * Appends rather than replaces, so repeated calls build up a list and duplicates are kept.
	 * Only ruleInit or reset empties it.
	 */
	public void setRuleUserSearchOrgCode(String orgCode) {
		this.ruleUserSearchOrgCode.add(orgCode);
	}
	/**
	 * Returns the live list, so a caller holding it sees later additions and the clear done by
	 * ruleInit.
	 */
	public ArrayList<String> getRuleUserSearchOrgCode()	{
		return this.ruleUserSearchOrgCode;
	}


	public void setAbsenceMsg(boolean absenceMsg)	{
		this.udAbsenceMsg = absenceMsg;
	}
	public boolean getAbsenceMsg() {
		return udAbsenceMsg;
	}


	//유저 정보
	public String getUserId()
	{
		// Returns loginID as is; null until something assigns the public loginID field.
		return loginID;
	}


	public void setUSession(String uSession) {
		this.uSession = uSession;
	}

	public String getUSession() {
		return uSession;
	}

	public void setBuddyVo(BuddyVO buddyVo){
		this.buddyVo = buddyVo;
	}
	public BuddyVO getBuddyVo(){
		return this.buddyVo;
	}

	/**
	 * Requires buddyVo to be set and throws NullPointerException otherwise. getUserName, by
	 * contrast, returns null when buddyVo is null.
	 */
	public int getUserState(){
		return buddyVo.getUserState();
	}
	public String getUserName(){
		return buddyVo != null ? buddyVo.getUserName(): null;
	}
	public boolean getRuleServerActiveMode() {
		return ruleServerActiveMode;
	}

	public void setRuleServerActiveMode(boolean ruleServerActiveMode) {
		this.ruleServerActiveMode = ruleServerActiveMode;
	}

	/**
	 * Declared after its accessors, which Java allows. ruleInit resets it to false.
	 */
	private boolean ruleServerActiveMode = false;

	/**
	 * Neither the flag nor its label is assigned by ruleInit; they keep their values across reset.
	 */
	private boolean ruleUser6ProfileBigo = false;

	public boolean getRuleUser6ProfileBigo() {
		return ruleUser6ProfileBigo;
	}

	public void setRuleUser6ProfileBigo(boolean ruleUser6ProfileBigo) {
		this.ruleUser6ProfileBigo = ruleUser6ProfileBigo;
	}

	private String ruleUser6ProfileBigoLabel;

	public void setRuleUser6ProfileBigoLabel(String ruleUser6ProfileBigoLabel) {
		this.ruleUser6ProfileBigoLabel = ruleUser6ProfileBigoLabel;
	}

	public String getRuleUser6ProfileBigoLabel() {
		return ruleUser6ProfileBigoLabel;
	}

	/**
	 * Restores the server-policy fields to their built-in defaults and empties the black list and
	 * the search org codes. Fields it does not name keep their values across reset. These include
	 * ruleChat34DeleteChatForMe, ruleUser116 to ruleUser119, ruleUser29keepAliveTime, the user
	 * fields, the profile, mobile and poll settings, the hide-button flags, udAbsenceMsg and the
	 * login data.
	 */
	public void ruleInit(){
		ruleChat31ChatListLZ4 = false;
		ruleChat33DeleteChat = false;
		ruleChat1CanCallChat = false;
		ruleChat2MaxChatUser = 0;
		ruleChat10CanChatOff = false;
		ruleChat17SaveLocalDB = true;
		// A new list is assigned here rather than calling clear, so a list previously passed to
		// setRuleChat12Prohibit is left unchanged for its owner. The same applies to
		// ruleMsg6Prohibit below.
		ruleChat12Prohibit = new ArrayList<String>();
		ruleMsg1CanTransfer = false;
		ruleChat2CanTransfer = false;
		ruleMsg1CanSendMessage = false;
		ruleMsg2MaxRecever = 0;
		ruleMsg4DisUserId = false;
		ruleMsg9CanSendToMe = false;
		ruleMsg6Prohibit = new ArrayList<String>();
		ruleFile1CanAttach = false;
		ruleFile2MaxAttachSize = 0;
		ruleEncrypt2Method = "NO";
		ruleEncrypt3Method = "NO";
		ruleEncrypt4Method = "NO";
		ruleEncrypt5Method = "NO";
		ruleEncrypt6Method = "NO";
		ruleEncrypt7Method = "NO";
		ruleURL3Method = 1;
		ruleURL3ImageURL = "";
		ruleURL13ChannelURL = "";
		ruleComp1CompName = 1;
		ruleComp15CertiMobile = false;
		ruleComp26PasswordChange = false;
		ruleComp25UseLoginState = true;
		ruleComp36MobileFile = false;
		ruleComp39Dbkind = 2;
		ruleComp39DeleteChatRoomData = false;
		ruleComp50OfflineDontSendChat = false;
		ruleUser109SortColumn = 1;
		ruleUser109SortKind = 0;
		ruleUser110Logout = false;
		ruleUser120ExtraChannel1 = false;
		ruleUser121ExtraChannel2 = false;
		ruleUser92ProfilePhotoSave = false;
		ruleUser92ProfilePhotoChange = false;

		// Nulling the names removes all overrides, so the state-name methods fall back to the
		// caller's default array.
		ruleUserState1 = null;
		ruleUserState2 = null;
		ruleUserState3 = null;
		ruleUserState4 = null;
		ruleUserState5 = null;
		ruleUserState6 = null;
		ruleUserState7 = null;

		// Every state slot is switched on, the opposite of the all-false values in a fresh array.
		for(int i = 0 ; i < ruleUserStateOnOff.length; i++) {
			ruleUserStateOnOff[i] = true;
		}

		// Cleared in place, so references obtained earlier through getRuleUserSearchOrgCode now
		// see an empty list.
		ruleUserSearchOrgCode.clear();
		ruleUserSearchPermission = 0;
		ruleComp20DisplayLangEnable = false;
		ruleComp20DisplayLang = 0;
		ruleComp20DisplayLangSep = null;

		ruleFuncOrg9 = false;
		ruleFuncOrg19 = false;
		ruleFuncOrg20 = false;

		ruleServerActiveMode = false;

		// Empties the same map object that isBlackList reads, so every ID reports as not blocked
		// until parseBlackList runs again.
		blackList.clear();
	}

	// 룰로 지정된 상태명이 있으면 전달받은 기본 상태명 배열을 덮어쓴다
	public String[] getUserStateArray(String[] aUserState) {
		// Overwrites the caller's array in place and returns that same array, so it needs at least
		// 10 elements. ruleUserState7 goes to slots 0 and 9, and ruleUserState1 to ruleUserState6
		// go to slots 2 to 7. Slots 1 and 8 are never changed. Any non-null override is copied,
		// including an empty string, whereas getUserStateString ignores empty names.
		if(getRuleUserState7() != null) {
			aUserState[0] = getRuleUserState7();
			aUserState[9] = getRuleUserState7();
		}
		// Example: with ruleUserState1 = "Meeting" and the other names null, a ten-element default
		// array comes back with only slot 2 changed to "Meeting".
		if(getRuleUserState1() != null) {
			aUserState[2] = getRuleUserState1();
		}
		if(getRuleUserState2() != null) {
			aUserState[3] = getRuleUserState2();
		}

		if(getRuleUserState3() != null) {
			aUserState[4] = getRuleUserState3();
		}

		if(getRuleUserState4() != null) {
			aUserState[5] = getRuleUserState4();
		}

		if(getRuleUserState5() != null) {
			aUserState[6] = getRuleUserState5();
		}

		if(getRuleUserState6() != null) {
			aUserState[7] = getRuleUserState6();
		}
		return aUserState;
	}

	/**
	 * Returns the display name for a state code, preferring a non-empty server override and
	 * otherwise reading the caller's array. Codes 0 and 1 always read the array. Codes 2 to 7
	 * check ruleUserState1 to ruleUserState6, and code 9 checks ruleUserState7. Any other code,
	 * including 8, returns "". For example, code 4 with ruleUserState3 = "" is empty, so
	 * aUserState[4] is returned.
	 */
	public String getUserStateString(int code, String[] aUserState){
		String userStateName = "";

		switch(code) {
			// Code 0 reads the array even when ruleUserState7 is set, although getUserStateArray
			// writes that name into slot 0. Results differ depending on whether the array was
			// overlaid first.
			case 0 : userStateName = aUserState[0]; break;
			case 1 : userStateName = aUserState[1]; break;
			case 2 :
				if(getRuleUserState1() != null && getRuleUserState1().length() > 0) {
					userStateName = getRuleUserState1();
				} else {
					userStateName = aUserState[2];
				}
				break;
			case 3 :
				if(getRuleUserState2() != null && getRuleUserState2().length() > 0) {
					userStateName = getRuleUserState2();
				} else {
					userStateName = aUserState[3];
				}
				break;
			case 4 :
				if(getRuleUserState3() != null && getRuleUserState3().length() > 0) {
					userStateName = getRuleUserState3();
				} else {
					userStateName = aUserState[4];
				}

				break;
			case 5 :
				if(getRuleUserState4() != null && getRuleUserState4().length() > 0) {
					userStateName = getRuleUserState4();
				} else {
					userStateName = aUserState[5];
				}

				break;
			case 6 :
				if(getRuleUserState5() != null && getRuleUserState5().length() > 0) {
					userStateName = getRuleUserState5();
				} else {
					userStateName = aUserState[6];
				}

				break;
			case 7 :
				if(getRuleUserState6() != null && getRuleUserState6().length() > 0) {
					userStateName = getRuleUserState6();
				} else {
					userStateName = aUserState[7];
				}

				break;
			// Codes with no case, such as 8 or negative values, skip the switch and return the
			// initial "".
			case 9 :
				if(getRuleUserState7() != null && getRuleUserState7().length() > 0){
					userStateName = getRuleUserState7();
				}else{
					userStateName = aUserState[9];
				}
				break;
		}

		return userStateName;
	}

	/**
	 * Same override-or-default lookup as getUserStateString, but only for codes 2 to 7. Codes 0,
	 * 1, 8 and 9 all return "". For example, code 9 gives "" even when ruleUserState7 is set.
	 */
	public String getUserStateStringForBuddy(int code, String[] aUserState){
		String userStateName = "";
		switch(code) {
			case 2 :
				if(getRuleUserState1() != null && getRuleUserState1().length() > 0) {
					userStateName = getRuleUserState1();
				} else {
					userStateName = aUserState[2];
				}
				break;
			case 3 :
				if(getRuleUserState2() != null && getRuleUserState2().length() > 0) {
					userStateName = getRuleUserState2();
				} else {
					userStateName = aUserState[3];
				}
				break;
			case 4 :
				if(getRuleUserState3() != null && getRuleUserState3().length() > 0) {
					userStateName = getRuleUserState3();
				} else {
					userStateName = aUserState[4];
				}

				break;
			case 5 :
				if(getRuleUserState4() != null && getRuleUserState4().length() > 0) {
					userStateName = getRuleUserState4();
				} else {
					userStateName = aUserState[5];
				}

				break;
			case 6 :
				if(getRuleUserState5() != null && getRuleUserState5().length() > 0) {
					userStateName = getRuleUserState5();
				} else {
					userStateName = aUserState[6];
				}

				break;
			case 7 :
				if(getRuleUserState6() != null && getRuleUserState6().length() > 0) {
					userStateName = getRuleUserState6();
				} else {
					userStateName = aUserState[7];
				}

				break;
		}

		return userStateName;

	}

	//BlackList
	public boolean isBlackList(String userId) {
		// An empty map answers false without a lookup. The next line would give the same answer,
		// so this is only a shortcut.
		if(blackList.size() == 0) return false;
		// Blocked means the ID is present as a key. A null userId is allowed by HashMap and simply
		// reports false unless null was stored.
		return (blackList.get(userId) != null);
	}

	/**
	 * Replaces the whole black list with the IDs in a "|"-separated string; the previous entries
	 * are dropped first.
	 */
	public void parseBlackList(String data) {
		try{
			blackList.clear();
			// The character class makes "|" a literal separator rather than regex alternation.
			// split drops trailing empty pieces, so "a|b|" yields a and b, but "a||b" keeps an
			// empty ID between them.
			String[] useridArr = data.split("[|]");
			for (String userId : useridArr){
				this.blackList.put(userId, new Object());
			}
		}catch(Exception e){
			// With null data, split throws after clear has run, so the list is left empty rather
			// than holding the old entries.
			e.printStackTrace();
		}
	}

	/**
	 * True only when dest is non-null and the user's own userField5 equals dest's userField5. Any
	 * exception yields false, such as buddyVo being unset or the user's own userField5 being null.
	 * If only dest's field is null, equals simply returns false.
	 */
	public boolean hasOtherCompanyFileReceivePermission(BuddyVO dest){
		try{
			return dest != null && getBuddyVo().getUserField5().equals(dest.getUserField5());
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * All the hide-button flags start false (buttons shown) and ruleInit never resets them.
	 */
	private boolean hideCameraButtonInMessage = false;
	public boolean isHideCameraButtonInMessage() {
		return hideCameraButtonInMessage;
	}

	public void setHideCameraButtonInMessage(boolean hideCameraButtonInMessage) {
		this.hideCameraButtonInMessage = hideCameraButtonInMessage;
	}

	private boolean hideGalleryButtonInMessage = false;
	public boolean isHideGalleryButtonInMessage() {
		return hideGalleryButtonInMessage;
	}

	public void setHideGalleryButtonInMessage(boolean hideGalleryButtonInMessage) {
		this.hideGalleryButtonInMessage = hideGalleryButtonInMessage;
	}

	private boolean hideFileButtonInMessage = false;
	public boolean isHideFileButtonInMessage() {
		return hideFileButtonInMessage;
	}

	public void setHideFileButtonInMessage(boolean hideFileButtonInMessage) {
		this.hideFileButtonInMessage = hideFileButtonInMessage;
	}

	private boolean hideTextEditButtonInMessage = false;
	public boolean isHideTextEditButtonInMessage() {
		return hideTextEditButtonInMessage;
	}

	public void setHideTextEditButtonInMessage(boolean hideTextEditButtonInMessage) {
		this.hideTextEditButtonInMessage = hideTextEditButtonInMessage;
	}

	private boolean hideShareButtonInChatPhoto = false;
	public boolean isHideShareButtonInChatPhoto() {
		return hideShareButtonInChatPhoto;
	}
	public void setHideShareButtonInChatPhoto(boolean hideShareButtonInChatPhoto) {
		this.hideShareButtonInChatPhoto = hideShareButtonInChatPhoto;
	}

	private boolean hideDownloadButtonInChatPhoto = false;
	public boolean isHideDownloadButtonInChatPhoto() {
		return hideDownloadButtonInChatPhoto;
	}
	public void setHideDownloadButtonInChatPhoto(boolean hideDownloadButtonInChatPhoto) {
		this.hideDownloadButtonInChatPhoto = hideDownloadButtonInChatPhoto;
	}

	private boolean hidePushOffButtonInChatRoom = false;
	public boolean isHidePushOffButtonInChatRoom() {
		return hidePushOffButtonInChatRoom;
	}
	public void setHidePushOffButtonInChatRoom(boolean hidePushOffButtonInChatRoom) {
		this.hidePushOffButtonInChatRoom = hidePushOffButtonInChatRoom;
	}

	//프로필 사용자 기능
	private boolean ruleFuncProfile1;
	/**
	 * The profile flags default to false and their labels to null, since none has an initializer.
	 * ruleInit does not touch them.
	 */
	private String ruleFuncProfile1Label;
	private boolean ruleFuncProfile2;
	private String ruleFuncProfile2Label;
	//밴드 탭을 숨길지에 대한 여부
	private boolean shouldHideBandTab = true;
	//밴드 페이지
	private String bandUrl = "";

	public boolean getRuleFuncProfile1() {
		return ruleFuncProfile1;
	}

	public void setRuleFuncProfile1(boolean ruleFuncProfile1) {
		this.ruleFuncProfile1 = ruleFuncProfile1;
	}

	public String getRuleFuncProfile1Label() {
		return ruleFuncProfile1Label;
	}

	public void setRuleFuncProfile1Label(String ruleFuncProfile1Label) {
		this.ruleFuncProfile1Label = ruleFuncProfile1Label;
	}

	public boolean getRuleFuncProfile2() {
		return ruleFuncProfile2;
	}

	public void setRuleFuncProfile2(boolean ruleFuncProfile2) {
		this.ruleFuncProfile2 = ruleFuncProfile2;
	}

	public String getRuleFuncProfile2Label() {
		return ruleFuncProfile2Label;
	}

	public void setRuleFuncProfile2Label(String ruleFuncProfile2Label) {
		this.ruleFuncProfile2Label = ruleFuncProfile2Label;
	}

	/**
	 * Starts true, so the band tab is hidden unless setShouldHideBandTab(false) runs. bandUrl
	 * starts as an empty string.
	 */
	public boolean shouldHideBandTab() {
		return shouldHideBandTab;
	}

	public void setShouldHideBandTab(boolean shouldHide) {
		this.shouldHideBandTab = shouldHide;
	}

	public String getBandUrl() {
		return bandUrl;
	}

	public void setBandUrl(String bandUrl) {
		this.bandUrl = bandUrl;
	}

	/**
	 * The mobile 2, 3 and 4 groups each pair an enable flag with a label and a URL that start
	 * false and empty. ruleInit resets none of them.
	 */
	private boolean ruleFuncMobile2 = false;
	private String ruleFuncMobile2Label = "";
	private String ruleFuncMobile2Url = "";

	public boolean isRuleFuncMobile2(){
		return ruleFuncMobile2;
	}
	public void setRuleFuncMobile2(boolean ruleFuncMobile2){
		this.ruleFuncMobile2 = ruleFuncMobile2;
	}
	public String getRuleFuncMobile2Label(){
		return ruleFuncMobile2Label;
	}
	public void setRuleFuncMobile2Label(String ruleFuncMobile2Label){
		this.ruleFuncMobile2Label = ruleFuncMobile2Label;
	}
	public String getRuleFuncMobile2Url(){
		return ruleFuncMobile2Url;
	}
	public void setRuleFuncMobile2Url(String ruleFuncMobile2Url){
		this.ruleFuncMobile2Url = ruleFuncMobile2Url;
	}

	private boolean ruleFuncMobile3 = false;
	private String ruleFuncMobile3Label = "";
	private String ruleFuncMobile3Url = "";

	public boolean isRuleFuncMobile3(){
		return ruleFuncMobile3;
	}
	public void setRuleFuncMobile3(boolean ruleFuncMobile3){
		this.ruleFuncMobile3 = ruleFuncMobile3;
	}
	public String getRuleFuncMobile3Label(){
		return ruleFuncMobile3Label;
	}
	public void setRuleFuncMobile3Label(String ruleFuncMobile3Label){
		this.ruleFuncMobile3Label = ruleFuncMobile3Label;
	}
	public String getRuleFuncMobile3Url(){
		return ruleFuncMobile3Url;
	}
	public void setRuleFuncMobile3Url(String ruleFuncMobile3Url){
		this.ruleFuncMobile3Url = ruleFuncMobile3Url;
	}

	//설문 URL 및 option
	private boolean ruleFuncPoll1 = false;
	/**
	 * Both poll groups keep their URL, option, HTTP method and encryption method as strings that
	 * start empty and are not reset by ruleInit.
	 */
	private String ruleFuncPoll1Url = "";
	private String ruleFuncPoll1Option = "";
	private String ruleFuncPoll1HttpMethod = "";
	private String ruleFuncPoll1EncryptionMethod = "";

	public boolean isRuleFuncPoll1(){
		return ruleFuncPoll1;
	}
	public void setRuleFuncPoll1(boolean ruleFuncPoll1){
		this.ruleFuncPoll1 = ruleFuncPoll1;
	}
	public String getRuleFuncPoll1Url(){
		return ruleFuncPoll1Url;
	}
	public void setRuleFuncPoll1Url(String ruleFuncPoll1Url){
		this.ruleFuncPoll1Url = ruleFuncPoll1Url;
	}
	public String getRuleFuncPoll1Option(){
		return ruleFuncPoll1Option;
	}
	public void setRuleFuncPoll1Option(String ruleFuncPoll1Option){
		this.ruleFuncPoll1Option = ruleFuncPoll1Option;
	}
	public String getRuleFuncPoll1HttpMethod() {
		return ruleFuncPoll1HttpMethod;
	}
	public void setRuleFuncPoll1HttpMethod(String ruleFuncPoll1HttpMethod) {
		this.ruleFuncPoll1HttpMethod = ruleFuncPoll1HttpMethod;
	}
	public String getRuleFuncPoll1EncryptionMethod() {
		return ruleFuncPoll1EncryptionMethod;
	}
	public void setRuleFuncPoll1EncryptionMethod(String ruleFuncPoll1EncryptionMethod) {
		this.ruleFuncPoll1EncryptionMethod = ruleFuncPoll1EncryptionMethod;
	}

	//다른 설문 URL 및 option
	private boolean ruleFuncPoll2 = false;
	private String ruleFuncPoll2Url = "";
	private String ruleFuncPoll2Option = "";
	private String ruleFuncPoll2HttpMethod = "";
	private String ruleFuncPoll2EncryptionMethod = "";

	public boolean isRuleFuncPoll2(){
		return ruleFuncPoll2;
	}
	public void setRuleFuncPoll2(boolean ruleFuncPoll2){
		this.ruleFuncPoll2 = ruleFuncPoll2;
	}
	public String getRuleFuncPoll2Url(){
		return ruleFuncPoll2Url;
	}
	public void setRuleFuncPoll2Url(String ruleFuncPoll2Url){
		this.ruleFuncPoll2Url = ruleFuncPoll2Url;
	}
	public String getRuleFuncPoll2Option(){
		return ruleFuncPoll2Option;
	}
	public void setRuleFuncPoll2Option(String ruleFuncPoll2Option){
		this.ruleFuncPoll2Option = ruleFuncPoll2Option;
	}
	public String getRuleFuncPoll2HttpMethod() {
		return ruleFuncPoll2HttpMethod;
	}
	public void setRuleFuncPoll2HttpMethod(String ruleFuncPoll2HttpMethod) {
		this.ruleFuncPoll2HttpMethod = ruleFuncPoll2HttpMethod;
	}
	public String getRuleFuncPoll2EncryptionMethod() {
		return ruleFuncPoll2EncryptionMethod;
	}
	public void setRuleFuncPoll2EncryptionMethod(String ruleFuncPoll2EncryptionMethod) {
		this.ruleFuncPoll2EncryptionMethod = ruleFuncPoll2EncryptionMethod;
	}

	private boolean ruleFuncMobile4 = false;
	private String ruleFuncMobile4Label = "";
	private String ruleFuncMobile4Url = "";

	public boolean isRuleFuncMobile4(){
		return ruleFuncMobile4;
	}
	public void setRuleFuncMobile4(boolean ruleFuncMobile4){
		this.ruleFuncMobile4 = ruleFuncMobile4;
	}
	public String getRuleFuncMobile4Label(){
		return ruleFuncMobile4Label;
	}
	public void setRuleFuncMobile4Label(String ruleFuncMobile4Label){
		this.ruleFuncMobile4Label = ruleFuncMobile4Label;
	}
	public String getRuleFuncMobile4Url(){
		return ruleFuncMobile4Url;
	}
	public void setRuleFuncMobile4Url(String ruleFuncMobile4Url){
		this.ruleFuncMobile4Url = ruleFuncMobile4Url;
	}

	/**
	 * The field is spelled ruleFunMobile7. isRuleFuncMobile7 reads it, while the setter and value
	 * accessors use the ruleFunMobile7 spelling.
	 */
	private boolean ruleFunMobile7 = false;
	private String ruleFunMobile7Value1 = "";

	public boolean isRuleFuncMobile7(){
		return ruleFunMobile7;
	}
	public void setRuleFunMobile7(boolean ruleFunMobile7){
		this.ruleFunMobile7 = ruleFunMobile7;
	}
	public String getRuleFunMobile7Value1(){
		return ruleFunMobile7Value1;
	}
	public void setRuleFunMobile7Value1(String ruleFunMobile7Value1){
		this.ruleFunMobile7Value1 = ruleFunMobile7Value1;
	}

	//전용 기능 플래그 및 값
	private boolean FUNC_AJ_1 = false;
	/**
	 * FUNC_AJ_1 and both values start false or empty and are not reset by ruleInit. The setters
	 * overwrite them directly.
	 */
	private String func_value1 = "";
	private String func_value2 = "";

	public boolean isFUNC_AJ_1(){
		return FUNC_AJ_1;
	}
	public void setFUNC_AJ_1(boolean isSet){
		FUNC_AJ_1 = isSet;
	}
	public String getFunc_value1(){
		return func_value1;
	}
	public void setFunc_value1(String value){
		func_value1 = value;
	}
	public String getFunc_value2(){
		return func_value2;
	}
	public void setFunc_value2(String value){
		func_value2 = value;
	}

}
