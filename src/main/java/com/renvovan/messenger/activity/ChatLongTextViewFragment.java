/*
 * Shows one chat line's whole text in a full-screen panel, at the same font size and with the same
 * emoji and HTML conversion as the chat bubble. The close button posts an event so
 * ChatViewActivity removes this panel. chatVO must be set by whoever creates the fragment before
 * its view is built.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.EmojiString;

import org.greenrobot.eventbus.EventBus;

/**
 * A chat line too long for its bubble (more than 10 lines), shown in full.
 */
public class ChatLongTextViewFragment extends Fragment {
	public static final String TAG = "ChatLongTextViewFragment";

	public ChatVO chatVO;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_long_text, container, false);
		// The empty listener consumes taps so they don't fall through to the chat screen under
		// this panel.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.DISMISS_FRAGMENT);
				// The fragment passes itself as param1 so the receiver knows which fragment
				// instance to dismiss.
				event.param1 = ChatLongTextViewFragment.this;
				EventBus.getDefault().post(event);
			}
		});

		// 말풍선과 같은 글꼴 크기와 변환
		TextView text = (TextView) view.findViewById(R.id.text);
		// Carriage returns are turned into <br/> after the emoji conversion, because Html.fromHtml
		// collapses raw line breaks into spaces. chatVO is dereferenced here, so it must not be
		// null.
		text.setText(Html.fromHtml(EmojiString.toHtml(chatVO.getChatContent()).replace("\r", "<br/>"), CmmImageGetter.getInstanace(), null));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);

		return view;
	}
}
