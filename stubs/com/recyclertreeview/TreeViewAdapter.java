// Stand-in for com.recyclertreeview.TreeViewAdapter: a RecyclerView adapter over the visible nodes of a tree; a tap on a node with children expands or collapses it.
package com.recyclertreeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** Return true to keep the adapter from expanding or collapsing the node. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        boolean onLongClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private final List<? extends TreeViewBinder> binders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener listener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.binders = binders;
        for (TreeNode n : nodes) addVisible(n, displayNodes);
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.listener = listener;
    }

    public void refresh(List<TreeNode> nodes) {
        displayNodes.clear();
        for (TreeNode n : nodes) addVisible(n, displayNodes);
        notifyDataSetChanged();
    }

    private static void addVisible(TreeNode node, List<TreeNode> out) {
        out.add(node);
        if (node.isExpand()) for (Object c : node.getChildList()) addVisible((TreeNode) c, out);
    }

    private TreeViewBinder binder(int layoutId) {
        for (TreeViewBinder b : binders) if (b.getLayoutId() == layoutId) return b;
        throw new IllegalArgumentException("no binder for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final RecyclerView.ViewHolder holder = binder(viewType).provideViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(holder);
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int pos = holder.getAdapterPosition();
                return pos >= 0 && listener != null && listener.onLongClick(displayNodes.get(pos), holder);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binder(holder.getItemViewType()).bindView(holder, position, displayNodes.get(position));
    }

    /**
     * Never calls listener.onToggle after expanding or collapsing a node, unlike the library,
     * which reports each toggle to the listener.
     */
    private void click(RecyclerView.ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        if (pos < 0) return;
        TreeNode node = displayNodes.get(pos);
        if (listener != null && listener.onClick(node, holder)) return;
        if (node.getChildList().isEmpty()) return;
        if (node.isExpand()) {
            List<TreeNode> shown = new ArrayList<>();
            addVisible(node, shown);
            node.setExpand(false);
            displayNodes.subList(pos + 1, pos + shown.size()).clear();
            notifyItemRangeRemoved(pos + 1, shown.size() - 1);
        } else {
            node.setExpand(true);
            List<TreeNode> shown = new ArrayList<>();
            addVisible(node, shown);
            displayNodes.addAll(pos + 1, shown.subList(1, shown.size()));
            notifyItemRangeInserted(pos + 1, shown.size() - 1);
        }
    }
}
