/*
 * Stand-in: the ad server of the ad library com.vellavik.android.ads, which cannot be had here. The library asks
 * the address in the application meta-data "ad_server_address" (http://adnet.example/, this machine through
 * stubs/hosts). POST /adreq (form: adtype, app, width, height, userid) answers the next ad of ads.json whose view
 * type is asked, in turn (each request for the same view types gets the one after the last handed out, the first
 * again after the last), with its view and click notification addresses, and, while the client has no user id, a
 * task of type 1 that hands one out (/user, one id per client address). It serves the ads' images, landing pages
 * and video, and keeps the views, clicks and reports (/view, /click, /report) and the requests it got, so tests can
 * check them.
 */
package standin.ads;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import standin.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer implements HttpHandler {

	public static final String HOST = "adnet.example";
	private static final String DATA = "/standin/ads/";

	private static AdServer instance;

	private final JsonArray ads;
	private final List<String> reports = new CopyOnWriteArrayList<String>();
	private final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
	/** Requests answered so far per asked view types (the form's adtype). */
	private final Map<String, Integer> turns = new ConcurrentHashMap<String, Integer>();
	private volatile boolean down;
	/** The user id handed out to each client address (a phone keeps its number). */
	private final Map<String, Integer> users = new ConcurrentHashMap<String, Integer>();

	private AdServer() throws IOException {
		InputStream in = AdServer.class.getResourceAsStream(DATA + "ads.json");
		ads = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonArray("ads");
		in.close();
	}

	/** Registers the stand-in (once) and returns it with no reports or requests kept, in service, at the first turn. */
	public static synchronized AdServer start() throws IOException {
		if (instance == null) {
			instance = new AdServer();
			StandInServer.register(HOST, instance);
		}
		instance.reports.clear();
		instance.requests.clear();
		instance.turns.clear();
		instance.down = false;
		return instance;
	}

	/** Out of service: every request is answered 503. */
	public void setDown(boolean down) {
		this.down = down;
	}

	/** Views, clicks and reports in arrival order, as "view 2", "click 1", "report 7" (kind and ad id). */
	public List<String> reports() {
		return new ArrayList<String>(reports);
	}

	/** The form parameters of each ad request, in arrival order. */
	public List<Map<String, String>> requests() {
		return new ArrayList<Map<String, String>>(requests);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.sendResponseHeaders(503, -1);
			return;
		}
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		if (path.equals("/adreq") && exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = parse(new String(StandInServer.read(exchange.getRequestBody()), "UTF-8").trim());
			requests.add(form);
			StandInServer.send(exchange, "application/json; charset=utf-8", answer(form, base).toString().getBytes("UTF-8"));
		} else if (path.equals("/user")) {
			StandInServer.send(exchange, "text/plain", ("u" + users.computeIfAbsent(exchange.getRemoteAddress().getAddress().getHostAddress(), address -> users.size() + 1)).getBytes("UTF-8"));
		} else if (path.equals("/view") || path.equals("/click") || path.equals("/report")) {
			reports.add(path.substring(1) + " " + query.get("ad"));
			StandInServer.send(exchange, "text/plain", new byte[0]);
		} else if (path.startsWith("/img/")) {
			InputStream in = AdServer.class.getResourceAsStream(DATA + path.substring(5));
			if (in == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				StandInServer.send(exchange, "image/png", StandInServer.read(in));
			}
		} else if (path.startsWith("/land/")) {
			StandInServer.send(exchange, "text/html; charset=utf-8", ("<html><body>Ad " + path.substring(6) + "</body></html>").getBytes("UTF-8"));
		} else if (path.startsWith("/video/")) {
			StandInServer.send(exchange, "video/mp4", "placeholder video".getBytes("UTF-8"));
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
	}

	/** Envelope of the next ad of the asked view types; a task of type 1 while the client has no user id. */
	private JsonObject answer(Map<String, String> form, String base) {
		List<String> types = Arrays.asList(String.valueOf(form.get("adtype")).split(","));
		List<JsonObject> asked = new ArrayList<JsonObject>();
		for (JsonElement element : ads) {
			if (types.contains(element.getAsJsonObject().get("adviewtype").getAsString())) {
				asked.add(element.getAsJsonObject().deepCopy());
			}
		}
		JsonArray list = new JsonArray();
		int turn = turns.merge(String.valueOf(form.get("adtype")), 1, Integer::sum) - 1;
		for (JsonObject ad : asked.isEmpty() ? asked : asked.subList(turn % asked.size(), turn % asked.size() + 1)) {
			String id = ad.remove("aoid").getAsString();
			for (String key : new ArrayList<String>(ad.keySet())) {
				String value = ad.get(key).getAsString();
				if (key.startsWith("adviewurl") || key.startsWith("adclickurl") && !value.startsWith("tel:")) {
					ad.addProperty(key, base + value);
				}
			}
			JsonObject notification = new JsonObject();
			notification.add("adviewnotification", single("viewurl", base + "view?ad=" + id));
			notification.add("adclicknotification", single("clickurl", base + "click?ad=" + id));
			ad.add("adnotification", notification);
			list.add(ad);
		}
		JsonObject contents = new JsonObject();
		contents.add("adcontent", list);
		JsonObject ftad = new JsonObject();
		ftad.add("adcontents", contents);
		if (form.get("userid") == null) {
			JsonObject task = new JsonObject();
			task.addProperty("tasktype", "1");
			task.addProperty("taskurl", base + "user");
			JsonArray tasks = new JsonArray();
			tasks.add(task);
			JsonObject taskList = new JsonObject();
			taskList.add("task", tasks);
			ftad.add("tasks", taskList);
		}
		JsonObject answer = new JsonObject();
		answer.add("ftad", ftad);
		return answer;
	}

	private static JsonArray single(String key, String value) {
		JsonObject item = new JsonObject();
		item.addProperty(key, value);
		JsonArray array = new JsonArray();
		array.add(item);
		return array;
	}

	private static Map<String, String> parse(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (NameValuePair pair : URLEncodedUtils.parse(raw == null ? "" : raw, StandardCharsets.UTF_8)) {
			map.put(pair.getName(), pair.getValue());
		}
		return map;
	}
}
