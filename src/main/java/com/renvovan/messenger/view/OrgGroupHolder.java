/*
 * Renders an organization group row in a tree, with a name, an expand chevron and a loading
 * spinner. The row is inflated once. When the Servers isNST or isONEST flag is set, it also styles
 * the name by depth and loads a per-organization logo. toggle and progress only touch views
 * captured at inflation, so createNodeView must run first.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.OrgVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.ImageUtil;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.unnamed.b.atv.model.TreeNode;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class OrgGroupHolder extends TreeNode.BaseNodeViewHolder<OrgVO> {
    private boolean isProgressing = false;
    private MaterialIconView arrowView;
    private CircularProgressView progress;

    private View view = null;

    public OrgGroupHolder( Context context) {
        super(context);
    }

    @Override
    public View createNodeView( TreeNode node, OrgVO value) {

        if ( view == null ) {
            view = LayoutInflater.from(context).inflate( R.layout.holder_org_group, null, false );
            TextView tvValue = (TextView) view.findViewById( R.id.node_value );
            if ( value != null ) tvValue.setText( value.getGroupName() );

            if ( Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST ) {
                // Groups directly under the root get bold 17sp black text; deeper groups get
                // normal 15sp text.
                if ( node.getParent().isRoot() ) {
                    tvValue.setTypeface( null, Typeface.BOLD );
                    tvValue.setTextSize( 17 );
                    tvValue.setTextColor( context.getResources().getColor( R.color.md_black_1000 ) );

                } else {
                    tvValue.setTypeface( null, Typeface.NORMAL );
                    tvValue.setTextSize( 15 );

                }

                ImageView groupIcon = (ImageView) view.findViewById( R.id.group_icon );

                ViewGroup.LayoutParams params = groupIcon.getLayoutParams();

                // LayoutParams sizes are in pixels, so the icon is fixed at 80 by 80 pixels
                // whatever the screen density.
                params.width = 80;
                params.height = 80;
                if ( value != null ) {
                    // The logo is looked up by resource name; for example, orgId "ABC" gives
                    // "logo_org_abc".
                    String orgIcon = "logo_org_" + value.orgId.toLowerCase();
                    groupIcon.setImageDrawable( ImageUtil.getDrawableByName( context, orgIcon ) );
                }

            }

            arrowView = (MaterialIconView) view.findViewById( R.id.arrow_icon );
            progress = (CircularProgressView) view.findViewById( R.id.progress );
        }

        return view;
    }

    @Override
    public void toggle( boolean active) {
        // The chevron points up while the node is expanded and down while it is collapsed.
        arrowView.setIcon( active ? MaterialDrawableBuilder.IconValue.CHEVRON_UP : MaterialDrawableBuilder.IconValue.CHEVRON_DOWN );
    }

    /**
     * Shows and animates the spinner, or hides it and stops it, and records the state that
     * isProgressing reports.
     */
    public void progress( boolean flag ) {
        isProgressing = flag;
        if ( flag ) {
            progress.setVisibility( View.VISIBLE );
            progress.startAnimation();
        } else {
            progress.setVisibility( View.INVISIBLE );
            progress.stopAnimation();
        }
    }

    public boolean isProgressing() {
        return isProgressing;
    }

}
