package com.galnetra.player4hd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnetra.config.BuildConfig;
import com.galnetra.config.IDatas;
import com.galnetra.json.PageMerger;
import com.galnetra.json.PageMergerUtil;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.CaptureActivity;
import com.galnetra.player4hd.activity.MainActivity;
import com.galnetra.player4hd.activity.Screens;
import com.galnetra.player4hd.activity.NetPlayerActivity;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.HorizontalListView;
import com.galnetra.util.SharedPreferencesUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.Servers;

/**
 * The member page (jobs 26-30) as MainActivity shows it once the login and the profile refresh
 * are past the licence check, on a TV's screen (the page's content beside its menu).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Fragment_MemberTest {

	/** The app started, the member logged in through the dialog, the profile read. */
	private static MainActivity memberPage(String user, String password) throws Exception {
		// Waits for the credit count because that view exists only once the member page has been
		// inflated.
		MainActivity activity = Screens.start();
		Members.logIn(activity, Members.openLogin(activity), user, password);
		Members.readProfile(activity, true);
		Members.waitFor(() -> activity.findViewById(R.id.tv_countcredit) != null);
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String sid(Activity activity) {
		return UserModel.getSingleTon(activity).getSID();
	}

	/** A press of the remote's OK key on the view, held for a long press or not. */
	private static void ok(View view, boolean hold) {
		long now = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0);
		view.dispatchKeyEvent(down);
		if (hold) {
			// The repeat has count 1, the long-press flag and a time 600 ms after the down, like a
			// key held down on a device; without it the view sees a short press.
			view.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, now + 600, 1, KeyEvent.FLAG_LONG_PRESS));
		}
		// The up is built from the down, so it keeps the same down time and key code and ends that
		// press.
		view.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
	}

	@Test
	public void memberCentreShowsTheProfileCreditsAndFavourites() throws Exception {
		MainActivity activity = memberPage(Servers.USER, Servers.PASSWORD);
		assertEquals("demo", text(activity, R.id.tv_member_name));
		assertEquals("(UID: 1)", text(activity, R.id.tv_member_uid));
		assertEquals("215", text(activity, R.id.tv_countcredit));
		assertEquals("1.50", text(activity, R.id.tv_share));
		assertEquals(2, ((ListView) activity.findViewById(R.id.lv_record)).getAdapter().getCount());
		HorizontalListView favourites = activity.findViewById(R.id.hlv);
		// demo's favourites as the forum holds them (other tests may add some)
		String favs = Members.get(IDatas.WebService.ALLFAV_PATH + "&sid=" + sid(activity));
		// Counts the pieces of the comma-separated reply. A reply with no favourites still splits
		// into one piece, so this only works because demo has at least one favourite.
		assertEquals(favs.split(",").length, favourites.getAdapter().getCount());
		// the avatar from the forum, four fifths of the menu's width through every layout pass
		ImageView avatar = activity.findViewById(R.id.iv_member_avatar);
		Members.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// Measures only after the bitmap has arrived and layout has settled; until then the width
		// is from an earlier pass.
		Members.waitFor(() -> !avatar.isLayoutRequested());
		View menu = (View) avatar.getParent();
		// Integer division: a menu 300 wide with 10 px padding on each side gives 280 * 4 / 5 =
		// 224.
		int width = (menu.getWidth() - menu.getPaddingLeft() - menu.getPaddingRight()) * 4 / 5;
		assertEquals(width, avatar.getWidth());
		// A forced extra layout pass must leave the width where it was.
		avatar.requestLayout();
		Members.waitFor(() -> !avatar.isLayoutRequested());
		assertEquals(width, avatar.getWidth());
	}

	@Test
	public void favouritePlaysAndRemovedOnesLeaveTheForum() throws Exception {
		MainActivity activity = Screens.start();
		String name = Members.newMember();
		Members.logIn(activity, Members.openLogin(activity), name, "secret1");
		for (String mid : new String[] { "102", "103" }) {
			// "1" is the forum's success reply. 102 is added before 103.
			assertEquals("1", Members.post(IDatas.WebService.ADDFAV_PATH, "sid", sid(activity), "mark", "video", "mid", mid, "name", ""));
		}
		Members.readProfile(activity, true);
		Members.waitFor(() -> activity.findViewById(R.id.hlv) != null);
		HorizontalListView favourites = activity.findViewById(R.id.hlv);
		Screens.waitFor(activity, () -> favourites.getChildCount() == 2);

		favourites.requestFocus();
		// The first row is 103, the favourite added last, so the list shows the newest first.
		ok(favourites, false);
		Intent play = Members.started(activity, NetPlayerActivity.class);
		assertEquals("video", play.getStringExtra("mark"));
		HashMap<?, ?> data = (HashMap<?, ?>) play.getSerializableExtra("data");
		assertEquals("103", data.get("mid"));
		assertEquals(data.get("cover"), data.get("picaddr"));

		// two removed in a row: the second is the row that moved up into the first's place
		ok(favourites, true);
		assertEquals(1, favourites.getAdapter().getCount());
		ok(favourites, true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_horizontal_norecord).getVisibility());
		Members.waitFor(() -> {
			try {
				// Deletions reach the forum after the UI has changed, so this polls until both are
				// gone.
				return "{}".equals(Members.get(IDatas.WebService.ALLFAV_PATH + "&sid=" + sid(activity)));
			} catch (Exception e) {
				// A failed fetch fails the test instead of counting as "not yet".
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void ownCommentsListedBehindTheCheckAndDeleted() throws Exception {
		// The controller is kept so the activity can be destroyed at the end of the test.
		ActivityController<MainActivity> app = Screens.launch();
		MainActivity activity = app.get();
		String name = Members.newMember();
		Members.logIn(activity, Members.openLogin(activity), name, "secret1");
		// six comments, the newest first: two pages
		for (String content : new String[] { "Reef colours.", "Deep blue.", "Sharp fins.", "Slow turtles.", "Coral towers.", "Planets in depth." }) {
			assertEquals("1", Members.post(IDatas.WebService.VIDEO_COMMENTSUBMIT_PATH, "sid", sid(activity), "mark", "video", "mid",
					content.startsWith("Planets") ? "104" : "101", "content", content));
		}
		Members.readProfile(activity, true);
		Members.waitFor(() -> activity.findViewById(R.id.tv_comment) != null);
		activity.findViewById(R.id.tv_comment).performClick();
		// the list's fetch stops at the licence check
		Members.waitForToast(R.string.comment_fail);

		// behind the check: the first page as the fetch would have read it, handed to the callback
		Fragment_Member_Comment comments = (Fragment_Member_Comment) Members.field(Members.field(activity, "fragment_Member"), "fragment_Member_Comment");
		// Without a page number; it serves both as the base for the next page and as the total
		// count queried below.
		String url = IDatas.WebService.API_ROOT_PATH + "&mod=membercenter&action=commentlist&sid=" + sid(activity);
		PageMerger page = (PageMerger) Members.field(comments, "pageMerger");
		page.addFirstPage(new JSONObject(Members.get(url + "&page=1")), url);
		((PageMergerUtil.LoadCallback) Members.field(comments, "callback")).onSuccess(page);
		ListView list = activity.findViewById(R.id.lv_member_comment);
		Members.waitFor(() -> list.getChildCount() > 0);
		// Data rows start after the header views.
		View row = list.getChildAt(list.getHeaderViewsCount());
		// The prefix uses a full-width colon; an ASCII colon would not match.
		assertEquals("RE：Paper Planets", ((TextView) row.findViewById(R.id.tv_comment_listitem_title)).getText().toString());
		assertEquals("Planets in depth.", ((TextView) row.findViewById(R.id.tv_comment_listitem_content)).getText().toString());

		// Down on the last row asks for the next page, which stops at the check; asked again, it
		// asks again
		assertTrue(list.requestFocus());
		// The second attempt shows that a failed next-page fetch still lets a new request start.
		// The toast is reset so each wait sees a new toast.
		for (int attempt = 0; attempt < 2; attempt++) {
			ShadowToast.reset();
			// Row 4 is the last of the five on the first page.
			list.setSelection(4);
			Thread.sleep(600);
			list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			Members.waitForToast(R.string.comment_fail);
		}

		row.findViewById(R.id.tv_comment_listitem_delete).performClick();
		// The first page's five rows less the deleted one, with headers and footers left out.
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		Members.waitFor(() -> {
			try {
				// Six posted, one deleted.
				return Members.get(url).contains("\"total\":5");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// a load that fails once the app's screen is gone is still told
		app.pause().stop().destroy();
		ShadowToast.reset();
		((android.os.Handler) Members.field(comments, "handler")).sendEmptyMessage(43);
		Members.idle();
		assertEquals(activity.getString(R.string.comment_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void vrKeyTypedOrScannedIsCheckedBehindTheLicenceCheck() throws Exception {
		MainActivity activity = Screens.start();
		String name = Members.newMember();
		Members.logIn(activity, Members.openLogin(activity), name, "secret1");
		Members.readProfile(activity, true);
		Members.waitFor(() -> activity.findViewById(R.id.tv_vrActivate) != null);
		TextView vr = activity.findViewById(R.id.tv_vrActivate);
		Fragment_Member member = (Fragment_Member) Members.field(activity, "fragment_Member");

		// no key typed
		vr.performClick();
		// Confirming with the field empty shows keynull and sends nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Members.waitForToast(R.string.keynull);

		// the key scanned: the QR button opens the scanner, whose text fills the field
		vr.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.qr_code).performClick();
		Intent scan = Members.started(activity, CaptureActivity.class);
		// The scanner returns the key in the "result" extra.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", Servers.VR_KEY));
		assertEquals(Servers.VR_KEY, ((TextView) dialog.findViewById(R.id.et_vrkey)).getText().toString());
		// activating stops at the licence check: nothing is activated
		ShadowToast.reset();
		dialog.findViewById(R.id.dialog_ok).performClick();
		// A non-empty error text means the check has run. The sleep and idle give any late toast
		// time to appear before counting.
		Members.waitFor(() -> !BuildConfig.Impower_error_info.isEmpty());
		Thread.sleep(300);
		Members.idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(SharedPreferencesUtil.getData(activity, "vr_account", false));

		// behind the check: the forum's answers, an expired key (message 86), then this one
		member.result = Members.get(IDatas.WebService.VR_CHECK + "&sid=" + sid(activity) + "&sn=P4HD-OLD-0003");
		// keyFail and keySuccess read the forum's reply from result.
		member.keyFail();
		Members.waitForToast(R.string.key_timeout);
		member.result = Members.get(IDatas.WebService.VR_CHECK + "&sid=" + sid(activity) + "&sn=" + Servers.VR_KEY);
		// "1" is the forum's answer for a valid key.
		assertEquals("1", member.result);
		member.keySuccess();
		Members.waitForToast(R.string.activate_success);
		assertFalse(vr.isEnabled());
		assertEquals(activity.getString(R.string.vr_isActivate), vr.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.vr_default_textColor), vr.getCurrentTextColor());
		assertTrue(SharedPreferencesUtil.getData(activity, "vr_account", false));
	}

	@Test
	public void logOutLeavesForTheVideosWhileTheForumSessionStaysBehindTheCheck() throws Exception {
		MainActivity activity = memberPage(Servers.USER, Servers.PASSWORD);
		activity.findViewById(R.id.tv_exitlogin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Members.waitForToast(R.string.loginoutsuccess);
		Members.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_contain) instanceof Fragment_Video);
		assertTrue(UserModel.getSingleTon(activity).isLoginout());
		// The local state is logged out while the forum still keeps the session (checked below).
		assertTrue(UserModel.getSingleTon(activity).isDateline());
		// the forum's logout is a gated fetch: the session is still known there
		assertTrue(Members.get(IDatas.WebService.MEMBERCENTER_PATH + "&sid=" + sid(activity)).contains("\"username\":\"demo\""));
	}
}
