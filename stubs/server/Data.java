// Stand-in for the messenger's servers: the directory they serve, read from the small text files
// in the data directory (users, departments, rules, buddy groups, settings, store apps), with what
// users change (passwords, buddy groups, photos) kept in the state directory.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

final class Data {
	final Path dir, state;
	/** users.txt: a `#` header naming the columns (PS field names, plus `password`), then one user a line. */
	final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	/** depts.txt: group_seq, group_code, parent code ("" = top), group_name. */
	final List<String[]> depts = new ArrayList<>();
	/** rules.txt: func_code, func_value1, func_value2. */
	final List<String[]> rules = new ArrayList<>();
	final Properties conf = new Properties();
	final Map<String, String> passwords = new ConcurrentHashMap<>();
	final Map<String, String> aliases = new ConcurrentHashMap<>();
	final Map<String, String> deviceKeys = new ConcurrentHashMap<>();

	Data(Path dir, Path state) throws IOException {
		this.dir = dir;
		this.state = state;
		Files.createDirectories(state.resolve("contacts"));
		Files.createDirectories(state.resolve("photos"));
		String[] cols = null;
		for (String[] f : rows(dir.resolve("users.txt"), true)) {
			if (f[0].startsWith("#")) { cols = f; cols[0] = cols[0].substring(1).trim(); continue; }
			Map<String, String> u = new LinkedHashMap<>();
			for (int i = 0; i < cols.length && i < f.length; i++) u.put(cols[i], f[i]);
			users.put(f[0], u);
			passwords.put(f[0], u.remove("password"));
		}
		for (String[] f : rows(state.resolve("passwords.txt"), false)) passwords.put(f[0], f.length > 1 ? f[1] : "");
		depts.addAll(rows(dir.resolve("depts.txt"), false));
		rules.addAll(rows(dir.resolve("rules.txt"), false));
		try (var r = Files.newBufferedReader(dir.resolve("server.txt"))) { conf.load(r); }
	}

	/** Tab-separated lines; `#` lines are comments unless keepHeader. */
	static List<String[]> rows(Path file, boolean keepHeader) throws IOException {
		List<String[]> out = new ArrayList<>();
		if (!Files.exists(file)) return out;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || (!keepHeader && line.startsWith("#"))) continue;
			out.add(line.split("\t", -1));
		}
		return out;
	}

	/** The user's id as stored, matched without regard to case; null if unknown. */
	String userId(String id) {
		for (String u : users.keySet()) if (u.equalsIgnoreCase(id.trim())) return u;
		return null;
	}

	String name(String id) {
		Map<String, String> u = users.get(id);
		return u == null ? id : u.get("user_name");
	}

	String[] dept(String code) {
		for (String[] d : depts) if (d[1].equals(code)) return d;
		return null;
	}

	synchronized void setPassword(String id, String pw) throws IOException {
		passwords.put(id, pw);
		StringBuilder b = new StringBuilder();
		for (String u : users.keySet()) b.append(u).append('\t').append(passwords.get(u)).append('\n');
		Files.writeString(state.resolve("passwords.txt"), b);
	}

	/** The user's buddy groups as the contacts XML 3020 carries: saved by 3022, else from the data. */
	String contacts(String id) throws IOException {
		for (Path p : new Path[] {state.resolve("contacts/" + id + ".xml"), dir.resolve("contacts/" + id + ".xml")})
			if (Files.exists(p)) return Files.readString(p).trim();
		return "";
	}

	void saveContacts(String id, String xml) throws IOException {
		Files.writeString(state.resolve("contacts/" + id + ".xml"), xml);
	}

	/** Ids of the users in the user's buddy groups. */
	List<String> buddies(String id) throws IOException {
		List<String> out = new ArrayList<>();
		var m = java.util.regex.Pattern.compile("gubun=\"U\"[^>]*?id=\"([^\"]+)\"").matcher(contacts(id));
		while (m.find()) out.add(m.group(1));
		return out;
	}

	Path photo(String id) {
		Path p = state.resolve("photos/" + id + ".jpg");
		return Files.exists(p) ? p : dir.resolve("photos/" + id + ".jpg");
	}
}
