// Stand-in for the messenger's servers: one record as the app's record/* classes frame it
// (int32 LE Cmd, int32 LE Size counting the 8 header bytes, then the body), with the body's
// fixed-width zero-padded UTF-8 fields read and written the way util/RecordUtil does.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class Rec {
	final int cmd;
	final byte[] body;

	Rec(int cmd, byte[] body) {
		this.cmd = cmd;
		this.body = body;
	}

	/** Reads the header and Size-8 body bytes; `extra` more bytes first (PS 6008 sends 64 its Size omits). */
	static Rec read(DataInputStream in) throws IOException {
		int cmd = Integer.reverseBytes(in.readInt());
		int size = Integer.reverseBytes(in.readInt());
		byte[] body = new byte[Math.max(0, size - 8) + (cmd == 6008 ? 64 : 0)];
		in.readFully(body);
		return new Rec(cmd, body);
	}

	int i32(int off) {
		return off + 4 <= body.length ? ByteBuffer.wrap(body, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() : 0;
	}

	/** A fixed-width field, trimmed like the app's readers (NUL padding included). */
	String str(int off, int len) {
		if (off >= body.length) return "";
		int end = Math.min(body.length, off + len), n = off;
		while (n < end && body[n] != 0) n++;
		return new String(body, off, n - off, StandardCharsets.UTF_8).trim();
	}

	/** The variable tail from off to the end of the body. */
	String tail(int off) {
		return off >= body.length ? "" : str(off, body.length - off);
	}

	/** Builds a body field by field, as RecordUtil.stringTobyteArray(s, n, align) pads it. */
	static final class W {
		private final ByteArrayOutputStream b = new ByteArrayOutputStream();

		W str(String s, int n, int align) {
			byte[] v = utf8(s);
			b.write(v, 0, v.length);
			for (int i = v.length; i < n; i++) b.write(0);
			for (int i = (4 - align % 4) % 4; i > 0; i--) b.write(0);
			return this;
		}

		W i32(int v) {
			b.write(v); b.write(v >> 8); b.write(v >> 16); b.write(v >>> 24);
			return this;
		}

		W raw(byte[] v) {
			b.write(v, 0, v.length);
			return this;
		}

		W text(String s) {
			return raw(utf8(s));
		}

		byte[] bytes() {
			return b.toByteArray();
		}
	}

	static byte[] utf8(String s) {
		return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
	}

	/** Writes one record; Size = 8 + body length. */
	static void send(OutputStream out, int cmd, byte[] body) throws IOException {
		synchronized (out) {
			byte[] h = new W().i32(cmd).i32(8 + body.length).bytes();
			out.write(h);
			out.write(body);
			out.flush();
		}
	}
}
