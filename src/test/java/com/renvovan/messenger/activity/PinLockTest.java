package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvovan.messenger.R;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    // With the lock screen on and a login kept, MainActivity asks for a new PIN (twice), later checks it,
    // refuses a wrong one, and after the fifth wrong one logs out and closes as LOCK_FAIL_EXIT says.
    @Test
    public void pinIsCreatedCheckedAndFiveFailuresLogOut() throws Exception {
        Config config = Config.sharedInstance();
        config.enableLockScreen = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        config.setLogin(activity, true);
        config.saveLoginIdPassword(activity, "kim", "kim1234");
        controller.setup();
        idle();

        type(activity, "123456");
        type(activity, "123456");
        String pin = config.getPincode(activity);
        assertFalse(pin.isEmpty());
        assertFalse(pin.contains("123456"));
        assertNull(key(activity, "1")); // unlocked

        controller.pause().resume(); // back in front: the PIN is asked for
        idle();
        type(activity, "123456");
        assertNull(key(activity, "1"));

        controller.pause().resume();
        idle();
        type(activity, "654321");
        assertEquals(activity.getString(R.string.pin007), ShadowToast.getTextOfLatestToast());
        assertNotNull(key(activity, "1")); // still locked
        assertTrue(config.getLogin(activity));

        PresentationTask.sharedInstance().start(); // running, as after a login
        for (int i = 0; i < 4; i++) type(activity, "000000");
        for (int i = 0; i < 50 && config.getLogin(activity); i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(config.getLogin(activity));
        assertEquals("", config.loginID);
        controller.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(MainActivity activity, String pin) {
        for (char c : pin.toCharArray()) key(activity, String.valueOf(c)).performClick();
        idle();
    }

    private static Button key(MainActivity activity, String label) {
        return find((ViewGroup) activity.findViewById(R.id.lockScreeLayout), label);
    }

    private static Button find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && v.isShown() && label.contentEquals(((Button) v).getText())) return (Button) v;
            if (v instanceof ViewGroup) {
                Button b = find((ViewGroup) v, label);
                if (b != null) return b;
            }
        }
        return null;
    }
}
