package com.renvovan.messenger.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.renvovan.messenger.R;

/**
 * Opened by FirebaseMessagingService when a call push arrives while the phone is already in a
 * call: tells the user the call was not taken. OK closes it.
 */
public class VoiceCallRejectDialogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.voice_call_reject_dialog);
        findViewById(R.id.btnRejectClose).setOnClickListener(v -> finish());
    }
}
