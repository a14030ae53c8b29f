package com.renvovan.messenger.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
}
