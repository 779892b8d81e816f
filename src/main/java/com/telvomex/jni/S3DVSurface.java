package com.telvomex.jni;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import com.galnetra.config.BuildConfig;

import org.json.JSONObject;

/**
 * Static wrapper around the native player. Call init(), then check(), before the other methods.
 */
public class S3DVSurface {
	static {
		// The library loads the first time this class is used. If "s3dvplayer" is absent, every
		// method here becomes unusable.
		System.loadLibrary("s3dvplayer");
	}

	/**
	 * Brand constants, with 0 meaning plain 2D.
	 */
	public static final int Brand2D = 0;
	public static final int Brand3DVstar = 1;
	public static final int Brand3DHTC = 2;
	public static final int Brand3DLG = 3;
	public static final int Brand3DSHARP = 4;

	public static final String A6100 = "A6100";
	public static final String N108D = "N108D";
	public static final String TABLET = "3D_Tablet";

	/**
	 * These fields are static, so the last mode is shared by every surface in the process.
	 */
	private static int intypeTmp = 0;
	private static int outtypeTmp = 0;
	private static int swapeyesTmp = 0;

	/**
	 * Init the JNI. Call it first before other S3DVSurface functions. And we
	 * recommend that your app is running in landscape mode. Should be called
	 * here in onCreate() or in other function before onResume().
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		nativeInit(context);
	}

	/**
	 * Check the player SDK.
	 * 
	 * @return If the string is "CORRECT", then call S3DVSurface.init() and
	 *         S3DVSurface.get3DType(), other functions can be used. If the
	 *         string is "INVALID PRODUCT" or "UNAUTHORIZED DEVICE" or "EXPIRED
	 *         LICENSE", then A dialog box content is this string as the title,
	 *         in English, informing the user that the player can not be used
	 *         and the error message.
	 */
	public static String check() {
		String temp = nativeCheck();
		String result = "";
		// If the JSON cannot be parsed or has no "result", this returns "" and Impower_error_info
		// keeps its old value. If only "msg" is missing, the result read just before is still
		// returned.
		try {
			JSONObject tjson = new JSONObject(temp);
			result = tjson.getString("result");
			BuildConfig.Impower_error_info = tjson.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Get the 3D type of the application. Call it in onResume(), and don't call
	 * too frequently. For example, do nothing for 3s after getting the value.
	 * 
	 * @return The 3D type of the application.
	 */
	public static int get3DType() {
		return nativeGet3DType();
	}

	/**
	 * Get the 3D type name of the application.
	 * 
	 * @return The 3D type name of the application.
	 */
	public static String get3DTypeName() {
		return nativeGet3DTypeName();
	}

	/**
	 * Turn to 3D mode, and you need to pass the parameters and call it in
	 * onResume() to get the benefits of auto switch 3D/2D. The final effect is
	 * automatically controlled by the core.
	 * 
	 * @param surfaceHolder
	 *            The current holder.
	 * @param typeIn
	 *            The typeIn of the application.
	 * @param typeOut
	 *            The typeOut of the application.
	 * @param swapeyes
	 * @return If there is a problem returns false.
	 */
	public static boolean set3DMode(SurfaceHolder surfaceHolder, int typeIn,
			int typeOut, int swapeyes) {
		// The values are stored before the native call, so even a call that returns false becomes
		// the mode that s3dvResetHolder replays.
		intypeTmp = typeIn;
		outtypeTmp = typeOut;
		swapeyesTmp = swapeyes;
		return nativeSet3DMode(surfaceHolder, typeIn, typeOut, swapeyes);
	}

	/**
	 * Replace the surfaceHolder of current 3D app and keep the 3D mode, typeIn,
	 * typeOut. This method should be called when you change to a new surface.
	 * 
	 * @param surfaceHolder
	 *            The surfaceHolder to replace.
	 * @return If this fails returns false.
	 */
	public static boolean s3dvResetHolder(SurfaceHolder surfaceHolder) {
		// Reuses the last values passed to set3DMode, so only the holder changes. If set3DMode was
		// never called, this sends 0, 0, 0.
		return set3DMode(surfaceHolder, intypeTmp, outtypeTmp, swapeyesTmp);
	}

	/**
	 * Controls on or off depth. Please check whether it can be started before
	 * using it.
	 * 
	 * @param depth
	 *            The depth to set: 0~31.
	 * @return If it is successfully set then return true, otherwise return
	 *         false. Please check return value before adjusting depth to update
	 *         the UI.
	 */
	public static boolean setDepth(SurfaceHolder surfaceHolder, int depth) {
		// Per the documented range, depth is 0 to 31. This always returns false when getCanDepth()
		// is false.
		return nativeSetDepth(surfaceHolder, depth);
	}

	/**
	 * Get whether it can adjust depth. Please check whether the function is
	 * available before using the other functions of depth.
	 * 
	 * @return Returns false if the depth adjustment is not supported, other
	 *         functions of depth will always return false. If it is supported
	 *         it will return true.
	 */
	public static boolean getCanDepth() {
		return nativeGetCanDepth();
	}

	/**
	 * Load shader. Please call it when the GL envrionment is ready.
	 * 
	 * @param shaderMode
	 *            shader mode, 0 for default mode
	 * @return 0 if it fails.
	 */
	public static int loadShader(int shaderMode) {
		return nativeLoadShader(shaderMode);
	}

	private static native void nativeInit(Context context);

	private static native String nativeCheck();

	private static native int nativeGet3DType();

	private static native String nativeGet3DTypeName();

	private static native boolean nativeSet3DMode(SurfaceHolder surfaceHolder,
			int typeIn, int typeOut, int swapeyes);

	private static native boolean nativeSetDepth(SurfaceHolder surfaceHolder,
			int depth);

	private static native boolean nativeGetCanDepth();

	private static native int nativeLoadShader(int shadermod);

	/********************* compatible phone camera util ****************/

	public static void SetPanelTiltCamera(int tilt) {
		try {
			// The optional class is looked up by name first, so a build without it logs and
			// returns. Otherwise the direct call below would fail with a linkage error.
			Class.forName("com.telvomex.s3dvsurface.S3DVSurface");
		} catch (ClassNotFoundException e) {
			Log.e("S3DVSurface", "[3DVSTAR] com.telvomex.s3dvsurface.S3DVSurface Not Found!");
			return;
		}
		
		try {
			com.telvomex.s3dvsurface.S3DVSurface.setTiltCamera(tilt);
		} catch (NoSuchMethodError err) {
			err.printStackTrace();
		}
	}

	/** compat eye check */
	public static boolean IsEyeSupport() {
		try {
			Class.forName("com.telvomex.s3dvsurface.S3DVSurface");
		} catch (ClassNotFoundException e) {
			Log.e("S3DVSurface", "[3DVSTAR] com.telvomex.s3dvsurface.S3DVSurface Not Found!");
			return false;
		}
		try {
			// Only a reported version of 1000 or higher counts as support. A class without
			// getVersion also gives false.
			return com.telvomex.s3dvsurface.S3DVSurface.getVersion() >= 1000;
		} catch (NoSuchMethodError err) {
		}
		return false;
	}
}
