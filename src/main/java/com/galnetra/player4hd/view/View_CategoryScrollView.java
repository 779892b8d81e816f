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
import com.galnetra.util.IdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of category labels separated by divider text. Each label gets an id unique in
 * the app (rows point their focus at each other's labels), and the disabled item is the selected
 * one.
 */
public class View_CategoryScrollView extends HorizontalScrollView implements View.OnClickListener{

	private LinearLayout linearlayout;
	private CategoryModel model;
	private IOnCategoryClick onClickListener;
	private int currentClickIndex;
	private List<TextView> texts = new ArrayList<TextView>();
	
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
		// Rebuilds all items; the selection goes back to item 0.
		currentClickIndex = 0;
		addView();
	}
	
	public CategoryModel getDatas() {
		return this.model;
	}
	
	public int getCurrentClickIndex() {
		return currentClickIndex;
	}

	public void setCurrentClickIndex(int currentClickIndex) {
		// Re-enables the old item before disabling the new one; an index with no label would
		// throw here.
		texts.get(this.currentClickIndex).setEnabled(true);
		this.currentClickIndex = currentClickIndex;
		texts.get(this.currentClickIndex).setEnabled(false);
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
			texts.clear();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			for (int i=0;i<model.getSize();i++) {
				TextView textView = (TextView)inflater.inflate(R.layout.category_item, null);
				if (i==0) {
					// The first item drops its left padding so the strip starts flush with the
					// edge.
					textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
				}
				textView.setText(model.getText(i));
				textView.setId(IdManager.getSingleTon().getId());
				texts.add(textView);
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

	public TextView getFirstText() {
		return texts.get(0);
	}

	public void setChildNextFocusUpId(int id) {
		for (TextView textView : texts) {
			textView.setNextFocusUpId(id);
		}
	}

	public void setChildNextFocusDownId(int id) {
		for (TextView textView : texts) {
			textView.setNextFocusDownId(id);
		}
	}

	public interface IOnCategoryClick{
		void onClick(String text);
	}

	@Override
	public void onClick(View v) {
		// Divider TextViews get no click listener, so only items reach here; the range check
		// guards against other views.
		int index = texts.indexOf(v);
		if (index >= 0 && index < model.getSize()) {
			setCurrentClickIndex(index);
			if (onClickListener != null) {
				onClickListener.onClick(model.getText(currentClickIndex));
			}
		}
	}
}
