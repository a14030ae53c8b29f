/*
 * Drives the login screen: it gathers the ID, the password and, in customer-domain mode, a domain
 * code, checks runtime permissions, waits until Config holds a device ID, and then hands the
 * credentials to LoginTask. Each step is an Event posted to the default EventBus and handled on
 * the main thread in onMessage, so button clicks, view setup, the auto-login paths and a
 * one-second retry timer all feed the same switch. LOGIN gates on permissions and posts
 * LOGIN_CHECK_FCMID, which polls until a device ID exists and then sends the login. LOGIN_RESULT
 * either stores session details and notifies MainActivity or resets the buttons and shows a dialog
 * picked by the result code. Registration happens in onCreateView and unregistration in
 * onDestroyView, so events are handled only while the views exist.
 */
package com.renvovan.messenger.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.task.DomainTask;
import com.renvovan.messenger.task.LoginTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.NaonAESCrypter;
import com.renvovan.messenger.util.ULog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends Fragment {

    public static final String TAG = "LoginFragment";

    /**
     * These codes select the branch in onMessage, so each must stay distinct; LOGIN through
     * GET_DOMAIN_RESULT run 0 to 7.
     */
    public static final int LOGIN = 0;
    public static final int LOGIN_CHECK_FCMID = 1;
    public static final int LOGIN_RESULT = 2;
    public static final int LOGIN_MESSAGE = 3;
    public static final int AUTOLOGIN = 4;
    public static final int URLLOGIN = 5;
    public static final int DISMISS_SETTING_GO_DIALOG = 6;
    public static final int GET_DOMAIN_RESULT = 7;

    /**
     * One message type serves every branch. The field what picks the branch. The field result
     * holds a status code for LOGIN_RESULT but a string resource ID for LOGIN_MESSAGE. param1 and
     * param2 carry the ID and password for AUTOLOGIN and URLLOGIN. param3 and message are never
     * read in this class.
     */
    public static class Event {
        public int what;
        public String message;
        public int result;
        public Object param1;
        public Object param2;
        public Object param3;

        public Event(int what) {
            this.what = what;
        }
    }

    private EditText editUserId;
    private EditText editPassword;
    private Button loginButton;
    private Button cancelButton;
    private Button settingButton;
    private CircularProgressView loadingProgress;
    private TextView loginMessage;
    private RelativeLayout mainLayout;
    private RelativeLayout autoLoginLayout;

    /**
     * Assigned only when useCSDomain is on; the GET_DOMAIN_RESULT branch uses it without a null
     * check, so that event is meant only for domain mode.
     */
    private Spinner spinnerCSDomain;


    /**
     * Set by the cancel button on the main thread and read by the device-ID retry timer on its own
     * thread, hence atomic. It is cleared again on every LOGIN_RESULT.
     */
    private AtomicBoolean loginCancel = new AtomicBoolean(false);
    /**
     * Marks the next login as a URL login; it is consumed with getAndSet(false) when the login is
     * sent, so a later manual login goes out unmarked.
     */
    private AtomicBoolean isUrlLogin = new AtomicBoolean(false);
    /**
     * While true, checkAutoLogin fills the fields but posts no AUTOLOGIN, and a spinner selection
     * skips the automatic login. In non-domain mode it is reset to false at the end of
     * onCreateView.
     */
    public boolean isLogout = false;

    /**
     * Holds the permission dialog so that repeated LOGIN or AUTOLOGIN events show at most one;
     * DISMISS_SETTING_GO_DIALOG clears it.
     */
    public MaterialDialog settingGoDialog = null;

    /**
     * Counts consecutive 118 results; a success resets it to 0, and reaching 5 wipes the stored
     * credentials. Other failure codes leave it unchanged.
     */
    private int loginFailureWrongPasswordCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Registration must come first because the posts below run synchronously: with
        // ThreadMode.MAIN, an event posted from the main thread is handled before post returns.
        // The auto-login checks therefore come only after every view field is bound.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        editUserId = view.findViewById(R.id.editUserId);

        // In domain mode the panel is shown, and the auto-login decision is deferred to the
        // spinner's selection listener instead of the block further down.
        if (Config.sharedInstance().useCSDomain) {
            RelativeLayout layoutCSDomain = view.findViewById(R.id.layoutCSDomain);
            layoutCSDomain.setVisibility(View.VISIBLE);

            spinnerCSDomain = view.findViewById(R.id.spinnerCSDomain);
            // With no cached codes, DomainTask is started. Otherwise GET_DOMAIN_RESULT is posted
            // at once and fills the spinner before this method goes on, which is why
            // spinnerCSDomain is looked up first. Its result value of 1 is not read by the
            // handler.
            if (Config.sharedInstance().csDomainCode == null || Config.sharedInstance().csDomainCode.length == 0) {
                DomainTask.sharedInstance().start();
            } else {
                Event event = new Event(GET_DOMAIN_RESULT);
                event.result = 1;
                EventBus.getDefault().post(event);
            }

        }

        editPassword = view.findViewById(R.id.editPassword);
        // The password is cleared on every view creation; only the auto, upgrade and URL paths put
        // one back.
        editPassword.setText("");

        // Only the ID is restored here, and only when saveID is on.
        if (Config.sharedInstance().saveID && Config.sharedInstance().loginID != null) {
            editUserId.setText(Config.sharedInstance().loginID);
        }
        loginButton = (Button) view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty ID, empty password, then domain mode with no domain
                // codes loaded, which reuses the empty-ID message. The click posts LOGIN instead
                // of logging in directly, so manual logins pass through the same permission gate
                // as automatic ones.
                if (editUserId.getText().length() == 0) {
                    CmmDialog.showDialog(getContext(), R.string.sen006);
                } else if (editPassword.getText().length() == 0) {
                    CmmDialog.showDialog(getContext(), R.string.sen007);
                } else if (Config.sharedInstance().useCSDomain && Config.sharedInstance().csDomainCode == null) {
                    CmmDialog.showDialog(getContext(), R.string.sen006);
                } else {
                    Event event = new Event(LOGIN);
                    EventBus.getDefault().post(event);
                }
            }
        });

        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        settingButton = (Button) view.findViewById(R.id.loginSetting);
        // The settings button is hidden when the network is disabled, and hidden again below when
        // the auto-login checkbox panel is enabled.
        if (Config.sharedInstance().disableNetwork) {
            settingButton.setVisibility(View.GONE);
        } else {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginSettingActivty.class);
                    startActivity(intent);
                }
            });
        }
        loadingProgress = (CircularProgressView) view.findViewById(R.id.loadingProgress);
        loginMessage = (TextView) view.findViewById(R.id.loginMessage);
        TextView copyRight = view.findViewById(R.id.copyRight);
        copyRight.setText(Config.sharedInstance().copyRight);

        // Returning true consumes every touch that reaches the root view, so it goes no further to
        // whatever lies behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mainLayout = view.findViewById(R.id.mainLayout);
        // Returns false after hiding the keyboard, so the touch keeps its normal handling and
        // reaches the root listener above.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // SW 키보드 내림
                View currentView = getActivity().getCurrentFocus();
                if (currentView != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                }
                return false;
            }
        });

        autoLoginLayout = view.findViewById(R.id.autoLoginLayout);
        // When this panel is enabled, the checkbox replaces the settings button as the place to
        // control auto login.
        if (Config.sharedInstance().enableAutoLoginCheckButton) {
            RelativeLayout autoLoginCheckPanel = view.findViewById(R.id.autoLoginCheckPanel);
            autoLoginCheckPanel.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);

            CheckBox button = view.findViewById(R.id.autoLoginCheckButton);
            button.setChecked(Config.sharedInstance().autoLogin);
            // The choice goes into Config and is written with commit, which saves to the
            // preferences synchronously. Any exception, such as getActivity() returning null after
            // detach, is only printed.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        Config.sharedInstance().autoLogin = isChecked;
                        SharedPreferences prefs = getActivity().getSharedPreferences("UCA", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("OPT223", Config.sharedInstance().autoLogin);
                        editor.commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        // 연계 로그인 처리
        if (!Config.sharedInstance().useCSDomain) {
            // Order of precedence: URL arguments, then the upgradeLogin flag, then duplicateLogin,
            // then a saved login or the autoLogin option. The two Config flags are one-shot and
            // are cleared before they are acted on, so a recreated view does not repeat them.
            if (!checkUrlLogin()) {
                if (Config.sharedInstance().upgradeLogin) {
                    Config.sharedInstance().upgradeLogin = false;
                    checkAutoLoginUpgrade();
                } else if (Config.sharedInstance().duplicateLogin) {
                    Config.sharedInstance().duplicateLogin = false;
                    // After a duplicate login, the saved ID and password and both fields are
                    // blanked, so the user must type them again.
                    Config.sharedInstance().saveLoginIdPassword(getContext(), "", "");
                    editUserId.setText("");
                    editPassword.setText("");
                } else if (Config.sharedInstance().getLogin(getContext()) || Config.sharedInstance().autoLogin) {
                    checkAutoLogin();
                }
            }
            // Reset only after the checks above, so an isLogout value set before the view was
            // created affects only this first pass.
            isLogout = false;
        }

        // The isArario flag switches the inputs and the settings text to red styling.
        if (Servers.sharedInstance().isArario) {
            editUserId.setBackgroundResource(R.drawable.edittext_straight_red);
            editPassword.setBackgroundResource(R.drawable.edittext_straight_red);
            settingButton.setTextColor(Color.RED);
            editPassword.setHintTextColor(Color.RED);
            editUserId.setHintTextColor(Color.RED);
        }


        ScrollView scrollView = view.findViewById(R.id.scrollView);
        // post defers the scroll until after layout, so fullScroll runs on measured content and
        // lands at the bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        return view;
    }

    /**
     * Works like checkAutoLogin but ignores isLogout. It needs a non-empty saved ID; if the saved
     * password is null, the AUTOLOGIN handler drops the event because param2 is null.
     */
    private void checkAutoLoginUpgrade() {
        if ((Config.sharedInstance().loginID != null) && (Config.sharedInstance().loginID.equals("") == false)) {

            if (Config.sharedInstance().loginPassword != null) {
                editPassword.setText(Config.sharedInstance().loginPassword);
            }
            Event event = new Event(AUTOLOGIN);
            event.param1 = Config.sharedInstance().loginID;
            event.param2 = Config.sharedInstance().loginPassword;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so no events are delivered to the fragment
        // after its views are gone.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Life Cycle 관련
    //
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Util method
    //
    ///////////////////////////////////////////////////////////////////////

    private void checkAutoLogin() {
        // Requires a saved, non-empty ID. The stored password, if any, is shown even when isLogout
        // blocks the automatic login.
        if ((Config.sharedInstance().loginID != null) && (Config.sharedInstance().loginID.equals("") == false)) {
            if (Config.sharedInstance().loginPassword != null) {
                editPassword.setText(Config.sharedInstance().loginPassword);
            }
            if (!isLogout) {
                Event event = new Event(AUTOLOGIN);
                event.param1 = Config.sharedInstance().loginID;
                event.param2 = Config.sharedInstance().loginPassword;
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Any non-null arguments bundle counts as a URL login, even one without id or password, and
     * LOGIN is posted at once. It is also called on every domain spinner selection, so with
     * arguments present each selection posts LOGIN again.
     */
    private boolean checkUrlLogin() {

        // 연계 로그인 처리
        if (getArguments() != null) {
            String id = getArguments().getString("id");
            if (id != null) {
                editUserId.setText(id);
            }
            String pw = getArguments().getString("password");
            if (pw != null) {
                editPassword.setText(pw);
            }
            isUrlLogin.set(true);
            Event event = new Event(LOGIN);
            EventBus.getDefault().post(event);
            return true;
        }

        return false;
    }



    /**
     * The flag only affects the device-ID wait loop, which then ends with LOGIN_RESULT -1; any
     * other cancellation is left to LoginTask.
     */
    private void cancel() {
        loginCancel.set(true);
        LoginTask.sharedInstance().cancelLogin();
    }

    /**
     * On API 23 and later, this launches the overlay screen and the write-settings screen for each
     * one not yet granted, so both can open from one call. It returns false if either was launched
     * and true otherwise, including on older versions.
     */
    private boolean requestSpecialPermission(Activity activity) {
        boolean pass = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(activity)) {
                Intent dintent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(dintent, CmmAndUtil.REQ_ACTION_MANAGE_OVERLAY_PERMISSION);
                pass = false;
            }

            if (!Settings.System.canWrite(activity)) {
                Intent wtintent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                wtintent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(wtintent, CmmAndUtil.REQ_ACTION_MANAGE_WRITE_SETTINGS);
                pass = false;
            }
        }
        return pass;
    }


    ///////////////////////////////////////////////////////////////////////
    //
    // EventBus
    //
    ///////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        // Runs on the main thread for every Event on the bus; each case depends on views bound in
        // onCreateView.
        switch (event.what) {
            // The permission gate checks phone state, then storage, then audio, then camera, and,
            // when isNST is set, fine and then coarse location. The first missing phone-state or
            // storage grant shows the settings dialog; other missing grants trigger one system
            // request. Either way, break ends this login attempt without sending it.
            case LOGIN: {

                // check permission
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    if (settingGoDialog == null) {
                        settingGoDialog = CmmDialog.showDialog(getContext(), R.string.sen232, permissionErrorListener);
                    }
                    break;
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    if (settingGoDialog == null) {
                        settingGoDialog = CmmDialog.showDialog(getContext(), R.string.sen232, permissionErrorListener);
                    }
                    break;
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            CmmAndUtil.REQUEST_RECORD_AUDIO);

                    break;
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            CmmAndUtil.REQUEST_CAMERA);

                    break;
                } else if (Servers.sharedInstance().isNST) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                CmmAndUtil.REQUEST_ACCESS_FINE_LOCATION);

                        break;
                    } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                CmmAndUtil.REQUEST_ACCESS_COARSE_LOCATION);

                        break;
                    }
                }

                // The login time is stored before any UI change, once the gate is passed.
                Config.sharedInstance().storeloginMilliseconds(getContext());

                // Swaps Login for Cancel and starts the progress animation; only the failure
                // branch of LOGIN_RESULT swaps them back.
                loginButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);

                loadingProgress.setVisibility(View.VISIBLE);
                loadingProgress.startAnimation();

                loginMessage.setVisibility(View.VISIBLE);

                // SW 키보드 내림
                View currentView = getActivity().getCurrentFocus();
                if (currentView != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                    currentView.clearFocus();
                }

                // Called without using a result, before the device-ID wait starts.
                Config.sharedInstance().wifiIpAddress(getContext());

                // Handled synchronously, since this code already runs on the main thread.
                EventBus.getDefault().post(new Event(LOGIN_CHECK_FCMID));
                break;
            }

            case LOGIN_CHECK_FCMID: {
                loginMessage.setText(getString(R.string.loginmsg12));

                // With no device ID, a one-shot Timer fires after 1000 ms on its own thread and
                // posts this event again, which MAIN mode brings back to the main thread. There is
                // no retry limit. For example, if the ID arrives after 2.5 s, checks run at about
                // 0, 1, 2 and 3 s, and the login is sent at the fourth.
                if (Config.sharedInstance().deviceId == null || Config.sharedInstance().deviceId.length() == 0) {
                    // 1 초 후에 다시 확인
                    final Timer timer = new Timer();
                    // The timer cancels itself after its single run so its thread ends. A cancel
                    // press turns the next tick into LOGIN_RESULT -1.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (loginCancel.get()) {
                                Event event = new Event(LOGIN_RESULT);
                                event.result = -1;
                                EventBus.getDefault().post(event);
                            } else {
                                EventBus.getDefault().post(new Event(LOGIN_CHECK_FCMID));
                            }
                        }
                    }, 1000);
                } else {
                    // The ID and password are read from the fields at send time, not when LOGIN
                    // was posted.
                    LoginTask.Event loginEvent = new LoginTask.Event();
                    loginEvent.name = editUserId.getText().toString();
                    if (Config.sharedInstance().useCSDomain) {
                        // In domain mode the selected code is appended after "@"; for example, ID
                        // user1 with code abc at usedCSDomainIndex is sent as user1@abc.
                        loginEvent.name = loginEvent.name + "@" + Config.sharedInstance().csDomainCode[Config.sharedInstance().usedCSDomainIndex];
                    }
                    loginEvent.password = editPassword.getText().toString();
                    // Reads the URL-login flag and clears it in one step, so it applies to this
                    // send only.
                    loginEvent.isUrlLogin = isUrlLogin.getAndSet(false);
                    LoginTask.sharedInstance().sendEvent(loginEvent);
                }
                break;
            }
            case LOGIN_RESULT: {
                // Cleared on every result, so the next attempt does not start out cancelled.
                loginCancel.set(false);
                if (event.result == 1) {
                    loginFailureWrongPasswordCount = 0;

                    // With saveID on, both the ID and the password are saved.
                    if (Config.sharedInstance().saveID) {
                        Config.sharedInstance().saveLoginIdPassword(getContext(), editUserId.getText().toString(), editPassword.getText().toString());
                    }

                    // This reads the user from LoginUserVO, so a result of 1 must be posted only
                    // after LoginUserVO is filled.
                    Config.sharedInstance().saveLoginUserName(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserName());
                    Config.sharedInstance().saveLoginIdForPush(getContext(), editUserId.getText().toString());


                    // Stores the raw field text, without the "@" domain suffix that was sent to
                    // LoginTask in domain mode.
                    ChatDatabase.sharedInstance().setLoginUserId(editUserId.getText().toString());

                    if (Servers.sharedInstance().isVelrolix) {
                        Config.sharedInstance().setVelrolixBranch(getContext(), LoginUserVO.sharedInstance().getBuddyVo());
                    }

                    // On success the buttons and progress are not reset here; MainActivity.LOGIN,
                    // with the raw ID, drives the next screen.
                    MainActivity.Event mainActivityEvent = new MainActivity.Event(MainActivity.LOGIN);
                    mainActivityEvent.param1 = editUserId.getText().toString();
                    EventBus.getDefault().post(mainActivityEvent);

                    ULog.i(TAG, "success to login");

                    //Voice Call : 성공적으로 로그인되면 SIP 서비스가 동작될 수 있도록 로그인 정보를 전달한다.
                    if (Config.sharedInstance().enableVoiceChat) {
                        // The SIP server address and port always come from Servers; the extension
                        // ID is set only when the user's own is non-empty.
                        Config.sharedInstance().setSipServerInfo(getContext(), Servers.sharedInstance().sipPubIp, Servers.sharedInstance().sipPort);

                        String sipId = LoginUserVO.sharedInstance().getBuddyVo().getUserSipId();
                        if (sipId != null && sipId.length() > 0) {
                            Config.sharedInstance().setSipExtensionId(getContext(), sipId);
                        }

                        // The password is the user's own if non-empty, otherwise the server-wide
                        // one if non-empty; if neither is set, the stored value is left unchanged.
                        String sipPwd = LoginUserVO.sharedInstance().getBuddyVo().getUserSipPass();
                        if (sipPwd != null && sipPwd.length() > 0) {
                            Config.sharedInstance().setSipPassword(getContext(), sipPwd);
                        } else {
                            if (Servers.sharedInstance().sipPassword != null && Servers.sharedInstance().sipPassword.length() > 0) {
                                Config.sharedInstance().setSipPassword(getContext(), Servers.sharedInstance().sipPassword);
                            }
                        }

                        Config.sharedInstance().setDisplayName(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserName());
                        Config.sharedInstance().setPartName(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserGroupName());
                        Config.sharedInstance().setPayCLName(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserPayCLName());
                        Config.sharedInstance().setDisplayImageUrl(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl());

                        // Without a server-supplied domain, Config's own sipDomain is written back
                        // through the setter.
                        if (Servers.sharedInstance().sipDomain != null && Servers.sharedInstance().sipDomain.length() > 0) {
                            Config.sharedInstance().setSipDomain(getContext(), Servers.sharedInstance().sipDomain);
                        } else {
                            Config.sharedInstance().setSipDomain(getContext(), Config.sharedInstance().sipDomain);
                        }

                        // Posted last, so the SIP registration sees every value stored above.
                        MainActivity.Event callEvent = new MainActivity.Event(MainActivity.SIP_REGISTER_DEVICEID);
                        EventBus.getDefault().post(callEvent);
                    }
                } else {
                    // A failure restores the idle screen and also hides the auto-login panel shown
                    // by AUTOLOGIN.
                    autoLoginLayout.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.INVISIBLE);
                    loadingProgress.setVisibility(View.INVISIBLE);
                    loadingProgress.stopAnimation();
                    loginMessage.setVisibility(View.INVISIBLE);
                    // -1 is the cancel result from the wait loop: the message is cleared and no
                    // dialog appears.
                    if (event.result == -1) {
                        loginMessage.setText("");
                    } else {
                        // 비밀번호 오류가 5회 이상이면 저장된 로그인 정보 삭제 후 종료
                        if (event.result == 118) {
                            loginFailureWrongPasswordCount++;
                            if (loginFailureWrongPasswordCount >= 5) {
                                Config.sharedInstance().saveLoginIdPassword(getContext(), "", "");
                                CmmDialog.showDialog(getContext(), R.string.pin009, finishListener);
                                break;
                            }
                        }
                        showLoginResultDialog(getContext(), event);
                        ULog.i(TAG, "fail to login");
                    }
                }
                break;
            }

            case LOGIN_MESSAGE: {
                // Here result is a string resource ID, not a status code.
                loginMessage.setText(getString(event.result));
                break;
            }

            // Both cases run the same permission gate as LOGIN, and the LOGIN posted below runs it
            // again. The event is acted on only when both ID and password are non-null; otherwise
            // it is dropped silently.
            case AUTOLOGIN:
            case URLLOGIN: {
                // check permission
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    if (settingGoDialog == null) {
                        settingGoDialog = CmmDialog.showDialog(getContext(), R.string.sen232, permissionErrorListener);
                    }
                    break;
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    if (settingGoDialog == null) {
                        settingGoDialog = CmmDialog.showDialog(getContext(), R.string.sen232, permissionErrorListener);
                    }
                    break;
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            CmmAndUtil.REQUEST_RECORD_AUDIO);

                    break;
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            CmmAndUtil.REQUEST_CAMERA);

                    break;
                } else if (Servers.sharedInstance().isNST) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                CmmAndUtil.REQUEST_ACCESS_FINE_LOCATION);

                        break;
                    } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                CmmAndUtil.REQUEST_ACCESS_COARSE_LOCATION);

                        break;
                    }
                }

                if (event.param1 != null && event.param2 != null) {
                    autoLoginLayout.setVisibility(View.VISIBLE);
                    String id = (String) event.param1;
                    String pwd = (String) event.param2;
                    editUserId.setText(id);
                    editPassword.setText(pwd);
                    // True only for URLLOGIN, so an AUTOLOGIN also clears any earlier URL-login
                    // mark.
                    isUrlLogin.set(event.what == URLLOGIN);
                    Event tmp = new Event(LOGIN);
                    EventBus.getDefault().post(tmp);
                }
                break;
            }
            case DISMISS_SETTING_GO_DIALOG: {
                // Clearing the field lets a later missing-permission check show the dialog again.
                if (settingGoDialog != null) {
                    settingGoDialog.dismiss();
                    settingGoDialog = null;
                }
                break;
            }
            case GET_DOMAIN_RESULT: {
                // The adapter lists Config.csDomain, and the saved index is selected before the
                // listener is attached.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner_domain, Config.sharedInstance().csDomain);
                spinnerCSDomain.setAdapter(adapter);
                spinnerCSDomain.setSelection(Config.sharedInstance().usedCSDomainIndex);
                spinnerCSDomain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Every selection saves the index first; the next login send reads it to
                        // pick the domain code.
                        Config.sharedInstance().setUsedCSDomainIndex(getContext(), position);

                        // Unless logged out, each selection repeats the URL-login check and then
                        // the saved or auto-login check, so choosing a domain can start a login.
                        if (!isLogout && !checkUrlLogin()) {
                            if (Config.sharedInstance().getLogin(getContext()) || Config.sharedInstance().autoLogin) {
                                checkAutoLogin();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                break;
            }
        }
    }

    /**
     * Finishes the activity and opens this app's system details page so the user can grant
     * permissions. NEW_TASK starts the page in its own task.
     */
    private MaterialDialog.SingleButtonCallback permissionErrorListener = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // Any exception, such as getActivity() returning null, is swallowed and the dialog
            // just closes.
            try {
                getActivity().finish();
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.parse("package:" + getActivity().getPackageName()));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Used for results 101 to 104 and for the fifth 118 in a row.
     */
    private MaterialDialog.SingleButtonCallback finishListener = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // finish app
            getActivity().finish();
        }
    };

    /**
     * Used for results 114 and 115.
     */
    private MaterialDialog.SingleButtonCallback upgradeListner = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            if (Config.sharedInstance().playstoreUse) {
                // 플레이 스토어 업데이트
                final String appPackageName = getContext().getPackageName();
                String startMarket = "market://details?id=" + appPackageName;
                Intent startMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(startMarket));
                startActivity(startMarketIntent);
            } else {
                EventBus.getDefault().post(new MainActivity.Event(MainActivity.SHOW_UPGRADE_FRAGMENT));
            }
        }
    };

    /**
     * Used for results 307 and 308. It opens a WebFragment at a fixed address, without toolbar or
     * title, through MainActivity's SHOW_FRAGMENT.
     */
    private MaterialDialog.SingleButtonCallback callNiceListener = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            WebFragment webFragment = new WebFragment();
            webFragment.requestUrl = "http://203.0.113.10:8190/nice/main.jsp";
            webFragment.disableToolbar = true;
            webFragment.disableTitle = true;
            webFragment.isComeFromMain = true;

            MainActivity.Event goWebEvent = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
            goWebEvent.param1 = webFragment;
            EventBus.getDefault().post(goWebEvent);
        }
    };

    /**
     * Works only when func_value1 ends with the placeholder; otherwise nothing happens.
     */
    private void goToWeb_Expiration() {

        // The plain text is "password", the user ID, the group code, the HHmmss time and the
        // language, joined by "|"; for example user u1 in group g1 at 14:05:09 in English gives
        // password|u1|g1|140509|en.
        String configCodeForJoinType = "password|" + LoginUserVO.sharedInstance().getBuddyVo().getUserId()+ "|" + LoginUserVO.sharedInstance().getBuddyVo().getUserGroupCode() + "|" + DateUtil.getTimeLocale("HHmmss") + "|" + Locale.getDefault().getLanguage();

        String vNewKey = NaonAESCrypter.encrypt(configCodeForJoinType);

        if (LoginUserVO.sharedInstance().getFunc_value1().endsWith("(%NAON_ENC_URL%)")) {
            try {
                // If encoding fails, the encrypted key is inserted as it is.
                vNewKey = URLEncoder.encode(vNewKey, "UTF-8");
                ULog.e(TAG,"goToWeb_Expiration: ###### key encoded");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The filled URL is stored back into LoginUserVO, so a second call finds no
            // placeholder and opens nothing.
            String newUrl = LoginUserVO.sharedInstance().getFunc_value1().replace("(%NAON_ENC_URL%)", vNewKey);
            LoginUserVO.sharedInstance().setFunc_value1(newUrl);
            ULog.e(TAG,"goToWeb_Expiration: ###### getFunc_value1 replaced");

            // Unlike the other web page, this one keeps its toolbar.
            WebFragment webFragment = new WebFragment();
            webFragment.requestUrl = LoginUserVO.sharedInstance().getFunc_value1();
            webFragment.disableToolbar = false;
            webFragment.disableTitle = true;
            webFragment.isComeFromMain = true;

            MainActivity.Event goWebEvent = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
            goWebEvent.param1 = webFragment;
            EventBus.getDefault().post(goWebEvent);
        }
    }


    // 로그인 실패 코드별 안내 메시지 표시
    private void showLoginResultDialog(Context context, Event event) {
        // Result codes map to dialogs. Codes 101 to 104 finish the activity when the button is
        // pressed. Codes 112 and 119 to 126 show one shared message with the code appended, and
        // 129, 141 and 142 append a server address. A code not listed shows no dialog, though the
        // buttons have already been reset.
        switch (event.result) {
            case 101:
                CmmDialog.showDialog(context, R.string.sen031, finishListener);
                break;

            case 102:
                CmmDialog.showDialog(context, R.string.sen032, finishListener);
                break;

            case 103:
                CmmDialog.showDialog(context, R.string.sen033, finishListener);
                break;

            case 104:
                CmmDialog.showDialog(context, R.string.sen034, finishListener);
                break;

            case 105:
                CmmDialog.showDialog(context, R.string.sen004);
                break;

            case 106:
                CmmDialog.showDialog(context, R.string.sen008);
                break;

            case 107:
                CmmDialog.showDialog(context, R.string.sen036);
                break;

            case 108:
                CmmDialog.showDialog(context, R.string.sen035);
                break;

            case 109:
                CmmDialog.showDialog(context, R.string.sen037);
                break;

            case 111:
                CmmDialog.showDialog(context, R.string.sen038);
                break;
            case 112:
                // Formats as the message followed by the code in parentheses, for example "...
                // (112)".
                CmmDialog.showDialog(context, String.format("%s (%d)", getString(R.string.sen039), event.result));
                break;
            case 114:
                CmmDialog.showDialog(context, R.string.sen099, upgradeListner);
                break;
            case 115:
                CmmDialog.showDialog(context, R.string.sen100, upgradeListner);
                break;
            case 116:
                CmmDialog.showDialog(context, R.string.sen109);
                break;
            case 117:
                CmmDialog.showDialog(context, R.string.sen008);
                break;
            case 118:	// 아이디와 비밀번호가 다릅니다.
                CmmDialog.showDialog(context, R.string.sen009);
                break;
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
                CmmDialog.showDialog(context, String.format("%s (%d)", getString(R.string.sen039), event.result));
                break;

            case 300:
                CmmDialog.showDialog(context, R.string.sen210);
                break;
            case 301:
                CmmDialog.showDialog(context, R.string.sen211);
                break;
            case 302:
                CmmDialog.showDialog(context, R.string.sen212);
                break;
            case 303:
                CmmDialog.showDialog(context, R.string.sen213);
                break;
            case 304:
                CmmDialog.showDialog(context, R.string.sen214);
                break;
            case 305:
                CmmDialog.showDialog(context, R.string.sen215);
                break;

            // The dialog is shown and the web page is opened right away, without waiting for the
            // button.
            case 306:
                CmmDialog.showDialog(context, R.string.sen213);
                goToWeb_Expiration();
                break;

            case 307:
                CmmDialog.showDialog(context, R.string.sen241, callNiceListener);
                break;
            case 308:
                CmmDialog.showDialog(context, R.string.sen242, callNiceListener);
                break;

            case 127:
                CmmDialog.showDialog(context, R.string.sen011);
                break;
            case 128:
                CmmDialog.showDialog(context, R.string.sen029);
                break;
            case 129:
                // The message gets an [NS] tag plus the host and port from Servers.
                CmmDialog.showDialog(context, context.getString(R.string.sen004) + " [NS]" + Servers.sharedInstance().nsPubIp + ":" + Servers.sharedInstance().nsPort);
                break;
            case 141:
                // When dsPubIp is empty, the configured server URL and port are shown instead.
                if (Servers.sharedInstance().dsPubIp.length() == 0) {
                    CmmDialog.showDialog(context, context.getString(R.string.sen004) + " [DS]" + Config.sharedInstance().serverUrl + ":" + Config.sharedInstance().serverPort);
                } else {
                    CmmDialog.showDialog(context, context.getString(R.string.sen004) + " [DS]" + Servers.sharedInstance().dsPubIp + ":" + Servers.sharedInstance().dsPort);
                }
                break;
            case 142:
                CmmDialog.showDialog(context, context.getString(R.string.sen004) + " [CS]" + Servers.sharedInstance().csPubIp + ":" + Servers.sharedInstance().csPort);
                break;

            case 153:
                CmmDialog.showDialog(context, R.string.sen042);
                break;
            case 154:
                CmmDialog.showDialog(context, R.string.sen043);
                break;
            case 155:
                CmmDialog.showDialog(context, R.string.sen044);
                break;
        }
    }
}
