/*
 * Builds one buddy row in the tree: a masked profile picture loaded with Glide, a state icon, a
 * name line carrying the user's state, and a detail line whose fields and their order come from
 * Config.buddyViewOption. Helpers add a connection-type icon and a same-day vacation badge when
 * the matching Config flags are set. The selection checkbox mirrors the node's selected flag;
 * BuddyGroupHolder sets it through toggleSelector(boolean), and toggleSelectionMode swaps the
 * arrow icon for the checkbox in edit mode. An exception during a refresh is printed and skips the
 * rest of that refresh.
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
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.EmojiString;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;

import jp.wasabeef.glide.transformations.MaskTransformation;

public class BuddyPersonHolder extends TreeNode.BaseNodeViewHolder<BuddyVO> {
		private CheckBox nodeSelector;
	    private ImageView userImage;
	    private ImageView userState;
	    /**
	     * Inflated once; each later createNodeView call refreshes this same view.
	     */
	    private View view = null;
	    private ImageView arrow_icon;
	    
	    public BuddyPersonHolder(Context context) {
	        super(context);
	    }

	    /**
	     * 최초 자식 노드 생성 시 표현될 뷰를 구성한다.
	     */
	    @Override
	    public View createNodeView(final TreeNode node, final BuddyVO value) {

	    	if(view == null)
	    	{
	    		view = LayoutInflater.from(context).inflate(R.layout.holder_buddy_person, null, false);
				
				userImage = (ImageView) view.findViewById( R.id.userImage );
				
				userState = (ImageView) view.findViewById( R.id.userState );
				
				this.nodeSelector = (CheckBox) view.findViewById(R.id.node_selector);
				arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);
				
				// Bound to the node from the first call. The checked state itself is synced at the
				// end of the try block, not here.
				this.nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						node.setSelected(isChecked);
					}
				});
	    	}
	    	
	    	try {

				String imageUrl = value.getUserImageUrl();
				
				if( imageUrl != null ) {
					// Glide masks the loaded image with R.drawable.mask and shows the default
					// contact picture until loading finishes. The signature is the text of
					// currentTimeMillis divided by Config.GLIDE_CACHE_TIME and forms part of
					// Glide's cache key, so a new quotient makes Glide load the image again rather
					// than reuse the cached copy.
					Glide.with( context )
					.load( imageUrl )
					.bitmapTransform(new MaskTransformation(context, R.drawable.mask))
					.placeholder(R.drawable.ic_contact_picture)
					.signature(new StringSignature( String.valueOf( System.currentTimeMillis() / Config.GLIDE_CACHE_TIME ) ))
					.into( userImage );
				} else {
					userImage.setImageResource( R.drawable.ic_contact_picture );
				}

				BuddyVO.setUserState( userState, value.getUserState() );
				
				TextView tvName = (TextView) view.findViewById( R.id.name );
				// The state name is chosen using the userstatename string array; an empty result
				// means no state suffix is added below.
				String userStateString = LoginUserVO.sharedInstance().getUserStateStringForBuddy( value.getUserState(), context.getResources().getStringArray( R.array.userstatename ) );
				// With isVelrolix set the name is "Name/id (state)" or "Name/id". Otherwise it is
				// "Name  (state)" or just "Name".
				if(Servers.sharedInstance().isVelrolix)
				{
					if( userStateString.length() > 0 ) {
						userStateString = "/" + value.getUserId() + " (" + userStateString + ")";
						tvName.setText( value.getUserName() + userStateString );
					} 
					else {
						userStateString = "/" + value.getUserId();
						tvName.setText( value.getUserName() + userStateString );
					}
				}
				else
				{
					if( userStateString.length() > 0 ) {
						userStateString = "  (" + userStateString + ")";
						tvName.setText( value.getUserName() + userStateString );
					} 
					else {
						tvName.setText( value.getUserName() );
					}
				}
				
				

				TextView tvDetail = (TextView) view.findViewById( R.id.detail );
				StringBuffer sbDetail = new StringBuffer();
				String[] viewOption = Config.sharedInstance().buddyViewOption;
				String options[] = viewOption;
				boolean isTurnHtml = false;
				// Each option string must parse as an integer; a non-numeric one throws, and the
				// outer catch skips everything after it, including the checkbox sync. A space is
				// added before each option once the buffer is non-empty, even for options that
				// append nothing. Example: options 1, 0, 2 give the group name, two spaces, then
				// the class name. StringBuffer appends a null field as the text null.
				for( int i=0; i < options.length; ++i ) {
					int nOption = Integer.parseInt( options[i] );
					
					if( sbDetail.length() > 0 ) {
						sbDetail.append( " " );
					}
					
					switch( nOption ) {
					// Example on a server without isVelrolix and with state text X: the name
					// becomes the user name, a space, getUserPayCLName(), two spaces and X in
					// parentheses.
					case 0:{	// 이름(직위+직책)
						// Overwrites the name set above. userStateString already holds "/id" on
						// Velrolix servers.
						tvName.setText( value.getUserName() + " " + value.getUserPayCLName() + userStateString );
						break;
					}
					case 1:{	// 그룹명
						sbDetail.append( value.getUserGroupName() );
						break;
					}
					case 2:{	// 부서명
						sbDetail.append( value.getUserClassName() );
						break;
					}
					case 3:{	// 직위명
						sbDetail.append( value.getUserPayRAName() );
						break;
					}
					case 4:{	// 애칭
						sbDetail.append( value.getUserAliasName() );
						// Setting isTurnHtml sends the whole detail line, not only the alias,
						// through EmojiString.toHtml and Html.fromHtml with CmmImageGetter below.
						isTurnHtml = true;
						break;
					}
					case 5:{	// 회사전화번호
						sbDetail.append( value.getUserTelCompany() );
						break;
					}
					case 6:{	// 이동전화번호
						sbDetail.append( value.getUserTelMobile() );
						break;
					}
					case 7:{	// 이메일
						sbDetail.append( value.getUserEmail() );
						break;
					}
					}
				}
				
				if( isTurnHtml ) {
					String html = EmojiString.toHtml(sbDetail.toString() );
					tvDetail.setText( Html.fromHtml(html, CmmImageGetter.getInstanace(), null) );
				} else {	
					tvDetail.setText( sbDetail.toString() );
				}
				
				if(Config.sharedInstance().enableDisplayConnectionType)
					displayConnectionType(value);

				if(Config.sharedInstance().enableDisplayVacationIcon)
					displayVacationIcon(value);
				
				// This is inside the try, so an earlier failure leaves the checkbox showing its
				// previous state.
				this.nodeSelector.setChecked(node.isSelected());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        return view;
	    }

	    /**
	     * 노드선택여부에 따라 노드 선택자 visibility 조정한다.
	     */
	    public void toggleSelectionMode(boolean editModeEnabled) {
	    	// Both views are null until createNodeView has run, so this does nothing before then.
	    	// Edit mode hides the arrow and shows the checkbox, which is then resynced with the
	    	// node.
	    	if(arrow_icon != null)
			{
	    		arrow_icon.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
	    	}
	    	if(nodeSelector != null)
	    	{
	    		this.nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
	    		this.nodeSelector.setChecked(mNode.isSelected());
	    		
	    	}
	    }
	    
	    /**
	     * BuddyGroupHolder calls this to force a state; the node is updated even before the view
	     * exists.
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

		/**
		 * Expanding or collapsing changes nothing in this row.
		 */
		@Override
		public void toggle(boolean active) {
			
		}
		
		/**
		 * A badge shows only when userCaption5 has more than 8 characters and
		 * DateUtil.equalCurrentDate accepts its first 8. The ninth character is the code passed to
		 * CmmStringUtil.getVacationType for the label and to getVacationColor for the background.
		 * A shorter caption, a rejected date or an empty label hides the badge. Any exception is
		 * swallowed and leaves the badge as it was.
		 */
		private void displayVacationIcon(BuddyVO value) {
			TextView vacationIcon = (TextView) view.findViewById( R.id.vacationIcon );
			try {
				String vacationType = null;
				String vacationGubun = null;
				
					if(value.getUserCaption5() != null && value.getUserCaption5().length() > 8 &&
							DateUtil.equalCurrentDate(value.getUserCaption5().substring(0,8)) )
					{
						vacationGubun = value.getUserCaption5().substring(8,9);
						vacationType = CmmStringUtil.getVacationType(context, vacationGubun);
					}
				
				if( vacationType != null && vacationType.length() > 0) {
					vacationIcon.setText( vacationType );
					if( vacationGubun != null ) {
						vacationIcon.setBackground( CmmStringUtil.getVacationColor(context, vacationGubun) );
					}
					vacationIcon.setVisibility(View.VISIBLE);
				} else {
					vacationIcon.setVisibility(View.GONE);
				}
			} catch(Exception e) {
				
			}
		}
		
		/**
		 * Hides the icon when the list is null or empty, or when the user state is 0 or 9.
		 * Otherwise each entry is parsed as an integer: 1 or 10 sets isPC, 4 through 9 sets
		 * isMobile, and other values set neither. Both flags pick ic_connect_type2, isPC alone
		 * type1, and isMobile alone type3; for example, entries 1 and 5 give type2. If no entry
		 * matches, the icon is still made visible with its previous image. A non-numeric entry
		 * throws, the exception is swallowed, and the icon keeps its prior state.
		 */
		private void displayConnectionType(BuddyVO value) {
			ImageView connectType = (ImageView) view.findViewById( R.id.connectType );
			try {
				ArrayList<String> arrConnectType = value.getConnectionTypeList();
				if(arrConnectType == null || arrConnectType.size() == 0)
				{
					connectType.setVisibility(View.GONE);
				}
				else
				{
					if(value.getUserState() == 0 || value.getUserState() == 9)
						connectType.setVisibility(View.GONE);
					else
					{
						if(arrConnectType.size() > 0)
						{
							boolean isPC = false;
							boolean isMobile = false;
							
							Iterator<String> iter = arrConnectType.iterator();
							while(iter.hasNext()) 
							{
								int type = Integer.parseInt(iter.next());
								
								switch(type)
								{
								case 1:
								case 10:
									isPC = true;
									break;
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
									isMobile = true;
									break;
								}
							}
							
							if(isPC && isMobile)
								connectType.setImageResource(R.drawable.ic_connect_type2);
							else if(isPC)
								connectType.setImageResource(R.drawable.ic_connect_type1);
							else if(isMobile)
								connectType.setImageResource(R.drawable.ic_connect_type3);
							
							connectType.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch(Exception e) {
				
			}
		}

}
