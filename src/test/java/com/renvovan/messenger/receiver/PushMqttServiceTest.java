package com.renvovan.messenger.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.renvovan.messenger.db.DatabaseHelper;
import com.renvovan.messenger.db.SqlRunner;
import com.renvovan.messenger.util.Config;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// PushMqttService against Debian's mosquitto on 127.0.0.1:1883 (started here when none runs).
@RunWith(RobolectricTestRunner.class)
public class PushMqttServiceTest {
    /**
     * Holds only a process that this class started; it stays null when a broker was already
     * listening, so stopBroker leaves that one running.
     */
    private static Process broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        // Up to 50 connection attempts 100 ms apart (about 5 s); the first one that succeeds
        // returns. If all fail, it returns silently and the test fails later, when the peer
        // connects.
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket("127.0.0.1", 1883)) {
                return;
            } catch (Exception e) {
                // Starts at most one broker, however many attempts fail.
                if (broker == null) broker = new ProcessBuilder("mosquitto", "-p", "1883").start();
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopBroker() {
        if (broker != null) broker.destroy();
    }

    /**
     * For example, push("1", "ROOM1", 2) gives k1 "1", k2 "ROOM1|1", a fixed text and name, badge
     * "3" and num 2; the ack is expected to echo num.
     */
    private static String push(String kind, String room, int num) {
        return "{\"k1\":\"" + kind + "\",\"k2\":\"" + room + "|1\",\"k3\":\"hi+there\",\"k4\":\"Kim\",\"badge\":\"3\",\"num\":" + num + "}";
    }

    // Waits for PushMqttService's ack, running the main looper (where the client hands messages);
    // republishes every 300 ms when asked (the service subscribes some time after it starts).
    private static String ack(MqttClient peer, String topic, String payload, BlockingQueue<String> acks, boolean retry) throws Exception {
        // QoS 0 and not retained, so a message published before the service subscribes is simply
        // lost, which is why retries exist.
        peer.publish(topic, payload.getBytes(), 0, false);
        // 500 rounds of a poll of up to 20 ms each, about 10 s in all; with retry on, the push is
        // republished every 15 rounds, about every 300 ms.
        for (int i = 1; i <= 500; i++) {
            // The service's handling runs on the main looper, so it must be idled for the ack to
            // be sent.
            shadowOf(Looper.getMainLooper()).idle();
            String ack = acks.poll(20, TimeUnit.MILLISECONDS);
            if (ack != null) return ack;
            if (retry && i % 15 == 0) peer.publish(topic, payload.getBytes(), 0, false);
        }
        // Times out with null, which then fails the caller's assertEquals.
        return null;
    }

    @Test
    public void chatPushIsShownCountedAndAcknowledgedUnlessTheRoomIsMuted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("UCA", 0);
        // The same user id as msg_owner_id below, so the muted row belongs to this user.
        prefs.edit().putString("OPT1600", "user1").apply();
        // push turned off for room MUTED, stored as Alrams.doInsertPushNotificationOnOff stores it
        // (Alrams itself is a singleton bound to the first test's database)
        ContentValues off = new ContentValues();
        off.put("room_key", "MUTED");
        off.put("msg_owner_id", "user1");
        SqlRunner.executeInsert(new DatabaseHelper(app), "tbl_push_notification", off);
        String topic = "push/" + Config.sharedInstance().getUUID(app);

        // The service is created and then given a start command (flags 0, start id 1) before the
        // peer connects.
        Robolectric.buildService(PushMqttService.class).create().startCommand(0, 1);
        MqttClient peer = new MqttClient("tcp://127.0.0.1:1883", "push-sender-test", new MemoryPersistence());
        BlockingQueue<String> acks = new LinkedBlockingQueue<>();
        peer.connect();
        // Acks arrive on the MQTT client's thread, so a blocking queue passes them to the test
        // thread.
        peer.subscribe("push/push_sender", (t, m) -> acks.add(new String(m.getPayload())));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // badge-only push (kind 5): stored (3, then counted up once by the service)
        assertEquals("{\"num\":1,\"result\":\"ok\"}", ack(peer, topic, push("5", "R", 1), acks, true));
        // Late acks for the republished copies are let in and then dropped, so the next ack read
        // is the one for num 2.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        acks.clear(); // acks of repeated probes
        assertEquals(4, Config.sharedInstance().getTotalBadgeCount(app));
        // Baseline count, so the following checks count only the notifications that the later
        // pushes add.
        int shown = shadowOf(nm).getAllNotifications().size();

        assertEquals("{\"num\":2,\"result\":\"ok\"}", ack(peer, topic, push("1", "ROOM1", 2), acks, false));
        assertEquals(shown + 1, shadowOf(nm).getAllNotifications().size());
        // The chat push raises the badge total by one, from 4 to 5.
        assertEquals(5, Config.sharedInstance().getTotalBadgeCount(app));

        // a note push (kind 2) is labelled as a note
        assertEquals("{\"num\":3,\"result\":\"ok\"}", ack(peer, topic, push("2", "NOTE1", 3), acks, false));
        assertEquals(shown + 2, shadowOf(nm).getAllNotifications().size());
        // Index shown + 1 is the notification added by the note push, the latest one in the list.
        String title = shadowOf(nm).getAllNotifications().get(shown + 1).extras.getString(Notification.EXTRA_TITLE);
        assertTrue(title, title.endsWith(" (note)"));

        assertEquals("{\"num\":4,\"result\":\"ok\"}", ack(peer, topic, push("1", "MUTED", 4), acks, false));
        // The muted room's push is still acknowledged with num 4, but no notification is added.
        assertEquals(shown + 2, shadowOf(nm).getAllNotifications().size());
        peer.disconnect();
    }
}
