/*
 * Plays a video bundled as a raw resource on a SurfaceView inside the given layout, then hides
 * that layout and reports to an IOnAdPlayOver callback. initFile creates and synchronously
 * prepares the MediaPlayer only when none exists. Playback completion and onPreparedOver run the
 * same teardown: release the player, hide both views, call playOver. onPause and onDestroy release
 * and clear the player, so a later initFile builds a new one.
 */
package com.galnetra.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galnetra.player4hd.R;

public class AdPlayerController implements SurfaceHolder.Callback {
	private IOnAdPlayOver playOver;
	private Context mContext;
	private boolean isAdPlaying;
	private MediaPlayer media_wel;
	private SurfaceHolder holder_wel;
	private SurfaceView mSurfaceView;
	private int currentPosition;
	private View adLayout;

	/**
	 * The layout must hold a SurfaceView with the id adSurfaceView; this object registers as that
	 * holder's callback, whose three methods are empty.
	 */
	public AdPlayerController(Context context, View layout, IOnAdPlayOver over) {
		this.playOver = over;
		this.adLayout = layout;
		mContext = context;
		mSurfaceView = (SurfaceView) layout.findViewById(R.id.adSurfaceView);
		holder_wel = mSurfaceView.getHolder();
		holder_wel.addCallback(this);

	}

	private void createMediaplay() {
		media_wel = new MediaPlayer();
		media_wel.setAudioStreamType(AudioManager.STREAM_MUSIC);
		media_wel.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clearing media_wel after release lets initFile recreate the player later; both
				// views are hidden before playOver runs.
				isAdPlaying = false;
				currentPosition = 0;
				media_wel.stop();
				media_wel.release();
				media_wel = null;
				adLayout.setVisibility(View.GONE);
				mSurfaceView.setVisibility(View.GONE);
				playOver.playOver();
			}
		});
		// A failure while setting the source or preparing is only printed, so media_wel keeps an
		// unprepared player and initFile will not replace it.
		try {
			// android.resource://[package]/[resource id]
			final String video_wel = "android.resource://"
					+ mContext.getPackageName() + "/" + R.raw.welcome3d;
			media_wel.setDataSource(mContext, Uri.parse(video_wel));
			media_wel.setDisplay(holder_wel);
			media_wel.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Runs the completion teardown without waiting for playback to end; the C3dvplayer argument is
	 * not read.
	 */
	public void onPreparedOver(C3dvplayer open3d) {
		isAdPlaying = false;
		currentPosition = 0;
		media_wel.stop();
		media_wel.release();
		media_wel = null;
		adLayout.setVisibility(View.GONE);
		mSurfaceView.setVisibility(View.GONE);
		playOver.playOver();
	}

	public void initFile() {
		if (media_wel == null) {
			createMediaplay();
		}
	}

	public void onPause() {
		if (isAdPlaying) {
			currentPosition = media_wel.getCurrentPosition();
			media_wel.stop();
		}
		if (media_wel != null) {
			media_wel.release();
			media_wel = null;
		}

	}

	public void onDestroy() {
		if (media_wel != null) {
			media_wel.reset();
			media_wel.stop();
			media_wel.release();
			media_wel = null;
		}
	}

	public boolean isAdPlaying() {
		return isAdPlaying;
	}

	public interface IOnAdPlayOver {
		public void playOver();

	}
}
