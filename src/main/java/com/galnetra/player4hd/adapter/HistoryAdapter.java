/*
 * Shows play-history entries, each a HashMap of values, as rows with a cover image, title,
 * details, total length and resume point. Covers are loaded by the shared BitmapCache, either from
 * a web thumbnail URL or from a .jpg beside the local video file. The callback chooses the flag
 * passed to SdcardHelper.GetTmpPicName. remove() drops an entry and defers the redraw through
 * HistoryHandler, which holds the adapter only weakly.
 */
package com.galnetra.player4hd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.util.BitmapCache;
import com.galnetra.util.SdcardHelper;
import com.galnetra.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	/**
	 * getView unboxes isFromNet, timeall and position, so each map must hold them as non-null
	 * values; name, details and picaddr or address are read as strings.
	 */
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	private Context mContext;
	private HistoryHandler mHandler;
	private BitmapCache bitmapCache;
	/**
	 * Bitmaps are handed back unchanged; only the local path name is worked out here.
	 */
	private BitmapCache.IBitmapCacheCallback callback = new BitmapCache.IBitmapCacheCallback() {

		@Override
		public Bitmap processBitmap(Bitmap bitmap) {
			return bitmap;
		}

		@Override
		public String getLocalPathnameByUrl(String url) {
			/**
			 * 如果是本地图片或者包含缩略图路径，则不需要额外处理
			 */
			return SdcardHelper.GetTmpPicName(url, !url.contains(IDatas.WebService.THUMB_PATH)&&url.startsWith("http://"));
		}
	};

	public HistoryAdapter(Context context) {
		mContext = context;
		// The no-argument Handler binds to the looper of the thread that builds the adapter, so
		// its messages run on that thread.
		mHandler = new HistoryHandler(this);
		bitmapCache = BitmapCache.getSingleTon(mContext);
		bitmapCache.setLoadingBitmap(R.drawable.film_cover_loading);
	}

	public void setData(List<HashMap<String, Object>> data) {
		this.data.clear();
		if(data != null) {
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	public void remove(int position) {
		// Out-of-range positions are ignored; the redraw is posted as a message instead of being
		// done here, so it runs later on the handler's thread.
		if(position >= 0 && position < data.size()){
			data.remove(position);
			mHandler.sendEmptyMessage(HistoryHandler.UPDATE_DATA);
		}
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item, null);
		}
		Holder holder = (Holder) convertView.getTag();
		if (holder == null) {
			holder = new Holder(convertView);
		}
		holder.videoImageView.setTag(position);
		HashMap<String, Object> showData = data.get(position);
		String url;
		boolean isFromNet = (boolean) showData.get("isFromNet");
		if (isFromNet) {
			url = (String) showData.get("picaddr");
			if (url != null && !url.startsWith("http://")) {
				url = IDatas.WebService.THUMB_PATH + url;
			}
		} else {
			url = (String) showData.get("address");
			if (url != null) {
				url = url.substring(0, url.lastIndexOf(".")) + ".jpg";
			}
		}
		if (url != null) {
			bitmapCache.loadBitmap(holder.videoImageView, url, callback);
		}

		holder.tvVideoTitle.setText((String) showData.get("name"));
		holder.tvVideoDetails.setText((String) showData.get("details"));
		int duration = (int) showData.get("timeall");
		holder.tvDuration.setText(mContext.getString(R.string.historyDuration, Utils.getMinute(duration)));
		int playPosition = (int) showData.get("position");
		String playPositionMinute = Utils.getMinute(playPosition);
		// A resume point that Utils.getMinute renders as "1" uses the historyPositionLess string
		// instead of historyPosition.
		if("1".equals(playPositionMinute)){
			holder.tvPosition.setText(mContext.getString(R.string.historyPositionLess, playPositionMinute));
		} else {
			holder.tvPosition.setText(mContext.getString(R.string.historyPosition, playPositionMinute));
		}
		return convertView;
	}

	private static class HistoryHandler extends Handler {

		private static final int UPDATE_DATA = 5;
		/**
		 * A weak reference lets a queued message outlive the adapter without keeping it in memory;
		 * once cleared, the message does nothing.
		 */
		private WeakReference<HistoryAdapter> reference;

		public HistoryHandler(HistoryAdapter adapter) {
			reference = new WeakReference<HistoryAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			HistoryAdapter adapter = reference.get();
			if (adapter != null) {
				switch (msg.what) {
				case UPDATE_DATA:
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	private class Holder {

		private ImageView videoImageView;
		private TextView tvVideoTitle;
		private TextView tvVideoDetails;
		private TextView tvDuration;
		private TextView tvPosition;

		public Holder(View root) {
			root.setTag(this);
			videoImageView = (ImageView) root.findViewById(R.id.historyItem_videoView);
			tvVideoTitle = (TextView) root.findViewById(R.id.historyItem_videoTitle);
			tvVideoDetails = (TextView) root.findViewById(R.id.historyItem_details);
			tvDuration = (TextView) root.findViewById(R.id.historyItem_duration);
			tvPosition = (TextView) root.findViewById(R.id.historyItem_playPosition);
		}
	}

}
