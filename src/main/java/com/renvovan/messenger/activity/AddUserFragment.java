/*
 * Shows a picker that lets the user choose people from three trees: an organization tree loaded
 * one level at a time, a list of search results, and the locally held buddy groups. Organization
 * expansion and searches are sent as PresentationTask events, and the results come back through
 * onMessage on the EventBus, which builds tree nodes and records them in personNodeList or
 * searchResultList. The public mode field must be set before onCreateView, because it picks the
 * apply label and decides whether tapping a person opens a profile or toggles selection. On apply,
 * the selected buddies from all three trees are merged without duplicates and passed to the
 * listener before the fragment dismisses itself.
 */
package com.renvovan.messenger.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.OrgVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.ColorUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.view.BuddyGroupHolder;
import com.renvovan.messenger.view.BuddyPersonHolder;
import com.renvovan.messenger.view.OrgGroupHolder;
import com.renvovan.messenger.view.OrgPersonHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddUserFragment extends Fragment {
	
	public static final String TAG = "AddUserFragment";

	/**
	 * Values of Event.what, each handled by its own branch of the switch in onMessage.
	 */
	public static final int ORG_INFO_RESULT = 0;
	public static final int ORG_SEARCH_RESULT = 1;
	public static final int ORG_BUDDY_UPDATED = 2;
	
	/**
	 * Values for the mode field; onCreateView maps them to the apply button label, and
	 * ADDBUDDY_MODE also makes person taps open a profile instead of toggling selection.
	 */
	public static final int ADDBUDDY_MODE = 0;
	public static final int CHAT_MODE = 1;
	public static final int INVITE_MODE = 2;
	public static final int MESSAGE_MODE = 3;
	public static final int ADDRECEIVER_MODE = 4;

	
	/**
	 * Called from the apply handler only when at least one buddy is selected, with a list that
	 * holds each selected buddy once.
	 */
	public interface OnAddUserListner{
		void addedUser(ArrayList<BuddyVO> userList);
	}
	
	private View rootView;
	private ImageButton btnTabOrganization;  //tab button
	private ImageButton btnTabSearch;   //tab button
	private ImageButton btnTabBuddy;  //tab button
	private TextView title;
	private LinearLayout searchLayout;
	private LinearLayout indicatorOrg;
	private LinearLayout indicatorSearch;
	private LinearLayout indicatorBuddy;
	private int indicatorColor;
	
	private SearchView searchView;
	private ImageView btnAndOr;
	private Button btnSearch;
	/**
	 * Kept in step with the SearchView text by onQueryTextChange, and extended by the and/or
	 * dialog; searchField checks this field's length, not its own argument.
	 */
	private String queryText;
	
	private ViewGroup containerOrg;
	private ViewGroup containerSearch;
	private ViewGroup containerBuddy;

	private Button btApply;
	
	private OnAddUserListner listener;
	protected LoginUserVO userInfo;
	/**
	 * Public so the caller can set it before the view is built; the apply label is fixed in
	 * onCreateView, while the click listeners read it again on every tap.
	 */
	public int mode;

	private TreeNode rootNodeOrg;
	private TreeNode rootNodeSearch;
	private TreeNode rootNodeBuddy;
	private AndroidTreeView treeViewOrg;
	private AndroidTreeView treeViewSearch;
	private AndroidTreeView treeViewBuddy;
	/**
	 * Created by searchField and dismissed and cleared by the ORG_SEARCH_RESULT branch of
	 * onMessage.
	 */
	private MaterialDialog loadingDialog;
	/**
	 * Person nodes currently shown in the organization tree; updateBuddyInfo refreshes them, and
	 * nodes are dropped from it whenever their parent organization's children are rebuilt.
	 */
	private ArrayList<TreeNode> personNodeList = new ArrayList<>();
	/**
	 * Nodes from the latest search; searchField removes them from the search root before each new
	 * request, so results never pile up.
	 */
	private ArrayList<TreeNode> searchResultList = new ArrayList<>();

	public void setOnAddUserListner(OnAddUserListner listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CmmAndUtil.checkRestartSecondFragment(getActivity());
		// Registration here is paired with unregister in onDestroyView; EventBus throws if an
		// object is registered twice, so a second view creation only works after the first view
		// has been destroyed.
		EventBus.getDefault().register(this);

		rootView = inflater.inflate(R.layout.fragment_add_user, container, false);
		// An empty click handler makes the root view consume taps, so they do not fall through to
		// views lying behind this fragment.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		
		MaterialIconView btnClose = (MaterialIconView) rootView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager.sharedInstance().dismissSecondFragment(AddUserFragment.this);
			}
		});

		MaterialIconView btnHome = (MaterialIconView) rootView.findViewById(R.id.btnHome);
		if(Config.sharedInstance().enableHomeButton){
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager.sharedInstance().dismissSecondFragment(AddUserFragment.this);
					ActivityManager.goToMainScreenWithOrganizationTab();
				}
			});
		}
		else{
			btnHome.setVisibility(View.GONE);
		}
		
		searchLayout = (LinearLayout)rootView.findViewById(R.id.searchLayout);
		indicatorOrg = (LinearLayout)rootView.findViewById(R.id.indicatorOrg);
		indicatorSearch = (LinearLayout)rootView.findViewById(R.id.indicatorSearch);
		indicatorBuddy = (LinearLayout)rootView.findViewById(R.id.indicatorBuddy);
		title = (TextView) rootView.findViewById(R.id.title);
		title.setText(getString(R.string.tap01));
		
		btnTabOrganization = (ImageButton) rootView.findViewById(R.id.btnTabOrganization);
		btnTabSearch = (ImageButton) rootView.findViewById(R.id.btnTabSearch);
		btnTabBuddy = (ImageButton) rootView.findViewById(R.id.btnTabBuddy);
		
		btnTabOrganization.setTag("organization");
		btnTabOrganization.setOnClickListener(onTabClickLintener);
		btnTabSearch.setTag("search");
		btnTabSearch.setOnClickListener(onTabClickLintener);
		btnTabBuddy.setTag("buddy");
		btnTabBuddy.setOnClickListener(onTabClickLintener);
		
		containerOrg = (ViewGroup) rootView.findViewById(R.id.containerOrg);
		containerSearch = (ViewGroup) rootView.findViewById(R.id.containerSearch);
		containerBuddy = (ViewGroup) rootView.findViewById(R.id.containerBuddy);

		LinearLayout tabBarLayout = (LinearLayout) rootView.findViewById(R.id.tabBarLayout);
		LinearLayout tabIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.tabIndicatorLayout);
		
		int indicatorColor = getResources().getColor(R.color.colorInicator);
		this.indicatorColor = indicatorColor;
		indicatorOrg.setBackgroundColor(indicatorColor);
		indicatorSearch.setBackgroundColor(indicatorColor);
		indicatorBuddy.setBackgroundColor(indicatorColor);
		if(Servers.sharedInstance().isVelrolix){
			RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
			titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
			tabBarLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
			tabIndicatorLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
		}

		// With the organization list disabled, its tab, indicator and container are hidden and the
		// search layout is shown in their place.
		if(Config.sharedInstance().disableOrgList){
			btnTabOrganization.setVisibility(View.GONE);
			indicatorOrg.setVisibility(View.GONE);
			containerOrg.setVisibility(View.GONE);

			indicatorSearch.setBackgroundColor(indicatorColor);
			title.setText(getString(R.string.lb026));
			searchLayout.setVisibility(View.VISIBLE);
		}
		// If both buddy list and search are disabled, the whole tab bar and indicator row are
		// hidden, leaving only the organization view.
		if(Config.sharedInstance().disableBuddyList && Config.sharedInstance().disableSearch){
			btnTabBuddy.setVisibility(View.GONE);
			indicatorBuddy.setVisibility(View.GONE);
			containerBuddy.setVisibility(View.GONE);
			tabBarLayout.setVisibility(View.GONE);
			tabIndicatorLayout.setVisibility(View.GONE);
		}
		else if(Config.sharedInstance().disableBuddyList){
			btnTabBuddy.setVisibility(View.GONE);
			indicatorBuddy.setVisibility(View.GONE);
			containerBuddy.setVisibility(View.GONE);
		}
		else{
			indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE,0));
			indicatorSearch.setBackgroundColor(indicatorColor);
			indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE,0));
			title.setText(getString(R.string.lb026));
			containerOrg.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			containerBuddy.setVisibility(View.GONE);
		}

		searchView = (SearchView) rootView.findViewById(R.id.searchView);
		btnAndOr = (ImageView) rootView.findViewById(R.id.btnAndOr);
		btnSearch = (Button) rootView.findViewById(R.id.btnSearch);

		searchView.setIconifiedByDefault(false);
		// Looks up the platform SearchView's internal search_plate view by resource name to tint
		// it; the null check skips the tint when no such view is found.
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View plate = searchView.findViewById(id);
		if (plate != null) { plate.setBackgroundColor(0xFFEEEEEE); }

		searchView.setOnCloseListener(onSearchViewCloseListener);
		searchView.setOnQueryTextListener(onSearchViewQueryLinstener);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes queryText rather than reading the SearchView, because onQueryTextChange
				// keeps that field current.
				searchField(queryText);
			}
		});
		btnAndOr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CmmDialog.showSingleChoiceDialog(getContext(), R.string.lb213, R.array.searchkeyword, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						// A null queryText becomes empty first, so picking "and" on an untouched
						// field yields " and " rather than "null and ".
						if(queryText == null){
							queryText = "";
						}
						if(which == 0){
							queryText = queryText + " " +"and" + " ";
						}
						else if(which == 1){
							queryText = queryText + " " +"or" + " ";
						}

						// Writes the extended text back without submitting; for example, "kim"
						// with choice 0 becomes "kim and ", and the change listener then copies it
						// into queryText again.
						searchView.setQuery(queryText, false);
						return true;
					}
				});
			}
		});
		// organization
		rootNodeOrg = TreeNode.root();
		// Only the top-level organizations are added here; their children are fetched when a node
		// is first expanded.
		userInfo = LoginUserVO.sharedInstance();
		if(userInfo!=null && userInfo.getOrgList()!=null) {
			for (OrgVO organizationVO : userInfo.getOrgList()) {
				TreeNode nodeOrganization = new TreeNode(organizationVO).setViewHolder(new OrgGroupHolder(getActivity()));
				rootNodeOrg.addChildren(nodeOrganization);
			}
		}
		// Auto toggle is off so the click listener alone controls expanding and collapsing, and
		// selection mode is on so getSelected can collect the checked people later.
		treeViewOrg = new AndroidTreeView(getActivity(), rootNodeOrg);
		treeViewOrg.setDefaultAnimation(false);
		treeViewOrg.setUse2dScroll(false);
		treeViewOrg.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		treeViewOrg.setDefaultViewHolder(OrgGroupHolder.class);
		treeViewOrg.setDefaultNodeClickListener(onOrgTreeNodeClickListener);
		treeViewOrg.setUseAutoToggle(false);
		treeViewOrg.setSelectionModeEnabled(true);
		containerOrg.addView(treeViewOrg.getView());
		
		// search
		rootNodeSearch = TreeNode.root();
		treeViewSearch = new AndroidTreeView(getActivity(), rootNodeSearch);
		treeViewSearch.setDefaultAnimation(false);
		treeViewSearch.setUse2dScroll(false);
		treeViewSearch.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		treeViewSearch.setDefaultViewHolder(OrgPersonHolder.class);
		treeViewSearch.setDefaultNodeClickListener(onSearchTreeNodeClickListener);
		treeViewSearch.setUseAutoToggle(false);
		treeViewSearch.setSelectionModeEnabled(true);
		containerSearch.addView(treeViewSearch.getView());
		
		// buddy
		rootNodeBuddy =TreeNode.root();
		// The buddy tree is built in full at once from the Buddys registry and expanded, since no
		// further loading is needed for it.
		ArrayList<GroupVO> groupList = Buddys.sharedInstance().getGroupList();
		if(groupList!=null) {
			for (GroupVO groupVO : groupList) {
				TreeNode nodeGroup = new TreeNode(groupVO).setViewHolder(new BuddyGroupHolder(getActivity()));
				rootNodeBuddy.addChildren(nodeGroup);

				for (BuddyVO buddyVO : groupVO.getBuddyList()) {
					TreeNode nodePerson = new TreeNode(buddyVO).setViewHolder(new BuddyPersonHolder(getActivity()));
					nodeGroup.addChildren(nodePerson);
				}
			}
		}
		treeViewBuddy = new AndroidTreeView(getActivity(), rootNodeBuddy);
		treeViewBuddy.setDefaultAnimation(false);
		treeViewBuddy.setUse2dScroll(false);
		treeViewBuddy.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		treeViewBuddy.setDefaultViewHolder(BuddyPersonHolder.class);
		treeViewBuddy.setDefaultNodeClickListener(onBuddyTreeNodeClickListener);
		treeViewBuddy.setUseAutoToggle(false);
		treeViewBuddy.setSelectionModeEnabled(true);
		containerBuddy.addView(treeViewBuddy.getView());
		treeViewBuddy.expandAll();
		
		btApply = (Button) rootView.findViewById(R.id.btApply);
		btApply.setOnClickListener(onApplyClickLintener);

		// A mode outside these five cases leaves the label set by the layout.
		switch (mode){
			case ADDBUDDY_MODE:
				btApply.setText(getString(R.string.lb153));
				break;
			case CHAT_MODE:
				btApply.setText(getString(R.string.lb037));
				break;
			case INVITE_MODE:
				btApply.setText(getString(R.string.lb153));
				break;
			case MESSAGE_MODE:
				btApply.setText(getString(R.string.lb028));
				break;
			case ADDRECEIVER_MODE:
				btApply.setText(getString(R.string.lb153));
				break;
		}
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Unregisters before the view is torn down, so no later result events reach stale views,
		// then asks the main activity to hide the soft keyboard.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().post(new MainActivity.Event(MainActivity.HIDE_SOFTKEYBOARD));
		super.onDestroyView();
	}
	
	/**
	 * The tab is told apart by the string tag set in onCreateView; any tag other than
	 * "organization" or "search" is treated as the buddy tab.
	 */
	View.OnClickListener onTabClickLintener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String type = (String)v.getTag();
			if(type.equals("organization")){
				indicatorOrg.setBackgroundColor(indicatorColor);
				indicatorSearch.setBackgroundColor(ColorUtil.getColor(Color.WHITE,0));
				indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE,0));
				title.setText(getString(R.string.tap01));
				containerOrg.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				containerBuddy.setVisibility(View.GONE);
			}
			else if(type.equals("search")){
				indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE,0));
				indicatorSearch.setBackgroundColor(indicatorColor);
				indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE,0));
				title.setText(getString(R.string.lb026));
				containerOrg.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				containerBuddy.setVisibility(View.GONE);
			}
			else{
				indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE,0));
				indicatorSearch.setBackgroundColor(ColorUtil.getColor(Color.WHITE,0));
				indicatorBuddy.setBackgroundColor(indicatorColor);
				title.setText(getString(R.string.tap02));
				containerOrg.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				containerBuddy.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Handles taps in the organization tree: organization nodes toggle open or closed, and person
	 * nodes either open a profile or toggle selection, depending on mode.
	 */
	TreeNode.TreeNodeClickListener onOrgTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {

		@Override
		public void onClick(TreeNode treeNode, Object o) {
			if (o instanceof OrgVO){
				OrgVO orgVO = (OrgVO) o;
				if( treeNode.isExpanded() ) {
					treeViewOrg.collapseNode(treeNode);
				}
				else {
					// A null orgList means this organization has not been loaded yet, so its
					// children are requested and the node is expanded later, in onMessage.
					if (orgVO.orgList == null) {
						OrgGroupHolder holder = (OrgGroupHolder)treeNode.getViewHolder();
						// The holder's progress flag blocks repeat requests while one is still
						// outstanding; onMessage clears it when the ORG_INFO_RESULT arrives.
						if (holder.isProgressing()) {
							return;
						}
						holder.progress(true);
						
						// request the sub-organization info
						PresentationTask.Event event = new PresentationTask.Event(PresentationTask.ADDUSER_INFO);
						event.param1 = orgVO;
						event.param2 = treeNode;
						PresentationTask.sharedInstance().sendEvent(event);
					} else {
						// Rebuilds the children from the cached orgList; removal runs from the
						// last index down so that earlier indices stay valid while nodes are being
						// removed.
						if( orgVO.orgList != null && orgVO.orgList.size() > 0 ) {
							for (int i = treeNode.getChildren().size(); i > 0; i--) {
								TreeNode n = treeNode.getChild(i - 1);
								treeViewOrg.removeNode(n);
								if (n.getValue() instanceof BuddyVO) {
									// Detached person nodes leave personNodeList so that
									// updateBuddyInfo does not reload nodes that are no longer
									// shown.
									personNodeList.remove(n);
								}
							}

							for (Object obj : orgVO.orgList) {
								if (obj instanceof OrgVO) {
									OrgVO groupVO = (OrgVO) obj;
									TreeNode nodeGroup = new TreeNode(groupVO).setViewHolder(new OrgGroupHolder(getActivity()));
									treeNode.addChildren(nodeGroup);
								}
								else if (obj instanceof BuddyVO) {
									BuddyVO buddyVO = (BuddyVO) obj;
									// The instance from the Buddys registry is preferred, so the
									// node holds the same object that updateBuddyInfo compares by
									// identity.
									BuddyVO _buddyVO = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
									if (_buddyVO != null) {
										buddyVO = _buddyVO;
									}
									OrgPersonHolder holder = new OrgPersonHolder(getActivity());
									holder.setGroupName(orgVO.getGroupName());
									TreeNode nodePerson = new TreeNode(buddyVO).setViewHolder(holder);
									treeNode.addChildren(nodePerson);
									personNodeList.add(nodePerson);
								}
							}
						}
						// An empty but non-null orgList skips the rebuild and simply expands the
						// node.
						treeViewOrg.expandNode(treeNode);
					}
				}
			}
			else if (o instanceof BuddyVO){
				// In ADDBUDDY_MODE a person tap opens that user's profile as a third fragment,
				// tagged as coming from addUser, instead of selecting them.
				if( mode == ADDBUDDY_MODE) {
					ProfileFragment profileFragment = new ProfileFragment();
					Bundle bundle = new Bundle();
					BuddyVO buddyVO = (BuddyVO) o;
					bundle.putString("USERID", buddyVO.getUserId());
					bundle.putString("from","addUser");
					profileFragment.setArguments(bundle);
					ActivityManager.sharedInstance().showThirdFragment(profileFragment);
				}
				else{
					OrgPersonHolder holder = (OrgPersonHolder) treeNode.getViewHolder();
					holder.toggleSelector();
				}
			}
		}
	};
	
	/**
	 * The search tree holds only person nodes, so taps either open a profile or toggle the
	 * selector, just as for people in the organization tree.
	 */
	TreeNode.TreeNodeClickListener onSearchTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {

		@Override
		public void onClick(TreeNode treeNode, Object o) {
			if (o instanceof BuddyVO){
				if( mode == ADDBUDDY_MODE ) {
					ProfileFragment profileFragment = new ProfileFragment();
					Bundle bundle = new Bundle();
					BuddyVO buddyVO = (BuddyVO) o;
					bundle.putString("USERID", buddyVO.getUserId());
					bundle.putString("from","addUser");
					profileFragment.setArguments(bundle);
					ActivityManager.sharedInstance().showThirdFragment(profileFragment);
				}
				else{
					OrgPersonHolder holder = (OrgPersonHolder) treeNode.getViewHolder();
					holder.toggleSelector();
				}
			}
		}
	};
	
	/**
	 * Buddy group nodes toggle manually because auto toggle is off for this tree; person nodes
	 * follow the same mode rule as the other trees.
	 */
	TreeNode.TreeNodeClickListener onBuddyTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode treeNode, Object o) {
			if (o instanceof BuddyVO ) {
				if( mode == ADDBUDDY_MODE ) {
					ProfileFragment profileFragment = new ProfileFragment();
					Bundle bundle = new Bundle();
					BuddyVO buddyVO = (BuddyVO) o;
					bundle.putString("USERID", buddyVO.getUserId());
					bundle.putString("from","addUser");
					profileFragment.setArguments(bundle);
					ActivityManager.sharedInstance().showThirdFragment(profileFragment);
				}
				else{
					BuddyPersonHolder holder = (BuddyPersonHolder) treeNode.getViewHolder();
					holder.toggleSelector();
				}
			}
			else if (o instanceof GroupVO ) {
				if(treeNode.isExpanded()){
					treeViewBuddy.collapseNode(treeNode);
				}
				else{
					treeViewBuddy.expandNode(treeNode);
				}
			}
		}
	};

	/**
	 * Both callbacks return false, so the SearchView still runs its own default handling after
	 * this code.
	 */
	SearchView.OnQueryTextListener onSearchViewQueryLinstener = new SearchView.OnQueryTextListener(){
		@Override
		public boolean onQueryTextSubmit(String query) {
			searchField(query);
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
			Log.i(TAG, "onSearchViewCloseListener");
			return false;
		}
	};

	/**
	 * Rejects searches shorter than two characters, checked on queryText; for example, "k" shows
	 * the sen235 dialog and nothing is sent.
	 */
	private void searchField(String query){
		if (queryText == null || queryText.length() < 2) {
			CmmDialog.showDialog(getContext(), R.string.sen235);
		} else {
			// Old results are detached from the search root and the list is emptied before the new
			// request, so the reply starts from an empty tree.
			for( TreeNode node : searchResultList ) {
				rootNodeSearch.deleteChild(node);
			}
			searchResultList.clear();
				
			containerSearch.setVisibility(View.VISIBLE);

			// request the organization search
			PresentationTask.Event event = new PresentationTask.Event(PresentationTask.ADDUSER_SEARCH);
			event.param1 = query;
			PresentationTask.sharedInstance().sendEvent(event);
			Log.i("onQueryTextSubmit", String.format("Query of search: %s", query));

			// The loading dialog stays up until onMessage receives ORG_SEARCH_RESULT.
			loadingDialog = CmmDialog.showLoadingDialog(getContext(), R.string.sen057);
		}
	}
	
	/**
	 * Reloads every shown person node whose value is the same object (compared with ==) as an
	 * entry in the updated list, which redraws it with the buddy's changed fields; cost grows with
	 * nodes times list size.
	 */
	private void updateBuddyInfo(ArrayList<BuddyVO> list) {
		for( TreeNode node : personNodeList ) {
			Iterator<BuddyVO> it = list.iterator();
			while( it.hasNext() ) {
				BuddyVO buddyVO = it.next();
				if( node.getValue() == buddyVO ) {
					node.setValue(buddyVO);
					node.reloadData();
				}
			}
		}
		for( TreeNode node : searchResultList ) {
			Iterator<BuddyVO> it = list.iterator();
			while( it.hasNext() ) {
				BuddyVO buddyVO = it.next();
				if( node.getValue() == buddyVO ) {
					node.setValue(buddyVO);
					node.reloadData();
				}
			}
		}
	}

	/**
	 * With nothing selected, the sen064 dialog is shown and the fragment stays open; otherwise the
	 * listener, if set, gets the list and then the fragment is dismissed.
	 */
	View.OnClickListener onApplyClickLintener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ArrayList<BuddyVO> list = getSelectedBuddyList();
			
			if (list.size() == 0) {
				CmmDialog.showDialog(getContext(), R.string.sen064);
			} else { 
				if (listener != null) {
					listener.addedUser(list);
				}
				ActivityManager.sharedInstance().dismissSecondFragment(AddUserFragment.this);
			}
		}
	};
	
	/**
	 * Gathers selected person nodes from the organization, search and buddy trees in that order,
	 * skips any non-buddy node, and uses indexOf (which relies on equals) to add each buddy once;
	 * a person checked in two trees is therefore listed only once.
	 */
	private ArrayList<BuddyVO> getSelectedBuddyList(){
		ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();
		
		List<TreeNode> nodes = treeViewOrg.getSelected();
		if (nodes != null) {
			for (TreeNode node : nodes) {
				if (!(node.getValue() instanceof BuddyVO)) {
					continue;
				}
				BuddyVO buddyVO = (BuddyVO) node.getValue();
				if (list.indexOf(buddyVO) < 0) {
					list.add(buddyVO);
				}
			}
		}
		
		nodes = treeViewSearch.getSelected();
		if (nodes != null) {
			for (TreeNode node : nodes) {
				if (!(node.getValue() instanceof BuddyVO)) {
					continue;
				}
				BuddyVO buddyVO = (BuddyVO) node.getValue();
				if (list.indexOf(buddyVO) < 0) {
					list.add(buddyVO);
				}
			}
		}
		
		nodes = treeViewBuddy.getSelected();
		if (nodes != null) {
			for (TreeNode node : nodes) {
				if (!(node.getValue() instanceof BuddyVO)) {
					continue;
				}
				BuddyVO buddyVO = (BuddyVO) node.getValue();
				if (list.indexOf(buddyVO) < 0) {
					list.add(buddyVO);
				}
			}
		}
		return list;
	}
	
	/**
	 * Result message handled by onMessage: what picks the branch, result 0 means success, list
	 * carries the payload, and orgVo with treeNode identify the organization node an
	 * ORG_INFO_RESULT answers.
	 */
	public static class Event {
		public int what;
		public int result;
		public ArrayList list;
		public OrgVO orgVo;
		public TreeNode treeNode;
		
		public Event(int what) { this.what = what; }
	}
	
	/**
	 * Runs on the main thread so the tree views can be changed directly from here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Event event) {
		switch(event.what) {
		case ORG_INFO_RESULT:
			// The progress flag is cleared before the result is checked, so a failed load still
			// lets the user tap the node to try again.
			if(event.treeNode!=null) {
				OrgGroupHolder holder = (OrgGroupHolder)event.treeNode.getViewHolder();
				holder.progress(false);
			}

			if( event.result == 0 && event.list != null ) {
				OrgVO orgVO = event.orgVo;
				// Caching the list in orgList makes later expansions rebuild from memory through
				// the click listener instead of sending a new request.
				orgVO.orgList = event.list;
				
				ArrayList list = new ArrayList();
				for(Object obj : event.list) {
					if(obj instanceof OrgVO) {
						OrgVO groupVO = (OrgVO) obj;
						TreeNode nodeGroup = new TreeNode(groupVO).setViewHolder(new OrgGroupHolder(getActivity()));
						event.treeNode.addChildren(nodeGroup);
					}
					else if(obj instanceof BuddyVO){
						TreeNode nodePerson = null;
						BuddyVO buddyVO = (BuddyVO)obj;
						BuddyVO _buddyVO = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
						// Known buddies are refreshed in place in the registry, while unknown ones
						// are added to it and collected so that they can be requested in a single
						// batch below.
						if(_buddyVO!=null) {
							_buddyVO.updateBuddyVO(buddyVO);
							_buddyVO.updateGroupField(buddyVO,orgVO);
							OrgPersonHolder holder = new OrgPersonHolder(getActivity());
							holder.setGroupName(orgVO.getGroupName());
							nodePerson = new TreeNode(_buddyVO).setViewHolder(holder);
						}
						else{
							Buddys.sharedInstance().addBuddyAndGroup(buddyVO, null);
							list.add(buddyVO);
							OrgPersonHolder holder = new OrgPersonHolder(getActivity());
							holder.setGroupName(orgVO.getGroupName());
							nodePerson = new TreeNode(buddyVO).setViewHolder(holder);
						}
						event.treeNode.addChildren(nodePerson);
						personNodeList.add(nodePerson);
					}
				}
				// Only buddies that were new to the registry are sent with ADD_BUDDY_TO_FRIEND,
				// and only when there is at least one.
				if(list.size()>0){
					// request info for the newly added buddies
					PresentationTask.Event new_event = new PresentationTask.Event(PresentationTask.ADD_BUDDY_TO_FRIEND);
					new_event.param1 = list;
					PresentationTask.sharedInstance().sendEvent(new_event);
				}
				treeViewOrg.expandNode(event.treeNode);
			}
			break;
		case ORG_SEARCH_RESULT:
			// The loading dialog is closed whatever the result, so a failed search does not leave
			// it on screen.
			if(loadingDialog!=null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
				
			treeViewSearch.setRoot(rootNodeSearch);
			if( event.result == 0 ) {
				if( event.list != null ) {
					ArrayList orgList = new ArrayList();
					for(Object obj : event.list) {
						// Search hits are matched against the registry in the same way as
						// organization people, but no group field is updated here.
						if(obj instanceof BuddyVO) {
							BuddyVO buddyVO = (BuddyVO) obj;
							BuddyVO _buddyVO = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
							TreeNode nodePerson = null;
							if(_buddyVO!=null) {
								_buddyVO.updateBuddyVO(buddyVO);
								nodePerson = new TreeNode(_buddyVO).setViewHolder(new OrgPersonHolder(getActivity()));
							}
							else{
								Buddys.sharedInstance().addBuddyAndGroup(buddyVO, null);
								orgList.add(buddyVO);

								nodePerson = new TreeNode(buddyVO).setViewHolder(new OrgPersonHolder(getActivity()));
							}
							rootNodeSearch.addChildren(nodePerson);
							searchResultList.add(nodePerson);
						}
					}
					// Clears the event's list after its items have been turned into nodes.
					event.list.clear();
				}
				// The search root is expanded only on success; on failure the tree stays empty
				// after the clearing done in searchField.
				treeViewSearch.expandNode(rootNodeSearch);
			}
			break;
		case ORG_BUDDY_UPDATED:
			// The payload is compared by identity against the shown nodes in updateBuddyInfo, so
			// only registry instances already held by nodes get refreshed.
			if( event.list != null ) {
				updateBuddyInfo(event.list);
			}
			break;
		}
	}
	
}
