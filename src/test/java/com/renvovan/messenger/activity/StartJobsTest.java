package com.renvovan.messenger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Jobs that start at MainActivity and run up to the server's licence answer. */
public class StartJobsTest extends RunningApp {
	private String licenceDialog() {
		return app.getString(R.string.sen033);
	}

	// The splash covers the start and removes itself (Event 29); the login form stays. A build
	// that asks for agreement and shows the auto-start guide opens both; agreeing is stored.
	@Test
	public void startShowsSplashThenLoginForm() throws Exception {
		app.getSharedPreferences("UCA", Context.MODE_PRIVATE).edit().putBoolean("OPT1703", true).commit();
		Config.sharedInstance().enableAutoStartGuide = true;
		launch();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout) instanceof SplashFragment);
		assertEquals(AutoStartGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Intent agreement = shadowOf(activity).getNextStartedActivity(); // (the latest comes first)
		assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
		Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get().findViewById(R.id.btnOk).performClick();
		assertFalse(Config.sharedInstance().getAgreement(app));
		until("splash removed", 5, () -> !(activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout) instanceof SplashFragment));
		assertTrue(shown(R.id.loginButton) && shown(R.id.editUserId) && shown(R.id.editPassword));
	}

	// A login from the form keeps the ID and password (RC4, none of it plain in the prefs); at the
	// next start of the app (the login kept) they log in by themselves, up to the licence answer.
	@Test
	public void nextStartLogsInByItself() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		assertFalse(app.getSharedPreferences("UCA", Context.MODE_PRIVATE).getAll().toString().contains("kim1234"));
		stop(); // the process ends; a new one starts
		startServer(Path.of("stubs/server/data"));
		Config.sharedInstance().loginID = Config.sharedInstance().loginPassword = null; // nothing kept in memory
		Config.sharedInstance().initialize(app);
		launch();
		until("licence dialog", 20, () -> dialogText().contains(licenceDialog()));
		assertEquals("kim", ((TextView) activity.findViewById(R.id.editUserId)).getText().toString());
		assertEquals("kim1234", LoginUserVO.sharedInstance().loginPassword);
	}

	// Another app's link logs in with its id and (already encrypted) password.
	@Test
	public void deepLinkLogsIn() throws Exception {
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("renvovan://login?id=kim&password=c2VjcmV0")));
		until("licence dialog", 20, () -> dialogText().contains(licenceDialog()));
		assertEquals("kim", ((TextView) activity.findViewById(R.id.editUserId)).getText().toString());
		assertEquals("c2VjcmV0", LoginUserVO.sharedInstance().loginPassword);
		assertTrue(LoginUserVO.sharedInstance().getBuddyVo().isEncryptedPw());
	}

	// With company domains on, the spinner lists the DS 3091 domains and the login id becomes id@code.
	@Test
	public void companyDomainFromServer() throws Exception {
		Config.sharedInstance().useCSDomain = true;
		Config.sharedInstance().csDomainCode = null;
		launch();
		android.widget.Spinner spinner = activity.findViewById(R.id.spinnerCSDomain);
		until("domains", 10, () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
		assertEquals("Renvovan", spinner.getSelectedItem());
		((TextView) activity.findViewById(R.id.editUserId)).setText("kim");
		((TextView) activity.findViewById(R.id.editPassword)).setText("kim1234");
		activity.findViewById(R.id.loginButton).performClick();
		until("licence dialog", 20, () -> dialogText().contains(licenceDialog()));
		assertEquals("kim@01", LoginUserVO.sharedInstance().loginID);
	}

	// The server announces a newer app (114): the dialog's OK downloads /uca.apk and hands it to the installer.
	@Test
	public void forcedUpgrade() throws Exception {
		Path data = dataWith("mobile_version=android:5.171", "mobile_version=android:9.0");
		startServer(data);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		launch();
		((TextView) activity.findViewById(R.id.editUserId)).setText("kim");
		((TextView) activity.findViewById(R.id.editPassword)).setText("kim1234");
		activity.findViewById(R.id.loginButton).performClick();
		until("upgrade dialog", 20, () -> dialogText().contains(app.getString(R.string.sen099)));
		pressInDialog("OK");
		until("installer", 20, () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.renvovan.messenger.provider", install.getData().getAuthority());
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "uca.apk");
		assertArrayEquals(Files.readAllBytes(data.resolve("apk/messenger.apk")), Files.readAllBytes(apk.toPath()));
	}
}
