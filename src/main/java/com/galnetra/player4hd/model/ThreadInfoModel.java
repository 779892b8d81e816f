/*
 * Tracks one thread's share of a download. The done bytes grow through addDownloadSize or are set
 * outright, and isFinish compares them with the span endPos minus startPos.
 */
package com.galnetra.player4hd.model;

/** One download thread's byte range and how much of it is done. */
public class ThreadInfoModel {

	private final String url;
	private final int threadId;
	private final long startPos, endPos;
	/**
	 * Volatile so that progress written on the download thread is visible to readers;
	 * addDownloadSize is synchronized because += is not atomic.
	 */
	private volatile long downloadSize;
	private volatile boolean downloading;

	public ThreadInfoModel(String url, int threadId, long startPos, long endPos) {
		this.url = url;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public long getStartPos() {
		return startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public synchronized void addDownloadSize(long size) {
		downloadSize += size;
	}

	public boolean isFinish() {
		// For example, with startPos 1000 and endPos 2000 the thread counts as finished once 1000
		// bytes are recorded.
		return downloadSize >= endPos - startPos;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	@Override
	public String toString() {
		return "ThreadInfoModel [url=" + url + ", threadId=" + threadId + ", startPos=" + startPos + ", endPos=" + endPos
				+ ", downloadSize=" + downloadSize + ", downloading=" + downloading + "]";
	}
}
