/*
 * Builds the action footer under a profile and forwards button clicks to an
 * OnFooterButtonClickListener. The layout is chosen by whether the logged-in user may send
 * messages, and up to four buttons are wired. The view and each button's visibility are decided
 * once, from the first BuddyVO bound.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.Config;
import com.unnamed.b.atv.model.TreeNode;

public class ProfileFooterHolder extends TreeNode.BaseNodeViewHolder<BuddyVO> {
    private View rootView;
    private BuddyVO buddyInfo;
    /**
     * Read at click time and null-checked, so it may be set before or after the view exists; with
     * no listener set, clicks do nothing.
     */
    private OnFooterButtonClickListener buttonClickLinster;

    public void setOnFooterButtonClickListener(OnFooterButtonClickListener listener) {
        buttonClickLinster = listener;
    }
    public interface OnFooterButtonClickListener {
        void onButton1Clicked();
        void onButton2Clicked();
        void onButton3Clicked();
        void onButton4Clicked();
    }

    public ProfileFooterHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, BuddyVO value) {
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            this.buddyInfo = value;

            // Only the messaging layout gets its button3 wired; the nomsg layout is used
            // otherwise.
            if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
                rootView = inflater.inflate(R.layout.holder_profile_footer, null, false);
                Button button1 = (Button)rootView.findViewById(R.id.button3);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonClickLinster != null)
                            buttonClickLinster.onButton3Clicked();
                    }
                });
            } else {
                rootView = inflater.inflate(R.layout.holder_profile_footer_nomsg, null, false);
            }

            Button button = (Button)rootView.findViewById(R.id.button1);
            // This is a reference comparison: button1 is hidden only when value is the very same
            // object as the login user's BuddyVO, not merely a buddy with the same id.
            if (LoginUserVO.sharedInstance().getBuddyVo() == value) {
                button.setVisibility(View.GONE);
            } else {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonClickLinster != null)
                            buttonClickLinster.onButton1Clicked();
                    }
                });
            }

            button = (Button)rootView.findViewById(R.id.button2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickLinster != null)
                        buttonClickLinster.onButton2Clicked();
                }
            });

            button = (Button)rootView.findViewById(R.id.button4);

            //음성대화 설정
            Config config = Config.sharedInstance();
            // Unlike button1, this compares user ids, so button4 is hidden for the user's own
            // profile even when it is a different BuddyVO object. The button also needs
            // enableVoiceChat.
            if(config.enableVoiceChat && !value.getUserId().equals(LoginUserVO.sharedInstance().getBuddyVo().getUserId())) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonClickLinster != null)
                            buttonClickLinster.onButton4Clicked();
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

}
