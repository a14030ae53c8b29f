// Stand-in for com.portsip.PortSipSdk (PortSIP VoIP SDK, not served): no SIP signalling or media; it keeps the account, registration and call sessions the app sets, and reports register results to the listener.
package com.portsip;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PortSipSdk {

    /** Returned when the SDK is used before initialize, or without an account. */
    private static final int NOT_READY = -60002;
    /**
     * No PortSIP licence key can be checked here, so every key is refused, with one of the
     * licence codes SipManager reports (its licence dialog shows).
     */
    private static final int WRONG_LICENSE_KEY = -60087;

    private boolean initialized;
    private OnPortSIPEvent listener;
    private String userName, displayName, userDomain, sipServer, instanceId;
    private int sipServerPort;
    private boolean registered;
    private final Map<String, String> headers = new HashMap<>();
    private final Map<Long, Boolean> sessions = new HashMap<>(); // id -> video
    private final Map<Long, Boolean> held = new HashMap<>();
    private long nextSessionId = 1;
    private Object localVideoWindow, conferenceVideoWindow;
    private final Map<Long, Object> remoteVideoWindows = new HashMap<>();
    private int videoDeviceId;
    private boolean localVideoShown;

    /** The stand-in has no call manager (devices, media) to create; deleting it ends the calls. */
    public void CreateCallManager(Context context) {
    }

    public void DeleteCallManager() {
        sessions.clear();
    }

    public int initialize(int transport, String localIP, int localSIPPort, int logLevel, String logFilePath,
                          int maxCallLines, String sipAgent, int audioDeviceLayer, int videoDeviceLayer,
                          String tlsCertificatesRootPath, String tlsCipherList, boolean verifyTLSCertificate,
                          String dnsServers) {
        // Ignores every argument, sets up no SIP transport and always returns 0; the SDK itself
        // starts its stack here and can return an error code.
        initialized = true;
        return 0;
    }

    public int setLicenseKey(String key) {
        return WRONG_LICENSE_KEY;
    }

    public int setUser(String userName, String displayName, String authName, String password, String userDomain,
                       String sipServer, int sipServerPort, String stunServer, int stunServerPort,
                       String outboundServer, int outboundServerPort) {
        if (!initialized || userName == null || userName.length() == 0) return NOT_READY;
        this.userName = userName;
        this.displayName = displayName;
        this.userDomain = userDomain;
        this.sipServer = sipServer;
        this.sipServerPort = sipServerPort;
        return 0;
    }

    public void removeUser() {
        userName = null;
        registered = false;
    }

    public long addSipMessageHeader(long sessionId, String methodName, int msgType, String headerName, String headerValue) {
        // Keys headers only by method and header name, ignoring the session and message type, and
        // never puts them on any message.
        headers.put(methodName + " " + headerName, headerValue);
        return headers.size();
    }

    public int setInstanceId(String instanceId) {
        this.instanceId = instanceId;
        return 0;
    }

    public void setOnPortSIPEvent(OnPortSIPEvent listener) {
        this.listener = listener;
    }

    /** Registration always succeeds once an account is set; the listener hears it at once. */
    public int registerServer(int expires, int retryTimes) {
        OnPortSIPEvent l = listener;
        if (!initialized || userName == null) {
            if (l != null) l.onRegisterFailure("Not ready", 0, "");
            return NOT_READY;
        }
        registered = true;
        String contact = "sip:" + userName + "@" + (userDomain == null || userDomain.length() == 0 ? sipServer : userDomain);
        if (l != null) l.onRegisterSuccess("OK", 200, "SIP/2.0 200 OK\r\nTo: \"" + displayName + "\" <" + contact + ">\r\n"
                + "Contact: <" + contact + ">;expires=" + expires + ";+sip.instance=\"<urn:uuid:" + instanceId + ">\"\r\n"
                + "Via: SIP/2.0/UDP " + sipServer + ":" + sipServerPort + "\r\n\r\n");
        return 0;
    }

    public int unRegisterServer() {
        registered = false;
        return 0;
    }

    /** Places a call: the session is kept and reported as trying; nothing answers it here. */
    public long call(String callee, boolean sendSdp, boolean videoCall) {
        // No INVITE is sent, and the listener never hears ringing, an answer or a failure for this
        // session, unlike the SDK, whose calls progress over the network.
        if (!registered) return NOT_READY;
        long id = nextSessionId++;
        sessions.put(id, videoCall);
        if (listener != null) listener.onInviteTrying(id);
        return id;
    }

    /**
     * Reports the call connected at once, with no SIP exchange.
     */
    public int answerCall(long sessionId, boolean videoCall) {
        if (!sessions.containsKey(sessionId)) return NOT_READY;
        sessions.put(sessionId, videoCall);
        if (listener != null) listener.onInviteConnected(sessionId);
        return 0;
    }

    /**
     * Only drops the session; no BYE is sent and the listener is not told.
     */
    public int hangUp(long sessionId) {
        return end(sessionId);
    }

    public int rejectCall(long sessionId, int code) {
        return end(sessionId);
    }

    private int end(long sessionId) {
        held.remove(sessionId);
        remoteVideoWindows.remove(sessionId);
        return sessions.remove(sessionId) == null ? NOT_READY : 0;
    }

    public int hold(long sessionId) {
        if (!sessions.containsKey(sessionId)) return NOT_READY;
        held.put(sessionId, true);
        return 0;
    }

    public int unHold(long sessionId) {
        if (!sessions.containsKey(sessionId)) return NOT_READY;
        held.remove(sessionId);
        return 0;
    }

    public int muteSession(long sessionId, boolean muteIncomingAudio, boolean muteOutgoingAudio,
                           boolean muteIncomingVideo, boolean muteOutgoingVideo) {
        return sessions.containsKey(sessionId) ? 0 : NOT_READY;
    }

    public int sendVideo(long sessionId, boolean send) {
        if (!sessions.containsKey(sessionId)) return NOT_READY;
        sessions.put(sessionId, send);
        return 0;
    }

    public void setLocalVideoWindow(PortSIPVideoRenderer renderer) {
        localVideoWindow = renderer;
    }

    public int setRemoteVideoWindow(long sessionId, PortSIPVideoRenderer renderer) {
        remoteVideoWindows.put(sessionId, renderer);
        return 0;
    }

    public void setConferenceVideoWindow(PortSIPVideoRenderer renderer) {
        conferenceVideoWindow = renderer;
    }

    public int setVideoDeviceId(int deviceId) {
        videoDeviceId = deviceId;
        return 0;
    }

    /**
     * Only records the flag; no camera is opened and nothing is drawn.
     */
    public int displayLocalVideo(boolean state) {
        localVideoShown = state;
        return 0;
    }
}
