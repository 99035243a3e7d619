// Stand-in for the maker's web server www.vendor.example: it serves the update XML files
// (APP/android/smart.xml, Androidapp/app_update.xml) and the APK they name, over HTTP on port 80
// and HTTPS on port 443 of 127.0.0.1, from a data folder (stubs/vendor/data by default).
package com.elrolia.vwifi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {
	/** The key store made by keytool at build time (pom.xml); its password is the same for the key. */
	static final String KEY_STORE = System.getProperty("vendor.keyStore", "target/vendor-server.p12");
	static final String PASSWORD = "changeit";

	private final File root;
	private final HttpServer http;
	private final HttpsServer https;

	private VendorServer(File root) throws Exception {
		this.root = root.getCanonicalFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		http.createContext("/", this::serve);
		https.createContext("/", this::serve);
	}

	/** Serves stubs/vendor/data. */
	public static VendorServer start() throws Exception {
		return start(new File("stubs/vendor/data"));
	}

	/** Serves the files under root, e.g. a folder a test wrote with other versions. */
	public static VendorServer start(File root) throws Exception {
		VendorServer server = new VendorServer(root);
		server.http.start();
		server.https.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** GET of a file under root gives 200 and its bytes; anything else gives 404 or 405. */
	private void serve(HttpExchange ex) throws IOException {
		try {
			File file = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
			if (!"GET".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(405, -1);
			} else if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
				ex.sendResponseHeaders(404, -1);
			} else {
				String name = file.getName();
				ex.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "text/xml; charset=UTF-8"
						: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
				ex.sendResponseHeaders(200, file.length());
				try (OutputStream out = ex.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
			}
		} finally {
			ex.close();
		}
	}
}
