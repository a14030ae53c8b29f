/*
 * Lets the user pick chat participants from three trees and hand the chosen BuddyVO list to
 * ChatViewActivity. The organization chart fills in one level at a time as nodes expand, search
 * shows server results, and the buddy tree lists local groups. Expand and search requests go out
 * as PresentationTask events. Their replies return as AddUserActivity.Event on the EventBus main
 * thread, where onMessage adds nodes and merges received people into the shared Buddys store.
 * Lifecycle hooks register with ActivityManager and start a one-minute timer on pause that reports
 * the app as backgrounded.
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

public class AddUserActivity extends Activity {
    public static final String TAG = "AddUserActivity";

    /**
     * Values for Event.what, handled by the switch in onMessage: 0 carries organization children,
     * 1 carries search results, 2 refreshes people already shown and 3 closes the screen.
     */
    public static final int ORG_INFO_RESULT = 0;
    public static final int ORG_SEARCH_RESULT = 1;
    public static final int ORG_BUDDY_UPDATED = 2;
    public static final int CLOSE_ACTIVITY = 3;

    /**
     * Bodies of the three tabs; onTabClickLintener shows one and hides the other two, and for
     * search it toggles searchLayout rather than containerSearch.
     */
    private ViewGroup containerOrg;
    private ViewGroup containerSearch;
    private ViewGroup containerBuddy;
    private ImageButton btnTabOrganization;
    private ImageButton btnTabSearch;
    private ImageButton btnTabBuddy;
    private LinearLayout indicatorOrg;
    private LinearLayout indicatorSearch;
    private LinearLayout indicatorBuddy;
    private ImageView btnAndOr;
    private Button btnSearch;
    private LinearLayout searchLayout;
    private SearchView searchView;
    private Button btApply;
    private TextView title;

    /**
     * Each tab has its own tree and root. Selection mode is on in all three because
     * getSelectedBuddyList collects the selections of every tree, not only the visible one.
     */
    private AndroidTreeView treeViewOrg;
    private TreeNode rootNodeOrg;
    private AndroidTreeView treeViewSearch;
    private TreeNode rootNodeSearch;
    private AndroidTreeView treeViewBuddy;
    private TreeNode rootNodeBuddy;

    /**
     * personNodeList holds person nodes placed under organization nodes, so ORG_BUDDY_UPDATED can
     * find them. searchResultList holds exactly the nodes under rootNodeSearch, so the next search
     * can delete them.
     */
    private ArrayList<TreeNode> personNodeList = new ArrayList<>();
    private ArrayList<TreeNode> searchResultList = new ArrayList<>();
    private int indicatorColor;
    protected LoginUserVO userInfo;
    private MaterialDialog loadingDialog;

    /**
     * Set in onPause and cleared on resume, when it fires, or on destroy; access is under
     * synchronized(this) because the TimerTask runs on the Timer's own thread.
     */
    private Timer backgroundTimer;
    /**
     * Set only by onBackPressed so that the onPause it causes skips starting the background timer;
     * onPause resets it after one use.
     */
    private boolean isBackPressedPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the logged-in user's buddy profile there is nothing to build, so this returns
        // before EventBus registration and view setup.
        if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
            finish();
            return;
        }

        // Needed for onMessage to receive replies; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(R.layout.fragment_add_user);

        MaterialIconView btnClose = (MaterialIconView) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                processCloseButtonClicked();
            }
        });

        MaterialIconView btnHome = (MaterialIconView) findViewById(R.id.btnHome);
        // When enabled, Home closes this screen the same way as Close and then asks
        // ActivityManager for the main screen's organization tab; when disabled the button is
        // removed from layout.
        if (Config.sharedInstance().enableHomeButton) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processCloseButtonClicked();

                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        }
        else {
            btnHome.setVisibility(View.GONE);
        }

        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

        indicatorOrg = (LinearLayout) findViewById(R.id.indicatorOrg);
        indicatorSearch = (LinearLayout) findViewById(R.id.indicatorSearch);
        indicatorBuddy = (LinearLayout) findViewById(R.id.indicatorBuddy);

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.tap01));

        btnTabOrganization = (ImageButton)findViewById(R.id.btnTabOrganization);
        btnTabSearch = (ImageButton)findViewById(R.id.btnTabSearch);
        btnTabBuddy = (ImageButton)findViewById(R.id.btnTabBuddy);

        // These tags are the keys onTabClickLintener compares; any tag other than "organization"
        // or "search" selects the buddy tab.
        btnTabOrganization.setTag("organization");
        btnTabOrganization.setOnClickListener(onTabClickLintener);
        btnTabSearch.setTag("search");
        btnTabSearch.setOnClickListener(onTabClickLintener);
        btnTabBuddy.setTag("buddy");
        btnTabBuddy.setOnClickListener(onTabClickLintener);

        containerOrg = (ViewGroup) findViewById(R.id.containerOrg);
        containerSearch = (ViewGroup) findViewById(R.id.containerSearch);
        containerBuddy = (ViewGroup) findViewById(R.id.containerBuddy);

        LinearLayout tabBarLayout = (LinearLayout) findViewById(R.id.tabBarLayout);
        LinearLayout tabIndicatorLayout = (LinearLayout) findViewById(R.id.tabIndicatorLayout);

        indicatorColor = getResources().getColor(R.color.colorInicator);
        indicatorOrg.setBackgroundColor(indicatorColor);
        indicatorSearch.setBackgroundColor(indicatorColor);
        indicatorBuddy.setBackgroundColor(indicatorColor);

        // When Servers reports isVelrolix, the title bar, tab bar and indicator strip all take the
        // configured branch color.
        if (Servers.sharedInstance().isVelrolix) {
            RelativeLayout v = (RelativeLayout) findViewById(R.id.titleLayout);
            v.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);

            tabBarLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            tabIndicatorLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        // With the organization list disabled, its tab, indicator and body are removed and the
        // screen opens on the search tab.
        if (Config.sharedInstance().disableOrgList) {
            btnTabOrganization.setVisibility(View.GONE);
            indicatorOrg.setVisibility(View.GONE);
            containerOrg.setVisibility(View.GONE);

            indicatorSearch.setBackgroundColor(indicatorColor);
            title.setText(getString(R.string.lb026));
            searchLayout.setVisibility(View.VISIBLE);

        }

        // Picks the starting tab. If both buddy list and search are disabled, the tab bar
        // disappears and only the organization body remains. If only the buddy list is disabled,
        // the organization tab stays selected unless disableOrgList already chose search. If the
        // buddy list is enabled, the screen opens on search.
        if (Config.sharedInstance().disableBuddyList && Config.sharedInstance().disableSearch) {
            btnTabBuddy.setVisibility(View.GONE);
            indicatorBuddy.setVisibility(View.GONE);
            containerBuddy.setVisibility(View.GONE);

            tabBarLayout.setVisibility(View.GONE);
            tabIndicatorLayout.setVisibility(View.GONE);
        }
        else {
            if (Config.sharedInstance().disableBuddyList) {
                btnTabBuddy.setVisibility(View.GONE);
                indicatorBuddy.setVisibility(View.GONE);
                containerBuddy.setVisibility(View.GONE);

            } else {
                indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                indicatorSearch.setBackgroundColor(indicatorColor);
                indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                title.setText(getString(R.string.lb026));

                containerOrg.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                containerBuddy.setVisibility(View.GONE);
            }
        }

        searchView = (SearchView)findViewById(R.id.searchView);
        btnAndOr= (ImageView)findViewById(R.id.btnAndOr);
        btnSearch = (Button)findViewById(R.id.btnSearch);

        searchView.setIconifiedByDefault(false);

        // Looks up the platform's internal search_plate view by resource name to tint its
        // background; the null check skips tinting if that view can't be found.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchView.findViewById(searchPlateId);

        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(0xFFEEEEEE);
        }

        searchView.setOnCloseListener(onSearchViewCloseListener);
        searchView.setOnQueryTextListener(onSearchViewQueryLinstener);
        // Keeps the query field focused: each time it loses focus it asks for focus back.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    searchView.requestFocus();
                }
            }
        });

        // The button searches with queryText, the text last stored by onQueryTextChange or the
        // and/or dialog, rather than reading the view at click time.
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchField(queryText);
            }
        });

        btnAndOr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice 0 appends " and " and choice 1 appends " or ", so "kim" becomes "kim and
                // ". setQuery with submit false puts that text in the field without starting a
                // search.
                CmmDialog.showSingleChoiceDialog(AddUserActivity.this, R.string.lb213, R.array.searchkeyword, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (queryText == null) {
                            queryText = "";
                        }
                        if (which == 0) {
                            queryText = queryText + " and ";
                        }
                        else if (which == 1) {
                            queryText = queryText + " or ";
                        }
                        searchView.setQuery(queryText, false);
                        return true;
                    }
                });
            }
        });
        //
        // Organization tab
        //
        rootNodeOrg = TreeNode.root();
        // Only the top-level organizations come from LoginUserVO; each node's children are
        // requested when it is first expanded.
        userInfo = LoginUserVO.sharedInstance();

        if (userInfo != null && userInfo.getOrgList() != null) {
            for (OrgVO orgVo : userInfo.getOrgList()) {
                TreeNode orgNode = new TreeNode(orgVo);
                orgNode.setViewHolder(new OrgGroupHolder(AddUserActivity.this));
                rootNodeOrg.addChildren(orgNode);

            }
        }
        // Auto toggle is off so every click goes to onOrgTreeNodeClickListener, which decides
        // whether to collapse, fetch or expand from cache.
        treeViewOrg = new AndroidTreeView(this, rootNodeOrg);
        treeViewOrg.setDefaultAnimation(false);
        treeViewOrg.setUse2dScroll(false);
        treeViewOrg.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeViewOrg.setDefaultViewHolder(OrgGroupHolder.class);
        treeViewOrg.setDefaultNodeClickListener(onOrgTreeNodeClickListener);
        treeViewOrg.setUseAutoToggle(false);
        treeViewOrg.setSelectionModeEnabled(true);

        containerOrg.addView(treeViewOrg.getView());

        //
        // Search tab
        //
        rootNodeSearch = TreeNode.root();

        // The search root starts empty; onMessage fills it when an ORG_SEARCH_RESULT arrives.
        treeViewSearch = new AndroidTreeView(this, rootNodeSearch);
        treeViewSearch.setDefaultAnimation(false);
        treeViewSearch.setUse2dScroll(false);
        treeViewSearch.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeViewSearch.setDefaultViewHolder(OrgPersonHolder.class);
        treeViewSearch.setDefaultNodeClickListener(onSearchTreeNodeClickListener);
        treeViewSearch.setUseAutoToggle(false);
        treeViewSearch.setSelectionModeEnabled(true);

        containerSearch.addView(treeViewSearch.getView());
        //
        // Buddys tab
        //
        rootNodeBuddy = TreeNode.root();

        // Get Group list from Buddys class
        ArrayList<GroupVO> groupList = Buddys.sharedInstance().getGroupList();

        // The buddy tree is built completely up front, groups with their people under them, and
        // fully expanded after it is attached.
        if (groupList != null) {
            for (GroupVO groupVO : groupList) {
                // Make Group node
                TreeNode groupNode = new TreeNode(groupVO);
                groupNode.setViewHolder(new BuddyGroupHolder(AddUserActivity.this));
                rootNodeBuddy.addChildren(groupNode);

                // Make Person Node
                for (BuddyVO buddyVO : groupVO.getBuddyList()) {
                    TreeNode userNode = new TreeNode(buddyVO);
                    userNode.setViewHolder(new BuddyPersonHolder(AddUserActivity.this));
                    groupNode.addChildren(userNode);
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

        btApply = (Button)findViewById(R.id.btApply);
        btApply.setOnClickListener(onApplyClickLintener);
        btApply.setText(getString(R.string.lb153));

        // Registers this screen with ActivityManager's stack; onDestroy pops it.
        ActivityManager.sharedInstance().push(this);
    }

    private void processCloseButtonClicked() {
        View view = getCurrentFocus();
        if (view != null) {
            // 키보드가 열려 있는 상태에서는 키보드를 감추고, 시간을 지체한 후 Activity를 닫는다.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // The delayed close runs on the Timer's thread after 600 ms, and cancelling inside run
            // ends that thread once its single task has run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    closeActivity();
                    timer.cancel();
                 }
            }, 600);
        }
        else {
            closeActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every close path here (Close, Home, back, lock screen) calls
     * ActivityManager.setReadyPushActiivty before finishing; the Apply and CLOSE_ACTIVITY paths
     * call finish directly instead.
     */
    public void closeActivity() {
        ActivityManager.sharedInstance().setReadyPushActiivty();
        finish();
    }

    @Override
    public void onResume() {
        // If ActivityManager already reports background, foreground state is sent. Otherwise any
        // pending timer from onPause is cancelled, so a pause shorter than 60 s never reports
        // background.
        ActivityManager.sharedInstance().setPaused(false);

        if (ActivityManager.sharedInstance().isBackground()) {
            ActivityManager.sharedInstance().sendForegroundState(AddUserActivity.this);
        }
        else {
            synchronized (this) {
                if (backgroundTimer != null) {
                    backgroundTimer.cancel();
                    backgroundTimer = null;
                }
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        ActivityManager.sharedInstance().setPaused(true);

        // With the lock screen enabled, every pause closes this screen and posts
        // SET_BACKGROUND_FOR_LOCKSCREEN to MainActivity.
        if (Config.sharedInstance().enableLockScreen) {
            closeActivity();

            EventBus.getDefault().post(new MainActivity.Event(MainActivity.SET_BACKGROUND_FOR_LOCKSCREEN));
        }

        ULog.i(TAG, "==onPause");

        // A back-press pause consumes the flag and starts no timer. Otherwise, only when this is
        // ActivityManager's top activity, a 60000 ms timer reports background unless background is
        // already set. Example: pause at 0 s and resume at 30 s cancels it; with no resume it
        // reports at 60 s.
        if (isBackPressedPaused) {
            isBackPressedPaused = false;
        }
        else {
            if (ActivityManager.sharedInstance().isTopActivity(this)) {
                final Timer timer = new Timer();
                synchronized (this) {
                    backgroundTimer = timer;
                }
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ULog.i(TAG, "==sendBackgroundState");
                        if (!ActivityManager.sharedInstance().isBackground()) {
                            ActivityManager.sharedInstance().sendBackgroundState(AddUserActivity.this);
                        }

                        synchronized (AddUserActivity.this) {
                            // The field is cleared only if it still refers to this timer, so a
                            // newer timer stored by a later pause is left in place.
                            if (backgroundTimer == timer) {
                                backgroundTimer = null;
                            }
                        }
                    }
                }, 60000);
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending timer so it can't report background after the screen is gone, then
        // pops from ActivityManager and stops receiving events.
        synchronized (this) {
            if (backgroundTimer != null) {
                backgroundTimer.cancel();
                backgroundTimer = null;
            }
        }

        ActivityManager.sharedInstance().pop(this);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called; the screen closes through closeActivity, and the flag stops the
        // resulting onPause from starting the background timer.
        isBackPressedPaused = true;
        closeActivity();
    }

    /**
     * Switches the visible tab by setting the chosen indicator to indicatorColor, the other two to
     * ColorUtil.getColor(Color.WHITE, 0), and updating the title and bodies to match.
     */
    View.OnClickListener onTabClickLintener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String)v.getTag();

            if (tag.equals("organization")) {
                indicatorOrg.setBackgroundColor(indicatorColor);
                indicatorSearch.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                title.setText(getString(R.string.tap01));

                containerOrg.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                containerBuddy.setVisibility(View.GONE);
            }
            else if (tag.equals("search")) {
                indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                indicatorSearch.setBackgroundColor(indicatorColor);
                indicatorBuddy.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                title.setText(getString(R.string.lb026));

                containerOrg.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                containerBuddy.setVisibility(View.GONE);
            }
            else {
                indicatorOrg.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                indicatorSearch.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                indicatorBuddy.setBackgroundColor(indicatorColor);
                title.setText(getString(R.string.tap02));

                containerOrg.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                containerBuddy.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Latest query text. onQueryTextChange writes it on each edit and the and/or dialog appends to
     * it; searchField and the Search button read it.
     */
    private String queryText;

    private void searchField(final String query) {
        // The length check uses queryText, not the query argument; under two characters, for
        // example "k" or null, only the sen235 dialog appears and no request goes out.
        if ( queryText == null || queryText.length() < 2 ) {
            CmmDialog.showDialog(this, R.string.sen235);
        } else {

            // Earlier results are deleted from the search root before a new request, so results
            // never pile up across searches; the list is cleared to stay in step.
            for (TreeNode treeNode : searchResultList) {
                rootNodeSearch.deleteChild(treeNode);
            }
            searchResultList.clear();

            containerSearch.setVisibility(View.VISIBLE);

            // The reply comes back as an ORG_SEARCH_RESULT Event, which dismisses the loading
            // dialog shown below.
            PresentationTask.Event event = new PresentationTask.Event(PresentationTask.ADDUSER_ACTIVITY_SEARCH);
            event.param1 = query;
            PresentationTask.sharedInstance().sendEvent(event);

            ULog.i("onQueryTextSubmit", String.format("Query of search: %s", query));
            loadingDialog = CmmDialog.showLoadingDialog(AddUserActivity.this, R.string.sen057);
        }
    }

    // 조직 노드를 펼치거나 접고, 하위 정보가 없으면 조회를 요청한다. 멤버 노드는 선택을 토글한다.
    TreeNode.TreeNodeClickListener onOrgTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {

        @Override
        public void onClick(TreeNode node, Object value) {

            if (value instanceof OrgVO) {
                OrgVO orgVo = (OrgVO) value;

                if (node.isExpanded()) {
                    treeViewOrg.collapseNode(node);
                } else {
                    // A null orgList means this organization's children were never fetched, so a
                    // request is sent. The holder's progress flag blocks repeat requests while one
                    // is pending; ORG_INFO_RESULT clears it.
                    if (orgVo.orgList == null) {
                        OrgGroupHolder holder = (OrgGroupHolder) node.getViewHolder();
                        if (holder.isProgressing()) {
                            return;
                        }
                        holder.progress(true);

                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.ADDUSER_ACTIVITY_INFO);
                        event.param1 = value;
                        event.param2 = node;
                        PresentationTask.sharedInstance().sendEvent(event);
                    }
                    else {
                        // With cached children, the node's current children are removed from the
                        // last index down (three children go at 2, 1, 0) and person nodes are
                        // dropped from personNodeList. The level is then rebuilt from
                        // orgVo.orgList.
                        if (orgVo.orgList != null && orgVo.orgList.size() > 0) {

                            for (int idx = node.getChildren().size(); idx > 0; idx--) {
                                TreeNode child = node.getChild(idx-1);

                                treeViewOrg.removeNode(child);

                                Object obj = child.getValue();
                                if (obj instanceof BuddyVO) {
                                    personNodeList.remove(child);
                                }
                            }

                            for (Object obj : orgVo.orgList) {
                                if (obj instanceof OrgVO) {
                                    TreeNode treeNode = new TreeNode((OrgVO)obj);
                                    treeNode.setViewHolder(new OrgGroupHolder((AddUserActivity.this)));
                                    node.addChildren(treeNode);
                                }
                                else if (obj instanceof BuddyVO) {
                                    BuddyVO buddyVo = (BuddyVO)obj;
                                    // Uses the instance already held by Buddys when there is one,
                                    // so this node shares the object that updateBuddyInfo matches
                                    // by reference.
                                    BuddyVO existBuddyVo = Buddys.sharedInstance().getBuddy(buddyVo.getUserId());
                                    if (existBuddyVo != null) {
                                        buddyVo = existBuddyVo;
                                    }
                                    OrgPersonHolder personHolder = new OrgPersonHolder(AddUserActivity.this);
                                    personHolder.setGroupName(orgVo.getGroupName());

                                    TreeNode treeNode = new TreeNode(buddyVo);
                                    treeNode.setViewHolder(personHolder);

                                    node.addChildren(treeNode);
                                    personNodeList.add(treeNode);
                                }
                            }
                        }

                        // Expands even when the cached list is empty.
                        treeViewOrg.expandNode(node);
                    }
                }
            }
            else if (value instanceof BuddyVO) {
                // People in the organization tree don't expand; a click toggles the selector on
                // their holder.
                OrgPersonHolder personHolder = (OrgPersonHolder)node.getViewHolder();
                personHolder.toggleSelector();
            }
        }
    };

    // 검색 결과의 대화상대 선택을 토글한다.
    TreeNode.TreeNodeClickListener onSearchTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {

        @Override
        public void onClick(TreeNode node, Object value) {

            if (value instanceof BuddyVO) {
                OrgPersonHolder personHolder = (OrgPersonHolder)node.getViewHolder();
                personHolder.toggleSelector();
            }
        }
    };

    /**
     * People toggle their selector; groups expand or collapse here by hand because auto toggle is
     * off for this tree.
     */
    TreeNode.TreeNodeClickListener onBuddyTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {

        @Override
        public void onClick(TreeNode node, Object value) {

            if (value instanceof BuddyVO) {
                BuddyPersonHolder personHolder = (BuddyPersonHolder)node.getViewHolder();
                personHolder.toggleSelector();
            }
            else if (value instanceof GroupVO) {
                if (node.isExpanded()) {
                    treeViewBuddy.collapseNode(node);
                } else {
                    treeViewBuddy.expandNode(node);
                }
            }
        }
    };


    /**
     * Matches by reference (==), so only nodes holding the very same BuddyVO instance as in the
     * list are rebound and reloaded. Both organization person nodes and search results are
     * checked, but the buddy tree is not.
     */
    private void updateBuddyInfo(ArrayList<BuddyVO> buddyVoList) {
        for (TreeNode node : personNodeList) {
            for (BuddyVO buddyVo : buddyVoList) {
                if (node.getValue() == buddyVo) {
                    node.setValue(buddyVo);
                    node.reloadData();
                }
            }
        }

        for (TreeNode node : searchResultList) {
            for (BuddyVO buddyVo : buddyVoList) {
                if (node.getValue() == buddyVo) {
                    node.setValue(buddyVo);
                    node.reloadData();
                }
            }
        }
    }

    // Organization, Search(검색), Buddys(대화상대)에서 선택항목을 찾아 리턴한다.
    private ArrayList<BuddyVO> getSelectedBuddyList() {
        // Reads the selections in order: organization, then search, then buddies. indexOf skips a
        // person already added by equals, so with A selected in the organization tree and A and B
        // in the buddy tree the result is [A, B].
        ArrayList<BuddyVO> buddyList = new ArrayList<>();

        List<TreeNode> selectedList = treeViewOrg.getSelected();

        if (selectedList != null) {
            for (TreeNode node : selectedList) {
                if (node.getValue() instanceof BuddyVO) {
                    BuddyVO buddyVO = (BuddyVO) node.getValue();

                    if (buddyList.indexOf(buddyVO) < 0) {
                        buddyList.add(buddyVO);
                    }
                }
            }
        }

        selectedList = treeViewSearch.getSelected();

        if (selectedList != null) {
            for (TreeNode node : selectedList) {
                if (node.getValue() instanceof BuddyVO) {
                    BuddyVO buddyVO = (BuddyVO) node.getValue();

                    if (buddyList.indexOf(buddyVO) < 0) {
                        buddyList.add(buddyVO);
                    }
                }
            }
        }


        selectedList = treeViewBuddy.getSelected();

        if (selectedList != null) {
            for (TreeNode node : selectedList) {
                if (node.getValue() instanceof BuddyVO) {
                    BuddyVO buddyVO = (BuddyVO) node.getValue();

                    if (buddyList.indexOf(buddyVO) < 0) {
                        buddyList.add(buddyVO);
                    }
                }
            }
        }

        return buddyList;
    }

    SearchView.OnQueryTextListener onSearchViewQueryLinstener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false lets SearchView carry out its default submit handling after the
            // search request.
            searchField(query);

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Called on each edit, so queryText always holds the field's current text.
            queryText = newText;

            return false;
        }
    };

    SearchView.OnCloseListener onSearchViewCloseListener = new SearchView.OnCloseListener() {

        @Override
        public boolean onClose() {
            // Returning false leaves SearchView's default close handling in place.
            return false;
        }
    };

    View.OnClickListener onApplyClickLintener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ArrayList<BuddyVO> buddyList = getSelectedBuddyList();

            // An empty selection shows the sen064 dialog and keeps the screen open.
            if (buddyList.size() == 0) {
                CmmDialog.showDialog(AddUserActivity.this, R.string.sen064);
            }
            else {
                // ChatViewActivity로 이벤트 전송
                ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.HANDLE_ADD_USER);
                // The list goes to ChatViewActivity as a HANDLE_ADD_USER event over EventBus, and
                // the screen then finishes.
                event.param1 = buddyList;
                EventBus.getDefault().post(event);

                finish();
            }
        }
    };

    /**
     * Message for onMessage. what picks the case and result 0 means success. list holds raw OrgVO
     * or BuddyVO objects, and orgVo and treeNode name the organization node an ORG_INFO_RESULT
     * belongs to.
     */
    public static class Event {
        public int what;
        public int result;
        public ArrayList list;
        public OrgVO orgVo;
        public TreeNode treeNode;

        public Event(int event) {
            what = event;
        }
    }

    /**
     * Delivered on the main thread, so all tree edits below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        switch (event.what) {
            case ORG_INFO_RESULT:
                // The spinner stops before result is checked, so a failed lookup also releases the
                // pending-request guard. Because orgList stays null, the next click asks again.
                if (event.treeNode != null) {
                    OrgGroupHolder holder = (OrgGroupHolder) event.treeNode.getViewHolder();
                    holder.progress(false);
                }

                if (event.result == 0 && event.list != null) {  // Sucessful
                    OrgVO parentVO = event.orgVo;
                    // Storing the children in orgList sends later expansions of this node down the
                    // cached branch of onOrgTreeNodeClickListener instead of a new request.
                    parentVO.orgList = event.list;

                    ArrayList<BuddyVO> newBuddyVOList = new ArrayList<>();

                    for (Object obj : event.list) {
                        if (obj instanceof OrgVO) {
                            TreeNode treeNode = new TreeNode((OrgVO)obj);
                            treeNode.setViewHolder(new OrgGroupHolder(AddUserActivity.this));
                            event.treeNode.addChildren(treeNode);
                        }
                        else if (obj instanceof BuddyVO) {
                            BuddyVO newBuddyVo = (BuddyVO)obj;
                            BuddyVO existBuddyVo = Buddys.sharedInstance().getBuddy(newBuddyVo.getUserId());
                            TreeNode treeNode;

                            // A person already known to Buddys is updated in place, including
                            // group fields from the parent organization, and that instance goes
                            // into the node. An unknown person is added to Buddys with a null
                            // group and collected for one ADD_BUDDY_TO_FRIEND request.
                            if (existBuddyVo != null) {
                                existBuddyVo.updateBuddyVO(newBuddyVo);
                                existBuddyVo.updateGroupField(newBuddyVo, parentVO);

                                OrgPersonHolder personHolder = new OrgPersonHolder(AddUserActivity.this);
                                personHolder.setGroupName(parentVO.getGroupName());

                                treeNode = new TreeNode(existBuddyVo);
                                treeNode.setViewHolder(personHolder);
                            }
                            else {
                                Buddys.sharedInstance().addBuddyAndGroup(newBuddyVo, null);

                                newBuddyVOList.add(newBuddyVo);

                                OrgPersonHolder personHolder = new OrgPersonHolder(AddUserActivity.this);
                                personHolder.setGroupName(parentVO.getGroupName());

                                treeNode = new TreeNode(newBuddyVo);
                                treeNode.setViewHolder(personHolder);
                            }

                            event.treeNode.addChildren(treeNode);
                            personNodeList.add(treeNode);
                        }
                    }

                    if (newBuddyVOList.size() > 0) {
                        PresentationTask.Event postEvent = new PresentationTask.Event(PresentationTask.ADD_BUDDY_TO_FRIEND);
                        postEvent.param1 = newBuddyVOList;
                        PresentationTask.sharedInstance().sendEvent(postEvent);

                    }


                    treeViewOrg.expandNode(event.treeNode);
                }
                break;

            case ORG_SEARCH_RESULT:
                if ( loadingDialog != null ) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // The root is set on the tree again before results are added under it.
                treeViewSearch.setRoot(rootNodeSearch);

                if (event.result == 0) {      // Success
                    if (event.list != null) {
                        ArrayList<BuddyVO> addBuddyVoList = new ArrayList<>();

                        for (Object obj : event.list) {
                            TreeNode treeNode = null;

                            // Entries that are not BuddyVO leave treeNode null and are skipped.
                            if (obj instanceof BuddyVO) {
                                BuddyVO newBuddyVO = (BuddyVO)obj;
                                BuddyVO existBuddyVO = Buddys.sharedInstance().getBuddy(newBuddyVO.getUserId());

                                if (existBuddyVO != null) {
                                    existBuddyVO.updateBuddyVO(newBuddyVO);

                                    treeNode = new TreeNode(existBuddyVO);
                                    treeNode.setViewHolder(new OrgPersonHolder(AddUserActivity.this));
                                }
                                else {
                                    Buddys.sharedInstance().addBuddyAndGroup(newBuddyVO, null);
                                    addBuddyVoList.add(newBuddyVO);

                                    treeNode = new TreeNode(newBuddyVO);
                                    treeNode.setViewHolder(new OrgPersonHolder(AddUserActivity.this));
                                }
                            }

                            if (treeNode != null) {
                                rootNodeSearch.addChildren(treeNode);
                                searchResultList.add(treeNode);

                            }
                        }

                        // The sender's list is emptied once its entries have become nodes.
                        event.list.clear();
                    }

                    // Expanding the root makes the newly added result nodes appear.
                    treeViewSearch.expandNode(rootNodeSearch);
                }
                break;

            case ORG_BUDDY_UPDATED:
                if (event.list != null) {
                    updateBuddyInfo(event.list);
                }
                break;
            case CLOSE_ACTIVITY:
                // Closes via finish directly, without the setReadyPushActiivty call that
                // closeActivity makes.
                finish();
                break;
        }
    }
}
