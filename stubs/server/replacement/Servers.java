package replacement;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Starts the server replacements (ForumServer, YouTubeServer, UpdateServer) on 127.0.0.1, once a
 * JVM: each on the port of the address setting the app reads (com.galnetra.config.IDatas), as
 * surefire sets them from pom.xml, or on a free port that then goes into the unset setting. Call
 * it before IDatas is loaded when the settings are not given. The constants name data of
 * stubs/server/data that tests use.
 */
public final class Servers {

	/** A member (data/forum/users.txt) with no VR key yet, and a free key (keys.txt). */
	public static final String USER = "demo";
	public static final String PASSWORD = "demo123";
	public static final String VR_KEY = "P4HD-FREE-0001";
	/** A forum video (videos.txt) with two pages of comments, and the file of its high definition. */
	public static final String VIDEO_MARK = "video";
	public static final String VIDEO_ID = "101";
	public static final File VIDEO_FILE = new File(Http.DATA, "forum/video/101_high.mp4");
	/** YouTube videos (youtube/videos.txt) with formats 22 and 18, and with 5 and 17 only. */
	public static final String YOUTUBE_HD = "yt3d0000001";
	public static final String YOUTUBE_LOW = "yt3d0000003";

	private static boolean started;
	private static ForumServer forum;

	private Servers() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			forum = new ForumServer(port("player4hd.forum"));
			address(forum.port(), "player4hd.forum", "player4hd.avatar");
			int youtube = new YouTubeServer(port("player4hd.youtube.api", "player4hd.youtube")).port();
			address(youtube, "player4hd.youtube.api", "player4hd.youtube");
			address(new UpdateServer(port("player4hd.update")).port(), "player4hd.update");
		} catch (IOException e) {
			throw new IllegalStateException("server replacements", e);
		}
		started = true;
	}

	/** The feedback the forum replacement took in (mod=feedback), oldest first. */
	public static List<Map<String, String>> feedback() {
		return forum.feedback;
	}

	/** The port of the first of these settings that is given, else 0 (a free one). */
	private static int port(String... settings) {
		for (String name : settings) {
			String value = System.getProperty(name);
			if (value != null && !value.isEmpty()) {
				return URI.create(value).getPort();
			}
		}
		return 0;
	}

	private static void address(int port, String... settings) {
		for (String name : settings) {
			if (System.getProperty(name, "").isEmpty()) {
				System.setProperty(name, "http://127.0.0.1:" + port);
			}
		}
	}
}
