/*
 * Keeps a long-running MQTT connection that receives push messages for this device and turns them
 * into notifications and launcher badge counts. onStartCommand stores the broker URI and device
 * ID, then registerMqttService connects and, once connected, subscribeToTopic listens on
 * push/<deviceID>. Each incoming JSON message is acknowledged on push/push_sender, then either
 * only updates the badge or, after mute and preview checks, is shown through
 * CmmAndUtil.showNotification. Failed connects retry after 100 seconds through a shared Timer, and
 * removing the task schedules a restart through AlarmManager. The title, icon and soundId fields,
 * plus the cached database helper and image getter, are shared across messages.
 */
package com.renvovan.messenger.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.Data;
import com.renvovan.messenger.data.DataList;
import com.renvovan.messenger.data.PushResult;
import com.renvovan.messenger.db.DatabaseHelper;
import com.renvovan.messenger.db.SqlRunner;
import com.renvovan.messenger.service.MqttAndroidClient;
import com.renvovan.messenger.service.MqttService;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMqttService extends MqttService {
    private static final String TAG = "PushMqttService";
    /**
     * Set from Config on every onStartCommand but only read when the client is built, so a changed
     * URL takes effect only for a client created afterwards.
     */
    private static String serverUri;
    /**
     * Joined with the device ID as push/<deviceID>, so each device listens on its own topic.
     */
    private static final String subscriptionTopic = "push";
    /**
     * Topic where each parsed incoming message is acknowledged with its num and "ok".
     */
    private static final String publishTopic = "push/push_sender";
    private static final String serviceChannelId = "push_mqtt_service";

    /**
     * Kind label overwritten by each message and passed as the notification's first title
     * argument; the message handler's local title variable shadows it.
     */
    private String title = "";
    private int icon = R.drawable.notibar_alarm_la;
    private int soundId;

    private DatabaseHelper databaseHelper;
    private Html.ImageGetter imageGetter = null;

    /**
     * Values of the k1 field; 3, 4 and unknown kinds all take the alarm branch, and 5 only updates
     * the badge.
     */
    public final static String FCM_MSGKIND_CHAT     = "1";
    public final static String FCM_MSGKIND_MESSAGE  = "2";
    public final static String FCM_MSGKIND_ALRAM    = "3";
    public final static String FCM_MSGKIND_EVENT    = "4";
    public final static String FCM_MSGKIND_BADGE    = "5";

    /**
     * Used both as the MQTT client ID and as the topic suffix; filled lazily from Config.getUUID
     * in each entry point.
     */
    String deviceID;
    /**
     * Created on the first failed connect and reused for later retries; cancelled and cleared in
     * onDestroy.
     */
    Timer reconnectTimer;

    private MqttAndroidClient mqttAndroidClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and later a low-importance channel is created and the service is put in the
        // foreground with an empty notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 26 이상
            NotificationChannel channel = new NotificationChannel(serviceChannelId, "Push", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, serviceChannelId).build();
            // The notification ID is the clock modulo 10000, e.g. 123456789 ms gives 6789.
            startForeground((int) (System.currentTimeMillis() % 10000), notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        serverUri = Config.sharedInstance().mqttPushServerUrl;


        Log.i(TAG, "==onStartCommand PushMqttService : "+ Config.sharedInstance().enableMqttPush);

        // Resolving the ID first means the client below is built with it as its client ID.
        if(deviceID == null) {
            deviceID = Config.sharedInstance().getUUID(this);
            Log.i(TAG, "create deviceID: " + deviceID);
        }
        // Repeated start commands reuse the existing client; only the first start, or one after
        // the exception path set the client back to null, connects.
        if (mqttAndroidClient == null) {
            registerMqttService(this); // 서비스 등록
        }

        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }



    @Override
    public void onDestroy() {
        // Cancelling the timer keeps pending 100-second retries from registering again after the
        // service is gone.
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        // The helper is opened lazily by checkChatRoomPushMapFromDB and closed only here.
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved");
        // Removing the app from recents schedules a fresh start of this service half a second
        // later.
        restartService(500);
    }

    private void restartService(int delay) {
        Intent restartIntent = new Intent(getApplicationContext(), this.getClass());
        restartIntent.setPackage(getPackageName());
        PendingIntent restartIntentPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device, so if the delay passes
        // during sleep the restart waits until the device wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, restartIntentPendingIntent);
    }

    /**
     * Delays a new registration by 100000 ms (100 seconds); the TimerTask runs on the Timer's own
     * thread, not the main thread.
     */
    private void reconnect() {
        try {
            TimerTask task = new TimerTask() {
                public void run() {
                    registerMqttService(PushMqttService.this); // 서비스 등록
                }
            };
            // One Timer serves all retries, so several failures in a row queue several tasks on
            // it.
            if(reconnectTimer == null)
                reconnectTimer = new Timer();
            reconnectTimer.schedule(task, 100000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void registerMqttService(final Context context) {
        try {
            if (deviceID == null) {
                deviceID = Config.sharedInstance().getUUID(this);
                Log.i(TAG, "create deviceID: " + deviceID);
            }

            if (mqttAndroidClient == null) {
                // The client is built once and kept across retries, so later calls only rebind the
                // callback and connect again with the same URI and ID.
                mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), serverUri, deviceID);
            }

            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // After an automatic reconnect the topic is subscribed again here; the first
                    // connect subscribes in onSuccess instead.
                    if (reconnect) {
                        Log.i(TAG, "Reconnected to : " + serverURI);
                        // 재접속 시 토픽 재구독
                        subscribeToTopic();
                    } else {
                        Log.i(TAG, "Connected to: " + serverURI);
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    Log.i(TAG, "The Connection was lost.");
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // Only logs; messages on the device topic are handled by the listener given in
                    // subscribeToTopic.
                    Log.i(TAG, "Incoming message: " + new String(message.getPayload()));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });

            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            // Keep-alive of 30 seconds, automatic reconnect, and cleanSession false so the broker
            // keeps the session and its subscriptions between connections.
            mqttConnectOptions.setKeepAliveInterval(30);
            mqttConnectOptions.setAutomaticReconnect(true);
            mqttConnectOptions.setCleanSession(false);
            mqttConnectOptions.setUserName("android");
            mqttConnectOptions.setPassword("android".toCharArray());

            mqttAndroidClient.setMqttService(this);
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();

                    // While disconnected, up to 100 outgoing messages are held in memory only;
                    // with deleteOldest false, publishes beyond that are rejected rather than
                    // evicting older ones.
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100); // 100개 까지 버퍼링
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);

                    subscribeToTopic();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "Failed to connect to: " + serverUri);
                    exception.printStackTrace();

                    // Only a failed attempt retries through the timer; losses after a successful
                    // connect are left to automatic reconnect.
                    reconnect(); // 재접속 핸들러
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // A client that threw during setup is closed and dropped so the retry builds a new
            // one.
            if (mqttAndroidClient != null)
                mqttAndroidClient.close();
            mqttAndroidClient = null;
            reconnect();
        }
    }


    /**
     * Runs after the first connect and after each automatic reconnect; it uses mqttAndroidClient
     * directly, so a null client ends in the catch below.
     */
    public void subscribeToTopic() {
        try {
            if (deviceID == null) {
                deviceID = Config.sharedInstance().getUUID(this);
                Log.i(TAG, "create deviceID: " + deviceID);
            }
            // 단말별 deviceId 토픽 구독
            String topic = subscriptionTopic + "/" + deviceID;
            // This first subscribe, at QoS 0 (at most once), only logs success or failure.
            mqttAndroidClient.subscribe(topic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, "Subscribed!");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "Failed to subscribe");
                }
            });

            // 수신 메세지 처리 리스너
            mqttAndroidClient.subscribe(topic, 0, new IMqttMessageListener() {
                // A missing k1, k2, k3, k4, badge or num key makes getString or getInt throw
                // JSONException, which the catch below logs, so the message is dropped before it
                // is acknowledged.
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {

                    Context context = PushMqttService.this;
                    try {
                        String payload = new String(message.getPayload());

                        JSONObject jsonObject = new JSONObject(payload);

                        // Preferences file "UCA" holds the per-kind sound and preview switches,
                        // each defaulting to true.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("UCA", 0);

                        boolean soundUse = true, previewUse = false;
                        String messageKind = null;
                        String badgeCount = null; // PushCount
                        boolean isUpdateBadge = false;

                        // 1:챗 / 2:메세지 / 3:알림 / 4:이벤트 ( / 5:뱃지)
                        String kind = jsonObject.getString("k1");

                        if (kind != null) {
                            messageKind = kind;
                            // Example: k1 "1" reads OPT610 and OPT1210 with the chat label; "2"
                            // reads OPT620 and OPT1220; "5" only marks a badge update; anything
                            // else, such as "3" or "4", reads OPT630 and OPT1230 with the alarm
                            // label.
                            if(kind.equals(FCM_MSGKIND_CHAT)) {
                                soundUse = sharedPreferences.getBoolean("OPT610", true); // 효과음 설정
                                previewUse = sharedPreferences.getBoolean("OPT1210", true); // 미리보기 설정
                                icon = R.drawable.notibar_chat;
                                title = getString(R.string.lb013);
                                soundId = R.raw.uca_chat;
                            } else if (kind.equals(FCM_MSGKIND_MESSAGE)) {
                                soundUse = sharedPreferences.getBoolean("OPT620", true);
                                previewUse = sharedPreferences.getBoolean("OPT1220", true);
                                icon = R.drawable.notibar_message;
                                title = getString(R.string.lb085);
                                soundId = R.raw.uca_message;
                            } else if (kind.equals(FCM_MSGKIND_BADGE)) {
                                isUpdateBadge = true;
                            } else {
                                soundUse = sharedPreferences.getBoolean("OPT630", true);
                                previewUse = sharedPreferences.getBoolean("OPT1230", true);
                                icon = R.drawable.notibar_alarm;
                                title = getString(R.string.lb160);
                                soundId = R.raw.uca_alram;
                            }
                        }


                        String key = jsonObject.getString("k2");
                        if (key != null) { // '|' 로 구분된 첫 번째 값을 키로 사용
                            // Example: k2 "room42|abc" yields key "room42"; for chats this key is
                            // matched against muted rooms.
                            String[] keyValue = CmmStringUtil.parseData(key, "|");
                            key = keyValue[0];
                        }

                        String value = jsonObject.getString("k3"); // 메세지 내용
                        if (value != null) {
                            // UTF-8 URL decoding turns "%20" and "+" into spaces; a malformed
                            // escape throws and drops the message.
                            value = URLDecoder.decode(value, "utf-8");
                        }

                        // This payload title shadows the title field, which still holds the kind
                        // label.
                        String title = jsonObject.getString("k4"); //타이틀내용
                        if (title != null) {
                            title = URLDecoder.decode(title, "utf-8");
                        }

                        String badge = jsonObject.getString("badge");
                        if (badge != null) {
                            badgeCount = badge;
                        }

                        String command = null; // 추가커맨드(PushBadge)
                        // The command key is optional: its absence is caught here and leaves
                        // command null.
                        try {
                            String commandValue = jsonObject.getString("command");
                            if (commandValue != null) {
                                command = commandValue;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //수신 확인 전송
                        PushResult pushResult = new PushResult(Integer.parseInt(jsonObject.getInt("num") + ""), "ok");
                        // The acknowledgement carries the message's num and "ok" and is sent
                        // before any filtering, so muted chats and badge-only messages are
                        // acknowledged too.
                        Gson gson = new Gson();
                        String json = gson.toJson(pushResult);

                        MqttMessage mqttMessage = new MqttMessage();
                        mqttMessage.setPayload(json.getBytes());

                        // With no client the acknowledgement is skipped, but handling continues.
                        if (mqttAndroidClient != null)
                            mqttAndroidClient.publish(publishTopic, mqttMessage);

                        Log.i(TAG, "onMessage " + pushResult.num);

                        // Badge-only messages never show a notification, and a command takes
                        // priority over the badge value.
                        if (isUpdateBadge) { // 배지만 업데이트 하는 경우 PushCount
                            if (command != null) { // 커맨드가 있는 경우
                                handleNotificationCommand(context, command);
                            } else {
                                updateBadgeCountByPush(context, badgeCount);
                            }
                            return;
                        }

                        if (value == null || key == null)
                            return;

                        // The badge is updated before the mute check, so muted chat messages still
                        // change it.
                        updateBadgeCount(context);

                        if (messageKind.equals(FCM_MSGKIND_CHAT)) {
                            // 알림 해제된 채팅방이면 통지하지 않음
                            if (checkChatRoomPushMapFromDB(context, key)) {
                                Log.i(TAG, "#####onMessage notification off");
                                return;
                            }
                        }

                        Log.i(TAG, "#####onMessage");

                        // Preview stays on only if the setting allows it and
                        // CmmAndUtil.checkActivityPaused also returns true.
                        if(previewUse == true) {
                            previewUse = CmmAndUtil.checkActivityPaused(PushMqttService.this);
                        }

                        // Passes the kind label, the payload title, the decoded text, the key, the
                        // kind and the sound and preview flags.
                        CmmAndUtil.showNotification(context, PushMqttService.this.title, title, value/*TXTM*/, key/*TXTT*/, messageKind, soundUse, previewUse, getImageGetter(context));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies whatever count Config.getIncrementBadgeCount returns to the launcher icon.
     */
    private void updateBadgeCount(Context context) {
        int badgeCount = Config.sharedInstance().getIncrementBadgeCount(context);
        ShortcutBadger.applyCount(context, badgeCount);
    }

    /**
     * A null badge leaves the icon unchanged; a non-numeric value throws NumberFormatException,
     * which is caught and logged.
     */
    private void updateBadgeCountByPush(Context context, String badgeCount) {
        if(badgeCount == null) {
            return;
        }
        try {
            Log.i("BadgeCountService", "## updateBadgeCountByPush " + badgeCount);
            int mqttBadgeCount = Integer.parseInt(badgeCount);
            int alarmCount = Config.sharedInstance().getAlarmCount(context);

            Config.sharedInstance().storeOnlyBadgeCount(context, mqttBadgeCount);
            Config.sharedInstance().getIncrementBadgeCount(context);

            // Example: a pushed badge of 3 with an alarm count of 2 shows 5 on the icon.
            int totalBadgeCount = mqttBadgeCount + alarmCount;

            ShortcutBadger.applyCount(context, totalBadgeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The command text is not inspected; any command re-applies Config's total badge count and, on
     * API 26+ with enableOreoAlwaysNotification set, shows the login notification.
     */
    private void handleNotificationCommand(Context context, String command) {
        // 실시간 Command 데이터 수신처리
        try {
            int totalBadgeCount = Config.sharedInstance().getTotalBadgeCount(context);
            ShortcutBadger.applyCount(context, totalBadgeCount); // 푸시배지반영

            if (Config.sharedInstance().enableOreoAlwaysNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 26 이상
                CmmAndUtil.displayLoginNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once and cached, so it keeps the context from the first call; each image source is
     * looked up as a drawable name in this package.
     */
    public Html.ImageGetter getImageGetter(final Context context) {
        if (imageGetter == null) {
            imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // getIdentifier returns 0 for an unknown name, and getDrawable then throws
                    // Resources.NotFoundException.
                    int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                    Drawable d = context.getResources().getDrawable(id);
                    // Each inline image is drawn at 55 by 53 pixels whatever its own size.
                    d.setBounds(0, 0, 55, 53);
                    return d;
                }
            };
        }

        return imageGetter;
    }

    /**
     * Returns true when roomKey is among the room keys stored for the current account in
     * tbl_push_notification; the chat path then skips the notification.
     */
    public boolean checkChatRoomPushMapFromDB(Context context, String roomKey) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        // Push 미설정 채팅방 확인
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT room_key").append(" FROM tbl_push_notification")
                .append(" WHERE msg_owner_id = ? ");
        new ArrayList<>();

        DataList dataList = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("UCA", 0);
            // The account ID from OPT1600 is bound to the single ? parameter, scoping rows to that
            // account.
            String logOwnerId = sharedPreferences.getString("OPT1600", ""); // 메신저 계정아이디

            String[] params = {logOwnerId};
            dataList = SqlRunner.executeQueryToDataList(databaseHelper, sql.toString(), params);

            if (dataList != null) {
                // Scans the rows in order; the first equal room_key returns true, while no match
                // or any query error returns false.
                for (int p = 0; p < dataList.size(); p++) {
                    Data data = (Data) dataList.get(p);
                    String rmKey = data.get("room_key");
                    Log.i(TAG, "==== " + rmKey);
                    if (roomKey.equals(rmKey))
                        return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
