/*
 * Runs one SIP call per screen over the SDK instance that SipManager shares. onCreate makes this
 * screen the SDK's listener and registers, each SDK callback is moved to the UI thread, and end()
 * unregisters and hands the listener back to SipManager before finishing. currentSession is the
 * shared call state: id -1 means no call, and connected() and closed() ignore any other session's
 * id. The connected and ended flags make connection setup and teardown happen at most once,
 * however the SDK's events are ordered. Hangup, the current call closing or failing, and
 * destroying the screen all reach end().
 */
package com.renvovan.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvovan.messenger.R;
import com.renvovan.messenger.sip.Session;
import com.renvovan.messenger.sip.SipManager;
import com.renvovan.messenger.util.CmmAndUtil;
import com.portsip.OnPortSIPEvent;
import com.portsip.PortSipSdk;

/**
 * The call screen, started by ActivityManager with the extras type ("outgoing" or "incoming"),
 * userId (the other side's SIP id), userName, userPart, imageUrl, buddyId and video. While open
 * it takes the SDK's events and registers with the account SipManager set: an outgoing call is
 * placed once registered, an incoming one arrives after registration and waits for Answer. The
 * call line in the room is written by the screen that starts the call (ChatViewActivity,
 * ProfileFragment).
 */
public class VoiceCallActivity extends FragmentActivity implements OnPortSIPEvent {

    /**
     * Shared with SipManager; only the event listener is swapped, here in onCreate and back in
     * end().
     */
    private PortSipSdk sdk;
    /**
     * Session id -1 means no call; the video flag decides whether Answer accepts video and whether
     * the video view is added.
     */
    private final Session currentSession = new Session();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean outgoing;
    private boolean video;
    /**
     * Set once by connected(); it also decides whether hangup sends hangUp or a busy reject.
     */
    private boolean connected;
    private boolean muted;
    /**
     * Once true, end() and the SDK callbacks do nothing more, so a second hangup or a late event
     * can't finish or unregister twice.
     */
    private boolean ended;
    private String peerId;
    /**
     * Filled only from an incoming invite; it stays empty for outgoing calls and feeds the
     * missed-call notification.
     */
    private String peerDisplay = "";
    private long connectedAt;

    private TextView tvName;
    private TextView tvPart;
    private TextView tvStatus;
    private Button btnAnswer;
    private VideoCallFragment videoCallFragment;

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            // Elapsed whole seconds shown as minutes:seconds; for example 125 s gives "02:05".
            // Minutes are not wrapped into hours, so 3725 s gives "62:05".
            long s = (System.currentTimeMillis() - connectedAt) / 1000;
            String duration = String.format("%02d:%02d", s / 60, s % 60);
            tvStatus.setText(duration);
            if (videoCallFragment != null) {
                videoCallFragment.displayVideoCallTime(duration);
            }
            // Reposts itself every second until end() removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_call_view);

        Intent intent = getIntent();
        // Any type other than "outgoing", including a missing one, is handled as an incoming call.
        outgoing = "outgoing".equals(intent.getStringExtra("type"));
        peerId = intent.getStringExtra("userId");
        video = intent.getBooleanExtra("video", false);

        tvName = (TextView) findViewById(R.id.tvCallName);
        tvPart = (TextView) findViewById(R.id.tvCallPart);
        tvStatus = (TextView) findViewById(R.id.tvCallStatus);
        tvName.setText(intent.getStringExtra("userName"));
        tvPart.setText(intent.getStringExtra("userPart"));
        tvStatus.setText(outgoing ? R.string.voice_call_connecting : R.string.voice_call_waiting);

        btnAnswer = (Button) findViewById(R.id.btnCallAnswer);
        // Hidden until an incoming invite arrives.
        btnAnswer.setVisibility(View.GONE);
        btnAnswer.setOnClickListener(v -> answerCall());
        findViewById(R.id.btnCallMute).setOnClickListener(v ->
                ((Button) v).setText(setMuteMode() ? R.string.voice_call_unmute : R.string.voice_call_mute));
        findViewById(R.id.btnCallHangup).setOnClickListener(v -> hangupCall());

        sdk = SipManager.sharedInstance().getPortSIPSDK(this);
        sdk.setOnPortSIPEvent(this);
        // A non-zero return only shows the failure text; the screen stays open until the user
        // hangs up.
        if (sdk.registerServer(90, 3) != 0) {
            tvStatus.setText(R.string.voice_call_failed);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen ends the call.
        hangupCall();
        super.onDestroy();
    }

    /**
     * An answered call or one we placed is hung up; an unanswered incoming call is rejected with
     * SIP 486 (Busy Here). With no session it only calls end().
     */
    public void hangupCall() {
        long id = currentSession.getSessionId();
        if (id != -1) {
            if (connected || outgoing) {
                sdk.hangUp(id);
            } else {
                sdk.rejectCall(id, 486);
            }
            currentSession.set(-1, false);
        }
        end();
    }

    /**
     * The flag is flipped even with no session yet; onRegisterSuccess and onInviteIncoming apply
     * it to the session when one starts.
     */
    public boolean setMuteMode() {
        muted = !muted;
        sdk.muteSession(currentSession.getSessionId(), false, muted, false, muted);
        return muted;
    }

    public Session getCurrentSession() {
        return currentSession;
    }

    /**
     * This screen holds one two-party call; no conference is set up.
     */
    public boolean isConference() {
        return false;
    }

    /**
     * The call is answered with video only when the invite offered video; on failure the session
     * is kept, so hangup can still reject or end it.
     */
    private void answerCall() {
        btnAnswer.setVisibility(View.GONE);
        if (sdk.answerCall(currentSession.getSessionId(), currentSession.getVideoState()) != 0) {
            tvStatus.setText(R.string.voice_call_failed);
        }
    }

    private void connected(long sessionId) {
        // onInviteAnswered and onInviteConnected may both arrive; this guard runs the setup once,
        // and only for the current session.
        if (connected || ended || sessionId != currentSession.getSessionId()) {
            return;
        }
        connected = true;
        btnAnswer.setVisibility(View.GONE);
        connectedAt = System.currentTimeMillis();
        handler.post(clock);
        if (currentSession.getVideoState()) {
            videoCallFragment = new VideoCallFragment(this, sdk);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.callVideoContainer, videoCallFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The other side ended or refused the call. An incoming call never answered is left as a
     * missed-call notification, which offers to call back.
     */
    private void closed(long sessionId) {
        // Events for other sessions are dropped, such as those of a second caller rejected as
        // busy.
        if (sessionId != currentSession.getSessionId()) {
            return;
        }
        if (!outgoing && !connected) {
            CmmAndUtil.showVoiceChatNotification(this, peerId, peerDisplay, getString(R.string.voice_call_missed), true);
        }
        currentSession.set(-1, false);
        end();
    }

    /**
     * Safe to reach twice: the first call does the teardown and later ones return at once.
     */
    private void end() {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacks(clock);
        sdk.unRegisterServer();
        sdk.setOnPortSIPEvent(SipManager.sharedInstance());
        finish();
    }

    @Override
    public void onRegisterSuccess(String reason, int code, String sipMessage) {
        // All state is changed on the UI thread; runOnUiThread runs the block at once when already
        // on it.
        runOnUiThread(() -> {
            // The call is placed only on the first successful registration of an outgoing screen;
            // a repeat success finds the session set and does nothing.
            if (!outgoing || ended || currentSession.getSessionId() != -1) {
                return;
            }
            long id = sdk.call(peerId, true, video);
            // A non-positive id means the SDK did not start the call; the screen stays open
            // showing failure.
            if (id <= 0) {
                tvStatus.setText(R.string.voice_call_failed);
                return;
            }
            currentSession.set(id, video);
            // A mute pressed before the call existed is applied now.
            if (muted) {
                sdk.muteSession(id, false, true, false, true);
            }
            tvStatus.setText(R.string.voice_call_calling);
        });
    }

    @Override
    public void onRegisterFailure(String reason, int code, String sipMessage) {
        runOnUiThread(() -> tvStatus.setText(R.string.voice_call_failed));
    }

    @Override
    public void onInviteIncoming(long sessionId, String callerDisplayName, String caller, String calleeDisplayName, String callee, String audioCodecNames, String videoCodecNames, boolean existsAudio, boolean existsVideo, String sipMessage) {
        runOnUiThread(() -> {
            // One call at a time: any other is refused as busy.
            if (outgoing || ended || currentSession.getSessionId() != -1) {
                sdk.rejectCall(sessionId, 486);
                return;
            }
            currentSession.set(sessionId, existsVideo);
            if (muted) {
                sdk.muteSession(sessionId, false, true, false, true);
            }
            // SipManager packs display names as "name payName|part|imageUrl".
            peerDisplay = callerDisplayName == null ? "" : callerDisplayName;
            // For example "A|B|C" gives name "A" and part "B"; an empty display name gives one
            // empty part, so the part line is cleared.
            String[] parts = peerDisplay.split("[|]");
            tvName.setText(parts.length > 0 ? parts[0] : "");
            tvPart.setText(parts.length > 1 ? parts[1] : "");
            tvStatus.setText(R.string.voice_call_incoming);
            btnAnswer.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onInviteRinging(long sessionId, String statusText, int statusCode, String sipMessage) {
        runOnUiThread(() -> tvStatus.setText(R.string.voice_call_ringing));
    }

    @Override
    public void onInviteAnswered(long sessionId, String callerDisplayName, String caller, String calleeDisplayName, String callee, String audioCodecNames, String videoCodecNames, boolean existsAudio, boolean existsVideo, String sipMessage) {
        runOnUiThread(() -> {
            if (sessionId == currentSession.getSessionId()) {
                // The answer can change whether video is on, so the session takes the video flag
                // from the answer before connected() checks it.
                currentSession.set(sessionId, existsVideo);
            }
            connected(sessionId);
        });
    }

    @Override
    public void onInviteConnected(long sessionId) {
        runOnUiThread(() -> connected(sessionId));
    }

    @Override
    public void onInviteFailure(long sessionId, String reason, int code, String sipMessage) {
        // A failed invite is treated like a close: a missed-call notice for an unanswered incoming
        // call, then the screen ends.
        runOnUiThread(() -> closed(sessionId));
    }

    @Override
    public void onInviteClosed(long sessionId) {
        runOnUiThread(() -> closed(sessionId));
    }

    // The SDK's other events play no part in a two-party call here.
    @Override public void onInviteTrying(long sessionId) { }
    @Override public void onInviteSessionProgress(long sessionId, String audioCodecNames, String videoCodecNames, boolean existsEarlyMedia, boolean existsAudio, boolean existsVideo, String sipMessage) { }
    @Override public void onInviteUpdated(long sessionId, String audioCodecNames, String videoCodecNames, boolean existsAudio, boolean existsVideo, String sipMessage) { }
    @Override public void onRemoteHold(long sessionId) { }
    @Override public void onRemoteUnHold(long sessionId, String audioCodecNames, String videoCodecNames, boolean existsAudio, boolean existsVideo) { }
    @Override public void onReceivedRefer(long sessionId, long referId, String to, String from, String referSipMessage) { }
    @Override public void onReferAccepted(long sessionId) { }
    @Override public void onReferRejected(long sessionId, String reason, int code) { }
    @Override public void onTransferTrying(long sessionId) { }
    @Override public void onTransferRinging(long sessionId) { }
    @Override public void onACTVTransferSuccess(long sessionId) { }
    @Override public void onACTVTransferFailure(long sessionId, String reason, int code) { }
    @Override public void onReceivedSignaling(long sessionId, String message) { }
    @Override public void onSendingSignaling(long sessionId, String message) { }
    @Override public void onWaitingVoiceMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount, int newMessageCount, int oldMessageCount) { }
    @Override public void onWaitingFaxMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount, int newMessageCount, int oldMessageCount) { }
    @Override public void onRecvDtmfTone(long sessionId, int tone) { }
    @Override public void onPresenceRecvSubscribe(long subscribeId, String fromDisplayName, String from, String subject) { }
    @Override public void onPresenceOnline(String fromDisplayName, String from, String stateText) { }
    @Override public void onPresenceOffline(String fromDisplayName, String from) { }
    @Override public void onRecvOptions(String optionsMessage) { }
    @Override public void onRecvInfo(String infoMessage) { }
    @Override public void onRecvMessage(long sessionId, String mimeType, String subMimeType, byte[] messageData, int messageDataLength) { }
    @Override public void onRecvOutOfDialogMessage(String fromDisplayName, String from, String toDisplayName, String to, String mimeType, String subMimeType, byte[] messageData, int messageDataLength, String sipMessage) { }
    @Override public void onSendMessageSuccess(long sessionId, long messageId) { }
    @Override public void onSendMessageFailure(long sessionId, long messageId, String reason, int code) { }
    @Override public void onSendOutOfDialogMessageSuccess(long messageId, String fromDisplayName, String from, String toDisplayName, String to) { }
    @Override public void onSendOutOfDialogMessageFailure(long messageId, String fromDisplayName, String from, String toDisplayName, String to, String reason, int code) { }
    @Override public void onSendingRTPPacket(long sessionId, boolean isAudio, byte[] nsipData, int packetLength) { }
    @Override public void onReceivedRTPPacket(long sessionId, boolean isAudio, byte[] nsipData, int packetLength) { }
    @Override public void onSubscriptionFailure(long subscribeId, int statusCode) { }
    @Override public void onSubscriptionTerminated(long subscribeId) { }
    @Override public void onPlayAudioFileFinished(long sessionId, String fileName) { }
    @Override public void onPlayVideoFileFinished(long sessionId) { }
    @Override public void onAudioRawCallback(long sessionId, int type, byte[] data, int dataLength, int samplingRate) { }
    @Override public void onDialogStateUpdated(String BLFMonitoredUri, String BLFDialogState, String BLFDialogId, String BLFDialogDirection) { }
    @Override public void onInviteBeginingForward(String forwardTo) { }
    @Override public void onVideoRawCallback(long sessionId, int type, int width, int height, byte[] data, int dataLength) { }
    @Override public void onRecvNotifyOfSubscription(long subscribeId, String notifyMessage, byte[] messageData, int messageDataLength) { }
}
