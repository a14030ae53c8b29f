/*
 * Builds a settings screen that loads each option from the shared Config singleton into switches
 * and spinners, and shows or hides rows according to Config flags, the server type and the
 * logged-in user's rules. Most choices are written back only when the apply button is tapped. That
 * handler copies each control's state into Config and into the "UCA" SharedPreferences under OPT
 * keys, commits, then posts DISMISS_FRAGMENT on EventBus so MainActivity removes the screen.
 * Sub-screens are opened by posting SHOW_SECOND_FRAGMENT with a new fragment in param1. The
 * control fields are filled in onCreateView and read later by the apply handler, so that handler
 * depends on onCreateView having run.
 */
package com.renvovan.messenger.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.kyleduo.switchbutton.SwitchButton;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class SettingFragment extends Fragment {
    public static final String TAG = "SettingFragment";

    private ViewGroup containerView;

    /**
     * These control fields are assigned in onCreateView and read by the apply handler;
     * switchAbsenceMsg, spinnerPushSoundConfig, spinnerVideoResolution, editServerUrl and
     * editServerPort are assigned only when their Config flag or server setting enables them, so
     * otherwise they stay null.
     */
    private SwitchButton switchSaveId;
    private SwitchButton switchAutoLogin;
    private SwitchButton switchExpandMySection;
    private SwitchButton switchPushChat;
    private SwitchButton switchPushMessage;
    private SwitchButton switchPushNotification;
    private Spinner spinnerExpandBuddy;
    private SwitchButton switchChatEnterKey;
    private Spinner spinnerPushSoundConfig;
    private SwitchButton switchChatPopup;
    private SwitchButton switchMessagePopup;
    private SwitchButton switchNotificationPopup;
    private SwitchButton switchAbsenceMsg;
    private EditText editServerUrl;
    private EditText editServerPort;
    private TextView textVersion;
    private Spinner spinnerVideoResolution;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CmmAndUtil.checkRestartFirstFragment(getActivity());
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Consume clicks so they don't reach the views underneath
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {}
        });

        // Title color for Velrolix branch
        {
            Servers servers = Servers.sharedInstance();
            if (servers.isVelrolix) {
                RelativeLayout titleLayout = view.findViewById(R.id.titleLayout);
                titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            }
        }

        // Close button
        MaterialIconView btnClose = view.findViewById(R.id.btnClose);
        // Closing posts the same dismiss event as apply but skips the saving step, so any control
        // changes not yet applied are dropped.
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
                EventBus.getDefault().post(mainEvent);
            }
        });

        // Home button
        {
            MaterialIconView btnHome = view.findViewById(R.id.btnHome);
            // When the home button is enabled, a tap dismisses this screen first and then
            // navigates to the main screen's organization tab; otherwise the button is removed
            // from layout with GONE.
            if(Config.sharedInstance().enableHomeButton) {
                btnHome.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
                        EventBus.getDefault().post(mainEvent);
                        ActivityManager.goToMainScreenWithOrganizationTab();
                    }
                });
            } else {
                btnHome.setVisibility(View.GONE);
            }
        }

        // Save button
        Button btnApply = (Button) view.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingFragment thisFragment = SettingFragment.this;

                // Every option key below is written into this one private preferences file, and
                // all are committed together at the end of the handler.
                SharedPreferences prefs = thisFragment.getActivity().getSharedPreferences("UCA", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();

                // On Mirae servers this row is hidden but the switch is still assigned and loaded
                // from Config, so its unchanged value is written back here.
                if (switchSaveId != null) {
                    Config.sharedInstance().saveID = switchSaveId.isChecked();
                    prefsEditor.putBoolean("OPT220", Config.sharedInstance().saveID);
                }

                if (switchAutoLogin != null) {
                    Config.sharedInstance().autoLogin = switchAutoLogin.isChecked();
                    prefsEditor.putBoolean("OPT223", Config.sharedInstance().autoLogin);
                }

                // These reads have no null check; they rely on onCreateView having assigned every
                // one of these controls.
                Config.sharedInstance().expandMyOrgSection = switchExpandMySection.isChecked();
                prefsEditor.putBoolean("OPT340", Config.sharedInstance().expandMyOrgSection);

                Config.sharedInstance().notificationPushChat = switchPushChat.isChecked();
                prefsEditor.putBoolean("OPT610", Config.sharedInstance().notificationPushChat);

                Config.sharedInstance().notificationPushMessage = switchPushMessage.isChecked();
                prefsEditor.putBoolean("OPT620", Config.sharedInstance().notificationPushMessage);

                // When alarm notifications are disabled the switch is hidden and never
                // initialized, so it is not read and the stored OPT630 value is left as it was.
                if(!Config.sharedInstance().disableAlarmNotification) {
                    Config.sharedInstance().notificationPushAlarm = switchPushNotification.isChecked();
                    prefsEditor.putBoolean("OPT630", Config.sharedInstance().notificationPushAlarm);
                }

                // The spinner position is stored as a plain index into R.array.userExpand, and
                // onCreateView restores it with setSelection on that same index, so the array's
                // order defines what each stored number means.
                Config.sharedInstance().expandBuddyOption = spinnerExpandBuddy.getSelectedItemPosition();
                prefsEditor.putInt("OPT320", Config.sharedInstance().expandBuddyOption);

                // if enabled
                if (switchChatEnterKey != null) {
                    // Unlike the other switches, this value goes only into preferences here; no
                    // Config field is assigned in this handler.
                    prefsEditor.putBoolean("OPT1707", switchChatEnterKey.isChecked());
                }

                // if enabled
                if(Config.sharedInstance().enablePushSoundConfig) {
                    // This spinner is assigned only when enablePushSoundConfig is true, so the
                    // same flag guards the read instead of a null check.
                    Config.sharedInstance().pushSoundSelection = spinnerPushSoundConfig.getSelectedItemPosition();
                    prefsEditor.putInt("OPT350", Config.sharedInstance().pushSoundSelection);
                }

                Config.sharedInstance().displayChatPopup = switchChatPopup.isChecked();
                prefsEditor.putBoolean("OPT1210", Config.sharedInstance().displayChatPopup);

                Config.sharedInstance().displayMessagePopup = switchMessagePopup.isChecked();
                prefsEditor.putBoolean("OPT1220", Config.sharedInstance().displayMessagePopup);

                // Same rule as OPT630: the hidden, uninitialized popup switch is skipped when
                // alarm notifications are disabled.
                if(!Config.sharedInstance().disableAlarmNotification) {
                    Config.sharedInstance().displayNotificationPopup = switchNotificationPopup.isChecked();
                    prefsEditor.putBoolean("OPT1230", Config.sharedInstance().displayNotificationPopup);
                }

                // if enabled
                if(switchAbsenceMsg != null) {
                    Config.sharedInstance().enableAbsenceMsg = switchAbsenceMsg.isChecked();
                    prefsEditor.putBoolean("OPT240", Config.sharedInstance().enableAbsenceMsg);
                }

                // if enabled
                if (spinnerVideoResolution != null) {
                    // The position is saved as a decimal string, e.g. the third entry becomes "2";
                    // onCreateView parses that string back into a spinner index.
                    String selectedResolution
                            = Integer.toString(spinnerVideoResolution.getSelectedItemPosition());
                    Config.sharedInstance().setSipVideoResolution(getContext(), selectedResolution);
                }

                // commit writes synchronously, so the values are stored before the dismiss event
                // is posted.
                prefsEditor.commit();

                MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
                EventBus.getDefault().post(mainEvent);
            }
        });

        // Options for Saving user id
        LinearLayout saveIdLayout = (LinearLayout)view.findViewById(R.id.saveIdLayout);
        Servers servers = Servers.sharedInstance();
        // Mirae servers hide both the save-id and the auto-login rows; the switches behind them
        // are still set up.
        if(servers.isMirae) {
            saveIdLayout.setVisibility(View.GONE);
        }

        switchSaveId = view.findViewById(R.id.switchSaveId);
        switchSaveId.setChecked(Config.sharedInstance().saveID);

        // Options for Automatic login
        LinearLayout autoLoginLayout = (LinearLayout)view.findViewById(R.id.autoLoginLayout);
        if(servers.isMirae) {
            autoLoginLayout.setVisibility(View.GONE);
        }

        switchAutoLogin = view.findViewById(R.id.switchAutoLogin);
        switchAutoLogin.setChecked(Config.sharedInstance().autoLogin);

        // Option for expanding my organization section
        switchExpandMySection = view.findViewById(R.id.switchExpandMySection);
        switchExpandMySection.setChecked(Config.sharedInstance().expandMyOrgSection);

        // Options for push notifications
        switchPushChat = view.findViewById(R.id.switchPushChat);
        switchPushMessage = view.findViewById(R.id.switchPushMessage);
        switchPushChat.setChecked(Config.sharedInstance().notificationPushChat);
        switchPushMessage.setChecked(Config.sharedInstance().notificationPushMessage);

        switchPushNotification = view.findViewById(R.id.switchPushNotification);
        // The hidden switch keeps its layout state; the apply handler skips it under the same
        // flag, so that state is never saved.
        if(Config.sharedInstance().disableAlarmNotification) {
            switchPushNotification.setVisibility(View.GONE);
        } else {
            switchPushNotification.setChecked(Config.sharedInstance().notificationPushAlarm);
        }

        // Options for push notification popup
        switchChatPopup = view.findViewById(R.id.switchChatPopup);
        switchMessagePopup = view.findViewById(R.id.switchMessagePopup);
        switchChatPopup.setChecked(Config.sharedInstance().displayChatPopup);
        switchMessagePopup.setChecked(Config.sharedInstance().displayMessagePopup);

        switchNotificationPopup = view.findViewById(R.id.switchNotificationPopup);
        if(Config.sharedInstance().disableAlarmNotification) {
            switchNotificationPopup.setVisibility(View.GONE);
        } else {
            switchNotificationPopup.setChecked(Config.sharedInstance().displayNotificationPopup);
        }

        // Options for buddy config
        spinnerExpandBuddy = (Spinner)view.findViewById(R.id.spinnerExpandBuddy);
        ArrayAdapter<String> spinnerAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.row_spinner,
                        getResources().getStringArray(R.array.userExpand));
        spinnerExpandBuddy.setAdapter(spinnerAdapter);
        // The stored index must lie within the userExpand array's range for this selection to be
        // valid.
        spinnerExpandBuddy.setSelection(Config.sharedInstance().expandBuddyOption);

        // Options for chat mode
        switchChatEnterKey = view.findViewById(R.id.switchChatEnterKey);
        switchChatEnterKey.setChecked(Config.sharedInstance().getChatEnterKey(getContext()));

        // Options for push sound config
        LinearLayout pushSoundConfigLayout
                = (LinearLayout)view.findViewById(R.id.pushSoundConfigLayout);
        if(Config.sharedInstance().enablePushSoundConfig) {
            // Visibility is set explicitly in both branches, so the layout's own default does not
            // decide whether the row shows.
            pushSoundConfigLayout.setVisibility(View.VISIBLE);

            spinnerPushSoundConfig = (Spinner) view.findViewById(R.id.spinnerPushSoundConfig);
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(getActivity(), R.layout.row_spinner,
                            getResources().getStringArray(R.array.soundConfig));
            spinnerPushSoundConfig.setAdapter(adapter);
            spinnerPushSoundConfig.setSelection(Config.sharedInstance().pushSoundSelection);
        } else {
            pushSoundConfigLayout.setVisibility(View.GONE);
        }

        // Version
        textVersion = (TextView) view.findViewById(R.id.textVersion);
        // A debuggable build takes precedence and gets the suffix "D"; otherwise "C" is appended
        // only when FCM push is disabled, e.g. version "1.2.3" shows as "1.2.3D" in a debug build.
        if(CmmAndUtil.isDebuggable(getActivity())) {
            textVersion.setText(CmmAndUtil.getPackageVersionName(getActivity()) + "D");
        } else if(Config.sharedInstance().disableFcmPush) {
            textVersion.setText(CmmAndUtil.getPackageVersionName(getActivity()) + "C");
        } else {
            textVersion.setText(CmmAndUtil.getPackageVersionName(getActivity()));
        }

        // When touch buddy display options
        LinearLayout btnBuddyViewOption = (LinearLayout) view.findViewById(R.id.btnBuddyViewOption);
        btnBuddyViewOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // buddyViewOption holds selected indices as strings; each is parsed to an Integer
                // to preselect the dialog, e.g. {"0","2"} preselects the first and third entries,
                // and a non-numeric entry would throw NumberFormatException.
                String[] buddyViewOptions = Config.sharedInstance().buddyViewOption;
                Integer[] initiallySelectedIndices = new Integer[buddyViewOptions.length];
                for(int i = 0; i < buddyViewOptions.length; i++) {
                    initiallySelectedIndices[i] = Integer.parseInt(buddyViewOptions[i]);
                }

                CmmDialog.showMultiChoiceDialog(getContext(),
                        R.string.lb125, R.array.buddyview, initiallySelectedIndices,
                        new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] integers, CharSequence[] text) {
                                // This choice is saved at once from the dialog callback and does
                                // not wait for the apply button.
                                Config.sharedInstance().setBuddyViewOption(getContext(), integers);

                                // Some settings led to change view -- update
                                EventBus.getDefault().post(new BuddyListFragment.Event(BuddyListFragment.BUDDY_PERSON_REFRESH));
                                EventBus.getDefault().post(new OrganizationFragment.Event(OrganizationFragment.ORG_BUDDY_REFRESH));

                                return true;
                            }
                        }
                );
            }
        });

        // Chat font size options
        LinearLayout btnChatFontSize = (LinearLayout) view.findViewById(R.id.btnChatFontSize);
        btnChatFontSize.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap builds a new fragment instance and hands it to MainActivity through
                // param1.
                FontResizeFragment fragment = new FontResizeFragment();
                MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                mainEvent.param1 = fragment;
                EventBus.getDefault().post(mainEvent);
            }
        });

        // Background image options
        LinearLayout btnBackgroundOption = (LinearLayout) view.findViewById(R.id.btnBackgroudOption);
        btnBackgroundOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BackgroundSettingFragment fragment = new BackgroundSettingFragment();
                MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                mainEvent.param1 = fragment;
                EventBus.getDefault().post(mainEvent);
            }
        });

        // Lock Screen settings
        if(Config.sharedInstance().enableLockScreen) {
            // The lock screen row gets a click handler only when enableLockScreen is set;
            // otherwise it is removed from layout.
            LinearLayout btnLockScreenOption = (LinearLayout) view.findViewById(R.id.btnLockScreenOption);
            btnLockScreenOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.GOTO_LOCKSCREEN);
                    mainEvent.arg1 = 3;
                    EventBus.getDefault().post(mainEvent);
                }
            });
        } else {
            LinearLayout btnLockScreenOption = (LinearLayout) view.findViewById(R.id.btnLockScreenOption);
            btnLockScreenOption.setVisibility(View.GONE);
        }

        // Change password for rule comp 26
        LoginUserVO user = LoginUserVO.sharedInstance();
        LinearLayout btnChangePassword = (LinearLayout)view.findViewById(R.id.btnChangePassword);
        // The password change row appears only when the logged-in user's RuleComp26 password
        // change flag is set.
        if(user.getRuleComp26PasswordChange()) {
            btnChangePassword.setVisibility(View.VISIBLE);

            btnChangePassword.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PasswordChangeFragment fragment = new PasswordChangeFragment();
                    MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                    mainEvent.param1 = fragment;
                    EventBus.getDefault().post(mainEvent);
                }
            });
        } else {
            btnChangePassword.setVisibility(View.GONE);
        }

        // Server info
        LinearLayout serverLayout
                = (LinearLayout) view.findViewById(R.id.serverLayout);
        // Server info is hidden when either the network or its display is disabled; the two fields
        // only show the configured URL and port, and the apply handler does not read them.
        if(Config.sharedInstance().disableNetwork
                || Config.sharedInstance().disableDisplayServerInfo) {
            serverLayout.setVisibility(View.GONE);
        } else {
            editServerUrl = view.findViewById(R.id.editServerUrl);
            editServerUrl.setText(Config.sharedInstance().serverUrl);

            editServerPort = view.findViewById(R.id.editServerPort);
            editServerPort.setText(Config.sharedInstance().serverPort);
        }

        // Absence message on/off
        LinearLayout absenceMsgLayout = (LinearLayout) view.findViewById(R.id.absenceMsgLayout);
        // When the absence message button is not enabled, switchAbsenceMsg stays null, and the
        // apply handler then leaves OPT240 untouched.
        if(Config.sharedInstance().enableAbsenceMsgButton) {
            absenceMsgLayout.setVisibility(View.VISIBLE);

            switchAbsenceMsg = view.findViewById(R.id.switchAbsenceMsg);
            switchAbsenceMsg.setChecked(Config.sharedInstance().enableAbsenceMsg);
        }

        // Voice chat config
        if (Config.sharedInstance().enableVoiceChat) {
            LinearLayout voiceChatConfigLayout
                    = (LinearLayout) view.findViewById(R.id.voiceChatConfigLayout);
            voiceChatConfigLayout.setVisibility(View.VISIBLE);

            spinnerVideoResolution = (Spinner) view.findViewById(R.id.spinnerVideoResolution);
            String[] videoResRes = getResources().getStringArray(R.array.videoResolution);
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, videoResRes);
            spinnerVideoResolution.setAdapter(adapter);

            String strResolution = Config.sharedInstance().getSipVideoResolution(getContext());
            // With no stored value the last entry is chosen, e.g. four entries select index 3; a
            // stored "1" selects index 1, and the string must be numeric for parseInt to succeed.
            int selectedResolution = videoResRes.length - 1;
            if (strResolution.length() > 0) {
                selectedResolution = Integer.parseInt(strResolution);
            }
            spinnerVideoResolution.setSelection(selectedResolution);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // getCurrentFocus returns null when no view has focus; otherwise the soft keyboard,
        // possibly opened by a server field, is hidden before the view is destroyed so it does not
        // stay on screen.
        View fc = getActivity().getCurrentFocus();
        if(fc != null) {
            InputMethodManager imm =
                    (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fc.getWindowToken(), 0);
        }

        super.onDestroyView();
    }
}
