package com.galnetra.util;

import com.galnetra.config.IDatas;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	public static String getDateTime(long millis) {
		// A new format is made per call, so any thread may call this. It uses the default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/**
	 * Fetches a subtitle, a full http address or a bare name on the subtitle path, and writes it
	 * to file. Returns its bytes, or null when the download fails.
	 */
	public static byte[] downloadSubtitle(String url, File file) {
		if (!url.startsWith("http")) {
			// A bare name is appended to the subtitle path as is.
			url = IDatas.WebService.SUBTITLE_PATH + url;
		}
		byte[] data = NetUtils.downloadURL(url, 7000);
		if (data == null) {
			return null;
		}
		// A failed save is only logged; the bytes are still returned.
		BitmapCache.save(file.getPath(), data);
		return data;
	}

	public static String getSpeedString(long bytesPerSec) {
		if (bytesPerSec < 1024) {
			return bytesPerSec + "B/s";
		}
		if (bytesPerSec < 1024 * 1024) {
			return bytesPerSec / 1024 + "KB/s";
		}
		// For example, 1536 gives "1KB/s" and 1572864 gives "1.5MB/s". The decimal mark follows
		// the default locale.
		return String.format("%.1fMB/s", bytesPerSec / 1048576.0);
	}

	/** Megabytes with two decimals, without a unit: the callers add it. */
	public static String getMB(long bytes) {
		return String.format("%.2f", bytes / 1048576.0);
	}

	/** Whole minutes, rounded up: anything under a minute is "1". */
	public static String getMinute(int seconds) {
		// For example, 0 gives "0", 1 gives "1" and 61 gives "2".
		return String.valueOf((seconds + 59) / 60);
	}

	/** As getMinute(int); "" , null or text that is no number gives "0". */
	public static String getMinute(String seconds) {
		try {
			return getMinute(Integer.parseInt(seconds.trim()));
		} catch (Exception e) {
			return "0";
		}
	}

	/** "HH:mm:ss", or "mm:ss" under an hour. */
	public static String getTimeBySecond(int seconds) {
		int h = seconds / 3600;
		if (h > 0) {
			// For example, 3725 gives "01:02:05" and 125 gives "02:05".
			return String.format("%02d:%02d:%02d", h, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
