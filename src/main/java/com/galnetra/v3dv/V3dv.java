/*
 * Loads the native s3dvserver library once, when the class loads, and passes a file path to its
 * native check.
 */
package com.galnetra.v3dv;

public class V3dv {

	static {  
		System.loadLibrary("s3dvserver");  
	}
	public boolean IsSys3dv(String fpath) {
		return GetH2643dv(fpath);
	}
	public native boolean GetH2643dv(String fpath) ;

}
