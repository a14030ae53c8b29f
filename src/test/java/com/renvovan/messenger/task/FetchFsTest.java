package com.renvovan.messenger.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvovan.messenger.activity.ChatListFragment;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.util.DateUtil;

import java.io.File;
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

	// Notes (MessageQryService over FETCH): kim sends 31 notes to lee, the last with an attachment (FS);
	// lee pages the inbox, reads one (and gets its attachment), searches; kim sees who read; lee deletes two.
	@Test
	public void notesInboxReadSearchWhoReadDeleteAndAttachment() throws Exception {
		LoginUserVO me = LoginUserVO.sharedInstance();
		File attachment = File.createTempFile("plan", ".txt");
		byte[] bytes = new byte[10000];
		new java.util.Random(7).nextBytes(bytes);
		Files.write(attachment.toPath(), bytes);
		for (int i = 1; i <= 31; i++) {
			MessageVO m = new MessageVO();
			m.addReciever(MessageVO.MESSAGE_RECEIVER_TO, new BuddyVO("lee", "", 0), false);
			m.setSubject(i == 7 ? "budget plan" : "note " + i);
			m.setContent("body " + i);
			if (i == 31) {
				m.addFile(new FileVO(attachment));
				assertEquals(0, FileTransferTask.sharedInstance().doSendFile(m, (f, p) -> { }));
			}
			assertEquals(0, NotificationTask.sharedInstance().sendSendMessageFileComplete(m, 0));
		}

		MessageQryService qry = new MessageQryService();
		me.loginID = "lee";
		await(() -> qry.readNotReadCount() == 31 ? true : null);
		ArrayList<MessageVO> inbox = new ArrayList<>(), rest = new ArrayList<>();
		assertEquals(0, qry.getMessageInBox(0, inbox));
		assertEquals(0, qry.getMessageInBox(1, rest));
		assertEquals(30, inbox.size());
		assertEquals(1, rest.size());
		inbox.addAll(rest);
		MessageVO last = null;
		for (MessageVO m : inbox) if (m.getSubject().equals("note 31")) last = m;

		assertEquals("body 31", qry.doReadDB(last).get("msg_content"));
		last.setReadDate(DateUtil.getTimeGmt());
		assertTrue(NotificationTask.sharedInstance().sendMessageReadOk(last));
		await(() -> qry.readNotReadCount() == 30 ? true : null);
		last.init();
		File got = File.createTempFile("got", ".txt");
		last.getFileList().get(0).setFilePath(got.getPath());
		last.getFileList().get(0).setIsSelected(true);
		assertEquals(0, FileTransferTask.sharedInstance().doRecvFile(last, (f, p) -> { }));
		assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));

		java.time.LocalDate day = java.time.LocalDate.now(java.time.ZoneOffset.UTC);
		String today = day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), tomorrow = day.plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
		ArrayList<MessageVO> found = new ArrayList<>(), none = new ArrayList<>();
		assertEquals(0, qry.doSearchDB("budget", today + "000000000", tomorrow + "000000000", false, found));
		assertEquals(0, qry.doSearchDB("budget", "20000101000000000", today + "000000000", false, none));
		assertEquals(1, found.size());
		assertEquals("budget plan", found.get(0).getSubject());
		assertEquals(0, none.size());

		me.loginID = "kim";
		assertTrue(qry.getMessageOutReceieverList(last).get("lee").getIsRead());

		me.loginID = "lee";
		assertEquals(0, qry.doDeleteMessagesDB(new ArrayList<MessageVO>(inbox.subList(0, 2))));
		ArrayList<MessageVO> after = new ArrayList<>();
		assertEquals(0, qry.getMessageInBox(0, after));
		assertEquals(29, after.size());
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
