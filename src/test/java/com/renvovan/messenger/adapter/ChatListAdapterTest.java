package com.renvovan.messenger.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.view.ChatItemHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatListAdapterTest {

    // ChatListFragment's room list: a row shows the room from its ChatMstVO, and in delete mode its
    // check box marks that room.
    @Test
    public void roomRowShowsTheRoomAndChecksItInDeleteMode() {
        LoginUserVO.sharedInstance().loginID = "me";
        LoginUserVO.sharedInstance().buddyVo = new BuddyVO("me", "Me", 0);
        Buddys.sharedInstance().reset();
        BuddyVO alice = new BuddyVO("alice", "Alice", 0);
        Buddys.sharedInstance().addBuddy(alice);
        Chats.sharedInstance().reset();
        ChatMstVO room = Chats.sharedInstance().findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice)));
        room.setChatSubject("see you at 3");
        room.addNotReadContent(2, true);

        ChatListAdapter adapter = new ChatListAdapter();
        adapter.setItems(new ArrayList<ChatMstVO>(Arrays.asList(room)));
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_DeviceDefault_Light));
        ChatItemHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Alice", ((TextView) holder.view.findViewById(R.id.name)).getText().toString());
        assertEquals("see you at 3", ((TextView) holder.view.findViewById(R.id.detail)).getText().toString());
        TextView count = holder.view.findViewById(R.id.notReadCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
        CheckBox check = holder.view.findViewById(R.id.node_selector);
        assertEquals(View.GONE, check.getVisibility());

        adapter.setSelectionMode(true);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        assertTrue(room.getChecked());
    }
}
