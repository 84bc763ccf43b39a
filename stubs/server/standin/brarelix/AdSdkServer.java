/*
 * Stand-in: the server of the ad / push / app-wall / statistics SDK com.brarelix.sdk (sdk.ads.example, the
 * default of the SDK's ftsdk.server setting). Every request is a form POST (raw, not always URL-encoded)
 * answered in JSON: "appadreq" serves the ads of sdk.json whose view type was asked for, one a request in turn;
 * "appadpushreq" the pushes; "appadwallreq" the wall offers with the publisher's points; "appstat" keeps the
 * uploaded events; "integral/..." adds, spends and tells points. Pictures (/img/), APKs (/apk/) and pages
 * (/page/) are made up on the fly; every other request (view, click and install reports, tracking) is kept.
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

	private final JsonObject data;
	private final Map<String, Integer> points = new HashMap<String, Integer>();
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
	private int nextAd;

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
		if (path.startsWith("/img/")) {
			StandInServer.send(exchange, "image/png", picture(path));
		} else if (path.startsWith("/apk/")) {
			StandInServer.send(exchange, "application/vnd.android.package-archive", ("stand-in package " + path).getBytes("UTF-8"));
		} else if (path.startsWith("/page/")) {
			StandInServer.send(exchange, "text/html", ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes("UTF-8"));
		} else if (path.equals("/appadreq")) {
			json(exchange, envelope(ads(form.get("adtype")), null));
		} else if (path.equals("/appadpushreq")) {
			json(exchange, envelope(data.getAsJsonArray("pushes"), null));
		} else if (path.equals("/appadwallreq")) {
			json(exchange, envelope(data.getAsJsonArray("offers"), String.valueOf(points(form.get("publisherid")))));
		} else if (path.equals("/appstat")) {
			int at = body.indexOf("&eventcontent=");
			JsonArray list = JsonParser.parseString(body.substring(at + "&eventcontent=".length())).getAsJsonArray();
			for (JsonElement e : list) {
				events.add(e.getAsJsonObject());
			}
			json(exchange, "{\"state\":\"0\"}");
		} else if (path.startsWith("/integral/")) {
			json(exchange, integral(path.substring(10), form.get("pid"), form.get("integral")));
		} else {
			StandInServer.send(exchange, "text/plain", "ok".getBytes("UTF-8"));
		}
	}

	/** The next ad, in turn, among those whose view type is in the asked list (2, 3, ...). */
	private synchronized JsonArray ads(String adtype) {
		List<String> types = Arrays.asList(String.valueOf(adtype).split(","));
		List<JsonObject> fit = new ArrayList<JsonObject>();
		for (JsonElement ad : data.getAsJsonArray("ads")) {
			if (types.contains(ad.getAsJsonObject().get("adviewtype").getAsString())) {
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

	private static String envelope(JsonArray contents, String sumIntegral) {
		JsonObject adcontents = new JsonObject();
		adcontents.addProperty("interval", 30);
		if (sumIntegral != null) {
			adcontents.addProperty("sumintegral", sumIntegral);
		}
		adcontents.add("adcontent", contents);
		JsonObject ftad = new JsonObject();
		ftad.addProperty("version", "2.0");
		ftad.addProperty("sessionid", "session-1");
		ftad.addProperty("ftaduserid", "user-1");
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

	private static void json(HttpExchange exchange, String body) throws IOException {
		StandInServer.send(exchange, "application/json; charset=utf-8", body.getBytes("UTF-8"));
	}
}
