/*
 * Frame layout that paints a soft glow into its padding band after its children are drawn. Eight
 * shader paints, four for the side strips and four for the corners, are built on the first draw
 * from the size and padding at that moment and reused afterwards. Each one fades from a
 * translucent pale colour at the inner padding edge to transparent toward the outer edge, so the
 * glow is as wide as the padding on that side.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class View_OuterGlowFrameLayout extends FrameLayout {
	
	/**
	 * All eight paints are null until the first dispatchDraw and are not rebuilt afterwards, so
	 * later size or padding changes keep the first gradients.
	 */
	private Paint leftGlowPaint = null;
	private Paint rightGlowPaint = null;
	private Paint topGlowPaint = null;
	private Paint bottomGlowPaint = null;
	private Paint topLeftGlowPaint = null;
	private Paint bottomLeftGlowPaint = null;
	private Paint topRightGlowPaint = null;
	private Paint bottomRightGlowPaint = null;

	public View_OuterGlowFrameLayout(Context context) {
		super(context);
	}

	public View_OuterGlowFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View_OuterGlowFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing here, after the children, puts the glow on top of them. It also runs even when
		// the layout skips onDraw for having no background.
		super.dispatchDraw(canvas);
		
		if (leftGlowPaint == null) {
			leftGlowPaint = new Paint();
			leftGlowPaint.setAntiAlias(true);
			// The gradient runs from the inner edge at x = paddingLeft to x = 0; CLAMP keeps the
			// end colours beyond those two points.
			LinearGradient linearGradient = new LinearGradient(getPaddingLeft(), 0, 0, 0,
							0xaaffffbe, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			leftGlowPaint.setShader(linearGradient);
		}
		if (rightGlowPaint == null) {
			rightGlowPaint = new Paint();
			rightGlowPaint.setAntiAlias(true);
			// Mirrors the left strip, running from the inner edge of the right padding out to the
			// view's right edge.
			LinearGradient linearGradient = new LinearGradient(getWidth() - getPaddingRight(), 0, getWidth(), 0,
							0xaaffffbe, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			rightGlowPaint.setShader(linearGradient);
		}
		if (topGlowPaint == null) {
			topGlowPaint = new Paint();
			topGlowPaint.setAntiAlias(true);
			LinearGradient linearGradient = new LinearGradient(0, getPaddingTop(), 0, 0,
							0xaaffffbe, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			topGlowPaint.setShader(linearGradient);
		}
		if (bottomGlowPaint == null) {
			bottomGlowPaint = new Paint();
			bottomGlowPaint.setAntiAlias(true);
			LinearGradient linearGradient = new LinearGradient(0, getHeight() - getPaddingBottom(), 0, getHeight(),
							0xaaffffbe, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			bottomGlowPaint.setShader(linearGradient);
		}
		if (topLeftGlowPaint == null) {
			topLeftGlowPaint = new Paint();
			topLeftGlowPaint.setAntiAlias(true);
			// Corner gradients end at padding / 2.3 from the corner, not at the corner itself.
			// With 23 px padding the fade runs from (23, 23) to (10, 10), and CLAMP leaves the
			// outer part of the corner transparent.
			LinearGradient linearGradient = new LinearGradient(getPaddingLeft(), getPaddingTop(), getPaddingLeft() / 2.3f, getPaddingTop() / 2.3f,
					0xaaffffbe, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			topLeftGlowPaint.setShader(linearGradient);
		}
		if (bottomLeftGlowPaint == null) {
			bottomLeftGlowPaint = new Paint();
			bottomLeftGlowPaint.setAntiAlias(true);
			// Starts at the same inner corner, with the end point measured from the bottom edge: y
			// ends at height - paddingBottom / 2.3.
			LinearGradient linearGradient = new LinearGradient(getPaddingLeft(), getHeight() - getPaddingBottom(), getPaddingLeft() / 2.3f, getHeight() - getPaddingBottom() / 2.3f,
									0xaaffffbe, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			bottomLeftGlowPaint.setShader(linearGradient);
		}
		if (topRightGlowPaint == null) {
			topRightGlowPaint = new Paint();
			topRightGlowPaint.setAntiAlias(true);
			LinearGradient linearGradient = new LinearGradient(getWidth() - getPaddingRight(), getPaddingTop(), getWidth() - getPaddingRight() / 2.3f, getPaddingTop() / 2.3f,
									0xaaffffbe, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			topRightGlowPaint.setShader(linearGradient);
		}
		if (bottomRightGlowPaint == null) {
			bottomRightGlowPaint = new Paint();
			bottomRightGlowPaint.setAntiAlias(true);
			LinearGradient linearGradient = new LinearGradient(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), getWidth() - getPaddingRight() / 2.3f, getHeight() - getPaddingBottom() / 2.3f,
									0xaaffffbe, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			bottomRightGlowPaint.setShader(linearGradient);
		}
		
		// The side strips span only the space between the corners, so no two rectangles overlap.
		canvas.drawRect(0, getPaddingTop(), getPaddingLeft(), getHeight() - getPaddingBottom(), leftGlowPaint);
		canvas.drawRect(getWidth() - getPaddingRight(), getPaddingTop(), getWidth(), getHeight() - getPaddingBottom(), rightGlowPaint);
		canvas.drawRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), getPaddingTop(), topGlowPaint);
		canvas.drawRect(getPaddingLeft(), getHeight() - getPaddingBottom(), getWidth() - getPaddingRight(), getHeight(), bottomGlowPaint);
		// Corners are the padding rectangles at the four corners of the view; with zero padding on
		// a side, its rectangles are empty and nothing shows there.
		canvas.drawRect(0, 0, getPaddingLeft(), getPaddingTop(), topLeftGlowPaint);
		canvas.drawRect(0, getHeight() - getPaddingBottom(), getPaddingLeft(), getHeight(), bottomLeftGlowPaint);
		canvas.drawRect(getWidth() - getPaddingRight(), 0, getWidth(), getPaddingTop(), topRightGlowPaint);
		canvas.drawRect(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), getWidth(), getHeight(), bottomRightGlowPaint);
	}

}
