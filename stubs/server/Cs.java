// Stand-in for the messenger's CS (certify server): checks the login password against the data
// (13001) and stores a device key (13052).
package server;

final class Cs {
	private final Data data;

	Cs(Data data) {
		this.data = data;
	}

	void serve(Server.Conn c) throws Exception {
		while (true) {
			Rec r = c.read();
			if (r.cmd == 13001) {
				// DsLoginRecord: the <cert> XML follows the 212 fixed bytes (its ruleSize field stays 0)
				c.send(certify(r.str(0, 51), r.tail(212)), new Rec.W().str(r.str(0, 51), 51, 0).str("", 101, 0)
						.str("", 51, 203).i32(0).i32(0));
			} else if (r.cmd == 13052) {
				String id = data.userId(r.str(4, 61));
				if (id != null) data.deviceKeys.put(id, r.str(65, 514));
				c.send(id != null ? 13053 : 13054, new byte[0]);
			}
		}
	}

	/** 13002 right password, 13005 wrong, 13004 unknown user. */
	private int certify(String userId, String cert) throws Exception {
		String id = data.userId(userId);
		if (id == null) return 13004;
		String pw = data.passwords.get(id), method = Xml.tag(cert, "method"), sent = Xml.tag(cert, "pwd");
		String plain;
		if (method.equals("OTP")) plain = Crypto.rc4Decrypt(Xml.tag(cert, "otp"), sent);
		else if (method.equals("RC4")) plain = Crypto.rc4Decrypt(rc4Key(), sent);
		else plain = sent.equals(Crypto.hashed(method, pw)) ? pw : null;
		return pw.equals(plain) ? 13002 : 13005;
	}

	/** FUNC_ENCRYPT_4's value, the key the app's RC4 method uses. */
	private String rc4Key() {
		for (String[] f : data.rules) if (f[0].equals("FUNC_ENCRYPT_4") && f.length > 1) return f[1];
		return "NO";
	}
}
