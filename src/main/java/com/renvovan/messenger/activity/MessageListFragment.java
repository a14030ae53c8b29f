/*
 * Shows the message inbox and outbox as two flat AndroidTreeView lists, and handles EventBus Event
 * objects on the main thread in onMessage. Loading starts when onCreateView posts
 * GET_MESSAGE_INBOX. onMessage turns that into a PresentationTask page request, and the reply
 * arrives as INBOX_UPDATED or OUTBOX_UPDATED, which merges the rows into ChatDatabase and the
 * shared Messages lists and then rebuilds the tree nodes from those lists. Tree child order
 * mirrors the Messages list order, and the index-based redraws rely on that. currentSegment (0
 * inbox, 1 outbox) and currentSelectionMode decide what the click, long-click, OK and menu
 * handlers do. Subscription runs from onCreateView to onDestroyView.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.record.NsMessageConfirmRecord;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.ULog;
import com.renvovan.messenger.view.MessageListHolder;
import com.melnykov.fab.FloatingActionButton;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 메시지박스 목록 페이지
 * Message box page.
 */
public class MessageListFragment extends Fragment implements MainFragment.MenuActionInterface {
    /**
     * Log tag passed to Log.i and ULog.i in this class.
     */
    public final static String TAG = "MessageListFragment";

    /**
     * Values for Event.what. onMessage has a case for each constant in this block, and the case
     * picks how param1, extra and arg1 are read. For GET_MESSAGE_INBOX, arg1 is passed on as arg2
     * of the PresentationTask request; onCreateView sets it to 1, and every other post of it
     * leaves 0.
     */
    public final static int GET_MESSAGE_INBOX               = 0;
    public final static int GET_MESSAGE_OUTBOX              = 1;
    /**
     * INBOX_UPDATED and OUTBOX_UPDATED carry the page reply. result says whether the request
     * succeeded, and param1 is an ArrayList of MessageVO.
     */
    public final static int INBOX_UPDATED                   = 2;
    public final static int OUTBOX_UPDATED                  = 3;
    /**
     * NEW_INBOX_MESSAGE and NEW_OUTBOX_MESSAGE carry a single MessageVO in param1, which is placed
     * at the top of the matching tree.
     */
    public final static int NEW_INBOX_MESSAGE               = 4;
    public final static int NEW_OUTBOX_MESSAGE              = 5;
    public final static int INBOX_MESSAGE_READ              = 6;
    public final static int MESSAGE_DELETED                 = 7;
    public final static int SHOW_NEW_MESSAGE                = 8;
    public final static int HANDLE_CONFIRM_SEND_MESSAGE     = 9;
    public final static int INBOX_READ_COUNT_UPDATED        = 10;
    /**
     * FIND_MESSAGE_BY_KEY carries a message key string in param1. If that key is not loaded yet,
     * it is parked in pushMessageKey until the next inbox reload.
     */
    public final static int FIND_MESSAGE_BY_KEY             = 11;
    public final static int SHOW_NEW_EMPTY_MESSAGE          = 12;

    /**
     * INBOX_LAST_UPDATED carries an ArrayList of MessageVO whose "recv" entries are prepended to
     * the inbox without a database write.
     */
    public final static int INBOX_LAST_UPDATED              = 14;
    public final static int SHOW_NEW_MESSAGE_BUDDYID        = 15;
    /**
     * SORT_MESSAGE_LIST carries the spinner position in arg1, and that position becomes
     * Messages.sortType.
     */
    public final static int SORT_MESSAGE_LIST               = 16;

    /**
     * OFFLINE_MESSAGE_SENT stores param1 in the offline table only when arg1 is non-zero.
     * HANDLE_NS_CONNECTED re-sends stored offline messages, and HANDLE_NS_RECONNECTED also reloads
     * both lists.
     */
    public final static int OFFLINE_MESSAGE_SENT            = 17;
    public final static int HANDLE_NS_CONNECTED             = 18;
    public final static int HANDLE_NS_RECONNECTED           = 19;
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Define a Message box page universal event.
     */
    public static class  Event {
        public int what = 0;
        /**
         * Success flag read only by the INBOX_UPDATED and OUTBOX_UPDATED cases. When it is false,
         * the handler reads a page from the local database instead of param1.
         */
        public boolean result = false;
        /**
         * Main payload, cast according to what: a MessageVO, an ArrayList of MessageVO or BuddyVO,
         * a key or comma-separated id string, or an NsMessageConfirmRecord.
         */
        public Object param1 = null;
        /**
         * Read only by SHOW_NEW_MESSAGE_BUDDYID. It is forwarded unchanged as extra to
         * PresentationTask or to MessageEditFragment.
         */
        public HashMap<String, String> param2;
        /**
         * Read only by HANDLE_CONFIRM_SEND_MESSAGE, which casts it to String and stores it through
         * setRecvDate.
         */
        public Object extra;
        /**
         * Small integer argument whose meaning depends on what: a page-request flag, a sort
         * position, an unread count, or the offline-save switch.
         */
        public int arg1 = 0;

        public Event(int what) {
            this.what = what;
        }


    }
    ///////////////////////////////////////////////////////////////////////////
    private TreeNode inboxRootNode;
    /**
     * Tree for the inbox. Children 0..n-1 hold the Messages inbox list entries in the same order,
     * and an optional last child is the blank "more" row. Index lookups in updateInbox,
     * INBOX_MESSAGE_READ and HANDLE_CONFIRM_SEND_MESSAGE depend on this alignment.
     */
    private AndroidTreeView inboxTreeView;
    /**
     * Shown and hidden by the inbox and outbox radio buttons; only the visibility changes, never
     * the contents.
     */
    private ViewGroup container_inbox;

    /**
     * Outbox counterpart of the inbox tree. It is filled only after the outbox tab is opened for
     * the first time.
     */
    private TreeNode outboxRootNode;
    private AndroidTreeView outboxTreeView;
    private ViewGroup container_outbox;

    /**
     * Radio buttons that swap container visibility and set currentSegment.
     */
    private RadioButton button_inbox;
    private RadioButton button_outbox;

    /**
     * Selection-mode toolbar buttons. selectionMode changes button_ok's label for each mode, and
     * button_cancel goes back to SELECTION_NONE.
     */
    private Button button_ok;
    private Button button_cancel;

    private LinearLayout searchLayout;
    /**
     * Toolbar holding the OK, cancel, select-all and deselect-all buttons. It is visible only
     * while a selection mode is active.
     */
    private RelativeLayout toolLayout;

    /**
     * Shared Messages instance assigned in onCreateView. It holds both lists, the page numbers,
     * the unread count and sortType, and every list change here is paired with a matching tree
     * change.
     */
    private Messages messageInfo;
    /**
     * Stays true until the outbox tab is first tapped. That first tap posts GET_MESSAGE_OUTBOX,
     * and checkMessageListRefresh reloads the outbox only once it is false.
     */
    private boolean isFirstOutbox = true;
    /**
     * Active tab: 0 for inbox, 1 for outbox. The shared listeners use it to pick which tree, root
     * node and Messages list they work on.
     */
    private int currentSegment = 0;
    /**
     * New-message button; selectionMode hides it while rows are being selected.
     */
    private FloatingActionButton btnFloatNewMessage;
    /**
     * One of the SELECTION_* values; it starts at 0, which is SELECTION_NONE. It is written only
     * by selectionMode.
     */
    private int currentSelectionMode;

    /**
     * Delete and confirm modes share the same row-selection UI. Only the OK button's label and its
     * action differ between them.
     */
    private static final int SELECTION_NONE = 0;
    private static final int SELECTION_DELETE = 1;
    private static final int SELECTION_CONFIRM = 2;

    /**
     * Message key waiting to be opened. FIND_MESSAGE_BY_KEY sets it when the key is not in the
     * inbox list, and checkFcmPush clears it after its one lookup.
     */
    private String pushMessageKey;
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 메시지 클릭 리스너, 선택 모드에 따라 메시지 보기 또는 선택 처리
     * Message click listener; opens the message or toggles selection depending on the selection mode.
     */
    TreeNode.TreeNodeClickListener onTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            // With no selection mode a tap opens the message. In either selection mode it only
            // flips the row's selector.
            switch (currentSelectionMode) {
                case SELECTION_NONE: {
                    // 메모메일 보기 Open Memo mail
                    MessageVO messageVo = (MessageVO)value;
                    // isEmpty marks the trailing "more" row. Tapping it posts a page request for
                    // the visible tab, and that handler first removes this row and then appends a
                    // new one if another full page arrives.
                    if (messageVo.isEmpty) {
                        if (currentSegment == 0) {
                            // 목록 더 있음 More Message list
                            EventBus.getDefault().post(new Event(GET_MESSAGE_INBOX));
                        } else {
                            // 목록 더 있음 More Message list
                            EventBus.getDefault().post(new Event(GET_MESSAGE_OUTBOX));
                        }
                    } else {
                        // Opens the message by handing a MessageViewFragment to MainActivity
                        // through a SHOW_FRAGMENT event.
                        MessageViewFragment messageViewFragment = new MessageViewFragment();
                        messageViewFragment.messageInfo = messageVo;

                        MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
                        mainEvent.param1 = messageViewFragment;
                        EventBus.getDefault().post(mainEvent);

                        // Only the inbox tree's flag is checked here. If its selection mode is
                        // still enabled, the tapped row's selector is toggled as well.
                        if(inboxTreeView.isSelectionModeEnabled())    {
                            MessageListHolder messageListHolder = (MessageListHolder) node.getViewHolder();
                            messageListHolder .toggleSelector();
                        }
                    }
                    break;
                }
                case SELECTION_DELETE:
                case SELECTION_CONFIRM: {
                    // 메모메일 클릭시 선택 또는 선택 제거
                    // Select or deselect when clicking on the memo mail
                    MessageListHolder messageListHolder = (MessageListHolder) node.getViewHolder();
                    // Toggles the tapped row's selector through its view holder. The OK button
                    // later works on whatever inboxTreeView or outboxTreeView getSelected returns.
                    messageListHolder.toggleSelector();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 메시지 길게 클릭시 삭제 및 수신확인 메뉴 띄움
     * Show delete and confirm menu when long-clicking on a message.
     */
    TreeNode.TreeNodeLongClickListener onTreeNodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            // With no selection mode, the inbox opens a menu offering delete and read-confirm. The
            // outbox goes straight to the delete dialog, because read confirmation applies only to
            // received messages.
            switch (currentSelectionMode){
                case SELECTION_NONE: {
                    if(currentSegment == 0) {
                        showLongClickMenu(node);
                    } else {
                        CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen074), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Re-evaluated inside the callback, so the tree used is the one
                                // for the tab active when the dialog button is pressed.
                                AndroidTreeView treeView = currentSegment == 0 ? inboxTreeView : outboxTreeView;
                                ArrayList<MessageVO> deletedList = new ArrayList<MessageVO>();

                                MessageVO messageVo = (MessageVO) node.getValue();
                                deletedList.add(messageVo);

                                // The node is removed from the tree and from the Messages list
                                // together, which keeps child indices matching list indices. The
                                // database row is then deleted, the badge refreshed, and the
                                // one-item list passed to PresentationTask as DELETE_MESSAGES.
                                treeView.removeNode(node);
                                messageInfo.removeMessageFromList(messageVo);
                                ChatDatabase.sharedInstance().deleteMessage(messageVo);
                                EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_MESSAGE_COUNT));

                                if(deletedList.size() > 0) {
                                    PresentationTask.Event presentationTaskEvent = new PresentationTask.Event(PresentationTask.DELETE_MESSAGES);
                                    presentationTaskEvent.param1 = deletedList;
                                    PresentationTask.sharedInstance().sendEvent(presentationTaskEvent);
                                }
                            }
                        }, null, 1);
                    }
                    break;
                }

                // While selecting, a long press offers select-all and deselect-all instead of
                // acting on the single row.
                case SELECTION_CONFIRM:
                case SELECTION_DELETE: {
                    showLongClickMenuEditMode(node);
                    break;
                }

                default: {
                    break;
                }
            }

            // Returns true to report the long click as handled, whatever the mode.
            return true;
        }
    };
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 선택 모드에서 확인 버튼 클릭
     * The confirm button is clicked in selection mode.
     */
    View.OnClickListener okButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the delete and confirm modes act; in SELECTION_NONE the button does nothing.
            switch (currentSelectionMode) {
                case SELECTION_DELETE: {
                    List<TreeNode> selectedNodes;
                    if(currentSegment == 0) {
                        selectedNodes = inboxTreeView.getSelected();
                    } else {
                        selectedNodes = outboxTreeView.getSelected();
                    }

                    // An empty selection shows a notice dialog and changes nothing.
                    if (selectedNodes.size() == 0) {
                        // 선택된 메세지가 없습니다 There is no selected message
                        CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen114));
                    } else {
                        // 소기의 메모메일을 삭제합니다 Delete the given memo mail.
                        CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen074), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                AndroidTreeView treeView = currentSegment == 0 ? inboxTreeView : outboxTreeView;

                                // The selection is read again when the dialog callback runs, from
                                // the tree of the tab active at that moment.
                                List<TreeNode> selectedNodes = treeView.getSelected();
                                ArrayList<MessageVO> deletedList = new ArrayList<MessageVO>();

                                if(selectedNodes != null) {
                                    // Each selected node is removed from the tree, the Messages
                                    // list and the database in turn. The deleted MessageVOs are
                                    // collected so that PresentationTask gets a single
                                    // DELETE_MESSAGES event for the whole batch.
                                    for (TreeNode node: selectedNodes) {
                                        MessageVO messageVo = (MessageVO) node.getValue();
                                        deletedList.add(messageVo);

                                        treeView.removeNode(node);
                                        messageInfo.removeMessageFromList(messageVo);
                                        ChatDatabase.sharedInstance().deleteMessage(messageVo);
                                    }
                                    // The badge is refreshed once after the loop rather than once
                                    // per message.
                                    EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_MESSAGE_COUNT));

                                    if(deletedList.size() > 0) {
                                        PresentationTask.Event presentationTaskEvent = new PresentationTask.Event(PresentationTask.DELETE_MESSAGES);
                                        presentationTaskEvent.param1 = deletedList;
                                        PresentationTask.sharedInstance().sendEvent(presentationTaskEvent);
                                    }
                                }
                            }
                        }, null, 1);
                    }

                    break;
                }

                case SELECTION_CONFIRM:
                    // Read confirmation works only on the inbox tab; on the outbox tab pressing OK
                    // does nothing.
                    if(currentSegment != 1) {
                        List<TreeNode> selectedNodes = currentSegment == 0 ? inboxTreeView.getSelected() : outboxTreeView.getSelected();
                        if (selectedNodes.size() == 0) {
                            // 선택된 메세지가 없습니다. There is no selected message.
                            CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen114));
                        } else {
                            // 소기의 메모메일을 수신확인하시겠습니까? Do you want to confirm receipt of the memo mail?
                            CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen110), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    if (selectedNodes != null){
                                        MessageListHolder messageListHolder;
                                        for (TreeNode node: selectedNodes) {
                                            MessageVO messageVo = (MessageVO) node.getValue();
                                            // Only unread rows (read state 0) get a read date,
                                            // state 1, an unread-count adjustment, an
                                            // INBOX_MESSAGE_READ redraw and a SEND_MESSAGE_READ_OK
                                            // report. Rows that are already read are only
                                            // deselected.
                                            if (messageVo.getReadState() == 0) {
                                                messageVo.setReadDate(DateUtil.getTimeMilisecondGmt());
                                                messageVo.setReadState(1);

                                                // Called with 1 for each row newly marked read. For
                                                // example, 3 selected rows of which 2 are unread
                                                // make two calls.
                                                messageInfo.deleteNotReadMessage(1);
                                                Event handleMessageEvent = new Event(INBOX_MESSAGE_READ);
                                                handleMessageEvent.param1 = messageVo;
                                                // Posting INBOX_MESSAGE_READ to this fragment
                                                // redraws the row, saves the read state in
                                                // ChatDatabase and refreshes the badge.
                                                EventBus.getDefault().post(handleMessageEvent);

                                                PresentationTask.Event presentationTaskEvent = new PresentationTask.Event(PresentationTask.SEND_MESSAGE_READ_OK);
                                                presentationTaskEvent.param1 = messageVo;
                                                PresentationTask.sharedInstance().sendEvent(presentationTaskEvent);
                                            }

                                            // Every processed row is deselected both on the node
                                            // and in its holder, so a second OK press finds
                                            // nothing selected. Confirm mode itself stays on.
                                            node.setSelected(false);
                                            messageListHolder = (MessageListHolder)node.getViewHolder();
                                            messageListHolder.toggleSelector(false);
                                        }
                                    }
                                }
                            }, null, 1);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 모든 메시지 선택 버튼
     * Select All message button.
     */
    View.OnClickListener selectAllButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sets the selector on every child of the active tab's root through its holder, so the
            // trailing "more" row is included when present.
            TreeNode rootNode = currentSegment == 0 ? inboxRootNode :outboxRootNode;
            MessageListHolder messageListHolder;
            for (TreeNode node: rootNode.getChildren()) {
                messageListHolder = (MessageListHolder)node.getViewHolder();
                messageListHolder.toggleSelector(true);
            }
        }
    };

    /**
     * 모든 메시지 해제 버튼
     * Clear Messages button.
     */
    View.OnClickListener deselectAllButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the selector on every child of the active tab's root, mirroring select-all.
            TreeNode rootNode = currentSegment == 0 ? inboxRootNode : outboxRootNode;
            MessageListHolder messageListHolder;
            for (TreeNode node: rootNode.getChildren()) {
                messageListHolder = (MessageListHolder)node.getViewHolder();
                messageListHolder.toggleSelector(false);
            }
        }
    };
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 메모메일 보내기 버튼을 클릭하면 새 메모메일 작성 페이지로 전환
     * When the new memo button is clicked, switch to the new memo page.
     */
    View.OnClickListener newMessageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Posted to this fragment; the SHOW_NEW_EMPTY_MESSAGE case opens an empty
            // MessageEditFragment.
            Event messageEvent = new Event(SHOW_NEW_EMPTY_MESSAGE);
            EventBus.getDefault().post(messageEvent);
        }
    };
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registration is paired with the unregister in onDestroyView. It happens before the
        // initial GET_MESSAGE_INBOX post at the end of this method, so the fragment receives its
        // own event.
        EventBus.getDefault().register(this);

        // Despite its name, this is the root of the inflated layout. Every view below is looked up
        // from it, and it is what the method returns.
        View recyclerView =  inflater.inflate(R.layout.fragment_message_list, container, false);

        // From here on, list state lives in the shared Messages instance rather than in this
        // fragment.
        messageInfo = Messages.sharedInstance();

        container_inbox = (ViewGroup) recyclerView.findViewById(R.id.container_inbox);
        container_outbox = (ViewGroup) recyclerView.findViewById(R.id.container_outbox);

        button_inbox = (RadioButton)recyclerView.findViewById(R.id.button_inbox);
        button_outbox = (RadioButton)recyclerView.findViewById(R.id.button_outbox);

        btnFloatNewMessage  = (FloatingActionButton)recyclerView.findViewById(R.id.btnFloatNewMessage);
        btnFloatNewMessage.setOnClickListener(newMessageButtonClickListener);

        toolLayout = (RelativeLayout)recyclerView.findViewById(R.id.toolLayout);
        searchLayout = (LinearLayout)recyclerView.findViewById(R.id.searchLayout);

        button_ok = (Button)recyclerView.findViewById(R.id.button_ok);
        button_cancel = (Button)recyclerView.findViewById(R.id.button_cancel);


        // Both trees get identical setup and the same listeners. The listeners tell the two apart
        // only through currentSegment.
        inboxRootNode = TreeNode.root();

        inboxTreeView = new AndroidTreeView(getActivity(),inboxRootNode);
        inboxTreeView.setDefaultAnimation(false);
        inboxTreeView.setUse2dScroll(false);
        inboxTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        inboxTreeView.setDefaultViewHolder(MessageListHolder.class);
        inboxTreeView.setDefaultNodeClickListener(onTreeNodeClickListener);
        inboxTreeView.setDefaultNodeLongClickListener(onTreeNodeLongClickListener);
        // With auto-toggle off, taps do not expand or collapse nodes in AndroidTreeView, and row
        // taps reach only the listeners set above.
        inboxTreeView.setUseAutoToggle(false);

        container_inbox.addView(inboxTreeView.getView());

        outboxRootNode = TreeNode.root();

        outboxTreeView = new AndroidTreeView(getActivity(),outboxRootNode);
        outboxTreeView.setDefaultAnimation(false);
        outboxTreeView.setUse2dScroll(false);
        outboxTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        outboxTreeView.setDefaultViewHolder(MessageListHolder.class);
        outboxTreeView.setDefaultNodeClickListener(onTreeNodeClickListener);
        outboxTreeView.setDefaultNodeLongClickListener(onTreeNodeLongClickListener);
        outboxTreeView.setUseAutoToggle(false);

        container_outbox.addView(outboxTreeView.getView());

        button_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inbox was loaded in onCreateView, so switching to it only changes
                // visibility.
                container_inbox.setVisibility(View.VISIBLE);
                container_outbox.setVisibility(View.INVISIBLE);
                currentSegment = 0;

            }
        });

        button_outbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container_inbox.setVisibility(View.INVISIBLE);
                container_outbox.setVisibility(View.VISIBLE);

                // Only the first outbox tap loads a page. Later taps show what is already in the
                // tree, and more pages come only from the "more" row.
                if(isFirstOutbox) {
                    EventBus.getDefault().post(new Event(GET_MESSAGE_OUTBOX));
                    isFirstOutbox = false;
                }
                currentSegment = 1;
            }
        });

        final MaterialIconView searchButton = (MaterialIconView) recyclerView.findViewById(R.id.btnSearch);
        // 설정에 따른 검색 버튼 표시 여부
        if(Config.sharedInstance().enableMessageSearch) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.sharedInstance().startReadyPushActiivty(getContext(), MessageSearchActivity.class);
                }
            });
        } else {
            searchButton.setVisibility(View.GONE);
        }

        Spinner messageSortSpinner = (Spinner) recyclerView.findViewById(R.id.spinnerSort);
        String[] items = getResources().getStringArray(R.array.sortMessage);
        SpinnerAdapter adapter = new ArrayAdapter(getActivity(), R.layout.row_spinner_sort, items);
        messageSortSpinner.setAdapter(adapter);

        // The spinner starts at the sort position stored in Config.
        messageSortSpinner.setSelection(Config.sharedInstance().getMessageSortType(getContext()));
        messageSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemSelected " + position);
                // Only a position that differs from messageInfo.sortType is saved and posted.
                // Picking the current order, including the spinner's first callback when it
                // matches, does nothing.
                if(messageInfo.sortType != position) {
                    Config.sharedInstance().setMessageSortType(getContext(), position);
                    Event sortEvent = new Event(SORT_MESSAGE_LIST);
                    sortEvent.arg1 = position;
                    EventBus.getDefault().post(sortEvent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i(TAG, "onNothingSelected ");
            }
        });
        ///////////////////////////////////////////////////////////////////////////////////////////
        // 모두 선택 버튼 클릭 재정의 Select all Override button click
        Button button;
        // The same select-all and deselect-all listeners serve the toolbar buttons; the edit-mode
        // long-press sheet repeats that logic.
        button = (Button)recyclerView.findViewById(R.id.button_select_all);
        button.setOnClickListener(selectAllButtonClickListener);

        button = (Button)recyclerView.findViewById(R.id.button_deselect_all);
        button.setOnClickListener(deselectAllButtonClickListener);

        button_ok.setOnClickListener(okButtonClickListener);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMode(SELECTION_NONE);
            }
        });
        ///////////////////////////////////////////////////////////////////////////////////////////
        if(LoginUserVO.sharedInstance().getBuddyVo() != null) {
            Event event = new Event(GET_MESSAGE_INBOX);
            event.arg1 = 1;
            EventBus.getDefault().post(event);
        }
        return recyclerView;
    }
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onDestroyView()
    {
        // Unregisters before the view is torn down, which balances the register call in
        // onCreateView.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void scrolled() {
        // Nothing to do. Keep here.
    }
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void showMenu() {
        // Builds the main menu each time it is shown. Button visibility depends on the current tab
        // and the login rule below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_message, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(view);
        Button button;

        button = (Button)view.findViewById(R.id.btnNewMessage);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                Event event = new Event(MessageListFragment.SHOW_NEW_EMPTY_MESSAGE);
                // The empty list in param1 does not change the result: the SHOW_NEW_EMPTY_MESSAGE
                // case builds the same empty editor.
                event.param1 = new ArrayList<String>();
                EventBus.getDefault().post(event);

            }
        });

        button = (Button)view.findViewById(R.id.btnDelete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                selectionMode(SELECTION_DELETE);
            }
        });

        button = (Button)view.findViewById(R.id.btnConfirm);
        // Read-confirm mode is offered only on the inbox tab. On the outbox tab the button and its
        // divider are hidden.
        if(currentSegment == 0) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();
                    selectionMode(SELECTION_CONFIRM);
                }
            });
        } else {
            View line = view.findViewById(R.id.btnConfirmLine);
            button.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        button = (Button)view.findViewById(R.id.btnLogout);

        // When getRuleUser110Logout() returns true, the logout button and its divider are hidden.
        // Otherwise the button dismisses the sheet and opens the logout dialog.
        if(LoginUserVO.sharedInstance().getRuleUser110Logout()) {
            View line = view.findViewById(R.id.btnLogoutLine);
            line.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        } else {

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();
                    CmmDialog.showLogoutDialog(getContext());
                }
            });
        }

        button = (Button)view.findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
    }
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void selectionMode(int mode) {
        // The mode is stored first so the listeners see it at once. Both trees switch together,
        // which keeps the mode when the tab changes, and a value outside the three cases only
        // updates the field.
        currentSelectionMode = mode;
        switch (mode) {
            case SELECTION_NONE: {
                // Leaving selection mode hides the toolbar and brings back the new-message button.
                // Row selections are not cleared here.
                inboxTreeView.setSelectionModeEnabled(false);
                outboxTreeView.setSelectionModeEnabled(false);
                toolLayout.setVisibility(View.GONE);

                btnFloatNewMessage.show();
                break;
            }

            case SELECTION_DELETE: {
                inboxTreeView.setSelectionModeEnabled(true);
                outboxTreeView.setSelectionModeEnabled(true);

                // The same OK button serves both modes: the label is resource lb173 for delete and
                // lb119 for confirm, and okButtonClickListener branches on currentSelectionMode.
                button_ok.setText(getString(R.string.lb173));
                toolLayout.setVisibility(View.VISIBLE);

                btnFloatNewMessage.hide();
                break;
            }

            case SELECTION_CONFIRM: {
                inboxTreeView.setSelectionModeEnabled(true);
                outboxTreeView.setSelectionModeEnabled(true);

                button_ok.setText(getString(R.string.lb119));
                toolLayout.setVisibility(View.VISIBLE);

                btnFloatNewMessage.hide();
                break;
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    public void showLongClickMenu(final TreeNode node) {
        // Read at build time, only to decide whether the confirm button is shown. The confirm
        // callback reads the node again.
        final MessageVO messageVo = (MessageVO)node.getValue();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_message_longclick_normal, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(view);
        Button button;

        button = (Button)view.findViewById(R.id.btnDelete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                // Same single-row delete as the outbox long-press path: tree, Messages list and
                // database, then the badge and PresentationTask DELETE_MESSAGES.
                CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen074), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AndroidTreeView treeView = currentSegment == 0 ? inboxTreeView : outboxTreeView;
                        ArrayList<MessageVO> deletedList = new ArrayList<MessageVO>();

                        MessageVO messageVo = (MessageVO) node.getValue();
                        deletedList.add(messageVo);

                        treeView.removeNode(node);
                        messageInfo.removeMessageFromList(messageVo);

                        ChatDatabase.sharedInstance().deleteMessage(messageVo);

                        EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_MESSAGE_COUNT));

                        if(deletedList.size() > 0) {
                            PresentationTask.Event presentationTaskEvent = new PresentationTask.Event(PresentationTask.DELETE_MESSAGES);
                            presentationTaskEvent.param1 = deletedList;
                            PresentationTask.sharedInstance().sendEvent(presentationTaskEvent);
                        }
                    }
                }, null, 1);
            }
        });

        button = (Button)view.findViewById(R.id.btnConfirm);

        // Confirm is offered only for unread rows (state 0). For read rows, the button and its
        // divider are removed from the sheet.
        if (messageVo.getReadState() == 0) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();

                    // Re-checks the tab when the button is tapped, so nothing is confirmed if the
                    // outbox is showing.
                    if(currentSegment == 1) {
                        return;
                    }
                    // 소기의 메모메일을 수신확인하시겠습니까? Do you want to confirm receipt of the memo mail?
                    CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen110), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            MessageVO messageVo = (MessageVO) node.getValue();
                            // The read state is checked again at confirmation, so a row marked
                            // read in the meantime is not counted or reported twice.
                            if (messageVo.getReadState() == 0) {
                                messageVo.setReadDate(DateUtil.getTimeGmt());
                                messageVo.setReadState(1);

                                Messages.sharedInstance().deleteNotReadMessage(1);
                                Event handleMessageEvent = new Event(INBOX_MESSAGE_READ);
                                handleMessageEvent.param1 = messageVo;
                                EventBus.getDefault().post(handleMessageEvent);

                                PresentationTask.Event presentationTaskEvent = new PresentationTask.Event(PresentationTask.SEND_MESSAGE_READ_OK);
                                presentationTaskEvent.param1 = messageVo;
                                PresentationTask.sharedInstance().sendEvent(presentationTaskEvent);
                            }
                        }
                    }, null, 1);
                }
            });
        } else {
            View line = view.findViewById(R.id.btnConfirmLine);
            button.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        button = (Button)view.findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
    }

    /**
     * The sheet acts on the whole active list rather than on the pressed node: select-all or
     * deselect-all over the current root's children, same as the toolbar buttons.
     */
    public void showLongClickMenuEditMode(TreeNode node) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_message_longclick_delete, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(view);
        Button button;

        button = (Button)view.findViewById(R.id.btnSelectAll);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                TreeNode rootNode = currentSegment == 0 ? inboxRootNode : outboxRootNode;
                MessageListHolder messageListHolder;
                for (TreeNode node: rootNode.getChildren()) {
                    messageListHolder = (MessageListHolder)node.getViewHolder();
                    messageListHolder.toggleSelector(true);
                }
            }
        });

        button = (Button)view.findViewById(R.id.btnDeselectAll);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                TreeNode rootNode = currentSegment == 0 ? inboxRootNode : outboxRootNode;
                MessageListHolder messageListHolder;
                for (TreeNode node: rootNode.getChildren()) {
                    messageListHolder = (MessageListHolder)node.getViewHolder();
                    messageListHolder.toggleSelector(false);
                }
            }
        });

        button = (Button)view.findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    private void updateInbox() {
        // Rewrites existing inbox nodes in place, index by index, from the Messages inbox list,
        // without adding or removing nodes. The tree must already have at least as many children
        // as the list; a trailing "more" row beyond the list is left alone.
        if(messageInfo.getMessageInList() == null) {
            return;
        }

        int index = 0;
        for (MessageVO messageVo: messageInfo.getMessageInList()) {
            TreeNode node = inboxRootNode.getChild(index);
            node.setValue(messageVo);
            // The node keeps its holder, so after reloadData the holder is told the current
            // selection mode again.
            node.reloadData();

            MessageListHolder messageListHolder = (MessageListHolder)node.getViewHolder();
            messageListHolder.toggleSelectionMode(inboxTreeView.isSelectionModeEnabled());
            index++;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    private void updateOutbox() {
        // Outbox counterpart of updateInbox, with the same requirement that the outbox tree has a
        // node for every list entry.
        if(messageInfo.getMessageOutList() == null) {
            return;
        }

        int index = 0;
        for (MessageVO messageVo: messageInfo.getMessageOutList()) {
            TreeNode node = outboxRootNode.getChild(index);
            node.setValue(messageVo);
            node.reloadData();

            MessageListHolder messageListHolder = (MessageListHolder)node.getViewHolder();
            messageListHolder.toggleSelectionMode(outboxTreeView.isSelectionModeEnabled());

            index++;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    /**
     * FCM 푸시로 받은 메시지가 목록에 있으면 메시지 보기 페이지를 띄움
     * Open the message view page for a message received through an FCM push.
     */
    private void checkFcmPush() {
        ULog.i(TAG, "==checkFcmPush");
        // Runs after each inbox rebuild. If a key is pending and now appears in the inbox list,
        // the message is opened with arg1 = 1, the same way FIND_MESSAGE_BY_KEY opens it directly.
        if(pushMessageKey != null) {
            MessageVO messageVo = messageInfo.getMessageInList(pushMessageKey);

            if(messageVo != null) {
                MessageViewFragment messageViewFragment = new MessageViewFragment();
                messageViewFragment.messageInfo = messageVo;

                MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
                mainEvent.param1 = messageViewFragment;
                mainEvent.arg1 = 1;

                EventBus.getDefault().post(mainEvent);

            }
            // Cleared whether or not the lookup succeeded, so each parked key gets exactly one
            // retry.
            pushMessageKey = null;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    /*
    ** 발신함 메시지가 나타나기전에 미리 전송된 메시지가 있는 경우처리
    ** Process if a message has been sent in advance before the outgoing message appears.
     */
    private void updateOfflineMessageState(MessageVO updateMessageVo) {
        // Nothing happens while the outbox list is null, for example before any outbox page has
        // loaded.
        if(messageInfo.getMessageOutList() == null) {
            return;
        }

        updateMessageVo.setOffline(false);

        for (MessageVO messageVo: messageInfo.getMessageOutList()) {
            // Rows are matched by key. The tree node is found through the list entry's index,
            // which equals its child index, and only the first match is redrawn.
            if(!messageVo.getKey().equals(updateMessageVo.getKey())) {
                continue;
            }
            TreeNode node = outboxRootNode.getChild(messageInfo.getMessageOutList().indexOf(messageVo));
            node.setValue(messageVo);
            node.reloadData();

            MessageListHolder messageListHolder = (MessageListHolder)node.getViewHolder();

            messageListHolder.toggleSelectionMode(outboxTreeView.isSelectionModeEnabled());
            break;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 오프라인 메시지 체크
     * Check Offline Message.
     */
    private void checkOfflineMessage() {
        // For each stored offline message: a NEW_OUTBOX_MESSAGE post, which reaches onMessage
        // directly because the caller already runs on the main thread; then the message is removed
        // from the offline table; then it is handed to PresentationTask as SEND_OFFLINE_MESSAGE.
        ArrayList<MessageVO> offlineMessageDataList = ChatDatabase.sharedInstance().getOfflineMessageDataList();

        if(offlineMessageDataList != null && offlineMessageDataList.size() > 0) {
            for (MessageVO messageVo : offlineMessageDataList) {
                Event event = new Event(MessageListFragment.NEW_OUTBOX_MESSAGE);
                event.param1 = messageVo;
                EventBus.getDefault().post(event);

                ChatDatabase.sharedInstance().removeOfflineMessageData(messageVo);

                PresentationTask.Event presentationEvent = new PresentationTask.Event(PresentationTask.SEND_OFFLINE_MESSAGE);
                presentationEvent.param1 = messageVo;
                PresentationTask.sharedInstance().sendEvent(presentationEvent);
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    private void checkMessageListRefresh() {
        // After a reconnect, Messages is reset, the unread count is requested, and the inbox tree
        // is emptied before a fresh first-page request.
        Messages.sharedInstance().resetForReconnect();

        PresentationTask.Event presentationTaskEvent = new PresentationTask.Event(PresentationTask.GET_MESSAGE_INBOX_COUNT);
        PresentationTask.sharedInstance().sendEvent(presentationTaskEvent);

        int size = inboxRootNode.getChildren().size();
        TreeNode treeNode;

        // Removes the last child each pass and reads the size again, until the root has no
        // children.
        while (size > 0) {
            treeNode = inboxRootNode.getChild(size - 1);
            inboxTreeView.removeNode(treeNode);
            size = inboxRootNode.getChildren().size();
        }
        EventBus.getDefault().post(new MessageListFragment.Event(MessageListFragment.GET_MESSAGE_INBOX));

        // The outbox is cleared and reloaded only if the user has opened it before; otherwise it
        // waits for its first tab tap.
        if(!isFirstOutbox) {
            size = outboxRootNode.getChildren().size();
            while (size > 0) {
                treeNode = outboxRootNode.getChild(size - 1);
                outboxTreeView.removeNode(treeNode);
                size = outboxRootNode.getChildren().size();
            }
            EventBus.getDefault().post(new MessageListFragment.Event(MessageListFragment.GET_MESSAGE_OUTBOX));
        }

    }
    ///////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        TreeNode node;
        switch (event.what) {
            // The trailing blank "more" row is removed first, so the tree holds only real messages
            // before the reload appends a new one.
            case GET_MESSAGE_INBOX: {
                int size = inboxRootNode.getChildren().size();
                if(size > 0) {
                    // 빈 슬롯 확인 Check for empty slots.
                    TreeNode emptyNode = inboxRootNode.getChild(size - 1);
                    if(((MessageVO)emptyNode.getValue()).isEmpty) {
                        // 마지막 슬롯이 빈 슬롯이므로 일단 삭제 Remove the last empty slot.
                        inboxTreeView.removeNode(emptyNode);
                    }
                }

                // 페이지 번호가 초기화된 경우 목록 비움 Clear the list when the page number was reset.
                if(messageInfo.pageInbox == -1) {
                    // When pageInbox is -1, every remaining inbox node is removed as well.
                    size = inboxRootNode.getChildren().size();
                    while (size > 0) {
                        node = inboxRootNode.getChild(size - 1);
                        inboxTreeView.removeNode(node);
                        size = inboxRootNode.getChildren().size();
                    }
                }

                // 페이지 번호 가져오기 - 적재된 목록 사이즈 / 30개. Get Page Number - Loaded list size / 30.
                messageInfo.pageInbox = messageInfo.getMessageInListCount() / 30;

                // 메시지 목록 요청 Request the message list page.
                PresentationTask.Event presentationTaskEvent = new PresentationTask.Event(PresentationTask.GET_MESSAGE_INBOX);
                presentationTaskEvent.arg1 = messageInfo.pageInbox;
                presentationTaskEvent.arg2 = event.arg1;
                PresentationTask.sharedInstance().sendEvent(presentationTaskEvent);
                break;
            }

            // Same as the inbox request, except that there is no -1 reset and no arg2.
            case GET_MESSAGE_OUTBOX: {
                int size = outboxRootNode.getChildren().size();
                if(size > 0) {
                    // 빈 슬롯 확인 Check for empty slots.
                    TreeNode emptyNode = outboxRootNode.getChild(size - 1);
                    if(((MessageVO)emptyNode.getValue()).isEmpty) {
                        // 마지막 슬롯이 빈 슬롯이므로 일단 삭제 Remove the last empty slot.
                        outboxTreeView.removeNode(emptyNode);
                    }
                }

                // 페이지 번호 가져오기 - 적재된 목록 사이즈 / 30개. Get Page Number - Loaded list size / 30.
                messageInfo.pageOutbox = messageInfo.getMessageOutListCount() / 30;

                // 메시지 목록 요청 Request the message list page.
                PresentationTask.Event presentationTaskEvent = new PresentationTask.Event(PresentationTask.GET_MESSAGE_OUTBOX);
                presentationTaskEvent.arg1 = messageInfo.pageOutbox;
                PresentationTask.sharedInstance().sendEvent(presentationTaskEvent);
                break;
            }

            // The page can come from three places. It is the server list in param1 when result is
            // true and the list is non-empty. Otherwise it is a database read of up to 30 rows
            // older than the oldest loaded inbox message, or older than the current GMT time when
            // nothing is loaded.
            case INBOX_UPDATED: {
                ArrayList<MessageVO> messages = null;
                boolean nextItem = false;
                // 메세지 업데이트가 성공한 경우에만 진행
                // Proceed only if the message update is successful. 
                if(event.result) {
                    messages = (ArrayList<MessageVO>)event.param1;

                    if(messages != null && messages.size() > 0) {
                        // 메시지 업데이트가 성공한 경우 디비에 저장 후 메시지 목록에 추가
                        // If the message update succeeds,Save in Db Add to message list
                        ChatDatabase.sharedInstance().insertMessageDataList(messages);
                        messageInfo.insertInboxList(messages);

                        // 30개 채움
                        // Fill up to 30.
                        if(messages.size() < 30) {
                            // A short server page is topped up from the database. For example, 12
                            // rows from the server ask for 30 - 12 = 18 rows older than the oldest
                            // loaded message, and the extras are appended to messages so the
                            // full-page test below counts them.
                            ArrayList<MessageVO> extraMessages = ChatDatabase.sharedInstance().getMessageDataList(messageInfo.getOldestInboxMessage().getRecvDate(), true, 30 - messages.size());

                            // 추가할 메세지가 남아 있는 경우 처리
                            // Processing if messages to be added remain.
                            if(extraMessages != null && extraMessages.size() > 0) {
                                messageInfo.insertInboxList(extraMessages);
                                messages.addAll(extraMessages);
                            }
                        }
                    } else {
                        // 메시지 업데이트가 실패한 경우는 내부 디비에서 읽음
                        // Message update failedCases only read from the internal db.
                        if(messageInfo.getOldestInboxMessage() != null) {
                            // The second argument is true for every inbox read here and false in
                            // the outbox case. With no oldest message, the current GMT
                            // milliseconds act as the upper bound, so the newest 30 are read.
                            messages = ChatDatabase.sharedInstance().getMessageDataList(messageInfo.getOldestInboxMessage().getRecvDate(), true, 30);
                        } else {
                            messages = ChatDatabase.sharedInstance().getMessageDataList(DateUtil.getTimeMilisecondGmt(), true, 30);
                        }

                        if(messages != null) {
                            if(messages.size() > 0) {
                                messageInfo.insertInboxList(messages);
                            }
                        }
                    }
                } else {
                    if(messageInfo.getOldestInboxMessage() != null) {
                        messages = ChatDatabase.sharedInstance().getMessageDataList(messageInfo.getOldestInboxMessage().getRecvDate(), true, 30);
                    } else {
                        messages = ChatDatabase.sharedInstance().getMessageDataList(DateUtil.getTimeMilisecondGmt(), true, 30);
                    }
                    if(messages != null && messages.size() > 0) {
                        messageInfo.insertInboxList(messages);
                    }
                }

                // Only a full page of exactly 30 sets nextItem and adds a "more" row; 29 or fewer
                // end the list. The list is then cleared, because the tree is rebuilt from
                // Messages rather than from it.
                if(messages != null) {
                    if(messages.size() == 30) {
                        nextItem = true;
                    }
                    messages.clear();
                }

                // 메시지 리스트 다시 그림
                // Redraw the message list.
                int size = inboxRootNode.getChildren().size();
                TreeNode treeNode;
                while (size > 0) {
                    treeNode = inboxRootNode.getChild(size - 1);
                    inboxTreeView.removeNode(treeNode);
                    size = inboxRootNode.getChildren().size();
                }
                for (MessageVO messageVo: messageInfo.getMessageInList()) {
                    node = new TreeNode(messageVo).setViewHolder(new MessageListHolder(getActivity()));
                    inboxTreeView.addNode(inboxRootNode, node);
                    MessageListHolder messageListHolder = (MessageListHolder)node.getViewHolder();
                    messageListHolder.toggleSelectionMode(inboxTreeView.isSelectionModeEnabled());
                }

                if(nextItem) {
                    // A blank MessageVO becomes the trailing "more" row, which the click listener
                    // and GET_MESSAGE_INBOX recognise through isEmpty.
                    node = new TreeNode(new MessageVO()).setViewHolder(new MessageListHolder(getActivity()));
                    inboxTreeView.addNode(inboxRootNode, node);
                }
                // FCM 푸시 있는지 체크
                checkFcmPush();
                break;
            }

            // Mirrors INBOX_UPDATED for the outbox. Database reads use false and
            // getOldestOutboxMessage, and no pending key is checked.
            case OUTBOX_UPDATED: {
                // 메시지 업데이트가 성공한 경우
                // If the message update succeeds.
                ArrayList<MessageVO> messages = null;
                boolean nextItem = false;

                if(event.result) {
                    messages = (ArrayList<MessageVO>)event.param1;
                    if(messages != null && messages.size() > 0) {
                        // 메시지 업데이트가 성공한 경우 디비에 저장 후 메시지 목록에 추가
                        // If the message update succeeds,Save in Db Add to message list.
                        ChatDatabase.sharedInstance().insertMessageDataList(messages);
                        messageInfo.insertOutboxList(messages);

                        // 30개 채움
                        // Fill up to 30.
                        if(messages.size() < 30) {
                            // The oldest outbox message is null-checked here, with the current GMT
                            // time as the fallback bound. The requested count is 30 minus the
                            // server rows.
                            ArrayList<MessageVO> extraMessages = ChatDatabase.sharedInstance().getMessageDataList(messageInfo.getOldestOutboxMessage() != null ? messageInfo.getOldestOutboxMessage().getRecvDate() : DateUtil.getTimeMilisecondGmt(), false, 30 - messages.size());

                            // 추가할 메세지가 남아 있는 경우 처리
                            // Processing if messages to be added remain.
                            if(extraMessages != null && extraMessages.size() > 0) {
                                messageInfo.insertOutboxList(extraMessages);
                                messages.addAll(extraMessages);
                            }
                        }
                        // 메세지 업데이트가 실패한 경우는 내부 디비에서 읽음
                        // Message update failedCases only read from the internal db.
                    } else {
                        if(messageInfo.getOldestOutboxMessage() != null) {
                            messages = ChatDatabase.sharedInstance().getMessageDataList(messageInfo.getOldestOutboxMessage().getRecvDate(), false, 30);
                        } else {
                            messages = ChatDatabase.sharedInstance().getMessageDataList(DateUtil.getTimeMilisecondGmt(), false, 30);
                        }
                        if(messages!= null) {
                            if(messages.size() > 0) {
                                messageInfo.insertOutboxList(messages);
                            }
                        }
                    }
                }else {
                    if(messageInfo.getOldestOutboxMessage() != null) {
                        messages = ChatDatabase.sharedInstance().getMessageDataList(messageInfo.getOldestOutboxMessage().getRecvDate(), false, 30);
                    } else {
                        messages = ChatDatabase.sharedInstance().getMessageDataList(DateUtil.getTimeMilisecondGmt(), false, 30);
                    }
                    if(messages != null && messages.size() > 0) {
                        messageInfo.insertOutboxList(messages);
                    }
                }

                // 현재 페이지를 모두 더 읽었는지 아닌지까지 체크하여, 다음 페이지 로딩 번호 증가
                // Check to see if the current page has been read more increase number of times to load next page.
                if(messages!= null) {
                    if (messages.size() == 30) {
                        nextItem = true;
                    }
                    messages.clear();
                }

                // 메시지 리스트 다시 그림
                // Redraw the message list.
                int size = outboxRootNode.getChildren().size();
                TreeNode treeNode;
                while (size > 0) {
                    treeNode = outboxRootNode.getChild(size - 1);
                    outboxTreeView.removeNode(treeNode);
                    size = outboxRootNode.getChildren().size();
                }

                for (MessageVO messageVo: messageInfo.getMessageOutList()) {
                    node = new TreeNode(messageVo).setViewHolder(new MessageListHolder(getActivity()));
                    outboxTreeView.addNode(outboxRootNode, node);
                    MessageListHolder messageListHolder = (MessageListHolder)node.getViewHolder();
                    messageListHolder.toggleSelectionMode(outboxTreeView.isSelectionModeEnabled());
                }

                // A "more" row is added only after a full page of 30, as in the inbox case.
                if(nextItem) {
                    node = new TreeNode(new MessageVO()).setViewHolder(new MessageListHolder(getActivity()));
                    outboxTreeView.addNode(outboxRootNode, node);
                }

                break;
            }

            case SHOW_NEW_MESSAGE: {
                // param1 is a list of BuddyVO recipients. An empty list shows dialog sen064; a
                // non-empty list opens MessageEditFragment with those recipients. A null param1
                // does nothing.
                if(event.param1 != null) {
                    ArrayList<BuddyVO> buddyArray = (ArrayList<BuddyVO>) event.param1;
                    if(buddyArray.size() == 0) {
                        CmmDialog.showDialog(getContext(), R.string.sen064);
                    } else {
                        MessageEditFragment messageEditFragment = new MessageEditFragment();
                        messageEditFragment.messageType = 0;
                        messageEditFragment.buddyList = buddyArray;

                        MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
                        mainEvent.param1 = messageEditFragment;
                        EventBus.getDefault().post(mainEvent);
                    }
                }
                break;
            }

            case SHOW_NEW_EMPTY_MESSAGE: {
                MessageEditFragment messageEditFragment = new MessageEditFragment();
                // Type 0 is used on every path in this class that opens a new message.
                messageEditFragment.messageType = 0;

                MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
                mainEvent.param1 = messageEditFragment;
                EventBus.getDefault().post(mainEvent);

                break;
            }

            case SHOW_NEW_MESSAGE_BUDDYID: {
                if(event.param1 != null) {
                    // param1 is a comma-separated id string. The logged-in user's own id is
                    // skipped, and each unknown id gets a new BuddyVO(id, "", 2) registered in
                    // Buddys and listed as new. For example, "a,me,b" with b unknown gives
                    // buddyList [a, b] and newBuddyList [b].
                    String[] buddyArray = CmmStringUtil.parseData((String)event.param1, ",");
                    if(buddyArray != null) {
                        ArrayList<BuddyVO> buddyList = new ArrayList<>();
                        ArrayList<BuddyVO> newBuddyList = new ArrayList<>();
                        BuddyVO buddyVo;
                        for (String buddyId : buddyArray) {
                            if (!LoginUserVO.sharedInstance().getUserId().equals(buddyId)) {
                                buddyVo = Buddys.sharedInstance().getBuddy(buddyId);
                                if(buddyVo == null) {
                                    // 새로운 사용자가 발견되면
                                    buddyVo = new BuddyVO(buddyId, "", 2);
                                    Buddys.sharedInstance().addBuddyAndGroup(buddyVo, null);
                                    newBuddyList.add(buddyVo);
                                }
                                buddyList.add(buddyVo);
                            }
                        }
                        // Both lists and the param2 map go to PresentationTask as
                        // GET_BUDDYINFO_FOR_CREATEMESSAGE instead of opening the editor here.
                        PresentationTask.Event presentationTaskEvent = new PresentationTask.Event(PresentationTask.GET_BUDDYINFO_FOR_CREATEMESSAGE);
                        presentationTaskEvent.param1 = buddyList;
                        presentationTaskEvent.param2 = newBuddyList;
                        presentationTaskEvent.extra = event.param2;
                        PresentationTask.sharedInstance().sendEvent(presentationTaskEvent);
                    }
                    
                } else {
                    // 수신자 없이 새 메시지 화면으로 전환
                    MessageEditFragment messageEditFragment = new MessageEditFragment();
                    messageEditFragment.messageType = 0;
                    messageEditFragment.extra = event.param2;

                    MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
                    mainEvent.param1 = messageEditFragment;
                    EventBus.getDefault().post(mainEvent);
                }
                break;
            }

            case FIND_MESSAGE_BY_KEY: {
                if(event.param1 != null) {
                    // Only the inbox list is searched. A hit opens the message at once; a miss
                    // parks the key, overwriting any earlier one, until the next INBOX_UPDATED
                    // runs checkFcmPush.
                    MessageVO messageVo = messageInfo.getMessageInList((String)event.param1);
                    if(messageVo != null) {
                        MessageViewFragment messageViewFragment = new MessageViewFragment();
                        messageViewFragment.messageInfo = messageVo;

                        MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
                        mainEvent.param1 = messageViewFragment;
                        mainEvent.arg1 = 1;

                        EventBus.getDefault().post(mainEvent);
                    } else {
                        pushMessageKey = (String)event.param1;
                    }
                }
                break;
            }

            case INBOX_MESSAGE_READ: {
                if(event.param1 != null) {
                    MessageVO messageVo = (MessageVO) event.param1;
                    // The list index is used as the tree child index. A message not in the inbox
                    // list stops processing without a badge refresh.
                    int index = messageInfo.getMessageInList().indexOf(messageVo);

                    if(index < 0) {
                        return;
                    }
                    node = inboxRootNode.getChild(index);
                    if(node != null) {
                        node.setValue(messageVo);
                        node.reloadData();

                        MessageListHolder messageListHolder = (MessageListHolder) node.getViewHolder();
                        messageListHolder.toggleSelectionMode(inboxTreeView.isSelectionModeEnabled());

                        // The read state is written to the database only when the row's node
                        // exists. The badge is refreshed in either case.
                        ChatDatabase.sharedInstance().updateMessageReadState(messageVo);
                    }

                    EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_MESSAGE_COUNT));
                }
                break;
            }

            case MESSAGE_DELETED: {
                if(event.param1 != null) {
                    ArrayList<MessageVO> deletedList = (ArrayList<MessageVO>) event.param1;
                }
                break;
            }

            case HANDLE_CONFIRM_SEND_MESSAGE: {
                if(event.param1 != null) {
                    NsMessageConfirmRecord confirmRecord = (NsMessageConfirmRecord) event.param1;

                    // A key found in the outbox is a receipt for a sent message. It is forwarded
                    // to MessageReceiverFragment as NS_HANDLE_CONFIRM_RESULT, and the inbox is not
                    // touched.
                    if(messageInfo.getMessageOutList(confirmRecord.key) != null) {
                        // 전송보기 수신자 업데이트
                        // Update recipient to view transmission.
                        MessageReceiverFragment.Event messageReceiverUpdatedEvent = new MessageReceiverFragment.Event(MessageReceiverFragment.NS_HANDLE_CONFIRM_RESULT);
                        messageReceiverUpdatedEvent.param1 = confirmRecord;
                        EventBus.getDefault().post(messageReceiverUpdatedEvent);
                        break;
                    }

                    MessageVO messageVo = messageInfo.getMessageInList(confirmRecord.key);
                    // Only an inbox entry that is not yet read (state not 1) is updated. The
                    // string in event.extra is stored through setRecvDate, addNotReadMessage(-1)
                    // is called, and the row is redrawn.
                    if(messageVo != null && messageVo.getReadState() != 1) {

                        messageVo.setReadState(1);
                        messageVo.setRecvDate((String)event.extra);

                        messageInfo.addNotReadMessage(-1);
                        int index = messageInfo.getMessageInList().indexOf(messageVo);

                        if(index < 0) {
                            return;
                        }
                        node = inboxRootNode.getChild(index);
                        if(node != null) {
                            node.setValue(messageVo);
                            node.reloadData();

                            MessageListHolder messageListHolder = (MessageListHolder)node.getViewHolder();
                            messageListHolder.toggleSelectionMode(inboxTreeView.isSelectionModeEnabled());

                            EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_MESSAGE_COUNT));
                        }
                    }
                }
                break;
            }

            case INBOX_READ_COUNT_UPDATED: {
                // arg1 replaces the stored unread count outright rather than adjusting it.
                messageInfo.setNotReadCount(event.arg1);
                // 메시지박스 갯수 업데이트 Update the message box count.
                EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_MESSAGE_COUNT));
                break;
            }

            case NEW_INBOX_MESSAGE:
                if(event.param1 != null) {
                    MessageVO messageVO = (MessageVO)event.param1;
                    // Only kind "recv" messages that insertInboxList accepts continue. When
                    // insertInboxList returns false, no database write, node or notification
                    // happens.
                    if(messageVO.getKind().equals("recv") && messageInfo.insertInboxList(messageVO)) {
                        ChatDatabase.sharedInstance().insertMessageData(messageVO);

                        TreeNode newNode = new TreeNode(messageVO).setViewHolder(new MessageListHolder(getActivity()));
                        // The node goes in at position 0, while insertInboxList may have placed
                        // the message elsewhere in the sorted list. updateInbox then rewrites
                        // every node by index so the tree matches the list order again.
                        inboxTreeView.addNode(0, inboxRootNode, newNode);

                        updateInbox();

                        EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_MESSAGE_COUNT));

                        // The popup flag is true only when the activity is paused and
                        // Config.displayMessagePopup is on. Config.notificationPushMessage is also
                        // passed to showNotification.
                        boolean showMessageListPopup = (CmmAndUtil.checkActivityPaused(getActivity()) && Config.sharedInstance().displayMessagePopup);
                        CmmAndUtil.showNotification(getContext(), getString(R.string.lb159), messageVO.getSenderName(), messageVO.getSubject(), messageVO.getKey(), "2",
                                Config.sharedInstance().notificationPushMessage, showMessageListPopup, CmmImageGetter.getInstanace());
                    }
                }
                break;

            case NEW_OUTBOX_MESSAGE:
                if(event.param1 != null) {
                    MessageVO messageVO = (MessageVO)event.param1;
                    // 이미 등록된 메세지라면 상태만 업데이트 한다. 등록된 메세지가 아니라면 디비에 저장한다.
                    // If it is already registered message, only status is updated. Otherwise it is stored in the DB.

                    if(messageInfo.isExistOutboxList(messageVO)) {
                        // 모든 상태 업데이트
                        // Update all statuses.
                        MessageVO outboxMessageVo = (MessageVO)event.param1;
                        updateOfflineMessageState(outboxMessageVo);

                    }else {
                        messageInfo.insertOutboxList(messageVO);

                        ChatDatabase.sharedInstance().insertMessageData(messageVO);

                        TreeNode newNode = new TreeNode(messageVO).setViewHolder(new MessageListHolder(getActivity()));
                        outboxTreeView.addNode(0, outboxRootNode, newNode);
                        MessageListHolder messageListHolder = (MessageListHolder)newNode.getViewHolder();
                        messageListHolder.toggleSelectionMode(outboxTreeView.isSelectionModeEnabled());

                        updateOutbox();
                    }
                }
                break;

            case INBOX_LAST_UPDATED: {
                if(event.param1 != null) {
                    ArrayList<MessageVO> array = (ArrayList<MessageVO>)event.param1;

                    // Each "recv" entry is init()'d and placed at index 0 of both the list and the
                    // tree, so indices stay aligned. Because each one goes in front of the
                    // previous, [A, B] ends up as B, A at the top. Other kinds are only logged.
                    for (MessageVO messageVo: array) {
                        if(messageVo.getKind().equals("recv")) {
                            messageVo.init();

                            messageInfo.getMessageInList().add(0, messageVo);

                            TreeNode newNode = new TreeNode(messageVo).setViewHolder(new MessageListHolder(getActivity()));
                            inboxTreeView.addNode(0, inboxRootNode, newNode);
                            MessageListHolder messageListHolder = (MessageListHolder)newNode.getViewHolder();
                            messageListHolder.toggleSelectionMode(inboxTreeView.isSelectionModeEnabled());
                        } else {
                            Log.i(TAG, "MESSAGE_KIND_SEND");
                        }
                    }
                }
                break;
            }

            case OFFLINE_MESSAGE_SENT: {
                // Saved for a later re-send only when arg1 is non-zero and param1 is present.
                if((event.arg1 != 0) && (event.param1 != null)) {
                    ChatDatabase.sharedInstance().insertOfflineMessageData((MessageVO)event.param1);
                }
                break;
            }

            case HANDLE_NS_CONNECTED: {
                // On the first connection, stored offline messages are re-sent and shown in the
                // outbox.
                checkOfflineMessage();
                break;
            }

            case HANDLE_NS_RECONNECTED: {
                // Offline messages are handled before the lists are cleared and reloaded.
                checkOfflineMessage();
                checkMessageListRefresh();
                break;
            }

            case SORT_MESSAGE_LIST: {
                if(messageInfo != null) {
                    // sortType is set even when neither tree has rows, so later loads can follow
                    // the new order.
                    messageInfo.sortType = event.arg1;

                    // Each box is re-sorted only if its tree has nodes. updateInbox and
                    // updateOutbox then rewrite the existing nodes in the new list order without
                    // rebuilding the tree.
                    if (inboxRootNode.getChildren().size() > 0) {
                        messageInfo.sortMessageInboxList();
                        updateInbox();
                    }

                    if(outboxRootNode.getChildren().size() > 0) {
                        messageInfo.sortMessageOutboxList();
                        updateOutbox();
                    }
                }
                break;
            }
        }
    }
}
