/*
 * Build step (run by pom.xml before javac, JDK source-launcher mode, Jetifier on the class path).
 * Does what the Android Gradle plugin would do for this project:
 *  - rewrites pre-AndroidX AARs (and Glide 3's jar) to AndroidX with Jetifier;
 *  - takes classes.jar and libs/*.jar out of every AAR (main ones into target/classes,
 *    test-only ones into target/test-classes) and their res/ into target/aar-res;
 *  - runs Debian's aapt on src/main/AndroidManifest.xml, src/main/res, src/main/assets and the
 *    AARs' res: R.java for the app and every library package, and the resource apk;
 *  - writes com/android/tools/test_config.properties for Robolectric.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Android {
	static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

	public static void main(String[] args) throws Exception {
		Path target = Paths.get(args[0]).toAbsolutePath();
		Path base = target.getParent();
		Path aarRes = target.resolve("aar-res");
		List<String> packages = new ArrayList<>();
		List<Path> resDirs = new ArrayList<>();
		Set<String> main = new TreeSet<>();
		for (Path aar : list(target.resolve("aar/main"))) {
			main.add(aar.getFileName().toString());
			Path res = unpack(jetify(aar, target), target.resolve("classes"), aarRes, packages);
			if (res != null) resDirs.add(res);
		}
		for (Path aar : list(target.resolve("aar/test"))) {
			if (!main.contains(aar.getFileName().toString())) unpack(aar, target.resolve("test-classes"), null, null);
		}

		Path manifest = base.resolve("src/main/AndroidManifest.xml");
		Path gen = target.resolve("generated-sources/r");
		Path apk = target.resolve("resources.ap_");
		Files.createDirectories(gen);
		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString()));
		Path res = base.resolve("src/main/res");
		if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
		for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
		Path assets = base.resolve("src/main/assets");
		if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
		packages.add("velrolix.tsis.appupdater");
		cmd.add("--extra-packages");
		cmd.add(String.join(":", new TreeSet<>(packages)));
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

		Path props = target.resolve("test-classes/com/android/tools/test_config.properties");
		Files.createDirectories(props.getParent());
		Files.writeString(props, "android_merged_manifest=" + manifest + "\n"
				+ "android_merged_resources=" + res + "\n"
				+ "android_merged_assets=" + assets + "\n"
				+ "android_resource_apk=" + apk + "\n"
				+ "android_custom_package=com.renvovan.messenger\n");
	}

	static List<Path> list(Path dir) throws IOException {
		if (!Files.isDirectory(dir)) return List.of();
		try (var s = Files.list(dir)) {
			return s.filter(f -> f.toString().endsWith(".aar") || f.toString().endsWith(".jar")).sorted().toList();
		}
	}

	/** Rewrites an AAR that names the support library and not AndroidX; others come back as they are. */
	static Path jetify(Path aar, Path target) throws Exception {
		if (mentions(aar, "androidx/") || !mentions(aar, "android/support/") && !mentions(aar, "android.support.")) return aar;
		Path out = target.resolve("jetified").resolve(aar.getFileName());
		if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(aar)) >= 0) return out;
		Files.createDirectories(out.getParent());
		Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
				false, false, true, false, false, null);
		processor.transform(Set.of(new FileMapping(aar.toFile(), out.toFile())), false);
		return out;
	}

	static boolean mentions(Path zip, String text) throws IOException {
		byte[] needle = text.getBytes(StandardCharsets.ISO_8859_1);
		try (ZipFile z = new ZipFile(zip.toFile())) {
			for (ZipEntry e : Collections.list(z.entries())) {
				if (e.isDirectory()) continue;
				byte[] data = z.getInputStream(e).readAllBytes();
				if (e.getName().endsWith(".jar")) {
					try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
						for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
							if (indexOf(in.readAllBytes(), needle) >= 0) return true;
						}
					}
				} else if ((e.getName().startsWith("res/") || zip.toString().endsWith(".jar")) && indexOf(data, needle) >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	static int indexOf(byte[] hay, byte[] needle) {
		outer:
		for (int i = 0; i + needle.length <= hay.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** Puts an AAR's classes into classes, its res into aarRes/<name>/res; returns that res dir, or null. */
	static Path unpack(Path aar, Path classes, Path aarRes, List<String> packages) throws IOException {
		if (aar.toString().endsWith(".jar")) {
			try (InputStream in = Files.newInputStream(aar)) { extractJar(in, classes); }
			return null;
		}
		String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
		Path res = aarRes == null ? null : aarRes.resolve(name).resolve("res");
		boolean hasRes = false;
		String pkg = null;
		try (ZipFile z = new ZipFile(aar.toFile())) {
			for (ZipEntry e : Collections.list(z.entries())) {
				String n = e.getName();
				if (e.isDirectory()) continue;
				if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
					extractJar(z.getInputStream(e), classes);
				} else if (res != null && n.startsWith("res/")) {
					Path to = res.getParent().resolve(n);
					Files.createDirectories(to.getParent());
					byte[] data = z.getInputStream(e).readAllBytes();
					if (n.startsWith("res/values")) { // what aapt2 takes and aapt doesn't
						data = new String(data, StandardCharsets.UTF_8).replaceAll("<id name=", "<item type=\"id\" name=")
								.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
								.getBytes(StandardCharsets.UTF_8);
					} else if (n.startsWith("res/layout")) { // ids used before the view that declares them
						data = new String(data, StandardCharsets.UTF_8).replace("\"@id/", "\"@+id/").getBytes(StandardCharsets.UTF_8);
					}
					Files.write(to, data);
					hasRes = true;
				} else if (n.equals("AndroidManifest.xml")) {
					Matcher m = Pattern.compile("package=\"([^\"]+)\"")
							.matcher(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
					if (m.find()) pkg = m.group(1);
				}
			}
		}
		if (!hasRes) return null;
		if (pkg != null) packages.add(pkg);
		return res;
	}

	static void extractJar(InputStream jar, Path classes) throws IOException {
		try (ZipInputStream in = new ZipInputStream(jar)) {
			for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
				if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
				Path to = classes.resolve(c.getName());
				Files.createDirectories(to.getParent());
				Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
