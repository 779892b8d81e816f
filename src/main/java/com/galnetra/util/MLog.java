/*
 * Static logging helpers that forward to android.util.Log only while a process-wide switch is on;
 * the switch starts off and is changed only by switchLog. Most methods either use the caller's tag
 * or fall back to the fixed application tag. trace() reports the class and method found at a fixed
 * stack depth. print and printError first call init, which tries once per success to open an
 * append-mode file stream under external storage.
 */
package com.galnetra.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class MLog
{
	/**
	 * Set only after both stream and writer are created, so a failed attempt leaves it false and
	 * the next print or printError tries again.
	 */
	private static boolean inited = false;
	public static final String ON = "on";
	public static final String OFF = "off";
	/**
	 * Starts false, so nothing is logged until switchLog(ON) is called.
	 */
	private static boolean sIsLogEnabled;
	private static final String TAG_CONTENT_PRINT = "%s->%s";
	private static String sApplicationTag = "3dvstar";
	
	private static FileOutputStream stream = null;
	private static PrintWriter writer = null;
	
	/**
	 * The fixed index assumes exactly one call level between the caller of trace() and this
	 * method; calling it through another path reports a different frame.
	 */
	private static StackTraceElement getCurrentStackTraceElement() {
		return Thread.currentThread().getStackTrace()[4];
	}

	/**
	 * Any value other than ON or OFF, including null, leaves the current setting unchanged.
	 */
	public static void switchLog(final String swch) {
		if (ON.equals(swch)) {
			sIsLogEnabled = true;
		} else if (OFF.equals(swch)) {
			sIsLogEnabled = false;
		}
	}

	/**
	 * Logs the class and method name of the caller.
	 */
	public static void trace() {
		if (sIsLogEnabled) {
			Log.e(sApplicationTag,
					getContent(getCurrentStackTraceElement()));
		}
	}
	
	@SuppressWarnings("unused")
	private static void init(){
		if(!inited){
			try {
				// The true flag opens in append mode, so earlier log content is kept; any
				// exception during opening returns early with inited still false.
				stream = new FileOutputStream(Environment.getExternalStorageDirectory()+File.separator+"3DVPlayerHD"+File.separator+"main.log",true);
				writer = new PrintWriter(stream);
			} catch (Exception e) {
				return;
			}
			inited = true;
		}
	}
	
	/**
	 * init runs even when logging is off; str must be non-null while logging is on, or toString
	 * throws.
	 */
	public static void print(Object str) {
		init();
		if (sIsLogEnabled) {
			Log.e(sApplicationTag, str.toString());
		}
	}
	
	public static void printError(Exception e){
		init();
		if(sIsLogEnabled)
		{
			e.getMessage();
		}
	}

	/**
	 * Builds "class->method", for example "com.example.Foo->onCreate".
	 */
	private static String getContent(StackTraceElement traceElement) {
		return String.format(TAG_CONTENT_PRINT, traceElement.getClassName(),
				traceElement.getMethodName());
	}

	/**
	 * Each level has two forms: one takes an explicit tag, the other uses sApplicationTag.
	 */
	public static void d(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void d(String msg) {
		if (sIsLogEnabled) {
			Log.d(sApplicationTag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void i(String msg) {
		if (sIsLogEnabled) {
			Log.i(sApplicationTag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.w(tag, msg);
		}
	}

	public static void w(String msg) {
		if (sIsLogEnabled) {
			Log.w(sApplicationTag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg) {
		if (sIsLogEnabled) {
			Log.e(sApplicationTag, msg);
		}
	}
	
	
}
