/*
 * Login settings screen that loads server address, port, proxy options, saved-ID, auto-login and
 * absence-message switches from Config into its views, and lets the user test a connection or
 * save. The connection button builds a proxy map from the current fields and runs
 * CheckConnectionTask, which opens a UCSocket off the main thread, sends one DS_CHECK_SERVER
 * record and waits for a reply, then reports the result in a toast or dialog. onApplyClicked
 * validates the fields, copies them into Config and into the "UCA" shared preferences, and
 * finishes the activity; several Config flags decide which views are shown and which values get
 * saved.
 */
package com.renvovan.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.BaseRecord;
import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.UCSocket;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginSettingActivty extends Activity {
	public static final String TAG = "LoginSettingActivty";


	private LinearLayout layoutServerInfo;
	private SwitchButton switchSaveId;
	private SwitchButton switchAutoLogin;
	private SwitchButton switchProxyUse;
	private EditText editServerUrl;
	private EditText editServerPort;
    private EditText editProxyId;
    private EditText editProxyPassword;
    private EditText editProxyUrl;
	private EditText editProxyPort;
	private SwitchButton switchAbsenceMsg;

	private TextView textVersion;
	private Spinner spinnerProxyKind;

	private Button btnConnection;
	/**
	 * Reads the views at click time, so unsaved edits can be tested before Apply. The proxy map
	 * stays null when the proxy switch is off, and that null is passed on to openStream.
	 */
	View.OnClickListener connectionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    HashMap<String, String> map = null;
			if(switchProxyUse.isChecked()) {
            	map = new HashMap<>();
                map.put("PROXYKEY_USE","Y");
                // Spinner positions 0, 1 and anything else become proxy kinds "1", "2" and "3",
                // the same mapping onApplyClicked saves; only kind "3" carries an ID and password.
                if (spinnerProxyKind.getSelectedItemPosition() == 0) {
                    map.put("PROXYKEY_KIND", "1");
                } else if (spinnerProxyKind.getSelectedItemPosition() == 1) {
                    map.put("PROXYKEY_KIND", "2");
                } else {
                    map.put("PROXYKEY_KIND", "3");
                    // editProxyId and editProxyPassword are only looked up in onCreate on a
                    // debuggable build, so on other builds the credentials come from Config
                    // instead of the views.
                    if (CmmAndUtil.isDebuggable(LoginSettingActivty.this)) {
                        map.put("PROXYKEY_ID", editProxyId.getText().toString());
                        map.put("PROXYKEY_PW", editProxyPassword.getText().toString());
                    } else {
                        map.put("PROXYKEY_ID", Config.sharedInstance().proxyID);
                        map.put("PROXYKEY_PW", Config.sharedInstance().proxyPassword);
                    }
                }
                map.put("PROXYKEY_IP", editProxyUrl.getText().toString());
                map.put("PROXYKEY_PORT", editProxyPort.getText().toString());
            }

			// A new task is built per click, since an AsyncTask instance can be executed only
			// once.
			CheckConnectionTask checkConnTask = new CheckConnectionTask(editServerUrl.getText().toString(), editServerPort.getText().toString(), map);
			checkConnTask.execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_setting);


		layoutServerInfo = (LinearLayout) findViewById(R.id.layoutServerInfo);
        LinearLayout saveIdLayout = (LinearLayout) findViewById(R.id.saveIdLayout);
		if (Servers.sharedInstance().isMirae) { // ID 저장기능 사용안함
            saveIdLayout.setVisibility(View.GONE);
		}
		switchSaveId = (SwitchButton) findViewById(R.id.switchSaveId);
		switchSaveId.setChecked(Config.sharedInstance().saveID);
        LinearLayout autoLoginLayout = (LinearLayout) findViewById(R.id.autoLoginLayout);
		if (Servers.sharedInstance().isMirae) { // 자동로그인 사용안함
            autoLoginLayout.setVisibility(View.GONE);
		}
		switchAutoLogin = (SwitchButton) findViewById(R.id.switchAutoLogin);
		switchAutoLogin.setChecked(Config.sharedInstance().autoLogin);

        textVersion = (TextView) findViewById(R.id.textVersion);
        // A debuggable build shows the "D" suffix even when push is disabled; otherwise
        // disableFcmPush adds "C". For example, a version name of 2.1 on a debug build shows as
        // 2.1D.
        if (CmmAndUtil.isDebuggable(LoginSettingActivty.this)) {
            textVersion.setText(CmmAndUtil.getPackageVersionName(this) + "D");
        } else if (Config.sharedInstance().disableFcmPush) {
            textVersion.setText(CmmAndUtil.getPackageVersionName(this) + "C");
        } else {
            textVersion.setText(CmmAndUtil.getPackageVersionName(this));
        }
		editServerUrl = (EditText) findViewById(R.id.editServerUrl);
		editServerUrl.setText(Config.sharedInstance().serverUrl);
        editServerPort = (EditText) findViewById(R.id.editServerPort);
        editServerPort.setText(Config.sharedInstance().serverPort);

		btnConnection = (Button) findViewById(R.id.btnConnection);
		btnConnection.setOnClickListener(connectionClickListener);

		final LinearLayout proxyLayoutSwitch = (LinearLayout) findViewById(R.id.proxyLayoutSwitch);
		final LinearLayout proxyLayout = (LinearLayout) findViewById(R.id.proxyLayout);
        switchProxyUse = (SwitchButton) findViewById(R.id.switchProxyUse);
        // The switch shows the inverse of socketNoProxy, and its listener only toggles the
        // visibility of proxyLayout.
        switchProxyUse.setChecked(!Config.sharedInstance().socketNoProxy);
        switchProxyUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) proxyLayout.setVisibility(View.VISIBLE);
                else proxyLayout.setVisibility(View.GONE);
            }
        });
        // setChecked ran before the listener was attached, so the initial visibility is set here.
        // disableProxyInfo hides both the switch row and the fields whatever socketNoProxy says.
        if (Config.sharedInstance().disableProxyInfo) {
            proxyLayoutSwitch.setVisibility(View.GONE);
            proxyLayout.setVisibility(View.GONE);
        } else if (Config.sharedInstance().socketNoProxy) {
            proxyLayout.setVisibility(View.GONE);
        } else {
            proxyLayout.setVisibility(View.VISIBLE);
        }

        spinnerProxyKind = (Spinner) findViewById(R.id.spinnerProxyKind);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row_spinner, getResources().getStringArray(R.array.proxyKind));
        spinnerProxyKind.setAdapter(adapter);
        // A null proxyKind leaves the spinner at its default selection; any value other than "1"
        // or "2" selects the third entry.
        if (Config.sharedInstance().proxyKind != null) {
            if (Config.sharedInstance().proxyKind.equals("1")) {
                spinnerProxyKind.setSelection(0);
            } else if (Config.sharedInstance().proxyKind.equals("2")) {
                spinnerProxyKind.setSelection(1);
            } else {
                spinnerProxyKind.setSelection(2);
            }
        }
        editProxyUrl = (EditText) findViewById(R.id.editProxyUrl);
        editProxyUrl.setText(Config.sharedInstance().proxyUrl);
        editProxyPort = (EditText) findViewById(R.id.editProxyPort);
        editProxyPort.setText(Config.sharedInstance().proxyPort);

        // Proxy ID and password fields are shown and filled only on debuggable builds; on other
        // builds editProxyId and editProxyPassword stay null.
        if (CmmAndUtil.isDebuggable(LoginSettingActivty.this)) {
            LinearLayout proxyLayout2 = (LinearLayout) findViewById(R.id.proxyLayout2);
            proxyLayout2.setVisibility(View.VISIBLE);
            editProxyId = (EditText) findViewById(R.id.editProxyId);
            editProxyId.setText(Config.sharedInstance().proxyID);
            editProxyPassword = (EditText) findViewById(R.id.editProxyPassword);
            editProxyPassword.setText(Config.sharedInstance().proxyPassword);
        }

        LinearLayout absenceMsgLayout = (LinearLayout) findViewById(R.id.absenceMsgLayout);
        // switchAbsenceMsg is assigned only when this feature is enabled, which is why
        // onApplyClicked checks it for null.
        if (Config.sharedInstance().enableAbsenceMsgButton) {
            absenceMsgLayout.setVisibility(View.VISIBLE);
            switchAbsenceMsg = (SwitchButton) findViewById(R.id.switchAbsenceMsg);
            switchAbsenceMsg.setChecked(Config.sharedInstance().enableAbsenceMsg);
        }

    // INVISIBLE keeps the server block's space in the layout; onApplyClicked then also skips
    // saving the server and proxy values.
    if(Config.sharedInstance().disableDisplayServerInfo) layoutServerInfo.setVisibility(View.INVISIBLE);
	}

	/**
	 * Result codes from doInBackground: 1 when the stream opened and the check record round trip
	 * finished without throwing, 0 when openStream returned false, and 152 when any step threw.
	 * onPostExecute treats only 1 as success.
	 */
	private class CheckConnectionTask extends AsyncTask<Void, Void, Integer> { // 소켓 연결 상태 확인
		private MaterialDialog loadingDialog;
		private String serverIp;
		private String serverPort;
		private HashMap<String, String> proxyInfoMap;

        public CheckConnectionTask(String serverIp, String serverPort, HashMap<String, String> proxyInfoMap) {
			this.serverIp = serverIp;
			this.serverPort = serverPort;
            this.proxyInfoMap = proxyInfoMap;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = CmmDialog.showLoadingDialog(LoginSettingActivty.this, R.string.sen005);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int succYN = 0;
			UCSocket ucSocket = new UCSocket();

			try {
				// An empty or non-numeric port makes parseInt throw inside the try, so the result
				// is 152 rather than a crash.
				if(ucSocket.openStream(serverIp, Integer.parseInt(serverPort), proxyInfoMap)) {
					// succYN is set before the record exchange, so a failure while sending or
					// receiving still overwrites it with 152 in the catch.
					succYN = 1;
                    BaseRecord packetHeader = new BaseRecord();
                    packetHeader.Cmd = RecordConstans.DS_CHECK_SERVER;
                    packetHeader.sndRecord(ucSocket.getOutputStream());

                    // Only the completion of rcvRecord counts; the contents of the received header
                    // are not examined.
                    packetHeader.rcvRecord(ucSocket.getInputStream());

				}
			} catch (Exception e) {
				e.printStackTrace();
				succYN = 152;
			} finally {
				// The socket is closed on every path, and a failing close is logged without
				// changing the result.
				try {
					ucSocket.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return succYN;
		}

		@Override
		protected void onPostExecute(Integer succYN) {
			loadingDialog.dismiss();

			try {
				if (succYN == 1) {
					Toast.makeText(LoginSettingActivty.this, R.string.sen030, Toast.LENGTH_SHORT).show();
                } else {
                    CmmDialog.showDialog(LoginSettingActivty.this, R.string.sen029);
                }

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) item finishes the screen, and the call still falls through to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	public void onBackClicked(View v) {
		finish();
		EventBus.getDefault().post(new MainActivity.Event(MainActivity.HIDE_SOFTKEYBOARD));
	}

	/**
	 * Returns early with a dialog on the first empty required field: server URL, then port, then
	 * the proxy URL and port only if the proxy switch is on. Nothing is written until all checks
	 * pass, and they run even when disableDisplayServerInfo means these values will not be saved.
	 */
	public void onApplyClicked(View v) {
		if (editServerUrl.getText().toString().length() == 0) {
			CmmDialog.showDialog(LoginSettingActivty.this, R.string.sen027);
			return;
		}
        if (editServerPort.getText().toString().length() == 0) {
            CmmDialog.showDialog(LoginSettingActivty.this, R.string.sen028);
            return;
        }

        if(switchProxyUse.isChecked()) {
            if (editProxyUrl.getText().toString().length() == 0) {
                CmmDialog.showDialog(LoginSettingActivty.this, R.string.sen149);
                return;
            }
            if (editProxyPort.getText().toString().length() == 0) {
                CmmDialog.showDialog(LoginSettingActivty.this, R.string.sen150);
                return;
            }

        }

        // Each setting is written both to the Config singleton for the running app and to this
        // editor under its own key, so the two stay in step.
        SharedPreferences appPrefs = getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();

		if(switchSaveId != null) {
			Config.sharedInstance().saveID = switchSaveId.isChecked();
			editor.putBoolean("OPT220", Config.sharedInstance().saveID);
		}

        if(switchAutoLogin != null) {
            Config.sharedInstance().autoLogin = switchAutoLogin.isChecked();
            editor.putBoolean("OPT223", Config.sharedInstance().autoLogin);
        }

        // When server info is hidden, the server, port and proxy settings in Config and
        // preferences are left unchanged.
        if(Config.sharedInstance().disableDisplayServerInfo == false){
			Config.sharedInstance().serverUrl = editServerUrl.getText().toString();
			editor.putString("OPT120", Config.sharedInstance().serverUrl);

            Config.sharedInstance().serverPort = editServerPort.getText().toString();
            editor.putString("OPT130", Config.sharedInstance().serverPort);

            // The stored string mirrors the switch, "Y" when the proxy is used and "N" when not,
            // which is the inverse of the socketNoProxy flag kept in Config.
            Config.sharedInstance().socketNoProxy = !switchProxyUse.isChecked();
            editor.putString("OPT140", Config.sharedInstance().socketNoProxy ? "N" : "Y");

            // With the proxy off, the previous proxy kind, address, port and credentials are kept
            // as they were.
            if (switchProxyUse.isChecked()) {
                if (spinnerProxyKind.getSelectedItemPosition() == 0) {
                    Config.sharedInstance().proxyKind = "1";
                } else if (spinnerProxyKind.getSelectedItemPosition() == 1) {
                    Config.sharedInstance().proxyKind = "2";
                } else {
                    Config.sharedInstance().proxyKind = "3";
                }
                editor.putString("OPT142", Config.sharedInstance().proxyKind);

                Config.sharedInstance().proxyUrl = editProxyUrl.getText().toString();
                editor.putString("OPT144", Config.sharedInstance().proxyUrl);

                Config.sharedInstance().proxyPort = editProxyPort.getText().toString();
                editor.putString("OPT146", Config.sharedInstance().proxyPort);

                // Credentials are saved only on debuggable builds, the only case where their
                // fields exist.
                if (CmmAndUtil.isDebuggable(LoginSettingActivty.this)) {
                    editor.putString("OPT148", editProxyId.getText().toString());
                    Config.sharedInstance().proxyID = editProxyId.getText().toString();
                    editor.putString("OPT149", editProxyPassword.getText().toString());
                    Config.sharedInstance().proxyPassword = editProxyPassword.getText().toString();
                }
            }
        }

        if(switchAbsenceMsg != null) {
            Config.sharedInstance().enableAbsenceMsg = switchAbsenceMsg.isChecked();
            editor.putBoolean("OPT240", Config.sharedInstance().enableAbsenceMsg);
        }

		// commit writes synchronously before finish, so the new values are stored by the time the
		// screen closes.
		editor.commit();

		finish();
		EventBus.getDefault().post(new MainActivity.Event(MainActivity.HIDE_SOFTKEYBOARD));
	}

}
