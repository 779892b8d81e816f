/*
 * Runs MainActivity through start-up and its menu under Robolectric. It covers the welcome clip,
 * the page shown in main_contain, the member entry's licence toast, a handler message that arrives
 * while the screen is stopped, an update dialog on a recreated screen, the two-step exit, and the
 * mobile-data warning. network() rewrites the shadow ConnectivityManager's Wi-Fi and mobile
 * entries, and a connectivity broadcast then makes the activity look again. The exit paths are
 * stopped by stopBeforeSystemExit, which makes the commit of the "userinfo" preferences throw
 * Exit, so System.exit is not reached and LASTTIME can still be checked.
 */
package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galnetra.config.BuildConfig;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.fragment.Dialog_SettingMenu_Update;
import com.galnetra.player4hd.fragment.Fragment_Member;
import com.galnetra.player4hd.fragment.Fragment_Offline;
import com.galnetra.player4hd.fragment.Fragment_Setting;
import com.galnetra.player4hd.fragment.Fragment_Video;
import com.galnetra.player4hd.view.Controller_Welcome;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The main screen: start, welcome clip, the menu, exit and the network warnings (jobs 1 to 5). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static Fragment page(MainActivity activity) {
		// The fragment now in the main container, which each menu click replaces.
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_contain);
	}

	/**
	 * Both types are set on every call, so a call also clears a type an earlier call left
	 * connected. Each entry is marked available, and connected only when its flag is true:
	 * network(true, false) means Wi-Fi only.
	 */
	private static void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
	}

	@Test
	public void startPlaysTheWelcomeClipThenOpensTheVideoPage() throws Exception {
		MainActivity activity = Screens.start();
		// the clip the code plays by its number (2D panel), played out and its view gone
		assertEquals("welcome2d", activity.getResources().getResourceEntryName(0x7f050001));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_welcome).getVisibility());
		assertTrue(Controller_Welcome.isWelcomeOver());
		assertTrue(page(activity) instanceof Fragment_Video);
		assertTrue(activity.findViewById(R.id.menu_video).isEnabled());
	}

	@Test
	public void aWelcomeClipThatCantBePlayedStillEndsTheWelcome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// 2131034113 is 0x7f050001 in decimal, so the android.resource URI names the same
		// welcome2d clip, and preparing it now fails with an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/2131034113")),
				new IOException("no decoder"));
		MainActivity activity = Screens.start();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_welcome).getVisibility());
		assertTrue(Controller_Welcome.isWelcomeOver());
		assertTrue(page(activity) instanceof Fragment_Video);
	}

	@Test
	public void aMemberRefreshEndingWhileTheScreenIsStoppedOpensTheMemberPageOnReturn() throws Exception {
		ActivityController<MainActivity> app = Screens.launch();
		MainActivity activity = app.get();
		// The message below arrives after pause and stop, once the state is saved, when a fragment
		// transaction may no longer be committed.
		app.pause().stop();
		// the refresh's answer (41) comes after the state was saved
		new MainActivity.MainActivityHandler(activity).sendEmptyMessage(41);
		Screens.idle(activity, 500);
		// The member page is checked only after the screen starts and resumes again.
		app.start().resume();
		Screens.idle(activity, 500);
		assertTrue(page(activity) instanceof Fragment_Member);
	}

	@Test
	public void theUpdateDialogOfARecreatedScreenShowsOnThatScreen() throws Exception {
		// The first screen is fully destroyed before a new MainActivity is built, so the dialog
		// from getsingleTon must bind to the new screen.
		Screens.launch().pause().stop().destroy();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog_SettingMenu_Update.getsingleTon(again).show();
		// The dialog's context wraps an activity, and its base must be the new screen, not the
		// destroyed one.
		assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void startWithoutNetworkOpensTheOfflinePage() throws Exception {
		// Set before the activity exists, so start-up sees no network at all.
		network(false, false);
		MainActivity activity = Screens.start();
		assertTrue(page(activity) instanceof Fragment_Offline);
	}

	@Test
	public void menuSwapsPagesAndTheMemberEntryStopsAtTheLicenceCheck() throws Exception {
		MainActivity activity = Screens.start();
		Screens.click(activity, R.id.menu_setting_click);
		assertTrue(page(activity) instanceof Fragment_Setting);
		Screens.click(activity, R.id.menu_local_click);
		assertTrue(page(activity) instanceof Fragment_Offline);
		Screens.click(activity, R.id.menu_video_click);
		assertTrue(page(activity) instanceof Fragment_Video);

		Screens.click(activity, R.id.menu_user_click);
		assertEquals(activity.getString(R.string.nodatainser) + BuildConfig.Impower_error_info, ShadowToast.getTextOfLatestToast());
		// Checks that the reason in the toast speaks of the licence.
		assertTrue(BuildConfig.Impower_error_info.contains("licence"));
		assertTrue(page(activity) instanceof Fragment_Video);
	}

	/** Where the app would end its process: thrown once writeTime has committed the session time. */
	private static final class Exit extends RuntimeException {
	}

	/**
	 * System.exit must not end the tests' JVM: the activity's "userinfo" preferences throw Exit
	 * once a commit is done, which is the last step before System.exit in MainActivity.exit.
	 */
	private static void stopBeforeSystemExit(MainActivity activity) throws Exception {
		// The activity's mBase is replaced by reflection with a wrapper around the old base. Every
		// getSharedPreferences call made through the activity now passes through the override
		// below.
		Field base = ContextWrapper.class.getDeclaredField("mBase");
		base.setAccessible(true);
		base.set(activity, new ContextWrapper((Context) base.get(activity)) {
			@Override
			public SharedPreferences getSharedPreferences(String name, int mode) {
				SharedPreferences prefs = super.getSharedPreferences(name, mode);
				// Other preference files pass through unchanged.
				if (!name.equals("userinfo")) {
					return prefs;
				}
				// Each call goes to the real preferences; only the editor returned by edit is
				// wrapped.
				return (SharedPreferences) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SharedPreferences.class}, (p, m, args) -> {
					Object result = m.invoke(prefs, args);
					if (!m.getName().equals("edit")) {
						return result;
					}
					SharedPreferences.Editor editor = (SharedPreferences.Editor) result;
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SharedPreferences.Editor.class}, (q, n, a) -> {
						// The real call runs first, so a commit has already stored LASTTIME before
						// Exit is thrown. lastTime, which reads through the application, then sees
						// the value.
						Object done = n.invoke(editor, a);
						if (n.getName().equals("commit")) {
							throw new Exit();
						}
						// Editor setters return the editor for chaining, and handing back the
						// proxy keeps a chain like edit().putString(...).commit() inside it, so
						// the commit is still caught.
						return done == editor ? q : done;
					});
				});
			}
		});
	}

	private static String lastTime(MainActivity activity) {
		// Empty until an exit path has committed LASTTIME.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("LASTTIME", "");
	}

	@Test
	public void secondBackWithinThreeSecondsExits() throws Exception {
		MainActivity activity = Screens.start();
		stopBeforeSystemExit(activity);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first BACK is consumed and only shows the to_exit toast.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(activity.getString(R.string.to_exit), ShadowToast.getTextOfLatestToast());
		// a page switch restarts the count: the next BACK asks again
		Screens.click(activity, R.id.menu_setting_click);
		// Counted after the page switch, so exactly one new toast shows that the next BACK asked
		// again rather than exiting.
		int toasts = ShadowToast.shownToastCount();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// Nothing committed yet: neither BACK reached the exit.
		assertEquals("", lastTime(activity));

		// The second BACK since the switch, within three seconds, reaches the commit, which throws
		// Exit.
		assertThrows(Exit.class, () -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(lastTime(activity).isEmpty());
	}

	@Test
	public void menuExitAsksOnceThenExits() throws Exception {
		MainActivity activity = Screens.start();
		stopBeforeSystemExit(activity);
		Screens.click(activity, R.id.menu_exit_click);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.to_exit)));
		assertThrows(Exit.class, () -> activity.findViewById(R.id.menu_exit_click).performClick());
		assertFalse(lastTime(activity).isEmpty());
	}

	@Test
	public void leavingWifiForMobileDataWarns() throws Exception {
		MainActivity activity = Screens.start();
		String warning = activity.getString(R.string.reminder_moblieNetWork_toast);
		// started on mobile data: the video page warned
		assertTrue(ShadowToast.showedToast(warning));
		// Counted after the start-up warning, so only warnings from the changes below are counted.
		int toasts = ShadowToast.shownToastCount();
		network(true, false);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Each change is broadcast and idled before the next, so the receiver sees Wi-Fi, then
		// mobile data, in that order.
		Screens.idle(activity, 100);
		network(false, true);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.idle(activity, 100);
		// Only the move from Wi-Fi to mobile data adds a toast.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(warning, ShadowToast.getTextOfLatestToast());
		// from Wi-Fi to no network at all: no word of mobile data
		network(true, false);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.idle(activity, 100);
		network(false, false);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.idle(activity, 100);
		// The move from Wi-Fi to no network adds none, so the total stays one above the count
		// taken at start.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}
}
