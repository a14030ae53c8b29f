// Stand-in for the messenger's NS (notify server), which also carries the chat ("SB") records:
// the live session of each user (connect, keep-alive, logout, duplicate login), presence and
// alias pushed to buddies and back to the user, chat lines relayed between room members and kept,
// notes delivered and their read confirmations returned, and alarms pushed from the data's alarms.txt.
package server;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class Ns {
	/** One connected app. */
	static final class Session {
		final String user, device, ip, mac;
		final int type; // the connect type of its login (4 phone, 5 tablet), as buddies' lists keep it
		final Server.Conn c;
		final Set<String> watch = ConcurrentHashMap.newKeySet();
		volatile boolean background;
		volatile int chatBadge, noteBadge, keepAlives;

		Session(String user, Server.Conn c, String device, String ip, String mac, int type) {
			this.user = user; this.c = c; this.device = device; this.ip = ip; this.mac = mac; this.type = type;
		}

		void send(int cmd, byte[] body) {
			try { c.send(cmd, body); } catch (Exception e) { /* gone: its reader ends the session */ }
		}
	}

	/** A chat room as the server keeps it: members, those removed from a group room, and lines (for FETCH). */
	static final class Room {
		final String key;
		final Set<String> members = new LinkedHashSet<>();
		final Set<String> removed = new LinkedHashSet<>();
		final List<Line> lines = new ArrayList<>();
		String serverKey = "", title = "";
		int type;

		Room(String key) { this.key = key; }
	}

	/** One stored chat line: the record as relayed, plus who has not read it yet. */
	static final class Line {
		final String key, sendId;
		final int number, cmd;
		final byte[] body;
		final Set<String> unread = new LinkedHashSet<>();

		Line(String key, String sendId, int number, int cmd, byte[] body) {
			this.key = key; this.sendId = sendId; this.number = number; this.cmd = cmd; this.body = body;
		}
	}

	/** A note (4011) as sent, its receivers and who read it when. */
	static final class Note {
		final String key, sender;
		final byte[] body;
		final List<String> to;
		final Map<String, String> readBy = new LinkedHashMap<>();
		final Set<String> delivered = new LinkedHashSet<>();

		Note(String key, String sender, byte[] body, List<String> to) {
			this.key = key; this.sender = sender; this.body = body; this.to = to;
		}
	}

	private final Data data;
	final Map<String, Session> online = new ConcurrentHashMap<>();
	/** The state each user last chose (4010); 0 = offline while not connected. */
	private final Map<String, Integer> chosen = new ConcurrentHashMap<>();
	private final Map<String, List<Rec>> kept = new ConcurrentHashMap<>();
	final Map<String, Room> rooms = new ConcurrentHashMap<>();
	final Map<String, Note> notes = new ConcurrentHashMap<>();
	private final Set<String> alarmsSent = ConcurrentHashMap.newKeySet();

	Ns(Data data) throws java.io.IOException {
		this.data = data;
		for (String[] f : Data.rows(data.dir.resolve("rooms.txt"), false)) { // rooms made by the company's systems
			Room room = new Room(f[0]);
			room.type = Integer.parseInt(f[1]);
			room.title = f[2];
			room.members.addAll(Arrays.asList(f[3].split("\\|")));
			rooms.put(room.key, room);
		}
	}

	int state(String id) {
		return online.containsKey(id) ? chosen.getOrDefault(id, 1) : 0;
	}

	void serve(Server.Conn c) throws Exception {
		Rec r = c.read();
		if (r.cmd != 4006) return; // NsLoginRecord: the first record of a session
		String id = user(r.str(8, 51)), dev = r.tail(180);
		String[] ipMac = (r.str(113, 51) + "|").split("\\|", -1);
		Session s = new Session(id, c, dev.substring(dev.lastIndexOf('|') + 1), ipMac[0], ipMac[1], r.i32(4));
		// the reply's state is the one last chosen (0: the app keeps its own), at NsLoginRecord's offsets
		c.send(4006, new Rec.W().i32(chosen.getOrDefault(id, 0)).i32(r.i32(4)).str(id, 51, 0).str("", 21, 0)
				.str("", 11, 0).str("", 11, 0).str("", 11, 0).str(r.str(113, 51), 51, 0).str(now(), 15, 0xAB).text(dev));
		Session old = online.put(id, s);
		if (old != null) // DsDupUserRecord to the older session: where the new one is, and its device
			old.send(3099, new Rec.W().str(id, 51, 51).text("<dup><connect_ip>" + Xml.attr(s.ip) + "</connect_ip><connect_mac>"
					+ Xml.attr(s.mac) + "</connect_mac><device_id>" + Xml.attr(s.device) + "</device_id></dup>").bytes());
		try {
			while (handle(s, c.read())) { }
		} finally {
			if (online.remove(id, s)) presence(id, id + "\u00070\u0007" + s.type + "\u0007MOBILE_LOGOUT");
		}
	}

	/** One record of a live session; false ends it. */
	private boolean handle(Session s, Rec r) throws Exception {
		switch (r.cmd) {
			case 4007: case 4777: // logout: offline from now; the app closes the connection itself
				if (online.remove(s.user, s)) presence(s.user, s.user + "\u00070\u0007" + s.type + "\u0007MOBILE_LOGOUT");
				break;
			case 4010: // NsStateRecord: state chosen
				chosen.put(s.user, r.i32(4));
				presence(s.user, s.user + "\u0007" + r.i32(4) + "\u0007" + s.type);
				break;
			case 4030: { // NsAliasRecord: alias, pushed to buddies and back to the user as it came
				data.aliases.put(s.user, r.tail(52));
				byte[] b = new Rec.W().str(s.user, 51, 51).text(r.tail(52)).bytes();
				for (Session w : watchers(s.user)) w.send(4030, b);
				break;
			}
			case 4078: { // buddy ids `a|b|`: watched from now on; answered with their states (4110)
				StringBuilder b = new StringBuilder();
				for (String id : r.tail(0).split("\\|")) {
					if (id.isEmpty()) continue;
					s.watch.add(id);
					Session o = online.get(id);
					if (o != null) b.append(id).append('\u0007').append(state(id)).append('\u0007').append(o.type).append('\r');
				}
				if (b.length() > 0) s.send(4110, Rec.utf8(b.toString()));
				break;
			}
			case 3022: // buddy groups saved over NS (FUNC_ACTIVEMODE)
				data.saveContacts(s.user, r.tail(52));
				break;
			case 4261: // NsBadgeCountRecord
				s.chatBadge = r.i32(52);
				s.noteBadge = r.i32(56);
				break;
			case 4601: s.background = true; break;
			case 4602: s.background = false; break;
			case 5003: case 5010: chat(s, r); break;
			case 4011: note(s, r); break;
			case 4098: { // NsMessageRecord: the receiver got the note
				Note n = notes.get(r.str(129, 71));
				if (n != null) synchronized (n) { n.delivered.add(s.user); }
				break;
			}
			case 4018: { // NsMessageConfirmRecord: read; back to the sender
				Note n = notes.get(r.str(0, 71));
				String reader = r.str(82, 51).split("\\|")[0];
				if (n != null) synchronized (n) { n.readBy.put(reader, r.str(184, 16)); }
				deliver(r.str(133, 51), new Rec(4018, r.body));
				break;
			}
			case 99999: s.keepAlives++; break; // keep-alive
			default: // 4045 file auth, 4610 (its full list comes by 3022)
				break;
		}
		return true;
	}

	/** Connected users who have `id` in their buddy list (4078 ids or saved groups), and the user's own session. */
	private List<Session> watchers(String id) throws Exception {
		List<Session> out = new ArrayList<>();
		for (Session w : online.values())
			if (w.user.equals(id) || w.watch.contains(id) || data.buddies(w.user).contains(id)) out.add(w);
		return out;
	}

	private void presence(String id, String line) throws Exception {
		for (Session w : watchers(id)) w.send(4110, Rec.utf8(line));
	}

	/**
	 * SbChatRecord (5003/5010): members are taken from the room, the ids in chatKey and destId (not one
	 * removed from a group room, unless invited again);
	 * content lines get the next line number and an unread count, are kept, and go to the
	 * other members; read confirmations lower the counts; 5010 (invite, leave) goes to all members.
	 */
	private void chat(Session s, Rec r) throws Exception {
		int cmd = r.i32(752), keyLen = r.i32(756), dataLen = r.i32(760), destLen = r.i32(764);
		String roomKey = r.str(0, 132), lineKey = r.str(136, 132), sendId = r.str(468, 51);
		String chatKey = part(r, 768, keyLen), chatData = part(r, 768 + keyLen, dataLen), destId = part(r, 768 + keyLen + dataLen, destLen);
		byte[] body = r.body.clone();
		Room room = rooms.computeIfAbsent(roomKey, Room::new);
		List<Session> to = new ArrayList<>();
		synchronized (room) {
			room.type = r.i32(132);
			if (!chatKey.isEmpty()) room.serverKey = chatKey;
			room.members.add(s.user);
			List<String> named = ids(chatKey + "|" + destId);
			named.removeAll(room.removed); // one removed (15002) stays out of the room until invited again
			if (cmd == 15001) {
				named.addAll(ids(chatData));
				room.removed.removeAll(named);
			}
			room.members.addAll(named);
			boolean content = r.cmd == 5010 || cmd == 0 || cmd == 15030 || cmd == 15035 || cmd == 15037 || (cmd >= 15101 && cmd <= 15106);
			if (content) {
				Line line = new Line(lineKey, sendId, room.lines.size() + 1, cmd, body);
				if (r.cmd == 5003) for (String m : room.members) if (!m.equals(sendId)) line.unread.add(m);
				put(body, 268, line.number);
				put(body, 272, line.unread.size());
				room.lines.add(line);
				if (cmd == 15037) room.title = chatData;
			} else if (cmd == 15031 || cmd == 15089) { // read: one line, the `|`-joined keys of ALL_UNREAD_KEY, or all
				List<String> keys = Arrays.asList((lineKey.equals("ALL_UNREAD_KEY") ? chatData : lineKey).split("\\|"));
				for (Line l : room.lines) if (cmd == 15089 || keys.contains(l.key)) {
					l.unread.remove(s.user);
					put(l.body, 272, l.unread.size());
					if (keys.size() == 1) put(body, 272, l.unread.size());
				}
				if (cmd == 15089) return; // set-zero (chatKey room|uid) is the user's own: it would clear a receiver's whole count
			} else if (cmd == 15040) { // deleted for all
				room.lines.removeIf(l -> l.key.equals(lineKey));
			} else if (cmd == 15022) { // receipt: nothing to pass on
				return;
			}
			for (String m : room.members) {
				Session w = online.get(m);
				if (w != null && (r.cmd == 5010 || !m.equals(s.user))) to.add(w);
			}
			if (r.cmd == 5010 && cmd == 15002) {
				room.members.remove(sendId);
				if (room.type != 1) room.removed.add(sendId); // a 1:1 room is always its two users
			}
		}
		for (Session w : to) w.send(r.cmd, body);
	}

	/** NsMessageRecord 4011: kept, and sent to each TO/CC/BCC receiver now or when they come back (4013). */
	private void note(Session s, Rec r) {
		int res = r.i32(600), msg = r.i32(604), file = r.i32(608), names = r.i32(612), all = r.i32(616), dest = r.i32(620);
		String ids = part(r, 624 + res + msg + file + names + all, dest);
		List<String> to = new ArrayList<>(new LinkedHashSet<>(ids(ids)));
		Note n = new Note(r.str(129, 71), s.user, r.body, to);
		notes.put(n.key, n);
		for (String id : to) deliver(id, new Rec(4011, r.body));
	}

	private void deliver(String id, Rec rec) {
		Session w = online.get(id);
		if (w != null) w.send(rec.cmd, rec.body);
		else kept.computeIfAbsent(id, k -> new ArrayList<>()).add(rec);
	}

	/** What came for the user while away (DS 4013), handed over once. */
	List<Rec> takeKept(String id) {
		List<Rec> l = kept.remove(id);
		return l != null ? l : List.of();
	}

	/**
	 * alarms.txt in the data or the state directory (tab-separated): user, cmd (9001 popup, 9002 quiet, 9004 to chat), key,
	 * system, sender id, sender name, subject, url, message. Each is pushed once (NsLinkRecord)
	 * as soon as its user is connected; the file is read again every second.
	 */
	Closeable startAlarms() {
		Thread t = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					List<String[]> all = new ArrayList<>(Data.rows(data.dir.resolve("alarms.txt"), false));
					all.addAll(Data.rows(data.state.resolve("alarms.txt"), false));
					for (String[] a : all) {
						Session w = online.get(a[0]);
						if (w == null || a.length < 9 || !alarmsSent.add(a[0] + "\t" + a[2])) continue;
						byte[] url = Rec.utf8(a[7]), msg = Rec.utf8(a[8]), dest = Rec.utf8(a[0]);
						w.send(Integer.parseInt(a[1]), new Rec.W().str("ALERT", 51, 0).str(a[2], 61, 0).str(now(), 21, 0)
								.str(a[3], 41, 0).str(a[4], 51, 0).str(a[5], 101, 0).str(a[6], 201, 0).str("", 101, 0)
								.str("", 51, 0).str("U", 3, 0).raw(new byte[2]).i32(url.length).i32(msg.length)
								.i32(dest.length).raw(url).raw(msg).raw(dest).bytes());
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					// a line that can't be read yet: try again next time
				}
			}
		}, "alarms");
		t.setDaemon(true);
		t.start();
		return t::interrupt;
	}

	private String user(String id) {
		String known = data.userId(id);
		return known != null ? known : id;
	}

	/** The known user ids among the `|`, `,` or CR separated words of s. */
	private List<String> ids(String s) {
		List<String> out = new ArrayList<>();
		for (String w : s.split("[|,\r]")) {
			String id = w.isEmpty() ? null : data.userId(w);
			if (id != null) out.add(id);
		}
		return out;
	}

	private static String part(Rec r, int off, int len) {
		return off + len <= r.body.length && len > 0 ? new String(r.body, off, len, java.nio.charset.StandardCharsets.UTF_8) : "";
	}

	private static void put(byte[] body, int off, int v) {
		ByteBuffer.wrap(body, off, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(v);
	}

	/** GMT yyyyMMddHHmmss, as the app's dates. */
	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}
}
