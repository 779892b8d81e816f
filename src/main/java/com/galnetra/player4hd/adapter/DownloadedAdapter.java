/*
 * Lists finished downloads in a remote-control list, one row per DownloadTaskModel, each with a
 * play button and a delete button. setData copies the map's values into the list and refreshes it.
 * getView binds each row through a ViewHolder stored as the tag of the row and of both buttons, so
 * clicks and focus callbacks can reach the row's model and index. The IFocusedListView callbacks
 * let left and right move the shared lastIndex between the two buttons and vertical moves repaint
 * the highlight. A center press replays a click on the chosen button through the same listener
 * that touch clicks use.
 */
package com.galnetra.player4hd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.LocalPlayerActivity;
import com.galnetra.player4hd.model.DownloadTaskModel;
import com.galnetra.player4hd.view.View_FocusedListView;
import com.galnetra.util.DownloadUtil;
import com.galnetra.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedAdapter extends BaseAdapter implements View_FocusedListView.IFocusedListView{

	/**
	 * Rows follow the source map's value iteration order; the map keys are dropped.
	 */
	private List<DownloadTaskModel> data = new ArrayList<DownloadTaskModel>();
	/**
	 * Which button of the focused row is selected by key, 0 for play and 1 for delete; one value
	 * serves every row, so moving to another row keeps the same button selected.
	 */
	private int lastIndex = 0;
	private int focusedColor;
	
	private Context mContext;
	
	public DownloadedAdapter(Context context) {
		mContext = context;
		focusedColor = mContext.getResources().getColor(android.R.color.holo_blue_light);
	}
	
	public void setData(HashMap<String, DownloadTaskModel> data) {
		this.data.clear();
		if(data != null) {
			for(Map.Entry<String, DownloadTaskModel> entry : data.entrySet()) {
				this.data.add(entry.getValue());
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.downloaded_item, null);
		}
		// A recycled row already carries its holder, so the listeners are attached only once per
		// inflated view.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder == null) {
			holder = new ViewHolder(convertView);
			holder.btnPlay.setOnClickListener(onClickListener);
			holder.btnDelete.setOnClickListener(onClickListener);
		}
		DownloadTaskModel model = data.get(position);
		holder.updateUI(model,position);
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tvName;
		private ImageButton btnPlay;
		private ImageButton btnDelete;
		private TextView tvSize;
		private TextView tvTime;
		
		private DownloadTaskModel model;
		/**
		 * Set on every bind, so the click handler and onVerticalChange see the row's current list
		 * index rather than the one the view first showed.
		 */
		private int position;
		
		public ViewHolder(View root) {
			root.setTag(this);
			tvName = (TextView) root.findViewById(R.id.downloaded_name);
			tvSize = (TextView) root.findViewById(R.id.downloadedSize);
			tvTime = (TextView) root.findViewById(R.id.downloadedTime);
			btnPlay = (ImageButton) root.findViewById(R.id.downloaded_btn);
			btnPlay.setTag(this);
			btnDelete = (ImageButton) root.findViewById(R.id.downloaded_remove);
			btnDelete.setTag(this);
		}
		
		private void updateUI(DownloadTaskModel model,int position) {
			this.model = model;
			this.position = position;
			// checkFile runs before isFileError is read below, so the row reflects the file's
			// state at bind time.
			model.checkFile();
			
			// Shows only the part after the last slash, e.g. /sdcard/video/a.mp4 gives a.mp4; a
			// path with no slash is shown whole because lastIndexOf returns -1.
			tvName.setText(model.getPath().substring(model.getPath().lastIndexOf("/") + 1));
			
			if(model.isFileError()) {
				btnPlay.setImageResource(R.drawable.player_icon_offline);
				tvSize.setText(R.string.fileNotFound);
				tvTime.setVisibility(View.GONE);
			} else {
				btnPlay.setImageResource(R.drawable.offline_playbtn);
				tvSize.setText(Utils.getMB(model.getSize())+ "MB");
				tvTime.setText(mContext.getString(R.string.finishTime,Utils.getDateTime(model.getFinishTime())));
				tvTime.setVisibility(View.VISIBLE);
			}
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			switch(v.getId()) {
			case R.id.downloaded_btn:
				// A missing file is downloaded again from its URL instead of being played.
				if(holder.model.isFileError()) {
					DownloadUtil.getSingleTon(mContext).startDownload(holder.model.getUrl(),holder.model.getName(), null);
				} else {
					// Every finished download is passed, not just this one, together with this
					// row's index, so the player gets the whole list and where to start in it.
					ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String,Object>>();
					HashMap<String, Object> map;
					for(DownloadTaskModel model : data) {
						map = new HashMap<String, Object>();
						map.put("address", model.getPath());
						map.put("name", model.getName());
						map.put("caption", model.getCaption());
						dataList.add(map);
					}
					Intent intent = new Intent(mContext, LocalPlayerActivity.class);
					intent.putExtra("data", dataList);
					intent.putExtra("position", holder.position);
					mContext.startActivity(intent);
				}
				break;
			case R.id.downloaded_remove:
				// The row is not removed here; this list changes only when setData is called
				// again.
				DownloadUtil.getSingleTon(mContext).deleteDownload(holder.model.getUrl());
				break;
			}
		}
	};
	
	@Override
	public void onPressed(View view) {
	}

	@Override
	public boolean onFocusedWillOut(int direction) {
		return false;
	}

	@Override
	public void onVerticalChange(View view, int listPosition) {
		// Only the row at listPosition shows a highlight; any other row passed in has both buttons
		// cleared, so a recycled view drops an old highlight.
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder != null) {
			if(holder.position == listPosition) {
				holder.btnPlay.setBackgroundColor(lastIndex == 0 ? focusedColor : Color.TRANSPARENT);
				holder.btnDelete.setBackgroundColor(lastIndex == 1 ? focusedColor : Color.TRANSPARENT);
			} else {
				holder.btnPlay.setBackgroundColor(Color.TRANSPARENT);
				holder.btnDelete.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public boolean onHorizontalChange(View view, int keycode) {
			// Left while on play, or right while on delete, returns false and leaves the key
			// unhandled; any other move, or any other key code, repaints the row and returns true,
			// e.g. lastIndex 0 with DPAD_RIGHT becomes 1 and highlights delete.
			switch (keycode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (lastIndex == 0)
					return false;
				lastIndex = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (lastIndex == 1)
					return false;
				lastIndex = 1;
				break;
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			if(holder != null) {
				holder.btnPlay.setBackgroundColor(lastIndex == 0 ? focusedColor : Color.TRANSPARENT);
				holder.btnDelete.setBackgroundColor(lastIndex == 1 ? focusedColor : Color.TRANSPARENT);
			}
		
		return true;
	}

	@Override
	public void onClick(View view) {
		// The passed button's tag and id lead the listener into the same play or delete branch as
		// a touch.
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder != null){
			// 模拟点击
			onClickListener.onClick(lastIndex == 1 ? holder.btnDelete : holder.btnPlay);
		}
	}

}
