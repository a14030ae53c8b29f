package com.renvovan.messenger.data;

import com.renvovan.messenger.util.CmmStringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Group of buddies. Membership is linked both ways: adding or removing also updates the buddy's
 * own group list.
 */
public class GroupVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 그룹 코드 */
	private String groupCode = "";
	/** 그룹 명 */
	private String groupName = "";
	/** 그룹 원명 */
	private String groupOldName = "";	
	/** 그룹 멤버수 */
	private volatile int buddyCount = 0;
	/** 그룹 접속중인 멤버 수 */
	private volatile int liveBuddyCount = 0;
	/** 그룹에 속한 사용자 배열 */
	private ArrayList<BuddyVO> buddyList = null;		// 사용자 객체 배열
	
	/**
	 * GroupVO 생성자.
	 */
	public GroupVO() {
		this.buddyList = new ArrayList<BuddyVO>();
	}
	
	public GroupVO(String a_groupName) {
		// A new group gets a generated code; the default constructor leaves the code empty.
		this.groupCode = CmmStringUtil.getKeyString();
		this.groupName = a_groupName;
		this.buddyList = new ArrayList<BuddyVO>();
	}
	
	// ================================================================================
	// get-set 함수
	// ================================================================================	
	/**
	 * 그룹코드 설정
	 * @param a_strGroupCode
	 */
	public void setGroupCode(String a_strGroupCode)
	{
		this.groupCode = a_strGroupCode;
	}
	/**
	 * 그룹코드 얻기
	 * @return String
	 */
	public String getGroupCode()
	{
		return this.groupCode;
	}
	
	/**
	 * 그룹명 설정
	 * @param a_strGroupName
	 */
	public void setGroupName(String a_strGroupName)
	{
		this.groupName = a_strGroupName;
	}
	/**
	 * 그룹명 얻기
	 * @return String
	 */
	public String getGroupName()
	{
		return this.groupName;
	}
	
	/**
	 * 그룹 원명 설정
	 * @param a_strGroupOldName
	 */
	public void setGroupOldName(String a_strGroupOldName)
	{
		this.groupOldName = a_strGroupOldName;
	}
	/**
	 * 그룹 원명 얻기
	 * @return String
	 */
	public String getGroupOldName()
	{
		return this.groupOldName;
	}
	
	/**
	 * 사용자 배열 얻기
	 * @return ArrayList<BuddyVO>
	 */
	public ArrayList<BuddyVO> getBuddyList() {
		// Returns the backing list itself, not a copy; the counts are refreshed only by the add
		// and remove methods.
		return this.buddyList;
	}
	/**
	 * 그룹 멤버수 얻기
	 * @return int
	 */
	public int getBuddyCount()
	{
		return this.buddyCount;
	}

	/**
	 * 그룹 접속중인 멤버수 얻기
	 * @return int
	 */
	public int getLiveBuddyCount()
	{
		return this.liveBuddyCount;
	}	
	
	// ================================================================================
	// 기능 함수
	// ================================================================================	
	
   	/**
   	 * 해당 그룹인지 여부 체크	(method name과 동일)
   	 * @param a_strGrpCode
   	 * @return
   	 */
  	public boolean equalsId(String a_strGrpCode)
   	{
   		boolean return_value = false;
   		return_value = this.groupCode.equals(a_strGrpCode);
   		return return_value;
   	}
   	
   	/**
   	 * 해당 그룹인지 여부 체크	(method name과 동일)
   	 * @param a_strGrpName
   	 * @return
   	 */
  	public boolean equalsName(String a_strGrpName)
   	{
   		boolean return_value = false;
   		return_value = this.groupName.equals(a_strGrpName);
   		return return_value;
   	}
	
	/**
	 * 해당 인덱스의 사용자 얻기
	 * @param a_nIndex
	 * @return BuddyVO
	 */
	public BuddyVO getBuddy(int a_nIndex) {
		// Throws IndexOutOfBoundsException for an index outside the list.
		return buddyList.get(a_nIndex);
	}
	
	/**
	 * 해당 아이디의 사용자의 인덱스 얻기 (해당 아이디가 없으면 -1)
	 * @param a_strUserID
	 * @return int
	 */
	public int getBuddyIndex(String a_strUserID)
	{
		int nSize = buddyList.size();
		for (int i=0;i<nSize;i++)
		{
			BuddyVO vo = buddyList.get(i);
			if (vo.equalsId(a_strUserID)) return i;
		}
		return -1;
	}
	
	/**
	 * 해당 사용자를 이 그룹에 추가 (접속중인 멤버수 및 멤버수 자동 갱신)
	 * @param a_buddyObj
	 */
	public void addBuddy(BuddyVO a_buddyObj) {
		// The single buddy is wrapped so it goes through the same duplicate check and count
		// update.
		ArrayList<BuddyVO> _arrList = new ArrayList<BuddyVO>();
		_arrList.add(a_buddyObj);
		addBuddys(_arrList);
	}
	
	/**
	 * 해당 사용자들을 이 그룹에 추가 (접속중인 멤버수 및 멤버수 자동 갱신)
	 * @param a_arrBuddys 
	 */
	public void addBuddys(ArrayList<BuddyVO> a_arrBuddys)
	{
		synchronized (this.buddyList)
		{
			Iterator<BuddyVO> it = a_arrBuddys.iterator();
			BuddyVO buddyObj;
			while(it.hasNext())
			{
				buddyObj = it.next();
				// Membership is decided by user ID, so a second object with the same ID is not
				// added.
				if (isMemberOfGroup(buddyObj.getUserId()) == false)
				{
					buddyList.add(buddyObj);
					buddyObj.addGroup(this);
				}
			}
			this.buddyCount = buddyList.size();
			this.updateBuddyCount();
		}
	}
	
    /**
     * 해당 사용자들을 이 그룹에 추가 (접속중인 멤버수 및 멤버수 자동 갱신)
     * 이미 그룹에 속한 사용자는 전달된 목록에서 제거
     * @param a_arrBuddys 
     */
    public void addBuddysWithResult(ArrayList<BuddyVO> a_arrBuddys)
    {
        synchronized (this.buddyList)
        {
            Iterator<BuddyVO> it = a_arrBuddys.iterator();
            BuddyVO buddyObj;
            while(it.hasNext())
            {
                buddyObj = it.next();
                if (isMemberOfGroup(buddyObj.getUserId()) == false)
                {
                    buddyList.add(buddyObj);
                    buddyObj.addGroup(this);
                }else{
                    // Already-present buddies are removed from the caller's list, so afterwards it
                    // holds only the buddies actually added.
                    it.remove();
                }
            }
            this.buddyCount = buddyList.size();
            this.updateBuddyCount();
        }
    }
	
	/**
	 * 해당 사용자를 이 그룹에서 삭제 (접속중인 멤버수 및 멤버수 자동 갱신)
	 * @param a_buddyObj
	 */
	public void removeBuddy(BuddyVO a_buddyObj)
	{
		synchronized (this.buddyList)
		{
			// remove(Object) uses BuddyVO.equals and drops only the first match; the counts and
			// the buddy's group link change only if something was removed.
			boolean fRemoved = buddyList.remove(a_buddyObj);
			if (fRemoved)
			{
				this.buddyCount = buddyList.size();
	    		a_buddyObj.removeGroup(this);
	    		this.updateBuddyCount();
			}
		}
	}
	
	/**
	 * 해당 사용자들을 이 그룹에서 삭제 (접속중인 멤버수 및 멤버수 자동 갱신)
	 * @param a_arrBuddys
	 */
	public void removeBuddys(ArrayList<BuddyVO> a_arrBuddys)
	{
		synchronized (this.buddyList)
		{
			Iterator it = a_arrBuddys.iterator(); 
			while(it.hasNext())
			{
				BuddyVO buddyObj = (BuddyVO)it.next(); 
				boolean fRemoved = buddyList.remove(buddyObj);
				if (fRemoved) buddyObj.removeGroup(this);
			}
			this.buddyCount = buddyList.size();
			this.updateBuddyCount();
		}
	}
	
	/**
	 * 해당 사용자가 이 그룹에 들어있는지 여부
	 * @param a_strUID
	 * @return boolean
	 */
	public boolean isMemberOfGroup(String a_strUID)
	{
		// Takes no lock of its own; the add methods call it while holding the buddyList lock.
		Iterator it = buddyList.iterator(); 
		while(it.hasNext())
		{
			BuddyVO buddyObj = (BuddyVO)it.next(); 
			String strUserID = buddyObj.getUserId();
			if (strUserID.equals(a_strUID)) return true;
		}
		return false;
	}

	/**
	 * 그룹의 멤버수 및 접속중인 멤버수 구하기
	 */
	public void updateBuddyCount()
	{
			// Recounts from the list, e.g. 5 members with 2 online gives buddyCount 5 and
			// liveBuddyCount 2. A direct call runs without the lock.
			this.buddyCount = buddyList.size();
			this.liveBuddyCount = 0;
			for (int i = 0; i < this.buddyCount; i++)
			{
				BuddyVO vo = buddyList.get(i);
				if (vo.userStateOnline()) this.liveBuddyCount++;
			}
	}


	class AscendingName implements Comparator<BuddyVO> {
		public int compare(BuddyVO buddy1, BuddyVO buddy2) {
			return buddy1.getUserName().compareTo(buddy2.getUserName());
		}
	}

	/**
	 * 그룹의 멤버 정렬하기
	 */
	public void sortBuddyList() {
		Comparator<BuddyVO> nameAscending = new AscendingName();
	
		// Sorts in place by userName using String.compareTo, so the order is case-sensitive and a
		// null name throws.
		Collections.sort(buddyList, nameAscending);
	}
}
