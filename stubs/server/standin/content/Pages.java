/*
 * Stand-in: the web pages of the music app's content server stand-in (ContentServer): the HTML5 home sections
 * (links in the app's cnlivescheme:// form), the portal's news and anchor-apply pages, the account pages of the
 * music site, the app page and the live site, plus html5/sent.action, all computed from the request over Store.
 */
package standin.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class Pages {

	private Pages() {
	}

	/** An HTML page (String), a JSON reply, or null for 404. */
	static Object page(Store s, String host, String path, Map<String, String> p, String method) {
		int id = ContentServer.num(p, "id");
		if (host.equals("www.musicapp.example") && path.equals("/html5/sent.action")) {
			JsonObject o = new JsonObject();
			o.addProperty("strLast", sent(s, ContentServer.num(p, "cid")));
			return o;
		}
		if (host.equals("www.musicapp.example") && path.equals("/push/app.action")) {
			StringBuilder b = new StringBuilder();
			for (JsonElement h : s.home()) {
				JsonObject o = h.getAsJsonObject();
				b.append(li("http://www.music-portal.example/upload/html5/new" + o.get("cid") + ".html", Store.str(o, "title")));
			}
			return html("应用推荐 (" + p.get("plat") + ")", "<ul>" + b + "</ul>");
		}
		if (host.equals("www.music-portal.example") && path.matches("/upload/html5/new\\d+\\.html")) {
			return section(s, Integer.parseInt(path.replaceAll(".*new(\\d+)\\.html", "$1")));
		}
		if (host.equals("www.music-portal.example") && path.equals("/newhtml5/index.action")) {
			return section(s, ContentServer.num(p, "cid"));
		}
		if (host.equals("www.portal.example") && (path.equals("/push/show.action") || path.equals("/push/view.action"))) {
			JsonObject n = news(s, id);
			if (n == null) return null;
			String body = "<p>" + esc(Store.str(n, "text")) + "</p>";
			if (path.endsWith("view.action")) {
				body += "<ul>" + newsLinks(s, id) + "</ul>";
			}
			return html(Store.str(n, "title"), body);
		}
		if (host.equals("www.portal.example") && path.equals("/push/index.action")) {
			return html("推荐", "<ul>" + newsLinks(s, 0) + "</ul>");
		}
		if (host.equals("www.portal.example") && path.equals("/push/top.action")) {
			StringBuilder b = new StringBuilder();
			for (JsonObject o : s.programs(null, 0, "2")) {
				b.append(li("cnlivescheme://www.portal.example/?method=tovoddetail&id=" + o.get("id"), Store.str(o, "title") + " " + Store.str(o, "viewed")));
			}
			return html("排行", "<ol>" + b + "</ol>");
		}
		if (host.equals("www.portal.example") && path.equals("/tvplive/readApply.action")) {
			JsonObject u = s.publicUser(ContentServer.num(p, "uid"));
			if (u == null) return null;
			boolean anchor = u.get("type").getAsInt() > 0;
			if (!anchor && "POST".equals(method)) {
				s.apply(u.get("uid").getAsInt(), p.get("intro"));
				return html("申请", "<p>" + esc(Store.str(u, "nickname")) + "，申请已提交。</p>");
			}
			return html("申请", anchor ? "<p>" + esc(Store.str(u, "nickname")) + "，你已经是主播。</p>"
					: "<form method=\"post\"><p>" + esc(Store.str(u, "nickname")) + "，申请成为主播：</p><textarea name=\"intro\"></textarea><input type=\"submit\" value=\"提交\"></form>");
		}
		if (host.equals("musicsite.example") && path.equals("/user/pass.action")) {
			String uname = p.get("uname");
			if (!"POST".equals(method) || uname == null) {
				return html("找回密码", "<form method=\"post\"><input name=\"uname\" type=\"email\"><input type=\"submit\" value=\"找回密码\"></form>");
			}
			boolean known = s.resetPassword(uname);
			return html("找回密码", known ? "<p>重置密码的邮件已发往 " + esc(uname) + "。</p>" : "<p>账户 " + esc(uname) + " 不存在。</p>");
		}
		if (host.equals("musicsite.example") && path.equals("/user/verify.action")) {
			boolean ok = s.confirmEmail(ContentServer.num(p, "uid"), p.get("code"));
			return html("邮箱验证", ok ? "<p>邮箱已验证。</p>" : "<p>验证链接无效。</p>");
		}
		if (host.equals("www.musicsite.example") && path.equals("/web/tvplive/confirmation.jsp")) {
			return html("用户服务条款", "<p>" + esc(Store.str(s.data, "terms")) + "</p>");
		}
		if (host.equals("www.videolive.example") && path.equals("/follow")) {
			JsonObject room = s.room(0, ContentServer.num(p, "room"));
			if (!room.has("author")) return null;
			return html("关注主播", "<p>已关注 " + esc(Store.str(room.getAsJsonObject("author"), "nickname")) + "</p>");
		}
		if (host.equals("www.videolive.example") && path.equals("/")) {
			StringBuilder b = new StringBuilder();
			for (JsonObject r : s.list("rooms")) {
				b.append(li("cnlivescheme://www.portal.example/?method=tolivedetail&hdtype=1&id=" + r.get("pid"), Store.str(s.room(0, r.get("roomId").getAsInt()), "title")));
			}
			return html("视频直播", "<ul>" + b + "</ul>");
		}
		return null;
	}

	/** The newest pubdate (yyyyMMdd) of a home section's programmes, or "" for an unknown section. */
	static String sent(Store s, int cid) {
		String last = "";
		for (JsonObject o : programsOf(s, cid)) {
			String d = Store.str(o, "pubdate").replace("-", "");
			if (d.compareTo(last) > 0) last = d;
		}
		return last;
	}

	private static List<JsonObject> programsOf(Store s, int cid) {
		List<JsonObject> out = new java.util.ArrayList<JsonObject>();
		for (int page = 1; page > 0; ) {
			JsonObject o = s.microLives(cid, "program", page);
			for (JsonElement b3 : o.getAsJsonArray("programs")) {
				out.add(b3.getAsJsonObject().getAsJsonObject("program"));
			}
			page = o.get("next_cursor").getAsInt();
		}
		return out;
	}

	/** A home section page: its programmes, newest first, and for the live section (999) the live channels. */
	private static String section(Store s, int cid) {
		JsonObject home = null;
		for (JsonElement h : s.home()) {
			if (h.getAsJsonObject().get("cid").getAsInt() == cid) home = h.getAsJsonObject();
		}
		if (home == null) return null;
		List<JsonObject> list = programsOf(s, cid);
		java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Store.str(b, "pubdate").compareTo(Store.str(a, "pubdate"));
			}
		});
		StringBuilder b = new StringBuilder();
		for (JsonObject o : list) {
			b.append(li("cnlivescheme://www.portal.example/?method=tovoddetail&id=" + o.get("id"),
					"<img src=\"" + Store.str(o, "image") + "\" width=\"48\" height=\"48\">" + esc(Store.str(o, "title"))));
		}
		if (cid == 999) {
			for (JsonObject l : s.list("live")) {
				b.append(li("cnlivescheme://www.portal.example/?method=tolivedetail&hdtype=" + (l.has("hd") ? 1 : 0) + "&id=" + l.get("id"),
						esc(Store.str(l, "title") + " · " + Store.str(Store.onAir(l), "name"))));
			}
		}
		return html(Store.str(home, "title"), "<ul>" + b + "</ul>");
	}

	private static JsonObject news(Store s, int id) {
		for (JsonObject n : s.list("news")) {
			if (Store.id(n) == id) return n;
		}
		return null;
	}

	private static String newsLinks(Store s, int except) {
		StringBuilder b = new StringBuilder();
		for (JsonObject n : s.list("news")) {
			if (Store.id(n) != except) b.append(li("http://www.portal.example/push/show.action?id=" + Store.id(n), esc(Store.str(n, "title"))));
		}
		return b.toString();
	}

	private static String li(String href, String text) {
		return "<li><a href=\"" + esc(href) + "\">" + text + "</a></li>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}
}
