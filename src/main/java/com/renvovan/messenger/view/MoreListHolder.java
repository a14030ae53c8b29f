/*
 * Builds one menu entry, choosing its icon and title from the string key carried by the node, and
 * shows an unread-count badge on demand. The view is inflated and filled only on the first
 * createNodeView call, so later calls return it unchanged even for a different key.
 * updateAlarmNotReadCount uses notReadCount without a null check, so the view must exist before it
 * is called.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.Config;
import com.bumptech.glide.Glide;
import com.unnamed.b.atv.model.TreeNode;

import jp.wasabeef.glide.transformations.MaskTransformation;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class MoreListHolder extends TreeNode.BaseNodeViewHolder<String> {

    private static final String TAG = "MoreListHolder";

    private TextView notReadCount;

    private View view = null;

    public MoreListHolder( Context context ) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, String value) {
        if ( view == null ) {
            view = LayoutInflater.from( context ).inflate( R.layout.holder_more_list, null, false );
            MaterialIconView icon = (MaterialIconView)view.findViewById( R.id.icon );
            TextView title = (TextView)view.findViewById( R.id.title );
            notReadCount = (TextView)view.findViewById( R.id.notReadCount );

            // An unmatched key keeps the layout's default icon and title. Any exception while
            // filling is printed, and the view is still returned.
            try {

                // The profile entry shows the logged-in user's image masked by R.drawable.mask,
                // falling back to the contact picture. Its title is a fixed English string, not a
                // string resource.
                if (value.equals("profile")) {
                    String mUserImageUrl = LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl();

                    if (mUserImageUrl != null) {
                        Glide.with(context)
                                .load( mUserImageUrl )
                                .bitmapTransform(new MaskTransformation(context, R.drawable.mask))
                                .placeholder( R.drawable.ic_contact_picture )
                                .into(icon);

                    } else {
                        icon.setImageResource( R.drawable.ic_contact_picture );

                    }

                    title.setText("My profile");
                } else if (value.equals("setting")) {
                    icon.setImageResource( R.drawable.ic_settings_grey_600_36dp );
                    title.setText( context.getString( R.string.lb182 ) );

                } else if (value.equals("alarm")) {
                    icon.setImageResource( R.drawable.ic_error_outline_grey_600_36dp );
                    title.setText( context.getString( R.string.lb181 ) );

                } else if (value.equals("channel")) {
                    // The value "email" in Config.iconChannel picks the mail icon; any other value
                    // picks the language icon.
                    if ( Config.sharedInstance().iconChannel.equals("email") ) {
                        icon.setImageResource( R.drawable.ic_mail_outline_grey_600_36dp );

                    } else {
                        icon.setImageResource( R.drawable.ic_language_grey_600_36dp );

                    }

                    // A channel name from the login rules, when present, replaces the lb180 title.
                    if (LoginUserVO.sharedInstance().getRuleUser117ChannelName() != null) {
                        title.setText(LoginUserVO.sharedInstance().getRuleUser117ChannelName());
                    } else {
                        title.setText(context.getString( R.string.lb180 ));
                    }

                } else if (value.equals("calendar")) {
                    icon.setImageResource( R.drawable.ic_today_grey_600_36dp );
                    title.setText( context.getString( R.string.lb308 ) );

                } else if (value.equals("ceo")) {
                    icon.setImageResource( R.drawable.ic_assignment_grey_600_36dp );
                    title.setText( context.getString( R.string.lb309 ) );

                } else if (value.equals("func_mobile_2")) {
                    // These three titles come from labels held by LoginUserVO, not from string
                    // resources.
                    icon.setImageResource( R.drawable.ic_webview );
                    title.setText( LoginUserVO.sharedInstance().getRuleFuncMobile2Label() );

                } else if (value.equals("func_mobile_3")) {
                    icon.setImageResource( R.drawable.ic_poll );
                    title.setText( LoginUserVO.sharedInstance().getRuleFuncMobile3Label() );

                } else if (value.equals("func_mobile_4")) {
                    icon.setImageResource( R.drawable.ic_people );
                    title.setText( LoginUserVO.sharedInstance().getRuleFuncMobile4Label() );

                } else if (value.equals("func_mobile_7")) {
                    icon.setImageResource( R.drawable.ic_business_trip );
                    title.setText( context.getString( R.string.lb500 ) );
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * A positive sum is shown, capped above 99: for example, 7 shows "7" and 150 shows "99+". Zero
     * or a negative sum hides the badge as INVISIBLE. Visibility is restored only from INVISIBLE,
     * so a badge that is GONE stays hidden.
     */
    public void updateAlarmNotReadCount(int sum) {
        if (sum > 0) {
            if ( notReadCount.getVisibility() == View.INVISIBLE ) {
                notReadCount.setVisibility( View.VISIBLE );
            }

            if ( sum > 99 ) {
                notReadCount.setText( "99+" );
            } else {
                notReadCount.setText( String.valueOf( sum ) );
            }

        } else {
            notReadCount.setVisibility( View.INVISIBLE );
        }
    }
}
