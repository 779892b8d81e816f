/*
 * Robolectric tests of the licence check and of applying the global-settings reply. A main-looper
 * handler records each message's what in posted, so tests can assert which messages came and in
 * what order. The threaded fetch is awaited with waitFor66, while the direct apply only needs one
 * looper idle.
 */
package com.galnetra.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnetra.util.NetUtils;
import com.galnetra.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence check and the global settings that unlock the menu (job 1). */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> posted = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			posted.add(msg.what);
		}
	};

	/**
	 * Polls up to 200 times at 10 ms, about 2 s, idling the main looper each time so that messages
	 * sent from the worker thread reach handler. It returns quietly on timeout and leaves the
	 * failure to the assertion that follows.
	 */
	private void waitFor66() throws InterruptedException {
		for (int i = 0; i < 200 && !posted.contains(66); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void licenceCheckRefusesWithTheStandInsReason() {
		// Cleared first, so that the contains check shows checkImpower set the reason during this
		// call.
		BuildConfig.Impower_error_info = "";
		assertFalse(NetUtils.checkImpower());
		assertTrue(BuildConfig.Impower_error_info.contains("licence"));
	}

	@Test
	public void unfetchableSettingsLeaveTheStoredTabsAndStillUnlock() throws Exception {
		// Stores a tab list beforehand, so the last assertion shows that a failed fetch leaves it
		// unchanged.
		SharedPreferencesUtil.saveData(app, "type_zh", "[{\"mark\":\"demo\",\"text\":\"D\"}]");
		IDatas.WebService.UpdateGlobalSettingsFromServer_Threaded(app, handler);
		waitFor66();
		// Exactly one message, 66: no 73, because no settings arrived.
		assertEquals(List.of(66), posted);
		assertEquals("[{\"mark\":\"demo\",\"text\":\"D\"}]", SharedPreferencesUtil.getData(app, "type_zh", ""));
	}

	@Test
	public void settingsReplySetsTabsMessageAndForcedUpdate() throws Exception {
		String reply = "{\"type_zh\":[{\"mark\":\"video\",\"text\":\"V\"}],\"type_en\":[{\"mark\":\"youtube\",\"text\":\"Y\"}],"
				+ "\"maintain\":\"down at 2\",\"minversion\":\"99\"}";
		// Called directly with the reply bytes, so no network is involved; the idle that follows
		// delivers what it posted.
		IDatas.WebService.applyGlobalSettings(app, handler, reply.getBytes("UTF-8"));
		shadowOf(Looper.getMainLooper()).idle();
		// minversion 99 is above the installed version, so 73 comes before 66.
		assertEquals(List.of(73, 66), posted);
		assertEquals("[{\"mark\":\"video\",\"text\":\"V\"}]", SharedPreferencesUtil.getData(app, "type_zh", ""));
		assertEquals("[{\"mark\":\"youtube\",\"text\":\"Y\"}]", SharedPreferencesUtil.getData(app, "type_en", ""));
		assertEquals("down at 2", IDatas.WebService.MAINTAN_MESSAGE);
		assertTrue(IDatas.WebService.isConfigured());
	}
}
