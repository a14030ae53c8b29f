/*
 * Shows one recipient of a message, with their name and read status. The name is written only when
 * the view is first inflated, with "<userId>" appended when the login user's ruleMsg4DisUserId
 * flag is on. The read status is refreshed on every call.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.LetterBuddyVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.DateUtil;
import com.unnamed.b.atv.model.TreeNode;

public class MessageReceiverHolder extends TreeNode.BaseNodeViewHolder<LetterBuddyVO> {
    private TextView desc;

    private View view = null;

    public MessageReceiverHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, LetterBuddyVO vo) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate( R.layout.holder_message_receiver, null, false);
            TextView name = (TextView)view.findViewById( R.id.name );
            desc = (TextView)view.findViewById( R.id.desc );

            // ruleMsg4DisUserId 가 설정되어 있으면 <userId> 추가
            String ruleMsg4DisUserId = LoginUserVO.sharedInstance().getRuleMsg4DisUserId() ? "<" + vo.getUserId() + ">" : "";
            name.setText( vo.getUserName()  + ruleMsg4DisUserId );

        }

        // 읽음 여부 세팅
        if (vo.getIsRead() == true) {
            // A read recipient shows the read time through DateUtil.gmtToLocal14; an unread one
            // shows string lb065.
            desc.setText( DateUtil.gmtToLocal14( vo.getMsgReadDate()) );
        } else {
            desc.setText( R.string.lb065 );
        }
        return view;
    }

    /**
     * This row has no selection checkbox, so edit mode changes nothing.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {

    }
}
