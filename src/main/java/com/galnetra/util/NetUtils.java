/*
 * Network helpers: a connectivity check that prefers Wi-Fi over mobile, plain HTTP GET downloads
 * that buffer the whole body in memory, a form-encoded POST that returns the response text, and a
 * content-length probe. The one-argument downloadURL adds two gates before downloading: a network
 * must be up, and the native check must pass. Failures generally come back as null, "" or 0 rather
 * than as exceptions. Downloads and the POST write progress lines through MLog.print.
 */
package com.galnetra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvomex.jni.S3DVSurface;
import com.galnetra.player4hd.activity.MyApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class NetUtils {

	/**
	 * Return codes of getNetworkState.
	 */
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;
	
	//直接获取网络类型
	public static int getNetworkState(Context context){
		// Wi-Fi is tested first, so WIFI is returned when both Wi-Fi and mobile are up; CONNECTING
		// counts as connected for both.
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//获取WIFI状态
		NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null :connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if(wifi != null && (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)){
			return WIFI;
		}
		//获取移动网络状态
		NetworkInfo.State moblie = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null:connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		if(moblie != null && (moblie == NetworkInfo.State.CONNECTED || moblie == NetworkInfo.State.CONNECTING)){
			return MOBILE;
		}
		//没有网络
		return NONE;
	}
	
	//判断是否有网络连接
	public static boolean isNetWorkConnected(Context context){		
		return getNetworkState(context) != NONE;
	}
	
	//判断鉴权
   public static boolean checkImpower(){
	   // True only when the native check returns exactly this string; a null result gives false.
	   String check = S3DVSurface.check();
	   return "0xab".equals(check);
   }
  
   
   public static byte[] downloadURL(String url) {
	    // Uses the application-wide context; a null result cannot be told apart from a failed
	    // download.
	    if(isNetWorkConnected(MyApplication.context)&&checkImpower()){
			return downloadURL(url,7000);
		}
		return null;
	}
	/**
	 * timeout is in milliseconds and applies to both connecting and reading.
	 */
	public static byte[] downloadURL(String url,int timeout) {
		MLog.print("Downloading " + url);
		URL urlStr;
		InputStream inputStream = null;
		HttpURLConnection urlConn = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			urlStr = new URL(url);
			urlConn = (HttpURLConnection) urlStr.openConnection();
			urlConn.setConnectTimeout(timeout);
			urlConn.setReadTimeout(timeout);
			urlConn.setRequestMethod("GET");
			int responseCode = urlConn.getResponseCode();
			// Any status other than 200, such as 206 or 404, gives null; the finally block still
			// disconnects.
			if(responseCode !=200 )
			{
				return null ;
			}
			inputStream = urlConn.getInputStream();
			// Reads in chunks of 102,400 bytes into an in-memory stream until end of stream.
			byte[] b = new byte[1024 * 100];
			int len = 0;
			while ((len = inputStream.read(b)) != -1) {
				baos.write(b, 0, len);
			}
		} catch (Exception error) {
			return null;
		} finally {
			if (urlConn != null)
				urlConn.disconnect();
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException io) {
			}
		}
		return baos.toByteArray();
	}
	
	public static byte[] downloadImage(String url,int timeout) {
		MLog.print("DownloadImage " + url);
		URL urlStr;
		InputStream inputStream = null;
		HttpURLConnection urlConn = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int responseCode = -1;
		try {
			urlStr = new URL(url);
			urlConn = (HttpURLConnection) urlStr.openConnection();
			urlConn.setConnectTimeout(timeout);
			urlConn.setReadTimeout(timeout);	
			urlConn.setRequestMethod("GET");
			responseCode = urlConn.getResponseCode();
			if(responseCode !=200 )
			{
				return null;
			}
			inputStream = urlConn.getInputStream();
			byte[] b = new byte[1024 * 100];
			int len = 0;
			while ((len = inputStream.read(b)) != -1) {
				baos.write(b, 0, len);
			}
		} catch (Exception error) {
			if (responseCode != -1 && responseCode != 200)
				return new byte[0];
			return null;
		} finally {
			if (urlConn != null)
				urlConn.disconnect();
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException io) {
			}
		}
		return baos.toByteArray();
	}  
	
	/**
	 * Returns "" if building, sending or reading the request fails. Connect timeout is 4000 ms and
	 * socket timeout is 5000 ms.
	 */
	public static String dopost(String url, Map<String, String> parmas) {
		MLog.print("Dopost: " + url);
		String result = "";
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 4000);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), 5000);
		// Only spaces are escaped to %20; other characters in the URL are passed through
		// unchanged.
		HttpPost httpPost = new HttpPost(url.replace(" ", "%20"));
		MLog.print(url);
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			// Parameters are sent UTF-8 form-encoded, in the order the map iterates its keys.
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				p.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(p, "utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			result = convertStreamToString(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * readLine strips line terminators, so "a\nb" becomes "ab"; bytes are decoded with the
	 * platform default charset, and the given stream is always closed.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
					sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * 获取下载文件的长度
	 */
	public static long getFileSize(String downURL) {
		// Returns -1 when the server sends no usable Content-Length, and 0 when an exception
		// occurs.
		URL url = null;
		HttpURLConnection conn = null;
		long fileSize = 0;
		try {
			url = new URL(downURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			fileSize = conn.getContentLength();
		} catch (Exception e) {
			fileSize = 0;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return fileSize;
	}
	

}
