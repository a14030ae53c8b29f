package com.renvovan.messenger.task;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.util.Config;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

// The login against the server replacement, and the jobs behind its licence answer (from LoginBehindLicence).
public class ServerLoginTest extends RunningApp {
	@After
	public void logOut() {
		LoginBehindLicence.logout();
	}

	// LoginTask as the login form's button starts it: the 3093 reply's licence answer refuses the login (103).
	@Test
	public void loginIsRefusedForNoLicence() throws Exception {
		launch();
		until("login form", 10, () -> shown(R.id.loginButton));
		((TextView) activity.findViewById(R.id.editUserId)).setText("kim");
		((TextView) activity.findViewById(R.id.editPassword)).setText("kim1234");
		activity.findViewById(R.id.loginButton).performClick();
		until("licence dialog", 20, () -> dialogText().contains(app.getString(R.string.sen033)));
	}

	// A login cancelled while the form waits for the device's push id: once the id is there, the next press of login
	// runs to the server's answer (the licence refusal), not to a silent cancel.
	@Test
	public void loginAfterACancelledAttemptReachesTheLicenceAnswer() throws Exception {
		launch();
		until("login form", 10, () -> shown(R.id.loginButton));
		((TextView) activity.findViewById(R.id.editUserId)).setText("kim");
		((TextView) activity.findViewById(R.id.editPassword)).setText("kim1234");
		String pushId = Config.sharedInstance().deviceId;
		Config.sharedInstance().deviceId = ""; // not come yet: the form waits for it
		activity.findViewById(R.id.loginButton).performClick();
		until("cancel button", 5, () -> shown(R.id.cancelButton));
		activity.findViewById(R.id.cancelButton).performClick();
		until("login form again", 5, () -> shown(R.id.loginButton));
		Config.sharedInstance().deviceId = pushId;
		activity.findViewById(R.id.loginButton).performClick();
		until("licence dialog", 20, () -> dialogText().contains(app.getString(R.string.sen033)));
	}

	// A wrong password typed into the form: the CS refuses it (118) and the form says so.
	@Test
	public void wrongPasswordIsRefusedOnTheForm() throws Exception {
		launch();
		until("login form", 10, () -> shown(R.id.loginButton));
		((TextView) activity.findViewById(R.id.editUserId)).setText("kim");
		((TextView) activity.findViewById(R.id.editPassword)).setText("kim4321");
		assertEquals(118, (int) inBackground(30, () -> LoginBehindLicence.login("kim", "kim4321")));
		until("wrong-password dialog", 5, () -> dialogText().contains(app.getString(R.string.sen009)));
	}

	// More → Settings → password change → Apply: the server stores the new password (DS 3400, RC4).
	@Test
	public void passwordChangedFromSettingsIsStoredByTheServer() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		openFromTab(R.string.main_tab_more, app.getString(R.string.lb182));
		until("settings", 10, () -> shown(R.id.btnChangePassword));
		activity.findViewById(R.id.btnChangePassword).performClick();
		until("password change", 10, () -> shown(R.id.editOrgPassword));
		View screen = activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout).getView();
		((TextView) screen.findViewById(R.id.editOrgPassword)).setText("kim1234");
		((TextView) screen.findViewById(R.id.editNewPassword1)).setText("새 pass");
		((TextView) screen.findViewById(R.id.editNewPassword2)).setText("새 pass");
		screen.findViewById(R.id.btnApply).performClick();
		Path stored = state.resolve("passwords.txt");
		until("new password stored", 10, () -> Files.exists(stored) && read(stored).contains("kim\t새 pass\n"));
	}

	// The server drops the app's NS connection; the app reads the DS server info again, connects
	// again (4006) and keeps the new session alive (99999; the server announces a 4 s timeout).
	@Test
	public void droppedSessionComesBackAndIsKeptAlive() throws Exception {
		startServer(dataWith("ns_timeout=20", "ns_timeout=4"));
		launch();
		loginBehindLicence("kim", "kim1234");
		server.dropNs("kim");
		until("connected again and kept alive", 20, () -> server.keepAlives("kim") > 0);
	}

	private static String read(Path p) {
		try {
			return Files.readString(p);
		} catch (java.io.IOException e) {
			return "";
		}
	}
}
