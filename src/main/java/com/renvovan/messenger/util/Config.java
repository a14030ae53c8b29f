/*
 * Keeps the messenger's app-wide settings in one eagerly created Config instance whose public
 * fields other code reads directly. initialize must run first. It loads the bundled uca.properties
 * asset and the private "UCA" SharedPreferences, and seeds preference defaults on first install.
 * It refreshes server and proxy settings from the asset whenever the app version changes, and
 * turns each "Y"-valued property into a boolean feature flag. The other methods are getters and
 * setters over "OPT" keys in that same file, read-increment-write counters for badges and
 * notification ids, device and network lookups, and login values passed through UCARC4 before
 * storage. Some setters update both a field and its key while others touch only the key, so a
 * field can lag its stored value until the next initialize.
 */
package com.renvovan.messenger.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Servers;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * One process-wide holder: every field is public and mutable, so readers see whatever initialize
 * or a setter wrote last, and only the few synchronized methods near the end take the instance
 * lock.
 */
public class Config {
    /**
     * Built in the static block below, so sharedInstance never returns null; until initialize
     * runs, every field holds only its Java default or inline initializer.
     */
    private static final Config config;
    public static int GLIDE_CACHE_TIME = 60000;
    public static int GLIDE_CACHE_TIME_FOR_AVATAR = 1000;

    public boolean alarmContent;
    public boolean alarmDisplay;
    public boolean alarmSound;
    public boolean alarmVibration;
    public boolean autoLogin;
    public String background;
    /**
     * Holds the comma-separated parts of buddyViewOptionString, for example "0,1,2" becomes
     * {"0","1","2"}; the two setBuddyViewOption methods replace it and persist the joined text
     * under OPT330.
     */
    public String[] buddyViewOption; // buddyViewOptionString은 index값임
    public String buddyViewOptionString; // buddyViewOptionString은 index값임

    public float chatFontSize;
    public String copyRight;
    /**
     * Filled by initialize with the same entries as csDomainCode, and only when that list has at
     * least one element; otherwise it stays null.
     */
    public String[] csDomain;

    /**
     * Parsed from the uca.CSDomainList property split on commas; usedCSDomainIndex selects among
     * these entries.
     */
    public String[] csDomainCode;
    public String defaultSipServer;
    public String deviceToken;
    public boolean disableAlarmLink;
    public boolean disableAlarmList;
    public boolean disableAlarmNotification;
    public boolean disableAliasChange;
    public boolean disableBuddyList;
    public boolean disableBuddyViewTitle;
    public boolean disableDisplayServerInfo;
    public boolean disableDocumentTransfer;
    public boolean disableFcmPush;
    public boolean disableImageTransfer;
    public boolean disableInterphoneButton;
    public boolean disableInviteUser;
    public boolean disableMovieTransfer;
    public boolean disableNetwork;
    public boolean disableOrgList;
    public boolean disablePayRaName;
    public boolean disableProfileEmailButton;
    public boolean disableProxyInfo;
    public boolean disableSearch;
    public boolean disableSplash;
    public boolean displayChatPopup;
    public boolean displayMessagePopup;
    public boolean displayNotificationPopup;

    public boolean duplicateLogin;
    public boolean enableAbsenceMsg;
    public boolean enableAbsenceMsgButton;
    public boolean enableAgreementPermission;
    public boolean enableAlarmGroup;
    public boolean enableAlarmNotificationGroup;

    public boolean enableAuthKindLDAP;
    public boolean enableAutoLoginCheckButton;
    public boolean enableAutoStartGuide;
    public boolean enableChatUnicodeEmoji;
    public boolean enableDisplayConnectionType;
    public boolean enableDisplayVacationIcon;
    public boolean enableHomeButton;
    public boolean enableLocalDB;
    public boolean enableLockScreen;
    public boolean enableMessageSearch;
    public boolean enableMqttPush;
    public boolean enableOreoAlwaysNotification;
    public boolean enablePushMultiLanguage;
    public boolean enablePushSoundConfig;
    public boolean enableSupportL4Switch;
    public boolean enableVoiceChat;
    public boolean enableVoiceChatAll;
    public int expandBuddyOption;

    public boolean expandMyOrgSection;
    public String gcmProjectId;
    /**
     * initialize sets this to 5 when isTablet reports a tablet and to 4 otherwise.
     */
    public int gnDeviceKind; // 자신의 Device 종류
    public String iconChannel;
    public boolean linuxServer;
    public boolean loginBefore;
    /**
     * Kept as plain text in memory; the stored copy under OPT1701 is the encryptString form,
     * decoded by checkEncryptSavedLoginId at startup.
     */
    public String loginID;
    /**
     * Same arrangement as loginID, with the encrypted copy under OPT1702 handled by
     * checkEncryptSavedLoginPassword.
     */
    public String loginPassword;
    public int messageSortType;
    public String mqttPushServerUrl;
    public String storeUrl;
    public boolean notificationPushAlarm;

    public boolean notificationPushChat;
    public boolean notificationPushMessage;
    public String orgHomeTitle;
    public String packageName;
    public String portSipLicenseKey;
    public String portSipPassword;
    public String proxyID;
    public String proxyKind;
    public String proxyPassword;
    public String proxyPort;
    public String proxyUrl;
    public String proxyUse;
    public int pushSoundSelection;
    public String replaceServerInfo;
    public String serverPort;

    // ucm server info
    public String serverUrl;
    public String sipDomain;
    /**
     * True for any proxyUse value other than exactly "Y", including an empty string read back from
     * preferences that were never written.
     */
    public boolean socketNoProxy;
    public String startTap;
    public String supportEmail1;
    public String supportEmail2;
    public String supportPhone1;
    public String supportPhone2;
    /**
     * Resource color chosen by setVelrolixBranch from the current user's company code; stays 0
     * until that method runs.
     */
    public int velrolixBranchColor;

    public boolean playstoreUse;

    public String[] topMenuList;

    public boolean upgradeLogin;

    public String upgradeUrl;
    public boolean useCSDomain;

    public boolean useOldEmploy;
    /**
     * Only checkIpAddress sets this, and only to true when Wi-Fi is connected or connecting;
     * nothing here resets it to false.
     */
    public boolean useWifi = false;
    /**
     * Persisted under OPT211; initialize reads it back on later launches and setUsedCSDomainIndex
     * changes both field and key.
     */
    public int usedCSDomainIndex; // 토폴로지 정보에서 선택한 회사 인덱스
    public String versionName;

    public boolean saveID;

    /**
     * Written by checkIpAddress as the access point BSSID, or by wifiIpAddress as the wlan0
     * hardware address, so its meaning depends on which method ran last.
     */
    public String macAdress = "";
    /**
     * Set by checkIpAddress or wifiIpAddress; after wifiIpAddress it can be an IPv6 text or null
     * when no usable address was found.
     */
    public String ipAdress = "";

    /**
     * On API levels above 28 getDeviceId stores ANDROID_ID here instead of a telephony device id.
     */
    public String imei = "";                        // 모바일Device ID(IMEI)
    public String deviceModel = "";
    public String userTelmobileR = "";

    public String deviceId = "";
    public String uuid = "";
    public boolean deviceIdError = false;
    /**
     * Names of raw sound resources; getPushSoundResourceId picks one by the OPT350 index and falls
     * back to the first entry when the index is too large.
     */
    public String[] pushSoundFileList = {"sound01", "sound02"};
    /**
     * Decimal text of System.currentTimeMillis() saved by storeloginMilliseconds under OPT1801;
     * empty until that has run once.
     */
    public String loginMillisecondsTime = "";

    static {
        // Eager creation in class initialization makes the instance exist before any caller can
        // ask for it, without lazy checks.
        config = new Config();
    }

    /**
     * Returns the same object every time; callers must have run initialize with a Context before
     * reading settings from it.
     */
    public static Config sharedInstance() {
        return config;
    }

    /**
     * Order matters: first-install or saved user options, then the agreement and guide flags, then
     * server and proxy values chosen by version check, then feature flags from the asset, and last
     * setProductByServerInfo, which needs serverUrl. Any exception, such as a missing asset or a
     * missing required key, is printed by the catch and stops the method at that point, leaving
     * every later field at its previous value.
     */
    public void initialize(Context context) {
        try {
            Properties properties = new Properties();
            AssetManager assetManager = context.getAssets();
            // If the asset is absent, open throws IOException and the catch at the end skips all
            // of the work below.
            InputStream inputStream = assetManager.open("uca.properties");
            properties.load(inputStream);

            // Every persisted value in this class lives in this one private preferences file, so
            // keys here and in the accessors below must stay distinct.
            SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The "install" flag marks that first-run defaults were already seeded; it is written
            // true only at the end of the else branch, so a crash before apply makes the next
            // launch seed again.
            if (prefs.getBoolean("install", false)) {
                saveID = prefs.getBoolean("OPT220", false);
                autoLogin = prefs.getBoolean("OPT223", false);
                buddyViewOptionString = prefs.getString("OPT330", "");
                // An empty stored string, as when OPT330 was never written, falls back to the
                // built-in order "0,1,2".
                if (buddyViewOptionString.length()>0) 
                		buddyViewOption = CmmStringUtil.parseData(buddyViewOptionString, ",");
                else
                	buddyViewOption = CmmStringUtil.parseData("0,1,2", ",");
                
                // Index 0 is the default when OPT211 was never written.
                usedCSDomainIndex = prefs.getInt("OPT211", 0);
                expandMyOrgSection = prefs.getBoolean("OPT340", false);
                // Both checks must run here: they move any plain login values still under OPT221
                // or OPT222 into their encrypted keys and load loginID and loginPassword for this
                // launch.
                checkEncryptSavedLoginId(prefs);
                checkEncryptSavedLoginPassword(prefs);
            } else {
                //properties 파일을 읽어와서 기본값을 셋팅해야함.
                String sInfo = properties.getProperty("uca.saveId").trim();
                // Only an exact "Y" after trimming gives true; "y", "Yes" or an empty value give
                // false.
                saveID = sInfo.equals("Y") ? true : false;
                editor.putBoolean("OPT220", saveID);

                sInfo = properties.getProperty("uca.autoLogin").trim();
                autoLogin = sInfo.equals("Y") ? true : false;
                editor.putBoolean("OPT223", autoLogin);

                // The raw text is saved under OPT330 below, so later launches parse the same list
                // in the install branch above.
                buddyViewOptionString = properties.getProperty("buddylist.desc").trim();
                if (buddyViewOptionString != null) {
                    buddyViewOption = CmmStringUtil.parseData(buddyViewOptionString, ",");
                } else {
                    buddyViewOption = CmmStringUtil.parseData("0,1,2", ",");
                }
                editor.putString("OPT330", buddyViewOptionString);

                // Company index 0 is written so the install branch has a stored value to read on
                // the next launch.
                usedCSDomainIndex = 0; // 디폴트로 첫번째 컴퍼니 선택 네트워크 저장함.
                editor.putInt("OPT211", usedCSDomainIndex);

                sInfo = properties.getProperty("enable.expandOrgMySection");
                // A missing key means false; otherwise only exact "Y" enables it.
                expandMyOrgSection = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;
                editor.putBoolean("OPT340", expandMyOrgSection);
                // The install marker goes out in the same apply batch as the seeded defaults, so
                // the defaults and the marker are saved together.
                editor.putBoolean("install", true);
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the new values, so reads later in this method see them.
                editor.apply();
            }

            // Read on every launch, not only on first install, so changing the asset takes effect
            // at once.
            String sInfo = properties.getProperty("enable.agreementPermission");
            enableAgreementPermission = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;
            // With the feature off, OPT1703 is forced to false on each launch; with it on,
            // getAgreement keeps whatever was stored, defaulting to true.
            if (enableAgreementPermission == false) {
                setAgreement(context, false);
            }

            sInfo = properties.getProperty("enable.autoStartGuide");
            enableAutoStartGuide = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            // Comparing the stored version with the running one decides where server and proxy
            // settings come from. For example, saved "1.0.3" with current "1.0.4" copies every
            // value from the asset again, while equal versions keep the values in OPT120 through
            // OPT149, including any changed at runtime.
            String savedVersion = prefs.getString("OPT1700", "");
            String currVersion = CmmAndUtil.getPackageVersionName(context);
            if (!savedVersion.equals(currVersion)) {
                // The new version is written first in the same batch, so the asset values are
                // copied only once per version.
                editor.putString("OPT1700", currVersion);

                serverUrl = properties.getProperty("ds.url").trim();
                editor.putString("OPT120", serverUrl);

                serverPort = properties.getProperty("ds.port").trim();
                editor.putString("OPT130", serverPort);

                proxyUse = properties.getProperty("proxy.use").trim();
                // Derived here as well as in the else branch, so socketNoProxy agrees with
                // proxyUse on both paths.
                socketNoProxy = !proxyUse.equals("Y");
                editor.putString("OPT140", proxyUse);

                proxyKind = properties.getProperty("proxy.kind").trim();
                editor.putString("OPT142", proxyKind);

                proxyUrl = properties.getProperty("proxy.url").trim();
                editor.putString("OPT144", proxyUrl);

                proxyPort = properties.getProperty("proxy.port").trim();
                editor.putString("OPT146", proxyPort);

                proxyID = properties.getProperty("proxy.id").trim();
                editor.putString("OPT148", proxyID);

                proxyPassword = properties.getProperty("proxy.pw").trim();
                editor.putString("OPT149", proxyPassword);

                // One apply persists the version and all eight server and proxy keys together.
                editor.apply();
            } else {
                // Each of these falls back to an empty string if its key was never written.
                serverUrl = prefs.getString("OPT120", "");
                serverPort = prefs.getString("OPT130", "");
                proxyUse = prefs.getString("OPT140", "");
                socketNoProxy = !proxyUse.equals("Y");
                proxyKind = prefs.getString("OPT142", "");
                proxyUrl = prefs.getString("OPT144", "");
                proxyPort = prefs.getString("OPT146", "");
                proxyID = prefs.getString("OPT148", "");
                proxyPassword = prefs.getString("OPT149", "");
            }

            // 15.0 is the default font size until setChatFontSize stores another.
            chatFontSize = prefs.getFloat("OPT1706", 15.0F);

            // Popup and push options all default to true, so they stay on until the user turns
            // them off and the value is saved.
            displayChatPopup = prefs.getBoolean("OPT1210", true);
            displayMessagePopup = prefs.getBoolean("OPT1220", true);
            displayNotificationPopup = prefs.getBoolean("OPT1230", true);
            notificationPushChat = prefs.getBoolean("OPT610", true);
            notificationPushMessage = prefs.getBoolean("OPT620", true);
            notificationPushAlarm = prefs.getBoolean("OPT630", true);
            expandBuddyOption = prefs.getInt("OPT320", 0);
            // Index into pushSoundFileList, shared with getPushSoundResourceId.
            pushSoundSelection = prefs.getInt("OPT350", 0);
            loginMillisecondsTime = prefs.getString("OPT1801", "");

            // Every flag from here on follows one rule: a missing key gives false, exact "Y" gives
            // true, and any other text, with no trimming, gives false.
            sInfo = properties.getProperty("uca.playstore");
            playstoreUse = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("uca.linuxServer");
            linuxServer = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("uca.useCSDomain");
            useCSDomain = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.network");
            disableNetwork = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.alarmlink");
            disableAlarmLink = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;
            sInfo = properties.getProperty("disable.splash");
            disableSplash = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.buddyOptionTitle");
            disableBuddyViewTitle = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;
            sInfo = properties.getProperty("disable.orglist");
            disableOrgList = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.interphoneButton");
            disableInterphoneButton = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.alarmList");
            disableAlarmList = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.buddyList");
            disableBuddyList = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.search");
            disableSearch = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.payRaName");
            disablePayRaName = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.aliasChange");
            disableAliasChange = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.inviteUser");
            disableInviteUser = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.documentTransfer");
            disableDocumentTransfer = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.movieTransfer");
            disableMovieTransfer = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.imageTransfer");
            disableImageTransfer = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.displayServerInfo");
            disableDisplayServerInfo = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.profileEmailButton");
            disableProfileEmailButton = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.proxyInfo");
            disableProxyInfo = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            // The property key is disable.gcmPush while the field is disableFcmPush; renaming
            // either side alone breaks the link.
            sInfo = properties.getProperty("disable.gcmPush");
            disableFcmPush = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("disable.alarmNotification");
            disableAlarmNotification = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.oreoAlwaysNotification");
            enableOreoAlwaysNotification = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.pushSoundConfig");
            enablePushSoundConfig = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.localdb");
            enableLocalDB = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.alarmGroup");
            enableAlarmGroup = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.absenceMsgButton");
            enableAbsenceMsgButton = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.alarmNotificationGroup");
            enableAlarmNotificationGroup = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.displayVacationIcon");
            enableDisplayVacationIcon = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.pushMultiLanguage");
            enablePushMultiLanguage = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.autoLoginCheckButton");
            enableAutoLoginCheckButton = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.useOldEmploy");
            useOldEmploy = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.voiceChat");
            enableVoiceChat = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.voiceChatAll");
            enableVoiceChatAll = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.chatUnicodeEmoji");
            enableChatUnicodeEmoji = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.homeButton");
            enableHomeButton = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            // sipDomain
            sInfo = properties.getProperty("string.sipDomain");
            // Taken from the asset only; getSipDomain reads a separate stored value under OPT1810.
            sipDomain = (sInfo == null) ? "" : sInfo;

            // defaultSipServer
            sInfo = properties.getProperty("string.sipServer");
            defaultSipServer = (sInfo == null) ? "" : sInfo;

            // portSipPassword
            if (getSipPassword(context).length() == 0) {
                sInfo = properties.getProperty("string.sipPassword");

                portSipPassword = (sInfo == null) ? "" : sInfo;
                setSipPassword(context, sInfo);
            }

            // enableLockScreen
            sInfo = properties.getProperty("enable.lockScreen");
            enableLockScreen = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            // 음성통화 접속 단말 정보 노출 여부
            sInfo = properties.getProperty("enable.displayConnectionType");
            enableDisplayConnectionType = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("enable.mqttPush");
            enableMqttPush = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("string.mqttPushServerUrl");
            mqttPushServerUrl = (sInfo == null) ? "" : sInfo;

            sInfo = properties.getProperty("string.storeUrl");
            // Used only when the asset has no string.storeUrl entry.
            storeUrl = (sInfo == null) ? "http://store.example/3rdParty_Store/" : sInfo;

            // The stored absence-message choice, defaulting to true, is loaded only when its
            // button is enabled; otherwise enableAbsenceMsg keeps its previous value, false on a
            // fresh instance.
            if (enableAbsenceMsgButton) {
                enableAbsenceMsg = getEnableAbsenceMessage(context);
            }
            // MessageSearch
            sInfo = properties.getProperty("enable.messageSearch");
            enableMessageSearch = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;
            // enableAuthKindLDAP
            sInfo = properties.getProperty("enable.authKindLDAP");
            enableAuthKindLDAP = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            // L4 스위치 연동 여부
            sInfo = properties.getProperty("enable.supportL4Switch");
            enableSupportL4Switch = (sInfo == null) ? false : sInfo.equals("Y") ? true : false;

            sInfo = properties.getProperty("icon.channel");
            // A missing icon.channel entry falls back to "web".
            iconChannel = (sInfo == null) ? "web" : sInfo;

            // copyRight
            sInfo = properties.getProperty("string.copyright");
            copyRight = (sInfo == null) ? "" : sInfo;

            // replaceServerInfo
            sInfo = properties.getProperty("string.replaceServerInfo");
            replaceServerInfo = (sInfo == null) ? "" : sInfo;

            // upgradeUrl
            sInfo = properties.getProperty("string.upgradeUrl");
            upgradeUrl = (sInfo == null) ? "" : sInfo;

            // 문자열 데이터 매핑
            sInfo = properties.getProperty("gcm.projectid");
            gcmProjectId = (sInfo == null) ? "" : sInfo;
            packageName = context.getPackageName();

            // The tab names are a comma-separated list split by CmmStringUtil.parseData.
            sInfo = properties.getProperty("tap");
            sInfo = (sInfo == null) ? "" : sInfo;
            topMenuList = (sInfo != null) ? CmmStringUtil.parseData(sInfo, ",") : CmmStringUtil.parseData("organization,buddy,chat,message,band,more", ",");

            sInfo = properties.getProperty("startTap");
            sInfo = (sInfo == null) ? "" : sInfo;
            // An empty startTap means the asset named no starting tab.
            startTap = sInfo;

            // A NameNotFoundException here would be caught below and stop the rest of initialize,
            // though the app's own package name is passed.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;

            // 회사명으로 프로젝트를 구분함
            sInfo = properties.getProperty("string.companyName");
            // An exact, case-sensitive match on the company name sets one matching boolean on the
            // Servers singleton; an unknown or empty name sets none, and no flag is ever cleared
            // here.
            if (sInfo != null && sInfo.length() > 0) {
                if (sInfo.equals("daesang")) {
                    Servers.sharedInstance().isDaesang = true;

                } else if (sInfo.equals("aekyung")) {
                    Servers.sharedInstance().isAekyung = true;
                } else if (sInfo.equals("daesung")) {
                    Servers.sharedInstance().isDaesungEnergy = true;
                } else if (sInfo.equals("hallym")) {
                    Servers.sharedInstance().isHallym = true;
                } else if (sInfo.equals("mirae")) {
                    Servers.sharedInstance().isMirae = true;
                } else if (sInfo.equals("aj")) {
                    Servers.sharedInstance().isAJ = true;
                } else if (sInfo.equals("hanta")) {
                    Servers.sharedInstance().isHanta = true;
                } else if (sInfo.equals("arario")) {
                    Servers.sharedInstance().isArario = true;
                } else if (sInfo.equals("velrolix")) {
                    Servers.sharedInstance().isVelrolix = true;
                }else if (sInfo.equals("kdb")) {
                    Servers.sharedInstance().isKDB = true;
                }else if (sInfo.equals("cesco")) {
                    Servers.sharedInstance().isCESCO = true;
                }else if (sInfo.equals("haewoon")) {
                    Servers.sharedInstance().isHaewoon = true;
                }else if (sInfo.equals("yest")) {
                    Servers.sharedInstance().isYest = true;
                }else if (sInfo.equals("KTNG")) {
                    Servers.sharedInstance().isKTNG = true;
                }else if (sInfo.equals("NST")) {
                    Servers.sharedInstance().isNST = true;
                }else if (sInfo.equals("ONEST")) {
                    Servers.sharedInstance().isONEST = true;
                }
            }

            sInfo = properties.getProperty("uca.CSDomainList");
            sInfo = (sInfo == null) ? "" : sInfo;
            // After the null guard above, the list is always parsed from text, so an absent
            // property gives whatever parseData returns for an empty string.
            csDomainCode = (sInfo != null) ? CmmStringUtil.parseData(sInfo, ",") : null;

            if (csDomainCode != null && csDomainCode.length > 0) {
                csDomain = new String[csDomainCode.length];

                // Copies element by element into a new array, so csDomain and csDomainCode hold
                // the same strings but can be replaced independently.
                for (int i = 0; i < csDomainCode.length; i++) {
                    csDomain[i] = csDomainCode[i];
                }
            }

            // Turning on voice chat for all forces the connection-type display on, overriding a
            // property value of false.
            if (enableVoiceChatAll) enableDisplayConnectionType = true;

            // gnDeviceKind
            gnDeviceKind = (isTablet(context)) ? 5 : 4;

            // isTablet, called just before this, creates a WebView, so initialize must run on the
            // main thread.
            orgHomeTitle = context.getResources().getString(R.string.lb110);
            // Sort type and background come only from preferences, defaulting to 0 and an empty
            // string.
            messageSortType = prefs.getInt("OPT1400", 0);
            background = prefs.getString("OPT1500", "");

            // Must stay last: it reads serverUrl, which is set only by the version-check step
            // above.
            setProductByServerInfo();
        } catch (Exception e) {
            // The exception is only printed; callers get no signal that initialize stopped
            // partway.
            e.printStackTrace();
        }
    }

    // 디바이스의 아이디와 이동전화번호 정보를 가져옴.
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public boolean getDeviceId(Activity activity) {
        // Returns false after asking for permissions when READ_PHONE_STATE is denied. The answer
        // arrives asynchronously in the Activity's onRequestPermissionsResult with code
        // CmmAndUtil.REQUEST_PHONE_STATE, so the caller must call again after a grant to fill
        // imei, phone number and model.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_DENIED) {
            // Five permissions are requested together, though only the phone-state check decides
            // whether this branch runs.
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, CmmAndUtil.REQUEST_PHONE_STATE);
                    return false;

        } else {
            TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                // API level 29 and above limit non-resettable device identifiers for ordinary
                // apps, so ANDROID_ID is used there instead of TelephonyManager.getDeviceId.
                if (Build.VERSION.SDK_INT > 28) {
                    imei =  Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    imei = CmmStringUtil.nullCheck(imei, "");
                }else{
                    // On older versions a SecurityException or other failure is printed and imei
                    // keeps its previous value, "" on a fresh instance.
                    try{
                        imei = tManager.getDeviceId();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            // A null line number, common when the SIM does not expose it, becomes an empty string.
            userTelmobileR = CmmStringUtil.nullCheck(tManager.getLine1Number(), "");
            // Manufacturer and model joined by one space, for example "Maker X100".
            deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
            return true;
        }

    }

    /**
     * Builds a name-free UUID from identifier hashes: the high 64 bits come from
     * androidId.hashCode() and the low 64 bits combine tmDevice's hash shifted left 32 with
     * tmSerial's hash. The same inputs give the same text on every call, so the result stays
     * stable while ANDROID_ID and the telephony values do.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getUUID(Context context) {

        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial;
        final String androidId;

        if(Build.VERSION.SDK_INT > 28) {
            tmDevice =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            tmDevice = CmmStringUtil.nullCheck(tmDevice, "");
            tmSerial ="";
        }else{
            tmDevice = "";
            tmSerial = "";
                    try {
                        // String concatenation turns a null identifier into the text "null", so
                        // the hash below is still computed without a NullPointerException.
                        tmDevice = "" + telephonyManager.getDeviceId();
                        tmSerial = "" + telephonyManager.getSimSerialNumber();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

        }

        // The same concatenation keeps androidId non-null even when the lookup returns null.
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * A tablet is assumed whenever the default WebView user agent lacks "Mobile Safari". Creating
     * a WebView requires the main thread, so this and initialize must be called there.
     */
    public boolean isTablet(Context context) {
        return !new WebView(context).getSettings().getUserAgentString().contains("Mobile Safari");
    }

    /**
     * Changes nothing when Wi-Fi is neither connected nor connecting, so earlier values of
     * useWifi, ipAdress and macAdress stay in place.
     */
    public void checkIpAddress(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnected = mWifi.isConnectedOrConnecting();

        if (wifiConnected) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The raw int from WifiInfo is passed to CmmAndUtil.ipAddressFormat for conversion to
            // text.
            int ipInt = wifiInfo.getIpAddress();
            useWifi = wifiConnected;
            ipAdress = CmmAndUtil.ipAddressFormat(ipInt);
            // The stored value is the BSSID of the access point, not this device's own interface
            // address, unlike wifiIpAddress.
            macAdress = CmmStringUtil.nullCheck(wifiInfo.getBSSID(), "");
        }
    }

    /**
     * With a name, every interface whose name differs, ignoring case, is skipped. With null, the
     * first enumerated interface is used. Returns "" when nothing matches, when the chosen
     * interface has no hardware address, or on any exception.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Drops the trailing colon, turning "0A:1B:2C:" into "0A:1B:2C".
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) { }
        return "";
    }

    /**
     * Tries the Wi-Fi IPv4 address first, falls back to the first non-loopback IPv6 address, then
     * always refreshes macAdress from wlan0.
     */
    public void wifiIpAddress(Context context) {
        int ipAddress;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ipAddress = wifiManager.getConnectionInfo().getIpAddress();

            // Convert little-endian to big-endian if needed
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ipAddress = Integer.reverseBytes(ipAddress);
            }

            // toByteArray gives the minimal two's-complement bytes, four for most addresses. A
            // value of 0, as reported without a Wi-Fi address, yields one byte, so getByAddress
            // throws UnknownHostException and the IPv6 fallback runs.
            byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();
            // getHostAddress renders the four bytes as dotted decimal text.
            ipAdress = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            Log.e("WIFIIP", "Unable to get host address.");
            ipAdress = null;
        }

        // The fallback can itself return null, in which case ipAdress stays null.
        if(ipAdress == null) ipAdress = getLocalIpV6();

        // The MAC comes from the interface named wlan0 whichever path produced the IP.
        macAdress = getMACAddress("wlan0");
        Log.e("WIFIIP", "## wifi ip : "+ipAdress +", mac : "+macAdress);
    }

    /**
     * Walks every interface and address, logging each, and returns the first IPv6 address that is
     * not loopback. That can be a link-local one carrying a scope suffix such as "fe80::1%wlan0".
     * Returns null when none is found or enumeration fails.
     */
    public String getLocalIpV6() {
        try {
            for (Enumeration< NetworkInterface > en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration < InetAddress > enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Log.i("test","ip1--:" + inetAddress);
                    Log.i("test","ip2--:" + inetAddress.getHostAddress());

                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    /**
     * Writes the ID as given under OPT1600, a key separate from the encrypted OPT1701 copy.
     */
    public void saveLoginIdForPush(Context context, String loginId) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1600", loginId);
        editor.apply();
    }

    /**
     * Both helpers call UCARC4 with the same key string; every stored login ID, password and user
     * name depends on these two staying matched.
     */
    private String encryptString(String sInfo) {
        return UCARC4.encryptR4("RC4_KEY_PLACEHOLDER", sInfo);
    }

    private String decryptString(String sInfo) {
        return UCARC4.decryptRC4("RC4_KEY_PLACEHOLDER", sInfo);
    }

    /**
     * Migrates a plain login ID: a non-empty OPT221 value is moved, encrypted, into OPT1701 and
     * OPT221 is emptied. For example, a plain "user01" left under OPT221 becomes an encrypted
     * OPT1701 entry and an empty OPT221, and this launch keeps loginID as "user01". With no plain
     * value, the OPT1701 value is decrypted, or loginID becomes "".
     */
    private void checkEncryptSavedLoginId(SharedPreferences prefs) {
        // 처음로그인한 후에 보안을 위하여 로그인 ID를 암호화시킨다.
        loginID = prefs.getString("OPT221", "");
        if (loginID != null && loginID.length() > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("OPT221", "");
            editor.putString("OPT1701", encryptString(loginID));
            editor.apply();
        } else {
            loginID = prefs.getString("OPT1701", "");
            if (loginID != null && loginID.length() > 0)
                loginID = decryptString(loginID);
            else loginID = "";
        }
    }

    /**
     * Returns null, not "", when no encrypted ID is stored, unlike getLoginUserName, which returns
     * an empty string.
     */
    public String getEncyptLoginId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        String userId = prefs.getString("OPT1701", "");
        if (userId != null && userId.length() > 0)
            return decryptString(userId);
        else return null;
    }

    /**
     * Same migration as the login ID, from plain OPT222 into encrypted OPT1702, leaving
     * loginPassword in plain text in memory.
     */
    private void checkEncryptSavedLoginPassword(SharedPreferences prefs) {
        loginPassword = prefs.getString("OPT222", "");
        if (loginPassword != null && loginPassword.length() > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("OPT222", "");
            editor.putString("OPT1702", encryptString(loginPassword));
            editor.apply();
        } else {
            loginPassword = prefs.getString("OPT1702", "");
            if (loginPassword != null && loginPassword.length() > 0)
                loginPassword = decryptString(loginPassword);
            else loginPassword = "";
        }
    }

    /**
     * Updates the in-memory pair and both encrypted keys in one apply, so a later initialize
     * decrypts exactly these values.
     */
    public void saveLoginIdPassword(Context context, String loginId, String loginPassword) {
        this.loginID = loginId;
        this.loginPassword = loginPassword;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1701", encryptString(loginId));
        editor.putString("OPT1702", encryptString(loginPassword));
        editor.apply();
    }

    /**
     * The user name is encrypted with the same helper and kept under OPT1704.
     */
    public void saveLoginUserName(Context context, String login_user_name) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1704", encryptString(login_user_name));
        editor.apply();
    }

    /**
     * Decrypts only a non-empty stored value; an absent key gives "".
     */
    public String getLoginUserName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        String sInfo = prefs.getString("OPT1704", "");
        if (sInfo != null && sInfo.length() > 0) return decryptString(sInfo);
        else return "";
    }

    /**
     * The pincode is stored and returned exactly as given under OPT1705, with an empty string when
     * never set.
     */
    public void savePincode(Context context, String pincode) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1705", pincode);
        editor.apply();
    }

    public String getPincode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getString("OPT1705", "");
    }

    // 이 기기에서만 지운("나에게서만 삭제") 라인키, 아이디별
    public HashSet<String> getDeletedForMeKeys(Context context, String userId) {
        // Android forbids changing the set returned by getStringSet, so a fresh copy is returned.
        // The key joins the prefix with userId, giving each account its own set, for example
        // "deletedForMeabc" for user "abc".
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return new HashSet<String>(prefs.getStringSet("deletedForMe" + userId, new HashSet<String>()));
    }

    public void saveDeletedForMeKeys(Context context, String userId, HashSet<String> keys) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A new set is stored rather than the caller's own, so later changes to the argument do
        // not alter what preferences hold.
        editor.putStringSet("deletedForMe" + userId, new HashSet<String>(keys));
        editor.apply();
    }

    /**
     * Total, chat, message and alarm counters are saved together under OPT020 to OPT023 in one
     * apply.
     */
    public void storeBadgeCount(Context context, int bc, int bcChat, int bcMessage, int bcAlarm) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT020", bc);
        editor.putInt("OPT021", bcChat);
        editor.putInt("OPT022", bcMessage);
        editor.putInt("OPT023", bcAlarm);
        editor.apply();
    }

    /**
     * Only the total changes; the three per-type counters keep their old values, so the total need
     * not equal their sum.
     */
    public void storeOnlyBadgeCount(Context context, int bc) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT020", bc);
        editor.apply();
    }

    public int getTotalBadgeCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getInt("OPT020", 0);
    }

    /**
     * Starts from 0 when nothing is stored, so the first call saves and returns 1, the next 2.
     */
    public int getIncrementBadgeCount(Context context) {
        int bc = 0;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        bc = prefs.getInt("OPT020", 0);
        ++bc;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT020", bc);
        editor.apply();
        return bc;
    }

    public int getChatCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        return prefs.getInt("OPT021", 0);
    }

    public int getMessageCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        return prefs.getInt("OPT022", 0);
    }

    public int getAlarmCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        return prefs.getInt("OPT023", 0);
    }

    /**
     * Same read, add one and write pattern on the alarm counter OPT023; the first call returns 1.
     */
    public int getIncreamentAlarmCount(Context context) {
        int alarm = 0;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        alarm = prefs.getInt("OPT023", 0);
        ++alarm;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT023", alarm);
        editor.apply();
        return alarm;
    }

    /**
     * Overwrites the alarm counter with any value, for example 0 to clear it after alarms are
     * viewed.
     */
    public void setAlarmCount(Context context, int alarm) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT023", alarm);
        editor.apply();
    }

    /**
     * Unread count per room under "unread" plus the room id; for room "R7" the key is "unreadR7"
     * and the first call returns 1.
     */
    public int getIncrementChatNotificationCount(Context context, String toRoomId) {
        int unread = 0;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        unread = prefs.getInt("unread" + toRoomId, 0);
        ++unread;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("unread" + toRoomId, unread);
        editor.apply();
        return unread;
    }

    /**
     * Uses the same per-room key as the increment methods, so setting 0 restarts that room's
     * count.
     */
    public void setChatNotificationCount(Context context, String toRoomId, int count) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("unread" + toRoomId, count);
        editor.apply();
    }

    /**
     * Same increment as getIncrementChatNotificationCount, without returning the new value.
     */
    public void incrementChatNotificationCount(Context context, String toRoomId) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        int unread = prefs.getInt("unread" + toRoomId, 0);
        ++unread;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("unread" + toRoomId, unread);
        editor.apply();
    }

    /**
     * The notification id is keyed by the bare room id, with no prefix, and defaults to 0.
     */
    public int getChatNotificationId(Context context, String toRoomId) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getInt(toRoomId, 0);
    }

    public void setChatNotificationId(Context context, String toRoomId, int id) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(toRoomId, id);
        editor.apply();
    }

    /**
     * Reads the room's stored id, 0 when unset, writes that same value back under the room id and
     * returns it.
     */
    public int getIncrementChatNotificationId(Context context, String toRoomId) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        int nId = prefs.getInt(toRoomId, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(toRoomId, nId);
        editor.apply();
        return nId;
    }

    /**
     * Defaults to 1 when no chat notification id was ever stored.
     */
    public int getChatLastNotificationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getInt("OPT1240", 1);
    }

    /**
     * Cycles ids between 2 and CmmAndUtil.PUSH_CHAT_NOTIFICATION_MAX_COUNT minus 1, then restarts
     * at 1. On a fresh install the stored default 1 becomes 2, and a stored value of MAX minus 1
     * becomes MAX and is reset to 1.
     */
    public int getIncrementChatLastNotificationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        int nId = prefs.getInt("OPT1240", 1);
        ++nId;
        // 범위를 넘으면 1부터 다시 시작함
        if (nId >= CmmAndUtil.PUSH_CHAT_NOTIFICATION_MAX_COUNT) nId = 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT1240", nId);
        editor.apply();
        return nId;
    }

    /**
     * Starts from CmmAndUtil.PUSH_VOICECHAT_NOTIFICATION_ID, so the first call returns that value
     * plus one; there is no upper bound or wrap here.
     */
    public int getIncrementVoiceChatLastNotificationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        int nId = prefs.getInt("OPT1260", CmmAndUtil.PUSH_VOICECHAT_NOTIFICATION_ID);
        ++nId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT1260", nId);
        editor.apply();
        return nId;
    }

    /**
     * With nothing stored the first call returns 100000001. When the next id reaches
     * CmmAndUtil.PUSH_FILE_NOTIFICATION_MAX_COUNT it jumps to 200000001 instead.
     */
    public int getIncrementFileLastNotificationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        int nId = prefs.getInt("OPT1250", 100000000);
        ++nId;
        if (nId >= CmmAndUtil.PUSH_FILE_NOTIFICATION_MAX_COUNT) nId = 200000001;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT1250", nId);
        editor.apply();
        return nId;
    }

    /**
     * Adds one to each option before saving, so {0, 2} is stored as "1,3", while
     * setBuddyViewOption below would store "0,2". Both replace buddyViewOption and OPT330.
     */
    public void setBuddyViewOptionWithoutTitle(Context context, Integer[] option) {
        String[] saveOption = new String[option.length];
        StringBuffer buffStringBuffer = new StringBuffer();
        for (int i = 0; i < option.length; i++) {
            // Each Integer is auto-unboxed for the addition.
            saveOption[i] = String.valueOf(option[i] + 1);
            if (i > 0) {
                buffStringBuffer.append(",");
            }
            buffStringBuffer.append(saveOption[i]);
        }
        buddyViewOption = saveOption;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT330", buffStringBuffer.toString());
        editor.apply();
    }

    /**
     * Stores each option as given, joined with commas, for example {2, 0, 1} as "2,0,1".
     */
    public void setBuddyViewOption(Context context, Integer[] option) {
        String[] saveOption = new String[option.length];
        StringBuffer buffStringBuffer = new StringBuffer();
        for (int i = 0; i < option.length; i++) {
            saveOption[i] = String.valueOf(option[i].intValue());
            if (i > 0) {
                buffStringBuffer.append(",");
            }
            buffStringBuffer.append(saveOption[i]);
        }
        buddyViewOption = saveOption;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT330", buffStringBuffer.toString());
        editor.apply();
    }

    public void setProductByServerInfo() {
        if (serverUrl.startsWith("203.0.113.10") || serverUrl.endsWith("alpha.example")) {
            Servers.sharedInstance().isCHEONGSHIM = true;

        } else if (serverUrl.equals("203.0.113.20") || serverUrl.startsWith("uc.beta.example")) {
            Servers.sharedInstance().isSEJUNG = true;
        } else if (serverUrl.equals("gw.gamma.example")) {
            Servers.sharedInstance().isSamkwang = true;
        } else if (serverUrl.startsWith("203.0.113.30") || serverUrl.endsWith("delta.example")) {
            Servers.sharedInstance().isHanWhaParm = true;
        }
    }

    /**
     * The login state is kept in preferences under OPT1300 and read back by getLogin, which
     * defaults to false.
     */
    public void setLogin(Context context, boolean islogin) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("OPT1300", islogin);
        editor.apply();
    }

    public boolean getLogin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getBoolean("OPT1300", false);
    }

    /**
     * Persists the expand-my-section choice under OPT340 without changing the expandMyOrgSection
     * field, which is refreshed only by initialize.
     */
    public void setExpandMySection(Context context, boolean isWebsupported) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("OPT340", isWebsupported);
        editor.apply();
    }

    public boolean getExpandMySection(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getBoolean("OPT340", false);
    }

    /**
     * Keeps the field and the OPT211 key in step, so the selection survives a restart.
     */
    public void setUsedCSDomainIndex(Context context, int index) {
        usedCSDomainIndex = index;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT211", index);
        editor.apply();
    }

    public int getUsedCSDomainIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getInt("OPT211", 0);
    }

    /**
     * Keeps the field and OPT1400 in step; initialize reloads the field from that key.
     */
    public void setMessageSortType(Context context, int sortType) {
        messageSortType = sortType;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT1400", sortType);
        editor.apply();
    }

    public int getMessageSortType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getInt("OPT1400", 0);
    }

    /**
     * Persists under OPT1410, which getAlarmSortType reads back, defaulting to 0.
     */
    public void setAlarmSortType(Context context, int sortType) {
        messageSortType = sortType;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OPT1410", sortType);
        editor.apply();
    }

    public int getAlarmSortType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getInt("OPT1410", 0);
    }

    /**
     * Both the field and OPT1500 change, so views reading either see the same background.
     */
    public void setBackground(Context context, String background) {
        this.background = background;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1500", background);
        editor.apply();
    }

    /**
     * Returns true when OPT240 was never written.
     */
    public boolean getEnableAbsenceMessage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getBoolean("OPT240", true);
    }

    /**
     * The stored selection picks a raw resource name: 1 gives "sound02", while 5 is out of range
     * and falls back to "sound01". getIdentifier returns 0 when no raw resource has that name.
     */
    public int getPushSoundResourceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        int selection = prefs.getInt("OPT350", 0);
        String soundFile = null;
        if (selection < pushSoundFileList.length) soundFile = pushSoundFileList[selection];
        else soundFile = pushSoundFileList[0];

        return context.getResources().getIdentifier(soundFile, "raw", context.getPackageName());
    }

    /**
     * Defaults to true when nothing was stored; initialize forces false on each launch when
     * enable.agreementPermission is not "Y".
     */
    public boolean getAgreement(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getBoolean("OPT1703", true);
    }

    public void setAgreement(Context context, boolean agree) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("OPT1703", agree);
        editor.apply();
    }

    /**
     * A company code starting with "M" or equal to "G025" picks the first branch color, one
     * starting with "F" picks the second, and anything else, including a null code treated as "",
     * picks colorPrimary.
     */
    public void setVelrolixBranch(Context context, BuddyVO curUserInfo) {
        String companyLevel = (curUserInfo.getUserCompCode() != null) ? curUserInfo.getUserCompCode() : "";

        if (companyLevel.startsWith("M") || companyLevel.equals("G025")) {
            velrolixBranchColor = context.getResources().getColor(R.color.colorPrimaryVelrolix1);
        } else if (companyLevel.startsWith("F")) {
            velrolixBranchColor = context.getResources().getColor(R.color.colorPrimaryVelrolix2);
        } else {
            velrolixBranchColor = context.getResources().getColor(R.color.colorPrimary);
        }
    }

    /**
     * These synchronized methods lock the single Config instance, so they run one at a time with
     * respect to each other only.
     */
    public synchronized String getFcmDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getString("OPT1800", "");
    }

    public synchronized void setFcmDeviceId(Context context, String fcmDeviceId) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1800", fcmDeviceId);
        editor.apply();
    }

    /**
     * Updates the field and OPT1801 together; initialize restores the field from that key on the
     * next launch.
     */
    public synchronized void storeloginMilliseconds(Context context) {
        loginMillisecondsTime = String.valueOf(System.currentTimeMillis());
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1801", loginMillisecondsTime);
        editor.apply();
    }

    public synchronized String getSipServerUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getString("OPT1803", "");
    }

    /**
     * Returns 5060 when no port was stored.
     */
    public synchronized int getSipServerPort(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getInt("OPT1804", 5060);
    }

    /**
     * The string is stored as the SIP server URL under OPT1803 and the int as its port under
     * OPT1804, the keys getSipServerUrl and getSipServerPort read.
     */
    public void setSipServerInfo(Context context, String name, int pw) {

        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1803", name);
        editor.putInt("OPT1804", pw);
        editor.apply();
    }

    public String getSipExtensionId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getString("OPT1809", "");
    }

    public void setSipExtensionId(Context context, String extId) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1809", extId);
        editor.apply();
    }

    /**
     * An empty result here makes initialize copy the asset's string.sipPassword into this key.
     */
    public String getSipPassword(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getString("OPT1812", "");
    }

    /**
     * Passing null removes OPT1812, so getSipPassword returns "" again.
     */
    public void setSipPassword(Context context, String sInfo) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);


        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1812", sInfo);
        editor.apply();
    }

    public String getDisplayName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        return prefs.getString("OPT1805", "");
    }

    public void setDisplayName(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1805", name);
        editor.apply();
    }

    public String getPayCLName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        return prefs.getString("OPT1808", "");
    }

    public void setPayCLName(Context context, String clName) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1808", clName);
        editor.apply();
    }

    public String getPartName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        return prefs.getString("OPT1807", "");
    }

    public void setPartName(Context context, String partName) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1807", partName);
        editor.apply();
    }

    public String getDisplayImageUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getString("OPT1806", "");
    }

    public void setDisplayImageUrl(Context context, String imageUrl) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1806", imageUrl);
        editor.apply();
    }

    public String getSipDomain(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getString("OPT1810", "");
    }

    /**
     * The value is stored under OPT1810 and does not change the sipDomain field set from the
     * asset.
     */
    public void setSipDomain(Context context, String pw) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1810", pw);
        editor.apply();
    }

    /**
     * Reloads the asset on each call and returns the initial literal when the asset or the
     * string.sipLicense key is missing, since trimming a null property throws and the catch keeps
     * the default.
     */
    public String getSipLicense(Context context) {
        String sInfo = "TEST_LICENSE";
        try {
            Properties properties = new Properties();
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("uca.properties");
            properties.load(inputStream);

            sInfo = properties.getProperty("string.sipLicense").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sInfo;
    }

    public String getSipVideoResolution(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getString("OPT1811", "");
    }

    public void setSipVideoResolution(Context context, String videoResolution) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("OPT1811", videoResolution);
        editor.apply();
    }

    /**
     * Refreshes the cached field from OPT1706 on every call, so it also picks up values written
     * elsewhere.
     */
    public float getChatFontSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        chatFontSize = prefs.getFloat("OPT1706", 15.0F);
        return chatFontSize;
    }

    /**
     * Keeps the field and OPT1706 in step.
     */
    public void setChatFontSize(Context context, float fontSize) {
        chatFontSize = fontSize;
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("OPT1706", fontSize);
        editor.apply();
    }

    /**
     * The enter-key choice is kept under OPT1707, and getChatEnterKey defaults to false.
     */
    public void setChatEnterKey(Context context, boolean enterKey) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("OPT1707", enterKey);
        editor.apply();
    }

    public boolean getChatEnterKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getBoolean("OPT1707", false);
    }

    /**
     * The argument, though named show, is saved as the do-not-show flag that
     * getAutoStartGuideDontShow returns, defaulting to false.
     */
    public void setAutoStartGuideDontShow(Context context, boolean show) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("OPT1710", show);
        editor.apply();
    }

    public boolean getAutoStartGuideDontShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        return prefs.getBoolean("OPT1710", false);
    }
}
