/*
 * Lets the user browse readable subfolders, starting from the default scan folder, and reports the
 * folder shown through getCurrentPath. loadDir lists a folder on a background thread, then on the
 * UI thread replaces the list, the path label and dirs together, so currentPath moves only when a
 * listing succeeds; isLoading drops requests made while a load is running. Tapping an entry goes
 * down one level, and back goes up one level or calls the owner's callback at the top. setView and
 * setCallback must be called before it is shown, since loading and back use focusView and callback
 * directly.
 */
package com.galnetra.player4hd.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;

public class Fragment_SettingMenu_Scandir_SetDir extends Fragment {
	private static final String TAG = "Menu_Scandir_SetDir";
	private View root;
	/**
	 * Paths built by clicks and by back end with the separator, so a child name can be appended
	 * directly.
	 */
	private String currentPath;
	/**
	 * Blocks overlapping loads. It is set inside synchronized loadDir, and the background or UI
	 * runnable clears it on each way out.
	 */
	private boolean isLoading;
	private ListView listView;
	private TextView tv_currentPath;
	/**
	 * Names shown in the list, in the same order as list positions. They are replaced together
	 * with the adapter, so a click position maps to the name on screen.
	 */
	private String[] dirs;
	private ISetDirCallBack callback;
	private View focusView;

	public void setCallback(ISetDirCallBack callback) {
		this.callback = callback;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (root != null) {
			return root;
		}
		root = inflater.inflate(R.layout.fragment_setting_scan_dir, null);
		listView = (ListView) root.findViewById(R.id.dirList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] temps = dirs;
				// A click whose position is outside the last loaded names is ignored.
				if (position >= 0 && position < temps.length) {
					// For example, "/sdcard/" plus the entry "Movies" loads "/sdcard/Movies/".
					loadDir(currentPath + temps[position] + File.separator);
				}
			}
		});
		root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Example: "/sdcard/Movies/" drops its trailing separator to "/sdcard/Movies", the
				// last separator is at index 7, and "/sdcard/" is loaded. From "/sdcard/" the last
				// separator is at index 0, so onBack runs and the picker never goes up to "/".
				String tempPath = currentPath;
				tempPath = tempPath.substring(0, tempPath.length() - 1);
				int lastSeparator = tempPath.lastIndexOf(File.separator);
				if (lastSeparator == -1 || lastSeparator == 0) {
					callback.onBack();
				} else {
					tempPath = tempPath.substring(0, lastSeparator) + File.separator;

					loadDir(tempPath);
				}

			}
		});
		tv_currentPath = (TextView) root.findViewById(R.id.currentPath);
		return root;
	}

	/**
	 * Being synchronized makes the check and set of isLoading atomic between callers. The
	 * parameter hides the field and is copied into it only after a successful listing.
	 */
	private synchronized void loadDir(final String currentPath) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				final File current = new File(currentPath);
				// An unreadable folder only clears the flag; the list and current path stay as
				// they were. A missing one is made first.
				if (current.exists() && !current.canRead()) {
					isLoading = false;
				} else {
					if (!current.exists()) {
						current.mkdirs();
					}
					// File.list returns null when the path is not a readable directory. The filter
					// keeps only subfolders that can be read.
					final String[] temps = current.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							File f = new File(dir.getAbsolutePath() + File.separator + filename);
							return f.isDirectory() && f.canRead();
						}
					});
					// The fragment may be detached by the time the listing finishes; then nothing
					// is shown and only the flag is cleared.
					Activity activity = Fragment_SettingMenu_Scandir_SetDir.this.getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null listing leaves the list and the path as they were and
								// sends up focus to the back button.
								if (temps == null) {
									isLoading = false;
									focusView.setNextFocusUpId(R.id.back);
									return;
								}
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.downloaddir_list_item, temps);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								if (adapter.getCount() > 0) {
									focusView.setNextFocusUpId(R.id.dirList);
								} else {
									focusView.setNextFocusUpId(R.id.back);
								}
								// The field is set only here, once the new list is showing.
								Fragment_SettingMenu_Scandir_SetDir.this.currentPath = currentPath;
								tv_currentPath.setText(activity.getString(R.string.current_dir, currentPath));
								dirs = temps;
								isLoading = false;
							}
						});
					} else {
						isLoading = false;
					}
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null or empty path, including the "" set by the host before opening, restarts from the
		// default. The first and last characters of the default are dropped, which removes the
		// parentheses that entries in "scan_dir" are wrapped in.
		if(currentPath == null || (currentPath!=null && currentPath.equals(""))){
			currentPath = IDatas.DefaultValues.getScanDir(getContext());
			currentPath = currentPath.substring(1, currentPath.length()-1);
		}
		loadDir(currentPath);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// On each detach, reflection sets Fragment's mChildFragmentManager field to null. If
			// the field is missing or can't be accessed, the error is rethrown unchecked.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setView(View focusView) {
		this.focusView = focusView;
	}

	@Override
	public void onDestroyView() {
		// Detaches the cached root so it can be added to a container again.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	/**
	 * The host implements this to close the picker when back reaches the top of the path.
	 */
	public interface ISetDirCallBack {
		void onBack();
	}
}
