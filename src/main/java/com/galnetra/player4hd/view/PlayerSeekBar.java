/*
 * SeekBar that turns held left and right keys into seek steps reported through IPlayerSeekBar. The
 * first press asks onPrepareForward. If it agrees, every key-down, repeats included, calls
 * forwarding, and key-up ends the run with one forwardOver. The callback must be set before any of
 * these keys arrive.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;

/**
 * 用于3d播放器暂停上下左右键返回多少毫秒， 返回值可能大于0.也可能小于0
 * if return value bigger than 0. seek forward
 * if return value  samller than 0. seek back
 */
public class PlayerSeekBar extends SeekBar{
	private boolean isForward;
	/**
	 * Static, and true only while forwarding runs for a key press.
	 */
	public static boolean isKeyMode = false;
	private IPlayerSeekBar callback;
	
	public PlayerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerSeekBar(Context context) {
		super(context);
	}
	
	public void setCallback(IPlayerSeekBar callback) {
		this.callback = callback;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:{
				isKeyMode = true;
				if (!isForward) {
					isForward = callback.onPrepareForward();
				}
				
				if (isForward) {
					callback.forwarding(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ?
							-10000f : 10000f);
				}
				isKeyMode = false;
			}
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				return onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, event);
		}
		// Left and right still fall through to the SeekBar, so its own progress handling runs as
		// well.
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (isForward) {
				isForward = false;
				callback.forwardOver();
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	public interface IPlayerSeekBar{
		boolean onPrepareForward();
		void forwarding(float value);
		void forwardOver();
	}
}
