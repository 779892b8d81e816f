/*
 * Contract for a list fetched page by page from a URL, where SetURL loads the first page, nextPage
 * loads the next, and items are read by absolute position.
 */
package com.galnetra.json;

public interface PageBase { 
	 
	 boolean SetURL(String urlStr) ;//仅首次进入一个列表时应该调用此函数设置url，以得到第一页   
	 String getUrl();//返回SetURL设置的url
	 /**
	  * 设置此页面是否已调用过SetURL
	  */
	 public void setURLSet(boolean value);
	  
	 /**
	  * @return true表示此页面已经调用过SetURL，
	  * false表示此页面还没调用过SetURL其内部数据不可用，需要父列表的getURL得到URL后调用SetURL
	  */
	 boolean isURLSet();
	 /**
	  * Loads the page after getCurrentPage and reports whether that worked.
	  */
	 boolean nextPage();
	 int getItemCount();//得到item总数
	 int getPageSize();//得到分页大小
	 int getCurrentPage();//当前页码（从1开始),
	 Object getItem(int aPos);//当aPos不在0到getItemCount之间时返回null  
	 
	 /**
	  * 已加载的item数目
	  */
	int getloadedCount(); 
	boolean isLoadOver();
}
