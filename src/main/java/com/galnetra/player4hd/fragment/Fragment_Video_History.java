/*
 * Shows the playback history from HistoryDB and lets the user open an entry in the network or
 * local player, remove single entries, or clear them all. Database reads and writes run on plain
 * threads. Reads post their result to HistoryHandler, which updates the header count, adapter and
 * focus on the main thread. Every resume reloads the list, while a removal updates the adapter at
 * once and deletes from the database in the background. Focus links between the outside view v,
 * the list and the clean button change depending on whether the list is empty.
 */
package com.galnetra.player4hd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetra.expand.DragSortListView;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.LocalPlayerActivity;
import com.galnetra.player4hd.activity.NetPlayerActivity;
import com.galnetra.player4hd.adapter.HistoryAdapter;
import com.galnetra.player4hd.db.HistoryDB;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment_Video_History extends Fragment{
	
	private DragSortListView historyListView;
	private HistoryAdapter adapter;
	private View root;
	private HistoryHandler mHandler;
	private boolean isRefreshing;
	private TextView tvHeader;
	private View vCleanHistory;
	private IOnCleanHistory onCleanHistory;
	private View v;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so it exists before onResume starts the first refresh that posts to
		// it.
		mHandler = new HistoryHandler(this);
	}
	
	private void cleanHistory(){
		// Only the database is cleared here; the adapter keeps its rows until the next
		// refreshList.
		new Thread(new Runnable(){

			@Override
			public void run() {
				HistoryDB historyDB = HistoryDB.getSingleTon(getActivity());
				historyDB.cleanHistory();
			}
		}).start();
	}
	
	public void setView(View v){
		this.v = v;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(root != null){
			return root;
		}
		root = inflater.inflate(R.layout.fragment_video_history, null);
		tvHeader = (TextView) root.findViewById(R.id.historyHeader);
		vCleanHistory = root.findViewById(R.id.cleanHistory);
		vCleanHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onCleanHistory != null){
					onCleanHistory.onClean();
				}
				cleanHistory();
			}
		});
		historyListView = (DragSortListView) root.findViewById(R.id.historyListView);
		// D-pad movement past the list's top goes to the outside view, and past its bottom goes to
		// the clean button.
		historyListView.setFocusCallback(new DragSortListView.IDragSortListView() {
			
			@Override
			public void focusUp() {
				v.requestFocus();
			}
			
			@Override
			public void focusDown() {
				vCleanHistory.requestFocus();
			}
		});
		historyListView.setRemoveListener(new DragSortListView.RemoveListener() {
			
			@Override
			public void remove(int which) {
				removeHistory(which);
			}
		});
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				HashMap<String, Object> data = adapter.getItem(position);
				
				// Only these fields are passed to the player. timeall and score are converted with
				// String.valueOf, so a missing value becomes the text "null".
				HashMap<String, Object> intentData = new HashMap<String, Object>();
				intentData.put("id", data.get("id"));
				intentData.put("name", data.get("name"));
				intentData.put("picaddr", data.get("picaddr"));
				intentData.put("timeall", String.valueOf(data.get("timeall")));
				intentData.put("details", data.get("details"));
				intentData.put("score", String.valueOf(data.get("score")));
				intentData.put("address", data.get("address"));
				intentData.put("caption", data.get("caption"));
				intentData.put("captionen", data.get("captionen"));
				
				// Network entries open NetPlayerActivity with the map and their mark. Local
				// entries are sent as a one-element list, and only if the file still exists;
				// otherwise a short toast is shown.
				if((Boolean)data.get("isFromNet")){
					Intent intent = new Intent(getActivity(), NetPlayerActivity.class);
					intent.putExtra("data", intentData);
					intent.putExtra("mark", (String)data.get("mark"));
					startActivity(intent);
				}else{
					String localPath = (String) data.get("address");
					File f = new File(localPath);
					if(!f.exists()){
						Toast.makeText(getActivity(), "本地文件已丢失", Toast.LENGTH_SHORT).show();
					}else{
						ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String,Object>>();
						dataList.add(intentData);
						Intent intent = new Intent(getActivity(), LocalPlayerActivity.class);
						intent.putExtra("data", dataList);
						startActivity(intent);
					}
				}
			}
		});
		historyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the item click is not also delivered.
				removeHistory(position);
				return true;
			}
		});
		
		adapter = new HistoryAdapter(getActivity());
		historyListView.setAdapter(adapter);
		return root;
	}
	
	private void removeHistory(int index){
		// The item is read before adapter.remove, so the background delete receives the id of the
		// removed row and not of its successor.
		removeHistory(adapter.getItem(index));
		adapter.remove(index);
		tvHeader.setText(Html.fromHtml(getString(R.string.historyCount,adapter.getCount())));
		setFocus();
	}
	
	private void setFocus(){
		// With an empty list, down from v skips to the clean button, and focus returns to v so it
		// does not stay on the empty list.
		if(adapter.getCount() == 0){
			v.setNextFocusDownId(R.id.cleanHistory);
			vCleanHistory.setNextFocusUpId(R.id.video_history);
			v.requestFocus();
		}else{
			v.setNextFocusDownId(R.id.historyListView);
			vCleanHistory.setNextFocusUpId(R.id.historyListView);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// On pause, down-focus from the outside view points back at the video container.
		v.setNextFocusDownId(R.id.videoContain);
	}
	
	private void removeHistory(final HashMap<String, Object> data){
		new Thread(new Runnable(){
			@Override
			public void run() {
				HistoryDB historyDB = HistoryDB.getSingleTon(getActivity());
				// The map is captured as final, so the delete works from the removed row even
				// after the adapter has changed.
				historyDB.deleteHistoryByID((String) data.get("id"));
			}
		}).start();
	}
	
	private void refreshList(){
		// Cleared only by the handler, so overlapping resumes start a single query. Code 2 carries
		// the list and code 4 means no rows.
		if(isRefreshing){
			return;
		}
		isRefreshing = true;
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				HistoryDB historyDB = HistoryDB.getSingleTon(getActivity());
				List<HashMap<String, Object>> history = historyDB.getHistory();
				if(history.size() > 0){
					mHandler.sendMessage(mHandler.obtainMessage(2, history));
				}else{
					mHandler.sendMessage(mHandler.obtainMessage(4));
				}
			}
		}).start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshList();
		// This runs against the old adapter contents; the handler calls setFocus again once the
		// fresh data arrives.
		setFocus();
	}
	
	private static class HistoryHandler extends Handler{
		
		private WeakReference<Fragment_Video_History> reference;
		
		public HistoryHandler(Fragment_Video_History fragment){
			reference = new WeakReference<Fragment_Video_History>(fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Fragment_Video_History fragment = reference.get();
			if(fragment != null){
				switch(msg.what){
				case 2:
					List<HashMap<String, Object>> history = (List<HashMap<String, Object>>)msg.obj;
					fragment.tvHeader.setText(Html.fromHtml(fragment.getString(R.string.historyCount,history.size())));
					fragment.adapter.setData(history);
					fragment.setFocus();
					fragment.isRefreshing = false;
					break;
				case 4:
					fragment.tvHeader.setText(Html.fromHtml(fragment.getString(R.string.historyCount,0)));
					// An empty result clears the adapter by passing null.
					fragment.adapter.setData(null);
					fragment.setFocus();
					fragment.isRefreshing = false;
					break;
				}
			}
		}
	}
	
	public static interface IOnCleanHistory{
		void onClean();
	}

	public IOnCleanHistory getOnCleanHistory() {
		return onCleanHistory;
	}

	public void setOnCleanHistory(IOnCleanHistory onCleanHistory) {
		this.onCleanHistory = onCleanHistory;
	}
	
	@Override
	public void onDestroyView() {
		try{
			((ViewGroup)root.getParent()).removeView(root);
		}catch(Exception e){}
		super.onDestroyView();
	}
	
}
