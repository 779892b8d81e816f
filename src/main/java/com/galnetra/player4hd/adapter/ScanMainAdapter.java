package com.galnetra.player4hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnetra.player4hd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The scan folders: each row shows the folder's name and path. Stored entries look like "(path)";
 * the items are the paths without the parentheses.
 */
public class ScanMainAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> paths = new ArrayList<String>();

	public ScanMainAdapter(Context context) {
		mContext = context;
	}

	/**
	 * @param paths stored "(path)" entries or plain paths; null for none
	 */
	public void setData(String[] paths) {
		// The old items are always cleared, so a null array leaves the list empty.
		this.paths.clear();
		if (paths != null) {
			for (String path : paths) {
				// Both parentheses must be present: "(/sdcard/Movies)" becomes "/sdcard/Movies",
				// while "(/sdcard" stays unchanged.
				if (path.startsWith("(") && path.endsWith(")")) {
					path = path.substring(1, path.length() - 1);
				}
				this.paths.add(path);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public String getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scan_main_item, parent, false);
		}
		// The title is the last path segment, so "/sdcard/Movies" shows "Movies" above its full
		// path.
		String path = paths.get(position);
		((TextView) convertView.findViewById(R.id.scan_main_item_title)).setText(new File(path).getName());
		((TextView) convertView.findViewById(R.id.scan_main_item_path)).setText(path);
		return convertView;
	}
}
