/*
 * Checks that a download left part-done, as a row in DownloadDB plus a temp file holding its first
 * third, ends with a finished file identical to the served video. The test builds that state,
 * fetches DownloadUtil's singleton and waits briefly for the url to appear in its working map. It
 * then registers a callback, starts the download again and blocks until onComplete before
 * comparing bytes.
 */
package com.galnetra.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.db.DownloadDB;
import com.galnetra.player4hd.model.DownloadTaskModel;
import com.galnetra.player4hd.model.ThreadInfoModel;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.Host;
import replacement.Servers;

/** Job 36: a download paused part way resumes with a Range request where it stopped. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

	@Test
	public void pausedDownloadResumesFromItsSavedSize() throws Exception {
		// Host.prepare starts the servers and clears the listed singletons, DownloadUtil and
		// DownloadDB among them, so both are built fresh against this test's Application.
		Host.prepare();
		Application app = RuntimeEnvironment.getApplication();
		byte[] whole = Files.readAllBytes(Servers.VIDEO_FILE.toPath());
		// Integer division, so for a 3,000,001-byte file 1,000,000 bytes count as saved and the
		// rest is left to the resumed part.
		int saved = whole.length / 3;
		String url = IDatas.WebService.VIDEO_PATH + Servers.VIDEO_FILE.getName();

		// What a download paused after a third of the file leaves: its row and its .temp file.
		DownloadTaskModel task = new DownloadTaskModel();
		task.setUrl(url);
		task.setName("resumed");
		task.setPath(DownloadUtil.getTempFilePath("resumed"));
		task.setSize(whole.length);
		// One thread range for the whole file, whose download size then records the saved third as
		// already done.
		ThreadInfoModel range = new ThreadInfoModel(url, 0, 0, whole.length);
		range.setDownloadSize(saved);
		ArrayList<ThreadInfoModel> ranges = new ArrayList<ThreadInfoModel>();
		ranges.add(range);
		task.setThreads(ranges);
		// The row is inserted before DownloadUtil's singleton is first fetched, and the wait loop
		// below looks for this url in its working map.
		DownloadDB.getSingleTon(app).insertDownload(task);
		// The temp file gets exactly the saved bytes, matching the recorded download size.
		try (RandomAccessFile temp = new RandomAccessFile(task.getPath(), "rw")) {
			temp.write(whole, 0, saved);
		}

		DownloadUtil util = DownloadUtil.getSingleTon(app);
		// Polls at most 200 times 10 ms, about two seconds, and goes on either way since nothing
		// is asserted on it.
		for (int i = 0; i < 200 && !util.getWorking().containsKey(url); i++) {
			Thread.sleep(10);
		}
		final CountDownLatch complete = new CountDownLatch(1);
		// Only onComplete is used: its latch lets the test thread block until the download reports
		// completion.
		util.addCallBack(new DownloadUtil.IDownloadCallback() {
			public void onStart(String id) {
			}

			public void onPause(String id) {
			}

			public void onDelete(String id) {
			}

			public void onComplete(String id) {
				complete.countDown();
			}

			public void onError(String id, String msg) {
			}

			public void onProgressChange(String id, long downloadSize, long fileSize) {
			}

			public void onDownloadSpeedChange(String id, long speedInBytes, long downloadSize, long fileSize) {
			}
		}, null);
		assertTrue(util.startDownload(url, "resumed", null));
		// Caps the wait at 20 seconds so a stalled download fails the test rather than hanging it.
		assertTrue(complete.await(20, TimeUnit.SECONDS));
		// The finished file lands in the download directory as the task name plus ".mp4", not at
		// the temp path.
		File done = new File(IDatas.DefaultValues.getDonwloadDirectory(), "resumed.mp4");
		assertArrayEquals(whole, Files.readAllBytes(done.toPath()));
	}
}
