/*
 * Runs the camera scanner across two sets of callbacks, activity lifecycle and surface lifecycle.
 * The preview starts only when the camera is open and the surface exists, and whichever of
 * openCamera and surfaceCreated sees both conditions last calls startPreview. Frames arrive
 * through a one-shot callback that onPreviewFrame re-arms after each failed decode, so only one
 * frame is decoded at a time. onPause clears the callback, releases the camera and nulls the
 * field, and the frame callback checks that field before re-arming.
 */
package com.galnetra.player4hd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnetra.player4hd.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans the VR key's QR code with the camera: the preview shows in preview_view, its frames are
 * decoded one at a time until a QR code reads, and its text goes back as the String extra
 * "result".
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;

    /**
     * The open camera from openCamera until onPause; null while closed or when opening failed.
     */
    Camera camera;
    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; it tells openCamera whether the
     * preview can start now or must wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Preview frame size read in startPreview; onPreviewFrame needs it to wrap the frame's
     * luminance bytes.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * One reader is reused for every frame and is reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The callback is registered here, before onResume, so surfaceCreated reaches this
        // activity.
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the permission is missing, the system prompt's answer arrives in
        // onRequestPermissionsResult, and a denial finishes the activity.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without the camera there is nothing to scan; onResume opens it once granted.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    private void openCamera() {
        // Camera.open throws when the camera is busy and gives null without a back camera.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only when the camera lists it; otherwise the camera keeps its
        // default focus mode.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Without a surface yet, surfaceCreated starts the preview later.
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            // The display must be attached before startPreview, or there is nothing to show the
            // frames on.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            finish();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // A one-shot callback delivers only the next frame; onPreviewFrame asks again after a
        // frame that held no code.
        camera.setOneShotPreviewCallback(this);
        camera.startPreview();
    }

    /** Decodes the frame (NV21: its first width x height bytes are the luminance). */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String text = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                    0, 0, previewWidth, previewHeight, false);
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // No QR code in this frame.
        } finally {
            // Reset runs in finally, so state from a failed decode does not carry over into the
            // next frame.
            reader.reset();
        }
        if (text != null) {
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_OK, intent);
            finish();
        } else if (this.camera != null) {
            this.camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping, so no further frame is requested from this
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field lets onPreviewFrame and surfaceCreated see that the camera is
            // closed.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // If the camera opened before the surface existed, the preview starts here.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
