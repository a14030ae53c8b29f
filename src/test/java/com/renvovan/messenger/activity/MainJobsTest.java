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
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs behind the licence check: the app logged in with the server replacement. */
public class MainJobsTest extends RunningApp {
	/** The notes the inbox is handed. */
	public static class Inbox {
		final List<MessageVO> kept = new CopyOnWriteArrayList<>();

		@Subscribe
		public void onNote(MessageListFragment.Event e) {
			if (e.what == MessageListFragment.NEW_INBOX_MESSAGE) kept.add((MessageVO) e.param1);
		}
	}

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

	// Jobs 38 and 36: lee writes to kim, who is away, and logs out (NS 4007, back to the login form);
	// kim logs in and gets the note kept meanwhile (DS 4013 → the inbox event).
	@Test
	public void logOutThenNoteKeptWhileAwayArrives() throws Exception {
		launch();
		loginBehindLicence("lee", "lee1234");
		MessageVO note = new MessageVO();
		note.addReciever(MessageVO.MESSAGE_RECEIVER_TO, new BuddyVO("kim", "", 0), false);
		note.setSubject("while you were out");
		note.setContent("call me back");
		PresentationTask.Event send = new PresentationTask.Event(PresentationTask.SEND_MESSAGE); // as the note editor does
		send.param1 = note;
		PresentationTask.sharedInstance().sendEvent(send);
		Thread.sleep(500);

		CmmDialog.showLogoutDialog(activity); // as the More, buddy and chat sheets do
		pressInDialog("OK");
		until("login form", 10, () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof LoginFragment);
		assertFalse(com.renvovan.messenger.util.Config.sharedInstance().getLogin(app));

		Inbox inbox = new Inbox();
		List<MessageVO> kept = inbox.kept;
		EventBus.getDefault().register(inbox);
		try {
			loginBehindLicence("kim", "kim1234");
			until("note kept while away", 10, () -> !kept.isEmpty());
		} finally {
			EventBus.getDefault().unregister(inbox);
		}
		assertEquals("while you were out", kept.get(0).getSubject());
		assertEquals("lee", kept.get(0).getSenderId());
		assertTrue(kept.get(0).getContent().contains("call me back"));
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
