package com.galnetra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** One toast at a time: a new one replaces the one still showing. */
public class ToastShow {

	private static Toast toast;

	private static Toast show(Context context, CharSequence text, int length) {
		if (toast != null) {
			// Cancelling the previous toast prevents toasts from queueing up behind one another.
			toast.cancel();
		}
		// The application context keeps the static toast from holding on to an activity.
		toast = Toast.makeText(context.getApplicationContext(), text, length);
		toast.show();
		return toast;
	}

	public static void showShort(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	/** Shows the text for durationMs milliseconds (at most as long as a short toast). */
	public static void show(Context context, int resId, int durationMs) {
		final Toast shown = show(context, context.getString(resId), Toast.LENGTH_SHORT);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// This cancels only the toast from this call. A durationMs longer than a short
				// toast has no effect.
				shown.cancel();
			}
		}, durationMs);
	}
}
