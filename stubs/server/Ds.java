// Stand-in for the messenger's DS (dispatch server): server info, rules, handshake, buddy groups,
// domains, connection test, password change and the notes kept while a user was away.
package server;

import java.security.SecureRandom;
import java.util.HexFormat;

final class Ds {
	private final Server server;
	private final Data data;

	Ds(Server server) {
		this.server = server;
		this.data = server.data;
	}

	void serve(Server.Conn c) throws Exception {
		String challenge = null;
		while (true) {
			Rec r = c.read();
			switch (r.cmd) {
				case 3005: // connection test: any header
					c.send(3005, new byte[0]);
					break;
				case 3091: // domain list (DomainTask)
					text(c, 3091, "<?xml version=\"1.1\"?><domain value=\""
							+ Xml.attr(data.conf.getProperty("domains", "")).replace(";", "&#7;") + "\"/>");
					break;
				case 3093: // server info (LoginTask.receiveServerInfo)
					text(c, 3093, serverInfo());
					break;
				case 3094: { // rules (LoginTask.receiveRuleInfo); the reply carries the stored spelling of the id
					String id = r.str(0, 51), known = data.userId(id);
					byte[] xml = Rec.utf8(rules());
					c.send(3094, new Rec.W().str(known != null ? known : id, 51, 0).str("", 101, 0)
							.str(r.str(152, 52), 51, 203).i32(0).i32(xml.length).raw(xml));
					break;
				}
				case 3300: { // handshake: a fresh key and challenge, echoed back by 3303
					challenge = random(16);
					c.send(3300, new Rec.W().str(r.str(0, 51), 51, 0).str(random(64), 513, 0)
							.str(challenge, 33, 0).str("", 33, 630));
					break;
				}
				case 3303: // session set: the challenge must be the one this connection was given
					if (challenge == null || !challenge.equals(r.str(564, 33))) return;
					break;
				case 3020: { // buddy groups
					String id = user(r.str(0, 52));
					c.send(3020, new Rec.W().str(id, 51, 51).text(data.contacts(id)));
					break;
				}
				case 3022: // buddy groups saved (no reply)
					data.saveContacts(user(r.str(0, 52)), r.tail(52));
					break;
				case 3400: { // password change: RC4 with the app's fixed key (PresentationTask.changePassword); no reply
					String id = data.userId(r.str(0, 51));
					if (id != null) data.setPassword(id, Crypto.rc4Decrypt(data.conf.getProperty("password_key"), r.str(51, 101)));
					break;
				}
				case 4013: // notes, confirmations and alarms kept while away, then 4016
					for (Rec kept : server.ns.takeKept(user(r.str(0, 52)))) c.send(kept.cmd, kept.body);
					c.send(4016, new byte[0]);
					break;
				default:
					break;
			}
		}
	}

	private String user(String id) {
		String known = data.userId(id);
		return known != null ? known : id;
	}

	private static void text(Server.Conn c, int cmd, String xml) throws Exception {
		byte[] b = Rec.utf8(xml);
		c.send(cmd, new Rec.W().i32(b.length).raw(b));
	}

	/** Every server at 127.0.0.1; the announced app version; the licence state: this replacement has none. */
	private String serverInfo() {
		String h = Server.HOST;
		return "<server_info>"
				+ "<CS pubip=\"" + h + "\" port=\"" + server.csPort + "\"/>"
				+ "<NS pubip=\"" + h + "\" port=\"" + server.nsPort + "\" timeout=\"" + data.conf.getProperty("ns_timeout", "20") + "\"/>"
				+ "<PS pubip=\"" + h + "\" port=\"" + server.psPort + "\"/>"
				+ "<FS pubip=\"" + h + "\" port=\"" + server.fsPort + "\"/>"
				+ "<HTTP pubip=\"" + h + "\" port=\"" + server.httpPort + "\"/>"
				+ "<FETCH pubip=\"" + h + "\" port=\"" + server.fetchPort + "\"/>"
				+ "<current_mobile ver=\"" + Xml.attr(data.conf.getProperty("mobile_version", "")) + "\"/>"
				+ "<license warn=\"no license\"/>"
				+ "</server_info>";
	}

	/** rules.txt as LoginTask reads it, (%HTTP%) naming this server's HTTP address; `&` is left raw because the app escapes it itself (CmmStringUtil.encodeXML). */
	private String rules() {
		StringBuilder b = new StringBuilder("<rules><rule rule_code=\"" + data.conf.getProperty("rule_code", "") + "\"/>");
		for (String[] f : data.rules) {
			b.append("<function func_code=\"").append(f[0]).append('"');
			for (int i = 1; i < f.length && i < 3; i++)
				b.append(" func_value").append(i).append("=\"").append(f[i].replace("(%HTTP%)", Server.HOST + ":" + server.httpPort)
						.replace("\"", "&quot;").replace("<", "&lt;")).append('"');
			b.append("/>");
		}
		return b.append("</rules>").toString();
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	static String random(int hexChars) {
		byte[] b = new byte[hexChars / 2];
		RANDOM.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}
}
