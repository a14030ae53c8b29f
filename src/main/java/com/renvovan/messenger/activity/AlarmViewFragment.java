/*
 * Shows one alarm in a full-screen second fragment. The caller sets alarmVO before the view is
 * created. onCreateView then fills the sender, system, time and subject fields, renders the alarm
 * body as HTML in a WebView and clears the matching system notification. Links tapped inside the
 * body go to an outside viewer, while the run button calls goWebBrowser, which may rewrite the
 * alarm URL and opens it either in an AlarmLinkFragment or an external browser. Closing and going
 * home post MainActivity events on the default EventBus rather than using the fragment manager
 * directly.
 */
package com.renvovan.messenger.activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.AlramVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class AlarmViewFragment extends Fragment {

    public static final String TAG = "MessageViewFragment";
    TextView tvSystemInfo;
    TextView tvSendInfo;
    TextView tvRecvTime;
    TextView tvSubject;
    WebView wvContent;
    Button btRun;

    private View rootView;
    /**
     * Must be assigned before onCreateView runs; when it is null the view is inflated with empty
     * fields, no body, no run button handler and no notification cancel.
     */
    public AlramVO alarmVO;
    private LoginUserVO userInfo;
    private boolean hasURLLink;

    public AlarmViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CmmAndUtil.checkRestartSecondFragment(getActivity());
        userInfo = LoginUserVO.sharedInstance();

        rootView = inflater.inflate(R.layout.fragment_alarm_view, container, false);
        // An empty listener makes the root clickable, so taps are consumed here instead of
        // reaching views behind the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (Servers.sharedInstance().isVelrolix) {
            ((RelativeLayout)rootView.findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        MaterialIconView btnClose = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is requested by event, with this fragment in param1 so the receiver
                // can tell which fragment to remove.
                MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                event.param1 = AlarmViewFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        MaterialIconView btnHome = (MaterialIconView) rootView.findViewById(R.id.btnHome);
        if (Config.sharedInstance().enableHomeButton) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                    event.param1 = AlarmViewFragment.this;
                    EventBus.getDefault().post(event);

                    // The dismiss event is posted first, then the main screen is opened on the
                    // organization tab.
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        }
        else {
            btnHome.setVisibility(View.GONE);
        }

        tvSendInfo = (TextView)rootView.findViewById(R.id.tvSendInfo);
        tvSystemInfo = (TextView)rootView.findViewById(R.id.tvSystemInfo);
        tvRecvTime = (TextView)rootView.findViewById(R.id.tvRecvTime);
        tvSubject = (TextView)rootView.findViewById(R.id.tvSubject);
        wvContent = (WebView)rootView.findViewById(R.id.wvContent);
        // UTF-8 is set as the default encoding, matching the charset passed to loadDataWithBaseURL
        // below.
        wvContent.getSettings().setDefaultTextEncodingName("UTF-8");
        btRun = (Button) rootView.findViewById(R.id.btRun);

        if(alarmVO != null) {
            tvSystemInfo.setText(alarmVO.getSystemName());
            tvSendInfo.setText(alarmVO.getSendName());
            tvRecvTime.setText(DateUtil.gmtToLocal14(alarmVO.getRecvDate()));
            tvSubject.setText(alarmVO.getSubject());

            wvContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });


            // The message is wrapped in centered HTML under an image only when isDaesang is set
            // and the option starts with "CNT=" (for example "CNT=1"). A null, empty or other
            // option falls back to the raw message HTML.
            if (Servers.sharedInstance().isDaesang){
                if (!(this.alarmVO.getOption() == null || this.alarmVO.getOption().length() <= 0)
                ) {
                    if (this.alarmVO.getOption().startsWith("CNT=")){
                        String CONTENTS = "<center><img src='koggiri.png'><p>" + this.alarmVO.getMsg() + "</center>";
                        // The asset folder base URL lets the relative src koggiri.png resolve to
                        // an image bundled in the app's assets.
                        wvContent.loadDataWithBaseURL("file:///android_asset/img/", CONTENTS, "text/html", "UTF-8", null);
                    } else {
                        wvContent.loadDataWithBaseURL(null, this.alarmVO.getMsg(), "text/html", "UTF-8", null);
                    }
                } else {
                    wvContent.loadDataWithBaseURL(null, this.alarmVO.getMsg(), "text/html", "UTF-8", null);
                }
            }else {
                wvContent.loadDataWithBaseURL(null, this.alarmVO.getMsg(), "text/html", "UTF-8", null);
            }


            // The run button is hidden when links are disabled in Config or when the user's rule
            // 116 flag is on. Otherwise it is shown only for a non-null, non-empty URL, so a URL
            // of "" hides it.
            if(Config.sharedInstance().disableAlarmLink) {
                hasURLLink = false;
                btRun.setVisibility(View.GONE);
            }
            else {
                hasURLLink = alarmVO.getUrl() != null && !alarmVO.getUrl().equals("");
                if (this.userInfo.getRuleUser116AlramLink()){
                    btRun.setVisibility(View.GONE);
                } else {
                    btRun.setVisibility(hasURLLink ? View.VISIBLE : View.GONE);
                }
            }
            // The handler is attached only when rule 116 is off; goWebBrowser repeats the same
            // check, so a call with the rule on does nothing.
            if (!this.userInfo.getRuleUser116AlramLink()){
                btRun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goWebBrowser();
                    }
                });
            }
            // A positive id from Config means a notification for this alarm key was posted, so it
            // is cancelled now that the alarm is open; zero or negative skips the cancel.
            int notificationID = Config.sharedInstance().getChatNotificationId(getContext(), alarmVO.getKey());
            if (notificationID > 0) {
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationID);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Opens the alarm URL. Rule 116 makes it do nothing, and rule 119 chooses the in-app
     * AlarmLinkFragment over an external ACTION_VIEW. Exceptions are caught and printed, so a
     * failed launch leaves the current screen as it is.
     */
    public void goWebBrowser() {
        try {
            if (!userInfo.getRuleUser116AlramLink()) {
                String url = this.alarmVO.getUrl();

                // Rewrite desktop groupware hosts to their mobile counterparts
                if (Servers.sharedInstance().isSamkwang) {
                    if(url.startsWith("http://gw.corp-one.example/"))
                        url = url.replace("gw.corp-one.example", "gwm.corp-one.example");
                    else if(url.startsWith("http://dggw.corp-one.example/"))
                        url = url.replace("dggw.corp-one.example", "dggwm.corp-one.example");
                    else if(url.startsWith("http://gw.corp-one-cn.example/"))
                        url = url.replace("gw.corp-one-cn.example", "m.corp-one-cn.example");
                }

                if (userInfo.getRuleUser119AlarmLinkInternalBrowser()) {
                    MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                    AlarmLinkFragment webViewFragment = new AlarmLinkFragment();
                    // Reserved parameters are substituted through the user's buddy record in both
                    // branches, so the internal and external paths open the same final URL.
                    webViewFragment.linkUrl = userInfo.getBuddyVo().replaceReservedParameter(url);
                    event.param1 = webViewFragment;
                    EventBus.getDefault().post(event);
                }
                else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getBuddyVo().replaceReservedParameter(url))));
                }

            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
