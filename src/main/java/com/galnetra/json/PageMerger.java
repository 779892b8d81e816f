/*
 * Presents a paged list as one list by keeping one GetJson per page. SetURL fetches page 1,
 * nextPage fetches later pages through "&page=n", and getJson maps an absolute item position to
 * its page's GetJson. Page size and total come from the first page, and the page count is the
 * total rounded up to whole pages. currentPage counts the loaded pages and drives getloadedCount.
 */
package com.galnetra.json;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 合并getJson，返回合并页。
 * 记得调用clearAll
 * 
 */
public class PageMerger implements PageBase {
	private int mPageCount = 0;
	/**
	 * Whenever loading fails, this is reset to 1, so the division in getJson never divides by
	 * zero.
	 */
	private int mPageSize = 1;
	private int mTotal = 0;
	private GetJson[] mJson;
	private String mUrlStr = null;
	private Boolean mIsSetUrl = false;
	private int currentPage=0;
	public boolean isURLSet(){
		return mIsSetUrl;
	}
	public void clearAll() {
		mPageCount = 0;
		mPageSize = 1;
		mTotal = 0;
		mUrlStr = null;
		mIsSetUrl =false;
		if (mJson != null) {
			// The loop stops at the first empty slot.
			for (int i = 0; i < mJson.length; i++){
				if(mJson[i]!=null)
				mJson[i].clearAll();
				else break;
			}
		}
	}
	public void setURLSet(boolean val){
		mIsSetUrl=val;
	}
	public boolean addFirstPage(JSONObject fav,String urlStr){
		mUrlStr = urlStr;
		GetJson first_page = new GetJson();
		boolean success=true;
		// Same steps as SetURL, but starting from a JSON object that has already been parsed.
		if (!first_page.addFirstPage(fav)) {
			success=false;
			mPageSize = 1;
			mPageCount = 0;
			mTotal = 0;
		}else{
		mPageSize = first_page.getPagesize();
		int total = first_page.getTotal();
		if (mPageSize == 0) {
			success=false;
			mPageSize = 1;
			mPageCount = 0;
			mTotal = 0;
		}else{
		// For example, a size of 20 and a total of 45 give (20+44)/20 = 3 pages.
		mPageCount = (mPageSize + total - 1)  / mPageSize;
		mTotal = first_page.getTotal();
		// At least one slot is made so that mJson[0] exists even when the total is 0.
		mJson = new GetJson[Math.max(1, mPageCount)];
		mJson[0] = first_page;
		for (int i = 1; i < mPageCount; i++)
			mJson[i] = new GetJson();
		mIsSetUrl=true;
		currentPage=1;
		}
		}
		return success;
	}
	public boolean prePage(){
		if (currentPage>1)
			currentPage--;
		return true;
	}
	@Override
	public boolean nextPage() {
		boolean success=true;
		// Once every page has been loaded, this returns true without loading anything or moving
		// currentPage.
		if (mJson.length<=currentPage) return success;
		// A page size of 0 marks a slot that was never loaded. currentPage+1 is that slot's
		// 1-based page number.
		if (mJson[currentPage].getPagesize() == 0)
			success = mJson[currentPage].getNetData(mUrlStr+"&page="+(currentPage+1));
		if (success)currentPage++;
		return success;
	}
	
	@Override
	public int getloadedCount() {
		// For example, with a size of 20, a total of 45 and 2 of 3 pages loaded, this returns 40;
		// on the last page, or when one page holds everything, it returns the total.
		return mPageSize < mTotal && currentPage != mPageCount ? mPageSize
				* currentPage : mTotal;
	}

	@Override
	public boolean isLoadOver() {
		return getloadedCount() >= getItemCount() ;
	}
	@Override 
	public boolean SetURL(String urlStr) {
		mUrlStr = urlStr;
		GetJson first_page = new GetJson();
		boolean success=true;
		if (!first_page.getNetData(mUrlStr + "&page=1")) {
			success=false;
			mPageSize = 1;
			mPageCount = 0;
			mTotal = 0;
		}else{
		mPageSize = first_page.getPagesize();
		int total = first_page.getTotal();
		if (mPageSize == 0) {
			success=false;
			mPageSize = 1;
			mPageCount = 0;
			mTotal = 0;
		}else{
		mPageCount = (mPageSize + total - 1)  / mPageSize;
		mTotal = first_page.getTotal();
		mJson = new GetJson[Math.max(1, mPageCount)];
		mJson[0] = first_page;
		for (int i = 1; i < mPageCount; i++)
			mJson[i] = new GetJson();
		mIsSetUrl=true;
		currentPage=1;
		}
		}
		return success;
	}

	@Override
	public String getUrl() {
		return mUrlStr;
	}

	private GetJson getJson(int aPos) {
		GetJson json = null;
		if (aPos >= 0 && aPos < mTotal) {
			// For example, with a size of 20, position 44 falls on page 3, which is slot 2. The
			// GetJson keys its rows by absolute position, so aPos is passed on unchanged.
			int nPos = aPos / mPageSize + 1;
			json = mJson[nPos - 1];
		}
		return json;
	}

	public String getItemData(int gpos, String strKey) {
		GetJson json = getJson(gpos);
		return json != null ? json.getStr(gpos, strKey) : "";
	}

	@Override
	public HashMap<String, String> getItem(int aPos) {
		GetJson json = getJson(aPos);
		return json != null ? json.getMap(aPos) : null;
	}

	public boolean deleteItem(int aPos) {
		boolean flag = false;
		// aPos must be between 0 and getItemCount()-1, because getJson returns null outside that
		// range.
		if (getJson(aPos).deleteMap(aPos)) {
			flag = true;
			// The rows after it move up a place, as the lists' rows do.
			for (int i = aPos + 1; i < mTotal; i++) {
				getJson(i - 1).putMap(i - 1, getJson(i).getMap(i));
			}
			// After the shift, the duplicate left in the last position is removed, and the loaded
			// and page figures now follow the smaller total.
			getJson(mTotal - 1).deleteMap(mTotal - 1);
			mTotal--;
		}
		return flag;
	}

	@Override
	public int getItemCount() {
		return mTotal;
	}

	@Override
	public int getPageSize() {
		return mPageSize;
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

}
