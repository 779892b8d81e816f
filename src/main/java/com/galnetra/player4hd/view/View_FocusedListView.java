/*
 * ListView for remote-control navigation that forwards selection, presses, clicks and edge moves
 * to an adapter implementing IFocusedListView. Centre or enter on key down calls onPressed and
 * sets isPressed, and the matching key up then calls onClick. Positions are reported without
 * header rows. When the list cannot move past its first or last item, the adapter decides through
 * onFocusedWillOut whether the key is consumed.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class View_FocusedListView extends ListView {

	public View_FocusedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View_FocusedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View_FocusedListView(Context context) {
		super(context);
	}

	/**
	 * The adapter is kept here because ListView.getAdapter returns a wrapper once header or footer
	 * views are added, and the wrapper would fail the instanceof checks.
	 */
	private ListAdapter adapter;
	 
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	public static interface IFocusedListView {
		public void onPressed(View v);
		public void onVerticalChange(View v,int position);
		public boolean onHorizontalChange(View v,int keyCode);
		public boolean onFocusedWillOut(int keyCode);
		/**当前项被点击**/
		public void onClick(View view);
	}
	
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		setAdapterFocused(gainFocus);
	}

	private void setAdapterFocused(boolean isFocused) {
		if (adapter instanceof IFocusedListView) {
			IFocusedListView adapter = (IFocusedListView) this.adapter;
			for (int i = 0; i < getChildCount(); i++) {
				// Header rows are subtracted, so the first adapter item is 0; -1 signals that
				// focus was lost.
				adapter.onVerticalChange(getChildAt(i), isFocused ?getSelectedItemPosition()-getHeaderViewsCount() : -1);
			}
		}
	}
	
	/**
	 * Set on a centre or enter key down and cleared on the next key up, so onClick only follows a
	 * press this view handled.
	 */
	private boolean isPressed;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		
		// the remote's L1 and START keys are mapped to center and play/pause
		if (keyCode==KeyEvent.KEYCODE_BUTTON_L1){
			ret = onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER,event);
		}
		else if (keyCode==KeyEvent.KEYCODE_BUTTON_START){
			ret = onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,event);
		}
		else if (adapter instanceof IFocusedListView) {
			IFocusedListView adapter = (IFocusedListView) this.adapter;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (getSelectedView() != null) {
					if (adapter.onHorizontalChange(getSelectedView(), keyCode)) return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (getSelectedView() != null) {
					isPressed = true;
					adapter.onPressed(getSelectedView());
					return true;
				}
				break;
			}	
			
			// Only reached when the adapter did not consume the key above.
			ret = super.onKeyDown(keyCode, event);
					
			if (!ret) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Example: with one header and 5 items, the last item has position 5, and 5 -
					// 1 equals 5 - 1, so down from it asks the adapter.
					if (getSelectedItemPosition()-getHeaderViewsCount() == this.adapter.getCount() - 1) {
						ret = adapter.onFocusedWillOut(keyCode);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (getSelectedItemPosition()-getHeaderViewsCount() == 0) {
						ret = adapter.onFocusedWillOut(keyCode);
					}
					break;
					
				}
			}
			else setAdapterFocused(true);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// isPressed is cleared on the first key up after a press, whichever key it is.
		if(isPressed&&adapter instanceof IFocusedListView) {
			isPressed = false;
			IFocusedListView adapter = (IFocusedListView) this.adapter;
			// L1 is released as it was pressed: as center.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_L1)){
				if (getSelectedView() != null){
					adapter.onClick(getSelectedView());
					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
