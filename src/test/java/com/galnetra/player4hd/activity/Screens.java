package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnetra.config.IDatas;
import com.galnetra.json.GetJson;
import com.galnetra.util.NetUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import replacement.Host;

/**
 * What the tests of the main screen and its pages share. Frames come at the display's pace, as
 * on a device: with Robolectric's default (a frame at once whenever one is asked for), the exit
 * animation of a page swapped out (the fragments' EndViewTransitionAnimation, which ends on the
 * container's next draw) asks for frames forever.
 */
public final class Screens {

	private Screens() {
	}

	public static MainActivity start() throws InterruptedException {
		return launch().get();
	}

	/** Host.startApp, then a second for what waited on the welcome clip (queued toasts). */
	public static ActivityController<MainActivity> launch() throws InterruptedException {
		// Paused before the start, so even the first frames come at the display's pace.
		ShadowChoreographer.setPaused(true);
		ActivityController<MainActivity> app = Host.startApp();
		idle(app.get(), 1000);
		return app;
	}

	/**
	 * Runs the main looper for ms of the clock, the screen invalidated at each step as a device
	 * redraws its frames (the traversal's pre-draw ends a swapped-out page's exit animation).
	 */
	public static void idle(MainActivity activity, long ms) {
		// Rounds up to 50 ms steps: 120 ms runs three steps, 150 ms of clock.
		for (long t = 0; t < ms; t += 50) {
			activity.getWindow().getDecorView().invalidate();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	public static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle(activity, 500);
	}

	/**
	 * The newest version as the update replacement gives it (PlayerHD.js), fetched past the
	 * licence check and read into a GetJson as the gated fetch would have: one row at 0.
	 */
	public static GetJson updateReply() throws Exception {
		byte[] reply = NetUtils.downloadURL(IDatas.WebService.UPDATE_HOST + "/PlayerHD.js", 7000);
		// Wrapped as one page holding one row, with total, pagesize and current all 1, so
		// addFirstPage takes it as the whole list.
		JSONObject page = new JSONObject().put("splitpage", new JSONObject().put("total", 1).put("pagesize", 1).put("current", 1))
				.put("pagecontent", new JSONArray().put(new JSONObject(new String(reply, "GBK"))));
		GetJson json = new GetJson();
		assertTrue(json.addFirstPage(page));
		return json;
	}

	/** Runs the looper until done holds (the app's threads answer on it). */
	public static void waitFor(MainActivity activity, BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 100 ms of clock plus 20 ms of sleep: 30 s of clock before the
		// assertion.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			idle(activity, 100);
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
