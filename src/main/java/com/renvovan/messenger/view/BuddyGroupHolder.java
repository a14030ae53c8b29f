/*
 * Builds the header row of a buddy group in the tree. It shows the group name rendered as HTML
 * with images, the total buddy count and the live buddy count. Its checkbox marks the group node
 * and pushes the same state to each child built by BuddyPersonHolder through
 * toggleSelector(boolean). In edit mode the checkbox replaces the arrow icon, and toggle sets the
 * arrow up or down from the expand state.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.EmojiString;
import com.unnamed.b.atv.model.TreeNode;

import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class BuddyGroupHolder extends TreeNode.BaseNodeViewHolder<GroupVO> {
    
    private MaterialIconView arrowView;

    private TextView        tvValue;
    private TextView        count_label_online;
	private TextView        count_label_total;
    private CheckBox        nodeSelector;
    
	/**
	 * 온라인 사용자 수 
	 */
	private int onlineUserCount = 0;
	/**
	 * Inflated once on the first createNodeView call and reused by every later call.
	 */
	private View view = null;
	
    public BuddyGroupHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, GroupVO value) {

    	if(view == null)
    	{
	    	view = LayoutInflater.from(context).inflate(R.layout.holder_buddy_group, null, false);
	    	this.tvValue = (TextView) view.findViewById(R.id.node_value);
	    	count_label_online = (TextView) view.findViewById(R.id.count_label_online);
	    	count_label_total = (TextView) view.findViewById(R.id.count_label_total);
	    	arrowView = (MaterialIconView) view.findViewById(R.id.arrow_icon);
	    	nodeSelector = (CheckBox) view.findViewById(R.id.node_selector);
	    	// The listener is bound to the node passed on the first call. Children whose holder is
	    	// not a BuddyPersonHolder keep their state.
	    	nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					node.setSelected(isChecked);
					List<TreeNode> children = node.getChildren();
					for(TreeNode child : children)
					{
						if( child.getViewHolder() instanceof BuddyPersonHolder)
						{
							BuddyPersonHolder buddyPersonHolder = (BuddyPersonHolder)child.getViewHolder();
							buddyPersonHolder.toggleSelector(isChecked);
						}
					}
				}
			});    	
    	}
    	
    	if(value != null)
    	{
    		// The name goes through EmojiString.toHtml and then Html.fromHtml, with CmmImageGetter
    		// as the image getter. If that throws, the stack trace is printed and the label keeps
    		// its old text, while the counts below are still updated.
    		String groupName = EmojiString.toHtml(value.getGroupName() );
    		try {
				tvValue.setText( Html.fromHtml(groupName, CmmImageGetter.getInstanace(), null) );
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			count_label_total.setText(Integer.toString(value.getBuddyCount()));
			count_label_online.setText(String.valueOf(value.getLiveBuddyCount()));
    	}

    	// Only the expanded case sets the icon here; a collapsed node keeps whatever icon the
    	// reused view already shows.
    	if(node.isExpanded())
			arrowView.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);

    	// The listener fires only when this changes the checkbox, and it then cascades the state
    	// to the children.
    	nodeSelector.setChecked(node.isSelected());
    	
        return view;
    }
    
    /**
     * 뷰가 확장 되었을 때 상단 그룹명 우측의 아이콘 변경
     */
    @Override
    public void toggle(boolean active) {
      arrowView.setIcon(active ? MaterialDrawableBuilder.IconValue.CHEVRON_UP: MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
    }
    
    /**
     * 노드선택여부에 따라 노드 선택자 visibility 조정한다.
     */
    public void toggleSelectionMode(boolean editModeEnabled) {
    	if(nodeSelector != null)
    	{
    		this.nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
    		this.arrowView.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
    		this.nodeSelector.setChecked(mNode.isSelected());
    	}
    }
    
    /**
     * There is no null check, so createNodeView must have run first. Flipping a checkbox that
     * matches the node changes its state, which fires the listener and cascades the new state to
     * the children.
     */
    public void toggleSelector() {
    	mNode.setSelected(!mNode.isSelected());
		this.nodeSelector.setChecked(mNode.isSelected());
	}

}
