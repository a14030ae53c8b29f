/*
 * Shows a user's name with a checkbox in a removal list and keeps the TreeNode's selection in step
 * with the box; the row is built only once.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.unnamed.b.atv.model.TreeNode;

public class RemoveUserHolder extends TreeNode.BaseNodeViewHolder<BuddyVO> {
    private TextView name;
    private View view;
    private CheckBox nodeSelector;

    public RemoveUserHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, BuddyVO value) {
        if (view == null) {
            final BuddyVO item = value;
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.holder_remove_user, null, false);

            name = (TextView) view.findViewById(R.id.name);
            name.setText(item.getUserName());

            nodeSelector = view.findViewById(R.id.node_selector);
            nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    node.setSelected(b);
                }
            });
            // The initial state comes from BuddyVO.getIsSelected. setChecked fires the listener
            // only when it changes the box, so the node takes the flag only if it differs from the
            // box's starting state.
            nodeSelector.setChecked(item.getIsSelected());
        }
        return view;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {

    }

    /**
     * Flips mNode and mirrors it on the box; the listener then stores the same value again.
     */
    public void toggleSelector() {
        mNode.setSelected(!mNode.isSelected());
        nodeSelector.setChecked(mNode.isSelected());
    }
}
