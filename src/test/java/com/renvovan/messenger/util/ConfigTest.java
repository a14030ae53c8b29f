package com.renvovan.messenger.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigTest {

    // First start: assets/uca.properties gives the server, the tabs and the push mode.
    @Test
    public void initializeReadsUcaProperties() {
        Config config = Config.sharedInstance();
        config.initialize(RuntimeEnvironment.getApplication());

        assertEquals("127.0.0.1", config.serverUrl);
        assertEquals("7700", config.serverPort);
        assertTrue(config.socketNoProxy);
        assertArrayEquals(new String[] {"organization", "buddy", "chat", "message", "band", "more"}, config.topMenuList);
        assertTrue(config.enableMqttPush);
        assertTrue(config.disableFcmPush);
        assertEquals("tcp://127.0.0.1:1883", config.mqttPushServerUrl);
        assertTrue(config.enableVoiceChat);
        assertEquals("Organization", config.orgHomeTitle);
    }

    // The saved ID/password are stored RC4-encrypted and read back on the next start;
    // a plain password saved by an older version moves to the encrypted key on start.
    @Test
    public void savedIdAndPasswordAreEncryptedAndReadBackOnStart() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        Config config = Config.sharedInstance();
        config.initialize(context); // first start

        prefs.edit().putString("OPT222", "old pw").commit();
        config.initialize(context);
        assertEquals("old pw", config.loginPassword);
        assertEquals("", prefs.getString("OPT222", null));

        config.saveLoginIdPassword(context, "kim", "비밀 pw1");
        assertFalse(prefs.getAll().toString().contains("비밀 pw1"));
        config.loginID = config.loginPassword = null;
        config.initialize(context);
        assertEquals("kim", config.loginID);
        assertEquals("비밀 pw1", config.loginPassword);
        assertEquals("kim", config.getEncyptLoginId(context));
    }
}
