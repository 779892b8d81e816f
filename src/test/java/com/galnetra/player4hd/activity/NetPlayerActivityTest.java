package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageMerger;
import com.galnetra.util.NetUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import replacement.Host;
import replacement.Servers;

/** The net player (job: play a film of the forum's list) on the players' shared screen. */
@RunWith(RobolectricTestRunner.class)
public class NetPlayerActivityTest {

	private ActivityController<NetPlayerActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void forumFilmPlaysAfterTheRelayHasAPort() throws Exception {
		Host.prepare();
		Application app = RuntimeEnvironment.getApplication();
		// the film's row of the forum's list, read as Fragment_Video reads it (past its gated fetch)
		String url = IDatas.WebService.VIDEO_LIST_PATH + "&mark=" + Servers.VIDEO_MARK + "&order=time";
		PageMerger page = new PageMerger();
		page.addFirstPage(new JSONObject(new String(NetUtils.downloadURL(url + "&page=1", 7000), "UTF-8")), url);
		HashMap<String, String> row = null;
		for (int i = 0; i < page.getItemCount(); i++) {
			if (Servers.VIDEO_ID.equals(page.getItemData(i, "id"))) {
				row = page.getItem(i);
			}
		}
		// Fragment_Video.clickVideo: a copy of the row, and the tab's mark
		Intent intent = new Intent(app, NetPlayerActivity.class);
		intent.putExtra("data", new HashMap<String, String>(row));
		intent.putExtra("mark", Servers.VIDEO_MARK);

		controller = Robolectric.buildActivity(NetPlayerActivity.class, intent).setup();
		NetPlayerActivity activity = controller.get();
		Players.surfaceCreated(activity);
		Players.waitFor(() -> activity.isPrepared, 100);
		assertTrue(activity.isPlaying);
		assertTrue(activity.mMediaPlayer_3dv.isPlaying());
		assertEquals(View.GONE, activity.viewLoading.getVisibility());
		// the stream of the stored definition (1: the normal one), from the forum's video path
		assertEquals(IDatas.WebService.DUMMY_VIDEO_PATH + "101_normal.mp4", activity.getUrl());
	}
}
