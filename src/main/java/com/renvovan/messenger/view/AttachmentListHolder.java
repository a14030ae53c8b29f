/*
 * Builds one attachment row with a file name, a formatted size, an open button and a selection
 * checkbox. On the first build it checks whether the file is downloaded and shows the open button
 * only if it is. The checkbox is enabled unless a Config flag blocks that file kind or the file is
 * P2P. Selection is kept both in the tree node and in the FileVO's own selected flag, and
 * toggleSelector applies the same blocking rules. showOpenButton reveals the button later and
 * widens the right margin to fit it.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.unnamed.b.atv.model.TreeNode;

public class AttachmentListHolder extends TreeNode.BaseNodeViewHolder<FileVO> {
	private LinearLayout rightLayout;
	private TextView tvFileName;
    private TextView tvFileSize;
    private View view;
    private CheckBox nodeSelector;
    private Button btOpen;
    
    public AttachmentListHolder(Context context) {
        super(context);
    }

    /**
     * 최초 자식 노드 생성 시 표현될 뷰를 구성한다.
     */
    @Override
    public View createNodeView(final TreeNode node, final FileVO value) {

    	// All setup (name, size, download state, button listener and checkbox rules) runs only on
    	// the first call. Later calls only resync the checkbox from the value.
    	if(view == null)
    	{
	    	view = LayoutInflater.from(context).inflate(R.layout.holder_message_attachment, null, false);
	    	
	    	this.rightLayout = (LinearLayout) view.findViewById(R.id.rightLayout);
	    	this.tvFileName = (TextView) view.findViewById(R.id.tvFileName);
	    	this.tvFileName.setText(value.getFileName());
	    	this.tvFileSize = (TextView) view.findViewById(R.id.tvFileSize);
	    	this.btOpen = (Button) view.findViewById(R.id.btOpen);
	    	this.nodeSelector = (CheckBox) view.findViewById(R.id.node_selector);
	    	
	    	// getFileSize() must return a non-null object, since longValue() is called on it
	    	// directly.
	    	this.tvFileSize.setText(CmmStringUtil.getFileSizeFormat(value.getFileSize().longValue()));
	    	
	    	value.checkDownloaded();
	    	if(value.getIsDownDone())
	    	{
	    		this.btOpen.setVisibility(View.VISIBLE);
	    		
	    	}
	    	else
	    	{
	    		// Without the button, the right layout's right margin becomes
	    		// CmmAndUtil.pixelTodp(5.0F, context). When the button shows from the start, the
	    		// layout keeps the margin from its layout file.
	    		this.btOpen.setVisibility(View.GONE);
	    		
	    		RelativeLayout.LayoutParams lP = 
	    				(RelativeLayout.LayoutParams)this.rightLayout.getLayoutParams();
	    		lP.rightMargin = CmmAndUtil.pixelTodp(5.0F, context);
	    		this.rightLayout.setLayoutParams(lP);
	    	}
	    	
	    	this.btOpen.setOnClickListener(
	    		    new View.OnClickListener()
	    		    {
	    		    @Override
	    		    public void onClick(View v)
	    		    {	
	    		    	// The open routine depends on the server flags. The file is read from
	    		    	// node.getValue(), not from the captured value. Any exception while
	    		    	// opening is logged and reported with a short toast.
	    		    	try 
	    		    	{
	    		    		if(Servers.sharedInstance().isCHEONGSHIM)
	    	    			{
		    	    			CmmAndUtil.doFileOpenCheungshim(context, (FileVO) node.getValue(), 
		    	    					LoginUserVO.sharedInstance().getUserId() );
	    	    			}
	    	    			else if(Servers.sharedInstance().isHanWhaParm)
	    	    			{
	    	    				CmmAndUtil.doFileOpenHanWhaParm(context, (FileVO) node.getValue(), 
		    	    					LoginUserVO.sharedInstance().getUserId() );
	    	    			}
	    	    			else
	    	    				CmmAndUtil.doFileOpen(context, (FileVO) node.getValue());
		    		    } catch (Exception e) {
		    		    	e.printStackTrace();
		    		    	Toast.makeText(context, R.string.sen088, Toast.LENGTH_SHORT).show();
						}
	    		    }
	    		    }
	    		);
	    	
	    	// Three cases leave the checkbox disabled with no listener: kind 1 with
	    	// disableMovieTransfer, kind 2 with disableDocumentTransfer, or a P2P file. In those
	    	// cases checking the box programmatically changes neither the node nor the value.
	    	if(Config.sharedInstance().disableMovieTransfer && value.getChatFileKind() == 1)
	    	{
	    		this.nodeSelector.setEnabled(false);
	    	}
	    	else if(Config.sharedInstance().disableDocumentTransfer && value.getChatFileKind() == 2)
	    	{
	    		this.nodeSelector.setEnabled(false);
	    	}
	    	else if(value.isP2P())
	    	{
	    		this.nodeSelector.setEnabled(false);
	    	}
	    	else
	    	{
	    		this.nodeSelector.setEnabled(true);
		    	this.nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						node.setSelected(isChecked);
						value.setIsSelected(isChecked);
					}
				});
	    	}
    	}   	
    	
    	// Runs on every call. For an enabled checkbox, a change here fires the listener, which
    	// copies the same state into the node.
    	this.nodeSelector.setChecked(value.getIsSelected());
        
        return view;
    }
    
    /**
     * Selection mode changes nothing in this holder; the checkbox stays as createNodeView left it.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
    	
    }
    
    
    /**
     * Needs createNodeView to have run first, since nodeSelector is used without a null check, and
     * the node's value must be a FileVO. In the three blocked cases the file is forced unselected,
     * and the node and value are cleared directly because the disabled checkbox has no listener.
     * Otherwise the node's flag flips and is copied to the checkbox and the value, so a selected
     * file becomes unselected and the reverse.
     */
    public void toggleSelector() 
    {
    	FileVO fileVO = (FileVO)mNode.getValue();
    	
    	if(Config.sharedInstance().disableMovieTransfer && fileVO.getChatFileKind() == 1)
    	{
    		mNode.setSelected(false);
			this.nodeSelector.setChecked(false);
    		((FileVO)mNode.getValue()).setIsSelected(false);
    	}
    	else if(Config.sharedInstance().disableDocumentTransfer && fileVO.getChatFileKind() == 2)
    	{
    		mNode.setSelected(false);
			this.nodeSelector.setChecked(false);
			((FileVO)mNode.getValue()).setIsSelected(false);
    	}
    	else if(fileVO.isP2P())
    	{
    		mNode.setSelected(false);
			this.nodeSelector.setChecked(false);
			((FileVO)mNode.getValue()).setIsSelected(false);
    	}
    	else
    	{
    		mNode.setSelected(!mNode.isSelected());
    		this.nodeSelector.setChecked(mNode.isSelected());
    		((FileVO)mNode.getValue()).setIsSelected(mNode.isSelected());
    	}
	}
    
    /**
     * Acts only while the button is GONE, so repeated calls do not reapply the margin. The right
     * margin becomes CmmAndUtil.pixelTodp(100.0F, context) to leave room for the button.
     */
    public void showOpenButton()
    {
    	if(this.btOpen.getVisibility() == View.GONE)
    	{
    		this.btOpen.setVisibility(View.VISIBLE);
    		RelativeLayout.LayoutParams lP = 
    				(RelativeLayout.LayoutParams)this.rightLayout.getLayoutParams();
    		lP.rightMargin = CmmAndUtil.pixelTodp(100.0F, context);
    		this.rightLayout.setLayoutParams(lP);
    	}
    }
}
