/*
 * Downloads JSON and turns it into rows of string maps, stored in a SparseArray under item
 * positions. A paged response with "splitpage" and "pagecontent" stores row i of page p under
 * (p-1)*pagesize+i. Any other object becomes a single row at 0. Column names come from the first
 * row parsed and are reused until clean runs. The srt methods keep the raw text in json for
 * getSrtnames to read later.
 */
package com.galnetra.json;

import android.util.SparseArray;

import com.galnetra.util.MLog;
import com.galnetra.util.NetUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetJson {
	/**
	 * Keys are absolute item positions across all pages, so a per-page GetJson can be read with
	 * the same index a PageMerger uses.
	 */
	private SparseArray<Object> mList = new SparseArray<Object>();

	/**
	 * Later rows are read only with these names, so a row that lacks one throws a JSONException,
	 * which ends parsing.
	 */
	private JSONArray mName = null;
	private int mTotal = 0;
	private int mPagesize = 0;
	private int mCurrentPage = 0;

	private String json;

	public int getTotal() {
		return mTotal;
	}

	public int getPagesize() {
		return mPagesize;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void clearAll() {
		mList.clear();
	}

	/**
	 * Returns null when no row is stored at id.
	 */
	public HashMap<String, String> getItem(int id) {
		return (HashMap<String, String>) mList.get(id);
	}
	/**
	 * A missing row gives "", but a stored row without the key gives null.
	 */
	public String getStr(int id,String key){
		String str = "";
		try {
		str = ((HashMap<String, String>) mList.get(id)).get(key);
		} catch (Exception e) {
			
		}
		return str;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, String> getMap(int id) {
		HashMap<String, String> map = null;
		try {
			map = (HashMap<String, String>) mList.get(id);
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * SparseArray.remove ignores an absent key, so this returns true even when nothing was stored.
	 */
	public boolean deleteMap(int id) {
		boolean flag = false;
		try {
			// The row is removed by its key, the position getItem(id) reads.
			mList.remove(id);
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	/** Stores row at id (a null row leaves the position empty). */
	public void putMap(int id, HashMap<String, String> row) {
		mList.put(id, row);
	}

	@SuppressWarnings("unchecked")
	public boolean addFirstPage(JSONObject fav) {
		boolean flag = false;

		try {
			// getJSONObject throws when "splitpage" is absent, so such input ends in the catch and
			// returns false.
			JSONObject pagesplit = fav.getJSONObject("splitpage");
			if (pagesplit != null) {
				mTotal = pagesplit.getInt("total");
				mPagesize = pagesplit.getInt("pagesize");
				mCurrentPage = pagesplit.getInt("current");
			}
			JSONArray pagecontent = fav.getJSONArray("pagecontent");
			int contentleng = pagecontent.length();
			// A page with no rows and a total of 0 is not treated as an error, but it still
			// returns false.
			if (contentleng != 0 || mTotal != 0) {
				if (mName == null) {
					JSONObject jos = pagecontent.getJSONObject(0);
					mName = jos.names();
				}
				for (int i = 0; i < contentleng; i++) {
					Map<String, String> listst = new HashMap<String, String>();
					JSONObject josi = pagecontent.getJSONObject(i);

					for (int j = 0; j < mName.length(); j++) {
						listst.put(mName.getString(j),
								josi.getString(mName.getString(j)));
					}
					// For example, current 3, pagesize 20 and i 4 store the row under key 44.
					mList.put((mCurrentPage - 1) * mPagesize + i, listst);
				}
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Reads row 0, which holds the single row of a response that is not paged.
	 */
	public String getStr(String key) {
		String str = "";
		try {
		str = ((HashMap<String, String>) mList.get(0)).get(key);
		} catch (Exception e) {}
		return str;
	}

	/**
	 * Unlike clearAll, this also drops the column names and counters, so the next response's keys
	 * are read fresh.
	 */
	public void clean() {
		if (mName != null) {
			mName = null;
		}
		mTotal = mPagesize = mCurrentPage = 0;
		mList.clear();
	}

	@SuppressWarnings("unchecked")
	public Boolean getNetData(String urlstr) {
		return getNetData(urlstr, "UTF-8");
	}

	@SuppressWarnings("unchecked")
	public Boolean getNetData(String urlstr, String encoding) {
		// Clearing first keeps rows from an earlier call from mixing with this response; a failed
		// download below leaves the object empty.
		clean();
		byte[] b = NetUtils.downloadURL(urlstr);
		if (b == null)
			return false;

		String str = "";
		try {
			// An unsupported encoding leaves str as "", so the parse below throws and the method
			// returns false.
			str = new String(b, encoding);
			MLog.print(str);
		} catch (UnsupportedEncodingException e) {
		}

		JSONTokener jsonParser = new JSONTokener(str);
		JSONObject jo;
		try {
			jo = (JSONObject) jsonParser.nextValue();
			// The response counts as paged only when its first two names are "splitpage" and
			// "pagecontent", in either order; an object with fewer than two names throws here and
			// returns false.
			if((("splitpage".equals(jo.names().get(0))) || ("pagecontent".equals(jo.names().get(0)))) 
					&& (("splitpage".equals(jo.names().get(1))) || ("pagecontent".equals(jo.names().get(1))) )){
				JSONObject pagesplit = jo.getJSONObject("splitpage");
				if (pagesplit != null) {
					mTotal = pagesplit.getInt("total");
					mPagesize = pagesplit.getInt("pagesize");
					mCurrentPage = pagesplit.getInt("current");
				}
				JSONArray pagecontent = jo.getJSONArray("pagecontent");
				int contentleng = pagecontent.length();
				// Unlike addFirstPage, this branch returns true even when no rows were stored.
				if (contentleng != 0 || mTotal != 0) {
					if (mName == null) {
						JSONObject jos = pagecontent.getJSONObject(0);
						mName = jos.names();
					}
					for (int i = 0; i < contentleng; i++) {
						Map<String, String> listst = new HashMap<String, String>();
						JSONObject josi = pagecontent.getJSONObject(i);

						for (int j = 0; j < mName.length(); j++) {
							listst.put(mName.getString(j),
									josi.getString(mName.getString(j)));
						}
						mList.put((mCurrentPage - 1) * mPagesize + i, listst);
					}
				}
			}else{
				if (jo.length() > 0) {
					mName = jo.names();
				}
				Map<String, String> list = new HashMap<String, String>();
				for (int j = 0; j < mName.length(); j++) {
					list.put(mName.getString(j),
							jo.getString(mName.getString(j)));
				}
				mList.put(0, list);
				// Setting both to 1 makes a PageMerger see one page holding one item.
				mPagesize = mTotal = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean initSrtDataByName(String url, String videoName) {
		boolean flag = false;
		try {
			// A null download makes new String throw, and the catch turns that into false.
			json = new String(NetUtils.downloadURL(
					url + "&subject=" + videoName, 5000), "UTF-8");
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	public boolean initSrtDataByMID(String url, String mid) {
		boolean flag = false;
		try {
			json = new String(NetUtils
					.downloadURL(url + "&mid=" + mid, 5000), "UTF-8");
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * The srt_zh value comes first, then srt_en. The list comes back empty when json is null or
	 * not a JSON object.
	 */
	public ArrayList<String> getSrtnames() {
		ArrayList<String> names = new ArrayList<String>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.has("srt_zh")) {
				names.add(jsonObj.getString("srt_zh"));
			}
			if (jsonObj.has("srt_en")) {
				names.add(jsonObj
						.getString("srt_en"));
			}
		} catch (Exception e) {

		}
		return names;
	}

	/**
	 * Turns a fixed set of HTML entities into characters; &amp; goes early, so "&amp;lt;" ends up
	 * as "<".
	 */
	public static String filterString(String str) {
		return str.replace("&quot;", "\"").replace("&amp;", "&")
				.replace("&lt;", "<").replace("&gt;", ">")
				.replace("&nbsp;", " ").replace("&ldquo;", "“")
				.replace("&rdquo;", "”").replace("&middot;", "·")
				.replace("&hellip;", "…").replace("&mdash;", "—");
	}
}
