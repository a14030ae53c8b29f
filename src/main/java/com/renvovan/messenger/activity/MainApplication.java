/*
 * Application object that sets up Config and, when voice chat is enabled, SipManager at process
 * start, and tears SIP down in onTerminate. It tracks whether an activity is in the foreground
 * through lifecycle callbacks. It also holds a thumbnail chat list and two ChatVO slots that
 * activities can pass between each other, and the ChatVO getters hand each value out only once.
 */
package com.renvovan.messenger.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.ThumbChatData;
import com.renvovan.messenger.sip.SipManager;
import com.renvovan.messenger.util.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainApplication extends MultiDexApplication {
    private static final String TAG = "MainApplication";
    /**
     * Set true when any activity other than PushDialogActivity resumes and false when any activity
     * pauses, PushDialogActivity included, so a push dialog shown over the app leaves it false.
     * AtomicBoolean makes the latest value visible to other threads.
     */
    public final AtomicBoolean isForeground = new AtomicBoolean();
    public ArrayList<ThumbChatData> thumbChatList;
    public ChatVO sharedChatVO;
    public ChatVO reservedShareChatVO;


    public MainApplication() {
	}

    @Override
    public void onCreate() {
        super.onCreate();
		Log.i(TAG, "==MainApplication onCreate");
        // Runs before the enableVoiceChat check below, which reads Config.
        Config.sharedInstance().initialize(this);

        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

        // SIP 인스턴스 생성후 환경설정
		if(Config.sharedInstance().enableVoiceChat) SipManager.sharedInstance().initialize(getApplicationContext());
    }

	@Override
	public void onTerminate() {
		Log.i(TAG, "## onTerminate");
		// Android does not call onTerminate on production devices, so this SIP teardown only runs
		// in emulated process environments.
		if(Config.sharedInstance().enableVoiceChat) SipManager.sharedInstance().destroy();

		super.onTerminate();
	}
    
    public ArrayList<ThumbChatData> getThumbChatList() {
		return thumbChatList;
	}
    
    public void setThumbChatList(ArrayList<ThumbChatData> thumbChatList) {
		this.thumbChatList = thumbChatList;
	}

	public void setSharedChatVO(ChatVO chatVO) {
        this.sharedChatVO = chatVO;
    }

	/**
	 * Take-and-clear: returns the stored ChatVO and empties the slot, so a second call returns
	 * null until setSharedChatVO is called again.
	 */
	public ChatVO getSharedChatVO() {
    	ChatVO temp = this.sharedChatVO;
        this.sharedChatVO = null;
        return temp;
    }

    public void setReservedShareChatVO(ChatVO chatVO) {
        this.reservedShareChatVO = chatVO;
    }

    /**
     * Same one-shot handoff as getSharedChatVO, for the reserved slot.
     */
    public ChatVO getReservedShareChatVO() {
        ChatVO temp = this.reservedShareChatVO;
        this.reservedShareChatVO = null;
        return temp;
    }

    public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if(!(activity instanceof PushDialogActivity)) isForeground.set(true);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        	isForeground.set(false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
