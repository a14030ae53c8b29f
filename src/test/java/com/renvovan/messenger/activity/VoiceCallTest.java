package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.firebase.messaging.RemoteMessage;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.receiver.FirebaseMessagingService;
import com.renvovan.messenger.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
