/*
 * Helpers for the local replacement servers. serve starts a loopback HttpServer on daemon threads.
 * records parses the key=value data files under DATA, and params merges query and form-body
 * parameters. send, text, json, notFound and file write the replies and close the response body.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the server replacements share: their data set in stubs/server/data (read by path relative
 * to the project root, where Maven runs), request parameters, replies, JSON text and files
 * served with byte ranges.
 */
final class Http {

	static final File DATA = new File("stubs/server/data");

	private Http() {
	}

	/** Starts a server on 127.0.0.1 (port 0: a free one) with one handler for every path. */
	static HttpServer serve(int port, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", handler);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	/**
	 * Reads a data file of records: "key=value" lines, records parted by blank lines, "#" lines
	 * are comments. Keys keep their order.
	 */
	static List<Map<String, String>> records(String path) {
		List<Map<String, String>> list = new ArrayList<>();
		Map<String, String> record = new LinkedHashMap<>();
		try {
			for (String line : Files.readAllLines(new File(DATA, path).toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("#")) {
					continue;
				}
				int eq = line.indexOf('=');
				if (eq > 0) {
					record.put(line.substring(0, eq), line.substring(eq + 1));
				} else if (line.trim().isEmpty() && !record.isEmpty()) {
					list.add(record);
					record = new LinkedHashMap<>();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("data file " + path, e);
		}
		if (!record.isEmpty()) {
			list.add(record);
		}
		return list;
	}

	/** The query's parameters, then those of a form-encoded body (UTF-8). */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		decode(ex.getRequestURI().getRawQuery(), params);
		try (InputStream in = ex.getRequestBody()) {
			decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void decode(String form, Map<String, String> into) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void text(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void json(HttpExchange ex, int status, Object value) throws IOException {
		send(ex, status, "application/json; charset=utf-8", json(value).getBytes(StandardCharsets.UTF_8));
	}

	static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4",
			"3gp", "video/3gpp", "flv", "video/x-flv", "srt", "text/plain; charset=utf-8",
			"apk", "application/vnd.android.package-archive");

	/**
	 * Serves a file of a data folder by its bare name, with Content-Length; a "Range: bytes=a-" or
	 * "bytes=a-b" request gets 206 and that part (416 past the end).
	 */
	static void file(HttpExchange ex, String folder, String name) throws IOException {
		File file = new File(new File(DATA, folder), name);
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
			notFound(ex);
			return;
		}
		long size = file.length();
		long from = 0;
		long to = size - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		// Only one "bytes=a-" or "bytes=a-b" range matches. A suffix range such as "bytes=-500",
		// or a list of several ranges, both defined by RFC 7233, fails the match and gets the
		// whole file with 200.
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from >= size || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1));
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long length = to - from + 1;
		// A zero-byte file gives length 0, which is sent as -1, so the reply has no body.
		ex.sendResponseHeaders(m != null && m.matches() ? 206 : 200, length == 0 ? -1 : length);
		try (RandomAccessFile raf = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			raf.seek(from);
			byte[] buffer = new byte[8192];
			while (length > 0) {
				int n = raf.read(buffer, 0, (int) Math.min(buffer.length, length));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				length -= n;
			}
		}
	}

	/** JSON text of maps (key order kept), lists, strings, numbers and booleans. */
	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sep);
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object o : (List<?>) value) {
				sb.append(sep);
				write(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			String s = String.valueOf(value);
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	/** A map from alternating keys and values, in that order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}
}
