/*
 * List that asks its OnRefreshListener for more rows when the user flings or drags to the end, or
 * presses Down on the last row. A load shows an animated footer and calls onRefresh. The listener
 * must then call onRefreshOver, which stops the animation and removes the footer, before another
 * load can start. Loads stop once setRefreshVisibility(GONE) is used or the adapter reports all
 * data loaded. For a PullLoadBaseAdapter it also passes on the column count, spacing, click
 * listener and a column width worked out from the list width.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.adapter.MemberCommentListViewAdapter;
import com.galnetra.player4hd.adapter.PullLoadBaseAdapter;

/**
 * 用于处理滚动上拉加载
 * A PullLoadBaseAdapter gets its columns from the gridView attrs (numColumns, horizontalSpacing)
 * and the width of the list.
 */
public class View_PullLoadListView extends View_FocusedListView implements AbsListView.OnScrollListener {

	private ListAdapter mAdapter;
	private View footView;
	private boolean isLoadOver=false;
	private int IDLE=1;//空闲中的状态
	private int REFRESHING=2; //正在刷新状态

	private OnRefreshListener listener;
	private long mLastRefreshtime; //最后一次刷新时间
	private int mScrollState; // 当前的滚动状态
	private int mRefreshState; //当前加载状态
	/**
	 * Milliseconds that must pass between the starts of two loads.
	 */
	private long refreshOffset=500; //两次刷新的最小间隔
	private int refreshVisibility=VISIBLE;
	/**
	 * numColumns and horizontalSpacing stay 1 and 0 when the list is built without attributes.
	 */
	private int numColumns=1;
	private int horizontalSpacing;

	public View_PullLoadListView(Context context) {
		super(context);
		init(context);
	}

	public View_PullLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initColumns(context, attrs);
	}

	public View_PullLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		initColumns(context, attrs);
	}

	private void initColumns(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridView);
		numColumns = a.getInt(R.styleable.gridView_numColumns, 1);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.gridView_horizontalSpacing, 0);
		a.recycle();
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter=adapter;
		if(adapter instanceof PullLoadBaseAdapter){
			PullLoadBaseAdapter gridAdapter=(PullLoadBaseAdapter)adapter;
			gridAdapter.setNumColumns(numColumns);
			gridAdapter.setHorizontalSpacing(horizontalSpacing);
			gridAdapter.setOnItemClickListener(getOnItemClickListener());
			// Before the first layout the width is 0 and this is skipped; onSizeChanged sets the
			// width later.
			setColumnsWidth(getWidth());
		}
		// The footer added in init is taken out before the adapter is set, so the list starts
		// without it; refresh adds it only while loading.
		if(footView!=null) {
			removeFooterView(footView);
		}
		super.setAdapter(adapter);
	}
	
	public void init(Context context) {
		footView=LayoutInflater.from(context).inflate(R.layout.footer_view, null);
		//初始化加载状态
		mRefreshState=IDLE;
		setCacheColorHint(Color.TRANSPARENT);
		setOnScrollListener(this);
		addFooterView(footView, null, false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(isLoadOver) {
			return ;
		}
		// Once the load is over the state is no longer updated; refresh still rechecks isLoadOver
		// itself.
		mScrollState=scrollState;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer, when present, counts in totalItemCount; with 10 first, 5 visible and 15
		// total, 15 >= 15 asks for more.
		boolean loadMore=(firstVisibleItem+visibleItemCount>=totalItemCount);
		long curtime=System.currentTimeMillis();
		

		// Only during a user scroll, so onScroll calls made while the list is idle, as after
		// layout, start no load.
		if(mScrollState==SCROLL_STATE_FLING||mScrollState==SCROLL_STATE_TOUCH_SCROLL){
			if(loadMore){
				refresh(curtime);
			}
		}
	}

	private void refresh(long curtime) {
		// The first load passes the time check, since mLastRefreshtime starts at 0.
		if(!isLoadOver()&&(curtime-mLastRefreshtime)>refreshOffset
				){
			// A second load is not started until onRefreshOver is called.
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
				listener.onRefresh(footView);
			}
		}
	}

	/**
	 * A remote has no scroll gesture: Down on the last row asks for more as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Index of the last data row: with 20 rows and one footer, getCount is 21 and last is 19;
		// an empty list gives -1 and no load.
		int last=getCount()-getFooterViewsCount()-1;
		if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN&&last>=0&&getSelectedItemPosition()==last){
			refresh(System.currentTimeMillis());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
		// setAdapter passes on the current listener as well, so the adapter gets it whichever call
		// comes first.
		if(mAdapter instanceof PullLoadBaseAdapter){
			((PullLoadBaseAdapter)mAdapter).setOnItemClickListener(listener);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setColumnsWidth(w);
	}

	/**
	 * Each cell has the spacing as its left and right margin.
	 */
	private void setColumnsWidth(int width) {
		// Example: width 1000, padding 20 and 20, 3 columns and spacing 10 give 960 / 3 - 20 = 300
		// per cell.
		if(mAdapter instanceof PullLoadBaseAdapter&&width>0){
			((PullLoadBaseAdapter)mAdapter).setColumnsWidth((width-getPaddingLeft()-getPaddingRight())/numColumns-2*horizontalSpacing);
		}
	}
	
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.listener=refreshListener;
	}

	/**
	 * GONE: no more pages, so no further loads.
	 */
	public void setRefreshVisibility(int viewVisibility) {
		refreshVisibility=viewVisibility;
		footView.setVisibility(viewVisibility);
	}
	
	/**
	 * Must be called by the listener after onRefresh finishes, or no further loads can start.
	 */
	public void onRefreshOver() {
		// Extra calls when no load is running do nothing.
		if(mRefreshState==REFRESHING){
			mRefreshState=IDLE;
			
			ImageView iv=(ImageView)footView.findViewById(R.id.foot_loadMoreAnimation);
			//获得动画对象
			AnimationDrawable ad=(AnimationDrawable)iv.getBackground();
			ad.stop();
			this.removeFooterView(footView);
		}
	}
	
	public interface OnRefreshListener{
		
		public void onRefresh(View footView);
	}

	/**
	 * Reads the adapter flag each time and caches it for onScrollStateChanged.
	 */
	public boolean isLoadOver() {
		// && binds tighter than ||, so each adapter flag is read only for an adapter of that type.
		isLoadOver=refreshVisibility==GONE
				||mAdapter instanceof PullLoadBaseAdapter&&((PullLoadBaseAdapter)mAdapter).isDataLoadOver()
				||mAdapter instanceof MemberCommentListViewAdapter&&((MemberCommentListViewAdapter)mAdapter).isLoadOver();
		return isLoadOver;
	}
	
}
