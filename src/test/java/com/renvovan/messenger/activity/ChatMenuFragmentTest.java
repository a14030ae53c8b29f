package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.record.SbChatRecord;
import com.renvovan.messenger.task.LoginBehindLicence;
import com.renvovan.messenger.task.NsSessionTest.Peer;

import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// kim owns a group room with lee and park (made by the company's systems: rooms.txt of this test's data).
public class ChatMenuFragmentTest extends RunningApp {
    private static final String ROOM = "kim20240103090000000";
    private ActivityController<ChatViewActivity> room;

    @After
    public void logOut() {
        if (room != null) room.pause().stop().destroy();
        LoginBehindLicence.logout();
    }

    // From the Chats tab kim opens the room and its menu: the members show; Remove on lee (OK) takes lee out of the
    // server's room, so kim's next line reaches park but not lee; Leave (OK) closes the room and tells park.
    @Test
    public void menuListsMembersRemovesOneAndLeaves() throws Exception {
        startServer(dataWithKimsRoom());
        launch();
        loginBehindLicence("kim", "kim1234");
        Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001"), park = new Peer(server.nsPort, "park", "uuid-park-00000000001");

        press(activity, activity.getString(R.string.main_tab_chat));
        press(activity, "이서연, 박지훈");
        room = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ChatViewActivity chat = room.get();
        press(chat, R.id.btnMenu);
        until("members", 10, () -> members(chat).equals("김민수\nOwner\n모바일팀\n박지훈\n서버팀\nRemove\n이서연\n모바일팀\nRemove\n"));
        View leeRow = firstShown(chat.findViewById(R.id.listView), v -> v instanceof TextView && "이서연".contentEquals(((TextView) v).getText()));
        while (leeRow.findViewById(R.id.btnKickOut) == null) leeRow = (View) leeRow.getParent();
        leeRow.findViewById(R.id.btnKickOut).performClick();
        pressInDialog("OK");
        until("lee removed", 10, () -> !members(chat).contains("이서연"));

        ((TextView) chat.findViewById(R.id.inputChat)).setText("after lee");
        chat.findViewById(R.id.btnSend).performClick();
        SbChatRecord line = new SbChatRecord();
        do line.rcvRecord(inBackground(10, () -> park.next(5003))); while (line.chatCmd != 0);
        lee.socket.setSoTimeout(2000);
        assertThrows(SocketTimeoutException.class, () -> lee.next(5003));

        press(chat, R.id.btnLeave);
        pressInDialog("OK");
        assertTrue(chat.isFinishing());
        SbChatRecord left = new SbChatRecord();
        do left.rcvRecord(inBackground(10, () -> park.next(5010))); while (!left.sendId.equals("kim"));
        assertEquals(15002, left.chatCmd);
    }

    // lee's 12 lines in the room open as the newest 10; a pull at the top of the room brings the 2 older
    // ones (the next page). Back in Chats, a long-press on the room, Rename, a title and OK retitle the row, and the
    // title stays after a pull reloads the list from the server.
    @Test
    public void olderLinesPageInAndRenameHolds() throws Exception {
        startServer(dataWithKimsRoom());
        launch();
        loginBehindLicence("kim", "kim1234");
        Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
        for (int i = 1; i <= 12; i++) {
            SbChatRecord c = new SbChatRecord();
            c.Cmd = 5003; c.roomKey = ROOM; c.roomType = 2; c.lineKey = "lee-line-" + i; c.chatSendDate = String.format("202401010000%02d", i);
            c.chatIp = "MOBILE"; c.fontName = ""; c.sendId = "lee"; c.sendName = "이서연"; c.encrptyKey = "NO|"; c.chatCmd = 0;
            c.chatKey = ROOM + "|kim|lee|park"; c.chatData = "line " + i; c.destId = "kim|park";
            c.sndRecord(lee.out);
        }
        press(activity, activity.getString(R.string.main_tab_chat));
        View list = activity.findViewById(R.id.mainLayout);
        until("line 12 listed", 10, () -> showing(list, "line 12") != null);
        press(activity, "이서연, 박지훈");
        room = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ChatViewActivity chat = room.get();
        SwipeRefreshLayout lines = chat.findViewById(R.id.activity_main_swipe_refresh_layout);
        until("newest 10", 10, () -> showing(lines, "line 3") != null && showing(lines, "line 12") != null);
        assertNull(showing(lines, "line 2"));
        firstShown(lines, v -> v instanceof ScrollView).scrollTo(0, 0);
        pull(lines);
        until("older 2", 10, () -> showing(lines, "line 1") != null && showing(lines, "line 2") != null);
        press(chat, R.id.btnClose);
        until("room closed", 10, chat::isFinishing);
        room.pause().stop().destroy(); // as the system ends a finished screen
        room = null;

        View row = showing(list, "이서연, 박지훈");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        press(activity, R.id.btnRename);
        ((TextView) firstShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText("Team");
        pressInDialog("OK");
        until("renamed", 10, () -> showing(list, "Team") != null);
        SwipeRefreshLayout rooms = (SwipeRefreshLayout) firstShown(list, v -> v.getId() == R.id.activity_main_swipe_refresh_layout);
        pull(rooms);
        RecyclerView rows = rooms.findViewById(R.id.listView);
        until("reloaded", 10, () -> !rooms.isRefreshing() && !rows.hasPendingAdapterUpdates());
        assertTrue(texts(list), showing(list, "Team") != null);
    }

    /**
     * A pull down from the top, as a finger makes it. The layout tells its listener once its spinner has moved into
     * place, at the end of a drawn animation; Robolectric draws no frames (robolectric#5375), so that end is called here.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        assertTrue("pull taken", layout.isRefreshing());
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof ImageView) end.invoke(layout.getChildAt(i)); // the spinner
    }

    /** The server's data with kim's own group room with lee and park (made by the company's systems). */
    private static Path dataWithKimsRoom() throws Exception {
        Path data = serverData();
        Files.writeString(data.resolve("rooms.txt"), ROOM + "\t2\t\tkim|lee|park\n", StandardOpenOption.APPEND);
        return data;
    }

    /** The room menu's member list as it shows. */
    private static String members(ChatViewActivity chat) {
        View list = chat.findViewById(R.id.listView);
        return list == null ? "" : texts(list);
    }
}
