package com.galnetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sid of a login, as Fragment_Member reads it back for the VR key check. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	@Test
	public void sidWrittenByLoginIsReadBack() {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh app has no sid yet, so the default comes back.
		assertNull(SharedPreferencesUtil.getData(app, "sid", null));
		// as Dialog_Login.saveSID writes it
		app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("sid", "s1d").commit();
		assertEquals("s1d", SharedPreferencesUtil.getData(app, "sid", null));
	}
}
