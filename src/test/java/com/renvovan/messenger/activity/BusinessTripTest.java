package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.LoginUserVO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// More → business trip (출장정보관리, rule func_mobile_7): the agreement first, the trip screen once agreed.
@RunWith(RobolectricTestRunner.class)
public class BusinessTripTest {
    private final ArrayList<MainActivity.Event> mainEvents = new ArrayList<MainActivity.Event>();

    @Subscribe
    public void on(MainActivity.Event event) {
        mainEvents.add(event);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void moreOpensTheAgreementFirstAndTheTripScreenOnceAgreed() {
        LoginUserVO.sharedInstance().loginID = "kim";
        LoginUserVO.sharedInstance().setBuddyVo(new BuddyVO("kim", "김민수", 0));
        LoginUserVO.sharedInstance().setRuleFunMobile7(true);
        EventBus.getDefault().register(this);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        show(host, new MoreFragment());
        View more = host.findViewById(android.R.id.content);

        clickTrip(more);
        MainActivity.Event shown = lastMainEvent(MainActivity.SHOW_FRAGMENT);
        assertTrue(shown.param1 instanceof BusinessTripAgreementFragment);
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        show(host, (Fragment) shown.param1); // as MainActivity.addFragment does
        host.findViewById(R.id.agreement_agree_layout).performClick();
        Intent trip = shadowOf(host).getNextStartedActivity();
        assertEquals(BusinessTripMapsFragment.class.getName(), trip.getComponent().getClassName());
        assertEquals(MainActivity.DISMISS_FRAGMENT, mainEvents.get(mainEvents.size() - 1).what);

        // the trip screen shows where the user is
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        BusinessTripMapsFragment screen = Robolectric.buildActivity(BusinessTripMapsFragment.class, trip).setup().get();
        assertEquals("37.5, 127.0", ((TextView) screen.findViewById(R.id.tvLocation)).getText().toString());

        show(host, new MoreFragment());
        int before = mainEvents.size();
        clickTrip(host.findViewById(android.R.id.content));
        assertEquals(BusinessTripMapsFragment.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        for (MainActivity.Event e : mainEvents.subList(before, mainEvents.size())) assertTrue(e.what != MainActivity.SHOW_FRAGMENT);
    }

    private static void show(FragmentActivity host, Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    // The More list's row titled "business trip" (MoreListHolder), clicked where the tree view listens.
    private static void clickTrip(View more) {
        ArrayList<View> found = new ArrayList<View>();
        more.findViewsWithText(found, more.getContext().getString(R.string.lb500), View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    private MainActivity.Event lastMainEvent(int what) {
        for (int i = mainEvents.size() - 1; i >= 0; i--) if (mainEvents.get(i).what == what) return mainEvents.get(i);
        throw new AssertionError("no MainActivity event " + what);
    }
}
