/*
 * Stand-in for the device firmware class com.telvomex.s3dvsurface.S3DVSurface that
 * com.telvomex.jni.S3DVSurface looks up by name. Here the device is a plain 2D panel:
 * the camera tilt does nothing and the reported version (0) means no eye-tracking support.
 */
package com.telvomex.s3dvsurface;

public class S3DVSurface {

	public static void setTiltCamera(int tilt) {
	}

	public static int getVersion() {
		return 0;
	}
}
