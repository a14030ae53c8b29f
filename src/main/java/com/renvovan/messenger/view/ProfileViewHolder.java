/*
 * Renders one profile property row. The PropVO kind chooses the layout and action buttons, the
 * label and value are filled in, and a tapped button passes the value to a CmmAndUtil call, SMS or
 * mail action. Rows on the user's own profile hide the action buttons. The view is built only on
 * the first call and is returned unchanged afterwards.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.PropVO;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.Config;
import com.unnamed.b.atv.model.TreeNode;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ProfileViewHolder extends TreeNode.BaseNodeViewHolder<PropVO> {
    /**
     * Stays null for a kind with no branch below, such as 4, so createNodeView returns null for it
     * and tries again on the next call.
     */
    private View view = null;

    public ProfileViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, PropVO value) {
        if (view == null) {
            final PropVO item = value;
            LayoutInflater inflater = LayoutInflater.from(context);
            int propKind = item.getPropKind();
            // Kind codes: 0 plain label and value, 1 phone with a call button, 2 mobile with SMS
            // and call buttons, 3 email, 5 interphone on the phone layout, 6 the fmc layout.
            if (propKind == 0) {
                view = inflater.inflate(R.layout.holder_profile_basic, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(item.getPropLabel());
                ((TextView)view.findViewById(R.id.value)).setText(item.getPropValue());
            } else if(propKind == 1) {
                view = inflater.inflate(R.layout.holder_profile_phone, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(item.getPropLabel());
                ((TextView)view.findViewById(R.id.value)).setText(item.getPropValue());

                MaterialIconView callPhone = view.findViewById(R.id.btnCall);
                // INVISIBLE keeps the button's space, so the row stays aligned with rows that show
                // it.
                if (item.isMyself()) {
                    callPhone.setVisibility(View.INVISIBLE);
                } else {
                    // The number is captured when the view is built, so later changes to the
                    // PropVO are not seen by the click.
                    final String number = item.getPropValue();
                    callPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CmmAndUtil.doActionCallByTelNo(context, number);
                        }
                    });
                }
            } else if(propKind == 2) {
                view = inflater.inflate(R.layout.holder_profile_mobile, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(item.getPropLabel());
                ((TextView)view.findViewById(R.id.value)).setText(item.getPropValue());

                // The SMS and call buttons use the same value, and both are hidden together on the
                // user's own row.
                ImageButton sendMsg = view.findViewById(R.id.btnSMS);
                if (item.isMyself()) {
                    sendMsg.setVisibility(View.INVISIBLE);
                } else {
                    final String number = item.getPropValue();
                    sendMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CmmAndUtil.doActionSendSMS(context, number);
                        }
                    });
                }

                MaterialIconView callPhone = view.findViewById(R.id.btnCall);
                if (item.isMyself()) {
                    callPhone.setVisibility(View.INVISIBLE);
                } else {
                    final String number = item.getPropValue();
                    callPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CmmAndUtil.doActionCallByTelNo(context, number);
                        }
                    });
                }
            } else if(propKind == 3) {
                view = inflater.inflate(R.layout.holder_profile_email, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(item.getPropLabel());
                ((TextView)view.findViewById(R.id.value)).setText(item.getPropValue());

                MaterialIconView sendMail = view.findViewById(R.id.btnMail);
                if (item.isMyself()) {
                    // The user's own email hides the button with INVISIBLE, while
                    // disableProfileEmailButton uses GONE, which also frees its space.
                    sendMail.setVisibility(View.INVISIBLE);
                } else {
                    final String address = item.getPropValue();
                    Config config = Config.sharedInstance();
                    if(config.disableProfileEmailButton) {
                        sendMail.setVisibility(View.GONE);
                    } else {
                        sendMail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CmmAndUtil.doActionSendMail(context, address);
                            }
                        });
                    }
                }
            } else if(propKind == 5) {
                view = inflater.inflate(R.layout.holder_profile_phone, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(item.getPropLabel());
                ((TextView)view.findViewById(R.id.value)).setText(item.getPropValue());

                MaterialIconView Interphone = view.findViewById(R.id.btnCall);
                Config config = Config.sharedInstance();

                // Either the own-profile check or Config.disableInterphoneButton hides the button;
                // otherwise it dials the value just like kind 1.
                if (item.isMyself() || config.disableInterphoneButton) {
                    Interphone.setVisibility(View.INVISIBLE);
                } else {
                    final String number = item.getPropValue();
                    Interphone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CmmAndUtil.doActionCallByTelNo(context, number);
                        }
                    });
                }

            } else if (propKind == 6) {
                // Kind 6 has its own layout with a label, a value and a call-style button that is
                // hidden on the user's own row.
                view = inflater.inflate(R.layout.holder_profile_fmc, null, false);

                ((TextView)view.findViewById(R.id.label)).setText(item.getPropLabel());
                ((TextView)view.findViewById(R.id.value)).setText(item.getPropValue());

                MaterialIconView phone = view.findViewById(R.id.btnCall);

                if (item.isMyself())
                    phone.setVisibility(View.INVISIBLE);
                else {
                    item.getPropValue();
                    phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }

        return view;
    }
}
