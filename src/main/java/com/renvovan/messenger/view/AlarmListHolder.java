/*
 * Builds one alarm row in the tree: the subject, the message text, the receive date converted to
 * local time, a read or unread marker, and a selection checkbox tied to the node's selected flag.
 * AlarmListGroupHolder drives selection of these rows through toggleSelector(boolean).
 * toggleSelectionMode shows or hides the checkbox for edit mode.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.AlramVO;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.DateUtil;
import com.unnamed.b.atv.model.TreeNode;

public class AlarmListHolder extends TreeNode.BaseNodeViewHolder<AlramVO> {
    
    private CheckBox nodeSelector;
    private LinearLayout centerLayout;
    private View view;
    
    
    private ImageView readMessage;
    private TextView subject;
    private TextView desc;
    private TextView date;
    
    
    public AlarmListHolder(Context context) {
        super(context);
    }

    /**
     * 최초 자식 노드 생성 시 표현될 뷰를 구성한다.
     */
    @Override
    public View createNodeView(final TreeNode node, AlramVO value) {

    	// The checkbox listener and its initial state are set only on the first call, and the
    	// listener is bound to that call's node; later calls refresh texts and colors but not the
    	// checkbox.
    	if(view == null)
    	{
	    	view = LayoutInflater.from(context).inflate(R.layout.holder_alarm_list, null, false);
	    	this.centerLayout = (LinearLayout) view.findViewById(R.id.centerLayout);
	    	this.readMessage = (ImageView) view.findViewById(R.id.readMessage);
	    	this.subject = (TextView) view.findViewById(R.id.subject);
	    	this.desc = (TextView) view.findViewById(R.id.desc);
	    	this.date = (TextView) view.findViewById(R.id.date);
	    	
	    	this.nodeSelector = (CheckBox) view.findViewById(R.id.node_selector);
	    	this.nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					node.setSelected(isChecked);
				}
			});
	    	this.nodeSelector.setChecked(node.isSelected());
    	}   	
    	
    	// Each text is replaced only when its field is non-null, so a null field keeps the text
    	// already on the reused view.
    	if(value.getSubject() != null)
    		this.subject.setText(value.getSubject());
    	
    	if(value.getMsg() != null)
    		this.desc.setText(value.getMsg());
    	
    	if(value.getRecvDate() != null)
    		this.date.setText(DateUtil.gmtToLocal14WithLine(value.getRecvDate()));
    	
    	// Read state 0 gives a black subject and date with the not-read icon; any other value
    	// gives dark gray with the read icon.
    	if(value.getReadState() == 0)
    	{
    		this.subject.setTextColor(Color.BLACK);
    		this.date.setTextColor(Color.BLACK);
    		this.readMessage.setImageResource(R.drawable.ic_not_read);
    	}
    	else
    	{
    		this.subject.setTextColor(Color.DKGRAY);
    		this.date.setTextColor(Color.DKGRAY);
    		this.readMessage.setImageResource(R.drawable.ic_read);
    	}
    	
    	
        return view;
    }
    
    /**
     * 노드선택여부에 따라 노드 선택자 visibility 조정한다.
     */
    public void toggleSelectionMode(boolean editModeEnabled) {
    	// This does nothing until createNodeView has built the view. The date's layout params must
    	// be RelativeLayout.LayoutParams for the cast to succeed. In edit mode the right margin
    	// becomes CmmAndUtil.pixelTodp(30.0F, context); otherwise it is 0.
    	if(nodeSelector != null)
    	{
    		this.nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
    		this.nodeSelector.setChecked(mNode.isSelected());
    		
    		int marginPixel = 0;
    		RelativeLayout.LayoutParams lP = 
    				(RelativeLayout.LayoutParams)this.date.getLayoutParams();
    		if(editModeEnabled)
    			marginPixel = CmmAndUtil.pixelTodp(30.0F, context);
    		lP.rightMargin = marginPixel;
    		this.date.setLayoutParams(lP);
    		
    	} 
    }
    
    /**
     * Sets an explicit state so every child matches its group. The node is updated even when no
     * view exists yet.
     */
    public void toggleSelector(boolean isChecked) {
    	mNode.setSelected(isChecked);
    	if(this.nodeSelector != null)
    		this.nodeSelector.setChecked(isChecked);
	}
    
    /**
     * Flips the node's flag and copies it to the checkbox if one exists.
     */
    public void toggleSelector() 
    {
		mNode.setSelected(!mNode.isSelected());
		if(this.nodeSelector != null)
			this.nodeSelector.setChecked(mNode.isSelected());
	}
}
