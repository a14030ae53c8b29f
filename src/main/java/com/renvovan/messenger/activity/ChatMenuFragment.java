/*
 * Builds the chat room's side menu from chatMstVO and, when given, chatViewThumbManager; both are
 * set by the creator before the view is made. It talks to ChatViewActivity only by posting
 * EventBus events: close, show fragment, leave. It receives its own Event type while its view
 * exists, because registration happens in onCreateView and unregistration in onDestroyView. The
 * member list shown is a copy of the room's buddy list, so local edits such as removing a kicked
 * member last only until the next refresh.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.adapter.ChatMenuListAdapter;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.ThumbChatData;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Right side menu of a chat room: the room's photos, its members (the owner may remove others),
 * invite and leave.
 */
public class ChatMenuFragment extends Fragment {
	public static final String TAG = "ChatMenuFragment";

	/**
	 * Values of Event.what handled by onMessage; REFRESH_MEMBERS and BUDDY_UPDATED do the same
	 * thing.
	 */
	public static final int REFRESH_MEMBERS = 0;
	public static final int THUMB_LOADED = 1;
	public static final int BUDDY_UPDATED = 2;
	public static final int MEMBER_KICKED_OUT = 4;

	/**
	 * Only the first four photos get a thumbnail; the album button opens the rest.
	 */
	private static final int MAX_THUMBS = 4;

	public ChatMstVO chatMstVO;
	public ChatViewThumbManager chatViewThumbManager;

	private ChatMenuListAdapter adapter;
	private ArrayList<BuddyVO> memberList = new ArrayList<BuddyVO>();
	private TextView memberTitle;
	private LinearLayout thumbLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so onMessage only runs while the
		// views it updates exist.
		EventBus.getDefault().register(this);

		View view = inflater.inflate(R.layout.fragment_chat_menu, container, false);
		// 아래 채팅 화면으로 터치가 넘어가지 않게
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.CLOSE_RIGHT_MENU));
			}
		});

		thumbLayout = (LinearLayout) view.findViewById(R.id.thumbLayout);
		view.findViewById(R.id.btnAlbum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager.sharedInstance().startReadyAlbumActiivty(getActivity(), ChatImageGalleryActivity.class, true);
			}
		});
		// If the thumbnails are already loaded they are shown at once; otherwise a THUMB_LOADED
		// event brings them later.
		if (chatViewThumbManager != null && chatViewThumbManager.isChatThumbLoaded()) {
			showThumbs(chatViewThumbManager.getBitmapChatArray());
		}

		memberTitle = (TextView) view.findViewById(R.id.memberTitle);
		RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
		adapter = new ChatMenuListAdapter();
		adapter.setChatMstVO(chatMstVO);
		// Tapping a member opens their profile through ChatViewActivity, with USERID and
		// from="chat" as arguments; a long press does nothing.
		adapter.setItemClick(new ChatMenuListAdapter.ItemClick() {
			@Override
			public void onClick(View view, BuddyVO buddyVO) {
				ProfileFragment fragment = new ProfileFragment();
				Bundle bundle = new Bundle();
				bundle.putString("USERID", buddyVO.getUserId());
				bundle.putString("from", "chat");
				fragment.setArguments(bundle);

				ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.SHOW_FRAGMENT);
				event.param1 = fragment;
				EventBus.getDefault().post(event);
			}

			@Override
			public void onLongClick(View view, BuddyVO buddyVO) {
			}
		});
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		listView.setAdapter(adapter);
		refreshMembers();

		View btnInvite = view.findViewById(R.id.btnInvite);
		if (Config.sharedInstance().disableInviteUser) {
			btnInvite.setVisibility(View.GONE);
		} else {
			// 채팅 화면 "+" 메뉴의 대화상대 추가와 같다. 고른 사람은 AddUserActivity가 채팅 화면에 넘긴다
			btnInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu is closed first so the chat screen is back in front when the picked
					// users return.
					EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.CLOSE_RIGHT_MENU));
					ActivityManager.sharedInstance().startReadyPushActiivty(getActivity(), AddUserActivity.class);
				}
			});
		}

		view.findViewById(R.id.btnLeave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LEAVE is posted only from the confirm button's callback; cancelling the dialog
				// leaves the room untouched.
				CmmDialog.showDialog(getActivity(), getString(R.string.chatui_leave_confirm), new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.LEAVE));
					}
				}, null, 1);
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private void refreshMembers() {
		String ownerId = chatMstVO.getChatOwnerId();
		// Remove buttons are allowed only when the room type is not 1, an owner id is set, and
		// that owner is the logged-in user.
		adapter.setOwner(chatMstVO.getChatRoomType() != 1 && ownerId.length() > 0
				&& ownerId.equals(LoginUserVO.sharedInstance().getUserId()));
		// Copied so that removals in MEMBER_KICKED_OUT don't change the room's own list.
		memberList = new ArrayList<BuddyVO>(chatMstVO.getChatBuddyList());
		showMembers();
	}

	private void showMembers() {
		memberTitle.setText(getString(R.string.chatui_members, memberList.size()));
		adapter.setItems(memberList);
		adapter.notifyDataSetChanged();
	}

	private void showThumbs(ArrayList<ThumbChatData> list) {
		thumbLayout.removeAllViews();
		if (list == null) {
			return;
		}
		// 64 dp converted to pixels; for example, at density 2.0 each thumbnail is 128 px square.
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < list.size() && i < MAX_THUMBS; i++) {
			final int index = i;
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(list.get(i).getThumbImage());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// index is the position in the loaded list, so tapping the third thumbnail
					// opens photo 2.
					chatViewThumbManager.launchPhoto(getActivity(), index);
				}
			});
			thumbLayout.addView(image, new LinearLayout.LayoutParams(size, size));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Event event) {
		switch (event.what) {
			case REFRESH_MEMBERS:
			case BUDDY_UPDATED:
				refreshMembers();
				break;
			case THUMB_LOADED:
				// param1 must be an ArrayList<ThumbChatData>; a null list clears the thumbnails.
				showThumbs((ArrayList<ThumbChatData>) event.param1);
				break;
			case MEMBER_KICKED_OUT:
				// 서버에 보낸 뒤의 알림. 방의 참여자 목록은 퇴장 라인이 돌아올 때 바뀐다
				memberList.remove(event.param1);
				showMembers();
				break;
			default:
				break;
		}
	}

	/**
	 * The message posted to this menu: what is one of the constants above, and param1 carries its
	 * data (the thumbnail list or the removed BuddyVO).
	 */
	public static class Event {
		public int what;
		public Object param1;

		public Event(int what) {
			this.what = what;
		}
	}
}
