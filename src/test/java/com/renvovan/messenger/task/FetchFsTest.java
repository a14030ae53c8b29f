package com.renvovan.messenger.task;

import static org.junit.Assert.assertEquals;

import com.renvovan.messenger.activity.ChatListFragment;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.LoginUserVO;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Server;

/**
 * FETCH (named queries) and FS (files) of the server replacement, through the app's own code: kim logs in
 * (from behind the licence check) and sends over NS; the receiver's queries run with the receiver's id,
 * which is all a FETCH or FS request carries of its user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FetchFsTest {
	private Server server;
	private Path state;
	private final List<ChatListFragment.Event> events = new CopyOnWriteArrayList<>();

	@Before
	public void start() throws Exception {
		state = Files.createTempDirectory("server-state");
		server = Server.start(Path.of("stubs/server/data"), state);
		EventBus.getDefault().register(this);
		com.renvovan.messenger.util.Config.sharedInstance().initialize(RuntimeEnvironment.getApplication());
		assertEquals(1, LoginBehindLicence.login("kim", "kim1234"));
	}

	@After
	public void stop() {
		EventBus.getDefault().unregister(this);
		// the tasks ended as MainActivity's logout ends them, so the next test's login starts them anew
		NotificationTask.destroyInstance();
		PresentationTask.destroyInstance();
		KeepAliveTask.destroyInstance();
		FileTransferTask.destroyInstance();
		AbsenceMsgTask.destroyInstance();
		if (server != null) server.close();
	}

	@Subscribe
	public void onChatListEvent(ChatListFragment.Event e) {
		events.add(e);
	}

	// Room list (login step: Chats.makeChatMstListForLogin, GET_CHAT_COLLRECT), a room's lines page by page
	// (GET_TBL_CHAT_RECV_LINE), and a new title (UPDATE_CHAT_ROOM_TITLE) shown after a reload.
	@Test
	public void roomListLinesAndTitleComeFromTheServer() throws Exception {
		LoginUserVO me = LoginUserVO.sharedInstance();
		ChatMstVO room = new ChatMstVO(Chats.sharedInstance(), new ArrayList<BuddyVO>(Arrays.asList(new BuddyVO("lee", "", 0))), me);
		for (int i = 1; i <= 12; i++) assertEquals(0, NotificationTask.sharedInstance().sendChat(room, room.createSendChatVO(me, "hello " + i, null)));

		ChatMstVO listed = await(() -> {
			ChatMstVO r = reload(room.getChatRoomKey());
			return r != null && "hello 12".equals(r.getChatSubject()) ? r : null;
		});
		assertEquals("kim|lee", listed.getEntryUserIds());

		ChatListFragment.Event page = lines(listed);
		assertEquals(1, page.what);
		assertEquals(12, page.arg1);
		assertEquals(2, page.arg2);
		assertEquals(10, page.list.size());
		assertEquals("hello 3", page.list.get(0).getChatContent());
		listed.setFetchMaxPageNo(page.arg2);
		page = lines(listed);
		assertEquals(2, page.what);
		assertEquals(Arrays.asList("hello 1", "hello 2"), Arrays.asList(page.list.get(0).getChatContent(), page.list.get(1).getChatContent()));

		assertEquals(0, PresentationTask.sharedInstance().changeChatroomTitle(listed, "Team"));
		assertEquals("Team", reload(room.getChatRoomKey()).getDestNameForChat(me.getUserId()));
	}

	private ChatMstVO reload(String roomKey) {
		Chats.sharedInstance().reset();
		assertEquals(0, Chats.sharedInstance().makeChatMstListForLogin(100, new ArrayList<BuddyVO>()));
		return Chats.sharedInstance().getChatMstRoomKey(roomKey);
	}

	private ChatListFragment.Event lines(ChatMstVO room) {
		events.clear();
		PresentationTask.sharedInstance().getChatDetailList(room);
		for (ChatListFragment.Event e : events) if (e.what == 1 || e.what == 2) return e;
		throw new AssertionError("no lines event");
	}

	/** What the NS has stored by now: polled, as its records are handled on its own thread. */
	private static <T> T await(Callable<T> check) throws Exception {
		for (int i = 0; i < 50; i++) {
			T v = check.call();
			if (v != null) return v;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
