/*
 * Shows an incoming push message in a small floating window and closes it by itself after five
 * seconds. onCreate sizes the window to 300 by 150 dp, sets window flags, binds the views and
 * displays the launching intent; onNewIntent replaces currentIntent and displays again.
 * doDisplayMessage chooses the title, icon and count from the "kind" extra and restarts the close
 * timer on every display. The View button forwards the current intent's message, kind and key to
 * MainActivity with action "fcm"; both buttons finish the activity.
 */
package com.renvovan.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.EmojiString;
import com.renvovan.messenger.util.ULog;

import java.util.Timer;
import java.util.TimerTask;

public class PushDialogActivity extends Activity {
    private static final String TAG = "PushDialogActivity";
    /**
     * The View button forwards this intent's extras, so it must always hold the most recently
     * displayed intent.
     */
    private Intent currentIntent = null;
    private Button btClose;
    private Button btView;
    private TextView tvName;
    private TextView tvProduct;
    private TextView tvContent;
    private TextView tvCount;
    private ImageView iconImage;
    // 타이머
    private Timer backgroundTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        android.view.WindowManager.LayoutParams pParams = getWindow().getAttributes();
        pParams.x = 0;
        // Sizes are given in dp and converted with dpToPx, so the window measures 300 by 150 dp on
        // any screen density.
        pParams.height = CmmAndUtil.dpToPx(150, getResources());
        pParams.width = CmmAndUtil.dpToPx(300, getResources());
        pParams.y = 0;

        getWindow().setAttributes(pParams);
        // NOT_TOUCH_MODAL lets touches outside the window reach what lies behind, SHOW_WHEN_LOCKED
        // and DISMISS_KEYGUARD let it appear over the lock screen, and KEEP_SCREEN_ON holds the
        // screen on while it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.push_dialog);

        btClose = (Button)findViewById(R.id.btClose);
        btView = (Button)findViewById(R.id.btView);
        tvProduct = (TextView)findViewById(R.id.tvProduct);
        tvProduct.setText(R.string.ucapp_name);

        tvName = (TextView)findViewById(R.id.tvName);
        tvCount = (TextView)findViewById(R.id.tvCount);
        tvContent = (TextView)findViewById(R.id.tvContent);
        iconImage = (ImageView)findViewById(R.id.iconImage);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentIntent != null) {
                    // MainActivity receives action "fcm" plus the message, kind and key extras of
                    // the intent currently displayed; NEW_TASK is added for the start.
                    Intent intent = new Intent(PushDialogActivity.this, MainActivity.class);
                    intent.putExtra("action", "fcm");
                    intent.putExtra("message", currentIntent.getExtras().getString("message"));
                    intent.putExtra("kind", currentIntent.getExtras().getString("kind"));
                    intent.putExtra("key", currentIntent.getExtras().getString("key"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // The dialog closes after the click whether or not an intent was forwarded.
                finish();
            }
        });



        // 푸시 Activity Launch
        currentIntent = getIntent();
        if(currentIntent != null) {
            doDisplayMessage(currentIntent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A further push delivered to this running instance replaces the shown message, so View
        // forwards the newest extras and the five-second timer starts over.
        if(newIntent != null) {
            currentIntent = newIntent;
            doDisplayMessage(currentIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer discards a pending finish so it cannot run after destruction.
        if(backgroundTimer != null)
            backgroundTimer.cancel();
        super.onDestroy();
    }

    private void doDisplayMessage(Intent intent) {
        ULog.i(TAG, "==doDisplayMessage");
        tvProduct.setText(getString(R.string.ucapp_name));
        try {
            // The message becomes HTML through EmojiString and is parsed with CmmImageGetter for
            // images; if this fails the error is only printed and the previous content text stays.
            String messageHtml = EmojiString.toHtml(intent.getExtras().getString("message"));
            tvContent.setText(Html.fromHtml(messageHtml, CmmImageGetter.getInstanace(), null));
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Defaulting kind to "" keeps the equals checks from failing on a missing extra; any
        // unmatched kind falls to the last branch.
        String kind = intent.getExtras().getString("kind", "");
        String sendName = intent.getExtras().getString("sendName");
        // For kind "1" a sender name "Kim" yields "Kim " followed by the lb013 text; without a
        // sender name the lb049 text is used instead.
        if(kind.equals("1")) {
            if(sendName != null) {
                tvName.setText(sendName+" "+getString(R.string.lb013));
            } else {
                tvName.setText(getString(R.string.lb049));

            }
            iconImage.setImageResource(R.drawable.notibar_chat_la);
            tvCount.setVisibility(View.GONE);
        } else if(kind.equals("2")) {
            if (sendName != null) {
                tvName.setText(sendName + " " + getString(R.string.lb085));
            } else {
                tvName.setText(getString(R.string.lb159));
            }
            iconImage.setImageResource(R.drawable.notibar_message_la);
            tvCount.setVisibility(View.GONE);
        } else if(kind.equals("3")) {
            tvName.setText(getString(R.string.lb160));
            iconImage.setImageResource(R.drawable.notibar_alarm_la);
            // getInt returns 0 when "count" is absent, which hides the count; a count of 3 shows
            // "(3)".
            int alarmCount = intent.getExtras().getInt("count");
            if(alarmCount > 0) {
                tvCount.setText("("+alarmCount+")");
                tvCount.setVisibility(View.VISIBLE);
            } else {
                tvCount.setVisibility(View.GONE);
            }
        } else {
            // Uses the same title and icon as kind "3" but never shows a count.
            tvName.setText(getString(R.string.lb160));
            iconImage.setImageResource(R.drawable.notibar_alarm_la);
            tvCount.setVisibility(View.GONE);
        }

        // Every display, including one from onNewIntent, restarts the countdown.
        startFinishTimer();
    }

    private void startFinishTimer() {
        // cancel
        if(backgroundTimer != null)
            backgroundTimer.cancel();

        backgroundTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, 5000 ms after scheduling.
                finish();
            }
        };
        backgroundTimer.schedule(task, 5000);
    }

}
