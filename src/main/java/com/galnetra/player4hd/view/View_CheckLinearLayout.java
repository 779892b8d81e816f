/*
 * LinearLayout that acts as a Checkable: setChecked and toggle paint the background with a
 * resource colour when checked and transparent when not.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.galnetra.player4hd.R;

/**
 * 可勾选的LinearLayout，勾选时改变背景色
 */
public class View_CheckLinearLayout extends LinearLayout implements Checkable{
	private boolean isChecked;
	private int checkedColor;
	private int unCheckColor;
	public View_CheckLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public View_CheckLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public View_CheckLinearLayout(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Every constructor calls this, so the colours are ready before setChecked; the background
	 * stays as laid out until the first setChecked.
	 */
	private void init() {
		checkedColor = getContext().getResources().getColor(R.color.searchSubtitle_checked);
		unCheckColor = Color.TRANSPARENT;
	}


	@Override
	public void setChecked(boolean checked) {
		isChecked = checked;
		if (isChecked) {
			setBackgroundColor(checkedColor);
		}else{
			setBackgroundColor(unCheckColor);
		}
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		// Going through setChecked keeps the background in step with the flag.
		setChecked(!isChecked);
	}
	
}
