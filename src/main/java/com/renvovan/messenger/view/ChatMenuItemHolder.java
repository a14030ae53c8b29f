/*
 * Binds one room member to a row of the chat room menu: photo, name, group, an owner mark and,
 * when the viewer owns the room, a kick-out button. Pressing that button opens a confirm dialog,
 * and its callback posts a CHAT_OUT_ROOM event to the PresentationTask singleton. The holder
 * itself never waits for the outcome. Every bind sets both the button's visibility and its
 * listener, so a recycled row carries no earlier member's action.
 */
package com.renvovan.messenger.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmDialog;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.MaskTransformation;

/**
 * Member row of the chat room menu. The room owner sees a remove button on every other member;
 * confirming it asks PresentationTask to kick that member out (CHAT_OUT_ROOM).
 */
public class ChatMenuItemHolder extends RecyclerView.ViewHolder {
    public View view;
    private ImageView userImage;
    private TextView name;
    private TextView detail;
    private TextView ownerMark;
    private View btnKickOut;

    public ChatMenuItemHolder(View view) {
        super(view);
        this.view = view;
        userImage = (ImageView) view.findViewById(R.id.userImage);
        name = (TextView) view.findViewById(R.id.name);
        detail = (TextView) view.findViewById(R.id.detail);
        ownerMark = (TextView) view.findViewById(R.id.ownerMark);
        btnKickOut = view.findViewById(R.id.btnKickOut);
    }

    public static ChatMenuItemHolder newInstance(ViewGroup parent, int viewType) {
        return new ChatMenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_chat_menu_item, parent, false));
    }

    public void onBindViewHolder(final BuddyVO buddyVo, Boolean isOwner, final ChatMstVO chatMstVO) {
        // Unlike the room list, no cache signature is set, so a photo stays cached under its URL.
        // A null URL shows the fallback picture.
        Glide.with(view.getContext()).load(buddyVo.getUserImageUrl())
                .bitmapTransform(new MaskTransformation(view.getContext(), R.drawable.mask))
                .placeholder(R.drawable.ic_contact_picture)
                .fallback(R.drawable.ic_contact_picture)
                .error(R.drawable.ic_contact_picture)
                .into(userImage);
        name.setText(buddyVo.getUserName());
        detail.setText(buddyVo.getUserGroupName());
        // The owner mark compares this member's id with the room's owner id, so it shows the same
        // way for every viewer.
        ownerMark.setVisibility(buddyVo.equalsId(chatMstVO.getChatOwnerId()) ? View.VISIBLE : View.GONE);

        // Even as owner, the viewer never gets a kick button on their own row.
        if (isOwner && !buddyVo.equalsId(LoginUserVO.sharedInstance().getUserId())) {
            btnKickOut.setVisibility(View.VISIBLE);
            btnKickOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The member's name fills the placeholder in the confirm string.
                    String message = v.getContext().getString(R.string.chatui_kick_confirm, buddyVo.getUserName());
                    CmmDialog.showDialog(v.getContext(), message, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // 결과는 ChatMenuFragment.Event(4)로 온다
                            PresentationTask.Event event = new PresentationTask.Event(PresentationTask.CHAT_OUT_ROOM);
                            // buddyVo and chatMstVO are final, so the nested callbacks capture the
                            // values of this bind. A later bind installs a new listener with new
                            // captures.
                            event.param1 = buddyVo;
                            event.param2 = chatMstVO;
                            PresentationTask.sharedInstance().sendEvent(event);
                        }
                    }, null, 1);
                }
            });
        } else {
            btnKickOut.setVisibility(View.GONE);
            // Clearing the listener matters on recycled rows. Without it, a row reused for another
            // member, or for a viewer who is not the owner, would keep the previous member's kick
            // action behind the hidden button.
            btnKickOut.setOnClickListener(null);
        }
    }
}
