/*
 * Builds a DragSortListView from attributes set in code and gives it five rows. It then drives a
 * horizontal swipe across the fourth row through the window's touch dispatch, and checks that the
 * remove listener received position 3. Idling the main looper after layout and after the gesture
 * lets the list's posted work run.
 */
package com.galnetra.expand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galnetra.player4hd.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The history list: a row flung aside is removed through the RemoveListener. The attrs are those
 * the history layout needs for it (a drag that starts on a press would start a sort instead).
 */
@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

	@Test
	public void flingingARowAsideRemovesThatPosition() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		DragSortListView list = new DragSortListView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.remove_enabled, "true")
				.addAttribute(R.attr.remove_mode, "flingRemove")
				.addAttribute(R.attr.sort_enabled, "false")
				.addAttribute(R.attr.drag_start_mode, "onMove")
				// The library animates with post(); Robolectric's clock stands still meanwhile.
				.addAttribute(R.attr.remove_animation_duration, "0")
				.addAttribute(R.attr.drop_animation_duration, "0").build());
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c", "d", "e" }));
		final List<Integer> removed = new ArrayList<Integer>();
		list.setRemoveListener(new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				removed.add(which);
			}
		});
		activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
		// Runs the pending layout, so the rows exist and have positions before touches are sent.
		shadowOf(Looper.getMainLooper()).idle();

		// Child 3 is position 3 only while the first visible row is position 0, as it is right
		// after the first layout.
		View row = list.getChildAt(3);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// y is the row's vertical middle in window coordinates, because the events go to the decor
		// view, which uses them.
		int y = at[1] + row.getHeight() / 2;
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// The press alone starts nothing: with drag_start_mode onMove, the drag begins on the
		// moves that follow.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 5; i++) {
			// x goes 100, 150, ... 300, one step per 10 ms: a 250 px sideways move in 50 ms, all
			// on the row's line.
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50 + 50 * i, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, y, 0));
		// Lets the list finish the removal it posts; with zero-length animations, one idle is
		// enough.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of(3), removed);
	}
}
