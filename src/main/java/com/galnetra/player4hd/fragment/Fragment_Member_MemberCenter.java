/*
 * Shows a member's account page: credit figures and the last open time from the shared UserModel,
 * a vertical list of credit records, and a horizontal list of favourite videos that can load more
 * pages and lets items be removed. onResume calls init only when the model's resume state differs
 * from the one last seen, and init fills the views from the model. Favourite pages load on a
 * background thread through PageMergerUtil. Callback passes the result to MemberCenterHandler,
 * which calls setData on the handler's thread. Removing a favourite updates the adapter at once
 * and sends the cancellation to the server on a separate thread.
 */
package com.galnetra.player4hd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gdata.data.youtube.VideoEntry;
import com.galnetra.config.IDatas;
import com.galnetra.json.PageBase;
import com.galnetra.json.PageMerger;
import com.galnetra.json.PageMergerUtil;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.NetPlayerActivity;
import com.galnetra.player4hd.adapter.MyHorizontalListViewAdapter;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.HorizontalListView;
import com.galnetra.player4hd.view.RecordListview;
import com.galnetra.util.NetUtils;
import com.galnetra.youtube.VideoEntryUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Member_MemberCenter extends Fragment{
	private  List<HashMap<String, Object>> list;
	private TextView nofavourite;
	private TextView norecord;
	private RecordListview record;
	private TextView strength,mana,stereo,shareradio,countcredit,upload,download,info;
	private HorizontalListView horizontalListView;
	private UserModel userModel;
	private MyHorizontalListViewAdapter myHorizontalListViewAdapter;
	public static int Height;
	private HashMap<String, String> detailMap;
	private PageMerger mPageMerger;
	private View root;
	/**
	 * Starts at -1, so the first onResume runs init unless the model also reports -1.
	 */
	private int mResume_State=-1;
	private Callback callback=new Callback();
	private ScrollView scrollView;
	private View recordContain;
	private TextView lastOpentime;
	/**
	 * Created along with the fragment, so its messages run on the thread that built the fragment.
	 * It holds the fragment only through a weak reference, so a queued message does not keep a
	 * discarded fragment alive.
	 */
	private MemberCenterHandler handler=new MemberCenterHandler(this);
	/**
	 * Runs on the handler's thread after a favourites page arrives. Load-more is turned off once
	 * the merger reports that every page is loaded, so the list stops asking for pages. The merger
	 * is then given back to the model and the adapter.
	 */
	public void setData(){
		if(mPageMerger.isLoadOver()){
			horizontalListView.setLoadMoreEnable(false);
		}else{
			horizontalListView.setLoadMoreEnable(true);			
		}
		userModel.setmPageMerger(mPageMerger);
		myHorizontalListViewAdapter.setPage(mPageMerger);
	}
	private static class MemberCenterHandler extends Handler{
		private WeakReference<Fragment_Member_MemberCenter> reference;

		public MemberCenterHandler(Fragment_Member_MemberCenter center) {
			this.reference = new WeakReference<Fragment_Member_MemberCenter>(
					center);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the fragment has already been collected, the message is dropped and nothing
			// happens.
			Fragment_Member_MemberCenter center = reference.get();
			if (center != null)
				switch (msg.what) {

				// favourites page loaded
				case 41:

					center.setData();
					
					break;
				// favourites page failed to load
				case 42:
					Toast.makeText(center.getActivity(), center.getResources().getString(R.string.loadfail),Toast.LENGTH_LONG).show();
					break;

				}
		}
	}
	
   /**
    * tag holds the URL of the latest getPage request. A result for any other URL posts no message,
    * so an older response cannot update the list.
    */
   private class Callback implements  PageMergerUtil.LoadCallback{
     public Object tag;
	

	@Override
	public void onSuccess(PageBase page) {
		if(page.getUrl().equals(tag)){
			userModel.setmPageMerger(mPageMerger);
			handler.sendEmptyMessage(41);
		}
	
	}

	@Override
	public void onStartNetWork() {
		
	}

	@Override
	public void onFail(PageBase page) {
		if(page.getUrl().equals(tag)){
			handler.sendEmptyMessage(42);
		}
		
		
	}
	}
	String mark = "";
	String mid = "";
	/**
	 * Builds the extras for NetPlayerActivity from the favourite stored in detailMap by the click
	 * listener, and passes mark as a separate extra.
	 */
	public void startVideoActivity(){
		mark = detailMap.get("mark");
		
		if(detailMap != null){
			HashMap<String,String> data = new HashMap<String, String>();
			
			if((Object) detailMap instanceof VideoEntry){
				VideoEntry videoEntry = (VideoEntry) (Object) detailMap;
				data.put("id", VideoEntryUtil.getVideoID(videoEntry));
		    	data.put("name", VideoEntryUtil.getTitle(videoEntry));
		    	data.put("picaddr", VideoEntryUtil.getThumbnailURL(videoEntry));
		    	data.put("timeall", VideoEntryUtil.getDuration(videoEntry));
		    	data.put("details", VideoEntryUtil.getDescription(videoEntry));
		    	data.put("address", VideoEntryUtil.getMediaURL(videoEntry));
		    	data.put("score", VideoEntryUtil.getRating(videoEntry));
			}else{
				// The map is copied, so adding picaddr (taken from cover) does not change the
				// adapter's own item.
				data = new HashMap<String, String>(detailMap);
				data.put("picaddr", data.get("cover"));
			}
			Intent intent = new Intent(getActivity(), NetPlayerActivity.class);
			intent.putExtra("data", data);
			intent.putExtra("mark", mark);
			startActivity(intent);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// reuse the already built view
		if (root != null)
			return root;
		// Inflated only once; later calls to onCreateView return this same cached root.
		root = inflater.inflate(R.layout.fragment_member_membercenter, null);
		recordContain = root.findViewById(R.id.recordContain);
		recordContain.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {
					// D-pad center moves focus into the record list only when it has rows.
					// Otherwise the key is not consumed.
					if (myListViewAdapter.getCount()>0) {
						record.requestFocus();
						return true;
					}
				}
				
				return false;
			}
		});
		
		userModel = UserModel.getSingleTon(getActivity());
		scrollView=(ScrollView) root.findViewById(R.id.member_scrollview);
		nofavourite = (TextView) root.findViewById(R.id.tv_horizontal_norecord);
		norecord = (TextView) root.findViewById(R.id.tv_listview_norecord);
		record = (RecordListview) root.findViewById(R.id.lv_record);
		record.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back moves focus out of the record list to its container instead of going on to
				// the activity.
				if (keyCode==KeyEvent.KEYCODE_BACK) {
					recordContain.requestFocus();
					return true;
				}
				return false;
			}
		});
		record.setonDisallowListener(new RecordListview.onDisallowListener() {
			
			@Override
			public void onTouch(boolean disallow) {
				// Lets the record list stop the outer ScrollView from taking over its touch
				// gestures while it scrolls.
				scrollView.requestDisallowInterceptTouchEvent(disallow);
			}
		});
		strength = (TextView) root.findViewById(R.id.tv_strength);
		mana = (TextView) root.findViewById(R.id.tv_mana);
		stereo = (TextView) root.findViewById(R.id.tv_stereo);
		shareradio = (TextView) root.findViewById(R.id.tv_share);
		countcredit = (TextView) root.findViewById(R.id.tv_countcredit);
		upload = (TextView) root.findViewById(R.id.tv_upload);
		download = (TextView) root.findViewById(R.id.tv_download);
		info = (TextView) root.findViewById(R.id.method);
		horizontalListView = (HorizontalListView) root.findViewById(R.id.hlv);
		myHorizontalListViewAdapter = new MyHorizontalListViewAdapter(getActivity());
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked item becomes the map that startVideoActivity reads.
				detailMap = (HashMap<String, String>) myHorizontalListViewAdapter.getItem(position);
				startVideoActivity();
			}
		});
		horizontalListView.setCallback(new HorizontalListView.HorizontalListViewCallBack() {
			
			@Override
			public void onTouch(boolean disallow) {
				scrollView.requestDisallowInterceptTouchEvent(disallow);
			}
			
			@Override
			public void onRemove(int position) {
				// mark and mid have to be read from the merger before removeItem removes the item,
				// because afterwards the position would point at the next item.
				String mark=mPageMerger.getItemData(position, "mark").toString();
				String mid=mPageMerger.getItemData(position, "mid").toString();
				myHorizontalListViewAdapter.removeItem(position);
				doFav(mark, mid);
				// When the last favourite is removed, the empty-state text replaces the list.
				if (myHorizontalListViewAdapter.getCount()<=0) {
					nofavourite.setVisibility(View.VISIBLE);
					horizontalListView.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onLoadMore() {
				getPage();
			}
		});
		horizontalListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Does the same removal as the onRemove callback, so a long press deletes the
				// favourite at that position and cancels it on the server.
				String mark=mPageMerger.getItemData(position, "mark").toString();
				String mid=mPageMerger.getItemData(position, "mid").toString();

				myHorizontalListViewAdapter.removeItem(position);
				doFav(mark,mid);
				if (myHorizontalListViewAdapter.getCount()<=0) {
					nofavourite.setVisibility(View.VISIBLE);
					horizontalListView.setVisibility(View.INVISIBLE);
				}
				// The long press is consumed, so no click on the same position (the next favourite)
				// follows it.
				return true;
			}
		});
		
		return root;
	}
	
	@Override
	public void onResume() {
		
		// Example: the model reports 2 while mResume_State is 2, so init is skipped. If it reports
		// 3, init runs and 3 is stored.
		int state=userModel.getResume_State();

		// refresh only when the user data changed since the last resume
		if (mResume_State!=state ) {
			init();
			mResume_State=state;
		}

		
		super.onResume();
	}
	public void getPage(){
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The request URL is the favourites path followed by the current session id.
				String url=IDatas.WebService.MEMBERCENTER_FAVOURITE_PATH+"&sid="+userModel.getSID();
				if(userModel.getmPageMerger()==null){
					mPageMerger=new PageMerger();
				}
				// The tag is set before loading starts, so the callback's URL check matches this
				// request.
				Fragment_Member_MemberCenter.this.callback.tag=url;
				PageMergerUtil.loadPageData(mPageMerger, url, callback);
			}
		});
		thread.start();	
	}
	private void init() {
		list=userModel.getList();
		mPageMerger=userModel.getmPageMerger();
		// Each empty credit field is shown as "0" rather than left blank.
		if (userModel.getStrength().equals("")) {
			strength.setText("0");
		}else {
			strength.setText(userModel.getStrength());
		}
		if (userModel.getMana().equals("")) {
			mana.setText("0");
		}else {
			mana.setText(userModel.getMana());
		}
		if (userModel.getStereo().equals("")) {
			stereo.setText("0");
		}else {
			stereo.setText(userModel.getStereo());
		}
		if (userModel.getUpload().equals("")) {
			upload.setText("0");
		}else {
			upload.setText(userModel.getUpload());
		}
		if (userModel.getShare().equals("")) {
			shareradio.setText("0");
		}else {
			shareradio.setText(userModel.getShare());
		}
		if (userModel.getCountcredit().equals("")) {
			countcredit.setText("0");
		}else {
			countcredit.setText(userModel.getCountcredit());
		}
		if (userModel.getDownload().equals("")) {
			download.setText("0");
		}else {
			download.setText(userModel.getDownload());
		}
		// The formula text has no numeric default, so an empty value stays empty.
		if (userModel.getCreditsformulaexp().equals("")) {
			info.setText("");
		}else {
			info.setText(userModel.getCreditsformulaexp());
		}
		// With no record list, the placeholder text is shown and the adapter is not attached.
		if (list==null) {
			record.setVisibility(View.INVISIBLE);
			norecord.setVisibility(View.VISIBLE);
		}else {
			record.setVisibility(View.VISIBLE);
			record.setAdapter(myListViewAdapter);

			norecord.setVisibility(View.INVISIBLE);
		}
		
		// Favourites are shown only when a merger exists and has a URL set; otherwise the
		// empty-state text is shown.
		if (mPageMerger!=null&&mPageMerger.isURLSet()) {
			horizontalListView.setVisibility(View.VISIBLE);
			nofavourite.setVisibility(View.INVISIBLE);
			myHorizontalListViewAdapter.setPage(mPageMerger);
			if (mPageMerger.isLoadOver()) {
				horizontalListView.setLoadMoreEnable(false);
			}else {
				horizontalListView.setLoadMoreEnable(true);			
			}
			horizontalListView.setAdapter(myHorizontalListViewAdapter);
		}else {
			horizontalListView.setVisibility(View.INVISIBLE);
			nofavourite.setVisibility(View.VISIBLE);
		}
		
		
	
		lastOpentime = (TextView) root.findViewById(R.id.tv_lastlogintime);
		lastOpentime.setText(userModel.getLastOpenTime());
		// An empty last open time shows the first-time string; any other value is shown with a
		// leading space.
		if(userModel.getLastOpenTime().equals("")){
			lastOpentime.setText(getActivity().getString(R.string.first_time));
		}else{
			lastOpentime.setText(" "+userModel.getLastOpenTime());
		}
	}



	

	public void doFav(final String mark,final String mid){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> destMap = new HashMap<String, String>();
				// Posts sid, mark and mid to the cancel path so the server drops the favourite
				// that was already removed locally.
				String url=IDatas.WebService.CANCLEFAV_PATH;
				destMap.put("sid", userModel.getSID());
				destMap.put("mark", mark);
				destMap.put("mid", mid);
				NetUtils.dopost(url, destMap);
			}
		}).start();
	}
	
	private BaseAdapter myListViewAdapter = new BaseAdapter() {

		@Override
		public int getCount() {

			// A null list counts as zero rows, so the ListView asks for no views.
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			// Returns null when list is null. Because getCount is then zero, getView is not
			// expected to be called in that case.
			View view = null;
			if(list!=null){	
				RecordHolder holder;
				// A new row is inflated only when no recycled view is offered; a recycled row
				// brings its holder back through its tag.
				if(convertView == null){
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_membercenter_record_listviewitem, null);
					
					holder = new RecordHolder(convertView);
					
				} else	holder = (RecordHolder) convertView.getTag();
				
			// Each row shows the record's optype, credit, opinfo and dateline values as text.
			holder.operating.setText(list.get(position).get("optype").toString());
			holder.modify.setText(list.get(position).get("credit").toString());
			holder.detail.setText(list.get(position).get("opinfo").toString());
			holder.time.setText(list.get(position).get("dateline").toString());
			view = convertView;
			
			}
			return view;
		}
	};
    public List<HashMap<String, Object>> getList(){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		// Makes eight sample rows whose name and dateline are the index as text; for example, row
		// 3 gets "3" for both.
		for(int i=0;i<8;i++){		
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", i+"");
			map.put("dateline", i+"");
			list.add(map);
		}
		return list;
    }
	class RecordHolder {
		TextView operating;
		TextView modify;
		TextView detail;
		TextView time;

		/**
		 * The holder stores itself as the view's tag, which is what lets getView get it back with
		 * getTag for recycled rows.
		 */
		public RecordHolder(View v) {
			v.setTag(this);
			operating = (TextView) v.findViewById(R.id.tv_operating);
			modify = (TextView) v.findViewById(R.id.tv_integrationmodify);
			detail = (TextView) v.findViewById(R.id.tv_detail);
			time = (TextView) v.findViewById(R.id.tv_modify_time);
		}
	}
	@Override
	public void onDestroyView() {
		
		// detach the cached root so it can be attached again later
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
			
			super. onDestroyView();
		}
	
		super. onDestroyView();
	}

}
