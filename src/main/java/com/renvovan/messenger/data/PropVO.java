/*
 * Read-only label and value pair for one buddy property, tagged with a kind and a flag for whether
 * it belongs to the current user; it is Serializable.
 */
package com.renvovan.messenger.data;

import java.io.Serializable;

public class PropVO implements Serializable {
	/**
	 * Kinds for propKind; the constructor does not check that the value is one of these.
	 */
	public static final int BUDDY_PROP_BASIC = 0;
	public static final int BUDDY_PROP_TELCOM = 1;
	public static final int BUDDY_PROP_MOBILE = 2;
	public static final int BUDDY_PROP_EMAIL = 3;
	public static final int BUDDY_PROP_DESC = 4;
	public static final int BUDDY_PROP_INTERTELCOM = 5;
	public static final int BUDDY_PROP_FMC = 6;

	private String propLabel;
	private String propValue;
	private int propKind;
	private boolean isMyself;

	public PropVO(String propLabel, String propValue, int propKind, boolean isMyself) {
		this.propLabel = propLabel;
		this.propValue = propValue;
		this.propKind = propKind;
		this.isMyself = isMyself;
	}

	public String getPropLabel() {
		return propLabel;
	}

	public String getPropValue() {
		return propValue;
	}

	public int getPropKind() {
		return propKind;
	}

	public boolean isMyself()
	{
		return isMyself;
	}
}
