/*
 * Opens LocalPlayerActivity with intents built the way the local list or another app builds them.
 * It creates the preview surface by hand and waits until the player reports isPrepared. It then
 * checks the title, duration, subtitle timing, the resumed position, the 2D/3D and depth calls on
 * the player, the play list with next, previous and item picks, and the relay address used for 3dv
 * files. History rows put into HistoryDB before a film opens decide where it resumes. tearDown
 * ends the player opened last through the shared controller.
 */
package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.httpserver.ServerManager;
import com.galnetra.player.C3dvplayer;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.db.HistoryDB;
import com.galnetra.player4hd.fragment.Fragment_SearchSubtitleDialog;
import com.galnetra.util.SharedPreferencesUtil;
import com.galnetra.util.Subtitles;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import replacement.Host;
import replacement.Servers;

/**
 * The local player (jobs 22, 33, 34, 45): a film of the local list, its play list, a file or
 * address another app hands in, a 3dv film through the local relay; 2D/3D and the depth.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayerActivityTest {

	private Application app;
	/**
	 * The controller of the player opened last. A test that opens a second player must end the
	 * first itself, as the address test does, because tearDown reaches only this one.
	 */
	private ActivityController<LocalPlayerActivity> controller;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Null when a test failed before any player was built.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private File film() {
		// play() creates this file empty, while copy() writes the forum's video under a name of
		// the test's choice for tests that need a readable film.
		return new File(app.getFilesDir(), "Deep Reef.mp4");
	}

	/** Opens the player as LocalAdapter does: the whole list and the position clicked. */
	private LocalPlayerActivity play() throws Exception {
		film().createNewFile();
		return play(0, film());
	}

	private LocalPlayerActivity play(int position, File... films) throws Exception {
		// Each map holds "address" (the full path) and "name" (the file name), and "position"
		// indexes into the list. So play(1, reef, sky) starts with sky.
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
		for (File film : films) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("address", film.getPath());
			map.put("name", film.getName());
			dataList.add(map);
		}
		Intent intent = new Intent(app, LocalPlayerActivity.class);
		intent.putExtra("data", dataList);
		intent.putExtra("position", position);
		return play(intent);
	}

	private LocalPlayerActivity play(Intent intent) throws Exception {
		// setup takes the activity through create, start and resume. The controller is stored
		// before anything below can fail, so tearDown still ends it.
		controller = Robolectric.buildActivity(LocalPlayerActivity.class, intent).setup();
		LocalPlayerActivity activity = controller.get();
		Players.surfaceCreated(activity);
		// the clock moves on while the player waits for the local relay's port
		Players.waitFor(() -> activity.isPrepared, 100);
		return activity;
	}

	/** A film the relay and MediaPlayer can read: the forum's video file. */
	private File copy(String name) throws Exception {
		File film = new File(app.getFilesDir(), name);
		// REPLACE_EXISTING lets the same name be copied again, and overwrites an empty file that
		// play() may have created.
		Files.copy(Servers.VIDEO_FILE.toPath(), film.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return film;
	}

	private static String title(LocalPlayerActivity activity) {
		return ((TextView) activity.findViewById(R.id.playTitle)).getText().toString();
	}

	@Test
	public void filmPlaysWithItsTitleLengthAndSubtitleLine() throws Exception {
		// the settings' subtitle delay: a cue shows half a second late
		SharedPreferencesUtil.saveData(app, "subtitle_delay", 500);
		LocalPlayerActivity activity = play();
		assertTrue(activity.isPlaying);
		assertTrue(activity.mMediaPlayer_3dv.isPlaying());
		assertEquals("Deep Reef.mp4", ((TextView) activity.findViewById(R.id.playTitle)).getText().toString());
		assertEquals("00:10", ((TextView) activity.findViewById(R.id.playDuration)).getText().toString());

		// Set straight on the activity after it started: one SRT cue from 1 s to 3 s.
		activity.subtitles = new Subtitles("1\n00:00:01,000 --> 00:00:03,000\nHello reef\n".getBytes("UTF-8"));
		// The main looper moves 1.2 s, and the test waits until the seek bar shows at least 1200
		// ms. The check below therefore runs past 1 s but before the delayed start at 1.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		Players.waitFor(() -> activity.viewPlaySeekBar.getProgress() >= 1200, 0);
		// at 1.2 s the cue of 1 s is not on yet: with the delay it starts at 1.5 s
		assertEquals("", ((TextView) activity.findViewById(R.id.playSubtitleView)).getText().toString());
		// Another 0.6 s brings it to about 1.8 s, inside the delayed window of 1.5 s to 3.5 s, so
		// the cue shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Players.waitFor(() -> activity.viewPlaySeekBar.getProgress() >= 1800, 0);
		assertEquals("Hello reef", ((TextView) activity.findViewById(R.id.playSubtitleView)).getText().toString());
	}

	@Test
	public void filmGoesOnFromItsSavedPosition() throws Exception {
		// as LocalPlayerActivity.saveTimeNow keeps it: 4 s into the film
		String path = film().getPath();
		// The key is the Uri-encoded path, and the 4 is the stored position in seconds. The player
		// must therefore be at 4000 ms or later.
		HistoryDB.getSingleTon(app).insertHistory(Uri.encode(path), "Deep Reef.mp4", "", 10, "", 0, path, "", "", 4, false, "");
		LocalPlayerActivity activity = play();
		// Idling runs what the player posted after preparing, before the position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mMediaPlayer_3dv.getCurrentPosition() >= 4000);
	}

	@Test
	public void switching2dTo3dAndTheDepthReachThePlayer() throws Exception {
		LocalPlayerActivity activity = play();
		final List<String> modes = new ArrayList<>();
		// The player is swapped for a subclass that records each Open3D call as "in/out" and each
		// depth, and still passes the calls on. Only calls made after the swap are recorded.
		activity.mMediaPlayer_3dv = new C3dvplayer(activity, activity.mSurfaceView) {
			@Override
			public void Open3D(SurfaceHolder holder, int in, int out, int swapEyes) {
				modes.add(in + "/" + out);
				super.Open3D(holder, in, out, swapEyes);
			}

			@Override
			public void SetV3DPara(int depth) {
				modes.add("depth " + depth);
				super.SetV3DPara(depth);
			}
		};
		// a 2D film: the button turns input and output to 3D (red/cyan, the default), then back
		activity.switch2dTo3d.performClick();
		activity.switch2dTo3d.performClick();
		// Each click makes two Open3D calls, input first and output second, in both directions:
		// 1/0 then 1/2 on the way to 3D, and 0/2 then 0/0 on the way back.
		assertEquals(Arrays.asList("1/0", "1/2", "0/2", "0/0"), modes);

		// the view style: 3D output shows the depth bar, whose moves set the depth (-10 to 10)
		modes.clear();
		assertEquals(View.GONE, activity.parallaxSeekBar1.getVisibility());
		// The view style switch first calls Open3D with 0/2, which is why "0/2" heads the list
		// below.
		activity.findViewById(R.id.viewStyleSwitch).performClick();
		assertEquals(View.VISIBLE, activity.parallaxSeekBar1.getVisibility());
		// Progress 15 gives depth 5: the bar runs 0 to 20 and is shifted by 10 to give the -10 to
		// 10 depth.
		activity.parallaxSeekBar1.setProgress(15);
		assertEquals(Arrays.asList("0/2", "depth 5"), modes);
	}

	@Test
	public void playListShowsWhereFilmsStoppedAndNextPreviousAndTheListMoveThroughThem() throws Exception {
		File reef = copy("Deep Reef.mp4");
		File sky = copy("Sky Racers.mp4");
		// Only Sky Racers gets a history row, 4 s in. So only its list row shows a stopped
		// position, and only it resumes past 4000 ms.
		HistoryDB.getSingleTon(app).insertHistory(Uri.encode(sky.getPath()), sky.getName(), "", 10, "", 0, sky.getPath(), "", "", 4, false, "");
		LocalPlayerActivity activity = play(0, reef, sky);
		// the subtitle search asks for the film playing
		Fragment_SearchSubtitleDialog search = Players.longPress(activity);
		// The key is the playing film's name without its extension, with spaces as '+': "Deep
		// Reef.mp4" gives "Deep+Reef".
		assertEquals("Deep+Reef", Players.field(search, "key").get(search));
		search.dismiss();
		// Idled so the dialog is gone before the play list opens.
		shadowOf(Looper.getMainLooper()).idle();

		activity.viewPlayList.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.play_list_listView);
		// Row 1 is Sky Racers. Its duration text must contain playList_position filled with
		// "00:04", the saved 4 s.
		Players.waitFor(() -> list.getAdapter().getCount() == 2, 0);
		Players.waitFor(() -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.playList_duration)).getText().toString()
				.contains(app.getString(R.string.playList_position, "00:04")), 0);

		// Next moves from position 0 to 1. Each switch waits for isPrepared again before the title
		// is read.
		activity.findViewById(R.id.playNext).performClick();
		Players.waitFor(() -> activity.isPrepared, 0);
		assertEquals(sky.getName(), title(activity));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mMediaPlayer_3dv.getCurrentPosition() >= 4000);

		activity.findViewById(R.id.playPre).performClick();
		Players.waitFor(() -> activity.isPrepared, 0);
		assertEquals(reef.getName(), title(activity));

		activity.viewPlayList.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A null view at position 1 picks Sky Racers from the list.
		list.performItemClick(null, 1, 0);
		Players.waitFor(() -> activity.isPrepared, 0);
		assertEquals(sky.getName(), title(activity));
		// The search key follows the film playing now, not the one first opened.
		search = Players.longPress(activity);
		assertEquals("Sky+Racers", Players.field(search, "key").get(search));
	}

	@Test
	public void fileOrAddressHandedInByAnotherAppPlays() throws Exception {
		File film = copy("Deep Reef.mp4");
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(film), "video/mp4");
		// Resolving the VIEW intent checks that the manifest's filter for a video/mp4 file URI
		// names LocalPlayerActivity.
		ResolveInfo player = app.getPackageManager().resolveActivity(view, 0);
		assertEquals(LocalPlayerActivity.class.getName(), player.activityInfo.name);
		LocalPlayerActivity activity = play(view.setClassName(app, player.activityInfo.name));
		assertEquals("Deep Reef.mp4", title(activity));
		// A handed-in file goes to the MediaPlayer as its own path.
		assertEquals(DataSource.toDataSource(film.getPath()), shadowOf(activity.mMediaPlayer_3dv.getMediaPlayer()).getDataSource());
		// Ended here because controller is about to be replaced, and tearDown reaches only the
		// last player.
		controller.pause().stop().destroy();

		String address = IDatas.WebService.VIDEO_PATH + Servers.VIDEO_FILE.getName();
		view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(address), "video/mp4");
		player = app.getPackageManager().resolveActivity(view, 0);
		activity = play(view.setClassName(app, player.activityInfo.name));
		// An address built from the forum's video path reaches the MediaPlayer as it is.
		assertEquals(DataSource.toDataSource(address), shadowOf(activity.mMediaPlayer_3dv.getMediaPlayer()).getDataSource());
	}

	@Test
	public void threeDvFilePlaysThroughTheLocalRelay() throws Exception {
		File film = copy("Sky Racers.3dv");
		LocalPlayerActivity activity = play(0, film);
		String relay = "http://127.0.0.1:" + ServerManager.getSingleTon(app).Port() + "/" + Uri.encode(film.getPath());
		assertEquals(DataSource.toDataSource(relay), shadowOf(activity.mMediaPlayer_3dv.getMediaPlayer()).getDataSource());
		try (InputStream served = new URL(relay).openStream()) {
			assertArrayEquals(Files.readAllBytes(film.toPath()), served.readAllBytes());
		}
		// a 3dv film is 3D already: the 2D to 3D button shows 3D and does nothing
		assertTrue(activity.is3dv);
		assertFalse(activity.switch2dTo3d.isClickable());
	}
}
