/*
 * Device and environment queries: model and OS release from Build, Wi-Fi MAC, first non-loopback
 * IP, locale language, a phone identifier, the version of a fixed package, and the .ttf fonts in
 * the system font folder. Most helpers turn failures into a fallback value (null, "", 0 or the
 * MAC) rather than throwing. getPhoneNum chains three sources, ending with getMac.
 */
package com.galnetra.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileFilter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class MobileMng {
	
	public static String getModel(){
		return Build.MODEL;
	}
	
	public static String getVertionRelease(){
		return Build.VERSION.RELEASE;
	}
	
	
	public static String getMac(Context context){
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifi.getConnectionInfo();
	    return info.getMacAddress();
	}

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * one, which may be IPv4 or IPv6; returns null when none is found or a SocketException occurs.
	 */
	public String getIP(){
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress() ) 
	                {
	                        return inetAddress.getHostAddress();
	                }
	            }
	        }
	    } catch (SocketException ex){
	    	
	    }
	    return null;
	 }
	
	public String getOsInfo(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Compares only the language code, so every "zh" locale matches, whatever the region.
	 */
	public static boolean isChinese(){
		return "zh".equals(Locale.getDefault().getLanguage());
	}
	/**
	 * Tries the line-1 number first, then the subscriber ID, and finally the Wi-Fi MAC without
	 * colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
	 */
	public static String getPhoneNum(Context context) {
	    try
	        {
	          TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	          String line = tm.getLine1Number();


	          if ((line == null) || (line.equals("")))
	          {
	            // Drops the first five characters, so a 15-digit ID yields its last 10; a null or
	            // shorter ID throws and falls through to the MAC fallback.
	            line = tm.getSubscriberId().substring(5, tm.getSubscriberId().length());
	          }
	          return line;
	        }
	        catch (Exception e)
	        {
	        }
		// Outside the try, so an exception thrown by getMac reaches the caller.
		return getMac(context).replace(":", "");
	  }
	
	/**
	 * Looks up a fixed package name rather than the context's own package; returns "" if that
	 * package is not installed.
	 */
	public static String getVerName(Context context) {
		  
		  String verName = "";
		  try {
			  verName = context.getPackageManager().getPackageInfo("com.galnetra.player4hd", 0).versionName;
		  } catch (PackageManager.NameNotFoundException e) {}
		  return verName;
		 }

    /**
     * Returns 0 on any exception, including when the package is missing.
     */
    public static int getVerCode(Context context) {
	int verCode = 0;
	try {
	    verCode = context.getPackageManager().getPackageInfo("com.galnetra.player4hd", 0).versionCode;
	} catch (Exception e) {}
	return verCode;
    }

	/**
	 * Returns file names without the extension, for example "Roboto-Regular.ttf" becomes
	 * "Roboto-Regular"; the match is case-sensitive, so ".TTF" files are skipped.
	 */
	public static List<String> getAllFonts()
	{
		List<String> fontList = null;
		try {
			File f = new File("system/fonts/");
			File[] listFile = f.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(".ttf");
				}
			});
			// listFiles returns null if the folder cannot be listed; the resulting exception is
			// caught and the method returns null.
			fontList = new ArrayList<String>(listFile.length);
			for (int i = 0; i < listFile.length; i++) {
				String fname = listFile[i].getName();
				fname = fname.substring(0, fname.length() - ".ttf".length());
				fontList.add(i, fname);
			}
		} catch (Exception e) {
			return null;
		}
		return fontList;
	}
}
