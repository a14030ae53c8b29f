/*
 * Builds the "more" tab and reacts to alarm events on the EventBus. The tab shows a profile header
 * and a flat tree of menu entries; which entries appear depends on the logged-in user's rules, the
 * Config flags and the Servers flags. Tapping an entry either posts a MainActivity.Event that asks
 * for a fragment to be shown or starts an external intent. The fragment also subscribes to its own
 * Event type while its view exists. Those events keep the shared Alrams list, the ChatDatabase
 * alarm rows and the unread badge in step, and relay updates to AlarmListFragment, MainFragment
 * and ChatListFragment.
 */
package com.renvovan.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.AlramVO;
import com.renvovan.messenger.data.Alrams;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.record.NsLinkRecord;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.EmojiString;
import com.renvovan.messenger.util.ULog;
import com.renvovan.messenger.view.MoreListHolder;
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.MaskTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the MainFragment menu callbacks: showMenu opens a bottom sheet, while scrolled and
 * selectionMode do nothing here.
 */
public class MoreFragment extends Fragment implements MainFragment.MenuActionInterface {
	public static final String TAG = "MoreFragment";
	
	private ViewGroup 		containerView;
	private AndroidTreeView treeView;
	
	private LoginUserVO userInfo;
	
	/**
	 * Each string is both the value stored in a TreeNode and the key the click listener compares
	 * by index, so reordering this array changes which branch a tapped entry runs.
	 */
	private final String [] menuItem = {"alarm", "channel", "setting", "func_mobile_2", "func_mobile_3", "func_mobile_4", "func_mobile_7"};
	/**
	 * These entries are added to the tree only under the isDaesungEnergy server flag, and the
	 * click listener matches them only inside that same flag check.
	 */
	private final String [] extraMenuItem = {"calendar", "ceo"};
	
	private TextView userDetail;
	
	/**
	 * Codes for Event.what, dispatched in onMessage; INITIALIZE has no case there and falls
	 * through to default.
	 */
	public static final int INITIALIZE				= 1;
	public static final int UPDATE_ALARM_READ_COUNT = 2;
	public static final int NEW_ALARM				= 3;
	public static final int DELETE_ALARM			= 4;
	public static final int FIND_ALARM_BY_KEY		= 5;
	public static final int FIND_ALARM_BY_CLICK		= 6;
	public static final int CONFIRM_ALARM_ALL		= 7;
	public static final int LAUNCH_ALARM_LIST		= 8;
	public static final int NEW_ALARM_TALK			= 9;
	
	/**
	 * Profile refresh codes: UPDATE_USER_ALIAS re-renders the status text and UPDATE_AVATAR
	 * reloads the header image.
	 */
	public static final int UPDATE_USER_ALIAS		= 20;
	public static final int UPDATE_AVATAR			= 21;
	
	/**
	 * Key of an alarm that was asked for before it arrived. FIND_ALARM_BY_KEY stores it when
	 * Alrams has no match, and an ALERT or NEW_ALARM_TALK with the same key clears it. For
	 * example, if key "K" is asked for first, the later ALERT for "K" reposts FIND_ALARM_BY_KEY
	 * and sets this back to null.
	 */
	private String backupAlramKey;
	
	/**
	 * Set only when the alarm list is enabled, so it stays null otherwise and the unread-count
	 * handler skips its badge update.
	 */
	private MoreListHolder alarmHolder;
	
	/**
	 * The value passed in is the string given to the TreeNode constructor and is compared with
	 * equals against the menu arrays; a value that matches no branch does nothing.
	 */
	TreeNode.TreeNodeClickListener onTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
	    @Override
	    public void onClick(TreeNode node, Object value) {
	    	
	    	// Only asks MainActivity, via SHOW_FRAGMENT on the bus, to show a new
	    	// AlarmListFragment; the same request is made by LAUNCH_ALARM_LIST.
	    	if(value.equals(menuItem[0])) {
	    		AlarmListFragment fragment = new AlarmListFragment ();
	    		MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
	    		event.param1 = fragment;
	    		EventBus.getDefault().post(event);
	    		
	    	} else if(value.equals(menuItem[1])) {
	    		// This local reads the same singleton as the field and hides it inside this
	    		// branch.
	    		LoginUserVO userInfo = LoginUserVO.sharedInstance();
	    		
	    		// 잠금 화면이 설정되어 있으면 PIN 확인 후 채널을 연다.
	    		if(Servers.sharedInstance().isHaewoon) {
	    			// The PIN path needs both the lock-screen switch and a non-empty stored PIN;
	    			// with an empty PIN the channel URL opens straight away. mLockListener travels
	    			// in param1, so a correct PIN lands in onCodeInputSuccessful.
	    			if(Config.sharedInstance().enableLockScreen && Config.sharedInstance().getPincode(getContext()).length() > 0) {
	    		    	MainActivity.Event event = new MainActivity.Event(MainActivity.GOTO_LOCKSCREEN);
	    		    	event.arg1 = 1;
	        			event.flag = true;
	        			event.param1 = mLockListener;
	        			EventBus.getDefault().post(event);
	    			} else {
	    				// The channel URL rule is passed through the buddy record's
	    				// replaceReservedParameter before it is parsed into the browser intent.
	    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleURL13ChannelURL())));
	    				startActivity(intent);
	    			}
	    		} else {
	    			// The channel-browser rule picks an external browser over the in-app
	    			// ChannelFragment; here the fragment gets no requestUrl.
	    			if(userInfo.getRuleUser118ChannelBrowser()) {
	    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleURL13ChannelURL())));
	    				startActivity(intent);
	    			} else {
		    			ChannelFragment fragment = new ChannelFragment ();
		    			MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
		    			event.param1 = fragment;
		    			EventBus.getDefault().post(event);
	    			}
	    		}
	    	} else if(value.equals(menuItem[2])) {
	    		
	    		SettingFragment fragment = new SettingFragment ();
	    		MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
	    		event.param1 = fragment;
	    		EventBus.getDefault().post(event);
	
		    } else if(value.equals(menuItem[3])) {
		    	
		    	// The func_mobile 2, 3 and 4 branches differ only in the URL getter. The URL goes
		    	// to the browser or into ChannelFragment.requestUrl, and these branches read the
		    	// userInfo field set in onCreateView.
		    	if(userInfo.getRuleUser118ChannelBrowser()) {
		    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleFuncMobile2Url())));
    				startActivity(intent);
		    	} else {
			    	ChannelFragment fragment = new ChannelFragment ();
			    	fragment.requestUrl = userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleFuncMobile2Url());
	
			    	ULog.i(TAG, "func_mobile_2: " + fragment.requestUrl);
	
			    	MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
			    	event.param1 = fragment;
			    	EventBus.getDefault().post(event);
		    	}
		        
		    } else if(value.equals(menuItem[4])) {
		    	
		    	if(userInfo.getRuleUser118ChannelBrowser()) {
		    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleFuncMobile3Url())));
    				startActivity(intent);
		    	} else {
			    	ChannelFragment fragment = new ChannelFragment ();
			    	fragment.requestUrl = userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleFuncMobile3Url());
	
			    	ULog.i(TAG, "func_mobile_3: " + fragment.requestUrl);
	
			    	MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
			    	event.param1 = fragment;
			    	EventBus.getDefault().post(event);
		    	}
		        
		    } else if(value.equals(menuItem[5])) {
		    	
		    	if(userInfo.getRuleUser118ChannelBrowser()) {
		    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleFuncMobile4Url())));
    				startActivity(intent);
		    	} else {
			    	ChannelFragment fragment = new ChannelFragment ();
			    	fragment.requestUrl = userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleFuncMobile4Url());
	
			    	ULog.i(TAG, "func_mobile_4: " + fragment.requestUrl);
	
			    	MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
			    	event.param1 = fragment;
			    	EventBus.getDefault().post(event);
		    	}
		        
		    } else if(value.equals(menuItem[6])) {
		    	// 출장정보관리 
		    	
		    	SharedPreferences prefs = getContext().getSharedPreferences("UCA", Context.MODE_PRIVATE);
		    	boolean isAgree = prefs.getBoolean("BUSINESS_TRIP_IS_AGREE", false);
		    	
		    	if(isAgree) {
			    	Intent intent = new Intent(getActivity(), BusinessTripMapsFragment.class);
			    	startActivity(intent);
		    	} else {
		    		BusinessTripAgreementFragment fragment = new BusinessTripAgreementFragment ();
		    		MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
		    		event.param1 = fragment;
			    	EventBus.getDefault().post(event);
		    	}
		    	
		    } else if(Servers.sharedInstance().isDaesungEnergy) {
		    	// 외부 문서 앱 연동
		    	if(value.equals(extraMenuItem[0])) {
		    	
					PackageManager manager = getContext().getPackageManager();
					// getLaunchIntentForPackage returns null when that package is not installed;
					// in that case the download page opens in a browser instead.
					Intent intent = manager.getLaunchIntentForPackage("xmofileoffice.web");
					
					if(intent != null) {
						intent.putExtra("path", "calendar");
						// The calendar path starts the app with request code 1000, while the ceo
						// path below uses plain startActivity; each passes its own "path" extra.
						startActivityForResult(intent, 1000);
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mgw.office.example:8000/down/"));
				        startActivity(i);
					}
		    	} else if(value.equals(extraMenuItem[1])) {
			    	
					PackageManager manager = getContext().getPackageManager();
					Intent intent = manager.getLaunchIntentForPackage("xmofileoffice.web");
					
					if(intent != null) {
						intent.putExtra("path", "ceo");
						startActivity(intent);
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mgw.office.example:8000/down/"));
					    startActivity(i);
					}
				}
		    }
	    }
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// Registration must come before the two posts at the end of this method so that this
    	// fragment receives its own UPDATE_ALARM_READ_COUNT. It is paired with unregister in
    	// onDestroyView, because EventBus rejects a second register of the same subscriber.
    	EventBus.getDefault().register(this);
    	
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        
        RelativeLayout profileLayout=(RelativeLayout)rootView.findViewById(R.id.profileLayout);
        containerView = (ViewGroup) rootView.findViewById(R.id.container);
        final ImageView userImage = (ImageView)rootView.findViewById(R.id.userImage);
        final TextView userName=(TextView)rootView.findViewById(R.id.userName);
        userDetail=(TextView)rootView.findViewById(R.id.userDetail);

        // Any exception while filling the header is printed and leaves the header partly filled,
        // but view creation goes on.
        try {
			String avatarUrl = LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl();
			if(avatarUrl != null)
			{
				// The signature changes only when currentTimeMillis crosses a multiple of
				// GLIDE_CACHE_TIME_FOR_AVATAR. With a period P, every load between 0 and P-1
				// shares key 0 and reuses the cached avatar, and a load at P uses key 1 and
				// fetches again.
				Glide.with(getContext()).load(avatarUrl)
						.bitmapTransform(new MaskTransformation(getContext(), R.drawable.mask))
						.placeholder(R.drawable.ic_contact_picture)
						.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR)))
						.into(userImage);
			}
			else 
				userImage.setImageResource(R.drawable.ic_contact_picture);
			
			// Under this server flag the user id follows the name in parentheses, for example
			// "Name (id01)".
			if(Servers.sharedInstance().isVelrolix) {
				userName.setText(LoginUserVO.sharedInstance().getBuddyVo().getUserName() + " (" + LoginUserVO.sharedInstance().getBuddyVo().getUserId() + ")");
			} else {
				userName.setText(LoginUserVO.sharedInstance().getBuddyVo().getUserName());
			}
			// 프로필 상태 메세지
	        String aliasName = EmojiString.toHtml(LoginUserVO.sharedInstance().getBuddyVo().getUserAliasName());
	        // EmojiString.toHtml turns the alias into HTML, and Html.fromHtml renders it with
	        // CmmImageGetter supplying inline images; the UPDATE_USER_ALIAS handler repeats this.
	        userDetail.setText(Html.fromHtml(aliasName, CmmImageGetter.getInstanace(), null));
				
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Opens ProfileFragment for the logged-in user through SHOW_SECOND_FRAGMENT, while menu
        // entries use SHOW_FRAGMENT. Failures are printed and swallowed.
        profileLayout.setOnClickListener(new View.OnClickListener() { //유저 정보 변경 화면으로 넘어가는 부분

			@Override
			public void onClick(View view) 
			{
				try {
					
					ProfileFragment fragment = new ProfileFragment ();
					
					Bundle bundle = new Bundle();
					bundle.putString("USERID", LoginUserVO.sharedInstance().getBuddyVo().getUserId());
					fragment.setArguments(bundle);
					
					MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
		    		event.param1 = fragment;
					EventBus.getDefault().post(event);
					
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
        
        // Entries appear in the order they are added: func_mobile_7, alarm, the extra or channel
        // entries, func_mobile 2 to 4, and setting last. addChildren and addChild each add a
        // single top-level node here.
        TreeNode root = TreeNode.root();
        
        userInfo = LoginUserVO.sharedInstance();
        
        if(userInfo.isRuleFuncMobile7()) {
	        TreeNode func7Node = new TreeNode(menuItem[6]).setViewHolder(new MoreListHolder(getActivity()));
	        root.addChildren(func7Node);
        }
        
        // The alarm node is the only one whose holder is kept, because the unread badge is updated
        // through it later.
        if(Config.sharedInstance().disableAlarmList == false) {
	        alarmHolder = new MoreListHolder(getActivity());
	        TreeNode alarmNode = new TreeNode(menuItem[0]).setViewHolder(alarmHolder);
	        root.addChildren(alarmNode);
        }
        
        // The two extra entries take the place of the channel entry under this flag; otherwise the
        // channel entry needs a non-empty channel URL.
        if(Servers.sharedInstance().isDaesungEnergy) {
        	if(userInfo.getRuleUser120ExtraChannel1()) {
	        	TreeNode ext1Node = new TreeNode(extraMenuItem[0]).setViewHolder(new MoreListHolder(getActivity()));
	            root.addChildren(ext1Node);
        	}
        	if(userInfo.getRuleUser121ExtraChannel2()) {
	        	TreeNode ext2Node = new TreeNode(extraMenuItem[1]).setViewHolder(new MoreListHolder(getActivity()));
	            root.addChildren(ext2Node);
        	}
        } 	else {
	        if(userInfo.getRuleURL13ChannelURL().length() != 0) {
		        TreeNode channelNode = new TreeNode(menuItem[1]).setViewHolder(new MoreListHolder(getActivity()));
	        	root.addChildren(channelNode);
	        }
        }
        if(userInfo.isRuleFuncMobile2()) {
	        TreeNode func2Node = new TreeNode(menuItem[3]).setViewHolder(new MoreListHolder(getActivity()));
	        root.addChild(func2Node);
        }
        if(userInfo.isRuleFuncMobile3()) {
	        TreeNode func3Node = new TreeNode(menuItem[4]).setViewHolder(new MoreListHolder(getActivity()));
	        root.addChild(func3Node);
        }
        if(userInfo.isRuleFuncMobile4()) {
	        TreeNode func4Node = new TreeNode(menuItem[5]).setViewHolder(new MoreListHolder(getActivity()));
	        root.addChild(func4Node);
        }
        
        TreeNode settingNode = new TreeNode(menuItem[2]).setViewHolder(new MoreListHolder(getActivity()));
        root.addChildren(settingNode);

        // Auto toggle is off, so taps only reach onTreeNodeClickListener and never expand or
        // collapse nodes; every node here is a top-level leaf.
        treeView = new AndroidTreeView(getActivity(), root);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(MoreListHolder.class);
        treeView.setDefaultNodeClickListener(onTreeNodeClickListener);
        treeView.setUseAutoToggle(false);
        containerView.addView(treeView.getView());
        
        // Runs before the count event below, because that event is handled at once and reads
        // alrams.getNotReadCount.
        Alrams.sharedInstance(getContext()).initialize();
        
        userInfo = LoginUserVO.sharedInstance();

        // Posting from the main thread to a MAIN subscriber delivers right away, so the badge is
        // set before MainActivity hears INITIALIZED_FRAGMENTS.
        EventBus.getDefault().post(new Event(UPDATE_ALARM_READ_COUNT));
        EventBus.getDefault().post(new MainActivity.Event(MainActivity.INITIALIZED_FRAGMENTS));
        
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
    	// After this no events arrive, which keeps handlers such as UPDATE_AVATAR from calling
    	// getView() when there is no view.
    	EventBus.getDefault().unregister(this);
    	super.onDestroyView();
    }
    
	@Override
	public void showMenu() {
		// The sheet is inflated on demand each time the menu opens, and its buttons are wired
		// here.
		View createGroupView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_more, null);
		final BottomSheet bottomSheet = new BottomSheet();
		bottomSheet.setCustomView(createGroupView);
		Button btnCancel = (Button)createGroupView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				bottomSheet.dismiss();
			}
		});
		
		Button btnLogout = (Button)createGroupView.findViewById(R.id.btnLogout);
		// When this rule is true the logout button and its divider are hidden, and cancel, as the
		// only button left, gets the rounded background. Otherwise logout closes the sheet and
		// then shows the logout dialog.
		if(LoginUserVO.sharedInstance().getRuleUser110Logout()) {
			View logoutLine = createGroupView.findViewById(R.id.btnLogoutLine);
			logoutLine.setVisibility(View.GONE);
			btnLogout.setVisibility(View.GONE);
			btnCancel.setBackground(getContext().getResources().getDrawable(R.drawable.bottom_sheet_button_rounded));
		} else {
			btnLogout.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					bottomSheet.dismiss();
					CmmDialog.showLogoutDialog(getContext());
				}
			});
		}
		bottomSheet.show();
	}

	/**
	 * Nothing to do on scroll for this tab.
	 */
	@Override
	public void scrolled() 
	{
		
	}

	/**
	 * This tab has no selection mode, so the call is ignored.
	 */
	@Override
	public void selectionMode(int mode) 
	{
		
	}

	/**
	 * What param1 holds depends on what: an NsLinkRecord for NEW_ALARM and NEW_ALARM_TALK, an
	 * ArrayList of AlramVO for DELETE_ALARM and CONFIRM_ALARM_ALL, a String key for
	 * FIND_ALARM_BY_KEY, and an AlramVO for FIND_ALARM_BY_CLICK. showPopup is read only by
	 * NEW_ALARM; arg1 and result are not read in this class.
	 */
	public static class Event 
	{
		public int what;
		public int arg1;
		public int result = 0;
		public Object param1;
		public boolean showPopup;
		
		public Event(int event)
		{
			this.what = event;
		}
	}

	/**
	 * Acts only on unread alarms (read state 0). It lowers the Alrams unread count by one, stamps
	 * a GMT read date, sets state 1, saves the row, then posts a badge refresh and a list update.
	 * A second call on the same VO finds state 1 and changes nothing.
	 */
	private void checkNewAlarmRead(AlramVO vo) 
	{
		Alrams alrams = Alrams.sharedInstance(getContext());

		if(vo.getReadState() == 0) {
			alrams.deleteNotReadAlram(1);

			vo.setReadDate(DateUtil.getTimeGmt());
			
			vo.setReadState(1);
			
			ChatDatabase.sharedInstance().updateAlarmReadState(vo);
			
			EventBus.getDefault().post(new Event(UPDATE_ALARM_READ_COUNT));
			
			AlarmListFragment.Event event2 = new AlarmListFragment.Event(AlarmListFragment.UPDATE_ALARM_LIST);
			event2.param1 = vo;
			EventBus.getDefault().post(event2);
		}
	}
	
	/**
	 * MAIN thread mode runs every case on the UI thread, which the view updates below need.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event)
    {
		Alrams alrams = Alrams.sharedInstance(getContext());
    	
    	switch(event.what)
    	{
    		case UPDATE_USER_ALIAS:
				String aliasName = EmojiString.toHtml(LoginUserVO.sharedInstance().getBuddyVo().getUserAliasName());
				userDetail.setText(Html.fromHtml(aliasName, CmmImageGetter.getInstanace(), null));
    			break;
    			
    		case UPDATE_AVATAR:
    			// Looks the image up through getView(), which exists for as long as the fragment
    			// is registered.
    			ImageView userImage = (ImageView)getView().findViewById(R.id.userImage);
    			String avatarUrl = LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl();
    			
    			if(avatarUrl != null)
    			{
    				Glide.with(getContext()).load(avatarUrl)
    						.bitmapTransform(new MaskTransformation(getContext(), R.drawable.mask))
    						.placeholder(R.drawable.ic_contact_picture)
    						.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR)))
    						.into(userImage);
    			}
    			else
    				userImage.setImageResource(R.drawable.ic_contact_picture);
    			break;
    			
    		// With the alarm list disabled alarmHolder is null and nothing happens, not even the
    		// MainFragment count refresh.
    		case UPDATE_ALARM_READ_COUNT:
    			if(alarmHolder != null) {
    				alarmHolder.updateAlarmNotReadCount(alrams.getNotReadCount());
    				
    				EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_ALARM_COUNT));
    			}
    	        break;
    	        
    		case NEW_ALARM:
    			// Incoming alarm records are dropped entirely when the alarm list is disabled.
    			if(Config.sharedInstance().disableAlarmList == false) {
    				if(event.param1 != null) {
    					
    					NsLinkRecord nsRecord = (NsLinkRecord)event.param1;
    					final AlramVO alarmVO = new AlramVO(nsRecord);
    					
    					try {
							// Under this server flag, an option whose first comma-separated part
							// is "CNT=3" and which has at least two parts gets its subject
							// replaced by sen307 formatted with "3". Malformed input throws into
							// the catch below and leaves the subject unchanged.
							if(Servers.sharedInstance().isDaesang && alarmVO.getOption() != null && alarmVO.getOption().length() > 0) {
								String [] tempArray = CmmStringUtil.parseData(alarmVO.getOption(), ",");
								
								if(tempArray != null && tempArray.length > 1) {
									String[] parsedData = CmmStringUtil.parseData(tempArray[0], "=");
									
									if(parsedData[0].equals("CNT")) {
										alarmVO.setSubject(String.format(getString(R.string.sen307), parsedData[1]));
									}
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
    					
    					// The record's action picks the path: ALERT stores a new alarm, READ marks
    					// one read that was read elsewhere, and DELETE removes one.
    					if(alarmVO.getAction().equals("ALERT"))
    					{
    						// Receive time and recipient come from the logged-in user before the
    						// alarm is stored.
    						alarmVO.setRecvDate(DateUtil.getTimeGmt());
    						alarmVO.setRecvId(userInfo.getUserId());
    						alarmVO.setRecvName(userInfo.getUserName());

    			    		// Because of short-circuiting, insertAlarm runs only when the key
    			    		// lookup gives 0 or less. A return of 9 from insertAlarm skips the
    			    		// in-memory add and every step after it.
    			    		if(alrams.getIndexOfAlramList(alarmVO.getKey()) <= 0 && ChatDatabase.sharedInstance().insertAlarm(alarmVO) != 9)
    			    		{
    			            		alrams.addAlramToList(alarmVO);
    			            		
    			            		if(Config.sharedInstance().enableAlarmGroup) {
    			            			// 받은 알람을 그룹화 시킨다.
    			            			alrams.insertAlarmGroupList(alarmVO);
    			            		}
    			            		
    			            		// The badge refresh is posted before AlarmListFragment hears
    			            		// of the new alarm, and each is delivered at once on the main
    			            		// thread.
    			            		EventBus.getDefault().post(new Event(UPDATE_ALARM_READ_COUNT));
    			            		
    			            		AlarmListFragment.Event event1 = new AlarmListFragment.Event(AlarmListFragment.NEW_ALARM);
    			                	event1.param1 = alarmVO;
    			                	EventBus.getDefault().post(event1);
    			                	
    			                	// The notification flag is true only when the activity is
    			                	// paused and popups are enabled in Config.
    			                	boolean activityPaused = CmmAndUtil.checkActivityPaused(getActivity());
    		    					boolean notificationPopup = Config.sharedInstance().displayNotificationPopup;
    		    					boolean showNotification = activityPaused && notificationPopup;
    		    					
    			                	// With no pending key, a popup is shown only if the event
    			                	// asked for one. With a pending key, no popup is shown, and a
    			                	// key that does not match stays pending.
    			                	if(backupAlramKey == null) {
    			                		if(event.showPopup) {
    			                			Log.d(TAG, "xxx NEW_ALARM -> showPopup");
    				                		CmmAndUtil.showNotification(getContext(), getString(R.string.lb160), alarmVO.getSendName(), alarmVO.getSubject(), alarmVO.getKey(), "3", Config.sharedInstance().notificationPushAlarm, showNotification, CmmImageGetter.getInstanace());
    			                		}
    			                		
    			                	} else {
    				                	// 기다리던 알림이 도착하면 상세 화면을 연다.
    				                	if (alarmVO.getKey().equals(backupAlramKey)) {
    				                		
    				                		// This nested post finds the alarm, because
    				                		// addAlramToList has already run, so the detail screen
    				                		// opens and the pending key is cleared.
    				                		Event event2 = new Event(FIND_ALARM_BY_KEY);
    				                		event2.param1 = backupAlramKey;
    				                		EventBus.getDefault().post(event2);
    				                		backupAlramKey = null;
    				                	}
    			                	}
    			    		}
    					}
    					else if(alarmVO.getAction().equals("READ"))
    					{
    						alarmVO.setReadDate(DateUtil.getTimeGmt());
    						
    						// A return of 0 from the database update is the only case that also
    						// updates the in-memory copy. The list event carries the incoming VO,
    						// not the stored one.
    						if(ChatDatabase.sharedInstance().updateAlarmReadState(alarmVO) == 0)
    						{
    			            	int alramIndex = alrams.getIndexOfAlramList(alarmVO.getKey());
    			            	if(alramIndex > -1)
    			            	{
    			            		AlramVO tempVO = alrams.getAlramList().get(alramIndex);
    			            		tempVO.setReadDate(alarmVO.getReadDate());
    			            		tempVO.setReadState(1);
    			            		
    			                	// 알림 다른기기에서 읽음
    			            		AlarmListFragment.Event event2 = new AlarmListFragment.Event(AlarmListFragment.READ_ALARM);
    			                	event2.param1 = alarmVO;
    			                	EventBus.getDefault().post(event2);
    							}
    					   }
    					}
    					else if(alarmVO.getAction().equals("DELETE"))
    					{
    						// The in-memory and group lists change only when deleteAlarm returns 0
    						// and the key is still listed.
    						if(ChatDatabase.sharedInstance().deleteAlarm(alarmVO) == 0)
    						{
    			            	int alramIndex = alrams.getIndexOfAlramList(alarmVO.getKey());
    			            	if(alramIndex > -1)
    			            	{
    			            		alrams.removeAlramFromList(alarmVO.getKey());
    			            		
    			            		if(Config.sharedInstance().enableAlarmGroup) {
                            			// 그룹 목록에서도 알람을 제거한다.
                            			alrams.removeAlarmFromGroupList(alarmVO);
                            		}
    			            		
    			                	// 알람삭제
    			            		AlarmListFragment.Event event2 = new AlarmListFragment.Event(AlarmListFragment.DELETE_ALARM);
    			                	event2.param1 = alarmVO;
    			                	EventBus.getDefault().post(event2);
    			            	}
    						}
    					}
    				}
    			}
    			break;
    			
    		case DELETE_ALARM:
            	// 전달받은 알림들을 알람리스트에서 삭제한다
            	if(event.param1 != null) {
            		// Every VO is removed from the database and the list whatever the delete
            		// returns, then a single badge refresh follows.
            		ArrayList<AlramVO> deleteList = (ArrayList<AlramVO>)event.param1;
            		for(AlramVO vo : deleteList) {
            			ChatDatabase.sharedInstance().deleteAlarm(vo);
            			alrams.removeAlramFromList(vo);
            		}

                	EventBus.getDefault().post(new Event(UPDATE_ALARM_READ_COUNT));
            	}
    			break;
    			
    		// A known key marks the alarm read and opens AlarmViewFragment with arg1 1. An unknown
    		// key is kept in backupAlramKey until an alarm with that key arrives.
    		case FIND_ALARM_BY_KEY:
    			if(event.param1 != null) {
    				final AlramVO vo = alrams.getAlramVO((String)event.param1);
    				if(vo != null) {
    		        	// 알림을 읽은 처리를 한다.
    		        	checkNewAlarmRead(vo);
    					
    		        	AlarmViewFragment fragment = new AlarmViewFragment ();
    		        	fragment.alarmVO = vo;
    		    		MainActivity.Event registEvent = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
    	    			registEvent.param1 = fragment;
    	    	    	registEvent.arg1 = 1;
    	    			EventBus.getDefault().post(registEvent);
    				} else {
    					// 아직 도착하지 않은 알림이면 키를 보관해 둔다
    					backupAlramKey = (String)event.param1;
    				}
    			}
    			break;
    			
    		case FIND_ALARM_BY_CLICK:
    			// 알림 푸쉬를 클릭하였을 때
    			if(event.param1 != null) {
    				
    				// The tapped VO arrives directly, so no lookup is needed; the detail screen
    				// opens without arg1.
    				final AlramVO alarmVo = (AlramVO)event.param1;
    				
    				if(alarmVo != null) {
    		        	// 알림을 읽은 처리를 한다.
						checkNewAlarmRead(alarmVo);
						AlarmViewFragment fragment = new AlarmViewFragment ();
	                	fragment.alarmVO = alarmVo;
	                	MainActivity.Event registEvent = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
		    			registEvent.param1 = fragment;
		            	EventBus.getDefault().post(registEvent);
    				}
    			}
    			break;
    			
    		case CONFIRM_ALARM_ALL:
            	// 전달받은 알림들을 모두 읽은 상태로 바꾼다
            	if(event.param1 != null) {
            		
            		// Works like checkNewAlarmRead for each unread, non-null VO, but posts one
            		// badge refresh after the loop. For three items with one already read, there
            		// are two decrements, two saves and two list events, then one refresh.
            		ArrayList<AlramVO> confirmList = (ArrayList<AlramVO>)event.param1;
            		for(AlramVO vo : confirmList) {
            			if(vo != null && vo.getReadState() == 0) {
                			alrams.deleteNotReadAlram(1);

            				vo.setReadDate(DateUtil.getTimeGmt());
            				vo.setReadState(1);
            				
            				ChatDatabase.sharedInstance().updateAlarmReadState(vo);
            				
            				AlarmListFragment.Event event2 = new AlarmListFragment.Event(AlarmListFragment.UPDATE_ALARM_LIST);
                        	event2.param1 = vo;
                        	EventBus.getDefault().post(event2);
            			}
            		}
            		
            		EventBus.getDefault().post(new Event(UPDATE_ALARM_READ_COUNT));
            	}
    			break;
    			
    		case LAUNCH_ALARM_LIST:
            	// Same result as tapping the alarm entry in the tree.
            	AlarmListFragment listFragment = new AlarmListFragment ();
        		MainActivity.Event registEvent = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
    			registEvent.param1 = listFragment;
    			EventBus.getDefault().post(registEvent);
    			break;
    			
    		// A talk alarm is not stored here; it goes to ChatListFragment with result 1 only when
    		// it carries the pending key, and that match also clears the key.
    		case NEW_ALARM_TALK:
    			if(event.param1 != null) {
    				NsLinkRecord nsRecord = (NsLinkRecord)event.param1;
    				AlramVO alarmVO = new AlramVO(nsRecord);
    				int result = 0;
    				
    				// 보관해 둔 키와 같으면 결과값을 1로 전달한다
    				if(backupAlramKey != null && alarmVO.getKey().equals(backupAlramKey)) {
    					result = 1;
    					backupAlramKey = null;
    				}
    				
    				ChatListFragment.Event kakaoEvent = new ChatListFragment.Event(ChatListFragment.TRANSFER_NOTIFICATION_ALARM_TO_CHAT);
    				kakaoEvent.result = result;
    				kakaoEvent.param1 = alarmVO;
    				
    				EventBus.getDefault().post(kakaoEvent);
    			}
    			
			// NEW_ALARM_TALK has no break and ends here, which only breaks again.
			default:
    			break;
    	}
    }

    
	/**
	 * 잠금 화면 PIN 입력 결과 리스너
	 */
	private PFLockScreenFragment.OnPFLockScreenLoginListener mLockListener = new PFLockScreenFragment.OnPFLockScreenLoginListener() {
		
		@Override
        public void onCodeInputSuccessful() 
		{
		 	// The lock screen is hidden before the browser intent starts.
		 	MainActivity.Event event = new MainActivity.Event(MainActivity.HIDE_LOCKSCREEN);
			EventBus.getDefault().post(event);

			Intent intent;
			if(Servers.sharedInstance().isHaewoon) {
				String hmacUrl = "";
				
				String key = userInfo.getBuddyVo().getUserCaption1();
				// Each buddy field falls back to an empty string, so nothing null is appended to
				// the buffer or passed to encodeHmacBase64.
				if(key == null) {
					key = "";
				}
				String data = userInfo.getBuddyVo().getUserField5();
				if(data == null) {
					data = "";
				}
				String id = userInfo.getBuddyVo().getUserEmpno();
				if(id == null) {
					id = "";
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append(userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleURL13ChannelURL()));
				sb.append("?device_id=");
				sb.append(id);
				sb.append("&hmac=");
				sb.append(CmmAndUtil.encodeHmacBase64(key, data));
				sb.append("&timestamp=");
				sb.append(new Date().getTime());
    				
				hmacUrl = userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleURL13ChannelURL());

			 	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hmacUrl));
				
			} else {
		    	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getBuddyVo().replaceReservedParameter(userInfo.getRuleURL13ChannelURL())));
			}
			LoginUserVO.sharedInstance();
	    	startActivity(intent);
        }

		@Override
        public void onPinLoginFailed(int count) 
		{
			// Any failed PIN entry shows the same pin007 message; the attempt count is not used.
			Toast.makeText(getContext(), getString(R.string.pin007), Toast.LENGTH_SHORT).show();
        }

		@Override
        public void onPinConfirmFailed() 
		{
			// A failed PIN confirmation shows the same message as a failed login.
			Toast.makeText(getContext(), getString(R.string.pin007), Toast.LENGTH_SHORT).show();
        }

		@Override
        public void onPinConfirmInput() 
		{
			Toast.makeText(getContext(), "Pin confirm Input", Toast.LENGTH_SHORT).show();
        }

		@Override
        public void onFingerprintSuccessful() 
		{
        }

		@Override
        public void onFingerprintLoginFailed() 
		{
			// A failed fingerprint shows only a fixed toast, and the lock screen stays up.
			Toast.makeText(getContext(), "Fingerprint failed", Toast.LENGTH_SHORT).show();
        }

		@Override
		public void onCodeNewInputSuccessful(String newCode) 
		{
		}

	};
}
