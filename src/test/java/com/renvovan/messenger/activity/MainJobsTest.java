package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.record.NsMessageRecord;
import com.renvovan.messenger.task.NsSessionTest.Peer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.io.File;

/** Jobs behind the licence check: the app logged in with the server replacement. */
public class MainJobsTest extends RunningApp {
	private ProfileFragment openProfile(String userId) throws Exception {
		ProfileFragment profile = new ProfileFragment();
		Bundle args = new Bundle();
		args.putString("USERID", userId);
		profile.setArguments(args);
		MainActivity.Event open = new MainActivity.Event(13); // as the More tab, buddy list and organisation do
		open.param1 = profile;
		EventBus.getDefault().post(open);
		until("profile", 10, () -> profile.getView() != null);
		return profile;
	}

	// Job 12: a colleague's profile comes from PS 6005: name, position, mail, phone.
	@Test
	public void profileOfAColleague() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		ProfileFragment profile = openProfile("lee");
		until("name", 10, () -> "이서연".contentEquals(((TextView) profile.getView().findViewById(R.id.name)).getText()));
		String shown = texts(profile.getView());
		assertTrue(shown, shown.contains("Engineer") && shown.contains("lee@renvovan.example") && shown.contains("010-0000-0211"));
	}

	// Job 13: a photo picked for my own profile goes to the HTTP server as a 200 px JPEG (multipart POST), stored as mine.
	@Test
	public void changeMyPhoto() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		openProfile("kim");
		File photo = new File(app.getCacheDir(), "camera.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ProfileFragment.Event picked = new ProfileFragment.Event(ProfileFragment.PHOTO_GALLERY); // as MainActivity hands on the gallery's pick
		picked.param = photo.getPath();
		EventBus.getDefault().post(picked);
		File stored = state.resolve("photos/kim.jpg").toFile();
		until("photo stored", 20, () -> stored.length() > 0);
		Thread.sleep(300);
		java.awt.image.BufferedImage got = javax.imageio.ImageIO.read(stored); // a JPEG scaled to 200 px
		assertEquals(200, got.getWidth());
		assertEquals(150, got.getHeight());
	}

	// Job 32: the settings screen saves its switches to the prefs and closes.
	@Test
	public void settingsSaved() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		SettingFragment settings = new SettingFragment();
		MainActivity.Event open = new MainActivity.Event(11); // as the More tab does
		open.param1 = settings;
		EventBus.getDefault().post(open);
		until("settings", 10, () -> settings.getView() != null);
		CompoundButton pushChat = settings.getView().findViewById(R.id.switchPushChat);
		CompoundButton absence = settings.getView().findViewById(R.id.switchAbsenceMsg);
		boolean chatWas = pushChat.isChecked(), absenceWas = absence.isChecked();
		pushChat.setChecked(!chatWas);
		absence.setChecked(!absenceWas);
		settings.getView().findViewById(R.id.btnApply).performClick();
		until("settings closed", 10, () -> settings.getView() == null);
		SharedPreferences prefs = app.getSharedPreferences("UCA", Context.MODE_PRIVATE);
		assertEquals(!chatWas, prefs.getBoolean("OPT610", chatWas));
		assertEquals(!absenceWas, prefs.getBoolean("OPT240", absenceWas));
	}

	// Jobs 38 and 36: kim logs out from More's menu (Log out, OK): back to the login form, and lee, who has kim as a buddy,
	// sees him go offline. lee writes to kim meanwhile; when kim logs in again, the note kept for him shows in Notes.
	@Test
	public void logOutThenNoteKeptWhileAwayArrives() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		press(activity, activity.getString(R.string.main_tab_more));
		press(activity, R.id.mainBtnMenu);
		press(activity, R.id.btnLogout);
		pressInDialog("OK");
		until("login form", 10, () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof LoginFragment);
		assertFalse(com.renvovan.messenger.util.Config.sharedInstance().getLogin(app));
		inBackground(10, () -> lee.text(4110, "kim\u00070\u0007")); // offline, pushed to lee

		NsMessageRecord note = new NsMessageRecord();
		note.Cmd = 4011; note.encrypteKey = "NO"; note.key = "NOTE-1"; note.gubun = "CONFIRM"; note.subject = "while you were out";
		note.sendId = "lee"; note.sendName = "이서연"; note.sendDate = "20240101000000"; note.resDate = ""; note.resGubun = 1;
		note.msgBody = "call me back"; note.destNames = "김민수"; note.destIds = "kim";
		note.sndRecord(lee.out);
		Thread.sleep(500);
		loginBehindLicence("kim", "kim1234");
		press(activity, activity.getString(R.string.main_tab_message));
		until("note kept while away", 10, () -> texts(activity.findViewById(R.id.mainTabContainer)).contains("while you were out"));
	}

	// Job 4 (while logged in): a link with action=message opens the note editor to its list, with its title and body.
	@Test
	public void deepLinkOpensNoteEditor() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("renvovan://login?id=kim&password=x&action=message&list=lee&title=Report&body=Hello%20there")));
		until("note editor", 10, () -> activity.getSupportFragmentManager().findFragmentById(R.id.fragLayout) instanceof MessageEditFragment);
		until("filled", 10, () -> {
			String shown = texts(activity.findViewById(R.id.fragLayout));
			return shown.contains("이서연") && shown.contains("Report") && shown.contains("Hello there");
		});
	}
}
