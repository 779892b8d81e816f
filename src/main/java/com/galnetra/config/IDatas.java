package com.galnetra.config;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.galnetra.util.MLog;
import com.galnetra.util.MobileMng;
import com.galnetra.util.NetUtils;
import com.galnetra.util.SharedPreferencesUtil;

import org.json.JSONObject;

import java.io.File;

public interface IDatas {

	class WebService {

		/*
		 * Server addresses are settings: JVM system properties, each defaulting to the address the
		 * app was written for.
		 */
		public static final String FORUM_HOST = System.getProperty("player4hd.forum", "http://forum.example");
		public static final String AVATAR_HOST = System.getProperty("player4hd.avatar", "http://bbs.avatar-forum.example");
		public static final String UPDATE_HOST = System.getProperty("player4hd.update", "http://update.vendor.example");
		public static final String YOUTUBE_API_HOST = System.getProperty("player4hd.youtube.api", "https://www.googleapis.com");
		public static final String YOUTUBE_HOST = System.getProperty("player4hd.youtube", "https://www.youtube.com");

		/**
		 * The query always starts "?&", as in FORUM_HOST + "/api.php?&mod=video&action=list". All
		 * these are built once when the class loads, so a property set afterwards changes none of
		 * them.
		 */
		public static final String API_ROOT_PATH = FORUM_HOST + "/api.php?";
		private static final String GLOBAL_SETTINGS_PATH = API_ROOT_PATH + "&mod=setting&action=global";
		public static final String VIDEO_LIST_PATH = API_ROOT_PATH + "&mod=video&action=list";
		public static final String VIDEO_DETAIL_PATH = API_ROOT_PATH + "&mod=video&action=detail";
		public static final String CATEGORY_PATH = API_ROOT_PATH + "&mod=video&action=category";
		public static final String SEARCH_VIDEO = API_ROOT_PATH + "&mod=video&action=search";
		public static final String WEB_PLAY_TIMES = API_ROOT_PATH + "&mod=video&action=playtimes";
		public static final String VIDEO_COMMENTLIST_PATH = API_ROOT_PATH + "&mod=comment&action=list";
		public static final String VIDEO_COMMENTSUBMIT_PATH = API_ROOT_PATH + "&mod=comment&action=submit";
		public static final String VIDEO_COMMENTRATING_PATH = API_ROOT_PATH + "&mod=comment&action=rating";
		public static final String SEARCH_SUBTITLE = API_ROOT_PATH + "&mod=subtitle&action=search";
		public static final String WEB_LOGIN = API_ROOT_PATH + "&mod=member&action=login";
		public static final String WEB_REGISTER = API_ROOT_PATH + "&mod=member&action=register";
		public static final String LOGINOUT_PATH = API_ROOT_PATH + "&mod=member&action=logout";
		public static final String VR_CHECK = API_ROOT_PATH + "&mod=member&action=vrcheck";
		public static final String CHECK_VR_USER = API_ROOT_PATH + "&mod=member&action=checkuser";
		public static final String MEMBERCENTER_PATH = API_ROOT_PATH + "&mod=membercenter&action=index";
		public static final String MEMBERCENTER_FAVOURITE_PATH = API_ROOT_PATH + "&mod=membercenter&action=favorite";
		public static final String COMMENTDELETE_PATH = API_ROOT_PATH + "&mod=membercenter&action=commentdelete";
		public static final String ALLFAV_PATH = API_ROOT_PATH + "&mod=favorite&action=all";
		public static final String ADDFAV_PATH = API_ROOT_PATH + "&mod=favorite&action=add";
		public static final String CANCLEFAV_PATH = API_ROOT_PATH + "&mod=favorite&action=cancel";
		public static final String FEEDBACK_PATH = API_ROOT_PATH + "&mod=feedback&action=submit";

		public static final String THUMB_PATH = FORUM_HOST + "/data/thumb/";
		public static final String COLLECT = FORUM_HOST + "/data/cover/";
		public static final String VIDEO_PATH = FORUM_HOST + "/data/video/";
		public static final String SUBTITLE_PATH = FORUM_HOST + "/data/subtitle/";
		/** Prefix of relative video addresses until they are played or downloaded from VIDEO_PATH. */
		public static final String DUMMY_VIDEO_PATH = "dummy://video/";

		/** The server's maintenance notice of the last settings read; "" when there is none. */
		public static volatile String MAINTAN_MESSAGE = "";

		/**
		 * Set only by a readable settings reply, and never cleared afterwards.
		 */
		private static volatile boolean ISCONFIG = false;

		public static boolean isConfigured() {
			return ISCONFIG;
		}

		/**
		 * Reads the global settings on a worker thread and applies them: the tab lists, the
		 * maintenance notice and whether an update is forced (then 73 is posted first). Ends by
		 * posting 66 once settings are in force, the fetched ones or, when they can't be fetched
		 * (offline, or the licence check refuses), the stored or default ones.
		 */
		public static void UpdateGlobalSettingsFromServer_Threaded(final Context context, final Handler handler) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The download runs on this worker thread, not the caller's. A failed download
					// hands null on.
					applyGlobalSettings(context, handler, NetUtils.downloadURL(GLOBAL_SETTINGS_PATH));
				}
			}).start();
		}

		/** Applies a settings reply (null when none came), then posts 73 if forced and 66. */
		static void applyGlobalSettings(Context context, Handler handler, byte[] data) {
			try {
				if (data != null) {
					JSONObject settings = new JSONObject(new String(data, "UTF-8"));
					// Both arrays are read before anything is saved. A reply missing either one
					// throws here, so the tab lists, the notice and ISCONFIG all stay as they
					// were.
					String typeZh = settings.getJSONArray("type_zh").toString();
					String typeEn = settings.getJSONArray("type_en").toString();
					SharedPreferencesUtil.saveData(context, "type_zh", typeZh);
					SharedPreferencesUtil.saveData(context, "type_en", typeEn);
					// A reply without "maintain" clears any earlier notice.
					MAINTAN_MESSAGE = settings.optString("maintain", "");
					ISCONFIG = true;
					// A reply without minversion counts as 0 and never forces an update. 73 is
					// queued before 66 on the same handler, so it is handled first.
					if (settings.optInt("minversion", 0) > MobileMng.getVerCode(context)) {
						handler.sendEmptyMessage(73);
					}
				}
			} catch (Exception e) {
				// A reply that can't be read leaves the stored settings in force.
				MLog.printError(e);
			}
			// Sent on every path: with no reply, an unreadable one or a good one. Whatever waits
			// for 66 always goes on.
			handler.sendEmptyMessage(66);
		}
	}

	class JsonKey {
		public static final String SPLITPAGE = "splitpage";
		public static final String PAGECONTENT = "pagecontent";
		public static final String COMMENT_CONTENT = "content";
		public static final String TITLE = "title";
		public static final String MSCORE = "mscore";
		public static final String EFFECT = "effect";
		public static final String MACHINE = "machine";
	}

	class NewVersions {
		/** The address of the APK of the newest version, set by the update check. */
		public static volatile String UPDATE_APKNAME = "";
	}

	class DefaultValues {
		/** The extensions of the videos the local library lists. */
		public static final String[] ENDS = { ".mp4", ".3dv", ".mkv", ".avi", ".mov", ".wmv", ".flv", ".rmvb", ".ts", ".m4v", ".3gp", ".mpg" };

		private static String appDirectory(String sub) {
			File dir = new File(Environment.getExternalStorageDirectory(), "3DVPlayerHD/" + sub);
			// The result of mkdirs is not checked; the path comes back with a trailing "/" either
			// way.
			dir.mkdirs();
			return dir.getAbsolutePath() + "/";
		}

		public static String getSrtDirectory() {
			return appDirectory("srt");
		}

		public static String getDonwloadDirectory() {
			return appDirectory("download");
		}

		/** The default scan folder, as one entry of the "scan_dir" setting: "(path)". */
		public static String getScanDir(Context context) {
			// The path is wrapped in parentheses, as in "(" + the download directory + ")".
			return "(" + getDonwloadDirectory() + ")";
		}
	}
}
