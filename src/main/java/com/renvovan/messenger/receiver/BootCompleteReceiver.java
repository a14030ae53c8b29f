/*
 * Reacts to the boot-completed broadcast. When MQTT push is enabled in `Config`, it starts
 * `PushMqttService`. It retargets the received boot intent at that service instead of building a
 * new one. On Android O and later it uses a foreground-service start; on older versions it uses
 * `WakefulBroadcastReceiver`'s wake-lock start.
 */
package com.renvovan.messenger.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.renvovan.messenger.util.Config;

/**
 * 부팅 완료시 호출 됨
 */
public class BootCompleteReceiver extends WakefulBroadcastReceiver {

    public static final String TAG = "BootCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.i(TAG, "==BootCompleteReceiver startWakefulService : " + Config.sharedInstance().enableMqttPush);
            if(Config.sharedInstance().enableMqttPush) {
                // `setComponent` changes the boot intent in place, so the service receives it
                // still carrying the boot action.
                ComponentName comp = new ComponentName(context.getPackageName(), PushMqttService.class.getName());
                // From API 26 background service starts are restricted, so
                // `startForegroundService` is used. Android then requires the started service to
                // call `startForeground` shortly after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent.setComponent(comp));
                } else {
                    startWakefulService(context, (intent.setComponent(comp)));
                }
            }
        }
    }
}
