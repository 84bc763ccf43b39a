/*
 * Stand-in: the one HTTP listener on 127.0.0.1:80, and its HTTPS twin on 127.0.0.1:443, that the servers' stand-ins
 * share. stubs/hosts maps every host name the code names to this machine; each request goes to the stand-in
 * registered for its Host header.
 * Robolectric loads this class once per sandbox, so the listener and its host table live in the JVM's system
 * properties (JDK types only), shared by every sandbox; a later registration of a host replaces the earlier one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

	private static final String KEY = "standin.hosts";

	private StandInServer() {
	}

	/** Starts the listener once (port 80, or the system property standin.port) and routes the given host to the handler. */
	@SuppressWarnings("unchecked")
	public static void register(String host, HttpHandler handler) throws IOException {
		Properties properties = System.getProperties();
		synchronized (properties) {
			Map<String, HttpHandler> hosts = (Map<String, HttpHandler>) properties.get(KEY);
			if (hosts == null) {
				hosts = start();
				properties.put(KEY, hosts);
			}
			hosts.put(host.toLowerCase(), handler);
		}
	}

	private static Map<String, HttpHandler> start() throws IOException {
		final Map<String, HttpHandler> hosts = new ConcurrentHashMap<String, HttpHandler>();
		int port = Integer.getInteger("standin.port", 80);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
		HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.tlsport", 443)), 64);
		tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		HttpHandler route = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
				HttpHandler target = hosts.get(host);
				try {
					if (target == null) {
						exchange.sendResponseHeaders(404, -1);
					} else {
						target.handle(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		};
		for (HttpServer listener : new HttpServer[] {server, tls}) {
			listener.setExecutor(Executors.newCachedThreadPool());
			listener.createContext("/", route);
			listener.start();
		}
		return hosts;
	}

	/** TLS with the stand-in key of src/test/resources/standin/tls.p12 (password "standin"), which the test JVM trusts. */
	private static SSLContext tlsContext() throws IOException {
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(StandInServer.class.getResourceAsStream("/standin/tls.p12"), "standin".toCharArray());
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, "standin".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Answers 200 with the given content type and body (no body when it is empty). */
	public static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Reads a stream to its end. */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
