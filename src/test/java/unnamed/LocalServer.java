package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A download server on 127.0.0.1 (ephemeral port) for the app's tests: serves fixed bodies by
 * path with Content-Length (unless chunked or cut say otherwise), counts the requests, and stops
 * on stop() or after 60 s by itself.
 */
class LocalServer {
	final Map<String, Integer> hits = new ConcurrentHashMap<>();
	/** Paths sent without a Content-Length (chunked). */
	final Set<String> chunked = ConcurrentHashMap.newKeySet();
	/** Paths whose next answer breaks off halfway through its body; after it they are gone (404). */
	final Set<String> cut = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	LocalServer(Map<String, byte[]> bodies) throws IOException {
		// Port 0 takes a free port, which url() reads back. A backlog of 0 uses the system
		// default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Counted before the lookup, so requests that get a 404 are counted too.
			hits.merge(path, 1, Integer::sum);
			byte[] body = bodies.get(path);
			// bodies.remove runs only for a cut path. The body already read still goes out once,
			// and later requests find none.
			boolean half = cut.remove(path) && bodies.remove(path) != null;
			// In sendResponseHeaders, -1 means no body and 0 means chunked.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : chunked.contains(path) ? 0 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					// A cut 9-byte body sends 4 bytes.
					out.write(body, 0, half ? body.length / 2 : body.length);
					out.flush();
				}
			}
			exchange.close();
		});
		server.start();
		// A daemon timer does not keep the JVM alive after the tests end.
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				stop();
			}
		}, 60_000);
	}

	/** The server's root, "http://127.0.0.1:port/". */
	String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	int hits(String path) {
		return hits.getOrDefault(path, 0);
	}

	void stop() {
		server.stop(0);
	}
}
