/*
 * Renders one buddy row for a tree view: avatar, name and a configurable detail line, plus a
 * checkbox for selection mode. The row view is inflated once and cached in this holder, and later
 * createNodeView calls only rebind values onto it. Selection state lives on the TreeNode. The
 * checkbox listener writes each change into the node, and toggleSelectionMode and toggleSelector
 * push the node's state back into the checkbox.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.EmojiString;
import com.bumptech.glide.Glide;
import com.unnamed.b.atv.model.TreeNode;

import jp.wasabeef.glide.transformations.MaskTransformation;

public class ChatUnreadUserHolder extends TreeNode.BaseNodeViewHolder<BuddyVO> {

    private ImageView userImage;
    private ImageView userState;
    private CheckBox nodeSelector;
    private ImageView arrow_icon;

    /**
     * Cached row view, null until the first createNodeView call.
     */
    private View view = null;

    public ChatUnreadUserHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView( final TreeNode node, BuddyVO value ) {
        if ( view == null ) {
            view = LayoutInflater.from(context).inflate( R.layout.holder_buddy_person, null, false );
            userImage = (ImageView)view.findViewById( R.id.userImage );
            userState = (ImageView)view.findViewById( R.id.userState );
            nodeSelector = (CheckBox) view.findViewById(R.id.node_selector);
            arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);

            // The listener is attached only at inflation and captures the node passed to that
            // first call.
            nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    node.setSelected(isChecked);
                }
            });
        }
        try {
            String userImageUrl = value.getUserImageUrl();
            // With a URL, Glide loads the image masked by R.drawable.mask and shows the contact
            // picture while it loads; without one, the contact picture is set directly.
            if (userImageUrl != null) {
                Glide.with(context)
                        .load( userImageUrl )
                        .bitmapTransform(new MaskTransformation(context, R.drawable.mask))
                        .placeholder( R.drawable.ic_contact_picture )
                        .into(userImage);
            } else {
                userImage.setImageResource(R.drawable.ic_contact_picture);
            }

            userState.setVisibility( View.GONE );

            ((TextView) view.findViewById( R.id.name )).setText( value.getUserName() );


            // detail 셋팅
            boolean isAliasName = false;
            TextView textDetail = (TextView) view.findViewById( R.id.detail );
            StringBuffer buffer = new StringBuffer();

            // Each entry is a numeric code that picks one field, and fields are joined with single
            // spaces in list order. For example, {"1","6"} gives the group name, a space, then the
            // mobile number. A code outside 0 to 7 appends nothing, but its separating space is
            // still added. A non-numeric entry makes parseInt throw into the catch below, which
            // leaves the detail text unset.
            String[] buddyViewOption = Config.sharedInstance().buddyViewOption;
            for ( int i = 0; i < buddyViewOption.length; i++ ) {
                int option = Integer.parseInt( buddyViewOption[ i ] );
                if ( i > 0 ) {
                    buffer.append( " " );
                }
                switch ( option ) {
                    case 0:
                        buffer.append( value.getUserPayCLName() );
                        break;
                    case 1:
                        buffer.append( value.getUserGroupName() );
                        break;
                    case 2:
                        buffer.append( value.getUserClassName() );
                        break;
                    case 3:
                        buffer.append( value.getUserPayRAName() );
                        break;
                    case 4:
                        isAliasName = true;
                        buffer.append( value.getUserAliasName() );
                        break;
                    case 5:
                        buffer.append( value.getUserTelCompany() );
                        break;
                    case 6:
                        buffer.append( value.getUserTelMobile() );
                        break;
                    case 7:
                        buffer.append( value.getUserEmail() );
                        break;
                }
            }

            // Only when the alias field is included does the whole detail string go through
            // EmojiString.toHtml and Html.fromHtml, with CmmImageGetter supplying images.
            if ( isAliasName ) {
                textDetail.setText( Html.fromHtml( EmojiString.toHtml( buffer.toString() ), CmmImageGetter.getInstanace(), null ) );
            } else {
                textDetail.setText( buffer.toString() );
            }
            // setChecked fires the listener above, which writes the same value back to the node.
            nodeSelector.setChecked(node.isSelected());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  view;
    }

    /**
     * Expanding or collapsing gives no visual feedback on this row.
     */
    @Override
    public void toggle( boolean active ) {
    }

    /**
     * Edit mode swaps the arrow for the checkbox and resyncs the checkbox with the node. The null
     * checks cover calls made before the view is inflated.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        if (arrow_icon != null)
            arrow_icon.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
        if (nodeSelector != null) {
            nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
            nodeSelector.setChecked( mNode.isSelected() );
        }
    }

    public void toggleSelector(boolean selected) {
        mNode.setSelected(selected);
        if (nodeSelector != null) nodeSelector.setChecked(selected);
    }

    /**
     * Flips the node's selection, then shows the new value in the checkbox if there is one.
     */
    public void toggleSelector() {
        mNode.setSelected( !mNode.isSelected() );
        if (nodeSelector != null) nodeSelector.setChecked(mNode.isSelected());
    }

}
