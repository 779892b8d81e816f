/*
 * Offers sort-order choices as a radio group built from two parallel string arrays, labels from
 * video_order and marks from video_order_mark, and reports each change of selection to a listener.
 * currentIndex follows the checked button through the position stored in each button's tag, and
 * getCurrentMark maps that position to a mark. Buttons receive generated ids so focus can chain up
 * and down among them, while the ends and both sides lead back to video_order.
 */
package com.galnetra.player4hd.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnetra.player4hd.R;
import com.galnetra.util.IdManager;

public class Fragment_Video_Order extends Fragment {
	
	private String[] array;
	private String[] mark;
	private RadioGroup radioGroup;
	private int currentIndex;
	private View v;
	private IOnOrderChange onOrderChange;

	/**
	 * Valid only after init has filled mark; the index starts at 0.
	 */
	public String getCurrentMark() {
		return mark[currentIndex];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(getActivity());
	}

	public void init(Context context) {
		array = context.getResources().getStringArray(R.array.video_order);
		mark = context.getResources().getStringArray(R.array.video_order_mark);
		currentIndex = 0;
	}

	public void setView(View v) {
		this.v = v;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (radioGroup != null) {
			return radioGroup;
		}

		radioGroup = (RadioGroup) inflater.inflate(R.layout.fragment_video_order, null);
		// The layout may already contain buttons, so only the missing number is added. For
		// example, with 4 marks and 1 button in the layout, 3 are inflated. array must have at
		// least as many entries as the group has children.
		int size = mark.length - radioGroup.getChildCount();
		for (int i = 0; i < size; i++) {
			radioGroup.addView(inflater.inflate(R.layout.radiobutton, null));
		}
		for (int i = 0; i < radioGroup.getChildCount(); i++) {

			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);

			// A generated id is set before check is called, because check selects by id.
			radioButton.setId(IdManager.getSingleTon().getId());
			
			if(i == currentIndex){
				radioGroup.check(radioButton.getId());
			}
			// The tag holds the position that the change listener copies into currentIndex.
			radioButton.setTag(i);
			if (i == 0) {
				radioButton.setNextFocusUpId(R.id.video_order);
			} else {
				radioButton.setNextFocusUpId(radioGroup.getChildAt(i - 1).getId());
				radioGroup.getChildAt(i - 1).setNextFocusDownId(radioButton.getId());
			}
			if (i == radioGroup.getChildCount() - 1) {
				radioButton.setNextFocusDownId(R.id.video_order);
			}
			radioButton.setNextFocusLeftId(R.id.video_order);
			radioButton.setNextFocusRightId(R.id.video_order);
			
			radioButton.setText(array[i]);
		}

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The previous mark is read before currentIndex is updated, so the callback
				// receives the old order value.
				String lastMark = getCurrentMark();
				View rb = group.findViewById(checkedId);
				currentIndex = (Integer)rb.getTag();
				if(onOrderChange != null){
					onOrderChange.onOrderChange(lastMark);
				}
			} 
		});
		
		return radioGroup;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On resume, moving down from the outside view lands on the first order button; setView
		// must have been called first.
		v.setNextFocusDownId(radioGroup.getChildAt(0).getId());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		v.setNextFocusDownId(R.id.videoContain);
	}

	public static interface IOnOrderChange{
		void onOrderChange(String lastMark);
	}
	

	public IOnOrderChange getOnOrderChange() {
		return onOrderChange;
	}

	public void setOnOrderChange(IOnOrderChange onOrderChange) {
		this.onOrderChange = onOrderChange;
	}
	
	@Override
	public void onDestroyView() {
		try{
			((ViewGroup)radioGroup.getParent()).removeView(radioGroup);
		}catch(Exception e){}
		super.onDestroyView();
	}
	
}
