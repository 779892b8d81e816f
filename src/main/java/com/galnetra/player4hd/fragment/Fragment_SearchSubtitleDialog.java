/*
 * Shows a dialog that fetches subtitle links from a web service on a background thread and lets
 * the user pick one. searchSubtitle starts a worker thread that stores the JSON fields srt_zh and
 * srt_en in captionZh and captionEn. It then posts message 2 on success or 3 on failure to a
 * handler, which builds the list rows and switches between the list and the status text. Call
 * setMid or setKey before showing: the request uses mid when it is non-null and key otherwise, and
 * the callback they set must be non-null by the time the dialog is dismissed. The inflated root is
 * cached and reused, and show() repeats the search only after a failed one.
 */
package com.galnetra.player4hd.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.util.NetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Fragment_SearchSubtitleDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Adapter rows, each holding "label" (a localized language name) and "srt" (the value from the
	 * service); rebuilt on every successful search, and indexed by the checked list position when
	 * OK is pressed.
	 */
	private ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	
	private ListView subtitleList;
	private String mid;
	private String key;
	private View vLoad;
	/**
	 * Written on the worker thread and read on the main thread once message 2 or 3 arrives; the
	 * worker resets both to "" on failure.
	 */
	private String captionZh = "";
	private String captionEn = "";
	private TextView searchLoading;
	/**
	 * Set only by a failed search; show() uses it to retry, so an empty but successful result is
	 * not searched again.
	 */
	private boolean isError;
	private ISearchSubtitle callback;
	/**
	 * Blocks a second search while one is running; set in searchSubtitle and cleared by the
	 * handler for both message 2 and message 3.
	 */
	private boolean isSearching;
	
	private SearchSubtitleDialogHandler mHandler = new SearchSubtitleDialogHandler(this);

	private View root;
	
	/**
	 * The weak reference lets the fragment be collected while a worker message is still pending; a
	 * message that arrives after that is dropped.
	 */
	private static class SearchSubtitleDialogHandler extends Handler {
		private WeakReference<Fragment_SearchSubtitleDialog> reference;

		public SearchSubtitleDialogHandler(Fragment_SearchSubtitleDialog dialog) {
			reference = new WeakReference<Fragment_SearchSubtitleDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			Fragment_SearchSubtitleDialog dialog = reference.get();
			if (dialog == null) {
				return;
			}
			switch (msg.what) {
			
			case 2: {// search finished
				// The views' context: the dialog may have been dismissed (and detached) meanwhile.
				dialog.list.clear();
				// Skips empty values and the text "null", which org.json's getString returns for a
				// JSON null; for example {"srt_zh":null,"srt_en":"a.srt"} yields a single English
				// row.
				if(!dialog.captionZh.equals("") && !dialog.captionZh.equalsIgnoreCase("null")) {
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("label", dialog.root.getContext().getString(R.string.chinese));
					map.put("srt", dialog.captionZh);
					dialog.list.add(map);
				}
				if(!dialog.captionEn.equals("") && !dialog.captionEn.equalsIgnoreCase("null")) {
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("label", dialog.root.getContext().getString(R.string.english));
					map.put("srt", dialog.captionEn);
					dialog.list.add(map);
				}
				// Neither caption was usable, so the not-found text replaces the list, just as it
				// does on failure.
				if(dialog.list.size() == 0) {
					dialog.subtitleList.setVisibility(View.INVISIBLE);
					dialog.searchLoading.setVisibility(View.VISIBLE);
					dialog.searchLoading.setText(R.string.subtitleNotFound);
				} else {
					// Maps "label" to the label TextView and "srt" to the name TextView of each
					// row.
					SimpleAdapter adapter = new SimpleAdapter(dialog.root.getContext(), dialog.list, R.layout.searchsubtitle_item, new String[] {"label","srt"}, new int[] {R.id.searchSubtitleItem_label,R.id.searchSubtitleItem_name});
					dialog.subtitleList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					dialog.searchLoading.setVisibility(View.GONE);
					dialog.subtitleList.setVisibility(View.VISIBLE);
				}
				dialog.isError = false;
				dialog.isSearching = false;
				break;
			}
			case 3: {// search failed
				dialog.isError = true;
				dialog.subtitleList.setVisibility(View.INVISIBLE);
				dialog.searchLoading.setVisibility(View.VISIBLE);
				dialog.searchLoading.setText(R.string.subtitleNotFound);
				dialog.isSearching = false;
				break;
			}

			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStyle(STYLE_NORMAL, R.style.dialog);
	}
	
	/**
	 * When both setters are used, mid wins in the query, and the callback from the last call is
	 * kept.
	 */
	public void setMid(String mid,ISearchSubtitle callback) {
		this.mid = mid;
		this.callback = callback;
	}
	
	public void setKey(String key,ISearchSubtitle callback) {
		this.key = key;
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached root means the first search runs only here, on the first inflate; later shows
		// rely on the retry in show().
		if(root != null) {
			return root;
		} else {
			root = inflater.inflate(R.layout.dialog_searchsubtitle, null);
	
			subtitleList = (ListView) root.findViewById(R.id.searchSubtitleList);
			subtitleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			subtitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// OK is disabled at the start of each search and enabled only by a row tap, so
					// onClick always finds a checked position.
					vLoad.setEnabled(true);
				}
			});
			
			searchLoading = (TextView) root.findViewById(R.id.searchSubtitleLoading);
			
			vLoad = root.findViewById(R.id.searchSubtitle_ok);
			vLoad.setOnClickListener(this);
			
			root.findViewById(R.id.searchSubtitle_cancel).setOnClickListener(this);
			
			// The search starts only after the views exist, because searchSubtitle returns early
			// while root is null.
			searchSubtitle();
			
			return root;
		}
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		
		// On the first show the view may not exist yet, in which case searchSubtitle returns
		// without doing anything and onCreateView starts the search instead.
		if(isError) {
			searchSubtitle();
		}
	}
	
	private synchronized void searchSubtitle() {
		if(isSearching || root == null) {
			return;
		}
		isSearching = true;
		subtitleList.setVisibility(View.INVISIBLE);
		searchLoading.setVisibility(View.VISIBLE);
		searchLoading.setText(R.string.searchSubtitleLoading);
		vLoad.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// With mid "42" the query ends in "&mid=42"; with a null mid it ends in
					// "&subject=" followed by key.
					String jsonStr = new String(NetUtils.downloadURL(IDatas.WebService.SEARCH_SUBTITLE+(mid != null ? "&mid=" + mid : "&subject=" + key)));
					JSONObject jsonObject = new JSONObject(jsonStr);
					// A key missing from the reply leaves the value from an earlier search in
					// place.
					if(jsonObject.has("srt_zh")) {
						captionZh = jsonObject.getString("srt_zh");
					}
					if(jsonObject.has("srt_en")) {
						captionEn = jsonObject.getString("srt_en");
					}
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					captionZh = "";
					captionEn = "";
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	@Override
	public void onDestroyView() {
		// Removes the cached root from its old parent so onCreateView can return it again; if
		// there is no parent, the exception is swallowed.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchSubtitle_ok: {
			int position = subtitleList.getCheckedItemPosition();
			callback.onLoad(list.get(position).get("srt"));
			dismiss();
			break;
		}
		case R.id.searchSubtitle_cancel: {
			dismiss();
			break;
		}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A cancel is usually followed by a dismiss, so callback.onDismiss can run twice for one
		// close.
		callback.onDismiss();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {	
		super.onCancel(dialog);
		callback.onDismiss();
	}
	
	/**
	 * onLoad receives the chosen row's "srt" value; onDismiss is called on both dismiss and
	 * cancel.
	 */
	public interface ISearchSubtitle {
		public void onLoad(String url);
		public void onDismiss();
	}
}
