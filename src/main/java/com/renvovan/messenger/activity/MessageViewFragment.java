/*
 * Shows one message in detail: sender, send time, recipient and CC summaries, subject, HTML body
 * and attachment line, plus a bottom-sheet menu to reply, reply to all, forward or view
 * recipients. A caller assigns messageInfo before the view is built. onCreateView then either
 * finds the body through ChatDatabase and posts MESSAGE_LOAD, or asks PresentationTask for
 * GET_MESSAGE_DATA. Both outcomes reach onMessage as Event objects on the EventBus. onMessage
 * marks an unread received message as read, stores fetched content, and calls initLayout to fill
 * the views. The fragment stays registered on the bus from onCreateView until onDestroyView.
 */
package com.renvovan.messenger.activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.Data;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.EmojiString;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageViewFragment extends Fragment {

    public static final String TAG = "MessageViewFragment";

    /**
     * Values for Event.what. MESSAGE_DID_LOAD carries fetched fields in resultData. MESSAGE_LOAD
     * means the content was already prepared in onCreateView, so only the layout is left to fill.
     */
    public static final int MESSAGE_DID_LOAD = 0;
    public static final int MESSAGE_LOAD = 1;

    /**
     * Message being displayed, assigned by the caller before onCreateView runs. The close and home
     * buttons clear its content with setContent(null).
     */
    public MessageVO messageInfo;

    private View rootView;

    /**
     * View references bound in onCreateView and filled later by initLayout. The llToList, llCCList
     * and llAttach rows change visibility depending on the message.
     */
    TextView tvSendInfo;
    TextView tvSendTime;
    TextView tvRecvInfo;
    TextView tvRecvTime;
    TextView tvCCRecvInfo;
    TextView tvReciver;
    TextView tvSubject;
    LinearLayout llAttach;
    LinearLayout llFromList;
    LinearLayout llToList;
    LinearLayout llCCList;
    TextView tvFileDesc;
    WebView wvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CmmAndUtil.checkRestartFirstFragment(getActivity());

        // Registered before any event is posted below, because the MESSAGE_LOAD posted near the
        // end of this method must reach this fragment's onMessage. onDestroyView undoes the
        // registration.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.fragment_message_view, container, false);

        // An empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of reaching views behind the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The isVelrolix flag replaces the title bar colour with the configured branch colour.
        if (Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        final MaterialIconView ivCCIndicator = rootView.findViewById(R.id.ivCCIndicator);

        MaterialIconView ivMenu = rootView.findViewById(R.id.btnMenu);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });

        // Argument 2 selects the same recipient list that initLayout shows in tvCCRecvInfo. A
        // non-empty name string makes the chevron that expands that list visible.
        if (null != messageInfo) {
            String strCCIndicator = messageInfo.makeRecieveNamesForList(2);
            if (!strCCIndicator.equals("")) {
                ivCCIndicator.setVisibility(View.VISIBLE);
            }
        }

        tvSendInfo = rootView.findViewById(R.id.tvSendInfo);
        tvSendTime = rootView.findViewById(R.id.tvSendTime);
        tvRecvInfo = rootView.findViewById(R.id.tvRecvInfo);
        tvRecvTime = rootView.findViewById(R.id.tvRecvTime);
        tvCCRecvInfo = rootView.findViewById(R.id.tvCCRecvInfo);
        tvSubject = rootView.findViewById(R.id.tvSubject);
        // The subject is bold under the isNST or isONEST flags and normal otherwise.
        if (Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST) {
            tvSubject.setTypeface(null, Typeface.BOLD);
        }
        else {
            tvSubject.setTypeface(null, Typeface.NORMAL);
        }
        tvReciver = rootView.findViewById(R.id.tvReciver);
        wvContent = rootView.findViewById(R.id.wvContent);
        // The body is later loaded with loadDataWithBaseURL as UTF-8, so the default encoding
        // matches it.
        wvContent.getSettings().setDefaultTextEncodingName("UTF-8");
        llAttach = rootView.findViewById(R.id.llAttach);
        llFromList = rootView.findViewById(R.id.llFromList);
        // Under isNST or isONEST, the From row is hidden for sent messages (kind "send").
        if ((Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST) && messageInfo.getKind().equals("send")) {
            llFromList.setVisibility(View.GONE);
        }
        llToList = rootView.findViewById(R.id.llToList);
        llCCList = rootView.findViewById(R.id.llCCList);
        tvFileDesc = rootView.findViewById(R.id.tvFileDesc);

        // Tapping the recipient line toggles the CC list and flips the chevron between up and
        // down. With a CC count of 0 the tap does nothing, so the list stays hidden.
        tvReciver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ccCount = messageInfo.getRecieverCount(2);
                // 참조 없으면 클릭 안되게 처리
                if (ccCount > 0) {
                    if (llCCList.getVisibility() == View.GONE) {
                        llCCList.setVisibility(View.VISIBLE);
                        ivCCIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
                    } else {
                        llCCList.setVisibility(View.GONE);
                        ivCCIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
                    }
                }
            }
        });

        // Same toggle as the recipient line, so either target expands or collapses the CC list and
        // keeps the chevron in step.
        ivCCIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ccCount = messageInfo.getRecieverCount(2);
                // 참조 없으면 클릭 안되게 처리
                if (ccCount > 0) {
                    if (llCCList.getVisibility() == View.GONE) {
                        llCCList.setVisibility(View.VISIBLE);
                        ivCCIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
                    } else {
                        llCCList.setVisibility(View.GONE);
                        ivCCIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
                    }
                }
            }
        });

        // These open the full To and CC lists, but only for sent messages.
        tvRecvInfo.setOnClickListener(receiverClickListener);
        tvCCRecvInfo.setOnClickListener(receiverCClickListener);

        // When getRuleComp36MobileFile is true the attachment row is hidden, so its listeners
        // below cannot be reached through it.
        if (LoginUserVO.sharedInstance().getRuleComp36MobileFile()) {
            llAttach.setVisibility(View.GONE);
        }

        // The row and its description text share one listener, which applies the transfer
        // permission check before opening attachments.
        llAttach.setOnClickListener(attachClickListener);
        tvFileDesc.setOnClickListener(attachClickListener);

        MaterialIconView btnClose = rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then clears the content held on messageInfo. Reopening the
                // message runs the loading path in onCreateView again.
                ActivityManager.sharedInstance().dismissFragment(MessageViewFragment.this);
                messageInfo.setContent(null);
            }
        });

        MaterialIconView btnHome = rootView.findViewById(R.id.btnHome);
        // Without enableHomeButton the home icon is hidden rather than left without a handler.
        if (Config.sharedInstance().enableHomeButton) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.sharedInstance().dismissFragment(MessageViewFragment.this);
                    messageInfo.setContent(null);
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        }
        else {
            btnHome.setVisibility(View.GONE);
        }

        // getMessageContent reports whether ChatDatabase already holds this message. If it does,
        // makeContent is called with the stored key and content and MESSAGE_LOAD is posted.
        // Otherwise PresentationTask is asked for GET_MESSAGE_DATA, and nothing is filled until an
        // Event arrives.
        if (null != messageInfo) {
            boolean isExists = ChatDatabase.sharedInstance().getMessageContent(messageInfo);
            if (isExists) {
                messageInfo.makeContent(messageInfo.getEncrypteKey(), messageInfo.getContent(), LoginUserVO.sharedInstance());

                // Posted from the main thread to a MAIN-mode subscriber, so EventBus calls
                // onMessage directly. initLayout therefore runs before this method returns, with
                // the views above already bound.
                MessageViewFragment.Event msgEvent = new MessageViewFragment.Event(MESSAGE_LOAD);
                EventBus.getDefault().post(msgEvent);
            } else {
                PresentationTask.Event event = new PresentationTask.Event(PresentationTask.GET_MESSAGE_DATA);
                event.param1 = messageInfo;
                PresentationTask.sharedInstance().sendEvent(event);
            }

            // Any chat notification recorded for this message key is removed. An id of 0 or less
            // means there is nothing to cancel.
            int notificationId = Config.sharedInstance().getChatNotificationId(getContext(), messageInfo.getKey());
            if (notificationId > 0) {
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }
        }

        return rootView;
    }

    /**
     * Only for sent messages: opens MessageReceiverFragment with list 1, the list summarised in
     * tvRecvInfo.
     */
    View.OnClickListener receiverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (messageInfo.getKind().equals("send")) {
                MessageReceiverFragment fragment = new MessageReceiverFragment();
                fragment.messageVO = messageInfo;
                fragment.receiverList = messageInfo.getRecieveList(1);

                ActivityManager.sharedInstance().showSecondFragment(fragment);
            }
        }
    };

    /**
     * Same as receiverClickListener but with list 2, the list summarised in tvCCRecvInfo.
     */
    View.OnClickListener receiverCClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (messageInfo.getKind().equals("send")) {
                MessageReceiverFragment fragment = new MessageReceiverFragment();
                fragment.messageVO = messageInfo;
                fragment.receiverList = messageInfo.getRecieveList(2);

                ActivityManager.sharedInstance().showSecondFragment(fragment);
            }
        }
    };

    /**
     * When getRuleMsg1CanTransfer is on, the sender is looked up in Buddys and
     * hasOtherCompanyFileReceivePermission must pass. If it fails, dialog sen179 is shown and
     * nothing opens. A message with a file count of 0 never opens AttachmentFragment.
     */
    View.OnClickListener attachClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (LoginUserVO.sharedInstance().getRuleMsg1CanTransfer()) {
                BuddyVO userInfo = Buddys.sharedInstance().getBuddy(messageInfo.getSenderId());
                if (!LoginUserVO.sharedInstance().hasOtherCompanyFileReceivePermission(userInfo)) {
                    CmmDialog.showDialog(getContext(), R.string.sen179);
                    return;
                }
            }
            if (messageInfo.getFileCount() > 0) {
                AttachmentFragment fragment = new AttachmentFragment();
                fragment.messageInfo = messageInfo;
                ActivityManager.sharedInstance().showSecondFragment(fragment);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so no events reach this fragment after its
        // view is gone.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    /**
     * Builds the bottom sheet from bottom_sheet_message_view. Every button dismisses the sheet
     * before acting. Reply, reply all and forward open MessageEditFragment with messageType 1, 2
     * and 3 on the same messageInfo.
     */
    public void showMenu() {
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_message_view, null);

        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(menuView);

        Button btnReply = menuView.findViewById(R.id.btnReply);
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);

                MessageEditFragment fragment = new MessageEditFragment();
                fragment.messageType = 1;
                fragment.messageInfo = messageInfo;

                ActivityManager.sharedInstance().showFragment(fragment);
            }
        });

        Button btnReplyAll = menuView.findViewById(R.id.btnReplyAll);
        btnReplyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);

                MessageEditFragment fragment = new MessageEditFragment();
                fragment.messageType = 2;
                fragment.messageInfo = messageInfo;

                ActivityManager.sharedInstance().showFragment(fragment);
            }
        });

        Button btnForward = menuView.findViewById(R.id.btnForward);
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);

                MessageEditFragment fragment = new MessageEditFragment();
                fragment.messageType = 3;
                fragment.messageInfo = messageInfo;

                ActivityManager.sharedInstance().showFragment(fragment);
            }
        });

        // Received messages (kind "recv") hide the confirm-check button and btnConfirmCheckLine.
        // For other messages the button opens the list-1 recipients, the same screen as tapping
        // tvRecvInfo.
        Button btnConfirmCheck = menuView.findViewById(R.id.btnConfirmCheck);
        if (messageInfo.getKind().equals("recv")) {
            View btnConfirmCheckLine = menuView.findViewById(R.id.btnConfirmCheckLine);
            btnConfirmCheck.setVisibility(View.GONE);
            btnConfirmCheckLine.setVisibility(View.GONE);
        }
        else {
            btnConfirmCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);

                    MessageReceiverFragment fragment = new MessageReceiverFragment();
                    fragment.messageVO = messageInfo;
                    fragment.receiverList = messageInfo.getRecieveList(1);

                    ActivityManager.sharedInstance().showSecondFragment(fragment);
                }
            });
        }

        Button btnCancel = menuView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);
            }
        });

        ActivityManager.sharedInstance().showBottomSheet(bottomSheet);
    }

    /**
     * Fills all content views from messageInfo and is called only from onMessage once the content
     * is ready. The whole body sits in one try, so an exception stops filling at that point and is
     * only printed.
     */
    private void initLayout() {
        try {
            // A received message shows the send date in both the send and receive time fields. A
            // sent message sets only the send row.
            if (messageInfo.getKind().equals("recv")) {
                tvSendInfo.setText(messageInfo.getSenderName());
                tvSendTime.setText(DateUtil.gmtToLocal14WithLine(messageInfo.getSendDate()));
                tvRecvTime.setText(DateUtil.gmtToLocal14WithLine(messageInfo.getSendDate()));
            } else {
                tvSendInfo.setText(messageInfo.getSenderName());
                tvSendTime.setText(DateUtil.gmtToLocal14WithLine(messageInfo.getSendDate()));
            }

            // The recipient summary is the first name plus lb027 formatted with the remaining
            // count. Three recipients give the first name followed by lb027 with 2, one gives the
            // name alone, and an empty list leaves the text untouched.
            ArrayList<BuddyVO> receiverList = messageInfo.getRecieveList(1);
            if (receiverList != null) {
                // Under isNST or isONEST, a single recipient equal to the logged-in user hides the
                // To row. In the other branch the list size here is 1, so only the plain-name case
                // applies.
                if ((Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST) && receiverList.size() == 1) {
                    if (receiverList.get(0).getUserId().equals(LoginUserVO.sharedInstance().getUserId())) {
                        llToList.setVisibility(View.GONE);
                    }
                    else {
                        // 나에게가 아닐 경우 받는사람 보여줌
                        llToList.setVisibility(View.VISIBLE);
                        int totalUserCount = receiverList.size();
                        if (totalUserCount > 1) {
                            String xCount = String.format(getString(R.string.lb027), totalUserCount - 1);
                            String nickName1 = receiverList.get(0).getUserName();
                            tvRecvInfo.setText(nickName1 + xCount);
                        } else if (totalUserCount > 0) {
                            String nickName1 = receiverList.get(0).getUserName();
                            tvRecvInfo.setText(nickName1);
                        }
                    }
                }
                else {
                    // 받는사람 보여줌
                    llToList.setVisibility(View.VISIBLE);
                    int totalUserCount = receiverList.size();
                    if (totalUserCount > 1) {
                        String xCount = String.format(getString(R.string.lb027), totalUserCount - 1);
                        String nickName1 = receiverList.get(0).getUserName();
                        tvRecvInfo.setText(nickName1 + xCount);
                    } else if (totalUserCount > 0) {
                        String nickName1 = receiverList.get(0).getUserName();
                        tvRecvInfo.setText(nickName1);
                    }
                }
            }

            // The CC summary follows the same rule. A null or empty list leaves tvCCRecvInfo
            // unchanged.
            ArrayList<BuddyVO> receiverCCList = messageInfo.getRecieveList(2);
            if (receiverCCList != null) {
                int totalUserCount = receiverCCList.size();
                if (totalUserCount > 1) {
                    String xCount = String.format(getString(R.string.lb027), totalUserCount - 1);
                    String nickName1 = receiverCCList.get(0).getUserName();
                    tvCCRecvInfo.setText(nickName1 + xCount);
                } else if (totalUserCount > 0) {
                    String nickName1 = receiverCCList.get(0).getUserName();
                    tvCCRecvInfo.setText(nickName1);
                }
            }

            tvSubject.setText(messageInfo.getSubject());

            // Any link followed inside the body is handed to an external ACTION_VIEW activity with
            // the BROWSABLE category. Returning true keeps the WebView from navigating itself, and
            // a missing handler is only logged.
            wvContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            // Emoticon markup is replaced before HTML decoding. The asset base URL lets relative
            // references in the body resolve to files under android_asset/tab_01.
            String makedContent = messageInfo.getContent();
            makedContent = EmojiString.htmlReplaceEmoticon(makedContent);
            String decodeString = CmmStringUtil.decodeHTML2(makedContent);
            wvContent.loadDataWithBaseURL("file:///android_asset/tab_01/", decodeString, "text/html", "UTF-8", null);

            // The attachment line reads count, formatted total size, then display name; two files
            // give "[2] " followed by the size text and the names. With no files the row is
            // hidden.
            if (messageInfo.getFileCount() > 0) {
                tvFileDesc.setText("[" + messageInfo.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(messageInfo.getFileSize()) + "  " + messageInfo.getFileNameForDisplay());
            } else {
                llAttach.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. Both branches mark an unread received message (kind "recv", read
     * state not 1) as read: they set the read date to the current GMT time and the read state to
     * 1, and call deleteNotReadMessage(1). They also notify MessageListFragment and
     * MessageSearchActivity and send SEND_MESSAGE_READ_OK. The read-state check keeps this from
     * repeating when the same message is opened again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(final MessageViewFragment.Event event) {
        switch (event.what) {
            case MESSAGE_DID_LOAD:
                // A null resultData closes the fragment and shows toast sen091 instead of filling
                // the layout.
                if (event.resultData != null) {
                    Data data = event.resultData;

                    // Dates and key are copied onto messageInfo before the read check. For an
                    // unread received message, the read date from msg_read_date is then replaced
                    // by the current time.
                    messageInfo.setSendDate(data.get("msg_send_date"));
                    messageInfo.setReadDate(data.get("msg_read_date"));
                    messageInfo.setEncrypteKey(data.get("encrypt_key"));
                    String messageContent = data.get("msg_content");

                    if (messageInfo.getKind().equals("recv") && messageInfo.getReadState() != 1) {
                        messageInfo.setReadDate(DateUtil.getTimeGmt());
                        messageInfo.setReadState(1);
                        Messages.sharedInstance().deleteNotReadMessage(1);

                        MessageListFragment.Event msgEvent = new MessageListFragment.Event(MessageListFragment.INBOX_MESSAGE_READ);
                        msgEvent.param1 = messageInfo;
                        EventBus.getDefault().post(msgEvent);

                        MessageSearchActivity.Event searchEvent = new MessageSearchActivity.Event(MessageSearchActivity.MESSAGE_READ);
                        searchEvent.param1 = messageInfo;
                        EventBus.getDefault().post(searchEvent);

                        PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.SEND_MESSAGE_READ_OK);
                        event1.param1 = messageInfo;
                        PresentationTask.sharedInstance().sendEvent(event1);
                    }

                    // 메세지 보관함에 저장
                    ChatDatabase.sharedInstance().updateMessageContent(messageInfo, messageContent);

                    // The raw fetched content has just been stored through ChatDatabase, the store
                    // that onCreateView queries with getMessageContent. makeContent then gets the
                    // key set from encrypt_key above.
                    messageInfo.makeContent(messageInfo.getEncrypteKey(), messageContent, LoginUserVO.sharedInstance());

                    initLayout();
                } else {
                    ActivityManager.sharedInstance().dismissFragment(this);

                    Toast.makeText(getActivity(), R.string.sen091, Toast.LENGTH_SHORT).show();
                }

                break;
            // Content was already prepared in onCreateView, so only the read marking and
            // initLayout remain.
            case MESSAGE_LOAD:
                if (messageInfo.getKind().equals("recv") && messageInfo.getReadState() != 1) {
                    messageInfo.setReadDate(DateUtil.getTimeGmt());
                    messageInfo.setReadState(1);
                    Messages.sharedInstance().deleteNotReadMessage(1);

                    MessageListFragment.Event msgEvent = new MessageListFragment.Event(MessageListFragment.INBOX_MESSAGE_READ);
                    msgEvent.param1 = messageInfo;
                    EventBus.getDefault().post(msgEvent);

                    MessageSearchActivity.Event searchEvent = new MessageSearchActivity.Event(MessageSearchActivity.MESSAGE_READ);
                    searchEvent.param1 = messageInfo;
                    EventBus.getDefault().post(searchEvent);

                    PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.SEND_MESSAGE_READ_OK);
                    event1.param1 = messageInfo;
                    PresentationTask.sharedInstance().sendEvent(event1);
                }

                initLayout();
                break;
        }
    }

    /**
     * Bus message for this fragment: what picks the onMessage branch. resultData is read only by
     * MESSAGE_DID_LOAD, as a Data keyed by msg_send_date, msg_read_date, encrypt_key and
     * msg_content.
     */
    public static class Event {
        public int what;
        public int result;
        public Data resultData;

        public Event(int what) {
            this.what = what;
        }
    }
}
