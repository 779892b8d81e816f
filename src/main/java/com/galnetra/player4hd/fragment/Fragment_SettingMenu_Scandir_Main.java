/*
 * Lists the saved scan folders from the "scan_dir" preference and deletes one after the user
 * confirms in a dialog. onResume reads the preference, writing the IDatas default back when that
 * is the value read, then splits it on commas into the adapter. A deletion rewrites the string and
 * reloads the list through setData, which also aims the shared button's up focus. setView must be
 * called before the first setData, because setData uses focusView.
 */
package com.galnetra.player4hd.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.adapter.ScanMainAdapter;
import com.galnetra.player4hd.view.View_Dialog;
import com.galnetra.util.SharedPreferencesUtil;

public class Fragment_SettingMenu_Scandir_Main extends Fragment {
	private View root;
	private ListView scanListView;
	private View focusView;
	private ScanMainAdapter adapter;
	private View_Dialog viewDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (root != null) {
			return root;
		}
		root = inflater.inflate(R.layout.fragment_setting_scan_main, null);
		scanListView = (ListView) root.findViewById(R.id.scanList);

		scanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Set on every click. The dialog is built only on the first click, and its confirm
			// listener reads this field, so it deletes whichever item was tapped last.
			String path;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Wrapped in parentheses to match the stored entry form.
				path = "(" + adapter.getItem(position) + ")";
				if (viewDialog == null) {
					viewDialog = new View_Dialog(getActivity());
					TextView textView = new TextView(getActivity());
					textView.setTextColor(Color.WHITE);
					textView.setText(R.string.deletePath);
					viewDialog.setContainerLayout(textView);
					viewDialog.setLeftBtnListener(R.string.sure, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String paths = SharedPreferencesUtil.getData(getActivity(), "scan_dir", IDatas.DefaultValues.getScanDir(getContext()));
							// Example with "(/a/),(/b/),(/c/)". Deleting "(/b/)" removes ",(/b/)"
							// and gives "(/a/),(/c/)". Deleting "(/a/)" finds no leading comma, so
							// it removes "(/a/)," and gives "(/b/),(/c/)". A sole entry equals
							// path and becomes "".
							paths = paths.replace("," + path, "");

							if (paths.equals(path)) {
								paths = "";
							} else {
								if (paths.contains(path + ",")) {
									paths = paths.replace(path + ",", "");
								}
							}
							SharedPreferencesUtil.saveData(getActivity(), "scan_dir", paths);
							// Splitting "" on commas would give one empty item, so an empty list
							// passes null to the adapter.
							if (!paths.trim().equals("")) {
								setData(paths.split(","));
							} else {
								setData(null);
							}
						}
					});
					viewDialog.setRightBtnListener(R.string.cancle, null);
				}
				viewDialog.show();
			}
		});
		adapter = new ScanMainAdapter(getActivity());
		scanListView.setAdapter(adapter);
		return root;
	}

	public void setView(View v) {
		focusView = v;
	}

	@Override
	public void onResume() {
		super.onResume();
		String paths = SharedPreferencesUtil.getData(getActivity(), "scan_dir", IDatas.DefaultValues.getScanDir(getContext()));
		// When the value read equals the IDatas default, it is written back, so later reads and
		// deletions work on a stored value.
		if(paths.equals(IDatas.DefaultValues.getScanDir(getContext()))){
			SharedPreferencesUtil.saveData(getActivity(), "scan_dir", paths);
		}
		// A blank string skips setData, so the list keeps whatever it showed before.
		if (!paths.trim().equals("") && paths!=null) {
			setData(paths.split(","));
		}

	}

	private void setData(String[] path) {
		adapter.setData(path);
		// The button's up focus goes to the list when it has entries and to tv_downloadDir when it
		// is empty.
		if (adapter.getCount() > 0) {
			focusView.setNextFocusUpId(R.id.scanList);
		} else {
			focusView.setNextFocusUpId(R.id.tv_downloadDir);
		}
	}

	@Override
	public void onDestroyView() {

		// Detaches the cached root so it can be added to a container again.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
}
