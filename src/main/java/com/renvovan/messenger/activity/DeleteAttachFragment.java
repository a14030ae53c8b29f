/*
 * Shows the attachments of the message being composed as a selectable tree and removes the chosen
 * ones. onCreateView reads messageInfo and builds one tree node per FileVO, each with an
 * AttachmentListHolder. Tapping a node toggles its selector. The delete button asks for
 * confirmation, then removes each selected node from the tree and its FileVO from the message's
 * own file list. When anything was removed, it posts ATTACHMENT_DELETED to MessageEditFragment
 * through EventBus.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.view.AttachmentListHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

/**
 * 메시지 보내기 첨부 파일 삭제
 *
 */
public class DeleteAttachFragment extends Fragment {

    public static final String TAG = "DeleteAttachFragment";
    /**
     * Must be assigned by the caller before onCreateView runs, because that method reads its file
     * list.
     */
    public MessageVO messageInfo;
    private ArrayList<FileVO> fileList;
    private ViewGroup containerView;
    private View rootView;
    private AndroidTreeView treeView;
    private TreeNode rootNode;

    /**
     * Constructor
     */
    public DeleteAttachFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The root view then gets an empty click listener, so taps on blank areas are consumed
        // here rather than reaching views behind this fragment.
        rootView = inflater.inflate(R.layout.fragment_message_delete_attachment, container, false);
        // 클릭 소비
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // When this server flag is set, the title bar takes the branch color from Config.
        if( Servers.sharedInstance().isVelrolix ) {

            ((RelativeLayout)rootView.findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }


        containerView = (ViewGroup)rootView.findViewById(R.id.container);

        //  title bar

        MaterialIconView btnClose = (MaterialIconView)rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.sharedInstance().dismissSecondFragment(DeleteAttachFragment.this);
            }
        });

        MaterialIconView btnHome = (MaterialIconView)rootView.findViewById(R.id.btnHome);

        // When enabled, the home button closes this fragment and then opens the main screen on the
        // organization tab; otherwise the button is hidden.
        if( Config.sharedInstance().enableHomeButton ) {

            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityManager.sharedInstance().dismissSecondFragment(DeleteAttachFragment.this);
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        }
        else {

            btnHome.setVisibility(View.GONE);
        }



        // The tree shows the message's own list, and the deletions below edit that same list
        // through getFileList.
        fileList = messageInfo.getFileList();

        rootNode = TreeNode.root();

        for( FileVO vo : fileList ){

            TreeNode node = new TreeNode(vo).setViewHolder(new AttachmentListHolder(getActivity()));
            rootNode.addChildren(node);
        }

        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(AttachmentListHolder.class);
        treeView.setDefaultNodeClickListener(onTreeNodeClickListener);
        // With auto toggle off and selection mode on, a tap does not expand a node;
        // onTreeNodeClickListener toggles the holder's selector instead.
        treeView.setUseAutoToggle(false);
        treeView.setSelectionModeEnabled(true);

        containerView.addView(treeView.getView());


        // 삭제 버튼
        Button btDelete = (Button)rootView.findViewById(R.id.btDelete);
        btDelete.setOnClickListener(deletelickListener);


        return rootView;
    }

    TreeNode.TreeNodeClickListener onTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            // The cast relies on every node having been given an AttachmentListHolder in
            // onCreateView.
            final AttachmentListHolder itemHolder = (AttachmentListHolder) node.getViewHolder();

            itemHolder.toggleSelector();
        }
    };


    View.OnClickListener deletelickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            CmmDialog.showDialog(getContext(), R.string.sen087, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                    // Yes
                    int deleteTotal = 0;

                    // Each selected node leaves the tree and its FileVO leaves the message's file
                    // list, so the compose screen and this list stay in step.
                    for( TreeNode node : treeView.getSelected() ) {
                        FileVO vo = (FileVO) node.getValue();
                        treeView.removeNode(node);
                        messageInfo.getFileList().remove(vo);

                        deleteTotal++;
                    }


                    // Update Event
                    if( deleteTotal > 0 ){

                        // Posted only when at least one file was removed. Confirming with nothing
                        // selected changes nothing and sends no event.
                        EventBus.getDefault().post(new MessageEditFragment.Event(MessageEditFragment.ATTACHMENT_DELETED));
                    }
                }
            });
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
