package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.task.NotificationTask;
import com.renvovan.messenger.task.PresentationTask;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The main screen as MainActivity shows it on a login result (Event 1). The login itself is not run:
 * LoginUserVO holds the user as a login leaves it, and the NS session is a recorder of what is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final NsRecorder ns = new NsRecorder();
    private Fragment sheet;

    @Subscribe
    public void on(MainActivity.Event event) {
        if (event.what == MainActivity.SHOW_BOTTOMSHEET) sheet = (Fragment) event.param1;
    }

    /** NotificationTask whose NS sends are recorded instead of written to the NS socket. */
    static class NsRecorder extends NotificationTask {
        final BlockingQueue<Object> sent = new LinkedBlockingQueue<>();

        NsRecorder() {
            super("NsRecorder");
        }

        @Override
        public boolean sendChangeState(int state) {
            return sent.add(state);
        }

        @Override
        public boolean sendChangeAlias(String alias) {
            return sent.add(alias);
        }
    }

    @Before
    public void showMainScreen() throws Exception {
        LoginUserVO.sharedInstance().setBuddyVo(new BuddyVO("kim", "Kim", BuddyVO.USERSTATE_1ONLINE));
        LoginUserVO.sharedInstance().setRuleUserStateOnOff(2, false); // server rules: FUNC_STATE_1 hidden,
        LoginUserVO.sharedInstance().setRuleUserStateOnOff(3, true); // FUNC_STATE_2 visible,
        LoginUserVO.sharedInstance().setShouldHideBandTab(true); // no BANDTABINMAIN page
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get(); // its login screen ends the tasks
        PresentationTask.sharedInstance().setNotificationTask(ns);
        PresentationTask.sharedInstance().start();
        EventBus.getDefault().post(new MainActivity.Event(MainActivity.LOGIN));
        idle();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        PresentationTask.destroyInstance();
    }

    // uca.properties: tap=organization,buddy,chat,message,band,more, startTap=organization; no band
    // page, so no band tab. A note count posted as Event 3 reaches the note tab's badge.
    @Test
    public void showsTheTapListAndTheNoteBadge() throws Exception {
        ViewGroup bar = activity.findViewById(R.id.mainTabBar);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++)
            tabs.add(((TextView) bar.getChildAt(i).findViewById(R.id.mainTabName)).getText().toString());
        assertEquals(List.of("Organization", "Buddies", "Chats", "Notes", "More"), tabs);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout).getChildFragmentManager()
                .findFragmentByTag("organization").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout).getChildFragmentManager()
                .findFragmentByTag("chat").isVisible());

        Messages.sharedInstance().setNotReadCount(3);
        EventBus.getDefault().post(new MainFragment.Event(3));
        idle();
        TextView badge = bar.getChildAt(3).findViewById(R.id.mainTabBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(View.GONE, bar.getChildAt(2).findViewById(R.id.mainTabBadge).getVisibility());
    }

    // disable.splash=N: the splash covers the start and takes itself away (Event 29) after a short time.
    @Test
    public void splashGoesAwayByItself() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout) instanceof SplashFragment);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.secondLayout) instanceof SplashFragment);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
