/*
 * ListView that tells its listener, before handling each touch event, whether a touch is under
 * way: false for the up or cancel that ends a gesture, true for every other event. The listener
 * must be set before the first touch.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 
 * 用于处理与主界面左右拖动的监听
 */
public class RecordListview extends ListView {
	
	private onDisallowListener listener;
	
	public RecordListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecordListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordListview(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			listener.onTouch(false);
		}else{
			listener.onTouch(true);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void setonDisallowListener(onDisallowListener listener){
		this.listener=listener;
	}
	
	public interface onDisallowListener{
		
		void onTouch(boolean isTouch);
	}
}
