/*
 * Renders one person row of the buddy tree: profile image, presence icon, a name line with state
 * text, a detail line built from configured fields, and optionally a connection-type icon and a
 * vacation badge. bindView takes the BuddyListPersonItem from the TreeNode and runs the display
 * steps in order. It picks name and detail layouts by the Servers flags isHallym and isVelrolix,
 * and shows the optional parts by Config flags. The steps share one try block, so an exception in
 * any of them stops the rest for that row. Selection works as for groups, but clicks only update
 * the item and notify no one.
 */
package com.renvovan.messenger.adapter;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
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
import com.recyclertreeview.TreeNode;
import com.recyclertreeview.TreeViewBinder;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.MaskTransformation;

public class BuddyListPersonBinder extends TreeViewBinder<BuddyListPersonBinder.ViewHolder> {

    /**
     * Caches the row's views once per inflated layout. The connection-type icon is not cached
     * here; displayConnectionType finds it on each bind.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        private TextView name;
        private ImageView userImage;
        private ImageView userState;
        private ImageView arrow_icon;
        private CheckBox nodeSelector;
        private TextView detail;
        private TextView vacationIcon;

        public ViewHolder(View rootView) {
            super(rootView);
            this.name = rootView.findViewById(R.id.name);
            this.userImage = rootView.findViewById(R.id.userImage);
            this.userState = rootView.findViewById(R.id.userState);
            this.nodeSelector = rootView.findViewById(R.id.node_selector);
            this.detail = rootView.findViewById(R.id.detail);
            this.vacationIcon = rootView.findViewById(R.id.vacationIcon);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_buddy_person;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(final ViewHolder holder, int position, TreeNode node) {
        // The content must be a BuddyListPersonItem. This cast sits before the try block, so a
        // wrong type throws ClassCastException out of bindView.
        final BuddyListPersonItem item = (BuddyListPersonItem) node.getContent();
        BuddyVO vo = item.buddyVO;

        try {
            String imageUrl = vo.getUserImageUrl();

            if (imageUrl != null) {
                // The signature is the current time divided by Config.GLIDE_CACHE_TIME, so it
                // stays the same within each window of that many milliseconds. Glide reuses its
                // cached image inside a window and loads the URL again once the quotient changes.
                // The mask drawable shapes the image, and the contact picture shows while it
                // loads.
                Glide.with(holder.itemView.getContext())
                        .load(imageUrl)
                        .bitmapTransform(new MaskTransformation(holder.itemView.getContext(), R.drawable.mask))
                        .placeholder(R.drawable.ic_contact_picture)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                        .into(holder.userImage);
            } else {
                // With no URL the placeholder is set directly, which also replaces any image left
                // from the holder's previous buddy.
                holder.userImage.setImageResource(R.drawable.ic_contact_picture);
            }

            BuddyVO.setUserState(holder.userState, vo.getUserState());

            // The Hallym variant maps buddyViewOption codes to different fields. For example, code
            // 3 is the alias there but the pay-rank name in displayBuddyDetail.
            if (Servers.sharedInstance().isHallym) {
                displayBuddyDetailHallym(holder, vo);
            } else {
                displayBuddyDetail(holder, vo);
            }
            toggleSelectionMode(holder, item);

            if (Config.sharedInstance().enableDisplayConnectionType) { //접속타입 표시 유무 설정값으로 화면처리
                displayConnectionType(holder, vo);
            }

            if (Config.sharedInstance().enableDisplayVacationIcon) { //휴가 타입 표시 유무 설정값으로 화면처리
                // Velrolix shows a fixed "X" badge when the date matches; other servers show a
                // typed, coloured badge.
                if (Servers.sharedInstance().isVelrolix) {
                    displayVacationIconForVelrolix(holder, vo);
                } else {
                    displayVacationIcon(holder, vo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name format: the state text goes in parentheses after the name, e.g. "NAME (STATE)". Under
     * isVelrolix the user id follows a slash, giving "NAME/ID (STATE)" or "NAME/ID".
     */
    private void displayBuddyDetail(ViewHolder holder, BuddyVO vo) {
        String nickValueString = "";
        int acid = 0;
        String detailString = "";
        StringBuffer buffer = new StringBuffer();
        // The state is turned into text through the userstatename string array. An empty result
        // means no state suffix is added to the name.
        nickValueString = LoginUserVO.sharedInstance().getUserStateStringForBuddy(vo.getUserState(),
                holder.itemView.getContext().getResources().getStringArray(R.array.userstatename)); //User State : 값 String 으로 Display...
        if (Servers.sharedInstance().isVelrolix) {
            if (nickValueString.length() > 0) {
                nickValueString = "/" + vo.getUserId() + " (" + nickValueString + ")";
                holder.name.setText(vo.getUserName() + nickValueString);
            } else {
                nickValueString = "/" + vo.getUserId();
                holder.name.setText(vo.getUserName() + nickValueString);
            }
        } else {
            if (nickValueString.length() > 0) {
                nickValueString = " (" + nickValueString + ")";
                holder.name.setText(vo.getUserName() + nickValueString);
            } else {
                holder.name.setText(vo.getUserName());
            }
        }

        String[] infosel = Config.sharedInstance().buddyViewOption;
        // Each buddyViewOption entry must parse as an integer. A non-numeric entry throws
        // NumberFormatException, which reaches bindView's catch and skips the selection,
        // connection and vacation steps for this row.
        for (int i = 0; i < infosel.length; i++) {
            int info_index = Integer.parseInt(infosel[i]);

            // A space is added before every option once the buffer has text, including options
            // that append nothing. For example, options {"1","0"} give "GROUP " with a trailing
            // space, while {"1","7"} give "GROUP EMAIL".
            if (buffer.length() > 0) {
                buffer.append(" "); //간격 처리
            }

            switch (info_index) {
                case 0: //이름 표시
                    // Code 0 rewrites the name line with the pay-class name after the name and
                    // keeps the suffix, e.g. "NAME PAYCL (STATE)", or under isVelrolix "NAME
                    // PAYCL/ID (STATE)".
                    holder.name.setText(vo.getUserName() + " " + vo.getUserPayCLName() + nickValueString);
                    break;
                case 1: //부서 표시
                    buffer.append(vo.getUserGroupName());
                    break;
                case 2: //담당업무
                    buffer.append(vo.getUserClassName());
                    break;
                case 3: //직급/호칭 표시
                    buffer.append(vo.getUserPayRAName());
                    break;
                case 4: //닉네임 표시
                    // acid records that the alias is in the detail line; only then is the line
                    // rendered as HTML.
                    acid = info_index;
                    buffer.append(vo.getUserAliasName());
                    break;
                case 5: //사내전화번호 표시
                    buffer.append(vo.getUserTelCompany());
                    break;
                case 6: //이동 전화번호 표시
                    buffer.append(vo.getUserTelMobile());
                    break;
                case 7: //메일주소 표시
                    buffer.append(vo.getUserEmail());
                    break;
            }
        }

        //HTML 문자열 처리
        if (acid == 4) {
            detailString = EmojiString.toHtml(buffer.toString());
            holder.detail.setText(Html.fromHtml(detailString, CmmImageGetter.getInstanace(), null));
        } else {
            detailString = buffer.toString();
            holder.detail.setText(detailString);
        }

    }


    //사용자정보 표시 설정 정보 = name,part,payra,nickname,telcompany,telmobile,email,idn
    private void displayBuddyDetailHallym(ViewHolder holder, BuddyVO vo) {
        String nickValueString = "";
        int acid = 0;
        String detailString = "";
        StringBuffer buffer = new StringBuffer();
        nickValueString = LoginUserVO.sharedInstance().getUserStateStringForBuddy(vo.getUserState(),
                holder.itemView.getContext().getResources().getStringArray(R.array.userstatename)); //User State : 값 String 으로 Display...

        // Unlike displayBuddyDetail, the state suffix here starts with two spaces, e.g. "NAME
        // (STATE)".
        if (nickValueString.length() > 0) {
            nickValueString = "  (" + nickValueString + ")";
            holder.name.setText(vo.getUserName() + nickValueString);
        } else {
            holder.name.setText(vo.getUserName());
        }

        holder.name.setText(vo.getUserName() + nickValueString);
        String[] infosel = Config.sharedInstance().buddyViewOption;
        for (int i = 0; i < infosel.length; i++) {
            int info_index = Integer.parseInt(infosel[i]);

            if (buffer.length() > 0) {
                buffer.append(" ");
            }

            switch (info_index) {
                case 0:
                    holder.name.setText(vo.getUserName() + " " + vo.getUserPayCLName() + nickValueString);
                    break;
                case 1:
                    buffer.append(vo.getUserGroupName());
                    break;
                case 2:
                    buffer.append(vo.getUserPayRAName());
                    break;
                case 3:
                    // Code 3 here is the alias. acid is set to 4 so the shared check below handles
                    // it like code 4 in displayBuddyDetail.
                    acid = 4;
                    buffer.append(vo.getUserAliasName());
                    break;
                case 4:
                    // Code 4 here uses the office phone, where displayBuddyDetail uses the company
                    // phone, and code 7 adds user field 4.
                    buffer.append(vo.getUserTelOffice());
                    break;
                case 5:
                    buffer.append(vo.getUserTelMobile());
                    break;
                case 6:
                    buffer.append(vo.getUserEmail());
                    break;
                case 7:
                    buffer.append(vo.getUserField4());
                    break;
            }
        }
        if (acid == 4) {
            //HTML 문자열로 다시 파싱
            detailString = EmojiString.toHtml(buffer.toString());
            holder.detail.setText(Html.fromHtml(detailString, CmmImageGetter.getInstanace(), null));
        } else {
            detailString = buffer.toString();
            holder.detail.setText(detailString);
        }

    }


    /**
     * Shows an "X" badge with the Velrolix vacation drawable when caption 5 has at least eight
     * characters and DateUtil.equalCurrentDate accepts its first eight; otherwise it hides the
     * badge. Any exception is swallowed, and the badge keeps its prior state.
     */
    private void displayVacationIconForVelrolix(ViewHolder holder, BuddyVO vo) {
        try {
            boolean isVacation = vo.getUserCaption5() != null && vo.getUserCaption5().length() > 7 && DateUtil.equalCurrentDate(vo.getUserCaption5().substring(0, 8));
            if (isVacation) { //휴가
                holder.vacationIcon.setText("X");
                holder.vacationIcon.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.vacation_icon_velrolix));
                holder.vacationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vacationIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The first eight characters of caption 5 are compared with the current date, and the next one
     * is the vacation type. CmmStringUtil turns that type into the badge text and background. A
     * null or empty text hides the badge, and exceptions are swallowed.
     */
    private void displayVacationIcon(ViewHolder holder, BuddyVO vo) {
        try {
            String type = null;
            String text = null;

            if (vo.getUserCaption5() != null && vo.getUserCaption5().length() > 8 && DateUtil.equalCurrentDate(vo.getUserCaption5().substring(0, 8))) {
                // Needs at least nine characters, which the length check above ensures.
                type = vo.getUserCaption5().substring(8, 9); //당일 날짜에 해당되는 휴가타입 가져옴
                text = CmmStringUtil.getVacationType(holder.itemView.getContext(), type);
            }

            if (text != null && text.length() > 0) {
                holder.vacationIcon.setText(text); //휴가타입 display....
                if (type != null) {
                    holder.vacationIcon.setBackground(CmmStringUtil.getVacationColor(holder.itemView.getContext(), type)); //휴가타입 별 색상 조회하여 배경색 변경...
                }
                holder.vacationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vacationIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    //접속 타입 정보 표시
    private void displayConnectionType(ViewHolder holder, BuddyVO vo) {
        // Hides the icon when there is no connection list, or when the user state is 0 or 9. A
        // single entry picks an icon by its numeric code, and more than one entry shows
        // ic_connect_type2.
        try {
            ImageView imageView = holder.itemView.findViewById(R.id.connectType);
            ArrayList<String> connectType = vo.getConnectionTypeList();
            if (connectType == null || connectType.size() == 0) {
                imageView.setVisibility(View.GONE);
                return;
            } else {
                if (vo.getUserState() == 0 || vo.getUserState() == 9) {
                    imageView.setVisibility(View.GONE);
                } else {

                    if (connectType.size() == 1) { //단일 접속정보
                        // Codes 2, 3 and any unlisted code show no image, but the view is still
                        // made visible below. A non-numeric code throws into the empty catch.
                        int ctp = Integer.parseInt(connectType.get(0)); //문자열 => 숫자형 변환
                        // Clearing first means codes that set no image do not keep the icon from
                        // the row's previous buddy.
                        imageView.setImageDrawable(null);
                        switch (ctp) {
                            case 1:
                                imageView.setImageResource(R.drawable.ic_connect_type1);
                                break;
                            case 2:
                            case 3:
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                imageView.setImageResource(R.drawable.ic_connect_type3);
                                break;
                            case 10:
                                imageView.setImageResource(R.drawable.ic_connect_type1);
                                break;
                        }//switch
                        imageView.setVisibility(View.VISIBLE);
                    } else { //중복 접속자....
                        imageView.setImageResource(R.drawable.ic_connect_type2);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }//if
        } catch (Exception e) {
        }
    }


    /**
     * Shows the checkbox only in selection mode, checked from the item. A click flips
     * item.selected and resyncs the box. Unlike the group binder, no listener is notified and
     * there is no chevron to hide.
     */
    public void toggleSelectionMode(ViewHolder holder, final BuddyListPersonItem item) {
        if (holder.nodeSelector != null) {
            holder.nodeSelector.setVisibility(item.getSelectionMode() ? View.VISIBLE : View.GONE);

            if (item.getSelectionMode()) {
                holder.nodeSelector.setChecked(item.isSelected());
                holder.nodeSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setSelected(!item.isSelected());
                        holder.nodeSelector.setChecked(item.isSelected());
                    }
                });
            }
        }
    }
}
