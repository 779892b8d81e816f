/*
 * Keeps one shared manager that binds to the HTTP server service when it is built and forwards
 * each call to the IHttpServer it receives once the connection completes. Before
 * onServiceConnected runs, or after a disconnect, queries return 0 and ReStart and Stop do
 * nothing. After release unbinds and clears the singleton, the next getSingleTon binds again.
 */
package com.galnetra.httpserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServerManager {
	private Context m_Context = null;

	private IHttpServer httpService;

	private static ServerManager serverManager;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Only the first binder is kept, and a binder that is not an IHttpServer fails the
			// cast silently, which leaves httpService null.
			if (httpService == null)
				try {
					httpService = (IHttpServer) service;
				} catch (Exception e) {
				}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			httpService = null;
		}

	};

	private ServerManager(Context pContext) {
		m_Context = pContext;
		 Intent intent = new Intent("com.galnetra.player4hd.HttpServer.HttpServer");
		// Limiting the intent to this app's package means only a service in the same app can match
		// the action.
		intent.setPackage(m_Context.getPackageName());
		m_Context.bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public static ServerManager getSingleTon(Context context) {
		// The first caller's context is kept, and any context passed later is ignored until
		// release.
		if (serverManager == null) {
			serverManager = new ServerManager(context);
		}
		return serverManager;
	}

	public void release() {
		m_Context.unbindService(serviceConnection);
		serverManager = null;
	}

	public int GetState() {
		return httpService != null ? httpService.GetState() : 0;
	}

	public int Port() {
		return httpService != null ? httpService.Port() : 0;
	}

	public void ReStart() {
		if (httpService != null) {
			httpService.ReStart();
		}
	}

	public void Stop() {
		if (httpService != null) {
			httpService.Stop();
		}
	}

	public long DownloadByte() {
		return httpService != null ? httpService.DownloadByte() : 0;
	}

	public long HeadByte() {
		return httpService != null ? httpService.GetHeatBytes() : 0;
	}

}
