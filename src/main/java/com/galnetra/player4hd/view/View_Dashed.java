/*
 * Draws a single row of equal horizontal dashes across the view, centred so the leftover space is
 * split between both ends. Dash length, gap and colour come from layout attributes or from the
 * setters. Nothing is drawn until all three are set. The dash coordinates are computed once and
 * cached until the length or the gap changes.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnetra.player4hd.R;

public class View_Dashed extends View {

	public View_Dashed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public View_Dashed(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public View_Dashed(Context context) {
		super(context);
		init(null);
	}
	
	/**
	 * A value of -1 means not set yet, and onDraw skips drawing while either one is -1.
	 */
	private float width = -1;
	private float margin = -1;
	
	public void setWidth(float width) {
		this.width = width;
		lines = null;
	}
	
	public void setMargin(float margin) {
		this.margin = margin;
		lines = null;
	}
	
	public void setColor(int color) {
		if (paint == null) {
			paint = new Paint();
		}
		paint.setColor(color);
	}
	
	private Paint paint;
	
	private void init(AttributeSet attrs) {
		if (attrs != null) {
			// The colour attribute is read as a resource id and resolved through getResources; no
			// paint is made when it is absent.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.dashedView);
			width = a.getDimensionPixelSize(R.styleable.dashedView_dasgedWidth, -1);
			margin = a.getDimensionPixelSize(R.styleable.dashedView_dasgedMargin, -1);
			int color = a.getResourceId(R.styleable.dashedView_dasgedColor, -1);
			if (color!=-1) {
				paint = new Paint();
				paint.setColor(getResources().getColor(color));
			}
		}
	}
	
	private float[] lines;
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (paint!=null&&width!=-1&&margin!=-1) {
			if (lines == null) {
				paint.setStrokeWidth(getHeight());
				// Adding one gap to the view width lets the last dash count without a trailing
				// gap. Example: a 110 px view with dash 10 and gap 5 gives count 115 / 15 = 7 and
				// offset (115 % 15) / 2 = 5, so dashes start at 5, 20 … 95 and the last ends at
				// 105.
				int count = (int) ((getWidth() + margin) / (width + margin));
				float offset = ((getWidth() + margin) % (width + margin)) / 2.0f;
				lines = new float[count * 4];
				for (int i = 0 ; i < count; i++) {
					lines[i * 4] = i * (width + margin) + offset;
					// Each dash is one x0, y0, x1, y1 quadruple at y = 0, stroked as thick as the
					// view is tall.
					lines[i * 4 + 1] = 0;
					lines[i * 4 + 2] = lines[i * 4] + width;
					lines[i * 4 + 3] = 0;
				}
			}
			canvas.drawLines(lines, paint);
		}
	}

}
