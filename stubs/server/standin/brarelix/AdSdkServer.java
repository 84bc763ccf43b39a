/*
 * Stand-in: the server of the ad / push / app-wall / statistics SDK com.brarelix.sdk (sdk.ads.example, the
 * default of the SDK's ftsdk.server setting). Every request is a form POST (raw, not always URL-encoded)
 * answered in JSON: "appadreq" serves the asking publisher's ads of sdk.json whose view type (or family: "6"
 * takes 6.2 and 6.3) was asked for, one a request in turn; "appadpushreq" the pushes a client has not had yet;
 * "appadwallreq" the wall offers with the publisher's points; "appstat" keeps the uploaded events (state 1 when
 * eventcontent is missing or no JSON list); "integral/..." adds, spends and tells points. Each reply hands the
 * client a session and a user id, or keeps those it sent. Pictures (/img/), APKs (/apk/) and pages (/page/) are
 * made up on the fly; every other request (view, click and install reports, tracking) is kept.
 * It also answers the two outside servers the SDK names: the statistics online config (CONFIG_HOST, the report
 * type of sdk.json) and the cell-location look-up (LOCATION_HOST, over HTTPS: the cell of sdk.json's table).
 */
package standin.brarelix;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import standin.StandInServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AdSdkServer implements HttpHandler {

	public static final String HOST = "sdk.ads.example";
	public static final String CONFIG_HOST = "mp3.baidu.com";
	public static final String LOCATION_HOST = "www.google.com";

	private final JsonObject data;
	private final Map<String, Integer> points = new HashMap<String, Integer>();
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
	private final Map<String, List<String>> pushed = new HashMap<String, List<String>>();
	private int nextAd;
	private int clients;

	private AdSdkServer() {
		data = JsonParser.parseReader(new InputStreamReader(AdSdkServer.class.getResourceAsStream("/standin/brarelix/sdk.json"),
				java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("points").entrySet()) {
			points.put(e.getKey(), e.getValue().getAsInt());
		}
	}

	/** Registers a fresh stand-in (data as in sdk.json, nothing kept) and returns it. */
	public static AdSdkServer start() throws IOException {
		AdSdkServer server = new AdSdkServer();
		StandInServer.register(HOST, server);
		StandInServer.register(CONFIG_HOST, server);
		StandInServer.register(LOCATION_HOST, server);
		return server;
	}

	/** Every request so far, in order: "path", "method" and the form parameters. */
	public List<Map<String, String>> requests() {
		synchronized (requests) {
			return new ArrayList<Map<String, String>>(requests);
		}
	}

	/** The requests to one path. */
	public List<Map<String, String>> requests(String path) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : requests()) {
			if (r.get("path").equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	/** The statistics events uploaded so far. */
	public List<JsonObject> events() {
		synchronized (events) {
			return new ArrayList<JsonObject>(events);
		}
	}

	public synchronized int points(String publisherId) {
		Integer p = points.get(publisherId);
		return p == null ? 0 : p;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(StandInServer.read(exchange.getRequestBody()), "UTF-8");
		Map<String, String> form = parse(body);
		form.put("path", path);
		form.put("method", exchange.getRequestMethod());
		requests.add(form);
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
		if (host.equals(CONFIG_HOST)) {
			StandInServer.send(exchange, "text/plain", data.get("statreporttype").getAsString().getBytes("UTF-8"));
		} else if (host.equals(LOCATION_HOST)) {
			json(exchange, location(JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("cell_towers").get(0).getAsJsonObject()));
		} else if (path.startsWith("/img/")) {
			StandInServer.send(exchange, "image/png", picture(path));
		} else if (path.startsWith("/apk/")) {
			StandInServer.send(exchange, "application/vnd.android.package-archive", ("stand-in package " + path).getBytes("UTF-8"));
		} else if (path.startsWith("/page/")) {
			StandInServer.send(exchange, "text/html", ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes("UTF-8"));
		} else if (path.equals("/appadreq") || path.equals("/appadpushreq") || path.equals("/appadwallreq")) {
			String user = id(form.get("ftaduserid"), "user-");
			JsonArray contents = path.equals("/appadreq") ? ads(form.get("publisherid"), form.get("adtype"))
					: path.equals("/appadpushreq") ? unsentPushes(user) : data.getAsJsonArray("offers");
			String sumIntegral = path.equals("/appadwallreq") ? String.valueOf(points(form.get("publisherid"))) : null;
			json(exchange, envelope(id(form.get("sessionid"), "session-"), user, contents, sumIntegral));
		} else if (path.equals("/appstat")) {
			int at = body.indexOf("&eventcontent=");
			JsonArray list = null;
			try {
				list = at < 0 ? null : JsonParser.parseString(body.substring(at + "&eventcontent=".length())).getAsJsonArray();
			} catch (RuntimeException e) {
				// not a JSON list: refused below
			}
			if (list != null) {
				for (JsonElement e : list) {
					events.add(e.getAsJsonObject());
				}
			}
			json(exchange, "{\"state\":\"" + (list == null ? 1 : 0) + "\"}");
		} else if (path.startsWith("/integral/")) {
			json(exchange, integral(path.substring(10), form.get("pid"), form.get("integral")));
		} else {
			StandInServer.send(exchange, "text/plain", "ok".getBytes("UTF-8"));
		}
	}

	/** The publisher's next ad, in turn, among those whose view type or its family ("6" of 6.2) is in the asked list. */
	private synchronized JsonArray ads(String publisherId, String adtype) {
		List<String> types = Arrays.asList(String.valueOf(adtype).split(","));
		List<JsonObject> fit = new ArrayList<JsonObject>();
		for (JsonElement ad : data.getAsJsonArray("ads")) {
			String type = ad.getAsJsonObject().get("adviewtype").getAsString();
			if (ad.getAsJsonObject().get("publisherid").getAsString().equals(publisherId)
					&& (types.contains(type) || types.contains(type.replaceFirst("\\..*", "")))) {
				fit.add(ad.getAsJsonObject());
			}
		}
		JsonArray answer = new JsonArray();
		if (!fit.isEmpty()) {
			answer.add(fit.get(nextAd++ % fit.size()));
		}
		return answer;
	}

	private synchronized String integral(String what, String pid, String amount) {
		int have = points(pid);
		int n = amount == null ? 0 : Integer.parseInt(amount.trim());
		if (what.equals("addhortatoryintegral")) {
			points.put(pid, have + n);
		} else if (what.equals("depleteintegral")) {
			if (n > have) {
				return "{\"state\":1}";
			}
			points.put(pid, have - n);
		}
		return "{\"state\":0,\"integral\":" + points(pid) + "}";
	}

	/** The pushes the client (by its user id) has not had yet; they count as had from now on. */
	private synchronized JsonArray unsentPushes(String user) {
		List<String> had = pushed.computeIfAbsent(user, k -> new ArrayList<String>());
		JsonArray answer = new JsonArray();
		for (JsonElement push : data.getAsJsonArray("pushes")) {
			if (!had.contains(push.getAsJsonObject().get("aoid").getAsString())) {
				had.add(push.getAsJsonObject().get("aoid").getAsString());
				answer.add(push);
			}
		}
		return answer;
	}

	/** The id the client sent back, or a new one with the prefix for a client that has none yet. */
	private synchronized String id(String sent, String prefix) {
		return sent == null || sent.isEmpty() ? prefix + (++clients) : sent;
	}

	/** The location of the asked cell in sdk.json's table, its address as an object; state 1 for an unknown cell. */
	private JsonObject location(JsonObject tower) {
		JsonObject answer = new JsonObject();
		for (JsonElement cell : data.getAsJsonArray("cells")) {
			JsonObject c = cell.getAsJsonObject();
			if (c.get("cell_id").equals(tower.get("cell_id")) && c.get("location_area_code").equals(tower.get("location_area_code"))) {
				answer.add("location", c.getAsJsonObject("location"));
				return answer;
			}
		}
		answer.addProperty("state", 1);
		return answer;
	}

	private static String envelope(String session, String user, JsonArray contents, String sumIntegral) {
		JsonObject adcontents = new JsonObject();
		adcontents.addProperty("interval", 30);
		if (sumIntegral != null) {
			adcontents.addProperty("sumintegral", sumIntegral);
		}
		adcontents.add("adcontent", contents);
		JsonObject ftad = new JsonObject();
		ftad.addProperty("version", "2.0");
		ftad.addProperty("sessionid", session);
		ftad.addProperty("ftaduserid", user);
		ftad.addProperty("adclickresult", 1);
		ftad.add("adcontents", adcontents);
		JsonObject answer = new JsonObject();
		answer.add("ftad", ftad);
		return answer.toString();
	}

	/** A plain 64x64 picture, coloured by its name. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x406080 + (path.hashCode() & 0x3f3f3f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Form fields; the SDK does not always URL-encode them, so a value that does not decode is kept as sent. */
	private static Map<String, String> parse(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (IllegalArgumentException e) {
					// kept raw
				} catch (IOException e) {
					// kept raw
				}
				form.put(pair.substring(0, eq), value);
			}
		}
		return form;
	}

	private static void json(HttpExchange exchange, Object body) throws IOException {
		StandInServer.send(exchange, "application/json; charset=utf-8", body.toString().getBytes("UTF-8"));
	}
}
