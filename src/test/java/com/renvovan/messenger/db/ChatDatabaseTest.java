/*
 * Exercises the ChatDatabase singleton, which each test connects for user "me" and closes again
 * afterwards. room() creates rooms with distinct keys, and line() creates lines that carry only a
 * line key, their room's key and a send time. The tests cover storing lines per room and reading
 * them back in order, replacing a line that has the same key, updating a room's subject and
 * counters, and the queue of offline lines. Results from getChatDetailList and getChatRoom are
 * live: they are fetched once and read again after later writes without a new query.
 */
package com.renvovan.messenger.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.LoginUserVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmResults;

// ChatDatabase over the in-memory Realm stand-in (stubs/io/realm).
@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {
    /**
     * The same singleton is used across tests, so open() and close() reconnect it around each one.
     */
    private final ChatDatabase db = ChatDatabase.sharedInstance();

    @Before
    public void open() {
        LoginUserVO.sharedInstance().loginID = "me";
        // Every test relies on both the connection and the login id being set before its first
        // call.
        db.connectDatabase(RuntimeEnvironment.getApplication());
        db.setLoginUserId("me");
    }

    @After
    public void close() {
        db.closeDatabase();
    }

    private static ChatMstVO room(String buddyId) {
        ChatMstVO r = new ChatMstVO(Chats.sharedInstance(), new ArrayList<>(Arrays.asList(new BuddyVO(buddyId, buddyId, 2))), LoginUserVO.sharedInstance());
        r.regenerateRoomKeyForAlarmTalk(buddyId); // a key of its own (the plain key is id + current ms)
        return r;
    }

    /**
     * Send times are yyyyMMddHHmmss strings, for example "20240101110000" for 11:00 on the first
     * of January.
     */
    private static ChatVO line(ChatMstVO room, String key, String date) {
        ChatVO c = new ChatVO();
        c.setChatLineKey(key);
        c.setChatTempRoomKey(room.getChatRoomKey());
        c.setChatGmtSendDate(date);
        return c;
    }

    /**
     * Reduces lines to their keys so that order can be compared as a list.
     */
    private static List<String> keys(List<ChatVO> lines) {
        List<String> out = new ArrayList<>();
        for (ChatVO c : lines) out.add(c.getChatLineKey());
        return out;
    }

    @Test
    public void storesChatLinesOfTwoRoomsAndReadsThemBackSorted() {
        ChatMstVO a = room("kim"), b = room("lee");
        db.insertChatData(a, line(a, "A1", "20240101100000"), false);
        db.insertChatData(a, line(a, "A3", "20240101120000"), false);
        db.insertChatData(b, line(b, "B1", "20240101113000"), false);
        // Fetched before A2 is stored; it already grows to 3 by the later assertion, without a new
        // query.
        RealmResults<ChatDataObject> page = db.getChatDetailList(a, 1); // live, newest first
        assertEquals(2, page.size());
        db.insertChatData(a, line(a, "A2", "20240101110000"), false);

        // The cutoff 20240102000000 lies after every line and the limit 10 exceeds their count, so
        // this returns all of room a's lines oldest first; B1 stays with room b.
        assertEquals(Arrays.asList("A1", "A2", "A3"), keys(db.getChatDataList(a, "20240102000000", 10)));
        assertEquals(Arrays.asList("B1"), keys(db.getChatDataList(b, "20240102000000", 10)));
        assertEquals(3, page.size());
        // The live page is newest first, so A3 (12:00) comes before A2 (11:00) and A1 (10:00).
        assertEquals("A3", page.get(0).getChatLineKey());

        // same line key again: updated in place, not added
        ChatVO again = line(a, "A2", "20240101110000");
        again.setChatLineReadCount(2);
        // A2 is already stored, so the list insert matches it by line key and the size stays 3.
        db.insertChatList(a, new ArrayList<>(Arrays.asList(again)));
        assertEquals(3, page.size());
        // read counts set on the stored line (write-through)
        again.setChatLineReadCount(5);
        db.updateNotReadChat(a, new ArrayList<>(Arrays.asList(again)));
        // Index 1 in the oldest-first list is A2, which now carries the read count of 5.
        assertEquals(5, db.getChatDataList(a, "20240102000000", 10).get(1).getChatLineReadCount());
    }

    @Test
    public void updatesARoom() {
        ChatMstVO a = room("kim");
        db.addChatRoom(a);
        // Taken right after the room is added and read only after the insert and the subject
        // change below.
        RealmResults<ChatRoomObject> rooms = db.getChatRoom(a);
        // With the last argument true, this one insert is reflected in both the unread count and
        // the chat count asserted below, each 1.
        db.insertChatData(a, line(a, "A1", "20240101100000"), true);
        db.updateChatRoomSubject(a, "Lunch");
        assertEquals(1, rooms.size());
        assertEquals("Lunch", rooms.get(0).getSubject());
        assertEquals(1, rooms.get(0).getNotReadCount());
        assertEquals(1, rooms.get(0).getChatCount());
    }

    @Test
    public void keepsAndRemovesOfflineLines() {
        ChatMstVO a = room("kim");
        ChatVO queued = line(a, "Q1", "20240101100000");
        db.insertOfflineChatData(queued);
        // Storing the same line twice still leaves one queued entry.
        db.insertOfflineChatData(queued);
        assertEquals(Arrays.asList("Q1"), keys(db.getOfflineChatDataList()));
        // Reading the queue hands it out once; a second read yields null rather than an empty
        // list.
        assertNull(db.getOfflineChatDataList());

        // The line is marked offline and stored in room a, and removeOfflineChatData then also
        // removes it from the room's lines, leaving 0.
        queued.setOffline(true);
        db.insertChatData(a, queued, false);
        db.removeOfflineChatData(queued);
        assertEquals(0, db.getChatDataList(a, "20240102000000", 10).size());
    }
}
