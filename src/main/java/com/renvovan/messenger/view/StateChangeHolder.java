/*
 * Builds the row for one user-state value in a tree list, showing the state's name and icon and a
 * selector icon colored green when the node is selected and white otherwise. On the first build
 * the node is marked selected if the login user's current state equals this value; toggleSelector
 * later changes the selection and recolors the icon.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.unnamed.b.atv.model.TreeNode;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class StateChangeHolder extends TreeNode.BaseNodeViewHolder<Integer>{
    private View view = null;
    private MaterialIconView nodeSelector;

    public StateChangeHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, Integer value) {
        // All binding happens only on the first call; later calls return the cached view without
        // reading the new value.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.holder_state_change, null, false);
            nodeSelector = (MaterialIconView) view.findViewById(R.id.nodeSelector);
            TextView tvName    = (TextView) view.findViewById(R.id.label);
            ImageView ivState = (ImageView) view.findViewById(R.id.userState);

            // The name is looked up by the state number in the userstatename string array.
            tvName.setText(LoginUserVO.sharedInstance().getUserStateString(value.intValue(), context.getResources().getStringArray(R.array.userstatename)));

            BuddyVO.setUserState(ivState, value.intValue());

            if(LoginUserVO.sharedInstance().getBuddyVo().getUserState() == value.intValue()) {
                mNode.setSelected(true);
            } else {
                mNode.setSelected(false);
            }
            nodeSelector.setColor(mNode.isSelected() ? Color.GREEN : Color.WHITE);
        }

        return view;
    }

    /**
     * nodeSelector is set only by createNodeView, so this must be called after the view has been
     * built.
     */
    public void toggleSelector(boolean choose) {
        mNode.setSelected(choose);
        nodeSelector.setColor(mNode.isSelected() ? Color.GREEN : Color.WHITE);
    }
}
