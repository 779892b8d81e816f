/*
 * Checks YouTubeUtility's choice of a stream address by format and YoutubePageMerger's
 * page-by-page loading, against the servers Servers.start brings up before each test. The load
 * helper turns PageMergerUtil's callbacks into a boolean by blocking on a latch until onSuccess or
 * onFail.
 */
package com.galnetra.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnetra.json.PageBase;
import com.galnetra.json.PageMergerUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.Servers;

/** Jobs 8 and 10: the YouTube feed paged as Fragment_Video loads it, and a stream's address. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeReplacementTest {

	@Before
	public void startServers() {
		Servers.start();
	}

	@Test
	public void askedFormatOrNearestLowerWithFallbackElseThrows() throws Exception {
		// The HD video has format 18, so its own address comes back.
		assertTrue(YouTubeUtility.calculateYouTubeUrl("18", true, Servers.YOUTUBE_HD).endsWith("/" + Servers.YOUTUBE_HD + "/18.mp4"));
		// The low video lacks 18; with fallback on, format 5 as an flv is returned instead.
		assertTrue(YouTubeUtility.calculateYouTubeUrl("18", true, Servers.YOUTUBE_LOW).endsWith("/" + Servers.YOUTUBE_LOW + "/5.flv"));
		try {
			// Without fallback a missing format must throw IOException, as must an unknown video
			// below.
			YouTubeUtility.calculateYouTubeUrl("18", false, Servers.YOUTUBE_LOW);
			fail("no format 18 and no fallback");
		} catch (IOException expected) {
		}
		try {
			YouTubeUtility.calculateYouTubeUrl("18", true, "unknown");
			fail("unknown video");
		} catch (IOException expected) {
		}
	}

	private boolean load(PageBase page, String order) throws InterruptedException {
		// A one-element array lets the anonymous callback hand its result out of the final local.
		final boolean[] ok = new boolean[1];
		final CountDownLatch done = new CountDownLatch(1);
		PageMergerUtil.loadPageData(page, order, new PageMergerUtil.LoadCallback() {
			public void onStartNetWork() {
			}

			public void onSuccess(PageBase page) {
				ok[0] = true;
				done.countDown();
			}

			public void onFail(PageBase page) {
				done.countDown();
			}
		});
		// If neither callback arrives within 20 seconds the test fails here instead of reading a
		// default false.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return ok[0];
	}

	@Test
	public void feedLoadsPageByPageUntilTheLastToken() throws Exception {
		YoutubePageMerger page = new YoutubePageMerger();
		assertTrue(load(page, "hits"));
		assertFalse(page.isLoadOver());
		SearchResult first = (SearchResult) page.getItem(0);
		assertTrue(first.getTitle().toLowerCase().contains("yt3d"));
		assertTrue(load(page, "hits"));
		// The second load fetches page 2, whose token is the last, so isLoadOver turns true.
		assertEquals(2, page.getCurrentPage());
		assertTrue(page.isLoadOver());
		// Rows of both pages stay merged, so the list reaches at least 41 items after two loads.
		assertTrue(page.getItem(40) instanceof SearchResult);

		// An unknown order ends the load in onFail, so the helper returns false.
		assertFalse(load(new YoutubePageMerger(), "unknown order"));
	}
}
