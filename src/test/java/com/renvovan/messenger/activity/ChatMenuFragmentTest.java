package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.task.NotificationTask;
import com.renvovan.messenger.task.PresentationTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatMenuFragmentTest {
    private final BlockingQueue<BuddyVO> kickedOut = new ArrayBlockingQueue<BuddyVO>(1);
    private final ArrayList<Integer> chatViewEvents = new ArrayList<Integer>();

    @Subscribe
    public void onMessage(ChatViewActivity.Event event) {
        chatViewEvents.add(event.what);
    }

    @After
    public void stop() {
        PresentationTask.destroyInstance();
        EventBus.getDefault().unregister(this);
    }

    // The room owner opens the side menu: it lists the members, removes one through PresentationTask
    // (the NS kick-out, here answered by the task's notification task) and leaves the room.
    @Test
    public void menuListsMembersKicksOneOutAndLeaves() throws Exception {
        LoginUserVO.sharedInstance().loginID = "me";
        LoginUserVO.sharedInstance().buddyVo = new BuddyVO("me", "Me", 0);
        Buddys.sharedInstance().reset();
        BuddyVO alice = new BuddyVO("alice", "Alice", 0), bob = new BuddyVO("bob", "Bob", 0);
        Chats.sharedInstance().reset();
        final ChatMstVO room = Chats.sharedInstance().findChatMstWithBuddys(new ArrayList<BuddyVO>(Arrays.asList(bob, alice)));

        PresentationTask task = PresentationTask.sharedInstance();
        task.setNotificationTask(new NotificationTask("ns") {
            @Override
            public boolean sendKickOutBuddy(BuddyVO buddy, ChatMstVO chatMstVO) {
                assertSame(room, chatMstVO);
                kickedOut.add(buddy);
                return true;
            }
        });
        task.start();
        Field worker = PresentationTask.class.getDeclaredField("mWorkerHandler");
        worker.setAccessible(true);
        for (int i = 0; i < 50 && worker.get(task) == null; i++) {
            Thread.sleep(100);
        }

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatMenuFragment menu = new ChatMenuFragment();
        menu.chatMstVO = room;
        menu.chatViewThumbManager = new ChatViewThumbManager(room);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        EventBus.getDefault().register(this);

        RecyclerView list = menu.getView().findViewById(R.id.listView);
        assertEquals(Arrays.asList("Alice", "Bob", "Me"), names(list));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.btnKickOut).getVisibility());

        list.getChildAt(0).findViewById(R.id.btnKickOut).performClick();
        confirm();
        assertSame(alice, kickedOut.poll(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("Bob", "Me"), names(list));

        menu.getView().findViewById(R.id.btnLeave).performClick();
        assertTrue(chatViewEvents.isEmpty());
        confirm();
        assertEquals(Arrays.asList(ChatViewActivity.LEAVE), chatViewEvents);
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArrayList<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
