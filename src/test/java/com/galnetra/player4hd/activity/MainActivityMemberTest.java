/*
 * Runs two member flows on MainActivity as Screens.start leaves it. In the first, the member menu
 * entry must end with a toast carrying BuildConfig.Impower_error_info, open no dialog and leave
 * the video page shown. In the second, VR-TV mode is on and a film row is tapped: with no one
 * logged in, the login dialog opens and no player starts. Only after Members.readProfile supplies
 * a member without a VR account does the same tap start NetPlayerActivity.
 */
package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.galnetra.config.BuildConfig;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.fragment.Fragment_Video;
import com.galnetra.player4hd.fragment.Members;
import com.galnetra.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.Servers;

/** MainActivity's member flows: the member entry, and VR-TV mode asking for a login (job 11). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMemberTest {

	@Test
	public void memberEntryStopsAtTheLicenceCheckWithItsReason() throws Exception {
		MainActivity activity = Screens.start();
		activity.findViewById(R.id.menu_user_click).performClick();
		// Checked first so the toast comparison below can't pass on the bare nodatainser text
		// alone.
		assertFalse(BuildConfig.Impower_error_info.isEmpty());
		assertEquals(activity.getString(R.string.nodatainser) + BuildConfig.Impower_error_info, ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_contain) instanceof Fragment_Video);
	}

	@Test
	public void vrTvModeAsksForALoginBeforePlaying() throws Exception {
		MainActivity activity = Screens.start();
		// Saved after start, before the row click that reads it.
		SharedPreferencesUtil.saveData(activity, "option_vrtv_en", true);
		ListView list = activity.findViewById(R.id.video_listView);
		// Waits until the list has an adapter with at least one row before row 0 is clicked.
		Members.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		// no one logged in: the login dialog (message 84), its refresh stopping at the licence check
		list.performItemClick(null, 0, 0);
		Members.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog login = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.login_video_tips), ((TextView) login.findViewById(R.id.tv_login_tips)).getText().toString());
		Members.logIn(activity, login, Servers.USER, Servers.PASSWORD);
		// After the login, the refresh stops at the licence check, so no player has been started
		// yet.
		assertNull(Members.started(activity, NetPlayerActivity.class));

		// with the profile read behind the check, the member without a VR account (message 85):
		// the video plays
		Members.readProfile(activity, false);
		list.performItemClick(null, 0, 0);
		// Lets the click's work finish before the test checks which activity was started.
		Members.idle();
		assertTrue(Members.started(activity, NetPlayerActivity.class) != null);
	}
}
