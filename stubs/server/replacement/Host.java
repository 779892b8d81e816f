package replacement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galnetra.httpserver.HttpServer;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of starting the app that Robolectric leaves to its user, for the tests and the
 * start: the server replacements running, a mounted SD card, the local relay's binder known to
 * bindService (Android binds the declared service itself), media info (ten seconds of video)
 * for every source MediaPlayer is handed, as a device's decoder would find, and the system's font
 * folder. Robolectric keeps one process for all tests, so the app's process-wide singletons that
 * hold an earlier run's Application are dropped, as a new process would start without them,
 * and ButterKnife takes clicks again.
 */
public final class Host {

	private static final String[] SINGLETONS = { "com.galnetra.httpserver.ServerManager",
			"com.galnetra.util.DownloadUtil", "com.galnetra.util.BitmapCache", "com.galnetra.player4hd.model.UserModel",
			"com.galnetra.player4hd.db.DownloadDB", "com.galnetra.player4hd.db.LocalCacheDB",
			"com.galnetra.player4hd.db.HistoryDB", "com.galnetra.player4hd.fragment.Dialog_SettingMenu_Update",
			"com.galnetra.util.IdManager" };

	private Host() {
	}

	/**
	 * Starts the app as its launcher does: MainActivity created and shown, the welcome clip's
	 * surface appearing (Robolectric's SurfaceView has none), the clip played to its end (its
	 * surface going with its hidden view) and the global settings arrived (the first page opened),
	 * the clock moved on as it goes.
	 */
	public static ActivityController<MainActivity> startApp() throws InterruptedException {
		prepare();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = app.get();
		SurfaceView welcome = activity.findViewById(R.id.surface_welcome);
		Set<SurfaceHolder.Callback> callbacks = ((ShadowSurfaceView) Shadow.extract(welcome)).getFakeSurfaceHolder().getCallbacks();
		for (SurfaceHolder.Callback callback : callbacks) {
			callback.surfaceCreated(welcome.getHolder());
		}
		for (int i = 0; i < 300 && (activity.findViewById(R.id.ll_welcome).getVisibility() != View.GONE
				|| activity.getSupportFragmentManager().findFragmentById(R.id.main_contain) == null); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		// The clip hid its view: a hidden SurfaceView's surface goes.
		if (welcome.getVisibility() == View.GONE) {
			for (SurfaceHolder.Callback callback : callbacks) {
				callback.surfaceDestroyed(welcome.getHolder());
			}
		}
		return app;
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
		// ButterKnife's click debounce, a static flag that a post sets back: on, as in a new process
		try {
			Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("ButterKnife", e);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// with room for downloads: 2 GB free of 4
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.galnetra.player4hd.HttpServer.HttpServer").setPackage(app.getPackageName());
		HttpServer relay = Robolectric.setupService(HttpServer.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, HttpServer.class), relay.onBind(intent));
		// Every source, even one that names no file, gets the same ten-second clip with a
		// preparation delay of 0, so it is prepared at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// The device's fonts, which the app lists as "system/fonts/" from its working directory
		// ("/" on a device, the project's folder here): the machine's.
		File fonts = new File("system/fonts");
		if (!Files.exists(fonts.toPath(), LinkOption.NOFOLLOW_LINKS)) {
			try {
				fonts.getParentFile().mkdirs();
				Files.createSymbolicLink(fonts.toPath(), Paths.get("/usr/share/fonts/truetype/dejavu"));
			} catch (IOException e) {
				throw new IllegalStateException("system/fonts", e);
			}
		}
	}
}
