/*
 * Feeds chat search results to a RecyclerView. Each row is bound from a ChatMstVO through
 * ChatListSearchHolder, and a tap goes to the optional ItemClick callback with the bound position.
 * Creation and binding are logged under the tag "test ".
 */
package com.renvovan.messenger.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.view.ChatListSearchHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatListSearchAdpater extends RecyclerView.Adapter<ChatListSearchHolder> {
    private ArrayList<ChatMstVO> mItems = new ArrayList<>();
    private ItemClick itemClick;

    public ChatListSearchAdpater() {
        super();
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void onClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, 1, which is passed to
        // ChatListSearchHolder.newInstance.
        return 1;
    }

    @Override
    public ChatListSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("test ", "ChatListSearchHolder : " + viewType);
        return ChatListSearchHolder.newInstance(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ChatListSearchHolder holder, final int position) {
        if (holder != null) {
            Log.i("test ", "onBindViewHolder : " + position);
            holder.onBindViewHolder(mItems.get(position));

            (holder.view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onClick(v, position);
                    }
                }
            });

        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not affect it. A null argument leaves the current items in place, and the adapter is not
     * notified here.
     */
    public void setItems(List<ChatMstVO> items) {
        if (items != null) {
            mItems.clear();
            mItems.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
