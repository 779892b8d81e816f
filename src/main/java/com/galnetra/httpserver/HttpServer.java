/*
 * Android service that runs an HTTP server implemented in the native library "s3dvserver". It
 * starts that server on a background thread when the service is created and releases it in
 * onDestroy. Callers control the server through the service's own IHttpServer methods or through
 * the Binder returned by onBind, and both routes call the same native methods.
 */
package com.galnetra.httpserver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class HttpServer extends Service implements IHttpServer {

	private ServiceBinder serviceBinder = new ServiceBinder();

	private boolean threadDisable;	
	private int count;
	public class ServiceBinder extends Binder implements IHttpServer {
		@Override
		public int GetState() {
			// IsRun returns a long, and the cast keeps only its low 32 bits.
			return (int)IsRun();
		}

		@Override
		public int Port() {
			return GetPort();
		}

		@Override
		public void ReStart() {
			StartServer();
		}

		@Override
		public void Stop() {
			release();
		}

		@Override
		public long DownloadByte() {
			return GetDownByte();
		}

		@Override
		public long GetHeatBytes() {
			return GetHeatByte();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// StartServer runs on its own thread, so onCreate returns without waiting for the native
		// call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				StartServer();
			}
		}).start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return serviceBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}

	@Override
	public int Port() {
		return GetPort();
	}
	
	@Override
	public int GetState() {
		return (int)IsRun();
	}

	@Override
	public void ReStart() {
		StartServer();
	}

	@Override
	public void Stop() {
		release();
	}

	@Override
	public long DownloadByte() {
		return GetDownByte();
	}

	@Override
	public long GetHeatBytes() {
		return GetHeatByte();
	}

	static {
		// The static initializer loads the library before any native method can run; a missing
		// library throws UnsatisfiedLinkError when the class loads.
		System.loadLibrary("s3dvserver");
	}

	public native long StartServer();

	public native long IsRun();

	public native int GetPort();

	public native void release();

	public native long GetDownByte();

	public native long GetHeatByte();

}
