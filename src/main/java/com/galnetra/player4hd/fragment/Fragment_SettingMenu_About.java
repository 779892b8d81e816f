/*
 * Shows the About page as a list with a header that cannot be selected, followed by title and
 * content pairs from two string arrays. The first content string is a format pattern filled with
 * the app's version name. The list is built once and reused whenever the view is recreated.
 */
package com.galnetra.player4hd.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.adapter.TextAdapter;
import com.galnetra.util.MobileMng;

/**
 * 关于
 */
public class Fragment_SettingMenu_About extends Fragment {
	private ListView root;
	private TextAdapter textAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root != null) {
			return root;
		} else {
			root = (ListView) inflater.inflate(R.layout.fragment_setting_about, null);
			// The header is added before setAdapter, which older ListView versions require; false
			// makes it unselectable.
			root.addHeaderView(inflater.inflate(R.layout.setting_listview_header, null), null, false);
			textAdapter = new TextAdapter(getActivity());
			String[] titles = getResources().getStringArray(R.array.about_title);
			String[] contents = getResources().getStringArray(R.array.about_content);
			// Only the first content entry is formatted, so any placeholder in the other entries
			// stays as written.
			contents[0] = String.format(contents[0], MobileMng.getVerName(getActivity()));
			textAdapter.setData(titles, contents, false);
			root.setAdapter(textAdapter);
			return root;
		}
	}

	@Override
	public void onDestroyView() {
		// Frees the cached list from its old parent so onCreateView can return it again; a missing
		// parent is ignored.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
}
