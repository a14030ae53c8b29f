/*
 * Binds one chat room summary to a row of the room list. onBindViewHolder sets every view from the
 * ChatMstVO on each call, covering both its shown and hidden cases, so a recycled row keeps
 * nothing from the room it showed before. setOnCheckedChangeListener attaches the adapter's check
 * handling after a bind. toggleSelectionMode shows or hides the check box for selection mode.
 */
package com.renvovan.messenger.view;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatRoomManager;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.EmojiString;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import jp.wasabeef.glide.transformations.MaskTransformation;

/**
 * Chat room list row: avatar, room name, last line, time, unread count, and a check box shown in
 * selection mode.
 */
public class ChatItemHolder extends RecyclerView.ViewHolder {
    public View view;
    private ImageView userImage;
    private TextView name;
    private TextView detail;
    private TextView tvRecvTime;
    private TextView notReadCount;
    private TextView groupCount;
    private View notificationOff;
    private View freezeOn;
    private CheckBox nodeSelector;

    public ChatItemHolder(View view) {
        super(view);
        this.view = view;
        userImage = (ImageView) view.findViewById(R.id.userImage);
        name = (TextView) view.findViewById(R.id.name);
        detail = (TextView) view.findViewById(R.id.detail);
        tvRecvTime = (TextView) view.findViewById(R.id.tvRecvTime);
        notReadCount = (TextView) view.findViewById(R.id.notReadCount);
        groupCount = (TextView) view.findViewById(R.id.groupCount);
        notificationOff = view.findViewById(R.id.notificationOff);
        freezeOn = view.findViewById(R.id.freezeOn);
        nodeSelector = (CheckBox) view.findViewById(R.id.node_selector);
    }

    public static ChatItemHolder newInstance(ViewGroup parent, int viewType) {
        return new ChatItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_chat_list, parent, false));
    }

    public void onBindViewHolder(ChatMstVO value) {
        String myId = LoginUserVO.sharedInstance().getUserId();

        // Only chat state "R" shows the freeze mark.
        freezeOn.setVisibility("R".equals(value.getChatState()) ? View.VISIBLE : View.GONE);
        // The muted icon shows exactly when push is disabled for this room key.
        notificationOff.setVisibility(ChatRoomManager.isEnabledChatRoomPush(value.getChatRoomKey()) ? View.GONE : View.VISIBLE);

        // 대화 상대 중 첫 사람의 사진 (알림방은 고정 그림)
        if (value.getChatRoomType() == 4) {
            userImage.setImageResource(R.drawable.chat_noti_profile);
        } else {
            String url = null;
            for (BuddyVO buddyVO : value.getChatBuddyList()) {
                if (!buddyVO.equalsId(myId)) {
                    url = buddyVO.getUserImageUrl();
                    break;
                }
            }
            // The signature is the current time integer-divided by Config.GLIDE_CACHE_TIME, so it
            // changes once per period and forces a reload. If the value were 60000, an avatar
            // cached at 10:00:30 would be fetched again after 10:01:00.
            Glide.with(view.getContext()).load(url)
                    .bitmapTransform(new MaskTransformation(view.getContext(), R.drawable.mask))
                    .placeholder(R.drawable.ic_contact_picture_square)
                    .fallback(R.drawable.ic_contact_picture_square)
                    .error(R.drawable.ic_contact_picture_square)
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                    .into(userImage);
        }

        // 방 이름: 알림방, 제목 있는 방, 나만 있는 방, 이름 없는 방 순
        if (value.getChatRoomType() == 4) {
            name.setText(value.getEntryUserNames());
        } else {
            value.getDestNameForChat(myId);
            if (value.getEntryUserNames().startsWith("UCWARE_CHAT_ROOM_TITLE")) {
                // substring(23) skips the 22-character marker and the one character after it,
                // leaving the room title.
                name.setText(value.getEntryUserNames().substring(23));
            } else if (value.isOnlyMyChatRoom(myId)) {
                name.setText(LoginUserVO.sharedInstance().getUserName());
            } else if (value.getEntryUserNames().length() <= 0) {
                // With no names to show, the room falls back to its list of user ids.
                name.setText(String.format("No user-%s", value.getEntryUserIds()));
            } else {
                name.setText(value.getEntryUserNames());
            }
        }

        // 마지막 대화: 파일/삭제 등 종류가 있으면 글자 그대로, 아니면 이모티콘이 든 HTML
        if (value.getChatLineType() > 0) {
            // Line type 11 shows a fixed resource string. Other nonzero types show the subject as
            // plain text, so any markup in it is not interpreted.
            detail.setText(value.getChatLineType() == 11 ? view.getContext().getString(R.string.sen330) : value.getChatSubject());
        } else {
            // Ordinary lines become HTML through EmojiString and are rendered with CmmImageGetter
            // supplying the inline images.
            detail.setText(Html.fromHtml(EmojiString.toHtml(value.getChatSubject()), CmmImageGetter.getInstanace(), null));
        }

        if (value.getChatGmtLastDate() != null && value.getChatGmtLastDate().length() > 0) {
            // The server time is GMT yyyyMMddHHmmss, shown in local time as the date and HH:mm on
            // two lines. An unparseable value gives "".
            tvRecvTime.setText(DateUtil.gmtToLocal14WithLine(value.getChatGmtLastDate()));
        } else {
            tvRecvTime.setText("");
        }

        int count = value.getNotReadContent();
        notReadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 999 read "999+". The text is set even when the badge is hidden at zero.
        notReadCount.setText(count > 999 ? "999+" : String.valueOf(count));

        // The member count shows only for room types 2 and 3 that have a non-empty buddy list.
        if ((value.getChatRoomType() == 2 || value.getChatRoomType() == 3) && value.getChatBuddyListSize() > 0) {
            groupCount.setVisibility(View.VISIBLE);
            groupCount.setText(String.valueOf(value.getChatBuddyListSize()));
        } else {
            groupCount.setVisibility(View.GONE);
        }

        // The adapter sets this row's listener after the bind; the old one must not see the new
        // room's state.
        nodeSelector.setOnCheckedChangeListener(null);
        nodeSelector.setChecked(value.getChecked());
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        nodeSelector.setOnCheckedChangeListener(listener);
    }

    public void toggleSelectionMode(boolean editModeEnabled) {
        // GONE rather than INVISIBLE, so the hidden box takes no space in the row.
        nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
    }
}
