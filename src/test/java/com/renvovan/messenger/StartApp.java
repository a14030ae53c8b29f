/*
 * Polls the app under Robolectric: each round runs queued main-thread work, waits real time for
 * background threads, submits the login form once it is showing, then gathers the text of the
 * activity window and every showing dialog. A change in that text is printed and drawn to the next
 * numbered PNG; an unchanged text while a dialog is up makes the loop click that dialog's OK.
 * texts and find walk the view tree depth first, and png draws every root onto one bitmap.
 */
package com.renvovan.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvovan.messenger.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * The README's start command (not part of the test run): starts the server replacement, launches
 * MainActivity as a launcher does with Robolectric as the host, types -Did and -Dpw into the login
 * form, presses login, presses OK on the dialogs it reads, and prints what each screen shows (PNG
 * in target/screens) until the app closes or -Dseconds pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The deadline is the seconds property, default 60: -Dseconds=5 ends the loop 5000 ms from
		// now.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 60);
		File screens = new File("target/screens");
		screens.mkdirs();
		// Closing the server ends every run, by either exit or exception; its state goes in a new
		// temporary directory each run.
		try (Server server = Server.start(Path.of("stubs/server/data"), Files.createTempDirectory("server"))) {
			Application app = RuntimeEnvironment.getApplication();
			// the user allows what the app asks for
			shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
					android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(app, MainActivity.class.getName());
			// setup() takes the activity through create, start and resume, so its views exist
			// before the loop reads them.
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
			boolean typed = false;
			String shown = "";
			int n = 0;
			while (System.currentTimeMillis() < end && !activity.isFinishing()) {
				// This runs main-looper tasks due within 200 ms of simulated time; the sleep after
				// it lets real network threads progress.
				ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
				Thread.sleep(200);
				View login = activity.findViewById(R.id.loginButton);
				androidx.fragment.app.Fragment over = activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout);
				// typed keeps this to one login; it waits until the button shows and no fragment
				// view sits in secondLayout.
				if (!typed && login != null && login.isShown() && (over == null || over.getView() == null)) {
					((TextView) activity.findViewById(R.id.editUserId)).setText(System.getProperty("id", ""));
					((TextView) activity.findViewById(R.id.editPassword)).setText(System.getProperty("pw", ""));
					System.out.println("[typed the ID and password, pressed " + ((TextView) login).getText() + "]");
					login.performClick();
					typed = true;
				}
				// The activity comes first because png sizes the image by it; find searches only
				// the last root.
				List<View> roots = new ArrayList<>();
				roots.add(activity.getWindow().getDecorView());
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d.isShowing()) roots.add(d.getWindow().getDecorView());
				StringBuilder text = new StringBuilder();
				for (View root : roots) texts(root, text);
				// An unchanged screen is not printed again, and OK is pressed only then, so each
				// dialog is recorded before it closes.
				if (!text.toString().equals(shown)) {
					shown = text.toString();
					System.out.println("---- screen " + (++n) + (roots.size() > 1 ? " (with dialog)" : "") + "\n" + shown);
					png(roots, new File(screens, "screen" + n + ".png"));
				} else if (roots.size() > 1) { // the user reads a dialog, then presses its OK
					View ok = find(roots.get(roots.size() - 1), "OK");
					if (ok != null) {
						System.out.println("[pressed OK]");
						ok.performClick();
					}
				}
			}
			System.out.println(activity.isFinishing() ? "---- the app closed" : "---- time limit");
		}
	}

	/**
	 * Buttons are TextViews, so their labels are collected too; a hidden view's whole subtree is
	 * skipped.
	 */
	static void texts(View v, StringBuilder out) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * This returns the first match in depth-first order, needing an exact text match on a shown,
	 * clickable view.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && v.isClickable() && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	static void png(List<View> roots, File file) throws Exception {
		View main = roots.get(0);
		// Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a zero size before
		// layout.
		Bitmap b = Bitmap.createBitmap(Math.max(1, main.getWidth()), Math.max(1, main.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		for (View root : roots) {
			canvas.save();
			// This centres each root on the main one: a 900x600 dialog over 1080x1920 is drawn at
			// (90, 660).
			canvas.translate((main.getWidth() - root.getWidth()) / 2f, (main.getHeight() - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
