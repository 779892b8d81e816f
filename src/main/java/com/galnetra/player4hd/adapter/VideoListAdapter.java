/*
 * Fills a grid from one of two page sources: PageMerger, whose rows are string maps, or
 * YoutubePageMerger, whose items are SearchResult objects. setData stores the source and posts a
 * message whose handler refreshes the grid. getItemCount reads the loaded count live. getItemView
 * reuses a Holder and dispatches on the source type to one of two setPageData overloads. Each
 * overload loads a thumbnail through the shared BitmapCache, sized to the measured image view, and
 * fills the text fields. Clicks on a row's frame read the position stored in its tag and pass it
 * to the inherited itemClickListener.
 */
package com.galnetra.player4hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageBase;
import com.galnetra.json.PageMerger;
import com.galnetra.player4hd.R;
import com.galnetra.util.BitmapCache;
import com.galnetra.util.MobileMng;
import com.galnetra.util.SdcardHelper;
import com.galnetra.util.Utils;
import com.galnetra.youtube.SearchResult;
import com.galnetra.youtube.YoutubePageMerger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VideoListAdapter extends PullLoadBaseAdapter {

	private VideoListHandler handler;
	private Context mContext;
	private PageBase mPageMerger;
	private BitmapCache bitmapCache = null;
	/**
	 * Zero shows the details subtitle on PageMerger rows; any other value hides it.
	 */
	private int index;
	/**
	 * Same shape as the comment list's callback, but it uses GetTmpPicName; the flag is true only
	 * while the source is a YoutubePageMerger.
	 */
	private BitmapCache.IBitmapCacheCallback cacheCallback = new BitmapCache.IBitmapCacheCallback() {

		public Bitmap processBitmap(Bitmap bitmap) {
			return bitmap;
		};

		public String getLocalPathnameByUrl(String URL) {
			if (mPageMerger != null
					&& mPageMerger instanceof YoutubePageMerger) {
				return SdcardHelper.GetTmpPicName(URL, true);
			}
			return SdcardHelper.GetTmpPicName(URL, false);
		}
	};
	/**
	 * Thumbnail size shared by every row, taken from the first image view that has a nonzero width
	 * and kept after that.
	 */
	private Point bitmapPoint = new Point();

	public VideoListAdapter(Context context) {
		super(context);
		this.mContext = context;
		handler = new VideoListHandler(this);
		bitmapCache = BitmapCache.getSingleTon(mContext);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLoadingBitmap() {
		if (bitmapCache != null) {
			bitmapCache.setLoadingBitmap(R.drawable.film_cover_loading);
		}
	}

	public void setData(PageBase obj) {
		mPageMerger = obj;
		handler.sendEmptyMessage(5);
	}

	/**
	 * With no source, or a source of neither known type, loading counts as finished.
	 */
	@Override
	public boolean isDataLoadOver() {
		if (mPageMerger != null) {
			if (mPageMerger instanceof PageMerger) {
				return ((PageMerger) mPageMerger).isLoadOver();
			} else if (mPageMerger instanceof YoutubePageMerger) {
				return ((YoutubePageMerger) mPageMerger).isLoadOver();
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private void setPageData(PageMerger pageMerger, final Holder holder,
			final int position) {

		// The image tag lets a deferred layout callback detect that the view now shows another
		// row; the frame tag is what onClickListener reads.
		holder.videoView.setTag(position);
		holder.videoViewFrame.setTag(position);
		final HashMap<String, String> data = pageMerger.getItem(position);
		if (bitmapPoint.x == 0) {
			bitmapPoint.x = holder.videoView.getWidth();
			bitmapPoint.y = holder.videoView.getHeight();
		}
		if (bitmapPoint.x == 0) {
			// The view has not been laid out yet. Once layout runs, the size is recorded. The load
			// is skipped if the view was rebound in the meantime: for example, if the callback
			// registered for position 3 finds tag 7, the newer binding is left to load its own
			// image. The listener then removes itself, so it fires only once.
			holder.videoView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							bitmapPoint.x = holder.videoView.getWidth();
							bitmapPoint.y = holder.videoView.getHeight();
							if (position == (Integer) holder.videoView.getTag()) {
								bitmapCache.configBitmapSize(bitmapPoint.x,
										bitmapPoint.y);
								bitmapCache
										.loadBitmap(
												holder.videoView,
												IDatas.WebService.THUMB_PATH
														+ data
																.get("picaddr"),
												cacheCallback);
							}
							holder.videoView
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		} else {
			bitmapCache.configBitmapSize(bitmapPoint.x, bitmapPoint.y);
			bitmapCache.loadBitmap(
					holder.videoView,
					IDatas.WebService.THUMB_PATH + data.get("picaddr"),
					cacheCallback);
		}
		// An empty timeall shows "0"; any other value is converted by Utils.getMinute before being
		// formatted into gridItem_duration.
		String time = data.get("timeall");
		holder.tv_duration.setText(mContext.getString(
				R.string.gridItem_duration, "".equals(time) ? "0"
						: Utils.getMinute(time)));
		holder.tv_title.setText(data.get("name"));
		holder.tv_rating.setText(data.get("score"));
		if (index != 0) {
			holder.tv_subTitle.setVisibility(View.GONE);
		} else {
			holder.tv_subTitle.setVisibility(View.VISIBLE);
			holder.tv_subTitle.setText(data.get("details"));
		}
	}

	private void setPageData(YoutubePageMerger pageMerger, final Holder holder,
			final int position) {

		holder.videoView.setTag(position);
		holder.videoViewFrame.setTag(position);
		final SearchResult videoEntry = (SearchResult) pageMerger
				.getItem(position);
		final String imageUrl = videoEntry.getThumb();

		if (bitmapPoint.x == 0) {
			bitmapPoint.x = holder.videoView.getWidth();
			bitmapPoint.y = holder.videoView.getHeight();
		}
		if (bitmapPoint.x == 0) {
			holder.videoView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							bitmapPoint.x = holder.videoView.getWidth();
							bitmapPoint.y = holder.videoView.getHeight();
							if (position == (Integer) holder.videoView.getTag()) {
								bitmapCache.configBitmapSize(bitmapPoint.x,
										bitmapPoint.y);
								bitmapCache.loadBitmap(holder.videoView,
										imageUrl, cacheCallback);
							}
							holder.videoView
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		} else {
			bitmapCache.configBitmapSize(bitmapPoint.x, bitmapPoint.y);
			bitmapCache.loadBitmap(holder.videoView, imageUrl, cacheCallback);
		}
		holder.tv_title.setText(videoEntry.getTitle());
		// YouTube rows always show a fixed rating of "5.0". Subtitle visibility is not set here,
		// so a recycled view keeps the visibility it last had.
		holder.tv_rating.setText("5.0");
		holder.tv_subTitle.setText(videoEntry.getDescription());
	}

	@Override
	public int getItemCount() {
		// Unlike the comment adapter, there is no stored count; the value follows the source at
		// every call.
		return mPageMerger != null ? mPageMerger.getloadedCount() : 0;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.video_list_grid_item, null);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (holder == null) {
			holder = new Holder(convertView);
			// The click listener is attached once per new Holder; rebinding changes only the
			// frame's position tag.
			holder.videoViewFrame.setOnClickListener(onClickListener);
		}

		// The placeholder is set again on every bind, before any thumbnail load is started.
		bitmapCache.setLoadingBitmap(R.drawable.film_cover_loading);

		// With a null source or one of another type, nothing is bound and a recycled view keeps
		// its old content.
		if (mPageMerger instanceof PageMerger) {
			setPageData((PageMerger) mPageMerger, holder, position);
		} else if (mPageMerger instanceof YoutubePageMerger) {
			setPageData((YoutubePageMerger) mPageMerger, holder, position);
		}

		return convertView;
	}

	private class Holder {
		private View videoViewFrame;
		private ImageView videoView;
		private TextView tv_duration;
		private TextView tv_title;
		private TextView tv_rating;
		private TextView tv_subTitle;

		public Holder(View root) {
			root.setTag(this);
			this.videoViewFrame = root.findViewById(R.id.gridItem_frame);
			this.videoView = (ImageView) root
					.findViewById(R.id.gridItem_videoView);
			this.tv_duration = (TextView) root
					.findViewById(R.id.gridItem_duration);
			this.tv_title = (TextView) root.findViewById(R.id.gridItem_videoTitle);
			this.tv_rating = (TextView) root.findViewById(R.id.gridItem_rating);
			// The font is loaded from assets each time a Holder is created, that is, once per
			// newly inflated row.
			tv_rating.setTypeface(Typeface.createFromAsset(
					mContext.getAssets(), "Digital-7Mono.TTF"));
			this.tv_subTitle = (TextView) root
					.findViewById(R.id.gridItem_subTitle);
			// When isChinese is false, rating and duration stay hidden for this view's lifetime,
			// since the Holder is reused.
			if (!MobileMng.isChinese()) {
				tv_rating.setVisibility(View.GONE);
				tv_duration.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public Object getItem(int position) {
		// Gives a HashMap for PageMerger sources and a SearchResult for YoutubePageMerger sources.
		return mPageMerger.getItem(position);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any exception from reading the tag or from the listener is caught and dropped, so a
			// click never throws.
			try {
				if (itemClickListener != null) {
					int position = (Integer) v.getTag();
					// The position is passed as both position and id, with no parent or row view.
					if (position >= 0) {
						itemClickListener.onItemClick(null, null, position,
								position);
					}
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Holds the adapter weakly, like the comment adapter's handler, but only notifies, because
	 * getItemCount reads the source directly.
	 */
	private static class VideoListHandler extends Handler {

		private WeakReference<VideoListAdapter> reference;

		public VideoListHandler(VideoListAdapter videoListAdapter) {
			reference = new WeakReference<VideoListAdapter>(videoListAdapter);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoListAdapter videoListAdapter = reference.get();
			if (videoListAdapter != null) {
				switch (msg.what) {
				case 5:
					videoListAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}

	}

}
