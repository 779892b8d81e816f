/*
 * Loads a set of category filters from a web service on a background thread. It then builds one
 * table row per category, each holding a label and a scroll view of choices, and turns the chosen
 * options into extra query parameters. startLoad calls loadData, whose worker fills models and
 * posts a result code to the handler. On success the handler builds the rows if the root view
 * exists; on failure it retries every second until paused. The rows are built by whichever of
 * loadDataSuccess or onCreateView runs second, and focus ids are chained so D-pad navigation moves
 * between the outside view v and the rows.
 */
package com.galnetra.player4hd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MainActivity;
import com.galnetra.player4hd.model.CategoryModel;
import com.galnetra.player4hd.view.View_CategoryScrollView.IOnCategoryClick;
import com.galnetra.util.MLog;
import com.galnetra.util.NetUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Video_Category extends Fragment {
	
	private CategoryModel[] models;
	private com.galnetra.player4hd.view.View_CategoryScrollView[] categoryScrollViews;
	private TableLayout root;
	private boolean isLoading;
	/**
	 * The handler is created with the fragment, so worker results and retries can be posted before
	 * any view exists.
	 */
	private VideoCategoryHandler handler = new VideoCategoryHandler(this);
	/**
	 * Starts true, so failed loads are retried only between startLoad and pauseLoad.
	 */
	private boolean isPause = true;
	private boolean isLoadDataSuccess; 
	private View v;
	private IOnLoadCategory callBack;
	private int scrollViewWidth;
	
	public void setView(View v){
		this.v = v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(categoryScrollViews != null){
			// Once rows exist, moving down from the outside view lands on the first option of the
			// first row. setView must have been called before the fragment resumes or pauses.
			v.setNextFocusDownId(categoryScrollViews[0].getFirstText().getId());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		v.setNextFocusDownId(R.id.videoContain);
	}

	private static class VideoCategoryHandler extends Handler{
		
		/**
		 * Held weakly, so a queued retry does not keep the fragment reachable; messages arriving
		 * after it is collected are dropped.
		 */
		private WeakReference<Fragment_Video_Category> reference;
		
		public VideoCategoryHandler(Fragment_Video_Category fragment){
			reference = new WeakReference<Fragment_Video_Category>(fragment);
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			Fragment_Video_Category videoCategory = reference.get();
			if(videoCategory != null){
				// 1: retry loading, 2: load succeeded, 3: load failed
				switch(msg.what){
				case 1:
					videoCategory.loadData();
					break;
				case 2:
					videoCategory.loadDataSuccess();
					if(videoCategory.callBack != null){
						videoCategory.callBack.loadSuccess();
					}
					break;
				case 3:
					// A retry posts code 1 after 1000 ms, which calls loadData again. loadFail is
					// reported for every failed attempt, including retried ones.
					if(!videoCategory.isPause){
						sendEmptyMessageDelayed(1, 1000);
					}
					if(videoCategory.callBack != null){
						videoCategory.callBack.loadFail();
					}
					break;
				}
			}
		}
		
		
	}
	
	
	
	public boolean isLoadDataSuccess() {
		return isLoadDataSuccess;
	}

	private void loadDataSuccess() {
		this.isLoadDataSuccess = true;
		if(root != null){
			createView();
		}
		
	}

	private void createView() {
		// Row i is built from models[i], so rows follow each model's own index, not JSON key
		// order.
		categoryScrollViews = new com.galnetra.player4hd.view.View_CategoryScrollView[models.length];
		for(int i = 0; i < models.length; i++){
			CategoryModel categoryModel = models[i];
			TableRow tableRow = new TableRow(getActivity());
			tableRow.setGravity(Gravity.CENTER_VERTICAL);
			tableRow.setOrientation(TableRow.HORIZONTAL);
			TextView textView = new TextView(getActivity());
			TableRow.LayoutParams tlp = new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			textView.setTextColor(getResources().getColor(R.color.category_default_textColor));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.video_head_category_content_textSize));
			textView.setText(categoryModel.getLabel());
			tableRow.addView(textView,tlp);
			
			// The width is computed from the first row's label only and reused for every later
			// row. measure(0, 0) uses UNSPECIFIED specs to get the label's natural width. For
			// example, a 1280 px screen, 20 px padding on each side and a 100 px label give 1140.
			if(scrollViewWidth == 0){
				int labelWidth = textView.getMeasuredWidth();
				if(labelWidth == 0){
					textView.measure(0, 0);
					labelWidth = textView.getMeasuredWidth();
				}
				scrollViewWidth = MainActivity.screenWidth - root.getPaddingLeft() - root.getPaddingRight() - labelWidth;
			}
			
			TableRow.LayoutParams tlp1 = new TableRow.LayoutParams(scrollViewWidth,
					LayoutParams.WRAP_CONTENT);
			tlp1.weight = 1;
			categoryScrollViews[i] = new com.galnetra.player4hd.view.View_CategoryScrollView(
					getActivity());
			categoryScrollViews[i].setDatas(categoryModel);
			categoryScrollViews[i]
					.setOnClickListener(new IOnCategoryClick() {

						@Override
						public void onClick(String text) {
							if(callBack != null){
								callBack.onCategoryChange();
							}
						}
					});
			tableRow.addView(categoryScrollViews[i], tlp1);

			// The first row's up and the last row's down lead to video_category, and neighbouring
			// rows link to each other's first option. With a single row, both up and down lead to
			// video_category.
			if (i == 0) {
				categoryScrollViews[i]
						.setChildNextFocusUpId(R.id.video_category);
			} else {
				categoryScrollViews[i]
						.setChildNextFocusUpId(categoryScrollViews[i - 1]
								.getFirstText().getId());
				categoryScrollViews[i - 1]
						.setChildNextFocusDownId(categoryScrollViews[i]
								.getFirstText().getId());
			}
			if (i == models.length - 1) {
				categoryScrollViews[i]
						.setChildNextFocusDownId(R.id.video_category);
			}
			root.addView(tableRow);
		}
	}

	/**
	 * An index of 0 adds nothing; every other selection appends "&mark=id". For example,
	 * "list?p=1" with mark "type" at index 2, where getId(2) is "5", becomes "list?p=1&type=5".
	 * Before the rows exist, the address is returned unchanged.
	 */
	public String appendCategories(String address) {
		if(categoryScrollViews != null){
			for(int i = 0; i < categoryScrollViews.length; i++){
				CategoryModel model = categoryScrollViews[i].getDatas();
				int index = categoryScrollViews[i].getCurrentClickIndex();
				if(index != 0){
					address = address + "&" + model.getMark()
							+ "=" + model.getId(index);
				}
			}
		}
		return address;
	}

	/**
	 * loadSuccess and loadFail run on the handler's thread after each attempt; onCategoryChange
	 * runs whenever any option in any row is clicked.
	 */
	public static interface IOnLoadCategory {
		void loadSuccess();
		void loadFail();
		void onCategoryChange();
	}
	
	public IOnLoadCategory getCallBack() {
		return callBack;
	}

	public void setCallBack(IOnLoadCategory callBack) {
		this.callBack = callBack;
	}

	public void startLoad() {
		isPause = false;
		loadData();
	}
	
	public void pauseLoad() {
		isPause = true;
	}

	private void loadData() {
		// Prevents two downloads at once and any reload after a successful load.
		if(isLoading || isLoadDataSuccess){
			return;
		}
		isLoading = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					byte[] b = NetUtils.downloadURL(IDatas.WebService.CATEGORY_PATH);
					String s = new String(b, "UTF-8");
					JSONObject jsonObject = new JSONObject(s);
					JSONArray names = jsonObject.names();
					models = new CategoryModel[names.length()];
					for(int i = 0; i < names.length(); i++){
						String mark = names.getString(i);
						CategoryModel categoryModel = new CategoryModel(mark, jsonObject.getJSONObject(mark));
						// The slot comes from the model's own index, so an index outside 0 to n-1
						// throws and is reported as a failure.
						models[categoryModel.getIndex()] = categoryModel;
					}
					msg.what = 2;
				}catch(Exception e){
					MLog.printError(e);
					msg.what = 3;
				}finally{
					// Sent in finally, so every attempt ends with exactly one code, 2 or 3.
					// isLoading is cleared afterwards on the worker thread.
					handler.sendMessage(msg);
					isLoading = false;
				}
			}
		}).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same root is returned after a view is destroyed and recreated, keeping the built
		// rows and their selections.
		if(root != null){
			return root;
		}
		root = (TableLayout) inflater.inflate(R.layout.fragment_video_category, null);
		if(isLoadDataSuccess){
			createView();
		}
		return root;
	}
	
	@Override
	public void onDestroyView() {
		try{
			((ViewGroup)root.getParent()).removeView(root);
		}catch(Exception e){}
		super.onDestroyView();
	}
	
}
