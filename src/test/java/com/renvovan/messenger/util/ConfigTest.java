/*
 * Checks under Robolectric that Config.initialize moves a password kept in plain text under the
 * OPT222 key of the "UCA" preferences. After a second initialize, the password is readable from
 * config.loginPassword, the plain entry is blanked, and the text appears in no stored value.
 */
package com.renvovan.messenger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

    // A plain password saved by an older version moves to the encrypted key on start (the re-login after an upgrade).
    @Test
    public void plainPasswordOfAnOlderVersionMovesToTheEncryptedKeyOnStart() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        Config config = Config.sharedInstance();
        config.initialize(context); // first start

        // commit writes synchronously, so the old-style value is stored before the second
        // initialize reads the preferences.
        prefs.edit().putString("OPT222", "old pw").commit();
        config.initialize(context);
        assertEquals("old pw", config.loginPassword);
        assertEquals("", prefs.getString("OPT222", null));
        // Scans every stored value, so the test fails if the password was copied unencrypted under
        // any other key.
        assertFalse(prefs.getAll().toString().contains("old pw"));
    }
}
