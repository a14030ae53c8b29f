package com.renvovan.messenger.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvovan.messenger.record.SbChatRecord;
import com.renvovan.messenger.util.Config;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;

public class ChatsTest {
    private final Chats chats = Chats.sharedInstance();
    private BuddyVO alice, bob;

    @Before
    public void login() {
        LoginUserVO.sharedInstance().loginID = "me";
        LoginUserVO.sharedInstance().buddyVo = new BuddyVO("me", "Me", 0);
        Buddys.sharedInstance().reset();
        Buddys.sharedInstance().addBuddy(alice = new BuddyVO("alice", "Alice", 0));
        Buddys.sharedInstance().addBuddy(bob = new BuddyVO("bob", "Bob", 0));
        chats.reset();
    }

    // Login step "chats" (task/LoginTask.java:1838): FETCH GET_CHAT_COLLRECT rows become rooms.
    @Test
    public void roomsAreBuiltFromFetchedRows() throws Exception {
        String rows = "<rows><row><room_key>R1</room_key><chat_key>R1|me|alice|carol</chat_key><room_type>2</room_type>"
                + "<chat_entry_ids>me|alice|carol</chat_entry_ids><chat_entry_names>Me,Alice,Carol</chat_entry_names>"
                + "<last_line_key>R1_9</last_line_key><last_chat_type>U</last_chat_type><last_contents>hello</last_contents>"
                + "<last_send_date>20240102030405</last_send_date><unread_count>3</unread_count></row>"
                + "<row><room_key>R2</room_key><room_type>2</room_type><chat_entry_ids>me|bob</chat_entry_ids>"
                + "<chat_entry_names>UCWARE_CHAT_ROOM_TITLE\u0014Team</chat_entry_names><room_state>R</room_state>"
                + "<last_chat_type>D</last_chat_type><last_send_date>20240101000000</last_send_date></row></rows>";
        ServerSocket fetch = fetchServer(rows);
        ArrayList<BuddyVO> userList = new ArrayList<BuddyVO>();

        assertEquals(0, chats.makeChatMstListForLogin(100, userList));

        ArrayList<ChatMstVO> list = chats.getChatMstList();
        assertEquals(2, list.size());
        ChatMstVO r1 = list.get(0);
        assertEquals("R1", r1.getChatRoomKey());
        assertEquals("R1|me|alice|carol", r1.getChatServerrKey());
        assertEquals(3, r1.getChatBuddyListSize());
        assertSame(alice, r1.getBuddy("alice"));
        assertEquals("Alice, Carol", r1.getEntryUserNames());
        assertEquals("hello", r1.getChatSubject());
        assertEquals(3, chats.getNotReadCount());
        // a member nobody knew becomes a chat buddy, so the profile request after this step asks for her
        assertSame(Buddys.sharedInstance().getBuddy("carol"), r1.getBuddy("carol"));
        assertTrue(userList.contains(r1.getBuddy("carol")));

        ChatMstVO r2 = list.get(1);
        assertEquals("Team", r2.getDestNameForChat("me"));
        assertEquals("R", r2.getChatState());
        assertEquals(ChatVO.CHAT_CONTENT_KIND_DELETED, r2.getChatLineType());
        fetch.close();
    }

    // ChatListFragment FIND_CHATROOM_BUDDYLIST: the same buddies give the same room again.
    @Test
    public void newRoomForTwoBuddiesIsFoundAgainByTheSameBuddies() {
        ChatMstVO room = chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice, bob)));
        assertEquals(2, room.getChatRoomType());
        assertEquals(3, room.getChatBuddyListSize());
        assertEquals(room.getChatRoomKey() + "|me|alice|bob", room.getChatServerrKey());

        assertSame(room, chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(bob, alice))));
        ChatMstVO oneToOne = chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice)));
        assertNotSame(room, oneToOne);
        assertEquals(1, oneToOne.getChatRoomType());
        assertEquals(2, chats.getChatMstList().size());
    }

    // NS 5003 lines as NotificationTask.handleChatData builds them, handled as ChatListFragment
    // CHAT_DATA_RECEIVED does for a room that is not on screen.
    @Test
    public void receivedLinesRaiseUnreadCountAndLandInOrder() {
        ChatMstVO room = chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice)));

        receive(line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L1", "alice", "hi", "20240101100000"));
        receive(line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L2", "alice", "there", "20240101100005"));

        assertEquals(2, room.getNotReadContent());
        assertEquals(2, chats.getNotReadCount());
        assertEquals("L1", room.getChatDataList().get(0).getChatLineKey());
        assertEquals("L2", room.getChatDataList().get(1).getChatLineKey());
        assertSame(alice, room.getChatDataList().get(1).getBuddyVo());
        assertEquals("there", room.getChatSubject());

        // a line for a room this user does not have yet brings the room (members from the server key)
        AtomicBoolean newRoom = receive(line("G1", "G1|bob|me|alice", 2, "L3", "bob", "hey", "20240101100009"));
        assertTrue(newRoom.get());
        ChatMstVO group = chats.getChatMstList().get(0);
        assertEquals("G1", group.getChatRoomKey());
        assertEquals(3, group.getChatBuddyListSize());
        assertEquals(3, chats.getNotReadCount());
    }

    // ChatListFragment CHAT_DATA_DIDLOAD: only the newest unread lines from others get a read-ok, once.
    @Test
    public void openedRoomAcknowledgesOnlyUnreadLinesOnce() {
        ChatMstVO room = chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice)));
        room.addNotReadContent(1, true);
        ArrayList<ChatVO> page = new ArrayList<ChatVO>();
        page.add(new ChatVO(line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L2", "alice", "b", "20240101100005"), LoginUserVO.sharedInstance()));
        page.add(new ChatVO(line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L1", "alice", "a", "20240101100000"), LoginUserVO.sharedInstance()));

        ArrayList<ChatVO> shown = room.createLoadChatList(page);
        assertEquals("L1", shown.get(0).getChatLineKey());
        ArrayList<ChatVO> changed = new ArrayList<ChatVO>();
        assertEquals(Arrays.asList("L2"), room.checkReadOk(shown, changed));
        assertEquals(0, changed.get(0).getChatLineUnreadCount());
        assertTrue(room.checkReadOk(shown, new ArrayList<ChatVO>()).isEmpty());
    }

    // NS 5003 chatCmd 15040 (delete for all), handled as ChatListFragment CHAT_DELETE_DATA_RECIVED.
    @Test
    public void deletedLineIsMarkedAndShownInTheRoomList() {
        ChatMstVO room = chats.findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice)));
        receive(line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L1", "alice", "hi", "20240101100000"));
        SbChatRecord delete = line(room.getChatRoomKey(), room.getChatServerrKey(), 1, "L1", "alice", "", "20240101100010");
        delete.chatCmd = 15040;
        ChatVO vo = new ChatVO(delete, LoginUserVO.sharedInstance());
        assertEquals(ChatVO.CHAT_DELETED, vo.getchatGugun());

        ChatMstVO found = chats.handleDeletedChatVo(vo);
        assertSame(room, found);
        ChatVO deleted = found.findChat(vo.getChatLineKey());
        found.updateChatSubjectForDeletedChat(deleted);
        deleted.makeDeleted();

        assertEquals(ChatVO.CHAT_DELETED, room.getChatDataList().get(0).getchatGugun());
        assertEquals(ChatVO.CHAT_CONTENT_KIND_DELETED, room.getChatLineType());
        assertFalse(room.checkLastChatForDeletedChat("L0"));
    }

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

    // ChatListFragment.onMessage CHAT_DATA_RECEIVED (activity/ChatListFragment.java:1215-1275), room not on screen
    private AtomicBoolean receive(SbChatRecord record) {
        ChatVO chatVO = new ChatVO(record, LoginUserVO.sharedInstance());
        AtomicBoolean newChatRoom = new AtomicBoolean(false);
        if (chats.handleNewChatData(chatVO, newChatRoom)) {
            ChatMstVO chatMstVO = chatVO.getChatMstVO();
            chatMstVO.backupLastChat = chatVO;
            chatMstVO.addChat(chatVO);
            chats.updateChatMstSubjectAndDate(chatVO, null);
            if (!chatVO.getChatSayId().equals("me")) {
                chatMstVO.addNotReadContent(1, true);
            }
        }
        return newChatRoom;
    }

    // One FETCH reply (record/FetchResponseRecord.java) carrying rows, on 127.0.0.1.
    private static ServerSocket fetchServer(final String rows) throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Servers.sharedInstance().fetchPubIp = "127.0.0.1";
        Servers.sharedInstance().fetchPort = server.getLocalPort();
        Config.sharedInstance().socketNoProxy = true;
        new Thread(new Runnable() {
            public void run() {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    in.readInt();
                    int size = Integer.reverseBytes(in.readInt());
                    in.readFully(new byte[size - 8]);
                    byte[] data = rows.getBytes("UTF-8");
                    ByteBuffer b = ByteBuffer.allocate(208 + data.length).order(ByteOrder.LITTLE_ENDIAN);
                    b.putInt(25014).putInt(208 + data.length).position(188);
                    b.putInt(2).putInt(1).putInt(0).putInt(2).putInt(data.length).put(data);
                    OutputStream out = s.getOutputStream();
                    out.write(b.array());
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return server;
    }
}
