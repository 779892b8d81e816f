/*
 * Builds cover thumbnails for local videos in the scan folders stored in preferences, taking the
 * context from MyApplication so that callers need none. Each video without a cover file gets one
 * frame, scaled and written as JPEG. A failure in saveFrame is logged and the loop moves on to the
 * next video, while a failure in saveThumbnail ends the run.
 */
package com.galnetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.activity.MyApplication;
import com.galnetra.player4hd.db.LocalCacheDB;

import java.io.File;
import java.io.FileOutputStream;

public class BmpUtils {

	/**
	 * Cover width; the height keeps the aspect ratio, so a 1920x1080 frame becomes 320x180.
	 */
	private static final int THUMB_WIDTH = 320;

	/**
	 * Makes the missing covers of the local videos in the scan folders: a frame near the start,
	 * saved as the cache file that the local list looks for (SdcardHelper.GetTmpPicName).
	 */
	public static void saveThumbnail() {
		Context context = MyApplication.context;
		// The context is null before the application's onCreate has run, and then nothing is done.
		if (context == null) {
			return;
		}
		try {
			// scan_dir holds a comma-separated list of folders.
			String dirs = SharedPreferencesUtil.getData(context, "scan_dir", IDatas.DefaultValues.getScanDir(context));
			for (String video : LocalCacheDB.getSingleTon(context).getCache(dirs.split(","))) {
				// The cover name is the video path with its extension replaced: /a/b.mp4 gives
				// /a/b.jpg, which is then passed to GetTmpPicName.
				String cover = SdcardHelper.GetTmpPicName(video.substring(0, video.lastIndexOf(".")) + ".jpg", false);
				if (!new File(cover).exists()) {
					saveFrame(video, cover);
				}
			}
		} catch (Exception e) {
			MLog.printError(e);
		}
	}

	private static void saveFrame(String video, String cover) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		FileOutputStream fos = null;
		try {
			retriever.setDataSource(video);
			Bitmap frame = retriever.getFrameAtTime();
			if (frame == null) {
				return;
			}
			Bitmap thumb = PhotoUtils.zoomBitmap(frame, THUMB_WIDTH, frame.getHeight() * THUMB_WIDTH / frame.getWidth());
			// Parent folders are created first, so opening the file does not fail on a missing
			// folder.
			new File(cover).getParentFile().mkdirs();
			fos = new FileOutputStream(cover);
			thumb.compress(Bitmap.CompressFormat.JPEG, 85, fos);
		} catch (Exception e) {
			MLog.printError(e);
		} finally {
			try {
				// The retriever is released in finally, including when no frame came back.
				retriever.release();
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}
}
