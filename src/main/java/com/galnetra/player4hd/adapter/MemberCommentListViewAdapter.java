/*
 * Lists the user's comments from a PageMerger page, where each row shows the content, the date and
 * the title prefixed with "RE：". setData copies the loaded items into a local list. Pressing a
 * row's delete control, by touch or through a focused-list click, first hands the item to
 * onDeleteListener, then removes it from the page and from the local list. Focus moving up or down
 * highlights the delete control of the focused row. A listener must be set before the first
 * delete.
 */
package com.galnetra.player4hd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageBase;
import com.galnetra.json.PageMerger;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.view.View_FocusedListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberCommentListViewAdapter extends BaseAdapter implements View_FocusedListView.IFocusedListView {

	private Context mContext; 
	private List<Map<String,String>> list; //页面元素列表
	private onDeleteListener listener; //删除项目的监听器
	private int focusedColor;  
	private PageMerger mPageMerger;
	public MemberCommentListViewAdapter(Context context) { 
		mContext = context;	 
		focusedColor = context.getResources().getColor(android.R.color.holo_blue_light);
		list = new ArrayList<Map<String,String>>(); 
	} 
	
	public boolean isLoadOver() { 
		// Before any page is set there is nothing to check, so this reports false.
		return mPageMerger!=null?mPageMerger.isLoadOver():false;
	}
	
	@Override
	public int getCount() { 
		// Gives the same result as list.size(). The comparison only guards against a negative
		// size, which a list never has.
		return list.size()>0?list.size():0;
	}
 
	@Override
	public Object getItem(int position) { 
		return null;
	}

	public PageBase getPage() {
		return mPageMerger;
	}

	@Override
	public long getItemId(int position) { 
		return 0;
	}

	//设置评论数据
	public void setData(PageMerger pageMerger) {		
		// Clearing first keeps a repeated setData from appending a second copy of the items.
		// mPageMerger must be assigned before getList reads it.
		list.clear();
		mPageMerger = pageMerger;
		getList();
		notifyDataSetChanged();		
	}

	// 保存评论项
	private void getList() {
		Map<String,String> map;
		// Copies only the items the page has already loaded, by index from 0.
		for(int i=0;i<mPageMerger.getloadedCount();i++) {
			map= mPageMerger.getItem(i);	
			list.add(map);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map;
		map = list.get(position);
		Holder holder;
		if (convertView == null) {
			convertView= LayoutInflater.from(mContext).inflate( R.layout.fragment_member_comment_listview_item, null);
			holder = new Holder(convertView);
		} else {
			// A recycled view's holder is the one its constructor stored as the view's tag.
			holder = (Holder) convertView.getTag();
		}
		holder.position = position;
		// 设置评论项
		if (map != null) {
			holder.content.setText(map.get(IDatas.JsonKey.COMMENT_CONTENT));
			holder.time.setText(map.get("dateline"));
			holder.title.setText("RE："+map.get(IDatas.JsonKey.TITLE));
		}
		// One listener serves every row. It finds its row through the holder stored on the delete
		// view's tag.
		holder.delete.setOnClickListener(onClickListener);
		return convertView;
	}
	
	public void setOnDeleteListener(onDeleteListener deleteListener) {
		listener = deleteListener;
	}
	
 
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {	
			Holder holder = (Holder)v.getTag();
			// The map is read before removal, and the page and local list are then cut at the same
			// index so they stay aligned. listener must be non-null here.
			listener.doDelete(list.get(holder.position));	
			// 删除数据
			mPageMerger.deleteItem(holder.position);
			list.remove(holder.position);
			notifyDataSetChanged();
		}
	};
	
	class Holder {
		int position;
		TextView title,time,delete,content;
		public Holder(View view){
			view.setTag(this);
			title = (TextView)view.findViewById(R.id.tv_comment_listitem_title);
			time = (TextView)view.findViewById(R.id.tv_comment_listitem_time);
			content = (TextView)view.findViewById(R.id.tv_comment_listitem_content);
			delete = (TextView)view.findViewById(R.id.tv_comment_listitem_delete);
			// Gives the shared click listener a way from the delete view back to its row position.
			delete.setTag(this);
		}
	}
	
	public interface onDeleteListener{
		public void doDelete(Map<String, String> map);
	}

	@Override
	public boolean onFocusedWillOut(int keyCode) {		 
		return false;
	}

	@Override
	public void onVerticalChange(View child, int focusedPosition) {	
		Holder holder = (Holder)child.getTag();
		if(holder != null) {
			if(holder.position == focusedPosition) {
				holder.delete.setBackgroundColor(focusedColor);
			} else {
				// Clears the focus highlight.
				holder.delete.setBackgroundColor(Color.TRANSPARENT);
			}
		}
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
		Holder holder = (Holder)child.getTag();
		// A click on the focused list goes through the same delete path as touching the delete
		// control.
		if(holder != null)
			onClickListener.onClick(holder.delete);
	}
}
