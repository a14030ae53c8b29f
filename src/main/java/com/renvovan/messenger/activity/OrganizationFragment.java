/*
 * Shows the organization chart as an expandable tree, starting from the logged-in user's own
 * organizations, and offers a separate search overlay with its own result tree. Tapping a group
 * fetches its members through PresentationTask the first time; later taps rebuild children from
 * the cached orgList. Results return asynchronously as OrganizationFragment.Event posts on the
 * EventBus, handled in onMessage on the main thread. personNodeList and searchResultList track
 * every person node so buddy updates can refresh them in place. Long-click menus and the overflow
 * menu post events to MainActivity, BuddyListFragment, ChatListFragment and MessageListFragment
 * rather than navigating directly.
 */
package com.renvovan.messenger.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.OrgVO;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.ULog;
import com.renvovan.messenger.view.OrgGroupHolder;
import com.renvovan.messenger.view.OrgPersonHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MainFragment.MenuActionInterface so the hosting fragment can forward its menu button
 * and scroll notifications here through showMenu and scrolled.
 */
public class OrganizationFragment extends Fragment implements MainFragment.MenuActionInterface {
    public static final String TAG = "OrganizationFragment";

    /**
     * Values for Event.what, each matched by one case in onMessage; the sender sets what, and the
     * handler reads only the Event fields that case needs.
     */
    public static final int ORG_INFO_RESULT = 0;
    public static final int ORG_SEARCH_RESULT = 1;
    public static final int ORG_BUDDY_UPDATED = 2;
    public static final int ORG_BUDDY_REFRESH = 3;
    public static final int ORG_RECURSIVE_RESULT_FOR_MESSAGE = 4;
    public static final int ORG_RECURSIVE_RESULT_FOR_CHAT = 5;
    public static final int ORG_INFO_MYDEPT_RESULT = 6;
    public static final int HANDLE_NS_CONNECTED = 7;

    /**
     * Root of the main organization tree; its direct children are built in onCreateView in the
     * same order as LoginUserVO's org list, and HANDLE_NS_CONNECTED relies on that index match.
     */
    private TreeNode rootNode;
    private AndroidTreeView treeView;

    /**
     * Every tree node whose value is a BuddyVO in the main tree, kept so buddy updates and
     * refreshes can reload those rows without walking the tree; nodes are added when a group is
     * expanded and removed when its children are rebuilt.
     */
    private ArrayList<TreeNode> personNodeList = new ArrayList<TreeNode>();
    /**
     * Nodes currently under searchRootNode; searchField deletes each from the root and clears this
     * list before a new search, so it always mirrors the visible results.
     */
    private ArrayList<TreeNode> searchResultList = new ArrayList<TreeNode>();

    private LinearLayout searchViewLayout;
    private SearchView searchView;
    /**
     * Latest SearchView text, updated on every keystroke by onQueryTextChange and extended by the
     * and/or picker; searchField validates against this field.
     */
    private String queryText;
    private ViewGroup containerView;

    /**
     * Overlay that holds the search result tree; it is INVISIBLE until a search runs and hidden
     * again by the cancel button.
     */
    private ViewGroup seachContainer;
    private Button btnSearch, btnCancel;
    private ImageView btnAndOr;

    /**
     * Separate root and tree view for search results, so searching never disturbs the expansion
     * state of the main organization tree.
     */
    private TreeNode searchRootNode;
    private AndroidTreeView searchTreeView;

    /**
     * Loading dialog shown while a search or recursive chat/message lookup is pending; each
     * matching result case in onMessage dismisses it and sets it to null.
     */
    private MaterialDialog loadingDialog;

    /**
     * Single instance created when the class loads; sharedInstance always returns this same
     * object, so any state kept in fields persists across view recreations.
     */
    private static final OrganizationFragment fragment = new OrganizationFragment();

    public static OrganizationFragment sharedInstance() {
        return fragment;
    }

    /**
     * Login user snapshot used to build the root groups and checked later by the org long-click
     * menu and HANDLE_NS_CONNECTED; ORG_BUDDY_REFRESH re-reads it from LoginUserVO.
     */
    protected LoginUserVO userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so Event posts are only delivered
        // while the view exists and the tree fields refer to live views.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(R.layout.fragment_organization, container, false);

        searchView = (SearchView)v.findViewById(R.id.searchView);
        searchViewLayout = (LinearLayout)v.findViewById(R.id.searchViewLayout);

        btnSearch = (Button)v.findViewById(R.id.btnSearch);
        btnCancel = (Button)v.findViewById(R.id.btnCancel);
        btnAndOr = (ImageView)v.findViewById(R.id.btnAndOr);

        containerView = (ViewGroup)v.findViewById(R.id.container);

        seachContainer = (ViewGroup)v.findViewById(R.id.seachContainer);
        // The empty click listener makes the overlay consume taps, so touches on blank space in
        // the search results do not fall through to the organization tree underneath.
        seachContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        searchView.setIconifiedByDefault(false);
        // Looks up the platform's internal search plate id by name; getIdentifier returns 0 when
        // it is not found, which makes findViewById return null, hence the null check before
        // recoloring.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if(searchPlate!=null)
            searchPlate.setBackgroundColor(0xffeeeeee);

        // Submitting from the keyboard runs the same searchField path as the search button, and
        // each text change keeps queryText current.
        searchView.setOnQueryTextListener(onSearchViewQueryLinstener);
        searchView.setOnCloseListener(onSearchViewCloseListener);

        // Lets the user insert a boolean connector into the query: the chosen word is appended to
        // the current text with surrounding spaces, e.g. "kim" plus choice 0 becomes "kim and ".
        btnAndOr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmmDialog.showSingleChoiceDialog(OrganizationFragment.this.getContext(), R.string.lb213, R.array.searchkeyword, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // 0:and  1:or
                        if (queryText == null)
                            queryText = "";
                        // Choice 0 appends " and ", choice 1 appends " or "; any other index
                        // leaves the text unchanged.
                        if (which==0)
                            queryText = queryText + " and ";
                        else if (which==1)
                            queryText = queryText + " or ";
                        // Passing false fills the field without submitting; the resulting text
                        // change also passes through onQueryTextChange, which stores the same
                        // value in queryText.
                        searchView.setQuery( queryText, false);
                        return true;
                    }
                });
            }
        });


        // Restores the non-search state: the search button comes back, the overlay hides, and the
        // query is cleared without submitting, which also resets queryText through the change
        // listener.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSearch.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);

                seachContainer.setVisibility(View.INVISIBLE);

                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });
        // Reads the field rather than the SearchView so the and/or edits and typed text are both
        // included.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchField(OrganizationFragment.this.queryText);
            }
        });

        // With search disabled by configuration the whole search bar is removed from the layout,
        // leaving only the tree.
        if (Config.sharedInstance().disableSearch) {
            searchViewLayout.setVisibility(View.GONE);
        }

        // A fresh root is built on every view creation, so any expansion done earlier is lost
        // unless restored from the saved "tState" string below.
        rootNode = TreeNode.root();

        // 최초 루트노드는 로그인한 사용자의 소속 조직 정보를 표시한다.
        userInfo = LoginUserVO.sharedInstance();
        // Any exception while reading the org list is swallowed, leaving an empty tree instead of
        // failing the view creation.
        if (userInfo != null) {
            try {
                if (userInfo.getOrgList() != null) {
                    for (OrgVO orgVo : userInfo.getOrgList()) {
                        TreeNode node = new TreeNode(orgVo).setViewHolder(new OrgGroupHolder(getActivity()));
                        rootNode.addChildren(node);
                    }
                }
            } catch (Exception ex) {
            }
        }

        // Group nodes use OrgGroupHolder by default; person nodes set OrgPersonHolder explicitly
        // when they are created.
        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(false);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(OrgGroupHolder.class);
        treeView.setDefaultNodeClickListener(onOrgTreeNodeClickListener);
        treeView.setDefaultNodeLongClickListener(onTreeNodeLongClickListener);

        containerView.addView(treeView.getView());
        // Auto toggle is off so a tap never expands or collapses a node on its own;
        // onOrgTreeNodeClickListener decides whether to collapse, fetch or expand.
        treeView.setUseAutoToggle(false);

        // The search tree defaults to OrgPersonHolder because it only ever holds buddy rows added
        // directly under its root.
        searchRootNode = TreeNode.root();
        searchTreeView = new AndroidTreeView(getActivity(), searchRootNode);
        searchTreeView.setDefaultAnimation(false);
        searchTreeView.setUse2dScroll(false);
        searchTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        searchTreeView.setDefaultViewHolder(OrgPersonHolder.class);
        searchTreeView.setDefaultNodeClickListener(onSearchTreeNodeClickListener);
        searchTreeView.setDefaultNodeLongClickListener(onSearchTreeNodeLongClickListener);
        seachContainer.addView(searchTreeView.getView());
        searchTreeView.setUseAutoToggle(false);

        // Restores expansion state only when the bundle carries a non-empty "tState" string.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                treeView.restoreState(state);
            }
        }

        return v;
    }


    /**
     * Message posted to this fragment on the EventBus; what selects the case in onMessage and the
     * remaining fields are filled per case.
     */
    public static class Event {
        public int what;

        /**
         * Zero means success in every onMessage case that checks it; any other value leads to no
         * tree change or an error dialog.
         */
        public int result;
        /**
         * Raw list whose element types vary per case: mixed OrgVO and BuddyVO for org info,
         * BuddyVO for search and recursive results.
         */
        public ArrayList list;
        public OrgVO orgVo;
        public TreeNode treeNode;

        public Event(int what) {
            this.what = what;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so no result arrives and touches the tree views while they are being
        // torn down.
        EventBus.getDefault().unregister(this);

        // Hides the soft keyboard if a view in the activity still holds focus, so it does not stay
        // open after this view is gone.
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the overflow bottom sheet; every button dismisses the sheet before acting, and
     * visibility of each row depends on Config flags and LoginUserVO rules.
     */
    @Override
    public void showMenu() {
        try {
            View view = this.getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.bottom_sheet_organization, null);

            // Any exception while building or showing the sheet is printed and the menu simply
            // does not appear.
            final BottomSheet bottomSheet = new BottomSheet();
            bottomSheet.setCustomView(v);

            Button btnBuddyViewOption = (Button)v.findViewById(R.id.btnBuddyViewOption);
            btnBuddyViewOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();
                    BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.VIEW_BUDDY_OPTION);
                    EventBus.getDefault().post(event);
                }
            });
            // When the buddy list is disabled both the button and its divider line are hidden, so
            // the sheet shows no gap.
            Button btnAddBuddy = (Button)v.findViewById(R.id.btnAddBuddy);
            if (Config.sharedInstance().disableBuddyList) {
                v.findViewById(R.id.btnBuddyLine).setVisibility(View.GONE);
                btnAddBuddy.setVisibility(View.GONE);
            }
            else {
                btnAddBuddy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheet.dismiss();

                        AddUserFragment fragment = new AddUserFragment();
                        // Each menu entry opens the same AddUserFragment with a different mode: 0
                        // here for adding buddies, 1 for chat and 3 for messages; the listener
                        // decides where the chosen buddies are posted.
                        fragment.mode = 0;
                        fragment.setOnAddUserListner(new AddUserFragment.OnAddUserListner() {
                            @Override
                            public void addedUser(ArrayList<BuddyVO> buddies) {
                                BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.ADD_BUDDY);
                                event.param1 = buddies;
                                EventBus.getDefault().post(event);
                            }
                        });

                        MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                        event.param1 = fragment;
                        EventBus.getDefault().post(event);
                    }
                });
            }
            Button btnChat = (Button)v.findViewById(R.id.btnChat);
            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();

                    AddUserFragment fragment = new AddUserFragment();
                    fragment.mode = 1;
                    fragment.setOnAddUserListner(new AddUserFragment.OnAddUserListner() {
                        @Override
                        public void addedUser(final ArrayList<BuddyVO> buddies) {
                            // The chat permission is checked only after users are picked, so
                            // without it the picker still opens and then shows a dialog instead of
                            // posting.
                            if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
                                CmmDialog.showDialog(OrganizationFragment.this.getContext(), R.string.sen230);
                                return;
                            }

                            ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
                            event.param1 = buddies;
                            EventBus.getDefault().post(event);
                        }
                    });

                    MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                    event.param1 = fragment;
                    EventBus.getDefault().post(event);
                }
            });
            Button btnMessage = (Button)v.findViewById(R.id.btnMessage);
            // The message entry is hidden entirely when the user cannot send messages, unlike
            // chat, which is checked at selection time.
            if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage() == false) {
                v.findViewById(R.id.btnMessageLine).setVisibility(View.GONE);
                btnMessage.setVisibility(View.GONE);
            }
            else {
                btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheet.dismiss();

                        AddUserFragment fragment = new AddUserFragment();
                        fragment.mode = 3;
                        fragment.setOnAddUserListner(new AddUserFragment.OnAddUserListner() {
                            @Override
                            public void addedUser(ArrayList<BuddyVO> buddies) {
                                MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE);
                                event.param1 = buddies;
                                EventBus.getDefault().post(event);
                            }
                        });

                        MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                        event.param1 = fragment;
                        EventBus.getDefault().post(event);
                    }
                });
            }
            final Button btnLogout = (Button)v.findViewById(R.id.btnLogout);
            // When this rule returns true the logout row and its divider are hidden; otherwise the
            // button opens the logout dialog.
            if (LoginUserVO.sharedInstance().getRuleUser110Logout()) {
                v.findViewById(R.id.btnLogoutLine).setVisibility(View.GONE);
                btnLogout.setVisibility(View.GONE);
            }
            else {
                btnLogout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheet.dismiss();
                        CmmDialog.showLogoutDialog(OrganizationFragment.this.getContext());
                    }
                });
            }
            Button btnCancel = (Button)v.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();
                }
            });

            bottomSheet.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void selectionMode(int selectionMode) {
    }

    /**
     * Scrolling the list asks MainActivity to hide the soft keyboard.
     */
    @Override
    public void scrolled() {
        EventBus.getDefault().post(new MainActivity.Event(MainActivity.HIDE_SOFTKEYBOARD));
    }

    /**
     * Handles taps in the main tree: a group toggles open or closed, loading its children from the
     * server the first time, and a person opens the profile screen.
     */
    TreeNode.TreeNodeClickListener onOrgTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(final TreeNode node, Object value) {
            if (value instanceof OrgVO) {
                final OrgVO orgVo = (OrgVO) value;

                // 트리노드가 펼쳐져 있다면 닫아버린다!
                if (node.isExpanded()) {
                    // Collapsing keeps the children and cached orgList, so the next tap takes the
                    // rebuild branch without a network request.
                    treeView.collapseNode(node);
                } else {
                    // A null orgList means the group has never been loaded; the request goes to
                    // PresentationTask and the children are added later in onMessage
                    // ORG_INFO_RESULT.
                    if (orgVo.orgList == null) {
                        OrgGroupHolder holder = (OrgGroupHolder)node.getViewHolder();
                        // The holder's progress flag guards against duplicate requests from
                        // repeated taps while one is still pending; ORG_INFO_RESULT clears it.
                        if (holder.isProgressing())
                            return;

                        holder.progress(true);

                        // Both branches send the same ORG_INFO event with the group and its node;
                        // the node lets the result handler know where to attach children.
                        if (orgVo.getIsMyDept()) {
                            PresentationTask.Event event = new PresentationTask.Event(PresentationTask.ORG_INFO);
                            event.param1 = orgVo;
                            event.param2 = node;
                            PresentationTask.sharedInstance().sendEvent(event);
                        } else {
                            PresentationTask.Event event = new PresentationTask.Event(PresentationTask.ORG_INFO);
                            event.param1 = orgVo;
                            event.param2 = node;
                            PresentationTask.sharedInstance().sendEvent(event);
                        }
                    }
                    else {
                        // With a cached list, existing children are removed and rebuilt from it so
                        // the rows use the latest Buddys entries; an empty list skips the rebuild
                        // and just expands.
                        if (orgVo.orgList != null && orgVo.orgList.size() > 0) {
                            // Removes from the last index down to the first so each removal does
                            // not shift the indexes still to be visited; removed person nodes also
                            // leave personNodeList.
                            for (int i=node.getChildren().size(); i>0; i--) {
                                TreeNode child = node.getChild(i-1);
                                treeView.removeNode(child);

                                if (child.getValue() instanceof BuddyVO)
                                    personNodeList.remove(child);
                            }

                            for (Object o : orgVo.orgList) {
                                if (o instanceof OrgVO) {
                                    OrgVO _orgVo = (OrgVO)o;
                                    TreeNode _node = new TreeNode(_orgVo).setViewHolder(new OrgGroupHolder(getActivity()));
                                    node.addChildren(_node);
                                } else if (o instanceof BuddyVO) {
                                    BuddyVO _buddyVo = (BuddyVO)o;

                                    // Prefers the shared Buddys entry for this user id so the row
                                    // shows the same object buddy updates modify; the org's own
                                    // copy is used only when none exists.
                                    BuddyVO _savedBuddy = Buddys.sharedInstance().getBuddy(_buddyVo.getUserId());
                                    if (_savedBuddy != null) {
                                        OrgPersonHolder holder = new OrgPersonHolder(getActivity());
                                        holder.setGroupName(orgVo.getGroupName());
                                        TreeNode _node = new TreeNode(_savedBuddy).setViewHolder(holder);
                                        node.addChildren(_node);
                                        personNodeList.add(_node);
                                    }
                                    else {
                                        OrgPersonHolder holder = new OrgPersonHolder(getActivity());
                                        holder.setGroupName(orgVo.getGroupName());
                                        TreeNode _node = new TreeNode(_buddyVo).setViewHolder(holder);
                                        node.addChildren(_node);
                                        personNodeList.add(_node);
                                    }
                                }
                            }
                        }
                        treeView.expandNode(node);
                    }
                }
            } else if (value instanceof BuddyVO) {
                // A person row in the main tree opens their profile instead of toggling.
                BuddyVO b = (BuddyVO) value;
                showProfile(b.getUserId());
            }
        }
    };

    /**
     * Long press on a person opens the person menu; any other value is treated as a group and
     * opens the group menu. Returning true marks the press handled.
     */
    TreeNode.TreeNodeLongClickListener onTreeNodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            if (value instanceof BuddyVO) {
                showLongClickMenu(node);
            }
            else {
                showOrgLongClickMenu(node);
            }
            return true;
        }
    };


    // ****************************************************************************
    // 조직도 검색
    // ****************************************************************************

    TreeNode.TreeNodeClickListener onSearchTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            // Only person rows react to taps in search results; after opening the profile the
            // keyboard is hidden so it does not cover the new screen.
            if (value instanceof BuddyVO) {
                BuddyVO b = (BuddyVO)value;
                showProfile(b.getUserId());

                View view = OrganizationFragment.this.getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)OrganizationFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    };
    /**
     * Long press on a result opens the person menu, except on the logged-in user's own row, where
     * nothing happens; true is returned either way.
     */
    TreeNode.TreeNodeLongClickListener onSearchTreeNodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            if (value instanceof BuddyVO) {
                BuddyVO b = (BuddyVO)value;
                // Compares by user id string, so the own row is recognized even when the result is
                // a different object from the login user's BuddyVO.
                if (b.getUserId().equals(LoginUserVO.sharedInstance().getBuddyVo().getUserId()))
                    return true;

                showLongClickMenu(node);
            }
            return true;
        }
    };
    /**
     * Returning false leaves the SearchView's default handling in place, including closing the
     * keyboard on submit.
     */
    SearchView.OnQueryTextListener onSearchViewQueryLinstener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            searchField(query);
            // Submit passes the typed query as the request text, while searchField validates the
            // length using the queryText field kept by onQueryTextChange.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            queryText = newText;
            return false;
        }
    };
    /**
     * Only logs; returning false lets SearchView perform its default close behavior.
     */
    SearchView.OnCloseListener onSearchViewCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            ULog.i(TAG, "onSearchViewCloseListener");
            return false;
        }
    };

    /**
     * Bottom sheet of actions for one person node; every action reads the BuddyVO from the node
     * when it runs, and each button dismisses the sheet first.
     */
    public void showLongClickMenu(final TreeNode node) {
        try {
            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.bottom_sheet_organization_longclick, null);

            final BottomSheet bottomSheet = new BottomSheet();
            bottomSheet.setCustomView(v);

            Button btnProfile = (Button)v.findViewById(R.id.btnProfile);
            btnProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();

                    BuddyVO buddy = (BuddyVO) node.getValue();
                    ProfileFragment fragment = new ProfileFragment();

                    Bundle args = new Bundle();
                    args.putString("USERID", buddy.getUserId());
                    fragment.setArguments(args);

                    MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                    event.param1 = fragment;
                    EventBus.getDefault().post(event);
                }
            });
            Button btnAddBuddy = (Button)v.findViewById(R.id.btnAddBuddy);
            // The add-buddy row is hidden when buddy lists are disabled or when the node holds the
            // very same object as the login user's BuddyVO; this is an identity check, not an id
            // comparison.
            BuddyVO buddy = (BuddyVO)node.getValue();

            if (Config.sharedInstance().disableBuddyList || LoginUserVO.sharedInstance().getBuddyVo() == buddy) {
                v.findViewById(R.id.btnBuddyLine).setVisibility(View.GONE);
                btnAddBuddy.setVisibility(View.GONE);
            }
            else {
                btnAddBuddy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheet.dismiss();
                        ArrayList<BuddyVO> _list = new ArrayList<>();
                        _list.add((BuddyVO) node.getValue());

                        BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.ADD_BUDDY);
                        event.param1 = _list;
                        EventBus.getDefault().post(event);
                    }
                });
            }
            Button btnChat = (Button)v.findViewById(R.id.btnChat);
            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();

                    // Chat is checked at tap time; without permission a dialog is shown and no
                    // chat room lookup is posted.
                    if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
                        CmmDialog.showDialog(OrganizationFragment.this.getContext(), R.string.sen230);
                        return;
                    }

                    // Chat and message actions wrap the single buddy in a one-element list, the
                    // same shape the multi-select flows in showMenu post.
                    ArrayList<BuddyVO> _list = new ArrayList<>();
                    _list.add((BuddyVO) node.getValue());

                    ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
                    event.param1 = _list;
                    EventBus.getDefault().post(event);
                }
            });
            Button btnMessage = (Button)v.findViewById(R.id.btnMessage);
            if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage() == false) {
                v.findViewById(R.id.btnMessageLine).setVisibility(View.GONE);
                btnMessage.setVisibility(View.GONE);
            }
            else {
                btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheet.dismiss();
                        ArrayList<BuddyVO> _list = new ArrayList<>();
                        _list.add((BuddyVO) node.getValue());

                        MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE);
                        event.param1 = _list;
                        EventBus.getDefault().post(event);
                    }
                });
            }
            Button btnCancel = (Button)v.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();
                }
            });

            bottomSheet.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bottom sheet of actions for a group node: chat or message the whole group, where membership
     * is resolved on the server through a recursive PresentationTask request whose result arrives
     * in onMessage.
     */
    public void showOrgLongClickMenu(final TreeNode node) {
        try {
            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.bottom_sheet_organization_longclick_org, null);

            final BottomSheet bottomSheet = new BottomSheet();
            bottomSheet.setCustomView(v);

            final OrgVO groupVO = (OrgVO) node.getValue();

            // isMyDept becomes true only when the group is not flagged as the user's department
            // yet is one of the login user's root orgs by object identity; a flagged group always
            // leaves it false.
            boolean isMyDept = false;
            if (!groupVO.getIsMyDept() && userInfo != null && userInfo.getOrgList() != null) {
                for (OrgVO my : userInfo.getOrgList()) {
                    if (groupVO == my)
                        isMyDept = true;
                }
            }
            Button btnChat = (Button)v.findViewById(R.id.btnChat);
            // For such a group the chat row is hidden and messaging addresses the group itself
            // instead of expanding it into members.
            if (isMyDept) {
                v.findViewById(R.id.btnChatLine).setVisibility(View.GONE);
                btnChat.setVisibility(View.GONE);
            }
            else {
                btnChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheet.dismiss();

                        if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
                            CmmDialog.showDialog(OrganizationFragment.this.getContext(), R.string.sen230);
                            return;
                        }

                        loadingDialog = CmmDialog.showLoadingDialog(OrganizationFragment.this.getContext(), R.string.sen057);

                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.ORG_RECURSIVE_SEND_CHAT);
                        event.param1 = groupVO;
                        PresentationTask.sharedInstance().sendEvent(event);
                    }
                });
            }
            Button btnMessage = (Button)v.findViewById(R.id.btnMessage);
            if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage() == false) {
                View _empty = v.findViewById(R.id.btnMessageLine);
                _empty.setVisibility(View.GONE);
                btnMessage.setVisibility(View.GONE);
            }
            else if (isMyDept) {
                // With chat hidden the message button becomes the top row, so it takes the
                // top-rounded background.
                btnMessage.setBackground(getResources().getDrawable(R.drawable.bottom_sheet_button_top));
                btnMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bottomSheet.dismiss();

                            ULog.i(TAG, "###" + groupVO.getOrgId());
                            ArrayList<BuddyVO> _list = new ArrayList<BuddyVO>();
                            // Sends to the group as a single BuddyVO built from its org id and
                            // name with type 8, rather than listing members.
                            _list.add(new BuddyVO(groupVO.getOrgId(), groupVO.getGroupName(), 8));

                            MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE);
                            event.param1 = _list;
                            EventBus.getDefault().post(event);
                        }
                    });
            }
            else {
                // Other groups are messaged by asking PresentationTask for the full member list;
                // the loading dialog stays until ORG_RECURSIVE_RESULT_FOR_MESSAGE dismisses it.
                btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheet.dismiss();

                        loadingDialog = CmmDialog.showLoadingDialog(OrganizationFragment.this.getContext(), R.string.sen057);

                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.ORG_RECURSIVE_SEND_MESSAGE);
                        event.param1 = groupVO;
                        PresentationTask.sharedInstance().sendEvent(event);
                    }
                });
            }
            Button btnCancel = (Button)v.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();
                }
            });

            bottomSheet.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens ProfileFragment for the user id by asking MainActivity to show it as a second fragment
     * through the EventBus.
     */
    private void showProfile(String userId) {
        ProfileFragment fragment = new ProfileFragment();

        Bundle args = new Bundle();
        args.putString("USERID", userId);
        fragment.setArguments(args);

        MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
        event.param1 = fragment;
        EventBus.getDefault().post(event);
    }

    /**
     * Starts an organization search: validates the query, clears old results, sends the request,
     * and switches the UI into search mode while waiting for ORG_SEARCH_RESULT.
     */
    private void searchField(String queryText) {
        try {
            // Requires at least 4 UTF-8 bytes in queryText: "abc" (3 bytes) is rejected with a
            // dialog, while two Hangul syllables (6 bytes) pass; an encoding exception is ignored
            // and the search proceeds.
            if (this.queryText == null || this.queryText.getBytes("UTF-8").length < 4) {
                CmmDialog.showDialog(OrganizationFragment.this.getContext(), R.string.sen235);
                return;
            }
        } catch (Exception ex) {
        }

        // 검색했던 정보들을 모두 삭제
        for (TreeNode node : searchResultList)
            searchRootNode.deleteChild(node);
        // The tree nodes are deleted from the root first and then the tracking list is emptied, so
        // stale rows cannot stay visible when the new results arrive.
        searchResultList.clear();

        // The request carries the method parameter; results return as an Event with what
        // ORG_SEARCH_RESULT.
        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.ORG_SEARCH);
        event.param1 = queryText;
        PresentationTask.sharedInstance().sendEvent(event);

        // The dialog is assigned after the request is sent; ORG_SEARCH_RESULT dismisses whatever
        // dialog the field holds at that moment.
        loadingDialog = CmmDialog.showLoadingDialog(OrganizationFragment.this.getContext(), R.string.sen057);

        // Shows the result overlay and swaps the search button for cancel, which reverses these
        // three changes.
        seachContainer.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the value of every tracked person node whose user id matches a buddy in the list
     * and reloads that row; a buddy matching several nodes updates all of them.
     */
    private void updateBuddyInfo(ArrayList<BuddyVO> list) {
        // 조직도에서 변경된 버디리스트가 있으면 버디관련 정보를 변경한다.
        for (TreeNode node : personNodeList) {
            BuddyVO b = (BuddyVO) node.getValue();

            for (BuddyVO n : list) {
                // Every node is compared against every update, so the cost grows with tracked
                // nodes times list size; each node's value is read before the loop, so a later
                // match in the same list still compares against the original id, which is
                // unchanged.
                if (b.getUserId().equals(n.getUserId())) {
                    node.setValue(n);
                    node.reloadData();
                }
            }
        }

        // 조직도 검색 결과에서 변경된 버디리스트 정보가 있으면 버디관련 정보를 변경한다.
        for (TreeNode node : searchResultList) {
            BuddyVO b = (BuddyVO) node.getValue();

            for (BuddyVO n : list) {
                if (b.getUserId().equals(n.getUserId())) {
                    node.setValue(n);
                    node.reloadData();
                }
            }
        }
    }

    /**
     * Single entry point for results posted to this fragment; the MAIN thread mode lets each case
     * touch views and tree nodes directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        switch (event.what) {
            // Result of a first-time group expansion: the progress indicator is cleared even on
            // failure so the user can tap again.
            case ORG_INFO_RESULT: {
                if (event.treeNode != null) {
                    OrgGroupHolder holder = (OrgGroupHolder)event.treeNode.getViewHolder();
                    holder.progress(false);
                }

                // On success the list is cached on the OrgVO, so later taps take the rebuild
                // branch in the click listener without another request.
                if (event.result == 0 && event.list != null) {  // 에러메시지가 없다.
                    OrgVO orgVo = event.orgVo;
                    // The cached list is the same list object the children are built from below.
                    orgVo.orgList = event.list;

                    ArrayList<BuddyVO> _list = new ArrayList<BuddyVO>();
                    for (Object o : event.list) {
                        if (o instanceof OrgVO) {
                            OrgVO _orgVo = (OrgVO) o;
                            TreeNode node = new TreeNode(_orgVo).setViewHolder(new OrgGroupHolder(getActivity()));
                            event.treeNode.addChildren(node);
                        } else if (o instanceof BuddyVO) {
                            BuddyVO _buddyVo = (BuddyVO) o;
                            TreeNode node = null;

                            // A known buddy gets its data and group fields refreshed from the
                            // server copy; an unknown one gets its group fields set, is added to
                            // Buddys, and is collected for a follow-up request.
                            BuddyVO _savedBuddy = Buddys.sharedInstance().getBuddy(_buddyVo.getUserId());
                            if (_savedBuddy != null) {
                                _savedBuddy.updateBuddyVO(_buddyVo);
                                _savedBuddy.updateGroupField(_buddyVo, orgVo);

                                OrgPersonHolder holder = new OrgPersonHolder(getActivity());
                                holder.setGroupName(orgVo.getGroupName());
                                node = new TreeNode(_savedBuddy).setViewHolder(holder);
                            }
                            else {
                                // These buddies are queued in _list so a single
                                // ADD_BUDDY_TO_FRIEND request covers all new users found in this
                                // group.
                                _buddyVo.handleGroupField(orgVo);
                                Buddys.sharedInstance().addBuddyAndGroup(_buddyVo, null);
                                _list.add(_buddyVo);

                                OrgPersonHolder holder = new OrgPersonHolder(getActivity());
                                holder.setGroupName(orgVo.getGroupName());
                                node = new TreeNode(_buddyVo).setViewHolder(holder);
                            }

                            event.treeNode.addChildren(node);
                            personNodeList.add(node);
                        }
                    }

                    // 사용자 정보를 업데이트 하라고 요청한다
                    if (_list.size() > 0) {
                        PresentationTask.Event _event = new PresentationTask.Event(PresentationTask.ADD_BUDDY_TO_FRIEND);
                        _event.param1 = _list;
                        PresentationTask.sharedInstance().sendEvent(_event);
                    }

                    // Expands only after all children are attached, so the node opens with its
                    // full contents.
                    treeView.expandNode(event.treeNode);
                }
            }
            break;
            // Search result: the loading dialog is closed first, and the search tree is reset to
            // its root so new children render.
            case ORG_SEARCH_RESULT: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // setRoot is called on every result, including failures, before any nodes are
                // added.
                searchTreeView.setRoot(searchRootNode);
                if (event.result == 0) {

                    if (event.list != null) {
                        // An empty successful result shows a short toast; the loop below then adds
                        // nothing.
                        if (event.list.size() == 0) {
                            Toast.makeText(OrganizationFragment.this.getActivity(), R.string.sen091, Toast.LENGTH_SHORT).show();
                        }

                        ArrayList<BuddyVO> _list = new ArrayList<BuddyVO>();
                        for (Object o : event.list) {
                            if (o instanceof BuddyVO) {
                                TreeNode node;
                                BuddyVO buddyVo = (BuddyVO) o;

                                // Known buddies reuse the shared Buddys object, refreshed from the
                                // result, so later buddy updates reach these rows; unknown ones
                                // are added to Buddys without a group.
                                BuddyVO savedBuddy = Buddys.sharedInstance().getBuddy(buddyVo.getUserId());
                                if (savedBuddy != null) {
                                    savedBuddy.updateBuddyVO(buddyVo);
                                    node = new TreeNode(savedBuddy).setViewHolder(new OrgPersonHolder(getActivity()));
                                }
                                else {
                                    Buddys.sharedInstance().addBuddyAndGroup(buddyVo, null);
                                    _list.add(buddyVo);
                                    node = new TreeNode(buddyVo).setViewHolder(new OrgPersonHolder(getActivity()));
                                }
                                searchRootNode.addChildren(node);
                                searchResultList.add(node);
                            }
                        }

                        // The list is cleared after use, so the sender's list object is emptied
                        // once its items are in the tree.
                        event.list.clear();
                    }

                    searchTreeView.expandNode(searchRootNode);
                }
            }
            break;
            // Passes changed buddies to updateBuddyInfo, which rewrites matching rows in both
            // trees.
            case ORG_BUDDY_UPDATED: {
                if (event.list != null) {
                    updateBuddyInfo(event.list);
                }
            }
            break;
            // Re-reads the login user and redraws every tracked person row without changing data,
            // so rows recompute whatever they display from their current values.
            case ORG_BUDDY_REFRESH: {
                userInfo = LoginUserVO.sharedInstance();

                for (TreeNode n : personNodeList) {
                    // Setting the value to itself and reloading forces the holder to rebind with
                    // current state.
                    n.setValue(n.getValue());
                    n.reloadData();
                }
                for (TreeNode n : searchResultList) {
                    n.setValue(n.getValue());
                    n.reloadData();
                }
            }
            break;
            // Result of a recursive group member lookup for messaging: on success the members are
            // forwarded to MessageListFragment, otherwise an error dialog appears.
            case ORG_RECURSIVE_RESULT_FOR_MESSAGE: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (event.result == 0) {
                    MessageListFragment.Event _event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE);
                    _event.param1 = event.list;
                    EventBus.getDefault().post(_event);
                } else {
                    CmmDialog.showDialog(OrganizationFragment.this.getContext(), R.string.sen038);
                }
            }
            break;
            // Same as the message case, but success forwards the member list to ChatListFragment
            // to find or create a chat room.
            case ORG_RECURSIVE_RESULT_FOR_CHAT: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (event.result == 0) {
                    ArrayList<BuddyVO> buddies = event.list;

                    ChatListFragment.Event _event = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
                    _event.param1 = buddies;
                    EventBus.getDefault().post(_event);
                } else {
                    CmmDialog.showDialog(OrganizationFragment.this.getContext(), R.string.sen038);
                }
            }
            break;
            // Expands the user's own department automatically: builds the group's children and one
            // level of grandchildren from orgVo.orgList, then expands them.
            case ORG_INFO_MYDEPT_RESULT: {
                // Unlike ORG_INFO_RESULT, the progress indicator is cleared only when the result
                // is 0.
                if (event.result == 0) {
                    if (event.treeNode != null) {
                        OrgGroupHolder holder = (OrgGroupHolder) event.treeNode.getViewHolder();
                        holder.progress(false);
                    }

                    if (event.orgVo != null) {
                        OrgVO orgVo = event.orgVo;
                        ArrayList<BuddyVO> _list = new ArrayList<BuddyVO>();

                        // This loop and the inner one read orgList directly, so each child OrgVO
                        // must arrive with its own list already filled.
                        for (Object o : orgVo.orgList) {
                            if (o instanceof OrgVO) {
                                OrgVO _orgVo = (OrgVO) o;
                                TreeNode node = new TreeNode(_orgVo).setViewHolder(new OrgGroupHolder(getActivity()));
                                event.treeNode.addChildren(node);

                                // Grandchild groups are added as unexpanded nodes; grandchild
                                // people are tracked in personNodeList just like direct members.
                                for (Object _sub : _orgVo.orgList) {
                                    if (_sub instanceof OrgVO) {
                                        OrgVO _subOrgVo = (OrgVO) _sub;
                                        TreeNode _subNode =
                                                new TreeNode(_subOrgVo).setViewHolder(new OrgGroupHolder(getActivity()));
                                        node.addChildren(_subNode);
                                    } else if (_sub instanceof BuddyVO) {
                                        TreeNode _node = null;

                                        BuddyVO _buddyVo = (BuddyVO) _sub;

                                        BuddyVO _savedBuddy = Buddys.sharedInstance().getBuddy(_buddyVo.getUserId());
                                        if (_savedBuddy != null) {
                                            _savedBuddy.updateBuddyVO(_buddyVo);
                                            _savedBuddy.updateGroupField(_buddyVo, _orgVo);

                                            OrgPersonHolder holder = new OrgPersonHolder(getActivity());
                                            holder.setGroupName(_orgVo.getGroupName());
                                            _node = new TreeNode(_savedBuddy).setViewHolder(holder);

                                            node.addChildren(_node);
                                            personNodeList.add(_node);
                                        }
                                        else {
                                            Buddys.sharedInstance().addBuddyAndGroup(_buddyVo, null);
                                            _list.add(_buddyVo);

                                            OrgPersonHolder holder = new OrgPersonHolder(getActivity());
                                            holder.setGroupName(_orgVo.getGroupName());
                                            _node = new TreeNode(_buddyVo).setViewHolder(holder);

                                            node.addChildren(_node);
                                            personNodeList.add(_node);
                                        }
                                    }
                                }

                                // Each subgroup is expanded after its children are added, so the
                                // department shows two levels open.
                                treeView.expandNode(node);
                            } else if (o instanceof BuddyVO) {
                                TreeNode node = null;

                                BuddyVO _buddyVo = (BuddyVO) o;

                                BuddyVO _savedBuddy = Buddys.sharedInstance().getBuddy(_buddyVo.getUserId());
                                if (_savedBuddy != null) {
                                    _savedBuddy.updateBuddyVO(_buddyVo);
                                    _savedBuddy.updateGroupField(_buddyVo, orgVo);

                                    OrgPersonHolder holder = new OrgPersonHolder(getActivity());
                                    holder.setGroupName(orgVo.getGroupName());
                                    node = new TreeNode(_savedBuddy).setViewHolder(holder);
                                }
                                else {
                                    Buddys.sharedInstance().addBuddyAndGroup(_buddyVo, null);
                                    _list.add(_buddyVo);

                                    OrgPersonHolder holder = new OrgPersonHolder(getActivity());
                                    holder.setGroupName(orgVo.getGroupName());
                                    node = new TreeNode(_buddyVo).setViewHolder(holder);
                                }

                                event.treeNode.addChildren(node);
                                personNodeList.add(node);
                            }

                            // Runs on every loop pass; expanding the same node again after each
                            // child is added keeps it open as children arrive.
                            treeView.expandNode(event.treeNode);
                        }

                        // 사용자 정보를 업데이트 하라고 요청한다 (2초 후)
                        if (_list.size() > 0) {
                            // Unlike ORG_INFO_RESULT, the update request for newly seen buddies is
                            // sent with a 2000 ms delay.
                            PresentationTask.Event _event = new PresentationTask.Event(PresentationTask.ADD_BUDDY_TO_FRIEND);
                            _event.param1 = _list;
                            PresentationTask.sharedInstance().sendEventDelayed(_event, 2000L);
                        }
                    }
                }
            }
            break;
            // On connection, requests the contents of every root group flagged as the user's
            // department that has not been loaded yet; does nothing unless expandMyOrgSection is
            // enabled.
            case HANDLE_NS_CONNECTED: {
                try {
                    // Inside the switch this return leaves onMessage entirely; the surrounding
                    // catch also swallows any failure in the loop.
                    if (Config.sharedInstance().expandMyOrgSection == false)
                        return;

                    if (userInfo != null && userInfo.getOrgList() != null) {
                        int i = 0;
                        for (OrgVO orgVo : userInfo.getOrgList()) {
                            if (orgVo.getIsMyDept()) {
                                if (orgVo.orgList == null) {
                                    PresentationTask.Event _event = new PresentationTask.Event(PresentationTask.ORG_INFO_MYDEPT);
                                    _event.param1 = orgVo;
                                    // Relies on root child i matching org i, which holds because
                                    // onCreateView adds one root child per org in list order; the
                                    // result returns as ORG_INFO_MYDEPT_RESULT with this node.
                                    _event.param2 = rootNode.getChild(i);
                                    PresentationTask.sharedInstance().sendEvent(_event);
                                }
                            }
                            i++;
                        }
                    }
                } catch (Exception ex) {
                }
            }
            break;
        }
    }

}
