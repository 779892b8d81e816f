package replacement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.galnetra.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of starting the app that Robolectric leaves to its user, for the tests and the
 * start: the server replacements running, a mounted SD card, the local relay's binder known to
 * bindService (Android binds the declared service itself), and media info (ten seconds of video)
 * for every source MediaPlayer is handed, as a device's decoder would find. Robolectric keeps one
 * process for all tests, so the app's process-wide singletons that hold an earlier run's
 * Application are dropped, as a new process would start without them.
 */
public final class Host {

	private static final String[] SINGLETONS = { "com.galnetra.httpserver.ServerManager",
			"com.galnetra.util.DownloadUtil", "com.galnetra.util.BitmapCache", "com.galnetra.player4hd.model.UserModel",
			"com.galnetra.player4hd.db.DownloadDB", "com.galnetra.player4hd.db.LocalCacheDB",
			"com.galnetra.player4hd.db.HistoryDB", "com.galnetra.player4hd.fragment.Dialog_SettingMenu_Update" };

	private Host() {
	}

	public static void prepare() {
		Servers.start();
		for (String name : SINGLETONS) {
			try {
				Class<?> c = Class.forName(name);
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			} catch (ClassNotFoundException e) {
				// not built (yet)
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(name, e);
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.galnetra.player4hd.HttpServer.HttpServer").setPackage(app.getPackageName());
		HttpServer relay = Robolectric.setupService(HttpServer.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, HttpServer.class), relay.onBind(intent));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}
}
