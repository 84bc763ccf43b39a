/*
 * Stand-in: the music app's content server, which cannot be had here. It answers every host the app names
 * (catalogue, live data and rooms, users, comments, ratings, gifts, the app's own ad server, the portal and
 * HTML5 pages, avatar and gift images, media files) on the shared listener, and the ring-tone list that
 * HuiyuanActivity reads from its "yinyue_server" setting on a listener of its own (127.0.0.1:19890).
 * Replies are computed from the request over content.json; users, comments, ratings, coins and reports are
 * kept in memory (see Store).
 */
package standin.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class ContentServer implements HttpHandler {

	public static final String[] HOSTS = {"mobile.musicapp.example", "open.musicapp.example", "www.musicapp.example",
			"www.adserver.example", "www.portal.example", "www.music-portal.example", "musicsite.example",
			"www.musicsite.example", "open.avatars.example", "api.example", "open.gift-server.example",
			"www.videolive.example", "open.videolive.example"};
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Charset RAW = Charset.forName("ISO-8859-1");

	private static ContentServer instance;

	/** What the server knows and keeps; tests and start commands may read it. */
	public final Store store;

	private ContentServer(Store store) {
		this.store = store;
	}

	/**
	 * Starts the stand-in once per class loader: registers every host on the shared listener and hands the
	 * ring-tone list's listener (opened once per JVM, kept in the system properties like the shared one) to it.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized ContentServer start() throws IOException {
		if (instance == null) {
			instance = new ContentServer(new Store(ContentServer.class.getResourceAsStream("/standin/content/content.json")));
			for (String host : HOSTS) {
				standin.StandInServer.register(host, instance);
			}
			java.util.Properties properties = System.getProperties();
			synchronized (properties) {
				if (properties.get("standin.yinyue") == null) {
					final AtomicReference<HttpHandler> ref = new AtomicReference<HttpHandler>();
					HttpServer yinyue = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.yinyue.port", 19890)), 16);
					yinyue.createContext("/", new HttpHandler() {
						@Override
						public void handle(HttpExchange ex) throws IOException {
							try {
								ref.get().handle(ex);
							} finally {
								ex.close();
							}
						}
					});
					yinyue.start();
					properties.put("standin.yinyue", ref);
				}
				((AtomicReference<HttpHandler>) properties.get("standin.yinyue")).set(new HttpHandler() {
					@Override
					public void handle(HttpExchange ex) throws IOException {
						instance.serve(ex, "yinyue");
					}
				});
			}
		}
		return instance;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		serve(ex, host.replaceFirst(":\\d+$", "").toLowerCase());
	}

	private void serve(HttpExchange ex, String host) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		read(ex, p, files);
		String name = path.substring(path.lastIndexOf('/') + 1);
		Object reply;
		if (name.endsWith(".png") || name.endsWith(".jpg")) {
			// a "_small" picture is the list thumbnail of the same picture
			int side = name.contains("_small") ? 24 : 48;
			reply = png(side, side, path.replace("_small", "").hashCode());
		} else if (name.endsWith(".mp4") || name.endsWith(".m3u8")) {
			reply = media(name);
		} else if (host.equals("yinyue") && path.equals("/lingyin/listgson.jsp")) {
			reply = store.yinyue(p.get("billtype"));
		} else if (host.equals("mobile.musicapp.example") && path.startsWith("/AppMobile/json/")) {
			// a password is taken over TLS alone
			reply = p.containsKey("pwd") && !(ex instanceof HttpsExchange) ? null : mobile(name, p, files);
		} else if (host.equals("open.musicapp.example") && path.startsWith("/TVPLive/")) {
			reply = open(name, p);
		} else if (host.equals("www.adserver.example") && path.startsWith("/adinf/")) {
			reply = name.equals("shopreq") ? store.shop(p) : name.equals("click") ? store.click(p) : null;
		} else if (path.startsWith("/TVPLive/") && name.equals("readGiftImgById.action")) {
			reply = store.giftImage(p);
		} else if (path.startsWith("/TVPLive/") && name.equals("readHDUserAvatarByNick.action")
				&& (host.equals("open.avatars.example") || host.equals("api.example"))) {
			reply = store.avatar(p);
		} else {
			reply = Pages.page(store, host, path, p, ex.getRequestMethod());
		}
		if (reply == null) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF8));
		} else if (reply instanceof JsonElement) {
			send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(UTF8));
		} else if (reply instanceof String) {
			send(ex, 200, "text/html;charset=UTF-8", ((String) reply).getBytes(UTF8));
		} else if (name.endsWith(".m3u8")) {
			send(ex, 200, "application/vnd.apple.mpegurl", (byte[]) reply);
		} else {
			byte[] b = (byte[]) reply;
			String range = ex.getRequestHeaders().getFirst("Range");
			int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
			boolean part = from > 0 && from < b.length;
			if (part) {
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
			}
			String type = b.length > 3 && b[1] == 'P' ? "image/png" : b[0] == (byte) 0xff ? "image/jpeg" : "video/mp4";
			send(ex, part ? 206 : 200, type, part ? java.util.Arrays.copyOfRange(b, from, b.length) : b);
		}
	}

	/** http://mobile.musicapp.example/AppMobile/json/... */
	private Object mobile(String name, Map<String, String> p, Map<String, byte[]> files) {
		if (name.equals("readTopChannels.action")) return store.home();
		if (name.equals("read33Channels.action")) return store.channels();
		if (name.equals("readLiveChannels.action")) return store.liveChannels();
		if (name.equals("readLiveData.action")) return store.liveData(num(p, "cid"));
		if (name.equals("readLiveProgramById.action")) return store.liveProgram(num(p, "pid"));
		if (name.equals("readHDProgramById.action")) return store.room(num(p, "pid"), 0);
		if (name.equals("readKeyWords.action")) return store.keywords();
		if (name.equals("readProgramById.action")) return store.programInfo(num(p, "pid"));
		if (name.equals("searchPrograms.action")) return store.search(p);
		if (name.equals("channelCount.action")) return store.channelCount(p);
		if (name.equals("searchSuggest.action")) return store.suggest(p.get("keyword"));
		if (name.equals("relatedProgramById.action")) return store.related(num(p, "pid"));
		if (name.equals("relate.action")) return store.relate(num(p, "pid"));
		if (name.equals("readMicroLives.action")) return store.microLives(num(p, "cid"), p.get("type"), num(p, "page"));
		if (name.equals("readMicroLive.action")) return store.hotspot(num(p, "lid"), num(p, "page"));
		if (name.equals("readAdsByKey.action")) return store.ads(p.get("position"));
		if (name.equals("insertFeedbackRecord.action")) return store.feedback(p);
		if (name.equals("countChannel.action")) return store.countChannel(p.get("mac"), p.get("index_order"));
		if (name.equals("readCommentsById.action")) return store.comments(p);
		if (name.equals("insertReview.action")) return store.review(num(p, "pid"), num(p, "uid"), p.get("comment"));
		if (name.equals("insertGrade.action")) return store.grade(num(p, "pid"), p.get("rating"));
		if (name.equals("registerUser.action")) return store.register(p.get("uname"), p.get("pwd"), p.get("nick"));
		if (name.equals("loginIn.action")) return store.login(p.get("uname"), p.get("pwd"));
		if (name.equals("thirdPartyLoginIn.action")) return store.thirdParty(p);
		if (name.equals("readUserById.action")) return store.user(num(p, "uid"));
		if (name.equals("updateUserById.action")) return store.update(num(p, "uid"), p);
		if (name.equals("avatarUpdate.action")) return store.avatarUpdate(num(p, "uid"), files.get("avatar"));
		if (name.equals("bindMobile.action")) return store.bindMobile(num(p, "uid"), p.get("mobile"), p.get("token"));
		if (name.equals("unBindMobile.action")) return store.unbindMobile(num(p, "uid"));
		if (name.equals("verifyEmail.action")) return store.verifyEmail(num(p, "uid"), p.get("email"));
		return null;
	}

	/** http://open.musicapp.example/TVPLive/... */
	private Object open(String name, Map<String, String> p) {
		if (name.equals("readRoomById.action")) return store.room(0, num(p, "rid"));
		if (name.equals("presentGift.action")) return store.present(num(p, "roomId"), num(p, "fromUid"), num(p, "toUid"), num(p, "giftId"), num(p, "giftQuantity"));
		if (name.equals("reportHost.action")) return store.report(p);
		if (name.equals("readAllGifts.action")) return store.gifts();
		if (name.equals("readUserGifts.action")) return store.giftLog(num(p, "uid"), num(p, "tranCode"), num(p, "page"), num(p, "pageSize"));
		if (name.equals("readRechargePage.action")) return store.recharge(num(p, "uid"));
		return null;
	}

	static int num(Map<String, String> p, String key) {
		try {
			return (int) Double.parseDouble(p.get(key).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Query string, form body and multipart body, all into one map (files apart). */
	private static void read(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		form(ex.getRequestURI().getRawQuery(), p);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			bos.write(buf, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(bos.toByteArray(), RAW);
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(part);
				if (head < 0 || !m.find() || m.start() > head) continue;
				String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
				if (m.group(2) != null) {
					files.put(m.group(1), value.getBytes(RAW));
				} else {
					p.put(m.group(1), new String(value.getBytes(RAW), UTF8));
				}
			}
		} else if (body.length() > 0) {
			form(body, p);
		}
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A small plain placeholder image: a PNG of one solid colour taken from the seed. */
	static byte[] png(int w, int h, int seed) {
		int rgb = 0x606060 + (seed * 0x2f1b37 & 0x7f7f7f);
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + 3 * w);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		java.util.zip.Deflater z = new java.util.zip.Deflater();
		z.setInput(raw);
		z.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, z.deflate(buf));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
		chunk(bos, "IHDR", ihdr.array());
		chunk(bos, "IDAT", idat);
		chunk(bos, "IEND", new byte[0]);
		return bos.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream bos, String type, byte[] content) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(type.getBytes(RAW));
		crc.update(content);
		box(bos, content.length, type, content);
		long c = crc.getValue();
		bos.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
	}

	/** A playlist naming the file's mp4, or a placeholder mp4: an ftyp box and a free box holding the name. */
	static byte[] media(String name) {
		String base = name.substring(0, name.lastIndexOf('.'));
		if (name.endsWith(".m3u8")) {
			return ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + base + ".mp4\n#EXT-X-ENDLIST\n").getBytes(UTF8);
		}
		byte[] tag = base.getBytes(UTF8);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		box(bos, 24, "ftyp", "isom\0\0\2\0isommp41".getBytes(RAW));
		box(bos, 8 + tag.length, "free", tag);
		return bos.toByteArray();
	}

	/** A length (for PNG the content's, for MP4 the whole box's), a type and the content. */
	private static void box(ByteArrayOutputStream bos, int size, String type, byte[] content) {
		bos.write(size >>> 24);
		bos.write(size >>> 16);
		bos.write(size >>> 8);
		bos.write(size);
		bos.write(type.getBytes(RAW), 0, 4);
		bos.write(content, 0, content.length);
	}

	static JsonArray array(List<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	static JsonObject error(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		o.addProperty("errorMessage", message);
		return o;
	}
}
