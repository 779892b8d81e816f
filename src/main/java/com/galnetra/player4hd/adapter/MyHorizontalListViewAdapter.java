/*
 * Feeds a horizontal member-center list from a PageMerger. Each item shows a cover image, a name
 * and a shortened date. setPage copies the loaded items and refreshes. getView sets the frame
 * background from lastFocusedPosition and fills the row through setPageData, which loads the cover
 * through BitmapCache at the image view's measured size. removeItem removes an entry from both the
 * page and the local list at the same index.
 */
package com.galnetra.player4hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageMerger;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.view.HorizontalListView;
import com.galnetra.util.BitmapCache;
import com.galnetra.util.SdcardHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHorizontalListViewAdapter extends BaseAdapter implements HorizontalListView.IHorizontalFocus{ 

	private Context mContext;
	private List<Map<String,String>> list;
	private BitmapCache cache;
	/**
	 * A single Point is reused for every row and written again when a deferred layout listener
	 * fires.
	 */
	private Point point = new Point();
	private PageMerger mPageMerger; 
	
	/**
	 * Clears before refilling so repeated calls don't duplicate rows.
	 */
	public void setPage(PageMerger pageMerger){
		list.clear();		 
		mPageMerger = pageMerger;		 
		getList();
		notifyDataSetChanged(); 
	}

	// 保存专辑项
	private void getList() {
		Map<String,String> map;
		for(int i=0;i<mPageMerger.getloadedCount();i++) {
			map= mPageMerger.getItem(i);	
			list.add(map);
		}
	}


	private BitmapCache.IBitmapCacheCallback callback = new BitmapCache.IBitmapCacheCallback() {

		@Override
		public Bitmap processBitmap(Bitmap bitmap) {
			return bitmap;
		}

		@Override
		public String getLocalPathnameByUrl(String URL) {
			return SdcardHelper.GetTmpPicName(URL, false);
		}
	};
	public MyHorizontalListViewAdapter(Context context) { 
		mContext = context;
		cache = BitmapCache.getSingleTon(mContext);
		// 加载中占位图
		cache.setLoadingBitmap(R.drawable.film_cover_loading);
		list = new ArrayList<Map<String,String>>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	

	@Override
	public Map<String,String> getItem(int position) { 
		// An out-of-range position returns null instead of throwing.
		if(position<getCount()&&position>=0){
			return list.get(position);
		}else{
			return null;
		}	
	}

	@Override
	public long getItemId(int position) { 
		return 0;
	}
	
	//移除删除项
	public void removeItem(int position){
		mPageMerger.deleteItem(position);
		list.remove(position);
		notifyDataSetChanged(); 
	}

	/**
	 * -1 means no item has been focused yet. getView reads this value so recycled rows show the
	 * correct highlight.
	 */
	private int lastFocusedPosition = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		 
		Holder holder;
		if(convertView == null){ 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_membercenter_listview_item, null);
			holder = new Holder(convertView);
		}else{ 
			holder = (Holder)convertView.getTag();
		}	
		holder.position = position; 
		
 		if(position == lastFocusedPosition ){ 
 			holder.frame.setBackgroundResource(R.drawable.membercenter_contain_focused); 
 		}else{ 
 			holder.frame.setBackgroundResource(R.drawable.membercenter_contain_selector); 
 		}
 		
 		// Without a page, no data is filled in and the row keeps whatever text and image it last
 		// showed.
 		if(mPageMerger!=null){
 			setPageData(holder,position); 
 		}
 		 
		
		return convertView;
	}
	
	
	class Holder{ 
		View frame;
		int position;
		TextView time,name;
		ImageView imageView;
		public Holder(View view){
			view.setTag(this);
			frame = view.findViewById(R.id.favFrame); 
			imageView = (ImageView)view.findViewById(R.id.iv_listitem);
			name = (TextView)view.findViewById(R.id.tv_listitem_name);
			time  = (TextView)view.findViewById(R.id.tv_listitem_watchtime);
		}			
	}
	
	public void setPageData(final Holder holder,int position ){ 
		 final Map<String, String> hashMap =  list.get(position); 
			point.x = holder.imageView.getWidth();
			point.y = holder.imageView.getHeight();
			// A width of 0 means the view has not been laid out yet. The listener waits for the
			// first layout, sizes the cache to the view, loads the cover, and then unregisters
			// itself so the load runs once.
			if(point.x ==0){
				holder.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						point.x = holder.imageView.getWidth();
						point.y = holder.imageView.getHeight();
						cache.configBitmapSize(point.x, point.y);
						// The image URL is IDatas.WebService.COLLECT followed by the item's
						// "cover" value.
						cache.loadBitmap(holder.imageView, IDatas.WebService.COLLECT+ hashMap.get("cover"), callback);
						holder.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
				 
			}else{
				cache.configBitmapSize(point.x, point.y); 
				cache.loadBitmap(holder.imageView, IDatas.WebService.COLLECT+ hashMap.get("cover"), callback); 
			}			 
			holder.name.setText(hashMap.get("name").toString());
			String dateTime = hashMap.get("dateline").toString();
			// Drops the last three characters and turns each "-" into "/". For example, a
			// 19-character value keeps its first 16 characters.
			String dateStr = dateTime.substring(0, dateTime.length()-3).replace("-", "/");
			holder.time.setText(dateStr); 
	} 
	
	@Override
	public void onFocusedChange(View child, int focusedPosition) {  
		// Stored before restyling, so rows built later by getView agree with the focus shown here.
		lastFocusedPosition = focusedPosition;
		Holder holder = (Holder)child.getTag();
    	if(holder != null){
    		  if(holder.position == lastFocusedPosition){ 
    				holder.frame.setBackgroundResource(R.drawable.membercenter_contain_focused); 
    			}else{ 
    				holder.frame.setBackgroundResource(R.drawable.membercenter_contain_selector); 
    			}
    	}
	}

	 
}
