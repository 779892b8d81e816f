package com.galnetra.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/** The app's cache folders on external storage and the storage volumes. */
public class SdcardHelper {

	/** Cached pictures (cleared by Dialog_ClearCache). */
	public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/3DVPlayerHD/cache/";
	/** Avatars; callers append name + ".jpg". */
	public static final String AVATAR_DIR = SDCARD_DIR + "avatar/";

	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Bytes free on external storage (free) or its whole size (!free). */
	public static long getSize(boolean free) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		return free ? stat.getAvailableBytes() : stat.getTotalBytes();
	}

	/** Root of the removable or built-in storage volume, or null when there is none. */
	public static String getStoragePath(Context context, boolean removable) {
		// Null entries, which are volumes that are not available, are skipped.
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 0; i < dirs.length; i++) {
			File dir = dirs[i];
			// The first volume is the primary one; the others are cards and USB drives.
			if (dir != null && (i == 0 ? Environment.isExternalStorageRemovable() : true) == removable) {
				String path = dir.getAbsolutePath();
				int app = path.indexOf("/Android/");
				// The app-specific tail is cut off to give the volume root. For example,
				// "/storage/sdcard1/Android/data/<pkg>/files" becomes "/storage/sdcard1".
				return app > 0 ? path.substring(0, app) : path;
			}
		}
		return null;
	}

	/**
	 * Cache file for a picture: its last path segment, or, for addresses whose last segment is
	 * not unique (special), a name made from the whole address.
	 */
	public static String GetTmpPicName(String url, boolean special) {
		return SDCARD_DIR + fileName(url, special);
	}

	/** As GetTmpPicName, in the avatar folder. */
	public static String GetTmpAvaPicName(String url, boolean special) {
		return AVATAR_DIR + fileName(url, special);
	}

	private static String fileName(String url, boolean special) {
		if (special) {
			try {
				byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
				// %032x keeps leading zeros, so the name is always 32 hex digits.
				return String.format("%032x", new BigInteger(1, md5)) + ".jpg";
			} catch (Exception e) {
				// If MD5 or UTF-8 is unavailable, the shorter String hash is used instead.
				return Integer.toHexString(url.hashCode()) + ".jpg";
			}
		}
		// Unsafe characters become '_'. For example, ".../b?x=1" gives "b_x_1.jpg", and an address
		// ending in "/" gives just ".jpg".
		String name = url.substring(url.lastIndexOf("/") + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		// The .jpg test ignores case, but the name keeps its own case.
		return name.toLowerCase().endsWith(".jpg") ? name : name + ".jpg";
	}
}
