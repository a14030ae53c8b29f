package com.renvovan.messenger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.task.AbsenceMsgTask;
import com.renvovan.messenger.task.FileTransferTask;
import com.renvovan.messenger.task.KeepAliveTask;
import com.renvovan.messenger.task.NotificationTask;
import com.renvovan.messenger.task.PresentationTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs of JOBS.md §3 in a chat room (19, 20, 22) and on web pages of the main screen (29, 30): kim logs in from
 * behind the licence check against the server replacement (rules.txt, rooms.txt), then works as a user does.
 */
public class RoomAndWebJobsTest extends RunningApp {
	private final ArrayList<ActivityController<?>> opened = new ArrayList<>();
	private ChatViewActivity room;

	@Before
	public void logIn() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
	}

	@After
	@Override
	public void stop() {
		for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
		super.stop();
		// the tasks ended as MainActivity's logout ends them, so the next test's login starts them anew
		NotificationTask.destroyInstance();
		PresentationTask.destroyInstance();
		KeepAliveTask.destroyInstance();
		FileTransferTask.destroyInstance();
		AbsenceMsgTask.destroyInstance();
	}

	// Job 19: kim sends two photos picked in the gallery picker (uploaded to FS); lee, the other member, opens the room and
	// taps the first: the room's gallery opens on it, fetched from FS
	// with the bytes kim sent; "save" copies it into Pictures; paging shows the other with sender and day.
	@Test
	public void photoGallery() throws Exception {
		openRoomWithLee();
		File dir = Files.createTempDirectory("picked").toFile();
		File red = photo(new File(dir, "red.png"), Color.RED), blue = photo(new File(dir, "blue.png"), Color.BLUE);
		room.findViewById(R.id.btnAdd).performClick();
		room.getWindow().getDecorView().findViewWithTag(String.valueOf(ChatBottomMenuHelper.AddPicture)).performClick();
		shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("PHOTOS", new ArrayList<>(Arrays.asList(red.getPath(), blue.getPath()))));
		ArrayList<ChatVO> lines = Chats.sharedInstance().getCurrentChatMst().getChatDataList();
		await(() -> lines.size() == 2 && lines.get(0).getFileTransState() == 2 && lines.get(1).getFileTransState() == 2);
		File copy = new File(lines.get(0).getFileVo().getFlePath());
		byte[] sent = Files.readAllBytes(copy.toPath());
		assertTrue(copy.delete());

		// lee, the other member, logs in on this phone and opens the room: the photo comes from FS
		for (int i = opened.size() - 1; i >= 0; i--) opened.remove(i).pause().stop().destroy();
		com.renvovan.messenger.util.CmmDialog.showLogoutDialog(activity);
		pressInDialog("OK");
		until("login form", 10, () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof LoginFragment);
		loginBehindLicence("lee", "lee1234");
		ChatListFragment.Event open = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
		open.param1 = new ArrayList<>(Arrays.asList(Buddys.sharedInstance().getBuddy("kim")));
		open(open);
		await(() -> shown(room, v -> v.getId() == R.id.image));
		settle(); // the room's gallery takes in the photos in the background
		shown(room, v -> v.getId() == R.id.image).performClick();
		ChatImageGalleryActivity gallery = start(ChatImageGalleryActivity.class, next());
		ViewPager pager = gallery.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		int first = pager.getCurrentItem();
		assertEquals("red.png", ((MainApplication) app).getThumbChatList().get(first).getFileInfo().getFileName());
		await(() -> gallery.findViewById(R.id.btnDownload).isShown()); // fetched from FS, then shown whole
		File got = new File(((MainApplication) app).getThumbChatList().get(first).getFileInfo().getFlePath());
		assertArrayEquals(sent, Files.readAllBytes(got.toPath()));

		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs(); // there on every phone
		gallery.findViewById(R.id.btnDownload).performClick();
		assertEquals(gallery.getString(R.string.sen201), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(sent, Files.readAllBytes(new File(pictures, "red.png").toPath()));

		pager.setCurrentItem(1 - first);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(((TextView) gallery.findViewById(R.id.title)).getText().toString().matches("김민수 \\d{4}\\. \\d\\d\\. \\d\\d\\."));
	}

	// Job 20: a line kim sent, long-pressed: copy, delete for me, share (to ShareListActivity), delete for all (NS).
	@Test
	public void lineActions() throws Exception {
		openRoomWithLee();
		((TextView) room.findViewById(R.id.inputChat)).setText("hello lee");
		room.findViewById(R.id.btnSend).performClick();
		TextView line = await(() -> text(room, "hello lee"));

		longPress(line).findViewById(R.id.btnCopy).performClick();
		assertEquals("hello lee", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(room.getString(R.string.sen233), ShadowToast.getTextOfLatestToast());

		longPress(line).findViewById(R.id.btnDeleteForMe).performClick();
		assertEquals("나에게서만 삭제", ShadowToast.getTextOfLatestToast());

		longPress(line).findViewById(R.id.btnShare).performClick();
		assertEquals(ShareListActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("hello lee", ((MainApplication) app).getReservedShareChatVO().getChatContent());

		longPress(line).findViewById(R.id.btnDelete).performClick();
		ShadowLooper.idleMainLooper();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		await(() -> text(room, room.getString(R.string.layb_deleted_message)));
		assertNull(text(room, "hello lee"));
	}

	// Job 22 (poll): "+" then the poll button opens the FUNC_POLL_1 page over the room, its URL filled in from the rules.
	@Test
	public void pollPage() throws Exception {
		openRoomWithLee();
		room.findViewById(R.id.btnAdd).performClick();
		room.getWindow().getDecorView().findViewWithTag(String.valueOf(ChatBottomMenuHelper.GetPoll)).performClick();
		assertEquals("http://127.0.0.1:" + server.httpPort + "/poll?user=kim&room=" + Chats.sharedInstance().getCurrentChatMst().getChatRoomKey()
				+ "&members=kim|lee", page(room));
	}

	// Job 22 (room info): a group room with an info page (type 3, from rooms.txt) opened by its key (as from its
	// notification): the info button shows FUNC_URL_25's page for the room.
	@Test
	public void roomInfoPage() throws Exception {
		ChatListFragment.Event open = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BY_KEY);
		open.param1 = "admin20240102090000000";
		open(open);
		room.findViewById(R.id.btnInfo).performClick();
		assertEquals("http://127.0.0.1:" + server.httpPort + "/room/view?roomkey=admin20240102090000000", page(room));
	}

	// Job 29: More → Channel shows the FUNC_URL_13 page over the main screen, user id and name filled in. Logged in
	// again under FUNC_MOBILE_4 alone, then under FUNC_MOBILE_2, 3 and 4 (issue 24): each rule given is an entry with
	// its label, opening its own page; no other shows.
	@Test
	public void channelPage() throws Exception {
		tap(await(() -> text(activity, activity.getString(R.string.main_tab_more))));
		tap(await(() -> text(activity, activity.getString(R.string.lb180))));
		assertEquals("http://127.0.0.1:" + server.httpPort + "/channel?id=kim&name=김민수", page(activity));
		String[] rules = {"FUNC_MOBILE_2\tPortal\t/menu/2", "FUNC_MOBILE_3\tSurvey\t/menu/3", "FUNC_MOBILE_4\tPhone book\t/menu/4"};
		for (String[] given : new String[][] {{rules[2]}, rules}) {
			java.nio.file.Path data = Files.createTempDirectory("data"), from = java.nio.file.Path.of("stubs/server/data");
			for (java.nio.file.Path p : Files.list(from).toList())
				if (!p.endsWith("rules.txt")) Files.createSymbolicLink(data.resolve(p.getFileName()), p.toAbsolutePath());
			Files.writeString(data.resolve("rules.txt"), Files.readString(from.resolve("rules.txt"))
					+ String.join("\n", given).replace("\t/", "\thttp://(%HTTP%)/") + "\n");
			startServer(data);
			com.renvovan.messenger.util.CmmDialog.showLogoutDialog(activity);
			pressInDialog("OK");
			until("login form", 10, () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof LoginFragment);
			loginBehindLicence("kim", "kim1234");
			tap(await(() -> text(activity, activity.getString(R.string.main_tab_more))));
			await(() -> text(activity, "Phone book"));
			for (String rule : rules) {
				String[] f = rule.split("\t");
				assertEquals(rule, Arrays.asList(given).contains(rule), text(activity, f[1]) != null);
				if (text(activity, f[1]) == null) continue;
				tap(text(activity, f[1]));
				assertEquals("http://127.0.0.1:" + server.httpPort + f[2], page(activity));
				activity.findViewById(R.id.fragLayout).findViewById(R.id.btnClose).performClick();
				await(() -> shown(activity, v -> v instanceof WebView) == null);
			}
		}
	}

	// Job 30: the Band tab (BANDTABINMAIN of FUNC_MOBILE_1) shows the band page.
	@Test
	public void bandTab() throws Exception {
		tap(await(() -> text(activity, activity.getString(R.string.main_tab_band))));
		assertEquals("http://127.0.0.1:" + server.httpPort + "/band", page(activity));
	}

	/** "chat" on lee (buddy list, organisation, profile) asks the chat list for the room with lee. */
	private void openRoomWithLee() {
		ChatListFragment.Event open = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
		open.param1 = new ArrayList<>(Arrays.asList(Buddys.sharedInstance().getBuddy("lee")));
		open(open);
	}

	private void open(ChatListFragment.Event event) {
		EventBus.getDefault().post(event);
		room = start(ChatViewActivity.class, next());
	}

	private <A extends Activity> A start(Class<A> type, Intent intent) {
		ActivityController<A> c = Robolectric.buildActivity(type, intent);
		opened.add(c);
		return c.setup().get();
	}

	/** The activity the app started last. */
	private Intent next() {
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Holds a finger on the line until the app's long-press timer shows the line's action sheet. */
	private View longPress(TextView line) throws Exception {
		long t = SystemClock.uptimeMillis();
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return (View) await(() -> shown(room, v -> v.getId() == R.id.btnCopy)).getParent();
	}

	/** The address the web page on screen was loaded from. */
	private static String page(Activity a) throws Exception {
		return shadowOf((WebView) await(() -> shown(a, v -> v instanceof WebView))).getLastLoadedUrl();
	}

	/** A tap on the text: the view that takes it is the text or the row around it. */
	private static void tap(View v) {
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	private static TextView text(Activity a, String text) {
		return (TextView) shown(a, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	private static View shown(Activity a, Predicate<View> which) {
		return shown(a.getWindow().getDecorView(), which);
	}

	private static View shown(View v, Predicate<View> which) {
		if (!v.isShown()) return null;
		if (which.test(v)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), which);
				if (found != null) return found;
			}
		return null;
	}

	private static File photo(File file, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/** Runs the main looper (background threads work meanwhile) until the value is there. */
	private static <T> T await(Supplier<T> value) throws Exception {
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
