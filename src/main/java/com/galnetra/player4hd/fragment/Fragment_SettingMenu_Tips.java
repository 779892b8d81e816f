/*
 * Builds the general options screen. Each check box mirrors one boolean preference: values are
 * loaded in onResume with per-key defaults and saved in onPause. Some boxes gate others: save
 * position enables the play-position tip, and vrtv enables zoom. A text label next to each of
 * those two parent boxes toggles it. A definition dropdown with three localized entries is built
 * through a background thread and the UI thread, and its chosen index is stored as soon as an
 * entry is clicked. MobileMng.isChinese decides whether the definition selector is usable, when
 * the vrtv rows are visible, and which key holds the vrtv state.
 */
package com.galnetra.player4hd.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.util.MobileMng;
import com.galnetra.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class Fragment_SettingMenu_Tips extends Fragment {

	/**
	 * Each box is read in onResume and written in onPause under its own preference key.
	 */
	private CheckBox cb_tips, cb_mobileNetWork, cb_netWorkDisconnect, cb_subtitle, cb_softWareUpgrade, cb_savePosition, cb_playPosition, cb_vrtv, cb_zoom,
			cb_downloadSubtitle, cb_flipPause;
	private TextView tv_savePosition;
	private TextView tv_vrtv;
	private RadioButton rb_leftRight;
	private View root;
	private RadioGroup rg_honglan;
	private RadioButton rb_honglan;
	private ListView listView;

	/**
	 * Stays null until getDefinitions posts its UI-thread work; the selector's click handler
	 * checks for null.
	 */
	private PopupWindow definitionStylePopup;

	private TextView definitionSpinner;

	private List<String> definitionNames;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cached view keeps its views and listeners; onResume reapplies the stored values on
		// each visit.
		if (root != null) {
			return root;
		}

		root = inflater.inflate(R.layout.fragment_setting_tips, null);
		cb_mobileNetWork = (CheckBox) root.findViewById(R.id.remind_mobileNetWork);
		cb_netWorkDisconnect = (CheckBox) root.findViewById(R.id.remind_netWork_disconnect);
		cb_subtitle = (CheckBox) root.findViewById(R.id.remind_subtitle);
		cb_tips = (CheckBox) root.findViewById(R.id.remind_tips);
		cb_softWareUpgrade = (CheckBox) root.findViewById(R.id.remind_softUpgrade);
		cb_savePosition = (CheckBox) root.findViewById(R.id.option_savePosition_cb);
		cb_savePosition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads cb_playPosition when the event fires, so that field must already be
				// assigned. The first change comes from onResume, after onCreateView has finished.
				cb_playPosition.setEnabled(isChecked);
			}
		});
		tv_savePosition = (TextView) root.findViewById(R.id.option_savePosition_tv);
		tv_savePosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling through the label goes through setChecked, so the listener above also
				// updates cb_playPosition.
				cb_savePosition.setChecked(!cb_savePosition.isChecked());
			}
		});
		cb_playPosition = (CheckBox) root.findViewById(R.id.option_tip_playPosition);
		cb_vrtv = (CheckBox) root.findViewById(R.id.options_cb_vrtv);
		cb_vrtv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Like the save-position listener, this reads cb_zoom at event time; that field is
				// assigned a few lines below, before any change can happen.
				cb_zoom.setEnabled(isChecked);
			}
		});
		tv_vrtv = (TextView) root.findViewById(R.id.tv_vrtv);
		tv_vrtv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_vrtv.setChecked(!cb_vrtv.isChecked());
			}
		});
		cb_zoom = (CheckBox) root.findViewById(R.id.options_cb_zoom);
		cb_downloadSubtitle = (CheckBox) root.findViewById(R.id.options_downloadSubtitle);
		cb_flipPause = (CheckBox) root.findViewById(R.id.function_flip);

		definitionSpinner = (TextView) root.findViewById(R.id.definition_spinner);
		definitionSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until the popup has been built, and closes it if it is already
				// open.
				if (definitionStylePopup != null) {
					if (definitionStylePopup.isShowing()) {
						definitionStylePopup.dismiss();
					} else {
						definitionSpinner.requestFocus();
						definitionStylePopup.setWidth(definitionSpinner.getWidth());
						// Width follows the selector and height is a fixed 300 pixels.
						definitionStylePopup.setHeight(300);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							definitionStylePopup.showAsDropDown(definitionSpinner, 0, -380, Gravity.TOP | Gravity.RIGHT);
						}
						definitionStylePopup.showAsDropDown(definitionSpinner);
						// Disabled while the popup is open; the dismiss listener enables it again.
						definitionSpinner.setEnabled(false);
					}
				}
			}
		});

		// When isChinese is false the definition choice cannot be opened.
		if (!MobileMng.isChinese()) {
			definitionSpinner.setEnabled(false);
		}

		getDefinitions();

		return root;
	}

	/**
	 * Builds the three definition labels on a worker thread, then creates the list and popup on
	 * the UI thread. If the fragment has no activity when the thread runs, nothing is built and
	 * the popup stays null.
	 */
	private void getDefinitions() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				final Activity activity = getActivity();

				if (activity != null) {
					// The order of this list defines the stored index: 0 is high, 1 is normal and
					// 2 is low.
					definitionNames = new ArrayList<String>();
					definitionNames.add(activity.getResources().getString(R.string.def_high));
					definitionNames.add(activity.getResources().getString(R.string.def_normal));
					definitionNames.add(activity.getResources().getString(R.string.def_low));

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listView = (ListView) LayoutInflater.from(activity).inflate(R.layout.spinner_dropdown_list, null);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, definitionNames);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									listView.setSelection(position);
									definitionSpinner.setText(definitionNames.get(position));
									definitionStylePopup.dismiss();
									// Saved at once on click, unlike the check boxes, which are
									// saved in onPause. A position outside 0 to 2 saves nothing.
									switch (position) {
									case 0:
										SharedPreferencesUtil.saveData(activity, "definition_index", 0);
										break;
									case 1:
										SharedPreferencesUtil.saveData(activity, "definition_index", 1);
										break;
									case 2:
										SharedPreferencesUtil.saveData(activity, "definition_index", 2);
										break;
									default:
										break;
									}
								}
							});
							definitionStylePopup = new PopupWindow(listView);
							definitionStylePopup.setFocusable(true);
							definitionStylePopup.setBackgroundDrawable(new BitmapDrawable());
							definitionStylePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									definitionSpinner.setEnabled(true);
								}
							});
							// The default is 1 (normal). An out-of-range stored index, such as 5,
							// is reset to 1 and written back so that later reads agree.
							int index = SharedPreferencesUtil.getData(activity, "definition_index", 1);
							if (index < 0 || index >= definitionNames.size()) {
								index = 1;
								SharedPreferencesUtil.saveData(activity, "definition_index", 1);
							}
							listView.setSelection(index);
							definitionSpinner.setText(definitionNames.get(index));
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isVrKeyActivated = SharedPreferencesUtil.getData(getActivity(), "option_vrkey", false);
		// With isChinese true the vrtv and zoom rows are shown only once option_vrkey is set;
		// otherwise they are always shown.
		if (MobileMng.isChinese()) {
			if (!isVrKeyActivated) {
				tv_vrtv.setVisibility(View.GONE);
				cb_vrtv.setVisibility(View.GONE);
				cb_zoom.setVisibility(View.GONE);
				cb_vrtv.setEnabled(false);
				cb_zoom.setEnabled(false);
			} else {
				cb_vrtv.setVisibility(View.VISIBLE);
				tv_vrtv.setVisibility(View.VISIBLE);
				cb_zoom.setVisibility(View.VISIBLE);
				cb_vrtv.setEnabled(true);
				cb_zoom.setEnabled(true);
			}
		} else {
			cb_vrtv.setVisibility(View.VISIBLE);
			tv_vrtv.setVisibility(View.VISIBLE);
			cb_zoom.setVisibility(View.VISIBLE);
			cb_vrtv.setEnabled(true);
			cb_zoom.setEnabled(true);
		}
		// Reminder boxes default to checked when their key has never been stored.
		cb_mobileNetWork.setChecked(SharedPreferencesUtil.getData(getActivity(), "remind_mobileNetWork", true));
		cb_netWorkDisconnect.setChecked(SharedPreferencesUtil.getData(getActivity(), "remind_netWork_disconnect", true));
		cb_subtitle.setChecked(SharedPreferencesUtil.getData(getActivity(), "remind_subtitle", true));
		cb_tips.setChecked(SharedPreferencesUtil.getData(getActivity(), "remind_tips", true));
		cb_softWareUpgrade.setChecked(SharedPreferencesUtil.getData(getActivity(), "remind_softWare_upgrade", true));
		boolean isSaveposition = SharedPreferencesUtil.getData(getActivity(), "option_savePosition", true);
		cb_savePosition.setChecked(isSaveposition);
		// Set explicitly because setChecked fires the listener only when the state actually
		// changes. For example, if the box is already checked and the stored value is true, no
		// event fires, and only this line applies the enabled state.
		cb_playPosition.setEnabled(isSaveposition);
		cb_playPosition.setChecked(SharedPreferencesUtil.getData(getActivity(), "option_tip_playPosition", false));

		boolean isvrtv = false;
		// The vrtv state is stored under a separate key per isChinese result, so the two modes
		// keep independent values.
		if (MobileMng.isChinese()) {
			isvrtv = SharedPreferencesUtil.getData(getActivity(), "option_vrtv", false);
		} else {
			isvrtv = SharedPreferencesUtil.getData(getActivity(), "option_vrtv_en", false);
		}
		cb_vrtv.setChecked(isvrtv);
		// Set explicitly for the same reason as cb_playPosition, so that zoom is enabled only when
		// vrtv is checked.
		cb_zoom.setEnabled(isvrtv);
		// The zoom value is loaded even while the box is disabled. onPause stores false for it
		// whenever vrtv is unchecked.
		cb_zoom.setChecked(SharedPreferencesUtil.getData(getActivity(), "option_zoom", false));
		cb_downloadSubtitle.setChecked(SharedPreferencesUtil.getData(getActivity(), "option_download_subtitle", true));
		if (!SharedPreferencesUtil.getData(getActivity(), "option_honglan", true)) {
			rb_leftRight.setChecked(true);
		}
		// Flip pause defaults to off.
		cb_flipPause.setChecked(SharedPreferencesUtil.getData(getActivity(), "function_flip", false));

	}

	@Override
	public void onPause() {

		SharedPreferencesUtil.saveData(getActivity(), "remind_mobileNetWork", cb_mobileNetWork.isChecked());
		SharedPreferencesUtil.saveData(getActivity(), "remind_netWork_disconnect", cb_netWorkDisconnect.isChecked());
		SharedPreferencesUtil.saveData(getActivity(), "remind_subtitle", cb_subtitle.isChecked());
		SharedPreferencesUtil.saveData(getActivity(), "remind_tips", cb_tips.isChecked());
		SharedPreferencesUtil.saveData(getActivity(), "remind_softWare_upgrade", cb_softWareUpgrade.isChecked());
		SharedPreferencesUtil.saveData(getActivity(), "option_savePosition", cb_savePosition.isChecked());

		// The tip value is written only while save position is checked. Otherwise the stored tip
		// value is left as it was, and it comes back if save position is checked again later.
		if (cb_savePosition.isChecked()) {
			SharedPreferencesUtil.saveData(getActivity(), "option_tip_playPosition", cb_playPosition.isChecked());
		}
		// Uses the same isChinese key choice as onResume, so each mode reads back its own value.
		if (MobileMng.isChinese()) {
			SharedPreferencesUtil.saveData(getActivity(), "option_vrtv", cb_vrtv.isChecked());
		} else {
			SharedPreferencesUtil.saveData(getActivity(), "option_vrtv_en", cb_vrtv.isChecked());
		}
		// When vrtv is unchecked, zoom is stored as false whatever the box shows.
		if (cb_vrtv.isChecked()) {
			SharedPreferencesUtil.saveData(getActivity(), "option_zoom", cb_zoom.isChecked());
		} else {
			SharedPreferencesUtil.saveData(getActivity(), "option_zoom", false);
		}
		SharedPreferencesUtil.saveData(getActivity(), "option_download_subtitle", cb_downloadSubtitle.isChecked());
		SharedPreferencesUtil.saveData(getActivity(), "function_flip", cb_flipPause.isChecked());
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
