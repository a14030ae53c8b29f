package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.util.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// In a build with the lock screen, after the login the app has a PIN made; Settings' lock screen
// entry makes a new one; back in front the app asks for it, refuses the old one, takes the new one,
// and at the fifth wrong PIN logs out at the server (NS 4007) and wipes the kept login.
public class PinLockTest extends RunningApp {
    @Test
    public void pinSetFromSettingsIsAskedOnResumeAndFiveFailuresLogOut() throws Exception {
        Config config = Config.sharedInstance();
        config.enableLockScreen = true;
        launch();
        loginBehindLicence("kim", "kim1234");
        type("111111");
        type("111111");
        until("unlocked", 5, () -> !locked());

        openFromTab(R.string.main_tab_more, app.getString(R.string.lb182));
        until("settings", 10, () -> shown(R.id.btnLockScreenOption));
        activity.findViewById(R.id.btnLockScreenOption).performClick();
        type("123456");
        type("123456");
        until("unlocked", 5, () -> !locked());

        controller.pause().resume(); // the user leaves the app and comes back
        type("111111");
        assertEquals(app.getString(R.string.pin007), ShadowToast.getTextOfLatestToast());
        assertTrue(locked());
        type("123456");
        until("unlocked", 5, () -> !locked());

        controller.pause().resume();
        for (int i = 0; i < 5; i++) type("000000");
        until("logged out", 10, () -> !config.getLogin(app) && server.keepAlives("kim") < 0);
        assertEquals("", config.loginID);
    }

    private boolean locked() {
        return showing(activity.findViewById(R.id.lockScreeLayout), "1") != null;
    }

    private void type(String pin) throws Exception {
        until("PIN pad", 5, this::locked);
        for (char c : pin.toCharArray()) press(activity.findViewById(R.id.lockScreeLayout), String.valueOf(c));
        ShadowLooper.idleMainLooper();
    }
}
