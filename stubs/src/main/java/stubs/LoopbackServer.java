// Base of the server stand-ins: an HTTPS server bound to 127.0.0.1, answering from its own daemon threads.
package stubs;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public abstract class LoopbackServer {
	private HttpServer server;
	private ExecutorService pool;

	/** The stand-ins' key and self-signed certificate (CN 127.0.0.1, SAN 127.0.0.1 and localhost): cloudstore.p12, password "stubstore". */
	static KeyStore keyStore(Path file) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			ks.load(in, CloudFileStore.KEYSTORE_PASSWORD.toCharArray());
		}
		return ks;
	}

	/** An HTTPS server on 127.0.0.1 (ephemeral port) presenting the certificate in ks. */
	static HttpsServer https(KeyStore ks) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, CloudFileStore.KEYSTORE_PASSWORD.toCharArray());
		SSLContext ctx = tls();
		ctx.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		return https;
	}

	static SSLContext tls() throws Exception {
		try {
			return SSLContext.getInstance("TLS", "SunJSSE");
		} catch (Exception e) {
			return SSLContext.getInstance("TLS");
		}
	}

	/** Starts serving the contexts of http from threads named name. */
	final void serve(HttpServer http, String name) {
		server = http;
		http.setExecutor(pool = StubHttp.pool(name));
		http.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public int port() { return server.getAddress().getPort(); }
	public String hostPort() { return "127.0.0.1:" + port(); }
}
