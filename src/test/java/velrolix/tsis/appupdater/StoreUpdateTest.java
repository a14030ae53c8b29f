package velrolix.tsis.appupdater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.Server;

// The store updater's version check (DEF_0018) against the server replacement's store (stubs/server/data/store.txt).
@RunWith(RobolectricTestRunner.class)
public class StoreUpdateTest {
	@Rule public TemporaryFolder state = new TemporaryFolder();
	private Server server;

	@Before
	public void startStore() throws Exception {
		server = Server.start(Paths.get("stubs/server/data"), state.getRoot().toPath(), 0);
		// as on a device, the public Downloads folder lies in the external storage root
		ShadowEnvironment.setExternalStorageDirectory(state.newFolder("sdcard").toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(state.getRoot().toPath().resolve("sdcard"));
	}

	@After
	public void stopStore() {
		server.close();
	}

	private AppUpdaterActivity check(String appId, String version) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpdaterActivity.class).putExtra("HYBRID_VER", "100")
				.putExtra("SERVER_URL", "http://127.0.0.1:" + server.httpPort + "/3rdParty_Store/")
				.putExtra("APP_VER", version).putExtra("APPID", appId);
		AppUpdaterActivity updater = Robolectric.buildActivity(AppUpdaterActivity.class, intent).setup().get();
		for (int i = 0; i < 200 && !updater.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return updater;
	}

	private static String update(AppUpdaterActivity updater) throws Exception {
		assertTrue(updater.isFinishing());
		return new JSONObject(shadowOf(updater).getResultIntent().getStringExtra(AppUpdaterActivity.RESULT)).getString(AppUpdaterActivity.UPDATE);
	}

	// A newer forced version (F): the update dialog, the download of the APK the store names and serves, and once it
	// is complete the install of that file through the app's FileProvider; the updater and its caller finish.
	@Test
	public void newerForcedVersionDownloadsAndInstallsTheApkTheStoreNames() throws Exception {
		AppUpdaterActivity updater = check("YOUR_APP_ID", "1.0");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Context app = RuntimeEnvironment.getApplication();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		String url = shadowOf(request).getUri().toString();
		assertEquals("http://127.0.0.1:" + server.httpPort + "/3rdParty_Store/apk/sample.apk", url);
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
		assertEquals("content://com.renvovan.messenger.provider/external/" + Environment.DIRECTORY_DOWNLOADS + "/sample.apk",
				install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/apk/sample.apk")), apk.readAllBytes());
		}
		assertTrue(updater.isFinishing());
		assertTrue(shadowOf((android.app.Application) app).getBroadcastIntents().stream()
				.anyMatch(i -> "TSIS_FINISH_APP".equals(i.getAction())));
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
