/*
 * Binds two parallel string arrays into rows. setData replaces both arrays and the flag, then
 * notifies the list, and getView reads both arrays at the same position. The row count comes from
 * titles alone, so contents needs at least as many entries.
 */
package com.galnetra.player4hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnetra.player4hd.R;

/**
 * Rows of a title with its text (About and Help pages); titles and contents are paired by index.
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Empty until setData is called, so the list starts with no rows instead of failing on null.
	 */
	private String[] titles = new String[0];
	private String[] contents = new String[0];
	/** Whether the rows can be selected, so the D-pad steps through them. */
	private boolean selectable;

	public TextAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The arrays are kept by reference and not copied; a null titles array would make getCount
	 * throw.
	 */
	public void setData(String[] titles, String[] contents, boolean selectable) {
		this.titles = titles;
		this.contents = contents;
		this.selectable = selectable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return selectable;
	}

	@Override
	public boolean isEnabled(int position) {
		// When false, every row is disabled, so no row can be selected or clicked.
		return selectable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A fresh row is inflated only when there is no recycled one; a reused row has both
			// its texts overwritten below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.textadapter_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_title)).setText(titles[position]);
		((TextView) convertView.findViewById(R.id.item_content)).setText(contents[position]);
		return convertView;
	}
}
