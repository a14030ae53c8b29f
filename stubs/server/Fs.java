// Stand-in for the messenger's FS (file server): the frames of record/FsFileRecord (int Cmd, int
// Size, int gubun, 4096-byte block) as task/FileTransferTask sends and reads them. Upload: 7001
// user, 7002 name, 7004 key frame then data frames, 7005 -> the key the file is stored under (the
// server name the chat and note file infos carry). Download: 7001, 7006 key -> 7007 with the size,
// 7009 key frame -> 7009, then 7009 data frames and a last 7011 frame.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicLong;

final class Fs {
	static final int BLOCK = 4096;

	private final Data data;
	private final Path dir;
	private final AtomicLong seq = new AtomicLong(System.currentTimeMillis());

	Fs(Data data) throws IOException {
		this.data = data;
		this.dir = data.state.resolve("files");
		Files.createDirectories(dir);
	}

	void serve(Server.Conn c) throws Exception {
		String user = null, key = null;
		OutputStream up = null;
		boolean keyed = false;
		try {
			while (true) {
				int cmd = int32(c.in), size = int32(c.in), gubun = int32(c.in);
				byte[] block = new byte[BLOCK];
				c.in.readFully(block);
				String text = new Rec(cmd, block).str(0, BLOCK);
				switch (cmd) {
					case 7001: // user: known ones only
						user = data.userId(text);
						send(c, user != null ? 7001 : 7999, 0, gubun, new byte[0]);
						break;
					case 7002: { // file name: a new key keeps its extension
						if (user == null) return;
						int dot = text.lastIndexOf('.');
						String ext = dot >= 0 ? text.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
						key = user.replaceAll("[^A-Za-z0-9_-]", "_") + "_" + seq.incrementAndGet() + ext;
						up = Files.newOutputStream(dir.resolve(key + ".part"));
						keyed = false;
						send(c, 7003, 0, gubun, new byte[0]);
						break;
					}
					case 7004: // the first is the key frame ("NO|": stored as sent), then data frames of Size bytes
						if (up == null) return;
						if (keyed) up.write(block, 0, Math.min(Math.max(size, 0), BLOCK));
						keyed = true;
						break;
					case 7005: // end: the file is kept under its key, which goes back
						if (up == null) return;
						up.close();
						up = null;
						Files.move(dir.resolve(key + ".part"), dir.resolve(key));
						send(c, 7005, 0, gubun, Rec.utf8(key));
						break;
					case 7006: { // download: the size of the stored file (0 if there is none)
						Path f = file(text);
						key = user != null && f != null ? text : null;
						send(c, 7007, key != null ? (int) Files.size(f) : 0, gubun, new byte[0]);
						break;
					}
					case 7009: { // key frame: no key (Size 0, nothing to skip), then the whole file
						Path f = key != null ? file(key) : null;
						if (f == null) {
							send(c, 7020, 0, gubun, new byte[0]);
							break;
						}
						send(c, 7009, 0, gubun, new byte[0]);
						long left = Files.size(f);
						try (InputStream in = Files.newInputStream(f)) {
							byte[] b = new byte[BLOCK];
							do {
								int n = in.readNBytes(b, 0, (int) Math.min(BLOCK, left));
								left -= n;
								send(c, left > 0 ? 7009 : 7011, n, gubun, java.util.Arrays.copyOf(b, n));
							} while (left > 0);
						}
						break;
					}
					default:
						return;
				}
			}
		} finally {
			if (up != null) { // upload broken off: nothing is kept
				up.close();
				Files.deleteIfExists(dir.resolve(key + ".part"));
			}
		}
	}

	/** The stored file of a key, or null (keys are plain names inside the files directory). */
	private Path file(String key) {
		if (!key.matches("[A-Za-z0-9_.-]+") || key.startsWith(".")) return null;
		Path f = dir.resolve(key);
		return Files.isRegularFile(f) ? f : null;
	}

	private static int int32(java.io.DataInputStream in) throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	/** One frame: Cmd, Size, gubun, then the block (zero-padded to 4096). */
	private static void send(Server.Conn c, int cmd, int size, int gubun, byte[] b) throws IOException {
		c.out.write(new Rec.W().i32(cmd).i32(size).i32(gubun).raw(b).raw(new byte[BLOCK - b.length]).bytes());
		c.out.flush();
	}
}
