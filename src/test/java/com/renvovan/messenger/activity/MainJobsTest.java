package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.record.NsMessageRecord;
import com.renvovan.messenger.task.NsSessionTest.Peer;
import com.renvovan.messenger.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** Jobs behind the licence check: the app logged in with the server replacement. */
public class MainJobsTest extends RunningApp {
	/** The shown view reading text (from its start) that listens to taps, or null. */
	private static View tappable(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text))
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
				if (p.hasOnClickListeners()) return p;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = tappable(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** Taps the tab, row or button reading text once the app shows it. */
	private void tap(View in, String text) throws Exception {
		until(text, 10, () -> tappable(in, text) != null);
		tappable(in, text).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void tap(String text) throws Exception {
		tap(activity.getWindow().getDecorView(), text);
	}

	private static View checkBox(View v) {
		if (v instanceof android.widget.CheckBox) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = checkBox(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	private static String read(File f) {
		try {
			return Files.readString(f.toPath());
		} catch (java.io.IOException e) {
			return "";
		}
	}

	private String shownIn(int layout) {
		return texts(activity.findViewById(layout));
	}

	// The tabs of uca.properties (band from the server's rules), Organization first; a tab shows its
	// screen; an alarm the server pushes counts on the More tab's badge.
	@Test
	public void mainTabsAndBadges() throws Exception {
		Path data = serverData();
		Files.delete(data.resolve("alarms.txt")); // (its welcome alarm may come before the tabs are made)
		startServer(data);
		launch();
		loginBehindLicence("kim", "kim1234");
		ViewGroup bar = activity.findViewById(R.id.mainTabBar);
		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < bar.getChildCount(); i++) tabs.append(((TextView) bar.getChildAt(i).findViewById(R.id.mainTabName)).getText()).append(' ');
		assertEquals("Organization Buddies Chats Notes Band More ", tabs.toString());
		assertTrue(shownIn(R.id.mainTabContainer).contains("Renvovan"));
		tap(bar, "Chats");
		assertEquals("Chats", ((TextView) activity.findViewById(R.id.mainTitle)).getText().toString());
		assertFalse(shownIn(R.id.mainTabContainer).contains("Renvovan"));

		until("More tab", 10, () -> activity.findViewById(R.id.profileLayout) != null);
		Files.writeString(state.resolve("alarms.txt"), "kim\t9001\tALARM-B1\tGroupware\tadmin\t관리자\t결재 요청\thttp://127.0.0.1/\t휴가 신청\n");
		TextView badge = bar.getChildAt(5).findViewById(R.id.mainTabBadge);
		until("alarm badge", 10, () -> badge.isShown() && "1".contentEquals(badge.getText()));
	}

	// The organisation tab opens departments from PS as they are tapped, and its search finds people by name,
	// listed by name in ascending order (the sort when the rules set none).
	@Test
	public void organisationBrowseAndSearch() throws Exception {
		Path data = serverData(); // two more 서연s, after 이서연 in the server's order
		Files.writeString(data.resolve("users.txt"), "han\than1234\t한서연\tD300\tP05-Sales Rep\tR05-Staff\than@renvovan.example\t02-1234-0301\t010-0000-0301\t3002\t1005\n"
				+ "kang\tkang1234\t강서연\tD300\tP05-Sales Rep\tR05-Staff\tkang@renvovan.example\t02-1234-0302\t010-0000-0302\t3003\t1006\n", StandardOpenOption.APPEND);
		startServer(data);
		launch();
		loginBehindLicence("kim", "kim1234");
		tap("Renvovan");
		tap("개발본부");
		tap("서버팀");
		until("서버팀's people", 10, () -> shownIn(R.id.mainTabContainer).contains("박지훈 Team Lead"));
		assertTrue(shownIn(R.id.mainTabContainer).contains("모바일팀"));

		((SearchView) activity.findViewById(R.id.searchView)).setQuery("서연", false);
		activity.findViewById(R.id.btnSearch).performClick();
		until("found", 10, () -> texts(activity.findViewById(R.id.seachContainer)).contains("이서연 Engineer"));
		String found = texts(activity.findViewById(R.id.seachContainer));
		assertFalse(found.contains("박지훈"));
		int kang = found.indexOf("강서연"), lee = found.indexOf("이서연"), han = found.indexOf("한서연");
		assertTrue(found, 0 <= kang && kang < lee && lee < han);
	}

	// The buddy tab shows the groups the server keeps; one added on the add-buddy screen (from the
	// organisation tree) goes into the picked group, on screen and in what the server stores.
	@Test
	public void buddyAddedFromTheAddScreen() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		tap("Buddies");
		tap("Others");
		until("groups", 10, () -> shownIn(R.id.mainTabContainer).matches("(?s)Team\n.*이서연.*박지훈.*Others\n.*최유진.*"));
		activity.findViewById(R.id.btnFloatAddGroup).performClick();
		until("add screen", 10, () -> shown(R.id.btApply));
		activity.findViewById(R.id.btnTabOrganization).performClick();
		tap("Renvovan");
		tap("경영지원실");
		until("관리자", 10, () -> tappable(activity.findViewById(R.id.containerOrg), "관리자") != null);
		checkBox(tappable(activity.findViewById(R.id.containerOrg), "관리자")).performClick(); // its tick box
		activity.findViewById(R.id.btApply).performClick();
		until("group list", 10, () -> dialogText().contains("Team"));
		pressInDialog("OK"); // the first group, Team
		File stored = state.resolve("contacts/kim.xml").toFile();
		until("stored", 10, () -> read(stored).contains("id=\"admin\""));
		until("in the list", 10, () -> shownIn(R.id.mainTabContainer).contains("관리자"));
	}

	// The buddy tab's menu → Delete: a group ticked and deleted (OK) is gone from the list and from the groups the
	// server stores.
	@Test
	public void groupDeletedFromTheListStaysDeleted() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		tap("Buddies");
		View tree = activity.findViewById(R.id.mainTabContainer);
		until("groups", 10, () -> shownIn(R.id.mainTabContainer).contains("Others"));
		press(activity, R.id.mainBtnMenu);
		press(activity, R.id.btnDeleteBuddy);
		until("tick boxes", 10, () -> checkBox(tappable(tree, "Others")).isShown());
		checkBox(tappable(tree, "Others")).performClick();
		activity.findViewById(R.id.button_ok).performClick();
		pressInDialog("OK");
		File stored = state.resolve("contacts/kim.xml").toFile();
		until("stored", 10, () -> read(stored).contains("</contacts>"));
		assertFalse(read(stored), read(stored).contains("name=\"Others\""));
		until("gone from the list", 10, () -> !shownIn(R.id.mainTabContainer).contains("Others"));
	}

	// With the server's rule FUNC_CHAT_10 (chat with offline users too), the buddy tab's menu → Chat, with lee
	// (not logged in) ticked in the picker's buddy list, opens the room with him.
	@Test
	public void chatWithAnOfflineBuddyFromTheBuddyMenu() throws Exception {
		Path data = serverData();
		Files.writeString(data.resolve("rules.txt"), "FUNC_CHAT_10\n", StandardOpenOption.APPEND);
		startServer(data);
		launch();
		loginBehindLicence("kim", "kim1234");
		tap("Buddies");
		until("groups", 10, () -> shownIn(R.id.mainTabContainer).contains("이서연"));
		press(activity, R.id.mainBtnMenu);
		press(activity, R.id.btnChat);
		until("picker", 10, () -> shown(R.id.btApply));
		activity.findViewById(R.id.btnTabBuddy).performClick();
		tap(activity.findViewById(R.id.containerBuddy), "이서연");
		activity.findViewById(R.id.btApply).performClick();
		String refusal = activity.getString(R.string.sen052);
		until("room or refusal", 10, () -> shadowOf(activity).peekNextStartedActivity() != null || dialogText().contains(refusal));
		assertFalse(dialogText().contains(refusal));
		assertEquals(ChatViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// A colleague's profile, opened from the buddy list, comes from PS 6005: name, position, mail, phone.
	@Test
	public void profileOfAColleague() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		tap("Buddies");
		tap("이서연");
		until("profile", 10, () -> {
			String shown = shownIn(R.id.secondLayout);
			return shown.contains("이서연") && shown.contains("Engineer") && shown.contains("lee@renvovan.example") && shown.contains("010-0000-0211");
		});
	}

	/** The device's image store, holding the photo the user took. */
	// My profile (the More tab's head) → photo → album: the photo picked in the gallery goes to the HTTP
	// server as a 200 px JPEG (multipart POST), stored as mine.
	@Test
	public void changeMyPhoto() throws Exception {
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera.jpg");
		photo.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		deviceImages(photo.getPath());
		launch();
		loginBehindLicence("kim", "kim1234");
		tap("More");
		activity.findViewById(R.id.profileLayout).performClick();
		until("my profile", 10, () -> shown(R.id.btnProfilePhoto));
		activity.findViewById(R.id.btnProfilePhoto).performClick();
		until("photo sheet", 10, () -> shown(R.id.btnPhotoAlbum));
		activity.findViewById(R.id.btnPhotoAlbum).performClick();

		pickInGallery(activity, 0);

		File stored = state.resolve("photos/kim.jpg").toFile();
		until("photo stored", 20, () -> stored.length() > 0);
		Thread.sleep(300);
		java.awt.image.BufferedImage got = javax.imageio.ImageIO.read(stored); // a JPEG scaled to 200 px
		assertEquals(200, got.getWidth());
		assertEquals(150, got.getHeight());
	}

	// More → Settings: the switches pressed are saved to the prefs on Apply, and the screen closes. The chat
	// background saved before stays when its picture picker returns no picture.
	@Test
	public void settingsSaved() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("UCA", Context.MODE_PRIVATE);
		prefs.edit().putString("OPT1500", "#ff00ff00").commit();
		Config.sharedInstance().background = "#ff00ff00"; // (as the app's start reads it)
		launch();
		loginBehindLicence("kim", "kim1234");
		tap("More");
		tap("Settings");
		until("settings", 10, () -> shown(R.id.btnApply));
		tap("Chat background");
		until("background screen", 10, () -> shown(R.id.btnImageBackgroud));
		activity.findViewById(R.id.btnImageBackgroud).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		CompoundButton pushChat = activity.findViewById(R.id.switchPushChat);
		CompoundButton absence = activity.findViewById(R.id.switchAbsenceMsg);
		boolean chatWas = pushChat.isChecked(), absenceWas = absence.isChecked();
		pushChat.performClick();
		absence.performClick();
		activity.findViewById(R.id.btnApply).performClick();
		until("settings closed", 10, () -> !shown(R.id.btnApply));
		assertEquals(!chatWas, prefs.getBoolean("OPT610", chatWas));
		assertEquals(!absenceWas, prefs.getBoolean("OPT240", absenceWas));
		assertEquals("#ff00ff00", prefs.getString("OPT1500", null));
		assertEquals("#ff00ff00", Config.sharedInstance().background);
	}

	// With the server's rule FUNC_MOBILE_7, More → Business trip shows the agreement first; agreed, the
	// trip screen shows where the user is, and from then on opens at once.
	@Test
	public void businessTripAfterTheAgreement() throws Exception {
		Path data = serverData();
		Files.writeString(data.resolve("rules.txt"), "FUNC_MOBILE_7\tTRIP\n", StandardOpenOption.APPEND);
		startServer(data);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5);
		here.setLongitude(127.0);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		launch();
		loginBehindLicence("kim", "kim1234");
		tap("More");
		tap("Business trip");
		until("agreement", 10, () -> shown(R.id.agreement_agree_layout));
		activity.findViewById(R.id.agreement_agree_layout).performClick();
		Intent trip = shadowOf(activity).getNextStartedActivity();
		BusinessTripMapsFragment screen = Robolectric.buildActivity(BusinessTripMapsFragment.class, trip).setup().get();
		assertEquals("37.5, 127.0", ((TextView) screen.findViewById(R.id.tvLocation)).getText().toString());
		until("agreement closed", 10, () -> !shown(R.id.agreement_agree_layout));

		tap("Business trip");
		assertEquals(BusinessTripMapsFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		ShadowLooper.idleMainLooper();
		assertFalse(shown(R.id.agreement_agree_layout));
	}

	// kim logs out from More's menu (Log out, OK): back to the login form, and lee, who has kim as a buddy,
	// sees him go offline. lee writes to kim meanwhile; when kim logs in again, the note kept for him shows in Notes.
	@Test
	public void logOutThenNoteKeptWhileAwayArrives() throws Exception {
		launch();
		loginBehindLicence("kim", "kim1234");
		Peer lee = new Peer(server.nsPort, "lee", "uuid-lee-000000000001");
		logOutFromMore();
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

	// While logged in, a link with action=message opens the note editor to its list, with its title and body.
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
