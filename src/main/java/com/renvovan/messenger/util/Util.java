/*
 * Groups small Android helpers: two dp-to-pixel conversions, a thread-safe view-id generator, and
 * a hook that logs a socket send error and posts a disconnect event to PresentationTask.
 */
package com.renvovan.messenger.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.renvovan.messenger.task.PresentationTask;

import java.util.concurrent.atomic.AtomicInteger;

public class Util {

    public static int dipToPixcel(Context context, int dp) {
        float d = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero, so 3 dp at density 2.625 is 7.875 and returns 7.
        return (int) ((float)dp * d);
    }

    public static int dpToPx(float dp, Resources resources)
    {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Lock-free: the compare-and-set retries whenever another thread has moved the counter, so
     * concurrent callers get distinct ids. It returns the value before the increment, which is 1
     * on the first call.
     */
    public static int generateViewId() {
        int result, newValue;
        do {
            result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
        } while (!sNextGeneratedId.compareAndSet(result, newValue));
        return result;
    }

    public static void reconnectSocketServer(String TAG, String message) {
        Log.e(TAG, "send socket error with message = " + message);
        // Only logs and posts NOTIFICATION_DISCONECTED; no socket is opened here.
        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.NOTIFICATION_DISCONECTED);
        PresentationTask.sharedInstance().sendEvent(event);
    }


}
