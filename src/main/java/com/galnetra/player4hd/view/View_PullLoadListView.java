package com.galnetra.player4hd.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.adapter.MemberCommentListViewAdapter;

/**
 * 用于处理滚动上拉加载
 */
public class View_PullLoadListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Set only when the adapter is a MemberCommentListViewAdapter; isLoadOver dereferences it.
	 */
	private MemberCommentListViewAdapter mAdapter;
	private View footView;
	private boolean isLoadOver=false;
	private int IDEL=1;//空闲中的状态
	private int REFRESHING=2; //正在刷新状态

	private OnRefreshListener listener;
	private long mLastRefreshtime; //最后一次刷新时间
	private int mScrollState; // 当前的滚动状态
	private int mRefreshState; //当前加载状态
	private long refreshOffset=500; //两次刷新的最小间隔

	public View_PullLoadListView(Context context) {
		super(context);
		init(context);
	}

	public View_PullLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public View_PullLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		if(adapter instanceof MemberCommentListViewAdapter){
			mAdapter=(MemberCommentListViewAdapter)adapter;
		}
		// The footer is removed before the adapter is set, so it shows only while a load is
		// running.
		if(footView!=null) {
			removeFooterView(footView);
		}
		super.setAdapter(adapter);
	}
	
	public void init(Context context) {
		footView=LayoutInflater.from(context).inflate(R.layout.footer_view, null);
		//初始化加载状态
		mRefreshState=IDEL;
		setCacheColorHint(0);
		setOnScrollListener(this);
		// Added with isSelectable false so the loading footer cannot be clicked.
		addFooterView(footView, null, false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once everything is loaded, scroll state changes are ignored, which stops further loads.
		if(isLoadOver) {
			return ;
		}
		mScrollState=scrollState;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last visible row reaches the end of the list, footer included.
		boolean loadMore=(firstVisibleItem+visibleItemCount>=totalItemCount);
		long curtime=System.currentTimeMillis();
		

		// Loads start only from a user scroll or fling, not from layout passes, and at most once
		// per 500 ms.
		if(mScrollState==SCROLL_STATE_FLING||mScrollState==SCROLL_STATE_TOUCH_SCROLL){
			if(!isLoadOver()&&(curtime-mLastRefreshtime)>refreshOffset
					){
				if(loadMore){
					// A second load is not started until refreshOver is called.
					if(mRefreshState==REFRESHING){
						return ;
					}
					mRefreshState=REFRESHING;
					mLastRefreshtime=curtime; //记录当前时间，为下次刷新设置时间
					addFooterView(footView, null, false);
					
					ImageView iv=(ImageView)footView.findViewById(R.id.foot_loadMoreAnimation);
					//获得动画对象
					AnimationDrawable ad=(AnimationDrawable)iv.getBackground();
					ad.start();
					if(listener!=null){
						listener.reFresh(footView);
					}
				}
			}
		}
	}
	
	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.listener=refreshListener;
	}
	
	/**
	 * Must be called by the listener after reFresh finishes, or no further loads can start.
	 */
	public void refreshOver() {
		if(mRefreshState==REFRESHING){
			mRefreshState=IDEL;
			
			ImageView iv=(ImageView)footView.findViewById(R.id.foot_loadMoreAnimation);
			//获得动画对象
			AnimationDrawable ad=(AnimationDrawable)iv.getBackground();
			ad.stop();
			this.removeFooterView(footView);
		}
	}
	
	public interface OnRefreshListener{
		
		public void reFresh(View footView);
	}

	/**
	 * Reads the adapter flag each time and caches it for onScrollStateChanged; fails if no
	 * matching adapter was set.
	 */
	public boolean isLoadOver() {
		isLoadOver=mAdapter.isLoadOver();
		return isLoadOver;
	}
	
}
