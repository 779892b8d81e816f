/*
 * Drives the settings pages under Robolectric: each test starts the app through Screens, clicks
 * the menu's settings entry, then works the page's tabs and controls and checks what is shown, the
 * latest toast or dialog, the saved preferences, files on disk and what the Servers helper
 * received. Screens.click and Screens.idle advance the main looper after each step, so every
 * assertion reads the state after the page's handlers ran, and Screens.waitFor covers answers that
 * come from the app's threads. The private helpers hold the fragment, popup and row lookups the
 * tests share.
 */
package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnetra.config.BuildConfig;
import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.fragment.Fragment_SettingMenu_Scandir_SetDir;
import com.galnetra.util.SdcardHelper;
import com.galnetra.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.Servers;

/** The settings pages (jobs 38 to 44), opened from the menu's Settings entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Every test starts here, so each begins from a fresh launch with the settings container shown
	 * and its about tab open first, as the first test checks.
	 */
	private static MainActivity settings() throws InterruptedException {
		MainActivity activity = Screens.start();
		Screens.click(activity, R.id.menu_setting_click);
		return activity;
	}

	/** The row clicked in the page's drop-down list (PopupWindow) opened from the given view. */
	private static String choose(MainActivity activity, int opener, int position) {
		// The popup is taken as the latest one the application shadow saw, so it must be the one
		// this click opened; another popup shown in between would be read instead.
		Screens.click(activity, opener);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		// performItemClick needs a row view, so a new one is built from the adapter, with the
		// position also passed as the row id; the 200 ms idle lets the page apply the choice
		// before the chosen item is returned for the caller to compare with what was saved.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Screens.idle(activity, 200);
		return (String) list.getAdapter().getItem(position);
	}

	/** The list that the shown settings page is. */
	private static ListView shownList(MainActivity activity) {
		// The settings page sits in main_contain and its current tab is a child fragment in
		// setting_content whose root view is the list; a tab whose root is not a ListView fails
		// the cast.
		Fragment setting = activity.getSupportFragmentManager().findFragmentById(R.id.main_contain);
		return (ListView) setting.getChildFragmentManager().findFragmentById(R.id.setting_content).getView();
	}

	private static void press(View view, int key) {
		// Focus must be taken first so the key reaches this view; the dispatch assertion checks
		// the view consumed the key.
		assertTrue(view.requestFocus());
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
	}

	private static String row(ListView list, int position, int id) {
		// A fresh row view is built from the adapter instead of reading an on-screen child, so
		// rows outside the visible area can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aboutOpensFirstAndHelpListsItsTopics() throws Exception {
		MainActivity activity = settings();
		ListView about = shownList(activity);
		// a header, then version, player and contact; the version row names the installed one
		assertEquals(4, about.getCount());
		// Row 0 is the header, so row 1 is the version row; it is disabled, so clicks on it do
		// nothing.
		assertEquals("3D Player HD 1.0", row(about, 1, R.id.item_content));
		assertFalse(about.getAdapter().isEnabled(1));

		Screens.click(activity, R.id.tv_help);
		ListView help = shownList(activity);
		// One row per help topic plus the header, e.g. five topics give a count of 6.
		assertEquals(activity.getResources().getStringArray(R.array.help_title).length + 1, help.getCount());
		assertEquals("Menu", row(help, 1, R.id.item_title));
		assertTrue(help.getAdapter().isEnabled(1));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void remindersOptionsAndDefinitionAreSaved() throws Exception {
		MainActivity activity = settings();
		Screens.click(activity, R.id.tv_remind);
		Screens.click(activity, R.id.remind_softUpgrade);
		Screens.click(activity, R.id.option_savePosition_tv);
		assertFalse(activity.findViewById(R.id.option_tip_playPosition).isEnabled());
		// The spinner's text is filled from work that answers on the looper, so the test waits
		// until it is non-empty before opening its list.
		Screens.waitFor(activity, () -> ((TextView) activity.findViewById(R.id.definition_spinner)).getText().length() > 0);
		assertEquals(activity.getString(R.string.def_high), choose(activity, R.id.definition_spinner, 0));
		// The default passed to getData is 1, so reading 0 proves row 0 was stored when chosen,
		// before the page is left.
		assertEquals(0, SharedPreferencesUtil.getData(activity, "definition_index", 1));
		// leaving the page saves the boxes
		Screens.click(activity, R.id.tv_about);
		// Each read passes the opposite of the expected value as default, so an assertion holds
		// only if the page wrote the key.
		assertFalse(SharedPreferencesUtil.getData(activity, "remind_softWare_upgrade", true));
		assertFalse(SharedPreferencesUtil.getData(activity, "option_savePosition", true));
		assertTrue(SharedPreferencesUtil.getData(activity, "remind_mobileNetWork", false));
	}

	@Test
	public void subtitleStyleIsSaved() throws Exception {
		MainActivity activity = settings();
		Screens.click(activity, R.id.tv_subtitles);
		// a step right on the size bar, two left on the position bar
		press(activity.findViewById(R.id.subtitle_fontSize_seekBar), KeyEvent.KEYCODE_DPAD_RIGHT);
		// Two presses on the position bar: with the defaults 3 and 4 used in the reads below, the
		// expected 4 and 2 are one step up and two steps down.
		press(activity.findViewById(R.id.subtitle_entryScreen_seekBar), KeyEvent.KEYCODE_DPAD_LEFT);
		press(activity.findViewById(R.id.subtitle_entryScreen_seekBar), KeyEvent.KEYCODE_DPAD_LEFT);
		Screens.waitFor(activity, () -> ((TextView) activity.findViewById(R.id.subtitle_spinner)).getText().length() > 0);
		String font = choose(activity, R.id.subtitle_spinner, 1);
		// The chosen font name is shown on the spinner itself, and later saved under
		// subtitle_fontStyle.
		assertEquals(font, ((TextView) activity.findViewById(R.id.subtitle_spinner)).getText().toString());
		((EditText) activity.findViewById(R.id.subtitle_delayEdit)).setText("250");

		Screens.click(activity, R.id.tv_about);
		// The typed delay text "250" is read back as the integer 250, so the page parses the field
		// when it saves.
		assertEquals(4, SharedPreferencesUtil.getData(activity, "subtitle_fontSize_index", 3));
		assertEquals(2, SharedPreferencesUtil.getData(activity, "subtitle_entryScreen_index", 4));
		assertEquals(font, SharedPreferencesUtil.getData(activity, "subtitle_fontStyle", null));
		assertEquals(250, SharedPreferencesUtil.getData(activity, "subtitle_delay", 0));
	}

	@Test
	public void scanFoldersAreAddedShownAndRemoved() throws Exception {
		String download = IDatas.DefaultValues.getDonwloadDirectory();
		String films = download + "films/";
		// The subfolder gives the picker exactly one row to list at the default folder.
		new File(films).mkdirs();
		MainActivity activity = settings();
		Screens.click(activity, R.id.tv_downloadDir);
		ListView scan = activity.findViewById(R.id.scanList);
		// Before any change the default download folder is the only scanned folder.
		assertEquals(1, scan.getCount());
		assertEquals(download, row(scan, 0, R.id.scan_main_item_path));

		// the picker opens at the default folder, which is scanned already
		Screens.click(activity, R.id.setUp);
		// dirList exists only once the picker is shown, and its listing arrives later, so both are
		// waited for.
		Screens.waitFor(activity, () -> activity.findViewById(R.id.dirList) != null
				&& ((ListView) activity.findViewById(R.id.dirList)).getCount() == 1);
		Screens.click(activity, R.id.setUp);
		// Adding the folder the picker is at while it is already scanned only raises the
		// already-added toast.
		assertEquals(activity.getString(R.string.scandir_setUp_already), ShadowToast.getTextOfLatestToast());
		// into its subfolder, which is added
		ListView dirs = activity.findViewById(R.id.dirList);
		dirs.performItemClick(dirs.getAdapter().getView(0, null, dirs), 0, 0);
		Screens.waitFor(activity, () -> ((TextView) activity.findViewById(R.id.currentPath)).getText().toString().endsWith(films));
		Screens.click(activity, R.id.setUp);
		assertEquals(activity.getString(R.string.scandir_setUp_success), ShadowToast.getTextOfLatestToast());
		// scan_dir keeps each folder in parentheses, comma separated, in the order added: the
		// default folder, then films.
		assertEquals("(" + download + "),(" + films + ")", SharedPreferencesUtil.getData(activity, "scan_dir", ""));
		scan = activity.findViewById(R.id.scanList);
		assertEquals(2, scan.getCount());
		assertEquals(films, row(scan, 1, R.id.scan_main_item_path));

		// a click on a folder, confirmed, removes it
		scan.performItemClick(scan.getAdapter().getView(0, null, scan), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.dialog_ok).performClick();
		Screens.idle(activity, 200);
		assertEquals("(" + films + ")", SharedPreferencesUtil.getData(activity, "scan_dir", ""));
		// The same ListView object is re-read after the removal, so the page updates this list in
		// place.
		assertEquals(1, scan.getCount());
		assertEquals(films, row(scan, 0, R.id.scan_main_item_path));
	}

	@Test
	public void aListingThatEndsAfterThePickerClosedLeavesThePickerWorking() throws Exception {
		String download = IDatas.DefaultValues.getDonwloadDirectory();
		new File(download + "films/").mkdirs();
		MainActivity activity = settings();
		Screens.click(activity, R.id.tv_downloadDir);
		Screens.click(activity, R.id.setUp);
		Screens.waitFor(activity, () -> activity.findViewById(R.id.dirList) != null
				&& ((ListView) activity.findViewById(R.id.dirList)).getCount() == 1);
		// Three levels of fragments: the settings page, its scan-folder tab, then the picker in
		// scanContain; the picker is kept before it closes so it can be called after.
		Fragment scandir = activity.getSupportFragmentManager().findFragmentById(R.id.main_contain).getChildFragmentManager()
				.findFragmentById(R.id.setting_content);
		Fragment picker = scandir.getChildFragmentManager().findFragmentById(R.id.scanContain);
		// into films, which is added: the picker closes
		ListView dirs = activity.findViewById(R.id.dirList);
		dirs.performItemClick(dirs.getAdapter().getView(0, null, dirs), 0, 0);
		Screens.waitFor(activity, () -> ((TextView) activity.findViewById(R.id.currentPath)).getText().toString().endsWith("films/"));
		Screens.click(activity, R.id.setUp);
		// A null activity means the picker has been detached after the add.
		Screens.waitFor(activity, () -> picker.getActivity() == null);

		// a listing that ends after the picker closed, then the picker opened again
		Method loadDir = Fragment_SettingMenu_Scandir_SetDir.class.getDeclaredMethod("loadDir", String.class);
		loadDir.setAccessible(true);
		loadDir.invoke(picker, download);
		Thread.sleep(1000);
		// The new folder is made only after that listing, so a count of two (films and shows)
		// proves the reopened picker ran its own listing.
		new File(download + "shows/").mkdirs();
		Screens.click(activity, R.id.setUp);
		Screens.waitFor(activity, () -> ((ListView) activity.findViewById(R.id.dirList)).getCount() == 2);
	}

	@Test
	public void feedbackIsPostedToTheForum() throws Exception {
		MainActivity activity = settings();
		Screens.click(activity, R.id.tv_feedback);
		// The helper's list may already hold posts, so this post is looked up at the size read
		// before submitting.
		int received = Servers.feedback().size();
		Screens.click(activity, R.id.feedBackSubmit);
		// Submitting with nothing typed is refused with the not-empty toast and posts nothing.
		assertEquals(activity.getString(R.string.suggestion_notEmpty), ShadowToast.getTextOfLatestToast());

		Screens.click(activity, R.id.improve);
		((EditText) activity.findViewById(R.id.suggestionEt)).setText("More 3D films, please");
		((EditText) activity.findViewById(R.id.mailEt)).setText("viewer@example.com");
		Screens.click(activity, R.id.feedBackSubmit);
		Screens.waitFor(activity, () -> activity.getString(R.string.feedbacksuccess).equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> feedback = Servers.feedback();
		assertEquals(received + 1, feedback.size());
		Map<String, String> sent = feedback.get(received);
		// The improve choice made above is sent as category "2".
		assertEquals("2", sent.get("category"));
		assertEquals("More 3D films, please", sent.get("content"));
		assertEquals("viewer@example.com", sent.get("contact"));
		// The device model is sent along under the MACHINE key.
		assertEquals(Build.MODEL, sent.get(IDatas.JsonKey.MACHINE));
	}

	@Test
	public void clearCacheDeletesCachedPicturesAndSubtitlesOnly() throws Exception {
		File cover = new File(SdcardHelper.SDCARD_DIR, "cover.jpg");
		File avatar = new File(SdcardHelper.AVATAR_DIR, "small.jpg");
		File subtitle = new File(IDatas.DefaultValues.getSrtDirectory(), "101_en.srt");
		File film = new File(SdcardHelper.SDCARD_DIR, "film.mp4");
		for (File file : new File[] {cover, avatar, subtitle, film}) {
			file.getParentFile().mkdirs();
			// createNewFile returns false when the file already exists, so isFile keeps the setup
			// passing on a rerun.
			assertTrue(file.createNewFile() || file.isFile());
		}
		MainActivity activity = settings();
		Screens.click(activity, R.id.tv_clearCache);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Screens.waitFor(activity, () -> activity.getString(R.string.clearcachefinished).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cover.exists());
		assertFalse(avatar.exists());
		assertFalse(subtitle.exists());
		// The film lies in the same folder as the deleted cover, so the clearing picks files by
		// kind, not by folder.
		assertTrue(film.exists());
	}

	@Test
	public void updateRowStopsAtTheLicenceCheck() throws Exception {
		MainActivity activity = settings();
		// The latest dialog is kept so the last assertion proves the update row opened none.
		Dialog before = ShadowDialog.getLatestDialog();
		Screens.click(activity, R.id.tv_upgrade);
		// The toast joins the nodatainser text and the licence error text, with nothing in
		// between.
		assertEquals(activity.getString(R.string.nodatainser) + BuildConfig.Impower_error_info, ShadowToast.getTextOfLatestToast());
		assertTrue(BuildConfig.Impower_error_info.contains("licence"));
		assertEquals(before, ShadowDialog.getLatestDialog());
	}
}
