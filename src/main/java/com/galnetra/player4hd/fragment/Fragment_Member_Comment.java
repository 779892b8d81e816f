/*
 * Lists the user's own comments with pull-to-load paging. onResume compares the user model's
 * resume state with the one recorded at the last setData and reloads the first page when they
 * differ. Loading runs on a worker thread through PageMergerUtil into the shared pageMerger.
 * LoadCallback then posts 44 on success or 43 on failure to a handler that holds the fragment
 * weakly, and that handler binds the data or shows an error on the main thread. Deleting sends a
 * background POST and leaves the list unchanged.
 */
package com.galnetra.player4hd.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageBase;
import com.galnetra.json.PageMerger;
import com.galnetra.json.PageMergerUtil;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MyApplication;
import com.galnetra.player4hd.adapter.MemberCommentListViewAdapter;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.View_PullLoadListView;
import com.galnetra.util.NetUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Fragment_Member_Comment extends Fragment {
	private View root;
	private MemberCommentListViewAdapter myAdapter;
	private PageMerger pageMerger;
	private View_PullLoadListView listView;
	/**
	 * Starts at -1 so that the first onResume loads the first page.
	 */
	private int mResume_State = -1;
	private UserModel userModel;
	private AnimationDrawable footerDrawable;

	private LoadCallback callback = new LoadCallback();
	/**
	 * The fragment is held weakly, so messages arriving after it has been collected are dropped.
	 */
	private Fragment_Member_CommentHandler handler = new Fragment_Member_CommentHandler(this);

	private static class Fragment_Member_CommentHandler extends Handler {
		private WeakReference<Fragment_Member_Comment> reference = null;

		public Fragment_Member_CommentHandler(Fragment_Member_Comment comment) {
			reference = new WeakReference<Fragment_Member_Comment>(comment);
		}

		@Override
		public void handleMessage(Message msg) {
			Fragment_Member_Comment comment = reference.get();
			if (comment != null)
				switch (msg.what) {
				case 44:
					comment.setData();
					break;
				case 43:
					// the application's context: the page may have been left meanwhile
					Toast.makeText(MyApplication.context, R.string.comment_fail, Toast.LENGTH_LONG).show();
					// a failed next page ends its load, so the list can ask again
					comment.listView.onRefreshOver();
					break;
				default:
					break;
				}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userModel = UserModel.getSingleTon(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// root survives view recreation: on return the existing view is reused and scrolled to the
		// top, and init is not repeated.
		if (root != null) {
			listView.setSelection(0);
		} else {
			root = inflater.inflate(R.layout.fragment_member_comment, null);
			myAdapter = new MemberCommentListViewAdapter(getActivity());
			myAdapter.setOnDeleteListener(new MemberCommentListViewAdapter.onDeleteListener() {

				@Override
				public void doDelete(Map<String, String> map) {
					// Each row's map must hold a "cid" entry naming the comment to delete.
					String cid = map.get("cid").toString();
					delete(cid);
				}
			});
			init();
		}
		return root;
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Records the state just shown, so onResume reloads only after that state changes.
		mResume_State = userModel.getResume_State();
		myAdapter.setData(pageMerger);
		if (pageMerger != null) {
			myAdapter.setData(pageMerger);
			if (root != null) {
				listView.onRefreshOver();
				// When every page has been merged, the footer is hidden so no further loads are
				// requested.
				if (pageMerger.isLoadOver()) {
					listView.setRefreshVisibility(View.GONE);
				} else {
					listView.setRefreshVisibility(View.VISIBLE);
				}
			}
		}
	}

	private class LoadCallback implements PageMergerUtil.LoadCallback {
		public Object tag = null;

		@Override
		public void onStartNetWork() {

		}

		@Override
		public void onSuccess(PageBase pageBase) {
			// Both loaders build the same URL, so this check passes for any load this fragment
			// starts.
			if (pageBase.getUrl().equals(tag)) {
				handler.sendEmptyMessage(44);
			}
		}

		@Override
		public void onFail(PageBase pageBase) {
			if (pageBase.getUrl().equals(tag)) {
				handler.sendEmptyMessage(43);
			}
		}
	}

	/**
	 * 加载第一页数据
	 */
	private void loadFirstPage() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlStr = IDatas.WebService.API_ROOT_PATH + "&mod=membercenter&action=commentlist" + "&sid=" + userModel.getSID();
				// A first-page load empties the existing merger, while loadPage keeps the pages
				// already merged.
				if (pageMerger == null) {
					pageMerger = new PageMerger();
				} else {
					pageMerger.clearAll();
				}
				callback.tag = urlStr;
				PageMergerUtil.loadPageData(pageMerger, urlStr, callback);
			}
		}).start();
	}

	/**
	 * 加载下一页
	 */
	private void loadPage() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlStr = IDatas.WebService.API_ROOT_PATH + "&mod=membercenter&action=commentlist" + "&sid=" + userModel.getSID();

				if (pageMerger == null) {
					pageMerger = new PageMerger();
				}
				callback.tag = urlStr;
				PageMergerUtil.loadPageData(pageMerger, urlStr, callback);
			}
		}).start();
	}

	/**
	 * 初始化
	 */
	private void init() {
		listView = (View_PullLoadListView) root.findViewById(R.id.lv_member_comment);
		listView.setAdapter(myAdapter);
		listView.setOnRefreshListener(new View_PullLoadListView.OnRefreshListener() {

			@Override
			public void onRefresh(View footView) {
				try {
					// The footer animation is optional: a footer without that image is ignored and
					// the load still starts.
					footerDrawable = (AnimationDrawable) ((ImageView) footView.findViewById(R.id.foot_loadMoreAnimation)).getDrawable();
					footerDrawable.start();
				} catch (Exception e) {
				}
				loadPage();
			}
		});
	}

	@Override
	public void onDestroyView() {
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
			super.onDestroyView();
		}
		super.onDestroyView();
	}

	private void delete(final String cid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// The response is ignored and the list is not refreshed after the delete.
				params.put("sid", userModel.getSID());
				params.put("cid", cid);
				String url = IDatas.WebService.COMMENTDELETE_PATH;
				NetUtils.dopost(url, params);
			}
		}).start();
	}

	@Override
	public void onResume() {
		int state = userModel.getResume_State();
		// For example, at the start -1 differs from any stored state, so the first page loads.
		if (mResume_State != state) {
			loadFirstPage();
		}
		super.onResume();
	}

}
