/*
 * Holds one page of search results parsed from a JSON object. parseJson reads the kind and etag,
 * the optional next and previous page tokens, and one SearchResult per element of items, then sets
 * initOK. Callers check isInitOk before reading getItems, because a failed parse leaves items
 * unchanged.
 */
package com.galnetra.youtube;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装youtube搜索关键字获取结果的对象
 *
 */
public class SearchListResponse {
	/**
	 * 初始化数据是否成功
	 */
	private boolean initOK=false;
	private String kind;
	private String etag;
	private String nextPageToken;
	private String prevPageToken;
	/**
	 * 实际搜索的结果
	 */
	private List<SearchResult> items;
	
	/**
	 * 解析json数据
	 * @param jso
	 */
	public void parseJson(JSONObject jso){
		List<SearchResult> result=new ArrayList<SearchResult>();
		try {
			setKind(jso.getString("kind"));
			setEtag(jso.getString("etag"));
			// Page tokens are optional: a missing key throws inside its own try and leaves the
			// token unchanged, which is null on a fresh object.
			try{
				setNextPageToken(jso.getString("nextPageToken"));	
			}catch(Exception ex){
				
			}
			try{
				setPrevPageToken(jso.getString("prevPageToken"));
			}catch(Exception ex){
				
			}
			// A missing items array stops the whole parse through the outer catch. So does a
			// missing id, snippet, thumbnails, description, title, channelTitle or default
			// thumbnail url in any element. Kind and etag may already be set by then.
			JSONArray itemArr = jso.getJSONArray("items");
			for (int i = 0; i < itemArr.length(); i++) {
				JSONObject tmp = itemArr.getJSONObject(i);
				SearchResult r=new SearchResult();
				
				JSONObject id = tmp.getJSONObject("id");
				JSONObject snippet = tmp.getJSONObject("snippet");
				JSONObject thumbnails = snippet.getJSONObject("thumbnails");	
			
				// videoId is optional, so a result without one is still added, with no video id
				// set.
				try{
					r.setVideoId(id.getString("videoId"));
				}catch(Exception ex){
					
				}
				r.setDescription(snippet.getString("description"));			
				r.setTitle(snippet.getString("title"));
				r.setChannelTitle(snippet.getString("channelTitle"));
				r.setThumb(thumbnails.getJSONObject("default").getString("url"));	
				result.add(r);
			}
			// items is replaced only after every element has parsed, so a failed parse keeps the
			// previous list and sets initOK false.
			items=result;
			initOK=true;
		} catch (Exception e) {
			initOK=false;
			Log.e("info","ParseJso_error:"+e.getMessage());
		}
	
	}
	/**
	 * 是否解析成功
	 * @return
	 */
	public boolean isInitOk(){
		return initOK;
	}

	/**
	 * 获取kind
	 * @return
	 */
	public String getKind() {
		return kind;
	}

	/**
	 * 设置kind
	 * @param kind
	 */
	public void setKind(String kind) {
		this.kind = kind;
	}

	/**
	 * 获取etag
	 * @return
	 */
	public String getEtag() {
		return etag;
	}

	/**
	 * 设置etag
	 * @param etag
	 */
	public void setEtag(String etag) {
		this.etag = etag;
	}

	/**
	 * 获取nextPageToken
	 * @return
	 */
	public String getNextPageToken() {
		return nextPageToken;
	}

	/**
	 * 设置nextPageToken
	 * @param nextPageToken
	 */
	public void setNextPageToken(String nextPageToken) {
		this.nextPageToken = nextPageToken;
	}

	/**
	 * 获取prevPageToken
	 * @return
	 */
	public String getPrevPageToken() {
		return prevPageToken;
	}

	/**
	 * 设置prevPageToken
	 * @param prevPageToken
	 */
	public void setPrevPageToken(String prevPageToken) {
		this.prevPageToken = prevPageToken;
	}

	/**
	 * 获取items
	 * @return
	 */
	public List<SearchResult> getItems() {
		return items;
	}

	/**
	 * 设置items
	 * @param items
	 */
	public void setItems(List<SearchResult> items) {
		this.items = items;
	}


}
