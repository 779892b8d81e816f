package com.galnetra.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MainActivity;
import com.galnetra.player4hd.activity.Screens;
import com.galnetra.player4hd.fragment.Dialog_SettingMenu_Update;
import com.galnetra.util.NetUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check after the global settings, the upgrade, and the forced update (job 44). Both
 * fetches sit behind the licence check: the forum's settings and PlayerHD.js are fetched past it
 * and handed to the code that follows them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** The forum replacement's settings, applied as the fetch at start would (then 73 if forced, 66). */
	private static void settingsArrive(Handler handler) {
		// The settings come from the same API path and action the app asks for at start, so the
		// code after the fetch reads them as it would in use.
		byte[] settings = NetUtils.downloadURL(IDatas.WebService.API_ROOT_PATH + "&mod=setting&action=global", 7000);
		// The handler passed decides where the answer's follow-up messages go. Before any screen
		// exists a plain main-looper Handler is passed; MainActivity's handler is passed when the
		// screen must react.
		IDatas.WebService.applyGlobalSettings(RuntimeEnvironment.getApplication(), handler, settings);
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_top_text)).getText().toString();
	}

	@Test
	public void newerVersionShowsTheDialogAndUpgradeDownloadsItsApk() throws Exception {
		replacement.Host.prepare();
		settingsArrive(new Handler(Looper.getMainLooper()));
		MainActivity activity = Screens.start();
		Dialog_SettingMenu_Update update = Dialog_SettingMenu_Update.getsingleTon(activity);
		// the check after the settings stopped at the licence check: no version came
		assertFalse(update.isNeedUpdate());

		// past the check: the update replacement names version 1.1 (code 2) over the installed 1
		update.readUpdateInfor(Screens.updateReply());
		// The dialog is read only after the looper has run for a while, because readUpdateInfor's
		// dialog does not have to be up on return.
		Screens.idle(activity, 500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.menu_upgrade), title(dialog));
		assertEquals("Fixes subtitle downloads; smoother playback.", ((TextView) dialog.findViewById(R.id.updateText)).getText().toString());

		// Upgrade fetches the APK it names to the storage root. The looper is not run on from
		// here: the download's end (message 64) installs it and ends the process (System.exit).
		dialog.findViewById(R.id.dialog_ok).performClick();
		// upgradeHandler is read by reflection only to see when message 64 is queued.
		Field field = Dialog_SettingMenu_Update.class.getDeclaredField("upgradeHandler");
		field.setAccessible(true);
		Handler upgradeHandler = (Handler) field.get(update);
		// This polls for up to 500 × 20 ms = 10 s without running the looper. Running the looper
		// would handle message 64, install the APK and end the JVM.
		for (int i = 0; i < 500 && !upgradeHandler.hasMessages(64); i++) {
			Thread.sleep(20);
		}
		// The whole file must match byte for byte. A timed-out poll still reaches this check and
		// fails on a short or missing file.
		byte[] served = Files.readAllBytes(new File("stubs/server/data/update/PlayerHD_1.1.apk").toPath());
		assertArrayEquals(served, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "PlayerHD_1.1.apk").toPath()));
		// the download's messages are dropped, so that no later test runs them
		upgradeHandler.removeCallbacksAndMessages(null);
	}

	@Test
	public void minversionAboveTheInstalledForcesAnUpdateThatCantBeDismissed() throws Exception {
		replacement.Host.prepare();
		// installed: version code 0, under the forum's minversion 1
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		// The settings arrive after the version code has been lowered to 0, so the minversion of 1
		// is compared against 0.
		settingsArrive(new Handler(Looper.getMainLooper()));
		MainActivity activity = Screens.start();
		// the settings' answer reaches MainActivity: 73, the update check, which stops at the
		// licence check with the reason shown
		settingsArrive(new MainActivity.MainActivityHandler(activity));
		String refused = activity.getString(R.string.nodatainser) + BuildConfig.Impower_error_info;
		// The toast comes after the settings' answer has gone through MainActivity's messages, so
		// the test waits for it rather than reading it at once.
		Screens.waitFor(activity, () -> refused.equals(ShadowToast.getTextOfLatestToast()));

		// past the check: the newer version comes up as a forced update
		Dialog_SettingMenu_Update.getsingleTon(activity).readUpdateInfor(Screens.updateReply());
		Screens.idle(activity, 500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.forceupdate), title(dialog));
		// BACK dismisses it, and it comes back
		dialog.onBackPressed();
		// The looper is run so that anything done after the dismissal has happened before
		// isShowing is checked.
		Screens.idle(activity, 500);
		assertTrue(dialog.isShowing());
	}
}
