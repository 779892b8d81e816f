/*
 * Keeps the grid of local video files the user can play or delete. Paths arrive one at a time or
 * in batches through add, duplicates are skipped, and each new path also gets a map in dataList
 * holding its address and its file name. Changes are announced through a Handler message that
 * refreshes the grid and reports the new count to the ILocalAdapter callback. For this to work,
 * setCallback must be called before any such message is handled. Taps open LocalPlayerActivity on
 * the whole list, long presses ask before deleting the file, and focus changes swap the item
 * background.
 */
package com.galnetra.player4hd.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.LocalPlayerActivity;
import com.galnetra.player4hd.view.View_FocusedGridView;
import com.galnetra.util.BitmapCache;
import com.galnetra.util.SdcardHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalAdapter extends BaseAdapter implements View_FocusedGridView.IFocusedGrid {

	private Context mContext;

	private BitmapCache bitmapCache;

	/**
	 * Index i here and index i in dataList describe the same file, so every add and remove touches
	 * both lists at the same index.
	 */
	private List<String> localPath = Collections.synchronizedList(new ArrayList<String>());

	private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Holds the adapter only weakly, so a queued message does not keep a discarded adapter alive.
	 */
	private LocalAdapterHandler mHandler;

	private BitmapCache.IBitmapCacheCallback callback = new BitmapCache.IBitmapCacheCallback() {

		@Override
		public Bitmap processBitmap(Bitmap bitmap) {
			return bitmap;
		}

		@Override
		public String getLocalPathnameByUrl(String url) {
			return SdcardHelper.GetTmpPicName(url, false);
		}
	};

	/**
	 * Message code for a refresh. add checks hasMessages before sending, so a burst of adds
	 * produces one refresh.
	 */
	private final static int LOCAL_NOTIFYDATA = 5;

	public LocalAdapter(Context context) {
		mContext = context;
		bitmapCache = BitmapCache.getSingleTon(mContext);
		mHandler = new LocalAdapterHandler(this);
	}
	

	private static class LocalAdapterHandler extends Handler {
		private WeakReference<LocalAdapter> reference;

		public LocalAdapterHandler(LocalAdapter adapter) {
			reference = new WeakReference<LocalAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {

			LocalAdapter adapter = reference.get();
			// an adapter already collected has no grid to refresh
			if (adapter == null) {
				return;
			}

			switch (msg.what) {

			case LOCAL_NOTIFYDATA:
				adapter.notifyDataSetChanged();
				// adapterCallback is used without a null check, so setCallback must have been
				// called by the time the first refresh is handled.
				adapter.adapterCallback.onNotifydata(adapter.getCount());
				break;
			default:

				break;

			}
		}
	}

	/**
	 * @param path
	 */
	public synchronized void add(String path) {

		// 避免一个文件在列表中重复出现
		if (!localPath.contains(path)) {

			localPath.add(path);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("address", path);
			// The name is the text after the last "/", so "/mnt/a.mp4" gives "a.mp4". A path with
			// no slash gives lastIndexOf -1, then 0, which keeps the whole string.
			map.put("name", path.substring(path.lastIndexOf("/") + 1));
			dataList.add(map);

			if (!mHandler.hasMessages(LOCAL_NOTIFYDATA))
				mHandler.sendEmptyMessage(LOCAL_NOTIFYDATA);
		}

	}

	/**
	 * Same dedup as the single add, but at most one refresh is queued, and only if at least one
	 * path was new. Duplicates inside the batch are caught too, because each accepted path is
	 * already in localPath when the next one is checked.
	 */
	public synchronized void add(List<String> path) {

		boolean needNotify = false;

		for (int i = 0; i < path.size(); i++) {

			// 避免一个文件在列表中重复出现
			if (!localPath.contains(path.get(i))) {

				localPath.add(path.get(i));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("address", path.get(i));
				map.put("name", path.get(i).substring(path.get(i).lastIndexOf("/") + 1));
				dataList.add(map);

				needNotify = true;
			}

		}

		if (needNotify && !mHandler.hasMessages(LOCAL_NOTIFYDATA))
			mHandler.sendEmptyMessage(LOCAL_NOTIFYDATA);

	}

	/**
	 * 检测列表中文件路径是否匹配给定路径，不匹配或文件已不存在则从列表中移除
	 * 
	 * @param currentPath
	 */
	public void checkCurrentPath(String[] currentPath) {

		// sum holds the current size. After a removal the next element moves into slot i, so i and
		// sum both go down by one and that element is checked next.
		for (int i = 0, sum = localPath.size(); i < sum; i++) {

			boolean isMatch = false;

			// 未给定路径时只检测文件是否存在
			if (currentPath != null) {
				for (int j = 0; j < currentPath.length; j++) {
					// Empty entries are skipped. Otherwise the entry's first and last characters
					// are dropped and the rest is used as a prefix test. For example, a
					// 6-character entry tests characters 1 to 4.
					if (!currentPath[j].equals("") && localPath.get(i).startsWith(currentPath[j].substring(1, currentPath[j].length() - 1))) {
						isMatch = true;
						break;
					}
				}
			}

			// A file is removed if it matches none of the given prefixes or no longer exists on
			// disk. With a null array, only existence counts.
			if ((currentPath != null && !isMatch) || !new File(localPath.get(i)).exists()) {
				localPath.remove(i);
				dataList.remove(i);

				i--;
				sum--;
			}

		}

		// A refresh is posted even when nothing was removed, and without the hasMessages check
		// that add uses.
		mHandler.sendEmptyMessage(LOCAL_NOTIFYDATA);
	}

	@Override
	public int getCount() {
		return localPath.size();
	}

	@Override
	public Object getItem(int position) {
		return localPath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void onClick(int position) {

		Intent intent = new Intent(mContext, LocalPlayerActivity.class);
		// The whole dataList is passed along with the tapped index, so the player can find the
		// chosen entry within the full list.
		intent.putExtra("data", dataList);
		intent.putExtra("position", position);
		mContext.startActivity(intent);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the row position that getView stored on this image view.
			LocalAdapter.this.onClick(((Integer) (v.getTag())).intValue());
		}
	};

	public void confirmDelete(final int position) {

		// The negative button has no listener, so it only closes the dialog. Only the positive
		// button deletes.
		new AlertDialog.Builder(mContext).setTitle(R.string.hint).setMessage(R.string.to_delete).setNegativeButton(R.string.no, null)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteFile(position);
					}
				}).create().show();
	}

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// The tag set in getView is the row position; the long press is consumed, so no click
			// (play) follows it.
			confirmDelete((Integer) (v.getTag()));
			return true;
		}
	};

	private void deleteFile(int position) {

		String itemPath = localPath.get(position);
		if (itemPath != null) {
			File currentFile = new File(itemPath);
			currentFile.delete();

			// The entry leaves both lists whatever delete() returned.
			dataList.remove(position);
			localPath.remove(position);

			// This refreshes directly, not through the handler, so adapterCallback is not told the
			// new count.
			notifyDataSetChanged();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.local_item, null);
		}

		ViewHolder mHolder = (ViewHolder) convertView.getTag();

		// A recycled view already has its holder and listeners, so listeners are only attached
		// when a new holder is created.
		if (mHolder == null) {
			mHolder = new ViewHolder(convertView);
			
			mHolder.iv_videoView.setOnClickListener(onClickListener);
			mHolder.iv_videoView.setOnLongClickListener(onLongClickListener);

			
		}

		// onFocusedChange compares this against the focused position to choose the background.
		mHolder.position = position;

		// 加载视频文件图片缩略图
		String url = localPath.get(position);
		mHolder.iv_videoView.setTag(position); // 用于点击事件回调
		// The thumbnail is expected next to the video, with the part after the last "." replaced:
		// "/v/a.mp4" becomes "/v/a.jpg".
		mHolder.v_videoViewFrame.setTag(position);
		// 加载中占位图
		bitmapCache.setLoadingBitmap(R.drawable.film_cover_loading);
		// 加载本地缩略图
		bitmapCache.loadBitmap(mHolder.iv_videoView, url.substring(0, url.lastIndexOf(".")) + ".jpg", callback);

		// 视频文件名
		mHolder.tv_name.setText(url.substring(url.lastIndexOf("/") + 1));

		return convertView;
	}

	private class ViewHolder {

		private int position;

		private View v_videoViewFrame; // 视频文件播放画面的边框

		private ImageView iv_videoView; // 用于加载视频文件大小和画面的控件

		private TextView tv_name; // 视频文件名字

		private LinearLayout linearlayout;

		public ViewHolder(View root) {

			// Storing the holder as the root's tag is how getView and onFocusedChange find it
			// again.
			root.setTag(this);

			v_videoViewFrame = root.findViewById(R.id.gridItem_videoViewFrame);

			iv_videoView = (ImageView) root.findViewById(R.id.gridItem_videoView);

			linearlayout = (LinearLayout) root.findViewById(R.id.linearlayout);

			tv_name = (TextView) root.findViewById(R.id.gridItem_name);
		}
	}

	@Override
	public void onFocusedChange(View child, int focusedPosition) {
		
		  // Only the child passed in is restyled. Rows not passed in keep their last background
		  // until they get a focus event of their own.
		  if(child != null) {
			  ViewHolder mHolder = (ViewHolder) child.getTag();  
		    	 
		    	if(mHolder != null)	{
		    		if(mHolder.position == focusedPosition) {
		    			mHolder.linearlayout.setBackgroundResource(R.drawable.localvideo_view_background_selector_focused);
		    		} else {  
		    			mHolder.linearlayout.setBackgroundResource(R.drawable.localvideo_view_background_selector_normal);
		    		}
		    	};
		   }  
		
	}

	@Override
	public boolean onFocusedWillOut(int keyCode) {
		// Returning false means focus never leaves the grid through this callback.
		return false;
	}

	/**
	 * Receives the item count after each handler refresh.
	 */
	public interface ILocalAdapter {
		public void onNotifydata(int count);
	}

	private ILocalAdapter adapterCallback;

	public void setCallback(ILocalAdapter callback) {
		this.adapterCallback = callback;
	}

	@Override
	public void onVerticalChange(View child, int focusedPosition) {
		
	}

	@Override
	public boolean onHorizontalChange(View child, int keycode) {
		return false;
	}

	@Override
	public void onPressed(View child) {
		
	}

	@Override
	public void onClick(View child) {
		
	}

}
