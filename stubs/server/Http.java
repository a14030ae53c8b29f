// Stand-in for the messenger's HTTP server and the vendor app store: profile photo upload
// (ProfileFragment) and the photos as FUNC_URL_3 names them, /uca.apk (UpgradeFragment), and the
// store's DEF_0018 version check (velrolix.tsis.appupdater.NetworkBiz) with the APKs it names.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class Http {
	private final Server server;
	private final Data data;

	private Http(Server server) {
		this.server = server;
		this.data = server.data;
	}

	static Closeable start(Server server, int port) throws IOException {
		HttpServer h = HttpServer.create(new InetSocketAddress(Server.HOST, port), 0);
		server.httpPort = h.getAddress().getPort();
		Http me = new Http(server);
		h.createContext("/", x -> {
			try (x) {
				me.serve(x);
			} catch (Exception e) {
				x.sendResponseHeaders(500, -1);
			}
		});
		h.start();
		return () -> h.stop(0);
	}

	private void serve(HttpExchange x) throws Exception {
		String path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery();
		byte[] in = x.getRequestBody().readAllBytes();
		if (query != null && query.contains("CMD=PROFILE_PICTURE_UPDATE")) {
			String id = data.userId(param(query, "USER_ID"));
			byte[] pic = part(in, x.getRequestHeaders().getFirst("Content-Type"), "PIC_FILE");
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
		} else {
			reply(x, 404, "text/plain", new byte[0]);
		}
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
			if (p.startsWith(name + "=")) return URLDecoder.decode(p.substring(name.length() + 1), StandardCharsets.UTF_8);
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

	private static void file(HttpExchange x, Path p, String type) throws IOException {
		if (Files.isRegularFile(p)) reply(x, 200, type, Files.readAllBytes(p));
		else reply(x, 404, "text/plain", new byte[0]);
	}

	private static void reply(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) x.getResponseBody().write(b);
	}
}
