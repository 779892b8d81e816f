package com.galnetra.config;

public final class BuildConfig {

	/** The licence check's reason, written by S3DVSurface.check() and shown in the refusal toasts. */
	public static volatile String Impower_error_info = "";

	/** Period in ms of the player's single-device check (CHECK_VR_USER). */
	public static final long request_interval = 30000;

	/** Whether the device decodes 3dv itself; without it 3dv files play through the local relay. */
	public static boolean HAS_3DV_OMP_SUPPORT() {
		return false;
	}
}
