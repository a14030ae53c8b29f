package com.renvovan.messenger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a service that holds MQTT connections. Clients are handed to it with
 * MqttAndroidClient.setMqttService and are closed when the service is destroyed. Nothing binds to
 * it.
 */
public class MqttService extends Service {

    private final List<MqttAndroidClient> clients = new ArrayList<>();

    void addClient(MqttAndroidClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        for (MqttAndroidClient client : clients) {
            client.close();
        }
        clients.clear();
        super.onDestroy();
    }
}
