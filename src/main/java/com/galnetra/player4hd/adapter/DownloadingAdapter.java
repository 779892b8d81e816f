/*
 * Lists downloads in progress, one row per DownloadTaskModel, each with a progress bar, size and
 * speed text, a pause/resume button and a delete button. setData copies the map's values and
 * refreshes; each refresh rebinds rows from the models' current fields, so the shown progress is
 * only as new as the last setData or notifyDataSetChanged. Rows and buttons share a ViewHolder
 * through view tags. Remote-control keys move the shared lastIndex between the two buttons, and a
 * center press sends a click on the chosen button to the listener that touch also uses.
 */
package com.galnetra.player4hd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.model.DownloadTaskModel;
import com.galnetra.player4hd.view.View_FocusedListView;
import com.galnetra.util.DownloadUtil;
import com.galnetra.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingAdapter extends BaseAdapter implements View_FocusedListView.IFocusedListView {

	/**
	 * Rows follow the source map's value iteration order; the keys are dropped.
	 */
	private List<DownloadTaskModel> data = new ArrayList<DownloadTaskModel>();

	private Context mContext;
	/**
	 * 0 selects the pause/resume button and 1 the delete button on whichever row has focus; the
	 * value is shared by all rows.
	 */
	private int lastIndex = 0;
	private int focusedColor;

	public DownloadingAdapter(Context context) {
		mContext = context;
		focusedColor = mContext.getResources().getColor(android.R.color.holo_blue_light);
	}

	public void setData(HashMap<String, DownloadTaskModel> data) {
		this.data.clear();
		if (data != null) {
			for (Map.Entry<String, DownloadTaskModel> entry : data.entrySet()) {
				this.data.add(entry.getValue());
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.downloading_item, null);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
			holder.btnDownload.setOnClickListener(onClickListener);
			holder.btnDelete.setOnClickListener(onClickListener);
		}
		// Set here, before updateUI, because a recycled holder may still hold the index of the row
		// it last showed.
		holder.position = position;
		DownloadTaskModel model = data.get(position);
		holder.updateUI(model);
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private SeekBar sbProgress;
		private TextView tvSize;
		private TextView tvSpeed;
		private ImageButton btnDownload;
		private ImageButton btnDelete;

		private DownloadTaskModel model;
		private int position;

		public ViewHolder(View root) {
			root.setTag(this);
			tvName = (TextView) root.findViewById(R.id.downloading_name);
			sbProgress = (SeekBar) root.findViewById(R.id.downloadingSeekBar);
			tvSize = (TextView) root.findViewById(R.id.downloadingSize);
			tvSpeed = (TextView) root.findViewById(R.id.downloadingSpeed);
			btnDownload = (ImageButton) root.findViewById(R.id.downloading_btn);
			btnDownload.setTag(this);
			btnDelete = (ImageButton) root.findViewById(R.id.downloading_remove);
			btnDelete.setTag(this);
		}

		private void updateUI(DownloadTaskModel model) {
			this.model = model;

			// The name comes from the path the file will have once finished, trimmed after the
			// last slash.
			String name = DownloadUtil.getFinishFilePath(model);
			tvName.setText(name.substring(name.lastIndexOf("/") + 1));

			// Percent of bytes done, e.g. 30 MB of 120 MB gives 25; 0 while the size is not known
			// yet (0).
			sbProgress.setProgress(model.getSize() > 0 ? (int) (model.getDownloadSize() * 100 / model.getSize()) : 0);

			// Shows the downloaded and total sizes side by side, each converted by Utils.getMB.
			tvSize.setText(Utils.getMB(model.getDownloadSize()) + "MB/" + Utils.getMB(model.getSize()) + "MB");

			// A paused task shows the pause text; a running task with speed 0 shows the waiting
			// text, and any other speed is formatted by Utils.getSpeedString.
			if (!model.isPause()) {
				long speed = model.getDownloadSpeed();
				if (speed != 0) {
					tvSpeed.setText(Utils.getSpeedString(speed));
				} else {
					tvSpeed.setText(R.string.waitDownload);
				}
			} else {
				tvSpeed.setText(R.string.pause);
			}

			// The icon shows what a press will do: continue while paused, pause while running.
			btnDownload.setImageResource(model.isPause() ? R.drawable.offline_continue : R.drawable.offline_pause);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			switch (v.getId()) {
			case R.id.downloading_btn:
				// The same button toggles the task: a paused task is started again from its URL
				// and name, a running one is paused.
				if (holder.model.isPause()) {
					DownloadUtil.getSingleTon(mContext).startDownload(holder.model.getUrl(), holder.model.getName(),
							null);
				} else {
					DownloadUtil.getSingleTon(mContext).pauseDownload(holder.model.getUrl());
				}
				break;
			case R.id.downloading_remove:
				// Removal goes only through DownloadUtil; this list keeps the row until setData is
				// next called.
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
		// Only the row whose index matches listPosition shows the selected button; any other row
		// has both buttons cleared.
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder != null) {
			if (holder.position == listPosition) {
				holder.btnDownload.setBackgroundColor(lastIndex == 0 ? focusedColor : Color.TRANSPARENT);
				holder.btnDelete.setBackgroundColor(lastIndex == 1 ? focusedColor : Color.TRANSPARENT);
			} else {
				holder.btnDownload.setBackgroundColor(Color.TRANSPARENT);
				holder.btnDelete.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public boolean onHorizontalChange(View view, int keycode) {
		// Returns false when the key would move past an edge (left at 0, right at 1), leaving it
		// unhandled; otherwise, including for any other key code, it repaints the row and returns
		// true.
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
			holder.btnDownload.setBackgroundColor(lastIndex == 0 ? focusedColor : Color.TRANSPARENT);
			holder.btnDelete.setBackgroundColor(lastIndex == 1 ? focusedColor : Color.TRANSPARENT);
		}
		
		return true;
	}

	@Override
	public void onClick(View view) {
		// The center key replays a click on the selected button, e.g. with lastIndex 1 the task is
		// deleted.
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder != null){
			// 模拟点击
			onClickListener.onClick(lastIndex == 1 ? holder.btnDelete : holder.btnDownload);
		}
	}

}
