/*
 * Holds one group node's data for the buddy tree: its GroupVO, whether the row is in selection
 * mode, whether it is selected, and an optional listener that BuddyGroupListBinder calls when the
 * row's checkbox is clicked.
 */
package com.renvovan.messenger.adapter;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.GroupVO;
import com.recyclertreeview.LayoutItemType;
import com.recyclertreeview.TreeNode;

public class BuddyListGroupItem implements LayoutItemType {
	public GroupVO groupVO;
	
    private boolean selected = false;
    private boolean isSelectionMode = false;
    public OnCheckedChangeListener checkedChangeListener;

    public BuddyListGroupItem(GroupVO groupVO) {
    	this.groupVO = groupVO;
	}
    
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelectionMode() {
        return isSelectionMode;
    }

    /**
     * Entering or leaving selection mode always clears selected, so a row never starts a new
     * selection already checked.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.isSelectionMode = selectionMode;
        this.selected = false;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(TreeNode node, boolean selected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_buddy_group;
    }
}
