/*
 * Reads and writes booleans, ints and strings in one private preferences file. Each call opens the
 * file through get(), so a null context makes reads return the caller's default and writes return
 * false, instead of throwing.
 */
package com.galnetra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the "userinfo" preferences file that the login dialogs write.
 */
public class SharedPreferencesUtil {

	private static final String FILE = "userinfo";

	private static SharedPreferences get(Context context) {
		return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static boolean getData(Context context, String key, boolean def) {
		SharedPreferences sp = get(context);
		// A key stored under another type makes SharedPreferences throw ClassCastException here,
		// not return def.
		return sp == null ? def : sp.getBoolean(key, def);
	}

	public static int getData(Context context, String key, int def) {
		SharedPreferences sp = get(context);
		return sp == null ? def : sp.getInt(key, def);
	}

	public static String getData(Context context, String key, String def) {
		SharedPreferences sp = get(context);
		return sp == null ? def : sp.getString(key, def);
	}

	public static boolean saveData(Context context, String key, boolean value) {
		SharedPreferences sp = get(context);
		// commit writes synchronously and reports success, so false means either a null context or
		// a failed write.
		return sp != null && sp.edit().putBoolean(key, value).commit();
	}

	public static boolean saveData(Context context, String key, int value) {
		SharedPreferences sp = get(context);
		return sp != null && sp.edit().putInt(key, value).commit();
	}

	public static boolean saveData(Context context, String key, String value) {
		SharedPreferences sp = get(context);
		return sp != null && sp.edit().putString(key, value).commit();
	}
}
