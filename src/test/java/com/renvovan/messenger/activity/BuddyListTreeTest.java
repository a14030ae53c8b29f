package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuddyListTreeTest {

    // The buddy list shows each group with its buddies under it; a tap on a group opens or closes it.
    @Test
    public void tappingAGroupExpandsAndCollapsesIt() {
        LoginUserVO.sharedInstance().setBuddyVo(new BuddyVO("kim", "Kim", 0));
        GroupVO team = new GroupVO("Team");
        team.addBuddy(new BuddyVO("lee", "Lee", 0));
        team.addBuddy(new BuddyVO("park", "Park", 0));
        GroupVO others = new GroupVO("Others");
        others.addBuddy(new BuddyVO("choi", "Choi", 0));
        Buddys.sharedInstance().setGroupList(new ArrayList<>(Arrays.asList(team, others)));
        Config.sharedInstance().expandBuddyOption = 0; // the first group starts open

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BuddyListFragment fragment = new BuddyListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycle_view);
        idle();
        assertEquals(Arrays.asList("Team", "Lee", "Park", "Others"), rows(list));

        tap(list, "Others");
        assertEquals(Arrays.asList("Team", "Lee", "Park", "Others", "Choi"), rows(list));
        tap(list, "Team");
        assertEquals(Arrays.asList("Team", "Others", "Choi"), rows(list));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(firstText(list.getChildAt(i)))) list.getChildAt(i).performClick();
        }
        idle();
    }

    /** The first words each shown row carries (group name or buddy name). */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(firstText(list.getChildAt(i)));
        return rows;
    }

    private static String firstText(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString().split(" ")[0];
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = firstText(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }
}
