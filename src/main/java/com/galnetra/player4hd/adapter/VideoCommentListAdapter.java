/*
 * Shows a paged list of comments, each row with an avatar image and four text fields. setData
 * stores the page source and posts message 5 to a handler. When the handler runs, it copies the
 * loaded row count into count and then tells the list to refresh. getView reads row data by
 * casting the source to PageMerger. It builds an avatar URL from the row's uid and asks the shared
 * BitmapCache to load it. The callback picks the local file name according to the current source
 * type.
 */
package com.galnetra.player4hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageBase;
import com.galnetra.json.PageMerger;
import com.galnetra.player4hd.R;
import com.galnetra.util.BitmapCache;
import com.galnetra.util.SdcardHelper;
import com.galnetra.youtube.YoutubePageMerger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VideoCommentListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private PageBase mPageMerger;
	/** The rows the list was last told of; it changes only with that notification. */
	private int count;
	private CommentListAdapterHandler mHandler;
	private BitmapCache cache;
	/**
	 * Placeholder shown while avatars load, decoded from small.jpg in the avatar folder;
	 * decodeFile gives null if the file is absent or unreadable.
	 */
	private Bitmap small;

	public VideoCommentListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// A no-argument Handler is bound to the looper of the thread that runs this constructor,
		// so the refresh always runs there.
		mHandler = new CommentListAdapterHandler(this);
		cache = BitmapCache.getSingleTon(context);
		small = BitmapFactory.decodeFile(SdcardHelper.AVATAR_DIR + "small.jpg");
		cache.setLoadingBitmap(small);
	}

	/**
	 * Static, and holding the adapter only weakly, so a message still in the queue cannot keep a
	 * discarded adapter alive; if it has been collected, the message is ignored.
	 */
	private static class CommentListAdapterHandler extends Handler {

		private WeakReference<VideoCommentListAdapter> reference;

		public CommentListAdapterHandler(VideoCommentListAdapter adapter) {
			reference = new WeakReference<VideoCommentListAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoCommentListAdapter adapter = reference.get();

			if (adapter != null) {
				switch (msg.what) {
				case 5:
					// The count is read at the moment the list is notified, so getCount and the
					// refresh agree; with no source the list shows zero rows.
					adapter.count = adapter.mPageMerger != null ? adapter.mPageMerger.getloadedCount() : 0;
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Notification is posted rather than called directly, so setData may be called from a worker
	 * thread. getCount sees the new data when the refresh runs.
	 */
	public void setData(PageBase data) {
		mPageMerger = data;
		mHandler.sendEmptyMessage(5);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns bitmaps unchanged; the path flag is true only while the current source is a
	 * YoutubePageMerger, checked on each call rather than fixed at construction.
	 */
	private BitmapCache.IBitmapCacheCallback callback = new BitmapCache.IBitmapCacheCallback() {

		public Bitmap processBitmap(Bitmap bitmap) {
			return bitmap;
		};

		public String getLocalPathnameByUrl(String URL) {
			if (mPageMerger != null
					&& mPageMerger instanceof YoutubePageMerger) {
				return SdcardHelper.GetTmpAvaPicName(URL, true);
			}
			return SdcardHelper.GetTmpAvaPicName(URL, false);
		}
	};

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
		}

		// A recycled row normally carries its Holder as its tag, because the Holder constructor
		// sets it; a new row has no tag yet.
		holder = (Holder) convertView.getTag();
		if (holder == null) {
			holder = new Holder(convertView);
		}

		HashMap<String, String> data = ((PageMerger) mPageMerger)
				.getItem(position);

		// When getItem gives null, the row keeps whatever a recycled view showed before.
		if (data != null) {
			// For example, uid 42 gives FORUM_HOST + "/uc/avatar.php?uid=42&type=real&size=small".
			String url = IDatas.WebService.FORUM_HOST + "/uc/avatar.php?uid="
					+ data.get("uid") + "&type=real&size=small";
			cache.loadBitmap(holder.iv_avatar, url, callback);
			holder.tv_name.setText(data.get("username"));
			holder.tv_line.setText(data.get("listid") + "");
			holder.tv_time.setText(data.get("dateline"));
			holder.tv_content.setText(data.get("content"));
		}
		return convertView;
	}

	private class Holder {

		private ImageView iv_avatar;
		private TextView tv_name;
		private TextView tv_line;
		private TextView tv_time;
		private TextView tv_content;

		private Holder(View root) {
			root.setTag(this);
			this.iv_avatar = (ImageView) root.findViewById(R.id.comment_img);
			this.tv_name = (TextView) root.findViewById(R.id.comment_name);
			this.tv_line = (TextView) root.findViewById(R.id.comment_line);
			this.tv_time = (TextView) root.findViewById(R.id.comment_time);
			this.tv_content = (TextView) root.findViewById(R.id.comment_content);
		}

	}

}
