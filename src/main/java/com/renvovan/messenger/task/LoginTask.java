/*
 * Runs the whole login sequence on one background thread: a login Event passed to sendEvent is
 * handled on this thread's looper, which resets the shared data singletons and then walks the
 * steps in a fixed order. The dispatch server gives server addresses, rules, a handshake and the
 * contact list; local chat data comes next, then buddy details from the presentation server,
 * authentication on the certify server, and finally the notification server. Every step returns an
 * int where 1 means go on, and the first other value stops the chain and is posted to the UI as a
 * LOGIN_RESULT event on EventBus. Progress strings are posted as LOGIN_MESSAGE events before most
 * steps. The steps pass data to each other through the LoginUserVO, Servers, Buddys, Chats and
 * Messages singletons and the socket fields. cancelLogin, called from another thread, raises a
 * flag that is checked between steps.
 */
package com.renvovan.messenger.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.renvovan.messenger.R;
import com.renvovan.messenger.activity.LoginFragment;
import com.renvovan.messenger.data.BuddyFacade;
import com.renvovan.messenger.data.BuddyInfoUpdater;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatFacade;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.data.OrgVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.DsContactsRecord;
import com.renvovan.messenger.record.DsHandShakeOTPRecord;
import com.renvovan.messenger.record.DsHandShakeRecord;
import com.renvovan.messenger.record.DsLoginRecord;
import com.renvovan.messenger.record.DsSaveDeviceKey;
import com.renvovan.messenger.record.DsUpgradeRecord;
import com.renvovan.messenger.record.PsContactsRecord;
import com.renvovan.messenger.record.PsFindRecord;
import com.renvovan.messenger.record.PsLz4ContactsRecord;
import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.FileUtil;
import com.renvovan.messenger.util.UCACryptlib;
import com.renvovan.messenger.util.UCARC4;
import com.renvovan.messenger.util.UCSocket;
import com.renvovan.messenger.util.XmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.NodeList;

/**
 * A process-wide singleton thread whose looper serializes login attempts. start must run before
 * sendEvent, because the worker handler is only created inside start.
 */
@SuppressWarnings("unused")
public class LoginTask extends HandlerThread {
	public static final String TAG = LoginTask.class.getSimpleName();

	public static final int LOGIN_FOR_ENTRY = 100;
	public static final int LOGIN_FOR_TERMINATE = 101;
	public static final int LOGIN_FOR_RELOGINTHREAD = 102;
	public static final int LOGIN_FOR_GOFORGROUND = 103;

	/**
	 * Built once when the class loads. The constructor is protected, so callers reach the thread
	 * through sharedInstance.
	 */
	private static final LoginTask logintask = new LoginTask("LoginTask");
	public static LoginTask sharedInstance() {
		return logintask;
	}

	/**
	 * Stays null until prepareHandler runs from start. sendEvent posts through it, so it needs
	 * start to have been called first.
	 */
	private Handler mWorkerHandler = null;
	protected LoginTask(String name) {
		super(name);
	}

	private Context context;
	/**
	 * Guards against a second Thread.start, which would throw IllegalThreadStateException, so
	 * start can be called on every login without harm.
	 */
	private boolean started = false;
	@Override
	public void start() {
		if(!started) {
			// The thread must be started before prepareHandler, because getLooper waits until the
			// started thread has prepared its looper.
			super.start();
			if(mWorkerHandler == null) {
				prepareHandler();
			}
			started = true;
		}
	}
	public Context getContext() {
		return context;
	}
	/**
	 * The context set here is used to read the deleted-for-me keys, to read ANDROID_ID and to show
	 * the device-key dialogs. It must be set before a login that reaches those paths.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The same singleton instance that initData fetches. The steps fill its login ID, rules, keys
	 * and buddy data, and the later steps read them back.
	 */
	private LoginUserVO loginUserVO;
	/**
	 * Opened by connectToDispatchServer and used by every dispatch-server step of one attempt. The
	 * handler's finally block closes it, and so does cancelLogin from the UI thread.
	 */
	private UCSocket dispatchServerSocket;
	/**
	 * Opened only for the duration of doLoginCsServer and closed in that method's finally block.
	 */
	private UCSocket certifyServerSocket;
	/**
	 * Replaced on each connectToPresentationServer call. Each caller closes it in its own finally
	 * block, so no connection stays open between steps.
	 */
	private UCSocket presentationServerSocket;

	/**
	 * Chooses the branch of initData: on the first attempt the singleton references are fetched,
	 * and on later attempts the cached ones are reset.
	 */
	private boolean isFirstConnection = true;
	/**
	 * While true the network steps run. When false the handler skips every step and reports 1.
	 */
	private boolean isNetworkOn = true;

	/**
	 * Installs the callback that performs one full login attempt per message. The steps are nested
	 * so that each runs only when the previous one returned 1, and the first failing code becomes
	 * the reported result.
	 */
	public void prepareHandler() {
		mWorkerHandler = new Handler(getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// msg.obj must hold a LoginTask.Event, which sendEvent guarantees. Any other
				// object would fail this cast.
				Event msgObj = (Event)msg.obj;

				// result starts as 1 so that skipping the network steps reports success.
				// resultSent records whether success was already posted before the notification
				// server started.
				int result = 1;
				boolean resultSent = false;
				try {
					// Resets the shared state and clears any stale cancel flag before the
					// credentials of this attempt are written.
					initData();

					isFirstConnection = false;
					// Credentials go into both LoginUserVO and a fresh BuddyVO for the user. The
					// certify step later reads the password from the BuddyVO.
					loginUserVO.loginID = msgObj.name;
					loginUserVO.loginPassword = msgObj.password;
					BuddyVO buddyVO = new BuddyVO(msgObj.name, "", 0);
					loginUserVO.setBuddyVo(buddyVO);
					loginUserVO.getBuddyVo().setUserPw(msgObj.password);
					// isUrlLogin marks the password as already encoded. getUserPw then sends it
					// unchanged instead of hashing it.
					loginUserVO.getBuddyVo().setEncryptedPw(msgObj.isUrlLogin);
					boolean enableAbsenceMsg = Config.sharedInstance().enableAbsenceMsg;
					loginUserVO.setAbsenceMsg(enableAbsenceMsg);


					// 1. 네트워크, 서버 정보
					sendLoginMessage(R.string.loginmsg02);
					if(isNetworkOn) {
						// DS 연결
						result = connectToDispatchServer();
						if(result == 1) {
							// Throws UserCancelException if cancelLogin ran during the previous
							// step. The catch below turns that into result -1.
							checkUserCancel();

							// Upgrade (3093)
							sendLoginMessage(R.string.loginmsg03);
							result = receiveServerInfo();
							if(result == 1) {
								checkUserCancel();

								// Login, Rule (3094)
								sendLoginMessage(R.string.loginmsg05);
								result = receiveRuleInfo();
								if(result == 1) {
									checkUserCancel();

									// HandShake (3300)
									sendLoginMessage(R.string.loginmsg06);
									result = receiveHandShake();
									if(result == 1) {
										checkUserCancel();

										// HandShake ACK (3303)
										result = sendDsSession();
										if(result == 1) {
											checkUserCancel();

											// Contacts (3020)
											sendLoginMessage(R.string.loginmsg08);
											result = receiveBuddyData();
											if(result == 1) {
												checkUserCancel();

												sendLoginMessage(R.string.loginmsg09);


												// 로그인 사용자 정보(6005)를 먼저 받아서 BuddyVO 를 갱신한다.
												if (Servers.sharedInstance().isMirae) {
													BuddyVO buddyvo = receiveOnlyLoginUserBuddyInfo();
													LoginUserVO.sharedInstance().getBuddyVo().updateBuddyVO(buddyvo);
												}


												// Builds the chat list from local data. It must run
												// after receiveBuddyData has added the user's own
												// buddy, and before buddy details are fetched and
												// chat names are updated.
												result = receiveChatData();
												if(result == 1) {

													checkUserCancel();

													// Contact (6005)
													sendLoginMessage(R.string.loginmsg10);
													result = receiveBuddyInfoAndMakeChatEntyUser();
													if(result == 1) {
														checkUserCancel();

														// 사번의 세번째 자리부터 "im" 인 계정은 조직도를 사용하지 않도록 한다.
														if (Servers.sharedInstance().isDaesang) {
															String str = loginUserVO.buddyVo.getUserEmpno();
															if (str != null) {
																if (str.length() >= 4) {
																	if (str.indexOf("im") == 2) {
																		Config.sharedInstance().disableOrgList = true;
																	}
																}
															}
														}


														// 4. Authentication
														sendLoginMessage(R.string.loginmsg07);
														// Authentication runs only after the dispatch and
														// presentation steps, because it needs the certify
														// server address and the encryption rules that those
														// steps store.
														result = doLoginCsServer();
														if(result == 1) {

															result = requestMessageNotReadCount();
															if(result == 1) {
																checkUserCancel();

																result = loadAlarmData();
																if(result == 1) {
																	checkUserCancel();

																	// 5. Notification connection
																	sendLoginMessage(R.string.loginmsg11);
																	// Opening the notification stream also starts
																	// PresentationTask. If the stream cannot be opened,
																	// the result becomes 129 and nothing more is
																	// started.
																	if(!connectNotificationServerOnLogin()) {
																		result = 129;
																	} else {
																		// Success is posted before the notification reader
																		// starts, so the UI can move on while the background
																		// services come up. resultSent stops a second
																		// success post below.
																		sendLoginResult(result);
																		resultSent = true;
																		// Holds the worker thread for 800 ms between posting
																		// success and starting the notification reader and
																		// file transfer task.
																		Thread.sleep(800);
																		startNotificationServerOnLogin();
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					} else {
						result = 1;
					}

					// Also catches a cancel that made a step fail: closing the socket makes a
					// blocked read return an error code, and this final check then replaces that
					// code with -1.
					checkUserCancel();
				} catch(UserCancelException e) {
					e.printStackTrace();
					// -1 is the code the UI receives for a cancelled login. Any other exception
					// becomes 110.
					result = -1;
				} catch (Exception e) {
					e.printStackTrace();
					result = 110;
				} finally {
					// The dispatch server is used only during login, so its socket is closed on
					// every path, including success.
					closeDispatchServer();
				}

				// Posts the result unless success was already posted. For example, a normal
				// success has resultSent true and result 1, so nothing more is sent. An exception
				// after the early post sets result to 110 and still posts it.
				if(!resultSent || result != 1) {
					sendLoginResult(result);
				}

				// Returning true tells the Handler that the message was consumed.
				return true;
			}
		});
	}

	/**
	 * Atomic because cancelLogin runs on the caller's thread while the flag is read on the worker
	 * thread.
	 */
	private AtomicBoolean isUserCancel = new AtomicBoolean(false);
	public void cancelLogin() {
		// Closing the dispatch socket interrupts any read blocked on it, so the running step ends
		// quickly instead of waiting on the server.
		closeDispatchServer();
		// destroyInstance, not closeStream: a closed instance keeps continueTask false, and the
		// next login would start its NS reader on it and end at once.
		NotificationTask.destroyInstance();
		// The flag is set last, after the sockets are closed. The worker finds it at its next
		// checkUserCancel.
		isUserCancel.set(true);
	}
	private void checkUserCancel() throws UserCancelException {
		// getAndSet(false) consumes the flag, so one cancel raises exactly one exception, and the
		// next attempt starts with the flag cleared.
		if(isUserCancel.getAndSet(false)) {
			throw new UserCancelException();
		}
	}
	/**
	 * Used only as a control-flow signal from checkUserCancel to the handler's catch block.
	 */
	private class UserCancelException extends Exception { }



	/**
	 * These cached references are assigned only on the first attempt. Later attempts reuse them
	 * and reset their contents.
	 */
	private Servers serverInfo;
	private Buddys buddyInfo;
	private Chats chatInfo;
	private Messages messageInfo;

	/**
	 * Prepares shared state for a new attempt: it clears the cancel flag, resets the login user,
	 * buddy, chat and message singletons, creates the default directories and refreshes the device
	 * UUID in Config.
	 */
	private void initData() {
		isUserCancel.set(false);
		if(isFirstConnection) {
			isFirstConnection = false;

			loginUserVO = LoginUserVO.sharedInstance();
			// reset is called on the first attempt as well, so data left from an earlier session
			// in the same process does not leak into this login.
			loginUserVO.reset();

			serverInfo = Servers.sharedInstance();
			buddyInfo = Buddys.sharedInstance();
			chatInfo = Chats.sharedInstance();
			messageInfo = Messages.sharedInstance();
		} else {
			loginUserVO.reset();
			buddyInfo.reset();
			chatInfo.reset();
			messageInfo.reset();
		}

		// 디렉토리 셋팅
		FileUtil.doMakeDefaultDir();

		// The UUID is derived from the configured deviceId through FileUtil.checkUUID and stored
		// in Config for later use.
		Config.sharedInstance().uuid = FileUtil.checkUUID(Config.sharedInstance().deviceId);
	}

	/**
	 * Connect to Dispatch Server
	 */
	private int connectToDispatchServer() {
		int result = 141;
		try {
			String dsIp = Config.sharedInstance().serverUrl;
			String temPort = Config.sharedInstance().serverPort;
			dispatchServerSocket = new UCSocket();
			if(dispatchServerSocket.openStream(dsIp, Integer.parseInt(temPort))) {
				result = 1;
			}
		} catch(Exception e) {
		}

		return result;
	}
	/**
	 * Safe to call more than once and from either thread. Errors while closing are only printed.
	 */
	private void closeDispatchServer() {
		try {
			if(dispatchServerSocket != null) {
				dispatchServerSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Connect to Certify Server
	 */
	private boolean connectToCertifyServer() throws Exception {
		certifyServerSocket = new UCSocket();
		return certifyServerSocket.openStream(serverInfo.csPubIp, serverInfo.csPort);
	}
	private void closeCertifyServer() throws Exception {
		if(certifyServerSocket != null) {
			certifyServerSocket.close();
		}
	}
	
	
	/**
	 * Connect to Presentation Server
	 */
	private boolean connectToPresentationServer() throws Exception {
		presentationServerSocket = new UCSocket();
		boolean result = presentationServerSocket.openStream(
				Servers.sharedInstance().psPubIp, Servers.sharedInstance().psPort);
		return result;
	}
	private void closePresentationServer() throws Exception {
		if(presentationServerSocket != null) {
			presentationServerSocket.close();
		}
	}

	/**
	 * Server Information (3093)
	 */
	private int receiveServerInfo() {
		ByteArrayInputStream inputStream = null;
		try {
			DsUpgradeRecord record = new DsUpgradeRecord();
			record.Cmd = 3093;
			record.userId = loginUserVO.loginID;
			record.deviceId = Config.sharedInstance().deviceId;
			record.dsIpaddress = Config.sharedInstance().serverUrl;
			
			record.sndRecord(dispatchServerSocket.getOutputStream());
			record.rcvRecord(dispatchServerSocket.getInputStream());
			
			if(record.serverInfoXml == null || record.serverInfoXml.equals("")) { // XML이 값없이 넘어온 경우
				return 106;
			}

			// XML Parsing
			inputStream = new ByteArrayInputStream(record.serverInfoXml.getBytes("UTF-8"));
			XmlParser xmlParser = new XmlParser();
			xmlParser.domLoad(inputStream);
			
			// The dispatch host must be stored before the parseSeverInfo calls below, because that
			// method falls back to dsPubIp.
			serverInfo.dsPubIp = Config.sharedInstance().serverUrl;
			serverInfo.dsPort = Integer.parseInt(Config.sharedInstance().serverPort);

			serverInfo.csPubIp = parseSeverInfo(
					xmlParser.readAttribute("CS", "pubip"));
			serverInfo.csPort = Integer.parseInt(
					xmlParser.readAttribute("CS", "port"));

			serverInfo.nsPubIp = parseSeverInfo(
					xmlParser.readAttribute("NS", "pubip"));
			serverInfo.nsPort = Integer.parseInt(
					xmlParser.readAttribute("NS", "port"));
			
			String sTimeOut = CmmStringUtil.nullCheck(
					xmlParser.readAttribute("NS", "timeout"), "0");
			// A missing or "0" timeout falls back to 20, and for example "45" gives 45. The
			// FUNC_USER_29 rule read later may override this value.
			loginUserVO.setRuleUser29keepAliveTime(sTimeOut.equals("0") ? 20 : Integer.parseInt(sTimeOut));
			
			serverInfo.psPubIp = parseSeverInfo(
					xmlParser.readAttribute("PS", "pubip"));
			serverInfo.psPort = Integer.parseInt(
					xmlParser.readAttribute("PS", "port"));
			
			serverInfo.fsPubIp = parseSeverInfo(
					xmlParser.readAttribute("FS", "pubip"));
			serverInfo.fsPort = Integer.parseInt(
					xmlParser.readAttribute("FS", "port"));
			
			serverInfo.httpPubIp = parseSeverInfo(
					xmlParser.readAttribute("HTTP", "pubip"));
			serverInfo.httpPort = Integer.parseInt(
					xmlParser.readAttribute("HTTP", "port"));

			// The sb endpoint reuses the notification host with a fixed port of 12581 instead of
			// reading its own XML entry.
			serverInfo.sbPubIp = serverInfo.nsPubIp;
			serverInfo.sbPort = 12581;
			
			serverInfo.fetchPubIp = parseSeverInfo(
					xmlParser.readAttribute("FETCH", "pubip"));
			serverInfo.fetchPort = Integer.parseInt(
					xmlParser.readAttribute("FETCH", "port"));

			// SIP data is read in its own try block, so bad or missing SIP attributes do not fail
			// the login. A missing port defaults to 5060.
			if(Config.sharedInstance().enableVoiceChat) {
				try {
					serverInfo.sipPubIp = xmlParser.readAttribute("SIP", "pubip");
					String sPort = xmlParser.readAttribute("SIP", "port");
					serverInfo.sipPort = (sPort != null) ? Integer.parseInt(sPort) : 5060;
					serverInfo.sipDomain = xmlParser.readAttribute("SIP", "domain");
					serverInfo.sipPassword = xmlParser.readAttribute("SIP", "sip_password");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			int resultCode;
			// A configured replacement host overrides every server host read above. The ports stay
			// as parsed from the XML.
			if(Config.sharedInstance().replaceServerInfo != null 
					&& Config.sharedInstance().replaceServerInfo.length() > 0) {
				serverInfo.dsPubIp = new String(Config.sharedInstance().replaceServerInfo);
				serverInfo.csPubIp = serverInfo.dsPubIp;
				serverInfo.nsPubIp = serverInfo.dsPubIp;
				serverInfo.psPubIp = serverInfo.dsPubIp;
				serverInfo.fsPubIp = serverInfo.dsPubIp;
				serverInfo.httpPubIp = serverInfo.dsPubIp;
				serverInfo.sbPubIp = serverInfo.dsPubIp;
				serverInfo.fetchPubIp = serverInfo.dsPubIp;
			}
			resultCode = doVersionCheck(xmlParser);
			// License warnings are looked at only when no upgrade is required. A 114 or 116 from
			// the version check is returned as it is.
			if(resultCode != 114 && resultCode != 116) {
				// 라이선스 경고 확인
				String sWarnType = "";
				try {
					sWarnType = xmlParser.readAttribute("license", "warn");
					sWarnType = CmmStringUtil.nullCheck(sWarnType, "");
				} catch (Exception e) { }

				if(sWarnType.equals("demo_expired")) {
					resultCode = 101;
				} else if(sWarnType.equals("license_overuse")) {
					resultCode = 102;
				} else if(sWarnType.equals("no license")) {
					resultCode = 103;
				} else if(sWarnType.equals("license_expired")) {
					resultCode = 104;
				} else {
					resultCode = 1;
				}
			}

			return resultCode;

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) { }
			}
		}
		
		return 105;
	}
	private String parseSeverInfo(String value) {
		if(value == null) {
			return serverInfo.dsPubIp;
		} else if(value.indexOf("/") > -1) {
			String[] split = CmmStringUtil.parseData(value, "/");
			if(split != null && split.length > 1) {
				value = serverInfo.dsPubIp;
			}
		}
		
		return value;
	}
	/**
	 * Version Check
	 */
	private int doVersionCheck(XmlParser xmlParser) {
		String sVersion = "1.0";

		int resultCode = 1;
		String sUpgradeValue = "1.0";
		try {
			String sTemp = xmlParser.readAttribute("current_mobile", "ver");
			// A missing attribute becomes "1.0". If no comma-separated entry starts with
			// "android", the whole attribute string is kept for the comparison.
			sUpgradeValue = CmmStringUtil.nullCheck(sTemp, "1.0");
			
			if(!sUpgradeValue.equals("")) {
				String[] split = CmmStringUtil.parseData(sUpgradeValue, ",");
				if(split != null && split.length > 0) {
					for(int idx = 0; idx < split.length; idx++) {
						if(split[idx].startsWith("android")) {
							split = CmmStringUtil.parseData(split[idx], ":");
							if(split != null && split.length > 1) {
								sUpgradeValue = split[1];
							}
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			sVersion = Config.sharedInstance().versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty value skips the comparison, so the result stays 1.
		if(!sUpgradeValue.equals("")) {
			try {
				boolean needUpgrade = CmmAndUtil.versionCompare(sVersion, sUpgradeValue);
				if(needUpgrade) {
					resultCode = 114;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 116;
			}
		}

		return resultCode;
	}
	
	/**
	 * Rule Information (3094)
	 */
	private int receiveRuleInfo() {
		ByteArrayInputStream inputStream = null;
		try {
			DsLoginRecord record = new DsLoginRecord();
			record.Cmd = RecordConstans.DS_GET_RULES;
			record.userId = loginUserVO.loginID;
			record.connectIp = Config.sharedInstance().ipAdress;
			
			record.sndRecord(dispatchServerSocket.getOutputStream());
			record.rcvRecord(dispatchServerSocket.getInputStream());
			if(record.ruleXml == null) {
				return 106;
			}
			
			// The server may answer with a different user ID. That ID is then used for both the
			// login ID and the user's BuddyVO in all later requests.
			if(!loginUserVO.loginID.equals(record.userId)) {
				loginUserVO.loginID = record.userId;
				loginUserVO.getBuddyVo().setUserId(record.userId);
			}
			// Resets the rule fields before the nodes are applied, so rules from an earlier
			// session do not carry over.
			loginUserVO.ruleInit();

			// XML Parsing
			record.ruleXml = CmmStringUtil.encodeXML(record.ruleXml);
			inputStream = new ByteArrayInputStream(record.ruleXml.getBytes("UTF-8"));
			XmlParser xmlParser = new XmlParser();
			xmlParser.domLoad(inputStream);

			loginUserVO.setUserRule(xmlParser.readAttribute("rule", "rule_code"));
			
			// Holds the FUNC_ORG_15 groups in the order they arrive. After the loop, org trees 1
			// to 3 are inserted in front of them.
			ArrayList<OrgVO> orgList = new ArrayList<OrgVO>();
			loginUserVO.setHomeorgVo(new OrgVO("", Config.sharedInstance().orgHomeTitle, 0, false));
			// Each entry maps "A" to a user field kind and "B" to the index the server gave. After
			// the loop these entries translate the sort column.
			ArrayList<HashMap<String, String>> usersettingList = new ArrayList<HashMap<String, String>>();

			// 규칙 처리 중 오류가 나면 나머지 규칙은 건너뛰고 로그인을 계속 진행한다.
			try {
				NodeList nodeList = xmlParser.getNodeList("function");
				
				String sFuncCode, sFuncValue2;
				boolean isDisableOrg1 = false;
				boolean isDisableOrg2 = false;
				boolean isDisableOrg3 = false;
				OrgVO orgVo1 = null;
				OrgVO orgVo2 = null;
				OrgVO orgVo3 = null;
				int orgCount = 0;
				String sOrgValue1="", sOrgValue2 ="";
				String[] split;
				// Each node is matched on its exact func_code, and codes not listed here are
				// skipped. A node without func_code gives a null sFuncCode, whose equals call
				// throws, and the inner catch then skips all remaining rules.
				for(int idx = 0; idx < nodeList.getLength(); idx++) {
					sFuncCode = xmlParser.readAttribute(nodeList.item(idx), "func_code");
					
					/*******************************************************************************************************
					 * Rule - Chat
					 *******************************************************************************************************/
					// FUNC_CHAT_1 : 대화 요청 허용
					if(sFuncCode.equals("FUNC_CHAT_1")) {
						loginUserVO.setRuleChat1CanCallChat(true);
					}
					// FUNC_CHAT_2 : 대화 최대 인원
					else if(sFuncCode.equals("FUNC_CHAT_2")) {
						// A missing value parses as 0. A non-numeric value throws, which ends rule
						// processing through the inner catch.
						int field = Integer.parseInt(
								CmmStringUtil.nullCheck(xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "0"));
						loginUserVO.setRuleChat2MaxChatUser(field);
					}
					// FUNC_CHAT_10 : 모바일 off 정보 보내기
					else if(sFuncCode.equals("FUNC_CHAT_10")) {
						loginUserVO.setRuleChat10CanChatOff(true);
					}
					// FUNC_CHAT_17 : 로컬 DB 저장 안 함
					else if(sFuncCode.equals("FUNC_CHAT_17")) {
						loginUserVO.setRuleChat17SaveLocalDB(false);
					}
					// FUNC_CHAT_12 : 채팅 금지 ID
					else if (sFuncCode.equals("FUNC_CHAT_12")) {
						String sValue = xmlParser.readAttribute(nodeList.item(idx), "func_value1");
						if (sValue != null && !sValue.equals("")) {
							// Splits a comma list such as "u1,,u2" and adds only the non-empty
							// IDs, here u1 and u2.
							String[] aParData = CmmStringUtil.parseData(sValue, ",");
							if (aParData != null && aParData.length > 0) {
								for (String item : aParData) {
									if (item != null && !item.equals("")) {
										loginUserVO.getRuleChat12Prohibit().add(item);
									}
								}
							}
						}
					}
					// FUNC_CHAT_31 : 채팅방리스트 매시지 압축 전송 처리
					else if(sFuncCode.equals("FUNC_CHAT_31")) {
						loginUserVO.setRuleChat31ChatListLZ4(true);
					}
					// FUNC_CHAT_33 : 채팅 삭제 방식
					else if(sFuncCode.equals("FUNC_CHAT_33")) {
						// Looks for the option ALL_DEL=TRUE in a comma list such as
						// "ALL_DEL=TRUE,X=1". Any other value leaves the setting unchanged.
						String value1 = CmmStringUtil.nullCheck(xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String[] value1_options = value1.split(",");
						for(String option : value1_options) {
							String[] value1_option = option.split("=");
							if(value1_option.length >= 2) {
								String key1 = value1_option[0];
								String val1 = value1_option[1];
								if(key1.equals("ALL_DEL")) {
									if(val1.equals("TRUE")) {
										loginUserVO.setRuleChat33DeleteChat(true);
									}
								}
							}
						}
					}
					/*******************************************************************************************************
					 * Rule - User
					 *******************************************************************************************************/
					// FUNC_USER_29 : keep alive 시간
					else if(sFuncCode.equals("FUNC_USER_29")) {
						int field = Integer.parseInt(
								CmmStringUtil.nullCheck(xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "0"));
						loginUserVO.setRuleUser29keepAliveTime(field);
					}
					// FUNC_USER_76 : 사용자 정보 추가키
					else if(sFuncCode.equals("FUNC_USER_76")) {
						loginUserVO.setRuleUser76UserField(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_USER_77 : 사용자 정보 추가키
					else if(sFuncCode.equals("FUNC_USER_77")) {
						loginUserVO.setRuleUser77UserField(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_USER_78 : 사용자 정보 추가키
					else if(sFuncCode.equals("FUNC_USER_78")) {
						loginUserVO.setRuleUser78UserField(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_USER_79 : 사용자 정보 추가키
					else if(sFuncCode.equals("FUNC_USER_79")) {
						loginUserVO.setRuleUser79UserField(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_USER_80 : 사용자 정보 추가키
					else if(sFuncCode.equals("FUNC_USER_80")) {
						loginUserVO.setRuleUser80UserField(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_USER_116 : 알림 메시지 링크
					else if(sFuncCode.equals("FUNC_USER_116")) {
						loginUserVO.setRuleUser116AlramLink(true);
					}
					// FUNC_USER_117 : 채널명
					else if(sFuncCode.equals("FUNC_USER_117")) {
						loginUserVO.setRuleUser117ChannelName(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_USER_118 : 채널링크클릭시 외부브라우저 열기
					else if(sFuncCode.equals("FUNC_USER_118")) {
						loginUserVO.setRuleUser118ChannelBrowser(true);
					}
					// FUNC_USER_119
					else if(sFuncCode.equals("FUNC_USER_119")) {
						loginUserVO.setRuleUser119AlarmLinkInternalBrowser(true);
					}
					// FUNC_USER_120 : 추가 채널 1
					else if(sFuncCode.equals("FUNC_USER_120")) {
						loginUserVO.setRuleUser120ExtraChannel1(true);
					}
					// FUNC_USER_121 : 추가 채널 2
					else if(sFuncCode.equals("FUNC_USER_121")) {
						loginUserVO.setRuleUser121ExtraChannel2(true);
					}
					/*******************************************************************************************************
					 * Rule - Encrypt
					 *******************************************************************************************************/
					// FUNC_ENCRYPT_2 : 암호화 처리
					else if(sFuncCode.equals("FUNC_ENCRYPT_2")) {
						String value = xmlParser.readAttribute(nodeList.item(idx), "func_value1");
						// An absent or empty value falls back to the method name "OTS".
						if(value == null || value.equals("")) {
							loginUserVO.setRuleEncrypt2Method("OTS");
						} else {
							loginUserVO.setRuleEncrypt2Method(
									xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						}
					}
					// FUNC_ENCRYPT_3 : 인증 
					else if(sFuncCode.equals("FUNC_ENCRYPT_3")) {
						loginUserVO.setRuleEncrypt3Method(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_ENCRYPT_4 : 인증 확장 정보
					else if(sFuncCode.equals("FUNC_ENCRYPT_4")) {
						loginUserVO.setRuleEncrypt4Method(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_ENCRYPT_5 : 서버 메시지 암호화
					else if(sFuncCode.equals("FUNC_ENCRYPT_5")) {
						loginUserVO.setRuleEncrypt5Method(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_ENCRYPT_7 : 클라이언트 메시지 암호화
					else if(sFuncCode.equals("FUNC_ENCRYPT_7")) {
						loginUserVO.setRuleEncrypt7Method(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					/*******************************************************************************************************
					 * Rule - Message
					 *******************************************************************************************************/
					// FUNC_MSG_1 : 기본 메시지 전송 규칙 적용
					else if(sFuncCode.equals("FUNC_MSG_1")) {
						loginUserVO.setRuleMsg1CanSendMessage(true);
					}
					// FUNC_MSG_2 : 메시지수신 최대 인원 제한
					else if(sFuncCode.equals("FUNC_MSG_2")) {
						int field = Integer.parseInt(
								CmmStringUtil.nullCheck(xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "0"));
						loginUserVO.setRuleMsg2MaxRecever(field);
					}
					// FUNC_MSG_4
					else if(sFuncCode.equals("FUNC_MSG_4")) {
						loginUserVO.setRuleMsg4DisUserId(true);
					}
					// FUNC_MSG_9 : 나에게 보내기 쪽지
					else if(sFuncCode.equals("FUNC_MSG_9")) {
						loginUserVO.setRuleMsg9CanSendToMe(true);
					}
					// FUNC_MSG_6 : 메시지 금지 ID
					else if(sFuncCode.equals("FUNC_MSG_6")) {
						String sValue = xmlParser.readAttribute(nodeList.item(idx), "func_value1");
						if (sValue != null && !sValue.equals("")) {
							String[] aParData = CmmStringUtil.parseData(sValue, ",");
							if (aParData != null && aParData.length > 0) {
								for (String item : aParData) {
									if (item != null && !item.equals("")) {
										loginUserVO.getRuleMsg6Prohibit().add(item);
									}
								}
							}
						}
					}
					/*******************************************************************************************************
					 * Rule - File Transfer
					 *******************************************************************************************************/
					// FUNC_FILE_1 : 기본 파일 전송 규칙 적용
					else if(sFuncCode.equals("FUNC_FILE_1")) {
						loginUserVO.setRuleFile1CanAttach(true);
					}
					// FUNC_FILE_2 : 첨부파일 최대 전송 사이즈
					else if(sFuncCode.equals("FUNC_FILE_2")) {
						long field = Long.parseLong(
								CmmStringUtil.nullCheck(xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "0"));
						loginUserVO.setRuleFile2MaxAttachSize(field);
					}
					/*******************************************************************************************************
					 * Rule - URL
					 *******************************************************************************************************/
					// FUNC_URL_3 : 이미지 URL
					else if(sFuncCode.equals("FUNC_URL_3")) {
						String field = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						// Only values starting with "http", in any case, are accepted. An accepted
						// URL also sets the URL3 method to 0.
						if(field.toLowerCase().startsWith("http")) {
							loginUserVO.setRuleURL3ImageURL(field);
							loginUserVO.setRuleURL3Method(0);
						}
					}
					// FUNC_URL_13 : UC채널 URL
					else if(sFuncCode.equals("FUNC_URL_13")) {
						String value1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						if(value1.toLowerCase().startsWith("http") || value1.toLowerCase().startsWith("https")) {

	                        // Under one server-specific flag, the login ID and device ID are
	                        // appended as query parameters to the channel URL.
	                        if(Servers.sharedInstance().isYest) {
	                            value1 += "?id=" + loginUserVO.loginID + "&deviceid=" + Config.sharedInstance().deviceId;
	                        }

							loginUserVO.setRuleURL13ChannelURL(value1);
						}
						String value2 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value2"), "");
						// Reads the UE option from a list such as "UE=X,Y=Z" and stores X as the
						// encryption method of the channel URL.
						String[] value2_datas = value2.split(",");
						for(String ele : value2_datas) {
							String[] options = ele.split("=");
							if(options.length >= 2) {
								String key = options[0];
								String val = options[1];
								if(key.equals("UE")) {
									loginUserVO.setRuleURL13ChannelURLEnctyptMethod(val);
								}
							}
						}
					}
					// FUNC_URL_25
					else if(sFuncCode.equals("FUNC_URL_25")) {
						loginUserVO.setRuleURL25URL(CmmStringUtil.nullCheck(xmlParser.readAttribute(nodeList.item(idx), "func_value1"),""));
					}
					/*******************************************************************************************************
					 * Rule - FUNC_COMP
					 *******************************************************************************************************/
					// FUNC_COMP_15 : 인증 시 모바일 번호 전송
					else if(sFuncCode.equals("FUNC_COMP_15")) {
						loginUserVO.setRuleComp15CertiMobile(true);
					}
					// FUNC_COMP_25 : 상태 정보 처리 방식 설정
					else if(sFuncCode.equals("FUNC_COMP_25")) {
						loginUserVO.setRuleComp25UseLoginState(false);
					}
					// FUNC_COMP_36
					else if(sFuncCode.equals("FUNC_COMP_36")) {
						loginUserVO.setRuleComp36MobileFile(true);
					}
					// FUNC_COMP_39
					else if(sFuncCode.equals("FUNC_COMP_39")) {
						// DB_KIND must be numeric or rule processing stops. SQL_KIND equal to
						// "MSSQL" turns UTF support off, and any other SQL_KIND turns it on.
						String value1 = CmmStringUtil.nullCheck(xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String[] value1_Datas = value1.split(",");
						for (String value1_Data : value1_Datas) {
							String[] value1_arrays = value1_Data.split("=");
							if (value1_arrays.length >= 2) {
								String value1_key = value1_arrays[0];
								String value1_value = value1_arrays[1];
								if (value1_key.equals("DB_KIND")) {
									loginUserVO.setRuleComp39Dbkind(Integer.parseInt(value1_value));
								}
								else if (value1_key.equals("SQL_KIND")) {
									loginUserVO.setRuleComp39DbSupportUTF(!value1_value.equals("MSSQL"));
								}
								else if (value1_key.equals("DELETE_CHAT_ROOM_DATA")) {
									loginUserVO.setRuleComp39DeleteChatRoomData(value1_value.equals("TRUE"));
								}
							}
						}
					}
					// FUNC_COMP_50 : 오프라인 사용자에게 대화 전송 안 함
	                else if(sFuncCode.equals("FUNC_COMP_50")) {
						loginUserVO.setRuleComp50OfflineDontSendChat(true);
	                }
					// FUNC_COMP_20 : 다국어셋팅
					else if(sFuncCode.equals("FUNC_COMP_20")) {
						String field = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String[] optionArray = field.split(",");
						String sView = null;
						String sKind = null;
						for(String option : optionArray) {
							String[] opt = option.split("=");
							if(opt.length >= 2) {
								String key = opt[0];
								String val = opt[1];
								if(key.equals("KIND")) {
									// Maps the device language to a name that is looked up in the
									// KIND list separated by "|". For example, locale "en" with
									// KIND=korean|english gives index 1. A language missing from
									// the list leaves the index unchanged.
									String lang = Locale.getDefault().getLanguage();
									if(lang.equals("ko")) {
										lang = "korean";
									} else if(lang.equals("en")) {
										lang = "english";
									} else if(lang.equals("ja")) {
										lang = "japanese";
									} else if(lang.equals("vi")) {
										lang = "vietnamese";
									} else if(lang.equals("hu")) {
										lang = "hungarian";
	                                } else if(lang.equals("in")) {
	                                    lang = "indonesian";
	                                } else if(lang.equals("zh")) {
	                                    lang = "chinese";
	                                } else {
										lang = null;
									}
									sKind = lang;

									if(lang != null) {
									    StringTokenizer kindTokens = new StringTokenizer(val, "|");
									    int langIndex = 0;
									    boolean isExist = false;
									    String kind = "";
									    while(kindTokens.hasMoreTokens()) {
									        kind = kindTokens.nextToken();
	                                        if(lang.equals(kind)) {
	                                            isExist = true;
	                                            break;
	                                        }
									        langIndex++;
	                                    }
									    if(isExist) {
		                                    loginUserVO.setRuleComp20DisplayLang(langIndex);
	                                    }
									}
								} else if(key.equals("MULTI_LANG")) {
									loginUserVO.setRuleComp20DisplayLangEnable(val.equals("TRUE"));
								} else if(key.equals("SEP")) {
									// Decodes the separator's default-charset bytes as UTF-8
									// before storing it.
									String returnVal = new String(val.getBytes(), "utf-8");
									loginUserVO.setRuleComp20DisplayLangSep(returnVal);
								} else if(key.equals("VIEW")) {
									sView = val;
								}
							}
						}

						// VIEW is used only when the device language had no mapping. It is
						// 1-based, so VIEW=2 gives index 1, and VIEW=0 gives -1, which is ignored.
						if(sKind == null && sView != null) {
							try {
								int langIndex = Integer.parseInt(sView) - 1;
								if(langIndex >= 0) {
									loginUserVO.setRuleComp20DisplayLang(langIndex);
								}
							} catch(Exception e) { e.printStackTrace(); }
						}
					}
					// FUNC_COMP_26
					else if(sFuncCode.equals("FUNC_COMP_26")) {
						String value1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String[] value1_datas = value1.split(",");

						for(String ele : value1_datas) {
							String[] value1_data = ele.split("=");
							if(value1_data != null && value1_data.length >= 2) {
								String key = value1_data[0];
								String value = value1_data[1];
								if(key != null && value != null) {
									if(key.equals("KIND")) {
										loginUserVO.setRuleComp26PasswordChange(value.equals("URL_PASS"));
									}
								}
							}
						}
					}
					// FUNC_ORG_1 : 조직도 설정1
					else if(sFuncCode.equals("FUNC_ORG_1")) {
						// Only the first FUNC_ORG_1 node is used, and repeated nodes are ignored.
						// The same holds for ORG_2 and ORG_3 below.
						if(orgVo1 == null) {
							orgVo1 = new OrgVO(
									xmlParser.readAttribute(nodeList.item(idx), "func_value1"),
									xmlParser.readAttribute(nodeList.item(idx), "func_value2"),
									1, false);
						}
					}
					// FUNC_ORG_2 : 조직도 설정2
					else if(sFuncCode.equals("FUNC_ORG_2")) {
						if(orgVo2 == null) {
							orgVo2 = new OrgVO(
									xmlParser.readAttribute(nodeList.item(idx), "func_value1"),
									xmlParser.readAttribute(nodeList.item(idx), "func_value2"),
									1, false);
						}
					}
					// FUNC_ORG_3 : 조직도 설정3
					else if(sFuncCode.equals("FUNC_ORG_3")) {
						if(orgVo3 == null) {
							orgVo3 = new OrgVO(
									xmlParser.readAttribute(nodeList.item(idx), "func_value1"),
									xmlParser.readAttribute(nodeList.item(idx), "func_value2"),
									1, false);
						}
					}
					// FUNC_ORG_9 : 최상위 조직도 조회
					else if(sFuncCode.equals("FUNC_ORG_9")) {
						loginUserVO.setRuleOrg9(true);
					}
					// FUNC_ORG_19
					else if(sFuncCode.equals("FUNC_ORG_19")) {
						loginUserVO.setRuleOrg19(true);
					}
					// FUNC_ORG_20
					else if(sFuncCode.equals("FUNC_ORG_20")) {
						loginUserVO.setRuleOrg20(true);
					}
					// FUNC_ORG_15 : 추가 그룹
					else if(sFuncCode.equals("FUNC_ORG_15")) {
						OrgVO vo = new OrgVO(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"),
								xmlParser.readAttribute(nodeList.item(idx), "func_value2"),
								1, false);

						// Localizes the group name with the language settings in effect when this
						// node is reached. A FUNC_COMP_20 node later in the list does not affect
						// it, unlike org trees 1 to 3, which are localized after the loop.
						int displayLang = loginUserVO.getRuleComp20DisplayLang();
						String separator = loginUserVO.getRuleComp20DisplayLangSep();
						vo.groupName = CmmStringUtil.parDataWithLang(vo.groupName, displayLang, separator);
						orgList.add(vo);
					}
					// FUNC_ORG_6 : 조직도 이름 변경 (func_value1 : 대상 조직도 번호, func_value2 : 이름)
					else if(sFuncCode.equals("FUNC_ORG_6") && orgCount == 0) {
						sOrgValue1 = xmlParser.readAttribute(nodeList.item(idx), "func_value1");
						sOrgValue2 = xmlParser.readAttribute(nodeList.item(idx), "func_value2");
						orgCount++;
					}
					// FUNC_DISABLE_ORG_1
					else if(sFuncCode.equals("FUNC_DISABLE_ORG_1")) {
						isDisableOrg1 = true;
					}
					// FUNC_DISABLE_ORG_2
					else if(sFuncCode.equals("FUNC_DISABLE_ORG_2")) {
						isDisableOrg2 = true;
					}
					// FUNC_DISABLE_ORG_3
					else if(sFuncCode.equals("FUNC_DISABLE_ORG_3")) {
						isDisableOrg3 = true;
					}
					// FUNC_USER_92 : 프로필 사진 저장/변경
					else if(sFuncCode.equals("FUNC_USER_92")) {
						String value1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String[] value1_datas = value1.split(",");

						if(value1_datas != null) {
							for(String ele : value1_datas) {
								String[] value1_array = ele.split("=");
								if(value1_array != null && value1_array.length >= 2) {
									String key = value1_array[0];
									String value = value1_array[1];
									if(key != null && value != null) {
										if(key.equals("SAVE_HTTP")) {
											loginUserVO.setRuleUser92ProfilePhotoSave(value.equals("TRUE"));
										} else if(key.equals("CHANGE_PICTURE")) {
											loginUserVO.setRuleUser92ProfilePhotoChange(value.equals("TRUE"));
										}
									}
								}
							}
						}
					}
					// FUNC_USER_109 : 사용자 정렬 정보
					else if(sFuncCode.equals("FUNC_USER_109")) {
						String value1 = xmlParser.readAttribute(nodeList.item(idx), "func_value1");
						// Values are taken by position, not by key. For example, "COL=3,KIND=1"
						// sets sort column 3 and sort kind 1. Empty values are left unset, and
						// non-numeric ones stop rule processing.
						split = CmmStringUtil.parseData(value1, ",");
						if(split != null && split.length > 1) {
							String[] value1_array = CmmStringUtil.parseData(split[0], "=");
							String[] value2_array = CmmStringUtil.parseData(split[1], "=");
							if(value1_array != null && value2_array != null &&
								value1_array.length > 1 && value2_array.length > 1) {
								
								if(!value1_array[1].equals("")) {
									loginUserVO.setRuleUser109SortColumn(Integer.parseInt(value1_array[1]));
								}
								
								if(!value2_array[1].equals("")) {
									loginUserVO.setRuleUser109SortKind(Integer.parseInt(value2_array[1]));
								}
							}
						}
					}
					// FUNC_USER_110 : 로그아웃
					else if(sFuncCode.equals("FUNC_USER_110")) {
						loginUserVO.setRuleUser110Logout(true);
					}
					// FUNC_USER_1 : 다른 회사와 쪽지 규칙
					else if(sFuncCode.equals("FUNC_USER_1")) {
						String value1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String[] value1_datas = value1.split(",");
						if(value1_datas != null) {
							for(String ele : value1_datas) {
								String[] value1_array = ele.split("=");
								if(value1_array != null && value1_array.length >= 2) {
									String key = value1_array[0];
									String value = value1_array[1];
									if(key != null && value != null) {
										if(key.equals("COMPANY")) {
											if(value.equals("OTHER_COMPANY")) {
												loginUserVO.setRuleMsg1CanTransfer(true);
											}
										}
									}
								}
							}
						}
					}
					// FUNC_USER_2 : 다른 회사와 대화 규칙
					else if(sFuncCode.equals("FUNC_USER_2")) {
						String field = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String[] aValue1 = field.split(",");
						if(aValue1 != null) {
							for(String val : aValue1) {
								String[] aVal = val.split("=");
								if(aVal != null && aVal.length >= 2) {
									String sKey = aVal[0];
									String sValue = aVal[1];
									if(sKey != null && sValue != null) {
										if(sKey.equals("COMPANY")) {
											if(sValue.equals("OTHER_COMPANY")) {
												loginUserVO.setRuleChat2CanTransfer(true);
											}
										}
									}
								}
							}
						}
					}
					// FUNC_USER_4 : 사용자 조회 제한 설정
					else if(sFuncCode.equals("FUNC_USER_4")) {
						// FUNC_USER_4 to 7 set search permission levels 1 to 4. When several are
						// present, the last one in the list wins.
						loginUserVO.setRuleUserSearchPermission(1);
					}
					// FUNC_USER_5 : 사용자 조회 제한 설정
					else if(sFuncCode.equals("FUNC_USER_5")) {
						loginUserVO.setRuleUserSearchPermission(2);
					}
					// FUNC_USER_6 : 사용자 조회 제한 설정
					else if(sFuncCode.equals("FUNC_USER_6")) {
						loginUserVO.setRuleUserSearchPermission(3);
					}
					// FUNC_USER_7 : 사용자 조회 제한 설정
					else if(sFuncCode.equals("FUNC_USER_7")) {
						loginUserVO.setRuleUserSearchPermission(4);
						loginUserVO.setRuleUserSearchOrgCode(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
					}
					// FUNC_USER_73 : 미지원
					else if(sFuncCode.equals("FUNC_USER_73")) {
						Log.i("getDsRule", "not supported : FUNC_USER_73");
					}
					/*******************************************************************************************************
					 * Rule - 사용자 정보 Key 설정
					 *******************************************************************************************************/
					// FUNC_USER_10 : 사용자 상세정보 요구 키
					else if(sFuncCode.equals("FUNC_USER_10")) {
						// FUNC_USER_10 to 16 and 40 record their field kind under "A" (3 to 10)
						// together with the server's index. These pairs are used only for the
						// sort-column mapping below.
						HashMap<String, String> userKeyMap = new HashMap<String, String>();
						userKeyMap.put("A", "3");
						userKeyMap.put("B",
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						usersettingList.add(userKeyMap);
					}
					// FUNC_USER_11 : 사용자 상세정보 요구 키
					else if(sFuncCode.equals("FUNC_USER_11")) {
						HashMap<String, String> userKeyMap = new HashMap<String, String>();
						userKeyMap.put("A", "4");
						userKeyMap.put("B",
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						usersettingList.add(userKeyMap);
					}
					// FUNC_USER_12 : 사용자 상세정보 요구 키
					else if(sFuncCode.equals("FUNC_USER_12")) {
						HashMap<String, String> userKeyMap = new HashMap<String, String>();
						userKeyMap.put("A", "5");
						userKeyMap.put("B",
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						usersettingList.add(userKeyMap);
					}
					// FUNC_USER_13 : 사용자 상세정보 요구 키
					else if(sFuncCode.equals("FUNC_USER_13")) {
						HashMap<String, String> userKeyMap = new HashMap<String, String>();
						userKeyMap.put("A", "6");
						userKeyMap.put("B",
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						usersettingList.add(userKeyMap);
					}
					// FUNC_USER_14 : 사용자 상세정보 요구 키
					else if(sFuncCode.equals("FUNC_USER_14")) {
						HashMap<String, String> userKeyMap = new HashMap<String, String>();
						userKeyMap.put("A", "7");
						userKeyMap.put("B",
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						usersettingList.add(userKeyMap);
					}
					// FUNC_USER_15 : 사용자 상세정보 요구 키
					else if(sFuncCode.equals("FUNC_USER_15")) {
						HashMap<String, String> userKeyMap = new HashMap<String, String>();
						userKeyMap.put("A", "9");
						userKeyMap.put("B",
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						usersettingList.add(userKeyMap);
					}
					// FUNC_USER_16 : 사용자 상세정보 요구 키
					else if(sFuncCode.equals("FUNC_USER_16")) {
						HashMap<String, String> userKeyMap = new HashMap<String, String>();
						userKeyMap.put("A", "10");
						userKeyMap.put("B",
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						usersettingList.add(userKeyMap);
					}
					// FUNC_USER_40 : 사용자 상세정보 요구 키
					else if(sFuncCode.equals("FUNC_USER_40")) {
						HashMap<String, String> userKeyMap = new HashMap<String, String>();
						userKeyMap.put("A", "8");
						userKeyMap.put("B",
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						usersettingList.add(userKeyMap);
					}
					/*******************************************************************************************************
					 * Rule - 상태 메시지
					 *******************************************************************************************************/
					// FUNC_STATE_1 : 상태 메시지 설정 1
					else if(sFuncCode.equals("FUNC_STATE_1")) {
						loginUserVO.setRuleUserState1(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						sFuncValue2 = xmlParser.readAttribute(nodeList.item(idx),  "func_value2");
						// A func_value2 containing VISIBLE=FALSE hides the state. FUNC_STATE_1 to
						// 6 control slots 2 to 7, and FUNC_STATE_7 controls slot 9.
						if(sFuncValue2 != null && sFuncValue2.contains("VISIBLE=FALSE")) {
							loginUserVO.setRuleUserStateOnOff(2, false);
						} else {
							loginUserVO.setRuleUserStateOnOff(2, true);
						}
					}
					// FUNC_STATE_2 : 상태 메시지 설정 2
					else if(sFuncCode.equals("FUNC_STATE_2")) {
						loginUserVO.setRuleUserState2(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						sFuncValue2 = xmlParser.readAttribute(nodeList.item(idx),  "func_value2");
						if(sFuncValue2 != null && sFuncValue2.contains("VISIBLE=FALSE")) {
							loginUserVO.setRuleUserStateOnOff(3, false);
						} else {
							loginUserVO.setRuleUserStateOnOff(3, true);
						}
					}
					// FUNC_STATE_3 : 상태 메시지 설정 3
					else if(sFuncCode.equals("FUNC_STATE_3")) {
						loginUserVO.setRuleUserState3(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						sFuncValue2 = xmlParser.readAttribute(nodeList.item(idx),  "func_value2");
						if(sFuncValue2 != null && sFuncValue2.contains("VISIBLE=FALSE")) {
							loginUserVO.setRuleUserStateOnOff(4, false);
						} else {
							loginUserVO.setRuleUserStateOnOff(4, true);
						}
					}
					// FUNC_STATE_4 : 상태 메시지 설정 4
					else if(sFuncCode.equals("FUNC_STATE_4")) {
						loginUserVO.setRuleUserState4(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						sFuncValue2 = xmlParser.readAttribute(nodeList.item(idx),  "func_value2");
						if(sFuncValue2 != null && sFuncValue2.contains("VISIBLE=FALSE")) {
							loginUserVO.setRuleUserStateOnOff(5, false);
						} else {
							loginUserVO.setRuleUserStateOnOff(5, true);
						}
					}
					// FUNC_STATE_5 : 상태 메시지 설정 5
					else if(sFuncCode.equals("FUNC_STATE_5")) {
						loginUserVO.setRuleUserState5(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						sFuncValue2 = xmlParser.readAttribute(nodeList.item(idx),  "func_value2");
						if(sFuncValue2 != null && sFuncValue2.contains("VISIBLE=FALSE")) {
							loginUserVO.setRuleUserStateOnOff(6, false);
						} else {
							loginUserVO.setRuleUserStateOnOff(6, true);
						}
					}
					// FUNC_STATE_6 : 상태 메시지 설정 6
					else if(sFuncCode.equals("FUNC_STATE_6")) {
						loginUserVO.setRuleUserState6(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						sFuncValue2 = xmlParser.readAttribute(nodeList.item(idx),  "func_value2");
						if(sFuncValue2 != null && sFuncValue2.contains("VISIBLE=FALSE")) {
							loginUserVO.setRuleUserStateOnOff(7, false);
						} else {
							loginUserVO.setRuleUserStateOnOff(7, true);
						}
					}
					// FUNC_STATE_7 : 상태 메시지 설정 7
					else if(sFuncCode.equals("FUNC_STATE_7")) {
						loginUserVO.setRuleUserState7(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"));
						sFuncValue2 = xmlParser.readAttribute(nodeList.item(idx),  "func_value2");

						if(sFuncValue2 != null && sFuncValue2.contains("VISIBLE=FALSE")) {
							loginUserVO.setRuleUserStateOnOff(9, false);
						} else {
							loginUserVO.setRuleUserStateOnOff(9, true);
						}
					}
					/*******************************************************************************************************
					 * Rule - Etc Service
					 *******************************************************************************************************/
					// FUNC_ACTIVEMODE
					else if(sFuncCode.equals("FUNC_ACTIVEMODE")) {
						loginUserVO.setRuleServerActiveMode(true);
					}
					// FUNC_MOBILE_1
					else if(sFuncCode.equals("FUNC_MOBILE_1")) {
						String field = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String[] optionArray = field.split(",");
						if(optionArray == null) {
							continue;
						}
						for(String option : optionArray) {
							String[] opt = option.split("=");
							if(opt == null) {
								continue;
							}
							if(opt.length < 2) {
								continue;
							}
							String key = opt[0];
							String val = opt[1];

							if(key == null || val == null) {
								continue;
							}

							// Each listed key hides its button only when its value is exactly
							// TRUE. Any other value leaves the default.
							if(key.equals("CAMERABUTTONINMESSAGE") && val.equals("TRUE")) {
								loginUserVO.setHideCameraButtonInMessage(true);
							} else if(key.equals("GALLERYBUTTONINMESSAGE") && val.equals("TRUE")) {
								loginUserVO.setHideGalleryButtonInMessage(true);
							} else if(key.equals("FILEBUTTONINMESSAGE") && val.equals("TRUE")) {
								loginUserVO.setHideFileButtonInMessage(true);
							} else if(key.equals("TEXTEDITBUTTONINMESSAGE") && val.equals("TRUE")) {
								loginUserVO.setHideTextEditButtonInMessage(true);
							} else if(key.equals("SHAREBUTTONINCHATPHOTO") && val.equals("TRUE")) {
								loginUserVO.setHideShareButtonInChatPhoto(true);
							} else if(key.equals("DOWNLOADBUTTONINCHATPHOTO") && val.equals("TRUE")) {
								loginUserVO.setHideDownloadButtonInChatPhoto(true);
							} else if(key.equals("PUSHONOFFBUTTONINCHATROOM") && val.equals("TRUE")) {
								loginUserVO.setHidePushOffButtonInChatRoom(true);
							}
							// BANDTABINMAIN with any value shows the band tab and uses that value
							// as its URL.
							if(key.equals("BANDTABINMAIN") && val != null) {
								loginUserVO.setShouldHideBandTab(false);
								loginUserVO.setBandUrl(val);
							}
						}
					}
					// FUNC_MOBILE_2
					else if(sFuncCode.equals("FUNC_MOBILE_2")) {
						String value1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String value2 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value2"), "");

						// The menu is enabled only when both the label and the URL are non-empty.
						// FUNC_MOBILE_3 and 4 follow the same rule.
						if (!value1.equals("") && !value2.equals("")) {
							loginUserVO.setRuleFuncMobile2(true);
							loginUserVO.setRuleFuncMobile2Label(value1);
							loginUserVO.setRuleFuncMobile2Url(value2);
						}
					}
					// FUNC_MOBILE_3
					else if(sFuncCode.equals("FUNC_MOBILE_3")) {
						String value1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String value2 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value2"), "");

						if(!value1.equals("") && !value2.equals("")) {
							loginUserVO.setRuleFuncMobile3(true);
							loginUserVO.setRuleFuncMobile3Label(value1);
							loginUserVO.setRuleFuncMobile3Url(value2);
						}
					}
					// FUNC_POLL_1
					else if(sFuncCode.equals("FUNC_POLL_1")) {
						// The poll URL is HTML-decoded before storing. The options string is then
						// read for UM and UE, which default to GET and ENCODE_URL_ALL.
						String value1 = CmmStringUtil.decodeHTML(CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), ""));
						String value2 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value2"), "");


						if(!value2.equals("") && !value1.equals("")) {
							loginUserVO.setRuleFuncPoll1(true);
							loginUserVO.setRuleFuncPoll1Url(value1);
							loginUserVO.setRuleFuncPoll1Option(value2);
							String httpMethod = CmmStringUtil.parseOption("UM", loginUserVO.getRuleFuncPoll1Option(), "GET");
							String encryptionMethod = CmmStringUtil.parseOption("UE", loginUserVO.getRuleFuncPoll1Option(), "ENCODE_URL_ALL");
							Log.i("getDsRule", "FUNC_POLL_1 설문 작성 -> url -> " + value1);
							if(!httpMethod.equals("") && !encryptionMethod.equals("")) {
								loginUserVO.setRuleFuncPoll1HttpMethod(httpMethod);
								loginUserVO.setRuleFuncPoll1EncryptionMethod(encryptionMethod);
							}
						}
					}
	                // FUNC_POLL_2
	                else if(sFuncCode.equals("FUNC_POLL_2")) {
	                    String value1 = CmmStringUtil.decodeHTML(CmmStringUtil.nullCheck(
	                            xmlParser.readAttribute(nodeList.item(idx), "func_value1"), ""));
	                    String value2 = CmmStringUtil.nullCheck(
	                            xmlParser.readAttribute(nodeList.item(idx), "func_value2"), "");


	                    if(!value2.equals("") && !value1.equals("")) {
	                        loginUserVO.setRuleFuncPoll2(true);
	                        loginUserVO.setRuleFuncPoll2Url(value1);
	                        loginUserVO.setRuleFuncPoll2Option(value2);
	                        String httpMethod = CmmStringUtil.parseOption("UM", loginUserVO.getRuleFuncPoll2Option(), "GET");
	                        String encryptionMethod = CmmStringUtil.parseOption("UE", loginUserVO.getRuleFuncPoll2Option(), "ENCODE_URL_ALL");
	                        Log.i("getDsRule", "FUNC_POLL_2 설문 리스트 -> url -> " + value1);

	                        if(!httpMethod.equals("") && !encryptionMethod.equals("")) {
	                            loginUserVO.setRuleFuncPoll2HttpMethod(httpMethod);
	                            loginUserVO.setRuleFuncPoll2EncryptionMethod(encryptionMethod);
	                        }
	                    }
	                }
					// FUNC_MOBILE_4
					else if(sFuncCode.equals("FUNC_MOBILE_4")) {
						String field1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String field2 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value2"), "");
						
						if(!field1.equals("") && !field2.equals("")) {
							loginUserVO.setRuleFuncMobile4(true);
							loginUserVO.setRuleFuncMobile4Label(field1);
							loginUserVO.setRuleFuncMobile4Url(field2);
						}
					}
					// FUNC_MOBILE_7
					else if(sFuncCode.equals("FUNC_MOBILE_7")) {
						String field1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						
						if(!field1.equals("")) {
							loginUserVO.setRuleFunMobile7(true);
							loginUserVO.setRuleFunMobile7Value1(field1);
						}
					}
					// FUNC_PROFILE_6
					else if(sFuncCode.equals("FUNC_PROFILE_6")) {
						loginUserVO.setRuleUser6ProfileBigo(true);
						String field1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						loginUserVO.setRuleUser6ProfileBigoLabel(field1);
					}
					// FUNC_PROFILE_1
					else if(sFuncCode.equals("FUNC_PROFILE_1")) {
						String field1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						
						if(!field1.equals("")) {
							loginUserVO.setRuleFuncProfile1(true);
							loginUserVO.setRuleFuncProfile1Label(field1);
						}
					}
					// FUNC_PROFILE_2
					else if(sFuncCode.equals("FUNC_PROFILE_2")) {
						String field1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						
						if(!field1.equals("")) {
							loginUserVO.setRuleFuncProfile2(true);
							loginUserVO.setRuleFuncProfile2Label(field1);
						}
					}

					// FUNC_AJ_1
					else if(sFuncCode.equals("FUNC_AJ_1")) {
						String field1 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value1"), "");
						String field2 = CmmStringUtil.nullCheck(
								xmlParser.readAttribute(nodeList.item(idx), "func_value2"), "");

						// The flag and the first value are set together. The second value is
						// stored independently whenever it is non-empty.
						if(!field1.equals("")) {
							loginUserVO.setFUNC_AJ_1(true);
							loginUserVO.setFunc_value1(field1);
						}
						if(!field2.equals("")) {
							loginUserVO.setFunc_value2(field2);
						}
					}
				}
				
				// From here on, the settings are finished once the whole list has been read, so
				// they do not depend on node order.
				loginUserVO.setRuleComp1CompName(1);
				int DEFAULT_MAX_RECEIVER = 50;

				
				// A missing or non-positive recipient limit becomes 50.
				if(loginUserVO.getRuleMsg2MaxRecever() < 1) {
					loginUserVO.setRuleMsg2MaxRecever(DEFAULT_MAX_RECEIVER);
				}
				
				// Disable flags are applied after the loop, so a FUNC_DISABLE_ORG_n node removes
				// tree n whether it came before or after FUNC_ORG_n.
				if(isDisableOrg1) {
					orgVo1 = null;
				}
				
				if(isDisableOrg2) {
					orgVo2 = null;
				}
				
				if(isDisableOrg3) {
					orgVo3 = null;
				}
				
				// 넘어온 FUNC_ORG_# 값 중 유효한 것만 적용
				// 넘어온 순서는 무시됨
				if(sOrgValue1.equals("1") && orgVo1 != null) {
					orgVo1 = new OrgVO(orgVo1.getOrgId(), sOrgValue2, 1, true);
				} else if(sOrgValue1.equals("2") && orgVo2 != null) {
					orgVo2 = new OrgVO(orgVo2.getOrgId(), sOrgValue2, 1, true);
				} else if(sOrgValue1.equals("3") && orgVo3 != null) {
					orgVo3 = new OrgVO(orgVo3.getOrgId(), sOrgValue2, 1, true);
				}
				
				int displayLang = loginUserVO.getRuleComp20DisplayLang();
				String separator = loginUserVO.getRuleComp20DisplayLangSep();
				
				// Inserting 3, then 2, then 1 at index 0 produces the order 1, 2, 3 followed by
				// the FUNC_ORG_15 groups. For example, trees 1 and 3 plus one extra group give
				// [org1, org3, extra].
				if(orgVo3 != null) {
					orgVo3.groupName = CmmStringUtil.parDataWithLang(orgVo3.groupName, displayLang, separator);
					orgList.add(0, orgVo3);
				}
				
				if(orgVo2 != null) {
					orgVo2.groupName = CmmStringUtil.parDataWithLang(orgVo2.groupName, displayLang, separator);
					orgList.add(0, orgVo2);
				}
				if(orgVo1 != null) {
					orgVo1.groupName = CmmStringUtil.parDataWithLang(orgVo1.groupName, displayLang, separator);
					orgList.add(0, orgVo1);
				}
				
				loginUserVO.setOrgList(orgList);
				
				// Every listed org, including the extra groups, gets the home org as its parent.
				for(int idx = 0; idx < orgList.size(); idx++) {
					orgList.get(idx).setParnetOrgVo(loginUserVO.getHomeorgVo());
				}
				
				
				// A sort column other than 1 or 2 is treated as a server index offset by 2. For
				// example, FUNC_USER_12 with value "4" stores kind 5, and a sort column of 6
				// matches 4 + 2, so it becomes 5.
				if(loginUserVO.getRuleUser109SortColumn() != 1 && 
						loginUserVO.getRuleUser109SortColumn() != 2) {
					for(HashMap<String, String> keyMap : usersettingList) {
						String sKind = keyMap.get("A");
						String sIndex = keyMap.get("B");
						
						int index = 0;
						if(sIndex != null && !sIndex.equals("")) {
							try {
								index = Integer.parseInt(sIndex);
							} catch (Exception e) {
								index = 0;
							}
						}
						
						if(index != 0) {
							index += 2;
							if(index == loginUserVO.getRuleUser109SortColumn()) {
								loginUserVO.setRuleUser109SortColumn(Integer.parseInt(sKind));
								break;
							}
						}
					}
				}
				
				// With FUNC_ORG_9, the first org in the list is used to fetch the top-level org
				// list, which replaces the list set above. An empty list makes get(0) throw, which
				// the inner catch absorbs.
				if(loginUserVO.getRuleOrg9()) {
					receiveTopOrgList(orgList.get(0));
				}
			} catch(Exception e) {
			}
			
			return 1;
			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) { }
			}
		}
		
		return 107;
	}

	/**
	 * puk 키, 챌린지 키, 세션키 획득
	 */
	private int receiveHandShake() {
		try {
			DsHandShakeRecord record = new DsHandShakeRecord();
			record.Cmd = RecordConstans.DS_HANDSHAKE;
			record.userId = loginUserVO.loginID;
			record.sndRecord(dispatchServerSocket.getOutputStream());
			record.rcvRecord(dispatchServerSocket.getInputStream());
			loginUserVO.uPublicKey = record.pukCertKey;
			loginUserVO.uChallenge = record.challenge;
			loginUserVO.setUSession("1111");
		} catch (Exception e) {
			e.printStackTrace();
			return 108;
		}
		
		return 1;
	}


	/**
	 * HandShake 응답 전송 (3303)
	 */
	private int sendDsSession() {
		try {
			DsHandShakeOTPRecord record = new DsHandShakeOTPRecord();
			record.Cmd = RecordConstans.DS_SET_SESSION;
			record.userId = loginUserVO.loginID;
			record.pukCertKey = loginUserVO.uPublicKey;
			record.challenge = loginUserVO.uChallenge;
			record.session = loginUserVO.uSession;
			if(Config.sharedInstance().ipAdress != null && Config.sharedInstance().ipAdress.length() <= 32) {
				record.ipinfo = Config.sharedInstance().ipAdress +"|"+ Config.sharedInstance().macAdress;
			} else {
				record.ipinfo = "IPV6"+"|"+ Config.sharedInstance().macAdress;
			}
			record.sndRecord(dispatchServerSocket.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return 109;
		}
		
		return 1;
	}

	/**
	 * Login Certify Server (13001)
	 */
	private int doLoginCsServer() {
		int resultCode = 142;
		try {
			boolean success = connectToCertifyServer();
			if(!success) {
				return resultCode;
			}

			DsLoginRecord records = new DsLoginRecord();
			records.Cmd = RecordConstans.CS_CERTIFY;
			records.userId = loginUserVO.loginID;

			StringBuffer buffer = new StringBuffer();
			// The method tag comes from FUNC_ENCRYPT_3: "OTS" is sent as OTP, with LDAP auth_kind
			// when enableAuthKindLDAP is set. Other method names are sent unchanged. One
			// server-specific flag sends NO instead.
			if(serverInfo.isSEJUNG){
				buffer.append("<cert><method>NO</method>");
			} else if(Config.sharedInstance().enableAuthKindLDAP) {
				if(loginUserVO.getRuleEncrypt3Method().equals("OTS")) {
					buffer.append("<cert><auth_kind>LDAP</auth_kind><method>OTP</method>");
				} else {
					buffer.append("<cert><method>" + loginUserVO.getRuleEncrypt3Method() + "</method>");
				}
			} else {
				if(loginUserVO.getRuleEncrypt3Method().equals("OTS")) {
					buffer.append("<cert><method>OTP</method>");
				} else {
					buffer.append("<cert><method>" + loginUserVO.getRuleEncrypt3Method() + "</method>");
				}
			}

			// For OTS, a random 4-character string is sent as the otp and used as the RC4 key for
			// the password. For other methods the otp is NO and the password comes from getUserPw.
			if(loginUserVO.getRuleEncrypt3Method().equals("OTS")) {
				String carName = UCARC4.getRandomString(4);
				buffer.append(
						"<otp>" + carName + "</otp> " +
							"<pwd>"+ UCARC4.encryptR4(carName, loginUserVO.getBuddyVo().getUserPw()) +"</pwd>");
			} else {
				buffer.append("<otp>NO</otp> <pwd>"+ getUserPw(loginUserVO) +"</pwd>");
			}
			
			if(loginUserVO.getRuleComp15CertiMobile()) {
				buffer.append("<mobile>"+ Config.sharedInstance().userTelmobileR +"</mobile>");
			}

			// AD 연동 사용 로그인시 도메인(서브도메인) 정보 받음
			if(Config.sharedInstance().useCSDomain) {
				BuddyVO buddyvo = receiveOnlyLoginUserBuddyInfo();

				if(buddyvo == null) {
					return 121;
				}

				if(buddyvo.getUserCaption4() != null && buddyvo.getUserCaption4().length() > 0) {
					buffer.append("<domain>"+buddyvo.getUserCaption4()+"</domain>");
				}
			}//로그인 서브도메인 end

			// NST, ONEST
			if (Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST) {
				buffer.append("<device>MOBILE</device>");
				// The ANDROID_ID is kept in LoginUserVO.deviceKey, which is also what
				// SaveDeviceKeyTask sends later.
				LoginUserVO.sharedInstance().deviceKey = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				buffer.append("<device_key>"+LoginUserVO.sharedInstance().deviceKey+"</device_key>");
			}

			buffer.append("</cert>");

			records.ruleXml = buffer.toString();
			records.sndRecord(certifyServerSocket.getOutputStream());
			records.rcvRecord(certifyServerSocket.getInputStream());
			// Known reply commands map to fixed codes: CS_SUCCESS gives 1 and the error replies
			// give 108, 115, 117, 118, 128 or 300 to 308.
			if(records.Cmd == RecordConstans.CS_SUCCESS) {
				resultCode = 1;
			} else if(records.Cmd == RecordConstans.CS_NO_MOBILE) {
				resultCode = 115;
			} else if(records.Cmd == RecordConstans.CS_NO_USERID) {
				resultCode = 117;
			} else if(records.Cmd == RecordConstans.CS_WRONG_PASSWORD) {
				resultCode = 118;
			} else if(records.Cmd == RecordConstans.CS_SERVER_BUSY) {
				resultCode = 108;
			} else if(records.Cmd == RecordConstans.CS_NOT_CONNECT) {
				resultCode = 128;
			} else if(records.Cmd == RecordConstans.CS_ERROR10) {
				resultCode = 300;
			}
			else if(records.Cmd == RecordConstans.CS_ERROR11) {
				resultCode = 301;
			}
			else if(records.Cmd == RecordConstans.CS_ERROR12) {
				resultCode = 302;
			}
			else if(records.Cmd == RecordConstans.CS_ERROR13) {
				resultCode = 303;
			}
			else if(records.Cmd == RecordConstans.CS_ERROR14) {
			    resultCode = 304;
			}
			else if(records.Cmd == RecordConstans.CS_ERROR15) {
			    resultCode = 305;
			}
			else if(records.Cmd == RecordConstans.CS_ERROR16) {
                resultCode = 306;

                // Under one server-specific flag, CS_ERROR16 counts as a successful login.
                if(Servers.sharedInstance().isDaesang) {
                    resultCode = 1;
                }
			}
			else if(records.Cmd == RecordConstans.CS_NO_DEVICE_KEY_ERROR) {
				resultCode = 307;
			}
			else if(records.Cmd == RecordConstans.CS_WRONG_DEVICE_KEY_ERROR) {
				resultCode = 308;
			}
			else {
				// Any reply command not listed above gives 127.
				resultCode = 127;
			}

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				closeCertifyServer();
			} catch (Exception e) { }
		}
		
		return resultCode;
	}

	/**
	 * 사용자 비밀번호 암호화
	 */
	public String getUserPw(LoginUserVO loginUserVO){
		String msg = "";
		String method = loginUserVO.getRuleEncrypt3Method();

		if(loginUserVO.getBuddyVo().isEncryptedPw()) {
			return loginUserVO.getBuddyVo().getUserPw();
		}
		
		if(method.startsWith("BASE64")) {
			msg = UCACryptlib.encodeBase64(loginUserVO.getBuddyVo().getUserPw());
		}
		else if(method.equals("SHA1-HEXA")) {
			msg = UCACryptlib.encodeSha1HashHex(loginUserVO.getBuddyVo().getUserPw());
			if(msg != null) {
				msg = msg.toUpperCase();
			}
		}
		else if(method.equals("SHA1-HEXA-LOW")) {
			msg = UCACryptlib.encodeSha1HashHex(loginUserVO.getBuddyVo().getUserPw());
			if(msg != null) {
				msg = msg.toLowerCase();
			}
		}
		else if(method.equals("SHA-256")) {
			msg = UCACryptlib.encodeSha256Hash(loginUserVO.getBuddyVo().getUserPw());
		}
		else if(method.equals("SHA-256-HEXA-LOW")) {
			msg = UCACryptlib.encodeSha256HashHexLow(loginUserVO.getBuddyVo().getUserPw());
		}
		else if(method.equals("RC4")) {
			String keyR4 = loginUserVO.getRuleEncrypt4Method();
			if(keyR4 != null) {
				// If the RC4 key rule is absent, msg stays "" and an empty password is sent.
				msg =  UCARC4.encryptR4(keyR4,loginUserVO.getBuddyVo().getUserPw());
			}
		}
		else {
			msg = loginUserVO.getBuddyVo().getUserPw();
		}

		return msg;
	}

	/**
	 * Login Data Service (3020)
	 */
	private int receiveBuddyData() {
		try {
			/*******************************************************************************************************
			 * 본인 정보 추가 & 기본 그룹 정보
			 *******************************************************************************************************/
			int resultCode = 111;
			{
				if (Config.sharedInstance().disableBuddyList) {
					buddyInfo.addBuddyAndGroup(loginUserVO.getBuddyVo(), null);
					resultCode = 1;
				} else {
					BuddyFacade buddyFacadeBuddy = new BuddyFacade();
					buddyInfo.addBuddyAndGroup(loginUserVO.getBuddyVo(), null);

					DsContactsRecord records = new DsContactsRecord();
					records.Cmd = RecordConstans.DS_GET_BUDDY_DATA;
					records.userId = loginUserVO.loginID;
					records.sndRecord(dispatchServerSocket.getOutputStream());
					records.rcvRecord(dispatchServerSocket.getInputStream());
					if (records.buddyXml == null || records.buddyXml.equals("")) {
						return 1;
					}

					// Reserved XML characters are escaped once. The same text is stored in Buddys
					// and parsed into groups.
					String sXML = CmmStringUtil.preventXmlReservedWordParseError(records.buddyXml);
					buddyInfo.changedBuddyXml(sXML);
					resultCode = 1;

					boolean isSuccess = buddyFacadeBuddy.addGroupFromXML(sXML);
					if (!isSuccess) {
						resultCode = 111;
					}
				}
			}

			return resultCode;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return 111;
	}

	/**
	 * Chat 메시지 조회
	 */
	private int receiveChatData() {
		// 추출 -> List
		ArrayList<BuddyVO> userList = new ArrayList<BuddyVO>();
		// The deleted-for-me keys are loaded before the chat list is built, and they are stored in
		// a static field of ChatMstVO.
		ChatMstVO.deletedForMeKeys = Config.sharedInstance().getDeletedForMeKeys(context, LoginUserVO.sharedInstance().getUserId());
		// makeChatMstListForLogin returns 0 on success, which gives 1. A return of 14 gives 140,
		// and any other value gives 111.
		int nChatCount = Chats.sharedInstance().makeChatMstListForLogin(100, userList);

		switch(nChatCount) {
		case 0:
			break;
		case 14:
			return 140;
		default: // 데이터 구조 오류
			return 111;
		}
		
		return 1;
	}


	/**
	 * Data Service(PS 6005 / 6105) 정보 요청 - Buddy 생성
	 */
	private int receiveBuddyInfoAndMakeChatEntyUser() {
		int resultCode = 120;
		try {
			long stime = System.currentTimeMillis();
			boolean successConnect = connectToPresentationServer();
			if(!successConnect) {
				return resultCode;
			}

			PsContactsRecord records = null;

			// The LZ4 record and command are used only with linuxServer and more than 10 buddies.
			// Smaller lists use the plain record.
			if(Config.sharedInstance().linuxServer && buddyInfo.getBuddyList().size() > 10) {
				records = new PsLz4ContactsRecord();
				records.Cmd = RecordConstans.PS_GET_USERS_INFO_LZ4;
			} else {
				records = new PsContactsRecord();
				records.Cmd = RecordConstans.PS_GET_USERS_INFO;
			}
			records.userId = buddyInfo.getBuddyListForPS();
			resultCode = 123;
			records.sndRecord(presentationServerSocket.getOutputStream());
			resultCode = 124;
			records.rcvRecord(presentationServerSocket.getInputStream());

			// An empty reply gives 119. An XML that yields no buddies gives 122.
			if(records.userInfoXml == null || records.userInfoXml.equals("")) {
				return 119;
			}

			long etime1 = System.currentTimeMillis();
			Log.i("test", "== receiveBuddyInfoAndMakeChatEntyUser 11 : " + (etime1 - stime));

			// 반복적 XML Parsing
			resultCode = 125;
			BuddyInfoUpdater updater = new BuddyInfoUpdater();
			ArrayList<BuddyVO> buddyList = updater.convertXmlToBuddyInfo(records.userInfoXml);
			if(buddyList == null || buddyList.size() < 1) {
				resultCode = 122;
			} else {
				// Group buddy counts are recomputed after the buddy details have been applied.
				for(GroupVO groupVO : buddyInfo.getGroupList()) {
					groupVO.updateBuddyCount();
				}

				resultCode = 126;
				long etime2 = System.currentTimeMillis();

				// 본인이름으로 메시지 내용 변경
				String myid = loginUserVO.getUserId();
				// Renames chat entries using the user's own ID once the buddy names are known.
				chatInfo.updateDestNameForChat(myid);
				Log.i("test", "== receiveBuddyInfoAndMakeChatEntyUser 22 : " + (etime2 - etime1));
				
				resultCode = 1;
			}

			return resultCode;

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				closePresentationServer();
			} catch (Exception e) { }
		}
		
		return resultCode;
	}

	/**
	 * Data Service(PS 6005) 정보 요청 - 로그인 사용자 정보
	 */
	private BuddyVO receiveOnlyLoginUserBuddyInfo() {
		try {
			BuddyVO buddyvo = null;

			boolean successConnect = connectToPresentationServer();
			if(!successConnect) {
				return null;
			}

			PsContactsRecord records = new PsContactsRecord();
			records.Cmd = RecordConstans.PS_GET_USERS_INFO;
			records.userId = loginUserVO.loginID + "\r";

			records.sndRecord(presentationServerSocket.getOutputStream());
			records.rcvRecord(presentationServerSocket.getInputStream());

			if(records.userInfoXml == null || records.userInfoXml.equals("")) {
				return null;
			}

			// 반복적 XML Parsing
			ChatFacade chatFacadeNewUser = new ChatFacade();
			ArrayList<BuddyVO> buddyList = chatFacadeNewUser.convertXmlToUserData(records.userInfoXml);

			if(buddyList != null && buddyList.size() >= 1) {
				buddyvo = buddyList.get(0);
			}

			return buddyvo;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				closePresentationServer();
			} catch (Exception e) { }
		}

		return null;
	}

	/**
	 * Request Message Not Read Count
	 */
	private int requestMessageNotReadCount() {
		int notReadCount = Messages.sharedInstance().requestNotReadCount();

		Messages.sharedInstance().setNotReadCount(notReadCount);
		return 1;
	}
	
	/**
	 * Notification 서버 연결
	 */
	private boolean connectNotificationServerOnLogin() {
		boolean success = NotificationTask.sharedInstance().openStream();
		if(success) {
			PresentationTask.sharedInstance().setNotificationTask(NotificationTask.sharedInstance());
			PresentationTask.sharedInstance().start();
		}

		return success;
	}

	/**
	 * Notification 서버 시작
	 */
	private void startNotificationServerOnLogin() {
		NotificationTask.sharedInstance().startNS();
		FileTransferTask.sharedInstance().start();
	}

	
	/**
	 * Performs the same work as the two login methods above in a single step, without a pause
	 * between opening and starting.
	 */
	private boolean startNotificationServer() {
		boolean success = NotificationTask.sharedInstance().openStream();
		if(success) {
			PresentationTask.sharedInstance().setNotificationTask(NotificationTask.sharedInstance());
			PresentationTask.sharedInstance().start();
			NotificationTask.sharedInstance().startNS();
			FileTransferTask.sharedInstance().start();
		}

		return success;
	}

	/**
	 * For UI
	 */
	private void sendLoginMessage(int code) {
		LoginFragment.Event msgObj = new LoginFragment.Event(LoginFragment.LOGIN_MESSAGE);
		msgObj.result = code;
		EventBus.getDefault().post(msgObj);
	}

	/**
	 * resultCode is one of the login codes returned by the steps, or -1 for a cancelled login.
	 */
	private void sendLoginResult(int resultCode) {
		LoginFragment.Event msgObj = new LoginFragment.Event(LoginFragment.LOGIN_RESULT);
		msgObj.result = resultCode;
		EventBus.getDefault().post(msgObj);
	}

	/**
	 * Carries one login request. isUrlLogin marks the password as already encoded, so it is sent
	 * without hashing.
	 */
	public static class Event {
		public String name;
		public String password;
		public boolean isUrlLogin;
	}
	/**
	 * Queues the request on the worker looper, so requests run one at a time in the order they
	 * were sent.
	 */
	public void sendEvent(Event event) {
		Message msg = new Message();
		msg.obj = event;
		mWorkerHandler.sendMessage(msg);
	}

	//Org
	private void receiveTopOrgList(OrgVO vo) {
		try {
			boolean isFindSucess = connectToPresentationServer();
			if(isFindSucess) {
				PsFindRecord findRecord = new PsFindRecord();
				ArrayList<OrgVO> arrList = findRecord.doFindOrg(presentationServerSocket ,vo);
				loginUserVO.setOrgList(arrList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				closePresentationServer();
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Sends the device key on a separate AsyncTask, outside the login thread.
	 */
	public void saveDeviceKey() {
		new SaveDeviceKeyTask().execute();
	}
	public class SaveDeviceKeyTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... args) {
			UCSocket csSocket = null;
			try {

				csSocket = new UCSocket();
				boolean isCSconnected = csSocket.openStream(serverInfo.csPubIp, serverInfo.csPort);
				if(!isCSconnected) {
					return null;
				}

				LoginUserVO loginUserVO = LoginUserVO.sharedInstance();
				DsSaveDeviceKey record = new DsSaveDeviceKey();
				record.Cmd = 13052;
				record.deviceType = 4;
				record.userId = loginUserVO.loginID;
				record.deviceKey = loginUserVO.deviceKey;

				record.sndRecord(csSocket.getOutputStream());
				record.rcvRecord(csSocket.getInputStream());

				return record.Cmd;

			} catch (Exception e) {
				Log.d("xxx", "SaveDeviceKeyTask failed with error: " + e.getMessage());
			} finally {
				try {
					if(csSocket != null) {
						csSocket.close();
					}
				} catch (Exception e) { }
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.d(TAG, "SaveDeviceKeyTask -> record.Cmd = " + result);
			if(result == null) {
				return;
			}
			if(result == 13053) {
				Log.d(TAG, "SaveDeviceKeyTask -> cmd = CS_CMD_SAVE_SUCCESS_DEVICE_KEY");
				CmmDialog.showDialog(context, R.string.sen245);
			} else {
				if (result == 13054) {
					Log.d(TAG, "SaveDeviceKeyTask -> cmd = CS_CMD_SAVE_FAIL_DEVICE_KEY");
					CmmDialog.showDialog(context, R.string.sen244);
				}
			}
		}
	}

	
	
	/**
	 * AlarmData 취득 (현재 처리 없음)
	 */
	private int loadAlarmData() {
		return 1;
	}
}
