package com.renvovan.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.Config;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide registry of live activities, kept in push order so the last element is treated as
 * the top one. It also holds the paused and background flags. Most methods lock on this single
 * instance.
 */
public class ActivityManager {
	public static final String TAG = "ActivityManager";

	/**
	 * 60*1000 = 60000 ms, one minute.
	 */
	public static final int BACKGROUND_DELAY = 60*1000; //1분

	/**
	 * Created eagerly at class load, so sharedInstance() never returns null. A separately
	 * constructed instance keeps its own list and flags, which sharedInstance() callers never see.
	 */
	private static final ActivityManager activityManager = new ActivityManager();
	
	private ArrayList<Activity> activities;
	/**
	 * Set true just before a launch and cleared by the next push or pop. While it is true,
	 * isTopActivity reports false for every activity.
	 */
	private boolean readyPushActiivty;

	private boolean paused;
	private boolean background;

	public static ActivityManager sharedInstance() {
		return activityManager;
	}
	
	public ActivityManager() {
		activities = new ArrayList<Activity>();
		readyPushActiivty = false;
		paused = false;
		background =false;
	}
	
	/**
	 * The last pushed entry counts as the top, so push order matters. A duplicate push adds a
	 * second entry, and pop removes only the first matching entry.
	 */
	public synchronized void push(final Activity activity) {
		activities.add(activity);
		readyPushActiivty = false;
		Log.i(TAG, "##push");
	}
	
	public synchronized void pop(Activity activity) {
		activities.remove(activity);
		readyPushActiivty = false;
		Log.i(TAG, "##pop");
	}
	
	public synchronized void setReadyPushActiivty() {
		readyPushActiivty = true;
	}
	
	/**
	 * The flag is set before startActivity, so no existing activity counts as top until the new
	 * one pushes. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
	 */
	public synchronized void startReadyPushActiivty(Context context, Class<?> cls) {
		readyPushActiivty = true;

		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * No FLAG_ACTIVITY_NEW_TASK is set here, so context is expected to be an Activity. The
	 * platform requires that flag when starting from other contexts.
	 */
	public synchronized void startReadyPushActiivty(Context context, Class<?> cls, int index) {
		readyPushActiivty = true;
		
		Intent intent = new Intent(context, cls);
		intent.putExtra("showAlbum", false);
		intent.putExtra("index", index);
		intent.putExtra("download", false);
		context.startActivity(intent);
	}

	public synchronized void startReadyPushGalleryActiivty(Context context, Class<?> cls, int index, boolean download) {
		readyPushActiivty = true;
		
		Intent intent = new Intent(context, cls);
		intent.putExtra("showAlbum", false);
		intent.putExtra("index", index);
		intent.putExtra("download", download);
		context.startActivity(intent);
	}
	
	public synchronized void startReadyAlbumActiivty(Context context, Class<?> cls, boolean showAlbum) {
		readyPushActiivty = true;
		
		Intent intent = new Intent(context, cls);
		intent.putExtra("index", 0);
		intent.putExtra("showAlbum", showAlbum);
		intent.putExtra("download", false);
		context.startActivity(intent);
	}
	

	
	public synchronized void startReadyShareListActivity(Context context, Class<?> cls) {
		readyPushActiivty = true;
	
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}	
	
	
	/**
	 * The voice and face launchers differ only in the "video" extra. profile goes under "imageUrl"
	 * and chatId under "buddyId".
	 */
	public synchronized void startReadyVoiceChatActivity(Context context, Class<?> cls, String type, String userId, String userName, String userPart, String profile, String chatId) {
		readyPushActiivty = true;
		
		Intent intent = new Intent(context, cls);
		
		intent.putExtra("type", type);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		intent.putExtra("userPart", userPart);
		intent.putExtra("imageUrl", profile);
		intent.putExtra("buddyId", chatId);
		intent.putExtra("video", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}

	public synchronized void startReadyFaceChatActivity(Context context, Class<?> cls, String type, String userId, String userName, String userPart, String profile, String chatId) {
		readyPushActiivty = true;
		
		Intent intent = new Intent(context, cls);
		
		intent.putExtra("type", type);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		intent.putExtra("userPart", userPart);
		intent.putExtra("imageUrl", profile);
		intent.putExtra("buddyId", chatId);
		intent.putExtra("video", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}	
	
	
	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public synchronized boolean isPaused() {
		return this.paused;
	}
	
	public synchronized boolean isBackground() {
		return this.background;
	}

	/**
	 * Returns false while a launch is pending or when the list is empty. The comparison is by
	 * reference, not equals().
	 */
	public synchronized boolean isTopActivity(Activity activity) {
		if(readyPushActiivty) return false;
		
		if(activities.size()==0) return false;
		return activities.get(activities.size()-1) == activity;
	}
	

	/**
	 * sendBackgroundState
	 * @param activity
	 */
	public void sendBackgroundState(Activity activity) {
		// Badge counts are stored first. background becomes true only if every step succeeds; any
		// exception leaves the flag unchanged and is only printed.
		try{
			Config.sharedInstance().storeBadgeCount(activity, MainFragment.totalNotReadCount, MainFragment.chatNotReadCount, MainFragment.messageNotReadCount, MainFragment.moreNotReadCount);

			PresentationTask.sharedInstance().clearAllMessages();
			
			PresentationTask.Event event = new PresentationTask.Event(PresentationTask.NOTIFICATION_CHANGE_STATE_BACKGROUND);
			event.arg1 = MainFragment.totalNotReadCount;
			PresentationTask.sharedInstance().sendEvent(event);		
			
			background = true;
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * sendForegroundState
	 * @param activity
	 */
	public void sendForegroundState(Activity activity) {		
		try{
			// The flag is cleared before the other steps, so it stays false even if a later step
			// throws.
			background = false;
			Config.sharedInstance().storeloginMilliseconds(activity);
			
			PresentationTask.Event event = new PresentationTask.Event(PresentationTask.NOTIFICATION_CHANGE_STATE_FOREGROUND);
			// If getBuddyVo() returns null, the NullPointerException is caught below, and event
			// 107 is not sent.
			event.arg1 = LoginUserVO.sharedInstance().getBuddyVo().getUserState();
			PresentationTask.sharedInstance().sendEvent(event);		
			
			// Only this step separates this method from sendForegroundStateWithoutSipRegister.
			if(Config.sharedInstance().enableVoiceChat){
				MainActivity.Event registerEvent = new MainActivity.Event(MainActivity.SIP_REGISTER_DEVICEID);
				EventBus.getDefault().post(registerEvent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * sendForegroundStateWithoutSipRegister
	 * @param activity
	 */
	public void sendForegroundStateWithoutSipRegister(Activity activity) {		
		try{
			background = false;
			Config.sharedInstance().storeloginMilliseconds(activity);
			
			PresentationTask.Event event = new PresentationTask.Event(PresentationTask.NOTIFICATION_CHANGE_STATE_FOREGROUND);
			event.arg1 = LoginUserVO.sharedInstance().getBuddyVo().getUserState();
			PresentationTask.sharedInstance().sendEvent(event);		
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * closeAllActivity
	 */
	public synchronized void closeAllActivity() {
		// Walks from the top down to index 1, so the first pushed activity always stays open. With
		// zero or one entries nothing happens. A MainActivity at any other position is also left
		// open. The listed types get closeActivity(); all others get finish().
		if(activities.size()>1) {
			for(int i=activities.size()-1; i>0; i--) {
				Activity activity = activities.get(i);

				if(activity instanceof ChatViewActivity) ((ChatViewActivity)activity).closeActivity();
				else if(activity instanceof AddUserActivity) ((AddUserActivity)activity).closeActivity();
				else if(activity instanceof ShareListActivity) ((ShareListActivity)activity).closeActivity();
				else if(activity instanceof MessageSearchActivity) ((MessageSearchActivity)activity).closeActivity();
				else if(activity instanceof ChatImageGalleryActivity) ((ChatImageGalleryActivity)activity).closeActivity();
				else if(activity instanceof MainActivity) {
					
				}else activity.finish();
			}
		}
	}
	
	
	/**
	 * showFragment
	 * @param fragment
	 */
	public synchronized void showFragment(Fragment fragment) {
		// Precondition: at least one activity is pushed, otherwise get() throws
		// IndexOutOfBoundsException. The top activity decides which receiver handles the fragment;
		// anything else goes to MainActivity.
		Activity activity = activities.get(activities.size()-1);

		if(activity!=null && activity instanceof ChatViewActivity) {
			ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.SHOW_FRAGMENT);
			event.param1 = fragment;
			
			EventBus.getDefault().post(event);
		}else if(activity!=null && activity instanceof MessageSearchActivity) {		
			MessageSearchActivity.Event event = new MessageSearchActivity.Event(MessageSearchActivity.SHOW_FRAGMENT);
			event.param1 = fragment;
			
			EventBus.getDefault().post(event);
		}else{
			MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
			event.param1 = fragment;
			
			EventBus.getDefault().post(event);
		}
	}
	
	/**
	 * dismissFragment
	 * @param fragment
	 */
	public synchronized void dismissFragment(Fragment fragment) {
		Activity activity = activities.get(activities.size()-1);

		if(activity!=null && activity instanceof ChatViewActivity) {
			ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.DISMISS_FRAGMENT);
			EventBus.getDefault().post(event);
		}else if(activity!=null && activity instanceof MessageSearchActivity){
			MessageSearchActivity.Event event = new MessageSearchActivity.Event(MessageSearchActivity.DISMISS_FRAGMENT);
			EventBus.getDefault().post(event);
		}else{
			MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * showSecondFragment
	 * @param fragment
	 */
	public synchronized void showSecondFragment(Fragment fragment) {
		// Only MessageSearchActivity is special-cased here, so a ChatViewActivity on top still
		// routes to MainActivity. Unlike showFragment, the top must also be non-empty.
		Activity activity = activities.get(activities.size()-1);
		
		if(activity!=null && activity instanceof MessageSearchActivity) {
			MessageSearchActivity.Event event = new MessageSearchActivity.Event(MessageSearchActivity.SHOW_SECOND_FRAGMENT);
			event.param1 = fragment;
			
			EventBus.getDefault().post(event);
		}else{
			MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
			event.param1 = fragment;
			
			EventBus.getDefault().post(event);
		}
	}
	
	/**
	 * dismissSecondFragment
	 * @param fragment
	 */
	public synchronized void dismissSecondFragment(Fragment fragment) {
		Activity activity = activities.get(activities.size()-1);

		if(activity!=null && activity instanceof MessageSearchActivity){
			MessageSearchActivity.Event event = new MessageSearchActivity.Event(MessageSearchActivity.DISMISS_SECOND_FRAGMENT);
			event.param1 = fragment;
			EventBus.getDefault().post(event);
		}else{
			MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
			event.param1 = fragment;
			EventBus.getDefault().post(event);
		}
	}
	
	/**
	 * showThirdFragment
	 * @param fragment
	 */
	public synchronized void showThirdFragment(Fragment fragment) {
		// Uses the same MessageSearchActivity codes (6 and 7) as the second level; only the
		// MainActivity codes differ.
		Activity activity = activities.get(activities.size()-1);
		
		if(activity!=null && activity instanceof MessageSearchActivity){
			MessageSearchActivity.Event event = new MessageSearchActivity.Event(MessageSearchActivity.SHOW_SECOND_FRAGMENT);
			event.param1 = fragment;
			
			EventBus.getDefault().post(event);
		}else{
			MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_THIRD_FRAGMENT);
			event.param1 = fragment;
			
			EventBus.getDefault().post(event);
		}
	}
	
	/**
	 * dismissThirdFragment
	 * @param fragment
	 */
	public synchronized void dismissThirdFragment(Fragment fragment) {
		Activity activity = activities.get(activities.size()-1);

		if(activity!=null && activity instanceof MessageSearchActivity){
			MessageSearchActivity.Event event = new MessageSearchActivity.Event(MessageSearchActivity.DISMISS_SECOND_FRAGMENT);
			event.param1 = fragment;
			EventBus.getDefault().post(event);
		}else{
			MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_THIRD_FRAGMENT);
			event.param1 = fragment;
			EventBus.getDefault().post(event);
		}
	}	
	
	/**
	 * showBottomSheet
	 * @param bottomSheet
	 */
	public synchronized void showBottomSheet(BottomSheet bottomSheet) {
		Activity activity = activities.get(activities.size()-1);
		
		if(activity!=null && activity instanceof MessageSearchActivity) {
			MessageSearchActivity.Event event = new MessageSearchActivity.Event(MessageSearchActivity.SHOW_BOTTOMSHEET);
			event.param1 = bottomSheet;
			
			EventBus.getDefault().post(event);			
		}else{
			MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_BOTTOMSHEET);
			event.param1 = bottomSheet;
			
			EventBus.getDefault().post(event);
		}
	}
	
	/**
	 * dismissBottomSheet
	 * @param bottomSheet
	 */
	public synchronized void dismissBottomSheet(BottomSheet bottomSheet) {
		// The event is posted from onAnimationEnd, after the dismiss animation, and outside this
		// method's lock.
		Activity activity = activities.get(activities.size()-1);
		
		if(activity!=null && activity instanceof ChatViewActivity) {
			bottomSheet.dismiss(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.DISMISS_BOTTOMSHEET);		
					event.param1 = bottomSheet;
					EventBus.getDefault().post(event);					
				}
			});
			
		}else if(activity!=null && activity instanceof MessageSearchActivity){
			bottomSheet.dismiss(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					MessageSearchActivity.Event event = new MessageSearchActivity.Event(MessageSearchActivity.DISMISS_BOTTOMSHEET);	
					event.param1 = bottomSheet;
					EventBus.getDefault().post(event);					
				}
			});
		}else{
			bottomSheet.dismiss(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_BOTTOMSHEET);		
					event.param1 = bottomSheet;
					EventBus.getDefault().post(event);					
				}
			});
		}
	}
	
	
	
	/**
	 * Static and independent of the activity list; it always posts to MainFragment.
	 */
	public static void goToMainScreenWithOrganizationTab() {
		MainFragment.Event event = new MainFragment.Event(MainFragment.GOTO_ORGANIZATION);
		EventBus.getDefault().post(event);
	}	

}
