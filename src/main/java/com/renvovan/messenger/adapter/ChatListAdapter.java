/*
 * Feeds chat-room rows to a RecyclerView. Each row is bound from a ChatMstVO, clicks and long
 * clicks go to an optional ItemClick callback with the bound position, and the row's checkbox
 * writes its state into that ChatMstVO. A single adapter-wide selectionMode flag is pushed to each
 * holder on bind, so a change to it shows only on rows bound afterwards.
 */
package com.renvovan.messenger.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.view.ChatItemHolder;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<ChatItemHolder> {

    private ArrayList<ChatMstVO> mItems = new ArrayList<>();
    private ItemClick itemClick;
    private boolean selectionMode = false;

    public ChatListAdapter() {
        super();
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the chat room key's hashCode, so rows with equal keys share an id.
        return mItems.get(position).getChatRoomKey().hashCode();
    }

    @Override
    public ChatItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ChatItemHolder.newInstance(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ChatItemHolder holder, final int position) {
        if (holder != null) {
            final ChatMstVO currentVO = mItems.get(position);
            holder.onBindViewHolder(currentVO);

            (holder.view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onClick(v, position);
                    }
                }
            });

            (holder.view).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    if (itemClick!=null){
                        itemClick.onLongClick(v, position);
                    }
                    return true;
                }
            });

            holder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The listener captures this bind's ChatMstVO, so checking the box updates
                    // that chat entry.
                    currentVO.setChecked(isChecked);
                }
            });

            holder.toggleSelectionMode(selectionMode);

        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * The caller's list is kept as is, not copied, and the adapter is not notified here. Later
     * edits to that list change what getItemCount reports.
     */
    public void setItems(ArrayList<ChatMstVO> items) {
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
