/*
 * Tests the offline page's grid of local videos. Each test makes empty files in the download
 * folder or in folders named in the scan setting, starts the app through Host, opens the page from
 * the main menu, and waits with Players.waitFor until the grid holds the expected count and the
 * "Scan finished" toast has shown. videos reads the grid's items as sorted paths, and picture
 * finds an item's image by its shown name, which the click, long-press and frame checks then act
 * on. The rescan test also reaches the page's scan thread by reflection to see it end with the
 * activity.
 */
package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.db.LocalCacheDB;
import com.galnetra.util.SdcardHelper;
import com.galnetra.util.SharedPreferencesUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import replacement.Host;

/** The offline page's local videos (jobs 31, 32, 33's entry, 35), opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLocalTest {

	private Application app;
	/**
	 * Kept so refreshAndMediaChangesRescan can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private File downloads;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		// the user's answer to the start's request to read the card
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The default download directory, where most tests place their videos.
		downloads = new File(IDatas.DefaultValues.getDonwloadDirectory());
	}

	private static File film(File dir, String name) throws Exception {
		// Missing parent folders are made first, so subfolders such as Movies/Trips work, and the
		// files stay empty, so the tests rely on their names alone.
		dir.mkdirs();
		File file = new File(dir, name);
		file.createNewFile();
		return file;
	}

	/** Starts the app, opens the offline page from the menu and waits for count videos. */
	private GridView openLocal(int count) throws Exception {
		controller = Host.startApp();
		activity = controller.get();
		activity.findViewById(R.id.menu_local_click).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = activity.findViewById(R.id.localGridView);
		// All three must hold: the adapter's count, the items laid out as children (picture()
		// searches those), and the toast the scan shows at its end.
		Players.waitFor(() -> grid.getCount() == count && grid.getChildCount() == count && ShadowToast.showedToast("Scan finished"), 100);
		return grid;
	}

	private static List<String> videos(GridView grid) {
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			paths.add((String) grid.getItemAtPosition(i));
		}
		// A null comparator sorts the paths in natural order, so the checks do not depend on the
		// order in which the scan found them.
		paths.sort(null);
		return paths;
	}

	private static ImageView picture(GridView grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			if (name.equals(((TextView) item.findViewById(R.id.gridItem_name)).getText().toString())) {
				return item.findViewById(R.id.gridItem_videoView);
			}
		}
		// A missing name fails the test with that name instead of returning null.
		throw new AssertionError(name);
	}

	@Test
	public void listsTheVideosOfTheFoldersOfTheSettings() throws Exception {
		// the settings' folders: the default one (downloads) and one the user added
		File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
		// The user's folder is appended to the default setting in the form the setting keeps, in
		// parentheses with a trailing slash.
		String folders = IDatas.DefaultValues.getScanDir(app) + ",(" + movies.getPath() + "/)";
		SharedPreferencesUtil.saveData(app, "scan_dir", folders);
		File reef = film(downloads, "Deep Reef.mp4");
		File dunes = film(new File(movies, "Trips"), "Dunes.MKV");
		// Dunes lies in a subfolder and has an upper-case extension, yet is listed, while
		// notes.txt is not a video and is left out, hence the count of 2.
		film(movies, "notes.txt");

		GridView grid = openLocal(2);
		assertEquals(Arrays.asList(reef.getPath(), dunes.getPath()), videos(grid));
		// The scan must leave the setting exactly as it was saved.
		assertEquals(folders, SharedPreferencesUtil.getData(app, "scan_dir", ""));
	}

	@Test
	public void aVideoScannedBeforeShowsAFrameAsItsPicture() throws Exception {
		File reef = film(downloads, "Deep Reef.mp4");
		// The path goes into the scan cache as if an earlier scan had found it.
		LocalCacheDB.getSingleTon(app).insertCache(Arrays.asList(reef.getPath()));
		// The fake retriever answers for this path with a 48x48 frame at time 1.
		ShadowMediaMetadataRetriever.addFrame(reef.getPath(), 1, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));

		File cover = new File(SdcardHelper.GetTmpPicName("Deep Reef.jpg", false));
		// Deleting any older cover makes the wait below prove the picture was made during this
		// start.
		cover.delete();
		activity = Host.startApp().get();
		// the picture is made while the welcome clip plays (seconds on a device)
		Players.waitFor(cover::isFile, 0);
		activity.findViewById(R.id.menu_local_click).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = activity.findViewById(R.id.localGridView);
		Players.waitFor(() -> grid.getChildCount() == 1, 100);
		// The drawable is checked by its bitmap's height: the square 48x48 frame, scaled to the
		// list's width of 320, becomes 320 high.
		ImageView picture = picture(grid, "Deep Reef.mp4");
		// the frame at the list's width of 320
		Players.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 320, 100);
	}

	@Test
	public void refreshAndMediaChangesRescan() throws Exception {
		File reef = film(downloads, "Deep Reef.mp4");
		GridView grid = openLocal(1);
		// Clearing the toasts makes the next wait see the toast of the refresh's scan, not the one
		// from the first scan.
		ShadowToast.reset();
		File dunes = film(downloads, "Dunes.mp4");
		activity.findViewById(R.id.offline_refresh).performClick();
		Players.waitFor(() -> grid.getCount() == 2 && ShadowToast.showedToast("Scan finished"), 100);

		// a video deleted by another app: the media store's change rescans
		reef.delete();
		// No refresh click is made here: only the change notice on the media store's video URI
		// tells the page.
		app.getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
		Players.waitFor(() -> grid.getCount() == 1, 100);
		assertEquals(Arrays.asList(dunes.getPath()), videos(grid));

		// the page goes with the app: its scan thread ends, and media changes no longer reach it
		Fragment local = activity.getSupportFragmentManager().findFragmentById(R.id.main_contain).getChildFragmentManager()
				.findFragmentById(R.id.offline_content);
		// The thread is read by reflection before the activity is destroyed, so it can still be
		// joined afterwards.
		HandlerThread scan = (HandlerThread) Players.field(local, "mHandlerThread").get(local);
		controller.pause().stop().destroy();
		// Waits up to five seconds for the thread to end.
		scan.join(5000);
		assertFalse(scan.isAlive());
		// An empty list of observers on the video URI shows the page stopped listening when it was
		// destroyed.
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
	}

	@Test
	public void clickPlaysTheVideoInTheListOfAll() throws Exception {
		film(downloads, "Deep Reef.mp4");
		File dunes = film(downloads, "Dunes.mp4");
		GridView grid = openLocal(2);
		picture(grid, "Dunes.mp4").performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalPlayerActivity.class.getName(), intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) intent.getSerializableExtra("data");
		assertEquals(2, list.size());
		// The player gets both videos of the grid plus a position into that list, which must point
		// at the clicked Dunes.
		assertEquals(dunes.getPath(), list.get(intent.getIntExtra("position", -1)).get("address"));
	}

	@Test
	public void longPressDeletesTheFileAndPlaysNothing() throws Exception {
		File reef = film(downloads, "Deep Reef.mp4");
		film(downloads, "Dunes.mp4");
		GridView grid = openLocal(2);
		ImageView picture = picture(grid, "Deep Reef.mp4");
		long down = SystemClock.uptimeMillis();
		// A touch goes down at (5,5) on the picture, then a second of looper time passes, beyond
		// the long-press timeout, before the finger lifts.
		picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// A long press starts no player.
		assertNull(shadowOf(activity).getNextStartedActivity());

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Confirming the dialog deletes the file and drops it from the grid, leaving Dunes alone.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Players.waitFor(() -> grid.getCount() == 1, 100);
		assertFalse(reef.exists());
	}
}
