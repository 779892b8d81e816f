package com.galnetra.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The served drag-sort list (its attrs are the DragSortListView styleable of the project's R),
 * with a focus hook: Up on the first row and Down on the last hand the focus to the views around
 * the list.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

	private IDragSortListView focusCallback;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFocusCallback(IDragSortListView focusCallback) {
		this.focusCallback = focusCallback;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (focusCallback != null) {
			// With no row selected the position is -1, so the hook does not fire.
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP && getSelectedItemPosition() == 0) {
				focusCallback.focusUp();
				// The key is consumed, so the list itself does not move.
				return true;
			}
			// On an empty list both sides are -1, so Down still hands the focus on.
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && getSelectedItemPosition() == getCount() - 1) {
				focusCallback.focusDown();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public static interface IDragSortListView {
		void focusUp();
		void focusDown();
	}
}
