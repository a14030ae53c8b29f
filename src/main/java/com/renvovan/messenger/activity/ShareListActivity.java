/*
 * Presents a picker for sharing a reserved chat item: four tabs (an organization tree, a person
 * search, a buddy list and a chat list) each show an AndroidTreeView whose nodes can be selected.
 * Organization branches and search results are loaded on demand by sending PresentationTask
 * events, and the answers come back through onMessage on the main thread, which grows the trees
 * and keeps the shared Buddys cache current. Apply reads the selection from whichever tab is
 * showing, posts it with the reserved share item to ChatListFragment or ChatViewActivity over
 * EventBus, and finishes. The lifecycle methods also report foreground and background state to
 * ActivityManager, using a delayed timer set in onPause.
 */
package com.renvovan.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.OrgVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.ColorUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.ULog;
import com.renvovan.messenger.view.BuddyGroupHolder;
import com.renvovan.messenger.view.BuddyPersonHolder;
import com.renvovan.messenger.view.OrgGroupHolder;
import com.renvovan.messenger.view.OrgPersonHolder;
import com.renvovan.messenger.view.ShareChatListHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareListActivity extends Activity {
	
	protected LoginUserVO						userInfo;
	private LinearLayout 						searchLayout;
	private ImageButton							btnTabOrganization;
	private ImageButton							btnTabSearch;
	private ImageButton							btnTabBuddy;
	private ImageButton							btnTabChat;
	private ViewGroup							containerOrg;
	private ViewGroup							containerSearch;
	private ViewGroup							containerBuddy;
	private ViewGroup							containerChatList;
	
	private TreeNode 							rootNodeOrg;
	private TreeNode 							rootNodeSearch;
	private TreeNode 							rootNodeBuddy;
	private TreeNode 							rootNodeChat;
	
	public static final String					TAG = "ShareListActivity";

	/**
	 * Values of Event.what handled by onMessage: an organization branch result, a search result,
	 * updated buddy data, and a request to finish.
	 */
	public static final int						ORG_INFO_RESULT = 0;
	public static final int						ORG_SEARCH_RESULT = 1;
	public static final int						ORG_BUDDY_UPDATED = 2;
	public static final int						CLOSE_ACTIVITY = 3;

	private Button								btApply;	
	private LinearLayout 						indicatorOrg;
	private LinearLayout 						indicatorSearch;
	private LinearLayout 						indicatorBuddy;
	private LinearLayout 						indicatorChat;
	private TextView							title;
	private int									indicatorColor;
	private AndroidTreeView 					treeViewOrg;
	private AndroidTreeView 					treeViewSearch;
	private AndroidTreeView 					treeViewBuddy;
	private AndroidTreeView 					treeViewChat;
	/**
	 * Person nodes added under organization branches; updateBuddyInfo refreshes them, and a branch
	 * rebuild removes its old ones so no stale node is refreshed.
	 */
	private ArrayList<TreeNode>					personNodeList = new ArrayList<>();
	/**
	 * Nodes currently under the search root; they are deleted before each new search and refreshed
	 * by updateBuddyInfo.
	 */
	private ArrayList<TreeNode>					searchResultList = new ArrayList<>();
	private MaterialDialog 						loadingDialog;
	/**
	 * Pending 60-second background-report timer from onPause, or null; the task clears it after it
	 * runs, and onResume and onDestroy cancel and clear it.
	 */
	private Timer 								backgroundTimer = null;
	/**
	 * Set by onBackPressed so that the pause caused by closing does not start the background
	 * timer; onPause resets it.
	 */
	private boolean								isBackPressedPaused = false;
	/**
	 * The one chat node currently selected, or null; both the checkbox listener and the chat click
	 * listener keep at most one chat selected through it.
	 */
	private TreeNode							selectedChatNode;
	
	private SearchView 							searchView;
	private ImageView 							btnAndOr;
	private Button 								btnSearch;
	/**
	 * Latest search text, kept by onQueryTextChange and extended by the and/or picker.
	 */
	private String 								queryText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a logged-in buddy the screen has nothing to show, so it closes before
		// registering with EventBus or building any view.
		if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
			finish();
			return;
		}

		EventBus.getDefault().register(this);

		setContentView(R.layout.fragment_share_activity);
		
		MaterialIconView	btnClose = (MaterialIconView)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processCloseButtonClicked();
			}
		});
		MaterialIconView btnHome = (MaterialIconView)findViewById(R.id.btnHome);
		// The home button closes this screen first and then asks ActivityManager to show the main
		// screen's organization tab.
		if (Config.sharedInstance().enableHomeButton) {
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					processCloseButtonClicked();
					ActivityManager.goToMainScreenWithOrganizationTab();
				}
			});
		} else {
			btnHome.setVisibility(View.GONE);
		}

		searchLayout = (LinearLayout)findViewById(R.id.searchLayout);

		indicatorOrg = (LinearLayout)findViewById(R.id.indicatorOrg);
		indicatorSearch = (LinearLayout)findViewById(R.id.indicatorSearch);
		indicatorBuddy = (LinearLayout)findViewById(R.id.indicatorBuddy);
		indicatorChat = (LinearLayout)findViewById(R.id.indicatorChat);

		title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.tap01));;

		btnTabOrganization = (ImageButton)findViewById(R.id.btnTabOrganization);
		btnTabSearch = (ImageButton)findViewById(R.id.btnTabSearch);
		btnTabBuddy = (ImageButton)findViewById(R.id.btnTabBuddy);
		btnTabChat = (ImageButton)findViewById(R.id.btnTabChat);
		btnTabOrganization.setTag("organization");
		btnTabOrganization.setOnClickListener(onTabClickLintener);
		btnTabSearch.setTag("search");
		btnTabSearch.setOnClickListener(onTabClickLintener);
		btnTabBuddy.setTag("buddy");
		btnTabBuddy.setOnClickListener(onTabClickLintener);
		btnTabChat.setTag("chat");
		btnTabChat.setOnClickListener(onTabClickLintener);

		containerOrg = (ViewGroup)findViewById(R.id.containerOrg);
		containerSearch = (ViewGroup)findViewById(R.id.containerSearch);
		containerBuddy = (ViewGroup)findViewById(R.id.containerBuddy);
		containerChatList = (ViewGroup)findViewById(R.id.containerChatList);
		
		LinearLayout tabBarLayout = (LinearLayout) findViewById(R.id.tabBarLayout);
		LinearLayout tabIndicatorLayout = (LinearLayout) findViewById(R.id.tabIndicatorLayout);

		indicatorColor = getResources().getColor(R.color.colorInicator);
		indicatorOrg.setBackgroundColor(indicatorColor);
		indicatorSearch.setBackgroundColor(indicatorColor);
		indicatorBuddy.setBackgroundColor(indicatorColor);
		indicatorChat.setBackgroundColor(indicatorColor);
		
		if (Servers.sharedInstance().isVelrolix) {
			RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
			titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
			tabBarLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
			tabIndicatorLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
		}

		// org info
		if (Config.sharedInstance().disableOrgList) {
			btnTabOrganization.setVisibility(View.GONE);
			indicatorOrg.setVisibility(View.GONE);
			containerOrg.setVisibility(View.GONE);
			// find a friend
			indicatorSearch.setBackgroundColor(indicatorColor);
			title.setText(getString(R.string.lb026));;
			searchLayout.setVisibility(View.VISIBLE);
		}
		// With both buddy list and search disabled the whole tab bar is hidden; otherwise, when
		// the buddy list is enabled, the screen starts on the chat tab, so for example
		// disableOrgList false and disableBuddyList false opens the chat list, not the
		// organization tree.
		if (Config.sharedInstance().disableBuddyList && Config.sharedInstance().disableSearch) {
			btnTabBuddy.setVisibility(View.GONE);
			indicatorBuddy.setVisibility(View.GONE);
			containerBuddy.setVisibility(View.GONE);
			tabBarLayout.setVisibility(View.GONE);
			tabIndicatorLayout.setVisibility(View.GONE);
		} else {
			if (Config.sharedInstance().disableBuddyList) {
				btnTabBuddy.setVisibility(View.GONE);
				indicatorBuddy.setVisibility(View.GONE);
				containerBuddy.setVisibility(View.GONE);
			}
			// chat list
			else {
				indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorSearch.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorChat.setBackgroundColor(indicatorColor);
				title.setText(getString(R.string.tap03));
				containerOrg.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				containerBuddy.setVisibility(View.GONE);
				containerChatList.setVisibility(View.VISIBLE);
			}
		}
		
		searchView = (SearchView) findViewById(R.id.searchView);
		btnAndOr = (ImageView) findViewById(R.id.btnAndOr);
		btnSearch = (Button) findViewById(R.id.btnSearch);

		searchView.setIconifiedByDefault(false);

		// Looks up the platform's search_plate view by name; if the id is not found, findViewById
		// returns null and the background color is left alone.
		int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlate = searchView.findViewById(searchPlateId);
		if (searchPlate != null) {
			// Opaque ARGB color used as the plate background.
			int searchPlateColor = 0xffeeeeee;
			searchPlate.setBackgroundColor(searchPlateColor);
		}

		searchView.setOnCloseListener(onSearchViewCloseListener);
		searchView.setOnQueryTextListener(onSearchViewQueryLinstener);
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Taking the focus back whenever it is lost keeps the search field focused while
				// the search tab is in use.
				if (!hasFocus) {
					searchView.requestFocus();
				}
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchField(queryText);
			}
		});
		btnAndOr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CmmDialog.showSingleChoiceDialog(ShareListActivity.this, R.string.lb213, R.array.searchkeyword, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
						// Appends a joiner word to the current text, treating no text as empty;
						// for example "kim" becomes "kim and " for the first choice or "kim or "
						// for the second, and any other position adds nothing.
						if (queryText == null) queryText = "";
						if (position == 0) {
							queryText += " and ";
						} else if (position == 1) {
							queryText += " or ";
						}
						// Passing false writes the text without submitting, so a search only runs
						// from the search button or the keyboard's submit.
						searchView.setQuery(queryText, false);
						return true;
					}
				});
			}
		});

		// Top-level organizations from the login user become the first level of the organization
		// tree; their children are fetched only when a branch is clicked.
		rootNodeOrg = TreeNode.root();
		userInfo = LoginUserVO.sharedInstance();
		if (userInfo != null && userInfo.getOrgList() != null) {
			for (OrgVO org : userInfo.getOrgList()) {
				TreeNode node = new TreeNode(org).setViewHolder(new OrgGroupHolder(this));
				rootNodeOrg.addChildren(node);
			}
		}
		treeViewOrg = new AndroidTreeView(this, rootNodeOrg);
		treeViewOrg.setDefaultAnimation(false);
		treeViewOrg.setUse2dScroll(false);
		treeViewOrg.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		treeViewOrg.setDefaultViewHolder(OrgGroupHolder.class);
		treeViewOrg.setDefaultNodeClickListener(onOrgTreeNodeClickListener);
		// Auto toggle is off so expansion is controlled by the click listeners, which may first
		// have to fetch children.
		treeViewOrg.setUseAutoToggle(false);
		treeViewOrg.setSelectionModeEnabled(true);
		containerOrg.addView(treeViewOrg.getView());

		rootNodeSearch = TreeNode.root();
		treeViewSearch = new AndroidTreeView(this, rootNodeSearch);
		treeViewSearch.setDefaultAnimation(false);
		treeViewSearch.setUse2dScroll(false);
		treeViewSearch.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		treeViewSearch.setDefaultViewHolder(OrgPersonHolder.class);
		treeViewSearch.setDefaultNodeClickListener(onSearchTreeNodeClickListener);
		treeViewSearch.setUseAutoToggle(false);
		treeViewSearch.setSelectionModeEnabled(true);
		containerSearch.addView(treeViewSearch.getView());

		rootNodeBuddy = TreeNode.root();

		// The buddy tree is built in full from the cached groups and their buddies, then expanded,
		// so no fetching is needed on this tab.
		ArrayList<GroupVO> groupList = Buddys.sharedInstance().getGroupList();
		if (groupList != null) {
			for (GroupVO group : groupList) {
				TreeNode groupNode = new TreeNode(group).setViewHolder(new BuddyGroupHolder(this));
				rootNodeBuddy.addChildren(groupNode);

				for (BuddyVO buddy : group.getBuddyList()) {
					TreeNode buddyNode = new TreeNode(buddy).setViewHolder(new BuddyPersonHolder(this));
					groupNode.addChildren(buddyNode);
				}
			}
		}

		treeViewBuddy = new AndroidTreeView(this, rootNodeBuddy);
		treeViewBuddy.setDefaultAnimation(false);
		treeViewBuddy.setUse2dScroll(false);
		treeViewBuddy.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		treeViewBuddy.setDefaultViewHolder(BuddyPersonHolder.class);
		treeViewBuddy.setDefaultNodeClickListener(onBuddyTreeNodeClickListener);
		treeViewBuddy.setUseAutoToggle(false);
		treeViewBuddy.setSelectionModeEnabled(true);
		containerBuddy.addView(treeViewBuddy.getView());
		treeViewBuddy.expandAll();
		
		rootNodeChat = TreeNode.root();
		// One node per chat room from the Chats cache, each drawn by a ShareChatListHolder with a
		// checkbox.
		ArrayList<ChatMstVO> chatList = Chats.sharedInstance().getChatMstList();
		if (chatList != null) {
			for (ChatMstVO chat : chatList) {
				ShareChatListHolder holder = new ShareChatListHolder(this);
				TreeNode chatNode = new TreeNode(chat).setViewHolder(holder);
				rootNodeChat.addChildren(chatNode);
			}
		}
		treeViewChat = new AndroidTreeView(this, rootNodeChat);
		treeViewChat.setDefaultAnimation(true);
		treeViewChat.setUse2dScroll(false);
		treeViewChat.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		treeViewChat.setDefaultViewHolder(ShareChatListHolder.class);
		treeViewChat.setDefaultNodeClickListener(onChatTreeNodeClickListener);
		treeViewChat.setUseAutoToggle(false);
		treeViewChat.setSelectionModeEnabled(true);
		containerChatList.addView(treeViewChat.getView());
		treeViewChat.expandAll();
		
		// Each chat checkbox keeps selection single: checking one unchecks the earlier one and
		// records the new node, while unchecking clears the record only if it is the node being
		// unchecked.
		for (final TreeNode node : rootNodeChat.getChildren()) {
			ShareChatListHolder holder = (ShareChatListHolder)node.getViewHolder();
			holder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					ULog.i(TAG, "==OnCheckedChangeListener : " + isChecked);
					if(isChecked){
						if (selectedChatNode != null && selectedChatNode != node) {
							ShareChatListHolder holder = (ShareChatListHolder)selectedChatNode.getViewHolder();
							holder.toggleSelector(false);
						}
						ShareChatListHolder holder = (ShareChatListHolder)node.getViewHolder();
						holder.toggleSelector(true);
						selectedChatNode = node;
					}else{
						if(selectedChatNode == node){
							ShareChatListHolder holder = (ShareChatListHolder)node.getViewHolder();
							holder.toggleSelector(false);
							selectedChatNode = null;
						}
					}
					
				}
			});
		}
		
		btApply = (Button) findViewById(R.id.btApply);
		btApply.setOnClickListener(onApplyClickLintener);
		
		// Registers this screen on ActivityManager's stack; onDestroy pops it again.
		ActivityManager.sharedInstance().push(this);
	}

	/**
	 * Hides the soft keyboard and, when a view had focus, waits 600 ms before closing so the
	 * keyboard can go first; with no focused view it closes at once.
	 */
	private void processCloseButtonClicked()
	{
		View focusView = this.getCurrentFocus();
		if(focusView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					closeActivity();
					// The one-shot timer cancels itself after its single run so its thread ends.
					timer.cancel();
				}
			}, 600);
		} else {
			closeActivity();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	/**
	 * Tells ActivityManager that another activity may be pushed, then finishes.
	 */
	public void closeActivity() {
		ActivityManager.sharedInstance().setReadyPushActiivty();

		finish();
	}
	
	@Override
	public void onResume() {
		// If the app was marked background, returning reports the foreground; otherwise a pending
		// background report from onPause is cancelled before it can fire.
		ActivityManager.sharedInstance().setPaused(false);
		Timer pendingTimer = backgroundTimer;
		if (ActivityManager.sharedInstance().isBackground()) {
			ActivityManager.sharedInstance().sendForegroundState(this);
		} else if (pendingTimer != null) {
			pendingTimer.cancel();
			backgroundTimer = null;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		ActivityManager.sharedInstance().setPaused(true);
		// With the lock screen enabled, this screen closes on every pause and MainActivity is told
		// to set up its lock screen background.
		if (Config.sharedInstance().enableLockScreen) {
			closeActivity();
			EventBus.getDefault().post(new MainActivity.Event(MainActivity.SET_BACKGROUND_FOR_LOCKSCREEN));
		}

		ULog.i(TAG, "==onPause");
		// A pause caused by back press skips the timer; otherwise, only when this is the top
		// activity, the background state is reported if the pause lasts 60000 ms (one minute) and
		// the app is not already marked background.
		if (isBackPressedPaused) {
			isBackPressedPaused = false;
		} else if (ActivityManager.sharedInstance().isTopActivity(this)) {
			final Timer timer = new Timer();
			backgroundTimer = timer;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					ULog.i(TAG, "==sendBackgroundState");
					if (!ActivityManager.sharedInstance().isBackground()) {
						ActivityManager.sharedInstance().sendBackgroundState(ShareListActivity.this);
					}
					backgroundTimer = null;
					timer.cancel();
				}
			}, 60000);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cancels any pending background report so it does not run after the screen is gone.
		Timer pendingTimer = backgroundTimer;
		if (pendingTimer != null) {
			pendingTimer.cancel();
			backgroundTimer = null;
		}
		
		ActivityManager.sharedInstance().pop(this);
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		isBackPressedPaused = true;
		closeActivity();
	}
	
	/**
	 * Switches tabs by the tag string set in onCreate: the chosen tab's indicator gets
	 * indicatorColor, the other three get ColorUtil.getColor(Color.WHITE, 0.0f), and only the
	 * matching container is shown; any tag other than the first three selects the chat tab.
	 */
	View.OnClickListener onTabClickLintener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String)v.getTag();
			if (tag.equals("organization")) {
				indicatorOrg.setBackgroundColor(indicatorColor);
				indicatorSearch.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorChat.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				title.setText(getString(R.string.tap01));
				containerOrg.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				containerBuddy.setVisibility(View.GONE);
				containerChatList.setVisibility(View.GONE);
			} else if (tag.equals("search")) {
				indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorSearch.setBackgroundColor(indicatorColor);
				indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorChat.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				title.setText(getString(R.string.lb026));
				containerOrg.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				containerBuddy.setVisibility(View.GONE);
				containerChatList.setVisibility(View.GONE);
			}
			else if(tag.equals("buddy")){
				indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorSearch.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorBuddy.setBackgroundColor(indicatorColor);
				indicatorChat.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				title.setText(getString(R.string.tap02));
				containerOrg.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				containerBuddy.setVisibility(View.VISIBLE);
				containerChatList.setVisibility(View.GONE);
			}
			else{
				indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorSearch.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0.0f));
				indicatorChat.setBackgroundColor(indicatorColor);
				title.setText(getString(R.string.tap03));
				containerOrg.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				containerBuddy.setVisibility(View.GONE);
				containerChatList.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * An organization click collapses an open branch, fetches an unloaded one (orgList null), or
	 * rebuilds its children from the cached orgList and expands it; a person click toggles that
	 * person's selection.
	 */
	TreeNode.TreeNodeClickListener onOrgTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode node, Object value) {

			if (value instanceof OrgVO) {
				OrgVO org = (OrgVO)value;
				if (node.isExpanded()) {
					treeViewOrg.collapseNode(node);
				} else if (org.orgList == null) {
					OrgGroupHolder holder = (OrgGroupHolder)node.getViewHolder();
					// A fetch already in progress for this branch blocks a second request;
					// ORG_INFO_RESULT turns the progress off again.
					if (holder.isProgressing()) return;
					holder.progress(true);

					PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SHARE_ACTIVITY_INFO);
					event.param1 = org;
					// The node goes with the request so the result can be attached under it in
					// ORG_INFO_RESULT.
					event.param2 = node;
					PresentationTask.sharedInstance().sendEvent(event);
				} else {
					// An empty cached list skips the rebuild and only expands the branch.
					if (org.orgList != null && org.orgList.size() > 0) {

						// 기존 노드 삭제
						for (int i=node.getChildren().size(); i>0; i--) {
							// Removing from the last child to the first keeps the remaining
							// indices valid; with three children it removes index 2, then 1, then
							// 0.
							TreeNode n = node.getChild(i-1);
							treeViewOrg.removeNode(n);

							// remove target node from person list
							if (n.getValue() instanceof BuddyVO) {
								personNodeList.remove(n);
							}
						}

						// 조직도 표시
						for (Object obj : org.orgList) {
							if (obj instanceof OrgVO) {
								OrgVO info = (OrgVO)obj;
								TreeNode orgNode = new TreeNode(info).setViewHolder(new OrgGroupHolder(ShareListActivity.this));
								node.addChildren(orgNode);
							} else if (obj instanceof BuddyVO) {
								BuddyVO info = (BuddyVO)obj;
								// Uses the cached Buddys entry when there is one, so the node
								// holds the same object the buddy list uses and updates reach
								// both.
								BuddyVO buddyInfo = Buddys.sharedInstance().getBuddy(info.getUserId());
								if (buddyInfo != null) {
									info = buddyInfo;
								}
								OrgPersonHolder holder = new OrgPersonHolder(ShareListActivity.this);
								holder.setGroupName(org.getGroupName());
								TreeNode buddyNode = new TreeNode(info).setViewHolder(holder);
								node.addChildren(buddyNode);
								
								personNodeList.add(buddyNode);
							}
						}
					}

					treeViewOrg.expandNode(node);
				}
			} else if (value instanceof BuddyVO) {
				final OrgPersonHolder holder = (OrgPersonHolder)node.getViewHolder();
				holder.toggleSelector();
			}
		}
	};

	TreeNode.TreeNodeClickListener onSearchTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode node, Object value) {

			if (value instanceof BuddyVO) {
				final OrgPersonHolder holder = (OrgPersonHolder)node.getViewHolder();
				holder.toggleSelector();
			}

		}
	};
	
	TreeNode.TreeNodeClickListener onBuddyTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode node, Object value) {

			if (value instanceof BuddyVO) {
				final BuddyPersonHolder holder = (BuddyPersonHolder)node.getViewHolder();
				holder.toggleSelector();
			} else if (value instanceof GroupVO) {
				if (node.isExpanded()) {
					treeViewBuddy.collapseNode(node);
				} else {
					treeViewBuddy.expandNode(node);
				}
			}
		}
	};
	
	/**
	 * Clicking a new chat deselects the earlier one and selects this one; clicking the selected
	 * chat again deselects it, leaving none.
	 */
	TreeNode.TreeNodeClickListener onChatTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode node, Object value) {
			if(selectedChatNode != node){
				if (selectedChatNode != null) {
					ShareChatListHolder holder = (ShareChatListHolder)selectedChatNode.getViewHolder();
					holder.toggleSelector(false);
				}
				ShareChatListHolder holder = (ShareChatListHolder)node.getViewHolder();
				holder.toggleSelector(true);
				selectedChatNode = node;
			
			}else{
				if(selectedChatNode != null && selectedChatNode == node) {
					ShareChatListHolder holder = (ShareChatListHolder)node.getViewHolder();
					holder.toggleSelector(false);
					selectedChatNode = null;
				}
			}
		}
	};
	
	SearchView.OnQueryTextListener onSearchViewQueryLinstener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			searchField(query);
			
			// Returning false leaves the submit to SearchView's own handling as well.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			queryText = newText;

			return false;
		}
	};
	
	SearchView.OnCloseListener onSearchViewCloseListener = new SearchView.OnCloseListener() {
		@Override
		public boolean onClose() {
			return false;
		}
	};
	
	/**
	 * The visible container decides the target: on the chat tab the first selected chat node goes
	 * to ChatListFragment; on any other tab the people selected across all three person trees go
	 * to ChatViewActivity, each with the reserved share item, and the screen then finishes.
	 */
	View.OnClickListener onApplyClickLintener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			
			if(containerChatList.getVisibility() == View.VISIBLE){
				List<TreeNode> nodes = treeViewChat.getSelected();
				ULog.i(TAG, "== getSelected : " + nodes.size());
				// With nothing selected a message is shown and the screen stays open.
				if(nodes.size() == 0){
					CmmDialog.showDialog(ShareListActivity.this, R.string.sen114);
					return;
				}
				ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_WITH_SHARECHAT);
				event.param1 = nodes.get(0).getValue();
				event.param2 = ((MainApplication)getApplication()).getReservedShareChatVO();
				EventBus.getDefault().post(event);
			}else{
				// Collects from all three person trees, not only the visible one, so people picked
				// on the organization tab are still sent when Apply is pressed on the search tab.
				ArrayList<BuddyVO> selectedBuddyList = getSelectedBuddyList(); 
				if (selectedBuddyList.size() == 0) {
					CmmDialog.showDialog(ShareListActivity.this, R.string.sen064);
					return;
				}
				ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.HANDLE_SHARE_CHAT_USERLIST);
				event.param1 = selectedBuddyList;
				event.param2 = ((MainApplication)getApplication()).getReservedShareChatVO();
				EventBus.getDefault().post(event);
			}
			ShareListActivity.this.finish();
		}
	};

	/**
	 * The length check reads the field kept by onQueryTextChange, while the request carries the
	 * parameter; text shorter than two characters, such as "k", shows a message and sends nothing.
	 */
	private void searchField(String queryText) {

		if (this.queryText == null || this.queryText.length() < 2) {
			CmmDialog.showDialog(this, R.string.sen235);
			return;
		}

		// Earlier results are removed from the search root before the request, so the list holds
		// only the new answer.
		for (TreeNode node:searchResultList) {
			rootNodeSearch.deleteChild(node);
		}
		searchResultList.clear();
		containerSearch.setVisibility(View.VISIBLE);
		PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SHARE_ACTIVITY_SEARCH);
		event.param1 = queryText;
		PresentationTask.sharedInstance().sendEvent(event);

		ULog.i("onQueryTextSubmit", String.format("Query of search: %s", queryText));

		// The loading dialog stays up until ORG_SEARCH_RESULT dismisses it.
		loadingDialog = CmmDialog.showLoadingDialog(this, R.string.sen057);
	}
	
	/**
	 * Matches nodes to updated buddies by object identity, so only nodes holding the same instance
	 * are redrawn; setting the same value back and reloading makes the holder repaint with its new
	 * fields.
	 */
	private void updateBuddyInfo(ArrayList<BuddyVO> list) {

		for (TreeNode n : personNodeList) {
			for (BuddyVO info : list) {
				if (n.getValue() == info) {
					n.setValue(info);
					n.reloadData();
				}
			}
		}

		for (TreeNode n : searchResultList) {
			for (BuddyVO info : list) {
				if (n.getValue() == info) {
					n.setValue(info);
					n.reloadData();
				}
			}
		}
	}

	/**
	 * Merges selected BuddyVO nodes from the organization, search and buddy trees in that order,
	 * adding each buddy only if indexOf, which compares with equals, does not already find it;
	 * group and organization nodes are skipped.
	 */
	private ArrayList<BuddyVO> getSelectedBuddyList()
	{
		ArrayList<BuddyVO> list = new ArrayList<>();

		List<TreeNode> nodes = treeViewOrg.getSelected();
		if (nodes != null) {
			for (TreeNode node : nodes) {
				if (node.getValue() instanceof BuddyVO) {
					BuddyVO buddy = (BuddyVO) node.getValue();

					if (list.indexOf(buddy) < 0) {
						list.add(buddy);
					}
				}
			}
		}

		nodes = treeViewSearch.getSelected();
		if (nodes != null) {
			for (TreeNode node : nodes) {
				if (node.getValue() instanceof BuddyVO) {
					BuddyVO buddy = (BuddyVO) node.getValue();

					if (list.indexOf(buddy) < 0) {
						list.add(buddy);
					}
				}
			}
		}
		
		nodes = treeViewBuddy.getSelected();
		if (nodes != null) {
			for (TreeNode node : nodes) {
				if (node.getValue() instanceof BuddyVO) {
					BuddyVO buddy = (BuddyVO) node.getValue();
					
					if (list.indexOf(buddy) < 0) {
						list.add(buddy);
					}
				}
			}
		}

		return list;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Event event) {
		int what = event.what;
		switch (what) {
			case ORG_INFO_RESULT: {
				// Progress is turned off before the result check so the spinner stops on failure
				// too.
				if (event.treeNode != null) {
					OrgGroupHolder holder = (OrgGroupHolder) event.treeNode.getViewHolder();
					holder.progress(false);
				}

				// A non-zero result or no list leaves the branch unloaded, so a later click sends
				// a new request.
				if (event.result != 0 || event.list == null) break;
				OrgVO info = event.orgVo;
				// Storing the list on the organization makes later clicks rebuild from it instead
				// of fetching again.
				info.orgList = event.list;

				ArrayList<BuddyVO> newUserList = new ArrayList<>();
				for (Object obj : event.list) {
					if (obj instanceof OrgVO) {
						OrgVO t = (OrgVO) obj;

						TreeNode orgNode = new TreeNode(t).setViewHolder(new OrgGroupHolder(this));
						event.treeNode.addChildren(orgNode);
					} else if (obj instanceof BuddyVO) {
						BuddyVO t = (BuddyVO) obj;

						BuddyVO buddyInfo = Buddys.sharedInstance().getBuddy(t.getUserId());
						// A known buddy is updated in place, including its group fields for this
						// organization; an unknown one is added to Buddys and collected so that a
						// single ADD_BUDDY_TO_FRIEND request covers every new user.
						if (buddyInfo != null) {
							buddyInfo.updateBuddyVO(t);
							buddyInfo.updateGroupField(t, info);
						} else {
							Buddys.sharedInstance().addBuddyAndGroup(t, null);
							newUserList.add(t);
						}

						OrgPersonHolder holder = new OrgPersonHolder(this);
						holder.setGroupName(info.getGroupName());
						TreeNode buddyNode = new TreeNode(buddyInfo != null ? buddyInfo : t).setViewHolder(holder);
						event.treeNode.addChildren(buddyNode);

						personNodeList.add(buddyNode);
					}
				}

				if (newUserList.size() > 0) {
					PresentationTask.Event taskEvent = new PresentationTask.Event(PresentationTask.ADD_BUDDY_TO_FRIEND);
					taskEvent.param1 = newUserList;
					PresentationTask.sharedInstance().sendEvent(taskEvent);
				}

				treeViewOrg.expandNode(event.treeNode);
			}
			break;

			case ORG_SEARCH_RESULT: {

				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				// The root is set again before the result check, so even a failed search redraws
				// the cleared result list.
				treeViewSearch.setRoot(rootNodeSearch);

				if (event.result != 0) break;

				if (event.list != null) {
					ArrayList<BuddyVO> newUserList = new ArrayList<>();
					for (Object obj : event.list) {
						if (obj instanceof BuddyVO) {
							BuddyVO t = (BuddyVO) obj;
							BuddyVO buddyInfo = Buddys.sharedInstance().getBuddy(t.getUserId());

							TreeNode buddyNode;
							if (buddyInfo != null) {
								buddyInfo.updateBuddyVO(t);

								buddyNode = new TreeNode(buddyInfo).setViewHolder(new OrgPersonHolder(this));
							} else {
								Buddys.sharedInstance().addBuddyAndGroup(t, null);
								newUserList.add(t);

								buddyNode = new TreeNode(t).setViewHolder(new OrgPersonHolder(this));
							}

							rootNodeSearch.addChildren(buddyNode);
							searchResultList.add(buddyNode);
						}
					}
					// The received list is emptied once its nodes are built.
					event.list.clear();
				}

				treeViewSearch.expandNode(rootNodeSearch);
			}
			break;

			case ORG_BUDDY_UPDATED: {
				if (event.list == null) break;

				updateBuddyInfo(event.list);
			}
			break;
			// Finishes the screen; the case falls through to default, which only breaks.
			case CLOSE_ACTIVITY:{
				finish();
			}
			default:
				break;
		}
	}
	
	/**
	 * Message sent to onMessage: what picks the case, result is 0 on success, list holds OrgVO and
	 * BuddyVO entries, and orgVo with treeNode name the organization branch an ORG_INFO_RESULT
	 * belongs to.
	 */
	public static class Event {
		public int what;
		public int result;
		public ArrayList list;
		public OrgVO orgVo;
		public TreeNode treeNode;

		public Event(int what) {
			this.what = what;
		}
	}
	
}
