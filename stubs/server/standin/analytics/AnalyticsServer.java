/*
 * Stand-in: the analytics server that com.vellavik.analistic reports to (stat.analytics.example, and
 * dev.stat.analytics.example in debug mode). It issues app tokens with the three client parameters and the
 * server time, visit ids and the time; it checks each uploaded event's msg_sig the way the event classes
 * compute it (MD5 of token + the signed fields in order + token) and keeps the events it accepts in memory.
 */
package standin.analytics;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import standin.StandInServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AnalyticsServer implements HttpHandler {

	/** The signed fields of each upload interface, in the order the event classes sign them. */
	private static final Map<String, List<String>> SIGNED = new LinkedHashMap<String, List<String>>();
	static {
		SIGNED.put("/uploadInterfaceA", Arrays.asList("data_version", "visit_id", "client_imei", "app_id",
				"app_version", "visit_time", "user_id", "reg_user_label", "oper_label"));
		SIGNED.put("/uploadInterfaceB", Arrays.asList("data_version", "visit_id", "program_id", "start_time",
				"play_interval", "play_type", "bounce_type", "view_type", "shortcut_label"));
		SIGNED.put("/uploadInterfaceC", Arrays.asList("data_version", "visit_id", "program_id", "oper_time",
				"oper_type", "oper_comment"));
	}

	/** live_interval, upload_interval, attempt_upload_times, as getParams hands them out. */
	public static final String[] PARAMS = { "60", "300", "3" };

	private static AnalyticsServer instance;

	private final Set<String> tokens = new CopyOnWriteArraySet<String>();
	private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<Map<String, String>> rejected = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private volatile boolean down;
	private int serial;

	/** Registers the stand-in for both host names (once) and returns it emptied. */
	public static synchronized AnalyticsServer start() throws IOException {
		if (instance == null) {
			instance = new AnalyticsServer();
			StandInServer.register("stat.analytics.example", instance);
			StandInServer.register("dev.stat.analytics.example", instance);
		}
		instance.tokens.clear();
		instance.events.clear();
		instance.rejected.clear();
		instance.down = false;
		return instance;
	}

	/** Out of service: every request is answered 503. */
	public void setDown(boolean down) {
		this.down = down;
	}

	/** As after a restart of the server: the tokens issued so far no longer sign. */
	public void forgetTokens() {
		tokens.clear();
	}

	/** Accepted uploads, in arrival order; each holds "interface" (A, B or C) and its decoded parameters. */
	public List<Map<String, String>> events() {
		synchronized (events) {
			return new ArrayList<Map<String, String>>(events);
		}
	}

	/** Uploads refused for their signature. */
	public List<Map<String, String>> rejected() {
		synchronized (rejected) {
			return new ArrayList<Map<String, String>>(rejected);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.sendResponseHeaders(503, -1);
			return;
		}
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (path.equals("/getServerTime")) {
			send(exchange, now);
			return;
		} else if (path.equals("/getParams")) {
			if (present(query.get("app_id")) && present(query.get("app_version"))) {
				String token = md5(query.get("app_id") + "/" + query.get("app_version") + "/" + nextSerial());
				tokens.add(token);
				List<Map<String, String>> para = new ArrayList<Map<String, String>>();
				for (String value : PARAMS) {
					para.add(Collections.singletonMap("para_value", value));
				}
				answer.put("suc_label", 1);
				answer.put("app_token", token);
				answer.put("para", para);
				answer.put("server_time", now);
			} else {
				answer.put("suc_label", 0);
			}
		} else if (path.equals("/getVisitId")) {
			String device = present(query.get("device_id")) ? query.get("device_id") : query.get("cli_mac");
			if (present(device) && present(query.get("app_id"))) {
				answer.put("suc_label", "1");
				answer.put("visit_id", device + now + nextSerial());
			} else {
				answer.put("suc_label", "0");
			}
		} else if (SIGNED.containsKey(path)) {
			Map<String, String> event = new LinkedHashMap<String, String>(query);
			event.put("interface", path.substring(path.length() - 1));
			if (signedByKnownToken(SIGNED.get(path), query)) {
				events.add(event);
				answer.put("suc_label", 1);
			} else {
				rejected.add(event);
				answer.put("suc_label", 0);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		send(exchange, new Gson().toJson(answer));
	}

	private boolean signedByKnownToken(List<String> fields, Map<String, String> query) {
		String sig = query.get("msg_sig");
		if (sig == null) {
			return false;
		}
		StringBuilder body = new StringBuilder();
		for (String field : fields) {
			if (!query.containsKey(field)) {
				return false;
			}
			body.append(query.get(field));
		}
		for (String token : tokens) {
			if (md5(token + body + token).equals(sig)) {
				return true;
			}
		}
		return false;
	}

	private synchronized int nextSerial() {
		return ++serial;
	}

	private static boolean present(String value) {
		return value != null && value.length() > 0 && !value.equals("null");
	}

	private static Map<String, String> parse(String rawQuery) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, String body) throws IOException {
		StandInServer.send(exchange, "application/json; charset=utf-8", body.getBytes("UTF-8"));
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
