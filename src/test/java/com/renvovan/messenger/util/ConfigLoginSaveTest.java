package com.renvovan.messenger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoginSaveTest {

    // The saved ID/password are stored RC4-encrypted and read back on the next start;
    // a plain password saved by an older version moves to the encrypted key on start.
    @Test
    public void savedIdAndPasswordAreEncryptedAndReadBackOnStart() {
        Context context = RuntimeEnvironment.getApplication(); // MainApplication ran initialize once
        SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
        Config config = Config.sharedInstance();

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
