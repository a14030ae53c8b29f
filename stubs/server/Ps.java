// Stand-in for the messenger's PS (presentation server): user info (6005), searches (6007/6008)
// and the department tree (6009/6010/6013), answered from the data as node_item XML.
package server;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Ps {
	private final Data data;
	private final Ns ns;

	Ps(Server server) {
		this.data = server.data;
		this.ns = server.ns;
	}

	void serve(Server.Conn c) throws Exception {
		while (true) {
			Rec r = c.read();
			StringBuilder xml = new StringBuilder();
			int reply = r.cmd;
			switch (r.cmd) {
				case 6005: // user info: ids each followed by \r
					for (String id : r.tail(0).split("\r")) {
						String known = data.userId(id);
						if (known != null) xml.append(Xml.item(user(known)));
					}
					break;
				case 6007:
				case 6008: // search; 6008 puts userId(51) and groupId(11+2) first; the reply is 6007 either way
					search(r.tail(r.cmd == 6008 ? 64 : 0), xml);
					reply = 6007;
					break;
				case 6009:
				case 6010:
				case 6013: { // department tree: the department itself first, then its departments and users
					String code = r.str(11, 21);
					int seq = r.i32(r.cmd == 6010 ? 84 : 32);
					tree(r.str(0, 11), code, seq, code.isEmpty() && seq <= 0, xml); // FUNC_ORG_n orgs have classId -1
					break;
				}
				default:
					continue;
			}
			c.send(reply, Rec.utf8(r.cmd == 6005 ? xml.toString() : "<node_list>" + xml + "</node_list>"));
		}
	}

	/** A user as PS sends it: the data's columns, the department name, and live alias, state and connection. */
	private Map<String, String> user(String id) {
		Map<String, String> f = new LinkedHashMap<>();
		f.put("gubun", "U");
		f.putAll(data.users.get(id));
		String[] d = data.dept(f.getOrDefault("user_group_code", ""));
		f.put("user_group_name", d != null ? d[3] : "");
		f.put("user_aliasname", data.aliases.getOrDefault(id, ""));
		f.put("user_state", String.valueOf(ns.state(id)));
		Ns.Session live = ns.online.get(id);
		f.put("connect_type", live != null ? String.valueOf(live.type) : "");
		return f;
	}

	private Map<String, String> dept(String org, String[] d) {
		Map<String, String> f = new LinkedHashMap<>();
		f.put("gubun", "G");
		f.put("org_code", org);
		f.put("group_seq", d[0]);
		f.put("group_code", d[1]);
		f.put("group_name", d[3]);
		return f;
	}

	/** "ALL|x", "ID|x", "NAME|x" (x in the id and/or name, any case) and "ALL-GROUP|uid\7x\7code" (within a department). */
	private void search(String query, StringBuilder xml) {
		int bar = query.indexOf('|');
		if (bar < 0) return;
		String kind = query.substring(0, bar), x = query.substring(bar + 1), inDept = null;
		if (kind.equals("ALL-GROUP")) {
			String[] p = x.split("\u0007", -1);
			x = p.length > 1 ? p[1] : "";
			inDept = p.length > 2 ? p[2] : "";
		}
		String q = x.toLowerCase(Locale.ROOT);
		if (kind.equals("ALL"))
			for (String[] d : data.depts) if (d[3].toLowerCase(Locale.ROOT).contains(q)) xml.append(Xml.item(dept(org(), d)));
		for (Map.Entry<String, Map<String, String>> u : data.users.entrySet()) {
			String id = u.getKey().toLowerCase(Locale.ROOT), name = u.getValue().get("user_name").toLowerCase(Locale.ROOT);
			boolean hit = kind.equals("ID") ? id.contains(q) : kind.equals("NAME") ? name.contains(q) : id.contains(q) || name.contains(q);
			if (hit && (inDept == null || within(u.getValue().get("user_group_code"), inDept))) xml.append(Xml.item(user(u.getKey())));
		}
	}

	private boolean within(String code, String top) {
		for (String[] d = data.dept(code); d != null; d = data.dept(d[2])) if (d[1].equals(top)) return true;
		return false;
	}

	private void tree(String org, String code, int seq, boolean top, StringBuilder xml) {
		String[] self = top ? new String[] {"0", "", "", org} : null;
		for (String[] d : data.depts) if (!top && (code.isEmpty() ? d[0].equals(String.valueOf(seq)) : d[1].equals(code))) self = d;
		if (self == null) return;
		xml.append(Xml.item(dept(org, self)));
		for (String[] d : data.depts) if (d[2].equals(self[1])) xml.append(Xml.item(dept(org, d)));
		for (Map.Entry<String, Map<String, String>> u : data.users.entrySet())
			if (!top && self[1].equals(u.getValue().get("user_group_code"))) xml.append(Xml.item(user(u.getKey())));
	}

	private String org() {
		for (String[] f : data.rules) if (f[0].equals("FUNC_ORG_1") && f.length > 1) return f[1];
		return "";
	}
}
