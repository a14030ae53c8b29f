package com.renvovan.messenger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.record.BaseRecord;
import com.renvovan.messenger.record.NsMessageConfirmRecord;
import com.renvovan.messenger.record.NsMessageRecord;
import com.renvovan.messenger.task.LoginBehindLicence;
import com.renvovan.messenger.task.NsSessionTest;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;


/**
 * Notes: lee logs in from behind the licence check and works on the notes tab as a user does;
 * kim and park are other phones, plain NS connections speaking the app's records.
 */
public class NotesJobsTest extends RunningApp {
	private ActivityController<MessageSearchActivity> searchScreen;

	@After
	public void logOut() {
		if (searchScreen != null) searchScreen.pause().stop().destroy();
		LoginBehindLicence.logout();
	}

	// park's notes show in the inbox; tapping one shows it and its read goes back to park;
	// another, deleted from its long-press menu, leaves the list and the server's inbox; the third, ticked in the
	// menu's delete mode, is deleted alone: the note opened before stays on the phone and on the server.
	@Test
	public void inboxNoteReadAndDeleted() throws Exception {
		Peer park = new Peer("park");
		notesTab();
		String spare = park.send("lee", "Spare", "-"); // below the others: deleted after any note ticked above it
		String lunch = park.send("lee", "Lunch?", "At noon"), old = park.send("lee", "Old news", "-");
		tap("Lunch?");
		ShadowWebView content = shadowOf((WebView) activity.findViewById(R.id.wvContent));
		until("note", 10, () -> content.getLastLoadDataWithBaseURL() != null);
		assertTrue(content.getLastLoadDataWithBaseURL().data.contains("At noon"));
		NsMessageConfirmRecord read = new NsMessageConfirmRecord();
		read.rcvRecord(park.next(4018));
		assertEquals(lunch + " lee", read.key + " " + read.recvId);
		tap(R.id.btnClose);

		until("list", 10, () -> !shown(R.id.wvContent));
		row("Old news").performLongClick();
		tap(R.id.btnDelete);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertFalse(texts(activity.findViewById(R.id.container_inbox)).contains("Old news"));
		until("deleted on the server", 10, () -> !fetch("lee", "GET_MESSAGE_INBOX", "").contains(old));

		tap(R.id.mainBtnMenu);
		tap(R.id.btnDelete);
		tap("Spare");
		tap(R.id.button_ok);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		String inbox = texts(activity.findViewById(R.id.container_inbox));
		assertTrue(inbox, !inbox.contains("Spare") && inbox.contains("Lunch?"));
		until("spare deleted on the server", 10, () -> !fetch("lee", "GET_MESSAGE_INBOX", "").contains(spare));
		assertTrue(fetch("lee", "GET_MESSAGE_INBOX", "").contains(lunch));
	}

	// lee writes to kim and park from the write button, replies to park's note and forwards
	// it to kim; each receives its note; the outbox names each note's receivers once; kim reads the first one, and
	// "who read" lists each receiver once, kim with the read time, park not read. Before that, in an earlier login, park's
	// "Old news" and lee's "Earlier" were kept on the phone and then taken out of lee's boxes on the server (as his other
	// device deletes): logged in again, the inbox lists "Old news" beside the server's "Lunch?", and the first outbox,
	// opened after lee's sends, lists "Earlier" beside them.
	@Test
	public void writeReplyForwardAndWhoRead() throws Exception {
		Peer kim = new Peer("kim"), park = new Peer("park");
		notesTab();
		String old = park.send("lee", "Old news", "-");
		Thread.sleep(1000); // "Lunch?" is sent in a later second than "Old news" came
		park.send("lee", "Lunch?", "At noon");
		tap(R.id.btnFloatNewMessage);
		pick("김민수");
		((TextView) activity.findViewById(R.id.etMsgSubject)).setText("Earlier");
		((TextView) activity.findViewById(R.id.etMsgBody)).setText("-");
		send();
		String earlier = kim.note().key;
		tap(R.id.button_outbox);
		until("earlier", 10, () -> texts(activity.findViewById(R.id.container_outbox)).contains("Earlier"));
		fetch("lee", "DELETE_MESSAGE", "MSG_KEY=" + old + "\rMSG_KIND=recv");
		fetch("lee", "DELETE_MESSAGE", "MSG_KEY=" + earlier + "\rMSG_KIND=send");
		logOutFromMore();
		loginBehindLicence("lee", "lee1234");
		tap(activity.getString(R.string.main_tab_message));
		until("inbox", 10, () -> texts(activity.findViewById(R.id.container_inbox)).contains("Lunch?"));
		assertTrue(texts(activity.findViewById(R.id.container_inbox)).contains("Old news"));

		tap(R.id.btnFloatNewMessage);
		pick("김민수", "박지훈");
		until("receivers", 10, () -> "김민수 and 1 others".equals(text(R.id.tvRecivers)));
		((TextView) activity.findViewById(R.id.etMsgSubject)).setText("Budget");
		((TextView) activity.findViewById(R.id.etMsgBody)).setText("Plan for May");
		send();
		NsMessageRecord budget = kim.note();
		assertEquals("Budget kim|park", budget.subject + " " + budget.destIds);
		assertEquals("Budget", park.note().subject);
		kim.read(budget);

		menuOf("Lunch?", R.id.btnReply);
		send();
		NsMessageRecord reply = park.note();
		assertEquals("Re : Lunch? park", reply.subject + " " + reply.destIds);
		menuOf("Lunch?", R.id.btnForward);
		pick("김민수");
		send();
		NsMessageRecord forward = kim.note();
		assertEquals("Fwd : Lunch? kim", forward.subject + " " + forward.destIds);

		tap(R.id.button_outbox);
		until("outbox", 10, () -> texts(activity.findViewById(R.id.container_outbox)).contains("Earlier"));
		String outbox = texts(activity.findViewById(R.id.container_outbox));
		assertTrue(outbox, outbox.contains("김민수 and 1 others\nBudget\n") && outbox.contains("박지훈\nRe : Lunch?\n")
				&& outbox.contains("김민수\nFwd : Lunch?\n"));

		menuOf("Budget", R.id.btnConfirmCheck);
		until("who read", 10, () -> texts(activity.findViewById(R.id.secondLayout)).contains(activity.getString(R.string.lb065)));
		String who = texts(activity.findViewById(R.id.secondLayout));
		assertTrue(who, who.matches("(?s)[^김박]*김민수\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n박지훈\nNot read\n"));
	}

	// A picture picked in the gallery goes with a note lee writes to himself (uploaded to FS); opened from the
	// inbox, its attachment downloads with the bytes sent.
	@Test
	public void attachmentSentAndDownloaded() throws Exception {
		notesTab();
		tap(R.id.btnFloatNewMessage);
		tap(R.id.btAddReciver);
		tap(R.id.btnTabOrganization);
		tap("Renvovan");
		tap("개발본부");
		tap("모바일팀");
		tap("이서연");
		tap(R.id.btApply);
		File picked = new File(app.getCacheDir(), "plan.jpg");
		byte[] bytes = new byte[10000];
		new java.util.Random(7).nextBytes(bytes);
		Files.write(picked.toPath(), bytes);
		deviceImages(picked.getPath());
		tap(R.id.btAddFile);
		tap(R.id.btnPhotoSelect);
		pickInGallery(activity, 0);
		until("attached", 10, () -> text(R.id.tvFileDesc).startsWith("[1]"));
		((TextView) activity.findViewById(R.id.etMsgSubject)).setText("Plan");
		((TextView) activity.findViewById(R.id.etMsgBody)).setText("attached");
		send();

		tap("Plan");
		until("attachment", 10, () -> text(R.id.tvFileDesc).contains("plan"));
		tap(R.id.tvFileDesc);
		tap("plan");
		tap(R.id.btDownFile);
		File got = new File(com.renvovan.messenger.util.CmmAndUtil.getDefaultDownDir(), "plan.jpg");
		until("downloaded", 20, () -> got.length() == bytes.length);
		assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));
	}

	// The search screen (the list's search button) finds park's notes by a word in the inbox, between yesterday and tomorrow,
	// each subject as it was written (one holds "]]>", which the server's answer splits between two CDATA sections).
	@Test
	public void searchFindsANoteByWord() throws Exception {
		Peer park = new Peer("park");
		notesTab();
		park.send("lee", "budget plan", "numbers");
		park.send("lee", "budget check: a[b[i]]>0", "see the loop");
		park.send("lee", "Lunch?", "At noon");
		tap(R.id.btnSearch);
		searchScreen = Robolectric.buildActivity(MessageSearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		Activity search = searchScreen.get();
		java.time.LocalDate today = java.time.LocalDate.now();
		((TextView) search.findViewById(R.id.editFromDate)).setText(today.minusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
		((TextView) search.findViewById(R.id.editToDate)).setText(today.plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
		((TextView) search.findViewById(R.id.editSearchText)).setText("budget");
		search.findViewById(R.id.btnSearch).performClick();
		until("found", 10, () -> texts(search.findViewById(R.id.seachContainer)).contains("budget plan"));
		String found = texts(search.findViewById(R.id.seachContainer));
		assertFalse(found.contains("Lunch?"));
		assertTrue(found, found.contains("budget check: a[b[i]]>0\n"));
	}

	private void notesTab() throws Exception {
		launch();
		loginBehindLicence("lee", "lee1234");
		tap(activity.getString(R.string.main_tab_message));
	}

	/** The write screen's "add" on the receivers: the people ticked in the buddy list. */
	private void pick(String... names) throws Exception {
		tap(R.id.btAddReciver);
		tap(R.id.btnTabBuddy);
		for (String name : names) tap(name);
		tap(R.id.btApply);
	}

	/** Send, then OK on "The note was sent.": the editor closes. */
	private void send() throws Exception {
		tap(R.id.btnSend);
		until("sent", 20, () -> dialogText().contains(activity.getString(R.string.sen078)));
		pressInDialog("OK");
		until("editor closed", 10, () -> !shown(R.id.etMsgSubject));
	}

	/** Opens the note of this row (inbox or outbox on screen) and presses this entry of its menu. */
	private void menuOf(String subject, int entry) throws Exception {
		tap(subject);
		until("note", 10, () -> shown(R.id.btnMenu));
		tap(R.id.btnMenu);
		tap(entry);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void tap(int id) throws Exception {
		until(activity.getResources().getResourceEntryName(id), 10, () -> find(v -> v.getId() == id) != null);
		find(v -> v.getId() == id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A tap on the shown text: the view that takes it is the text or the row around it. */
	private void tap(String text) throws Exception {
		row(text).performClick();
		ShadowLooper.idleMainLooper();
	}

	private View row(String text) throws Exception {
		Predicate<View> shows = v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text);
		until(text, 10, () -> find(shows) != null);
		View v = find(shows);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}

	/** The shown view that is this, the screen on top first. */
	private View find(Predicate<View> which) {
		return find(activity.getWindow().getDecorView(), which);
	}

	private static View find(View v, Predicate<View> which) {
		if (!v.isShown()) return null;
		if (which.test(v)) return v;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View f = find(((ViewGroup) v).getChildAt(i), which);
				if (f != null) return f;
			}
		return null;
	}

	/** Another user's phone: an NS session written and read with the app's record classes. */
	private final class Peer {
		final NsSessionTest.Peer session;
		final String id;
		int sent;

		Peer(String id) throws Exception {
			this.id = id;
			session = new NsSessionTest.Peer(server.nsPort, id, id);
		}

		/** The next record of this command (others are skipped), while the main looper keeps running. */
		BaseRecord next(int cmd) throws Exception {
			return inBackground(20, () -> session.next(cmd));
		}

		NsMessageRecord note() throws Exception {
			NsMessageRecord note = new NsMessageRecord();
			note.rcvRecord(next(4011));
			return note;
		}

		/** A note to `to`, as this user's app sends it; it shows in the inbox. Returns its key. */
		String send(String to, String subject, String body) throws Exception {
			NsMessageRecord n = new NsMessageRecord();
			n.Cmd = 4011; n.encrypteKey = "NO"; n.key = id + "-NOTE-" + (++sent); n.gubun = "CONFIRM"; n.subject = subject;
			n.sendId = id; n.sendName = "박지훈"; n.sendDate = com.renvovan.messenger.util.DateUtil.getTimeGmt(); n.resDate = "";
			n.resGubun = 1; n.msgBody = body; n.destNames = "이서연"; n.destIds = to;
			n.sndRecord(session.out);
			until(subject + " in the inbox", 10, () -> texts(activity.findViewById(R.id.container_inbox)).contains(subject));
			return n.key;
		}

		/** Opens the note: the read (4018) goes back to its sender. */
		void read(NsMessageRecord note) {
			NsMessageConfirmRecord read = new NsMessageConfirmRecord();
			read.Cmd = 4018; read.key = note.key; read.gubun = "CONFIRM"; read.recvId = id; read.sendId = note.sendId;
			read.sendDate = "20240101000000";
			read.sndRecord(session.out);
		}
	}
}
