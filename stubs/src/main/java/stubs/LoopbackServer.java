// Base of the server stand-ins: an HTTP(S) server bound to 127.0.0.1, answering from its own daemon threads.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.ExecutorService;

public abstract class LoopbackServer {
	private HttpServer server;
	private ExecutorService pool;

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
