/*
 * Renders one group row of the buddy tree. The row shows the group name with emoji converted to
 * HTML, the member total and the online count, and either an expand chevron or a selection
 * checkbox. bindView reads the BuddyListGroupItem held in the TreeNode and fills the labels from
 * its GroupVO. It then calls toggleSelectionMode, which picks chevron or checkbox from the item's
 * selection-mode flag. Checkbox clicks write back to the item's selected flag and forward the
 * change, with the node, to the item's listener, so selection state lives in the item rather than
 * in the recycled view.
 */
package com.renvovan.messenger.adapter;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.EmojiString;
import com.recyclertreeview.TreeNode;
import com.recyclertreeview.TreeViewBinder;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class BuddyGroupListBinder extends TreeViewBinder<BuddyGroupListBinder.ViewHolder> {


    /**
     * Caches the row's views once per inflated layout, so bindView does not search the view tree
     * again on each rebind.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        private TextView tvValue;

        private TextView count_label_online, count_label_total;
        private int onlineUserCount = 0;
        private View view = null;

        private MaterialIconView arrow_icon;
        private CheckBox nodeSelector;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvValue = rootView.findViewById(R.id.node_value);
            this.count_label_online = rootView.findViewById(R.id.count_label_online);
            this.count_label_total = rootView.findViewById(R.id.count_label_total);
            this.arrow_icon = rootView.findViewById(R.id.arrow_icon);
            this.nodeSelector = rootView.findViewById(R.id.node_selector);
        }

        public MaterialIconView getArrowIcon() {
        	return arrow_icon;
		}
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_buddy_group;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The node content must be a BuddyListGroupItem; any other type throws ClassCastException
        // here.
        final BuddyListGroupItem item = (BuddyListGroupItem) node.getContent();
        GroupVO vo = item.groupVO;
        if (vo != null) {
            // The plain name is set first, so if the HTML parsing below throws, the row still
            // shows the unconverted name.
            holder.tvValue.setText(vo.getGroupName());
            //HTML 문자열 처리
            String str = EmojiString.toHtml(vo.getGroupName());
            try {
                holder.tvValue.setText(Html.fromHtml(str, CmmImageGetter.getInstanace(), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.count_label_total.setText(Integer.toString(vo.getBuddyCount()));
            holder.count_label_online.setText(String.valueOf(vo.getLiveBuddyCount()));

        }

        toggleSelectionMode(holder, item, node);

        // Expanded nodes get the up chevron; collapsed nodes get the down chevron.
        if (node.isExpand()) {
            holder.arrow_icon.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
        } else {
            holder.arrow_icon.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
        }

    }

    /**
     * In selection mode the chevron is hidden and the checkbox is shown, checked from
     * item.isSelected(). Outside selection mode it is the reverse, and no click listener is set.
     */
    public void toggleSelectionMode(ViewHolder holder, final BuddyListGroupItem item, final TreeNode node) {

        if (holder.arrow_icon != null) {
            holder.arrow_icon.setVisibility(item.getSelectionMode() ? View.GONE : View.VISIBLE);
        }

        if (holder.nodeSelector != null) {
            holder.nodeSelector.setVisibility(item.getSelectionMode() ? View.VISIBLE : View.GONE);

            if (item.getSelectionMode()) {
                holder.nodeSelector.setChecked(item.isSelected());
                holder.nodeSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When this runs, the CheckBox has already toggled itself. The model flag
                        // is flipped and the box is then set from it, so the view and the item
                        // stay in step.
                        item.setSelected(!item.isSelected());
                        holder.nodeSelector.setChecked(item.isSelected());

                        if (item.checkedChangeListener != null) {
                            item.checkedChangeListener.onCheckedChanged(node, item.isSelected());
                        }
                    }
                });
            }
        }

    }
}
