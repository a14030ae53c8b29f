/*
 * Wraps Paho's MqttAsyncClient so that every callback, action listener and per-topic message
 * listener runs on the main thread through one main-looper Handler. Calls go straight to the
 * wrapped client; only the results are moved to the main thread. setMqttService registers the
 * client with an MqttService, which calls close when the service is destroyed. setCallback should
 * be called before connect so that no early connection event is missed.
 */
package com.renvovan.messenger.service;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * MQTT client run inside the app's own MqttService. The work is done by Paho's MqttAsyncClient;
 * every callback and listener is handed to the main thread, as on Android's Paho service.
 */
public class MqttAndroidClient {

    private final MqttAsyncClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            // MemoryPersistence keeps in-flight QoS state only in memory, so that state is lost if
            // the process ends. A bad server URI or client id is rethrown as an unchecked
            // IllegalArgumentException.
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setMqttService(Service service) {
        // Any other Service type is ignored, so this client is then never closed automatically.
        if (service instanceof MqttService) {
            ((MqttService) service).addClient(this);
        }
    }

    public void setCallback(final MqttCallbackExtended callback) {
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(final boolean reconnect, final String serverURI) {
                handler.post(() -> callback.connectComplete(reconnect, serverURI));
            }

            @Override
            public void connectionLost(final Throwable cause) {
                handler.post(() -> callback.connectionLost(cause));
            }

            @Override
            public void messageArrived(final String topic, final MqttMessage message) {
                // Paho treats this method as finished once the post returns, so it acknowledges
                // the message before the app has handled it.
                handler.post(() -> {
                    // An exception thrown inside the posted task would otherwise crash the main
                    // thread, so it is printed instead.
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void deliveryComplete(final IMqttDeliveryToken token) {
                handler.post(() -> callback.deliveryComplete(token));
            }
        });
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.connect(options, userContext, onMain(callback));
    }

    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        client.setBufferOpts(bufferOpts);
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.subscribe(topic, qos, userContext, onMain(callback));
    }

    public IMqttToken subscribe(String topic, int qos, final IMqttMessageListener messageListener) throws MqttException {
        // Same main-thread handoff as messageArrived in setCallback, applied to a single topic's
        // listener.
        return client.subscribe(topic, qos, (t, message) -> handler.post(() -> {
            try {
                messageListener.messageArrived(t, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
    }

    /**
     * No listener is passed, so delivery shows up only through the returned token or
     * deliveryComplete.
     */
    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return client.publish(topic, message);
    }

    public void close() {
        try {
            // Only a connected client sends DISCONNECT; otherwise (connecting, lost, never
            // connected) no packet is sent and nothing is waited for, so close() does not block.
            if (client.isConnected()) {
                client.disconnectForcibly();
            } else {
                client.disconnectForcibly(0, 0, false);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Paho's close refuses a client that is still connected, which is why the disconnect above
        // comes first. Each step's failure is only printed, so close always runs.
        try {
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private IMqttActionListener onMain(final IMqttActionListener listener) {
        // A null listener stays null, so Paho has nothing to call.
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken asyncActionToken) {
                handler.post(() -> listener.onSuccess(asyncActionToken));
            }

            @Override
            public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
                handler.post(() -> listener.onFailure(asyncActionToken, exception));
            }
        };
    }
}
