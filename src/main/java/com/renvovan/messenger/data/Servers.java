/*
 * Process-wide singleton for connection settings. It holds a public address and port for each
 * server role, SIP credentials, RFC settings, proxy settings and a set of boolean site flags.
 * Every field is public and mutable, so other code fills and reads them through sharedInstance.
 * String fields default to empty, except proxyUse, which defaults to "N". Ports default to 0 and
 * the flags to false.
 */
package com.renvovan.messenger.data;

public class Servers {
	/**
	 * Created eagerly when the class loads, so sharedInstance never returns null.
	 */
	private static final Servers servers = new Servers();

	public String dsPubIp = "";
	public int dsPort;

	public String csPubIp = "";
	public int csPort;

	public String nsPubIp = "";
	public int nsPort;

	public String psPubIp = "";
	public int psPort;

	public String fsPubIp = "";
	public int fsPort;

	public String rsPubIp = "";
	public int rsPort;

	public String sbPubIp = "";
	public int sbPort;

	public String httpPubIp = "";
	public int httpPort;

	public String fetchPubIp = "";
	public int fetchPort;
	
	public String sipPubIp = "";
	public int sipPort;

	public String sipDomain = "";
	public String sipPassword = "";

	public String RFCUrl = "";
	public String RFCApiKey = "";
	public String RFCBoardId = "";	
	
	/**
	 * Defaults to "N". The other proxy strings stay empty until they are assigned.
	 */
	public String proxyUse = "N";
	public String proxyKind = "";
	
	public String proxyIp = "";
	public String proxyPort = "";
	
	public String proxyId = "";
	public String proxyPw = "";
	
	/**
	 * Site flags, all false by default. Nothing in this class sets them or limits how many can be
	 * true.
	 */
	public boolean isCHEONGSHIM = false;
	public boolean isHanWhaParm = false;
	public boolean isSEJUNG = false;	
	public boolean isSELIN = false;
	public boolean isSEOULMILK = false;
	public boolean isINAGE = false;	
	public boolean isKYUNGSHIN = false;

	public boolean isDONGGUP = false;
	public boolean isDONGGUD = false;
	public boolean isSDA = false;
	
	public boolean isCrucial = false;
	public boolean isSamkwang = false;
	public boolean isHhahakAnjun = false;
	public boolean isDaesang = false;
	public boolean isAekyung = false;
	public boolean isDaesungEnergy = false;

	public boolean isHallym = false;

	public boolean isMirae = false;
	public boolean isAJ = false;
	public boolean isHanta = false;

	public boolean isArario = false;
	public boolean isVelrolix = false;
	public boolean isKDB = false;
	public boolean isCESCO = false;
	public boolean isHaewoon = false;
	public boolean isSHGlobal = false;
	public boolean isYest = false;
	public boolean isKTNG = false;
	public boolean isNST = false;
	public boolean isONEST = false;



	public static Servers sharedInstance() {
		return servers;
	}

}
