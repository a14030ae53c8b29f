/*
 * Lists the buddies in buddyList as selectable leaves of a one-level tree so the user can pick
 * members to remove. The caller sets buddyList and, optionally, a listener before the view is
 * created. Tapping a node toggles its holder's selector; the delete button requires a non-empty
 * selection, asks for confirmation, then removes the selected buddies from buddyList in place,
 * passes the same list to the listener and dismisses the fragment.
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
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.view.RemoveUserHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class RemoveUserFragment extends Fragment {
    public static final String TAG = "RemoveUserFragment";

    private View rootView;
    private ViewGroup containerView;
    private AndroidTreeView treeView;
    private TreeNode rootNode;
    /**
     * Optional; without it a confirmed deletion removes nothing and only dismisses the fragment.
     */
    private OnDeleteUserListner listener;
    /**
     * Read when the view is created (null gives an empty tree); a confirmed deletion modifies this
     * same list object.
     */
    public ArrayList<BuddyVO> buddyList;

    public interface OnDeleteUserListner {
        public void deletedUser(ArrayList<BuddyVO> buddyList);
    }

    public void setOnDeleteUserListner(OnDeleteUserListner listner) {
        this.listener = listner;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        CmmAndUtil.checkRestartSecondFragment(getActivity());
        rootView = inflater.inflate(R.layout.fragment_remove_user, container, false);

        // An empty listener makes the root consume taps so they do not reach views beneath the
        // fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // When isVelrolix is set, the title bar takes the velrolixBranchColor from Config.
        if(Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = (RelativeLayout)rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        containerView = (ViewGroup)rootView.findViewById(R.id.container);

        MaterialIconView btnClose = (MaterialIconView)rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.sharedInstance().dismissSecondFragment(RemoveUserFragment.this);
            }
        });
        MaterialIconView btnHome = (MaterialIconView)rootView.findViewById(R.id.btnHome);
        if(Config.sharedInstance().enableHomeButton) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.sharedInstance().dismissSecondFragment(RemoveUserFragment.this);
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        } else {
            btnHome.setVisibility(View.GONE);
        }

        Button btDelete = (Button)rootView.findViewById(R.id.btDelete);
        btDelete.setOnClickListener(onDeleteClickLintener);

        // Each buddy becomes a direct child of the root, so the tree is flat, one node per list
        // entry.
        rootNode = TreeNode.root();
        if(buddyList != null) {
            // Add Dynamic Leaf
            for (BuddyVO buddy : buddyList) {
                TreeNode node = new TreeNode(buddy).setViewHolder(new RemoveUserHolder(getActivity()));
                rootNode.addChildren(node);
            }
        }
        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);

        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(RemoveUserHolder.class);
        treeView.setDefaultNodeClickListener(onTreeNodeClickListener);
        // With auto toggle off and selection mode on, a tap does not expand a node and is handled
        // by onTreeNodeClickListener instead.
        treeView.setUseAutoToggle(false);
        treeView.setSelectionModeEnabled(true);

        containerView.addView(treeView.getView());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    TreeNode.TreeNodeClickListener onTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            final RemoveUserHolder holder = (RemoveUserHolder) node.getViewHolder();
            // Which buddies are removed is decided later by treeView.getSelected() in the delete
            // handler.
            holder.toggleSelector();

        }
    };

    View.OnClickListener onDeleteClickLintener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With nothing selected, the sen064 dialog is shown and no confirmation is asked.
            if(treeView.getSelected().size() == 0) {
                CmmDialog.showDialog(getContext(), R.string.sen064);
                return;
            }
            // The callback passed here carries out the removal and the dismissal.
            CmmDialog.showDialog(getContext(), getString(R.string.sen130),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if(listener != null) {
                                // remove deletes the first matching entry for each selected node;
                                // e.g. [A, B, C] with B and C selected leaves [A], which the
                                // listener receives.
                                for(TreeNode node:treeView.getSelected()) {
                                    BuddyVO buddy = (BuddyVO) node.getValue();
                                    buddyList.remove(buddy);
                                }
                                listener.deletedUser(buddyList);

                            }
                            // The fragment is dismissed after the confirmation whether or not a
                            // listener was set.
                            ActivityManager.sharedInstance().dismissSecondFragment(RemoveUserFragment.this);
                        }
                    }, null, 1);

        }
    };

}
