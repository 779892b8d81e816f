package com.galnetra.player4hd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Graduated index picker: a bar with one mark per value, each value's label image under its mark
 * and a slider on the selected mark. Touch and D-pad Left/Right move the slider from mark to mark;
 * getCurrentPosition gives the selected index.
 */
public class View_SeekBar extends View {

	/** Gap between the bar and the labels. */
	private int graduationPadding;
	/** Inset of the first and last marks from the sides. */
	private int seekPadding;
	private Drawable[] labels = new Drawable[0];
	private int currentPosition;
	private int radius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public View_SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The slider radius is 8 dp in pixels. At a density of 2 it is 16 px, so the slider is 32
		// px across.
		radius = (int) (8 * getResources().getDisplayMetrics().density);
		setFocusable(true);
	}

	public void setGraduationPadding(int graduationPadding) {
		this.graduationPadding = graduationPadding;
		// The measured height includes this gap, so a new layout pass is needed, not just a
		// redraw.
		requestLayout();
	}

	public void setSeekPadding(int seekPadding) {
		this.seekPadding = seekPadding;
		// This padding only moves the marks sideways and does not change the height, so a redraw
		// is enough.
		invalidate();
	}

	/**
	 * @param values one per mark
	 * @param labelIds the label drawable of each mark
	 * @param position the selected index
	 */
	public void setData(int[] values, int[] labelIds, int position) {
		// labelIds needs at least values.length entries. Position is stored as given and is
		// expected to lie in 0..values.length-1.
		labels = new Drawable[values.length];
		for (int i = 0; i < values.length; i++) {
			labels[i] = getResources().getDrawable(labelIds[i]);
		}
		currentPosition = position;
		requestLayout();
		invalidate();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	private int markX(int index) {
		int left = getPaddingLeft() + seekPadding;
		int width = getWidth() - getPaddingRight() - seekPadding - left;
		// Marks are spread evenly between the insets. With 300 px between them and 4 labels, index
		// 1 sits at left + 100. A single label sits at the left inset.
		return labels.length < 2 ? left : left + width * index / (labels.length - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int labelHeight = 0;
		for (Drawable label : labels) {
			labelHeight = Math.max(labelHeight, label.getIntrinsicHeight());
		}
		// The height is the slider's diameter plus the gap plus the tallest label, inside the
		// vertical padding.
		int height = getPaddingTop() + 2 * radius + graduationPadding + labelHeight + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (labels.length == 0) {
			return;
		}
		int barY = getPaddingTop() + radius;
		paint.setColor(0xff808080);
		// The bar and the mark ticks are half the radius thick.
		paint.setStrokeWidth(radius / 2);
		canvas.drawLine(markX(0), barY, markX(labels.length - 1), barY, paint);
		paint.setColor(0xffd0d0d0);
		for (int i = 0; i < labels.length; i++) {
			int x = markX(i);
			canvas.drawLine(x, barY - radius / 2, x, barY + radius / 2, paint);
			Drawable label = labels[i];
			int top = barY + radius + graduationPadding;
			// Each label is centred under its mark, at the label's own size.
			label.setBounds(x - label.getIntrinsicWidth() / 2, top, x + label.getIntrinsicWidth() / 2,
					top + label.getIntrinsicHeight());
			label.draw(canvas);
		}
		// The slider turns orange while the bar has the focus.
		paint.setColor(isFocused() ? 0xffff9800 : 0xffffffff);
		canvas.drawCircle(markX(currentPosition), barY, radius, paint);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The slider snaps to the mark nearest the finger.
		int nearest = 0;
		// Every touch action, including moves, re-snaps, so dragging follows the finger. With no
		// labels the position becomes 0.
		for (int i = 1; i < labels.length; i++) {
			if (Math.abs(markX(i) - event.getX()) < Math.abs(markX(nearest) - event.getX())) {
				nearest = i;
			}
		}
		currentPosition = nearest;
		invalidate();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At either end the key goes on to super, so it can be handled elsewhere instead of being
		// swallowed.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentPosition > 0) {
			currentPosition--;
			invalidate();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && currentPosition < labels.length - 1) {
			currentPosition++;
			invalidate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
