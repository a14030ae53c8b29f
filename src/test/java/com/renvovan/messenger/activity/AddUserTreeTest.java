package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.OrgVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddUserTreeTest {

    // Picking people for a chat: the organisation tree opens a department (from its fetched list),
    // a person is ticked there and one in the buddy tree, and apply hands both to the caller.
    @Test
    public void peoplePickedInOrganisationAndBuddyTreesAreHandedBack() {
        LoginUserVO user = LoginUserVO.sharedInstance();
        user.setBuddyVo(new BuddyVO("kim", "Kim", 0));
        OrgVO dev = new OrgVO("D200", "Development", 0, false);
        BuddyVO lee = new BuddyVO("lee", "Lee", 0);
        dev.orgList = new ArrayList(Arrays.asList(new OrgVO("D210", "Mobile", 0, false), lee));
        user.setOrgList(new ArrayList<>(Arrays.asList(dev)));
        GroupVO team = new GroupVO("Team");
        BuddyVO park = new BuddyVO("park", "Park", 0);
        team.addBuddy(park);
        Buddys.sharedInstance().setGroupList(new ArrayList<>(Arrays.asList(team)));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManager.sharedInstance().push(activity); // as MainActivity does; apply closes the fragment through it
        AddUserFragment fragment = new AddUserFragment();
        fragment.mode = AddUserFragment.CHAT_MODE;
        final ArrayList<BuddyVO> picked = new ArrayList<>();
        fragment.setOnAddUserListner(picked::addAll);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();

        root.findViewById(R.id.btnTabOrganization).performClick();
        tap(root, "Development");
        assertTrue(row(root, "Mobile").isShown());
        tap(root, "Lee");
        tap(root, "Development"); // collapsing keeps what was ticked
        assertFalse(row(root, "Lee").isShown());
        root.findViewById(R.id.btnTabBuddy).performClick();
        assertTrue(row(root, "Park").isShown()); // buddy groups start expanded
        tap(root, "Park");

        root.findViewById(R.id.btApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(lee, park), picked);
    }

    /** The tree row (the clickable view holding the node's view) that shows text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static void tap(View root, String text) {
        row(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
