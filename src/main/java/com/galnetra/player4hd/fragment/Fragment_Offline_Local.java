/*
 * Lists local video files in a grid and shows a placeholder view when the list is empty. It first
 * fills the list from cached paths for the configured scan directories. It rescans only when that
 * cache is empty, on a refresh tap, or on a MediaStore video change. A rescan sends each directory
 * through a handler on the "ScanLocal" thread, which submits it to a five-thread pool; each scan
 * queues its subdirectories back through that handler and returns its matching files for the
 * adapter and cache. A counter on that handler detects when the whole tree is done and tells the
 * main-thread handler to end the refresh.
 */
package com.galnetra.player4hd.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.adapter.LocalAdapter;
import com.galnetra.player4hd.db.LocalCacheDB;
import com.galnetra.player4hd.view.Controller_Welcome;
import com.galnetra.player4hd.view.View_AutoRotateImageView;
import com.galnetra.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fragment_Offline_Local extends Fragment {

	private GridView mGridView;
	private View root;
	private View notFound;

	/**
	 * Created in onCreateView together with the kept root view.
	 */
	private LocalAdapter adapter;

	/**
	 * Up to five directory scans run at once; further submissions wait in the pool's queue.
	 */
	private ExecutorService executorService;

	private HandlerThread mHandlerThread;
	/**
	 * Runs on mHandlerThread's looper, so the scan bookkeeping (start count, adapter adds, cache
	 * writes) happens one message at a time on that single thread.
	 */
	private OfflineLocalThreadHandler mHandler;
	private OfflineLocalMainThreadHandler mMainHandler;
	/**
	 * Set while getData's background load runs, so a second call made in the meantime starts no
	 * second load.
	 */
	private boolean isGettingData;
	private MediaObserver mediaObserver;

	private void startLoad(String path) {
		executorService.submit(new ScanRunnable(path));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		executorService = Executors.newFixedThreadPool(5);
		mHandlerThread = new HandlerThread("ScanLocal");
		mHandlerThread.start();
		mHandler = new OfflineLocalThreadHandler(this,
				mHandlerThread.getLooper());
		mMainHandler = new OfflineLocalMainThreadHandler(this);
		// The observer is given the main-thread handler, so its onChange, and with it onRefresh,
		// is delivered on the main thread.
		mediaObserver = new MediaObserver(mMainHandler);
		getContext().getContentResolver().registerContentObserver(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
				mediaObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The scan thread's looper ends first, so it hands no directory to the pool once that is
		// shut down; media changes no longer reach this page.
		mHandlerThread.quit();
		executorService.shutdownNow();
		getContext().getContentResolver().unregisterContentObserver(mediaObserver);
	}

	private View_AutoRotateImageView ivRefresh;

	/**
	 * Must be called before onResume, which uses ivRefresh without a check; a tap on the icon
	 * starts a rescan.
	 */
	public void setIvRefresh(View_AutoRotateImageView ivRefresh) {
		this.ivRefresh = ivRefresh;
		this.ivRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	private boolean isRefreshing;

	@Override
	public void onResume() {
		super.onResume();
		// The refresh icon is visible only while this page is resumed.
		ivRefresh.setVisibility(View.VISIBLE);
		// Brings the spinning in line with a refresh that may have started or ended while the page
		// was paused.
		checkRefreshStatus();
		adapter.checkCurrentPath(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		ivRefresh.setVisibility(View.INVISIBLE);
	}

	private void checkRefreshStatus() {
		if (isRefreshing) {
			ivRefresh.startAnimation(20, null);
		} else {
			ivRefresh.stopAnimation();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, and onDestroyView detaches it so it
		// can be returned again here; the adapter and the first load are therefore set up only
		// once.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_offline_local, null);
			mGridView = (GridView) root.findViewById(R.id.localGridView);
			notFound = root.findViewById(R.id.localNotFound);
			adapter = new LocalAdapter(getActivity());
			adapter.setCallback(new LocalAdapter.ILocalAdapter() {
				@Override
				public void onNotifydata(int count) {
					// The adapter reports its item count, and zero swaps the grid for the
					// not-found view.
					if (count == 0) {
						mGridView.setVisibility(View.GONE);
						notFound.setVisibility(View.VISIBLE);
					} else {
						notFound.setVisibility(View.GONE);
						mGridView.setVisibility(View.VISIBLE);
					}
				}
			});
			mGridView.setAdapter(adapter);
			// Nothing is loaded here without storage read permission.
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				getData();
				adapter.notifyDataSetChanged();
			}

		}
		return root;
	}

	private String scanDirs = null;

	private void getData() {
		if (!isGettingData) {
			isGettingData = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Reads the comma-separated directory list, falling back to the default, and
					// writes it back so the default is stored after the first run.
					scanDirs = SharedPreferencesUtil.getData(getActivity(), "scan_dir", IDatas.DefaultValues.getScanDir(getContext()));
					Log.e("====data1=======", "run: "+scanDirs);
					SharedPreferencesUtil.saveData(getActivity(),
							"scan_dir", scanDirs);

					List<String> paths = LocalCacheDB.getSingleTon(
							getActivity()).getCache(scanDirs.split(","));
					// A non-empty cache is shown as is without scanning; an empty one posts
					// MSG_REFRESH, so onRefresh runs a full scan from the main thread.
					if (paths.size() != 0) {
						adapter.add(paths);
					} else
						mMainHandler.sendEmptyMessage(OfflineLocalMainThreadHandler.MSG_REFRESH);
					isGettingData = false;
				}
			}).start();
		}
	}

	/**
	 * Entries of the latest refresh's directory list as stored, before trimming; ScanRunnable's
	 * filter compares subdirectories against them.
	 */
	private String[] paths;

	private void onRefresh() {
		if (isRefreshing) // 正在刷新,直接返回
			return;
		isRefreshing = true;
		checkRefreshStatus();
		scanDirs = SharedPreferencesUtil.getData(getActivity(), "scan_dir", IDatas.DefaultValues.getScanDir(getContext()));
		Log.e("====data2=======", "run: "+scanDirs);
		paths = scanDirs.split(",");
		adapter.checkCurrentPath(paths);
		boolean isStart = false;
		for (int i = 0; i < paths.length; i++) {
			if (!paths[i].equals("")) {
				isStart = true;
				// Each non-empty entry loses its first and last character before being queued; for
				// a six-character entry, characters 1 to 4 are sent.
				mHandler.sendMessage(mHandler.obtainMessage(
						OfflineLocalThreadHandler.MSG_START,
						paths[i].substring(1, paths[i].length() - 1)));
			}
		}
		// With no non-empty entry, no scan will ever send MSG_STOP, so the refresh is ended
		// directly here.
		if (!isStart) {
			mMainHandler
					.sendEmptyMessage(OfflineLocalMainThreadHandler.MSG_REFRESH_OVER);
		}

	}

	/**
	 * Scans one directory level: it collects matching files and hands each subdirectory back to
	 * the scan handler as a new start.
	 */
	private class ScanRunnable implements Runnable {
		private String rootPath;

		public ScanRunnable(String path) {
			rootPath = path;
		}

		/**
		 * Takes the text from the last dot, dot included, and compares it case-insensitively with
		 * each ENDS entry; for "a.b.mkv" it tests ".mkv", and a name with no dot is rejected.
		 */
		private boolean isSupportMedia(String name) {
			int index = name.lastIndexOf(".");
			if (index != -1) {
				String end = name.substring(index);
				for (int i = 0; i < IDatas.DefaultValues.ENDS.length; i++) {
					if (IDatas.DefaultValues.ENDS[i].equalsIgnoreCase(end))
						return true;
				}
			}
			return false;
		}

		@Override
		public void run() {
			try {
				List<String> tempPath = new ArrayList<>();
				File f = new File(rootPath);
				// The filter does all the work through side effects while listFiles walks the
				// entries; the returned array is not used.
				f.listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						boolean accepted = false;
						if (pathname.isDirectory() && pathname.canRead()
								&& !pathname.getName().equalsIgnoreCase("Tencent")) {
							// A subdirectory whose absolute path equals an entry of the fragment's
							// paths array is not queued.
							for (int i = 0; i < paths.length; i++) {
								if (pathname.getAbsolutePath().equals(paths[i])) {
									return accepted;
								}
							}
							// Each subdirectory's MSG_START is posted during listing, before this
							// scan's MSG_STOP, so the start count cannot drop to zero while deeper
							// levels are still pending.
							mHandler.sendMessage(mHandler.obtainMessage(
									OfflineLocalThreadHandler.MSG_START,
									pathname.getAbsolutePath()));// 添加到线程池
						} else if (isSupportMedia(pathname.getName())) {
							tempPath.add(pathname.getAbsolutePath());
							accepted = true;
						}
						return accepted;
					}
				});

				// Whether listing succeeds or throws, each scan sends one MSG_STOP, balancing the
				// MSG_START that launched it.
				mHandler.sendMessage(mHandler.obtainMessage(
						OfflineLocalThreadHandler.MSG_STOP, tempPath));// 退出线程
			} catch (Exception e) {
				// Sent without a list, so the handler only decrements the count.
				mHandler.sendEmptyMessage(OfflineLocalThreadHandler.MSG_STOP);// 结束
			}

		}
	}

	private static class OfflineLocalThreadHandler extends Handler {
		private static final int MSG_START = 0x11;
		private static final int MSG_STOP = 0x16;
		/**
		 * Counts pending scans. Example: a root with leaf subdirectories a and b goes 1 (root), 2
		 * (a), 3 (b), 2 (root stop), and reaches 0 only after both a and b stop.
		 */
		private int startCount;
		/**
		 * A weak reference lets the fragment be collected while messages are still queued;
		 * messages that arrive after that are dropped.
		 */
		private WeakReference<Fragment_Offline_Local> reference;

		public OfflineLocalThreadHandler(Fragment_Offline_Local fragment,
				Looper looper) {
			super(looper);
			reference = new WeakReference<>(fragment);
			startCount = 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			final Fragment_Offline_Local fragment = reference.get();
			if (fragment != null) {
				switch (msg.what) {
				case MSG_START:
					startCount++;
					fragment.startLoad((String) msg.obj);
					break;
				case MSG_STOP:
					startCount--;
					// Found files reach the adapter and the cache database on this handler thread.
					if (msg.obj != null) {
						fragment.adapter.add((List<String>) msg.obj);
						LocalCacheDB.getSingleTon(fragment.getActivity())
								.insertCache((List<String>) msg.obj);
					}
					// Zero means every queued directory has finished, which ends the refresh on
					// the main thread.
					if (startCount == 0) {
						fragment.mMainHandler
								.sendEmptyMessage(OfflineLocalMainThreadHandler.MSG_REFRESH_OVER);
					}
					break;
				}
			}
		}

	}

	private static class OfflineLocalMainThreadHandler extends Handler {
		/**
		 * Shares its value with MSG_STOP, but the two codes are read by different handlers.
		 */
		private static final int MSG_REFRESH_OVER = 0x16;
		private static final int MSG_TOAST = 0x7;
		private static final int MSG_REFRESH = 0x5;
		private WeakReference<Fragment_Offline_Local> reference;

		public OfflineLocalMainThreadHandler(Fragment_Offline_Local fragment) {
			reference = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final Fragment_Offline_Local fragment = reference.get();
			if (fragment != null) {
				switch (msg.what) {
				case MSG_TOAST:
					// Toasts wait while the welcome screen is showing, retrying every 500 ms until
					// it is over.
					if (!Controller_Welcome.isWelcomeOver()) {
						sendMessageDelayed(obtainMessage(MSG_TOAST, msg.obj),
								500);
					} else {
						// Any exception from showing the toast is ignored.
						try {
							Toast.makeText(fragment.getActivity(),
									(String) msg.obj, Toast.LENGTH_SHORT)
									.show();
						} catch (Exception e) {

						}
					}
					break;
				case MSG_REFRESH_OVER:
					// Clears the flag so that the next tap, observer change or MSG_REFRESH can
					// start a new scan.
					fragment.isRefreshing = false;
					fragment.checkRefreshStatus();
					sendMessage(obtainMessage(MSG_TOAST,
							fragment.getString(R.string.refreshOver)));
					break;
				case MSG_REFRESH:
					fragment.onRefresh();
					break;
				}
			}

		}

	}

	/**
	 * Each video change triggers onRefresh, which returns at once while a scan is already running.
	 */
	public class MediaObserver extends ContentObserver {

		public MediaObserver(Handler handler) {
			super(handler);

		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			onRefresh();

		}

	}

	@Override
	public void onDestroyView() {
		// Detaches the kept root from its container so onCreateView can return it to a new one; an
		// exception, such as when the root has no parent, is ignored.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {

		}
		super.onDestroyView();
	}

}
