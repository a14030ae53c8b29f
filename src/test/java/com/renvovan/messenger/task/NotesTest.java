package com.renvovan.messenger.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvovan.messenger.activity.MessageListFragment;
import com.renvovan.messenger.activity.MessageReceiverFragment;
import com.renvovan.messenger.activity.MessageSearchActivity;
import com.renvovan.messenger.activity.MessageViewFragment;
import com.renvovan.messenger.data.LetterBuddyVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.BaseRecord;
import com.renvovan.messenger.record.NsLoginRecord;
import com.renvovan.messenger.record.NsMessageConfirmRecord;
import com.renvovan.messenger.record.NsMessageRecord;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.UCSocket;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

// Notes (쪽지) through PresentationTask and MessageQryService against the server replacement's FETCH;
// the other side (lee sending, kim's read receipt) speaks NS with the app's own records.
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    @Rule public TemporaryFolder state = new TemporaryFolder();
    private Server server;
    private final ArrayList<Object> events = new ArrayList<Object>();
    private final PresentationTask task = PresentationTask.sharedInstance();

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void start() throws Exception {
        server = Server.start(Paths.get("stubs/server/data"), state.getRoot().toPath());
        Config.sharedInstance().socketNoProxy = true;
        Servers.sharedInstance().fetchPubIp = "127.0.0.1";
        Servers.sharedInstance().fetchPort = Server.FETCH;
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        server.close();
    }

    @Test
    public void inboxPagesReadSearchReceiptsAndDelete() throws Exception {
        UCSocket lee = ns("lee");
        for (int day = 1; day <= 31; day++) { // one note a day in January, "special" on the 10th and the 20th
            NsMessageRecord r = new NsMessageRecord();
            r.Cmd = 4011;
            r.encrypteKey = "NO";
            r.key = "N" + day;
            r.gubun = "CONFIRM";
            r.subject = (day % 10 == 0 ? "special " : "note ") + day;
            r.sendId = "lee";
            r.sendName = "이서연";
            r.sendDate = String.format("202401%02d090000", day);
            r.resGubun = 1;
            r.msgBody = "본문 " + day;
            r.destNames = "김민수";
            r.destIds = "kim";
            assertTrue(r.sndRecord(lee.getOutputStream()));
        }
        Thread.sleep(300);

        login("kim");
        task.requestMessageInboxReadCount();
        assertEquals(31, this.<MessageListFragment.Event>last().arg1);
        ArrayList<MessageVO> page0 = inbox(0);
        assertEquals(30, page0.size());
        MessageVO newest = page0.get(0);
        assertEquals("N31", newest.getKey());
        assertEquals("note 31", newest.getSubject());
        assertEquals("lee", newest.getSenderId());
        assertEquals("N1", inbox(1).get(0).getKey());

        task.requestMessageData(newest); // MessageViewFragment: the body, made readable as it does
        MessageViewFragment.Event view = last();
        newest.makeContent(view.resultData.get("encrypt_key"), view.resultData.get("msg_content"), LoginUserVO.sharedInstance());
        assertEquals("본문 31", newest.getContent());

        task.searchMessage("special", "20240101000000000", "20240116000000000", false);
        MessageSearchActivity.Event search = last();
        assertEquals(0, search.result);
        assertEquals(1, search.list.size());
        assertEquals("N10", search.list.get(0).getKey());

        NsMessageConfirmRecord read = new NsMessageConfirmRecord(); // NotificationTask.sendMessageReadOk
        read.Cmd = 4018;
        read.key = "N31";
        read.gubun = "CONFIRM";
        read.recvId = "kim";
        read.sendId = "lee";
        read.sendDate = "20240201100000";
        UCSocket kim = ns("kim");
        assertTrue(read.sndRecord(kim.getOutputStream()));
        Thread.sleep(300);

        login("lee");
        task.requestMessageOutboxListPage(0);
        MessageVO sent = list(this.<MessageListFragment.Event>last()).get(0);
        assertEquals("N31", sent.getKey());
        task.requestMessageReadConfirm(sent);
        HashMap<String, LetterBuddyVO> receivers = this.<MessageReceiverFragment.Event>last().map;
        assertEquals(1, receivers.size());
        assertTrue(receivers.get("kim").getIsRead());

        login("kim");
        task.deleteMessage(new ArrayList<MessageVO>(Arrays.asList(page0.get(0), page0.get(1))));
        assertEquals(0, this.<MessageListFragment.Event>last().arg1);
        ArrayList<MessageVO> left = inbox(0);
        assertEquals(29, left.size());
        assertEquals("N29", left.get(0).getKey());
        lee.close();
        kim.close();
    }

    private ArrayList<MessageVO> inbox(int page) {
        task.requestMessageInboxListPage(page, 0);
        MessageListFragment.Event e = last();
        assertTrue(e.result);
        return list(e);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<MessageVO> list(MessageListFragment.Event e) {
        return (ArrayList<MessageVO>) e.param1;
    }

    @SuppressWarnings("unchecked")
    private <T> T last() {
        return (T) events.get(events.size() - 1);
    }

    private static void login(String id) {
        LoginUserVO.sharedInstance().loginID = id;
    }

    // An NS session as NotificationTask opens it (NsLoginRecord 4006, answered with 4006).
    private static UCSocket ns(String id) throws Exception {
        UCSocket s = new UCSocket();
        assertTrue(s.openStreamNS("127.0.0.1", Server.NS));
        NsLoginRecord login = new NsLoginRecord();
        login.Cmd = 4006;
        login.userId = id;
        login.deviceId = "test|" + id;
        assertTrue(login.sndRecord(s.getOutputStream()));
        assertTrue(new BaseRecord().rcvRecord(s.getInputStream()));
        return s;
    }
}
