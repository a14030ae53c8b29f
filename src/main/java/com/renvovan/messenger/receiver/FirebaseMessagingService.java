/*
 * Handles FCM token refreshes and data messages. `onMessageReceived` passes the data map to
 * `handlePushNotification`. That method reads the kind in "k1", takes per-kind sound and popup
 * options from the "UCA" preferences, and decodes "k2" to "k4". It then picks one of three paths.
 * A badge-only push rebroadcasts a count. A chat, group or alert push raises the badge and shows a
 * notification, unless it is a 1:1 room muted in `tbl_push_notification`. Anything else is tried
 * as a VoIP incoming call. Every badge path sends the same `BADGE_COUNT_UPDATE` broadcast naming
 * this package's `MainActivity`.
 */
package com.renvovan.messenger.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;

import com.renvovan.messenger.R;
import com.renvovan.messenger.activity.VoiceCallRejectDialogActivity;
import com.renvovan.messenger.data.Data;
import com.renvovan.messenger.data.DataList;
import com.renvovan.messenger.db.DatabaseHelper;
import com.renvovan.messenger.db.SqlRunner;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.ULog;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    /**
     * These codes are compared against "k1". Any value other than "1", "2" or "5" takes the alert
     * branch, so "3", "4" and unknown kinds are handled alike.
     */
    public static final String FCM_MSGKIND_CHAT = "1";      // 개인 대화방
    public static final String FCM_MSGKIND_MESSAGE = "2";  // 단체 대화방
    public static final String FCM_MSGKIND_ALRAM = "3";      // 개인 알림
    public static final String FCM_MSGKIND_EVENT = "4";    // 단체 알림
    public static final String FCM_MSGKIND_BADGE = "5";    // badge count


    /**
     * Created lazily on the first mute lookup and kept for the life of the service.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Built once by `getImageGetter`, which keeps the context from its first call.
     */
    private Html.ImageGetter imageGetter = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ULog.i(TAG, "==onMessageReceived");
        handlePushNotification(getApplicationContext(), remoteMessage.getData());
        ULog.i(TAG, "remoteMessage: " + remoteMessage.getData());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is kept in memory for the running process and also persisted through `Config`.
        Config.sharedInstance().deviceId = token;
        Config.sharedInstance().setFcmDeviceId(this, token);
        ULog.d(TAG, "## getToken : " + token);
    }

    private void handlePushNotification(Context context, Map<String, String> params) {
        ULog.i(TAG, "==handlePushNotification");
        if(params == null) return;

        try{
            SharedPreferences uca = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);  // UCA에 각종 설정값 기록 존재
            // `kind` stays null when "k1" is absent. The message then cannot reach the
            // notification branch and falls through to `checkVoIPPush`.
            String kind = null;
            boolean badgeUpdate = false;
            // These are defaults: sound on, popup off. A badge push or a missing "k1" leaves them
            // unchanged.
            boolean isSound = true;
            boolean isPopup = false;
            String type = "";

            if(params.get("k1") != null) {
                kind = params.get("k1");
                if (kind.equals(FCM_MSGKIND_CHAT)) {
                    // Options never saved default to true, so sound and popup are on until the
                    // user turns them off.
                    isSound = uca.getBoolean("OPT610", true);
                    isPopup = uca.getBoolean("OPT1210", true);
                    type = getString(R.string.lb013); // 1:1대화방일 경우 팝업 헤더
                } else if (kind.equals(FCM_MSGKIND_MESSAGE)) {
                    isSound = uca.getBoolean("OPT620", true);
                    isPopup = uca.getBoolean("OPT1220", true);
                    type = getString(R.string.lb085);   // 1:n 대화방일 경우 팝업 헤더
                } else if (kind.equals(FCM_MSGKIND_BADGE)) {
                    badgeUpdate = true;
                } else {    // 알림시
                    isSound = uca.getBoolean("OPT630", true);
                    isPopup = uca.getBoolean("OPT1230", true);
                    type = getString(R.string.lb160);    // 알림일 경우 팝업 헤더
                }
            }

            String chatRoomKey = null;
            if(params.get("k2")!= null)
                chatRoomKey = CmmStringUtil.parseData(params.get("k2"), "|")[0];
            String msgOwnerId = null;
            if(params.get("k3") != null)
                msgOwnerId = URLDecoder.decode(params.get("k3"), "utf-8");
            String msgContent = null;
            if(params.get("k4") != null)
                msgContent = URLDecoder.decode(params.get("k4"), "utf-8");
            String badgeCount = null;
            if(params.get("badge") != null)
                badgeCount = params.get("badge");
            String command = null;
            if(params.get("command") != null)
                command = params.get("command");

            // The badge kind is checked first. Within it, a present "command" takes priority over
            // the numeric "badge" value.
            if(badgeUpdate){
                if(command != null){
                    handleNotificationCommand(context, command);
                }else{
                    updateBadgeCountByPush(context, badgeCount);
                }
            }else if(kind != null && msgOwnerId != null && chatRoomKey != null){
                // The badge is raised before the mute check, so a muted 1:1 room still increases
                // the badge count.
                updateBadgeCount(context);
                // The mute list is consulted only for kind "1"; group rooms and alerts are always
                // shown.
                if(kind.equals(FCM_MSGKIND_CHAT) && checkChatRoomPushMapFromDB(context, chatRoomKey)){
                    ULog.i(TAG, "#####onMessage notification off");
                    return;
                }

                ULog.i(TAG, "#####onMessage");
                // When the user's popup option is on, `CmmAndUtil.checkActivityPaused(this)`
                // decides the popup flag; when it is off, false is passed.
                CmmAndUtil.showNotification(context, type, msgContent, msgOwnerId, chatRoomKey, kind, isSound, isPopup ?  CmmAndUtil.checkActivityPaused(this) : isPopup, getImageGetter(context));
            }else{
                checkVoIPPush(context, params);
            }
        }catch(Exception e){
            // Any failure, including a decoding error, is only printed and the push is dropped.
            e.printStackTrace();
        }
    }

    /**
     * fcm을 받아서 msg_type 존재할 때(VoIP 전송 시) 아래 처리 코드 수행
     * VoIP 착신화면 팝업 시 이미 통화 중 상태면 reject 화면 노출
     * @param params fcm 데이터
     */
    private void checkVoIPPush(Context context, Map<String, String> params){
        Log.i(TAG, "##checkVoIPPush");

        TelephonyManager tm = (TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
        String msgType = null;
        if(params.get("msg_type") != null)
            msgType = params.get("msg_type");
        String sendFromId = null;
        String sendFrom = params.get("send_from");     // VoIP 전송 시 "sip:"로 시작
        // Only a sender starting with "sip" is accepted. Its "sip:" prefix and everything from '@'
        // are removed, e.g. "sip:1234@host" gives "1234".
        if(sendFrom != null && sendFrom.startsWith("sip")){
            sendFromId = sendFrom.replace("sip:", "");
            int index = sendFromId.indexOf('@');
            if( index >= 0 ){
                sendFromId = sendFromId.substring(0, index);
            }
        }
        String sendToId = null;
        String sendTo = params.get("send_to");
        if(sendTo != null){
            // The recipient is stripped the same way, but no "sip" prefix is required.
            sendToId = sendTo.replace("sip:", "");
            int index = sendToId.indexOf('@');
            if( index >= 0 ){
                sendToId = sendToId.substring(0, index);
            }
        }

        if(msgType == null || sendFromId == null){
            ULog.i(TAG, "##checkVoIPPush msgType==null || sendFromId==null");
            return;
        }
        ULog.i(TAG, "##checkVoIPPush msgType : " + msgType + ", sendFromId : " + sendFromId + ", sendToId : " + sendToId);
        String sipExtensionId = Config.sharedInstance().getSipExtensionId(context);
        if(sipExtensionId == null || sipExtensionId.length() == 0){
            ULog.i(TAG, "##sipExtensionId nothing");
            return;
        }
        // The call is handled only when it targets this device's stored SIP extension.
        if(!sendToId.equals(sipExtensionId)){
            ULog.i(TAG, "##sipExtensionId is wrong : " + sendToId + " , current id : " + sipExtensionId);
            return;
        }

        // The incoming-call screen opens only when the phone is idle; during any other call state
        // the reject dialog is shown instead.
        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            ULog.i(TAG, "##checkVoIPPush TelephonyManager.CALL_STATE_IDLE");
            CmmDialog.showVoiceCallActivity(this, "incoming", sendFromId, "", "", "", "");

        }else{
            startVoiceCallRejectDialogActivity(context);
        }
    }

    // reject 다이얼로그 화면 실행
    private void startVoiceCallRejectDialogActivity(Context context){
        Intent notifyIntent = new Intent(context, VoiceCallRejectDialogActivity.class);
        // `NEW_TASK` is needed because the activity is started from a non-activity context.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // `FLAG_ONE_SHOT` lets this pending intent be sent only once, and it is sent immediately
        // below.
        PendingIntent pi = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_ONE_SHOT);   // 즉시 실행 1회성

        try{
            pi.send();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void updateBadgeCount(Context context){
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", context.getPackageName() + ".activity.MainActivity");
        // The badge number is whatever `Config.getIncrementBadgeCount` returns for this push.
        intent.putExtra("badge_count", Config.sharedInstance().getIncrementBadgeCount(context));
        context.sendBroadcast(intent);
    }

    private void updateBadgeCountByPush(Context context, String badgeCount){
        if(badgeCount == null) return;

        try{
            Log.i("BadgeCountService", "## updateBadgeCountByPush " + badgeCount);

            // A non-numeric "badge" throws here, so nothing is stored or broadcast.
            int badge = Integer.parseInt(badgeCount);
            int alarmCount = Config.sharedInstance().getAlarmCount(context);

            // Only the pushed count is stored, while the broadcast adds the alarm count. For
            // example, badge "3" with 2 alarms shows 5.
            Config.sharedInstance().storeOnlyBadgeCount(context, badge);
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", context.getPackageName() + ".activity.MainActivity");
            intent.putExtra("badge_count", badge + alarmCount);
            context.sendBroadcast(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void handleNotificationCommand(Context context, String command) {
        try {
            // The command text is never inspected; any command just rebroadcasts the total badge
            // count.
            int totalBadgeCount = Config.sharedInstance().getTotalBadgeCount(context);

            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", context.getPackageName() + ".activity.MainActivity");
            intent.putExtra("badge_count", totalBadgeCount);
            context.sendBroadcast(intent);

            // 항상 알림 옵션 처리
            if (Config.sharedInstance().enableOreoAlwaysNotification) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CmmAndUtil.displayLoginNotification(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Html.ImageGetter getImageGetter(final Context context) {
        if (imageGetter == null) {
            imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // `source` is treated as the name of a drawable resource in this package.
                    // Every image is drawn at a fixed 55×53 size.
                    int drawableId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                    Drawable drawable = context.getResources().getDrawable(drawableId);
                    drawable.setBounds(0, 0, 55, 53);  // emoji icon 크기
                    return drawable;
                }
            };
        }
        return imageGetter;
    }

    // 현재 사용자의 push off 대화방 목록에 roomKey가 있으면 true
    public boolean checkChatRoomPushMapFromDB(Context context, String roomKey){

        // The helper is created with the first caller's context and reused for later lookups.
        if ( databaseHelper == null ) {
            databaseHelper = new DatabaseHelper(context);
        }

        StringBuffer query = new StringBuffer()
            .append(" SELECT room_key")
            .append(" FROM tbl_push_notification")
            .append(" WHERE msg_owner_id = ? ");

        new ArrayList<>();
        try {
            SharedPreferences uca = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);  // UCA에 각종 설정값 기록 존재
            // The owner id for the query comes from the "OPT1600" preference, so only that user's
            // muted rooms are matched.
            String[] args = {uca.getString("OPT1600", "")};

            DataList datas = SqlRunner.executeQueryToDataList(databaseHelper, query.toString(), args);

            if(datas != null){
                // This is a linear scan that returns true at the first matching room key. A null
                // result or any exception yields false, so the notification is shown.
                for(int k=0; k<datas.size(); k++) {
                    String rooms = ((Data) datas.get(k)).get("room_key");
                    Log.i(TAG, "==== " + rooms);
                    if(roomKey.equals(rooms)) {
                        return true;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
