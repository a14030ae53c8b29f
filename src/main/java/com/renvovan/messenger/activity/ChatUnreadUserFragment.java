/*
 * Lists, as a non-expanding tree, the members named in unreadUserList, looking each one up in
 * chatMstVO. Both fields must be set before the view is built. The close button posts an event so
 * ChatViewActivity hides this list.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.view.ChatUnreadUserHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The members of the room who have not read a line yet (ids from the server, the logged-in user
 * already removed by ChatViewActivity).
 */
public class ChatUnreadUserFragment extends Fragment {
	public static final String TAG = "ChatUnreadUserFragment";

	public ChatMstVO chatMstVO;
	public ArrayList<String> unreadUserList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_unread_user, container, false);
		// Consumes taps so they don't reach the chat screen underneath.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.CLOSE_UNREAD_USERLIST));
			}
		});

		TreeNode rootNode = TreeNode.root();
		// Ids without a matching buddy are skipped, so the title counts the rows shown, not the
		// ids given. For example, 5 ids with one member already gone gives 4.
		for (String userId : unreadUserList) {
			// 방을 이미 나간 사람은 방 참여자에 없다
			BuddyVO buddyVO = chatMstVO.getBuddy(userId);
			if (buddyVO != null) {
				rootNode.addChildren(new TreeNode(buddyVO).setViewHolder(new ChatUnreadUserHolder(getActivity())));
			}
		}
		((TextView) view.findViewById(R.id.title)).setText(getString(R.string.chatui_unread_users, rootNode.getChildren().size()));

		AndroidTreeView treeView = new AndroidTreeView(getActivity(), rootNode);
		treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		// Rows are single buddies, so tapping one neither expands nor collapses it.
		treeView.setUseAutoToggle(false);
		((ViewGroup) view.findViewById(R.id.container)).addView(treeView.getView());

		return view;
	}
}
