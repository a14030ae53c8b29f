// Stand-in for the messenger's servers: the little XML they read and write.
package server;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Xml {
	/** Text of the first <name>..</name>, read as written (a plain password may hold any character). */
	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	static String attr(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** One PS node_item: every field as <name value=".."/>, as BuddyInfoUpdater/FindXmlHandler read them. */
	static String item(java.util.Map<String, String> fields) {
		StringBuilder b = new StringBuilder("<node_item>");
		fields.forEach((k, v) -> b.append('<').append(k).append(" value=\"").append(attr(v == null ? "" : v)).append("\"/>"));
		return b.append("</node_item>").toString();
	}
}
