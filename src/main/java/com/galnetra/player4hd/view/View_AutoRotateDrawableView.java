/*
 * Drawable whose only effect on the canvas is a rotation about the middle of its minimum size.
 * startAnimation sets a step of 360/frame degrees, which each draw adds at most once every
 * UPDATE_OFFSET milliseconds. After stopAnimation it keeps turning to a whole turn, then returns
 * to 0 and calls onAnimationEnd. It doesn't redraw itself, so the host must keep drawing it for
 * the angle to advance.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 自动旋转组件
 */
public class View_AutoRotateDrawableView extends Drawable{
	private float speed;
	private float lastDegrees;
	private long lastUpdateTime;
	private boolean isAnimationStart;
	private static final long UPDATE_OFFSET = 20;
	private IRotateAnimation animationCallBack;
	public View_AutoRotateDrawableView(Context context, AttributeSet attrs,
			int defStyle) {
	}

	public View_AutoRotateDrawableView(Context context, AttributeSet attrs) {
	}
	
	public View_AutoRotateDrawableView(Context context) {
	}


	public void startAnimation(int frame ,IRotateAnimation animationCallBack) {
		isAnimationStart = true;
		// frame 36 gives 10 degrees a step, so a full turn takes 36 steps and at least 720 ms.
		speed = 360f/ frame;
		this.animationCallBack = animationCallBack;
	}
	
	public void stopAnimation() {
		isAnimationStart = false;
	}

	@Override
	public void draw(Canvas canvas) {
		if (isAnimationStart || lastDegrees != 0) {
			long currentTime = System.currentTimeMillis();
			// lastUpdateTime starts at 0, which lets the first draw step at once.
			if (currentTime - lastUpdateTime >= UPDATE_OFFSET || lastUpdateTime == 0) {
				lastUpdateTime = currentTime;
				lastDegrees += speed;
				
				// The end is the step that reaches or passes a multiple of 360, as float steps need
				// not add up to it exactly.
				if (!isAnimationStart && lastDegrees % 360 < speed) {
					lastDegrees = 0;
					if (animationCallBack != null) {
						animationCallBack.onAnimationEnd();
					}
				}
			}
		}
		canvas.rotate(lastDegrees,  getMinimumWidth()/2, getMinimumHeight()/2);// 旋转lastDegrees度
	}

	@Override
	public void setAlpha(int alpha) {
	
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}
	
	public interface IRotateAnimation{
		void onAnimationEnd();
	}
	
	@Override
	public int getOpacity() {
		return 0;
	}
	
	
}
