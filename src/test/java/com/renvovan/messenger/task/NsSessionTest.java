package com.renvovan.messenger.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.activity.AlarmLinkFragment;
import com.renvovan.messenger.activity.ChatBottomMenuHelper;
import com.renvovan.messenger.activity.ChatViewActivity;
import com.renvovan.messenger.activity.VoiceCallActivity;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.record.BaseRecord;
import com.renvovan.messenger.record.NsLoginRecord;
import com.renvovan.messenger.record.NsMessageRecord;
import com.renvovan.messenger.record.NsStateRecord;
import com.renvovan.messenger.record.SbChatRecord;
import com.renvovan.messenger.util.CmmAndUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

// The live session (NS) between two users: kim is the app on its main screen, logged in by
// LoginBehindLicence; lee (or a second kim) is a plain NS connection speaking the app's records.
public class NsSessionTest extends RunningApp {
	private ActivityController<ChatViewActivity> room;

	@Before
	public void logIn() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
	}

	@After
	public void logOut() {
		if (room != null) room.pause().stop().destroy();
		LoginBehindLicence.logout();
	}

	// lee's lines wait in a group room with kim and park, and in his 1:1 room with kim. kim opens each from its
	// Chats row: the room reads the waiting line, its read goes back to lee, and the line counts who has yet to read it
	// (park in the group, as the server counts; nobody in the 1:1 room); reopened, the room reads nothing again. The next
	// line reaches the open room and its read goes back to lee; kim's reply, typed and sent, reaches lee.
	@Test
	public void chatLineReachesTheOpenRoomAndTheReadComesBack() throws Exception {
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		lee.chat("ROOM-G", 2, "kim|park", "ROOM-G_1", "모두 안녕");
		lee.chat("ROOM-1_1", "안녕하세요");
		TextView count = openWithWaitingLine(lee, "이서연, 박지훈", "ROOM-G_1", "모두 안녕");
		assertTrue(count.isShown() && "1".contentEquals(count.getText()));
		assertTrue(fetch("lee", "GET_TBL_CHAT_RECV_LINE", "ROOM_KEY=ROOM-G").contains("<unread_count><![CDATA[1]]>"));
		room.get().findViewById(R.id.btnClose).performClick();
		room.pause().stop().destroy();
		assertTrue(!openWithWaitingLine(lee, "이서연", "ROOM-1_1", "안녕하세요").isShown());
		until("read on opening", 5, () -> room().getNotReadContent() == 0);
		room.get().findViewById(R.id.btnClose).performClick();
		room.pause().stop().destroy();
		chatsRow("이서연").performClick(); // reopened: no read goes out again, so lee's next read is of his next line
		room = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		await(room.get().getWindow().getDecorView(), v -> v instanceof TextView && "안녕하세요".contentEquals(((TextView) v).getText()));

		lee.chat("ROOM-1_2", "두번째");
		await(room.get().getWindow().getDecorView(), v -> v instanceof TextView && "두번째".contentEquals(((TextView) v).getText()));
		assertEquals("ROOM-1_2", readOf(lee));

		((TextView) room.get().findViewById(R.id.inputChat)).setText("네, 반가워요");
		room.get().findViewById(R.id.btnSend).performClick();
		SbChatRecord reply = new SbChatRecord();
		reply.rcvRecord(inBackground(10, () -> lee.next(5003)));
		assertEquals("네, 반가워요", reply.chatData);
	}

	// A line with an emoticon written with a leading zero (/obj01/) reaches kim: his Chats row and the opened room
	// show it, the emoticon as its image.
	@Test
	public void chatLineWithAnEmoticonShowsInTheRowAndTheRoom() throws Exception {
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		lee.chat("ROOM-1_1", "보고 /obj01/ 끝");
		java.util.function.Predicate<View> line = v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned t
				&& "보고 \uFFFC 끝".contentEquals(t) && t.getSpans(3, 4, ImageSpan.class).length == 1
				&& "obj1".equals(t.getSpans(3, 4, ImageSpan.class)[0].getSource());
		TextView row = chatsRow("이서연").findViewById(R.id.detail);
		assertTrue("row shows " + row.getText(), line.test(row));
		chatsRow("이서연").performClick();
		room = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		await(room.get().getWindow().getDecorView(), line);
	}

	/** Opens the room from its Chats row: its waiting line shows and its read (15031, by kim) reaches lee. The line's count. */
	private TextView openWithWaitingLine(Peer lee, String row, String lineKey, String text) throws Exception {
		chatsRow(row).performClick();
		room = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		View line = await(room.get().getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
		assertEquals(lineKey, readOf(lee));
		while (line.findViewById(R.id.unreadCount) == null) line = (View) line.getParent();
		return line.findViewById(R.id.unreadCount);
	}

	/** The line keys of kim's next read (15031) that reaches the peer: one, or those of ALL_UNREAD_KEY. */
	private String readOf(Peer peer) throws Exception {
		SbChatRecord read = new SbChatRecord();
		read.rcvRecord(inBackground(10, () -> peer.next(5003)));
		assertEquals(15031, read.chatCmd);
		assertEquals("kim", read.sendId);
		return "ALL_UNREAD_KEY".equals(read.lineKey) ? read.chatData : read.lineKey;
	}

	// The Chats tab lists each room: lee's with his name and line laid out beside the time and unread count (at
	// the right), the company's room (rooms.txt) by its title; delete mode removes the checked room, and kim leaves it.
	@Test
	public void roomListShowsEachRoomAndDeletesTheChecked() throws Exception {
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		lee.chat("ROOM-1_1", "안녕하세요");
		View row = chatsRow("이서연");
		TextView line = row.findViewById(R.id.detail);
		View column = (View) line.getParent(), right = row.findViewById(R.id.rightLayout);
		assertEquals("안녕하세요", line.getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.notReadCount)).getText().toString());
		assertTrue(row.findViewById(R.id.name).getWidth() > 0 && line.getWidth() > 0);
		assertTrue(column.getRight() <= right.getLeft() && right.getLeft() > row.getWidth() / 2);
		chatsRow("Mobile project");

		activity.findViewById(R.id.mainBtnMenu).performClick();
		await(v -> v.getId() == R.id.btnDelete).performClick();
		row.performClick(); // checks the room
		await(v -> v.getId() == R.id.button_ok).performClick();
		pressInDialog("OK");
		until("row gone", 5, () -> room() == null && shown(v -> v == row) == null);
		SbChatRecord leave = new SbChatRecord();
		leave.rcvRecord(inBackground(10, () -> lee.next(5010)));
		assertEquals(15002, leave.chatCmd);
		assertEquals("kim", leave.sendId);
	}

	// lee's state reaches kim's buddy list. kim picks Busy and an alias in the menu of his own profile (More tab):
	// NS sends both back, so they show on kim's main screen and More tab, and lee, who has kim as a buddy, gets them.
	@Test
	public void stateAndAliasFromTheProfileMenu() throws Exception {
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		lee.state(2);
		until("lee's state in the buddy list", 10, () -> Buddys.sharedInstance().getBuddy("lee").getUserState() == 2);

		press(activity, activity.getString(R.string.main_tab_more));
		press(activity, R.id.profileLayout);
		press(activity, R.id.btnMenu);
		press(activity, R.id.btnChangeState);
		press(activity, "Busy");
		inBackground(10, () -> lee.text(4110, "kim\u00073\u0007")); // Busy, pushed to lee
		ImageView state = activity.findViewById(R.id.mainMyState);
		until("Busy on kim's main screen", 5, () -> shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.userstate_red);

		press(activity, R.id.btnMenu);
		press(activity, R.id.btnChangeAlias);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("On holiday");
		pressInDialog("OK");
		assertEquals("kimOn holiday", inBackground(10, () -> lee.text(4030, "kim")));
		until("alias on kim's main screen", 5, () -> "On holiday".contentEquals(((TextView) activity.findViewById(R.id.mainMyAlias)).getText()));
		assertEquals("On holiday", ((TextView) activity.findViewById(R.id.userDetail)).getText().toString());
	}

	// Voice call: lee is on his phone (connect type 4, pushed with his state); kim opens their 1:1 room from the buddy
	// tab (the person sheet's Chat) and calls him from its "+" menu: the call screen shows his name, hanging up closes
	// it, and the call stays in the room as a line.
	@Test
	public void callFromTheRoomOpensTheCallScreenAndLeavesTheCallLine() throws Exception {
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		lee.state(1);
		until("lee on the phone", 10, () -> Buddys.sharedInstance().getBuddy("lee").getConnectionTypeList().contains("4"));

		((android.view.ViewGroup) activity.findViewById(R.id.mainTabBar)).getChildAt(1).performClick(); // Buddies
		androidx.recyclerview.widget.RecyclerView buddies = activity.findViewById(R.id.recycle_view);
		until("lee's row", 5, () -> buddies.getChildCount() > 1 && texts(buddies.getChildAt(1)).startsWith("이서연"));
		buddies.getChildAt(1).performLongClick();
		until("person sheet", 5, () -> shown(R.id.btnChat));
		activity.findViewById(R.id.btnChat).performClick(); // the sheet's Chat: a 1:1 room with lee
		until("room", 5, () -> shadowOf(activity).peekNextStartedActivity() != null);
		room = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		ChatViewActivity chat = room.get();
		chat.findViewById(R.id.btnAdd).performClick();
		chat.getWindow().getDecorView().findViewWithTag(String.valueOf(ChatBottomMenuHelper.VoiceChat)).performClick();
		until("call sheet", 5, () -> chat.findViewById(R.id.btnVoiceTalk) != null);
		chat.findViewById(R.id.btnVoiceTalk).performClick();

		ActivityController<VoiceCallActivity> call = Robolectric.buildActivity(VoiceCallActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
		assertEquals("이서연 Engineer", ((TextView) call.get().findViewById(R.id.tvCallName)).getText().toString());
		until("call placed", 5, () -> call.get().getCurrentSession().getSessionId() > 0);
		assertEquals(activity.getString(R.string.voice_call_calling), ((TextView) call.get().findViewById(R.id.tvCallStatus)).getText().toString());
		call.get().findViewById(R.id.btnCallHangup).performClick();
		assertTrue(call.get().isFinishing());
		assertEquals(-1, call.get().getCurrentSession().getSessionId());
		call.pause().stop().destroy();
		until("call line in the room", 10, () -> {
			for (ChatVO v : Chats.sharedInstance().getCurrentChatMst().getChatDataList())
				if (v.getchatGugun() == ChatVO.CHAT_SEND_SIP_VOICE && v.getChatContentKind() == 5) return true;
			return false;
		});
	}

	@Test
	public void secondLoginEndsTheFirstWithTheDuplicateDialog() throws Exception {
		new Peer(server.nsPort, "kim", "uuid-kim-other-device-1");
		until("duplicate-login dialog", 10, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) // (the logout's own dialog comes over it)
				if (d instanceof MaterialDialog && ((MaterialDialog) d).getContentView().getText().toString().contains("10.0.0.2")) return true;
			return false;
		});
		until("back on the login form", 10, () -> shown(R.id.loginButton));
	}

	// An alarm the server pushes (NS 9001) shows in More → Alarms, under its system's group. Logged in again under
	// FUNC_USER_119, the alarm's run button opens its link in the app's page: its refresh reloads the page, its back
	// does not.
	@Test
	public void alarmFromTheServerShowsInTheAlarmList() throws Exception {
		Path data = serverData();
		Files.writeString(data.resolve("rules.txt"), "FUNC_USER_119\n", java.nio.file.StandardOpenOption.APPEND);
		startServer(data);
		logOutFromMore();
		loginBehindLicence("kim", "kim1234");
		Files.write(state.resolve("alarms.txt"),
				"kim\t9001\tALARM-T1\tGroupware\tadmin\t관리자\t결재 요청\thttp://127.0.0.1/\t휴가 신청\n".getBytes(StandardCharsets.UTF_8));
		openFromTab(R.string.main_tab_more, app.getString(R.string.lb181));
		until("its system in the list", 10, () -> showing(activity.findViewById(R.id.fragLayout), "Groupware") != null);
		press(activity.findViewById(R.id.fragLayout), "Groupware");
		until("the alarm", 10, () -> showing(activity.getWindow().getDecorView(), "결재 요청") != null);

		press(activity.getWindow().getDecorView(), "결재 요청");
		press(activity, R.id.btRun);
		until("the link page", 10, () -> activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout) instanceof AlarmLinkFragment
				&& activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout).getView() != null);
		View page = activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout).getView();
		android.webkit.WebView web = page.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1/", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.btnRefresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		page.findViewById(R.id.btnBack).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	// lee's note carries a file FS keeps; kim opens the note from the Notes tab, picks the file and
	// downloads it; the finished download's notification opens it (ACTION_VIEW through the FileProvider).
	@Test
	public void transferredFileOpensFromItsNotification() throws Exception {
		Files.writeString(state.resolve("files/lee_1.pdf"), "%PDF-1.4"); // as lee's upload left it
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		NsMessageRecord note = new NsMessageRecord();
		note.Cmd = 4011; note.encrypteKey = "NO"; note.key = "NOTE-F"; note.gubun = "CONFIRM"; note.subject = "보고서";
		note.sendId = "lee"; note.sendName = "이서연"; note.sendDate = "20240101000000"; note.resDate = ""; note.resGubun = 1;
		note.msgBody = "첨부"; note.destNames = "김민수"; note.destIds = "kim";
		note.msgFile = "127.0.0.1;" + server.fsPort + "|report.pdf|8|lee_1.pdf|";
		note.sndRecord(lee.out);
		shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf"); // as a device knows it

		openFromTab(R.string.main_tab_message, "보고서");
		until("the note", 10, () -> shown(R.id.llAttach));
		activity.findViewById(R.id.llAttach).performClick();
		until("its files", 10, () -> shown(R.id.btDownFile));
		press(activity.findViewById(R.id.btDownFile).getRootView(), "report.pdf");
		activity.findViewById(R.id.btDownFile).performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = app.getString(R.string.sen173) + " : report.pdf";
		until("download done", 10, () -> notification(nm, title) != null);
		Notification done = notification(nm, title);
		controller.newIntent(shadowOf(done.contentIntent).getSavedIntent()); // the user taps it
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		assertTrue(open.getData().getPath().endsWith("/UC Download/report.pdf"));
		assertEquals("%PDF-1.4", Files.readString(Path.of(CmmAndUtil.getDefaultDownDir(), "report.pdf")));
		assertEquals(null, notification(nm, title));
	}

	private static Notification notification(NotificationManager nm, String title) {
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
		return null;
	}

	/** The Chats tab, then the row of the room shown by this name (once it is there). */
	private View chatsRow(String name) throws Exception {
		tap(shown(v -> v.getId() == R.id.mainTabName && activity.getString(R.string.main_tab_chat).contentEquals(((TextView) v).getText())));
		View v = await(n -> n.getId() == R.id.name && name.contentEquals(((TextView) n).getText()));
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}

	private static void tap(View v) {
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	private View await(java.util.function.Predicate<View> which) throws Exception {
		return await(activity.getWindow().getDecorView(), which);
	}

	private View await(View screen, java.util.function.Predicate<View> which) throws Exception {
		until("a view", 10, () -> shown(screen, which) != null);
		return shown(screen, which);
	}

	private View shown(java.util.function.Predicate<View> which) {
		return shown(activity.getWindow().getDecorView(), which);
	}

	/** The first shown view on this screen that is so. */
	private static View shown(View screen, java.util.function.Predicate<View> which) {
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(screen));
		for (View v; (v = views.poll()) != null; ) {
			if (!v.isShown()) continue;
			if (which.test(v)) return v;
			if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
		}
		return null;
	}

	private static ChatMstVO room() {
		return Chats.sharedInstance().getChatMstRoomKey("ROOM-1");
	}

	/** The other user: an NS connection written and read with the app's record classes. */
	public static final class Peer {
		public final Socket socket;
		final DataInputStream in;
		public final DataOutputStream out;
		final String id;

		public Peer(int port, String id, String device) throws Exception {
			this.id = id;
			socket = new Socket(Server.HOST, port);
			socket.setSoTimeout(10000);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			NsLoginRecord login = new NsLoginRecord();
			login.Cmd = 4006; login.connectType = 4; login.userId = id; login.groupCode = ""; login.connectIp = "10.0.0.2|00:11:22";
			login.connectTime = "0"; login.deviceId = "FCM:" + device + "|1|Null|Null|10.0.0.2|0|5.171|15|" + device;
			login.sndRecord(out);
			next(4006);
		}

		/** The next record of this command (others are skipped), framed as BaseRecord reads it. */
		public BaseRecord next(int cmd) throws Exception {
			while (true) {
				BaseRecord r = new BaseRecord();
				r.Cmd = Integer.reverseBytes(in.readInt());
				r.Size = Integer.reverseBytes(in.readInt());
				r.tailData = new byte[r.Size - 8];
				in.readFully(r.tailData);
				if (r.Cmd == cmd) return r;
			}
		}

		/** The text of the next record of this command that starts with the prefix (others are skipped). */
		public String text(int cmd, String prefix) throws Exception {
			for (String t; ; ) if ((t = new String(next(cmd).tailData, StandardCharsets.UTF_8).replace("\0", "")).startsWith(prefix)) return t;
		}

		/** This user's state (4010) from the phone (connect type 4). */
		void state(int state) {
			NsStateRecord r = new NsStateRecord();
			r.Cmd = 4010; r.state = state; r.connectType = 4; r.userId = id; r.sendId = "";
			r.sndRecord(out);
		}

		void chat(String lineKey, String text) throws Exception {
			chat("ROOM-1", 1, "kim", lineKey, text);
		}

		/** A line to the room of this key and type, with these others in it. */
		void chat(String roomKey, int roomType, String others, String lineKey, String text) throws Exception {
			SbChatRecord c = new SbChatRecord();
			c.Cmd = 5003; c.roomKey = roomKey; c.roomType = roomType; c.lineKey = lineKey; c.chatSendDate = "20240101000000";
			c.chatIp = "MOBILE"; c.fontName = ""; c.sendId = id; c.sendName = "이서연"; c.encrptyKey = "NO|"; c.chatCmd = 0;
			c.chatKey = roomKey + "|lee|" + others; c.chatData = text; c.destId = "lee|" + others;
			c.sndRecord(out);
		}
	}
}
