/*
 * Tests the shared Chats registry and its ChatMstVO rooms as plain JUnit, with no runner
 * annotation. Before each test, login() makes "me" the logged-in user, gives the buddy list
 * exactly alice and bob, and empties the room list. Because Chats, Buddys and LoginUserVO are
 * singletons, those resets are the only thing that keeps one test's rooms and buddies out of the
 * next. Rooms come from findChatMstWithBuddys. Lines are SbChatRecords built by line() and wrapped
 * in ChatVO against the logged-in user, the way received data reaches a room.
 */
package com.renvovan.messenger.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvovan.messenger.record.SbChatRecord;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ChatsTest {
    /**
     * The same singleton object serves every test instance, so its contents are reset in login()
     * rather than by creating a new one.
     */
    private final Chats chats = Chats.sharedInstance();
    private BuddyVO alice, bob;

    @Before
    public void login() {
        // "me" is the id that opens the server key checked in the first test ("|me|alice|bob").
        LoginUserVO.sharedInstance().loginID = "me";
        LoginUserVO.sharedInstance().buddyVo = new BuddyVO("me", "Me", 0);
        // Reset before adding, so each test sees only these two buddies.
        Buddys.sharedInstance().reset();
        Buddys.sharedInstance().addBuddy(alice = new BuddyVO("alice", "Alice", 0));
        Buddys.sharedInstance().addBuddy(bob = new BuddyVO("bob", "Bob", 0));
        // Without this reset, rooms from earlier tests would remain and the count of 2 checked at
        // the end of the first test would be off.
        chats.reset();
    }

    // ChatListFragment FIND_CHATROOM_BUDDYLIST: the same buddies give the same room again.
    @Test
    public void newRoomForTwoBuddiesIsFoundAgainByTheSameBuddies() {
        // Two buddies give a group room of type 2 whose member count includes the logged-in user:
        // alice, bob and me make 3.
        ChatMstVO room = chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice, bob)));
        assertEquals(2, room.getChatRoomType());
        assertEquals(3, room.getChatBuddyListSize());
        assertEquals(room.getChatRoomKey() + "|me|alice|bob", room.getChatServerrKey());

        // The lookup ignores the order of the buddies: bob then alice returns the very same
        // instance.
        assertSame(room, chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(bob, alice))));
        // A single buddy gives a separate one-to-one room of type 1, so the registry ends up
        // holding 2 rooms.
        ChatMstVO oneToOne = chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice)));
        assertNotSame(room, oneToOne);
        assertEquals(1, oneToOne.getChatRoomType());
        assertEquals(2, chats.getChatMstList().size());
    }

    // ChatListFragment CHAT_DATA_DIDLOAD: only the newest unread lines from others get a read-ok, once.
    @Test
    public void openedRoomAcknowledgesOnlyUnreadLinesOnce() {
        ChatMstVO room = chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice)));
        room.addNotReadContent(1, true);
        ArrayList<ChatVO> page = new ArrayList<ChatVO>();
        // The page is given newest first (L2 at 10:00:05 ahead of L1 at 10:00:00);
        // createLoadChatList returns it oldest first, which puts L1 at index 0.
        page.add(new ChatVO(line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L2", "alice", "b", "20240101100005"), LoginUserVO.sharedInstance()));
        page.add(new ChatVO(line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L1", "alice", "a", "20240101100000"), LoginUserVO.sharedInstance()));

        ArrayList<ChatVO> shown = room.createLoadChatList(page);
        assertEquals("L1", shown.get(0).getChatLineKey());
        ArrayList<ChatVO> changed = new ArrayList<ChatVO>();
        // Only L2's key comes back, and L2 is added to changed with its unread count brought down
        // to 0.
        assertEquals(Arrays.asList("L2"), room.checkReadOk(shown, changed));
        assertEquals(0, changed.get(0).getChatLineUnreadCount());
        // A second pass over the same lines acknowledges nothing, so each read-ok goes out only
        // once.
        assertTrue(room.checkReadOk(shown, new ArrayList<ChatVO>()).isEmpty());
    }

    // NS 5003 chatCmd 15040 (another member deleted a line for all), as ChatListFragment CHAT_DELETE_DATA_RECIVED takes it:
    // the line is known as deleted, its room is found, and the room list shows the line as deleted.
    @Test
    public void deletedLineIsMarkedAndShownInTheRoomList() {
        ChatMstVO room = chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice)));
        ChatVO hi = new ChatVO(line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L1", "alice", "hi", "20240101100000"), LoginUserVO.sharedInstance());
        room.addChat(hi);
        // Makes hi the room's last line, which gives the room list a subject that the delete can
        // replace.
        chats.updateChatMstSubjectAndDate(hi, null); // the room's last line
        // The record reuses line key L1 with empty text; chatCmd 15040 is what turns it into a
        // delete of that line.
        SbChatRecord delete = line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L1", "alice", "", "20240101100010");
        delete.chatCmd = 15040;
        ChatVO vo = new ChatVO(delete, LoginUserVO.sharedInstance());
        assertEquals(ChatVO.CHAT_DELETED, vo.getchatGugun());

        // handleDeletedChatVo returns the room that holds the deleted line.
        assertSame(room, chats.handleDeletedChatVo(vo));
        room.updateChatSubjectForDeletedChat(room.findChat("L1"));
        assertEquals(ChatVO.CHAT_CONTENT_KIND_DELETED, room.getChatLineType());
    }

    /**
     * Builds a record from alice to "me" with one unread count; the sender id doubles as the
     * sender name.
     */
    private static SbChatRecord line(String roomKey, String chatKey, int roomType, String lineKey, String from, String text, String date) {
        SbChatRecord r = new SbChatRecord();
        r.roomKey = roomKey;
        r.chatKey = chatKey;
        r.roomType = roomType;
        r.lineKey = lineKey;
        r.sendId = from;
        r.sendName = from;
        r.chatData = text;
        r.encrptyKey = "NO|";
        r.chatSendDate = date;
        r.unReadCount = 1;
        r.destId = "me";
        return r;
    }
}
