/*
 * Drives CaptureActivity under Robolectric with its shadow camera. Once the camera permission is
 * granted and the preview surface is created by hand, two NV21 preview frames are fed in. A plain
 * white frame must leave the activity running. The same frame with a QR code of Servers.VR_KEY
 * drawn at its centre must finish the activity and return that text as the "result" extra.
 */
package com.galnetra.player4hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.galnetra.player4hd.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import replacement.Servers;

/** The VR key's QR code scanned with the camera (job: activate a VR key by its QR code). */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	@SuppressWarnings("deprecation")
	public void returnsTheTextOfAQrCodeInAPreviewFrame() throws Exception {
		// Granted before the activity is built, so its setup already runs with the camera
		// permission in place.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		ShadowSurfaceView preview = Shadow.extract(activity.findViewById(R.id.preview_view));
		// The fake holder reports no surface on its own, so each registered callback is told of
		// one by hand; activity.camera is read only after this.
		for (SurfaceHolder.Callback callback : preview.getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getFakeSurfaceHolder());
		}
		Camera.Size size = activity.camera.getParameters().getPreviewSize();

		// NV21: luminance, then the chroma (grey)
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The whole buffer is set to 128 (neutral chroma), then the first width*height bytes, the
		// Y plane, to 255. For a 640x480 preview that is 460800 bytes, 307200 of them luminance: a
		// white frame with nothing to decode.
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		// A copy is handed over so the drawing below starts from the untouched white frame.
		shadowOf(activity.camera).invokePreviewCallback(frame.clone());
		assertFalse(activity.isFinishing());

		BitMatrix code = new QRCodeWriter().encode(Servers.VR_KEY, BarcodeFormat.QR_CODE, 300, 300);
		// Centres the 300x300 code: on 640x480, left is 170 and top is 90. The preview must be at
		// least 300 pixels each way, or the index below leaves the Y plane.
		int left = (size.width - 300) / 2, top = (size.height - 300) / 2;
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Only the Y plane is written, at row top+y times the width plus column left+x;
				// dark modules become 0 and light ones 255.
				frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(activity.camera).invokePreviewCallback(frame);
		assertTrue(activity.isFinishing());
		assertEquals(Servers.VR_KEY, shadowOf(activity).getResultIntent().getStringExtra("result"));
	}
}
