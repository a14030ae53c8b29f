package com.renvovan.messenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renvovan.messenger.activity.MainActivity;
import com.renvovan.messenger.task.LoginBehindLicence;
import com.renvovan.messenger.util.Config;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.Server;

/**
 * Base of the job tests: the server replacement on a fresh state directory, the app launched as
 * a launcher (or another app) does with every permission granted, and the main looper kept
 * running while its background threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
	private static final Path SDCARD = temp("sdcard");
	protected Application app;
	protected Server server;
	protected Path state;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void start() throws Exception {
		if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out; // -Dlog=true: the app's log
		app = RuntimeEnvironment.getApplication();
		// as on a device: one external storage root (FileProvider keeps it), the public folders in it
		ShadowEnvironment.setExternalStorageDirectory(SDCARD);
		ShadowEnvironment.setExternalStoragePublicDirectory(SDCARD);
		// as on a device, the installed app is signed (here by no debug key)
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// as in a fresh process: no screen left by an earlier test gets this test's events
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		state = temp("server");
		startServer(Path.of("stubs/server/data"));
	}

	private static Path temp(String name) {
		try {
			return Files.createTempDirectory(name);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** (Re)starts the server replacement on these data, on free ports, and points the app at it as its login settings store a server. */
	protected void startServer(Path data) throws Exception {
		if (server != null) server.close();
		server = Server.start(data, state, 0);
		Config.sharedInstance().serverUrl = Server.HOST;
		Config.sharedInstance().serverPort = String.valueOf(server.dsPort);
		app.getSharedPreferences("UCA", Context.MODE_PRIVATE).edit().putString("OPT120", Server.HOST)
				.putString("OPT130", Config.sharedInstance().serverPort).commit();
	}

	/** A copy of the server's data with this text of server.txt replaced (e.g. the announced version). */
	protected static Path dataWith(String text, String replacement) throws Exception {
		Path data = serverData();
		Files.writeString(data.resolve("server.txt"), Files.readString(data.resolve("server.txt")).replace(text, replacement));
		return data;
	}

	/** A copy of the server's data, to change for one test. */
	protected static Path serverData() throws Exception {
		Path from = Path.of("stubs/server/data"), data = temp("data");
		try (java.util.stream.Stream<Path> files = Files.walk(from)) {
			for (Path p : files.toList()) Files.copy(p, data.resolve(from.relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		return data;
	}

	/** Presses what shows this text under root: the nearest clickable view around it (a button, row, tab or menu entry). */
	protected static void press(View root, String text) {
		View v = showing(root, text);
		assertTrue("nothing shows " + text + " in " + texts(root), v != null);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
	}

	/** On the main screen: the tab with this label, then its entry (row) with that label. */
	protected void openFromTab(int tab, String entry) throws Exception {
		press(activity.findViewById(R.id.mainTabBar), app.getString(tab));
		until(entry, 10, () -> showing(activity.findViewById(R.id.mainLayout), entry) != null);
		press(activity.findViewById(R.id.mainLayout), entry);
	}

	/** The shown text view with this text under v, or null. */
	protected static View showing(View v, String text) {
		if (!v.isShown()) return null;
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = showing(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	@After
	public void stop() {
		if (controller != null) controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		// the process ends: so do the app's session tasks (as a logout ends them)
		com.renvovan.messenger.task.NotificationTask.destroyInstance();
		com.renvovan.messenger.task.PresentationTask.destroyInstance();
		com.renvovan.messenger.task.KeepAliveTask.destroyInstance();
		com.renvovan.messenger.task.FileTransferTask.destroyInstance();
		com.renvovan.messenger.task.AbsenceMsgTask.destroyInstance();
		if (server != null) server.close();
	}

	protected MainActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent.setClassName(app, MainActivity.class.getName()));
		activity = controller.setup().get();
		return activity;
	}

	protected MainActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Runs the main looper until the condition holds (fails after the given seconds). */
	protected void until(String what, int seconds, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/** Runs work on a background thread while the main looper keeps running, and returns its result. */
	protected <T> T inBackground(int seconds, Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		new Thread(task).start();
		until("background work", seconds, task::isDone);
		return task.get();
	}

	/** A login from behind the licence check (the replacement has none), typed into the form first. */
	protected void loginBehindLicence(String id, String pw) throws Exception {
		until("login form", 10, () -> shown(R.id.loginButton) // (the splash gone)
				&& !(activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout) instanceof com.renvovan.messenger.activity.SplashFragment));
		((android.widget.TextView) activity.findViewById(R.id.editUserId)).setText(id);
		((android.widget.TextView) activity.findViewById(R.id.editPassword)).setText(pw);
		int result = inBackground(30, () -> LoginBehindLicence.login(id, pw));
		assertTrue("login result " + result, result == 1);
		until("main screen", 10, () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout)
				instanceof com.renvovan.messenger.activity.MainFragment);
	}

	protected boolean shown(int id) {
		View v = activity.findViewById(id);
		return v != null && v.isShown();
	}

	/** The texts a view shows, one a line. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		StartApp.texts(v, b);
		return b.toString();
	}

	/** The text of the dialog on top, or "" when none shows. */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** Presses, once it shows, the view with this id, or the text (or the row around it that takes the tap). */
	protected void press(Activity a, int id) throws Exception {
		press(a, v -> v.getId() == id, "view " + a.getResources().getResourceEntryName(id));
	}

	protected void press(Activity a, String text) throws Exception {
		press(a, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), text);
	}

	protected void press(Activity a, Predicate<View> which, String what) throws Exception {
		View[] found = new View[1];
		until(what, 10, () -> (found[0] = firstShown(a.getWindow().getDecorView(), which)) != null);
		View v = found[0];
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	/** The first shown view that matches. */
	protected static View firstShown(View v, Predicate<View> which) {
		if (!v.isShown()) return null;
		if (which.test(v)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = firstShown(((ViewGroup) v).getChildAt(i), which);
				if (found != null) return found;
			}
		return null;
	}

	/** Presses the button with this word on the dialog on top. */
	protected static void pressInDialog(String word) {
		View button = StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), word);
		assertTrue("no " + word + " in " + dialogText(), button != null);
		button.performClick();
	}

	/** More's menu, Log out, OK: the login form shows. */
	protected void logOutFromMore() throws Exception {
		press(activity, activity.getString(R.string.main_tab_more));
		press(activity, R.id.mainBtnMenu);
		press(activity, R.id.btnLogout);
		pressInDialog("OK");
		until("login form", 10, () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout)
				instanceof com.renvovan.messenger.activity.LoginFragment);
	}

	/** The device's images, as MediaStore lists them to the gallery picker. */
	public static class Media extends ContentProvider {
		static List<String> paths;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			for (String p : paths) c.addRow(new Object[]{p});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The images MediaStore holds on this device. */
	protected static void deviceImages(String... paths) {
		Media.paths = List.of(paths);
		Robolectric.buildContentProvider(Media.class).create("media");
	}

	/** In the gallery picker that the activity started, taps these images (then OK where it picks several) and hands the pick back. */
	protected static void pickInGallery(Activity from, int... images) {
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
		for (int i : images) ((GridView) root.getChildAt(0)).performItemClick(null, i, i);
		if (!gallery.isFinishing()) root.getChildAt(1).performClick();
		shadowOf(from).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
	}

	/** What the server's FETCH answers this user for a named query (rows as XML). */
	protected String fetch(String user, String sql, String where) {
		com.renvovan.messenger.record.FetchRequestRecord q = new com.renvovan.messenger.record.FetchRequestRecord();
		q.Cmd = 25014; q.userId = user; q.sqlName = sql; q.key = "k"; q.sqlWhereData = where; q.dmlkind = 1;
		try (java.net.Socket s = new java.net.Socket(Server.HOST, server.fetchPort)) {
			q.sndRecord(new java.io.DataOutputStream(s.getOutputStream()));
			com.renvovan.messenger.record.FetchResponseRecord rows = new com.renvovan.messenger.record.FetchResponseRecord();
			rows.rcvRecord(new java.io.DataInputStream(s.getInputStream()));
			return rows.resultData;
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}
