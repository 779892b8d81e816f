/*
 * Resizes drawables by drawing them into a bitmap at their intrinsic size, scaling that bitmap
 * with a matrix, and wrapping the result in a new BitmapDrawable. The static helpers return null
 * for null input. The instance zoomDrawable overloads differ only in the target size they compute;
 * isVrtv additionally halves the width.
 */
package com.galnetra.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class PhotoUtils {
	/**
	 * Halves the width and keeps the height, so 800x600 becomes 400x600; d must be non-null, or
	 * b.getWidth() throws.
	 */
	public Drawable zoomDrawable(Drawable d) {
		Bitmap b = drawable2bitmap(d);
		b = zoomBitmap(b, b.getWidth() / 2, b.getHeight());
		d = bitmap2Drawable(b);
		return d;
	}    

	public Drawable zoomDrawable(Drawable d, int tenths) {
		Bitmap b = drawable2bitmap(d);
		// A scale in tenths, e.g. tenths = 5 turns 800x600 into 400x300; integer division
		// truncates.
		b = zoomBitmap(b, b.getWidth() * tenths / 10, b.getHeight() * tenths / 10);
		d = bitmap2Drawable(b);
		return d;
	}

	/**
	 * With isVrtv, the width divisor is 20 instead of 10, so tenths = 10 turns 800x600 into
	 * 400x600.
	 */
	public Drawable zoomDrawable(Drawable d, int tenths, boolean isVrtv) {
		Bitmap b = drawable2bitmap(d);
		if (isVrtv)
			b = zoomBitmap(b, b.getWidth() * tenths / 20, b.getHeight() * tenths / 10);
		else
			b = zoomBitmap(b, b.getWidth() * tenths / 10, b.getHeight() * tenths / 10);
		d = bitmap2Drawable(b);
		return d;
	}

	/**
	 * With isVrtv false, the output is a same-size copy.
	 */
	public Drawable zoomDrawable(Drawable d,boolean isVrtv) {
		Bitmap b = drawable2bitmap(d);
		if (isVrtv)
			b = zoomBitmap(b, b.getWidth() / 2, b.getHeight());
		else
			b = zoomBitmap(b, b.getWidth(), b.getHeight());
		d = bitmap2Drawable(b);
		return d;
	}	

	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {

		if (bitmap == null) {
			return null;
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The scale factors are ratios of target size to source size, for example w = 400 with
		// width 800 gives 0.5; the final true enables filtering when scaling.
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newbmp;
	}

	public static Bitmap drawable2bitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}

		// Drawables without an intrinsic size report -1, and createBitmap rejects non-positive
		// dimensions.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		// A non-opaque drawable gets ARGB_8888 to keep its alpha; an opaque one uses RGB_565 at 2
		// bytes per pixel.
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
								: Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Changes the passed drawable's own bounds, and they stay changed after this call returns.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		return new BitmapDrawable(bitmap);
	}
}
