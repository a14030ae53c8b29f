/*
 * Lists a message's attached files in a selectable tree and starts their download. The caller sets
 * messageInfo before the view is created, each FileVO becomes a child of a single root TreeNode,
 * and tapping a row toggles its selection. The download button flags each selected file, posts one
 * MainActivity notification event per file, then hands the whole message to FileTransferTask.
 * While the view exists the fragment stays registered on the default EventBus for
 * AttachmentFragment.Event results: finished files get an open button, and failures raise a toast.
 */
package com.renvovan.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.task.FileTransferTask;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.view.AttachmentListHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttachmentFragment extends Fragment {
    public static final String TAG = "AttachmentFragment";

    public static final int FILE_DOWNLOADED = 0;
    public static final int FILE_DOWNLOAD_RESULT = 1;

    /**
     * Set before onCreateView; its file list supplies the tree rows, and the same message object
     * is sent to FileTransferTask.
     */
    public MessageVO messageInfo;
    private ViewGroup containerView;
    private TreeNode rootNode;
    /**
     * The FileVO objects here are the node values, so later events must carry these same instances
     * to be matched to a row.
     */
    private ArrayList<FileVO> fileList;
    private View rootView;
    public Activity parentActivity;
    private AndroidTreeView treeView;

    public AttachmentFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is undone in onDestroyView; the two must stay paired, since EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.fragment_message_attachment, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (Servers.sharedInstance().isVelrolix) {
            ((RelativeLayout)rootView.findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        containerView = (ViewGroup) rootView.findViewById(R.id.container);

        MaterialIconView btnClose = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.sharedInstance().dismissSecondFragment(AttachmentFragment.this);
            }
        });

        MaterialIconView btnHome = (MaterialIconView) rootView.findViewById(R.id.btnHome);
        if (Config.sharedInstance().enableHomeButton) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.sharedInstance().dismissSecondFragment(AttachmentFragment.this);
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        }
        else {
            btnHome.setVisibility(View.GONE);
        }

        RelativeLayout toolLayout = (RelativeLayout) rootView.findViewById(R.id.toolLayout);
        if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
            toolLayout.setVisibility(View.GONE);
        }

        if (messageInfo != null) {
            fileList = messageInfo.getFileList();

            // The root is only built when messageInfo is set; a null file list leaves it with no
            // children.
            rootNode = TreeNode.root();
            if(fileList != null) {
                for (FileVO file : fileList) {
                    TreeNode n1 = new TreeNode(file).setViewHolder(new AttachmentListHolder(getActivity()));
                    rootNode.addChildren(n1);
                }
            }
        }

        //TreeView Setting
        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(AttachmentListHolder.class);
        treeView.setDefaultNodeClickListener(onTreeNodeClickListener);
        // Auto toggle is off and selection mode is on, so a row tap only flips selection through
        // onTreeNodeClickListener instead of the tree's own toggling.
        treeView.setUseAutoToggle(false);
        treeView.setSelectionModeEnabled(true);
        containerView.addView(treeView.getView());

        Button downFileBtn = (Button) rootView.findViewById(R.id.btDownFile);
        downFileBtn.setOnClickListener(tapDownloadlickListener);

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
            ((AttachmentListHolder)node.getViewHolder()).toggleSelector();
        }
    };

    View.OnClickListener tapDownloadlickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageInfo != null) {
                int nFile = 0;
                // Walks the nodes the tree reports as selected. Each one has its FileVO flagged
                // and gets its own DOWNLOAD_ATTACHMENT_NOTIFICATION event; with three rows
                // selected, three events go out and nFile ends at 3.
                for (TreeNode node : treeView.getSelected()) {
                    ((FileVO)node.getValue()).setIsSelected(true);

                    MainActivity.Event event = new MainActivity.Event(MainActivity.DOWNLOAD_ATTACHMENT_NOTIFICATION);
                    event.param1 = (FileVO)node.getValue();
                    EventBus.getDefault().post(event);

                    nFile++;
                }

                if (nFile > 0) {
                    // One transfer event carries the whole message rather than a file list, so the
                    // selection reaches the task only through the isSelected flags set on the
                    // message's FileVO objects.
                    FileTransferTask.Event event = new FileTransferTask.Event(FileTransferTask.RECEIVE_MESSAGE_ATTACHMENT);
                    event.messageVO = messageInfo;
                    // The boolean from sendEvent picks the toast: sen077 when accepted, sen086
                    // when not. With nothing selected, sen083 is shown and no transfer event is
                    // sent.
                    if (FileTransferTask.sharedInstance().sendEvent(event)) {
                        Toast.makeText(getContext(), getString(R.string.sen077), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.sen086), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getContext(), getString(R.string.sen083), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * The what field picks the branch in onMessage, result is read only for FILE_DOWNLOAD_RESULT,
     * and param1 carries the FileVO for FILE_DOWNLOADED.
     */
    public static class Event {
        public int what;
        public int result;
        public Object param1;

        public Event(int what) {
            this.what = what;
        }
    }

    /**
     * Runs on the main thread, so rows and toasts can be updated directly even when events are
     * posted from other threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AttachmentFragment.Event event) {
        switch (event.what) {
            case FILE_DOWNLOADED:
                if (event.param1 != null) {
                    FileVO file = (FileVO)event.param1;
                    for (TreeNode node : rootNode.getChildren()) {
                        // Matching uses reference equality, so the event must carry the very
                        // FileVO taken from messageInfo's list; an equal copy would update no row.
                        if(node.getValue() == file) {
                            ((AttachmentListHolder)node.getViewHolder()).showOpenButton();

                            Uri newUri = Uri.parse("file://" + file.getFlePath());
                            // Asks the media scanner to index the downloaded file at its local
                            // path.
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                        }
                    }
                }
                break;

            case FILE_DOWNLOAD_RESULT:
                // Any nonzero result counts as a failure and shows sen104; zero shows nothing.
                if (event.result != 0) {
                    Toast.makeText(getActivity(), R.string.sen104, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
