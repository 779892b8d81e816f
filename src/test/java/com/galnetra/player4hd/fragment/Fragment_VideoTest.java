package com.galnetra.player4hd.fragment;

import static com.galnetra.player4hd.fragment.Members.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnetra.config.BuildConfig;
import com.galnetra.config.IDatas;
import com.galnetra.json.PageMerger;
import com.galnetra.json.PageMergerUtil;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MainActivity;
import com.galnetra.player4hd.activity.NetPlayerActivity;
import com.galnetra.player4hd.adapter.PullLoadBaseAdapter;
import com.galnetra.player4hd.adapter.SearchAdapter;
import com.galnetra.player4hd.db.HistoryDB;
import com.galnetra.player4hd.model.CategoryModel;
import com.galnetra.util.NetUtils;
import com.galnetra.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.Host;
import replacement.Servers;
import replacement.YouTubeServer;

/**
 * The video page's jobs from MainActivity as it starts: the YouTube feed (English, the default
 * locale) runs whole against the YouTube replacement; the forum catalogue, its categories and the
 * search stop at the licence check with its reason, and what follows those fetches is fed the
 * forum replacement's reply through the ungated fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class Fragment_VideoTest {

	private MainActivity activity;
	private Fragment_Video page;

	private void start() throws Exception {
		activity = Host.startApp().get();
		// The page is the fragment held in main_contain.
		page = (Fragment_Video) activity.getSupportFragmentManager().findFragmentById(R.id.main_contain);
		// the notices held back by the welcome show
		idle();
	}

	/** Job 8: the newest 3D videos a page, the next page at the list's end, another order. */
	@Test
	public void youTubeFeedLoadsMoreAtTheEndAndReordersByViews() throws Exception {
		start();
		ListView grid = activity.findViewById(R.id.video_listView);
		PullLoadBaseAdapter videos = videos(grid);
		// A full first page is 40 videos.
		waitFor(() -> videos.getItemCount() == 40);
		assertEquals("yt3D Shark Dive", title(grid, 0));

		// as on a device, the footer's frame runs before the next page's reply comes
		YouTubeServer.holdNextPages();
		dragToTheEnd(grid);
		// The footer's layout pass must finish while the reply is still held back.
		assertFalse(grid.isLayoutRequested());
		YouTubeServer.letNextPagesGo();
		// the second page holds the last 5 of the 45: the list shows them, no cell past them
		waitFor(() -> videos.getItemCount() == 45 && grid.getCount() == grid.getAdapter().getCount());
		for (int position = 40; position < 45; position++) {
			// cell throws if no cell carries that position, so each of the last five must be
			// present.
			cell(grid, position);
		}
		assertEquals("yt3D Temple Gardens", title(grid, 44));

		activity.findViewById(R.id.video_order).performClick();
		idle();
		ViewGroup orders = activity.findViewById(R.id.video_controller_frame);
		clickText(orders, "Most viewed");
		// A new order starts again from a first page of 40.
		waitFor(() -> videos.getItemCount() == 40 && "yt3D Waterfall Valley".equals(title(grid, 0)));
	}

	/** Job 10's entry: a YouTube cell opens the net player with the video's address and the tab's mark. */
	@Test
	public void clickedCellOpensTheNetPlayer() throws Exception {
		start();
		ListView grid = activity.findViewById(R.id.video_listView);
		waitFor(() -> videos(grid).getItemCount() > 0);
		cell(grid, 0).performClick();
		Intent intent = startedPlayer();
		assertEquals("youtube", intent.getStringExtra("mark"));
		HashMap<?, ?> data = (HashMap<?, ?>) intent.getSerializableExtra("data");
		assertEquals("yt3D Shark Dive", data.get("name"));
		// The address has three '|'-separated slots, like the history rows below; a YouTube video
		// fills only the middle one.
		assertEquals("null|youtube://yt3d0000024|null", data.get("address"));
	}

	/**
	 * The clicked position is no message code: with VR-TV on and nobody logged in, the 30th video
	 * asks for the login (84) and the position (29, "connection failed") does nothing.
	 */
	@Test
	public void vrTvClickAsksForLoginAndItsPositionIsNoCode() throws Exception {
		start();
		SharedPreferencesUtil.saveData(activity, "option_vrtv_en", true);
		ListView grid = activity.findViewById(R.id.video_listView);
		waitFor(() -> videos(grid).getItemCount() == 40);
		cell(grid, 29).performClick();
		idle();
		// The login is the dialog shown last.
		android.app.Dialog login = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
		assertTrue(hasText(login.getWindow().getDecorView(), activity.getString(R.string.login_video_tips)));
		assertFalse(ShadowToast.showedToast(activity.getString(R.string.connectwrong)));
		assertTrue(startedPlayer() == null);
	}

	/** Job 9 (English): the search box's fetch is gated too; it stops with the check's reason. */
	@Test
	public void youTubeSearchStopsAtTheLicenceCheck() throws Exception {
		start();
		search("reef");
		stopsWithTheReason();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_networkError).getVisibility());
	}

	/** Job 12: the history lists what was watched; a row replays, is flung or long-pressed away, and the rest cleared. */
	@Test
	public void historyReplaysRemovesAndClears() throws Exception {
		start();
		HistoryDB history = HistoryDB.getSingleTon(activity);
		// as NetPlayerActivity.saveTimeNow writes them, the newest last
		history.insertHistory("101", "Deep Reef 3D", "video.png", 3120, "Coral gardens in depth", 8.6f,
				"101_high.mp4|101_normal.mp4|null", "101_zh.srt", "101_en.srt", 95, true, "video");
		// The pauses give the rows different times, so their order is fixed.
		Thread.sleep(5);
		history.insertHistory("102", "Sky Racers", "video.png", 2700, "", 7.4f, "102_normal.mp4", "", "", 10, true, "video");
		Thread.sleep(5);
		history.insertHistory("7", "yt3D Ocean Reef", "video.png", 0, "", 5f, "null|youtube://yt3d0000001|null", "", "", 30, true, "youtube");
		activity.findViewById(R.id.video_history).performClick();
		idle();
		ListView rows = activity.findViewById(R.id.historyListView);
		waitFor(() -> rows.getAdapter() != null && rows.getCount() == 3 && rows.getChildCount() == 3);
		assertEquals("Watched 3 videos", ((TextView) activity.findViewById(R.id.historyHeader)).getText().toString());

		// Row 2 is 101, the oldest entry, so the list shows the newest first.
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		Intent intent = startedPlayer();
		assertEquals("video", intent.getStringExtra("mark"));
		assertEquals("101_high.mp4|101_normal.mp4|null", ((HashMap<?, ?>) intent.getSerializableExtra("data")).get("address"));

		// The fling removes 7. The long press then removes 102, which has moved up to row 0, and
		// leaves only 101.
		fling(rows.getChildAt(0));
		longPress(rows.getChildAt(0));
		waitFor(() -> rows.getCount() == 1 && history.getHistory().size() == 1);
		assertEquals("101", history.getHistory().get(0).get("id"));
		assertEquals("Watched 1 videos", ((TextView) activity.findViewById(R.id.historyHeader)).getText().toString());

		activity.findViewById(R.id.cleanHistory).performClick();
		waitFor(() -> history.getHistory().isEmpty());
		// Clearing the history also unchecks its toggle.
		assertFalse(((CheckBox) activity.findViewById(R.id.video_history)).isChecked());
	}

	/**
	 * Job 6 (zh): the catalogue's tabs are the settings' type_zh; its fetch stops at the licence
	 * check with the reason; behind it, the forum's page shows, and another order or tab waits for
	 * its own page.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void catalogueStopsAtTheCheckAndShowsThePagesBehindIt() throws Exception {
		// The settings are saved before start() because the page reads type_zh as it builds its
		// tabs.
		Servers.start();
		JSONObject settings = new JSONObject(fetch(IDatas.WebService.API_ROOT_PATH + "&mod=setting&action=global"));
		// The application context is used because no activity exists yet.
		SharedPreferencesUtil.saveData(org.robolectric.RuntimeEnvironment.getApplication(), "type_zh",
				settings.getJSONArray("type_zh").toString());
		start();
		ViewGroup head = activity.findViewById(R.id.video_head);
		// One child of the head is not a tab; the other four are the tabs.
		assertEquals(4, head.getChildCount() - 1);
		assertEquals("电影", ((TextView) head.getChildAt(1)).getText().toString());
		// the tabs side by side
		assertTrue(head.getChildAt(2).getLeft() >= head.getChildAt(1).getRight());
		// the start's failure toast gave way to a notice pending then (mobile network): a click on the error reloads
		waitFor(() -> activity.findViewById(R.id.video_networkError).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.video_networkError).performClick();
		stopsWithTheReason();

		ListView grid = activity.findViewById(R.id.video_listView);
		String list = IDatas.WebService.VIDEO_LIST_PATH + "&mark=video&order=";
		loadBehindTheCheck(list + "time");
		assertEquals(5, videos(grid).getItemCount());
		assertEquals("Tide Robots", title(grid, 0));

		activity.findViewById(R.id.video_order).performClick();
		idle();
		clickText(activity.findViewById(R.id.video_controller_frame), "Top rated");
		stopsWithTheReason();
		loadBehindTheCheck(list + "rating");
		assertEquals("Silk Road Skies", title(grid, 0));

		clickText(head, "片花");
		stopsWithTheReason();
		loadBehindTheCheck(IDatas.WebService.VIDEO_LIST_PATH + "&mark=trailers&order=rating");
		assertEquals("Lantern Town Trailer", title(grid, 0));
	}

	/**
	 * Job 7 (zh): the category rows' fetch stops at the check (the box stays off); behind it, the
	 * rows show and a choice filters the list.
	 */
	@Test
	@Config(qualifiers = "zh-rCN-xhdpi")
	public void categoriesStopAtTheCheckAndFilterBehindIt() throws Exception {
		start();
		View box = activity.findViewById(R.id.video_category);
		assertFalse(box.isEnabled());

		// what Fragment_Video_Category.loadData builds from the reply, past its gated fetch
		Fragment_Video_Category categories = (Fragment_Video_Category) field(page, "fragment_VideoCategory");
		// Each row goes to its own index slot, so the indices must cover 0 to length - 1;
		// otherwise a slot stays null or the store fails.
		JSONObject reply = new JSONObject(fetch(IDatas.WebService.CATEGORY_PATH));
		CategoryModel[] models = new CategoryModel[reply.length()];
		for (int i = 0; i < reply.names().length(); i++) {
			CategoryModel model = new CategoryModel(reply.names().getString(i), reply.getJSONObject(reply.names().getString(i)));
			models[model.getIndex()] = model;
		}
		Field rows = Fragment_Video_Category.class.getDeclaredField("models");
		rows.setAccessible(true);
		rows.set(categories, models);
		((android.os.Handler) field(categories, "handler")).sendEmptyMessage(2);
		idle();
		assertTrue(box.isEnabled());

		box.performClick();
		idle();
		ViewGroup panel = activity.findViewById(R.id.video_controller_frame);
		assertTrue(hasText(panel, "Type") && hasText(panel, "Area") && hasText(panel, "Year"));
		// the row's label at its size in pixels, scaled once
		assertEquals(activity.getResources().getDimension(R.dimen.video_head_category_content_textSize),
				textView(panel, "Type").getTextSize(), 0.01f);
		clickText(panel, "Action");
		stopsWithTheReason();
		loadBehindTheCheck(IDatas.WebService.VIDEO_LIST_PATH + "&mark=video&order=time&type=1");
		ListView grid = activity.findViewById(R.id.video_listView);
		assertEquals(2, videos(grid).getItemCount());
		assertEquals("Alpine Rescue", title(grid, 0));
		assertEquals("Sky Racers", title(grid, 1));

		// a remote on the row of two: right onto its empty cells, where OK opens nothing, then
		// back to the second, which the remote's own OK key (102) opens
		assertTrue(grid.requestFocus());
		// Focus starts on the first cell. Three presses to the right pass the second cell and
		// reach the row's empty cells.
		for (int i = 0; i < 3; i++) {
			press(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		press(grid, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(startedPlayer() == null);
		// Two presses to the left come back to the second cell, Sky Racers.
		press(grid, KeyEvent.KEYCODE_DPAD_LEFT);
		press(grid, KeyEvent.KEYCODE_DPAD_LEFT);
		// The grid must act on key 102 as it does on the centre key.
		press(grid, 102);
		Intent intent = startedPlayer();
		assertEquals("Sky Racers", ((HashMap<?, ?>) intent.getSerializableExtra("data")).get("name"));
	}

	/**
	 * Job 9 (zh) and job 10's entry from a result: the search stops at the check; behind it the
	 * results show under their count, and Play opens the net player.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void searchStopsAtTheCheckAndPlaysAResultBehindIt() throws Exception {
		start();
		ListView results = searchBehindTheCheck("lantern");
		// Child 0 is the count header, which is why the list has 1 + found rows.
		assertEquals("Found 2 videos", ((TextView) results.getChildAt(0)).getText().toString());
		View row = results.getChildAt(1);
		assertEquals("[电影]", ((TextView) row.findViewById(R.id.searchItem_mark)).getText().toString());
		assertEquals("Audio: Chinese", ((TextView) row.findViewById(R.id.searchItem_track)).getText().toString());

		((ViewGroup) row.findViewById(R.id.searchItem_play)).getChildAt(0).performClick();
		Intent intent = startedPlayer();
		assertEquals("video", intent.getStringExtra("mark"));
		HashMap<?, ?> data = (HashMap<?, ?>) intent.getSerializableExtra("data");
		assertEquals("103", data.get("id"));
		assertEquals("6000", data.get("timeall"));
	}

	/** Job 13 (zh): High on a search result downloads that file, which the offline list then shows. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void searchResultDownloadsItsHighDefinition() throws Exception {
		start();
		View row = searchBehindTheCheck("reef").getChildAt(1);
		View high = ((ViewGroup) row.findViewById(R.id.searchItem_high)).getChildAt(0);
		assertTrue(high.isEnabled());
		// Low is disabled because the result has no Low file.
		assertFalse(((ViewGroup) row.findViewById(R.id.searchItem_low)).getChildAt(0).isEnabled());
		// the remote on Low, which the result lacks: nothing is downloaded for it
		ListView results = activity.findViewById(R.id.search_listView);
		assertTrue(results.requestFocus());
		// Three presses to the right move focus to Low.
		for (int i = 0; i < 3; i++) {
			press(results, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		press(results, KeyEvent.KEYCODE_DPAD_CENTER);
		high.performClick();
		// Downloads are named after the title with the quality in brackets.
		java.io.File file = new java.io.File(IDatas.DefaultValues.getDonwloadDirectory(), "Deep Reef 3D(High).mp4");
		// Waits until the whole file has been written.
		waitFor(() -> file.length() == Servers.VIDEO_FILE.length());
		assertEquals(0, file.getParentFile().list((dir, name) -> name.startsWith("Deep Reef 3D(Low)")).length);

		activity.findViewById(R.id.menu_local_click).performClick();
		idle();
		activity.findViewById(R.id.tv_downloaded).performClick();
		waitFor(() -> hasText(activity.findViewById(R.id.offline_content), "Deep Reef 3D(High).mp4"));
	}

	// --- the page as a user works it

	private void search(String key) throws Exception {
		activity.findViewById(R.id.video_search).performClick();
		idle();
		((EditText) activity.findViewById(R.id.video_search_edit)).setText(key);
		activity.findViewById(R.id.video_search).performClick();
		idle();
	}

	/** The fetch stopped: the reason is shown (the check refuses). */
	private void stopsWithTheReason() throws Exception {
		// The toast is the app's prefix followed by the check's own reason.
		String reason = activity.getString(R.string.nodatainser) + BuildConfig.Impower_error_info;
		waitFor(() -> ShadowToast.showedToast(reason));
		ShadowToast.reset();
		// The check's text must name the licence.
		assertTrue(BuildConfig.Impower_error_info.contains("licence"));
	}

	/** The page the gated fetch would have built, handed to the list's load callback. */
	private void loadBehindTheCheck(String url) throws Exception {
		PageMerger merger = new PageMerger();
		// addFirstPage returns true when it accepts the page.
		assertTrue(merger.addFirstPage(new JSONObject(fetch(url + "&page=1")), url));
		((PageMergerUtil.LoadCallback) field(page, "loadCallBack")).onSuccess(merger);
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_listView).getVisibility());
	}

	/** Searches; past the gated fetch, the reply parsed as Fragment_Video.search parses it goes to the results. */
	private ListView searchBehindTheCheck(String key) throws Exception {
		search(key);
		stopsWithTheReason();
		// The key is URL-encoded as UTF-8, as the app sends it.
		JSONArray reply = new JSONArray(fetch(IDatas.WebService.SEARCH_VIDEO + "&key=" + URLEncoder.encode(key, "UTF-8")));
		List<HashMap<String, String>> found = new ArrayList<>();
		for (int i = 0; i < reply.length(); i++) {
			HashMap<String, String> map = new HashMap<>();
			for (int j = 0; j < reply.getJSONObject(i).names().length(); j++) {
				String name = reply.getJSONObject(i).names().getString(j);
				// getString also turns numbers into text, so timeall reads "6000".
				map.put(name, reply.getJSONObject(i).getString(name));
			}
			found.add(map);
		}
		((SearchAdapter) field(page, "searchAdapter")).setData(found, key);
		((android.os.Handler) field(page, "handler")).sendEmptyMessage(69);
		ListView results = activity.findViewById(R.id.search_listView);
		waitFor(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 1 + found.size()
				&& results.getChildCount() > 1);
		return results;
	}

	/** The net player's start, if one was asked for (past the start's permission request). */
	private Intent startedPlayer() {
		Intent intent;
		do {
			// Skips any other started activity, such as a permission request. This consumes the
			// queue and returns null once it is empty.
			intent = shadowOf(activity).getNextStartedActivity();
		} while (intent != null && (intent.getComponent() == null
				|| !NetPlayerActivity.class.getName().equals(intent.getComponent().getClassName())));
		return intent;
	}

	private static String fetch(String url) throws Exception {
		return new String(NetUtils.downloadURL(url, 7000), "UTF-8");
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The grid's cell of item position, scrolled to. */
	private static View cell(ListView grid, int position) throws Exception {
		int columns = videos(grid).getNumColumns();
		// setSelection takes a row, not an item: with 4 columns, position 29 is row 7.
		grid.setSelection(position / columns);
		idle();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View row = grid.getChildAt(i);
			if (row instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
					View cell = ((ViewGroup) row).getChildAt(j);
					// Rows hold several cells, so the item position comes from each cell's tag.
					if (Integer.valueOf(position).equals(cell.getTag(R.id.gridPositionTag))) {
						return cell;
					}
				}
			}
		}
		throw new AssertionError("no cell " + position);
	}

	private static PullLoadBaseAdapter videos(ListView grid) {
		// Headers or footers wrap the grid's adapter, so it is unwrapped before the cast.
		return (PullLoadBaseAdapter) (grid.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter() : grid.getAdapter());
	}

	private static String title(ListView grid, int position) {
		try {
			return ((TextView) cell(grid, position).findViewById(R.id.gridItem_videoTitle)).getText().toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static boolean hasText(View view, String text) {
		return textView(view, text) != null;
	}

	private static TextView textView(View view, String text) {
		// The whole text must match; the first match in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = textView(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A remote's key pressed and let go on the focused view. */
	private static void press(View view, int key) throws InterruptedException {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		idle();
	}

	private static void clickText(View view, String text) throws Exception {
		TextView found = textView(view, text);
		if (found == null) {
			throw new AssertionError("no " + text);
		}
		found.performClick();
		idle();
	}

	/**
	 * A finger drags the list up until its last row shows and the next page is asked for (the
	 * loading footer added and laid out), then lets go.
	 */
	private static void dragToTheEnd(ListView list) {
		long t = SystemClock.uptimeMillis();
		int footers = list.getFooterViewsCount();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
		int y = 250;
		// Each move is 250 px further up: i = 1 gives 0 and i = 30 gives -7250. The loop stops as
		// soon as a footer appears.
		for (int i = 1; i <= 30 && list.getFooterViewsCount() == footers; i++) {
			y = 250 - 250 * i;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Idles before lifting the finger so the footer is laid out while the drag is still on.
		shadowOf(Looper.getMainLooper()).idle();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger flings the row aside. */
	private void fling(View row) {
		int[] at = new int[2];
		row.getLocationInWindow(at);
		int y = at[1] + row.getHeight() / 2;
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five steps of 50 px to the side in 50 ms, then the lift 270 px from the start: fast
			// and far enough for a fling.
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, at[0] + 20 + 50 * i, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, at[0] + 270, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger rests on the row past the long-press time. */
	private void longPress(View row) {
		int[] at = new int[2];
		row.getLocationInWindow(at);
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 10, 0));
		// Holds longer than the long-press timeout. The finger is lifted at the same point so the
		// gesture is not a drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle() throws InterruptedException {
		// Runs the main looper's tasks due within the next 500 ms of clock time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
