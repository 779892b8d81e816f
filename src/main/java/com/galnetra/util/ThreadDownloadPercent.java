package com.galnetra.util;

import android.content.Context;
import android.net.TrafficStats;

import com.galnetra.player4hd.model.DownloadTaskModel;
import com.galnetra.player4hd.model.ThreadInfoModel;

import java.util.ArrayList;

/**
 * The net player's loading figures, from the bytes the app receives: speed, and how full the
 * buffer is at the start of a stream and while it buffers again. Not a thread itself (start and
 * stop may be called again); the speed is sampled by a DownloadTaskModel's speed thread.
 */
public class ThreadDownloadPercent {

	/** The bytes that count as a full buffer (100 %). */
	private static final long BUFFER_BYTES = 1024 * 1024;

	private final int uid;
	private DownloadTaskModel sampler;
	/** Bytes received when the stream started; -1 before start(). */
	private volatile long startBytes = -1;
	/** Bytes received when buffering began; -1 when not buffering. */
	private volatile long bufferingBytes = -1;

	public ThreadDownloadPercent(Context context) {
		uid = context.getApplicationInfo().uid;
	}

	private long received() {
		long bytes = TrafficStats.getUidRxBytes(uid);
		// A negative count, meaning no traffic figures, is treated as 0, so all figures stay at 0.
		return bytes < 0 ? 0 : bytes;
	}

	public synchronized void start() {
		// A second start resets the baseline and replaces the previous sampler.
		stop();
		final long base = received();
		startBytes = base;
		ArrayList<ThreadInfoModel> threads = new ArrayList<ThreadInfoModel>();
		threads.add(new ThreadInfoModel(null, 0, 0, 0) {
			@Override
			public long getDownloadSize() {
				// The sampler's only thread reports bytes received since start, so its speed is
				// the app's whole receive rate, not only the stream's.
				return received() - base;
			}
		});
		sampler = new DownloadTaskModel();
		sampler.setThreads(threads);
		sampler.setPause(false);
	}

	public synchronized void stop() {
		if (sampler != null) {
			sampler.setPause(true);
			sampler = null;
		}
		bufferingBytes = -1;
	}

	public boolean isBuffering() {
		return bufferingBytes >= 0;
	}

	public void bufferingStart() {
		bufferingBytes = received();
	}

	public void bufferingEnd() {
		bufferingBytes = -1;
	}

	/** KB/s since start(). */
	public long getSpeed() {
		DownloadTaskModel s = sampler;
		return s == null ? 0 : s.getDownloadSpeed() / 1024;
	}

	/** 0..99 since start(); -1 before. */
	public int getBufferPercent() {
		long from = startBytes;
		return from < 0 ? -1 : percent(from);
	}

	/** 0..99 since buffering began; -1 when not buffering. */
	public int getBufferingPercent() {
		long from = bufferingBytes;
		return from < 0 ? -1 : percent(from);
	}

	private int percent(long from) {
		// For example, 512 KB received gives 50. The cap at 99 keeps the figure from ever reading
		// 100.
		return (int) Math.min(99, (received() - from) * 100 / BUFFER_BYTES);
	}
}
