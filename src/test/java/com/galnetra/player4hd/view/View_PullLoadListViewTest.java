/*
 * Drives a two-column View_PullLoadListView of 40 cells with simulated drags and counts the load
 * requests its refresh listener receives. A new request comes only after the previous one has been
 * ended with onRefreshOver, and only while the adapter reports that more data remains. The sleeps
 * put each drag past the spacing between requests, so a missing request can come only from those
 * two rules.
 */
package com.galnetra.player4hd.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.adapter.PullLoadBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paging rule of the catalogue and comment lists: one load at a time, none after the last page. */
@RunWith(RobolectricTestRunner.class)
public class View_PullLoadListViewTest {

	/**
	 * The adapter's isDataLoadOver reads this flag; it is set true before the last drag, so the
	 * list sees no further page.
	 */
	private boolean lastPage;

	@Test
	public void scrollingToTheEndAsksOnceForMoreAndNotAfterTheLastPage() throws Exception {
		final Activity activity = Robolectric.setupActivity(Activity.class);
		// Two columns over 40 cells make 20 rows, each at least 100 px high, so the content is far
		// taller than the 300 px window. Its end is reached only by scrolling.
		View_PullLoadListView list = new View_PullLoadListView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.numColumns, "2").build());
		list.setAdapter(new PullLoadBaseAdapter(activity) {
			@Override
			public int getItemCount() {
				return 40;
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent) {
				View cell = new View(activity);
				cell.setMinimumHeight(100);
				return cell;
			}

			@Override
			public boolean isDataLoadOver() {
				return lastPage;
			}
		});
		final List<View> asked = new ArrayList<View>();
		list.setOnRefreshListener(new View_PullLoadListView.OnRefreshListener() {
			@Override
			public void onRefresh(View footView) {
				asked.add(footView);
			}
		});
		activity.setContentView(list, new ViewGroup.LayoutParams(400, 300));
		shadowOf(Looper.getMainLooper()).idle();

		dragToTheEnd(list);
		assertEquals(1, asked.size());
		// Still loading: no second request, even past the 500 ms between two.
		Thread.sleep(600);
		dragToTheEnd(list);
		assertEquals(1, asked.size());

		list.onRefreshOver();
		Thread.sleep(600);
		dragToTheEnd(list);
		assertEquals(2, asked.size());

		list.onRefreshOver();
		lastPage = true;
		Thread.sleep(600);
		dragToTheEnd(list);
		assertEquals(2, asked.size());
	}

	/** A finger drags the list back a little, then all the way up to its last row. */
	private static void dragToTheEnd(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 250, 0));
		// Twelve moves of 250 px carry the finger from 250 down to -2750, a 3000 px drag, and the
		// up event is sent at that same point.
		for (int i = 1; i <= 12; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, 200, 250 - 250 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 200, -2750, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
