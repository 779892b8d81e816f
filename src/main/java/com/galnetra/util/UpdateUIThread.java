package com.galnetra.util;

import android.os.Handler;

/** Posts 14 (refresh) to its handler at once and then every interval, until stopped. */
public class UpdateUIThread extends Thread {

	private final Handler handler;
	private final long interval;
	private volatile boolean running;

	public UpdateUIThread(Handler handler, long interval) {
		this.handler = handler;
		this.interval = interval;
	}

	public void updateStart() {
		running = true;
		// A Thread can be started only once, so a second updateStart throws
		// IllegalThreadStateException.
		start();
	}

	/** Stops the posting; with refresh, one last 14 is posted. */
	public void updateStop(boolean refresh) {
		running = false;
		// The interrupt wakes the sleep, so the loop ends without waiting out the interval.
		interrupt();
		if (refresh) {
			handler.sendEmptyMessage(14);
		}
	}

	@Override
	public void run() {
		try {
			while (running) {
				handler.sendEmptyMessage(14);
				Thread.sleep(interval);
			}
		} catch (InterruptedException e) {
		}
	}
}
