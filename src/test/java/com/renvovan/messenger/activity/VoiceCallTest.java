package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.receiver.FirebaseMessagingService;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// Calls over the PortSIP stand-in (stubs/com/portsip), with enable.voiceChat=Y from uca.properties; the call from
// a room is NsSessionTest.callFromTheRoomOpensTheCallScreenAndLeavesTheCallLine.
public class VoiceCallTest extends RunningApp {

    // Incoming: the PBX's push for a call to kim's SIP id (1001, stored at the login with his own SIP password)
    // opens the call screen; while the phone is busy, the reject dialog instead.
    @Test
    public void callPushOpensTheCallScreenAndWhileBusyTheRejectDialog() throws Exception {
        launch();
        loginBehindLicence("kim", "kim1234");
        assertEquals("kim-sip1", Config.sharedInstance().getSipPassword(app));
        while (shadowOf(app).getNextStartedActivity() != null) { } // (what the login started)
        FirebaseMessagingService fcm = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        RemoteMessage push = new RemoteMessage.Builder("fcm").addData("msg_type", "call")
                .addData("send_from", "sip:1002@uca.local").addData("send_to", "sip:1001@uca.local").build();

        fcm.onMessageReceived(push);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("incoming", started.getStringExtra("type"));
        assertEquals("1002", started.getStringExtra("userId"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        fcm.onMessageReceived(push);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceCallRejectDialogActivity.class.getName(), started.getComponent().getClassName());
    }

    // Outgoing video: the call screen the app's video-call starter opens places the call; once the other side answers
    // with video (the SDK's event: the stand-in has no other side) the video view shows. When the system makes the
    // screen anew (a configuration change it does not take itself), the video view comes back and its hang-up closes it.
    @Test
    public void videoViewComesBackWhenTheCallScreenIsMadeAnew() throws Exception {
        launch();
        loginBehindLicence("kim", "kim1234");
        while (shadowOf(app).getNextStartedActivity() != null) { } // (what the login started)
        CmmDialog.showFaceCallActivity(activity, "outgoing", "1002", "이서연", "개발팀", "", "lee");
        ActivityController<VoiceCallActivity> call = Robolectric.buildActivity(VoiceCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        until("call placed", 5, () -> call.get().getCurrentSession().getSessionId() > 0);
        call.get().onInviteAnswered(call.get().getCurrentSession().getSessionId(), "", "", "", "sip:1002@uca.local", "PCMU", "H264", true, true, "");
        until("video view", 5, () -> call.get().findViewById(R.id.btnHangup) != null);

        call.recreate();
        View hangup = call.get().findViewById(R.id.btnHangup);
        assertTrue(hangup != null && hangup.isShown());
        hangup.performClick();
        assertTrue(call.get().isFinishing());
    }
}
