/*
 * A single thread that sends a KEEP_ALIVE event to PresentationTask every timeInterval
 * milliseconds until cancelled. timeInterval must be set before start. cancel clears the flag and
 * interrupts the sleep so the loop ends at once, and destroyInstance also drops the instance so a
 * new thread can be made later.
 */
package com.renvovan.messenger.task;

import com.renvovan.messenger.util.ULog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 주기적으로 keep alive 메시지 전송
 */
public class KeepAliveTask extends Thread {

    public static final String TAG = "KeepAliveTask";

    private static KeepAliveTask task;
    private static final Object mutex = new Object();

    private AtomicBoolean continueTask = new AtomicBoolean(true);
    /**
     * Default 0, so an unset interval sends events back to back; a negative value makes sleep
     * throw and ends the thread.
     */
    public int timeInterval; //milli seconds

    protected KeepAliveTask(String name) {
        super(name);
    }

    public static KeepAliveTask sharedInstance() {
        synchronized (mutex) {
            if (task == null) {
                task = new KeepAliveTask(TAG);
            }

            return task;
        }
    }

    public static void destroyInstance(){
        synchronized (mutex) {
            if(task != null) {
                task.cancel();
                task = null;
            }
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            ULog.i(TAG, "KeepAliveTask start");

            continueTask.set(true);

            while (continueTask.get()) {
                //step 1. timeInterval만큼 대기
                sleep(timeInterval);

                // Checked again after waking, because cancel may clear the flag after sleep has
                // returned, when interrupt no longer throws.
                if(continueTask.get()) {
                    //step 2. presentationTask로 event 전송
                    PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_KEEP_ALIVE));
                    ULog.i(TAG, "send keep alive");
                }
            }
        } catch (Exception e){
            //Interrupt
        } finally {
            ULog.i(TAG, "KeepAliveTask closed");
        }
    }

    /**
     * KeepAliveTask 취소
     */
    public void cancel(){
        continueTask.set(false);
        interrupt();
    }
}
