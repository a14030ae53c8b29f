// Stand-in for the messenger's servers: the ciphers the app uses on the wire, from the server's
// side: RC4 in the text form util.UCARC4 gives it, the CS password forms of LoginTask.getUserPw,
// and the store's TripleDES text form (velrolix.tsis.appupdater.TripleDES).
package server;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
	static byte[] rc4(String key, byte[] data) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8), s = new byte[256], out = new byte[data.length];
		for (int i = 0; i < 256; i++) s[i] = (byte) i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + k[i % k.length]) & 255;
			byte t = s[i]; s[i] = s[j]; s[j] = t;
		}
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 255;
			j = (j + s[i]) & 255;
			byte t = s[i]; s[i] = s[j]; s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 255]);
		}
		return out;
	}

	/** UCARC4.decryptRC4(key, text): hex text to UTF-8 plain text. */
	static String rc4Decrypt(String key, String hex) {
		return new String(rc4(key, HexFormat.of().parseHex(hex.trim())), StandardCharsets.UTF_8);
	}

	/** The password as LoginTask.getUserPw sends it under FUNC_ENCRYPT_3 `method` (OTP/RC4 are decrypted instead). */
	static String hashed(String method, String pw) throws Exception {
		byte[] p = pw.getBytes(StandardCharsets.UTF_8);
		if (method.startsWith("BASE64")) return Base64.getEncoder().encodeToString(p);
		if (method.equals("SHA1-HEXA")) return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-1").digest(p));
		if (method.equals("SHA1-HEXA-LOW")) return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(p));
		if (method.equals("SHA-256")) return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(p));
		if (method.equals("SHA-256-HEXA-LOW")) return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(p));
		return pw;
	}

	/** TripleDES.decrypt: URL-decoded once more, Base64, DESede/ECB/PKCS5. */
	static String storeDecrypt(String key, String text) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
		byte[] b = Base64.getMimeDecoder().decode(URLDecoder.decode(text, StandardCharsets.UTF_8));
		return new String(c.doFinal(b), StandardCharsets.UTF_8);
	}

	/** The reply text the updater reads back with one URL-decode before TripleDES.decrypt. */
	static String storeEncrypt(String key, String text) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
		String b64 = Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		return URLEncoder.encode(b64, StandardCharsets.UTF_8);
	}
}
