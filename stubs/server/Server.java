// Stand-in for the messenger's company servers (DS, CS, PS, NS, HTTP and the app store), which
// can't be had: one program listening on 127.0.0.1, speaking the records as the app's record/*
// classes write and read them, and serving the users, departments and groups of its data files.
// Start: java -cp target/classes server.Server [dataDir [stateDir]]
package server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Server implements Closeable {
	public static final int DS = 7700, CS = 7701, PS = 7702, NS = 7703, FS = 7704, FETCH = 7705, HTTP = 7780;
	public static final String HOST = "127.0.0.1";

	/** One accepted connection of a record server. */
	static final class Conn {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;

		Conn(Socket s) throws IOException {
			socket = s;
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new BufferedOutputStream(s.getOutputStream());
		}

		Rec read() throws IOException {
			return Rec.read(in);
		}

		void send(int cmd, byte[] body) throws IOException {
			Rec.send(out, cmd, body);
		}

		void send(int cmd, Rec.W body) throws IOException {
			send(cmd, body.bytes());
		}
	}

	interface Handler {
		void serve(Conn c) throws Exception;
	}

	/** The ports this instance listens on. */
	public int dsPort, csPort, psPort, nsPort, fsPort, fetchPort, httpPort;
	final Data data;
	final Ns ns;
	private final List<Closeable> open = new CopyOnWriteArrayList<>();

	private Server(Path dataDir, Path stateDir) throws IOException {
		data = new Data(dataDir, stateDir);
		ns = new Ns(data);
	}

	/** Starts every server on 127.0.0.1 on the fixed ports; close() stops them. */
	public static Server start(Path dataDir, Path stateDir) throws IOException {
		return start(dataDir, stateDir, DS);
	}

	/**
	 * As start, on the ports from basePort on (DS +0, CS +1, PS +2, NS +3, FS +4, FETCH +5, HTTP +80),
	 * or with 0 on any free ports (the 3093 reply names them; the app needs Config.serverPort = dsPort).
	 */
	public static Server start(Path dataDir, Path stateDir, int basePort) throws IOException {
		Server s = new Server(dataDir, stateDir);
		int b = basePort, any = b == 0 ? 0 : 1;
		try {
			s.dsPort = s.listen(b, new Ds(s)::serve);
			s.csPort = s.listen((b + 1) * any, new Cs(s.data)::serve);
			s.psPort = s.listen((b + 2) * any, new Ps(s)::serve);
			s.nsPort = s.listen((b + 3) * any, s.ns::serve);
			s.fsPort = s.listen((b + 4) * any, new Fs(s.data)::serve);
			s.fetchPort = s.listen((b + 5) * any, new Fetch(s)::serve);
			s.httpPort = s.listen((b + 80) * any, new Http(s)::serve);
			s.open.add(s.ns.startAlarms());
		} catch (IOException e) {
			s.close();
			throw e;
		}
		return s;
	}

	private int listen(int port, Handler h) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName(HOST));
		open.add(ss);
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket sock = ss.accept();
					open.add(sock);
					Thread w = new Thread(() -> {
						try (sock) {
							h.serve(new Conn(sock));
						} catch (Exception e) {
							// the peer went away or sent what can't be read: drop this connection only
						} finally {
							open.remove(sock);
						}
					}, "server-" + port);
					w.setDaemon(true);
					w.start();
				} catch (IOException e) {
					// socket closed by close()
				}
			}
		}, "listen-" + port);
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	@Override
	public void close() {
		for (Closeable c : open) {
			try { c.close(); } catch (IOException e) { }
		}
	}

	/** Closes the user's NS connection as a dropped network does, and returns once the session has ended. */
	public void dropNs(String id) throws Exception {
		Ns.Session s = ns.online.get(id);
		if (s != null) s.c.socket.close();
		while (s != null && ns.online.get(id) == s) Thread.sleep(20);
	}

	/** The keep-alives (99999) of the user's NS session, or -1 while the user has none. */
	public int keepAlives(String id) {
		Ns.Session s = ns.online.get(id);
		return s == null ? -1 : s.keepAlives;
	}

	public static void main(String[] args) throws Exception {
		Path data = Path.of(args.length > 0 ? args[0] : "stubs/server/data");
		Path state = Path.of(args.length > 1 ? args[1] : "target/server-state");
		Server s = start(data, state);
		System.out.println("server: DS " + s.dsPort + ", CS " + s.csPort + ", PS " + s.psPort + ", NS " + s.nsPort + ", FS " + s.fsPort
				+ ", FETCH " + s.fetchPort + ", HTTP " + s.httpPort
				+ " on " + HOST + "; data " + data + ", state " + state);
		Thread.currentThread().join();
	}
}
