package com.renvovan.messenger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/**
 * Jobs in a chat room and on web pages of the main screen: kim logs in from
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

	// kim sends lee two photos picked in the gallery picker (uploaded to FS), then logs out (More tab); lee
	// logs in, opens the room from the Chats tab and taps the first photo: the room's gallery opens on it, fetched
	// from FS with the bytes kim sent; "save" copies it into Pictures; paging shows the other with sender and day.
	@Test
	public void photoGallery() throws Exception {
		File dir = Files.createTempDirectory("DCIM").toFile();
		deviceImages(photo(new File(dir, "red.png"), Color.RED).getPath(), photo(new File(dir, "blue.png"), Color.BLUE).getPath());
		chatWith("이서연");
		room.findViewById(R.id.btnAdd).performClick();
		room.getWindow().getDecorView().findViewWithTag(String.valueOf(ChatBottomMenuHelper.AddPicture)).performClick();
		pickInGallery(room, 0, 1);
		ArrayList<ChatVO> lines = Chats.sharedInstance().getCurrentChatMst().getChatDataList();
		await(() -> lines.size() == 2 && lines.get(0).getFileTransState() == 2 && lines.get(1).getFileTransState() == 2);
		File copy = new File(lines.get(0).getFileVo().getFlePath());
		byte[] sent = Files.readAllBytes(copy.toPath());
		assertTrue(copy.delete());

		// lee, the other member, logs in on this phone and opens the room: the photo comes from FS
		closeRooms();
		logOutFromMore();
		loginBehindLicence("lee", "lee1234");
		openRow("김민수");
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

	// Three lines kim sent lee, long-pressed: copy; delete for me on the last (gone from this phone's room while
	// the server keeps it for lee; the Chats row shows the line before, also after a pull, and after logging out and in
	// again neither the room nor its row shows it); delete for all (NS); share, pressed first with nobody picked, then
	// with the company's room picked: that room opens and the server has the line there.
	@Test
	public void lineActions() throws Exception {
		chatWith("이서연");
		for (String line : List.of("one", "two", "three")) {
			((TextView) room.findViewById(R.id.inputChat)).setText(line);
			room.findViewById(R.id.btnSend).performClick();
		}
		TextView one = await(() -> text(room, "one")), two = await(() -> text(room, "two")), three = await(() -> text(room, "three"));
		String withLee = "ROOM_KEY=" + Chats.sharedInstance().getCurrentChatMst().getChatRoomKey();

		longPress(one).findViewById(R.id.btnCopy).performClick();
		assertEquals("one", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(room.getString(R.string.sen233), ShadowToast.getTextOfLatestToast());

		longPress(three).findViewById(R.id.btnDeleteForMe).performClick();
		assertNull(text(room, "three"));
		assertTrue(fetch("lee", "GET_TBL_CHAT_RECV_LINE", withLee).contains("[three]"));

		longPress(one).findViewById(R.id.btnDelete).performClick();
		ShadowLooper.idleMainLooper();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		await(() -> text(room, room.getString(R.string.layb_deleted_message)));
		assertNull(text(room, "one"));

		longPress(two).findViewById(R.id.btnShare).performClick();
		ShareListActivity share = start(ShareListActivity.class, next());
		share.findViewById(R.id.btApply).performClick();
		assertTrue(dialogText().contains(share.getString(R.string.sen114)));
		pressInDialog("OK");
		tap(shown(share, v -> v instanceof TextView && "Mobile project".contentEquals(((TextView) v).getText())));
		share.findViewById(R.id.btApply).performClick();
		closeRooms(); // the room on screen gives way to the picked one, which sends the line
		room = start(ChatViewActivity.class, next());
		await(() -> fetch("kim", "GET_TBL_CHAT_RECV_LINE", "ROOM_KEY=admin20240102090000000").contains("[two]"));

		closeRooms();
		assertEquals("two", lastLine("이서연"));
		SwipeRefreshLayout rooms = (SwipeRefreshLayout) firstShown(activity.findViewById(R.id.mainLayout), v -> v.getId() == R.id.activity_main_swipe_refresh_layout);
		ChatMenuFragmentTest.pull(rooms);
		await(() -> !rooms.isRefreshing());
		assertEquals("two", lastLine("이서연"));
		logOutFromMore();
		loginBehindLicence("kim", "kim1234");
		assertFalse(lastLine("이서연").contains("three"));
		openRow("이서연");
		await(() -> text(room, "two"));
		assertNull(text(room, "three"));
	}

	// Poll: in the group room (Chats tab), "+" then the poll button opens the FUNC_POLL_1 page over the room, its URL
	// filled in from the rules; the server answers that URL with a page naming the user, room and members asked for.
	@Test
	public void pollPage() throws Exception {
		openGroupRoom();
		room.findViewById(R.id.btnAdd).performClick();
		room.getWindow().getDecorView().findViewWithTag(String.valueOf(ChatBottomMenuHelper.GetPoll)).performClick();
		String url = page(room);
		assertEquals("http://127.0.0.1:" + server.httpPort + "/poll?user=kim&room=admin20240102090000000&members=admin|kim|lee|park", url);
		String served = served(url);
		assertTrue(served, served.contains("<h1>poll</h1>") && served.contains("<dd>kim</dd>") && served.contains("<dd>admin|kim|lee|park</dd>"));
	}

	// Room info: the group room of rooms.txt (type 3) has an info button: it shows FUNC_URL_25's page for the room.
	@Test
	public void roomInfoPage() throws Exception {
		openGroupRoom();
		press(room, R.id.btnInfo);
		String url = page(room);
		assertEquals("http://127.0.0.1:" + server.httpPort + "/room/view?roomkey=admin20240102090000000", url);
		String served = served(url);
		assertTrue(served, served.contains("<h1>room/view</h1>") && served.contains("<dd>admin20240102090000000</dd>"));
	}

	// More → Channel shows the FUNC_URL_13 page over the main screen, user id and name filled in. Logged in
	// again under FUNC_MOBILE_4 alone, then under FUNC_MOBILE_2, 3 and 4: each rule given is an entry with
	// its label, opening its own page; no other shows.
	@Test
	public void channelPage() throws Exception {
		tap(await(() -> text(activity, activity.getString(R.string.main_tab_more))));
		tap(await(() -> text(activity, activity.getString(R.string.lb180))));
		assertEquals("http://127.0.0.1:" + server.httpPort + "/channel?id=kim&name=김민수", page(activity));
		assertTrue(served(page(activity)).contains("<h1>channel</h1><dl><dt>id</dt><dd>kim</dd><dt>name</dt><dd>김민수</dd>"));
		String[] rules = {"FUNC_MOBILE_2\tPortal\t/menu/2", "FUNC_MOBILE_3\tSurvey\t/menu/3", "FUNC_MOBILE_4\tPhone book\t/menu/4"};
		for (String[] given : new String[][] {{rules[2]}, rules}) {
			java.nio.file.Path data = serverData();
			Files.writeString(data.resolve("rules.txt"), Files.readString(data.resolve("rules.txt")).replaceAll("FUNC_MOBILE_[234]\t.*\n", "")
					+ String.join("\n", given).replace("\t/", "\thttp://(%HTTP%)/") + "\n");
			startServer(data);
			press(activity, R.id.mainBtnMenu);
			press(activity, R.id.btnLogout);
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
				assertTrue(served(page(activity)).contains("<h1>" + f[2].substring(1) + "</h1>"));
				activity.findViewById(R.id.fragLayout).findViewById(R.id.btnClose).performClick();
				await(() -> shown(activity, v -> v instanceof WebView) == null);
			}
		}
	}

	// The Band tab (BANDTABINMAIN of FUNC_MOBILE_1) shows the band page, which the server answers. The page's
	// image input opens the sheet; "add file" starts the picker, and a picker closed without a pick, or one that
	// hands back no file (with a toast), answers the input with nothing, so the input works again.
	@Test
	public void bandTab() throws Exception {
		tap(await(() -> text(activity, activity.getString(R.string.main_tab_band))));
		String url = page(activity);
		assertEquals("http://127.0.0.1:" + server.httpPort + "/band", url);
		assertTrue(served(url).contains("<h1>band</h1>"));

		WebView web = (WebView) shown(activity, v -> v instanceof WebView);
		ArrayList<Object> answers = new ArrayList<>();
		for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, new ImageInput());
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_addFile).performClick();
			org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			shadowOf(activity).receiveResult(pick.intent, result, null);
			ShadowLooper.idleMainLooper();
			assertEquals(Arrays.asList((Object) null), answers);
			answers.clear();
		}
		assertEquals(activity.getString(R.string.sen333), ShadowToast.getTextOfLatestToast());
	}

	/** What WebView passes for <input type="file" accept="image/*">. */
	private static class ImageInput extends android.webkit.WebChromeClient.FileChooserParams {
		@Override public int getMode() { return MODE_OPEN; }
		@Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
		@Override public boolean isCaptureEnabled() { return false; }
		@Override public CharSequence getTitle() { return null; }
		@Override public String getFilenameHint() { return null; }
		@Override public Intent createIntent() { return null; }
	}

	/** The Chats tab's row of the group room of rooms.txt, pressed. */
	private void openGroupRoom() throws Exception {
		press(activity, activity.getString(R.string.main_tab_chat));
		press(activity, v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith("Mobile project"), "group room");
		room = start(ChatViewActivity.class, next());
	}

	/** The page the server answers for the URL, asked as the WebView asks it (the query as it is). */
	private static String served(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The Buddies tab, a long press on the buddy, then "Chat": the room with the buddy opens. */
	private void chatWith(String name) throws Exception {
		tap(await(() -> tab(R.string.main_tab_buddy)));
		View row = await(() -> shown(activity, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(name)));
		while (!row.isLongClickable()) row = (View) row.getParent();
		row.performLongClick();
		await(() -> shown(activity, v -> v.getId() == R.id.btnChat)).performClick();
		room = start(ChatViewActivity.class, next());
	}

	/** The Chats tab, then the room's row: the room opens. */
	private void openRow(String name) throws Exception {
		tap(await(() -> tab(R.string.main_tab_chat)));
		tap(await(() -> shown(activity, v -> v.getId() == R.id.name && name.contentEquals(((TextView) v).getText()))));
		room = start(ChatViewActivity.class, next());
	}

	/** What the Chats tab's row of the room shows as its last line. */
	private String lastLine(String name) throws Exception {
		tap(await(() -> tab(R.string.main_tab_chat)));
		View row = await(() -> shown(activity, v -> v.getId() == R.id.name && name.contentEquals(((TextView) v).getText())));
		while (row.findViewById(R.id.detail) == null) row = (View) row.getParent();
		return ((TextView) row.findViewById(R.id.detail)).getText().toString();
	}

	private View tab(int label) {
		return shown(activity, v -> v.getId() == R.id.mainTabName && activity.getString(label).contentEquals(((TextView) v).getText()));
	}

	private void closeRooms() {
		for (int i = opened.size() - 1; i >= 0; i--) opened.remove(i).pause().stop().destroy();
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
		await(() -> shown(room, v -> v.getId() == R.id.btnCopy) == null); // the last sheet gone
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
		return firstShown(a.getWindow().getDecorView(), which);
	}

	/** A picture of one colour, as a camera leaves one in the phone's storage. */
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
