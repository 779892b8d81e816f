/*
 * Does its own layout. Each layout pass takes every child off for reuse and binds only the items
 * from scrollX to the right edge, so scrolling just changes scrollX and requests a layout. Hit
 * tests, selection scrolling and the scroll limit all use a single itemWidth, which is updated
 * from each measured child. focusedPosition is kept apart from the children and clamped when the
 * data changes. Touch goes through a GestureDetector, and keys go through onKeyDown,
 * onKeyLongPress and onKeyUp.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of adapter views, all as wide as the first one measured (the member centre's
 * favourites). Dragging scrolls it, a tap clicks an item, a long press long-clicks it and a
 * vertical fling on an item asks the callback to remove it. D-pad Left/Right move the focused item
 * (an IHorizontalFocus adapter hears of it), Center/Enter clicks it and a long Center long-clicks
 * it. Scrolling to the right end asks for more once while load-more is enabled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** Adapter position of child 0. */
	private int firstPosition;
	/**
	 * Horizontal offset in pixels, held between 0 and the limit computed in scrollTo.
	 */
	private int scrollX;
	/**
	 * Width of the most recently measured child; it is 0 before the first layout.
	 */
	private int itemWidth;
	/**
	 * Adapter position of the focused item, whether or not that item is currently a child.
	 */
	private int focusedPosition;
	/**
	 * One-shot: scrollTo clears it when it calls onLoadMore, so the caller must enable it again
	 * after loading.
	 */
	private boolean loadMoreEnable;
	private HorizontalListViewCallBack callback;
	private GestureDetector detector;
	/**
	 * Views taken off in onLayout and handed back to adapter.getView as convertView.
	 */
	private List<View> recycled = new ArrayList<View>();

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clamps to the new count: a focus of 7 with 5 items becomes 4, and with 0 items min
			// gives -1, which max raises to 0.
			focusedPosition = Math.max(0, Math.min(focusedPosition, adapter.getCount() - 1));
			setFocusable(true);
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down makes the detector go on to deliver scroll, fling and tap
				// events for the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left increases
				// scrollX.
				scrollTo(scrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int position = positionAt(e1.getX());
				// A fling counts as removal only when it is more vertical than horizontal and
				// began on an item.
				if (Math.abs(velocityY) > Math.abs(velocityX) && position >= 0 && callback != null) {
					callback.onRemove(position);
					return true;
				}
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = positionAt(e.getX());
				if (position >= 0) {
					// The child index is the position minus firstPosition, because only visible
					// items exist as children.
					performItemClick(getChildAt(position - firstPosition), position, adapter.getItemId(position));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				longClick(positionAt(e.getX()));
			}
		});
	}

	public void setLoadMoreEnable(boolean loadMoreEnable) {
		this.loadMoreEnable = loadMoreEnable;
	}

	public void setCallback(HorizontalListViewCallBack callback) {
		this.callback = callback;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter is unregistered, so its changes no longer trigger layouts here.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		scrollX = 0;
		focusedPosition = 0;
		// Recycled views came from the old adapter's rows, so they are dropped rather than reused.
		recycled.clear();
		removeAllViewsInLayout();
		setFocusable(true);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(focusedPosition - firstPosition);
	}

	@Override
	public void setSelection(int position) {
		focusedPosition = position;
		// The focused item is scrolled fully into view.
		int left = getPaddingLeft() + position * itemWidth - scrollX;
		if (left < getPaddingLeft()) {
			scrollTo(scrollX - (getPaddingLeft() - left));
		} else if (left + itemWidth > getWidth() - getPaddingRight()) {
			scrollTo(scrollX + left + itemWidth - getWidth() + getPaddingRight());
		}
		// The highlight shows only while the view has focus; -1 clears it.
		notifyFocus(hasFocus() ? position : -1);
	}

	private void scrollTo(int x) {
		// The limit is the content width minus the inner width: 10 items of 100 in a 350-wide view
		// with no padding give 650.
		int max = adapter == null ? 0
				: Math.max(0, adapter.getCount() * itemWidth - getWidth() + getPaddingLeft() + getPaddingRight());
		scrollX = Math.max(0, Math.min(x, max));
		requestLayout();
		if (scrollX == max && loadMoreEnable && callback != null) {
			// The flag is cleared before the call, so reaching the end again does not ask twice.
			loadMoreEnable = false;
			callback.onLoadMore();
		}
	}

	private void notifyFocus(int position) {
		if (adapter instanceof IHorizontalFocus) {
			// Every child is told, so the adapter can mark the focused one and unmark the rest.
			for (int i = 0; i < getChildCount(); i++) {
				((IHorizontalFocus) adapter).onFocusedChange(getChildAt(i), position);
			}
		}
	}

	/** Adapter position of the item under x, or -1. */
	private int positionAt(float x) {
		// Only laid-out children are searched, so an x outside all of them gives -1.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				return firstPosition + i;
			}
		}
		return -1;
	}

	private void longClick(int position) {
		if (position >= 0 && getOnItemLongClickListener() != null) {
			getOnItemLongClickListener().onItemLongClick(this, getChildAt(position - firstPosition), position,
					adapter.getItemId(position));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are bound again from the first visible item at each layout.
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft() - scrollX;
		// Binding stops once x passes the view's right edge.
		for (int i = 0; i < adapter.getCount() && x < right - left; i++) {
			// Items wholly left of the view are skipped without binding; while itemWidth is still
			// 0, every item is bound.
			if (itemWidth > 0 && x + itemWidth <= 0) {
				x += itemWidth;
				continue;
			}
			View child = adapter.getView(i, recycled.isEmpty() ? null : recycled.remove(0), this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// The first child bound in this pass sets firstPosition.
			if (getChildCount() == 0) {
				firstPosition = i;
			}
			addViewInLayout(child, -1, lp, true);
			// A fixed width is measured exactly and wrap_content is measured unbounded; the height
			// is exact for match_parent and otherwise capped at the inner height.
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, lp.height == ViewGroup.LayoutParams.MATCH_PARENT
							? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
			itemWidth = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + itemWidth, getPaddingTop() + child.getMeasuredHeight());
			x += itemWidth;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a finger is down the parent (a ScrollView) must not take the gesture.
		if (callback != null) {
			int action = ev.getAction();
			// Disallow is true while a finger is down and false on up or cancel.
			callback.onTouch(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// Children see the event first and then the detector does; the event counts as handled if
		// either handled it.
		return detector.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Gaining focus highlights focusedPosition, and losing focus clears every highlight.
		notifyFocus(gainFocus ? focusedPosition : -1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (adapter != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// At the first item the key falls through to super, which lets focus leave the
				// strip.
				if (focusedPosition > 0) {
					setSelection(focusedPosition - 1);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (focusedPosition < adapter.getCount() - 1) {
					setSelection(focusedPosition + 1);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// Tracking lets onKeyLongPress fire, and the click is left to onKeyUp.
				event.startTracking();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			longClick(focusedPosition);
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A long press cancels the click that would follow it.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.isTracking()
				&& !event.isCanceled() && adapter != null && focusedPosition < adapter.getCount()) {
			performItemClick(getSelectedView(), focusedPosition, adapter.getItemId(focusedPosition));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public interface HorizontalListViewCallBack {
		/**
		 * disallow is true while a touch is in progress, and false once it ends.
		 */
		void onTouch(boolean disallow);

		void onRemove(int position);

		void onLoadMore();
	}

	public interface IHorizontalFocus {
		/**
		 * focusedPosition is -1 when the strip has lost focus.
		 */
		void onFocusedChange(View child, int focusedPosition);
	}
}
