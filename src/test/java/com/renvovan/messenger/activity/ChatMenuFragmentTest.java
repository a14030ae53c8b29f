package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.record.SbChatRecord;
import com.renvovan.messenger.task.LoginBehindLicence;
import com.renvovan.messenger.task.NsSessionTest.Peer;

import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// Job 21: kim owns a group room with lee and park (made by the company's systems: rooms.txt of this test's data).
public class ChatMenuFragmentTest extends RunningApp {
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
        Path data = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.walk(Path.of("stubs/server/data"))) {
            for (Path p : files.toList())
                Files.copy(p, data.resolve(Path.of("stubs/server/data").relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.writeString(data.resolve("rooms.txt"), "kim20240103090000000\t2\t\tkim|lee|park\n", StandardOpenOption.APPEND);
        startServer(data);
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

    /** The room menu's member list as it shows. */
    private static String members(ChatViewActivity chat) {
        View list = chat.findViewById(R.id.listView);
        return list == null ? "" : texts(list);
    }
}
