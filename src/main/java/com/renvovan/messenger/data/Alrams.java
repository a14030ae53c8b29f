package com.renvovan.messenger.data;

import android.content.ContentValues;
import android.content.Context;

import com.renvovan.messenger.db.AlarmDataObject;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.db.DatabaseHelper;
import com.renvovan.messenger.db.SqlRunner;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide cache of the logged-in user's alarms. It is loaded from tbl_alram_message and the
 * ChatDatabase store. notReadCount is adjusted as items are added or removed rather than
 * recounted.
 */
public class Alrams {
    /**
     * volatile only makes a replaced list reference visible across threads. The ArrayList contents
     * themselves are not synchronized.
     */
    private volatile ArrayList<AlramVO> alramList = null;
    /**
     * Stays null until createAlarmGroupList runs. Every group method dereferences it, so they
     * throw NullPointerException before that.
     */
    private HashMap<String, ArrayList<AlramVO>> alramGroupList = null;
    private int notReadCount = 0;
    private int currentPage = 0;

    protected DatabaseHelper databaseHelper;
    private static Alrams alrams = null;
    private static final Object mutex = new Object();

    public static final int SORT_DATE_ASC = 1;
    public static final int SORT_DATE_DESC = 0;
    public static final int SORT_SUBJECT_ASC = 2;
    public static final int SORT_SUBJECT_DESC = 3;

    public int sortType = SORT_DATE_DESC;

    private Alrams(Context context) {
        databaseHelper = new DatabaseHelper(context);
        // 메모리 리스트 초기화 하기.
        alramList = new ArrayList<AlramVO>();
    }

    /**
     * Only the context from the first call is used. Later calls return the same instance and
     * ignore their argument.
     */
    public static Alrams sharedInstance(Context context) {
        synchronized (mutex) {
            if (alrams == null) {
                alrams = new Alrams(context);
            }
            return alrams;
        }
    }

    public void clearAllList() {
        alramList.clear();
    }

    /**
     * Does not touch alramGroupList or currentPage.
     */
    public void reset() {
        this.clearAllList();
        notReadCount = 0;
    }

    public ArrayList<AlramVO> getAlramList() {
        return alramList;
    }

    /**
     * Replaces the list without recounting notReadCount.
     */
    public void setAlramList(ArrayList<AlramVO> alramList) {
        this.alramList = alramList;
    }

    /**
     * @methodName             : getNotReadCount
     * @desc                   : 안읽은 알람 개수를 리턴
     * @return                 : int
     */
    public int getNotReadCount() {
        return notReadCount;
    }

    public void addNotReadAlram(int add) {
        changeNotReadCount(add);
    }

    public void deleteNotReadAlram(int del) {
        changeNotReadCount(del * -1);
    }

    /**
     * There is no lower bound, so repeated decrements can take the count below zero.
     */
    public void changeNotReadCount(int change) {
        notReadCount += change;
    }

    public HashMap<String, ArrayList<AlramVO>> getAlramGroupList() {
        return alramGroupList;
    }

    /**
     * Groups are ordered by the system name of their first element, so every group list must be
     * non-empty.
     */
    public List<ArrayList<AlramVO>> getAlramGroupSortedList() {
        ArrayList<ArrayList<AlramVO>> valueList = new ArrayList<>(alramGroupList.values());
        Collections.sort(valueList, new NameAscCompare());
        return valueList;
    }

    /**
     * Rebuilds the map from scratch. Each group keeps the order that alramList has at this moment,
     * and a "" system name forms its own group.
     */
    public void createAlarmGroupList() {
        alramGroupList = new HashMap<>();
        for(AlramVO alarm : alramList) {
            ArrayList<AlramVO> list = alramGroupList.get(alarm.getSystemName());
            if (list == null) {
                list = new ArrayList<>();
                alramGroupList.put(alarm.getSystemName(), list);
            }
            list.add(alarm);
        }
    }

    public void insertAlarmGroupList(AlramVO alram) {
        ArrayList<AlramVO> list = alramGroupList.get(alram.getSystemName());
        if (list == null) {
            list = new ArrayList<>();
            alramGroupList.put(alram.getSystemName(), list);
        }
        // Newest first, matching the head insert in addAlramToList.
        list.add(0, alram);
    }

    public void removeAlarmFromGroupList(AlramVO alram) {
        ArrayList<AlramVO> list = alramGroupList.get(alram.getSystemName());
        if (list != null) {
            // AlramVO does not override equals, so only the same instance held in the group is
            // removed. Emptied groups are dropped so getAlramGroupSortedList never meets an empty
            // list.
            list.remove(alram);
            if (list.size() == 0) {
                alramGroupList.remove(alram.getSystemName());
            }
        }
    }

    public void clearAlarmsFromGroupList() {
        alramGroupList.clear();
    }

    /**
     * The group is found through the first element's system name. The passed list is then cleared,
     * which also empties the map's list when it is the same object. An empty list is only cleared.
     */
    public void removeAlarmGroupList(ArrayList<AlramVO> item) {
        if (item.size()>0) {
            alramGroupList.remove(item.get(0).getSystemName());
        }
        item.clear();
    }

    public AlramVO getAlramVO(String key) {
        AlramVO obj = null;
        int idx = getIndexOfAlramList(key);
        if (idx > -1) {
            obj = alramList.get(idx);
        }
        return obj;
    }

    /**
     * Linear scan that returns the first match, or -1 if none. A stored alarm with a null key
     * throws NullPointerException here.
     */
    public int getIndexOfAlramList(String key) {
        int idx = -1;
        int size = alramList.size();
        for(int i=0;i<size;i++) {
            AlramVO ami = alramList.get(i);
            if (ami.getKey().equals(key)) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * Inserts at the head, and only unread alarms (state 0) raise the count.
     */
    public void addAlramToList(AlramVO alram) {
        alramList.add(0, alram);
        if (alram.getReadState() == 0) {
            addNotReadAlram(1);
        }
    }

    /**
     * The count changes whether or not the alarm is actually found in the list, so pass an
     * instance that is in it.
     */
    public void removeAlramFromList(AlramVO alram){
        // 안읽은 알람이면 안읽은 알람 감소
        if (alram.getReadState() == 0) {
            deleteNotReadAlram(1);
        }
        alramList.remove(alram);
    }

    public void removeAlramFromList(String key) {
        int idx = getIndexOfAlramList(key);
        if(idx > -1) {
            removeAlramFromList(alramList.get(idx));
        }
    }

    /**
     * Marks items read in memory only; the database is updated separately through
     * doUpdateDBMyRead.
     */
    public void doChangeAlramAllRead() {
        int size = alramList.size();
        for (int i = 0; i < size; i++) {
            AlramVO alram = alramList.get(i);
            if (alram.getReadState() != 1) {
                alram.setReadDate(DateUtil.getTimeGmt());
                alram.setReadState(1);
            }
        }
        // Subtracting the current count always leaves it at 0, however many items changed above.
        deleteNotReadAlram(notReadCount);
    }

    /**
     * Order matters here. The first page is loaded from SQLite, each alarm is copied to
     * ChatDatabase before its SQLite row is deleted, and then everything is restored from
     * ChatDatabase. If insertAlarm throws, the loop ends in the catch before that alarm's delete
     * runs.
     */
    public boolean initialize() {
        try {
            boolean success = this.requestAlramList();
            if (!success) return false;
            // 복원전 로컬 알람 먼저 저장하고 복원한다.
            if(alramList.size()>0) {
                for(AlramVO alram: alramList) {
                    // DB 에 먼저 저장
                    ChatDatabase.sharedInstance().insertAlarm(alram);
                    // 로컬에 있는 알람 삭제
                    this.doDeleteDB(alram);
                }
            }
            //select from alarm table
            RealmResults<AlarmDataObject> AlarmDataList = ChatDatabase.sharedInstance().getAlarmList();
            if (AlarmDataList != null && AlarmDataList.size() > 0) {
                for(int i=0;i<AlarmDataList.size();i++) {
                    AlarmDataObject alarmDataObject = AlarmDataList.get(i);
                    AlramVO alram = new AlramVO(alarmDataObject);
                    // 복원하기
                    this.addAlramToList(alram);
                }
            }

            sortAlarmList(alramList);
            // Without this flag the group map stays null until createAlarmGroupList is called.
            if (Config.sharedInstance().enableAlarmGroup)
                createAlarmGroupList();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @methodName             : requestAlramList
     * @desc                   : 알람 목록을 가져오고 안읽은 알람 개수를 갱신한다.
     * @return                 : boolean
     */
    public boolean requestAlramList() {
        // The list and unread count are cleared first. The count is then rebuilt through
        // addAlramToList from rows that have no msg_read_date.
        this.reset();
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT msg_key, ")
                .append("group_id, ")
                .append("msg_system, ")
                .append("msg_owner_id, ")
                .append("msg_subject, ")
                .append("msg_send_id, ")
                .append("msg_send_name, ")
                .append("msg_send_date, ")
                .append("msg_recv_id, ")
                .append("msg_recv_name, ")
                .append("msg_recv_date, ")
                .append("msg_read_date, ")
                .append("msg_url_option, ")
                .append("msg_url, ")
                .append("msg_srh_content, ")
                .append("msg_content, ")
                .append(" (( SELECT COUNT(*) FROM tbl_alram_message WHERE msg_owner_id = ?  ) / ? ) TOTALPAGE ")
                .append(" FROM tbl_alram_message")
                .append(" WHERE msg_owner_id = ? ")
                .append(" ORDER BY msg_recv_date ASC ")
                .append(" LIMIT ?, ? ");
        try{
            // Page size is 30. The parameters are the owner, the TOTALPAGE divisor, the owner
            // again, the offset and the limit. With currentPage 0 this reads LIMIT 0, 30, and with
            // currentPage 2 it reads LIMIT 60, 30. TOTALPAGE uses integer division, so 75 rows
            // give 2.
            DataList list = SqlRunner.executeQueryToDataList(databaseHelper, sql.toString(),
                    new String[] {
                            LoginUserVO.sharedInstance().getUserId(),
                            "30",
                            LoginUserVO.sharedInstance().getUserId(),
                            (currentPage * 30) + "",
                            "30"
                    });
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    AlramVO alramVO = new AlramVO((Data) list.get(i));
                    addAlramToList(alramVO);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * @methodName             : requestNoreadAlramCount
     * @desc                   : 안읽은 알람개수를 가져와서 멤버변수에 저장한다.
     * @return                 : boolean
     */
    public boolean requestNoreadAlramCount() {
        // Counts only alarms received today whose msg_read_date is NULL. A row matches only when
        // msg_recv_date starts with the GMT date in yyyyMMdd form. The result replaces
        // notReadCount instead of adjusting it.
        boolean result = false;
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT COUNT(*) CNT ")
                .append("   FROM tbl_alram_message")
                .append("  WHERE msg_owner_id = ? ")
                .append("    AND msg_recv_date like '" + DateUtil.getTimeGmt("yyyyMMdd") + "%' AND msg_read_date IS NULL ");
        try{
            DataList list = SqlRunner.executeQueryToDataList(databaseHelper, sql.toString(), new String[] { LoginUserVO.sharedInstance().getUserId() });
            // No rows gives 0. A query or parse failure leaves the count unchanged and returns
            // false.
            notReadCount = list != null && list.size() > 0 ? Integer.parseInt(list.get(0,0)) : 0;
            result = true;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @methodName             : doInsertDBAlram
     * @desc                   : 알람 내용을 DB에 저장한다.
     * @param alram
     * @return                 : int
     */
    public int doInsertDBAlram(AlramVO alram) {
        // msg_read_date is not written, so the inserted row reads back as unread. group_id is
        // always stored as "".
        int result = 9;
        try {
            String userId = LoginUserVO.sharedInstance().getUserId();
            ContentValues messageValues = new ContentValues();
            messageValues.put("msg_key", alram.getKey());
            messageValues.put("group_id", "");
            messageValues.put("msg_system", alram.getSystemName());
            messageValues.put("msg_owner_id", userId);
            messageValues.put("msg_subject", alram.getSubject());
            messageValues.put("msg_send_id", alram.getSendId());
            messageValues.put("msg_send_name", alram.getSendName());
            messageValues.put("msg_send_date", alram.getSendTime());
            messageValues.put("msg_recv_id", alram.getRecvId());
            messageValues.put("msg_recv_name", alram.getRecvName());
            messageValues.put("msg_recv_date", alram.getRecvDate());
            messageValues.put("msg_url_option", alram.getOption());
            messageValues.put("msg_url", alram.getUrl());
            messageValues.put("msg_content", alram.getMsg());
            long id = SqlRunner.executeInsert(databaseHelper,"tbl_alram_message", messageValues);
            result = this.makeLongResult(id);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @methodName             : doUpdateDBMyRead
     * @desc                   : 로컬 디비에 읽은 시간을  갱신 한다.
     * @param alram
     * @return                 : int
     */
    public int doUpdateDBMyRead(AlramVO alram) {
        // Matches on msg_key and owner. The result code follows makeLongResult on the affected-row
        // count, so 0 rows gives 1 and 1 or more rows gives 0.
        int result = 9;
        try {
            String groupId = alram.getKey();
            String userId = LoginUserVO.sharedInstance().getUserId();
            ContentValues messageValues = new ContentValues();
            messageValues.put("msg_read_date", alram.getReadDate());
            long id = SqlRunner.executeUpdate(databaseHelper,"tbl_alram_message", messageValues, "msg_key = ? AND msg_owner_id = ? ", new String[] { groupId, userId });
            result = this.makeLongResult(id);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @methodName             : doDeleteDB
     * @desc                   : 로컬 디비에서 알람기록을 삭제 한다.
     * @param alram
     * @return                 : int
     */
    public int doDeleteDB(AlramVO alram) {
        // Same result codes as the update: 0 rows deleted gives 1, and 9 means failure or an
        // exception.
        int result = 9;
        try {
            String groupId = alram.getKey();
            String userId = LoginUserVO.sharedInstance().getUserId();
            long id = SqlRunner.executeDelete(databaseHelper,"tbl_alram_message","msg_key = ? AND msg_owner_id = ? ", new String[] { groupId, userId });
            result = this.makeLongResult(id);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @methodName             : requestPushNotificationOnOffList
     * @desc                   : 로컬 디비에서 푸시 on/off 정보를 가져온다.
     * @return                 : ArrayList<String>
     */
    public ArrayList<String> requestPushNotificationOnOffList() {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT room_key")
                .append(" FROM tbl_push_notification")
                .append(" WHERE msg_owner_id = ? ");
        ArrayList<String> list = new ArrayList<>();
        try{
            DataList dList = SqlRunner.executeQueryToDataList(databaseHelper, sql.toString(), new String[] { LoginUserVO.sharedInstance().getUserId()});
            if (dList != null) {
                for (int i = 0; i < dList.size(); i++) {
                    String room_key = ((Data) dList.get(i)).get("room_key");
                    list.add(room_key);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            // null means the query failed, while an empty list means there were no rows.
            list = null;
        }
        return list;
    }

    /**
     * @methodName             : doInsertPushNotificationOnOff
     * @desc                   : 푸시 on/off 정보를 저장한다.
     * @param groupId
     * @return                 : int
     */
    public int doInsertPushNotificationOnOff(String groupId) {
        int result = 9;
        try {
            String userId = LoginUserVO.sharedInstance().getUserId();
            ContentValues messageValues = new ContentValues();
            messageValues.put("room_key", groupId);
            messageValues.put("msg_owner_id", userId);
            long id = SqlRunner.executeInsert(databaseHelper,"tbl_push_notification", messageValues);
            result = this.makeLongResult(id);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @methodName             : doDeletePushNotificationOnOff
     * @desc                   : 푸시 on/off 정보를 삭제한다.
     * @param groupId
     * @return                 : int
     */
    public int doDeletePushNotificationOnOff(String groupId) {
        int result = 9;
        try {
            String userId = LoginUserVO.sharedInstance().getUserId();
            long id = SqlRunner.executeDelete(databaseHelper,"tbl_push_notification","room_key = ? AND msg_owner_id = ? ", new String[] { groupId, userId });
            result = this.makeLongResult(id);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @methodName             : makeLongResult
     * @desc                   : sqlite 처리 결과를 통일된 코드로 변환한다.
     *                         : 0 -> 1, 0보다 크면 -> 0, 음수 -> 9
     * @param result
     * @return                 : int
     */
    private int makeLongResult(long result) {
        // An insert rowid or an update of 3 rows gives 0, no matching rows gives 1, and an insert
        // failure of -1 gives 9. Callers also get 9 when an exception occurs before this runs.
        if (result == 0) {
            return 1;
        }
        if (result > 0) {
            return 0;
        }
        return 9;  //실패
    }

    /**
     * Needs the group map to be built first. Each group's list is sorted in place, and the ordered
     * outer list is not kept.
     */
    public void sortAlarmGroup() {
        List<ArrayList<AlramVO>> groupList = getAlramGroupSortedList();
        if (groupList != null) {
            for (ArrayList<AlramVO> al : groupList) {
                sortAlarmList(al);
            }
        }
    }

    /**
     * Any other sortType leaves the order unchanged. Dates compare as strings, so the order is
     * chronological only when every recvDate uses the same fixed-width format.
     */
    public void sortAlarmList(ArrayList<AlramVO> alrams) {
        if (alrams != null && alrams.size() > 0) {
            switch(sortType) {
                case SORT_DATE_DESC:
                    Collections.sort(alrams, new DescendingDate());
                    break;
                case SORT_DATE_ASC:
                    Collections.sort(alrams, new AscendingDate());
                    break;
                case SORT_SUBJECT_ASC:
                    Collections.sort(alrams, new AscendingSubject());
                    break;
                case SORT_SUBJECT_DESC:
                    Collections.sort(alrams, new DescendingSubject());
                    break;
                default:
                    break;
            }
        }

    }

    class AscendingDate implements Comparator<AlramVO> {
        @Override
        public int compare(AlramVO arg0, AlramVO arg1) {
            return arg0.getRecvDate().compareTo(arg1.getRecvDate());
        }
    }

    class DescendingDate implements Comparator<AlramVO> {
        @Override
        public int compare(AlramVO arg0, AlramVO arg1) {
            return arg1.getRecvDate().compareTo(arg0.getRecvDate());
        }
    }

    class AscendingSubject implements Comparator<AlramVO> {
        @Override
        public int compare(AlramVO arg0, AlramVO arg1) {
            return arg0.getSubject().compareTo(arg1.getSubject());
        }
    }

    class DescendingSubject implements Comparator<AlramVO> {
        @Override
        public int compare(AlramVO arg0, AlramVO arg1) {
            return arg1.getSubject().compareTo(arg0.getSubject());
        }
    }

    /**
     * Throws IndexOutOfBoundsException if either group list is empty.
     */
    static class NameAscCompare implements Comparator<ArrayList<AlramVO>> {
        public int compare(ArrayList<AlramVO> arg0, ArrayList<AlramVO> arg1) {
            return arg0.get(0).getSystemName().compareTo(arg1.get(0).getSystemName());
        }
    }

}
