package com.galnetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pictures for image views, shared by the lists: from memory, else from the local file the
 * callback names (or the address itself when it is a local file), else downloaded and saved to
 * that file. The views' tags are left to the adapters.
 */
public class BitmapCache {

	public interface IBitmapCacheCallback {
		Bitmap processBitmap(Bitmap bitmap);

		String getLocalPathnameByUrl(String url);
	}

	private static BitmapCache singleTon;

	/**
	 * The memory cache holds up to an eighth of the heap limit, counted in bitmap bytes.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * At most three pictures are fetched or decoded at once; further requests wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The address each view waits for; an older load that ends later is dropped. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private Bitmap loadingBitmap;
	private int loadingRes;
	private int width, height;

	private BitmapCache() {
	}

	public static synchronized BitmapCache getSingleTon(Context context) {
		if (singleTon == null) {
			singleTon = new BitmapCache();
		}
		return singleTon;
	}

	public void setLoadingBitmap(int drawableRes) {
		loadingRes = drawableRes;
		loadingBitmap = null;
	}

	/** A null placeholder leaves the view as it is while loading. */
	public void setLoadingBitmap(Bitmap bitmap) {
		loadingBitmap = bitmap;
		loadingRes = 0;
	}

	/** Pictures loaded from now on are decoded at no less than this size. */
	public void configBitmapSize(int w, int h) {
		width = w;
		height = h;
	}

	public void loadBitmap(final ImageView view, final String url, final IBitmapCacheCallback callback) {
		// The address is recorded before the memory check. A view reused with a cached picture
		// then also drops the late result of its previous load.
		wanted.put(view, url);
		Bitmap cached = memory.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loadingBitmap != null) {
			view.setImageBitmap(loadingBitmap);
		} else if (loadingRes != 0) {
			view.setImageResource(loadingRes);
		}
		// The size is taken now, so a later configBitmapSize does not change loads already queued.
		final int w = width, h = height;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = load(url, callback, w, h);
				if (bitmap != null) {
					// processBitmap runs on a pool thread, and the cache keeps its result, not the
					// raw decode.
					bitmap = callback.processBitmap(bitmap);
					memory.put(url, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Results are applied on the main thread, and only if this address is
						// still the one the view waits for.
						if (result != null && url.equals(wanted.get(view))) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url, IBitmapCacheCallback callback, int w, int h) {
		try {
			String path = callback.getLocalPathnameByUrl(url);
			// The lookup order is the callback's file, then the address read as a file, then a
			// download for http addresses.
			if (path != null && new File(path).isFile()) {
				return decode(path, null, w, h);
			}
			if (new File(url).isFile()) {
				return decode(url, null, w, h);
			}
			if (url.startsWith("http")) {
				byte[] data = NetUtils.downloadImage(url, 7000);
				if (data == null || data.length == 0) {
					return null;
				}
				// The bytes are saved before decoding, so the next miss in memory is served from
				// the file.
				if (path != null) {
					save(path, data);
				}
				return decode(null, data, w, h);
			}
		} catch (Exception e) {
			MLog.printError(e);
		}
		return null;
	}

	/** Writes data to path, its folders made; a failure is logged. */
	static void save(String path, byte[] data) {
		FileOutputStream fos = null;
		try {
			// Missing folders are created first, so the first picture in a new folder can be
			// written.
			new File(path).getParentFile().mkdirs();
			fos = new FileOutputStream(path);
			fos.write(data);
		} catch (Exception e) {
			MLog.printError(e);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	/** Decodes a file (path) or bytes (data), halved as often as it stays at least w x h. */
	private static Bitmap decode(String path, byte[] data, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		decode(path, data, options);
		int sample = 1;
		// Example: a 2000x1500 picture asked at 400x300 goes to sample 2 (1000x750), then 4
		// (500x375), and stops before 8 (250 < 400). A zero w or h decodes at full size.
		while (w > 0 && h > 0 && options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(path, data, options);
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
		return path != null ? BitmapFactory.decodeFile(path, options) : BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
