package com.renvovan.messenger.task;

import static org.junit.Assert.assertEquals;

import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.activity.OrganizationFragment;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Servers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;

// The login against the server replacement, and the jobs behind its licence answer (from LoginBehindLicence).
public class ServerLoginTest extends RunningApp {
	private final BlockingQueue<OrganizationFragment.Event> searches = new LinkedBlockingQueue<>();

	@Subscribe
	public void onOrganization(OrganizationFragment.Event e) {
		if (e.what == 1) searches.add(e);
	}

	@After
	public void logOut() {
		EventBus.getDefault().unregister(this);
		LoginBehindLicence.logout();
	}

	// LoginTask as the login form starts it: the servers come from the 3093 reply, then its licence answer refuses (103).
	@Test
	public void loginIsRefusedForNoLicence() throws Exception {
		launch();
		until("login form", 10, () -> shown(R.id.loginButton));
		((android.widget.TextView) activity.findViewById(R.id.editUserId)).setText("kim");
		((android.widget.TextView) activity.findViewById(R.id.editPassword)).setText("kim1234");
		activity.findViewById(R.id.loginButton).performClick();
		until("licence dialog", 20, () -> dialogText().contains(app.getString(R.string.sen033)));
		assertEquals(server.csPort, Servers.sharedInstance().csPort);
		assertEquals(server.nsPort, Servers.sharedInstance().nsPort);
		assertEquals(server.fetchPort, Servers.sharedInstance().fetchPort);
	}

	@Test
	public void csLoginTakesThePasswordTheDataHolds() throws Exception {
		assertEquals(118, LoginBehindLicence.login("kim", "kim4321"));
		assertEquals(1, LoginBehindLicence.login("kim", "kim1234"));
	}

	@Test
	public void searchByNameFindsTheUser() throws Exception {
		EventBus.getDefault().register(this);
		assertEquals(1, LoginBehindLicence.login("kim", "kim1234"));
		PresentationTask.Event search = new PresentationTask.Event(PresentationTask.ORG_SEARCH);
		search.param1 = "서연";
		PresentationTask.sharedInstance().sendEvent(search);
		OrganizationFragment.Event found = searches.poll(10, TimeUnit.SECONDS);
		assertEquals(0, found.result);
		assertEquals(1, found.list.size());
		assertEquals("lee", ((BuddyVO) found.list.get(0)).getUserId());
		assertEquals("모바일팀", ((BuddyVO) found.list.get(0)).getUserGroupName());
	}

	@Test
	public void changedPasswordHoldsAtTheNextLogin() throws Exception {
		assertEquals(1, LoginBehindLicence.login("kim", "kim1234"));
		PresentationTask.Event change = new PresentationTask.Event(PresentationTask.SEND_CHANGE_PASSWORD);
		change.param1 = "new-pass";
		PresentationTask.sharedInstance().sendEvent(change);
		Thread.sleep(1000);
		LoginBehindLicence.logout();
		assertEquals(118, LoginBehindLicence.login("kim", "kim1234"));
		assertEquals(1, LoginBehindLicence.login("kim", "new-pass"));
	}
}
