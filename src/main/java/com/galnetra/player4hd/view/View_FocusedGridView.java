/*
 * GridView for remote-control navigation that reports selection and clicks to an adapter
 * implementing IFocusedGrid. Gaining or losing focus, and any key the grid consumes, push the
 * selected position to every visible child, or -1 when the grid is unfocused. Centre or enter
 * clicks the selected position. L1 and Start are first rewritten as centre and play/pause, then
 * handled as those keys.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

public class View_FocusedGridView extends GridView {

	public View_FocusedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View_FocusedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View_FocusedGridView(Context context) {
		super(context);
	}
	
	/**
	 * Of these methods, the grid calls onFocusedChange, onHorizontalChange and onClick(int).
	 */
	public static interface IFocusedGrid {
		public void onPressed(View v);
		public void onVerticalChange(View v,int position);
		public boolean onHorizontalChange(View v,int keyCode);
		public boolean onFocusedWillOut(int keyCode);
		/**当前选中项发生变化**/
		public void onFocusedChange(View view,int position);
		/**当前项被点击**/
		public void onClick(View view);
		public void onClick(int position);
	}
	
	/**
	 * Loops over the attached children only, passing the same selected position to each, or -1
	 * when the grid is not focused.
	 */
	private void setAdapterFocused(boolean isFocused) {
		if (getAdapter() instanceof IFocusedGrid) {
			IFocusedGrid adapter = (IFocusedGrid) getAdapter();
			for (int i = 0; i < getChildCount(); i++) {
				adapter.onFocusedChange(getChildAt(i), isFocused ? getSelectedItemPosition() : -1);
			}
		}
	}
	
	boolean isPressed;

	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		setAdapterFocused(gainFocus);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// remote-control keys L1 and Start are mapped to center and play/pause
		if (keyCode==KeyEvent.KEYCODE_BUTTON_L1){
			// Recurses with the rewritten key code; the original event object is passed along
			// unchanged.
			ret = onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER,event);
		}
		else if (keyCode==KeyEvent.KEYCODE_BUTTON_START){
			ret = onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,event);
		}
		else {
			if (getAdapter() instanceof IFocusedGrid && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
				IFocusedGrid adapter = (IFocusedGrid) getAdapter();
				
				// The loop body returns on its first pass, so with at least one child the click is
				// sent once. With no children the key falls through to the switch below.
				for (int i = 0; i < getChildCount(); i++) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode == KeyEvent.KEYCODE_ENTER) {
						isPressed = true;
						adapter.onClick(getSelectedItemPosition());
					}
					return true;
					
				}
			}
			
			if (getAdapter() instanceof IFocusedGrid) {
				IFocusedGrid adapter = (IFocusedGrid) getAdapter();
					// Left and right go to the adapter first; if it returns true the move is
					// consumed, otherwise the grid moves the selection itself.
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
							adapter.onClick(getSelectedItemPosition());
							return true;
						}
						break;
					}	
					ret = super.onKeyDown(keyCode, event);
					// After any key the grid consumes, the current selection is pushed to the
					// children again.
					if (ret) setAdapterFocused(true);
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		}
		return ret;
	}

}
