/*
 * Shows the playlist rows, each built from a map with "name", "timeall" and "position" entries.
 * The row at currentIndex gets the playing marker and the selected background. Every other row
 * that has a positive saved position shows it as a resume time after its total length.
 */
package com.galnetra.player4hd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayListAdapter extends BaseAdapter {

	private Context mContext;

	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	/**
	 * Defaults to 0, so the first row is marked as playing until setCurrentPlayIndex is called.
	 */
	private int currentIndex;

	private int selectBg;

	public PlayListAdapter(Context context) {

		mContext = context;
		selectBg = mContext.getResources().getColor(R.color.play_list_selectBg);
	}

	public void setData(List<HashMap<String, Object>> list) {
		data.clear();
		// The maps are copied into the adapter's own list, so later changes to the caller's list
		// itself don't reach the adapter.
		data.addAll(list);
		notifyDataSetChanged();
	}

	public void setCurrentPlayIndex(int current) {

		currentIndex = current;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.playlist_item, null);
		}

		ViewHolder mHolder = (ViewHolder) convertView.getTag();

		// Holder is built once per inflated view and then read back from the view's tag.
		if (mHolder == null) {
			mHolder = new ViewHolder(convertView);
		}

		if (position == currentIndex) {
			mHolder.v_isPlaying.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(selectBg);
		} else {
			mHolder.v_isPlaying.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		HashMap<String, Object> hashMap = data.get(position);
		
		mHolder.tv_name.setText((String) hashMap.get("name"));
	
		// The text is built as the formatted total time followed by six spaces, then the resume
		// text. Either part is left out when its key is missing.
		String s = ""; 
		Object obj = hashMap.get("timeall");
		if (obj != null){
			// "timeall" must hold an Integer number of seconds, because of the cast.
			s += Utils.getTimeBySecond(((Integer)obj).intValue());
			s += "      ";
		}
		
		obj = hashMap.get("position");
		if (obj != null) {

			int savedPosition = ((Integer) obj).intValue();
			// The resume time is shown only when it is above 0 and the row is not the one playing
			// now.
			if (savedPosition > 0)
				if (position != currentIndex)
					s += mContext.getString(R.string.playList_position, Utils.getTimeBySecond(savedPosition));
		}
		
		mHolder.tv_duration.setText(s);

		return convertView;
	}

	private class ViewHolder {

		private View v_isPlaying;

		private TextView tv_name;

		private TextView tv_duration;

		public ViewHolder(View root) {

			root.setTag(this);

			v_isPlaying = root.findViewById(R.id.playlist_isPlaying);

			tv_name = (TextView) root.findViewById(R.id.playList_name);

			tv_duration = (TextView) root.findViewById(R.id.playList_duration);
		}
	}
}
