package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static replacement.Http.obj;

/**
 * Stands in for the forum web service the app was written for (player4hd.forum, and
 * player4hd.avatar for the default avatars): the API at /api.php?&mod=..&action=.. as
 * com.galnetra.config.IDatas.WebService names it, and the files under /data/thumb, /data/cover,
 * /data/video, /data/subtitle and /uc/avatar.php. It works on the data set in
 * stubs/server/data/forum. Sign-in is a plain stand-in: members, sessions and activated VR keys
 * are kept in memory, so that the other endpoints know who asks.
 *
 * Lists are paged as GetJson and PageMerger read them: {"splitpage":{total,pagesize,current},
 * "pagecontent":[rows]}, splitpage first, every row with the same keys and every row value a
 * JSON string. POST replies are plain text codes, always with status 200.
 */
public final class ForumServer {

	static final int PAGE_SIZE = 5;
	private static final String FORUM = "forum";

	private final HttpServer server;
	private final Map<String, String> settings = Http.records(FORUM + "/settings.txt").get(0);
	private final List<Map<String, String>> tabs = Http.records(FORUM + "/tabs.txt");
	private final List<Map<String, String>> categories = Http.records(FORUM + "/categories.txt");
	private final List<Map<String, String>> videos = Http.records(FORUM + "/videos.txt");
	private final List<Map<String, String>> users = Http.records(FORUM + "/users.txt");
	private final List<Map<String, String>> keys = Http.records(FORUM + "/keys.txt");
	private final List<Map<String, String>> credits = Http.records(FORUM + "/credits.txt");
	private final List<Map<String, String>> favorites = Http.records(FORUM + "/favorites.txt");
	private final List<Map<String, String>> comments = Http.records(FORUM + "/comments.txt");
	final List<Map<String, String>> feedback = new ArrayList<>();
	/** Live sessions: sid to uid; a member has one, a new login supersedes the old one. */
	private final Map<String, String> sessions = new HashMap<>();
	private final Set<String> superseded = new HashSet<>();

	ForumServer(int port) throws IOException {
		server = Http.serve(port, this::handle);
	}

	int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/api.php")) {
				api(ex, Http.params(ex));
			} else if (path.equals("/uc/avatar.php")) {
				Map<String, String> p = Http.params(ex);
				String size = p.getOrDefault("size", "");
				String uid = p.get("uid");
				boolean own = uid != null && new File(Http.DATA, FORUM + "/avatar/" + uid + "_" + size + ".jpg").isFile();
				Http.file(ex, FORUM + "/avatar", (own ? uid : "noavatar") + "_" + size + ".jpg");
			} else if (path.startsWith("/data/") && path.indexOf('/', 6) > 0) {
				int slash = path.indexOf('/', 6);
				String folder = path.substring(6, slash);
				if (folder.equals("thumb") || folder.equals("cover") || folder.equals("video") || folder.equals("subtitle")) {
					Http.file(ex, FORUM + "/" + folder, path.substring(slash + 1));
				} else {
					Http.notFound(ex);
				}
			} else {
				Http.notFound(ex);
			}
		} finally {
			ex.close();
		}
	}

	private synchronized void api(HttpExchange ex, Map<String, String> p) throws IOException {
		String sid = p.getOrDefault("sid", "");
		String uid = sessions.get(sid);
		switch (p.get("mod") + "/" + p.get("action")) {
		case "setting/global":
			Http.json(ex, 200, obj("type_zh", tabs("zh"), "type_en", tabs("en"), "maintain", settings.get("maintain"),
					"minversion", settings.get("minversion")));
			break;
		case "video/list":
			videoList(ex, p);
			break;
		case "video/category":
			Map<String, Object> rows = new LinkedHashMap<>();
			for (Map<String, String> c : categories) {
				List<Object> options = new ArrayList<>();
				for (String option : c.get("options").split("\\|")) {
					String[] idText = option.split(":", 2);
					options.add(obj("id", idText[0], "text", idText[1]));
				}
				rows.put(c.get("param"), obj("index", String.valueOf(rows.size()), "label", c.get("label"), "options", options));
			}
			Http.json(ex, 200, rows);
			break;
		case "video/search":
			String key = p.getOrDefault("key", "").toLowerCase(Locale.ROOT);
			List<Object> found = new ArrayList<>();
			for (Map<String, String> v : videos) {
				if (!key.isEmpty() && (v.get("name") + "\n" + v.get("director") + "\n" + v.get("playactor")).toLowerCase(Locale.ROOT).contains(key)) {
					found.add(searchRow(v));
				}
			}
			Http.json(ex, 200, found);
			break;
		case "video/detail":
			Map<String, String> v = video(p.get("mark"), p.get("mid"));
			if (v == null) {
				Http.notFound(ex);
				break;
			}
			List<Object> details = new ArrayList<>();
			details.add(obj("Director", v.get("director")));
			details.add(obj("Starring", v.get("playactor")));
			details.add(obj("Area", v.get("area")));
			details.add(obj("Year", v.get("year")));
			details.add(obj("Type", v.get("type")));
			Http.json(ex, 200, obj("mid", v.get("id"), "mark", v.get("mark"), "name", v.get("name"),
					"synopsis", v.get("synopsis"), "details", Http.json(details), "hits", v.get("hits")));
			break;
		case "video/playtimes":
			v = video(p.get("mark"), p.get("mid"));
			if (v != null) {
				v.put("hits", String.valueOf(Integer.parseInt(v.get("hits")) + 1));
			}
			Http.text(ex, v != null ? "1" : "0");
			break;
		case "comment/list":
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> c : comments) {
				if (c.get("mark").equals(p.get("mark")) && c.get("mid").equals(p.get("mid"))) {
					list.add(0, commentRow(c, list.size() + 1));
				}
			}
			paged(ex, p, list);
			break;
		case "comment/submit":
			v = video(p.get("mark"), p.get("mid"));
			String content = p.getOrDefault("content", "").trim();
			if (uid == null) {
				Http.text(ex, "-1");
			} else if (v == null || content.isEmpty()) {
				Http.text(ex, "0");
			} else {
				int cid = 0;
				for (Map<String, String> c : comments) {
					cid = Math.max(cid, Integer.parseInt(c.get("cid")));
				}
				comments.add(strings("cid", String.valueOf(cid + 1), "mark", v.get("mark"), "mid", v.get("id"),
						"uid", uid, "dateline", now("yyyy-MM-dd HH:mm"), "content", content));
				Http.text(ex, "1");
			}
			break;
		case "comment/rating":
			v = video(p.get("mark"), p.get("mid"));
			if (v == null) {
				Http.text(ex, "0");
				break;
			}
			// The plot score (0 to 10) joins the average shown as the video's score.
			int votes = Integer.parseInt(v.get("votes"));
			double score = (Double.parseDouble(v.get("score")) * votes + Double.parseDouble(p.get("mscore"))) / (votes + 1);
			v.put("votes", String.valueOf(votes + 1));
			v.put("score", String.format(Locale.ROOT, "%.1f", score));
			Http.text(ex, "1");
			break;
		case "subtitle/search":
			Map<String, String> sv = null;
			for (Map<String, String> each : videos) {
				if (p.containsKey("mid") ? each.get("id").equals(p.get("mid"))
						: each.get("name").toLowerCase(Locale.ROOT).contains(p.getOrDefault("subject", "\n").toLowerCase(Locale.ROOT))) {
					sv = each;
					break;
				}
			}
			Http.json(ex, 200, obj("srt_zh", sv == null ? "" : sv.get("caption"), "srt_en", sv == null ? "" : sv.get("captionen")));
			break;
		case "member/login":
			Http.text(ex, login(p.getOrDefault("username", ""), p.getOrDefault("password", "")));
			break;
		case "member/register":
			Http.text(ex, register(p.getOrDefault("username", "").trim(), p.getOrDefault("password", "")));
			break;
		case "member/logout":
			sessions.remove(sid);
			Http.text(ex, "1");
			break;
		case "member/vrcheck":
			Http.text(ex, activate(uid, p.getOrDefault("sn", "").trim()));
			break;
		case "member/checkuser":
			Http.text(ex, superseded.contains(sid) ? "-1" : uid != null ? "1" : "0");
			break;
		case "membercenter/index":
			if (uid == null) {
				Http.text(ex, "-1");
			} else {
				Http.json(ex, 200, profile(uid));
			}
			break;
		case "membercenter/favorite":
			if (uid == null) {
				Http.text(ex, "-1");
			} else {
				paged(ex, p, favoriteRows(uid));
			}
			break;
		case "membercenter/commentlist":
			if (uid == null) {
				Http.text(ex, "-1");
				break;
			}
			list = new ArrayList<>();
			for (Map<String, String> c : comments) {
				if (c.get("uid").equals(uid)) {
					Map<String, String> cv = video(c.get("mark"), c.get("mid"));
					list.add(0, strings("cid", c.get("cid"), "content", c.get("content"), "title", cv.get("name"), "dateline", c.get("dateline")));
				}
			}
			paged(ex, p, list);
			break;
		case "membercenter/commentdelete":
			Http.text(ex, uid == null ? "-1" : comments.removeIf(c -> c.get("cid").equals(p.get("cid")) && c.get("uid").equals(uid)) ? "1" : "0");
			break;
		case "favorite/all":
			if (uid == null) {
				Http.text(ex, "-1");
				break;
			}
			Map<String, List<String>> all = new LinkedHashMap<>();
			for (Map<String, String> f : favorites) {
				if (f.get("uid").equals(uid)) {
					all.computeIfAbsent(f.get("mark"), m -> new ArrayList<>()).add(f.get("mid"));
				}
			}
			Http.json(ex, 200, all);
			break;
		case "favorite/add":
			v = video(p.get("mark"), p.get("mid"));
			if (uid == null) {
				Http.text(ex, "-1");
			} else if (v == null || favorite(uid, p.get("mark"), p.get("mid")) != null) {
				Http.text(ex, "0");
			} else {
				favorites.add(strings("uid", uid, "mark", v.get("mark"), "mid", v.get("id"), "dateline", now("yyyy-MM-dd HH:mm:ss")));
				Http.text(ex, "1");
			}
			break;
		case "favorite/cancel":
			Http.text(ex, uid == null ? "-1" : favorites.remove(favorite(uid, p.get("mark"), p.get("mid"))) ? "1" : "0");
			break;
		case "feedback/submit":
			// category 1 to 5: feedback, improvement, question, content wanted, other.
			boolean ok = p.getOrDefault("category", "").matches("[1-5]") && !p.getOrDefault("content", "").trim().isEmpty();
			if (ok) {
				feedback.add(p);
			}
			Http.text(ex, ok ? "1" : "0");
			break;
		default:
			Http.notFound(ex);
		}
	}

	private List<Object> tabs(String lang) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> t : tabs) {
			if (t.get("lang").equals(lang)) {
				list.add(obj("mark", t.get("mark"), "text", t.get("text")));
			}
		}
		return list;
	}

	/** The videos of a tab, filtered by the category parameters and sorted by time, hits or rating. */
	private void videoList(HttpExchange ex, Map<String, String> p) throws IOException {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> v : videos) {
			boolean match = v.get("mark").equals(p.get("mark"));
			for (Map<String, String> c : categories) {
				String id = p.get(c.get("param"));
				if (id != null && !id.equals("0")) {
					String text = null;
					for (String option : c.get("options").split("\\|")) {
						if (option.startsWith(id + ":")) {
							text = option.substring(id.length() + 1);
						}
					}
					match &= v.get(c.get("param")).equals(text);
				}
			}
			if (match) {
				list.add(v);
			}
		}
		String order = p.getOrDefault("order", "time");
		if (order.equals("hits")) {
			list.sort(Comparator.comparing((Map<String, String> v) -> Integer.parseInt(v.get("hits"))).reversed());
		} else if (order.equals("rating")) {
			list.sort(Comparator.comparing((Map<String, String> v) -> Double.parseDouble(v.get("score"))).reversed());
		} else {
			list.sort(Comparator.comparing((Map<String, String> v) -> v.get("dateline")).reversed());
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> v : list) {
			rows.add(strings("id", v.get("id"), "name", v.get("name"), "picaddr", v.get("picaddr"), "score", v.get("score"),
					"timeall", v.get("timeall"), "details", v.get("tagline"), "address", v.get("address"),
					"caption", v.get("caption"), "captionen", v.get("captionen")));
		}
		paged(ex, p, rows);
	}

	/** One page (the "page" parameter, from 1) of PAGE_SIZE rows. */
	private void paged(HttpExchange ex, Map<String, String> p, List<Map<String, String>> rows) throws IOException {
		int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
		int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
		Http.json(ex, 200, obj("splitpage", obj("total", rows.size(), "pagesize", PAGE_SIZE, "current", page),
				"pagecontent", rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
	}

	private Map<String, String> searchRow(Map<String, String> v) {
		int snum = 0;
		for (Map<String, String> c : comments) {
			snum += c.get("mid").equals(v.get("id")) ? 1 : 0;
		}
		return strings("id", v.get("id"), "mark", v.get("mark"), "name", v.get("name"), "picaddr", v.get("picaddr"),
				"year", v.get("year"), "score", v.get("score"), "snum", String.valueOf(snum), "director", v.get("director"),
				"playactor", v.get("playactor"), "area", v.get("area"), "type", v.get("type"), "track", v.get("track"),
				"caption", v.get("caption"), "captionen", v.get("captionen"), "timelen", v.get("timeall"), "address", v.get("address"));
	}

	/** A comment row; listid is its floor, 1 for the first comment on the video. */
	private Map<String, String> commentRow(Map<String, String> c, int floor) {
		return strings("uid", c.get("uid"), "username", user("uid", c.get("uid")).get("username"), "listid", String.valueOf(floor),
				"dateline", c.get("dateline"), "content", c.get("content"));
	}

	private List<Map<String, String>> favoriteRows(String uid) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> f : favorites) {
			Map<String, String> v = video(f.get("mark"), f.get("mid"));
			if (f.get("uid").equals(uid) && v != null) {
				rows.add(0, strings("mark", v.get("mark"), "mid", v.get("id"), "cover", v.get("cover"), "name", v.get("name"),
						"dateline", f.get("dateline"), "address", v.get("address"), "caption", v.get("caption"),
						"captionen", v.get("captionen")));
			}
		}
		return rows;
	}

	/** The member centre: profile, credits (their total by the formula shown), log and favourites page 1. */
	private Map<String, Object> profile(String uid) {
		Map<String, String> u = user("uid", uid);
		Map<String, Object> creditMap = new LinkedHashMap<>();
		int total = 0;
		for (String n : new String[] { "extcredits1", "extcredits3", "extcredits5", "extcredits6", "extcredits7" }) {
			creditMap.put(n, u.get(n));
			total += Integer.parseInt(u.get(n));
		}
		int upload = Integer.parseInt(u.get("extcredits6"));
		int download = Integer.parseInt(u.get("extcredits7"));
		List<Object> log = new ArrayList<>();
		for (Map<String, String> c : credits) {
			if (c.get("uid").equals(uid)) {
				log.add(strings("dateline", c.get("dateline"), "optype", c.get("optype"), "opinfo", c.get("opinfo"), "credit", c.get("credit")));
			}
		}
		List<Map<String, String>> favs = favoriteRows(uid);
		return obj("uid", uid, "username", u.get("username"), "countcredit", String.valueOf(total),
				"shareradio", download == 0 ? "0.00" : String.format(Locale.ROOT, "%.2f", upload / (double) download),
				"credits", creditMap, "creditsformulaexp", "Strength + Mana + Stereo + Upload + Download",
				"creditlog", log.isEmpty() ? "" : log,
				"favorites", obj("splitpage", obj("total", favs.size(), "pagesize", PAGE_SIZE, "current", 1),
						"pagecontent", favs.subList(0, Math.min(PAGE_SIZE, favs.size()))));
	}

	/** -4 missing name or password, -1 no such member, -2 wrong password, else {"sid","vr"}. */
	private String login(String username, String password) {
		if (username.isEmpty() || password.isEmpty()) {
			return "-4";
		}
		Map<String, String> u = user("username", username);
		if (u == null) {
			return "-1";
		}
		if (!u.get("password").equals(password)) {
			return "-2";
		}
		String uid = u.get("uid");
		for (Map.Entry<String, String> s : new ArrayList<>(sessions.entrySet())) {
			if (s.getValue().equals(uid)) {
				sessions.remove(s.getKey());
				superseded.add(s.getKey());
			}
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, uid);
		boolean vr = false;
		for (Map<String, String> k : keys) {
			vr |= k.get("uid").equals(uid);
		}
		return Http.json(obj("sid", sid, "vr", vr ? "1" : "0"));
	}

	/** -8 name under 3 characters, -1 bad characters, -2 forbidden, -3 taken, -7 no password, else the new uid. */
	private String register(String username, String password) {
		if (username.length() < 3) {
			return "-8";
		}
		if (!username.matches("[\\w\\p{IsHan}]+")) {
			return "-1";
		}
		for (String name : settings.get("forbidden").split("\\|")) {
			if (name.equalsIgnoreCase(username)) {
				return "-2";
			}
		}
		if (user("username", username) != null) {
			return "-3";
		}
		if (password.isEmpty()) {
			return "-7";
		}
		int uid = 0;
		for (Map<String, String> u : users) {
			uid = Math.max(uid, Integer.parseInt(u.get("uid")));
		}
		users.add(strings("uid", String.valueOf(uid + 1), "username", username, "password", password, "extcredits1", "0",
				"extcredits3", "0", "extcredits5", "0", "extcredits6", "0", "extcredits7", "0"));
		return String.valueOf(uid + 1);
	}

	/** "" no key, -4 no session, -3 unknown key, -2 key already activated, -1 key expired, 1 activated. */
	private String activate(String uid, String sn) {
		if (sn.isEmpty()) {
			return "";
		}
		if (uid == null) {
			return "-4";
		}
		for (Map<String, String> k : keys) {
			if (k.get("sn").equalsIgnoreCase(sn)) {
				if (!k.get("uid").isEmpty()) {
					return "-2";
				}
				if (k.get("expires").compareTo(now("yyyy-MM-dd")) < 0) {
					return "-1";
				}
				k.put("uid", uid);
				return "1";
			}
		}
		return "-3";
	}

	private Map<String, String> video(String mark, String mid) {
		for (Map<String, String> v : videos) {
			if (v.get("id").equals(mid) && v.get("mark").equals(mark)) {
				return v;
			}
		}
		return null;
	}

	private Map<String, String> user(String field, String value) {
		for (Map<String, String> u : users) {
			if (u.get(field).equals(value)) {
				return u;
			}
		}
		return null;
	}

	private Map<String, String> favorite(String uid, String mark, String mid) {
		for (Map<String, String> f : favorites) {
			if (f.get("uid").equals(uid) && f.get("mark").equals(mark) && f.get("mid").equals(mid)) {
				return f;
			}
		}
		return null;
	}

	private static Map<String, String> strings(String... kv) {
		Map<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
	}
}
