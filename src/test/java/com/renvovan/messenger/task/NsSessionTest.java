package com.renvovan.messenger.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.activity.ChatBottomMenuHelper;
import com.renvovan.messenger.activity.ChatListFragment;
import com.renvovan.messenger.activity.ChatViewActivity;
import com.renvovan.messenger.activity.VoiceCallActivity;
import com.renvovan.messenger.data.AlramVO;
import com.renvovan.messenger.data.Alrams;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.record.BaseRecord;
import com.renvovan.messenger.record.NsLoginRecord;
import com.renvovan.messenger.record.NsStateRecord;
import com.renvovan.messenger.record.SbChatRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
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

	@Test
	public void chatLineReachesTheOpenRoomAndTheReadComesBack() throws Exception {
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		lee.chat("ROOM-1_1", "안녕하세요");
		until("line in the room list, unread", 10, () -> room() != null && room().getNotReadContent() == 1);

		ChatListFragment.Event open = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BY_KEY);
		open.param1 = "ROOM-1";
		EventBus.getDefault().post(open);
		room = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		until("read on opening", 5, () -> room().getNotReadContent() == 0);

		lee.chat("ROOM-1_2", "두번째");
		until("line in the open room", 5, () -> hasLine("ROOM-1_2", "두번째"));
		SbChatRecord read = new SbChatRecord();
		read.rcvRecord(inBackground(10, () -> lee.next(5003)));
		assertEquals(15031, read.chatCmd);
		assertEquals("ROOM-1_2", read.lineKey);
		assertEquals("kim", read.sendId);
	}

	@Test
	public void presenceChangeReachesTheBuddyList() throws Exception {
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		NsStateRecord busy = new NsStateRecord();
		busy.Cmd = 4010; busy.state = 2; busy.connectType = 4; busy.userId = "lee"; busy.sendId = "";
		busy.sndRecord(lee.out);
		until("state in the buddy list", 10, () -> Buddys.sharedInstance().getBuddy("lee").getUserState() == 2);
	}

	// Voice call: lee is on his phone (connect type 4, pushed with his state); from the 1:1 room's "+" menu kim calls
	// him: the call screen shows his name, hanging up closes it, and the call stays in the room as a line.
	@Test
	public void callFromTheRoomOpensTheCallScreenAndLeavesTheCallLine() throws Exception {
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		NsStateRecord online = new NsStateRecord();
		online.Cmd = 4010; online.state = 1; online.connectType = 4; online.userId = "lee"; online.sendId = "";
		online.sndRecord(lee.out);
		until("lee on the phone", 10, () -> Buddys.sharedInstance().getBuddy("lee").getConnectionTypeList().contains("4"));

		ChatListFragment.Event open = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
		open.param1 = new java.util.ArrayList<>(java.util.Arrays.asList(Buddys.sharedInstance().getBuddy("lee")));
		EventBus.getDefault().post(open);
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

	@Test
	public void alarmFromTheServerShowsInTheAlarmList() throws Exception {
		Files.write(state.resolve("alarms.txt"),
				"kim\t9001\tALARM-T1\tGroupware\tadmin\t관리자\t결재 요청\thttp://127.0.0.1/\t휴가 신청\n".getBytes(StandardCharsets.UTF_8));
		until("alarm in the list", 10, () -> {
			for (AlramVO a : Alrams.sharedInstance(activity).getAlramList()) if (a.getKey().equals("ALARM-T1")) return true;
			return false;
		});
	}

	private static ChatMstVO room() {
		return Chats.sharedInstance().getChatMstRoomKey("ROOM-1");
	}

	private static boolean hasLine(String key, String text) {
		if (room().getChatDataList() == null) return false;
		for (ChatVO v : room().getChatDataList()) if (v.getChatLineKey().equals(key) && v.getChatContent().equals(text)) return true;
		return false;
	}

	/** The other user: an NS connection written and read with the app's record classes. */
	private static final class Peer {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		final String id;

		Peer(int port, String id, String device) throws Exception {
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
		BaseRecord next(int cmd) throws Exception {
			while (true) {
				BaseRecord r = new BaseRecord();
				r.Cmd = Integer.reverseBytes(in.readInt());
				r.Size = Integer.reverseBytes(in.readInt());
				r.tailData = new byte[r.Size - 8];
				in.readFully(r.tailData);
				if (r.Cmd == cmd) return r;
			}
		}

		void chat(String lineKey, String text) throws Exception {
			SbChatRecord c = new SbChatRecord();
			c.Cmd = 5003; c.roomKey = "ROOM-1"; c.roomType = 1; c.lineKey = lineKey; c.chatSendDate = "20240101000000";
			c.chatIp = "MOBILE"; c.fontName = ""; c.sendId = id; c.sendName = "이서연"; c.encrptyKey = "NO|"; c.chatCmd = 0;
			c.chatKey = "ROOM-1|lee|kim"; c.chatData = text; c.destId = "lee|kim";
			c.sndRecord(out);
		}
	}
}
