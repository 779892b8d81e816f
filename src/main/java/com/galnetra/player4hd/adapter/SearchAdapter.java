/*
 * Adapts a list of search results, each a map of string fields, into rows of a focus-driven list.
 * setData copies the results and posts message 5, which SearchHandler turns into
 * notifyDataSetChanged; getView then binds one map into a ViewHolder cached on the row's tag. One
 * shared click listener reads two tags from the clicked child: the row position and the action id.
 * The play action opens NetPlayerActivity; the high, normal and low actions fly an icon, start a
 * download and may fetch a subtitle on a worker thread. The IFocusedListView callbacks move
 * lastIndex over play plus the three definitions, so D-pad keys can drive the same listener.
 */
package com.galnetra.player4hd.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.NetPlayerActivity;
import com.galnetra.player4hd.view.View_FocusedListView;
import com.galnetra.util.BitmapCache;
import com.galnetra.util.DownloadUtil;
import com.galnetra.util.IdManager;
import com.galnetra.util.MobileMng;
import com.galnetra.util.SdcardHelper;
import com.galnetra.util.SharedPreferencesUtil;
import com.galnetra.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements View_FocusedListView.IFocusedListView {
	
	/**
	 * The adapter owns this list: setData replaces its contents rather than keeping the caller's
	 * list.
	 */
	private List<HashMap<String, String>> mObj = new ArrayList<HashMap<String, String>>();

	/**
	 * Lowercased search term; getView matches it against the lowercased name to highlight hits.
	 */
	private String key;
	private Activity mContext;
	private SearchHandler handler;
	private BitmapCache bitmapCache;
	private ISearchAdapter callback;
	/**
	 * Passes bitmaps through unchanged and maps each image URL to a local temp file name for the
	 * cache.
	 */
	private BitmapCache.IBitmapCacheCallback cacheCallback = new BitmapCache.IBitmapCacheCallback() {

		@Override
		public Bitmap processBitmap(Bitmap bitmap) {
			return bitmap;
		}

		@Override
		public String getLocalPathnameByUrl(String URL) {
			return SdcardHelper.GetTmpPicName(URL, false);
		}
	};
	/**
	 * Reused by every definition click: start_location is refilled by getLocationInWindow before
	 * each setAnim call.
	 */
	ImageView img;
	int[] start_location = new int[2];
	private ViewGroup anim_mask_layout;

	/**
	 * key must be non-null because of toLowerCase. The refresh goes through the handler, so
	 * notifyDataSetChanged runs on the looper of the thread that built the adapter.
	 */
	public void setData(List<HashMap<String, String>> obj, String key) {
		this.key = key.toLowerCase();
		this.mObj.clear();
		this.mObj.addAll(obj);
		this.handler.sendEmptyMessage(5);
	}

	public SearchAdapter(Activity context) {
		this.mContext = context;
		this.handler = new SearchHandler(this);
		this.bitmapCache = BitmapCache.getSingleTon(mContext);
		this.focusedColor = context.getResources().getColor(
				android.R.color.holo_blue_light);
	}
	
	/**
	 * Holds the adapter weakly, so a queued message does not keep it alive; if it has been
	 * collected the message is dropped.
	 */
	private static class SearchHandler extends Handler{
		
		private WeakReference<SearchAdapter> reference;
		
		public SearchHandler(SearchAdapter searchAdapter) {
			reference = new WeakReference<SearchAdapter>(searchAdapter);
		}
		
		@Override
		public void handleMessage(Message msg) {
			SearchAdapter searchAdapter = reference.get();
			if(searchAdapter != null)
			{
				switch (msg.what) {
				case 5:
					searchAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
		
	}

	@Override
	public int getCount() {
		return mObj.size();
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
	 * Adds a transparent full-window layer to the decor view so the flying icon can move over the
	 * whole window in window coordinates.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) mContext.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Offsets the view by left and top margins equal to the given window location, so inside the
	 * full-window layer it starts where the tapped button is.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Flies v from start_location toward a point near the bottom centre in 700 ms. X moves
	 * linearly while Y accelerates, so the path curves. v becomes visible when the animation
	 * starts and GONE when it ends.
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int width = mContext.getWindowManager().getDefaultDisplay().getWidth();
		int height = mContext.getWindowManager().getDefaultDisplay().getHeight();
		// For example, on a 1280x720 display the end point is (616, 652); from a start of (900,
		// 300) the deltas are endX -284 and endY 352.
		int end_x = width / 2 - 24;
		int end_y = height -68;
		int[] end_location = new int[] { end_x, end_y };
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);

		// false lets each child keep its own interpolator, while setDuration applies 700 ms to
		// every child.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.addAnimation(alphaAnimation);
		set.setDuration(700);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A holder survives on a recycled row's tag, so listeners are attached only once per row. The
	 * position tags are rewritten on every bind so that a click resolves to the current item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_item, null);
		}
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		if (mHolder == null) {
			mHolder = new ViewHolder(convertView);
			mHolder.btnPlay.setOnClickListener(onClickListener);
			for (int i = 0; i < mHolder.vDef.length; i++)
				mHolder.vDef[i].setOnClickListener(onClickListener);
		}
		mHolder.position = position;
		mHolder.btnPlay.setTag(position);
		for (int i=0;i<mHolder.vDef.length;i++)
			mHolder.vDef[i].setTag(position);
		HashMap<String, String> map = mObj.get(position);
		bitmapCache.setLoadingBitmap(R.drawable.film_cover_loading);
		String imageUrl = map.get("picaddr");
		if (MobileMng.isChinese())
			imageUrl = (imageUrl.startsWith("http://")?"":IDatas.WebService.THUMB_PATH)+imageUrl;
		bitmapCache.loadBitmap(mHolder.ivVideo,imageUrl,cacheCallback);
		// callback is dereferenced here, so setCallback must run before the list binds rows.
		mHolder.tvMark.setText("[" + callback.getMarkText(map.get("mark")) + "]");
		// Both the name and the key are lowercase, so the highlight is case-insensitive; the name
		// is also shown in lowercase.
		mHolder.tvName.setText(Html.fromHtml(getTagString(map.get("name")
				.toLowerCase(), key)));
		mHolder.tvYear.setText("(" + map.get("year") + ")");
		mHolder.tvRating.setText(mContext.getString(R.string.search_score,
				map.get("score")));
		mHolder.tvComment.setText(mContext.getString(R.string.search_comment,
				map.get("snum")));
		String temp = "";
		String unKnow = mContext.getString(R.string.unKnow);
		// For director, actor, area and type, a null or empty field shows the unKnow string
		// instead.
		temp = map.get("director");
		mHolder.tvDirector.setText(mContext.getString(R.string.director,
				temp == null || temp.equals("") ? unKnow : temp));
		temp = map.get("playactor");
		mHolder.tvPlayActor.setText(mContext.getString(R.string.playactor,
				temp == null || temp.equals("") ? unKnow : temp));
		temp = map.get("area");
		mHolder.tvArea.setText(mContext.getString(R.string.area, temp == null
				|| temp.equals("") ? unKnow : temp));
		temp = map.get("type");
		mHolder.tvType.setText(mContext.getString(R.string.type, temp == null
				|| temp.equals("") ? unKnow : temp));
		// Only the exact value "zh" shows Chinese; any other value, including null, shows English.
		mHolder.tvTrack.setText(mContext.getString(R.string.track, "zh"
				.equals(map.get("track")) ? mContext.getString(R.string.chinese) : mContext
				.getString(R.string.english)));
		// Builds the subtitle summary: "English", "Chinese", "English/Chinese" when both fields
		// are set, or the none string when neither is.
		temp = "";
		String caption = map.get("captionen");
		if (caption != null && !caption.equals(""))
			temp = temp + mContext.getString(R.string.english);
		caption = map.get("caption");
		if (caption != null && !caption.equals("")) {
			if (!temp.equals(""))
				temp = temp + "/";
			temp = temp + mContext.getString(R.string.chinese);
		}
		if (temp.equals(""))
			temp = temp + mContext.getString(R.string.none);
		mHolder.tvCaption
				.setText(mContext.getString(R.string.subtitle, temp));
		mHolder.tvTime.setText(mContext.getString(R.string.search_timeAll,Utils.getMinute(map.get("timelen"))));
		// The pipe is escaped because split takes a regex. Entries 0, 1 and 2 map to high, normal
		// and low. For example, "a.mp4||c.mp4" enables high and low only. "a.mp4||" splits to one
		// entry, because split drops trailing empty strings, so normal and low are disabled by the
		// length check.
		String[] address =  map.get("address").split("\\|");
		for (int i=0;i<mHolder.vDef.length;i++)
		{
			if (i<address.length)
			{
				if (!address[i].equals("")&&!address[i].equalsIgnoreCase("null"))
				{
					mHolder.vDef[i].setEnabled(true);
					continue;
				}
			}
			mHolder.vDef[i].setEnabled(false);
		}
		return convertView;
	}

	/**
	 * String.replace swaps every literal occurrence of key for an orange font tag, which
	 * Html.fromHtml renders.
	 */
	private String getTagString(String name, String key) {
		return name.replace(key, "<font color=\"#ff6600\">" + key + "</font>");
	}

	/**
	 * The position comes from the plain tag set in getView, and the action from the searchItemTag
	 * tag set in ViewHolder. The Chinese caption is preferred over the English one.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String, String> map = mObj.get((Integer)v.getTag());
			String caption = map.get("caption");
			String captionen = map.get("captionen");
			String temp = "";
			String url = "";
			String name = map.get("name");
			if (caption != null && !caption.equals(""))
				temp = caption;
			else if (captionen != null && !captionen.equals(""))
				temp = captionen;
			switch ((Integer)v.getTag(R.id.searchItemTag)) {
			// Copies timelen into timeall in the stored map itself, then passes the whole map to
			// the player. The early return skips the download code below.
			case R.id.searchItem_play:
				callback.onPlay();
				Intent intent = new Intent(mContext,NetPlayerActivity.class);
				map.put("timeall", map.get("timelen"));
				intent.putExtra("data", map);
				intent.putExtra("mark", map.get("mark"));
				mContext.startActivity(intent);
				return;
			case R.id.searchItem_high:
				img = new ImageView(mContext);
				img.setImageResource(R.drawable.offline_icon_tips);
				v.getLocationInWindow(start_location);
				setAnim(img, start_location);
				// Indexes match the split in getView; a definition whose entry is missing has its
				// button disabled, so it is not clicked from the UI.
				url = map.get("address").split("\\|")[0];
				name+="("+mContext.getString(R.string.def_high)+")";
				break;
			case R.id.searchItem_normal:
				img = new ImageView(mContext);
				img.setImageResource(R.drawable.offline_icon_tips);
				v.getLocationInWindow(start_location);
				setAnim(img, start_location);
				url = map.get("address").split("\\|")[1];
				name+="("+mContext.getString(R.string.def_normal)+")";
				break;
			case R.id.searchItem_low:
				img = new ImageView(mContext);
				img.setImageResource(R.drawable.offline_icon_tips);
				v.getLocationInWindow(start_location);
				setAnim(img, start_location);
				url = map.get("address").split("\\|")[2];
				name+="("+mContext.getString(R.string.def_low)+")";
				break;
			}
			// A relative address gets the VIDEO_PATH prefix. The name carries a definition suffix,
			// for example "Title(high label)".
			DownloadUtil.getSingleTon(mContext).startDownload(
					url.startsWith("http://")?url:IDatas.WebService.VIDEO_PATH+url,
					name,
					temp);
			// The subtitle is fetched only if the preference, which defaults to true, allows it
			// and a caption exists. File and network work run on a new thread, off the UI thread.
			if (SharedPreferencesUtil.getData(mContext,
					"option_download_subtitle", true)
					&& temp != null && !temp.equals("")) {
				final String captionUrl = temp;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String srtPath = IDatas.DefaultValues.getSrtDirectory();
						File srtDir = new File(srtPath);
						if(!srtDir.exists()){
							srtDir.mkdirs();
						}
						String srtFilePath = srtPath + (captionUrl.startsWith("http://")?captionUrl.substring(
										captionUrl.lastIndexOf("/") + 1):captionUrl);
						File srtFile = new File(srtFilePath);
						// Stops if the resolved file would land outside the subtitle directory,
						// for example through "../"; a file that already exists is not fetched
						// again.
						if(!isInsideDirectory(srtDir, srtFile)){
							return;
						}
						if(!srtFile.isFile()){
							Utils.downloadSubtitle(captionUrl, srtFile);
						}
					}
				}).start();
				
			}
		}

	};

	public void setCallback(ISearchAdapter callback) {
		this.callback = callback;
	}

	/**
	 * Compares canonical paths with a trailing separator, so "/x/srt2/a" does not count as inside
	 * "/x/srt". An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Finds the row's views once and stores itself on the root tag. The clickable controls are the
	 * first children of their FrameLayouts.
	 */
	private class ViewHolder {
		private int position;
		private ImageView ivVideo;
		private TextView tvMark;
		private TextView tvName;
		private TextView tvYear;
		private TextView tvRating;
		private TextView tvComment;
		private TextView tvDirector;
		private TextView tvPlayActor;
		private TextView tvArea;
		private TextView tvType;
		private TextView tvTrack;
		private TextView tvCaption;
		private TextView tvTime;
		private View[] vDef;
		private Button btnPlay;

		public ViewHolder(View root) {
			root.setTag(this);
			this.ivVideo = (ImageView) root.findViewById(R.id.searchItem_videoView);
			this.tvMark = (TextView) root.findViewById(R.id.searchItem_mark);
			this.tvName = (TextView) root.findViewById(R.id.searchItem_name);
			this.tvYear = (TextView) root.findViewById(R.id.searchItem_year);
			this.tvRating = (TextView) root.findViewById(R.id.searchItem_rating);
			// The rating text uses the bundled Digital-7Mono font; the asset is loaded each time a
			// holder is created.
			this.tvRating.setTypeface(Typeface.createFromAsset(SearchAdapter.this.mContext.getAssets(), "Digital-7Mono.TTF"));
			this.tvComment = (TextView) root.findViewById(R.id.searchItem_comment);
			this.tvDirector = (TextView) root.findViewById(R.id.searchItem_director);
			this.tvPlayActor = (TextView) root.findViewById(R.id.searchItem_playactor);
			this.tvArea = (TextView) root.findViewById(R.id.searchItem_area);
			this.tvType = (TextView) root.findViewById(R.id.searchItem_type);
			this.tvTrack = (TextView) root.findViewById(R.id.searchItem_track);
			this.tvCaption = (TextView) root.findViewById(R.id.searchItem_caption);
			this.tvTime = (TextView) root.findViewById(R.id.searchItem_time);
			this.btnPlay = (Button) ((FrameLayout) root.findViewById(R.id.searchItem_play)).getChildAt(0);
			this.vDef = new View[3];
			this.vDef[0] = ((FrameLayout) root.findViewById(R.id.searchItem_high)).getChildAt(0);
			this.vDef[1] = ((FrameLayout) root.findViewById(R.id.searchItem_normal)).getChildAt(0);
			this.vDef[2] = ((FrameLayout) root.findViewById(R.id.searchItem_low)).getChildAt(0);

			// Each control gets a fresh id from IdManager, so the click listener tells the actions
			// apart by the searchItemTag tag, not by id.
			btnPlay.setId(IdManager.getSingleTon().getId());
			vDef[0].setId(IdManager.getSingleTon().getId());
			vDef[1].setId(IdManager.getSingleTon().getId());
			vDef[2].setId(IdManager.getSingleTon().getId());
			
			btnPlay.setTag(R.id.searchItemTag,R.id.searchItem_play);
			vDef[0].setTag(R.id.searchItemTag,R.id.searchItem_high);
			vDef[1].setTag(R.id.searchItemTag,R.id.searchItem_normal);
			vDef[2].setTag(R.id.searchItemTag,R.id.searchItem_low);
			
			// Outside Chinese mode, the definition buttons, rating, comment count and download
			// area are hidden, leaving only play.
			if (!MobileMng.isChinese())
			{
				vDef[0].setVisibility(View.GONE);
				vDef[1].setVisibility(View.GONE);
				vDef[2].setVisibility(View.GONE);
				tvRating.setVisibility(View.GONE);
				tvComment.setVisibility(View.GONE);
				root.findViewById(R.id.search_item_download).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * getMarkText turns a mark code into the label shown in brackets; onPlay runs just before the
	 * player activity starts.
	 */
	public interface ISearchAdapter {
		public String getMarkText(String mark);
		public void onPlay();
	}

    
    /**
     * root must be a row built by getView, since its tag is cast to ViewHolder.
     */
    public View getFocusView(View root) {
        ViewHolder holder = (ViewHolder)root.getTag();
        return holder.btnPlay;
    }

    /**
     * Always lets focus leave, whatever key is pressed.
     */
    @Override
    public boolean onFocusedWillOut(int keyCode) {
        return true;
    }

    /**
     * Holo light blue, set in the constructor; it marks the focused definition.
     */
    private int focusedColor;
    
    /**
     * Focused column, shared by every row: 0 is play and 1 to 3 are vDef[0] to vDef[2]. It is kept
     * on vertical moves, so the same column is highlighted on the new row.
     */
    private int lastIndex;
    
    
    @Override
    public void onVerticalChange(View view, int focusedIndex) {
        ViewHolder holder = (ViewHolder)view.getTag();
        if(holder != null){
            if(holder.position == focusedIndex){
                holder.btnPlay.setBackgroundResource(lastIndex == 0? R.drawable.searchitem_button_selector_focused : R.drawable.downloaddir_button_selector);
                holder.vDef[0].setBackgroundColor(lastIndex == 1 ? focusedColor : Color.TRANSPARENT);
                holder.vDef[1].setBackgroundColor(lastIndex == 2 ? focusedColor : Color.TRANSPARENT);
                holder.vDef[2].setBackgroundColor(lastIndex == 3 ? focusedColor : Color.TRANSPARENT);
            }else{
                holder.btnPlay.setBackgroundResource(R.drawable.downloaddir_button_selector);
                holder.vDef[0].setBackgroundColor(Color.TRANSPARENT);
                holder.vDef[1].setBackgroundColor(Color.TRANSPARENT);
                holder.vDef[2].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    
    @Override
    public boolean onHorizontalChange(View view, int keycode) {
        switch (keycode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if(lastIndex != 0)
                lastIndex --;
            else
                return true;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if(lastIndex != 3)
                lastIndex ++;
            else
                return true;
            break;

        default:
            break;
        }
        ViewHolder holder = (ViewHolder)view.getTag();
        if(holder != null){
            holder.btnPlay.setBackgroundResource(lastIndex == 0? R.drawable.searchitem_button_selector_focused : R.drawable.downloaddir_button_selector);
            holder.vDef[0].setBackgroundColor(lastIndex == 1 ? focusedColor : Color.TRANSPARENT);
            holder.vDef[1].setBackgroundColor(lastIndex == 2 ? focusedColor : Color.TRANSPARENT);
            holder.vDef[2].setBackgroundColor(lastIndex == 3 ? focusedColor : Color.TRANSPARENT);
        }
        return true;
    }

    /**
     * Sends the focused column to the shared listener: 0 plays, and 1 to 3 map to vDef[lastIndex -
     * 1]. The play button's pressed background is reset first.
     */
    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder)view.getTag();
        // A definition the item lacks (its button disabled) is not downloaded.
        if(holder != null && (lastIndex == 0 || holder.vDef[lastIndex - 1].isEnabled())){
            switch (lastIndex) {
            case 0:
                holder.btnPlay.setBackgroundResource(R.drawable.downloaddir_button_selector);
                onClickListener.onClick(holder.btnPlay);
                break;
            case 1:
                onClickListener.onClick(holder.vDef[0]);
                break;
            case 2:
                onClickListener.onClick(holder.vDef[1]);
                break;
            case 3:
                onClickListener.onClick(holder.vDef[2]);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows the pressed background only when the play column is focused.
     */
    @Override
    public void onPressed(View view) {
        ViewHolder holder = (ViewHolder)view.getTag();
        if(holder != null && lastIndex == 0)
            holder.btnPlay.setBackgroundResource(R.drawable.downloaddir_button_active);
    }
}
