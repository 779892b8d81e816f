package com.galnetra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import replacement.Host;
import replacement.Servers;

/** A YouTube address's format (job 10): "youtube://id:itag" asks for that format, plain "youtube://id" for 18. */
@RunWith(RobolectricTestRunner.class)
public class C3dvplayerTest {

	@Test
	public void youTubeAddressPlaysTheFormatItNames() {
		Host.prepare();
		// The expected stream base: the host in the player4hd.youtube property, then the video id.
		String streams = System.getProperty("player4hd.youtube") + "/videoplayback/" + Servers.YOUTUBE_HD;
		C3dvplayer player = new C3dvplayer(RuntimeEnvironment.getApplication(), new SurfaceView(RuntimeEnvironment.getApplication()));
		// The ":22" suffix asks for format 22, so the source must end in /22.mp4.
		assertTrue(player.IsSupport("youtube://" + Servers.YOUTUBE_HD + ":22"));
		assertEquals(DataSource.toDataSource(streams + "/22.mp4"), shadowOf(player.getMediaPlayer()).getDataSource());
		// With no itag, format 18 is chosen.
		assertTrue(player.IsSupport("youtube://" + Servers.YOUTUBE_HD));
		assertEquals(DataSource.toDataSource(streams + "/18.mp4"), shadowOf(player.getMediaPlayer()).getDataSource());
	}
}
