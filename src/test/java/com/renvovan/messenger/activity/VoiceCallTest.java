package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.firebase.messaging.RemoteMessage;
import com.renvovan.messenger.receiver.FirebaseMessagingService;
import com.renvovan.messenger.sip.SipManager;
import com.renvovan.messenger.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Calls over the PortSIP stand-in (stubs/com/portsip), with enable.voiceChat=Y from uca.properties.
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    private final Context app = RuntimeEnvironment.getApplication();

    // The SIP settings LoginFragment stores after a login (:559-587).
    @Before
    public void storeSipAccount() {
        Config c = Config.sharedInstance();
        c.setSipServerInfo(app, "127.0.0.1", 5070);
        c.setSipExtensionId(app, "1001");
        c.setSipPassword(app, "pw");
        c.setDisplayName(app, "Kim");
        c.setPayCLName(app, "Manager");
        c.setPartName(app, "Dev");
        c.setSipDomain(app, "uca.local");
    }

    @Test
    public void sipManagerRegistersTheStoredAccount() throws Exception {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        SipManager sip = new SipManager() {
            @Override
            public void onRegisterSuccess(String reason, int code, String sipMessage) {
                replies.add(sipMessage);
                super.onRegisterSuccess(reason, code, sipMessage);
            }
        };
        assertEquals(0, sip.initialize(app));
        assertEquals(0, sip.register(app));
        String reply = replies.poll(5, TimeUnit.SECONDS);
        assertTrue(reply, reply.contains("\"Kim Manager|Dev|\" <sip:1001@uca.local>"));
        assertTrue(reply, reply.contains("127.0.0.1:5070"));

        Config.sharedInstance().setSipExtensionId(app, "");
        assertEquals(-60005, sip.register(app)); // no SIP id: nothing to register
    }

    @Test
    public void callPushOpensTheCallScreenAndWhileBusyTheRejectDialog() {
        FirebaseMessagingService fcm = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        RemoteMessage push = new RemoteMessage.Builder("fcm").addData("msg_type", "call")
                .addData("send_from", "sip:1002@uca.local").addData("send_to", "sip:1001@uca.local").build();

        fcm.onMessageReceived(push);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("incoming", started.getStringExtra("type"));
        assertEquals("1002", started.getStringExtra("userId"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        fcm.onMessageReceived(push);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceCallRejectDialogActivity.class.getName(), started.getComponent().getClassName());
    }
}
