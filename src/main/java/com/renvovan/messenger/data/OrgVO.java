/*
 * Represents one organization node, with its ids, group code, display name, a kind and an optional
 * parent link. Both parsing constructors read org_code, group_seq, group_code and group_name from
 * a record, decode and reformat the name using the login user's language settings, and mark the
 * node as a department that is not the user's own. Only the map-based constructor also stores a
 * parent. The other two constructors fix classId at "-1".
 */
package com.renvovan.messenger.data;

import com.renvovan.messenger.util.CmmStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrgVO {
	/**
	 * Values for orgKind; both parsing constructors set ORGKIND_DEPT.
	 */
	public static final int ORGKIND_HOME = 0;
	public static final int ORGKIND_ORG = 1;
	public static final int ORGKIND_DEPT = 2;

	public String classId;
	public String orgId;
	public String groupCode;
	public String groupName;
	public ArrayList<OrgVO> orgList;

	private int orgKind;

	private boolean isMyDept;
	private OrgVO homeorgVo;
	
	/**
	 * Parent link; only the map-based constructor or the setter assigns it, so it stays null
	 * otherwise.
	 */
	private OrgVO parnetOrgVo;

	/**
	 * classId becomes "-1" and orgKind stays 0, which equals ORGKIND_HOME.
	 */
	public OrgVO() {
		this.classId = "-1";
	}

	public OrgVO(String orgId, String gName, int orgKind, boolean isMyDept) {		
		this.orgId = orgId;
		this.groupName = gName;
		this.orgKind = orgKind;
		this.isMyDept = isMyDept;
		this.classId = "-1";
	}

	public OrgVO( Data nodeX, LoginUserVO userInfo ) 
	{
		this.orgId = nodeX.get("org_code");
		this.classId = nodeX.get("group_seq");
		this.groupCode = nodeX.get("group_code");
		// The raw name is HTML-decoded first.
		this.groupName = CmmStringUtil.decodeHTML( nodeX.get("group_name") );
		
		int lang = userInfo.getRuleComp20DisplayLang();
		String langSep = userInfo.getRuleComp20DisplayLangSep();
		// The decoded name and the user's language index and separator go to parDataWithLang,
		// whose result replaces groupName.
		this.groupName =  CmmStringUtil.parDataWithLang(this.groupName, lang, langSep);
		
		this.orgKind = ORGKIND_DEPT;
		this.isMyDept = false;
	}
	
	/**
	 * Reads the same keys as the Data constructor. SearchXmlHandler passes its parentOrgVo here,
	 * which is null if setParentOrgVo was never called.
	 */
	public OrgVO( HashMap<String, String> itemMap, OrgVO orgVo, LoginUserVO userInfo ) 
	{
		this.orgId = itemMap.get("org_code");
		this.classId = itemMap.get("group_seq");
		this.groupCode = itemMap.get("group_code");
		this.groupName = CmmStringUtil.decodeHTML( itemMap.get("group_name") );
		
		int lang = userInfo.getRuleComp20DisplayLang();
		String langSep = userInfo.getRuleComp20DisplayLangSep();
		this.groupName =  CmmStringUtil.parDataWithLang(this.groupName, lang, langSep);
		
		this.orgKind = ORGKIND_DEPT;
		this.isMyDept = false;
		this.parnetOrgVo = orgVo;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getOrgKind() {
		return orgKind;
	}

	public void setOrgKind(int orgKind) {
		this.orgKind = orgKind;
	}

	public boolean getIsMyDept() {
		return isMyDept;
	}

	public void setIsMyDept(boolean isMyDept) {
		this.isMyDept = isMyDept;
	}
	
	public OrgVO getParnetOrgVo() {
		return parnetOrgVo;
	}

	public void setParnetOrgVo(OrgVO parnetOrgVo) {
		this.parnetOrgVo = parnetOrgVo;
	}	
}
