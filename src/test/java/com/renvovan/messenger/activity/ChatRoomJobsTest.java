package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.task.LoginBehindLicence;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/**
 * Jobs inside a chat room (JOBS.md §3: 19, 20, 22): kim logs in from behind the licence check
 * against the server replacement, opens her room with lee from the chat list and works in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomJobsTest {
	private Application app;
	private Server server;
	private MainActivity main;
	private ChatViewActivity room;

	@Before
	public void openRoomWithLee() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		server = Server.start(Path.of("stubs/server/data"), Files.createTempDirectory("server"));
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName())).setup().get();
		until(() -> main.findViewById(R.id.loginButton) != null && main.findViewById(R.id.loginButton).isShown());
		FutureTask<Integer> login = new FutureTask<>(() -> LoginBehindLicence.login("kim", "kim1234"));
		new Thread(login).start();
		until(login::isDone);
		assertEquals(1, (int) login.get());
		until(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof MainFragment);

		// "chat" on lee (buddy list, organisation or profile) asks the chat list for the room
		ChatListFragment.Event open = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
		ArrayList<BuddyVO> lee = new ArrayList<>();
		lee.add(Buddys.sharedInstance().getBuddy("lee"));
		open.param1 = lee;
		EventBus.getDefault().post(open);
		ShadowLooper.idleMainLooper();
		room = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@After
	public void stop() {
		server.close();
	}

	// Job 20: a line kim sent, long-pressed: copy, delete for me, share (to ShareListActivity), delete for all (NS).
	@Test
	public void lineActions() throws Exception {
		((TextView) room.findViewById(R.id.inputChat)).setText("hello lee");
		room.findViewById(R.id.btnSend).performClick();
		TextView line = until(() -> text(room.getWindow().getDecorView(), "hello lee"));

		longPress(line).findViewById(R.id.btnCopy).performClick();
		assertEquals("hello lee", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(room.getString(R.string.sen233), ShadowToast.getTextOfLatestToast());

		longPress(line).findViewById(R.id.btnDeleteForMe).performClick();
		assertEquals("나에게서만 삭제", ShadowToast.getTextOfLatestToast());

		longPress(line).findViewById(R.id.btnShare).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ShareListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("hello lee", ((MainApplication) app).getReservedShareChatVO().getChatContent());

		longPress(line).findViewById(R.id.btnDelete).performClick();
		ShadowLooper.idleMainLooper();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		until(() -> text(room.getWindow().getDecorView(), room.getString(R.string.layb_deleted_message)));
		assertEquals(null, text(room.getWindow().getDecorView(), "hello lee"));
	}

	/** Holds a finger on the line until the app's long-press timer shows the line's action sheet. */
	private View longPress(TextView line) throws Exception {
		long t = SystemClock.uptimeMillis();
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return until(() -> {
			View copy = room.findViewById(R.id.btnCopy);
			return copy != null && copy.isShown() ? (View) copy.getParent() : null;
		});
	}

	private static TextView text(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = text(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** Runs the main looper (background threads work meanwhile) until the value is there. */
	private static <T> T until(Supplier<T> value) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		for (T v; ; ) {
			v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}
}
