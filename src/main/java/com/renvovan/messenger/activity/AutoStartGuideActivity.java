/*
 * Shows a guide screen that sends the user to the system Settings app or lets them skip it, and
 * records a don't-show-again choice. The checkbox writes its state to Config on every change, and
 * OK launches Settings for a result. Both returning from Settings and pressing Skip close the
 * guide.
 */
package com.renvovan.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvovan.messenger.R;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;

public class AutoStartGuideActivity extends Activity {
    public static final String TAG = "AutoStartGuideActivity";
    private Button btnOk;
    private Button btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_autostart_guide);

        CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on each toggle, so the choice holds even if the screen is left without
                // pressing a button.
                Config.sharedInstance().setAutoStartGuideDontShow(AutoStartGuideActivity.this, isChecked);
            }
        });

        btnOk = (Button)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If no settings activity can be launched, the exception message is shown in a
                    // dialog and the guide stays open.
                    CmmDialog.showDialog(AutoStartGuideActivity.this, e.getMessage());
                }
            }
        });

        btnSkip = (Button)findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from Settings closes the guide, whatever the request or result code.
        finish();
    }
}
