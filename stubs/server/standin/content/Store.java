/*
 * Stand-in: the data and the kept state of the music app's content server stand-in (ContentServer). It reads
 * content.json once and computes each reply from the request; users, comments, ratings, views, coin balances,
 * gift logs, avatars and every report, mail and SMS the server would send are kept in memory.
 */
package standin.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Store {

	static final String WWW = "http://www.musicapp.example";
	static final String ADS = "http://www.adserver.example/adinf";
	static final String AVATAR = "http://open.avatars.example/TVPLive/readHDUserAvatarByNick.action?plat=x&dev=a&uid=";
	static final String GIFT_IMG = "http://api.example/TVPLive/readGiftImgById.action?plat=x&dev=a&type=s&gid=";

	final JsonObject data;
	private final List<JsonObject> users = new ArrayList<JsonObject>();
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final Map<Integer, List<Double>> grades = new HashMap<Integer, List<Double>>();
	private final Map<Integer, Integer> views = new HashMap<Integer, Integer>();
	private final Map<String, Integer> searches = new HashMap<String, Integer>();
	private final Map<Integer, byte[]> avatars = new HashMap<Integer, byte[]>();
	private final List<JsonObject> giftLog = new ArrayList<JsonObject>();
	private final List<JsonObject> reports = new ArrayList<JsonObject>();

	Store(InputStream in) {
		data = JsonParser.parseReader(new InputStreamReader(in, ContentServer.UTF8)).getAsJsonObject();
		for (JsonElement u : data.getAsJsonArray("users")) {
			users.add(newUser(u.getAsJsonObject()));
		}
		for (JsonElement g : data.getAsJsonArray("giftLog")) {
			giftLog.add(g.getAsJsonObject().deepCopy());
		}
		for (JsonElement c : data.getAsJsonArray("comments")) {
			comments.add(0, c.getAsJsonObject().deepCopy());
		}
		for (Map.Entry<String, JsonElement> g : data.getAsJsonObject("grades").entrySet()) {
			List<Double> list = new ArrayList<Double>();
			for (JsonElement r : g.getValue().getAsJsonArray()) {
				list.add(r.getAsDouble());
			}
			grades.put(Integer.valueOf(g.getKey()), list);
		}
		for (JsonObject p : list("programs")) {
			views.put(id(p), p.get("viewed").getAsInt());
		}
	}

	/** Every report, click, feedback, mail and SMS the server recorded under the given kind, oldest first. */
	public synchronized List<JsonObject> reports(String kind) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : reports) {
			if (r.get("kind").getAsString().equals(kind)) out.add(r.deepCopy());
		}
		return out;
	}

	private JsonObject record(String kind, Object... keyValues) {
		JsonObject r = new JsonObject();
		r.addProperty("kind", kind);
		for (int i = 0; i < keyValues.length; i += 2) {
			r.addProperty((String) keyValues[i], keyValues[i + 1] == null ? null : String.valueOf(keyValues[i + 1]));
		}
		reports.add(r);
		return r;
	}

	// ---- catalogue -------------------------------------------------------------------------------------------

	List<JsonObject> list(String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(key)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	static int id(JsonObject o) {
		return o.get("id").getAsInt();
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private JsonObject find(String key, String field, int value) {
		for (JsonObject o : list(key)) {
			if (o.has(field) && o.get(field).getAsInt() == value) return o;
		}
		return null;
	}

	/** The channel (top level or child) with this cid and the cid of its parent (its own for top level). */
	private Object[] channel(int cid) {
		for (JsonObject top : list("channels")) {
			if (top.get("cid").getAsInt() == cid) return new Object[] {top, cid};
			for (JsonElement c : top.getAsJsonArray("child")) {
				if (c.getAsJsonObject().get("cid").getAsInt() == cid) return new Object[] {c, top.get("cid").getAsInt()};
			}
		}
		return null;
	}

	private boolean inChannel(JsonObject p, int cid) {
		int own = p.get("cid").getAsInt();
		Object[] c = channel(own);
		return cid == 0 || own == cid || c != null && (Integer) c[1] == cid;
	}

	private synchronized String rating(int id) {
		List<Double> g = grades.get(id);
		double sum = 0;
		for (double r : g == null ? Collections.<Double>emptyList() : g) {
			sum += r;
		}
		return String.format(Locale.US, "%.1f", g == null || g.isEmpty() ? 0 : sum / g.size());
	}

	JsonObject program(JsonObject d) {
		int id = id(d);
		JsonObject o = new JsonObject();
		for (String k : new String[] {"id", "title", "cid", "length", "pubdate", "description", "point", "hdType"}) {
			if (d.has(k)) o.add(k, d.get(k));
		}
		Object[] c = channel(d.get("cid").getAsInt());
		o.addProperty("cname", c == null ? "" : str((JsonObject) c[0], "title"));
		synchronized (this) {
			o.addProperty("viewed", String.valueOf(views.get(id)));
		}
		o.addProperty("rating", rating(id));
		o.addProperty("image", WWW + "/img/p" + id + ".png");
		o.addProperty("m3u8", WWW + "/media/" + id + ".m3u8");
		o.addProperty("mp4", WWW + "/media/" + id + ".mp4");
		o.addProperty("live", false);
		return o;
	}

	/** Programs whose title, description or channel holds the keyword, in the channel cid (0 = all), in the order. */
	List<JsonObject> programs(String keyword, int cid, final String order) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : list("programs")) {
			JsonObject p = program(d);
			String text = str(p, "title") + " " + str(p, "description") + " " + str(p, "cname");
			if (inChannel(d, cid) && (keyword == null || keyword.trim().isEmpty() || text.toLowerCase().contains(keyword.trim().toLowerCase()))) {
				out.add(p);
			}
		}
		Collections.sort(out, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				if ("1".equals(order)) return str(b, "pubdate").compareTo(str(a, "pubdate"));
				if ("2".equals(order)) return Integer.valueOf(str(b, "viewed")).compareTo(Integer.valueOf(str(a, "viewed")));
				if ("3".equals(order)) return Double.valueOf(str(b, "rating")).compareTo(Double.valueOf(str(a, "rating")));
				if ("4".equals(order)) return b.get("point").getAsInt() - a.get("point").getAsInt();
				return 0;
			}
		});
		return out;
	}

	/** One page (from 1) of the items; next_cursor is the next page, or 0 on the last one. */
	JsonObject page(List<? extends JsonElement> all, int page, int size) {
		size = size > 0 ? size : data.get("pageSize").getAsInt();
		page = Math.max(page, 1);
		int from = Math.min((page - 1) * size, all.size());
		int to = Math.min(from + size, all.size());
		JsonObject o = new JsonObject();
		o.add("programs", ContentServer.array(all.subList(from, to)));
		o.addProperty("next_cursor", to < all.size() ? page + 1 : 0);
		return o;
	}

	JsonArray home() {
		JsonArray a = new JsonArray();
		int i = 0;
		for (JsonObject h : list("home")) {
			JsonObject o = new JsonObject();
			o.add("cid", h.get("cid"));
			o.add("title", h.get("title"));
			o.add("def", h.get("def"));
			o.add("isChecked", h.get("def"));
			o.addProperty("chaOrder", i++);
			a.add(o);
		}
		return a;
	}

	JsonArray channels() {
		JsonArray a = new JsonArray();
		for (JsonObject top : list("channels")) {
			JsonObject o = top.deepCopy();
			for (JsonElement c : o.getAsJsonArray("child")) {
				images(c.getAsJsonObject());
			}
			a.add(images(o));
		}
		return a;
	}

	private static JsonObject images(JsonObject c) {
		c.addProperty("image", WWW + "/img/c" + c.get("cid").getAsInt() + ".png");
		c.addProperty("logo", WWW + "/img/logo" + c.get("cid").getAsInt() + ".png");
		return c;
	}

	JsonObject programInfo(int pid) {
		JsonObject d = find("programs", "id", pid);
		if (d == null) return ContentServer.error("1", "节目不存在");
		synchronized (this) {
			views.put(pid, views.get(pid) + 1);
		}
		JsonObject o = program(d);
		o.addProperty("errorCode", "0");
		o.addProperty("errorMessage", "");
		o.add("related", related(pid).get("related"));
		return o;
	}

	JsonObject related(int pid) {
		JsonObject d = find("programs", "id", pid);
		if (d == null) return ContentServer.error("1", "节目不存在");
		List<JsonObject> same = new ArrayList<JsonObject>();
		for (JsonObject p : programs(null, d.get("cid").getAsInt(), "2")) {
			if (id(p) != pid) same.add(p);
		}
		JsonObject o = ContentServer.error("0", "");
		o.add("related", ContentServer.array(same));
		return o;
	}

	JsonObject relate(int pid) {
		JsonObject d = find("programs", "id", pid);
		if (d == null) return ContentServer.error("1", "节目不存在");
		JsonObject o = ContentServer.error("0", "");
		o.addProperty("adv", d.has("advId"));
		if (d.has("advId")) o.add("advId", d.get("advId"));
		return o;
	}

	/** searchPrograms.action: GET (order, page[, cid]) for lists and charts, POST (keyword, page, cid) for search. */
	JsonObject search(Map<String, String> p) {
		return page(programs(p.get("keyword"), ContentServer.num(p, "cid"), p.get("order")), ContentServer.num(p, "page"), 0);
	}

	/** Search tabs: "all" and each top channel with hits, with the first page of all hits. */
	JsonObject channelCount(Map<String, String> p) {
		String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
		synchronized (this) {
			searches.put(keyword, (searches.containsKey(keyword) ? searches.get(keyword) : 0) + 1);
		}
		List<JsonObject> all = programs(keyword, 0, p.get("order"));
		JsonArray result = new JsonArray();
		result.add(orderType("0", "全部", all.size()));
		for (JsonObject top : list("channels")) {
			int n = programs(keyword, top.get("cid").getAsInt(), null).size();
			if (n > 0) result.add(orderType(top.get("cid").getAsString(), str(top, "title"), n));
		}
		JsonObject o = ContentServer.error("0", "");
		o.add("result", result);
		o.add("program", page(all, 1, 0));
		return o;
	}

	private static JsonObject orderType(String id, String name, int count) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name + "(" + count + ")");
		return o;
	}

	JsonArray suggest(String keyword) {
		JsonArray a = new JsonArray();
		List<String> words = new ArrayList<String>();
		for (JsonElement k : data.getAsJsonArray("keywords")) {
			words.add(k.getAsString());
		}
		for (JsonObject d : list("programs")) {
			words.add(str(d, "title"));
		}
		for (String w : words) {
			if (keyword != null && !keyword.trim().isEmpty() && w.contains(keyword.trim()) && a.size() < 10) a.add(w);
		}
		return a;
	}

	/** Hot keywords, most searched first, and the search box hint. */
	synchronized JsonObject keywords() {
		List<String> words = new ArrayList<String>();
		for (JsonElement k : data.getAsJsonArray("keywords")) {
			words.add(k.getAsString());
		}
		Collections.sort(words, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return count(b) - count(a);
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String w : words) {
			sb.append(sb.length() > 0 ? "," : "").append(w);
		}
		JsonObject o = new JsonObject();
		o.addProperty("keyword", sb.toString());
		o.addProperty("keyword_description", str(data, "keywordDescription"));
		return o;
	}

	private int count(String word) {
		return searches.containsKey(word) ? searches.get(word) : 0;
	}

	// ---- micro lives and hot spots (B3 lists) -----------------------------------------------------------------

	private JsonObject b3(JsonObject p) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"id", "title", "pubdate", "image", "m3u8"}) {
			o.add(k, p.get(k));
		}
		o.addProperty("url", "");
		o.add("icon", p.get("image"));
		o.add("desc", p.get("description"));
		o.add("channel", p.get("cname"));
		o.add("program", p);
		return o;
	}

	/** readMicroLives.action: type hotspot (the hot topics), ilive (micro lives) or program (a section's programs). */
	JsonObject microLives(int cid, String type, int page) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		if ("hotspot".equals(type)) {
			for (JsonObject h : list("hotspots")) {
				if (cid != 0 && h.get("cid").getAsInt() != cid) continue;
				JsonObject o = new JsonObject();
				o.add("id", h.get("id"));
				o.add("title", h.get("title"));
				o.add("desc", h.get("desc"));
				o.addProperty("url", "");
				o.addProperty("m3u8", "");
				o.addProperty("image", WWW + "/img/h" + id(h) + ".png");
				o.add("icon", o.get("image"));
				o.addProperty("channel", "");
				items.add(o);
			}
		} else if ("ilive".equals(type)) {
			for (JsonObject m : list("microLives")) {
				if (cid != 0 && m.get("cid").getAsInt() != cid) continue;
				JsonObject p = new JsonObject();
				p.add("id", m.get("id"));
				p.add("title", m.get("title"));
				p.add("description", m.get("desc"));
				p.addProperty("pubdate", "");
				p.addProperty("cname", "");
				p.addProperty("image", WWW + "/img/" + (m.has("image") ? str(m, "image") : "ml" + id(m) + ".png"));
				p.addProperty("m3u8", m.has("video") && m.get("video").getAsBoolean() ? WWW + "/media/ml" + id(m) + ".m3u8" : "");
				p.addProperty("live", false);
				JsonObject o = b3(p);
				o.addProperty("url", str(m, "url"));
				items.add(o);
			}
		} else if ("program".equals(type)) {
			JsonObject section = find("home", "cid", cid);
			for (JsonObject d : list("programs")) {
				boolean in = section == null ? inChannel(d, cid) : false;
				for (JsonElement c : section == null ? new JsonArray() : section.getAsJsonArray("channels")) {
					in |= inChannel(d, c.getAsInt());
				}
				if (in) items.add(b3(program(d)));
			}
		} else {
			JsonObject o = ContentServer.error("1", "未知的编目类型");
			o.add("programs", new JsonArray());
			o.addProperty("next_cursor", 0);
			return o;
		}
		return page(items, page, 0);
	}

	/** readMicroLive.action: the programs of one hot topic. */
	JsonObject hotspot(int lid, int page) {
		JsonObject h = find("hotspots", "id", lid);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement pid : h == null ? new JsonArray() : h.getAsJsonArray("items")) {
			items.add(b3(program(find("programs", "id", pid.getAsInt()))));
		}
		JsonObject o = page(items, page, 0);
		if (h == null) {
			o.addProperty("errorCode", "1");
			o.addProperty("errorMessage", "热点不存在");
		}
		return o;
	}

	// ---- live --------------------------------------------------------------------------------------------------

	JsonObject liveChannels() {
		JsonObject o = new JsonObject();
		o.add("channels", data.get("liveChannels").deepCopy());
		return o;
	}

	/** The schedule entries of a live programme, each {time, name, type}. */
	private static List<JsonObject> schedule(JsonObject live) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : live.getAsJsonArray("schedule")) {
			JsonArray s = e.getAsJsonArray();
			JsonObject o = new JsonObject();
			o.add("time", s.get(0));
			o.add("name", s.get(1));
			o.add("type", s.get(2));
			out.add(o);
		}
		return out;
	}

	/** The schedule entry on air now (the last one begun today, else the day's last; none for an empty schedule). */
	static JsonObject onAir(JsonObject live) {
		String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
		List<JsonObject> s = schedule(live);
		JsonObject current = s.isEmpty() ? new JsonObject() : s.get(s.size() - 1);
		for (JsonObject d : s) {
			if (str(d, "time").compareTo(now) <= 0) current = d;
		}
		return current;
	}

	JsonObject liveData(int cid) {
		JsonArray focus = new JsonArray();
		JsonArray programs = new JsonArray();
		for (JsonObject l : list("live")) {
			if (l.get("channel").getAsInt() != cid) continue;
			JsonObject o = new JsonObject();
			o.add("id", l.get("id"));
			o.add("videoId", l.get("id"));
			o.addProperty("cid", cid);
			o.add("name", l.get("title"));
			o.addProperty("image", WWW + "/img/l" + id(l) + ".png");
			o.addProperty("interactive", l.has("hd"));
			o.add("detail", onAir(l));
			programs.add(o);
			if (l.get("focus").getAsBoolean()) focus.add(o);
		}
		JsonObject o = liveChannels();
		o.add("focus", focus);
		o.add("programs", programs);
		return o;
	}

	private JsonObject liveCommon(JsonObject l) {
		JsonObject o = ContentServer.error("0", "");
		o.add("id", l.get("id"));
		o.add("title", l.get("title"));
		o.addProperty("m3u8", WWW + "/media/l" + id(l) + ".m3u8");
		o.addProperty("image", WWW + "/img/l" + id(l) + ".png");
		o.addProperty("rating", rating(id(l)));
		o.addProperty("pubdate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		o.addProperty("hdType", l.has("hd") ? 1 : 0);
		return o;
	}

	/** readLiveProgramById.action: a live programme with today's and tomorrow's schedule. */
	JsonObject liveProgram(int pid) {
		JsonObject l = find("live", "id", pid);
		if (l == null) return ContentServer.error("1", "节目不存在");
		JsonObject o = liveCommon(l);
		JsonArray days = new JsonArray();
		for (int d = 0; d < 2; d++) {
			JsonObject day = new JsonObject();
			day.addProperty("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + d * 86400000L)));
			day.add("details", ContentServer.array(schedule(l)));
			days.add(day);
		}
		o.add("programDetails", days);
		return o;
	}

	/** readHDProgramById.action (by programme pid) or readRoomById.action (by room rid): an interactive room. */
	JsonObject room(int pid, int rid) {
		JsonObject room = pid != 0 ? find("rooms", "pid", pid) : find("rooms", "roomId", rid);
		if (room == null) return ContentServer.error("1", "直播间不存在");
		JsonObject l = find("live", "id", room.get("pid").getAsInt());
		JsonObject o = liveCommon(l);
		o.add("roomId", room.get("roomId"));
		o.add("chatroom", room.get("chatroom"));
		o.addProperty("hdlive", true);
		o.add("epg", ContentServer.array(schedule(l)));
		JsonArray menu = new JsonArray();
		for (JsonElement m : room.getAsJsonArray("menu")) {
			JsonObject item = m.getAsJsonObject().deepCopy();
			item.addProperty("image_url", WWW + "/img/menu" + menu.size() + ".png");
			menu.add(item);
		}
		o.add("menu", menu);
		JsonObject author = new JsonObject();
		JsonObject u = userById(room.get("author").getAsInt());
		synchronized (this) {
			for (String k : new String[] {"uid", "nickname", "avatar", "gender", "location", "level", "levelName", "gift_rec"}) {
				author.add(k, u.get(k));
			}
		}
		o.add("author", author);
		return o;
	}

	// ---- users -------------------------------------------------------------------------------------------------

	private synchronized JsonObject newUser(JsonObject from) {
		JsonObject u = new JsonObject();
		int uid = from.has("uid") ? from.get("uid").getAsInt() : users.size() + 1;
		u.addProperty("uid", uid);
		for (String k : new String[] {"uname", "pwd", "nickname", "gender", "location", "mobile", "email", "levelName"}) {
			u.addProperty(k, str(from, k));
		}
		if (str(u, "gender").isEmpty()) u.addProperty("gender", "n");
		if (str(u, "email").isEmpty() && str(u, "uname").contains("@")) u.add("email", u.get("uname"));
		if (str(u, "levelName").isEmpty()) u.addProperty("levelName", "新人");
		for (String k : new String[] {"integrity", "point", "level", "gift_sent", "gift_rec", "type"}) {
			u.addProperty(k, from.has(k) ? from.get(k).getAsInt() : k.equals("level") ? 1 : 0);
		}
		u.addProperty("china_coin", from.has("china_coin") ? from.get("china_coin").getAsInt() : data.get("newUserCoins").getAsInt());
		u.addProperty("emailVerify", false);
		u.addProperty("avatar", AVATAR + uid);
		return u;
	}

	private synchronized JsonObject userById(int uid) {
		for (JsonObject u : users) {
			if (u.get("uid").getAsInt() == uid) return u;
		}
		return null;
	}

	private synchronized JsonObject userBy(String field, String value, JsonObject except) {
		for (JsonObject u : users) {
			if (u != except && value != null && !value.isEmpty() && value.equalsIgnoreCase(str(u, field))) return u;
		}
		return null;
	}

	/** The reply form of a user: all profile fields, no password. */
	private synchronized JsonObject webUser(JsonObject u) {
		JsonObject o = ContentServer.error("0", "");
		for (Map.Entry<String, JsonElement> e : u.entrySet()) {
			if (!e.getKey().equals("pwd") && !e.getKey().startsWith("weibo")) o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	synchronized JsonObject register(String uname, String pwd, String nick) {
		uname = uname == null ? "" : uname.trim();
		if (!uname.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ContentServer.error("1", "邮箱格式不正确");
		if (pwd == null || pwd.length() < 4) return ContentServer.error("1", "密码至少4位");
		if (nick == null || nick.trim().isEmpty()) nick = uname.substring(0, uname.indexOf('@'));
		if (userBy("uname", uname, null) != null) return ContentServer.error("2", "该邮箱已被注册");
		if (userBy("nickname", nick.trim(), null) != null) return ContentServer.error("2", "该昵称已被使用");
		JsonObject from = new JsonObject();
		from.addProperty("uname", uname);
		from.addProperty("pwd", pwd);
		from.addProperty("nickname", nick.trim());
		JsonObject u = newUser(from);
		users.add(u);
		return webUser(u);
	}

	synchronized JsonObject login(String uname, String pwd) {
		JsonObject u = userBy("uname", uname == null ? null : uname.trim(), null);
		if (u == null) return ContentServer.error("3", "用户不存在");
		if (!str(u, "pwd").equals(pwd)) return ContentServer.error("4", "密码错误");
		return webUser(u);
	}

	/** thirdPartyLoginIn.action: the account bound to this Weibo (weibo=1) user id, made on first sign-in. */
	synchronized JsonObject thirdParty(Map<String, String> p) {
		String key = "weibo" + p.get("weibo");
		String id = p.get("uid");
		if (id == null || id.trim().isEmpty() || p.get("weibo") == null) return ContentServer.error("1", "第三方账户信息不完整");
		JsonObject u = userBy(key, id, null);
		if (u == null) {
			JsonObject from = new JsonObject();
			String nick = p.get("nickname") == null || p.get("nickname").isEmpty() ? key + "_" + id : p.get("nickname");
			from.addProperty("uname", key + "_" + id);
			from.addProperty("nickname", userBy("nickname", nick, null) == null ? nick : nick + "_" + id);
			from.addProperty("gender", p.get("gender"));
			from.addProperty("location", p.get("location"));
			u = newUser(from);
			u.addProperty(key, id);
			users.add(u);
		}
		return webUser(u);
	}

	synchronized JsonObject user(int uid) {
		JsonObject u = userById(uid);
		return u == null ? ContentServer.error("5", "用户不存在") : webUser(u);
	}

	/** updateUserById.action: sets each non-empty field; the app sends "" for the fields it leaves alone. */
	synchronized JsonObject update(int uid, Map<String, String> p) {
		JsonObject u = userById(uid);
		if (u == null) return ContentServer.error("5", "用户不存在");
		String gender = p.get("gender");
		if (gender != null && !gender.isEmpty() && !gender.matches("[mfn]")) return ContentServer.error("1", "性别无效");
		String mobile = p.get("mobile");
		if (mobile != null && !mobile.isEmpty() && !mobile.matches("1\\d{10}")) return ContentServer.error("6", "手机号码格式不正确");
		if (userBy("nickname", p.get("nickname"), u) != null) return ContentServer.error("2", "该昵称已被使用");
		if (userBy("mobile", mobile, u) != null) return ContentServer.error("7", "该手机号已被绑定");
		for (String k : new String[] {"nickname", "gender", "mobile", "location"}) {
			if (p.get(k) != null && !p.get(k).trim().isEmpty()) u.addProperty(k, p.get(k).trim());
		}
		return ContentServer.error("0", "");
	}

	synchronized JsonObject avatarUpdate(int uid, byte[] image) {
		JsonObject u = userById(uid);
		if (u == null) return ContentServer.error("5", "用户不存在");
		if (image == null || image.length == 0) return ContentServer.error("1", "没有头像文件");
		avatars.put(uid, image);
		u.addProperty("avatar", AVATAR + uid + "&v=" + image.length);
		JsonObject o = ContentServer.error("0", "");
		o.add("avatar", u.get("avatar"));
		return o;
	}

	/** bindMobile.action: sends the app's code to the phone (kept as an "sms" report). */
	synchronized JsonObject bindMobile(int uid, String mobile, String token) {
		JsonObject u = userById(uid);
		if (u == null) return ContentServer.error("5", "用户不存在");
		if (mobile == null || !mobile.matches("1\\d{10}")) return ContentServer.error("6", "手机号码格式不正确");
		if (token == null || !token.matches("\\d{6}")) return ContentServer.error("6", "验证码格式不正确");
		if (userBy("mobile", mobile, u) != null) return ContentServer.error("7", "该手机号已被绑定");
		record("sms", "uid", uid, "mobile", mobile, "text", "您的验证码是" + token);
		return ContentServer.error("0", "");
	}

	synchronized JsonObject unbindMobile(int uid) {
		JsonObject u = userById(uid);
		if (u == null) return ContentServer.error("5", "用户不存在");
		if (str(u, "mobile").isEmpty()) return ContentServer.error("8", "尚未绑定手机");
		u.addProperty("mobile", "");
		return ContentServer.error("0", "");
	}

	/** verifyEmail.action: sets the address (unverified) and mails a link (kept as a "mail" report). */
	synchronized JsonObject verifyEmail(int uid, String email) {
		JsonObject u = userById(uid);
		if (u == null) return ContentServer.error("5", "用户不存在");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ContentServer.error("1", "邮箱格式不正确");
		if (userBy("email", email, u) != null) return ContentServer.error("2", "该邮箱已被使用");
		u.addProperty("email", email);
		u.addProperty("emailVerify", false);
		String code = Integer.toHexString((email + uid).hashCode());
		u.addProperty("emailCode", code);
		record("mail", "uid", uid, "to", email, "link", "http://musicsite.example/user/verify.action?uid=" + uid + "&code=" + code);
		return ContentServer.error("0", "");
	}

	/** The link of the mail above: marks the address verified when the code matches. */
	synchronized boolean confirmEmail(int uid, String code) {
		JsonObject u = userById(uid);
		if (u == null || code == null || !code.equals(str(u, "emailCode"))) return false;
		u.addProperty("emailVerify", true);
		return true;
	}

	/** The music site's forgot-password form: mails a reset link to a known account (a "mail" report). */
	synchronized boolean resetPassword(String uname) {
		JsonObject u = userBy("uname", uname, null);
		if (u != null) record("mail", "uid", u.get("uid"), "to", str(u, "email"), "link", "http://musicsite.example/user/pass.action?uid=" + u.get("uid"));
		return u != null;
	}

	/** The portal's anchor application form (an "apply" report). */
	synchronized void apply(int uid, String intro) {
		record("apply", "uid", uid, "intro", intro);
	}

	synchronized JsonObject publicUser(int uid) {
		JsonObject u = userById(uid);
		return u == null ? null : webUser(u);
	}

	byte[] avatar(Map<String, String> p) {
		int uid = ContentServer.num(p, "uid");
		synchronized (this) {
			if (avatars.containsKey(uid)) return avatars.get(uid);
		}
		return uid == 0 || userById(uid) != null ? ContentServer.png(64, 64, uid * 53) : null;
	}

	// ---- comments and ratings ------------------------------------------------------------------------------

	private boolean exists(int pid) {
		return find("programs", "id", pid) != null || find("live", "id", pid) != null;
	}

	/** readCommentsById.action: a user's comments (uid) or a programme's (pid), newest first. */
	synchronized JsonObject comments(Map<String, String> p) {
		boolean byUser = p.containsKey("uid");
		int key = ContentServer.num(p, byUser ? "uid" : "pid");
		JsonArray a = new JsonArray();
		for (JsonObject c : comments) {
			if (c.get(byUser ? "uid" : "pid").getAsInt() != key) continue;
			JsonObject o = c.deepCopy();
			JsonObject u = userById(c.get("uid").getAsInt());
			o.addProperty("username", u == null ? "游客" : str(u, "nickname"));
			o.addProperty("avatar", u == null ? AVATAR + 0 : str(u, "avatar"));
			a.add(o);
		}
		JsonObject o = ContentServer.error("0", "");
		o.add("comments", a);
		return o;
	}

	synchronized JsonObject review(int pid, int uid, String text) {
		if (!exists(pid)) return ContentServer.error("1", "节目不存在");
		if (text == null || text.trim().isEmpty()) return ContentServer.error("1", "评论内容不能为空");
		if (uid != 0 && userById(uid) == null) return ContentServer.error("5", "用户不存在");
		JsonObject c = new JsonObject();
		c.addProperty("pid", pid);
		c.addProperty("uid", uid);
		c.addProperty("text", text.trim());
		c.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
		comments.add(0, c);
		return ContentServer.error("0", "");
	}

	synchronized JsonObject grade(int pid, String rating) {
		if (!exists(pid)) return ContentServer.error("1", "节目不存在");
		double r;
		try {
			r = Double.parseDouble(rating);
		} catch (RuntimeException e) {
			r = -1;
		}
		if (r < 0 || r > 5) return ContentServer.error("1", "评分无效");
		if (!grades.containsKey(pid)) grades.put(pid, new ArrayList<Double>());
		grades.get(pid).add(r);
		JsonObject o = ContentServer.error("0", "");
		o.addProperty("rating", rating(pid));
		return o;
	}

	// ---- gifts, coins, reports -----------------------------------------------------------------------------

	JsonArray gifts() {
		JsonArray pages = new JsonArray();
		for (JsonObject g : list("gifts")) {
			JsonObject page = g.deepCopy();
			for (JsonElement item : page.getAsJsonArray("items")) {
				item.getAsJsonObject().addProperty("img", GIFT_IMG + id(item.getAsJsonObject()));
			}
			pages.add(page);
		}
		return pages;
	}

	private JsonObject gift(int gid) {
		for (JsonObject g : list("gifts")) {
			for (JsonElement item : g.getAsJsonArray("items")) {
				if (id(item.getAsJsonObject()) == gid) return item.getAsJsonObject();
			}
		}
		return null;
	}

	byte[] giftImage(Map<String, String> p) {
		int gid = ContentServer.num(p, "gid");
		int size = "l".equals(p.get("type")) ? 96 : 32;
		return gift(gid) == null ? null : ContentServer.png(size, size, gid * 41);
	}

	/** presentGift.action: pays quantity x price from the sender's coins; "39" when they do not cover it. */
	synchronized JsonObject present(int roomId, int fromUid, int toUid, int giftId, int quantity) {
		JsonObject from = userById(fromUid);
		JsonObject to = userById(toUid);
		JsonObject g = gift(giftId);
		if (from == null) return ContentServer.error("5", "请先登录");
		if (to == null) return ContentServer.error("5", "主播不存在");
		if (find("rooms", "roomId", roomId) == null) return ContentServer.error("1", "直播间不存在");
		if (g == null || quantity < 1) return ContentServer.error("1", "礼物无效");
		int cost = g.get("price").getAsInt() * quantity;
		int coins = from.get("china_coin").getAsInt();
		if (cost > coins) return ContentServer.error("39", "余额不足，需要" + cost + "币，现有" + coins + "币，请充值");
		from.addProperty("china_coin", coins - cost);
		from.addProperty("gift_sent", from.get("gift_sent").getAsInt() + quantity);
		to.addProperty("gift_rec", to.get("gift_rec").getAsInt() + quantity);
		to.addProperty("point", to.get("point").getAsInt() + cost);
		JsonObject log = new JsonObject();
		log.addProperty("from", fromUid);
		log.addProperty("to", toUid);
		log.addProperty("gid", giftId);
		log.addProperty("num", quantity);
		log.addProperty("cost", cost);
		giftLog.add(0, log);
		JsonObject o = ContentServer.error("0", "");
		o.addProperty("china_coin", coins - cost);
		return o;
	}

	/** readUserGifts.action: tranCode 2 = the gifts the user sent, 4 = received; newest first. */
	synchronized JsonArray giftLog(int uid, int tranCode, int page, int pageSize) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject log : giftLog) {
			if (tranCode == 2 && log.get("from").getAsInt() == uid || tranCode == 4 && log.get("to").getAsInt() == uid) {
				JsonObject r = new JsonObject();
				r.add("gift_num", log.get("num"));
				r.addProperty("gift_url", GIFT_IMG + log.get("gid").getAsInt());
				r.add("gift_price", log.get("cost"));
				rows.add(r);
			}
		}
		return page(rows, page, pageSize > 0 ? pageSize : 100).getAsJsonArray("programs");
	}

	synchronized JsonObject recharge(int uid) {
		JsonObject u = userById(uid);
		if (u == null) return ContentServer.error("5", "用户不存在");
		JsonObject o = ContentServer.error("0", "");
		o.add("china_coin", u.get("china_coin"));
		o.add("topups", data.get("topups").deepCopy());
		return o;
	}

	synchronized JsonObject report(Map<String, String> p) {
		String body = p.get("messageBody");
		if (body == null || body.trim().isEmpty()) return ContentServer.error("1", "举报内容不能为空");
		record("report", "uid", p.get("uid"), "uname", p.get("uname"), "pid", p.get("pid"), "roomid", p.get("roomid"),
				"authorid", p.get("authorid"), "messageBody", body.trim());
		return ContentServer.error("0", "");
	}

	/**
	 * insertFeedbackRecord.action: type 1 is a click on an ad, named by its id in readAdsByKey or, for the ad
	 * server's banners, by the place (pid) it was shown in.
	 */
	synchronized JsonObject feedback(Map<String, String> p) {
		int type = ContentServer.num(p, "type");
		int id = ContentServer.num(p, "id");
		if (type == 1 && find("ads", "id", id) == null && find("shop", "pid", id) == null) return ContentServer.error("1", "广告不存在");
		record("feedback", "uid", p.get("uid"), "type", type, "id", p.get("id"));
		return ContentServer.error("0", "");
	}

	/** countChannel.action: the home sections a device picked, in its order. */
	synchronized JsonObject countChannel(String mac, String order) {
		for (String cid : order == null || order.isEmpty() ? new String[0] : order.split(",")) {
			if (!cid.matches("\\d+") || find("home", "cid", Integer.parseInt(cid)) == null) return ContentServer.error("1", "栏目不存在");
		}
		record("customhome", "mac", mac, "index_order", order);
		return ContentServer.error("0", "");
	}

	JsonArray ads(String position) {
		JsonArray a = new JsonArray();
		for (JsonObject ad : list("ads")) {
			if (str(ad, "position").equals(position)) {
				JsonObject o = ad.deepCopy();
				o.addProperty("image", WWW + "/img/ad" + id(ad) + ".png");
				a.add(o);
			}
		}
		return a;
	}

	/** The app's ad server, shopreq: ads of the request type (s start, f float, v video) for the position pid. */
	synchronized JsonObject shop(Map<String, String> p) {
		String type = p.get("reqType");
		int pid = ContentServer.num(p, "pid");
		JsonArray shop = new JsonArray();
		for (JsonObject ad : list("shop")) {
			if (!str(ad, "reqType").equals(type) || ad.get("pid").getAsInt() != 0 && ad.get("pid").getAsInt() != pid) continue;
			JsonObject o = new JsonObject();
			o.add("adviwetype", ad.get("adviwetype"));
			o.addProperty("returncode", 0);
			o.add("context", ad.get("context"));
			o.addProperty(type.equals("v") ? "mediaurl" : "imageurl", ADS + "/media/ad" + id(ad) + (type.equals("v") ? ".mp4" : ".png"));
			o.addProperty("clickurl", ADS + "/click?id=" + id(ad) + "&device=" + p.get("device"));
			shop.add(o);
			record("show", "id", id(ad), "pid", pid, "device", p.get("device"), "terminal", p.get("device_terminal"));
		}
		JsonObject o = shop.size() == 0 ? ContentServer.error("1", "暂无广告") : ContentServer.error("0", "");
		o.add("shop", shop);
		return o;
	}

	synchronized JsonObject click(Map<String, String> p) {
		if (find("shop", "id", ContentServer.num(p, "id")) == null) return null;
		record("click", "id", p.get("id"), "device", p.get("device"));
		return ContentServer.error("0", "");
	}

	JsonArray yinyue(String billtype) {
		JsonArray a = new JsonArray();
		for (JsonObject y : list("yinyue")) {
			if (str(y, "billType").equals(billtype)) a.add(y.deepCopy());
		}
		return a;
	}
}
