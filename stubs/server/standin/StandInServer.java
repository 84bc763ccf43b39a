/*
 * Stand-in: the one HTTP listener on 127.0.0.1:80 that the servers' stand-ins share. stubs/hosts maps every host
 * name the code names to this machine; each request goes to the stand-in registered for its Host header.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {

	private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<String, HttpHandler>();
	private static HttpServer server;

	private StandInServer() {
	}

	/** Starts the listener once (port 80, or the system property standin.port) and routes the given host to the handler. */
	public static synchronized void register(String host, HttpHandler handler) throws IOException {
		HOSTS.put(host.toLowerCase(), handler);
		if (server == null) {
			int port = Integer.getInteger("standin.port", 80);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					String host = exchange.getRequestHeaders().getFirst("Host");
					host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
					HttpHandler target = HOSTS.get(host);
					if (target == null) {
						exchange.sendResponseHeaders(404, -1);
						exchange.close();
						return;
					}
					try {
						target.handle(exchange);
					} finally {
						exchange.close();
					}
				}
			});
			server.start();
		}
	}
}
