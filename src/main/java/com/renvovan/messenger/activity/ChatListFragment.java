/*
 * Shows the chat rooms held by the shared Chats list and acts as the main EventBus hub for chat
 * traffic while its view exists. onCreateView registers with EventBus, syncs rooms with
 * ChatDatabase, binds the adapter to the Chats room list and posts CHECK_OFFLINE_CHAT_DATA so
 * queued messages are resent. onMessage runs on the main thread and dispatches on Event.what: it
 * updates ChatMstVO models, writes through ChatDatabase, hands network work to PresentationTask,
 * and forwards changes to the open ChatViewActivity kept in currentChatView between CHAT_CREATED
 * and CHAT_DISMISSED. Most cases finish by posting CHAT_LIST_UPDATED, which redraws the list only
 * when no chat view is open. Taps on a row either open the room or toggle its check, depending on
 * currentSelectionMode.
 */
package com.renvovan.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.adapter.ChatListAdapter;
import com.renvovan.messenger.adapter.ChatListSearchAdpater;
import com.renvovan.messenger.data.AlramVO;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatRoomManager;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.UCACryptlib;
import com.renvovan.messenger.util.ULog;
import com.melnykov.fab.FloatingActionButton;
import com.unnamed.b.atv.model.TreeNode;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainFragment drives this fragment through MenuActionInterface: showMenu opens the bottom sheet,
 * selectionMode switches delete mode, and scrolled does nothing here.
 */
public class ChatListFragment extends Fragment implements MainFragment.MenuActionInterface {

    public static final String TAG = "ChatListFragment";

    /**
     * Values for Event.what that onMessage dispatches on. They must stay distinct because the
     * switch matches on them, and a code with no case is ignored, since the switch has no default
     * branch.
     */
    public static final int INITIALIZED                 = 0;
    public static final int CHAT_DATA_DIDLOAD           = 1;
    public static final int PREVIOUS_CHAT_DATA_DIDLOAD  = 2;
    public static final int CHAT_DATA_SENT              = 3;
    public static final int CHAT_DATA_RECEIVED          = 4;
    public static final int CHAT_LIST_UPDATED           = 5;
    public static final int CHAT_FILE_DOWNLOADED        = 6;
    public static final int CHAT_FILE_SEND_RESULT       = 7;
    public static final int LEAVE_CHATROOM              = 8;
    public static final int CLEAR_CHAT_READ_COUNT       = 9;
    public static final int HANDLE_CHAT_CHANGE_USER     = 10;
    public static final int FIND_CHATROOM_BUDDYLIST     = 11;
    public static final int FIND_CHATROOM_BY_KEY        = 12;
    public static final int CREATE_CHATROOM_BUDDYID     = 13;
    public static final int INVITE_CHATROOM_BUDDY       = 14;
    public static final int INVITE_CHATROOM_BUDDY_2PASS = 15;
    public static final int CLEAR_CHAT_READ_COUNT_FROM_ME  = 17;
    public static final int GET_CHATLIST_RESULT         = 18;
    public static final int CHAT_READOK_SENT            = 19;
    public static final int CHAT_CREATED                = 20;
    public static final int CHAT_DISMISSED              = 21;
    public static final int HANDLE_NS_CONNECTED         = 22;
    public static final int HANDLE_NS_RECONNECTED       = 23;
    public static final int CHECK_OFFLINE_CHAT_DATA     = 24;
    public static final int OFFLINE_CHAT_DATA_SENT      = 25;
    public static final int HANDLE_FCM_PUSH             = 26;
    public static final int SEND_CHANGE_CHATROOM_TITLE_OFFLINE = 27;
    public static final int UPDATED_BUDDY_DETAIL_FOR_INSERTUSER = 28;
    public static final int CHAT_LIST_ALARM_ICON_UPDATED= 29;
    public static final int UPDATED_BUDDY_DETAIL_FOR_CHATLIST = 30;
    public static final int RECONNECTION_TIMEOUT = 31;
    public static final int FREEZE_CHAT_ROOM = 32;
    public static final int HANDLE_SET_ZERO_COUNT       = 33;

    public static final int TRANSFER_NOTIFICATION_ALARM_TO_CHAT = 34;
    public static final int FIND_CHATROOM_BUDDYLIST_WITH_SHARECHAT = 35;
    public static final int FIND_CHATROOM_WITH_SHARECHAT = 36;
    /**
     * Besides the existing note, this case does the list redraw and room save that
     * CHAT_LIST_UPDATED skips while a chat view is open.
     */
    public static final int CHAT_LIST_UPDATE_CHATVIEW_DISMISSED = 37;   // update the chat room list when 'ChatView' has been closed
    public static final int SEND_VOICE_CHAT_BY_ID          = 38;
    public static final int CHAT_DELETE_DATA_SENT       = 39;
    public static final int CHAT_DELETE_DATA_RECIVED    = 40;
    public static final int CHAT_OUT_ROOM_SUCCESS       = 41;

    /**
     * Pulling this layout sends GET_CHATLIST; the spinner is stopped in the GET_CHATLIST_RESULT
     * case, whatever the result.
     */
    private SwipeRefreshLayout activity_main_swipe_refresh_layout;

    /**
     * Taken from Chats.sharedInstance().getChatMstList() once in onCreateView and handed to the
     * adapter, so positions from the adapter's click callbacks index into this list.
     */
    private ArrayList<ChatMstVO> chatRoomList;

    /**
     * Cached singleton references, assigned near the end of onCreateView and read by the search,
     * menu and event handlers.
     */
    private Chats chatInfo;
    private Buddys buddyInfo;
    private LoginUserVO loginUserVO;

    /**
     * Set by CHAT_CREATED and cleared by CHAT_DISMISSED. While it is non-null, chat events are
     * forwarded to this view and CHAT_LIST_UPDATED does not redraw the list; isCurrentChatFragment
     * compares rooms against its chatMstVO.
     */
    private ChatViewActivity currentChatView = null;
    /**
     * Room keys queued by HANDLE_FCM_PUSH. checkFcmPushLaunch uses only the first entry and then
     * clears the whole list, so when several pushes queue up, the earliest one wins.
     */
    private ArrayList<String> fcmPushList = new ArrayList<>();
    /**
     * Messages whose send failed (CHAT_DATA_SENT with a nonzero result, or CHAT_FILE_SEND_RESULT
     * with result 6). checkOfflineChatInsert merges them into the next initial chat load and then
     * empties this list.
     */
    private ArrayList<ChatVO> offlineChatList = new ArrayList<>();

    /**
     * While the search panel is open, the add and search buttons are hidden and only the close
     * button is shown; closeSearchLayout reverses this.
     */
    private FloatingActionButton btnFloatAddChat, btnFloatSearch, btnFloatSearchClose;
    private RecyclerView chatListView;
    private ChatListAdapter chatListAdapter;

    // search
    private LinearLayout searchViewLayout;
    /**
     * Shows the results of searchField, which are kept in serachRoomList so the click callback can
     * index into them.
     */
    private RecyclerView seachContainer;
    private ChatListSearchAdpater searchListAdapter;
    private SearchView searchView;
    /**
     * Updated on every keystroke by onQueryTextChange, so btnSearch can run searchField without
     * reading the SearchView. It is null until the user first types.
     */
    private String queryText;
    private Button btnSearch;
    private Button btnSearchCancel;
    private ArrayList<ChatMstVO> serachRoomList;

    /**
     * In SELECTION_DELETE, a tap toggles a room's check instead of opening it, long press is
     * ignored, and the OK button deletes the checked rooms.
     */
    private static final int SELECTION_NONE    = 0;
    private static final int SELECTION_DELETE  = 1;
    private int currentSelectionMode;

    /**
     * The select all, deselect all, OK and cancel tool bar, visible only in SELECTION_DELETE.
     */
    private RelativeLayout toolLayout;
    private Button button_ok;
    private Button button_cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_chatlist, container, false);

        toolLayout = (RelativeLayout)view.findViewById(R.id.toolLayout);

        btnFloatAddChat = (FloatingActionButton) view.findViewById(R.id.btnFloatAddChat);
        btnFloatAddChat.setOnClickListener(addChatButtonClickListener);

        btnFloatSearch = (FloatingActionButton) view.findViewById(R.id.btnFloatSearch);
        btnFloatSearch.setOnClickListener(searchChatButtonClickListener);

        btnFloatSearchClose = (FloatingActionButton) view.findViewById(R.id.btnFloatSearchClose);
        btnFloatSearchClose.setOnClickListener(searchCloseButtonClickListener);
        // Hides the close button without animation, so it starts hidden instead of visibly
        // shrinking when the view appears.
        btnFloatSearchClose.hide(false);

        searchView = (SearchView) view.findViewById(R.id.searchView);
        searchViewLayout = (LinearLayout) view.findViewById(R.id.searchViewLayout);
        seachContainer = (RecyclerView) view.findViewById(R.id.seachContainer);

        chatListView = (RecyclerView) view.findViewById(R.id.listView);

        searchListAdapter = new ChatListSearchAdpater();
        seachContainer.setAdapter(searchListAdapter);
        seachContainer.setLayoutManager(new LinearLayoutManager(getActivity()));

        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnSearchCancel = (Button) view.findViewById(R.id.btnSearchCancel);
        button_ok = (Button) view.findViewById(R.id.button_ok);
        button_cancel = (Button) view.findViewById(R.id.button_cancel);

        // sync chat data
        if (Config.sharedInstance().enableLocalDB) {
            ChatDatabase.sharedInstance().createChatRoomForLocalOnly();
        } else {
            ChatDatabase.sharedInstance().updateChatRoom();
        }
        // Copies each room's in-memory unread count into Config, before MainFragment is told to
        // refresh its total count.
        updateNotificationUnreadCount();

        // update main fragment unread count
        MainFragment.Event mainEvent = new MainFragment.Event(MainFragment.UPDATE_CHAT_COUNT);
        EventBus.getDefault().post(mainEvent);

        // Builds the per-room push on/off map from the database. isEnabledChatRoomPush reads this
        // map in showLongClickMenu and in CHAT_DATA_RECEIVED.
        ChatRoomManager.createChatRoomPushMapFromDB(getContext());

        chatRoomList = Chats.sharedInstance().getChatMstList();
        chatListAdapter = new ChatListAdapter();
        // Stable ids have to be set before the adapter is attached. RecyclerView throws an
        // IllegalStateException if setHasStableIds is called once the adapter has observers.
        chatListAdapter.setHasStableIds(true);
        chatListView.setAdapter(chatListAdapter);
        chatListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatListAdapter.setItems(chatRoomList);
        chatListAdapter.setItemClick(onChatRoomClickListener);
        // With no item animator, notifyItemChanged redraws a row in place without the default
        // cross-fade. This matters because single rows are refreshed often, for example after a
        // push toggle or a freeze.
        chatListView.setItemAnimator(null);
        chatListAdapter.notifyDataSetChanged();

        activity_main_swipe_refresh_layout = (SwipeRefreshLayout)view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The distance is in pixels, so a very short pull of 10 pixels already starts a refresh.
        activity_main_swipe_refresh_layout.setDistanceToTriggerSync(10);
        activity_main_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // get chat list
                PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.GET_CHATLIST));
            }
        });

        Button button_select_all = (Button)view.findViewById(R.id.button_select_all);
        button_select_all.setOnClickListener(selectAllButtonClickListener);

        Button button_deselect_all = (Button)view.findViewById(R.id.button_deselect_all);
        button_deselect_all.setOnClickListener(deselectAllButtonClickListener);

        button_ok.setOnClickListener(okButtonClickListener);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMode(SELECTION_NONE);
            }
        });

        searchView.setIconifiedByDefault(false);
        // Looks up the framework's internal search plate view by its resource name. If the lookup
        // fails, the id is 0, findViewById returns null and the default background stays.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewSearchPlate = searchView.findViewById(searchPlateId);
        // Paints the plate opaque light grey.
        if(viewSearchPlate!=null) viewSearchPlate.setBackgroundColor(0xffeeeeee);
        searchView.setOnQueryTextListener(onSearchViewQueryLinstener);
        searchView.setOnCloseListener(onSearchViewCloseListener);

        btnSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchLayout();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField(queryText);
            }
        });
        // Hides the search panel at start when Config.disableSearch is set.
        if (Config.sharedInstance().disableSearch) {
            searchViewLayout.setVisibility(View.GONE);
        }

        // for reference
        chatInfo = Chats.sharedInstance();
        buddyInfo = Buddys.sharedInstance();
        loginUserVO = LoginUserVO.sharedInstance();

        // Posted from the main thread, so EventBus runs onMessage right away. The offline check
        // therefore runs after every field above has been assigned.
        EventBus.getDefault().post(new Event(CHECK_OFFLINE_CHAT_DATA));

        return view;
    }

    /**
     * Needs at least two characters: null (nothing typed yet) or "a" shows the sen235 dialog,
     * while "ab" runs the search. Results come from Chats.doSearchChatMstByString and replace the
     * previous ones. The query box is then cleared, and the search button is swapped for the
     * cancel button until closeSearchLayout runs.
     */
    private void searchField(String queryString) {

        if (queryString == null || queryString.length() < 2) {
            CmmDialog.showDialog(getContext(), R.string.sen235);
            return;
        }
        serachRoomList = chatInfo.doSearchChatMstByString(queryString);
        searchListAdapter.setItems(serachRoomList);
        searchListAdapter.setItemClick(onNodeClickListener);
        searchListAdapter.notifyDataSetChanged();
        // Passing false clears the text without submitting it, so onQueryTextSubmit does not fire
        // again; onQueryTextChange still runs and sets queryText to "".
        searchView.setQuery("", false);
        seachContainer.setVisibility(View.VISIBLE);

        btnSearch.setVisibility(View.GONE);
        btnSearchCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the screen to the plain list. It is called from the cancel button, from the close
     * button, after a search result opens a room, and on HANDLE_NS_RECONNECTED.
     */
    private void closeSearchLayout() {
        btnFloatAddChat.show();
        btnFloatSearch.show();
        btnFloatSearchClose.hide();

        searchViewLayout.setVisibility(View.GONE);

        btnSearch.setVisibility(View.VISIBLE);
        btnSearchCancel.setVisibility(View.GONE);

        seachContainer.setVisibility(View.INVISIBLE);
        searchView.setQuery("", false);
        searchView.clearFocus();
    }

    /**
     * check chat room selected.
     * if chat room selected then return true else return false.
     */
    private boolean didSelectChatroom() {
        // Scans the Chats room list, the same list selectionMode and the select buttons change,
        // and stops at the first checked room. An empty list gives false.
        for(ChatMstVO vo : chatInfo.getChatMstList()) {
            if (vo.getChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView. Without it, a destroyed view would still
        // receive events and touch views that are no longer attached.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void showMenu() {

        // The sheet is inflated with no parent, and BottomSheet hosts it as a custom view with
        // delete, logout and cancel buttons. Each button dismisses the sheet before acting.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_chat, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(rootView);
        Button button;

        button = (Button)rootView.findViewById(R.id.btnDelete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                selectionMode(SELECTION_DELETE);
            }
        });

        button = (Button)rootView.findViewById(R.id.btnLogout);
        // When the logout rule is set for this user, the logout button and its divider line are
        // both hidden and get no listener.
        if(LoginUserVO.sharedInstance().getRuleUser110Logout()){
            //logout 권한 처리
            rootView.findViewById(R.id.btnLogoutLine).setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();

                    // show logout dialogue
                    CmmDialog.showLogoutDialog(getContext());
                }
            });
        }

        button = (Button)rootView.findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
    }

    @Override
    public void selectionMode(int mode) {

        currentSelectionMode = mode;

        switch (mode) {
        case SELECTION_NONE:
            toolLayout.setVisibility(View.GONE);
            btnFloatAddChat.show();
            chatListAdapter.setSelectionMode(false);
            for (ChatMstVO vo : chatInfo.getChatMstList()) {
                vo.setChecked(false);
            }
            break;
        case SELECTION_DELETE:
            toolLayout.setVisibility(View.VISIBLE);
            btnFloatAddChat.hide();
            chatListAdapter.setSelectionMode(true);
            break;
        }

        // A full redraw is needed because every row's checkbox appears or disappears with the
        // mode.
        chatListAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the tapped search result. Before any search, serachRoomList is null and taps are
     * ignored. A room for which checkLeakChatRoom is true first shows a confirmation dialog and
     * opens only from its button callback; on that path the search panel stays open. Other
     * exceptions, such as a stale position, are printed and swallowed.
     */
    ChatListSearchAdpater.ItemClick onNodeClickListener = new ChatListSearchAdpater.ItemClick() {
        @Override
        public void onClick(View view, final int position) {
            try {
                if (serachRoomList == null)
                    return;
                final ChatMstVO selectChatMstVO = serachRoomList.get(position);
                if(selectChatMstVO.checkLeakChatRoom()){
                    CmmDialog.showDialog(getActivity(), getString(R.string.lb142), getString(R.string.sen304), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // setCurrentChatMst must run before the activity starts, because it
                            // selects the room that ChatViewActivity opens.
                            chatInfo.setCurrentChatMst(selectChatMstVO);
                            ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), ChatViewActivity.class);
                        }
                    }, null, 1);
                    return;
                }
                chatInfo.setCurrentChatMst(selectChatMstVO);
                ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), ChatViewActivity.class);
                closeSearchLayout();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * One listener serves both modes. In SELECTION_NONE a tap opens the room, with the same
     * confirmation dialog for rooms where checkLeakChatRoom is true. In delete mode the tap flips
     * the row's check and redraws only that row.
     */
    ChatListAdapter.ItemClick onChatRoomClickListener = new ChatListAdapter.ItemClick() {
        @Override
        public void onClick(View view, final int position) {

            try {
                if(currentSelectionMode == SELECTION_NONE) {
                    final ChatMstVO selectChatMstVO = chatRoomList.get(position);
                    if(selectChatMstVO.checkLeakChatRoom()){
                        CmmDialog.showDialog(getActivity(), getString(R.string.lb142), getString(R.string.sen304), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                chatInfo.setCurrentChatMst(selectChatMstVO);
                                ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), ChatViewActivity.class);
                            }
                        }, null, 1);
                        return;
                    }
                    chatInfo.setCurrentChatMst(selectChatMstVO);
                    ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), ChatViewActivity.class);
                } else {
                    ChatMstVO vo = chatRoomList.get(position);
                    vo.setChecked(!vo.getChecked());
                    chatListAdapter.notifyItemChanged(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Long press opens the per-room sheet only in SELECTION_NONE; in delete mode it does
        // nothing.
        @Override
        public void onLongClick(View view, int position) {
            try {

                if(currentSelectionMode == SELECTION_NONE && chatRoomList != null) {
                    ChatMstVO vo = chatRoomList.get(position);
                    showLongClickMenu(vo, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only logs. Returning false lets SearchView carry out its own close handling.
     */
    SearchView.OnCloseListener onSearchViewCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            ULog.i(TAG, "onSearchViewCloseListener");
            return false;
        }
    };

    /**
     * Submitting from the keyboard runs the same searchField as the search button. Returning false
     * from both callbacks keeps the SearchView's default behaviour.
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

    /**
     * Opens the search panel and swaps the floating buttons. The panel is made visible only if it
     * is currently GONE.
     */
    View.OnClickListener searchChatButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            btnFloatAddChat.hide();
            btnFloatSearch.hide();
            btnFloatSearchClose.show();

            if (searchViewLayout.getVisibility() == View.GONE) {
                searchViewLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Does nothing unless the panel is showing, so a second press cannot re-run closeSearchLayout.
     */
    View.OnClickListener searchCloseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(searchViewLayout.getVisibility() == View.VISIBLE){

                closeSearchLayout();
            }
        }
    };

    /**
     * Opens AddUserFragment with mode 1 through MainActivity's SHOW_SECOND_FRAGMENT. When users
     * are picked, the chat permission rule is checked and FIND_CHATROOM_BUDDYLIST is posted with
     * the picked list; without permission, only the sen230 dialog appears.
     */
    View.OnClickListener addChatButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AddUserFragment f = new AddUserFragment();
            f.mode = 1;
            f.setOnAddUserListner(new AddUserFragment.OnAddUserListner() {
                @Override
                public void addedUser(ArrayList<BuddyVO> addList) {
                    if(!LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
                        CmmDialog.showDialog(getContext(), R.string.sen230);
                        return;
                    }
                    Event event = new Event(FIND_CHATROOM_BUDDYLIST);
                    event.param1 = addList;
                    EventBus.getDefault().post(event);
                }
            });

            MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
            event.param1 = f;
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Works only in delete mode. With nothing checked it shows sen334; otherwise it asks for
     * confirmation (sen047), and the deletion runs in the dialog's button callback.
     */
    View.OnClickListener okButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(currentSelectionMode == SELECTION_DELETE) {
                if(!didSelectChatroom()) {
                    CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen334));
                    return;
                }
                CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen047), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // selected check delete
                        for(int i= chatInfo.getChatMstList().size()-1;i>=0;i--) {
                            ChatMstVO vo = chatInfo.getChatMstList().get(i);

                            if (vo.getChecked()) {
                                // remove chat room from chatinfo
                                chatInfo.getChatMstList().remove(i);

                                // remove chat room from database
                                ChatDatabase.sharedInstance().deleteChatRoom(vo);

                                // notify the presentation task of the removed chat room
                                PresentationTask.Event event = new PresentationTask.Event(PresentationTask.DELETE_CHAT_USER);
                                // For each deleted room, PresentationTask is told the room was
                                // removed and MainFragment's count refresh is posted, so deleting
                                // three rooms sends three of each.
                                event.param1 = vo;
                                PresentationTask.sharedInstance().sendEvent(event);

                                // update main fragment unread count
                                MainFragment.Event mainEvent = new MainFragment.Event(MainFragment.UPDATE_CHAT_COUNT);
                                EventBus.getDefault().post(mainEvent);
                            }
                        }
                        // Delete mode stays on after the deletion; only the cancel button calls
                        // selectionMode(SELECTION_NONE).
                        chatListAdapter.notifyDataSetChanged();
                    }
                }, null, 1);
            }
        }
    };

    View.OnClickListener selectAllButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks every room in the Chats list, not only rows currently on screen.
            for(ChatMstVO vo : chatInfo.getChatMstList()) {
                vo.setChecked(true);
            }
            chatListAdapter.notifyDataSetChanged();
        }
    };

    View.OnClickListener deselectAllButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for(ChatMstVO vo : chatInfo.getChatMstList()) {
                vo.setChecked(false);
            }
            chatListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds the long-press sheet for one room with delete, rename, push toggle and cancel. The
     * position is kept only to redraw that row after the push setting changes.
     */
    public void showLongClickMenu(final ChatMstVO chatMstVO, final int position) {

        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.bottom_sheet_chat_longclick_normal, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(rootView);
        Button button;
        View view;

        button = (Button)rootView.findViewById(R.id.btnDelete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen047), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // remove chat room from chatinfo
                        chatInfo.remove(chatMstVO);

                        // remove chat room from database
                        ChatDatabase.sharedInstance().deleteChatRoom(chatMstVO);

                        // notify the presentation task of the removed chat room
                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.DELETE_CHAT_USER);
                        event.param1 = chatMstVO;
                        PresentationTask.sharedInstance().sendEvent(event);

                        // update main fragment unread count
                        MainFragment.Event mainEvent = new MainFragment.Event(MainFragment.UPDATE_CHAT_COUNT);
                        EventBus.getDefault().post(mainEvent);

                        chatListAdapter.notifyDataSetChanged();
                    }
                }, null, 1);
            }
        });

        button = (Button)rootView.findViewById(R.id.btnRename);
        // Rename is hidden for rooms of type 1, and for rooms whose owner id is non-empty and
        // differs from the current user. An empty owner id falls through to the else branch, so
        // rename is offered.
        if (chatMstVO != null && chatMstVO.getChatRoomType() == 1) {
            view = rootView.findViewById(R.id.btnRenameLine);
            button.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else if (chatMstVO != null && chatMstVO.getChatOwnerId().length() > 0 && !chatMstVO.getChatOwnerId().equals(loginUserVO.buddyVo.getUserId())) {
            view = rootView.findViewById(R.id.btnRenameLine);
            button.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();

                    CmmDialog.showInputDialog(getContext(), R.string.lb223, getString(R.string.sen203), "", new MaterialDialog.InputCallback() {

                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                            // Titles containing an XML reserved keyword are rejected with sen300
                            // before trimming. A title that is empty after trimming is dropped
                            // without any message.
                            if (CmmStringUtil.checkXmlReservedKeyword(input.toString())) {
                                CmmDialog.showDialog(getContext(), R.string.sen300);
                                return;
                            }
                            if(input.toString().trim().length()> 0){

                                String inputTitle;

                                // Emoji are stripped with EmojiParser.removeAllEmojis unless
                                // Config.enableChatUnicodeEmoji is set. The title is then sent to
                                // PresentationTask together with the room.
                                if(Config.sharedInstance().enableChatUnicodeEmoji){
                                    inputTitle  = input.toString().trim();
                                }else{
                                    inputTitle  = EmojiParser.removeAllEmojis(input.toString().trim());
                                }

                                PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_CHANGE_CHATROOM_TITLE);
                                event.param1 = chatMstVO;
                                event.param2 = inputTitle;
                                PresentationTask.sharedInstance().sendEvent(event);
                            }
                        }
                    });
                }
            });
        }

        Button btnPushOnOff = (Button)rootView.findViewById(R.id.btnPushOnOff);
        View lineView = rootView.findViewById(R.id.btnPushOnOffLine);
        // This setting only hides the button and its line; the label and listener below are still
        // set up.
        if(loginUserVO.isHidePushOffButtonInChatRoom()){
            btnPushOnOff.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        // The label and action follow the room's current push state: an enabled room shows lb228
        // and turns push off, and a disabled room shows lb229 and turns it on. After the change,
        // only this row is redrawn, which picks up its alarm icon.
        if(ChatRoomManager.isEnabledChatRoomPush(chatMstVO.getChatRoomKey())){
            btnPushOnOff.setText(getString(R.string.lb228));
            btnPushOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();

                    ChatRoomManager.setEnableChatRoomPush(getContext(), chatMstVO.getChatRoomKey(), false);
                    chatListAdapter.notifyItemChanged(position); //push 설정 갱신
                }
            });
        }else{
            btnPushOnOff.setText(getString(R.string.lb229));
            btnPushOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();

                    ChatRoomManager.setEnableChatRoomPush(getContext(), chatMstVO.getChatRoomKey(), true);
                    chatListAdapter.notifyItemChanged(position); //push 설정 갱신
                }
            });
        }

        button = (Button)rootView.findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
        bottomSheet.show();
    }

    /**
     * Sheet variant offering only select all, deselect all and cancel. Both selection buttons act
     * on the whole Chats list and then redraw it.
     */
    public void showLongClickDeleteMenu(final int position) {

        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.bottom_sheet_chat_longclick_delete, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(rootView);
        Button button;

        button = (Button)rootView.findViewById(R.id.btnSelectAll);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                for(ChatMstVO vo : chatInfo.getChatMstList()) {
                    vo.setChecked(true);
                }

                chatListAdapter.notifyDataSetChanged();
            }
        });

        button = (Button)rootView.findViewById(R.id.btnDeselectAll);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                for(ChatMstVO vo : chatInfo.getChatMstList()) {
                    vo.setChecked(false);
                }

                chatListAdapter.notifyDataSetChanged();
            }
        });

        button = (Button)rootView.findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
    }

    /**
     * Compares object identity with the open view's room, not room keys. A different ChatMstVO
     * instance for the same room gives false, and null gives false.
     */
    private boolean isCurrentChatFragment(ChatMstVO chatMstVO) {
        if (chatMstVO == null) {
            return false;
        } else if (currentChatView != null && chatMstVO == currentChatView.chatMstVO) {
            return true;
        }
        return false;
    }

    /**
     * Once an offline message has been resent, finds lines in the open view's room with the same
     * line key, clears their offline flag and redraws them. Read-ok commands are skipped, and
     * nothing happens when no chat view is open.
     */
    private void updateOfflineChatCurrentFragment(ChatVO chatVO) {
        if (currentChatView != null && chatVO.getChatCmd() != RecordConstans.CHAT_READ_OK) {
            ChatMstVO chatMstVO = currentChatView.chatMstVO;
            if (chatMstVO.getChatDataList() != null) {
                for (ChatVO vo : chatMstVO.getChatDataList()) {

                    if(vo.getChatLineKey().equals(chatVO.getChatLineKey())){
                        vo.setOffline(false);
                        currentChatView.updateChat(vo);
                    }
                }
            }
        }
    }

    /**
     * Reads the offline records stored in ChatDatabase and resends each through PresentationTask.
     * Read-ok records become SEND_OFFLINE_CHAT_READ_OK, records with files become
     * SEND_OFFLINE_CHAT_FILE with the file object in extra, and the rest become SEND_OFFLINE_CHAT.
     * A record whose room is not in Chats is skipped and stays stored. OFFLINE_CHAT_DATA_SENT
     * removes a record after a successful send.
     */
    private void checkOfflineChat() {
        ArrayList<ChatVO> chatVOList = ChatDatabase.sharedInstance().getOfflineChatDataList();
        if (chatVOList != null && chatVOList.size() > 0) {
            for (ChatVO chatVO : chatVOList) {
                ChatMstVO chatMstVO = Chats.sharedInstance().getChatMst(chatVO);
                if (chatMstVO != null) {
                    chatVO.setChatMstVO(chatMstVO);
                    if (chatVO.getChatCmd() == RecordConstans.CHAT_READ_OK) {
                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_OFFLINE_CHAT_READ_OK);
                        event.param1 = chatVO;
                        PresentationTask.sharedInstance().sendEvent(event);
                    } else if (chatVO.getFiles() != null && chatVO.getFiles().length() > 0) {
                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_OFFLINE_CHAT_FILE);
                        event.param1 = chatMstVO;
                        event.param2 = chatVO;
                        event.extra = chatVO.getFileVo();
                        PresentationTask.sharedInstance().sendEvent(event);
                    } else {
                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_OFFLINE_CHAT);
                        event.param1 = chatMstVO;
                        event.param2 = chatVO;
                        PresentationTask.sharedInstance().sendEvent(event);
                    }
                }
            }
        }
    }

    /**
     * Resets Chats' cached chat data after a reconnect; an open chat view then reloads its own
     * lines.
     */
    private void checkFcmPushAndChatRoomRefresh(){
        chatInfo.resetChatData();
        if (currentChatView != null)
            currentChatView.refreshData();
    }

    /**
     * Adds each failed message whose line key is missing from the loaded list to the end of that
     * list. For example, offline keys A and B with loaded keys A and C give A, C, B. The queue is
     * cleared afterwards, even if nothing was added. When the loaded list is null, the queue is
     * kept for the next load.
     */
    private void checkOfflineChatInsert(ArrayList<ChatVO> chatVOList) {
        if (offlineChatList != null && chatVOList != null) {
            for (ChatVO offline : offlineChatList) {
                boolean find = false;
                for (ChatVO vo : chatVOList) {
                    if (offline.getChatLineKey().equals(vo.getChatLineKey())) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    chatVOList.add(offline);
                }
            }
            offlineChatList.clear();
        }
    }

    /**
     * Handles a pending push after INITIALIZED or a list refresh. If the open chat view already
     * shows that room, it refreshes in place; otherwise FIND_CHATROOM_BY_KEY is posted to open the
     * room. A null key is dropped.
     */
    private void checkFcmPushLaunch(){

        ULog.i(TAG, "==checkFcmPushLaunch");

        if (fcmPushList != null && fcmPushList.size() > 0) {
            String chatRoomKey = fcmPushList.get(0);
            fcmPushList.clear();
            if (chatRoomKey != null) {
                if(currentChatView != null  && currentChatView.chatMstVO.getChatRoomKey().equals(chatRoomKey)) {
                    currentChatView.refreshData();
                }else {
                    Event event = new Event(FIND_CHATROOM_BY_KEY);
                    event.param1 = chatRoomKey;
                    EventBus.getDefault().post(event);
                }

            }
        }
    }

    /**
     * Copies each room's notReadCount into Config under its room key. The local list shadows the
     * chatRoomList field but comes from the same Chats call.
     */
    private void updateNotificationUnreadCount() {

        Config config = Config.sharedInstance();
        ArrayList<ChatMstVO> chatRoomList = Chats.sharedInstance().getChatMstList();
        for (ChatMstVO vo : chatRoomList) {
            config.setChatNotificationCount(getContext(), vo.getChatRoomKey(), vo.notReadCount);
        }
    }

    /**
     * Payload for this fragment's EventBus messages. The meaning of each field depends on what;
     * the handlers treat result 0 as success and a nonzero result as failure or a special case.
     */
    public static class Event {

        public int what;
        public Object param1;
        public Object param2;
        public Object param3;
        public ArrayList<ChatVO> list;
        public int arg1;
        public int arg2;
        public int result;

        public Event(int what) {
            this.what = what;
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so each case may touch views and the
     * chat view directly. Cases that return instead of break leave the method entirely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {

        switch (event.what) {

        case INITIALIZED:

            ULog.i(TAG, "handleIntentParam ChatListFragment INITIALIZED");
            // The first room-list fill is a point where a queued push can be acted on.
            checkFcmPushLaunch();
            searchListAdapter.notifyDataSetChanged();
            break;

        case CHAT_DATA_DIDLOAD:       // 채팅방 초기 진입시 수신한 대화 내용을 보여준다.
        case PREVIOUS_CHAT_DATA_DIDLOAD:
        {
            // Both load kinds need the room in param1 and a list. The list can be replaced below,
            // either by the database fallback or by the initial-load check.
            if (event.param1 != null && event.list != null) {

                ChatMstVO chatMstVO = (ChatMstVO) event.param1;
                if (isCurrentChatFragment(chatMstVO)) {
                    // For the open room, a successful non-empty server list is stored first. On an
                    // initial load it is then replaced by the result of checkLastChatDataLoad.
                    if (event.result == 0 && event.list.size() > 0) {
                        ChatDatabase.sharedInstance().insertChatList(chatMstVO, event.list);

                        if (event.what == CHAT_DATA_DIDLOAD ) {
                            // check last chat data
                            event.list = ChatDatabase.sharedInstance().checkLastChatDataLoad(chatMstVO, event.list);
                        }
                    } else {
                        // On failure or an empty result, the 10 lines older than the earliest held
                        // line (index 0) are read from the database, or the 10 newest lines before
                        // the current GMT time when the room holds none.
                        int count = 10;
                        if (chatMstVO.getChatDataList() != null && chatMstVO.getChatDataList().size() > 0) {
                            ChatVO chatVO = chatMstVO.getChatDataList().get(0);
                            event.list = ChatDatabase.sharedInstance().getChatDataList(chatMstVO, chatVO.getChatGmtSendDate(), count);
                        } else {
                            event.list = ChatDatabase.sharedInstance().getChatDataList(chatMstVO, DateUtil.getTimeMilisecondGmt(), count);
                        }
                        // Result 9 with nothing in the database tells the view that the load
                        // failed, while the code below still runs with the null list.
                        if (event.result == 9 ) {
                            if(event.list == null) {
                                currentChatView.failedChatDataLoad();
                            }
                        }
                    }
                }

                // Offline messages are merged only into initial loads, never into older pages.
                if (event.what == CHAT_DATA_DIDLOAD ) {
                    checkOfflineChatInsert(event.list);
                }

                // arg1 carries the total chat count and arg2 the highest page number. The returned
                // addList holds what the view shows: createLoadChatList for an initial load,
                // insertPreviousChatList for an older page.
                if (event.list != null) {
                    ArrayList<ChatVO> addList;
                    chatMstVO.setTotalChatCount(event.arg1);
                    chatMstVO.setFetchMaxPageNo(event.arg2);
                    if (event.what == CHAT_DATA_DIDLOAD ) {
                        addList = chatMstVO.createLoadChatList(event.list);
                    } else {
                        addList = chatMstVO.insertPreviousChatList(event.list);
                    }
                    if (isCurrentChatFragment(chatMstVO)) {
                        ArrayList<ChatVO> cmdList = new ArrayList<ChatVO>();
                        // checkReadOk returns the line keys to acknowledge and fills cmdList,
                        // which updateNotReadChat writes to the database at the end of this block.
                        ArrayList<String> readOkChatList = chatMstVO.checkReadOk(event.list, cmdList);
                        PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.NOTIFICATION_SEND_SET_ZERO_COUNT);
                        event1.param1 = chatMstVO;
                        // The order matters: arg1 records the room's unread count before
                        // deleteNotReadContent clears it, and arg2 and arg3 are read after the
                        // clear.
                        event1.arg1 = chatMstVO.getNotReadContent();
                        chatMstVO.deleteNotReadContent(chatMstVO.getNotReadContent());
                        event1.arg2 = Chats.sharedInstance().getNotReadCount();
                        event1.arg3 = Messages.sharedInstance().getNotReadCount();
                        PresentationTask.sharedInstance().sendEvent(event1);

                        currentChatView.updateTitle();

                        if (event.what == CHAT_DATA_DIDLOAD ) {
                            currentChatView.chatDataLoaded(addList);

                            // update notification count
                            Config.sharedInstance().setChatNotificationCount(getContext(), chatMstVO.getChatRoomKey(), chatMstVO.getNotReadContent());

                        } else {
                            currentChatView.previousChatDataLoaded(addList);
                        }

                        if (readOkChatList.size() > 0) {
                            PresentationTask.Event event2 = new PresentationTask.Event(PresentationTask.SEND_CHAT_READ_OK);
                            event2.param1 = chatMstVO;
                            event2.param2 = readOkChatList;
                            // result false here marks a read-ok sent for a loaded batch.
                            // CHAT_DATA_RECEIVED sends it with true for a single live message.
                            event2.result = false;
                            PresentationTask.sharedInstance().sendEvent(event2);
                        }
                        ChatDatabase.sharedInstance().updateNotReadChat((ChatMstVO) event.param1, cmdList);
                    }

                    // Every room gets the list update and a database insert of the list. For the
                    // open room after a successful load, this is the second insert of the same
                    // lines.
                    EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
                    ChatDatabase.sharedInstance().insertChatList((ChatMstVO) event.param1, event.list);
                } else {
                    // failed getchatlist
                    if (currentChatView != null) {
                        currentChatView.dismissLoading();
                        currentChatView.dismissLoadingProgress();
                    }
                }
            }
        }
        break;
        // The room is taken from the message's own chatMstVO, not from param1. On success, the
        // line is added to the room and the open view, stored, and the room moves to the top of
        // the list. On failure, the message is marked offline, queued in offlineChatList, appended
        // directly to the room's lines and stored as an offline record, so checkOfflineChat can
        // resend it later.
        case CHAT_DATA_SENT:
        {
            if (event.param1 != null && event.param2 != null) {
                ChatVO vo = (ChatVO) event.param2;
                ChatMstVO chatMstVO = vo.getChatMstVO();
                if (event.result == 0) {
                    chatMstVO.addChat(vo);
                    if (isCurrentChatFragment(chatMstVO)) {
                        currentChatView.addChat(vo, event.result, false);
                    }
                    ChatDatabase.sharedInstance().insertChatData(chatMstVO, vo, false);
                    chatInfo.moveToTopChatMstSubjectAndDate(vo, getContext());

                } else {
                    vo.setOffline(true);
                    offlineChatList.add(vo);
                    if (chatMstVO != null) {
                        if (chatMstVO.getChatDataList() != null) {
                            chatMstVO.getChatDataList().add(vo);
                        }
                        if (isCurrentChatFragment(chatMstVO)) {
                            // offline redning to list
                            currentChatView.addChat(vo, event.result, false);
                        }
                    }
                    ChatDatabase.sharedInstance().insertOfflineChatData(vo);
                }
                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));  // update chat list
            }
        }
        break;
        case CHAT_DATA_RECEIVED:
        {
            if (event.param1 != null) {
                // handleNewChatData decides whether the message is processed; when it returns
                // true, the receipt is acknowledged with SEND_CHAT_RECEIVE_OK before anything
                // else.
                ChatVO chatVO = (ChatVO) event.param1;
                AtomicBoolean newChatRoom = new AtomicBoolean(false);
                if (chatInfo.handleNewChatData(chatVO, newChatRoom)) {
                    PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.SEND_CHAT_RECEIVE_OK);
                    event1.param1 = chatVO;
                    event1.arg1 = 0;
                    PresentationTask.sharedInstance().sendEvent(event1);

                    ChatMstVO chatMstVO = chatVO.getChatMstVO();
                    // TRANSFER_NOTIFICATION_ALARM_TO_CHAT compares against backupLastChat to avoid
                    // adding the same alarm twice.
                    chatMstVO.backupLastChat = chatVO;
                    // addChat returns false for a line the room already has. For the open room, a
                    // false result skips the view update and the database insert.
                    boolean isAdded = chatMstVO.addChat(chatVO);
                    chatInfo.updateChatMstSubjectAndDate(chatVO, getContext());

                    boolean showNotification = false;
                    // For the open room, the line is stamped as read now. While the app is in the
                    // foreground, one unread count is removed and a read-ok is sent at once. While
                    // it is paused, a message from someone else is counted as unread and a
                    // notification may be shown.
                    if (isCurrentChatFragment(chatMstVO)) {
                        chatVO.setChatGmtReadDate(DateUtil.getTimeGmt());
                        ArrayList<ChatVO> list = new ArrayList<>();
                        list.add(chatVO);
                        if (isAdded) {
                            if (!ActivityManager.sharedInstance().isPaused()) {
                                chatMstVO.deleteNotReadContent(1);
                                ArrayList<String> readOkChatList = chatMstVO.checkReadOk(list, new ArrayList<ChatVO>());
                                if (readOkChatList.size() > 0) {
                                    PresentationTask.Event event2 = new PresentationTask.Event(PresentationTask.SEND_CHAT_READ_OK);
                                    event2.param1 = chatMstVO;
                                    event2.param2 = readOkChatList;
                                    event2.result = true;
                                    PresentationTask.sharedInstance().sendEvent(event2);
                                }
                            } else {
                                if (!chatVO.getChatSayId().equals(loginUserVO.getUserId())) {
                                    chatMstVO.addNotReadContent(1, true);
                                }
                                showNotification = Config.sharedInstance().notificationPushChat;
                            }
                            currentChatView.addChat(chatVO, 0, true);
                            currentChatView.updateParticipants();
                            ChatDatabase.sharedInstance().insertChatData(chatMstVO, chatVO, false);
                        }
                    } else {
                        // For any other room, only messages from others raise the unread count and
                        // the stored notification count. The line is saved with the insert flag
                        // true, where the open room passes false.
                        if (!chatVO.getChatSayId().equals(loginUserVO.getUserId())) {
                            chatMstVO.addNotReadContent(1, true);
                            Config.sharedInstance().setChatNotificationCount(getContext(), chatMstVO.getChatRoomKey(), chatMstVO.getNotReadContent());
                        }
                        showNotification = Config.sharedInstance().notificationPushChat;
                        ChatDatabase.sharedInstance().insertChatData(chatMstVO, chatVO, true);
                    }

                    // A popup needs both a paused activity and Config.displayChatPopup; the room's
                    // push setting below can still cancel the notification.
                    boolean showPopup = CmmAndUtil.checkActivityPaused(getActivity()) && Config.sharedInstance().displayChatPopup;
                    if (!ChatRoomManager.isEnabledChatRoomPush(chatVO.getChatTempRoomKey())) {
                        showNotification = false;
                    }
                    // no notification for own messages
                    if (chatVO.getChatSayId().equals(loginUserVO.getUserId()) || chatVO.getchatGugun() == ChatVO.CHAT_SEND_SIP_VOICE) {
                        showNotification = false;
                        showPopup = false;
                    }
                    if (showNotification) {
                        // When the message has no text content, its font name field is shown as
                        // the notification text instead.
                        String content = chatVO.getChatContent() != null && chatVO.getChatContent().length() > 0
                                ? chatVO.getChatContent() : chatVO.getChatFontName();
                        CmmAndUtil.showNotification(getContext(), getString(R.string.lb049), chatVO.getChatSayName(), content,
                                chatVO.getChatTempRoomKey(), "1", Config.sharedInstance().notificationPushChat, showPopup,
                                CmmImageGetter.getInstanace());
                    }
                }
                // Runs even when handleNewChatData returned false, so a title change always
                // refreshes the open view's title.
                if (chatVO.getChatCmd() == RecordConstans.CHAT_CHANGE_TITLE && isCurrentChatFragment(chatVO.getChatMstVO())) {
                    currentChatView.updateTitle();
                }
                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
            }
        }
        break;
        case CHAT_LIST_UPDATED:
            // While a chat view is open, the list redraw and the room save wait;
            // CHAT_LIST_UPDATE_CHATVIEW_DISMISSED does them later. The main count and the member
            // refresh are posted in every case.
            if (currentChatView == null) {
                chatListAdapter.notifyDataSetChanged();
                ChatDatabase.sharedInstance().updateChatRoom();
            }
            EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_CHAT_COUNT));
            EventBus.getDefault().post(new ChatMenuFragment.Event(ChatMenuFragment.REFRESH_MEMBERS));

            break;
        case CHAT_LIST_ALARM_ICON_UPDATED:
            chatListAdapter.notifyDataSetChanged();
            break;
        case CHECK_OFFLINE_CHAT_DATA:

            checkOfflineChat();
            break;
        case CHAT_CREATED:
            // param1 is the chat view that has just been created; a null value keeps the previous
            // reference.
            if (event.param1 != null) {
                currentChatView = (ChatViewActivity) event.param1;
            }
            break;
        case CHAT_DISMISSED:

            // Clearing both the current room and the view reference means later events update only
            // the models, and the list redraws again.
            Chats.sharedInstance().setCurrentChatMst(null);
            currentChatView = null;

            break;
        case HANDLE_NS_CONNECTED:
            checkOfflineChat();
            break;
        case HANDLE_NS_RECONNECTED:
            // After a reconnect, the search panel is closed, queued offline data is resent, cached
            // chat data is reset, and the room list is fetched again.
            closeSearchLayout();
            checkOfflineChat();
            checkFcmPushAndChatRoomRefresh();
            // get chat list
            PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.GET_CHATLIST));
            break;
        case OFFLINE_CHAT_DATA_SENT:
        {
            // Only a successful send with a message removes the offline record. A failed send
            // leaves the record for the next checkOfflineChat.
            if (event.result == 0 && event.param2 != null) {
                ChatVO chatVO = (ChatVO) event.param2;
                if (chatVO.getChatCmd() != RecordConstans.CHAT_READ_OK) {
                    updateOfflineChatCurrentFragment(chatVO);
                }
                ChatDatabase.sharedInstance().removeOfflineChatData(chatVO);
            }
        }
        break;
        case CHAT_FILE_DOWNLOADED:  // 채팅 방에 참여 중이고 보고 있는 화면에서만 처리 한다.
        {
            if (event.param1 != null && event.param2 != null) {
                // param2 is the tree node of the downloaded file, which goes back to the open view
                // together with the download result.
                ChatVO vo = (ChatVO) event.param1;
                TreeNode node = (TreeNode) event.param2;
                ChatMstVO chatMstVO = vo.getChatMstVO();
                if (isCurrentChatFragment(chatMstVO)) {
                    currentChatView.completeChatFileDownload(node, event.result);
                }
            }
        }
        break;
        case CHAT_FILE_SEND_RESULT:  // 채팅 파일 전송 결과 처리
        {
            if (event.param1 != null) {

                ChatVO vo = (ChatVO) event.param1;
                // Result 0 completes the transfer and handles it like a sent message. Result 6
                // queues the file as offline, the same way CHAT_DATA_SENT does on failure. Any
                // other result only marks the transfer as failed.
                if (event.result == 0) {
                    vo.setOffline(false);
                    vo.setFileTransState(ChatVO.CHAT_FILE_TRANS_DONE);
                    ChatMstVO chatMstVO = vo.getChatMstVO();
                    if (isCurrentChatFragment(chatMstVO)) {
                        currentChatView.addFileChat(vo, event.result);
                        currentChatView.updateChat(vo);
                    }

                    chatInfo.moveToTopChatMstSubjectAndDate(vo, getContext());
                    ChatDatabase.sharedInstance().insertChatData(vo.getChatMstVO(), vo, false);
                    EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));  // update chat list
                } else if (event.result == 6) {
                    vo.setOffline(true);
                    ChatDatabase.sharedInstance().insertOfflineChatData(vo);
                    offlineChatList.add(vo);
                    ChatMstVO chatMstVO = vo.getChatMstVO();
                    if (chatMstVO != null) {
                        if (chatMstVO.getChatDataList() != null) {
                            chatMstVO.getChatDataList().add(vo);
                        }
                        if (isCurrentChatFragment(chatMstVO)) {
                            // offline to list
                            currentChatView.addFileChat(vo, event.result);
                            currentChatView.updateChat(vo);
                        }
                    }
                } else {
                    vo.setFileTransState(ChatVO.CHAT_FILE_TRANS_ERROR);   // on error
                }
            }
        }
        break;
        case LEAVE_CHATROOM:
        {
            if (event.param1 != null) {
                ChatMstVO chatMstVO = (ChatMstVO) event.param1;
                // Removes the room in memory, tells PresentationTask, and deletes it from the
                // database. The direct redraw is needed because CHAT_LIST_UPDATED skips the redraw
                // while a chat view is open.
                chatInfo.remove(chatMstVO);
                PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.DELETE_CHAT_USER);
                event1.param1 = chatMstVO;
                PresentationTask.sharedInstance().sendEvent(event1);

                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));  // update chat list
                ChatDatabase.sharedInstance().deleteChatRoom(chatMstVO);
                chatListAdapter.notifyDataSetChanged();
            }
        }
        break;
        case CLEAR_CHAT_READ_COUNT:
        {
            // Skipped when the local database is enabled or no message is given. The room is
            // looked up by the message's temp room key, and an unknown room is ignored.
            if(Config.sharedInstance().enableLocalDB || event.param1 == null) break;
            ChatVO chatVO = (ChatVO) event.param1;
            ChatMstVO chatMstVO = chatInfo.getChatMstRoomKey(chatVO.getChatTempRoomKey());
            if (chatMstVO != null) {
                ArrayList<ChatVO> unReadList = new ArrayList<>();
                // clearUnreadCount fills unReadList with the lines whose counts changed. The open
                // view redraws those lines through UPDATE_READ_COUNT; otherwise only the list
                // refreshes. The database is updated in both cases.
                chatMstVO.clearUnreadCount(chatVO, unReadList);
                if (isCurrentChatFragment(chatMstVO)) {
                    ChatViewActivity.Event event1 = new ChatViewActivity.Event(ChatViewActivity.UPDATE_READ_COUNT);
                    event1.param1 = unReadList;
                    EventBus.getDefault().post(event1);
                } else {
                    EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
                }
                ChatDatabase.sharedInstance().updateNotReadChat(chatMstVO, unReadList);
            }
        }
        break;
        case HANDLE_CHAT_CHANGE_USER:
        {
            if (event.param1 != null) {
                ChatVO chatVO = (ChatVO) event.param1;
                // handleChatChangeUser returns the affected room, or null, which ends the case.
                // findChat stops a line already added another way from being added twice.
                ChatMstVO targetChatMstVo = chatInfo.handleChatChangeUser(chatVO);
                if(targetChatMstVo == null) break;
                boolean isAlreadyUpdated	= targetChatMstVo.findChat(chatVO);	//어떤 경로로든 이미 업데이트된 경우 true
                if (!isAlreadyUpdated)	{
                    targetChatMstVo.addChat(chatVO);
                }

                // Rooms of type 1 do not get the change line stored in the database.
                if (targetChatMstVo != null && targetChatMstVo.getChatRoomType() != 1) {
                    ChatDatabase.sharedInstance().insertChatData(targetChatMstVo, chatVO, false);
                }
                if (targetChatMstVo != null) {
                    // a user has left the chat room
                    if (chatVO.getChatCmd() == RecordConstans.CHAT_DEL_USER && targetChatMstVo.getChatRoomType() == 1) {

                        EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));

                        if ( isCurrentChatFragment(targetChatMstVo) && chatVO.getChatSayId().equals(loginUserVO.loginID)){
                            currentChatView.closeActivity();
                            PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.GET_CHATLIST));
                        }
                    } else {
                        // Other rooms check the message content for the current user's id to tell
                        // whether the user left on their own. When that is true, the list is
                        // fetched again and the open view, if showing this room, is closed.
                        // Otherwise the open view shows the change line and refreshes its
                        // participants.
                        boolean isLeaveMyGroup = false;	//본인이 스스로 그룹에서 떠나는 경우, 채팅 리스트로 복귀해야 한다.
                        if(chatVO.getChatCmd()==RecordConstans.CHAT_DEL_USER) {
                            isLeaveMyGroup = chatVO.checkLeaveRoomByContent(LoginUserVO.sharedInstance().getBuddyVo().getUserId());
                        }

                        if (!isAlreadyUpdated && isCurrentChatFragment(targetChatMstVo)) {

                            if(chatVO.getChatCmd() ==RecordConstans.CHAT_DEL_USER && isLeaveMyGroup)	{
                                currentChatView.closeActivity();
                                PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.GET_CHATLIST));
                            }else{
                                currentChatView.addChat(chatVO, 0, false);
                                currentChatView.updateParticipants();
                            }
                        }
                        else {
                            if(chatVO.getChatCmd() ==RecordConstans.CHAT_DEL_USER && isLeaveMyGroup) {
                                PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.GET_CHATLIST));
                            }

                        }
                        EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
                    }
                }
            }
        }
        break;
        case FIND_CHATROOM_BUDDYLIST:
        {
            // An empty selection shows sen064 and returns. With several buddies, the user's own
            // BuddyVO is removed, so a list holding only the user keeps that single entry.
            if (event.param1 != null) {
                ArrayList<BuddyVO> list = (ArrayList<BuddyVO>) event.param1;
                if (list.size() == 0) {
                    CmmDialog.showDialog(getContext(), R.string.sen064);
                    return;
                }

                if (list.size() > 1) {
                    list.remove(LoginUserVO.sharedInstance().buddyVo);
                }

                try {
                    ChatMstVO chatMstVO = null;
                    // One buddy means the existing one-to-one room found with
                    // findChatMstWithBuddys; several buddies get a new group room. Exceptions are
                    // swallowed, and the list update is still posted.
                    if (list.size() == 1) {
                        chatMstVO = chatInfo.findChatMstWithBuddys(list);
                        chatMstVO.createChatDataList();
                    } else {
                        chatMstVO = chatInfo.createNewChatMstWithBuddys(list);
                        chatMstVO.createChatDataList();
                    }
                    if (chatMstVO != null) {
                        // If a view is open on another room, that view is restarted with the new
                        // room. With no view, the chat activity is started. If the open view
                        // already shows this room, nothing changes.
                        if (!chatInfo.isCurrentChatMst(chatMstVO) && currentChatView != null) {
                            chatInfo.setCurrentChatMst(chatMstVO);

                            ChatViewActivity.Event event1 = new ChatViewActivity.Event(ChatViewActivity.RESTART_ACTIVITY);
                            event1.param1 = chatMstVO;
                            EventBus.getDefault().post(event1);
                        }else if(currentChatView == null){
                            chatInfo.setCurrentChatMst(chatMstVO);
                            ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), ChatViewActivity.class);
                        }
                    }
                } catch (Exception e) {
                }
                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
            }
        }
        break;
        case FIND_CHATROOM_BUDDYLIST_WITH_SHARECHAT:
        {
            // Works like FIND_CHATROOM_BUDDYLIST, but param2 is a chat to share. It is stored on
            // MainApplication before the room opens, and when the open view already shows the
            // room, HANDLE_SHARE_CURRENT_CHAT is sent instead of a restart.
            if (event.param1 != null && event.param2 != null) {
                ArrayList<BuddyVO> list = (ArrayList<BuddyVO>) event.param1;
                if (list.size() == 0) {
                    CmmDialog.showDialog(getContext(), R.string.sen064);
                    return;
                }

                if (list.size() > 1) {
                    list.remove(LoginUserVO.sharedInstance().buddyVo);
                }

                try {
                    ChatMstVO chatMstVO = null;
                    if (list.size() == 1) {
                        chatMstVO = chatInfo.findChatMstWithBuddys(list);
                        chatMstVO.createChatDataList();
                    } else {
                        chatMstVO = chatInfo.createNewChatMstWithBuddys(list);
                        chatMstVO.createChatDataList();
                    }
                    if (chatMstVO != null) {

                        ChatVO sharedChat = (ChatVO) event.param2;
                        ((MainApplication) getActivity().getApplication()).setSharedChatVO(sharedChat);

                        if (currentChatView != null) {
                            if (!chatInfo.isCurrentChatMst(chatMstVO)) {
                                chatInfo.setCurrentChatMst(chatMstVO);
                                // activity kill - restart
                                ChatViewActivity.Event event1 = new ChatViewActivity.Event(ChatViewActivity.RESTART_ACTIVITY);
                                event1.param1 = chatMstVO;
                                EventBus.getDefault().post(event1);
                            } else {
                                // loading about shared chat data - chat room open...
                                ChatViewActivity.Event event1 = new ChatViewActivity.Event(ChatViewActivity.HANDLE_SHARE_CURRENT_CHAT);
                                event1.param1 = chatMstVO;
                                EventBus.getDefault().post(event1);
                            }

                        } else {
                            chatInfo.setCurrentChatMst(chatMstVO);
                            ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), ChatViewActivity.class);
                        }

                    }
                } catch (Exception e) {
                }
                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
            }

        }
        break;

        case FIND_CHATROOM_BY_KEY:
        {
            if (event.param1 != null) {
                // An unknown key is ignored. When a different room is open, the view is closed, a
                // new ChatViewActivity is started directly and RESTART_ACTIVITY is posted. With no
                // view, or the same room open, the activity is started through ActivityManager.
                String key = (String) event.param1;
                ChatMstVO chatMstVO = chatInfo.getChatMstRoomKey(key);
                if (chatMstVO != null) {
                    if (!chatInfo.isCurrentChatMst(chatMstVO) && currentChatView != null) {
                        chatInfo.setCurrentChatMst(chatMstVO);
                        currentChatView.closeActivity();

                        // restart activity
                        Intent intent = new Intent(getActivity(), ChatViewActivity.class);
                        startActivity(intent);

                        ChatViewActivity.Event event1 = new ChatViewActivity.Event(ChatViewActivity.RESTART_ACTIVITY);
                        event1.param1 = chatMstVO;
                        EventBus.getDefault().post(event1);
                    } else {
                        chatInfo.setCurrentChatMst(chatMstVO);
                        ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), ChatViewActivity.class);
                    }
                    EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
                }
            }
        }
        break;
        case FIND_CHATROOM_WITH_SHARECHAT:
        {
            if (event.param1 != null && event.param2 != null) {
                // Works like the share-chat lookup above, but the room is given directly in param1
                // rather than found from buddies.
                ChatMstVO chatMstVO = (ChatMstVO)event.param1;
                if(chatMstVO != null){
                    try {
                        ChatVO sharedChat = (ChatVO) event.param2;
                        ((MainApplication) getActivity().getApplication()).setSharedChatVO(sharedChat);

                        if (currentChatView != null) {
                            if (!chatInfo.isCurrentChatMst(chatMstVO)) {
                                chatInfo.setCurrentChatMst(chatMstVO);

                                // activity kill - restart
                                ChatViewActivity.Event event1 = new ChatViewActivity.Event(ChatViewActivity.RESTART_ACTIVITY);
                                event1.param1 = chatMstVO;
                                EventBus.getDefault().post(event1);
                            } else {
                                // loading about shared chat data - chat room open...
                                ChatViewActivity.Event event1 = new ChatViewActivity.Event(ChatViewActivity.HANDLE_SHARE_CURRENT_CHAT);
                                event1.param1 = chatMstVO;
                                EventBus.getDefault().post(event1);
                            }

                        } else {
                            chatInfo.setCurrentChatMst(chatMstVO);
                            ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), ChatViewActivity.class);
                        }

                    } catch (Exception e) {
                    }
                }
                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
            }
        }
        break;

        case CREATE_CHATROOM_BUDDYID:
        {
            if (event.param1 != null) {
                ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();
                ArrayList<BuddyVO> updateList = new ArrayList<BuddyVO>();
                // param1 holds comma-separated user ids, and the current user's id is skipped. Ids
                // with no buddy get a placeholder BuddyVO with an empty name, which is added to
                // Buddys and also listed in updateList. For "u1,me,u2" with u2 unknown, list is
                // [u1, u2] and updateList is [u2]. Both lists go to GET_BUDDYINFO_FOR_CREATECHAT.
                String[] targets = CmmStringUtil.parseData((String) event.param1, ",");
                if (targets != null) {
                    for(String id : targets) {
                        if(loginUserVO.getUserId().equals(id) ) continue;
                        BuddyVO vo = buddyInfo.getBuddy(id);
                        if(vo == null) {
                            vo = new BuddyVO(id, "", 2);
                            buddyInfo.addBuddyAndGroup(vo, null);
                            updateList.add(vo);
                        }
                        list.add(vo);
                    }

                    PresentationTask.Event taskEvent = new PresentationTask.Event(PresentationTask.GET_BUDDYINFO_FOR_CREATECHAT);
                    taskEvent.param1 = list;
                    taskEvent.param2 = updateList;
                    PresentationTask.sharedInstance().sendEvent(taskEvent);
                }
            }
        }
        break;
        case INVITE_CHATROOM_BUDDY:
        {
            try {
                if (event.param1 != null && event.param2 != null) {
                    ArrayList<BuddyVO> list = (ArrayList<BuddyVO>) event.param1;
                    ChatMstVO chatMstVO = (ChatMstVO) event.param2;
                    // Drops invitees who are already members, matched with equals through indexOf
                    // and remove. If nobody is left, the chat view is told to show an error and
                    // the method returns.
                    for (BuddyVO buddy : chatMstVO.getChatBuddyList()) {
                        int index = list.indexOf(buddy);
                        if (index >= 0) {
                            list.remove(buddy);
                        }
                    }

                    if (list.size() == 0) {
                        ChatViewActivity.Event invite = new ChatViewActivity.Event(ChatViewActivity.SHOW_ADD_USER_ERROR);
                        EventBus.getDefault().post(invite);
                        return;
                    }
                    int max = LoginUserVO.sharedInstance().getRuleChat2MaxChatUser();
                    // A limit of 0 means no limit. Otherwise the current members plus the new
                    // invitees are compared with it: with a limit of 5 and 3 members, two new
                    // invitees pass and three are refused with the limit in the message.
                    if (max == 0 || max == 0 || max >= chatMstVO.getChatBuddyList().size() + list.size()) { //추가할 수 있을 때

                        // Inviting into a type 1 room creates a new room with generateNewChatMst
                        // and restarts the view on it. Other rooms gain the buddies in place, and
                        // the add-user line is sent with SEND_ADD_CHATUSER.
                        if (chatMstVO.getChatRoomType() == 1) {
                            ChatMstVO targetChatMst = chatInfo.generateNewChatMst(chatMstVO, list);
                            targetChatMst.createChatDataList();

                            ChatViewActivity.Event event1 = new ChatViewActivity.Event(ChatViewActivity.RESTART_ACTIVITY);
                            event1.param1 = targetChatMst;
                            EventBus.getDefault().post(event1);
                        } else {
                            ChatVO addVO = chatMstVO.makeAddUserChatVOIntoNRoom(list, LoginUserVO.sharedInstance(), chatMstVO);
                            chatMstVO.addBuddy(LoginUserVO.sharedInstance(), list, true);

                            PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.SEND_ADD_CHATUSER);
                            event1.param1 = addVO;
                            PresentationTask.sharedInstance().sendEvent(event1);
                        }
                        EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
                    } else { //추가할 수 없을 때
                        // The refusal message sen081 is formatted with the limit.
                        CmmDialog.showDialog(getContext(), String.format(getString(R.string.sen081), max));
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        break;
        case INVITE_CHATROOM_BUDDY_2PASS:
        {
            if (event.param1 != null) {
                // Second step of an invite: the given room becomes current and the chat activity
                // opens on it.
                ChatMstVO chatMstVO = (ChatMstVO) event.param1;

                chatInfo.setCurrentChatMst(chatMstVO);
                ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), ChatViewActivity.class);
            }
        }
        break;
        case SEND_CHANGE_CHATROOM_TITLE_OFFLINE:
        {
            if (event.param1 != null && event.param2 != null) {
                // On success, the title is stored in the room's entry names behind the same fixed
                // prefix and separator that TRANSFER_NOTIFICATION_ALARM_TO_CHAT builds with
                // String.format, saved as the room subject, and only that row is redrawn. On
                // failure, only the sen053 toast is shown.
                if (event.result == 0) {
                    ChatMstVO chatmstVo = (ChatMstVO) event.param1;
                    String title = (String) event.param2;

                    chatmstVo.setEntryUserNames("UCWARE_CHAT_ROOM_TITLE\u0014" + title);

                    ChatDatabase.sharedInstance().updateChatRoomSubject(chatmstVo, title );
                    int index = chatRoomList.indexOf(chatmstVo);
                    chatListAdapter.notifyItemChanged(index);
                } else {
                    // show failed message
                    Toast.makeText(getContext(), R.string.sen053, Toast.LENGTH_SHORT).show();
                }
            }
        }
        break;
        case CLEAR_CHAT_READ_COUNT_FROM_ME:
        {
            // Same guards as CLEAR_CHAT_READ_COUNT. Here the user's own unread count is cleared,
            // the lines are marked read by the user, and the open view redraws them through
            // UPDATE_CHAT_LINE. This case does not write to the database.
            if(Config.sharedInstance().enableLocalDB || event.param1 == null) break;

            ChatVO chatVO = (ChatVO) event.param1;
            ChatMstVO chatMstVO = chatInfo.getChatMstRoomKey(chatVO.getChatTempRoomKey());
            if (chatMstVO != null) {
                chatMstVO.deleteNotReadContent(chatMstVO.getNotReadContent());
                ArrayList<ChatVO> unReadList = new ArrayList<>();
                chatMstVO.checkReadOkFromMe(chatVO, unReadList);
                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
                if (isCurrentChatFragment(chatMstVO)) {
                    ChatViewActivity.Event event1 = new ChatViewActivity.Event(ChatViewActivity.UPDATE_CHAT_LINE);
                    event1.param1 = unReadList;
                    EventBus.getDefault().post(event1);
                }
            }
        }
        break;
        case GET_CHATLIST_RESULT:
        {
            // The refresh spinner stops for every result, including failures.
            activity_main_swipe_refresh_layout.setRefreshing(false);
            if (event.result == 0) {

                ArrayList<ChatMstVO> changeList = (ArrayList<ChatMstVO>) event.param1;

                ArrayList<BuddyVO> buddyVOList = new ArrayList<>();
                // refreshChatMst merges the server rooms into Chats, fills buddyVOList with
                // buddies whose profiles need fetching, and returns the rooms that were removed.
                ArrayList<ChatMstVO> deleteList = Chats.sharedInstance().refreshChatMst(changeList, buddyVOList);

                if (deleteList != null && deleteList.size() > 0) {
                    // When rooms were removed, the open view first checks whether its room is
                    // frozen and is closed if its room key is among the removed rooms.
                    if (currentChatView != null) {
                        currentChatView.checkFreezeChatRoom();
                    }
                    for (ChatMstVO chatMstVO : deleteList) {
                        if (currentChatView != null && currentChatView.chatMstVO.getChatRoomKey().equals(chatMstVO.getChatRoomKey())) {
                            currentChatView.closeActivity();
                        }
                    }
                }
                ChatDatabase.sharedInstance().updateChatRoom();
                updateNotificationUnreadCount();

                if(buddyVOList.size() > 0) {
                    // sync profile info
                    PresentationTask.Event getBuddyProfile = new PresentationTask.Event(PresentationTask.GET_BUDDYINFO_FOR_CHATROOM);
                    getBuddyProfile.param1 = buddyVOList;
                    PresentationTask.sharedInstance().sendEvent(getBuddyProfile);
                }
                // A push that arrived before the rooms were loaded is acted on here, once
                // FIND_CHATROOM_BY_KEY can find its room.
                checkFcmPushLaunch();
                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
            }
        }
        break;
        case CHAT_READOK_SENT:
        {
            // A read-ok that failed to send is stored as an offline record, so checkOfflineChat
            // can resend it later.
            if(event.param2 != null && event.result != 0) {

                ChatVO chatVO = (ChatVO) event.param2;
                ChatDatabase.sharedInstance().insertOfflineChatData(chatVO);
            }
        }
        break;
        case HANDLE_FCM_PUSH:
        {
            ULog.i(TAG, "> HANDLE_FCM_PUSH");

            // Only queues the room key; checkFcmPushLaunch acts on it at the next INITIALIZED or
            // list refresh. A null key is queued too and skipped there.
            if (fcmPushList==null){
                fcmPushList = new ArrayList<String>();
            }

            String chatkey = (String) event.param1;

            fcmPushList.add(chatkey);
        }
        break;
        case UPDATED_BUDDY_DETAIL_FOR_INSERTUSER:
        {
            if (event.param1 != null) {
                ChatVO chatVO = (ChatVO) event.param1;
                ChatMstVO chatMstVO = chatVO.getChatMstVO();
                // For the open room, the destination name is recomputed with the new buddy details
                // and the line is redrawn; every room gets the list update.
                if (isCurrentChatFragment(chatMstVO)) {
                    chatMstVO.getDestNameForChat(loginUserVO.getBuddyVo().getUserId());
                    currentChatView.updateChat(chatVO);
                }
                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
            }
        }
        break;
        case UPDATED_BUDDY_DETAIL_FOR_CHATLIST:
        {
            if(currentChatView != null){
                currentChatView.updateTitle();
            }
            EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
        }
        break;
        case RECONNECTION_TIMEOUT:
        {
            // Nothing is shown while the app is paused. Otherwise a toast appears and the open
            // view shows its network error.
            if(ActivityManager.sharedInstance().isPaused()) break;
            Toast.makeText(getContext(), R.string.sen053, Toast.LENGTH_LONG).show();
            if (currentChatView != null) {
                currentChatView.showNetworkError();
            }
        }
        break;
        case CHAT_DELETE_DATA_SENT:

            // param2 is the line chosen for deletion and param3 the line that replaces it; param1
            // is cast to the room without a null check. On success, the room subject is updated,
            // the new line is marked deleted, shown and stored. On failure, the open view reports
            // it, or sen331 is shown when no view is open.
            if (event.param2 != null && event.param3 != null) {

                ChatMstVO chatMstVO = (ChatMstVO) event.param1;
                ChatVO selectChatVO = (ChatVO) event.param2;
                ChatVO newChatVO = (ChatVO) event.param3;
                if (event.result == 0) {

                    chatMstVO.updateChatSubjectForDeletedChat(newChatVO);
                    newChatVO.makeDeleted();
                    if (isCurrentChatFragment(chatMstVO)) {
                        currentChatView.deletedChat(newChatVO);
                    }

                    ArrayList<ChatVO> chatVOList = new ArrayList<>();
                    chatVOList.add(newChatVO);

                    ChatDatabase.sharedInstance().insertChatList(chatMstVO, chatVOList);
                    EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));  // update chat list

                } else {
                    if(currentChatView != null) {
                        currentChatView.deletedChatFail();
                    } else {
                        CmmDialog.showDialog(getContext(), R.string.sen331);
                    }
                }
            }

            break;
        case CHAT_DELETE_DATA_RECIVED:

            if(event.param1 != null){

                ChatVO vo = (ChatVO)event.param1;
                // handleDeletedChatVo returns the room, or null to stop. A loaded line is marked
                // deleted the same way as on the sending side. If the line is not loaded but was
                // the room's last chat, the room's line type is set to 11 so the list shows the
                // change.
                ChatMstVO vo2 = Chats.sharedInstance().handleDeletedChatVo(vo);
                if(vo2 != null) {
                    ChatVO findVo = vo2.findChat(vo.getChatLineKey());
                    if(findVo != null) {

                        vo2.updateChatSubjectForDeletedChat(findVo);
                        findVo.makeDeleted();

                        if(isCurrentChatFragment(vo2))
                            currentChatView.deletedChat(findVo);

                        ArrayList<ChatVO> list = new ArrayList<>();
                        list.add(findVo);
                        ChatDatabase.sharedInstance().insertChatList(vo2, list);
                        EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
                    }
                    else if(vo2.checkLastChatForDeletedChat(vo.getChatLineKey())) {
                        vo2.setChatLineType(11);
                        EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
                    }
                }

            }

            break;

        case FREEZE_CHAT_ROOM:

            if (event.param1 != null) {
                String chatRoomKey = (String) event.param1;
                ChatMstVO chatMstVO = chatInfo.getChatMstRoomKey(chatRoomKey);
                if (chatMstVO != null) {

                    // Sets the room state to "R" when arg1 is 9 and to "E" for any other value;
                    // only the open view's input box is frozen or unfrozen, then that row is
                    // redrawn.
                    chatMstVO.setChatState(event.arg1 == 9 ? "R" : "E");

                    boolean isFreeze = false;
                    if (isCurrentChatFragment(chatMstVO)) {
                        // arg1 9 means the room is frozen
                        isFreeze = event.arg1 == 9 ? true : false;
                        currentChatView.freezeInputText(isFreeze);
                    }

                    int index = chatRoomList.indexOf(chatMstVO);
                    chatListAdapter.notifyItemChanged(index);
                }
            }

            break;
        case HANDLE_SET_ZERO_COUNT:
        {
            // Clears the room's whole unread count, with the room found by the temp room key;
            // unknown rooms are ignored.
            if(event.param1 != null){

                ChatVO chatVO = (ChatVO) event.param1;
                ChatMstVO chatMstVO = chatInfo.getChatMstRoomKey(chatVO.getChatTempRoomKey());
                if(chatMstVO != null){
                    chatMstVO.deleteNotReadContent(chatMstVO.getNotReadContent());
                    EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
                }

            }
            break;
        }

        // Share Chat Alarm handling event.
        case TRANSFER_NOTIFICATION_ALARM_TO_CHAT:

            // Turns a notification alarm into a chat line. The sender is looked up in Buddys, or
            // given a placeholder built from the alarm's id and name.
            if (event.param1 != null) {

                boolean isAlreadyAdded = false;
                AlramVO alramVO = (AlramVO) event.param1;

                BuddyVO buddyVo = Buddys.sharedInstance().getBuddy(alramVO.getSendId());
                if(buddyVo == null){
                    buddyVo = new BuddyVO(alramVO.getSendId(), alramVO.getSendName(), 2);
                }

                ArrayList<BuddyVO> chatUserList = new ArrayList<>();
                chatUserList.add(buddyVo);

                // check whether chat room exist, based on system name. if not exist then create new chat room
                String systemRoomKey = UCACryptlib.encodeSha1Hash(alramVO.getSystemName());
                ChatMstVO chatMstVo = Chats.sharedInstance().getChatMstRoomKey(systemRoomKey);
                if (chatMstVo == null) {
                    chatMstVo = new ChatMstVO(Chats.sharedInstance(), chatUserList, LoginUserVO.sharedInstance());
                    chatMstVo.regenerateRoomKeyForAlarmTalk(alramVO.getSystemName());
                    chatMstVo.setChatRoomType(4);
                    chatMstVo.setEntryUserNames(String.format("UCWARE_CHAT_ROOM_TITLE%c%s", '\u0014', alramVO.getSystemName()));

                    // insert db
                    ChatDatabase.sharedInstance().addChatRoom(chatMstVo);
                }

                // check latest same share chat ?
                if (chatMstVo.backupLastChat != null) {
                    if (chatMstVo.backupLastChat.getChatLineKey().equals(alramVO.getKey())) {
                        ULog.i(TAG, "##TRANSFER_NOTIFICATION_ALARM_TO_CHAT founded");
                        isAlreadyAdded = true;
                    }
                } else {
                    ULog.i(TAG, "##TRANSFER_NOTIFICATION_ALARM_TO_CHAT chatMstVo.getChatDataList() == null");
                }

                // A new alarm is built into a chat line and sent with SEND_NOTIFICATION_CHAT. An
                // alarm already added opens its room only when result is 1.
                if (!isAlreadyAdded) {
                    ChatVO vo = chatMstVo.createNotiChatVO(LoginUserVO.sharedInstance(), alramVO);
                    PresentationTask.Event taskEvent = new PresentationTask.Event(PresentationTask.SEND_NOTIFICATION_CHAT);
                    taskEvent.param1 = chatMstVo;
                    taskEvent.param2 = vo;
                    PresentationTask.sharedInstance().sendEvent(taskEvent);

                } else {
                    if (event.result == 1) {
                        ChatListFragment.Event roomEvent = new ChatListFragment.Event(FIND_CHATROOM_BY_KEY);
                        roomEvent.param1 = systemRoomKey;
                        EventBus.getDefault().post(roomEvent);
                    }
                }
            }
            break;

        case SEND_VOICE_CHAT_BY_ID:

            if (event.param1 != null) {

                // The buddy is looked up by user id first, or by SIP id only when the user id is
                // empty. One buddy found means the existing one-to-one room; when none is found
                // the list is empty and the else branch runs. arg1 gives the message type and
                // param2 the content for createVoiceChatVO, which is sent with SEND_CHAT.
                // Exceptions are swallowed.
                String userId = (String) event.param1;
                String sipId = (String) event.param3;

                try {

                    ArrayList<BuddyVO> list = new ArrayList<>();
                    BuddyVO vo = null;
                    if (userId != null  && userId.length() > 0) {

                        vo = buddyInfo.getBuddy(userId);

                    } else if (sipId != null && sipId.length() > 0) {

                        vo = buddyInfo.getBuddyBySipid(sipId);
                    }

                    if (vo != null) {
                        list.add(vo);
                    }

                    ChatMstVO chatMstVO = null;
                    if (list.size() == 1) {
                        chatMstVO = chatInfo.findChatMstWithBuddys(list);
                        chatMstVO.createChatDataList();
                    } else {
                        chatMstVO = chatInfo.createNewChatMstWithBuddys(list);
                        chatMstVO.createChatDataList();
                    }

                    if (chatMstVO != null) {

                        int messageType = event.arg1;
                        String content = (String)event.param2;
                        ChatVO newChatVO = chatMstVO.createVoiceChatVO(LoginUserVO.sharedInstance(),  messageType, content);
                        PresentationTask.Event newEvent = new PresentationTask.Event(PresentationTask.SEND_CHAT);
                        newEvent.param1 = chatMstVO;
                        newEvent.param2 = newChatVO;
                        PresentationTask.sharedInstance().sendEvent(newEvent);
                    }
                } catch (Exception e) {
                }
                EventBus.getDefault().post(new Event(CHAT_LIST_UPDATED));
            }

        break;
        case CHAT_LIST_UPDATE_CHATVIEW_DISMISSED:
        {
            chatListAdapter.notifyDataSetChanged();
            ChatDatabase.sharedInstance().updateChatRoom();
            EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_CHAT_COUNT));
        }
        break;

        case CHAT_OUT_ROOM_SUCCESS:
        {
            // After a successful room exit, the room list is fetched again so the server's state
            // replaces the local one.
            PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.GET_CHATLIST));
        }
        break;
        }
    }

    /**
     * Required by MenuActionInterface; scrolling needs no action here.
     */
    @Override
    public void scrolled() {

    }
}
