/*
 * Builds the subtitle settings screen and saves what the user sets there. The screen has two
 * graduated seek bars (font size and entry screen), a delay field shown in a typeface loaded from
 * the app assets, and a text view that acts as a font dropdown. The view tree is built once and
 * cached in root. onResume and onCreateView load stored values through SharedPreferencesUtil, and
 * onPause writes the on-screen state back. The font popup is created only after getFonts finishes
 * its background load and posts back to the UI thread; until then, tapping the font selector does
 * nothing.
 */
package com.galnetra.player4hd.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.view.View_SeekBar;
import com.galnetra.util.MobileMng;
import com.galnetra.util.SharedPreferencesUtil;

import java.util.List;

public class Fragment_SettingMenu_Subtitles extends Fragment {

	private ListView listView;

	private View root;

	private View_SeekBar seekBarFontSize;

	private View_SeekBar seekBarEntryScreen;

	/**
	 * Stays null until the UI-thread part of getFonts runs, which is why the selector's click
	 * handler checks for null.
	 */
	private PopupWindow fontStylePopup;

	private TextView fontStyleSpinner;

	/**
	 * Assigned on the worker thread in getFonts, then read on the UI thread by the adapter, the
	 * item click handler and the initial selection.
	 */
	private List<String> fontNames;

	private EditText subtitleDelay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Because the cached view is returned, the seek bar setup, listeners and getFonts run only
		// once per fragment instance; only onResume re-reads stored values on later visits.
		if (root != null) {
			return root;
		}

		root = inflater.inflate(R.layout.fragment_setting_subtitles, null);

		seekBarFontSize = (View_SeekBar) root.findViewById(R.id.subtitle_fontSize_seekBar);
		int graduationPadding = getResources().getDimensionPixelSize(R.dimen.setting_seekBar_graduationPadding);
		int seekBarPadding = getResources().getDimensionPixelSize(R.dimen.setting_seekBar_padding);
		seekBarFontSize.setGraduationPadding(graduationPadding);
		seekBarFontSize.setSeekPadding(seekBarPadding);
		// The stored index chooses both the value from the resource array and the initial
		// graduation. The default is 3, and any index outside the array is reset to 3. For
		// example, a stored 9 against a shorter array becomes 3.
		int index = SharedPreferencesUtil.getData(getActivity(), "subtitle_fontSize_index", 3);
		int[] values = getResources().getIntArray(R.array.subtitle_fontSize);
		if (index < 0 || index >= values.length) {
			index = 3;
		}
		// Seven graduation drawables are passed in order, one per step of the bar, with index as
		// the starting position.
		seekBarFontSize.setData(values, new int[] { R.drawable.positive18, R.drawable.positive22, R.drawable.positive26, R.drawable.positive30, R.drawable.positive34,
				R.drawable.positive38, R.drawable.positive42 }, index);

		seekBarEntryScreen = (View_SeekBar) root.findViewById(R.id.subtitle_entryScreen_seekBar);
		seekBarEntryScreen.setGraduationPadding(graduationPadding);
		seekBarEntryScreen.setSeekPadding(seekBarPadding);
		// Same lookup and range check as the font size bar, with a default and fallback of 4.
		index = SharedPreferencesUtil.getData(getActivity(), "subtitle_entryScreen_index", 4);
		values = getResources().getIntArray(R.array.subtitle_entryScreen);
		if (index < 0 || index >= values.length) {
			index = 4;
		}
		seekBarEntryScreen.setData(values,
				new int[] { R.drawable.negative8, R.drawable.negative5, R.drawable.negative2, R.drawable.positive0, R.drawable.positive2, R.drawable.positive5,
						R.drawable.positive8 }, index);

		subtitleDelay = (EditText) root.findViewById(R.id.subtitle_delayEdit);

		subtitleDelay.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Digital-7Mono.TTF"));

		fontStyleSpinner = (TextView) root.findViewById(R.id.subtitle_spinner);
		fontStyleSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the open popup closes it; otherwise the popup is opened below the
				// selector.
				if (fontStylePopup != null) {
					if (fontStylePopup.isShowing()) {
						fontStylePopup.dismiss();
					} else {
						fontStyleSpinner.requestFocus();
						// Width follows the selector and height is a fixed 200 pixels. The
						// selector is disabled while the popup is open, and the popup's dismiss
						// listener enables it again.
						fontStylePopup.setWidth(fontStyleSpinner.getWidth());
						fontStylePopup.setHeight(200);
						fontStylePopup.showAsDropDown(fontStyleSpinner);
						fontStyleSpinner.setEnabled(false);
					}
				}
			}
		});

		getFonts();

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume. If the field held text that onPause could not parse, the
		// previously stored delay (default 0) is shown instead.
		subtitleDelay.setText(String.valueOf(SharedPreferencesUtil.getData(getActivity(), "subtitle_delay", 0)));
	}

	/**
	 * Fetches the installed font names off the UI thread, then builds the list, adapter and popup
	 * on the UI thread. If the fragment has no activity by then, nothing is built and
	 * fontStylePopup stays null.
	 */
	private void getFonts() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				fontNames = MobileMng.getAllFonts();
				final Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listView = (ListView) LayoutInflater.from(activity).inflate(R.layout.spinner_dropdown_list, null);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, fontNames);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Choosing a font only updates the label; it is written to
									// storage in onPause from the label text.
									listView.setSelection(position);
									fontStyleSpinner.setText(fontNames.get(position));
									fontStylePopup.dismiss();
								}
							});
							fontStylePopup = new PopupWindow(listView);
							fontStylePopup.setFocusable(true);
							fontStylePopup.setBackgroundDrawable(new BitmapDrawable());
							fontStylePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									fontStyleSpinner.setEnabled(true);
								}
							});
							// Looks up the stored font name in the list. A missing key (null) or a
							// font no longer in the list gives -1, which falls back to the first
							// entry.
							int index = fontNames.indexOf(SharedPreferencesUtil.getData(activity, "subtitle_fontStyle", null));
							if (index == -1) {
								index = 0;
							}
							listView.setSelection(index);
							fontStyleSpinner.setText(fontNames.get(index));
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onPause() {
		try {
			// Hides the keyboard for the delay field. Any exception is swallowed so that the saves
			// below still run.
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(subtitleDelay.getWindowToken(), 0);
		} catch (Exception e) {
		}

		// Stores the seek bar positions as indices, matching how onCreateView reads them back.
		SharedPreferencesUtil.saveData(getActivity(), "subtitle_fontSize_index", seekBarFontSize.getCurrentPosition());
		SharedPreferencesUtil.saveData(getActivity(), "subtitle_entryScreen_index", seekBarEntryScreen.getCurrentPosition());
		SharedPreferencesUtil.saveData(getActivity(), "subtitle_fontStyle", (String) fontStyleSpinner.getText());

		int delay = 0;
		try {
			// Trimmed text is parsed as an int. For example, " 250 " saves 250, while an empty or
			// non-numeric entry throws, is caught, and leaves the stored delay unchanged.
			delay = Integer.parseInt(subtitleDelay.getEditableText().toString().trim());
			SharedPreferencesUtil.saveData(getActivity(), "subtitle_delay", delay);
		} catch (Exception e) {
		}

		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// detach the cached root so it can be attached again on the next onCreateView
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
}
