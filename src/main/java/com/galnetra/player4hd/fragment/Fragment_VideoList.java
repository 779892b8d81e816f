/*
 * Shows a playlist in a list view and reports taps on it by position to the host. `setDataList`
 * keeps the list and, on a background thread, lets `HistoryDB` fill its rows, then message 5 hands
 * the list to the adapter on the handler's thread. The view is inflated once and cached, and the
 * current play index is applied either immediately or when the view is first created.
 */
package com.galnetra.player4hd.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.adapter.PlayListAdapter;
import com.galnetra.player4hd.db.HistoryDB;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_VideoList extends Fragment {
	private VideoListHandler mHandler;
	private ListView lvPlayList;
	private PlayListAdapter adapter;
	private ArrayList<HashMap<String, Object>> dataList;
	/**
	 * Must be set before a row is tapped, since the item listener calls it without a null check.
	 */
	private IVideoList callback;
	public void setCallback(IVideoList callback) {
		this.callback = callback;
	}

	private View root;
	/**
	 * Kept so an index set before `onCreateView` is still applied when the adapter is created.
	 */
	private int currentIndex;

	public Fragment_VideoList() {
		mHandler = new VideoListHandler(this);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root != null) {
			return root;
		} else {
			root = inflater.inflate(R.layout.fragment_video_list, null);
			lvPlayList = (ListView) root.findViewById(R.id.play_list_listView);

			adapter = new PlayListAdapter(getActivity());
			lvPlayList.setAdapter(adapter);

			lvPlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					callback.onItemClick(position);
				}
			});
			// Applies the stored index and the current list; if the history load has not finished
			// yet, message 5 pushes the filled list again.
			adapter.setCurrentPlayIndex(currentIndex);
			lvPlayList.setSelection(currentIndex);
			adapter.setData(dataList);
			return root;
		}
	}

	public void setDataList(final Context context,
			ArrayList<HashMap<String, Object>> dataList) {
		this.dataList = dataList;
		// HistoryDB fills the list's rows, then message 5 hands the list to the adapter (which
		// keeps a copy) on the main thread.
		new Thread(new Runnable() {
			public void run() {
				HistoryDB.getSingleTon(context).getHistory(
						Fragment_VideoList.this.dataList);
				mHandler.sendEmptyMessage(5);
			}
		}).start();
	}

	public void setCurrentIndex(int position) {
		this.currentIndex = position;
		// Before the view exists only the field is updated.
		if (adapter != null) {
			adapter.setCurrentPlayIndex(position);
			this.lvPlayList.setSelection(position);
		}
	}

	@Override
	public void onDestroyView() {
		// Detaches the cached `root` so it can be returned and attached again later; the empty
		// catch covers a null parent.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {

		}
		super.onDestroyView();
	}

	private static class VideoListHandler extends Handler {
		private WeakReference<Fragment_VideoList> reference;

		public VideoListHandler(Fragment_VideoList fragment) {
			this.reference = new WeakReference<Fragment_VideoList>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final Fragment_VideoList fragment = reference.get();
			if (fragment != null) {
				switch (msg.what) {
				// Skipped when the view has not been created yet; `onCreateView` then passes
				// `dataList` to the adapter itself.
				case 5:
					if (fragment.adapter != null)
						fragment.adapter.setData(fragment.dataList);
					break;
				default:
					break;
				}
			}
		}
	}

	public interface IVideoList {
		public void onItemClick(int position);
	}
}
