package com.galnetra.player4hd.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MainActivity;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.util.NetUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the member tests share: the login dialog as MainActivity's member entry opens it once past
 * the licence check, the member centre's profile as UserModel.refresh reads it behind the check,
 * the forum replacement asked directly, and waiting for the app's worker threads.
 */
public final class Members {

	private Members() {
	}

	/** A private field of the object (or static, with a class as target). */
	public static Object field(Object target, String name) throws ReflectiveOperationException {
		// getDeclaredField sees only the class's own fields, so the loop climbs the superclasses.
		// A Class target reads a static field, so get receives null.
		for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		// Reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}

	/** Runs the main looper until done holds, the app's worker threads going on meanwhile. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 300 rounds of a 100 ms looper step and a 10 ms real sleep. The workers get at least 3 s
		// of wall time, and the looper about 30 s of its own clock.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		// Fails the test if done still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}

	/** The main looper run through the next frame (its traversal holds back other messages). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	public static void waitForToast(int text) throws InterruptedException {
		String wanted = org.robolectric.RuntimeEnvironment.getApplication().getString(text);
		waitFor(() -> wanted.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** MainActivity's member entry past its licence check, no one logged in: message 45. */
	public static Dialog openLogin(MainActivity activity) throws Exception {
		// UserModel will report to the listener held in MainActivity's static refreshListener
		// field, so the refresh after a login reaches the activity.
		UserModel.getSingleTon(activity).setOnRefreshListener((UserModel.OnRefreshListener) field(MainActivity.class, "refreshListener"));
		((Handler) field(MainActivity.class, "handler")).sendEmptyMessage(45);
		idle();
		// This is the last dialog shown. If message 45 opened none, an earlier one comes back.
		return ShadowDialog.getLatestDialog();
	}

	public static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/**
	 * Logs in through the dialog; the profile refresh that follows stops at the licence check
	 * (MainActivity's message 42: "Loading failed").
	 */
	public static void logIn(MainActivity activity, Dialog login, String user, String password) throws Exception {
		type(login, R.id.et_login_ursername, user);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.dialog_ok).performClick();
		// The toast marks the end of the login round trip. waitFor fails the test if it never
		// shows.
		waitForToast(R.string.loadfail);
	}

	/**
	 * The profile refresh behind the check: the member centre's reply, fetched ungated, read by
	 * UserModel as getMemberData reads it; with tell, refresh's listener hears of it (MainActivity
	 * then shows the member page).
	 */
	public static void readProfile(MainActivity activity, boolean tell) throws Exception {
		UserModel user = UserModel.getSingleTon(activity);
		// The sid kept by the login goes into the query. The test fails unless parseMemberData
		// accepts the reply.
		assertTrue(user.parseMemberData(NetUtils.downloadURL(IDatas.WebService.MEMBERCENTER_PATH + "&sid=" + user.getSID(), 7000)));
		user.setFresh(false);
		if (tell) {
			((UserModel.OnRefreshListener) field(user, "listener")).refreshSuccess();
			idle();
		}
	}

	/** The start of that activity among those started since the last look, or null. */
	public static Intent started(Activity activity, Class<?> wanted) {
		// getNextStartedActivity consumes the queue. Starts before a match are dropped, so a later
		// call sees only starts after the one returned.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			// Intents without a component are passed over.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(wanted.getName())) {
				return intent;
			}
		}
		return null;
	}

	/** A POST to the forum replacement, as the app makes them (test data set up or checked). */
	public static String post(String url, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Arguments go in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException,
		// and a repeated key keeps its last value.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return NetUtils.dopost(url, params);
	}

	/** The forum's reply to a GET, read without the licence check. */
	public static String get(String url) throws Exception {
		// The reply's bytes are decoded as UTF-8.
		return new String(NetUtils.downloadURL(url, 7000), "UTF-8");
	}

	/** A member registered on the forum for this test alone (name, password "secret1"). */
	public static String newMember() {
		// nanoTime in base 36 gives a new name on each call, so runs do not collide on "name
		// taken".
		String name = "m" + Long.toString(System.nanoTime(), 36);
		// Registration answers with the new uid in digits. A code such as -3 fails the match,
		// since '-' is not a digit.
		assertTrue(post(IDatas.WebService.WEB_REGISTER, "username", name, "password", "secret1").matches("\\d+"));
		return name;
	}
}
