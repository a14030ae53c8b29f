/*
 * Holds one selectable display option: an integer option code, a label read from Android string
 * resources, and a selected flag. The main constructor picks the label from the code through
 * makeDisName, while the copy constructor copies code, label and flag from another instance
 * without needing a Context. toString writes the code and flag with a trailing separator, so
 * several options can be joined into one string.
 */
package com.renvovan.messenger.data;

import android.content.Context;
import android.content.res.Resources;

import com.renvovan.messenger.R;

public class BuddyDisVO {
	
	/**
	 * The eight codes 0 to 7 are what makeDisName compares against; they are public static but not
	 * final, so reassigning one changes which label that code gets.
	 */
	public static int UCAUSERDIS_POSITION =  0;
	public static int UCAUSERDIS_DEPT =  1;
	public static int UCAUSERDIS_CLASS =  2;
	public static int UCAUSERDIS_JICHK =  3;
	public static int UCAUSERDIS_ALIAS =  4;
	public static int UCAUSERDIS_TELCOMPANY =  5;
	public static int UCAUSERDIS_MOBILE =  6;
	public static int UCAUSERDIS_EMAIL =  7;
	
	private int disOption;
	/**
	 * Stays null when disOption matches none of the eight codes.
	 */
	private String disName;
	private boolean isSelected;
	
	public BuddyDisVO(int option, boolean isSelected, Context context) {
		super();
		
		this.disOption = option;
		this.isSelected = isSelected;
		// Must run after disOption is assigned, because makeDisName branches on it.
		makeDisName(context);
	}
	
	public BuddyDisVO(BuddyDisVO disVO) {
		super();
		this.disOption = disVO.getDisOption();
		this.disName = disVO.getDisName();
		this.isSelected = disVO.getIsSelected();
	}

	public int getDisOption() {
		return disOption;
	}
	
	public String getDisName() {
		return disName;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public boolean getIsSelected() {
		return isSelected;
	}
	
	/**
	 * Walks the codes in order and loads one resource string; for example option 6
	 * (UCAUSERDIS_MOBILE) loads R.string.lb021, and any value outside 0..7 leaves disName
	 * untouched.
	 */
	private void makeDisName(Context context) {
		Resources resources = context.getResources();
		
		if( disOption == UCAUSERDIS_POSITION )  {
			disName = resources.getString(R.string.lb019);
		} else if( disOption == UCAUSERDIS_DEPT )  {
			disName = resources.getString(R.string.lb018);
		} else if( disOption == UCAUSERDIS_CLASS )  {
			disName = resources.getString(R.string.lb122);
		} else if( disOption == UCAUSERDIS_JICHK )  {
			disName = resources.getString(R.string.lb123);
		} else if( disOption == UCAUSERDIS_ALIAS )  {
			disName = resources.getString(R.string.lb124);
		} else if( disOption == UCAUSERDIS_TELCOMPANY )  {
			disName = resources.getString(R.string.lb014);
		} else if( disOption == UCAUSERDIS_MOBILE )  {
			disName = resources.getString(R.string.lb021);
		} else if( disOption == UCAUSERDIS_EMAIL )  {
			disName = resources.getString(R.string.lb017);
		}
	}
	
	@Override
	public String toString() {
		// For example option 3 that is selected yields "3,Y|"; an unselected option 0 yields
		// "0,N|".
		String s = "";
		
		s += disOption;
		s += ",";
		s += isSelected ? "Y" : "N";
		s += "|";
		
		return s;
	}
}
