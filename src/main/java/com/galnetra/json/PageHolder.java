/*
 * Keeps PageBase lists and their selected positions under string keys. Any lookup on an unknown
 * key returns a default value (null, 0, false or "") instead of throwing.
 */
package com.galnetra.json;

import java.util.HashMap;

public class PageHolder {
	private HashMap<String,PageBase> map;
	private HashMap<String, Integer> listSelection;
	public PageHolder(){
		map=new HashMap<String,PageBase>();
		listSelection=new HashMap<String, Integer>();
	}
	public PageBase getPage(String key){
		return map.get(key);
	}
	public void setPage(String key,PageBase page){
		map.put(key, page);
	}
	public void setListSelection(String key ,int position){
		listSelection.put(key, position);
	}
	public int getSelection(String key){
		// A key that was never set yields 0 instead of unboxing null.
		return listSelection.get(key)==null?0:listSelection.get(key);
	}
	public boolean isUrlSet(String key){
		return map.get(key)!=null?map.get(key).isURLSet():false;
	}
	/**
	 * Once cleared, PageMergerUtil.loadPageData calls SetURL again and refetches the first page.
	 */
	public void resetUrlSet(String key){
		if (map.get(key)!=null)
			map.get(key).setURLSet(false);		
	}
	public int getItemCount(String key){
		return map.get(key)!=null?map.get(key).getItemCount():0;
	}
	public String getUrl(String key){
		return map.get(key)!=null?map.get(key).getUrl():"";
	}
}
