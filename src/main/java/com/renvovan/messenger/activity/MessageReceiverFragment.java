/*
 * Shows a message's receivers in a tree list along with whether and when each one read the
 * message. When the view is created, the fragment registers with EventBus, builds an empty tree
 * and, if messageVO is set, asks PresentationTask to request read confirmations. Results come back
 * as Event objects on the main thread. A confirm result fills the tree with one node per entry in
 * receiverList, and a single-receiver result marks the matching node as read. messageVO and
 * receiverList must be assigned before the view is created and before the confirm result arrives.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.LetterBuddyVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.NsMessageConfirmRecord;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.view.MessageReceiverHolder;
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
 * 메시지 수신자에 대한 확인 정보를 표시하다.
 */
public class MessageReceiverFragment extends Fragment {
    public static final String TAG = "MessageReceiverFragment";
    /**
     * Values of Event.what that onMessage switches on; the confirm-request result carries its data
     * in Event.map.
     */
    public static final int CONFIRM_REQUEST_RESULT = 0;

    /**
     * Marks an event whose param1 holds an NsMessageConfirmRecord for one receiver.
     */
    public static final int NS_HANDLE_CONFIRM_RESULT = 1;
    private View rootView;
    private ViewGroup containerView;
    private TreeNode rootNode;
    private AndroidTreeView treeView;

    /**
     * Message posted to this fragment over EventBus; which field carries the payload depends on
     * what.
     */
    public static class Event {
        public int what;
        public Object param1;
        public HashMap<String, LetterBuddyVO> map;

        public Event(int what) {
            this.what = what;
        }
    }

    /**
     * When this is null, no confirmation request is sent and the tree stays empty.
     */
    public MessageVO messageVO;
    /**
     * 메시지의 수신자 리스트
     */
    public ArrayList<BuddyVO> receiverList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CmmAndUtil.checkRestartSecondFragment(getActivity());

        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);

        // 메인 레이아웃
        rootView = inflater.inflate(R.layout.fragment_message_receiver, container, false);
        // The empty listener makes the root clickable, so taps are consumed here instead of
        // reaching views beneath the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        containerView = (ViewGroup) rootView.findViewById(R.id.container);

        MaterialIconView btnClose = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.sharedInstance().dismissSecondFragment(MessageReceiverFragment.this);
            }
        });

        MaterialIconView btnHome = (MaterialIconView) rootView.findViewById(R.id.btnHome);
        // When enabled, the home button closes this fragment first and then switches the main
        // screen to its organization tab; otherwise it is removed from the layout.
        if ( Config.sharedInstance().enableHomeButton ) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.sharedInstance().dismissSecondFragment(MessageReceiverFragment.this);
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        } else {
            btnHome.setVisibility(View.GONE);
        }

        rootNode = TreeNode.root();

        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(MessageReceiverHolder.class);
        treeView.setDefaultNodeClickListener(onTreeNodeClickListener);
        // With auto-toggle off and a click listener that does nothing, tapping a receiver node has
        // no effect.
        treeView.setUseAutoToggle(false);

        containerView.addView(treeView.getView());

        // The reply comes back asynchronously through onMessage as CONFIRM_REQUEST_RESULT.
        if ( messageVO != null ) {
            PresentationTask.Event event = new PresentationTask.Event(PresentationTask.REQUEST_MESSAGE_READ_CONFIRM);
            event.param1 = messageVO;
            PresentationTask.sharedInstance().sendEvent(event);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    TreeNode.TreeNodeClickListener onTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
        }
    };

    /**
     * MAIN thread mode lets the tree and toast be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        switch ( event.what ) {
            case CONFIRM_REQUEST_RESULT:
                // A null map means the request failed, so only a toast is shown.
                if ( event.map != null) {
                    HashMap<String, LetterBuddyVO> confirmMap = event.map;
                    // Nodes follow receiverList order and are looked up in the map by user id. For
                    // example, with receivers A, B and C and a map holding only A, node A uses the
                    // server's entry while B and C get new unread entries built from their
                    // BuddyVO.
                    for ( BuddyVO buddyVO : receiverList ) {
                        LetterBuddyVO letterBuddyVO = confirmMap.get(buddyVO.getUserId());
                        if ( letterBuddyVO == null ) {
                            letterBuddyVO = new LetterBuddyVO(buddyVO);
                        }

                        TreeNode node = new TreeNode(letterBuddyVO).
                                setViewHolder(new MessageReceiverHolder(getActivity()));
                        treeView.addNode( rootNode, node );
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.sen091), Toast.LENGTH_SHORT).show();
                }
                break;

            case NS_HANDLE_CONFIRM_RESULT: {
                if ( event.param1 != null ) {
                    NsMessageConfirmRecord record = (NsMessageConfirmRecord) event.param1;
                    // The loop scans the current receiver nodes for the record's recvId, sets that
                    // node's read flag and read date (taken from sendDate), then redraws only that
                    // node. If no node matches, nothing changes.
                    List<TreeNode> nodes = rootNode.getChildren();
                    for ( TreeNode node : nodes ) {
                        LetterBuddyVO letterBuddyVO = (LetterBuddyVO) node.getValue();
                        if ( letterBuddyVO.getUserId().equals(record.recvId) ) {
                            letterBuddyVO.setIsRead(true);
                            letterBuddyVO.setMsgReadDate(record.sendDate);
                            node.setValue(letterBuddyVO);
                            node.reloadData();

                            // Stops at the first match, so at most one node is updated per record.
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

}
