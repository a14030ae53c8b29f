/*
 * Keeps one user's chat rooms, chat lines, alarms, mail-style messages and offline send queues in
 * one local Realm database, reached through a single shared instance. connectDatabase must run
 * first. It opens "db.realm" at schema version 2, migrating older files, and stores the Realm in a
 * field that every other method uses. Queries filter on the loginUserId field set by
 * setLoginUserId, though alarm methods and new rows take the id from LoginUserVO instead. Writes
 * open a transaction, upsert or mutate Realm objects, then commit. Room rows are synced both ways
 * with the in-memory Chats list, and the numeric chat counts and send times stored on each line
 * drive paging and thumbnail lookups.
 */
package com.renvovan.messenger.db;

import android.content.Context;

import com.renvovan.messenger.data.AlramVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.data.ThumbChatData;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ChatDatabase {

    public static final String TAG = "ChatDatabase";
    /**
     * Created eagerly when the class loads, so sharedInstance never returns null; its realm field
     * stays null until connectDatabase succeeds.
     */
    private static final ChatDatabase chatDatabase = new ChatDatabase();

    public static ChatDatabase sharedInstance() {
        return chatDatabase;
    }

    /**
     * The one Realm handle used by every method. Realm instances are bound to the thread that
     * opened them, and synchronized only serializes calls, so callers must stay on the opening
     * thread.
     */
    private Realm realm;
    /**
     * Filter applied to nearly every query; while it is null, rows saved under a real user id will
     * not match.
     */
    private String loginUserId;
    
 
    /**
     * Realm.init must come before building the configuration. The migration below runs only when
     * the file on disk has a schema version lower than 2.
     */
    public void connectDatabase(Context context) {
        try {
            Realm.init(context);
            RealmMigration migration = new RealmMigration() {
                @Override
                public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                    RealmSchema schema = realm.getSchema();
                    // The upgrade from version 0 to 1 only adds the alarm table, keyed by a
                    // nullable String primary key.
                    if (oldVersion == 0) {
                        schema.create("AlarmDataObject")
                                .addField("key", String.class, FieldAttribute.PRIMARY_KEY).setNullable("key", true)
                                .addField("action", String.class)
                                .addField("sendTime", String.class)
                                .addField("systemName", String.class)
                                .addField("sendId", String.class)
                                .addField("sendName", String.class)
                                .addField("subject", String.class)
                                .addField("option", String.class)
                                .addField("destDomain", String.class)
                                .addField("destGubun", String.class)
                                .addField("url", String.class)
                                .addField("msg", String.class)
                                .addField("destId", String.class)
                                .addField("recvId", String.class)
                                .addField("recvName", String.class)
                                .addField("recvDate", String.class)
                                .addField("readDate", String.class)
                                .addField("groupId", String.class)
                                .addField("loginUserId", String.class)
                                .addField("readState", int.class)
                        ;
                        // Without this increment, a file at version 0 would skip the second block
                        // and end up missing the chat columns and message tables that schema
                        // version 2 declares.
                        oldVersion++;
                    }

                    if (oldVersion == 1) {
                        // The flag on Servers decides whether ChatDataObject also gains
                        // thumbString. Apart from that, both branches add the same eight columns,
                        // so the flag must match the model class compiled into the app, or the
                        // schema check will not agree.
                        if (Servers.sharedInstance().isHanta) {
                            schema.get("ChatDataObject")
                                    .addField("chatLineUnreadCount", int.class)
                                    .addField("chatLineReadCount", int.class)
                                    .addField("chatGmtSendDateInt", long.class)
                                    .addField("thumbString", String.class)
                                    .addField("chatFontName", String.class)
                                    .addField("fileNameo", String.class)
                                    .addField("fileNamer", String.class)
                                    .addField("fileTransState", int.class)
                                    .addField("isOffline", boolean.class)
                            ;
                        } else {
                            schema.get("ChatDataObject")
                                    .addField("chatLineUnreadCount", int.class)
                                    .addField("chatLineReadCount", int.class)
                                    .addField("chatGmtSendDateInt", long.class)
                                    .addField("chatFontName", String.class)
                                    .addField("fileNameo", String.class)
                                    .addField("fileNamer", String.class)
                                    .addField("fileTransState", int.class)
                                    .addField("isOffline", boolean.class)
                            ;
                        }

                        // Here recvDate is a long, so getMessageList can filter with lessThan and
                        // sort it as a number. The offline copy below keeps recvDate as a String.
                        schema.create("MessageDataObject")
                                .addField("key", String.class, FieldAttribute.PRIMARY_KEY).setNullable("key", true)
                                .addField("encrypteKey", String.class)
                                .addField("kind", String.class)
                                .addField("gubun", String.class)
                                .addField("senderId", String.class)
                                .addField("senderName", String.class)
                                .addField("regDate", String.class)
                                .addField("sendDate", String.class)
                                .addField("subject", String.class)
                                .addField("content", String.class)
                                .addField("recieveIds", String.class)
                                .addField("recieveNames", String.class)
                                .addField("files", String.class)
                                .addField("resDate", String.class)
                                .addField("recvDate", long.class)
                                .addField("readDate", String.class)
                                .addField("loginUserId", String.class)
                                .addField("resGubun", int.class)
                                .addField("readState", int.class)
                                .addField("isOffline", boolean.class)
                        ;

                        // Queued chat lines are keyed by chatLineKey, so queuing the same line
                        // twice overwrites the earlier row instead of adding a duplicate.
                        schema.create("OfflineChatDataObject")
                                .addField("chatLineKey", String.class, FieldAttribute.PRIMARY_KEY).setNullable("chatLineKey", true)
                                .addField("chatRoomKey", String.class)
                                .addField("chatCmd", int.class)
                                .addField("chatSayId", String.class)
                                .addField("chatSayName", String.class)
                                .addField("chatGmtSendDate", String.class)
                                .addField("chatContent", String.class)
                                .addField("chatContentInf", String.class)
                                .addField("chatDestId", String.class)
                                .addField("chatGugun", int.class)
                                .addField("chatContentKind", int.class)
                                .addField("loginUserId", String.class)
                                .addField("thumbString", String.class)
                                .addField("files", String.class)

                                .addField("chatLineUnreadCount", int.class)
                                .addField("chatLineReadCount", int.class)

                                .addField("chatFontName", String.class)

                                .addField("fileNameo", String.class)
                                .addField("fileNamer", String.class)
                                .addField("fileTransState", int.class)
                        ;

                        schema.create("OfflineMessageDataObject")
                                .addField("key", String.class, FieldAttribute.PRIMARY_KEY).setNullable("key", true)
                                .addField("encrypteKey", String.class)
                                .addField("kind", String.class)
                                .addField("gubun", String.class)
                                .addField("senderId", String.class)
                                .addField("senderName", String.class)
                                .addField("regDate", String.class)
                                .addField("sendDate", String.class)
                                .addField("subject", String.class)
                                .addField("content", String.class)
                                .addField("recieveIds", String.class)
                                .addField("recieveNames", String.class)
                                .addField("files", String.class)
                                .addField("resDate", String.class)
                                .addField("recvDate", String.class)
                                .addField("readDate", String.class)
                                .addField("loginUserId", String.class)
                                .addField("resGubun", int.class)
                                .addField("readState", int.class)
                        ;
                    }
                }
            };
            // The version here must equal the last version the migration reaches. Raising it
            // requires a new block in migrate that handles the previous version.
            RealmConfiguration config = new RealmConfiguration.Builder()
                    .name("db.realm")
                    .schemaVersion(2)
                    .migration(migration)
                    .build();
            // If init or opening throws, the exception is only printed and realm stays null for
            // the whole process.
            realm = Realm.getInstance(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check lets this run even when connectDatabase never succeeded.
     */
    public void closeDatabase() {
        if (realm != null) {
            realm.close();
        }
    }

    /**
     * Must be called after login and before any query. Rows are written with LoginUserVO's id, so
     * the two values have to match for written rows to be read back.
     */
    public synchronized void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    /**
     * Pages are ten lines wide and are chosen by each line's stored chatCount, not by position.
     * Page 1 gives minCount -1 and maxCount 10, which selects counts 0 to 9; page 2 gives 9 and
     * 20, which selects 10 to 19. Results come back newest first, ordered by the String send date.
     * This method is not synchronized, and it returns live results, or null if the query throws.
     */
    public RealmResults<ChatDataObject> getChatDetailList(ChatMstVO chatMstVo, int page) {
        RealmResults<ChatDataObject> list = null;

        int minCount = (page - 1) * 10 - 1;
        int maxCount = page * 10;

        try {
            list = realm.where(ChatDataObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId)
                    .greaterThan("chatCount", minCount).lessThan("chatCount", maxCount)
                    .findAllSorted("chatGmtSendDate", Sort.DESCENDING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns a two-element list holding the earliest and latest send date of the room. Dates are
     * compared as Strings because the sort uses chatGmtSendDate, not the numeric field. A room
     * with one line yields the same date twice. An empty room, or an exception, yields null.
     */
    public synchronized ArrayList<String> getChatDetailDate(ChatMstVO chatMstVo) {
        ArrayList<String> list = null;

        try {
            RealmResults<ChatDataObject> allList = realm.where(ChatDataObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId)
                    .findAllSorted("chatGmtSendDate", Sort.ASCENDING);

            if (allList != null && allList.size() > 0) {
                list = new ArrayList<String>();

                String firstDate = allList.first().getChatGmtSendDate();
                String lastDate = allList.last().getChatGmtSendDate();

                list.add(firstDate);
                list.add(lastDate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Syncs from the local database into memory. For every room in the Chats list that already has
     * a local row, the stored unread count, total count and subject overwrite the in-memory
     * values. Rooms without a row get a new row with zero unread. Local rows absent from the list
     * are left alone. The result is true even when an exception rolled back the transaction.
     */
    public synchronized boolean createChatRoomForLocalOnly() {

        try {
            ArrayList<ChatMstVO> list = Chats.sharedInstance().getChatMstList();
            // The existing rows are fetched before the transaction starts. Rows inserted in the
            // loop are not matched again, so a key that appears twice in the Chats list gets
            // copyToRealmOrUpdate called twice.
            RealmResults<ChatRoomObject> chatRoomList = realm.where(ChatRoomObject.class).equalTo("loginUserId", this.loginUserId).findAll();

            realm.beginTransaction();

            for (ChatMstVO vo : list) {
                boolean isExist = false;

                for (int i = 0; i < chatRoomList.size(); i++) {
                    ChatRoomObject rvo = chatRoomList.get(i);
                    if (rvo.getChatRoomKey().equals(vo.getChatRoomKey())) {
                        isExist = true;
                        // The stored values win in this branch: unread count, total count and
                        // subject flow from the row into the VO. updateChatRoom copies in the
                        // opposite direction.
                        vo.deleteNotReadContent(vo.getNotReadContent());
                        vo.addNotReadContent(rvo.getNotReadCount(), true);
                        vo.setTotalChatCount(rvo.getChatCount());
                        vo.setChatSubject(rvo.getSubject());
                        break;
                    }
                }

                if (isExist == false) {
                    ChatRoomObject rvo = new ChatRoomObject();
                    rvo.setChatRoomKey(vo.getChatRoomKey());
                    // A new row starts with no unread lines, and the VO's unread content is
                    // cleared too, so memory and disk agree at zero.
                    rvo.setNotReadCount(0);
                    vo.deleteNotReadContent(vo.getNotReadContent());
                    rvo.setChatCount(vo.getTotalChatCount());
                    // The owner id comes from LoginUserVO while the lookup above filters on the
                    // loginUserId field. The new row is found on later calls only when the two
                    // hold the same id.
                    rvo.setLoginUserId(LoginUserVO.sharedInstance().getUserId());

                    rvo.setEntryUserIds(vo.getEntryUserIds());
                    rvo.setEntryUserNames(vo.getEntryUserNames());
                    rvo.setSubject(vo.getChatSubject());

                    realm.copyToRealmOrUpdate(rvo);
                }
            }

            realm.commitTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }

        return true;
    }


    /**
     * Syncs from memory into the database. It updates or inserts one row per room in the Chats
     * list, totals their unread counts into Chats, and removes the stored chat lines of rooms that
     * are no longer in the list. Always returns true. On an exception the transaction is cancelled
     * and the unread total is not updated.
     */
    public synchronized boolean updateChatRoom() {
        try {
            ArrayList<ChatMstVO> list = Chats.sharedInstance().getChatMstList();
            RealmResults<ChatRoomObject> chatRoomList = realm.where(ChatRoomObject.class).equalTo("loginUserId", this.loginUserId).findAll();

            realm.beginTransaction();

            // Running total of unread counts across every room in the list. Rooms holding 2 and 3
            // unread lines give 5, which is pushed to Chats once the loop ends.
            int sumNotRead = 0;

            for (ChatMstVO vo : list) {
                boolean isExist = false;

                // check insert or update
                for (int i = 0; i < chatRoomList.size(); i++) {
                    ChatRoomObject rvo = chatRoomList.get(i);
                    if (rvo.getChatRoomKey().equals(vo.getChatRoomKey())) {
                        isExist = true;
                        // chatRoomList holds managed objects, so setting fields inside the open
                        // transaction writes them directly, with no copy call needed.
                        rvo.setNotReadCount(vo.getNotReadContent());
                        rvo.setChatCount(vo.getTotalChatCount());

                        rvo.setEntryUserIds(vo.getEntryUserIds());
                        rvo.setEntryUserNames(vo.getEntryUserNames());
                        rvo.setSubject(vo.getChatSubject());

                        break;
                    }
                }

                if (isExist == false) {
                    ChatRoomObject rvo = new ChatRoomObject();
                    rvo.setChatRoomKey(vo.getChatRoomKey());
                    rvo.setNotReadCount(vo.getNotReadContent());
                    rvo.setChatCount(vo.getTotalChatCount());
                    rvo.setLoginUserId(LoginUserVO.sharedInstance().getUserId());

                    rvo.setEntryUserIds(vo.getEntryUserIds());
                    rvo.setEntryUserNames(vo.getEntryUserNames());
                    rvo.setSubject(vo.getChatSubject());

                    realm.copyToRealmOrUpdate(rvo);
                }

                sumNotRead += vo.getNotReadContent();
            }

            // check delete
            for (int i = 0; i < chatRoomList.size(); i++) {
                ChatRoomObject rvo = chatRoomList.get(i);
                // This flag stays true only when no room in the list has the row's key, so true
                // marks a room that has disappeared from the Chats list.
                boolean exist = true;

                for (ChatMstVO vo : list) {
                    if (rvo.getChatRoomKey().equals(vo.getChatRoomKey()) == true) {
                        exist = false;
                        break;
                    }
                }

                if (exist == true) {
                    // Only the room's chat lines are deleted; the ChatRoomObject row itself stays
                    // in the database.
                    RealmResults<ChatDataObject> exitList = realm.where(ChatDataObject.class)
                            .equalTo("chatRoomKey", rvo.getChatRoomKey())
                            .equalTo("loginUserId", this.loginUserId)
                            .findAll();

                    exitList.deleteAllFromRealm();
                }
            }

            // Chats is updated before commitTransaction. An exception anywhere earlier in the try
            // skips this line and leaves the previous total in place.
            Chats.sharedInstance().setNotReadCount(sumNotRead);

            realm.commitTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }

        return true;
    }


    /**
     * Returns live results holding zero or more rows for the room and current user, or null if the
     * query throws. Callers must check both null and size.
     */
    public synchronized RealmResults<ChatRoomObject> getChatRoom
            (ChatMstVO chatMstVo) {

        RealmResults<ChatRoomObject> resultList = null;

        try {
            resultList = realm.where(ChatRoomObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId).findAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultList;
    }


    /**
     * Changes the subject of the room's first matching row. When no row exists, an empty
     * transaction is committed and nothing is stored.
     */
    public synchronized void updateChatRoomSubject
            (ChatMstVO chatMstVo, String subject) {
        try {
            RealmResults<ChatRoomObject> resultList = realm.where(ChatRoomObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId).findAll();

            realm.beginTransaction();

            if (resultList != null && resultList.size() > 0) {
                ChatRoomObject rvo = resultList.get(0);
                rvo.setSubject(subject);

                realm.copyToRealmOrUpdate(rvo);
            }

            realm.commitTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }

    }


    /**
     * Works in two transactions. The first updates or creates the room row: it adds one to the
     * unread count when unReadCount is true, sets the total to the VO's total plus one, and writes
     * that total back to chatMstVo. The second stores the line with that same total as its
     * chatCount, which getChatDetailList pages on. The return value is always false.
     */
    public synchronized boolean insertChatData(ChatMstVO
                                                       chatMstVo, ChatVO chatVo, boolean unReadCount) {

        int totalCount = 0;

        try {
            realm.beginTransaction();

            int iUnReadCount = 0;

            if (unReadCount == true) {
                iUnReadCount = 1;
            }

            RealmResults<ChatRoomObject> resultList = realm.where(ChatRoomObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId).findAll();

            if (resultList.size() > 0) {
                ChatRoomObject rvo = resultList.get(0);
                rvo.setNotReadCount(rvo.getNotReadCount() + iUnReadCount);
                // The new total is derived from the in-memory VO, not from the stored row. A VO
                // total of 9 makes the room count 10, the line's chatCount 10, and the VO total
                // 10, so the line lands on page 2.
                totalCount = chatMstVo.getTotalChatCount() + 1;
                rvo.setChatCount(totalCount);

                rvo.setEntryUserIds(chatMstVo.getEntryUserIds());
                rvo.setEntryUserNames(chatMstVo.getEntryUserNames());
                rvo.setSubject(chatMstVo.getChatSubject());

            } else {
                ChatRoomObject rvo = new ChatRoomObject();
                rvo.setChatRoomKey(chatMstVo.getChatRoomKey());
                rvo.setNotReadCount(rvo.getNotReadCount() + iUnReadCount);
                totalCount = chatMstVo.getTotalChatCount() + 1;
                rvo.setChatCount(totalCount);
                rvo.setLoginUserId(LoginUserVO.sharedInstance().getUserId());

                rvo.setEntryUserIds(chatMstVo.getEntryUserIds());
                rvo.setEntryUserNames(chatMstVo.getEntryUserNames());
                rvo.setSubject(chatMstVo.getChatSubject());

                realm.copyToRealmOrUpdate(rvo);

            }

            // If the first transaction throws before totalCount is assigned, the VO total becomes
            // 0 here and the line below is stored with chatCount 0.
            chatMstVo.setTotalChatCount(totalCount);

            realm.commitTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }


        try {
            realm.beginTransaction();

            ChatDataObject chatDataVO = new ChatDataObject();
            chatDataVO.setChatLineKey(chatVo.getChatLineKey());
            chatDataVO.setChatLineNumber(chatVo.getChatLineNumber());
            chatDataVO.setChatLineNumberOrg(chatVo.getChatLineNumberOrg());
            // The line is filed under the chat VO's temp room key, not chatMstVo's room key. Room
            // queries match lines by chatRoomKey, so the two keys must agree for the line to
            // appear in that room.
            chatDataVO.setChatRoomKey(chatVo.getChatTempRoomKey());
            chatDataVO.setChatSayId(chatVo.getChatSayId());
            chatDataVO.setChatSayName(chatVo.getChatSayName());
            chatDataVO.setChatGmtSendDate(chatVo.getChatGmtSendDate());
            // The numeric field receives the same send-date String as the text field.
            // getChatDataList, checkLastChatDataLoad and getChatThumbList range over and sort on
            // this numeric field.
            chatDataVO.setChatGmtSendDateInt(chatVo.getChatGmtSendDate());
            chatDataVO.setChatGmtRecvDate(chatVo.getChatGmtRecvDate());
            chatDataVO.setChatGmtReadDate(chatVo.getChatGmtReadDate());
            chatDataVO.setChatContent(chatVo.getChatContent());
            chatDataVO.setChatContentInf(chatVo.getChatContentInf());
            chatDataVO.setChatDestId(chatVo.getChatDestId());
            chatDataVO.setChatGugun(chatVo.getchatGugun());
            chatDataVO.setChatContentKind(chatVo.getChatContentKind());
            chatDataVO.setChatFontName(chatVo.getChatFontName());

            chatDataVO.setChatLineUnreadCount(chatVo.getChatLineUnreadCount());
            chatDataVO.setChatLineReadCount(chatVo.getChatLineReadCount());

            chatDataVO.setFileNameo(chatVo.getFileNameo());
            chatDataVO.setFileNamer(chatVo.getFileNamer());
            chatDataVO.setFileTransState(chatVo.getFileTransState());

            chatDataVO.setOffline(chatVo.getOffline());

            // Files and thumbnail are set only when present; otherwise the object keeps whatever
            // defaults ChatDataObject gives them.
            if (chatVo.getFiles() != null) {
                chatDataVO.setFiles(chatVo.getFiles());
            }

            if (chatVo.getThumbString() != null) {
                chatDataVO.setThumbString(chatVo.getThumbString());
            }
            chatDataVO.setLoginUserId(LoginUserVO.sharedInstance().getUserId());

            chatDataVO.setChatCount(totalCount);

            // copyToRealmOrUpdate upserts by the object's primary key, so storing a line whose key
            // already exists replaces it.
            realm.copyToRealmOrUpdate(chatDataVO);

            realm.commitTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }

        return false;
    }


    /**
     * Merges thumbnail-bearing lines of the room into the caller's list, which is modified in
     * place. Lines are read newest first by numeric send time. Lines with an empty or null
     * thumbString are skipped, as are line keys already in the list.
     */
    public synchronized void getChatThumbList(ChatMstVO chatMstVo, ArrayList<ThumbChatData> thumbList) {

        try {
            RealmResults<ChatDataObject> chatDataList = realm.where(ChatDataObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId).findAllSorted("chatGmtSendDateInt", Sort.DESCENDING);

            if (chatDataList != null && chatDataList.size() > 0) {

                for (int k = 0; k < chatDataList.size(); k++) {
                    ChatDataObject cdo = chatDataList.get(k);

                    if (cdo.getThumbString() != null && cdo.getThumbString().length() > 0) {
                        boolean bBinInsert = true;

                        for (ThumbChatData thumbChatData : thumbList) {

                            if (thumbChatData.getLinekey().equals(cdo.getChatLineKey()) == true) {
                                bBinInsert = false;
                                break;
                            }
                        }

                        if (bBinInsert == true) {
                            ThumbChatData chatThumb = new ThumbChatData(cdo);

                            // A line newer than the current head goes to the front; anything else
                            // is appended. With a head time of 150, a line at 200 becomes the new
                            // head and a line at 80 goes to the end. Because rows arrive newest
                            // first, after one front insert the following rows are older and get
                            // appended.
                            if (thumbList.size() > 0 && (cdo.getChatGmtSendDateInt() > thumbList.get(0).getSendDate())) {
                                thumbList.add(0, chatThumb);
                            } else {
                                thumbList.add(chatThumb);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads lines of the room sent strictly before lastDate, for scrolling back through history.
     * Each row is inserted at index 0, so the descending query comes back oldest first. The result
     * is never null: it is empty when nothing matches or when lastDate is null or not numeric,
     * since the exception is caught.
     */
    public synchronized ArrayList<ChatVO> getChatDataList( ChatMstVO chatMstVo, String lastDate, int offset ){

        ArrayList<ChatVO> chatVoList = new ArrayList();

        try {

        	String querydate = "" ;
        	// A 14-character date gets "000" appended, giving a 17-digit value for comparison with
        	// chatGmtSendDateInt. Values of any other length are parsed as they are.
        	if( lastDate.length() == 14 ) {
        		querydate = lastDate+"000" ;
        	}else {
        		querydate = lastDate ;
        	}
        	
        	RealmResults<ChatDataObject> list = realm.where(ChatDataObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId)
                    .lessThan("chatGmtSendDateInt", Long.parseLong(querydate))
                    .findAllSorted("chatGmtSendDateInt", Sort.DESCENDING);
		
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                   
                	ChatDataObject vo = list.get(i);
                    chatVoList.add(0,
                            new ChatVO(vo, chatMstVo, LoginUserVO.sharedInstance(), Buddys.sharedInstance()));
                    
                    // The break runs after the add, so offset 20 yields up to 21 lines.
                    if(i >= offset)break;
                    
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatVoList;
    }

    /**
     * Appends lines of the room sent after the last entry of curChatList, skipping line keys
     * already present, and returns the same list object. The list must be non-empty; otherwise the
     * index exception is caught and the list comes back unchanged. New rows are appended in query
     * order, newest first.
     */
    public synchronized ArrayList<ChatVO> checkLastChatDataLoad
            (ChatMstVO chatMstVo, ArrayList<ChatVO> curChatList) {

        try {

            String lastDate = curChatList.get(curChatList.size() - 1).getChatGmtSendDate();

            String querydate = "" ;
        		// The same 14-to-17-digit padding as getChatDataList, so both compare against
        		// chatGmtSendDateInt on the same scale.
        		if( lastDate.length() == 14 ) {
        			querydate = lastDate+"000" ;
        		}else {
        			querydate = lastDate ;
        		}

            RealmResults<ChatDataObject> list = realm.where(ChatDataObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId)
                    .greaterThan("chatGmtSendDateInt", Long.parseLong(querydate))
                    .findAllSorted("chatGmtSendDateInt", Sort.DESCENDING);

            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    ChatDataObject vo = list.get(i);

                    boolean isExist = false;

                    // Looks for the line key anywhere in the current list, scanning from its end.
                    for (int k = (curChatList.size() - 1); k >= 0; k--) {
                        if (curChatList.get(k).getChatLineKey().equals(vo.getChatLineKey()) == true) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist == false) {
                        curChatList.add(new ChatVO(vo, chatMstVo, LoginUserVO.sharedInstance(), Buddys.sharedInstance()));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return curChatList;
    }


    /**
     * Stores a batch of lines in one transaction, upserting each by key. Unlike insertChatData, it
     * does not set chatCount on the lines or touch the room row. The return value is always false.
     */
    public synchronized boolean insertChatList(ChatMstVO
                                                       chatMstVo, ArrayList<ChatVO> chatVoList) {

        try {
            realm.beginTransaction();

            for (int i = 0; i < chatVoList.size(); i++) {

                ChatVO chatVo = chatVoList.get(i);

                ChatDataObject chatDataVO = new ChatDataObject();
                chatDataVO.setChatLineKey(chatVo.getChatLineKey());
                chatDataVO.setChatLineNumber(chatVo.getChatLineNumber());
                chatDataVO.setChatLineNumberOrg(chatVo.getChatLineNumberOrg());
                // As in insertChatData, the temp room key of each chat VO decides which room the
                // line is filed under.
                chatDataVO.setChatRoomKey(chatVo.getChatTempRoomKey());
                chatDataVO.setChatSayId(chatVo.getChatSayId());
                chatDataVO.setChatSayName(chatVo.getChatSayName());
                chatDataVO.setChatGmtSendDate(chatVo.getChatGmtSendDate());
                chatDataVO.setChatGmtSendDateInt(chatVo.getChatGmtSendDate());
                chatDataVO.setChatGmtRecvDate(chatVo.getChatGmtRecvDate());
                chatDataVO.setChatGmtReadDate(chatVo.getChatGmtReadDate());
                chatDataVO.setChatContent(chatVo.getChatContent());
                chatDataVO.setChatContentInf(chatVo.getChatContentInf());
                chatDataVO.setChatDestId(chatVo.getChatDestId());
                chatDataVO.setChatGugun(chatVo.getchatGugun());
                chatDataVO.setChatContentKind(chatVo.getChatContentKind());
                chatDataVO.setChatFontName(chatVo.getChatFontName());

                chatDataVO.setChatLineUnreadCount(chatVo.getChatLineUnreadCount());
                chatDataVO.setChatLineReadCount(chatVo.getChatLineReadCount());

                chatDataVO.setFileNameo(chatVo.getFileNameo());
                chatDataVO.setFileNamer(chatVo.getFileNamer());
                chatDataVO.setFileTransState(chatVo.getFileTransState());

                chatDataVO.setOffline(chatVo.getOffline());

                if (chatVo.getFiles() != null) {
                    chatDataVO.setFiles(chatVo.getFiles());
                }

                if (chatVo.getThumbString() != null) {
                    chatDataVO.setThumbString(chatVo.getThumbString());
                }

                chatDataVO.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
                realm.copyToRealmOrUpdate(chatDataVO);

            }

            realm.commitTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            if (realm != null && realm.isInTransaction()) {
                realm.commitTransaction();
            }
        }


        // Only when the config's linuxServer flag is set does the in-memory total grow by the
        // batch size. Inserting 5 lines onto a total of 40 gives 45. The stored room row is not
        // changed.
        if (Config.sharedInstance().linuxServer == true) {
            chatMstVo.addTotalChatCount(chatVoList.size());
        }

        return false;
    }

    
    
    /**
     * Queues a line that could not be sent, in the offline table keyed by chatLineKey. Unlike the
     * regular chat table, file info comes from the FileVO path and the command code is kept. The
     * return value is always false.
     */
    public synchronized boolean insertOfflineChatData( ChatVO chatVo ){
 
    	 try {
	    		realm.beginTransaction() ;
	    		OfflineChatDataObject cdo = new OfflineChatDataObject() ;
	    		
	    		cdo.setChatCmd( chatVo.getChatCmd() ) ;
	    		cdo.setChatLineKey( chatVo.getChatLineKey() ) ;
                cdo.setChatRoomKey( chatVo.getChatTempRoomKey() ) ;
                cdo.setChatSayId( chatVo.getChatSayId() ) ;
                cdo.setChatSayName( chatVo.getChatSayName() ) ;
                cdo.setChatGmtSendDate( chatVo.getChatGmtSendDate() ) ;
                cdo.setChatContent( chatVo.getChatContent() ) ;
                cdo.setChatContentInf( chatVo.getChatContentInf() ) ;
                cdo.setChatDestId( chatVo.getChatDestId() ) ;
                cdo.setChatGugun( chatVo.getchatGugun() ) ;
                cdo.setChatContentKind( chatVo.getChatContentKind() ) ;
                cdo.setChatFontName( chatVo.getChatFontName() ) ;
                
                cdo.setChatLineUnreadCount( chatVo.getChatLineUnreadCount() );
                cdo.setChatLineReadCount( chatVo.getChatLineReadCount() );
                
                
                cdo.setFileNameo(chatVo.getFileNameo());
                cdo.setFileNamer(chatVo.getFileNamer());
                cdo.setFileTransState(chatVo.getFileTransState());
                
                // The path is stored only when both the FileVO and its path exist; otherwise files
                // keeps its default.
                if( chatVo.getFileVo() != null && chatVo.getFileVo().getFlePath() != null ){
	                cdo.setFiles( chatVo.getFileVo().getFlePath() ) ;
                }
                
                if( chatVo.getThumbString() != null ){ cdo.setThumbString( chatVo.getThumbString() ) ; }
                cdo.setLoginUserId( LoginUserVO.sharedInstance().getUserId() );
                
                realm.copyToRealmOrUpdate( cdo ) ;
                realm.commitTransaction() ;

            } catch (Exception e) {
            
                e.printStackTrace();
                if (realm != null && realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
            }
 
 
        return false ;

    }
 
    
    
    /**
     * Drains the offline chat queue for the current user. Every row is converted to a ChatVO
     * without a chat master, and then every row is deleted. A row whose conversion throws is
     * skipped, so it is missing from both the returned list and the table. Returns null when the
     * queue is empty.
     */
    public synchronized ArrayList<ChatVO> getOfflineChatDataList() {
 
    	ArrayList<ChatVO> chatVoList = null ;
    
    	try {
    		  RealmResults<OfflineChatDataObject> debugofflineList = realm.where(OfflineChatDataObject.class).equalTo("loginUserId", this.loginUserId ).findAll() ;
    		 
              if( debugofflineList != null &&  debugofflineList.size() > 0 ) {
            	  chatVoList = new ArrayList() ;
     	
	              for( int i = 0 ; i< debugofflineList.size() ; i++ ) {
	            	 OfflineChatDataObject ocdo = debugofflineList.get(i) ;
	            	 try {
	            		        chatVoList.add(
		                        		new ChatVO( 
		                        				ocdo,  null , LoginUserVO.sharedInstance(), Buddys.sharedInstance())
		            		 			) ;   
	            	 }catch( Exception e ) {
	            		 e.printStackTrace();
	            	 }
	            	
	              }
			  
              }
                // This delete runs even when the list above is empty, which commits an empty
                // transaction.
                realm.beginTransaction() ;
                debugofflineList.deleteAllFromRealm() ;  // 무조건 다 지우는거임
                realm.commitTransaction() ;
         
        } catch (Exception e) {
        
            e.printStackTrace();
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
 
 
        return chatVoList;
    }
    
    
    /**
     * Works on regular chat lines, not on the offline queue. For the current user and the given
     * line key it runs three separate transactions, one of which sets the first matching line's
     * offline flag to false.
     */
    public synchronized void removeOfflineChatData( ChatVO chatVo  ){
    	

        RealmResults<ChatDataObject> exitList = null;
    	
    	  
        try {

      	  exitList = realm.where(ChatDataObject.class)
                          .equalTo("loginUserId", this.loginUserId)
                          .equalTo("chatLineKey", chatVo.getChatLineKey())
                          .findAll();
      		if( exitList != null && exitList.size() > 0 ) {
                  realm.beginTransaction();
   
                  try {
               	 	exitList.clear();
                  } catch (Exception e) {
                  	e.printStackTrace();
                  }
                        
                  realm.commitTransaction();
            }

      } catch (Exception e) {

          e.printStackTrace();
      }
        
    	
        // This transaction starts outside any try, and it runs whether or not the lookup above
        // succeeded.
        realm.beginTransaction();
        try {
	        RealmResults<ChatDataObject> list = realm.where(ChatDataObject.class)
	                                                 .equalTo("loginUserId", this.loginUserId)
	                                                 .equalTo("chatLineKey", chatVo.getChatLineKey())
	                                                 .findAll();
	
	        if (list.size() > 0) {
	            // Only the first match is changed; the line key is expected to identify one line
	            // per user.
	            list.get(0).setOffline(false);
	        }
        
        } catch (Exception e) {
        
            e.printStackTrace();
        
        }
        realm.commitTransaction();
            
        if (exitList != null && exitList.size() > 0) {
            realm.beginTransaction();

            try {
                exitList.deleteAllFromRealm();
            } catch (Exception e) {
                e.printStackTrace();
            }

            realm.commitTransaction();
        }
        	
    	
    }
 
    
 
    
    /**
     * Upserts a room row with zero unread and zero total lines. The transaction is opened before
     * the try and committed after it, so a failure while building the row still ends in a commit.
     * The return value is always false.
     */
    public synchronized boolean addChatRoom
            (ChatMstVO chatMstVo) {

        realm.beginTransaction();

        try {

            ChatRoomObject rvo = new ChatRoomObject();
            rvo.setChatRoomKey(chatMstVo.getChatRoomKey());
            rvo.setNotReadCount(0);
            rvo.setChatCount(0);
            rvo.setLoginUserId(LoginUserVO.sharedInstance().getUserId());

            rvo.setEntryUserIds(chatMstVo.getEntryUserIds());
            rvo.setEntryUserNames(chatMstVo.getEntryUserNames());
            rvo.setSubject(chatMstVo.getChatSubject());

            realm.copyToRealmOrUpdate(rvo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        realm.commitTransaction();

        return false;
    }


    public synchronized boolean deleteChatRoom
            (ChatMstVO
                    chatMstVo) {

        // 채팅방 타입 1 은 삭제 규칙이 없으면 내부 채팅 데이터를 보관한다.
        if (chatMstVo.getChatRoomType() != 1 || LoginUserVO.sharedInstance().getRuleComp39DeleteChatRoomData() == true) {

            realm.beginTransaction();

            try {
                realm.where(ChatDataObject.class)
                        .equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                        .equalTo("loginUserId", this.loginUserId)
                        .findAll()
                        .deleteAllFromRealm();
            } catch (Exception e) {
                e.printStackTrace();
            }

            realm.commitTransaction();
        }

        realm.beginTransaction();

        try {
            realm.where(ChatRoomObject.class)
                    .equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId)
                    .findAll()
                    .deleteAllFromRealm();
        } catch (Exception e) {
            e.printStackTrace();
        }

        realm.commitTransaction();

        return false;
    }


    /**
     * Applies read receipts. The room's unread count is set from the VO, creating a bare row with
     * only the key, unread count, owner and subject if none exists. Then, for each given line
     * already stored, its read and unread counts are copied. Returns 0, or 9 when an exception was
     * caught; the commit runs either way, keeping changes made before the failure.
     */
    public synchronized int updateNotReadChat
            (ChatMstVO chatMstVo, ArrayList<ChatVO> chatList) {

        int result = 0;

        try {

            realm.beginTransaction();

            RealmResults<ChatRoomObject> roomList = realm.where(ChatRoomObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                    .equalTo("loginUserId", this.loginUserId).findAll();

            if (roomList.size() > 0) {
                ChatRoomObject rvo = roomList.get(0);
                rvo.setNotReadCount(chatMstVo.getNotReadContent());

            } else {
                ChatRoomObject rvo = new ChatRoomObject();
                rvo.setChatRoomKey(chatMstVo.getChatRoomKey());
                rvo.setNotReadCount(chatMstVo.getNotReadContent());
                rvo.setLoginUserId(LoginUserVO.sharedInstance().getUserId());

                rvo.setSubject(chatMstVo.getChatSubject());

                realm.copyToRealmOrUpdate(rvo);

            }


            // Lines in chatList that are not stored locally are ignored rather than inserted.
            if (chatList != null) {
                for (ChatVO chatVo : chatList) {

                    RealmResults<ChatDataObject> dataList = realm.where(ChatDataObject.class).equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
                            .equalTo("loginUserId", this.loginUserId)
                            .equalTo("chatLineKey", chatVo.getChatLineKey())
                            .findAll();

                    if (dataList.size() > 0) {
                        ChatDataObject cdo = dataList.get(0);
                        cdo.setChatLineUnreadCount(chatVo.getChatLineUnreadCount());
                        cdo.setChatLineReadCount(chatVo.getChatLineReadCount());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = 9;
        }
        realm.commitTransaction();

        return result;
    }

    //  알람 리스트 가져오기
    public RealmResults<AlarmDataObject> getAlarmList() {
        // Filters by LoginUserVO's id rather than the loginUserId field. The method is not
        // synchronized, and it returns live results, or null on error.
        RealmResults<AlarmDataObject> list = null;

        try {
            list = realm.where(AlarmDataObject.class).equalTo("loginUserId", LoginUserVO.sharedInstance().getUserId()).findAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    //  알람 인서트
    public synchronized int insertAlarm(AlramVO alramVo) {
        // Starts at 9 and becomes 0 only after copyToRealmOrUpdate returns, so any exception while
        // building or storing the alarm yields 9.
        int result = 9;

        realm.beginTransaction();

        try {
            AlarmDataObject alramDo = new AlarmDataObject();

            // Every String field goes through nullCheck with an empty default before being stored.
            // readState is an int and is copied as it is.
            alramDo.setKey(CmmStringUtil.nullCheck(alramVo.getKey(), ""));
            alramDo.setAction(CmmStringUtil.nullCheck(alramVo.getAction(), ""));
            alramDo.setSendTime(CmmStringUtil.nullCheck(alramVo.getSendTime(), ""));
            alramDo.setSystemName(CmmStringUtil.nullCheck(alramVo.getSystemName(), ""));
            alramDo.setSendId(CmmStringUtil.nullCheck(alramVo.getSendId(), ""));
            alramDo.setSubject(CmmStringUtil.nullCheck(alramVo.getSubject(), ""));
            alramDo.setOption(CmmStringUtil.nullCheck(alramVo.getOption(), ""));
            alramDo.setDestDomain(CmmStringUtil.nullCheck(alramVo.getDestDomain(), ""));
            alramDo.setDestGubun(CmmStringUtil.nullCheck(alramVo.getDestGubun(), ""));
            alramDo.setUrl(CmmStringUtil.nullCheck(alramVo.getUrl(), ""));
            alramDo.setMsg(CmmStringUtil.nullCheck(alramVo.getMsg(), ""));
            alramDo.setDestId(CmmStringUtil.nullCheck(alramVo.getDestId(), ""));
            alramDo.setRecvDate(CmmStringUtil.nullCheck(alramVo.getRecvDate(), ""));
            alramDo.setReadDate(CmmStringUtil.nullCheck(alramVo.getReadDate(), ""));
            alramDo.setReadState(alramVo.getReadState());
            alramDo.setGroupId(CmmStringUtil.nullCheck(alramVo.getGroupId(), ""));

            alramDo.setLoginUserId(LoginUserVO.sharedInstance().getUserId());

            // Upserts by key, so an alarm arriving again with the same key replaces the stored
            // one.
            realm.copyToRealmOrUpdate(alramDo);

            result = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.commitTransaction();

        return result;
    }

    //  알람 삭제
    public synchronized int deleteAlarm(AlramVO alramVo) {

        // Returns 0 whether or not a matching alarm existed and whether or not the delete threw.
        realm.beginTransaction();

        try {
            RealmResults<AlarmDataObject> list = realm.where(AlarmDataObject.class)
                    .equalTo("key", alramVo.getKey())
                    .equalTo("loginUserId", LoginUserVO.sharedInstance().getUserId())
                    .findAll();

            list.deleteAllFromRealm();

        } catch (Exception e) {
            e.printStackTrace();
        }

        realm.commitTransaction();

        return 0;
    }

    //  알람 읽음 업데이트
    public synchronized int updateAlarmReadState(AlramVO alramVo) {

        realm.beginTransaction();

        try {

            RealmResults<AlarmDataObject> list = realm.where(AlarmDataObject.class)
                    .equalTo("key", alramVo.getKey())
                    .equalTo("loginUserId", LoginUserVO.sharedInstance().getUserId())
                    .findAll();

            AlarmDataObject alramDo;

            if (list.size() > 0) {
                alramDo = list.get(0);
                alramDo.setReadDate(CmmStringUtil.nullCheck(alramVo.getReadDate(), ""));
                alramDo.setReadState(alramVo.getReadState());

            } else {
                alramDo = new AlarmDataObject();
                alramDo.setKey(CmmStringUtil.nullCheck(alramVo.getKey(), ""));
                alramDo.setAction(CmmStringUtil.nullCheck(alramVo.getAction(), ""));
                alramDo.setSendTime(CmmStringUtil.nullCheck(alramVo.getSendTime(), ""));
                alramDo.setSystemName(CmmStringUtil.nullCheck(alramVo.getSystemName(), ""));
                alramDo.setSendId(CmmStringUtil.nullCheck(alramVo.getSendId(), ""));
                alramDo.setSubject(CmmStringUtil.nullCheck(alramVo.getSubject(), ""));
                alramDo.setOption(CmmStringUtil.nullCheck(alramVo.getOption(), ""));
                alramDo.setDestDomain(CmmStringUtil.nullCheck(alramVo.getDestDomain(), ""));
                alramDo.setDestGubun(CmmStringUtil.nullCheck(alramVo.getDestGubun(), ""));
                alramDo.setUrl(CmmStringUtil.nullCheck(alramVo.getUrl(), ""));
                alramDo.setMsg(CmmStringUtil.nullCheck(alramVo.getMsg(), ""));
                alramDo.setDestId(CmmStringUtil.nullCheck(alramVo.getDestId(), ""));
                alramDo.setRecvDate(CmmStringUtil.nullCheck(alramVo.getRecvDate(), ""));
                alramDo.setReadDate(CmmStringUtil.nullCheck(alramVo.getReadDate(), ""));
                alramDo.setReadState(alramVo.getReadState());
                alramDo.setGroupId(CmmStringUtil.nullCheck(alramVo.getGroupId(), ""));

                alramDo.setLoginUserId(LoginUserVO.sharedInstance().getUserId());

                realm.copyToRealmOrUpdate(alramDo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.commitTransaction();

        return 0;
    }


    //  Message 관련

    public synchronized List<MessageDataObject> getMessageList(String startKey, boolean sentTrashList, int limit) {

        List<MessageDataObject> resultList = null;
        RealmResults<MessageDataObject> messageList = null;

        try {
            messageList = realm.where(MessageDataObject.class)
                    .equalTo("loginUserId", loginUserId)
                    .equalTo("kind", sentTrashList == true ? "recv" : "send")
                    .lessThan("recvDate", Long.parseLong(startKey))
                    .findAllSorted("recvDate", Sort.DESCENDING);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // subList caps the count without copying rows: 30 matches with limit 20 give the newest
        // 20, and no matches give an empty list.
        resultList = messageList != null ? messageList.subList(0, Math.min(limit, messageList.size())) : null;

        return resultList;
    }


    /**
     * Returns every stored message of the current user as an initialized MessageVO, in query
     * order, or null when there are none or the query throws.
     */
    public synchronized ArrayList<MessageVO> getMessageDataList() {
        ArrayList<MessageVO> resultList = null;
        RealmResults<MessageDataObject> messageList = null;

        try {
            messageList = realm.where(MessageDataObject.class)
                    .equalTo("loginUserId", loginUserId)
                    .findAll();

            if (messageList != null && messageList.size() > 0) {
                resultList = new ArrayList<MessageVO>();
                for (int i = 0; i < messageList.size(); i++) {
                    MessageDataObject mdo = messageList.get(i);

                    MessageVO msgVo = new MessageVO(mdo);
                    msgVo.init();

                    resultList.add(msgVo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultList;
    }


    /**
     * Same filter and order as getMessageList, but each row is converted and initialized into a
     * MessageVO.
     */
    public synchronized ArrayList<MessageVO> getMessageDataList(String startKey, boolean sentTrashList, int limit) {
        ArrayList<MessageVO> resultList = null;
        RealmResults<MessageDataObject> messageList = null;

        try {
            messageList = realm.where(MessageDataObject.class)
                    .equalTo("loginUserId", loginUserId)
                    .equalTo("kind", sentTrashList == true ? "recv" : "send")
                    .lessThan("recvDate", Long.parseLong(startKey))
                    .findAllSorted("recvDate", Sort.DESCENDING);

            if (messageList != null && messageList.size() > 0) {
                resultList = new ArrayList<MessageVO>();
                for (int i = 0; i < messageList.size(); i++) {
                    MessageDataObject mdo = messageList.get(i);

                    MessageVO msgVo = new MessageVO(mdo);
                    msgVo.init();

                    resultList.add(msgVo);

                    // The check comes after the add, so limit 20 yields up to 21 messages.
                    if (i >= limit) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultList;
    }

    /**
     * rc stays 9 unless the delete call returns. A key with no match still counts as success and
     * gives 0.
     */
    public synchronized int deleteMessage(MessageVO msgVo) {

        realm.beginTransaction();

        int rc = 9;

        try {

            RealmResults<MessageDataObject> msgList = null;

            msgList = realm.where(MessageDataObject.class)
                    .equalTo("key", msgVo.getKey())
                    .equalTo("loginUserId", loginUserId)
                    .findAll();

            msgList.deleteAllFromRealm();
            rc = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.commitTransaction();

        return rc;
    }


    /**
     * Stores the given content, along with the VO's dates, encryption key and read state, on the
     * message with the VO's key. The lookup runs before any transaction, and a transaction opens
     * only when a row is found. Always returns 0.
     */
    public synchronized int updateMessageContent(MessageVO msgVo, String encContent) {

        int rc = 0;

        RealmResults<MessageDataObject> msgList = null;

        try {
            msgList = realm.where(MessageDataObject.class)
                    .equalTo("key", msgVo.getKey())
                    .equalTo("loginUserId", loginUserId)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msgList != null && msgList.size() > 0) {
            realm.beginTransaction();
            try {
                MessageDataObject msgDO = msgList.get(0);
                msgDO.setContent(encContent);
                msgDO.setSendDate(msgVo.getSendDate());
                // A 14-character receive date gets "000" appended before parsing, matching how
                // inserts store it; any other length is parsed as it is.
                if (msgVo.getRecvDate().length() == 14) {
                    msgDO.setRecvDate(Long.parseLong(msgVo.getRecvDate() + "000"));

                } else {
                    msgDO.setRecvDate(Long.parseLong(msgVo.getRecvDate()));
                }
                msgDO.setReadDate(msgVo.getReadDate());
                msgDO.setEncrypteKey(msgVo.getEncrypteKey());
                msgDO.setReadState(msgVo.getReadState());

                realm.copyToRealmOrUpdate(msgDO);

            } catch (Exception e) {
                e.printStackTrace();
            }
            realm.commitTransaction();
        }


        return rc;
    }

    /**
     * Updates only read date and state of the stored message with the VO's key. Nothing happens
     * when no row matches. Always returns 0.
     */
    public synchronized int updateMessageReadState(MessageVO msgVo) {

        int rc = 0;

        RealmResults<MessageDataObject> msgList = null;

        try {
            msgList = realm.where(MessageDataObject.class)
                    .equalTo("key", msgVo.getKey())
                    .equalTo("loginUserId", loginUserId)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msgList != null && msgList.size() > 0) {
            realm.beginTransaction();
            try {
                MessageDataObject msgDO = msgList.get(0);
                msgDO.setReadDate(msgVo.getReadDate());
                msgDO.setReadState(msgVo.getReadState());

                realm.copyToRealmOrUpdate(msgDO);

            } catch (Exception e) {
                e.printStackTrace();
            }
            realm.commitTransaction();
        }


        return rc;
    }


    /**
     * Fills msgVo from the stored message and returns true only when stored content is non-empty.
     * Otherwise msgVo is left untouched and false is returned.
     */
    public synchronized boolean getMessageContent(MessageVO msgVo) {
        boolean rc = false;

        try {
            RealmResults<MessageDataObject> msgList = realm.where(MessageDataObject.class)
                    .equalTo("key", msgVo.getKey())
                    .equalTo("loginUserId", loginUserId)
                    .findAll();

            if (msgList != null && msgList.size() > 0) {
                MessageDataObject msgDO = msgList.get(0);
                String content = msgDO.getContent();

                if (content != null && content.length() > 0) {
                    msgVo.setContent(msgDO.getContent());
                    msgVo.setSendDate(msgDO.getSendDate());

                    String rDate = String.valueOf(msgDO.getRecvDate());
                    // Reverses the three-digit padding used on insert: a 17-digit stored value is
                    // cut back to its first 14 digits, while shorter values pass through
                    // unchanged.
                    if (rDate.length() > 14) {
                        rDate = rDate.substring(0, 14);
                    }

                    msgVo.setRecvDate(rDate);

                    msgVo.setReadDate(msgDO.getReadDate());
                    msgVo.setEncrypteKey(msgDO.getEncrypteKey());

                    rc = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rc;
    }


    /**
     * Upserts one message by key, normalizing the receive date to a long. Content is copied, but
     * the encryption key is not. If getRecvDate is null or not numeric, the exception stops the
     * copy and the commit still runs, storing nothing. The return value is always false.
     */
    public synchronized boolean insertMessageData(MessageVO msgVo) {

        realm.beginTransaction();

        try {
            MessageDataObject msgDO = new MessageDataObject();
            msgDO.setKey(msgVo.getKey());
            msgDO.setGubun(msgVo.getGubun());
            msgDO.setKind(msgVo.getKind());
            msgDO.setSubject(msgVo.getSubject());
            msgDO.setSenderId(msgVo.getSenderId());
            msgDO.setSenderName(msgVo.getSenderName());
            if (msgVo.getRecvDate().length() == 14) {
                msgDO.setRecvDate(Long.parseLong(msgVo.getRecvDate() + "000"));

            } else {
                msgDO.setRecvDate(Long.parseLong(msgVo.getRecvDate()));
            }

            msgDO.setResGubun(msgVo.getResGubun());
            msgDO.setSendDate(msgVo.getSendDate());
            msgDO.setReadDate(msgVo.getReadDate());
            msgDO.setRecieveIds(msgVo.getRecieveIds());
            msgDO.setRecieveNames(msgVo.getRecieveNames());
            msgDO.setReadState(msgVo.getReadState());
            msgDO.setFiles(msgVo.getFiles());

            msgDO.setContent(msgVo.getContent());

            msgDO.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
            msgDO.setOffline(msgVo.getOffline());

            realm.copyToRealmOrUpdate(msgDO);

        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.commitTransaction();

        return false;
    }


    /**
     * Merges a batch in one transaction. An existing message gets only its read state, receive
     * date, read date and offline flag updated. A new one is stored with its header fields,
     * without content or encryption key; updateMessageContent writes those. An exception outside
     * the inner try stops the loop, but earlier messages are still committed. The return value is
     * always false.
     */
    public synchronized boolean insertMessageDataList(ArrayList<MessageVO> messageList) {

        realm.beginTransaction();

        try {
            for (MessageVO msgVo : messageList) {

                MessageDataObject msgDO;
                RealmResults<MessageDataObject> vlist = realm.where(MessageDataObject.class)
                        .equalTo("key", msgVo.getKey())
                        .equalTo("loginUserId", loginUserId)
                        .findAll();

                if (vlist != null && vlist.size() > 0) {
                    msgDO = vlist.get(0);
                    msgDO.setReadState(msgVo.getReadState());

                    // This inner try keeps a bad receive date from stopping the batch; the row
                    // then keeps its previous date.
                    try {
                        if (msgVo.getRecvDate().length() == 14) {
                            msgDO.setRecvDate(Long.parseLong(msgVo.getRecvDate() + "000"));

                        } else {
                            msgDO.setRecvDate(Long.parseLong(msgVo.getRecvDate()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    msgDO.setReadDate(msgVo.getReadDate());

                    msgDO.setOffline(msgVo.getOffline());
                } else {
                    msgDO = new MessageDataObject();
                    msgDO.setKey(msgVo.getKey());
                    msgDO.setGubun(msgVo.getGubun());
                    msgDO.setKind(msgVo.getKind());
                    msgDO.setSubject(msgVo.getSubject());
                    msgDO.setSenderId(msgVo.getSenderId());
                    msgDO.setSenderName(msgVo.getSenderName());
                    msgDO.setSendDate(msgVo.getSendDate());
                    msgDO.setResGubun(msgVo.getResGubun());


                    if (msgVo.getRecvDate().length() == 14) {
                        msgDO.setRecvDate(Long.parseLong(msgVo.getRecvDate() + "000"));

                    } else {
                        msgDO.setRecvDate(Long.parseLong(msgVo.getRecvDate()));
                    }
                    msgDO.setReadDate(msgVo.getReadDate());

                    msgDO.setRecieveIds(msgVo.getRecieveIds());
                    msgDO.setRecieveNames(msgVo.getRecieveNames());
                    msgDO.setReadState(msgVo.getReadState());
                    msgDO.setFiles(msgVo.getFiles());

                    msgDO.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
                    msgDO.setOffline(msgVo.getOffline());

                }


                realm.copyToRealmOrUpdate(msgDO);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.commitTransaction();

        return false;
    }


    /**
     * Queues an unsent message. The receive date stays a String, as the offline table declares,
     * and file paths are joined into one field. Content is written only when non-null. The return
     * value is always false.
     */
    public synchronized boolean insertOfflineMessageData(MessageVO msgVo) {

        realm.beginTransaction();

        try {
            OfflineMessageDataObject msgDO = new OfflineMessageDataObject();
            msgDO.setKey(msgVo.getKey());
            msgDO.setGubun(msgVo.getGubun());
            msgDO.setKind(msgVo.getKind());
            msgDO.setSubject(msgVo.getSubject());
            msgDO.setSenderId(msgVo.getSenderId());
            msgDO.setSenderName(msgVo.getSenderName());
            msgDO.setSendDate(msgVo.getSendDate());
            msgDO.setResGubun(msgVo.getResGubun());

            msgDO.setRecvDate(msgVo.getRecvDate());

            msgDO.setReadDate(msgVo.getReadDate());

            msgDO.setRecieveIds(msgVo.getRecieveIds());
            msgDO.setRecieveNames(msgVo.getRecieveNames());
            msgDO.setReadState(msgVo.getReadState());

            if (msgVo.getFileList() != null) {
                StringBuffer sb = new StringBuffer();
                // count only decides whether a separator goes before the next path: files with
                // paths a and b are stored as a, a carriage return, then b.
                int count = 0;
                for (FileVO fileVo : msgVo.getFileList()) {
                    if (count > 0) {
                        // 파일 경로는 '\r' 로 구분해서 저장한다
                        sb.append('\r');
                    }
                    sb.append(fileVo.getFlePath());
                    count++;
                }

                msgDO.setFiles(sb.toString());
            }

            if (msgVo.getContent() != null) {
                msgDO.setContent(msgVo.getContent());
            }

            msgDO.setLoginUserId(LoginUserVO.sharedInstance().getUserId());

            realm.copyToRealmOrUpdate(msgDO);

        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.commitTransaction();

        return false;
    }


    /**
     * Unlike getOfflineChatDataList, this leaves the queue in place; each entry is removed one by
     * one through removeOfflineMessageData. A row whose conversion throws is skipped. Returns null
     * when the queue is empty.
     */
    public synchronized ArrayList<MessageVO> getOfflineMessageDataList() {

        ArrayList<MessageVO> messageList = null;

        try {
            RealmResults<OfflineMessageDataObject> debugofflineList = realm.where(OfflineMessageDataObject.class).equalTo("loginUserId", this.loginUserId).findAll();

            if (debugofflineList != null && debugofflineList.size() > 0) {
                messageList = new ArrayList<MessageVO>();

                for (int i = 0; i < debugofflineList.size(); i++) {
                    OfflineMessageDataObject omdo = debugofflineList.get(i);

                    try {
                        MessageVO mvo = new MessageVO(omdo);
                        mvo.init();
                        messageList.add(mvo);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        return messageList;
    }


    /**
     * Removes the queued message with the VO's key for the current user, opening a transaction
     * only when a match exists.
     */
    public synchronized void removeOfflineMessageData(MessageVO msgVo) {

        RealmResults<OfflineMessageDataObject> msgList = null;

        try {
            msgList = realm.where(OfflineMessageDataObject.class)
                    .equalTo("loginUserId", this.loginUserId)
                    .equalTo("key", msgVo.getKey())
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msgList != null && msgList.size() > 0) {
            realm.beginTransaction();

            try {
                msgList.deleteAllFromRealm();
            } catch (Exception e) {
                e.printStackTrace();
            }

            realm.commitTransaction();
        }

    }

}
