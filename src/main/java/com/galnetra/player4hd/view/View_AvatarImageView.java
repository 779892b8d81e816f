package com.galnetra.player4hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 用于显示头像，宽高均为可用宽度的五分之四
 */
public class View_AvatarImageView extends ImageView{

	public View_AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View_AvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View_AvatarImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		// Before the first layout, the size comes from the measure spec; after that, it keeps the
		// current width. Example: width 500 gives 400 by 400.
		if(getWidth()==0){
			int width = MeasureSpec.getSize(widthMeasureSpec);
			super.setMeasuredDimension(width*4/5, width*4/5);
		}else{
			super.setMeasuredDimension(getWidth(), getWidth());
		}
	}
}
