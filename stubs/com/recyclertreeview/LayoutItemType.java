// Stand-in for com.recyclertreeview.LayoutItemType: a tree node's content names the row layout that shows it.
package com.recyclertreeview;

public interface LayoutItemType {
    int getLayoutId();
}
