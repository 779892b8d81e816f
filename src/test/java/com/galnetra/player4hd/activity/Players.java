package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/** What the player tests share: the picture's surface, waiting for the players' threads. */
final class Players {

	private Players() {
	}

	/**
	 * The player's SurfaceView gets its surface (Robolectric's holder has none): the callbacks run
	 * as on a device, the base's (added first, it keeps the surface) before the subclass's.
	 */
	static void surfaceCreated(BasePlayerActivity activity) {
		final Surface surface = new Surface(new SurfaceTexture(0));
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurface") ? surface : null);
		ShadowSurfaceView view = Shadow.extract(activity.mSurfaceView);
		List<SurfaceHolder.Callback> callbacks = new ArrayList<>(view.getFakeSurfaceHolder().getCallbacks());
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
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
