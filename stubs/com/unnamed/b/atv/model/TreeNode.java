// Stand-in for com.unnamed.b.atv.model.TreeNode (the app's modified atv): a node of an AndroidTreeView with its value, children, state and view holder.
package com.unnamed.b.atv.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each node holds a value, its children and flags, and links itself to its view holder. The holder
 * builds a vertical layout with a row and a children container that starts hidden. bind() rebuilds
 * the row through createNodeView and skips the rebuild when that returns the view already shown.
 * toggle and toggleSelectionMode do nothing unless a subclass overrides them. deleteChild returns
 * the removed index, or -1 if the node is not a child, and leaves the child's parent link set.
 */
public class TreeNode {
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private Object value;
    private boolean root, expanded, selected;
    private BaseNodeViewHolder viewHolder;

    public static TreeNode root() {
        TreeNode r = new TreeNode(null);
        r.root = true;
        r.expanded = true;
        return r;
    }

    public TreeNode(Object value) {
        this.value = value;
    }

    public TreeNode addChild(TreeNode child) {
        return addChild(children.size(), child);
    }

    public TreeNode addChild(int index, TreeNode child) {
        child.parent = this;
        children.add(index, child);
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode n : nodes) addChild(n);
        return this;
    }

    public int deleteChild(TreeNode child) {
        int i = children.indexOf(child);
        if (i >= 0) children.remove(i);
        return i;
    }

    public List<TreeNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public TreeNode getChild(int index) {
        return children.get(index);
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        return root;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Binds the node's row again to its value (after setValue). */
    public void reloadData() {
        if (viewHolder != null && viewHolder.isInitialized()) viewHolder.bind();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder holder) {
        viewHolder = holder;
        if (holder != null) holder.mNode = this;
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return viewHolder;
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    public interface TreeNodeLongClickListener {
        boolean onLongClick(TreeNode node, Object value);
    }

    /** Makes a node's row (createNodeView) and holds it above the container of the node's children. */
    public static abstract class BaseNodeViewHolder<E> {
        protected TreeNode mNode;
        protected Context context;
        private LinearLayout view;
        private FrameLayout row;
        private LinearLayout items;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        public void toggle(boolean active) {
        }

        public void toggleSelectionMode(boolean editModeEnabled) {
        }

        public boolean isInitialized() {
            return view != null;
        }

        /** The node's view: its row, then its children's container (styled with containerStyle, hidden while collapsed). */
        public View getView(int containerStyle) {
            if (view == null) {
                view = new LinearLayout(context);
                view.setOrientation(LinearLayout.VERTICAL);
                row = new FrameLayout(context);
                view.addView(row);
                items = new LinearLayout(context, null, 0, containerStyle);
                items.setOrientation(LinearLayout.VERTICAL);
                items.setVisibility(View.GONE);
                view.addView(items);
                bind();
            }
            return view;
        }

        public View getView() {
            return view;
        }

        /** The clickable row holding createNodeView's view. */
        public View getRowView() {
            return row;
        }

        public ViewGroup getNodeItemsView() {
            return items;
        }

        @SuppressWarnings("unchecked")
        void bind() {
            View v = createNodeView(mNode, (E) mNode.getValue());
            if (row.getChildCount() == 1 && row.getChildAt(0) == v) return;
            row.removeAllViews();
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            row.addView(v);
        }
    }
}
