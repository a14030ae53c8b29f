// Stand-in for the messenger's FETCH server (named queries, cmd 25014, as record/FetchRequestRecord
// sends them): answers the chat queries (data/ChatQryService, task/PresentationTask) and the note
// queries (task/MessageQryService) from the rooms, lines and notes the NS keeps, as <row> elements
// with one child a column, values in CDATA (FetchResponseRecord); "No data." when nothing matches.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Fetch {
	/** Chat lines a page (as the app's local copy pages them), newest page = highest number. */
	static final int LINE_PAGE = 10, NOTE_PAGE = 30;
	static final String TITLE = "UCWARE_CHAT_ROOM_TITLE";

	private final Server s;
	/** Notes a user took out of a box (DELETE_MESSAGE): user \t recv|send \t key. */
	private final Set<String> deleted = ConcurrentHashMap.newKeySet();

	Fetch(Server s) {
		this.s = s;
	}

	/** One reply: its rows and the counts FetchResponseRecord carries. */
	private static final class Answer {
		final StringBuilder xml = new StringBuilder();
		/** rows: returnRow (the rows sent, or a count the query gives) */
		int rows, page;

		/**
		 * A row of columns (name, value, ...). DOM readers (XmlParser) get a CR as &#13; so it
		 * stays one; SAX readers get it as written (Android's parser hands lines over apart).
		 */
		void row(boolean dom, String... cols) {
			xml.append("<row>");
			for (int i = 0; i + 1 < cols.length; i += 2) {
				String v = (cols[i + 1] == null ? "" : cols[i + 1]).replace("]]>", "]]]]><![CDATA[>");
				if (dom) v = v.replace("\r", "]]>&#13;<![CDATA[");
				xml.append('<').append(cols[i]).append("><![CDATA[").append(v).append("]]></").append(cols[i]).append('>');
			}
			xml.append("</row>");
			rows++;
		}
	}

	void serve(Server.Conn c) throws Exception {
		Rec r = c.read();
		if (r.cmd != 25014) return;
		int n = r.body.length; // the five ints end it; sqlWhereOfKind (51+3) is before them
		String user = r.str(0, 51), key = r.str(51, 129), sql = r.str(180, 101);
		Map<String, String> where = new HashMap<>();
		for (String w : r.str(281, n - 74 - 281).split("\r")) {
			int i = w.indexOf('=');
			if (i > 0) where.put(w.substring(0, i), w.substring(i + 1));
		}
		int rowCount = r.i32(n - 16), page = r.i32(n - 12), dml = r.i32(n - 8);
		String id = s.data.userId(user);
		Answer a = new Answer();
		a.page = page;
		answer(sql, id != null ? id : user, where, rowCount, page, a);
		byte[] data = Rec.utf8(a.xml.length() > 0 ? "<rows>" + a.xml + "</rows>" : "No data.");
		int orig = data.length;
		if (sql.endsWith("_LZ4")) data = net.jpountz.lz4.LZ4Factory.fastestInstance().fastCompressor().compress(data);
		c.send(25014, new Rec.W().str(user, 51, 0).str(key, 129, 0).i32(r.i32(n - 20)).i32(dml).i32(a.page).i32(a.rows)
				.i32(orig).raw(data));
	}

	private void answer(String sql, String user, Map<String, String> w, int rowCount, int page, Answer a) {
		switch (sql) {
			case "GET_CHAT_COLLRECT": case "GET_CHAT_COLLRECT_LZ4": rooms(user, a); break;
			case "GET_TBL_CHAT_RECV_LINE": lines(w.getOrDefault("ROOM_KEY", ""), page, a); break;
			case "GET_TBL_CHAT_RECV_UNREAD_COUNT_USERS": {
				Ns.Room room = s.ns.rooms.get(w.getOrDefault("ROOM_KEY", ""));
				if (room != null) synchronized (room) {
					for (Ns.Line l : room.lines)
						if (l.key.equals(w.get("LINE_KEY"))) for (String u : l.unread) a.row(true, "chat_user_id", u);
				}
				break;
			}
			case "UPDATE_CHAT_ROOM_TITLE": { // FetchRequestRecord.userId carries the room key here
				Ns.Room room = s.ns.rooms.get(user);
				String v = w.getOrDefault("CHAT_ENTRY_NAMES", "");
				if (room != null && v.startsWith(TITLE)) synchronized (room) {
					room.title = v.length() > TITLE.length() ? v.substring(TITLE.length() + 1) : "";
					a.rows = 1;
				}
				break;
			}
			case "GET_CHAT_MAX_NUMBER_TBL_CHAT_ROOM": { // ROOM_KEY = server key room|id|id..: the room is made
				String[] k = w.getOrDefault("ROOM_KEY", "").split("\\|");
				if (k[0].isEmpty()) break;
				Ns.Room room = s.ns.rooms.computeIfAbsent(k[0], Ns.Room::new);
				synchronized (room) {
					for (int i = 1; i < k.length; i++) if (s.data.userId(k[i]) != null) room.members.add(s.data.userId(k[i]));
					room.type = room.members.size() > 2 ? 2 : 1;
					a.row(true, "max_number", String.valueOf(room.lines.size()));
				}
				break;
			}
			case "GET_MESSAGE_NOT_READ_COUNT": {
				int count = 0;
				for (Ns.Note note : box(user, "recv")) synchronized (note) { if (!note.readBy.containsKey(user)) count++; }
				a.row(true, "not_read_count", String.valueOf(count));
				break;
			}
			case "GET_MESSAGE_INBOX": case "GET_MESSAGE_OUTBOX": {
				String kind = sql.endsWith("INBOX") ? "recv" : "send";
				List<Ns.Note> box = box(user, kind);
				int size = rowCount > 0 ? rowCount : NOTE_PAGE;
				for (int i = Math.max(0, page) * size; i < box.size() && i < (Math.max(0, page) + 1) * size; i++) listRow(box.get(i), user, kind, a);
				break;
			}
			case "GET_MESSAGE_INBOX_TOP": {
				String after = pad(w.getOrDefault("AFTER_DATE", ""));
				for (Ns.Note note : box(user, "recv"))
					if (a.rows < NOTE_PAGE && pad(new Rec(4011, note.body).str(564, 16)).compareTo(after) > 0) listRow(note, user, "recv", a);
				break;
			}
			case "GET_MESSAGE_CONTENT": {
				Ns.Note note = s.ns.notes.get(w.getOrDefault("MSG_KEY", ""));
				if (note == null || !(note.sender.equals(user) || note.to.contains(user))) break;
				Rec m = new Rec(4011, note.body);
				synchronized (note) {
					a.row(true, "msg_send_date", m.str(564, 16), "msg_read_date", note.readBy.getOrDefault(user, ""),
							"encrypt_key", m.str(0, 129), "msg_content", tail(m, 0));
				}
				break;
			}
			case "SEARCH_MESSAGE": { // KEYWORD as CmmStringUtil.convertSpecialCharacterForSQL escaped it (%x)
				String kind = "send".equals(w.get("MSG_KIND")) ? "send" : "recv";
				String word = w.getOrDefault("KEYWORD", "").replaceAll("%(.)", "$1").toLowerCase();
				String from = pad(w.getOrDefault("START_DATE", "")), to = w.getOrDefault("END_DATE", "");
				for (Ns.Note note : box(user, kind)) {
					Rec m = new Rec(4011, note.body);
					String date = pad(m.str(564, 16));
					String text = (m.str(211, 201) + "\n" + m.str(463, 101) + "\n" + tail(m, 0)).toLowerCase();
					if (text.contains(word) && date.compareTo(from) >= 0 && (to.isEmpty() || date.compareTo(pad(to)) < 0))
						listRow(note, user, kind, a);
				}
				break;
			}
			case "GET_MESSAGE_RECV_LIST": {
				Ns.Note note = s.ns.notes.get(w.getOrDefault("MSG_KEY", ""));
				if (note != null && note.sender.equals(user)) synchronized (note) {
					for (String u : note.to) a.row(true, "msg_recv_id", u, "msg_read_date", note.readBy.getOrDefault(u, ""));
				}
				break;
			}
			case "DELETE_MESSAGE": {
				Ns.Note note = s.ns.notes.get(w.getOrDefault("MSG_KEY", ""));
				String kind = "send".equals(w.get("MSG_KIND")) ? "send" : "recv";
				if (note != null && box(user, kind).contains(note)) {
					deleted.add(user + "\t" + kind + "\t" + note.key);
					a.rows = 1;
				}
				break;
			}
			default: // a query this server doesn't know: nothing
				break;
		}
	}

	// ----- chats -----

	/** The room list of GET_CHAT_COLLRECT: the rooms the user is in, latest line first (ChatMstVO's columns). */
	private void rooms(String user, Answer a) {
		List<String[]> rows = new ArrayList<>();
		for (Ns.Room room : s.ns.rooms.values()) synchronized (room) {
			if (!room.members.contains(user)) continue;
			List<String> names = new ArrayList<>();
			for (String m : room.members) names.add(s.data.name(m));
			String ids = String.join("|", room.members);
			Ns.Line last = null;
			int unread = 0;
			for (Ns.Line l : room.lines) {
				if (type(l) == null) continue;
				last = l;
				if (l.unread.contains(user)) unread++;
			}
			Rec b = last != null ? new Rec(last.cmd, last.body) : new Rec(0, new byte[0]);
			rows.add(new String[] {"room_key", room.key, "chat_key", room.key + "|" + ids, "room_type", String.valueOf(room.type),
					"chat_entry_ids", ids, "chat_entry_names", room.title.isEmpty() ? String.join(",", names) : TITLE + '\u0014' + room.title,
					"chat_owner_id", room.members.iterator().next(), "room_state", "E",
					"last_line_key", last != null ? last.key : "", "last_chat_type", last != null ? type(last) : "",
					"last_encrypt_key", b.str(620, 129), "last_contents", last != null ? contents(last) : "",
					"last_send_date", b.str(276, 21), "unread_count", String.valueOf(unread)});
		}
		rows.sort(Comparator.comparing((String[] r) -> r[23]).reversed());
		for (String[] r : rows) a.row(false, r);
	}

	/** One page of a room's lines: page p of P holds the LINE_PAGE lines before the newer pages; -1 (first load) is P. */
	private void lines(String roomKey, int page, Answer a) {
		Ns.Room room = s.ns.rooms.get(roomKey);
		if (room == null) return;
		synchronized (room) {
			List<Ns.Line> all = new ArrayList<>();
			for (Ns.Line l : room.lines) if (type(l) != null) all.add(l);
			int last = Math.max(1, (all.size() + LINE_PAGE - 1) / LINE_PAGE);
			a.page = page < 1 || page > last ? last : page;
			int end = all.size() - (last - a.page) * LINE_PAGE;
			for (Ns.Line l : all.subList(Math.max(0, end - LINE_PAGE), Math.max(0, end))) {
				Rec b = new Rec(l.cmd, l.body);
				a.row(true, "line_key", l.key, "unread_count", String.valueOf(l.unread.size()),
						"read_count", String.valueOf(Math.max(0, room.members.size() - l.unread.size())),
						"chat_send_id", l.sendId, "chat_send_name", b.str(519, 101), "chat_send_date", b.str(276, 21),
						"line_num_date", b.str(276, 21), "chat_font_name", b.str(364, 101), "room_key", room.key,
						"chat_type", type(l), "chat_encrypt_key", b.str(620, 129), "chat_contents", contents(l));
			}
			a.rows = all.size(); // returnRow: the room's line count (ChatMstVO.setTotalChatCount)
		}
	}

	/** chat_type of a kept line (ChatVO's codes), null for lines the history doesn't show (titles, ...). */
	private static String type(Ns.Line l) {
		switch (l.cmd) {
			case 0: case 15030: return new Rec(0, l.body).str(364, 101).startsWith("EMOTICON") ? "E" : "U";
			case 15035: return "R";
			case 15001: return "I";
			case 15002: return "O";
			default: return l.cmd >= 15101 && l.cmd <= 15106 ? new String[] {"SA", "SC", "SN", "VA", "VC", "VN"}[l.cmd - 15101] : null;
		}
	}

	/** The line's chatData (SbChatRecord tail after chatKey). */
	private static String contents(Ns.Line l) {
		Rec b = new Rec(0, l.body);
		return part(b, 768 + b.i32(756), b.i32(760));
	}

	// ----- notes -----

	/** The user's inbox (recv) or outbox (send), without what the user deleted, newest first. */
	private List<Ns.Note> box(String user, String kind) {
		List<Ns.Note> out = new ArrayList<>();
		for (Ns.Note note : s.ns.notes.values())
			if ((kind.equals("recv") ? note.to.contains(user) : note.sender.equals(user)) && !deleted.contains(user + "\t" + kind + "\t" + note.key))
				out.add(note);
		out.sort(Comparator.comparing((Ns.Note note) -> pad(new Rec(4011, note.body).str(564, 16)) + note.key).reversed());
		return out;
	}

	/** A list row (MessageQryService.LIST_COLUMNS) of a note as NsMessageRecord carried it. */
	private void listRow(Ns.Note note, String user, String kind, Answer a) {
		Rec m = new Rec(4011, note.body);
		String read;
		synchronized (note) {
			read = kind.equals("recv") ? note.readBy.getOrDefault(user, "") : m.str(564, 16);
		}
		a.row(false, "msg_key", note.key, "msg_gubun", m.str(200, 11), "msg_subject", m.str(211, 201), "msg_send_id", note.sender,
				"msg_send_name", m.str(463, 101), "msg_read_date", read, "msg_send_date", m.str(564, 16),
				"msg_res_gubun", String.valueOf(m.i32(596)), "msg_recv_ids", tail(m, 3), "msg_recv_name", tail(m, 2),
				"msg_file_list", tail(m, 1));
	}

	/** Part i of NsMessageRecord's tail after the skipped res bytes: 0 body, 1 files, 2 receiver names, 3 receiver ids (all). */
	private static String tail(Rec m, int i) {
		int off = 624 + m.i32(600);
		for (int k = 0; k < i; k++) off += m.i32(604 + 4 * k);
		return part(m, off, m.i32(604 + 4 * i));
	}

	private static String part(Rec r, int off, int len) {
		return len > 0 && off >= 0 && off + len <= r.body.length ? new String(r.body, off, len, StandardCharsets.UTF_8).trim() : "";
	}

	/** A GMT date as 17 digits (yyyyMMddHHmmssSSS), so 14- and 17-digit dates compare. */
	private static String pad(String d) {
		StringBuilder b = new StringBuilder(d);
		while (b.length() < 17) b.append('0');
		return b.toString();
	}
}
