/*
 * Hosts the messenger's main screen and coordinates it through EventBus. Fragments stack in
 * several containers: main, first, second, third, bottom sheet and lock screen. Other screens post
 * Event objects that onMessage handles on the main thread. currentState marks the create, login
 * and main phases. Incoming intents from deep links, notification taps and push payloads are
 * either acted on at once or parked in loginArgs and backupIntentParam until
 * INITIALIZED_FRAGMENTS, SUCCESS_FOREGROUND or hideLockScreenFragment releases them. Activity and
 * permission results from camera, gallery and pickers are sent back to fragments as events, and
 * per-file transfer progress is kept as notifications in fileNotiMap.
 */
package com.renvovan.messenger.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.IntentParam;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.NotificationData;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.receiver.PushMqttService;
import com.renvovan.messenger.sip.SipManager;
import com.renvovan.messenger.task.AbsenceMsgTask;
import com.renvovan.messenger.task.FileTransferTask;
import com.renvovan.messenger.task.KeepAliveTask;
import com.renvovan.messenger.task.LoginTask;
import com.renvovan.messenger.task.NotificationTask;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.FileUtil;
import com.renvovan.messenger.util.ULog;
import com.beautycoder.pflockscreen.PFFLockScreenConfiguration;
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import velrolix.tsis.appupdater.AppUpdaterActivity;

public class MainActivity extends FragmentActivity {
    static {
        // Loads the native lz4 library when the class is first initialised. If the library cannot
        // be found, an UnsatisfiedLinkError is thrown and the activity cannot be created at all.
        System.loadLibrary("lz4");
    }

    public static final String TAG = "MainActivity";

    /**
     * Event.what codes dispatched by the switch in onMessage. Each value must stay distinct from
     * the others, because one switch handles them all. Values such as 7, 20 or 41 are not assigned
     * in this class.
     */
    public static final int LOGIN = 1;
    public static final int LOCK_FAIL_EXIT = 2;
    public static final int LOGOUT = 3;
    public static final int DISCONNECTED = 4;
    public static final int DUPLICATE_LOGIN = 5;
    public static final int CANCEL_AUTOLOGIN = 6;

    public static final int HANDLE_FCM_PUSH = 8;
    public static final int INITIALIZED_FRAGMENTS = 9;

    public static final int GOTO_LOGIN = 10;

    public static final int SHOW_FRAGMENT = 11;
    public static final int DISMISS_FRAGMENT = 12;
    public static final int SHOW_SECOND_FRAGMENT = 13;
    public static final int DISMISS_SECOND_FRAGMENT = 14;

    public static final int SHOW_CHAT_FILE_CHOOSER = 15;
    public static final int SHOW_MESSAGE_FILE_CHOOSER = 16;

    public static final int SHOW_UPGRADE_FRAGMENT = 17;

    public static final int UPDATE_UPLOAD_PROGRESS_NOTIFICATION = 18;
    public static final int UPDATE_DOWNLOAD_PROGRESS_NOTIFICATION = 19;
    public static final int DOWNLOAD_ATTACHMENT_NOTIFICATION = 21;
    public static final int UPLOAD_ATTACHMENT_NOTIFICATION = 22;

    public static final int SUCCESS_FOREGROUND = 26;
    public static final int FAIL_FOREGROUND = 27;

    public static final int UPDATE_BADGECOUT = 28;

    public static final int CLOSE_SPLASH_FRAGMENT = 29;

    public static final int HIDE_SOFTKEYBOARD = 30;
    public static final int CLOSE_SOFTKEYBOARD = 31;

    public static final int SHOW_BOTTOMSHEET = 32;
    public static final int DISMISS_BOTTOMSHEET = 33;
    public static final int SHOW_ALERT_DIALOG = 34;

    public static final int PUSH_ACTIVITY = 35;
    public static final int POP_ACTIVITY = 36;

    public static final int SHOW_THIRD_FRAGMENT = 37;
    public static final int DISMISS_THIRD_FRAGMENT = 38;

    public static final int FINISH_APP = 39;

    public static final int AGREE_PERMISSION = 40;

    public static final int LOGOUT_UPGRADE = 42;

    public static final int SIP_REGISTER_DEVICEID = 43;
    public static final int UPDATE_SIP_SERVER_INFO = 44;

    public static final int GOTO_LOCKSCREEN = 60;
    public static final int HIDE_LOCKSCREEN = 61;
    public static final int SET_BACKGROUND_FOR_LOCKSCREEN = 62;

    /**
     * Phase used by handleIntent to choose what to do with link data: store it for later, pass it
     * to the login screen, or act on it now. goLoginFragment sets STATE_LOGIN, while
     * goMainFragment and SUCCESS_FOREGROUND set STATE_MAIN.
     */
    private static final int STATE_CREATE = 0;
    private static final int STATE_LOGIN = 1;
    private static final int STATE_MAIN = 3;
    private int currentState = STATE_CREATE;

    /**
     * Notification id of the latest file transfer. Before any notification uses it, it is replaced
     * by Config.getIncrementFileLastNotificationId, so the start value is never shown.
     */
    private int fileNotiCount = 100000000;
    /**
     * Transfer notifications keyed by file path. A second transfer of the same path overwrites the
     * earlier entry. An entry is removed when an upload reaches 100 or a finished notification is
     * tapped. The whole map is cleared on GOTO_LOGIN, in goLoginFragment and when the lock screen
     * opens.
     */
    private HashMap<String, NotificationData> fileNotiMap = new HashMap<>();

    private LoginUserVO loginUserVO;
    public ChatMstVO chatMstVO;

    /**
     * The fragment currently placed in each container, or null when that container holds an empty
     * Fragment. onBackPressed reads these fields, so every show and remove method must set its
     * field together with the transaction it commits.
     */
    private Fragment lockScreenFragment;
    private Fragment firstFragment;
    private Fragment secondFragment;
    private Fragment thirdFragment;
    private Fragment bottomSheetFragment;

    private FilePickerDialog fileChooserDialog;

    /**
     * Credentials from a deep link that arrives during onCreate, before the LoginFragment exists.
     * onCreate hands them to that fragment as arguments and then sets the field back to null.
     */
    private Bundle loginArgs;
    /**
     * One action held back until the main screen can run it. It is used and set to null by
     * INITIALIZED_FRAGMENTS, SUCCESS_FOREGROUND, hideLockScreenFragment or the immediate push
     * paths. A newer intent replaces one that has not been handled yet.
     */
    private IntentParam backupIntentParam;

    private boolean isBackPressedPaused = false;
    /**
     * Time of the last back press at root level, in milliseconds, used for the double-press check
     * in onBackPressed. It starts at 0, so the first press always counts as a single press.
     */
    private long backPressedTime;

    private MaterialDialog duplicateDialog;

    /**
     * One-shot timer that reports the app as backgrounded after one minute. onResume, onPause,
     * SET_BACKGROUND_FOR_LOCKSCREEN and the timer's own thread all replace or clear it, so they
     * lock on the activity instance while doing so.
     */
    private Timer backgroundTimer;

    private NotificationManager nm;

    /**
     * Wake-lock tag used when a download notification reaches 100 percent.
     */
    final String tagForWakeLock = "uca:wakelock";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus before anything else, so onMessage receives events posted by the
        // steps below. onDestroy removes the registration.
        EventBus.getDefault().register(this);
        Log.i(TAG, "MainActivity EventBus register");

        super.onCreate(savedInstanceState);

        CmmImageGetter.setContent(this);

        // When getAgreement returns false, the device id is fetched right away. When it returns
        // true, the agreement screen is started further down, and AGREE_PERMISSION later calls
        // getDeviceId.
        if(!Config.sharedInstance().getAgreement(this))
            Config.sharedInstance().getDeviceId(this);

        loginUserVO = LoginUserVO.sharedInstance();

        // Starts the shared login task and gives it this activity as its context, before any
        // fragment can ask it to log in.
        LoginTask.sharedInstance().start();
        LoginTask.sharedInstance().setContext(this);

        // The layout must be in place before any fragment transaction below, because every
        // transaction targets one of its container ids.
        this.setContentView(R.layout.main_activity);

        nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // With MQTT push, the push service starts only when getDeviceId returns true. Otherwise
        // registerFCM runs. If disableFcmPush is set, registerFCM only stores a UUID as the device
        // id.
        if(Config.sharedInstance().enableMqttPush) {
            if(Config.sharedInstance().getDeviceId(this))
                startMqttService(this);
        }
        else {
            registerFCM();
        }

        // local db
        ChatDatabase.sharedInstance().connectDatabase(this);

        // currentState is still STATE_CREATE here, so a login link stores its credentials in
        // loginArgs, and the LoginFragment built next picks them up.
        handleIntent(getIntent());

        LoginFragment loginFragment = new LoginFragment();
        if(loginArgs != null) {
            loginFragment.setArguments(loginArgs);
            loginArgs = null;
        }
        // goLoginFragment also destroys the five session tasks and clears the badge counts, so
        // every launch begins from a logged-out state.
        goLoginFragment(loginFragment, STATE_LOGIN);
        if(Config.sharedInstance().getAgreement(this))
            showAgreementFragment();
        if(Config.sharedInstance().enableAutoStartGuide) {
            showAutoStartGuideFragment();
        }
        // The splash is placed in secondLayout without setting secondFragment, so onBackPressed
        // never removes it. Only CLOSE_SPLASH_FRAGMENT clears that container.
        if(!Config.sharedInstance().disableSplash)
            showSplashFragment();

        Log.i(TAG, "onCreate");

        // Adds this activity to the ActivityManager stack, which the isTopActivity checks in
        // onResume and onPause rely on.
        ActivityManager.sharedInstance().push(this);

        // The update check runs here only when storage permission is already granted. Otherwise it
        // runs later, when a REQUEST_PHONE_STATE result grants WRITE_EXTERNAL_STORAGE.
        if(Servers.sharedInstance().isVelrolix) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                appUpdateProcessForVelrolix();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        // Marks the app as not paused before anything else in onResume, so the paused check in
        // DUPLICATE_LOGIN sees the right value.
        ActivityManager.sharedInstance().setPaused(false);

        Log.i(TAG, "==onResume");
        super.onResume();

        if(Config.sharedInstance().enableLockScreen) {
            if(Config.sharedInstance().getLogin(this)) {
                // Only the top activity shows the lock screen. goLockScreenFragment returns early
                // while one is already showing, so repeated resumes do not stack lock screens.
                if(ActivityManager.sharedInstance().isTopActivity(this)) {
                    Event event = new Event(GOTO_LOCKSCREEN);
                    // no pin code stored yet: create one, otherwise ask for it
                    if(Config.sharedInstance().getPincode(this).length() == 0) {
                        event.arg1 = 0;
                    }
                    else {
                        event.arg1 = 1;
                    }
                    EventBus.getDefault().post(event);
                }
            }
        }

        // If the app was never reported as backgrounded, any pending background timer is
        // cancelled, so a short pause in STATE_MAIN reports nothing. If it was reported, coming
        // back while on top sends the foreground state.
        if(ActivityManager.sharedInstance().isBackground() == false) {
            if(currentState == STATE_MAIN) {
                synchronized (this) {
                    if(backgroundTimer != null) {
                        backgroundTimer.cancel();
                        backgroundTimer = null;
                    }
                }
            }
        }
        else {
            if(ActivityManager.sharedInstance().isTopActivity(this)) {
                Log.i(TAG, "==isTopActivity");
                ActivityManager.sharedInstance().sendForegroundState(this);
            }
        }
    }

    @Override
    public void onPause() {
        ActivityManager.sharedInstance().setPaused(true);

        super.onPause();

        // In STATE_MAIN, and only while this is the top activity, pausing starts a 60 * 1000 ms
        // timer. If onResume does not cancel the timer within that minute, the background state is
        // sent once.
        if(currentState == STATE_MAIN) {
            if(ActivityManager.sharedInstance().isTopActivity(this)) {
                Log.i(TAG, "==isTopActivity");
                synchronized (this) {
                    if(backgroundTimer != null) {
                        backgroundTimer.cancel();
                    }
                    // Cancels any earlier timer before creating a new one, so at most one
                    // background report is pending.
                    backgroundTimer = new Timer();
                }
                backgroundTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(ActivityManager.sharedInstance().isBackground() == false) {
                            ActivityManager.sharedInstance().sendBackgroundState(MainActivity.this);
                        }
                        // The fired task clears the field under the same lock, so onResume and
                        // later pauses see that nothing is pending.
                        synchronized (MainActivity.this) {
                            backgroundTimer = null;
                        }
                    }
                }, 60*1000);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new orientation to the chat view as arg1, with 2 for landscape and 1 for
        // portrait. Any other orientation value posts nothing.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.HANDLE_CHANGE_ORIENTAION);
            event.arg1 = 2;
            EventBus.getDefault().post(event);
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.HANDLE_CHANGE_ORIENTAION);
            event.arg1 = 1;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onBackPressed() {
        // Each press closes only the topmost layer, in this order: bottom sheet, third, second,
        // then first fragment. Only when all four are null does the root exit logic below run.
        if(bottomSheetFragment != null) {
            dismissBottomMenu();
            return;
        }

        if(thirdFragment != null) {
            removeThirdFragment(thirdFragment);
            return;
        }

        if(secondFragment != null) {
            removeSecondFragment(secondFragment);
            return;
        }

        if(firstFragment != null) {
            removeFragment();
            return;
        }

        // A second root press within 2000 ms sends the task to the back without finishing it. For
        // example, presses at t and t+1500 give an interval of 1500, which moves the task. The
        // toast is shown on every root press, including the one that leaves.
        long tempTime = System.currentTimeMillis();
        long intervalTime = tempTime - backPressedTime;

        if(intervalTime < 2000) {
            moveTaskToBack(true);
        }

        backPressedTime = tempTime;

        Toast.makeText(this, getString(R.string.sen025), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        // Unregisters from EventBus before the database is closed, so no handler runs against a
        // closed database during teardown.
        EventBus.getDefault().unregister(this);

        ChatDatabase.sharedInstance().closeDatabase();

        super.onDestroy();

        // This runs even when the receiver was never registered. The helper catches the
        // IllegalArgumentException that unregisterReceiver throws in that case.
        if(Servers.sharedInstance().isVelrolix) {
            unregisterFinishedReceiverForVelrolix();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // Runs when the existing instance is reused, for example when a transfer notification
        // whose intent uses CLEAR_TOP | SINGLE_TOP is tapped. The intent is then handled under the
        // current state.
        super.onNewIntent(newIntent);
        handleIntent(newIntent);
    }

    /**
     * URI data takes priority: when a data URI is present, the extras are not examined at all. A
     * null intent is only logged.
     */
    private void handleIntent(Intent intent) {
        if(intent == null) {
            Log.i(TAG, "handleIntent is null");
            return;
        }

        ULog.i(TAG, "==handleIntent");

        Bundle data = intent.getExtras();
        Uri fatData = intent.getData();

        if(fatData != null) {
            // Each query parameter is null when it is absent, and it is passed on unchanged as
            // null.
            String id = fatData.getQueryParameter("id");
            String password = fatData.getQueryParameter("password");
            String action = fatData.getQueryParameter("action");

            // A link with no action only logs in. During creation the credentials go to loginArgs,
            // and on the login screen they are posted as URLLOGIN. In STATE_MAIN nothing happens.
            if(action == null) {
                if(currentState == STATE_CREATE) {
                    loginArgs = new Bundle();
                    loginArgs.putString("id", id);
                    loginArgs.putString("password", password);
                }
                else if(currentState == STATE_LOGIN) {
                    LoginFragment.Event event = new LoginFragment.Event(LoginFragment.URLLOGIN);
                    event.param1 = id;
                    event.param2 = password;
                    EventBus.getDefault().post(event);
                }
            }
            else if(action.equals("chat")) {
                // The list parameter is passed on as one string. In STATE_MAIN the chat list opens
                // the room at once. In the create and login phases the request is kept in
                // backupIntentParam, to run after login.
                String chatIdList = fatData.getQueryParameter("list");

                if(currentState == STATE_CREATE) {
                    loginArgs = new Bundle();
                    loginArgs.putString("id", id);
                    loginArgs.putString("password", password);

                    backupIntentParam = new IntentParam(IntentParam.LAUNCHCHAT);
                    backupIntentParam.chatIdList = chatIdList;
                }
                else if(currentState == STATE_LOGIN) {
                    LoginFragment.Event event = new LoginFragment.Event(LoginFragment.URLLOGIN);
                    event.param1 = id;
                    event.param2 = password;
                    EventBus.getDefault().post(event);

                    backupIntentParam = new IntentParam(IntentParam.LAUNCHCHAT);
                    backupIntentParam.chatIdList = chatIdList;
                }
                else if(currentState == STATE_MAIN) {
                    ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.CREATE_CHATROOM_BUDDYID);
                    event.param1 = chatIdList;
                    EventBus.getDefault().post(event);
                }
                else {
                    if(ActivityManager.sharedInstance().isBackground()) {
                        backupIntentParam = new IntentParam(IntentParam.LAUNCHCHAT);
                        backupIntentParam.chatIdList = chatIdList;
                    }
                }
            }
            else if(action.equals("message")) {
                String chatIdList = fatData.getQueryParameter("list");
                String activemTitle = fatData.getQueryParameter("title");
                String activemBody = fatData.getQueryParameter("body");

                // URLDecoder turns %xx escapes and '+' into characters. If it throws, the error is
                // only printed, and any value not yet decoded keeps its raw form.
                try {
                    if(activemTitle != null) activemTitle = URLDecoder.decode(activemTitle, "UTF-8");
                    if(activemBody != null) activemBody = URLDecoder.decode(activemBody, "UTF-8");
                }
                catch(Exception e) {
                    e.printStackTrace();
                }


                // Follows the same state rules as the chat action. The extra map gets title and
                // body keys only for parameters that were present, so it may be empty.
                if(currentState == STATE_CREATE) {
                    loginArgs = new Bundle();
                    loginArgs.putString("id", id);
                    loginArgs.putString("password", password);

                    backupIntentParam = new IntentParam(IntentParam.LAUNCH_MESSAGE);
                    backupIntentParam.chatIdList = chatIdList;
                    backupIntentParam.extra = new HashMap<>();
                    if(activemTitle != null)
                        backupIntentParam.extra.put("title", activemTitle);
                    if(activemBody != null)
                        backupIntentParam.extra.put("body", activemBody);
                }
                else if(currentState == STATE_LOGIN) {
                    LoginFragment.Event event = new LoginFragment.Event(LoginFragment.URLLOGIN);
                    event.param1 = id;
                    event.param2 = password;
                    EventBus.getDefault().post(event);

                    backupIntentParam = new IntentParam(IntentParam.LAUNCH_MESSAGE);
                    backupIntentParam.chatIdList = chatIdList;
                    backupIntentParam.extra = new HashMap<>();
                    if(activemTitle != null)
                        backupIntentParam.extra.put("title", activemTitle);
                    if(activemBody != null)
                        backupIntentParam.extra.put("body", activemBody);
                }
                else if(currentState == STATE_MAIN) {
                    MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE_BUDDYID);
                    event.param1 = chatIdList;
                    event.param2 = new HashMap<>();
                    if(activemTitle != null)
                        event.param2.put("title", activemTitle);
                    if(activemBody != null)
                        event.param2.put("body", activemBody);
                    EventBus.getDefault().post(event);
                }
                else {
                    if(ActivityManager.sharedInstance().isBackground()) {
                        backupIntentParam = new IntentParam(IntentParam.LAUNCH_MESSAGE);
                        backupIntentParam.chatIdList = chatIdList;
                        backupIntentParam.extra = new HashMap<>();
                        if(activemTitle != null)
                            backupIntentParam.extra.put("title", activemTitle);
                        if(activemBody != null)
                            backupIntentParam.extra.put("body", activemBody);
                    }
                }
            }
        }
        else if(data != null) {
            String action = data.getString("action");
            if(action != null) {
                // Tap on a transfer notification. The notification is cancelled by its id. The map
                // entry is dropped only if the transfer had reached 100, so a transfer still
                // running keeps receiving updates. The file opens only if it exists on disk.
                if(action.equals("progress")) {
                    String filePath = data.getString("filePath");
                    int identify = data.getInt("identify");
                    nm.cancel(identify);
                    if(filePath != null && filePath.length() > 0) {
                        NotificationData noti = fileNotiMap.get(filePath);
                        if(noti != null && noti.progress == 100) {
                            fileNotiMap.remove(filePath);
                        }
                        File file = new File(filePath);
                        if(file.exists()) {
                            startActivity(FileUtil.getFileIntentFromString(this, filePath));
                        }
                    }
                }
                else if(action.equals("fcm")) {
                    // Push tap. It is handled at once only when lock screens are disabled and the
                    // main screen is active. Otherwise it waits in backupIntentParam for
                    // hideLockScreenFragment or the post-login events.
                    backupIntentParam = new IntentParam(IntentParam.FCM);
                    backupIntentParam.message  = data.getString("message");
                    backupIntentParam.key  = data.getString("key");
                    backupIntentParam.kind  = data.getString("kind");

                    if(!Config.sharedInstance().enableLockScreen && currentState == STATE_MAIN) {
                        Event event = new Event(HANDLE_FCM_PUSH);
                        event.param1 = backupIntentParam;
                        EventBus.getDefault().post(event);
                        backupIntentParam = null;
                    }
                }
                else if(action.equals("voicechat")) {
                    // Voice-call tap, carrying the caller id in key and the display text in
                    // message. Unlike the push case, it ignores the lock-screen setting and runs
                    // at once whenever the main screen is up.
                    backupIntentParam = new IntentParam(IntentParam.LAUNCH_VOICECHAT);
                    backupIntentParam.key  = data.getString("sendId");
                    backupIntentParam.message  = data.getString("display");

                    if(currentState == STATE_MAIN) {
                        Event event = new Event(HANDLE_FCM_PUSH);
                        event.param1 = backupIntentParam;
                        EventBus.getDefault().post(event);
                        backupIntentParam = null;
                    }
                }
            }
        }
    }

    /**
     * Turns a deferred or immediate IntentParam into an event for the fragment that owns it. A
     * null value does nothing, so callers can pass backupIntentParam without checking it.
     */
    private void handleIntentParam(IntentParam intentParam) {
        if(intentParam == null) {
            return;
        }

        if(intentParam.action == IntentParam.LAUNCHCHAT) {
            ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.CREATE_CHATROOM_BUDDYID);
            event.param1 = intentParam.chatIdList;
            EventBus.getDefault().post(event);
        }
        else if(intentParam.action == IntentParam.LAUNCH_MESSAGE) {
            MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE_BUDDYID);
            event.param1 = intentParam.chatIdList;
            event.param2 = intentParam.extra;
            EventBus.getDefault().post(event);
        }
        else if(intentParam.action == IntentParam.FCM) {
            ULog.i(TAG, "intentParam.action == IntentParam.FCM");

            if (intentParam.kind.equals("1")) {//chat
                // When the presence task is missing or offline, the chat list handles the push
                // itself through HANDLE_FCM_PUSH. When it is online, the list only looks up the
                // room by key.
                if(PresentationTask.sharedInstance() == null || PresentationTask.sharedInstance().isOnline.get() == false) {
                    ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.HANDLE_FCM_PUSH);
                    event.param1 = intentParam.key;
                    EventBus.getDefault().post(event);
                }
                else {
                    ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BY_KEY);
                    event.param1 = intentParam.key;
                    EventBus.getDefault().post(event);
                }
            }
            else if (intentParam.kind.equals("2")) {//message
                MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.FIND_MESSAGE_BY_KEY);
                event.param1 = intentParam.key;
                EventBus.getDefault().post(event);
            }
            else if (intentParam.kind.equals("3")) {//alarm
                // With alarm grouping on, the alarm list is opened and the key is not used.
                // Without grouping, the single alarm is looked up by key.
                if(Config.sharedInstance().enableAlarmNotificationGroup) {
                    MoreFragment.Event event = new MoreFragment.Event(MoreFragment.LAUNCH_ALARM_LIST);
                    EventBus.getDefault().post(event);
                }
                else {
                    MoreFragment.Event event = new MoreFragment.Event(MoreFragment.FIND_ALARM_BY_KEY);
                    event.param1 = intentParam.key;
                    EventBus.getDefault().post(event);
                }
            }

        }
        else if(intentParam.action == IntentParam.LAUNCH_VOICECHAT) {
            try {
                String destUserId = intentParam.key;
                String textMessage = intentParam.message;
                String titleText = getString(R.string.sip013);

                // The display text is split on '|'. For example, "A|B|C" shows "A B" in the
                // dialog, and on confirm A, B and C go to showVoiceCallActivity as name, corrd and
                // empl. Missing parts become empty strings. A null message throws inside the try
                // and is only printed.
                final String[] tempDisplayString = textMessage.split("[|]");

                if(tempDisplayString != null) {
                    String message = (tempDisplayString.length > 0 ? tempDisplayString[0] : "");
                    message += " "+(tempDisplayString.length > 1 ? tempDisplayString[1] : "");

                    CmmDialog.showDialog(MainActivity.this, message, titleText, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        try {
                            if(tempDisplayString != null) {
                                String name = (tempDisplayString.length > 0 ? tempDisplayString[0] : "");
                                String corrd = (tempDisplayString.length > 1 ? tempDisplayString[1] : "");
                                String empl = (tempDisplayString.length > 2 ? tempDisplayString[2] : "");
                                CmmDialog.showVoiceCallActivity(MainActivity.this, "outgoing", destUserId, name, corrd, empl, "");
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        }
                    }, null, 1);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "##handleIntentParam LAUNCH_VOICECHAT key : " + intentParam.key);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code belongs to the screen that started the camera, gallery or picker. The
        // result is forwarded to that screen as an event, and codes not listed here are ignored.
        switch(requestCode) {
            // Case 0 has no break, so photo results run through the same handling as video results
            // in case 1.
            case 0: {
                ULog.i(TAG, "> BAND_CAPTURE_PHOTO");
            }
            case 1: {
                ULog.i(TAG, "> BAND_CAPTURE_VIDEO");

                // Camera results come back through the shared CmmAndUtil.captureFileUri, not
                // through the result intent. When the result is OK but no URI was stored,
                // handleRequestCancelledOrError gets true. Any other result code passes false.
                if(resultCode == RESULT_OK) {
                    Uri uri = CmmAndUtil.captureFileUri;
                    if (uri != null) {
                        uri.getPath();
                        BandFragment.Event event = new BandFragment.Event(BandFragment.HANDLE_REQUEST);
                        event.param1 = uri;
                        EventBus.getDefault().post(event);
                    } else {
                        BandFragment.sharedInstance().handleRequestCancelledOrError(true);
                    }
                }
                else {
                    BandFragment.sharedInstance().handleRequestCancelledOrError(false);
                }

                // Clears the shared URI after every result, so a later capture cannot pick up this
                // file.
                CmmAndUtil.captureFileUri = null;
            } break;

            case 2: {
                // For a picker, the chosen item comes from data.getData(). An OK result without
                // data is reported like a failed capture.
                if(resultCode == RESULT_OK) {
                    if(data != null) {
                        BandFragment.Event event = new BandFragment.Event(BandFragment.HANDLE_REQUEST);
                        event.param1 = data.getData();
                        EventBus.getDefault().post(event);
                    }
                    else {
                        BandFragment.sharedInstance().handleRequestCancelledOrError(true);
                    }
                }
                else {
                    BandFragment.sharedInstance().handleRequestCancelledOrError(false);
                }
            } break;

            // Matches the request code used by appUpdateProcessForVelrolix. The update result is
            // only logged.
            case 6249: {
                Log.i(TAG, "AppUpdaterActivity.REQUEST_CODE");
            } break;

            // Channel photo and video capture use the same shared-URI handling as codes 0 and 1,
            // but report to ChannelFragment.
            case 120:
            case 121: {
                ULog.i(TAG, "> ChannelFragment.CHANNEL_CAPTURE_PHOTO/VIDEO");

                if(resultCode == RESULT_OK) {
                    Uri uri = CmmAndUtil.captureFileUri;
                    if (uri != null) {
                        uri.getPath();
                        ChannelFragment.Event event = new ChannelFragment.Event(ChannelFragment.HANDLE_REQUEST);
                        event.param1 = uri;
                        EventBus.getDefault().post(event);
                    } else {
                        ChannelFragment.sharedInstance().handleRequestCancelledOrError(true);
                    }
                }
                else {
                    ChannelFragment.sharedInstance().handleRequestCancelledOrError(false);
                }

                CmmAndUtil.captureFileUri = null;
            } break;

            case 122: {
                ULog.i(TAG, "> ChannelFragment.UPLOAD_SELECTED_FILE");

                if(resultCode == RESULT_OK) {
                    if(data != null) {
                        ULog.i(TAG, "data: " + data.getData());
                        ChannelFragment.Event event = new ChannelFragment.Event(ChannelFragment.HANDLE_REQUEST);
                        event.param1 = data.getData();
                        EventBus.getDefault().post(event);
                    }
                    else {
                        ULog.i(TAG, "data == null");
                        ChannelFragment.sharedInstance().handleRequestCancelledOrError(true);
                    }
                }
                else {
                    ULog.i(TAG, "resultCode != RESULT_OK");
                    ChannelFragment.sharedInstance().handleRequestCancelledOrError(false);
                }
            } break;

            // The picker returns its paths in a serializable "PHOTOS" list. Each file is copied
            // with fileCopyForChat, and the copies' paths are sent. Without data nothing is
            // posted, so the event's result is always RESULT_OK when it is sent.
            case CmmAndUtil.SETTING_BACKGROUND_GALLERY: {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> list2 = new ArrayList<>();

                if(data != null) {
                    List<String> imagePaths = (List<String>) data.getSerializableExtra("PHOTOS");
                    if (imagePaths != null) list.addAll(imagePaths);

                    for (String temp: list) {
                        File srcFile = new File(temp);
                        File destFile = FileUtil.fileCopyForChat(srcFile);
                        list2.add(destFile.getPath());
                    }

                    BackgroundSettingFragment.Event event = new BackgroundSettingFragment.Event(BackgroundSettingFragment.BACKGROUND_IMAGE);
                    event.result = (data != null ? RESULT_OK : RESULT_CANCELED);
                    event.list = list2;

                    EventBus.getDefault().post(event);
                }
            } break;

            // Sends result 0 and the file path on success, and result 14 without a path otherwise.
            // If no capture URI was stored, nothing is posted.
            case CmmAndUtil.REQUEST_PROFILE_PHOTO_CAMERA: {
                Uri uri = CmmAndUtil.captureFileUri;
                if(uri != null) {
                    String path = uri.getPath();

                    ProfileFragment.Event event = new ProfileFragment.Event(ProfileFragment.CAMERA_CAPTURE);
                    event.result = (resultCode == RESULT_OK ? 0 : 14);
                    if(resultCode == RESULT_OK)
                        event.param = path;

                    EventBus.getDefault().post(event);
                }

                CmmAndUtil.captureFileUri = null;
            } break;

            // Only the first selected photo is used, and only when the result is OK and at least
            // one path came back. The event is still posted with no path otherwise.
            case CmmAndUtil.REQUEST_PROFILE_PHOTO_GALLERY: {
                ArrayList<String> list = new ArrayList<>();

                if(data != null) {
                    List<String> imagePaths = (List<String>) data.getSerializableExtra("PHOTOS");
                    if (imagePaths != null) list.addAll(imagePaths);

                    ProfileFragment.Event event = new ProfileFragment.Event(ProfileFragment.PHOTO_GALLERY);
                    event.result = (data != null ? 0 : 14);
                    if(resultCode == RESULT_OK && list.size() > 0)
                        event.param = list.get(0);

                    EventBus.getDefault().post(event);
                }
            } break;

            // The photo path and the bitmap returned by rotateCameraPicture are sent together. A
            // result that is not OK posts nothing but still clears the capture URI.
            case CmmAndUtil.CHAT_CAMERA_CAPTURE: {
                if(resultCode == RESULT_OK) {
                    Uri uri = CmmAndUtil.captureFileUri;
                    if(uri != null) {
                        Bitmap resizeUri = CmmAndUtil.rotateCameraPicture(uri);

                        ArrayList<String> list = new ArrayList<>();
                        list.add(uri.getPath());

                        ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.CAMERA_CAPTURE);
                        event.result = resultCode;
                        if(resultCode == RESULT_OK) {
                            event.list = list;
                            event.param1 = resizeUri;
                        }
                        EventBus.getDefault().post(event);
                    }
                }

                CmmAndUtil.captureFileUri = null;
            } break;

            // Unlike photo capture, video capture posts the event even when cancelled. It carries
            // the raw result code and attaches the path list only on RESULT_OK.
            case CmmAndUtil.CHAT_VIDEO_CAPTURE: {
                Uri uri = CmmAndUtil.captureFileUri;
                if(uri != null) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(uri.getPath());

                    ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.CAMERA_CAPTURE);
                    event.result = resultCode;
                    if(resultCode == RESULT_OK)
                        event.list = list;
                    EventBus.getDefault().post(event);
                }

                CmmAndUtil.captureFileUri = null;
            } break;

            // The message editor gets a boolean result rather than a result code, and it gets the
            // path only on success.
            case CmmAndUtil.MESSAGE_CAMERA_CAPTURE:
            case CmmAndUtil.MESSAGE_VIDEO_CAPTURE: {
                Uri uri = CmmAndUtil.captureFileUri;
                if(uri != null) {
                    String path = uri.getPath();

                    MessageEditFragment.Event event = new MessageEditFragment.Event(MessageEditFragment.CAMERA_CAPTURE);
                    event.result = (resultCode == RESULT_OK);
                    if(resultCode == RESULT_OK)
                        event.param1 = path;
                    EventBus.getDefault().post(event);
                }

                CmmAndUtil.captureFileUri = null;
            } break;

            // Photos are listed before videos. Chat results are copied with fileCopyForChat, while
            // the message editor receives the original paths.
            case CmmAndUtil.CHAT_GALLERY:
            case CmmAndUtil.MESSAGE_GALLERY: {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> list2 = new ArrayList<>();

                if(data != null) {
                    List<String> imagePaths = (List<String>) data.getSerializableExtra("PHOTOS");
                    List<String> videoPaths = (List<String>) data.getSerializableExtra("VIDEOS");
                    if (imagePaths != null) list.addAll(imagePaths);
                    if (videoPaths != null) list.addAll(videoPaths);

                    if(requestCode == CmmAndUtil.CHAT_GALLERY) {
                        for (String temp : list) {
                            File srcFile = new File(temp);
                            File destFile = FileUtil.fileCopyForChat(srcFile);
                            list2.add(destFile.getPath());
                        }

                        ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.GALLERY_FILES);
                        event.result = (data != null ? RESULT_OK : RESULT_CANCELED);
                        event.list = list2;
                        EventBus.getDefault().post(event);
                    }
                    else {
                        MessageEditFragment.Event event = new MessageEditFragment.Event(MessageEditFragment.GALLERY_FILES);
                        event.result = (data != null);
                        event.list = list;
                        EventBus.getDefault().post(event);
                    }
                }
            } break;

            case CmmAndUtil.CHAT_MOVIE_GALLERY:
            case CmmAndUtil.MESSAGE_MOVIE_GALLERY: {
                if(data != null) {
                    try {
                        Uri uri = data.getData();
                        String path = null;
                        String[] filePathColumn = {MediaStore.Video.Media.DATA};
                        // Resolves the picked content URI to a file path through the MediaStore
                        // DATA column, using the activity-managed query. If no path is found, the
                        // return leaves onActivityResult entirely and no event is sent.
                        Cursor imageCursor = managedQuery(uri, filePathColumn, null, null, null);
                        if (imageCursor != null) {
                            int columnIndex = imageCursor.getColumnIndexOrThrow(filePathColumn[0]);
                            imageCursor.moveToFirst();
                            path = imageCursor.getString(columnIndex);
                        }

                        if (path == null) return;

                        if(requestCode == CmmAndUtil.CHAT_MOVIE_GALLERY) {
                            ArrayList<String> list = new ArrayList<>();
                            File srcFile = new File(path);
                            File destFile = FileUtil.fileCopyForChat(srcFile);
                            list.add(destFile.getPath());

                            ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.GALLERY_FILES);
                            event.result = (path != null ? RESULT_OK : RESULT_CANCELED);
                            event.list = list;
                            EventBus.getDefault().post(event);
                        }
                        else {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(path);

                            MessageEditFragment.Event event = new MessageEditFragment.Event(MessageEditFragment.GALLERY_FILES);
                            event.result = (path != null);
                            event.list = list;
                            EventBus.getDefault().post(event);
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            } break;
        }
    }

    /**
     * Request codes match the screens that asked for permissions. The results for each code are
     * matched by position in the permissions and grantResults arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String permission;
        int grantResult;

        switch (requestCode) {
            case 112:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(fileChooserDialog != null) fileChooserDialog.show();
                }
                else {
                    Toast.makeText(this, "Permission is Required for getting list of files", Toast.LENGTH_SHORT).show();
                }
                // falls through to the camera check below

            case CmmAndUtil.CHAT_CAMERA_CAPTURE:
            case CmmAndUtil.MESSAGE_CAMERA_CAPTURE:
            case CmmAndUtil.REQUEST_PROFILE_PHOTO_CAMERA:
                // Scans all returned permissions. When CAMERA is granted, capture starts with the
                // same request code, so its result later arrives in onActivityResult under that
                // code.
                for(int i = 0; i < permissions.length; i++) {
                    permission = permissions[i];
                    grantResult = grantResults[i];

                    if(permission.equals(Manifest.permission.CAMERA)) {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            CmmAndUtil.startCameraPhoto(this, requestCode);
                            Log.i(TAG, "camera permission authorized");
                        }
                        else {
                            Log.i(TAG, "camera permission denied");
                        }
                    }
                }
                break;

            case CmmAndUtil.CHAT_VIDEO_CAPTURE:
            case CmmAndUtil.MESSAGE_VIDEO_CAPTURE:
                for(int i = 0; i < permissions.length; i++) {
                    permission = permissions[i];
                    grantResult = grantResults[i];

                    if(permission.equals(Manifest.permission.CAMERA)) {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            CmmAndUtil.startCameraVideo(this, requestCode);
                            Log.i(TAG, "camera permission authorized");
                        }
                        else {
                            Log.i(TAG, "camera permission denied");
                        }
                    }
                }
                break;

            case CmmAndUtil.REQUEST_STORAGE:
                for(int i = 0; i < permissions.length; i++) {
                    permission = permissions[i];
                    grantResult = grantResults[i];

                    if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "camera permission authorized");
                        }
                        else {
                            Log.i(TAG, "camera permission denied");
                        }
                    }
                }
                break;

            // This request asks for several permissions at once. Each one that is granted triggers
            // its own setup and then posts DISMISS_SETTING_GO_DIALOG to the login screen.
            case CmmAndUtil.REQUEST_PHONE_STATE:
                for(int i = 0; i < permissions.length; i++) {
                    permission = permissions[i];
                    grantResult = grantResults[i];

                    if(permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "READ_PHONE_STATE permission authorized");

                            // Picks the device id source the same way as onCreate and registerFCM.
                            // If FCM is disabled, a UUID is used. With MQTT push, the service
                            // starts when getDeviceId succeeds. Otherwise getDeviceId is called on
                            // its own.
                            if(Config.sharedInstance().disableFcmPush) {
                                Config.sharedInstance().getUUID(this);
                                Config.sharedInstance().deviceId = Config.sharedInstance().getUUID(this);
                            }
                            else if(Config.sharedInstance().enableMqttPush) {
                                if(Config.sharedInstance().getDeviceId(this)) {
                                    startMqttService(this);
                                }
                            }
                            else {
                                Config.sharedInstance().getDeviceId(this);
                            }

                            EventBus.getDefault().post(new LoginFragment.Event(LoginFragment.DISMISS_SETTING_GO_DIALOG));
                        }
                    }
                    else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "WRITE_EXTERNAL_STORAGE permission authorized");

                            // When storage is granted, it starts the update check that onCreate
                            // skipped for lack of this permission.
                            if(Servers.sharedInstance().isVelrolix) {
                                appUpdateProcessForVelrolix();
                            }

                            EventBus.getDefault().post(new LoginFragment.Event(LoginFragment.DISMISS_SETTING_GO_DIALOG));
                        }
                    }
                    else if(permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "RECORD_AUDIO permission authorized");
                            EventBus.getDefault().post(new LoginFragment.Event(LoginFragment.DISMISS_SETTING_GO_DIALOG));
                        }
                    }
                }
                break;

            case CmmAndUtil.REQUEST_RECORD_AUDIO:
                for(int i = 0; i < permissions.length; i++) {
                    permission = permissions[i];
                    grantResult = grantResults[i];

                    if(permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "mic permission authorized");
                        }
                        else {
                            Log.i(TAG, "mic permission denied");
                        }
                    }
                }
                break;

            case CmmAndUtil.REQUEST_CAMERA:
                for(int i = 0; i < permissions.length; i++) {
                    permission = permissions[i];
                    grantResult = grantResults[i];

                    if(permission.equals(Manifest.permission.CAMERA)) {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "mic permission authorized");
                        }
                        else {
                            Log.i(TAG, "mic permission denied");
                        }
                    }
                }
                break;

            case CmmAndUtil.REQ_ACTION_MANAGE_OVERLAY_PERMISSION:
                {
                    // On API 23 and later, the current overlay permission state is checked again
                    // and the toast is shown only if it is still missing. Older versions do
                    // nothing here.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(!Settings.canDrawOverlays(this)) {
                            Toast.makeText(this, "you must grant DrawOverlays permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            case CmmAndUtil.REQ_ACTION_MANAGE_WRITE_SETTINGS:
                {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(!Settings.System.canWrite(this)) {
                            Toast.makeText(this, "you must grant WRITE_SETTINGS permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    private void startMqttService(Context context) {
        // Sets the device id to the stored UUID before starting the MQTT service, so the id is
        // already in Config when the service is started.
        Config.sharedInstance().deviceId = Config.sharedInstance().getUUID(this);
        startService(new Intent(getApplicationContext(), PushMqttService.class));
    }

    /**
     * Gets the FCM token asynchronously. deviceId and the stored FCM id change only when the task
     * succeeds, and a failure is only logged. Until the callback runs, deviceId keeps its previous
     * value.
     */
    public void registerFCM() {
        try {
            if(Config.sharedInstance().disableFcmPush) {
                Config.sharedInstance().getUUID(this);
                Config.sharedInstance().deviceId = Config.sharedInstance().getUUID(this);
            }
            else {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    Log.w(TAG, "## getInstanceId failed", task.getException());
                                    return;
                                }

                                // Get new Instance ID token
                                String token = task.getResult().getToken();

                                // Log
                                String msg = "## get token -> onComplete with token = " + token;
                                Log.d(TAG, msg);

                                Config.sharedInstance().deviceId = token;
                                Config.sharedInstance().setFcmDeviceId(MainActivity.this, token);
                            }
                        });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the update activity with request code 6249, passing the store URL, app version and
     * package name. The finish receiver is then registered even if starting the activity threw an
     * exception.
     */
    private void appUpdateProcessForVelrolix() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            Intent intent = new Intent(this, AppUpdaterActivity.class);
            intent.putExtra("HYBRID_VER", "100");
            intent.putExtra("SERVER_URL", Config.sharedInstance().storeUrl);
            intent.putExtra("APP_VER", packageInfo.versionName);
            intent.putExtra("APPID", getPackageName());
            startActivityForResult(intent, 6249);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerFinishedReceiverForVelrolix();
    }

    /**
     * Finishes this activity when the "TSIS_FINISH_APP" broadcast arrives, after the update check
     * has registered this receiver.
     */
    private BroadcastReceiver finishedReceiverForVelrolix = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private void registerFinishedReceiverForVelrolix() {
        IntentFilter filter = new IntentFilter("TSIS_FINISH_APP");
        registerReceiver(finishedReceiverForVelrolix, filter);
    }
    private void unregisterFinishedReceiverForVelrolix() {
        try {
            unregisterReceiver(finishedReceiverForVelrolix);
        }
        catch(IllegalArgumentException e) {
            // the receiver is only registered once the update check has run
        }
    }

    /**
     * Clears every overlay container first, so nothing covers the new main fragment, then swaps
     * mainLayout with a fade. commitAllowingStateLoss lets this run after the state has been
     * saved, but then the change is not restored with that state.
     */
    private void goMainFragment() {
        try {
            currentState = STATE_MAIN;

            if(thirdFragment != null) removeThirdFragment(thirdFragment);
            if(secondFragment != null) removeSecondFragment(secondFragment);
            if(firstFragment != null) removeFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            MainFragment mainFragment = new MainFragment();
            transaction.replace(R.id.mainLayout, mainFragment);
            transaction.commitAllowingStateLoss();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to a logged-out screen. It closes the bottom sheet, overlays and lock screen, clears
     * transfer tracking and stores an empty push login id. The five session tasks are destroyed
     * and the badges cleared outside the try, so that teardown runs even if the transaction fails.
     */
    private void goLoginFragment(Fragment fragment, int startState) {
        try {
            if(bottomSheetFragment != null) dismissBottomMenu();
        }
        catch(Exception e) {
        }

        try {
            if(thirdFragment != null) removeThirdFragment(thirdFragment);
            if(secondFragment != null) removeSecondFragment(secondFragment);
            if(firstFragment != null) removeFragment();
            if(lockScreenFragment != null) hideLockScreenFragment();
            currentState = startState;

            fileNotiMap.clear();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.mainLayout, fragment);
            transaction.commitAllowingStateLoss();
            Config.sharedInstance().saveLoginIdForPush(this, "");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        NotificationTask.destroyInstance();
        PresentationTask.destroyInstance();
        KeepAliveTask.destroyInstance();
        FileTransferTask.destroyInstance();
        AbsenceMsgTask.destroyInstance();

        Config.sharedInstance().storeBadgeCount(this, 0, 0, 0, 0);
        CmmAndUtil.updateIconBadgeCount(this, 0);
    }

    private void goLockScreenFragment(int type, boolean pinCheck, PFLockScreenFragment.OnPFLockScreenLoginListener newListener) {
        try {
            if(bottomSheetFragment != null) dismissBottomMenu();
        }
        catch(Exception e) {
        }

        // Only one lock screen can exist at a time. The bottom sheet above is still closed even
        // when this returns early.
        if(lockScreenFragment != null) return;

        // type 0 and 3 create a new pin code, other types check the stored one
        String message;
        int mode;
        if(type == 0) {
            message = getString(R.string.pin002);
            mode = type;
        }
        else if(type == 3) {
            message = getString(R.string.pin002);
            mode = 0;
        }
        else {
            message = getString(R.string.pin006);
            mode = type;
        }

        // Builds a six-digit PIN screen with fingerprint turned off. The left button only closes
        // the screen when pinCheck is set or for types other than 0 and 1. For types 0 and 1 it
        // sends a logout-and-exit event instead.
        PFFLockScreenConfiguration.Builder builder = new PFFLockScreenConfiguration.Builder(this)
                .setTitle(message)
                .setCodeLength(6)
                .setLeftButton(getString(R.string.lb167), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(pinCheck) {
                            hideLockScreenFragment();
                        }
                        else if(type != 0 && type != 1) {
                            hideLockScreenFragment();
                        }
                        else {
                            PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_LOGOUT_AND_EXIT));
                        }
                    }
                })
                .setUseFingerprint(false);

        final PFLockScreenFragment fragment = new PFLockScreenFragment();
        builder.setMode(mode);
        // Only type 1 loads the stored encoded PIN for comparison. Every other type either creates
        // a new PIN or depends on the listener passed in.
        if(type == 1) {
            fragment.setEncodedPinCode(Config.sharedInstance().getPincode(this));
        }
        // A listener supplied by the caller takes priority, and mLoginListener is used when it is
        // null.
        fragment.setLoginListener((newListener != null ? newListener : mLoginListener));
        fragment.setConfiguration(builder.build());
        fragment.setCodeCreateListener(mCodeCreateListener);
        try {
            if(thirdFragment != null) removeThirdFragment(thirdFragment);
            if(secondFragment != null) removeSecondFragment(secondFragment);
            if(firstFragment != null) removeFragment();

            fileNotiMap.clear();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.lockScreeLayout, fragment);
            transaction.commitAllowingStateLoss();
            // The field is set only after the commit succeeds. Later calls here and the lock
            // checks in INITIALIZED_FRAGMENTS and SUCCESS_FOREGROUND depend on it being non-null
            // while the screen shows.
            lockScreenFragment = fragment;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLockScreenFragment() {
        try {
            // The held-back intent is posted before the lock screen is removed, so a push that
            // arrived while locked is handled once the PIN is accepted.
            if(backupIntentParam != null) {
                Event event = new Event(HANDLE_FCM_PUSH);
                event.param1 = backupIntentParam;
                EventBus.getDefault().post(event);
                backupIntentParam = null;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.lockScreeLayout, new Fragment());
            transaction.commitAllowingStateLoss();
            lockScreenFragment = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void showAgreementFragment() {
        try {
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the user has chosen not to see the guide again. Otherwise the guide opens
     * as its own activity above this one.
     */
    private void showAutoStartGuideFragment() {
        try {
            if(Config.sharedInstance().getAutoStartGuideDontShow(this)) {
                return;
            }

            Intent intent = new Intent(this, AutoStartGuideActivity.class);
            startActivity(intent);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void showSplashFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // An enter animation of 0 shows the splash without animation, and it fades out when it
            // is replaced.
            transaction.setCustomAnimations(0, R.anim.fade_out); // enter / exit
            SplashFragment fragment = new SplashFragment();
            transaction.replace(R.id.secondLayout, fragment);
            transaction.commitAllowingStateLoss();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void removeSplashFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out); // enter / exit
            transaction.replace(R.id.secondLayout, new Fragment());
            transaction.commitAllowingStateLoss();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void showSecondFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right); // enter / exit
            transaction.replace(R.id.secondLayout, fragment);
            transaction.commitAllowingStateLoss();
            secondFragment = fragment;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal puts an empty Fragment into the container instead of removing the old one. The
     * container stays occupied but blank, and the field goes back to null so onBackPressed skips
     * this layer.
     */
    private void removeSecondFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right); // enter / exit
            transaction.replace(R.id.secondLayout, new Fragment());
            transaction.commitAllowingStateLoss();
            secondFragment = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void showThirdFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right); // enter / exit
            transaction.replace(R.id.thirdLayout, fragment);
            transaction.commitAllowingStateLoss();
            thirdFragment = fragment;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void removeThirdFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right); // enter / exit
            transaction.replace(R.id.thirdLayout, new Fragment());
            transaction.commitAllowingStateLoss();
            thirdFragment = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any second-layer fragment is cleared first, so the new first fragment is not hidden behind
     * it. The slide animation is used only when isLeftToRight is true, which SHOW_FRAGMENT passes
     * when arg1 is 0.
     */
    private void addFragment(Fragment fragment, boolean isLeftToRight) {
        if(secondFragment != null) {
            removeSecondFragment(secondFragment);
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(isLeftToRight) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right); // enter / exit
            }
            transaction.replace(R.id.fragLayout, fragment);
            transaction.commitAllowingStateLoss();
            firstFragment = fragment;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right); // enter / exit
            transaction.replace(R.id.fragLayout, new Fragment());
            transaction.commitAllowingStateLoss();
            firstFragment = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like addFragment but without any animation. It also records the upgrade screen as
     * firstFragment, so a back press closes it.
     */
    private void showUpgradeFragment(Fragment fragment) {
        if(secondFragment != null) {
            removeSecondFragment(secondFragment);
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragLayout, fragment);
            transaction.commitAllowingStateLoss();
            firstFragment = fragment;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bottom sheet sits in its own container. Because onBackPressed checks it first, it is
     * always closed before any fragment layer.
     */
    private void showBottomSheet(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.bottomLayout, fragment);
            transaction.commitAllowingStateLoss();
            bottomSheetFragment = fragment;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissBottomMenu() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.bottomLayout, new Fragment());
            transaction.commitAllowingStateLoss();
            bottomSheetFragment = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. Events posted from Timer threads, such as GOTO_LOGIN after LOGOUT,
     * reach here on the main thread, so their UI changes happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        switch (event.what) {
            case LOGIN:
            {
                // Shows a persistent login notification only on Android O and later, and only when
                // the enableOreoAlwaysNotification setting is on.
                if(Config.sharedInstance().enableOreoAlwaysNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    CmmAndUtil.displayLoginNotification(this);
                }
                Config.sharedInstance().setLogin(this, true);
                goMainFragment();

                // On the first login with lock screens enabled and no stored PIN, the PIN creation
                // screen opens (type 0).
                if(Config.sharedInstance().enableLockScreen) {
                    if(Config.sharedInstance().getPincode(this).length() == 0) {
                        Event event2 = new Event(GOTO_LOCKSCREEN);
                        event2.arg1 = 0;
                        EventBus.getDefault().post(event2);
                    }
                }
            } break;

            // Clears the login flag and the saved credentials first. After 1000 ms it closes the
            // dialog, finishes the activity and kills the process.
            case LOCK_FAIL_EXIT:
            {
                final MaterialDialog materialDialog = CmmDialog.showLoadingDialog(this, R.string.pin009);
                Config.sharedInstance().setLogin(this, false);
                Config.sharedInstance().saveLoginIdPassword(this, "", "");
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        materialDialog.dismiss();
                        MainActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 1000);
            } break;

            case LOGOUT: {
                final MaterialDialog materialDialog = CmmDialog.showLoadingDialog(this, R.string.sen045);

                // With voice chat enabled, the SIP extension is cleared and the SIP user removed
                // before the delayed switch to the login screen.
                if(Config.sharedInstance().enableVoiceChat) {
                    Config.sharedInstance().setSipExtensionId(this, "");
                    SipManager.sharedInstance().removeUser();
                }

                // Waits 2000 ms while the loading dialog shows, then posts GOTO_LOGIN, so the
                // screen change is handled on the main thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        materialDialog.dismiss();
                        EventBus.getDefault().post(new Event(GOTO_LOGIN));
                    }
                }, 2000);
            } break;

            case CANCEL_AUTOLOGIN:
                goLoginFragment(new LoginFragment(), STATE_LOGIN);
                break;

            case DUPLICATE_LOGIN: {
                Log.i("test", "== DUPLICATE_LOGIN");
                // While paused, every activity is closed and this one finishes without a dialog.
                // Otherwise the duplicate flag is set, a logout is sent and the user is told which
                // OS type and device took over. A missing value is shown as an empty string.
                if(ActivityManager.sharedInstance().isPaused()) {
                    ActivityManager.sharedInstance().closeAllActivity();
                    MainActivity.this.finish();
                }
                else {
                    Config.sharedInstance().duplicateLogin = true;
                    PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_LOGOUT));
                    ActivityManager.sharedInstance().closeAllActivity();

                    String osType = (event.param1 != null ? (String)event.param1 : "");
                    String deviceId = (event.param2 != null ? (String)event.param2 : "");

                    CmmDialog.showDialog(this, String.format(getResources().getString(R.string.sen170), osType, deviceId), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        }
                    });
                }
            }
            break;

            case DISCONNECTED:
                // Sends a logout and closes the other activities before showing the disconnect
                // dialog. The dialog's button does nothing further.
                PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_LOGOUT));
                ActivityManager.sharedInstance().closeAllActivity();
                CmmDialog.showDialog(this, R.string.sen053, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    }
                });
                break;

            case GOTO_LOGIN:
                fileNotiMap.clear();
                // Cancels every notification this app has posted, including transfers still
                // running, before the login screen is built with its logout flag set.
                nm.cancelAll();

                LoginFragment loginFragment = new LoginFragment();
                loginFragment.isLogout = true;
                Config.sharedInstance().setLogin(this, false);
                goLoginFragment(loginFragment, STATE_LOGIN);
                break;

            case SHOW_CHAT_FILE_CHOOSER:
                // The dialog is kept in fileChooserDialog so the permission result for code 112
                // can show it once access is granted. An empty selection shows a message.
                // Otherwise the files are copied off the main thread by FileCopyTask.
                fileChooserDialog = CmmAndUtil.startFileChooser(this, new DialogSelectionListener() {
                    @Override
                    public void onSelectedFilePaths(String[] files) {
                        if(files == null || files.length == 0) {
                            CmmDialog.showDialog(MainActivity.this, getString(R.string.sen083));
                        }
                        else {
                            new FileCopyTask().execute(new String[][]{files});
                        }
                    }
                });
                break;

            case SHOW_MESSAGE_FILE_CHOOSER:
                fileChooserDialog = CmmAndUtil.startFileChooser(this, new DialogSelectionListener() {
                    @Override
                    public void onSelectedFilePaths(String[] files) {
                        // Posts the event even when files is null, in which case its list stays
                        // unset. Unlike the chat chooser, paths go to the editor without copying.
                        MessageEditFragment.Event event = new MessageEditFragment.Event(MessageEditFragment.DOCUMENT_FILES);
                        if(files != null) {
                            ArrayList<String> list = new ArrayList<>();
                            for(String temp : files) {
                                list.add(temp);
                            }
                            event.list = list;
                        }
                        EventBus.getDefault().post(event);
                    }
                });
                break;

            case SHOW_UPGRADE_FRAGMENT:
                showUpgradeFragment(new UpgradeFragment());
                break;

            case UPDATE_UPLOAD_PROGRESS_NOTIFICATION:
                // arg1 is the percent done. At 100 the notification is cancelled and the entry
                // dropped. Below that, 45 for example shows "45 %" with a bar at 45 of 100. Paths
                // without an entry are ignored.
                if(event.param1 != null) {
                    FileVO fileVO = (FileVO)event.param1;
                    NotificationData noti = fileNotiMap.get(fileVO.getFlePath());
                    if(noti != null) {
                        noti.progress = event.arg1;

                        Notification.Builder mBuilder = noti.mBuilder;
                        if(mBuilder != null) {
                            if(event.arg1 == 100) {
                                fileNotiMap.remove(fileVO.getFlePath());
                                nm.cancel(fileVO.getNotificationId());
                            }
                            else {
                                mBuilder.setContentText(event.arg1+" %");
                                mBuilder.setProgress(100, event.arg1, false);
                                nm.notify(fileVO.getNotificationId(), mBuilder.build());
                            }
                        }
                    }
                }
                break;

            case UPDATE_DOWNLOAD_PROGRESS_NOTIFICATION:
                if(event.param1 != null) {
                    FileVO fileVO = (FileVO)event.param1;
                    NotificationData noti = fileNotiMap.get(fileVO.getFlePath());
                    if(noti != null) {
                        noti.progress = event.arg1;

                        Notification.Builder mBuilder = noti.mBuilder;
                        if(mBuilder != null) {
                            // At 100 the download notification stays visible with a finished
                            // title. The screen is woken for 3000 ms, and because auto-cancel is
                            // off, the notification stays until its tap is handled in
                            // handleIntent.
                            if(event.arg1 == 100) {
                                PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
                                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, tagForWakeLock);
                                wakeLock.acquire(3000);

                                mBuilder.setContentTitle(getString(R.string.sen173)+" : "+fileVO.getFileName());
                            }
                            mBuilder.setContentText(event.arg1+" %");
                            mBuilder.setProgress(100, event.arg1, false);
                            mBuilder.setAutoCancel(false);
                            nm.notify(fileVO.getNotificationId(), mBuilder.build());
                        }
                    }
                }
                break;

            case DOWNLOAD_ATTACHMENT_NOTIFICATION:
            case UPLOAD_ATTACHMENT_NOTIFICATION:
                if(event.param1 != null) {
                    // The notification id comes from a counter that Config increments and stores.
                    // The same value is used as the PendingIntent request code, so with
                    // FLAG_UPDATE_CURRENT each notification keeps its own path and id extras.
                    fileNotiCount = Config.sharedInstance().getIncrementFileLastNotificationId(this);
                    FileVO fileVO = (FileVO)event.param1;
                    fileVO.setNotificationId(fileNotiCount);

                    Intent noti = new Intent(this, MainActivity.class);
                    noti.putExtra("action", "progress");
                    noti.putExtra("filePath", fileVO.getFlePath());
                    noti.putExtra("identify", fileNotiCount);
                    noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pNotification = PendingIntent.getActivity(this, fileNotiCount, noti, PendingIntent.FLAG_UPDATE_CURRENT);

                    Notification.Builder mBuilder = new Notification.Builder(this);
                    if(event.what == DOWNLOAD_ATTACHMENT_NOTIFICATION) {
                        mBuilder.setSmallIcon(R.drawable.notibar_download);
                        mBuilder.setContentTitle(this.getString(R.string.sen171)+" : "+fileVO.getFileName());
                    }
                    else {
                        mBuilder.setSmallIcon(R.drawable.notibar_upload);
                        mBuilder.setContentTitle(this.getString(R.string.sen172)+" : "+fileVO.getFileName());
                    }
                    mBuilder.setContentText("0 %");
                    mBuilder.setWhen(System.currentTimeMillis());
                    mBuilder.setContentIntent(pNotification);
                    mBuilder.setAutoCancel(false);
                    mBuilder.setPriority(Notification.PRIORITY_MAX);
                    // A maximum of 0 shows no progress bar until the first progress update sets
                    // one.
                    mBuilder.setProgress(0, 0, false);
                    nm.notify(fileNotiCount, mBuilder.build());

                    // The entry starts at progress 0. The progress events look it up by the same
                    // path, so two transfers of one path share one entry.
                    fileNotiMap.put(fileVO.getFlePath(), new NotificationData(mBuilder, 0));
                }
                break;

            case INITIALIZED_FRAGMENTS: {
                ULog.i(TAG, "> INITIALIZED_FRAGMENTS");

                // The deferred action runs now unless a lock screen is showing. In that case
                // hideLockScreenFragment delivers it after the PIN is accepted.
                if(!Config.sharedInstance().enableLockScreen || lockScreenFragment == null) {
                    handleIntentParam(backupIntentParam);
                    backupIntentParam = null;
                }

                EventBus.getDefault().post(new ChatListFragment.Event(ChatListFragment.INITIALIZED));
            } break;

            case SUCCESS_FOREGROUND: {
                ULog.i(TAG, "> SUCCESS_FOREGROUND");

                // With the local database enabled, the deferred action waits 800 ms on a Timer
                // thread before running. currentState becomes STATE_MAIN at once, before that
                // timer fires.
                if(Config.sharedInstance().enableLocalDB) {
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(!Config.sharedInstance().enableLockScreen || lockScreenFragment == null) {
                                handleIntentParam(backupIntentParam);
                                backupIntentParam = null;
                            }
                        }
                    }, 800);
                }
                else {
                    if(!Config.sharedInstance().enableLockScreen || lockScreenFragment == null) {
                        handleIntentParam(backupIntentParam);
                        backupIntentParam = null;
                    }
                }

                currentState = STATE_MAIN;
            } break;

            case FAIL_FOREGROUND: {
                CmmDialog.showDialog(MainActivity.this, R.string.sen053, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // Confirming the failure dialog returns to a fresh login screen, which
                        // also tears down the session tasks.
                        goLoginFragment(new LoginFragment(), STATE_LOGIN);
                    }
                });
            } break;

            case UPDATE_BADGECOUT: {
                Log.i(TAG, "UPDATE_BADGECOUT : " + event.arg1);
                CmmAndUtil.updateIconBadgeCount(this, event.arg1);
            } break;

            case CLOSE_SPLASH_FRAGMENT: {
                removeSplashFragment();
            } break;

            case HIDE_SOFTKEYBOARD: {
                // Waits 100 ms before closing the keyboard, then posts CLOSE_SOFTKEYBOARD so the
                // work runs back on the main thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new Event(CLOSE_SOFTKEYBOARD));
                    }
                }, 100);
            } break;

            case CLOSE_SOFTKEYBOARD: {
                // The keyboard is closed through the focused view's window token. With no focused
                // view, nothing happens.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } break;

            case SHOW_BOTTOMSHEET: {
                // param1 must be a Fragment. A null value is ignored, and any other type throws
                // ClassCastException here.
                if(event.param1 != null) {
                    showBottomSheet((Fragment) event.param1);
                }
            } break;

            case DISMISS_BOTTOMSHEET: {
                dismissBottomMenu();
            } break;

            case SHOW_THIRD_FRAGMENT: {
                if(event.param1 != null) {
                    // ActivityManager.closeAllActivity runs before the fragment is shown. The same
                    // step comes before SHOW_FRAGMENT and SHOW_SECOND_FRAGMENT.
                    ActivityManager.sharedInstance().closeAllActivity();
                    showThirdFragment((Fragment) event.param1);
                }
            } break;

            case DISMISS_THIRD_FRAGMENT: {
                if(event.param1 != null) {
                    removeThirdFragment((Fragment) event.param1);
                }
            } break;

            case HANDLE_FCM_PUSH: {
                ULog.i(TAG, "> HANDLE_FCM_PUSH");
                if(event.param1 != null) {
                    handleIntentParam((IntentParam) event.param1);
                }
            } break;

            case DISMISS_FRAGMENT: {
                removeFragment();
            } break;

            case SHOW_FRAGMENT: {
                if(event.param1 != null) {
                    ActivityManager.sharedInstance().closeAllActivity();
                    // arg1 equal to 0 selects the slide animation, and any other value shows the
                    // fragment without animation.
                    addFragment((Fragment) event.param1, (event.arg1 == 0 ? true : false));
                }
            } break;

            case SHOW_SECOND_FRAGMENT: {
                if(event.param1 != null) {
                    ActivityManager.sharedInstance().closeAllActivity();
                    showSecondFragment((Fragment) event.param1);
                }
            } break;

            case DISMISS_SECOND_FRAGMENT: {
                if(event.param1 != null) {
                    removeSecondFragment((Fragment) event.param1);
                }
            } break;

            case GOTO_LOCKSCREEN: {
                // arg1 gives the lock type and flag gives pinCheck. param1 is an optional
                // listener, and when it is null the default mLoginListener is used.
                goLockScreenFragment(event.arg1, event.flag, (PFLockScreenFragment.OnPFLockScreenLoginListener)event.param1);
            } break;

            case HIDE_LOCKSCREEN: {
                hideLockScreenFragment();
            } break;

            case FINISH_APP: {
                finish();
            } break;

            case AGREE_PERMISSION: {
                Config.sharedInstance().getDeviceId(this);
            } break;

            case SET_BACKGROUND_FOR_LOCKSCREEN: {
                // Marks the app as paused and starts the same one-minute background report as
                // onPause. Unlike onPause, it does not depend on the state or on this being the
                // top activity.
                ActivityManager.sharedInstance().setPaused(true);
                synchronized (this) {
                    if(backgroundTimer != null) {
                        backgroundTimer.cancel();
                    }
                    backgroundTimer = new Timer();
                }
                backgroundTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(ActivityManager.sharedInstance().isBackground() == false) {
                            ActivityManager.sharedInstance().sendBackgroundState(MainActivity.this);
                        }
                        synchronized (MainActivity.this) {
                            backgroundTimer = null;
                        }
                    }
                }, 60*1000);
            } break;

            case LOGOUT_UPGRADE: {
                Timer timer = new Timer();
                // After 1500 ms it sets upgradeLogin and posts GOTO_LOGIN, which is handled back
                // on the main thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Config.sharedInstance().upgradeLogin = true;
                        EventBus.getDefault().post(new Event(GOTO_LOGIN));
                    }
                }, 1500);
            } break;

            case UPDATE_SIP_SERVER_INFO: {
                if(Config.sharedInstance().enableVoiceChat) {
                    // Stores the SIP server address and port from Servers, but only when voice
                    // chat is enabled.
                    Config.sharedInstance().setSipServerInfo(this, Servers.sharedInstance().sipPubIp, Servers.sharedInstance().sipPort);
                }
            } break;

            case SIP_REGISTER_DEVICEID: {
                // sip init and register
                int result = SipManager.sharedInstance().initialize(this);
                SipManager.sharedInstance().register(this);

                if(result != 0) {
                    CmmDialog.showDialog(MainActivity.this, String.format("%s(%d)", getString(R.string.sip009), result));
                }
            } break;

        }
    }

    /**
     * Copies the chosen files off the main thread and then sends the copies' paths to the chat
     * view. The loading dialog opens before the copy and closes after the event is posted.
     */
    public class FileCopyTask extends AsyncTask<String[], Void, ArrayList<String>> {
        private MaterialDialog copyingDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            copyingDialog = CmmDialog.showLoadingDialog(MainActivity.this, R.string.sen076);
        }

        @Override
        protected ArrayList<String> doInBackground(String[]... params) {
            String[] files = params[0];
            ArrayList<String> list2 = new ArrayList<>();

            // Copies keep the input order. Each path is turned into a copy with fileCopyForChat,
            // and the new path is added.
            for(String temp : files) {
                File srcFile = new File(temp);
                File destFile = FileUtil.fileCopyForChat(srcFile);
                list2.add(destFile.getPath());
            }

            return list2;
        }

        @Override
        protected void onPostExecute(ArrayList<String> list2) {
            ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.DOCUMENT_FILES);
            event.list = list2;
            EventBus.getDefault().post(event);
            if(copyingDialog != null) copyingDialog.dismiss();
        }
    }

    /**
     * Stores the encoded PIN the library produces when a code is first created, so type 1 checks
     * can compare against it later.
     */
    private PFLockScreenFragment.OnPFLockScreenCodeCreateListener mCodeCreateListener = new PFLockScreenFragment.OnPFLockScreenCodeCreateListener() {
        @Override
        public void onCodeCreated(String encodedCode) {
            Toast.makeText(MainActivity.this, "Code created", Toast.LENGTH_SHORT).show();
            Config.sharedInstance().savePincode(MainActivity.this, encodedCode);
        }
    };

    private PFLockScreenFragment.OnPFLockScreenLoginListener mLoginListener = new PFLockScreenFragment.OnPFLockScreenLoginListener() {

        @Override
        public void onCodeNewInputSuccessful(String encodedCode) {
            // A new PIN entered through this listener is saved, and the lock screen closes, which
            // also releases any deferred intent.
            Config.sharedInstance().savePincode(MainActivity.this, encodedCode);
            hideLockScreenFragment();
        }

        @Override
        public void onCodeInputSuccessful() {
            hideLockScreenFragment();
        }

        @Override
        public void onFingerprintSuccessful() {
            hideLockScreenFragment();
        }

        @Override
        public void onPinLoginFailed(int mRetryCount) {
            // The library passes the running retry count. Counts 1 to 4 show a warning toast, and
            // at 5 or more a logout-and-exit is sent.
            if(mRetryCount >= 5) {
                PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_LOGOUT_AND_EXIT));
            }
            else {
                Toast.makeText(MainActivity.this, getString(R.string.pin007), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPinConfirmFailed() {
            Toast.makeText(MainActivity.this, getString(R.string.pin007), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPinConfirmInput() {
            Toast.makeText(MainActivity.this, "Pin confirm Input", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFingerprintLoginFailed() {
            Toast.makeText(MainActivity.this, "Fingerprint failed", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Message sent over EventBus to onMessage. what selects the case, and arg1, flag, param1 and
     * param2 mean different things for each case. For example, GOTO_LOCKSCREEN reads the type from
     * arg1, pinCheck from flag and an optional listener from param1.
     */
    public static class Event {
        public int what;
        public int arg1;
        public boolean flag;
        public Object param1;
        public Object param2;

        public Event(int what) {
            this.what = what;
        }
    }
}
