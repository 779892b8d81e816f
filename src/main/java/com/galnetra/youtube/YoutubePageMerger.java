/*
 * Pages through video search results for a PageBase consumer. SetURL maps a sort name to an API
 * order and loads the first page. nextPage follows the current page's nextPageToken and appends
 * each loaded page to mPageResponse. getItem maps a flat position onto a page and an index within
 * it, so SetURL must succeed before items, counts or paging are read.
 */
package com.galnetra.youtube;

import android.util.Log;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageBase;
import com.galnetra.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YoutubePageMerger implements PageBase {

	public static final String ROOT_URL=" " + IDatas.WebService.YOUTUBE_API_HOST + "/youtube/v3/search?part=snippet&type=video&key=YOUR_API_KEY";
	public static final String SEARCH_URL=" " + IDatas.WebService.YOUTUBE_API_HOST + "/youtube/v3/search?part=snippet&type=video&key=YOUR_API_KEY&q=yt3d";
	/**
	 * loadPage appends &order=, and nextPage adds &pageToken= before that, so each request is this
	 * query extended by plain string concatenation.
	 */
	public static final String URL=" " + IDatas.WebService.YOUTUBE_API_HOST + "/youtube/v3/search?part=snippet&type=video&key=YOUR_API_KEY&maxResults=40&q=yt3d";
	/**
	 * Holds one parsed response per loaded page, in load order, so index n-1 holds page n; it is
	 * created on the first successful load after a reset.
	 */
	List<SearchListResponse> mPageResponse;

	private int mPageCount = 0;
	private int mTotal = 0;
	private int mCurrentPage = 0;
	private boolean mIsSetUrl = false;
	private String url = "";
	private ArrayList<Integer> runList = new ArrayList<Integer>();
	String order = "date";// 搜索排序方式，默认按最新排序

	@Override
	public boolean isURLSet() {
		return mIsSetUrl;
	}
	@Override
	public void setURLSet(boolean s) {
		mIsSetUrl = s;
	
	}
	private final static String DEFAULT_KEY_WORD="yt3D";
	private final static int PAGE_SIZE = 40;// 设置每页显示数量

	/**
	 * 默认初始排序为：最新
	 * 
	 * @param uri
	 * @return
	 */
	private boolean loadPage(String uri) {
		boolean initOK = false;
		byte[] b;
		try {
			b = NetUtils.downloadURL(uri + "&order=" + order, 4000);
			if (b == null) {
				initOK = false;
				Log.e("info", "result==null.................");
			} else {
				String result = new String(b, "utf-8");
				SearchListResponse response = new SearchListResponse();
				// A body starting with < is treated as wrapped in one outer element, and only the
				// text between the first > and the last < is kept, so "<string>{...}</string>"
				// becomes "{...}".
				if (result.startsWith("<")) {
					result = result.substring(result.indexOf(">") + 1, result
							.lastIndexOf("<"));
				}
				response.parseJson(new JSONObject(result));
				if (response.isInitOk()) {
					// The first success after a reset sets the fixed total, page 1 and a new list;
					// later loads only append.
					if (!mIsSetUrl) {
						mTotal = 172000;
						mCurrentPage = 1;
						// With mTotal 172000 this is (4300 - 1) / 40 = 4299 / 40 = 107 by integer
						// division.
						mPageCount = (mTotal / PAGE_SIZE - 1) / PAGE_SIZE;
						mPageResponse = new ArrayList<SearchListResponse>();
					}
					mIsSetUrl = true;
					mPageResponse.add(response);
					initOK = true;
				} else {
					Log.e("info", "initOK==false................");
					initOK = false;
				}
			}
		} catch (Exception e) {
			Log.e("info", "error................" + e.getMessage());
			e.printStackTrace();
			initOK = false;
		}

		return initOK;
	}

	@Override
	public Object getItem(int position) {
		// Position 85 maps to page 3, index 5; that page must already be loaded, or get throws
		// IndexOutOfBoundsException.
		int page=position/PAGE_SIZE+1;
		int p=position%PAGE_SIZE;
		SearchResult result=mPageResponse.get(page-1).getItems().get(p);		
		if (result == null) {
			return null;
		}
		return result;
	}

	@Override
	public int getItemCount() {
		// This is the fixed total set on first load, not the number fetched; getloadedCount gives
		// that.
		return mTotal;
	}

	@Override
	public int getloadedCount() {
		// Full pages before the current one, then the items the current page holds.
		return mCurrentPage == 0 ? 0 : (mCurrentPage - 1) * PAGE_SIZE + mPageResponse.get(mCurrentPage - 1).getItems().size();
	}

	/**
	 * 如果为true表示所有数据已加载完毕
	 */
	@Override
	public boolean isLoadOver() {		
		// This throws when nothing is loaded, since mCurrentPage 0 gives index -1; otherwise it is
		// true once the current page has no next token.
		return(mPageResponse.get(mCurrentPage-1).getNextPageToken()==null);
	}

	/**
	 * 入口，首先调用此方法，提供排序方式（time、hits、rating）进行内容解析
	 */
	@Override
	public boolean SetURL(String sortName) {
		// An unknown sort name returns false without loading anything or changing any state.
		if ("time".equals(sortName)) {
			order = "date";
		} else if ("hits".equals(sortName)) {
			order = "viewCount";
		} else if ("rating".equals(sortName)) {
			order = "rating";
		} else {
			return false;
		}

		Log.e("info", "in....");
		// The first page is always requested from URL without a page token.
		boolean ok = loadPage(URL);
		Log.e("info", "out...." + ok);
		if (ok) {
			// url stores the sort name, not a request address, and getUrl returns it.
			this.url = sortName;

		} else {
			// Resets the counters on failure, and the next SetURL starts its pages afresh.
			mCurrentPage = 0;
			mTotal = 0;
			mIsSetUrl = false;
		}
		return ok;
	}

	@Override
	public int getPageSize() {
		return PAGE_SIZE;
	}

	@Override
	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public boolean nextPage() {
		boolean ok = false;
		String token=null;
		try{
			// With nothing loaded, index -1 throws and is caught here, leaving token null.
			token=mPageResponse.get(mCurrentPage - 1).getNextPageToken();
		}catch(Exception e){
			e.printStackTrace();
		}
		// A missing next token ends paging: true is returned with no request made and mCurrentPage
		// unchanged.
		if (token==null) {
			ok = true;
		} else {
			try {
				// loadPage then adds the current order after the token.
				String uri=URL+"&pageToken="+token;
				// The page counter advances only when the next page loads and is appended; a page
				// that fails is reported as such.
				if (loadPage(uri)) {
					mCurrentPage++;
					ok = true;
				}
			} catch (Exception e) {
			}
		}
		return ok;
	}

}
