/*
 * Keeps the signed-in member's session and profile as one process-wide instance, seeded from
 * stored login data on first access. refresh runs getMemberData on a new thread. That call
 * requests the member-centre address with the session id and parses the reply into profile
 * strings, a credit log list and a first favourites page. It then tells the registered listener
 * whether it succeeded, failed or found the session expired. The fields are plain and are written
 * by that worker thread while other callers may read them.
 */
package com.galnetra.player4hd.model;

import android.content.Context;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageMerger;
import com.galnetra.player4hd.fragment.Dialog_Login;
import com.galnetra.util.NetUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {
	
	// 用户UIN
	private String uid = "";
	// 会话ID
	private String SID = "";
	//登录用户名
	private String userName = "";
	//总积分
	private String countcredit = "";
	//力量
	private String strength = "";
	//魔力
	private String mana = "";
	//音效
	private String stereo = "";
	//上传量
	private String upload = "";
	//下载量
	private String download = "";
	//收藏
	private PageMerger mPageMerger;
	//分享比数
    private String share = "";
    //上次登录时间
    private String lastOpenTime = "";
    //信息是否需要刷新
    private boolean needfresh = false;
    //积分
    private String creditsformulaexp = "";
    private static UserModel singleTon;
    private OnRefreshListener listener;
   //积分记录
    private List<HashMap<String, Object>>list;
    
    /**
     * Counter that addResume_State and clear each raise by one.
     */
    private int Resume_State = 0;
    private boolean isLoginout = false;
    private boolean isVieoClick = false;
    
    private boolean getMemberSuccess = false; 
    
    private boolean isDateline = false;

	public boolean isVieoClick() {
		return isVieoClick;
	}

	public void setVieoClick(boolean isVieoClick) {
		this.isVieoClick = isVieoClick;
	}

	public boolean isLoginout() {
		return isLoginout;
	}

	public void setLoginout(boolean isLoginout) {
		this.isLoginout = isLoginout;
	}
	/**
	 * The next successful parse that includes favourites builds a new merger.
	 */
	public void clearPageMerger(){
		mPageMerger = null;
	}
	
	public int getResume_State() {
		return Resume_State;
	}
	public void setResume_State(int resume_State) {
		Resume_State = resume_State;
	}
	public void addResume_State() {
		// The ++ already stores the new value, so the assignment writes the same number back.
		this.Resume_State = ++Resume_State;
	}
	public String getCreditsformulaexp() {
		return creditsformulaexp;
	}
	public void setCreditsformulaexp(String creditsformulaexp) {
		this.creditsformulaexp = creditsformulaexp;
	}
	/**
	 * No locking is done, and once the instance exists any later context argument is ignored.
	 */
	public static UserModel getSingleTon(Context context) {
		if(singleTon == null)		
			singleTon = new UserModel(context);				
		return singleTon;
	}
	
	/**
	 * The stored login map must hold a sid entry, since toString on a missing one would throw.
	 */
	private UserModel(Context context) {
		HashMap<String, Object> map = Dialog_Login.getLoginData(context);
		SID =map.get("sid").toString();
		lastOpenTime = (String)map.get("LASTTIME");
	}
	
	/**
	 * Resets session and profile strings to empty and empties the credit log in place. The user
	 * name, the flags and the favourites merger are left as they are.
	 */
	public void clear() {
		SID = "";
		uid = "";		
		lastOpenTime = "";
		if(list!=null){
			list.clear();
		}
		stereo = "";
		strength = "";
		mana = "";
		upload = "";
		download = "";
		share = "";
		countcredit = "";
		creditsformulaexp = "";
		this.Resume_State = ++Resume_State;
		
	}
	public boolean isNeedFresh() {
		return needfresh;
	}

	public void setFresh(boolean fresh) {
		this.needfresh = fresh;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String sID) {
		SID = sID;
	}

	

	public String getLastOpenTime() {
		return lastOpenTime;
	}

	public void setLastOpenTime(String lastOpenTime) {
		this.lastOpenTime = lastOpenTime;
	}
    
    public List<HashMap<String, Object>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, Object>> list) {
		this.list = list;
	}
	
	public boolean isDateline() {
		return isDateline;
	}

	public void setDateline(boolean isDateline) {
		this.isDateline = isDateline;
	}

	/**
	 * Each call starts a new thread, so listener callbacks run off the caller's thread. needfresh
	 * becomes false after success and true after failure, and is left unchanged when the session
	 * has expired.
	 */
	public void refresh(){
		Thread thread =new Thread(new Runnable(){

			@Override
			public void run() {
				int flag;
				flag = getMemberData();
				switch(flag){
				case -1:
					if(listener!=null){
	                    listener.noLogin();
					}
					break;
				case 1:
                    if(listener!=null){
                        listener.refreshSuccess();
					}
				    needfresh = false;
					break;
				case 0:
					if(listener!=null){
						 listener.refreshFail();
					}
					needfresh = true;
					break;
				}
			}
    		
    	});
    	thread.start();
	}
	
	/**
	 * Makes at most two attempts. It returns 1 on success, -1 when the server answers "-1", and 0
	 * otherwise. isDateline is not reset here, so once set it stays until a login clears it.
	 */
	public int getMemberData(){
		
		byte[] json = null;
		int retry = 1 ;
		String urlString = IDatas.WebService.MEMBERCENTER_PATH + "&sid="+ SID;
		// Reset before the tries so a success from an earlier call cannot leak into this result.
		getMemberSuccess = false;
		while (retry<3) {
		json = NetUtils.downloadURL(urlString);
		if (parseMemberData(json)) break;
	     retry ++;		
		}	
		return memberDataFlag();
	}

	/** Reads one member-centre reply (null when none came); true when it ends the tries. */
	public boolean parseMemberData(byte[] json){
		try {
			if(json!=null){		    			
			    String jsonstring = new String(json, "UTF-8");
			    // An empty reply falls through to false, so another try is made. A reply of "-1"
			    // marks an expired session. Anything else must parse as a JSON object.
			    if(!jsonstring.equals("") && !jsonstring.equals("-1")){
    			try {
    				JSONObject jobject = new JSONObject(jsonstring);
    				int count = jobject.length();
    				// An empty object returns false, as does a JSONException from any missing key
    				// below, which can leave the fields set before it updated and the rest
    				// unchanged.
    				if(0<count){		    					
				    uid = jobject.getString("uid");
				    userName = jobject.getString("username");
				    countcredit = jobject.getString("countcredit");
				    share = jobject.getString("shareradio");
				    
				    JSONObject credits = jobject.getJSONObject("credits");
				    int creditCount = credits.length();
				    // With an empty credits object the five credit fields keep their previous
				    // values.
				    if(0 < creditCount){
				    	strength = credits.getString("extcredits1");
					    mana = credits.getString("extcredits3");
					    stereo = credits.getString("extcredits5");
					    upload = credits.getString("extcredits6");
					    download = credits.getString("extcredits7");
				    }
				    creditsformulaexp = jobject.getString("creditsformulaexp");
				    // An empty string or an empty array leaves list null. Otherwise a fresh list
				    // replaces the old one, with one map of four string fields per log entry.
				    if(jobject.getString("creditlog").equals("")){
				    	list = null;
				    }else{
				    	JSONArray jsonarr = jobject.getJSONArray("creditlog");
					    if(jsonarr.length() <= 0){
					    	list = null;
					    }
					    if(0<jsonarr.length()){
					    	list = new ArrayList<HashMap<String, Object>>();
					    	for ( int i = 0; i < jsonarr.length(); i ++ ){		        
				               JSONObject jsonobject =  (JSONObject)jsonarr.get(i);
				               HashMap<String, Object> map = new HashMap<String, Object>(); 
					           map.put("dateline", jsonobject.getString("dateline"));
					           map.put("optype", jsonobject.getString("optype"));
					           map.put("opinfo", jsonobject.getString("opinfo"));
					           map.put("credit", jsonobject.getString("credit"));   
					           list.add(map);  
			                }	
					    }			
				   }	

				    JSONObject favorite = jobject.getJSONObject("favorites");
				    // The favourites object is used as a page only when its first two keys are the
				    // split-page and page-content keys, in either order. With exactly one key, the
				    // lookup at index 1 throws a JSONException and the parse counts as failed.
				    if(favorite.names().get(0).equals(IDatas.JsonKey.SPLITPAGE)
						&& favorite.names().get(1).equals(IDatas.JsonKey.PAGECONTENT)
						|| favorite.names().get(1).equals(IDatas.JsonKey.SPLITPAGE)
						&& favorite.names().get(0).equals(IDatas.JsonKey.PAGECONTENT)){
				    	// The merger is emptied and reused rather than replaced, so anyone holding
				    	// the old reference sees the new first page.
				    	if(mPageMerger == null){
				  	    	  mPageMerger = new PageMerger ();
				    	}else{
				  	    	  mPageMerger.clearAll();		    
				    	 }
				    	String url = IDatas.WebService.MEMBERCENTER_FAVOURITE_PATH + "&sid="+ SID;
				    	mPageMerger.addFirstPage(favorite, url);	 
				    }	
				    getMemberSuccess = true;
				    return true;
    				}  
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}	
			    }else if(jsonstring.equals("-1")){
			    	// Stops the retry loop and makes memberDataFlag report -1, unless a success is
			    	// also recorded.
			    	isDateline = true;
			    	  return true;
			    }
		    }	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return false;
	}

	/**
	 * A success gives 1, even if isDateline was left set by an earlier call. An expired session
	 * without success gives -1, and anything else gives 0.
	 */
	private int memberDataFlag(){
		int flag = 0;
		if(getMemberSuccess){
			//获取成功
			flag = 1;
		}else{
			//获取失败
			if(isDateline){
				//session过期
				flag = -1;
			}else{
				//其他原因
				getMemberSuccess = false;
			}	
		}
		return flag;  
	}
	
	/**
	 * refresh's worker thread fires one of these per refresh, matching flags 1, 0 and -1.
	 */
	public interface OnRefreshListener{
		public void refreshSuccess();
		public void refreshFail();
		public void noLogin();
	}
	
	public void setOnRefreshListener(OnRefreshListener refreshListener){
		this.listener = refreshListener;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCountcredit() {
		return countcredit;
	}

	public void setCountcredit(String countcredit) {
		this.countcredit = countcredit;
	}

	public String getStrength() {
		return strength;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}

	public String getMana() {
		return mana;
	}

	public void setMana(String mana) {
		this.mana = mana;
	}

	public String getStereo() {
		return stereo;
	}

	public void setStereo(String stereo) {
		this.stereo = stereo;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	/**
	 * Null before the first parse that includes favourites, and again after clearPageMerger.
	 */
	public PageMerger getmPageMerger() {
		return mPageMerger;
	}

	public void setmPageMerger(PageMerger mPageMerger) {
		this.mPageMerger = mPageMerger;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	


}
