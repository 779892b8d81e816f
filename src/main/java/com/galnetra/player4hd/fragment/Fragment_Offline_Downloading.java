/*
 * Lists downloads in progress and keeps them fresh two ways. An UpdateUIThread, given the handler
 * and a 1000 ms period, drives periodic refreshes while resumed, and DownloadUtil callbacks send
 * the same message 14 on state changes. updateUI reloads the working list each time. The tips flag
 * makes it recompute the empty-record view only when the list may have changed size.
 */
package com.galnetra.player4hd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.adapter.DownloadingAdapter;
import com.galnetra.util.DownloadUtil;
import com.galnetra.util.UpdateUIThread;

import java.lang.ref.WeakReference;

public class Fragment_Offline_Downloading extends Fragment {
	private View root;
	private ListView listView;
	private TextView noRecord;
	private DownloadingAdapter adapter;
	private UpdateUIThread updateUIThread;
	private DownloadUtil.IDownloadCallback callback=new DownloadUtil.IDownloadCallback() {
		@Override
		public void onStart(String url) {
			// A new task may fill an empty list: the empty-state check is re-armed.
			tips=true;
			mHandler.sendEmptyMessage(14);
		}
		@Override
		public void onProgressChange(String url, long current, long total) {
		}
		@Override
		public void onPause(String url) {
			// Pause and error refresh the row data but leave the empty-state view unchanged.
			mHandler.sendEmptyMessage(14);
		}
		@Override
		public void onError(String url, String error) {
			mHandler.sendEmptyMessage(14);
		}
		@Override
		public void onDownloadSpeedChange(String url, long speed,
				long downloadSize, long fileSize) {
		}
		@Override
		public void onDelete(String url) {
			// Deleting may empty the list, so the empty-state check is re-armed.
			tips=true;
			mHandler.sendEmptyMessage(14);
		}
		@Override
		public void onComplete(String url) {
			// The last running task may have finished: the empty-state check is re-armed.
			tips=true;
			mHandler.sendEmptyMessage(14);
		}
	};
	
	/**
	 * Starts false; set by onResume and by start, complete and delete, and cleared by updateUI
	 * after one check.
	 */
	private boolean tips=false;
	
	private OfflineDownloadingHandler mHandler=new OfflineDownloadingHandler(this);
	private static class OfflineDownloadingHandler extends Handler{
		private WeakReference<Fragment_Offline_Downloading> reference;
		
		public OfflineDownloadingHandler(Fragment_Offline_Downloading fragment) {
			reference=new WeakReference<Fragment_Offline_Downloading>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			Fragment_Offline_Downloading fragment_Offline_Downloading=reference.get();
			if(fragment_Offline_Downloading!=null){
				switch (msg.what) {
				case 14:
					fragment_Offline_Downloading.updateUI();
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Data is refreshed on every tick, but visibility of the empty text is recomputed only when
	 * tips is set, on first display and after a start, completion or delete.
	 */
	public void updateUI(){
		// Does nothing before onCreateView or while the fragment is not visible.
		if(adapter!=null && isVisible()){
			adapter.setData(DownloadUtil.getSingleTon(getActivity()).getWorking());
			//首次显示和删除时切换没有记录提示
				if(tips){
					if(adapter.getCount()<=0){
						noRecord.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
					}else{
						noRecord.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
					}
					// Cleared so later timer ticks only refresh data until the next re-arm.
					tips=false;
				}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and adapter are built once and reused on later view creations.
		if(root!=null){
			
		}else{
			root=inflater.inflate(R.layout.fragment_offline_downloading, null);
			listView=(ListView) root.findViewById(R.id.lv_offline);
			noRecord=(TextView) root.findViewById(R.id.tv_offline_norecord);
			listView.addHeaderView(inflater.inflate(R.layout.setting_listview_header, null),null,false);
			adapter=new DownloadingAdapter(getActivity());
			listView.setAdapter(adapter);
			
		}
		return root;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Any previous timer thread is stopped and dropped before a new one is made, so only one
		// runs at a time.
		if(updateUIThread!=null){
			updateUIThread.updateStop(false);
			updateUIThread=null;
		}
		//开启定时UI线程
		updateUIThread=new UpdateUIThread(mHandler, 1000L);
		//首次刷新一次
		tips=true;
		// Started after tips is set, so the first refresh also sets the empty-state view.
		updateUIThread.updateStart();
		//添加下载任务回调
		DownloadUtil.getSingleTon(getActivity()).addCallBack(callback,null);
	}
	@Override
	public void onPause() {
		super.onPause();
		// The timer and the callback both stop while paused; onResume creates a fresh timer.
		if(updateUIThread!=null){
			updateUIThread.updateStop(false);
			updateUIThread=null;
		}
		//移除任务回调
		DownloadUtil.getSingleTon(getActivity()).removeCallBack(callback);
	}
	@Override
	public void onDestroyView() {
		// A failed removal is ignored so super.onDestroyView still runs.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
}
