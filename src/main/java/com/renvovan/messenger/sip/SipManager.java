/*
 * Keeps one PortSipSdk per process behind a shared SipManager. It creates the SDK lazily,
 * registers a user built from Config values, and receives the SDK's events through OnPortSIPEvent.
 * initialize must have left a non-null sdk before register or notAllowCallPush can reach the
 * server, and getPortSIPSDK calls initialize itself when sdk is null. destroy clears the field, so
 * a later initialize builds a fresh SDK. Both registration paths set the same "portsip-push"
 * REGISTER header, differing only in the push flags, and each registration callback unregisters
 * straight away.
 */
package com.renvovan.messenger.sip;

import android.content.Context;
import android.util.Log;

import com.renvovan.messenger.R;
import com.renvovan.messenger.activity.MainApplication;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.ULog;
import com.portsip.OnPortSIPEvent;
import com.portsip.PortSipSdk;

import java.util.Random;

public class SipManager implements OnPortSIPEvent {

	/**
	 * Eagerly created instance handed out by sharedInstance(). The constructor stays public, so
	 * other instances with their own sdk field can still be made.
	 */
	private static final SipManager sipManager = new SipManager();
	private PortSipSdk sdk;
	private static final String TAG = "SipManager";
	/**
	 * Read by onInviteIncoming. When true, the next incoming invite is rejected and the flag is
	 * reset, so at most one invite is rejected per time it is set.
	 */
	private boolean isReject = false;

	public SipManager() {
	}

	public static SipManager sharedInstance() {
		return sipManager;
	}

	/**
	 * Returns 0 when an SDK already exists. Otherwise it returns the SDK initialize result. The
	 * licence outcome never changes the return value.
	 */
	public int initialize(Context context) {
		int result = 0;
		boolean sdkReady = false;
		try {
			// sdk is cleared after a failed initialize and after destroy(), so later calls retry.
			if (sdk != null) {
				// if sdk already initialized , return.
				return result;				
			}
			// if sdk never initialized, then initialize.
			ULog.i(TAG, "## initialize CreateCallManager");
			sdk = new PortSipSdk();
			sdk.CreateCallManager(context);

			// Get the application log directory
			String fileDir = CmmAndUtil.getDefaultLogDir();
			Random rand = new Random();
			// Get a random local SIP port between 5060~9999
			int localPort = 5060 + rand.nextInt(4940);
			// Start initialize.
			result = sdk.initialize(0, "0.0.0.0", localPort,
					4, fileDir, 8,
					"PortSIP VoIP SDK for Android", 0, 0, "", "", false, "");

			// The half-built call manager is deleted and the field nulled so that the next
			// initialize or getPortSIPSDK starts over. The dialog text ends with the code in
			// brackets, for example "(-60001)".
			if (result != 0) {
				sdk.DeleteCallManager();
				sdk = null;
				final String message = String.format("%s(%d)",
						context.getString(R.string.sip022), result);
				CmmDialog.showSipDialog(context,
						context.getString(R.string.sip009), message);
				ULog.i(TAG, "init Sdk Failed");
				return result;
			}
			// Past this point the SDK is usable, and the catch block keeps it even if a later step
			// throws.
			sdkReady = true;

			final String sipLicense = Config.sharedInstance().getSipLicense(context);
			// Only whether the licence is empty or present is logged, never its value.
			ULog.i(TAG, "## SIP license : " + (sipLicense == null || sipLicense.length() == 0 ? "empty" : "set"));
			// Three licence codes each map to their own dialog. Any other nonzero licence result
			// is ignored without a dialog or log entry.
			int licenseResult = sdk.setLicenseKey(sipLicense);
			if (licenseResult == -60087) {
				CmmDialog.showSipDialog(context,
						context.getString(R.string.sip009),
						context.getString(R.string.sip024));
			} else if (licenseResult == -60086) {
				CmmDialog.showSipDialog(context,
						context.getString(R.string.sip009),
						context.getString(R.string.sip021));
			} else if (licenseResult == -60091) {
				CmmDialog.showSipDialog(context,
						context.getString(R.string.sip009),
						context.getString(R.string.sip011));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Only an SDK that did not finish initialize is dropped; a licence dialog that
			// throws (e.g. shown on the application context) keeps the working SDK.
			if (!sdkReady) sdk = null;
		}

		return result;
	}

	/**
	 * Returns 0 when sdk is null, even if the user info was built and setInstanceId succeeded.
	 * Returns nonzero only for a missing extension id, a failed setUser or a failed setInstanceId. The outcome of
	 * registration arrives later through the callbacks.
	 */
	public int register(Context context) {
		try {
			if (sdk != null) {
				// if sdk initialized , register.
				ULog.i(TAG, "## initialize register");
				// Null comes back only when no SIP extension id is configured. Every other missing
				// value is filled with a default or left empty.
				UserInfo userInfo = saveUserInfo(context);
				if(userInfo == null) {
					CmmDialog.showSipDialog(context,
							context.getString(R.string.sip009),
							context.getString(R.string.sip015));
					return -60005;
				}
				// When isAvailable() is false, setUser, the push header and the instance id are
				// all skipped. The listener is still attached and registration still starts.
				if (userInfo.isAvailable())// Should check the
											// information
				{
					// The SIP port is passed twice, once beside the server and again as the last
					// argument. The STUN server and port come straight from saveUserInfo.
					int result = sdk.setUser(userInfo.getUserName(),
							userInfo.getUserDisplayName(),
							userInfo.getAuthName(), userInfo.getUserPassword(),
							userInfo.getUserdomain(), userInfo.getSipServer(),
							userInfo.getSipPort(), userInfo.getStunServer(),
							userInfo.getStunPort(), null,
							userInfo.getSipPort());
					
					// A setUser failure is logged and returned, and registration does not go ahead.
					if (result != 0) {
						ULog.i(TAG, "## setUser  failed : " + result);						
						return result;
					} 
					
					
					//set push header
					
					String rcsAdditionalParameters = "device-os=android;device-uid=" + 
					Config.sharedInstance().getFcmDeviceId(context) + 
					";allow-call-push=true;allow-message-push=true;app-id="+
					context.getPackageName();					
					// Attached to REGISTER requests with call and message push both allowed. The
					// device uid is the FCM id and app-id is the package name.
					sdk.addSipMessageHeader(-1, "REGISTER", 1, "portsip-push", rcsAdditionalParameters);

					//set instance ID
					String uuid = Config.sharedInstance().getUUID(context);
					ULog.i(TAG, "## setInstanceId  uuid : " + uuid);
					result = sdk.setInstanceId(uuid);

					if (result != 0) {
						Log.i(TAG, "## setInstanceId  failed : " + result);
						return result;
					}					
				}
								
				
				// Must be set before registerServer so that the registration callbacks below reach
				// this object.
				sdk.setOnPortSIPEvent(this);

				// Register to the server off the calling thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (sdk.registerServer(90, 3) != 0) {
							Log.i(TAG, "register server failed");
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public void destroy() {
		// The sdk field is cleared after DeleteCallManager, so initialize() will create a new
		// one.
		try {
			// If DeleteCallManager throws, the exception is swallowed and sdk keeps its old value.
			if (sdk != null) {
				sdk.DeleteCallManager();
				sdk = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Can still return null when initialize failed or threw before finishing.
	 */
	public PortSipSdk getPortSIPSDK(Context context) {
		if (sdk == null)
			initialize(context);

		return sdk;
	}

	/**
	 * Same header and instance id as register(), but both push flags are false. Registration runs
	 * on the calling thread here. If there is no extension id, userInfo is null and -60005 is
	 * returned.
	 */
	public int notAllowCallPush(Context context) {
		int result = 0;
		try {
			MainApplication myApplication = (MainApplication) context.getApplicationContext();					
			UserInfo userInfo = saveUserInfo(context);
			if (userInfo == null) {
				return -60005;
			}
			// setUser is not called here, so the user must already have been set on this SDK by an
			// earlier register().
			if (userInfo.isAvailable())// Should check the
										// information
			{
				//set push header
				String rcsAdditionalParameters = "device-os=android;device-uid=" + 
				Config.sharedInstance().getFcmDeviceId(context) + 
				";allow-call-push=false;allow-message-push=false;app-id="+
				context.getPackageName();					
				sdk.addSipMessageHeader(-1, "REGISTER", 1, "portsip-push", rcsAdditionalParameters);
								
				//set instance ID
				String uuid = Config.sharedInstance().getUUID(context);
				Log.i(TAG, "## setInstanceId  uuid : " + uuid);
				// A failed setInstanceId is logged but does not stop the call. Its code is then
				// overwritten by the registerServer result.
				result = sdk.setInstanceId(uuid);

				if (result != 0) {
					Log.i(TAG, "## setInstanceId  failed : " + result);
				}
												
				sdk.setOnPortSIPEvent(this);
				// Unlike register(), this call blocks the calling thread, and its nonzero result
				// is returned to the caller.
				result = sdk.registerServer(90, 3);

				if (result != 0) {
					ULog.i(TAG, "register server failed");
					return result;
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return result;
	}
	
	
	public void removeUser() {
		// Any exception is printed and swallowed, including the one thrown when sdk is null, so
		// callers get no failure signal.
		try {
			sdk.removeUser();					
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Builds a UserInfo from Config values and falls back to defaults for the password, server and
	 * port. Null is returned only for a missing extension id.
	 */
	private UserInfo saveUserInfo(Context context) {
		UserInfo userInfo = new UserInfo();

		String userName = "";
		String displayName = "";
		String payClName = "";
		String part = "";
		String imgUrl = "";

		// If a Config read throws partway, the fields not yet read stay as empty strings and the
		// user info is still built.
		try {
			userName = Config.sharedInstance().getSipExtensionId(context);
			if(userName == null || userName.length() == 0) {
				return null;				
			}			
			displayName = Config.sharedInstance().getDisplayName(context);
			displayName = userInfo.removeSpecialCharacter(displayName);	
			payClName = Config.sharedInstance().getPayCLName(context);	
			part = Config.sharedInstance().getPartName(context);
			part = userInfo.removeSpecialCharacter(part);		
			imgUrl = Config.sharedInstance().getDisplayImageUrl(context);
		} catch (Exception e) {
		}	
	
		userInfo.setUserName(userName);
		
		// An empty or null configured password is replaced by a fixed fallback.
		String userPw = Config.sharedInstance().getSipPassword(context);
		if (userPw != null && userPw.length() > 0) {
			userInfo.setUserPwd(userPw);
		} else {
			userInfo.setUserPwd("1111");
		}
	
		String sipServer = Config.sharedInstance().getSipServerUrl(context);	
		int port = Config.sharedInstance().getSipServerPort(context);
		
		if (sipServer != null && sipServer.length() > 0) {
			userInfo.setSipServer(sipServer);
		} else {
			// The default server applies to the SIP server only, not to the STUN server set below.
			userInfo.setSipServer(Config.sharedInstance().defaultSipServer);
		}
		
		// A configured port of 0 is treated as unset and becomes 5060.
		if (port == 0) {
			port = 5060;
		}

		userInfo.setSipPort(port);
		
		String userDomain = Config.sharedInstance().getSipDomain(context);
		userInfo.setUserDomain(userDomain);
		userInfo.setAuthName(userName);
		// Packs several profile fields into one display name: for example display "A", pay class
		// "B", part "C" and image "u" give "A B|C|u". The display and part values have special
		// characters stripped first.
		userInfo.setUserDisplayName(displayName +" "+payClName+"|"+part+"|"+imgUrl);
		// Uses the raw configured server, so with an empty configuration the STUN server stays
		// empty while the SIP server takes the default.
		userInfo.setStunServer(sipServer);
		userInfo.setStunPort(port);
		userInfo.setTranType(0);
		userInfo.setSrtpType(0);

		return userInfo;
	}

	/**
	 * Both registration outcomes end with unRegisterServer, so no registration is kept after
	 * either callback.
	 */
	@Override
	public void onRegisterSuccess(String reason, int code, String sipMessage) {
		ULog.i(TAG, "## onRegisterSuccess : " + reason+", "+sipMessage);
		sdk.unRegisterServer();		
	}

	@Override
	public void onRegisterFailure(String reason, int code, String sipMessage) {
		ULog.i(TAG, "## onRegisterFailure : " + reason+", "+sipMessage);	
		sdk.unRegisterServer();
	}

	@Override
	public void onInviteIncoming(long sessionId, String callerDisplayName,
			String caller, String calleeDisplayName, String callee,
			String audioCodecNames, String videoCodecNames, boolean existsAudio,
			boolean existsVideo, String sipMessage) {		
		ULog.i(TAG, "## onInviteIncoming / isReject : "+isReject);	
		// Rejects with SIP status 486, then unregisters and clears the flag, so later invites are
		// not rejected until isReject is set again.
		if(isReject == true) 
		{
			ULog.i(TAG, "## onInviteIncoming rejectCall");			
			sdk.rejectCall(sessionId, 486);
			sdk.unRegisterServer();
			isReject = false;
		}
		
		// Runs for every incoming invite, rejected or not. notify() wakes at most one thread that
		// is waiting on this manager's monitor.
		synchronized (this) {// wake up a thread waiting on this manager
			notify();
		}
	}

	@Override
	public void onInviteTrying(long sessionId) {
		ULog.i(TAG, "## onInviteTrying");	
	}

	/**
	 * From here on the callbacks only log or do nothing. OnPortSIPEvent requires every one of
	 * them.
	 */
	@Override
	public void onInviteSessionProgress(long sessionId,
			String audioCodecNames, String videoCodecNames,
			boolean existsEarlyMedia, boolean existsAudio, boolean existsVideo,
			String sipMessage) {

	}

	@Override
	public void onInviteRinging(long sessionId, String statusText,
			int statusCode, String sipMessage) {
		ULog.i(TAG, "## onInviteRinging");			
	}

	@Override
	public void onInviteAnswered(long sessionId, String callerDisplayName,
			String caller, String calleeDisplayName, String callee,
			String audioCodecNames, String videoCodecNames, boolean existsAudio,
			boolean existsVideo, String sipMessage) {
		ULog.i(TAG, "## onInviteAnswered");			
	}

	@Override
	public void onInviteFailure(long sessionId, String reason, int code,
			String sipMessage) {
		ULog.i(TAG, "## onInviteFailure");			
	}

	@Override
	public void onInviteUpdated(long sessionId, String audioCodecNames,
			String videoCodecNames, boolean existsAudio, boolean existsVideo,
			String sipMessage) {
		
	}

	@Override
	public void onInviteConnected(long sessionId) {
		ULog.i(TAG, "## onInviteConnected");
	}

	@Override
	public void onInviteClosed(long sessionId) {
		ULog.i(TAG, "## onInviteClosed");
	}

	@Override
	public void onRemoteHold(long sessionId) {
		
	}

	@Override
	public void onRemoteUnHold(long sessionId, String audioCodecNames,
			String videoCodecNames, boolean existsAudio, boolean existsVideo) {
		
	}

	@Override
	public void onReceivedRefer(long sessionId, long referId, String to,
			String from, String referSipMessage) {

	}

	@Override
	public void onReferAccepted(long sessionId) {
		ULog.i(TAG, "## onReferAccepted");	
	}

	@Override
	public void onReferRejected(long sessionId, String reason, int code) {
		Log.i(TAG, "## onReferRejected");		
	}

	@Override
	public void onTransferTrying(long sessionId) {
		
	}

	@Override
	public void onTransferRinging(long sessionId) {

	}

	@Override
	public void onACTVTransferSuccess(long sessionId) {

	}

	@Override
	public void onACTVTransferFailure(long sessionId, String reason, int code) {

	}

	@Override
	public void onReceivedSignaling(long sessionId, String message) {

	}

	@Override
	public void onSendingSignaling(long sessionId, String message) {

	}

	@Override
	public void onWaitingVoiceMessage(String messageAccount,
			int urgentNewMessageCount, int urgentOldMessageCount,
			int newMessageCount, int oldMessageCount) {

	}

	@Override
	public void onWaitingFaxMessage(String messageAccount,
			int urgentNewMessageCount, int urgentOldMessageCount,
			int newMessageCount, int oldMessageCount) {

	}

	@Override
	public void onRecvDtmfTone(long sessionId, int tone) {

	}

	@Override
	public void onPresenceRecvSubscribe(long subscribeId, String fromDisplayName,
			String from, String subject) {

	}

	@Override
	public void onPresenceOnline(String fromDisplayName, String from,
			String stateText) {

	}

	@Override
	public void onPresenceOffline(String fromDisplayName, String from) {

	}

	@Override
	public void onRecvOptions(String optionsMessage) {

	}

	@Override
	public void onRecvInfo(String infoMessage) {

	}

	/**
	 * Incoming message payloads are dropped without being read.
	 */
	@Override
	public void onRecvMessage(long sessionId, String mimeType,
			String subMimeType, byte[] messageData, int messageDataLength) {

	}

	@Override
	public void onRecvOutOfDialogMessage(String fromDisplayName, String from,
			String toDisplayName, String to, String mimeType,
			String subMimeType, byte[] messageData, int messageDataLength,
			String sipMessage) {

	}

	@Override
	public void onSendMessageSuccess(long sessionId, long messageId) {

	}

	@Override
	public void onSendMessageFailure(long sessionId, long messageId,
			String reason, int code) {

	}

	@Override
	public void onSendOutOfDialogMessageSuccess(long messageId,
			String fromDisplayName, String from, String toDisplayName, String to) {

	}

	@Override
	public void onSendOutOfDialogMessageFailure(long messageId,
			String fromDisplayName, String from, String toDisplayName,
			String to, String reason, int code) {

	}

    /**
     * RTP packet callbacks leave the packet buffers untouched.
     */
    @Override public void onSendingRTPPacket(long sessionId, boolean isAudio, byte[] nsipData, int packetLength)
    {
    	
    }

    @Override public void onReceivedRTPPacket(long sessionId, boolean isAudio, byte[] nsipData, int packetLength)
    {
    	
    }

	@Override
	public void onSubscriptionFailure(long subscribeId, int statusCode) {
	}

	@Override
	public void onSubscriptionTerminated(long subscribeId) {
	}

	@Override
	public void onPlayAudioFileFinished(long sessionId, String fileName) {
		
	}

	@Override
	public void onPlayVideoFileFinished(long sessionId) {
		
	}

	/**
	 * Raw audio and video frames delivered here are not processed.
	 */
	@Override
	public void onAudioRawCallback(long sessionId, int type, byte[] data,
			int dataLength, int samplingRate) {
		
	}

	@Override
	public void onDialogStateUpdated(String BLFMonitoredUri,
			String BLFDialogState, String BLFDialogId, String BLFDialogDirection) {

	}

	@Override
	public void onInviteBeginingForward(String forwardTo) {

	}

	@Override
	public void onVideoRawCallback(long sessionId, int type,
			int width, int height, byte[] data, int dataLength) {
		
	}

	/**
	 * Subscription notifications are ignored, as are subscription failures and terminations above.
	 */
	@Override
	public void onRecvNotifyOfSubscription(long subscribeId,
			String notifyMessage, byte[] messageData, int messageDataLength) {

	}

}
