/*
 * Stand-in for libs3dvplayer, the maker's 3D display SDK behind com.telvomex.jni.S3DVSurface.
 * Here the device is a plain 2D panel: it reports type 0 (Brand2D), takes no 3D mode, no depth
 * and no shader. Its licence check always refuses: the "result" is never the accepted value.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_telvomex_jni_S3DVSurface_nativeInit(JNIEnv *env, jclass cls, jobject context) {
}

JNIEXPORT jstring JNICALL Java_com_telvomex_jni_S3DVSurface_nativeCheck(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env,
		"{\"result\":\"UNAUTHORIZED DEVICE\",\"msg\":\"no licence: the 3D SDK here is a stand-in that refuses every licence check\"}");
}

JNIEXPORT jint JNICALL Java_com_telvomex_jni_S3DVSurface_nativeGet3DType(JNIEnv *env, jclass cls) {
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_telvomex_jni_S3DVSurface_nativeGet3DTypeName(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, "Brand2D");
}

JNIEXPORT jboolean JNICALL Java_com_telvomex_jni_S3DVSurface_nativeSet3DMode(JNIEnv *env, jclass cls,
		jobject holder, jint typeIn, jint typeOut, jint swapeyes) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_telvomex_jni_S3DVSurface_nativeSetDepth(JNIEnv *env, jclass cls,
		jobject holder, jint depth) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_telvomex_jni_S3DVSurface_nativeGetCanDepth(JNIEnv *env, jclass cls) {
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_telvomex_jni_S3DVSurface_nativeLoadShader(JNIEnv *env, jclass cls, jint mode) {
	return 0;
}
