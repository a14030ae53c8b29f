/*
 * Holds one person node's data for the buddy tree: the BuddyVO, plus selection-mode and selected
 * flags that BuddyListPersonBinder reads and its checkbox writes. Unlike the group item, it has no
 * change listener.
 */
package com.renvovan.messenger.adapter;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.recyclertreeview.LayoutItemType;

public class BuddyListPersonItem implements LayoutItemType {
	public BuddyVO buddyVO;

    private boolean selected = false;
    private boolean isSelectionMode = false;

    public BuddyListPersonItem(BuddyVO buddyVO) {
        this.buddyVO = buddyVO;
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
     * Switching mode either way resets selected to false.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.isSelectionMode = selectionMode;
        this.selected = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_buddy_person;
    }
}
