package com.elrolia.vwifi.stub;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the router's push channel, which the native hollcomm-jni library served on the
 * phone: a TCP server on 127.0.0.1:9988 (ConstantsApp) that writes MSG_INF messages to every
 * connected client (PushService). The router stand-in decides what to send; this class only
 * carries it.
 */
public final class PushServer implements Closeable {

	public static final int PORT = 9988;
	/** JVM-wide slot, so a server left by another Robolectric sandbox is closed before binding. */
	private static final String SLOT = "vwifi.stub.pushserver";

	private static PushServer running;

	private final ServerSocket server;
	private final List<Socket> clients = new ArrayList<Socket>();

	private PushServer() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		Thread t = new Thread(this::acceptLoop, "push-server");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the server once per class loader; later calls return the running one. */
	public static synchronized PushServer start() {
		if (running == null || running.server.isClosed()) {
			Object old = System.getProperties().get(SLOT);
			if (old instanceof Closeable) {
				try {
					((Closeable) old).close();
				} catch (IOException ignored) {
				}
			}
			try {
				running = new PushServer();
			} catch (IOException e) {
				throw new IllegalStateException("push server cannot listen on " + PORT, e);
			}
			System.getProperties().put(SLOT, running);
		}
		return running;
	}

	/** The running server, or null when none was started (messages are then dropped). */
	static synchronized PushServer current() {
		return running;
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				synchronized (clients) {
					clients.add(s);
				}
			} catch (IOException e) {
				// closed
			}
		}
	}

	public int clientCount() {
		synchronized (clients) {
			return clients.size();
		}
	}

	/** Writes one message to every client; a client that fails is dropped. */
	void send(String xml) {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		synchronized (clients) {
			for (Socket s : new ArrayList<Socket>(clients)) {
				try {
					OutputStream out = s.getOutputStream();
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
					clients.remove(s);
					closeQuietly(s);
				}
			}
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
		synchronized (clients) {
			for (Socket s : clients) {
				closeQuietly(s);
			}
			clients.clear();
		}
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}
}
