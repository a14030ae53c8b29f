/*
 * Renders one row of a message list, either an empty placeholder or a message with subject,
 * counterpart names, send time, attachment icon and read-state styling. The row view is inflated
 * once per holder; non-empty rows are rebound on every createNodeView call. Selection state lives
 * on the TreeNode. The checkbox listener writes into the node, and toggleSelectionMode and
 * toggleSelector copy the node's state back to the checkbox.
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
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.DateUtil;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class MessageListHolder extends TreeNode.BaseNodeViewHolder<MessageVO> {
    private ImageView readMessage;
    private MaterialIconView attachment;
    private LinearLayout centerLayout;
    private TextView subject;
    private TextView desc;
    private TextView tvRecvTime;
    private CheckBox nodeSelector;

    private View view = null;

    public MessageListHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, MessageVO vo) {
        // Empty placeholder entries use their own layout with no checkbox. nodeSelector is nulled,
        // so the selection methods skip it.
        if (vo.isEmpty == true ){
            if ( view == null ) {
                view = LayoutInflater.from(context).inflate( R.layout.holder_message_list_empty, null, false );
                nodeSelector = null;
            }
        } else {
            if (view == null) {
                view = LayoutInflater.from(context).inflate( R.layout.holder_message_list, null, false);
                this.readMessage = (ImageView)view.findViewById( R.id.readMessage );
                this.attachment = (MaterialIconView)view.findViewById( R.id.attachment );
                this.subject = (TextView)view.findViewById( R.id.subject );
                this.desc = (TextView)view.findViewById( R.id.desc );
                this.tvRecvTime = (TextView)view.findViewById( R.id.tvRecvTime );
                this.nodeSelector = (CheckBox)view.findViewById( R.id.node_selector );
                // Attached only at inflation, so it captures the node from the first call.
                nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        node.setSelected(isChecked);
                    }
                });
            }
            // For sent messages, desc names the recipients. It shows the first recipient's name
            // followed by lb027 formatted with the count of the others. With 3 recipients that is
            // the first name plus lb027 formatted with 2; with one, just that name. An empty or
            // null list leaves desc unchanged.
            if (vo.getKind().equals("send")) {
                ArrayList<BuddyVO> recieveList = vo.getRecieveList( 1 );
                if (recieveList != null) {
                    int recieveListCount = recieveList.size();

                    if (recieveListCount > 1) {
                        String lb027 = context.getString(R.string.lb027);
                        String lb027_2 = String.format(lb027, (recieveListCount - 1));
                        desc.setText(recieveList.get(0).getUserName() + lb027_2);
                    } else if (recieveListCount > 0) {
                        desc.setText(recieveList.get(0).getUserName());
                    }
                }
            } else if (vo.getKind().equals("recv")) {
                desc.setText( vo.getSenderName() );
            }

            // A null subject keeps whatever text the view last showed.
            if (vo.getSubject() != null) {
                subject.setText(vo.getSubject());
            }

            // The attachment icon is only hidden here and is not made visible again in this
            // holder.
            if (vo.getFileCount() == 0) {
                attachment.setVisibility(View.GONE);
            }

            // The send date is shown through DateUtil.gmtToLocal14WithLine; an empty date leaves
            // the previous text.
            if (!vo.getSendDate().isEmpty() ) {
                tvRecvTime.setText( DateUtil.gmtToLocal14WithLine( vo.getSendDate() ));
            }

            // Sent messages flagged offline and received messages with readState 0 are drawn
            // black, each with its own icon. Every other case, including any kind other than
            // "send" or "recv", is drawn dark gray with the read icon.
            if (vo.getKind().equals("send") && vo.getOffline() == true ) {
                subject.setTextColor( Color.BLACK );
                desc.setTextColor( Color.BLACK );
                readMessage.setImageResource(R.drawable.ic_offline_message );
                tvRecvTime.setTextColor( Color.BLACK );

            } else if (vo.getKind().equals("recv") && vo.getReadState() == 0 ) {
                subject.setTextColor( Color.BLACK );
                desc.setTextColor( Color.BLACK );
                readMessage.setImageResource(R.drawable.ic_not_read );
                tvRecvTime.setTextColor( Color.BLACK );

            } else {
                subject.setTextColor( Color.DKGRAY );
                desc.setTextColor( Color.DKGRAY );
                readMessage.setImageResource(R.drawable.ic_read );
                tvRecvTime.setTextColor( Color.DKGRAY );
            }

        }
        return view;
    }

    /**
     * Does nothing for the empty placeholder, whose nodeSelector is null.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        if (nodeSelector != null) {
            nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
            nodeSelector.setChecked( mNode.isSelected() );
            // 날자 레이아웃 조절
            RelativeLayout.LayoutParams tvRecvTimeLayoutParams = (RelativeLayout.LayoutParams) tvRecvTime.getLayoutParams();

            // While the checkbox is shown, the time view gets a right margin of
            // CmmAndUtil.pixelTodp(30, context); leaving edit mode resets the margin to 0.
            if ( editModeEnabled == true ) {
                tvRecvTimeLayoutParams.rightMargin = CmmAndUtil.pixelTodp( 30, context );

            } else {
                tvRecvTimeLayoutParams.rightMargin = 0;
            }
            tvRecvTime.setLayoutParams( tvRecvTimeLayoutParams );
        }
    }

    public void toggleSelector(boolean selected) {
        mNode.setSelected(selected);
        if (nodeSelector != null) nodeSelector.setChecked(selected);
    }

    /**
     * Flips the node's selection and shows the new value in the checkbox when one exists.
     */
    public void toggleSelector() {
        mNode.setSelected( !mNode.isSelected() );
        if (nodeSelector != null) nodeSelector.setChecked(mNode.isSelected());
    }
}
