package com.renvovan.messenger.sip;

/**
 * The SIP account SipManager builds from the stored SIP settings and hands to PortSipSdk.setUser.
 */
public class UserInfo {

	private String userName;
	private String userPwd;
	private String sipServer;
	private String userDomain;
	private String authName;
	private String userDisplayName;
	private String stunServer;
	private int sipPort;
	private int stunPort;
	private int tranType;
	private int srtpType;

	public UserInfo() {
	}

	/**
	 * An account can register only with a user name, a password and a server.
	 */
	public boolean isAvailable() {
		return userName != null && userName.length() > 0
				&& userPwd != null && userPwd.length() > 0
				&& sipServer != null && sipServer.length() > 0;
	}

	/**
	 * Keeps letters, digits, spaces and . _ - only, so the text cannot break the display name
	 * that SipManager packs with '|' separators.
	 */
	public String removeSpecialCharacter(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("[^\\p{L}\\p{N} ._-]", "");
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getSipServer() {
		return sipServer;
	}

	public void setSipServer(String sipServer) {
		this.sipServer = sipServer;
	}

	public String getUserdomain() {
		return userDomain;
	}

	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public String getStunServer() {
		return stunServer;
	}

	public void setStunServer(String stunServer) {
		this.stunServer = stunServer;
	}

	public int getSipPort() {
		return sipPort;
	}

	public void setSipPort(int sipPort) {
		this.sipPort = sipPort;
	}

	public int getStunPort() {
		return stunPort;
	}

	public void setStunPort(int stunPort) {
		this.stunPort = stunPort;
	}

	public void setTranType(int tranType) {
		this.tranType = tranType;
	}

	public void setSrtpType(int srtpType) {
		this.srtpType = srtpType;
	}
}
