package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.fragment.Fragment_SearchSubtitleDialog;
import com.galnetra.util.NetUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import replacement.Servers;

/**
 * What the player tests share: the picture's surface, waiting for the players' threads, the
 * forum's replies read past the licence check (the ungated fetch), a member's session.
 */
final class Players {

	private Players() {
	}

	/** A finger rests on the picture past the long-press time: the subtitle search opens. */
	static Fragment_SearchSubtitleDialog longPress(BasePlayerActivity activity) {
		long now = SystemClock.uptimeMillis();
		activity.findViewById(R.id.relativeLayout_main).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
		// Moves the clock 100 ms past the long-press timeout, so the press is sure to count as
		// long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		return (Fragment_SearchSubtitleDialog) activity.getSupportFragmentManager().findFragmentByTag("searchSubtitle");
	}

	/**
	 * The player's SurfaceView gets its surface (Robolectric's holder has none): the callbacks run
	 * as on a device, the base's (added first, it keeps the surface) before the subclass's.
	 */
	static void surfaceCreated(BasePlayerActivity activity) {
		// A real Surface, backed by texture name 0.
		final Surface surface = new Surface(new SurfaceTexture(0));
		// Every other holder method returns null. A callback that calls one with a primitive
		// return type throws NullPointerException.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurface") ? surface : null);
		ShadowSurfaceView view = Shadow.extract(activity.mSurfaceView);
		// A copy, so the sort leaves the holder's own list in its order.
		List<SurfaceHolder.Callback> callbacks = new ArrayList<>(view.getFakeSurfaceHolder().getCallbacks());
		// false sorts before true, so callbacks nested in BasePlayerActivity come first. The sort
		// is stable, so the others keep their order.
		callbacks.sort(Comparator.comparing(c -> !c.getClass().getName().startsWith(BasePlayerActivity.class.getName() + "$")));
		for (SurfaceHolder.Callback callback : callbacks) {
			callback.surfaceCreated(holder);
		}
	}

	/**
	 * Runs the main looper until done holds (the players prepare on their own threads), moving
	 * the clock on by step ms a round (for the players' delayed messages).
	 */
	static void waitFor(BooleanSupplier done, long step) throws InterruptedException {
		// Gives up after 500 rounds. That is at least 10 s of real sleep, and with a step of 100
		// it is 50 s of clock.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The forum's reply to a GET, fetched as the gated NetUtils.downloadURL(url) would. */
	static JSONObject forum(String url) throws Exception {
		// The two-argument overload, with a timeout of 7000. The reply is read as UTF-8.
		return new JSONObject(new String(NetUtils.downloadURL(url, 7000), "UTF-8"));
	}

	/** The intent Fragment_Video.clickVideo builds for a film of the forum's video list. */
	static Intent filmIntent(String id) throws Exception {
		String url = IDatas.WebService.VIDEO_LIST_PATH + "&mark=" + Servers.VIDEO_MARK + "&order=time&page=";
		// Pages have no upper bound. For an id that is never found, the loop ends only when a page
		// lacks "pagecontent" and getJSONArray throws.
		for (int page = 1;; page++) {
			JSONArray rows = forum(url + page).getJSONArray("pagecontent");
			for (int i = 0; i < rows.length(); i++) {
				if (id.equals(rows.getJSONObject(i).getString("id"))) {
					HashMap<String, String> data = new HashMap<String, String>();
					// Every field is copied as a string, so numbers arrive as text.
					for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext();) {
						String key = keys.next();
						data.put(key, rows.getJSONObject(i).getString(key));
					}
					Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetPlayerActivity.class);
					intent.putExtra("data", data);
					intent.putExtra("mark", Servers.VIDEO_MARK);
					return intent;
				}
			}
		}
	}

	/** The demo member's sign-in at the forum's login (as Dialog_Login posts it): a new session. */
	static String logIn() throws Exception {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("username", Servers.USER);
		form.put("password", Servers.PASSWORD);
		return new JSONObject(NetUtils.dopost(IDatas.WebService.WEB_LOGIN, form)).getString("sid");
	}

	/** Keeps a session where Dialog_Login.saveSID keeps it, for the app's next start. */
	static void keepSession(String sid) {
		// commit writes synchronously, so the session is stored before the next start reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("sid", sid).commit();
	}

	/** Draws the view frame by frame until done holds (a spinning icon reports its end from onDraw). */
	static void drawUntil(View view, BooleanSupplier done) throws InterruptedException {
		Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			view.draw(canvas);
			shadowOf(Looper.getMainLooper()).idle();
			// 500 rounds of 25 ms: at least 12.5 s of real time before the assertion.
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/** A private member of the app's object: where the code after a gated fetch takes over. */
	static Field field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the object's own class. A field declared in a superclass
		// throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
