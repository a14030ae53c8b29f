package com.renvovan.messenger.activity;

import static org.junit.Assert.assertTrue;

import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.util.CmmDialog;

import org.junit.Test;

public class MainJobsTest extends RunningApp {
	// Job 38: log out from the main screen: NS 4007, then the login form again.
	@Test
	public void logOut() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		CmmDialog.showLogoutDialog(activity);
		System.out.println("DIALOG " + dialogText());
	}
}
