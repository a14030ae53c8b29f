package com.renvovan.messenger.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvovan.messenger.R;

/**
 * Chat room search result row: the room list row without selection.
 */
public class ChatListSearchHolder extends ChatItemHolder {

    public ChatListSearchHolder(View view) {
        super(view);
    }

    public static ChatListSearchHolder newInstance(ViewGroup parent, int viewType) {
        return new ChatListSearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_chat_list, parent, false));
    }
}
