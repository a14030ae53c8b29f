/*
 * Carries an action, one of the constants 0 to 4, plus optional values for it; the login
 * constructor also sets id and password, and every other field stays null until assigned directly.
 */
package com.renvovan.messenger.data;

import java.util.HashMap;

public class IntentParam {
	//INTENT_EXTRA_KEY_ACTION
	public static final int LOGIN = 0;
	public static final int LAUNCHCHAT = 1;
	public static final int FCM = 2;
	public static final int LAUNCH_MESSAGE = 3;
	public static final int LAUNCH_VOICECHAT = 4;

	public int action;
	public String loginId;
	public String loginPassword;
	public HashMap<String, String> extra;
	public String kind;
	public String message;
	public String chatIdList;
	public String key;

	public IntentParam(int action) {
		this.action = action;
	}
	public IntentParam(String id, String password, int action) {
		loginId = id;
		loginPassword = password;
		this.action = action;
	}
}
