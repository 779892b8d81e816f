/*
 * Image view whose measured height is always its width times 147/255. Once laid out it keeps its
 * current width; before that it takes the width from the measure spec, whatever the spec mode.
 */
package com.galnetra.player4hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class View_LocalVideoImageView extends ImageView{

	public View_LocalVideoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View_LocalVideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View_LocalVideoImageView(Context context) {
		super(context);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getWidth()!=0){
			// Integer math truncates: width 255 gives 147, and width 100 gives 14700 / 255 = 57.
			super.setMeasuredDimension(getWidth(), getWidth()*147/255);
		}
		else {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			super.setMeasuredDimension(width, width*147/255);
		}
	}
	
	
}
