/*
 * ImageView that spins its image about the view centre. startAnimation sets a step of 360/frame
 * degrees and posts a redraw. Each onDraw then adds a step at most every UPDATE_OFFSET
 * milliseconds and posts the next redraw. The view therefore keeps itself animating until it is
 * stopped and back at 0.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自动旋转组件
 */
public class View_AutoRotateImageView extends ImageView{
	private float speed;
	private float lastDegrees;
	private long lastUpdateTime;
	private boolean isAnimationStart;
	private static final long UPDATE_OFFSET = 20;
	private IRotateAnimation animationCallBack;
	public View_AutoRotateImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public View_AutoRotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public View_AutoRotateImageView(Context context) {
		super(context);
	}


	public void startAnimation(int frame ,IRotateAnimation animationCallBack) {
		isAnimationStart = true;
		// frame 18 gives 20 degrees a step, so a turn takes 18 steps and at least 360 ms.
		speed = 360f/ frame;
		this.animationCallBack = animationCallBack;
		postInvalidate();
	}
	
	public void stopAnimation() {
		isAnimationStart = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isAnimationStart || lastDegrees != 0) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastUpdateTime >= UPDATE_OFFSET || lastUpdateTime == 0) {
				lastUpdateTime = currentTime;
				lastDegrees += speed;
				// After stop, rotation continues until it reaches a multiple of 360 (the step that
				// passes it, as float steps need not add up exactly), then resets to 0 and reports
				// the end.
				if (!isAnimationStart && lastDegrees % 360 < speed) {
					lastDegrees = 0;
					if (animationCallBack != null) {
						animationCallBack.onAnimationEnd();
					}
				}
			}
			// Redraws end once the animation is stopped and lastDegrees is back at 0.
			postInvalidate();
		}
		// Rotating before super.onDraw makes the image itself drawn turned.
		canvas.rotate(lastDegrees, this.getWidth()/2, this.getHeight()/2);// 旋转lastDegrees度
		super.onDraw(canvas);
	}
	
	
	public interface IRotateAnimation{
		void onAnimationEnd();
	}
	
	
}
