/*
 * Renders one person row in an organization tree. The row layout is inflated once per holder. Each
 * createNodeView call then rebinds the photo, presence icon, name line, detail line and the
 * optional connection-type and vacation badges from a BuddyVO. Servers flags choose which
 * name/detail builder and which vacation badge run, while Config decides which badges appear and
 * which fields the detail line shows. A CheckBox mirrors the TreeNode's selected flag in both
 * directions: toggleSelectionMode swaps it with the arrow, and toggleSelector flips the selection
 * from outside. setGroupName must be called before binding for the per-group lookups in
 * displayBuddyDetail to use it.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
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

public class OrgPersonHolder extends TreeNode.BaseNodeViewHolder<BuddyVO> {
    /**
     * Row root inflated on the first createNodeView call and null until then; the private display
     * methods look their widgets up in it, so they only work after that first call.
     */
    private View view = null;
    private ImageView arrow_icon;
    private CheckBox nodeSelector;
    private Context context;
    private ImageView userImage;
    private RelativeLayout userImageLayout;
    private ImageView userState;

    /**
     * Organization key for looking up the per-group title, department and position in the BuddyVO
     * maps; when a map has no entry for it, the default BuddyVO field is shown.
     */
    private String groupName;

    public OrgPersonHolder(Context context) {
        super(context);
        this.context = context;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public View createNodeView(TreeNode node, BuddyVO value) {
        // Widgets are looked up and the checkbox listener attached only once; later calls reuse
        // them and only rebind the data below.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.holder_org_person, null, false);

            userImage = view.findViewById(R.id.userImage);
            userImageLayout = view.findViewById(R.id.userImageLayout);
            // With isNST or isONEST the photo is hidden and its container narrowed to 8dp, leaving
            // a small indent instead of the 50dp photo column.
            if (Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST) {
                userImage.setVisibility(View.GONE);
                userImageLayout.getLayoutParams().width = CmmAndUtil.dpToPx(8, context.getResources());
            }else {
                userImage.setVisibility(View.VISIBLE);
                userImageLayout.getLayoutParams().width = CmmAndUtil.dpToPx(50, context.getResources());
            }
            userState = view.findViewById(R.id.userState);

            nodeSelector = view.findViewById(R.id.node_selector);
            // The listener captures the node passed on the first call, so taps on the box write
            // straight into that node's selection.
            nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    node.setSelected(b);
                }
            });
            arrow_icon = view.findViewById(R.id.arrow_icon);
        }
        try {
            if (value != null) {
                String url = value.getUserImageUrl();
                if (url != null) {
                    Log.e("OrgPersonHolder", "createNodeView: url = " + url.toString());
                    // The signature is the current time divided by Config.GLIDE_CACHE_TIME, so it
                    // stays the same within each window of that many milliseconds and Glide reuses
                    // its cached image. When the window rolls over, the key changes and the photo
                    // is fetched again. If the window were 1000, times 0 to 999 would give key "0"
                    // and 1000 would give "1". The mask drawable crops the picture, and the
                    // contact placeholder shows while it loads.
                    Glide.with(context).load(url)
                            .bitmapTransform(new MaskTransformation(context, R.drawable.mask))
                            .placeholder(R.drawable.ic_contact_picture)
                            .signature(new StringSignature(String.valueOf(System.currentTimeMillis() /Config.GLIDE_CACHE_TIME)))
                            .into(userImage);
                } else
                    userImage.setImageResource(R.drawable.ic_contact_picture);
            }

            BuddyVO.setUserState(userState, value.getUserState());

            if (Servers.sharedInstance().isHallym) {
                displayBuddyDetailHallym(value);
            }else
                displayBuddyDetail(value);

            // Every step here runs inside the shared try, so an exception in any earlier step
            // skips the rest, including the checkbox sync, and is only printed.
            if(Config.sharedInstance().enableDisplayConnectionType==true) {
                displayConnectionType(value);
            }
            if(Config.sharedInstance().enableDisplayVacationIcon==true) {
                if(Servers.sharedInstance().isVelrolix )
                    displayVacationIconForVelrolix(value);
                else
                    displayVacationIcon(value);
            }
            // The box is synced to the node last. setChecked notifies the listener only when it
            // changes the box, and the listener then writes back the node's own value.
            nodeSelector.setChecked(node.isSelected());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
    /**
     * Name and detail builder for the isHallym server. Its option codes differ from
     * displayBuddyDetail: 2 is the position from getUserPayRAName, 3 alias, 4 office phone, 5
     * mobile, 6 email and 7 field 4.
     */
    private void displayBuddyDetailHallym(BuddyVO value) {

        TextView tvName = view.findViewById(R.id.name);
        String strUserState = LoginUserVO.sharedInstance().getUserStateStringForBuddy(value.getUserState(), context.getResources().getStringArray(R.array.userstatename));

        // An empty state string leaves the bare name, so the result is "A" rather than "A
        // (Away)".
        if (strUserState.length() > 0) {
            strUserState = "  (" + strUserState + ")";
            tvName.setText(value.getUserName() + strUserState);
        }
        else {
            tvName.setText(value.getUserName());
        }

        TextView tvDetail = view.findViewById(R.id.detail);
        StringBuffer detailString = new StringBuffer();
        Config config = Config.sharedInstance();
        String[] buddyOption = config.buddyViewOption;
        boolean includingAliasName = false;

        // Each option is parsed as an int, and a non-numeric entry throws into createNodeView's
        // catch, skipping the rest of the binding. Codes outside 0 to 7 add nothing. A space is
        // added before any code once the buffer has text, so {"1","3"} gives "Dept Alias".
        for (int i = 0; i < buddyOption.length; i++) {
            String strOption = buddyOption[i];
            int option = Integer.parseInt(strOption);
            if(detailString.length() > 0) {
                detailString.append(" ");
            }

            switch (option) {
                case 0:
                    // Code 0 replaces the name line with the name, getUserPayCLName and the
                    // already formatted state, e.g. "A Lead  (Away)".
                    tvName.setText(value.getUserName() + " " + value.getUserPayCLName() + strUserState);
                    break;
                case 1:
                    detailString.append(value.getUserGroupName());
                    break;
                case 2:
                    detailString.append(value.getUserPayRAName());
                    break;
                case 3:
                    detailString.append(value.getUserAliasName());
                    includingAliasName = true;
                    break;
                case 4:
                    detailString.append(value.getUserTelOffice());
                    break;
                case 5:
                    detailString.append(value.getUserTelMobile());
                    break;
                case 6:
                    detailString.append(value.getUserEmail());
                    break;
                case 7:
                    detailString.append(value.getUserField4());
                    break;
            }
        }

        // When the alias is included, the whole detail line, not just the alias, goes through
        // EmojiString.toHtml and Html.fromHtml, so emoji codes are drawn as images by
        // CmmImageGetter.
        if(includingAliasName) {
            String strTypedText = EmojiString.toHtml(detailString.toString());
            tvDetail.setText(Html.fromHtml(strTypedText, CmmImageGetter.getInstanace(), null));
        } else {
            tvDetail.setText(detailString.toString());
        }
    }
    /**
     * Default name and detail builder. Option codes: 0 title on the name line, 1 department, 2
     * class name, 3 position, 4 alias, 5 company phone, 6 mobile and 7 email. Codes 2 to 7 map to
     * different fields than in the isHallym builder.
     */
    private void displayBuddyDetail(BuddyVO value) {
        TextView tvName = view.findViewById(R.id.name);
        String strUserState = LoginUserVO.sharedInstance().getUserStateStringForBuddy(value.getUserState(), context.getResources().getStringArray(R.array.userstatename));

        // Velrolix shows the user id after a slash, e.g. "A/a1(Away)", or "A/a1" when there is no
        // state.
        if(Servers.sharedInstance().isVelrolix ) {
            if (strUserState.length() > 0) {
                strUserState = "/" + value.getUserId() + "(" + strUserState + ")";
                tvName.setText(value.getUserName() + strUserState);
            } else {
                strUserState = "/" + value.getUserId();
                tvName.setText(value.getUserName() + strUserState);
            }
        } else {
            // Other servers append two spaces and the state in parentheses, or show the bare name
            // when the state text is empty.
            if (strUserState.length() > 0) {
                strUserState = "  (" + strUserState + ")";
                tvName.setText(value.getUserName() + strUserState);
            } else {
                tvName.setText(value.getUserName());
            }
        }

        TextView tvDetail = view.findViewById(R.id.detail);
        StringBuffer detailString = new StringBuffer();
        Config config = Config.sharedInstance();
        String[] buddyOption = config.buddyViewOption;
        boolean includingAliasName = false;

        for (int i = 0; i < buddyOption.length; i++) {
            String strOption = buddyOption[i];
            int option = Integer.parseInt(strOption);
            if(detailString.length() > 0) {
                detailString.append(" ");
            }

            switch (option) {
                case 0:
                    // The title comes from getGroupField1Map keyed by the group set with
                    // setGroupName. A null map, an empty map or a missing key falls back to
                    // getUserPayCLName.
                    if(value.getGroupField1Map() != null && value.getGroupField1Map().size() > 0) {
                        String payName = value.getGroupField1Map().get(groupName);
                        if(payName != null) {
                            tvName.setText(value.getUserName() + " " + payName + strUserState);
                        } else {
                            tvName.setText(value.getUserName() + " " + value.getUserPayCLName() + strUserState);
                        }
                    } else {
                        tvName.setText(value.getUserName() + " " + value.getUserPayCLName() + strUserState);
                    }

                    break;
                case 1:
                    // With isDaesungEnergy and a non-null field 2, the department comes only from
                    // field 2. An empty field 2 appends nothing and does not fall back to the
                    // group maps.
                    if(Servers.sharedInstance().isDaesungEnergy && value.getUserField2() != null) {
                        if(value.getUserField2().length() > 0) {
                            detailString.append(value.getUserField2());
                        }
                    } else if(value.getGroupCodeNameMap() != null && value.getGroupCodeNameMap().size() > 0) { // 조직기준별 부서명 출력 조직코드_부서명
                        // The local groupName shadows the field, so this.groupName is needed for
                        // the key; an unmapped key falls back to getUserGroupName.
                        String groupName = value.getGroupCodeNameMap().get(this.groupName);
                        if(groupName == null)
                            groupName = value.getUserGroupName();

                        detailString.append(groupName);
                    } else {
                        detailString.append(value.getUserGroupName());
                    }
                    break;
                case 3:
                        if(value.getGroupField2Map() != null && value.getGroupField2Map().size() > 0) {// 조직기순별 직위 출력 조직코드:직위
                            // Here groupName is the field again, because the local from code 1 is
                            // scoped to its own block.
                            String groupStateName = value.getGroupField2Map().get(groupName);
                            if(groupStateName == null)
                                groupStateName = value.getUserPayRAName();

                            detailString.append(groupStateName);
                        } else {
                            detailString.append(value.getUserPayRAName());
                        }
                    break;
                case 2:
                    detailString.append(value.getUserClassName());
                    break;
                case 4:
                    detailString.append(value.getUserAliasName());
                    includingAliasName = true;
                    break;
                case 5:
                    detailString.append(value.getUserTelCompany());
                    break;
                case 6:
                    detailString.append(value.getUserTelMobile());
                    break;
                case 7:
                    detailString.append(value.getUserEmail());
                    break;
            }
        }

        if(includingAliasName) {
            String strTypedText = EmojiString.toHtml(detailString.toString());
            tvDetail.setText(Html.fromHtml(strTypedText, CmmImageGetter.getInstanace(), null));
        } else {
            tvDetail.setText(detailString.toString());
        }
    }

    /**
     * In edit mode the checkbox replaces the expand arrow. In either mode the box is resynced from
     * mNode, so a selection changed while the box was hidden is shown.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        if (editModeEnabled) {
            arrow_icon.setVisibility(View.GONE);
            nodeSelector.setVisibility(View.VISIBLE);
        } else {
            arrow_icon.setVisibility(View.VISIBLE);
            nodeSelector.setVisibility(View.GONE);
        }
        nodeSelector.setChecked(mNode.isSelected());
    }

    @Override
    public void toggle(boolean active) {
    }

    /**
     * Flips mNode and mirrors it onto the box; the box listener then writes the same value back,
     * so node and box stay equal.
     */
    public void toggleSelector() {
        mNode.setSelected(!mNode.isSelected());
        nodeSelector.setChecked(mNode.isSelected());
    }

    /**
     * Vacation badge for isVelrolix. It shows a fixed "X" on its own background when
     * DateUtil.equalCurrentDate accepts the first eight characters of userCaption5; a null or
     * shorter caption hides it. Exceptions are swallowed, leaving the badge as it was.
     */
    private void displayVacationIconForVelrolix(BuddyVO buddyInfo) {
        TextView vacationIcon = view.findViewById(R.id.vacationIcon);

        try {
            boolean isEqualDate = false;
            if(buddyInfo.getUserCaption5() != null && buddyInfo.getUserCaption5().length() > 7){
                String strFromDate = buddyInfo.getUserCaption5().substring(0, 8);
                isEqualDate = DateUtil.equalCurrentDate(strFromDate); //string date bettween to current date
                if(isEqualDate) {
                    vacationIcon.setText("X");
                    vacationIcon.setBackground(context.getResources().getDrawable(R.drawable.vacation_icon_velrolix));
                    vacationIcon.setVisibility(View.VISIBLE);
                }else
                    vacationIcon.setVisibility(View.GONE);
            }else
                vacationIcon.setVisibility(View.GONE);
        }catch (Exception ignored){
        }
    }
    /**
     * Generic vacation badge. userCaption5 must have at least nine characters; the first eight are
     * checked against the current date. On a match, the character at index 8 is the code, and
     * CmmStringUtil turns it into the label and the background. A null or empty label hides the
     * badge, and exceptions leave it unchanged.
     */
    private void displayVacationIcon(BuddyVO buddyInfo) {
        TextView vacationIcon = view.findViewById(R.id.vacationIcon);

        try {
            boolean isEqualDate = false;
            String strType = null;
            String code = null;
            if(buddyInfo.getUserCaption5() != null && buddyInfo.getUserCaption5().length() > 8){
                String strFromDate = buddyInfo.getUserCaption5().substring(0, 8);
                isEqualDate = DateUtil.equalCurrentDate(strFromDate); //string date bettween to current date
                if(isEqualDate) {
                    code = buddyInfo.getUserCaption5().substring(8, 9);
                    strType = CmmStringUtil.getVacationType(context, code);
                }
            }
            if (strType != null && strType.length() > 0) {
                vacationIcon.setText(strType);
                if(code != null) {
                    vacationIcon.setBackground(CmmStringUtil.getVacationColor(context, code));
                }
                vacationIcon.setVisibility(View.VISIBLE);
            } else {
                vacationIcon.setVisibility(View.GONE);
            }
        }catch (Exception ignored) {
        }
    }

    /**
     * Connection badge, hidden for a null or empty list and for user states 0 and 9. Codes 1 and
     * 10 count as PC and 4 to 9 as mobile, so ["1","5"] picks ic_connect_type2, ["10"]
     * ic_connect_type1 and ["6"] ic_connect_type3. Parse errors and other exceptions are
     * swallowed.
     */
    private void displayConnectionType(BuddyVO buddyInfo) {

        try {
            ImageView connectType = view.findViewById(R.id.connectType);

            ArrayList<String> connectionTypeList = buddyInfo.getConnectionTypeList();
            if(connectionTypeList ==null || connectionTypeList.size() ==0){
                connectType.setVisibility(View.GONE);
            }else if (buddyInfo.getUserState()!=0 && buddyInfo.getUserState()!=9) {

                if(connectionTypeList.size() >0 ){
                    boolean isPC = false;
                    boolean isMobile = false;

                    for(String connectionType: connectionTypeList){
                        int type = Integer.parseInt(connectionType);
                        switch (type){
                            case 1:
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
                            case 10:
                                isPC = true;
                                break;
                        }
                    }
                    if(isPC && isMobile)
                        connectType.setImageResource(R.drawable.ic_connect_type2);
                    else if (isPC)
                        connectType.setImageResource(R.drawable.ic_connect_type1);
                    else if(isMobile)
                        connectType.setImageResource(R.drawable.ic_connect_type3);

                    connectType.setVisibility(View.VISIBLE);

                }
            } else {
                connectType.setVisibility(View.GONE);
            }
        }catch (Exception ignored){}
    }
}
