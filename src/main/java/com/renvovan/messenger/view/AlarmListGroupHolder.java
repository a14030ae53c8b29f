/*
 * Builds and refreshes the header row for a group of alarm entries in a tree view, where the
 * node's value is the list of entries in that group. The row shows the system name of the first
 * entry, the entry count, and the number of entries whose read state is 0. Its checkbox marks the
 * group node and pushes the same state down to child rows built by AlarmListHolder. toggle swaps
 * the arrow icon between up and down.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.AlramVO;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class AlarmListGroupHolder extends TreeNode.BaseNodeViewHolder<ArrayList<AlramVO>> {
    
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
	 * Holds the row inflated on the first createNodeView call; later calls reuse it and only
	 * refresh the texts and the checkbox.
	 */
	private View view = null;
	
    public AlarmListGroupHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, ArrayList<AlramVO> value) {

    	if(view == null)
    	{
	    	view = LayoutInflater.from(context).inflate(R.layout.holder_alarm_list_group, null, false);
	    	this.tvValue = (TextView) view.findViewById(R.id.node_value);
	    	count_label_online = (TextView) view.findViewById(R.id.count_label_online);
	    	count_label_total = (TextView) view.findViewById(R.id.count_label_total);
	    	arrowView = (MaterialIconView) view.findViewById(R.id.arrow_icon);
	    	nodeSelector = (CheckBox) view.findViewById(R.id.node_selector);
	    	// Checking the group marks the node and pushes the same state to each child whose
	    	// holder is an AlarmListHolder. Children with any other holder type are left
	    	// untouched.
	    	nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					node.setSelected(isChecked);
					List<TreeNode> children = node.getChildren();
					for(TreeNode child : children)
					{
						if( child.getViewHolder() instanceof AlarmListHolder)
						{
							AlarmListHolder alarmListHolder = (AlarmListHolder)child.getViewHolder();
							alarmListHolder.toggleSelector(isChecked);
						}
					}
				}
			});    	
    	}
    	
    	// A null or empty list leaves all three labels as they were. Example: read states 0, 1, 0
    	// give a total of 3 and count_label_online 2.
    	if(value != null && value.size() > 0)
    	{
    		int nUnread = 0;
    		for(AlramVO alram : value)
    		{
    			if(alram.getReadState() == 0)
    				++nUnread;
    		}
    		
			tvValue.setText(value.get(0).getSystemName());
			count_label_total.setText(Integer.toString(value.size()));
			count_label_online.setText(Integer.toString(nUnread));
			
    	}

    	// The listener fires only when this changes the checkbox state, so a node selected
    	// elsewhere also pushes its state to its AlarmListHolder children here.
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

}
