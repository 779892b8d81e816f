package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.galnetra.player.C3dvplayer;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.db.HistoryDB;
import com.galnetra.util.SharedPreferencesUtil;
import com.galnetra.util.Subtitles;

import java.io.File;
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

import replacement.Host;

/** The local player (job: play a film of the local list) on the players' shared screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayerActivityTest {

	private Application app;
	private ActivityController<LocalPlayerActivity> controller;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private File film() {
		return new File(app.getFilesDir(), "Deep Reef.mp4");
	}

	/** Opens the player as LocalAdapter does: the whole list and the position clicked. */
	private LocalPlayerActivity play() throws Exception {
		File film = film();
		film.createNewFile();
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("address", film.getPath());
		map.put("name", film.getName());
		dataList.add(map);
		Intent intent = new Intent(app, LocalPlayerActivity.class);
		intent.putExtra("data", dataList);
		intent.putExtra("position", 0);
		controller = Robolectric.buildActivity(LocalPlayerActivity.class, intent).setup();
		LocalPlayerActivity activity = controller.get();
		Players.surfaceCreated(activity);
		Players.waitFor(() -> activity.isPrepared, 0);
		return activity;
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

		activity.subtitles = new Subtitles("1\n00:00:01,000 --> 00:00:03,000\nHello reef\n".getBytes("UTF-8"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		Players.waitFor(() -> activity.viewPlaySeekBar.getProgress() >= 1200, 0);
		// at 1.2 s the cue of 1 s is not on yet: with the delay it starts at 1.5 s
		assertEquals("", ((TextView) activity.findViewById(R.id.playSubtitleView)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Players.waitFor(() -> activity.viewPlaySeekBar.getProgress() >= 1800, 0);
		assertEquals("Hello reef", ((TextView) activity.findViewById(R.id.playSubtitleView)).getText().toString());
	}

	@Test
	public void filmGoesOnFromItsSavedPosition() throws Exception {
		// as LocalPlayerActivity.saveTimeNow keeps it: 4 s into the film
		String path = film().getPath();
		HistoryDB.getSingleTon(app).insertHistory(Uri.encode(path), "Deep Reef.mp4", "", 10, "", 0, path, "", "", 4, false, "");
		LocalPlayerActivity activity = play();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mMediaPlayer_3dv.getCurrentPosition() >= 4000);
	}

	@Test
	public void switching2dTo3dReachesThePlayer() throws Exception {
		LocalPlayerActivity activity = play();
		final List<String> modes = new ArrayList<>();
		activity.mMediaPlayer_3dv = new C3dvplayer(activity, activity.mSurfaceView) {
			@Override
			public void Open3D(SurfaceHolder holder, int in, int out, int swapEyes) {
				modes.add(in + "/" + out);
				super.Open3D(holder, in, out, swapEyes);
			}
		};
		// a 2D film: the button turns input and output to 3D (red/cyan, the default), then back
		activity.switch2dTo3d.performClick();
		activity.switch2dTo3d.performClick();
		assertEquals(Arrays.asList("1/0", "1/2", "0/2", "0/0"), modes);
	}
}
