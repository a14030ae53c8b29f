/*
 * Checks that rendering a chat message holding a bare web address makes ChatViewHolder post
 * exactly one event on the default EventBus, asking for that page's preview with the address
 * completed to an http URL. The test sets the logged-in user, clears the buddy and chat
 * singletons, and gets a room with one buddy. It wraps a sent message in a tree node under a root
 * with a ChatViewHolder, then renders it while subscribed to the bus.
 */
package com.renvovan.messenger.view;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;

import com.renvovan.messenger.activity.ChatViewActivity;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.LoginUserVO;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatViewHolderLinkTest {
    /**
     * Collects every event the bus delivers to onMessage while this test is registered.
     */
    private final List<ChatViewActivity.Event> posted = new ArrayList<ChatViewActivity.Event>();

    @Subscribe
    public void onMessage(ChatViewActivity.Event event) {
        posted.add(event);
    }

    // A chat line with a link asks the chat screen for the page's preview (REQUEST_OPENGRAPH).
    @Test
    public void linkInAChatLineIsDetected() {
        LoginUserVO.sharedInstance().loginID = "me";
        LoginUserVO.sharedInstance().buddyVo = new BuddyVO("me", "Me", 0);
        // Clears the shared singletons so buddies and rooms left by other tests do not leak into
        // this room.
        Buddys.sharedInstance().reset();
        Chats.sharedInstance().reset();
        BuddyVO alice = new BuddyVO("alice", "Alice", 0);
        ChatMstVO room = Chats.sharedInstance().findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(alice)));

        TreeNode root = TreeNode.root();
        TreeNode node = new TreeNode(room.createSendChatVO(LoginUserVO.sharedInstance(), "the plan is on www.example.org/plan today", null));
        node.setViewHolder(new ChatViewHolder(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_DeviceDefault_Light)));
        root.addChild(node);

        // Registered only around getView, so only events the rendering posts are counted; the
        // finally block unregisters even on failure, so no subscriber stays on the shared default
        // bus.
        EventBus.getDefault().register(this);
        try {
            node.getViewHolder().getView(0);
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, posted.size());
        assertEquals(ChatViewActivity.REQUEST_OPENGRAPH, posted.get(0).what);
        assertEquals(Arrays.asList("http://www.example.org/plan"), posted.get(0).list);
    }
}
