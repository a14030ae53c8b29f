package velrolix.tsis.appupdater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Server;

// The store updater's version check (DEF_0018) against the server replacement's store (stubs/server/data/store.txt).
public class StoreUpdateTest extends RunningApp {
	private AppUpdaterActivity check(Intent intent) throws Exception {
		AppUpdaterActivity updater = Robolectric.buildActivity(AppUpdaterActivity.class, intent).setup().get();
		until("the store's answer", 10, () -> updater.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return updater;
	}

	private AppUpdaterActivity check(String appId, String version) throws Exception {
		return check(new Intent(app, AppUpdaterActivity.class).putExtra("HYBRID_VER", "100")
				.putExtra("SERVER_URL", "http://127.0.0.1:" + server.httpPort + "/3rdParty_Store/")
				.putExtra("APP_VER", version).putExtra("APPID", appId));
	}

	private static String update(AppUpdaterActivity updater) throws Exception {
		assertTrue(updater.isFinishing());
		return new JSONObject(shadowOf(updater).getResultIntent().getStringExtra(AppUpdaterActivity.RESULT)).getString(AppUpdaterActivity.UPDATE);
	}

	// The velrolix setup (the flag Config sets for string.companyName=velrolix), the store's address pointed at this
	// test's server as startServer points the DS, and a newer forced version (F) of the messenger in the store: the
	// messenger's start asks that store, then the update dialog, the download of the APK the store names and serves,
	// and once it is complete the install of that file through the app's FileProvider; the updater and the messenger finish.
	@Test
	public void messengerStartOffersANewerForcedVersionThenDownloadsAndInstallsIt() throws Exception {
		Path data = serverData();
		Files.writeString(data.resolve("store.txt"), Files.readString(data.resolve("store.txt")).replace("5.171\tC", "5.172\tF"));
		startServer(data);
		Servers.sharedInstance().isVelrolix = true;
		Config.sharedInstance().storeUrl = "http://" + Server.HOST + ":" + server.httpPort + "/3rdParty_Store/";
		try {
			launch();
		} finally {
			Servers.sharedInstance().isVelrolix = false;
		}
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AppUpdaterActivity.class.getName(), asked.getComponent().getClassName());
		AppUpdaterActivity updater = check(asked);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("5.172"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		String url = shadowOf(request).getUri().toString();
		assertEquals("http://127.0.0.1:" + server.httpPort + "/3rdParty_Store/apk/messenger.apk", url);
		// the download manager's part: the file written, the download marked done and the completion broadcast
		File file = new File(shadowOf(request).getDestination().getPath());
		try (InputStream apk = new URL(url).openStream()) {
			Files.write(file.toPath(), apk.readAllBytes());
		}
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		shadowOf(Looper.getMainLooper()).idle();

		Intent install = shadowOf(updater).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://com.renvovan.messenger.provider/external/" + Environment.DIRECTORY_DOWNLOADS + "/messenger.apk",
				install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(Files.readAllBytes(data.resolve("apk/messenger.apk")), apk.readAllBytes());
		}
		assertTrue(updater.isFinishing());
		assertTrue(activity.isFinishing());
	}

	// A newer version with fewer parts than the installed one (6.0 against 5.171) is offered in the update dialog.
	@Test
	public void newerVersionWithFewerPartsIsOffered() throws Exception {
		Path data = serverData();
		Files.writeString(data.resolve("store.txt"), Files.readString(data.resolve("store.txt")).replace("5.171\tC", "6.0\tC"));
		startServer(data);
		AppUpdaterActivity updater = check("com.renvovan.messenger", "5.171");
		assertFalse(updater.isFinishing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("설치 버전 : 5.171\n신규 버전 : 6.0\n"));
	}

	@Test
	public void sameVersionFinishesWithSuccess() throws Exception {
		assertEquals(AppUpdaterActivity.SUCCESS, update(check("com.renvovan.messenger", "5.171")));
	}

	@Test
	public void appTheStoreDoesNotKnowFinishesWithFailure() throws Exception {
		assertEquals(AppUpdaterActivity.FAIL, update(check("com.example.unknown", "1.0")));
	}
}
