/*
 * Progress bar the user can't move: it is never focusable, takes no touch and ignores left and
 * right keys. Gamepad buttons are mapped to other keys and handled again: L1 as centre, X as
 * volume down, B as volume up and Start as play/pause.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 不响应触摸和左右键的进度条，手柄按键转为对应的按键
 */
public class View_CannotSeekBar extends SeekBar{

	public View_CannotSeekBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
	}

	public View_CannotSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	public View_CannotSeekBar(Context context) {
		super(context);
		setFocusable(false);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false leaves every touch unconsumed, so the bar's own touch handling never
		// runs.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BUTTON_L1){
			return onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, event);
		}else if(keyCode==KeyEvent.KEYCODE_BUTTON_X){
			return onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, event);
		}else if(keyCode==KeyEvent.KEYCODE_BUTTON_B){
			return onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, event);
		}else if(keyCode==KeyEvent.KEYCODE_BUTTON_START){
			return onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, event);
		}
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		// Left and right report not handled, so the progress stays where it is.
		return false;
	}
}
