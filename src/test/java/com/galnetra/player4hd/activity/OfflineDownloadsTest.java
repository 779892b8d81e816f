/*
 * Tests the offline page's two download lists against a local server. Rows are seeded either as
 * part-done tasks through pausedDownload (a database row plus a partial .temp file) or by a real
 * DownloadUtil download, then the app is started through Host and the lists are driven by clicks
 * on their rows' buttons. openList switches tabs and waits for the rows, while row and the two
 * text helpers find a row's views by its shown name. Every check waits through Players.waitFor,
 * since downloads run on their own threads.
 */
package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.db.DownloadDB;
import com.galnetra.player4hd.model.DownloadTaskModel;
import com.galnetra.player4hd.model.ThreadInfoModel;
import com.galnetra.util.DownloadUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.Host;
import replacement.Servers;

/** The offline page's download lists (jobs 36, 37) and the menu's badge of downloads. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadsTest {

	private Application app;
	private MainActivity activity;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	/** What a download paused at a third leaves for the next start: its row and its .temp file. */
	private File pausedDownload(String url, String name, byte[] whole) throws Exception {
		DownloadTaskModel task = new DownloadTaskModel();
		task.setUrl(url);
		task.setName(name);
		// The row points at the .temp path for the name, the same file written below, so the
		// database row and the file on disk agree.
		task.setPath(DownloadUtil.getTempFilePath(name));
		task.setSize(whole.length);
		// With a 30000-byte file, the single range covers 0 to 30000 and reports 10000 bytes done,
		// and exactly those first 10000 bytes are written to the temp file, so a resume has two
		// thirds left to fetch.
		ThreadInfoModel range = new ThreadInfoModel(url, 0, 0, whole.length);
		range.setDownloadSize(whole.length / 3);
		task.setThreads(new ArrayList<>(List.of(range)));
		// Both callers seed before starting the app, so the page finds these rows in the database
		// when it starts.
		DownloadDB.getSingleTon(app).insertDownload(task);
		try (RandomAccessFile temp = new RandomAccessFile(task.getPath(), "rw")) {
			temp.write(whole, 0, whole.length / 3);
		}
		return new File(task.getPath());
	}

	private ListView openList(int tab, int rows) throws Exception {
		// Idling before the click lets pending work from the previous screen finish, and idling
		// after it applies the tab's switch before the wait begins.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.lv_offline);
		// the list's header is its first child
		Players.waitFor(() -> rows(list) == rows && list.getChildCount() == rows + 1, 100);
		return list;
	}

	private static int rows(ListView list) {
		// getCount includes the header, so one header and two tasks give 3 - 1 = 2.
		return list.getCount() - list.getHeaderViewsCount();
	}

	/** The row shown for the file name, or null. */
	private static View row(ListView list, int nameId, String name) {
		// Starting at 1 skips the header, and only rows already laid out as children are searched,
		// so a name not yet drawn gives null.
		for (int i = 1; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The state (speed) shown for a running download, or "". */
	private static String text(ListView list, String name) {
		View row = row(list, R.id.downloading_name, name);
		// Returning "" for a missing row keeps the waits' conditions from throwing on null while
		// the list is being rebuilt.
		return row == null ? "" : text(row, R.id.downloadingSpeed);
	}

	@Test
	public void runningDownloadsPauseResumeAndDelete() throws Exception {
		byte[] film = Files.readAllBytes(Servers.VIDEO_FILE.toPath());
		// The first task points at the test server's video, and the list shows its name with
		// ".mp4" appended.
		pausedDownload(IDatas.WebService.VIDEO_PATH + Servers.VIDEO_FILE.getName(), "Deep Reef", film);
		// a server that takes the request and never answers: the download stays running
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Port 0 gives the socket a free port on the loopback, so Dunes is a 30000-byte task
			// whose request reaches this socket and never gets a reply.
			File dunes = pausedDownload("http://127.0.0.1:" + silent.getLocalPort() + "/dunes.mp4", "Dunes", new byte[30000]);
			activity = Host.startApp().get();
			TextView badge = activity.findViewById(R.id.offline_tips);
			assertEquals(View.VISIBLE, badge.getVisibility());
			// The badge counts the unfinished tasks found at start, so the two seeded rows give
			// "2".
			assertEquals("2", badge.getText().toString());

			activity.findViewById(R.id.menu_local_click).performClick();
			ListView list = openList(R.id.tv_downloading, 2);
			// Opening the running list hides the badge.
			assertEquals(View.GONE, badge.getVisibility());
			View reef = row(list, R.id.downloading_name, "Deep Reef.mp4");
			assertEquals("Paused", text(reef, R.id.downloadingSpeed));
			reef.findViewById(R.id.downloading_btn).performClick();
			File reefFile = new File(IDatas.DefaultValues.getDonwloadDirectory(), "Deep Reef.mp4");
			// Done means the finished task has left the running list (2 rows down to 1) and the
			// final file exists under its shown name.
			Players.waitFor(() -> rows(list) == 1 && reefFile.isFile(), 100);
			// The whole film must match byte for byte: the third seeded in the temp file plus what
			// the resume fetched.
			assertArrayEquals(film, Files.readAllBytes(reefFile.toPath()));

			row(list, R.id.downloading_name, "Dunes.mp4").findViewById(R.id.downloading_btn).performClick();
			// Against the silent server the first click only brings Dunes to the waiting state,
			// since no data arrives, and the second click pauses it again.
			Players.waitFor(() -> text(list, "Dunes.mp4").equals(activity.getString(R.string.waitDownload)), 100);
			row(list, R.id.downloading_name, "Dunes.mp4").findViewById(R.id.downloading_btn).performClick();
			Players.waitFor(() -> text(list, "Dunes.mp4").equals("Paused"), 100);

			row(list, R.id.downloading_name, "Dunes.mp4").findViewById(R.id.downloading_remove).performClick();
			Players.waitFor(() -> rows(list) == 0, 100);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_offline_norecord).getVisibility());
			assertFalse(dunes.exists());
			// After removal the list is empty and Dunes' temp file is gone, yet one task stays in
			// the database, so the remove deletes only its own row.
			assertEquals(1, DownloadDB.getSingleTon(app).getTasks().size());
		}
	}

	@Test
	public void finishedDownloadsPlayDownloadAgainAndDelete() throws Exception {
		activity = Host.startApp().get();
		// a forum film downloaded as the player's download panel starts it
		String url = IDatas.WebService.VIDEO_PATH + "101_normal.mp4";
		// The download is started directly through DownloadUtil rather than through a page, and
		// the test waits for the finished file on the card.
		DownloadUtil.getSingleTon(app).startDownload(url, "Coral Garden", null);
		File done = new File(IDatas.DefaultValues.getDonwloadDirectory(), "Coral Garden.mp4");
		Players.waitFor(done::isFile, 100);

		activity.findViewById(R.id.menu_local_click).performClick();
		ListView list = openList(R.id.tv_downloaded, 1);
		Players.waitFor(() -> row(list, R.id.downloaded_name, "Coral Garden.mp4") != null, 100);
		View row = row(list, R.id.downloaded_name, "Coral Garden.mp4");
		// The size column reads 0.02MB for this small film.
		assertEquals("0.02MB", text(row, R.id.downloadedSize));
		row.findViewById(R.id.downloaded_btn).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalPlayerActivity.class.getName(), play.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<HashMap<String, Object>> films = (List<HashMap<String, Object>>) play.getSerializableExtra("data");
		// The player gets a list of films and a position into it, and the entry at that position
		// must carry the finished file's path as its address.
		assertEquals(done.getPath(), films.get(play.getIntExtra("position", -1)).get("address"));

		// the file gone from the card: back on the tab, the row offers to download it again
		done.delete();
		// Switching to the empty running tab and back makes the downloaded list be built again, so
		// the deleted file is noticed.
		openList(R.id.tv_downloading, 0);
		ListView again = openList(R.id.tv_downloaded, 1);
		row = row(again, R.id.downloaded_name, "Coral Garden.mp4");
		// With the file missing, the size column reads "File not found" and the row's button
		// fetches the film again.
		assertEquals("File not found", text(row, R.id.downloadedSize));
		row.findViewById(R.id.downloaded_btn).performClick();
		Players.waitFor(() -> row(again, R.id.downloaded_name, "Coral Garden.mp4") != null && done.isFile(), 100);

		row(again, R.id.downloaded_name, "Coral Garden.mp4").findViewById(R.id.downloaded_remove).performClick();
		Players.waitFor(() -> rows(again) == 0, 100);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_offline_norecord).getVisibility());
		// Removing the row empties the list, shows the no-record text and deletes the file from
		// the card.
		assertFalse(done.exists());
	}
}
