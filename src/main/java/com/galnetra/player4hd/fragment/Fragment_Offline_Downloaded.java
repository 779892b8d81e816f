/*
 * Lists finished downloads from the DownloadUtil singleton. Start, delete and complete callbacks
 * each send message 14, and the handler turns that into updateUI, which reloads the finished list
 * and toggles the empty-record text. The callback is registered in onResume and removed in
 * onPause, so events arrive only while the fragment is resumed.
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
import com.galnetra.player4hd.adapter.DownloadedAdapter;
import com.galnetra.util.DownloadUtil;

import java.lang.ref.WeakReference;

public class Fragment_Offline_Downloaded extends Fragment {
	private View root;
	private ListView listView;
	private TextView noRecord;
	private DownloadedAdapter adapter;
	/**
	 * Callbacks only send a message rather than touching views, so view updates happen on the
	 * handler's Looper. Progress, pause, error and speed events do not change the finished list
	 * and are ignored.
	 */
	private DownloadUtil.IDownloadCallback callback=new DownloadUtil.IDownloadCallback() {
		
		@Override
		public void onStart(String url) {
			mHandler.sendEmptyMessage(14);
		}
		
		@Override
		public void onProgressChange(String url, long current, long total) {
		}
		
		@Override
		public void onPause(String url) {
		}
		
		@Override
		public void onError(String url, String error) {
		}
		
		@Override
		public void onDownloadSpeedChange(String url, long speed,
				long downloadSize, long fileSize) {
		}
		
		@Override
		public void onDelete(String url) {
			mHandler.sendEmptyMessage(14);
		}
		
		@Override
		public void onComplete(String url) {
			mHandler.sendEmptyMessage(14);
		}
	};
	
	private OfflineDownloadedHandler mHandler=new OfflineDownloadedHandler(this);
	private static class OfflineDownloadedHandler extends Handler{

		private WeakReference<Fragment_Offline_Downloaded> reference;
		public OfflineDownloadedHandler(Fragment_Offline_Downloaded fragment) {
			reference=new WeakReference<Fragment_Offline_Downloaded>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			// Once the fragment is collected, refresh messages are dropped.
			Fragment_Offline_Downloaded fragment_Offline_Downloaded=reference.get();
			if(fragment_Offline_Downloaded!=null){
				switch (msg.what) {
				case 14:
					fragment_Offline_Downloaded.updateUI();
					break;
				default:
					break;
				}
			}
		}
	}
	private void updateUI(){
		// Skipped before the adapter exists and while the fragment is not visible; onResume calls
		// it again.
		if(adapter!=null && isVisible()){
			adapter.setData(DownloadUtil.getSingleTon(getActivity()).getFinish());
			// An empty list shows the no-record text and hides the list; otherwise the reverse.
			if(adapter.getCount()<=0){
				noRecord.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
			}else{
				noRecord.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(root!=null){
			
		}else{
			// Reuses the downloading layout, which holds the same list and empty-text ids.
			root=inflater.inflate(R.layout.fragment_offline_downloading, null);
			listView=(ListView) root.findViewById(R.id.lv_offline);
			noRecord=(TextView) root.findViewById(R.id.tv_offline_norecord);
			// Adds the header view as non-selectable.
			listView.addHeaderView(inflater.inflate(R.layout.setting_listview_header, null),null,false);
			adapter=new DownloadedAdapter(getActivity());
			listView.setAdapter(adapter);
			updateUI();
		}
		return root;
	}
	@Override
	public void onResume() {
		super.onResume();
		//添加下载任务回调
		DownloadUtil.getSingleTon(getActivity()).addCallBack(callback,null);
		updateUI();
	}
	@Override
	public void onPause() {
		super.onPause();
		//移除任务回调
		DownloadUtil.getSingleTon(getActivity()).removeCallBack(callback);
	}
	@Override
	public void onDestroyView() {
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
}
