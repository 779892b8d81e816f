/*
 * Serves search, video-info, stream and thumbnail requests from the youtube data records loaded at
 * construction. handle routes each request by its path, and search waits on the static latch that
 * holdNextPages and letNextPagesGo share.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static replacement.Http.obj;

/**
 * Stands in for YouTube (player4hd.youtube.api and player4hd.youtube), over the videos of
 * stubs/server/data/youtube:
 * - the Data API search, /youtube/v3/search?part=snippet&type=video&key=..&q=..&order=..
 *   &pageToken=..&maxResults=.., as com.galnetra.youtube.YoutubePageMerger and SearchListResponse
 *   read it: the videos whose titles hold every word of q, in the asked order, maxResults a page
 *   (5 unless given, at most 50), nextPageToken while more remain; a bad order, maxResults or
 *   token gets 400 and no key 403, as the Data API answers;
 * - the video-info service, /get_video_info?video_id=.., form-urlencoded: status=ok, fmt_list and
 *   url_encoded_fmt_stream_map of the video's formats (status=fail&reason=.. for an unknown id);
 * - the streams those name, /videoplayback/<id>/<file>, and the thumbnails, /vi/<id>/default.jpg.
 * A test may hold the next pages' replies (pageToken given) until it lets them go, as a device's
 * frames run before its network's reply.
 */
public final class YouTubeServer {

	private static final String ORDERS = "date|rating|relevance|title|videoCount|viewCount";

	private static volatile CountDownLatch nextPagesHeld = new CountDownLatch(0);

	private final HttpServer server;
	private final List<Map<String, String>> videos = Http.records("youtube/videos.txt");
	private final List<Map<String, String>> formats = Http.records("youtube/formats.txt");

	YouTubeServer(int port) throws IOException {
		server = Http.serve(port, this::handle);
	}

	/** The next pages' replies wait from now until letNextPagesGo (at most a minute). */
	public static void holdNextPages() {
		nextPagesHeld = new CountDownLatch(1);
	}

	public static void letNextPagesGo() {
		nextPagesHeld.countDown();
	}

	int port() {
		return server.getAddress().getPort();
	}

	private String host() {
		return "http://127.0.0.1:" + port();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String[] parts = path.split("/");
			if (path.equals("/youtube/v3/search")) {
				search(ex, Http.params(ex));
			} else if (path.equals("/get_video_info")) {
				videoInfo(ex, Http.params(ex).getOrDefault("video_id", ""));
			} else if (parts.length == 4 && parts[1].equals("videoplayback") && video(parts[2]) != null
					&& video(parts[2]).get("formats").matches("(.*,)?" + itagOf(parts[3]) + "(,.*)?")) {
				Http.file(ex, "youtube/stream", parts[3]);
			} else if (parts.length == 4 && parts[1].equals("vi") && video(parts[2]) != null && parts[3].equals("default.jpg")) {
				Http.file(ex, "youtube", "thumb.jpg");
			} else {
				Http.notFound(ex);
			}
		} finally {
			ex.close();
		}
	}

	private void search(HttpExchange ex, Map<String, String> p) throws IOException {
		if (p.containsKey("pageToken")) {
			try {
				nextPagesHeld.await(1, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		String order = p.getOrDefault("order", "relevance");
		String max = p.getOrDefault("maxResults", "5");
		// Page tokens are "T" plus the start index (T0 is the first page, T5 the second at
		// maxResults 5), unlike the opaque tokens of the Data API.
		String token = p.getOrDefault("pageToken", "T0");
		if (p.getOrDefault("key", "").isEmpty()) {
			error(ex, 403, "forbidden", "The request is missing a valid API key.");
			return;
		}
		if (!order.matches(ORDERS) || !max.matches("\\d{1,2}") || Integer.parseInt(max) > 50 || !token.matches("T\\d{1,6}")) {
			error(ex, 400, "invalidParameter", "Invalid value for parameter order, maxResults or pageToken.");
			return;
		}
		List<Map<String, String>> found = new ArrayList<>();
		// A video matches when its title holds every query word, ignoring case. An empty q splits
		// to one empty word, so every video matches.
		String[] words = p.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
		for (Map<String, String> v : videos) {
			boolean all = true;
			for (String w : words) {
				all &= v.get("title").toLowerCase(Locale.ROOT).contains(w);
			}
			if (all) {
				found.add(v);
			}
		}
		// "relevance" and "videoCount" fall through unsorted and keep the file's order, whereas
		// the Data API ranks results for relevance.
		if (order.equals("date")) {
			found.sort(Comparator.comparing((Map<String, String> v) -> v.get("published")).reversed());
		} else if (order.equals("viewCount")) {
			found.sort(Comparator.comparing((Map<String, String> v) -> Long.parseLong(v.get("views"))).reversed());
		} else if (order.equals("rating")) {
			found.sort(Comparator.comparing((Map<String, String> v) -> Double.parseDouble(v.get("rating"))).reversed());
		} else if (order.equals("title")) {
			found.sort(Comparator.comparing((Map<String, String> v) -> v.get("title")));
		}
		int from = Math.min(found.size(), Integer.parseInt(token.substring(1)));
		int to = Math.min(found.size(), from + Integer.parseInt(max));
		List<Object> items = new ArrayList<>();
		for (Map<String, String> v : found.subList(from, to)) {
			items.add(obj("kind", "youtube#searchResult", "etag", "\"" + v.get("id") + "\"",
					"id", obj("kind", "youtube#video", "videoId", v.get("id")),
					"snippet", obj("publishedAt", v.get("published"), "title", v.get("title"), "description", v.get("description"),
							"thumbnails", obj("default", obj("url", host() + "/vi/" + v.get("id") + "/default.jpg", "width", 120, "height", 90)),
							"channelTitle", v.get("channel"), "liveBroadcastContent", "none")));
		}
		Map<String, Object> reply = obj("kind", "youtube#searchListResponse", "etag", "\"" + order + "/" + from + "/" + found.size() + "\"");
		if (to < found.size()) {
			reply.put("nextPageToken", "T" + to);
		}
		if (from > 0) {
			reply.put("prevPageToken", "T" + Math.max(0, from - Integer.parseInt(max)));
		}
		reply.put("pageInfo", obj("totalResults", found.size(), "resultsPerPage", Integer.parseInt(max)));
		reply.put("items", items);
		Http.json(ex, 200, reply);
	}

	private static void error(HttpExchange ex, int code, String reason, String message) throws IOException {
		Http.json(ex, code, obj("error", obj("errors", List.of(obj("domain", "youtube.parameter", "reason", reason, "message", message)),
				"code", code, "message", message)));
	}

	/** fmt_list "22/1280x720,18/640x360" and the stream map "itag=22&url=..,itag=18&url=..". */
	private void videoInfo(HttpExchange ex, String id) throws IOException {
		Map<String, String> v = video(id);
		String reply;
		if (v == null) {
			reply = "status=fail&errorcode=100&reason=" + enc("This video is unavailable.");
		} else {
			StringBuilder fmtList = new StringBuilder();
			StringBuilder streams = new StringBuilder();
			for (String itag : v.get("formats").split(",")) {
				Map<String, String> f = format(itag);
				String sep = fmtList.length() == 0 ? "" : ",";
				fmtList.append(sep).append(itag).append('/').append(f.get("size"));
				streams.append(sep).append("itag=").append(itag).append("&url=")
						.append(enc(host() + "/videoplayback/" + id + "/" + f.get("file")));
			}
			reply = "status=ok&video_id=" + id + "&title=" + enc(v.get("title")) + "&fmt_list=" + enc(fmtList.toString())
					+ "&url_encoded_fmt_stream_map=" + enc(streams.toString());
		}
		Http.send(ex, 200, "application/x-www-form-urlencoded; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private String itagOf(String file) {
		for (Map<String, String> f : formats) {
			if (f.get("file").equals(file)) {
				return f.get("itag");
			}
		}
		return "none";
	}

	private Map<String, String> format(String itag) {
		for (Map<String, String> f : formats) {
			if (f.get("itag").equals(itag)) {
				return f;
			}
		}
		throw new IllegalStateException("no format " + itag + " in formats.txt");
	}

	private Map<String, String> video(String id) {
		for (Map<String, String> v : videos) {
			if (v.get("id").equals(id)) {
				return v;
			}
		}
		return null;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
