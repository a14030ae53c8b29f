// Stand-in for the messenger's HTTP server and the vendor app store: profile photo upload
// (ProfileFragment) and the photos as FUNC_URL_3 names them, /uca.apk (UpgradeFragment), the
// store's DEF_0018 version check (velrolix.tsis.appupdater.NetworkBiz) with the APKs it names, and
// for the company's web applications (the other pages rules.txt names) a plain page of what was asked.
// One request a connection; the request line is taken as sent (a WebView leaves `|` raw in a query).
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

final class Http {
	private final Server server;
	private final Data data;

	Http(Server server) {
		this.server = server;
		this.data = server.data;
	}

	void serve(Server.Conn c) throws Exception {
		String[] line = new String(line(c.in), StandardCharsets.UTF_8).split(" ");
		Map<String, String> head = new HashMap<>();
		for (String h; !(h = new String(line(c.in), StandardCharsets.ISO_8859_1)).isEmpty(); )
			if (h.indexOf(':') > 0) head.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
		byte[] in = new byte[Integer.parseInt(head.getOrDefault("content-length", "0"))];
		c.in.readFully(in);
		int q = line[1].indexOf('?');
		try {
			serve(c.out, line[1].substring(0, q < 0 ? line[1].length() : q), q < 0 ? null : line[1].substring(q + 1), in, head.get("content-type"));
		} catch (Exception e) {
			reply(c.out, 500, "text/plain", new byte[0]);
		}
	}

	/** A line of the request head, without its CR LF. */
	private static byte[] line(DataInputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int ch; (ch = in.read()) != '\n'; ) {
			if (ch < 0) throw new EOFException();
			if (ch != '\r') b.write(ch);
		}
		return b.toByteArray();
	}

	private void serve(OutputStream x, String path, String query, byte[] in, String type) throws Exception {
		if (query != null && query.contains("CMD=PROFILE_PICTURE_UPDATE")) {
			String id = data.userId(param(query, "USER_ID"));
			byte[] pic = part(in, type, "PIC_FILE");
			if (id == null || pic == null) { reply(x, 400, "text/plain", Rec.utf8("FAIL")); return; }
			Files.write(data.state.resolve("photos/" + id + ".jpg"), pic);
			reply(x, 200, "text/plain", Rec.utf8("OK"));
		} else if (path.startsWith("/photo/")) {
			file(x, data.photo(path.substring(7, path.lastIndexOf('.') > 7 ? path.lastIndexOf('.') : path.length())), "image/jpeg");
		} else if (path.equals("/uca.apk")) {
			file(x, data.dir.resolve("apk/" + data.conf.getProperty("apk")), "application/vnd.android.package-archive");
		} else if (path.startsWith("/3rdParty_Store/apk/")) {
			file(x, data.dir.resolve("apk/" + Path.of(path.substring(20)).getFileName()), "application/vnd.android.package-archive");
		} else if (path.equals("/3rdParty_Store/DEF_0018")) {
			reply(x, 200, "text/plain", Rec.utf8(Crypto.storeEncrypt(data.conf.getProperty("store_key"), store(new String(in, StandardCharsets.UTF_8)))));
		} else if (page(path)) {
			reply(x, 200, "text/html; charset=UTF-8", Rec.utf8(page(path, query)));
		} else {
			reply(x, 404, "text/plain", new byte[0]);
		}
	}

	/** Whether a rule's URL on this server (or a page under it, e.g. FUNC_URL_25's /room/view) names the path. */
	private boolean page(String path) {
		for (String[] f : data.rules)
			for (String v : f)
				if (v.contains("(%HTTP%)")) {
					String p = v.substring(v.indexOf("(%HTTP%)") + 8).split("\\?")[0];
					if (path.equals(p) || path.startsWith(p + "/")) return true;
				}
		return false;
	}

	/** The page as the web application would name what it was asked for: its name, then each query parameter. */
	private static String page(String path, String query) {
		String name = Xml.attr(path.substring(1));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(name)
				.append("</title></head><body><h1>").append(name).append("</h1><dl>");
		for (String p : query == null ? new String[0] : query.split("&")) {
			String[] kv = p.split("=", 2);
			b.append("<dt>").append(Xml.attr(decode(kv[0]))).append("</dt><dd>").append(Xml.attr(kv.length > 1 ? decode(kv[1]) : "")).append("</dd>");
		}
		return b.append("</dl></body></html>").toString();
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/**
	 * DEF_0018: body `CMD=` + TripleDES(JSON VER, APPID, APPVERSION, OSTYPE). The app named in
	 * store.txt (APPID, VERSION, APPFLAG F/C/N, APK file) is answered with code_result 0000 and
	 * its VERSION, APPFLAG and DNURL; an unknown one with code_result 9999.
	 */
	private String store(String body) throws Exception {
		String json = Crypto.storeDecrypt(data.conf.getProperty("store_key"), param(body, "CMD"));
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"APPID\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		String appId = m.find() ? m.group(1) : "";
		for (String[] a : Data.rows(data.dir.resolve("store.txt"), false))
			if (a[0].equals(appId))
				return "{\"code_result\":\"0000\",\"VERSION\":\"" + a[1] + "\",\"APPFLAG\":\"" + a[2] + "\",\"DNURL\":\"http://"
						+ Server.HOST + ":" + server.httpPort + "/3rdParty_Store/apk/" + a[3] + "\"}";
		return "{\"code_result\":\"9999\"}";
	}

	private static String param(String form, String name) {
		for (String p : form.split("&"))
			if (p.startsWith(name + "=")) return decode(p.substring(name.length() + 1));
		return "";
	}

	/** The bytes of the named part of a multipart/form-data body. */
	private static byte[] part(byte[] body, String type, String name) {
		if (type == null || !type.contains("boundary=")) return null;
		String b = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String p : s.split("--" + java.util.regex.Pattern.quote(b))) {
			int head = p.indexOf("\r\n\r\n");
			if (head < 0 || !p.substring(0, head).contains("name=\"" + name + "\"")) continue;
			String v = p.substring(head + 4);
			return (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	private static void file(OutputStream x, Path p, String type) throws IOException {
		if (Files.isRegularFile(p)) reply(x, 200, type, Files.readAllBytes(p));
		else reply(x, 404, "text/plain", new byte[0]);
	}

	private static void reply(OutputStream x, int code, String type, byte[] b) throws IOException {
		x.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		x.write(b);
		x.flush();
	}
}
