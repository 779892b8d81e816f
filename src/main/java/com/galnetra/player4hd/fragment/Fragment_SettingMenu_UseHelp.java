/*
 * Shows the help screen as a list: a non-selectable header view followed by TextAdapter rows built
 * from two matching string arrays of titles and contents. Unlike the other settings fragments, it
 * inflates a new view each time onCreateView runs.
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

public class Fragment_SettingMenu_UseHelp extends Fragment {
	
	private ListView root;
	private View headView;
	private TextAdapter textAdapter;
	private String[] title;
	private String[] content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ListView) inflater.inflate(R.layout.fragment_setting_usehelp, null);
		title = getResources().getStringArray(R.array.help_title);
		content = getResources().getStringArray(R.array.help_content);
		headView = inflater.inflate(R.layout.setting_listview_header, null);
		textAdapter = new TextAdapter(getActivity());
		// The header is added before setAdapter. The false argument keeps the header from being
		// selected.
		root.addHeaderView(headView, null, false);
		root.setAdapter(textAdapter);
		textAdapter.setData(title, content, true);
		return root;
	}
}
