package com.galnetra.player4hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.model.CategoryModel;

/**
 * Horizontal strip of category labels separated by divider text. View ids are item index + 1, and
 * the disabled item is the selected one.
 */
public class View_CategoryScrollView extends HorizontalScrollView implements View.OnClickListener{

	private LinearLayout linearlayout;
	private CategoryModel model;
	private IOnCategoryClick onClickListener;
	private int currentClickIndex;
	
	public View_CategoryScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public View_CategoryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public View_CategoryScrollView(Context context) {
		super(context);
		init();
	}

	public void setDatas(CategoryModel model) {
		this.model = model;
		// Rebuilds all items. The selection look resets to item 0, but currentClickIndex is not
		// reset.
		addView();
	}
	
	public CategoryModel getDatas() {
		return this.model;
	}
	
	public int getCurrentClickIndex() {
		return currentClickIndex;
	}

	public void setCurrentClickIndex(int currentClickIndex) {
		// Re-enables the old item before disabling the new one. Ids are index + 1 because 0 is not
		// a usable id; an index with no matching view would throw here.
		linearlayout.findViewById(this.currentClickIndex+1).setEnabled(true);
		this.currentClickIndex = currentClickIndex;
		linearlayout.findViewById(this.currentClickIndex+1).setEnabled(false);
	}
	
	private void init() {
		linearlayout = new LinearLayout(getContext());
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		linearlayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(linearlayout, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	@SuppressWarnings("deprecation")
	private void addView() {
		if (model != null) {
			linearlayout.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			for (int i=0;i<model.getSize();i++) {
				TextView textView = (TextView)inflater.inflate(R.layout.category_item, null);
				if (i==0) {
					// The first item drops its left padding so the strip starts flush with the
					// edge.
					textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
				}
				textView.setText(model.getText(i));
				textView.setId(i+1);
				textView.setOnClickListener(this);
				if (i == 0) {
					textView.setEnabled(false);
				}
				linearlayout.addView(textView);
				if (i != model.getSize() - 1) {
					TextView divText = new TextView(getContext());
					divText.setText(R.string.dividing);
					divText.setTextColor(getResources().getColor(R.color.category_default_textColor));
					linearlayout.addView(divText);
				}
			}
		}
	}

	public void setOnClickListener(IOnCategoryClick onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface IOnCategoryClick{
		void onClick(String text);
	}

	@Override
	public void onClick(View v) {
		// Divider TextViews have no id set and get no click listener, so only items reach here;
		// the range check guards against other ids.
		int index = v.getId()-1;
		if (index >= 0 && index < model.getSize()) {
			setCurrentClickIndex(index);
			if (onClickListener != null) {
				onClickListener.onClick(model.getText(currentClickIndex));
			}
		}
	}
}
