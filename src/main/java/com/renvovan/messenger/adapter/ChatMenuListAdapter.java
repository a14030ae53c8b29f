/*
 * Supplies a RecyclerView with the buddies of a chat room. setItems copies the given list into the
 * adapter's own list and sorts it by user name. Each bind hands one buddy, together with the
 * shared owner flag and chat master object, to the holder. A tap on a row is forwarded to the
 * registered ItemClick listener along with that row's buddy. The owner flag and chat master are
 * read at bind time, so they must be set before rows are bound to take effect.
 */
package com.renvovan.messenger.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.view.ChatMenuItemHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChatMenuListAdapter extends RecyclerView.Adapter<ChatMenuItemHolder> {
    public interface ItemClick {
        public void onClick(View view, BuddyVO buddyVO);
        public void onLongClick(View view, BuddyVO buddyVO);
    }

    /**
     * This is the adapter's own list; setItems replaces its contents instead of keeping the
     * caller's list, so later changes to that list don't reach the adapter.
     */
    private ArrayList<BuddyVO> mItems = new ArrayList<BuddyVO>();

    private ItemClick itemClick;
    private Boolean isOwner = false;
    private ChatMstVO chatMstVO;
    private boolean selectionMode = false;

    public Boolean getOwner() {
        return isOwner;
    }

    public void setOwner(Boolean owner) {
        isOwner = owner;
    }

    public ChatMstVO getChatMstVO() {
        return chatMstVO;
    }

    public void setChatMstVO(ChatMstVO chatMstVO) {
        this.chatMstVO = chatMstVO;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public ChatMenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always yields 1, so every row is created with view type 1.
        return ChatMenuItemHolder.newInstance(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ChatMenuItemHolder holder, int position) {
        if (holder != null) {
            final BuddyVO buddyVo = mItems.get(position);
            holder.onBindViewHolder(buddyVo, isOwner, chatMstVO);
            // A new listener is set on every bind and replaces the one from the previous buddy, so
            // a recycled row reports the buddy it now shows.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClick != null) {
                        itemClick.onClick(view, buddyVo);
                    }
                }
            });
        }
    }

    public void setItems(ArrayList<BuddyVO> items) {
        // A null list is ignored and the current items stay as they are.
        if (items != null) {
            mItems.clear();
            mItems.addAll(items);
            AscendingName ascendingName = new AscendingName();
            // The list is sorted once here rather than at bind time, so the positions used in
            // onBindViewHolder follow the sorted order.
            Collections.sort(mItems, ascendingName);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    class AscendingName implements Comparator<BuddyVO> {
        // 오름 차순
        @Override
        public int compare(BuddyVO buddyVO, BuddyVO t1) {
            // This is case-sensitive String order: "Zed" sorts before "amy" because 'Z' (90) is
            // below 'a' (97). Every buddy needs a non-null user name here.
            return buddyVO.getUserName().compareTo(t1.getUserName());
        }
    }

}
