/*
 * Stores the application context in a static field at process start, so code without a context can
 * reach it.
 */
package com.galnetra.player4hd.activity;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
