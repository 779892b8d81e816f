package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Stands in for the update server (player4hd.update): /PlayerHD.js, the newest version as
 * Dialog_SettingMenu_Update reads it (flat JSON, GBK: verCode, verName, apkname, verText,
 * verTextEn), made from stubs/server/data/update/version.txt, and /<apkname>, the package it names
 * (a file beside version.txt).
 */
public final class UpdateServer {

	private final HttpServer server;
	private final Map<String, String> version = Http.records("update/version.txt").get(0);

	UpdateServer(int port) throws IOException {
		server = Http.serve(port, this::handle);
	}

	int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/PlayerHD.js")) {
				Http.send(ex, 200, "application/javascript; charset=GBK", Http.json(version).getBytes(Charset.forName("GBK")));
			} else if (path.equals("/" + version.get("apkname"))) {
				Http.file(ex, "update", version.get("apkname"));
			} else {
				Http.notFound(ex);
			}
		} finally {
			ex.close();
		}
	}
}
