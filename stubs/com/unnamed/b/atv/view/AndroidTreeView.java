// Stand-in for com.unnamed.b.atv.view.AndroidTreeView (the app's modified atv): shows a TreeNode tree in a VerticalScrollView, with expand/collapse, selection mode, and node insertion and removal.
package com.unnamed.b.atv.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are built lazily. getView creates a vertical scroll container and fills it with the root's
 * children, and each child gets a default holder made through its one-Context constructor. A
 * node's children get views only once that node has a view of its own, so expandNode on an unbuilt
 * node just sets its flag. Animation and 2D-scroll settings are ignored. A row click calls the
 * listener and then, with auto-toggle on, toggles the node. restoreState needs non-empty, valid
 * index paths: an empty string or a bad index throws.
 */
public class AndroidTreeView {
    private final Context context;
    private TreeNode root;
    private int containerStyle;
    private Class<? extends TreeNode.BaseNodeViewHolder> defaultViewHolder;
    private TreeNode.TreeNodeClickListener clickListener;
    private TreeNode.TreeNodeLongClickListener longClickListener;
    private boolean autoToggle = true;
    private boolean selectionMode;
    private VerticalScrollView view;
    private LinearLayout rootItems;

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    /** Nodes always open without animation. */
    public void setDefaultAnimation(boolean animation) {
    }

    /** The tree always scrolls vertically only. */
    public void setUse2dScroll(boolean use2dScroll) {
    }

    public void setDefaultContainerStyle(int style) {
        containerStyle = style;
    }

    public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> holderClass) {
        defaultViewHolder = holderClass;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        clickListener = listener;
    }

    public void setDefaultNodeLongClickListener(TreeNode.TreeNodeLongClickListener listener) {
        longClickListener = listener;
    }

    public void setUseAutoToggle(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    public View getView() {
        if (view == null) {
            view = new VerticalScrollView(context);
            rootItems = new LinearLayout(context);
            rootItems.setOrientation(LinearLayout.VERTICAL);
            view.addView(rootItems, new ViewGroup.LayoutParams(-1, -2));
            fill(root);
        }
        return view;
    }

    public void setRoot(TreeNode root) {
        this.root = root;
        if (rootItems != null) fill(root);
    }

    public void expandAll() {
        expand(root, true);
    }

    public void expandNode(TreeNode node) {
        expand(node, false);
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        if (node.isRoot() || !built(node)) return;
        node.getViewHolder().getNodeItemsView().setVisibility(View.GONE);
        node.getViewHolder().toggle(false);
    }

    public void addNode(TreeNode parent, TreeNode node) {
        addNode(parent.getChildren().size(), parent, node);
    }

    public void addNode(int index, TreeNode parent, TreeNode node) {
        parent.addChild(index, node);
        ViewGroup items = items(parent);
        if (items == null) return;
        if (items.getChildCount() == parent.getChildren().size() - 1) items.addView(viewOf(node), index);
        else fill(parent);
    }

    public void removeNode(TreeNode node) {
        if (node.getParent() == null) return;
        node.getParent().deleteChild(node);
        if (built(node)) {
            View v = node.getViewHolder().getView();
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    public boolean isSelectionModeEnabled() {
        return selectionMode;
    }

    /** Switching the mode tells every row; leaving it clears the selection. */
    public void setSelectionModeEnabled(boolean enabled) {
        selectionMode = enabled;
        setSelectionMode(root, enabled);
    }

    private void setSelectionMode(TreeNode node, boolean enabled) {
        for (TreeNode n : node.getChildren()) {
            if (!enabled) n.setSelected(false);
            if (built(n)) n.getViewHolder().toggleSelectionMode(enabled);
            setSelectionMode(n, enabled);
        }
    }

    public List<TreeNode> getSelected() {
        List<TreeNode> list = new ArrayList<>();
        collectSelected(root, list);
        return list;
    }

    private void collectSelected(TreeNode node, List<TreeNode> list) {
        for (TreeNode n : node.getChildren()) {
            if (n.isSelected()) list.add(n);
            collectSelected(n, list);
        }
    }

    /** Scrolls so that the node's row sits in the middle of the view. */
    public void moveToMiddle(TreeNode node) {
        if (!built(node)) return;
        View row = node.getViewHolder().getView();
        int y = 0;
        for (View v = row; v != rootItems && v != null; v = (View) v.getParent()) y += v.getTop();
        view.scrollTo(0, Math.max(0, y - (view.getHeight() - row.getHeight()) / 2));
    }

    /** Expands the nodes named by state: paths of child indexes ("0:2") separated by ';'. */
    public void restoreState(String state) {
        for (String path : state.split(";")) {
            TreeNode n = root;
            for (String i : path.split(":")) n = n.getChild(Integer.parseInt(i));
            expandNode(n);
        }
    }

    private void expand(TreeNode node, boolean all) {
        node.setExpanded(true);
        ViewGroup items = items(node);
        if (items != null) fill(node);
        if (!node.isRoot() && built(node)) node.getViewHolder().toggle(true);
        if (all) for (TreeNode n : node.getChildren()) expand(n, true);
    }

    private static boolean built(TreeNode node) {
        return node.getViewHolder() != null && node.getViewHolder().isInitialized();
    }

    /** The container of the node's children's views, or null while the node has no view. */
    private ViewGroup items(TreeNode node) {
        if (node == root) return rootItems;
        return built(node) ? node.getViewHolder().getNodeItemsView() : null;
    }

    /** Puts the node's children's views into its container, in the children's order; shown while the node is expanded. */
    private void fill(TreeNode node) {
        ViewGroup items = items(node);
        items.removeAllViews();
        for (TreeNode n : node.getChildren()) items.addView(viewOf(n));
        items.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
    }

    private View viewOf(final TreeNode node) {
        if (node.getViewHolder() == null) {
            try {
                node.setViewHolder(defaultViewHolder.getConstructor(Context.class).newInstance(context));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (!holder.isInitialized()) {
            holder.getView(containerStyle);
            holder.getRowView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onClick(node, node.getValue());
                    if (autoToggle) {
                        if (node.isExpanded()) collapseNode(node);
                        else expandNode(node);
                    }
                }
            });
            holder.getRowView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClickListener != null && longClickListener.onLongClick(node, node.getValue());
                }
            });
            holder.toggleSelectionMode(selectionMode);
            if (node.isExpanded()) {
                fill(node);
                holder.toggle(true);
            }
        }
        View v = holder.getView();
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }
}
