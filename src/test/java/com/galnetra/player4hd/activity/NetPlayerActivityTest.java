/*
 * Opens NetPlayerActivity against the test forum and YouTube servers. Most tests start the app
 * with Host.startApp, open a film with the intent Players.filmIntent builds, create the surface,
 * and wait for isPrepared. Every controller goes into controllers, so tearDown ends each of them
 * in the order added. Helpers read the forum directly (hits, score, favourites, comment pages) to
 * check what the player sent or changed. Where a fetch stops at the licence check, the test reads
 * the forum's reply itself and hands it to the panel's callback or handler, reached by reflection.
 * Tests run with zh-rCN show the forum's extras, which other locales hide.
 */
package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageMerger;
import com.galnetra.json.PageMergerUtil;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.db.HistoryDB;
import com.galnetra.player4hd.fragment.Members;
import com.galnetra.player4hd.fragment.Fragment_SearchSubtitleDialog;
import com.galnetra.player4hd.fragment.Fragment_Video_SettingDialog;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.util.SharedPreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import replacement.Host;
import replacement.Servers;

/**
 * The net player (jobs 10, 14 to 23): a forum film or a YouTube film played as the app opens it,
 * and the player's panels. In zh the forum's extras show (favourite, settings, download panel,
 * play count); fetches behind the licence check stop there, and what follows them is fed the
 * forum's reply read past the check.
 */
@RunWith(RobolectricTestRunner.class)
public class NetPlayerActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every activity a test builds, the started app included, in the order built.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@After
	public void tearDown() {
		for (ActivityController<?> controller : controllers) {
			controller.pause().stop().destroy();
		}
	}

	private NetPlayerActivity play(Intent intent) throws Exception {
		// Several activities may be open in one test, so each controller is stored before the
		// surface is created or anything is awaited.
		ActivityController<NetPlayerActivity> controller = Robolectric.buildActivity(NetPlayerActivity.class, intent).setup();
		controllers.add(controller);
		NetPlayerActivity activity = controller.get();
		Players.surfaceCreated(activity);
		Players.waitFor(() -> activity.isPrepared, 100);
		return activity;
	}

	/** The app started, then a film of the forum's list opened as the list opens it. */
	private NetPlayerActivity playFilm(String id) throws Exception {
		// The app's controller is stored as well, so tearDown ends it with the player.
		controllers.add(Host.startApp());
		return play(Players.filmIntent(id));
	}

	private boolean toast(int text) {
		return ShadowToast.showedToast(app.getString(text));
	}

	/**
	 * Five rounds of 100 ms on the main looper with 20 ms real sleeps between them: 500 ms of
	 * looper time, while other threads get real time to post their results.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/**
	 * The film's play count as the forum's detail reply gives it. Checked exceptions are rethrown
	 * as IllegalStateException, so callers, lambdas included, need no throws clause.
	 */
	private static int hits(String id) {
		try {
			return Players.forum(IDatas.WebService.VIDEO_DETAIL_PATH + "&mark=video&mid=" + id).getInt("hits");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static double score(String id) {
		try {
			// Parsed as a double from the "score" entry of the film intent's "data" map. The
			// comment test reads it before and after posting and waits for it to drop.
			return Double.parseDouble(((HashMap<?, ?>) Players.filmIntent(id).getSerializableExtra("data")).get("score").toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String favourites(String sid) throws Exception {
		// The session's favourites as text, or "null" when the reply has no "video" array. Tests
		// look for the quoted id, such as "102", in it.
		return String.valueOf(Players.forum(IDatas.WebService.ALLFAV_PATH + "&sid=" + sid).optJSONArray("video"));
	}

	/** The details panel opened from its button (on its plot tab), and the tab shown. */
	private static Fragment detailTab(NetPlayerActivity activity, int tab) throws InterruptedException {
		// The panel opens on its plot tab, so only another tab needs a click. What is returned is
		// the child fragment in detail_rightContain; its getParentFragment gives the panel.
		activity.findViewById(R.id.playDetail).performClick();
		idle();
		Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.playRightContain);
		if (tab != R.id.detail_plot) {
			detail.getView().findViewById(tab).performClick();
			idle();
		}
		return detail.getChildFragmentManager().findFragmentById(R.id.detail_rightContain);
	}

	@Test
	public void forumFilmPlaysAfterTheRelayHasAPort() throws Exception {
		NetPlayerActivity activity = playFilm(Servers.VIDEO_ID);
		assertTrue(activity.isPlaying);
		assertTrue(activity.mMediaPlayer_3dv.isPlaying());
		assertEquals(View.GONE, activity.viewLoading.getVisibility());
		// the stream of the stored definition (1: the normal one), from the forum's video path
		assertEquals(IDatas.WebService.DUMMY_VIDEO_PATH + "101_normal.mp4", activity.getUrl());
		assertEquals(DataSource.toDataSource(IDatas.WebService.VIDEO_PATH + "101_normal.mp4"),
				shadowOf(activity.mMediaPlayer_3dv.getMediaPlayer()).getDataSource());
	}

	@Test
	public void youTubeFilmOfTheFeedPlaysTheNearestFormatItHas() throws Exception {
		ActivityController<MainActivity> start = Host.startApp();
		controllers.add(start);
		ListView feed = start.get().findViewById(R.id.video_listView);
		Players.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0, 100);
		feed.performItemClick(null, 0, 0);
		Intent intent = shadowOf(start.get()).getNextStartedActivity();
		String address = ((HashMap<?, ?>) intent.getSerializableExtra("data")).get("address").toString();
		// The feed row's address carries the YouTube id between '|' separators, with "null" on
		// either side.
		assertEquals("null|youtube://yt3d0000024|null", address);

		NetPlayerActivity activity = play(intent);
		// 18 is asked for; this film has formats 5 and 17 only: the nearest lower one plays
		assertEquals(DataSource.toDataSource(System.getProperty("player4hd.youtube") + "/videoplayback/yt3d0000024/5.flv"),
				shadowOf(activity.mMediaPlayer_3dv.getMediaPlayer()).getDataSource());
		assertTrue(activity.mMediaPlayer_3dv.isPlaying());
		// outside zh the forum's extras are hidden
		assertEquals(View.GONE, activity.findViewById(R.id.playFav).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.playOffLine).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void forumFilmCountsAPlayAndKeepsWhereItStopped() throws Exception {
		// Read before the film opens, so the wait can expect exactly one more play.
		int hits = hits("104");
		NetPlayerActivity activity = playFilm("104");
		Players.waitFor(() -> hits("104") == hits + 1, 100);

		// Three seconds of looper time bring playback to at least 3000 ms before BACK.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		int position = activity.mMediaPlayer_3dv.getCurrentPosition();
		assertTrue(position >= 3000);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		HistoryDB history = HistoryDB.getSingleTon(app);
		// The history row appears only after BACK, so the test waits for it.
		Players.waitFor(() -> history.getHistoryByID("104") != null, 100);
		// The position is kept in whole seconds: 3450 ms is stored as 3.
		assertEquals(position / 1000, history.getPositionByID("104"));
		assertEquals(true, history.getHistoryByID("104").get(HistoryDB.KEY_ISFROMNET));
	}

	@Test
	public void sessionTakenByASecondLoginStopsTheGuardAndLogsOut() throws Exception {
		// The first login's session is the one the app keeps. The second login, for the same
		// member, is what the player's guard must notice.
		Players.keepSession(Players.logIn());
		// the same member signs in on another device
		Players.logIn();
		NetPlayerActivity activity = playFilm(Servers.VIDEO_ID);
		UserModel user = UserModel.getSingleTon(app);
		// Both the logout flag and the account_on_other_devices toast must appear. The guard's
		// task and timer are then null.
		Players.waitFor(() -> user.isLoginout() && toast(R.string.account_on_other_devices), 100);
		assertTrue(user.isDateline());
		assertNull(activity.task);
		assertNull(activity.timer);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void favouriteIsAddedAndRemovedAtTheForum() throws Exception {
		// The sid is kept so the forum's favourite list can be read for the same member.
		String sid = Players.logIn();
		Players.keepSession(sid);
		NetPlayerActivity activity = playFilm("102");
		TextView label = activity.findViewById(R.id.isfav);
		View icon = activity.findViewById(R.id.iv_playFav);
		// its state's fetch (ALLFAV) stops at the licence check: not a favourite
		assertEquals(app.getString(R.string.nofav), label.getText().toString());

		activity.findViewById(R.id.playFav).performClick();
		// Waits, while drawing the icon, until the label reads hasfav.
		Players.drawUntil(icon, () -> app.getString(R.string.hasfav).equals(label.getText().toString()));
		assertTrue(toast(R.string.addfavsuccess));
		// The forum itself lists 102 after the add, and no longer lists it after the cancel below.
		assertTrue(favourites(sid).contains("\"102\""));

		activity.findViewById(R.id.playFav).performClick();
		Players.drawUntil(icon, () -> app.getString(R.string.nofav).equals(label.getText().toString()));
		assertTrue(toast(R.string.canclefavsuccess));
		assertFalse(favourites(sid).contains("\"102\""));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void detailsAndCommentsStopAtTheLicenceCheckThenShowWhatTheForumSends() throws Exception {
		NetPlayerActivity activity = playFilm(Servers.VIDEO_ID);
		Fragment plot = detailTab(activity, R.id.detail_plot);
		// The plot tab's fetch stops at the licence check with the loadfail toast.
		Players.waitFor(() -> toast(R.string.loadfail), 100);
		// past the check: the detail, one row as GetJson holds a reply that is not paged
		String url = IDatas.WebService.VIDEO_DETAIL_PATH + "&mark=video&mid=" + Servers.VIDEO_ID;
		JSONObject reply = Players.forum(url);
		PageMerger detail = new PageMerger();
		// The reply is wrapped as the first page of a one-page, one-item list: total 1, pagesize
		// 1, current 1, and the reply as the only entry of pagecontent.
		detail.addFirstPage(new JSONObject().put("splitpage", new JSONObject().put("total", 1).put("pagesize", 1).put("current", 1))
				.put("pagecontent", new JSONArray().put(reply)), url);
		Fragment panel = plot.getParentFragment();
		((PageMergerUtil.LoadCallback) Players.field(panel, "loadCallback").get(panel)).onSuccess(detail);
		idle();
		assertEquals(reply.getString("synopsis"), ((TextView) plot.getView().findViewById(R.id.fragment_textview)).getText().toString());

		panel.getView().findViewById(R.id.detail_actor).performClick();
		idle();
		LinearLayout cast = panel.getView().findViewById(R.id.fragment_linear);
		// Five rows in the cast list. The first is the director's: a label view, then the name
		// view.
		assertEquals(5, cast.getChildCount());
		RelativeLayout director = (RelativeLayout) cast.getChildAt(0);
		assertEquals("Director", ((TextView) director.getChildAt(0)).getText().toString());
		assertEquals("Ann Marlow", ((TextView) director.getChildAt(1)).getText().toString());

		panel.getView().findViewById(R.id.detail_comment).performClick();
		Players.waitFor(() -> toast(R.string.comment_fail), 100);
		Fragment comments = panel.getChildFragmentManager().findFragmentById(R.id.detail_rightContain);
		// the failed list leaves its (empty) panel shown, and the tab asks again
		assertEquals(View.VISIBLE, comments.getView().findViewById(R.id.fragment_comment_contain).getVisibility());
		ShadowToast.reset();
		// Leaving the comment tab and coming back fetches again, which fails the same way; the
		// reset above makes the second toast count.
		panel.getView().findViewById(R.id.detail_plot).performClick();
		panel.getView().findViewById(R.id.detail_comment).performClick();
		Players.waitFor(() -> toast(R.string.comment_fail), 100);
		String list = IDatas.WebService.VIDEO_COMMENTLIST_PATH + "&mark=video&mid=" + Servers.VIDEO_ID;
		JSONObject first = Players.forum(list + "&page=1");
		PageMerger pages = new PageMerger();
		pages.addFirstPage(first, list);
		((PageMergerUtil.LoadCallback) Players.field(comments, "callback").get(comments)).onSuccess(pages);
		idle();
		ListView shown = comments.getView().findViewById(R.id.fragment_comment_list);
		ListAdapter rows = shown.getAdapter();
		assertEquals(first.getJSONArray("pagecontent").length(), rows.getCount());
		View newest = rows.getView(0, null, shown);
		assertEquals(first.getJSONArray("pagecontent").getJSONObject(0).getString("content"),
				((TextView) newest.findViewById(R.id.comment_content)).getText().toString());
		// not logged in: the login panel, not the post panel
		assertEquals(View.VISIBLE, comments.getView().findViewById(R.id.ll_videocomment_login).getVisibility());
		assertEquals(View.GONE, comments.getView().findViewById(R.id.rl_videocomment_submit).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void answersThatComeAfterThePlayerWasLeftAreStillShown() throws Exception {
		NetPlayerActivity activity = playFilm(Servers.VIDEO_ID);
		Fragment comments = detailTab(activity, R.id.detail_comment);
		Fragment panel = comments.getParentFragment();
		// The player's controller, added last, is taken out of the list and ended here, so
		// tearDown doesn't end it a second time. The fragments found before stay in hand.
		controllers.remove(controllers.size() - 1).pause().stop().destroy();
		ShadowToast.reset();
		// the detail's fetch fails, and a posted comment is answered, once the player is gone
		((Handler) Players.field(panel, "mHandler").get(panel)).sendEmptyMessage(3);
		((Handler) Players.field(comments, "mHandler").get(comments)).sendEmptyMessage(48);
		// Both handlers must still toast after the player is gone.
		idle();
		assertTrue(toast(R.string.loadfail));
		assertTrue(toast(R.string.commentsuccess));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void memberPostsACommentWithItsRatings() throws Exception {
		Players.keepSession(Players.logIn());
		double score = score("102");
		NetPlayerActivity activity = playFilm("102");
		View panel = detailTab(activity, R.id.detail_comment).getView();
		// With the kept session the post panel shows straight away.
		assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_videocomment_submit).getVisibility());

		panel.findViewById(R.id.fragment_comment_submit).performClick();
		// An empty submit only shows commentcontentnull.
		assertTrue(toast(R.string.commentcontentnull));
		((RatingBar) panel.findViewById(R.id.rb_videocomment_score)).setRating(3);
		((EditText) panel.findViewById(R.id.fragment_comment_edit)).setText("The wings pop out");
		panel.findViewById(R.id.fragment_comment_submit).performClick();
		Players.waitFor(() -> toast(R.string.commentsuccess), 100);
		// The forum's first comment page must begin with this post, by Servers.USER.
		JSONObject newest = Players.forum(IDatas.WebService.VIDEO_COMMENTLIST_PATH + "&mark=video&mid=102&page=1")
				.getJSONArray("pagecontent").getJSONObject(0);
		assertEquals("The wings pop out", newest.getString("content"));
		assertEquals(Servers.USER, newest.getString("username"));
		// three stars, sent as 6 of 10, pull the film's score down
		Players.waitFor(() -> score("102") < score, 100);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void loginInTheCommentPanelOpensThePostPanelAndTheFavourite() throws Exception {
		NetPlayerActivity activity = playFilm("103");
		// the favourite while the session has expired (as a "-1" reply marks it): not logged in
		UserModel.getSingleTon(app).setDateline(true);
		activity.findViewById(R.id.playFav).performClick();
		idle();
		assertTrue(toast(R.string.nologin));
		View panel = detailTab(activity, R.id.detail_comment).getView();
		panel.findViewById(R.id.fragment_comment_login).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_login_ursername)).setText(Servers.USER);
		((EditText) login.findViewById(R.id.et_login_password)).setText(Servers.PASSWORD);
		// The post panel turning visible shows that the comment panel has taken in the new login.
		login.findViewById(R.id.dialog_ok).performClick();
		Players.waitFor(() -> panel.findViewById(R.id.rl_videocomment_submit).getVisibility() == View.VISIBLE, 100);

		// the favourite posts with the new session
		TextView label = activity.findViewById(R.id.isfav);
		activity.findViewById(R.id.playFav).performClick();
		Players.drawUntil(activity.findViewById(R.id.iv_playFav), () -> app.getString(R.string.hasfav).equals(label.getText().toString()));
		// The sid of the new session, read from UserModel, is the one the forum's favourite list
		// is checked under.
		String sid = UserModel.getSingleTon(app).getSID();
		assertTrue(favourites(sid).contains("\"103\""));
		// cancelled, then favoured elsewhere: adding it here again fails, and says so
		activity.findViewById(R.id.playFav).performClick();
		Players.drawUntil(activity.findViewById(R.id.iv_playFav), () -> app.getString(R.string.nofav).equals(label.getText().toString()));
		// Adds 103 at the forum directly, answered "1". The app's own add then finds it already
		// there, shows addfavfail, and the label stays nofav.
		assertEquals("1", Members.post(IDatas.WebService.ADDFAV_PATH, "sid", sid, "mark", "video", "mid", "103", "name", ""));
		activity.findViewById(R.id.playFav).performClick();
		Players.drawUntil(activity.findViewById(R.id.iv_playFav), () -> toast(R.string.addfavfail));
		assertEquals(app.getString(R.string.nofav), label.getText().toString());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void downloadPanelLoadsASubtitleAndKeepsADefinitionOffline() throws Exception {
		NetPlayerActivity activity = playFilm(Servers.VIDEO_ID);
		// the default subtitle first (one load at a time)
		Players.waitFor(() -> toast(R.string.loadingsub_ok), 100);
		activity.findViewById(R.id.playOffLine).performClick();
		idle();
		LinearLayout rows = activity.findViewById(R.id.play_offline_linear);
		TextView english = null;
		View hd = null;
		// The panel's rows mix plain TextViews for subtitles, matched here by text starting
		// "101_en.srt", with definition rows that have a download button. The first definition row
		// is taken and must read HD.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof TextView && ((TextView) row).getText().toString().startsWith("101_en.srt")) {
				english = (TextView) row;
			} else if (hd == null && row.findViewById(R.id.item_downloadBtn) != null) {
				hd = row;
			}
		}
		assertTrue(english.isEnabled());
		english.performClick();
		TextView loaded = english;
		// The row disables itself once loaded. The file is then in the srt directory, and its 2000
		// ms cue is on the activity.
		Players.waitFor(() -> !loaded.isEnabled(), 100);
		assertTrue(new File(IDatas.DefaultValues.getSrtDirectory(), "101_en.srt").isFile());
		assertEquals("The reef is right in front of you.", activity.subtitles.getSubtitle(2000));

		assertEquals("HD", ((TextView) hd.findViewById(R.id.item_definitionText)).getText().toString());
		hd.findViewById(R.id.item_downloadBtn).performClick();
		TextView state = hd.findViewById(R.id.item_downloadSpeed);
		// Waits for the row's speed text to read downloadOver. The kept file is named from the
		// film title with the definition in brackets, and must equal the forum's video byte for
		// byte.
		Players.waitFor(() -> app.getString(R.string.downloadOver).equals(state.getText().toString()), 100);
		File kept = new File(IDatas.DefaultValues.getDonwloadDirectory(), "Deep Reef 3D(HD).mp4");
		assertArrayEquals(Files.readAllBytes(Servers.VIDEO_FILE.toPath()), Files.readAllBytes(kept.toPath()));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void longPressSearchStopsAtTheLicenceCheckThenLoadsTheSubtitlePicked() throws Exception {
		// a film with no subtitle of its own (its first load has none to fetch)
		NetPlayerActivity activity = playFilm("104");
		Fragment_SearchSubtitleDialog search = Players.longPress(activity);
		TextView state = search.getView().findViewById(R.id.searchSubtitleLoading);
		// The search stops at the licence check, shown as subtitleNotFound.
		Players.waitFor(() -> app.getString(R.string.subtitleNotFound).equals(state.getText().toString()), 100);

		// past the check: the search's reply, where the dialog's fetch leaves it, coming after
		// the dialog was closed; opened again, it shows what came
		search.getView().findViewById(R.id.searchSubtitle_cancel).performClick();
		idle();
		JSONObject reply = Players.forum(IDatas.WebService.SEARCH_SUBTITLE + "&mid=" + Servers.VIDEO_ID);
		// The caption fields get the forum's srt_zh and srt_en before message 2 is sent to the
		// dialog's handler, after it was closed.
		Players.field(search, "captionZh").set(search, reply.getString("srt_zh"));
		Players.field(search, "captionEn").set(search, reply.getString("srt_en"));
		((Handler) Players.field(search, "mHandler").get(search)).sendEmptyMessage(2);
		idle();
		// A long press brings back the same dialog object, now listing both subtitles.
		assertEquals(search, Players.longPress(activity));
		idle();
		ListView found = search.getView().findViewById(R.id.searchSubtitleList);
		assertEquals(2, found.getAdapter().getCount());
		View ok = search.getView().findViewById(R.id.searchSubtitle_ok);
		// OK stays disabled until a row is picked. Row 1 is picked, then OK loads it; its 2000 ms
		// cue is awaited.
		assertFalse(ok.isEnabled());
		found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
		ok.performClick();
		Players.waitFor(() -> activity.subtitles != null && "The reef is right in front of you.".equals(activity.subtitles.getSubtitle(2000)), 100);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void playSettingsInVrTvModeSpanTheScreensWidth() throws Exception {
		controllers.add(Host.startApp());
		// Saved after the app started and before the player opens.
		SharedPreferencesUtil.saveData(app, "option_vrtv", true);
		NetPlayerActivity activity = play(Players.filmIntent(Servers.VIDEO_ID));
		activity.findViewById(R.id.playSetting).performClick();
		idle();
		View frame = activity.getSupportFragmentManager().findFragmentByTag("playSetting").getView().findViewById(R.id.view_outerglowframelayout);
		// In VR-TV mode the settings' outer frame spans the display's full width.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, frame.getLayoutParams().width);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void playSettingsApplyWhatChangedDefinitionModeAndSubtitleSize() throws Exception {
		NetPlayerActivity activity = playFilm(Servers.VIDEO_ID);
		activity.findViewById(R.id.playSetting).performClick();
		idle();
		Fragment_Video_SettingDialog settings = (Fragment_Video_SettingDialog) activity.getSupportFragmentManager().findFragmentByTag("playSetting");
		View dialog = settings.getView();
		View ok = dialog.findViewById(R.id.playsetting_ok);
		// OK is enabled only while something differs from the current settings: one step right
		// enables it, and a step back left disables it again.
		assertFalse(ok.isEnabled());
		dialog.findViewById(R.id.playsetting_subtitleTextSize_allowRight).performClick();
		assertTrue(ok.isEnabled());
		dialog.findViewById(R.id.playsetting_subtitleTextSize_allowLeft).performClick();
		assertFalse(ok.isEnabled());

		// Three changes, then OK: definition1, TV 3D output, and font size one step right, ending
		// at index 4.
		dialog.findViewById(R.id.playsetting_definition1).performClick();
		dialog.findViewById(R.id.playsetting_3d_tv).performClick();
		dialog.findViewById(R.id.playsetting_subtitleTextSize_allowRight).performClick();
		ok.performClick();
		assertEquals(4, SharedPreferencesUtil.getData(app, "subtitle_fontSize_index", 3));
		assertEquals(4, activity.subtitleTextSizeIndex);
		// The definition change reopens the stream, so the test waits for isPrepared before
		// reading the address, which now ends in 101_high.mp4.
		Players.waitFor(() -> activity.isPrepared, 100);
		assertEquals(IDatas.WebService.DUMMY_VIDEO_PATH + "101_high.mp4", activity.getUrl());
		assertTrue(activity.is3Dout);
	}
}
