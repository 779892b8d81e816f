/*
 * Plays a welcome clip on the activity's welcome SurfaceView, starting from surfaceCreated, and
 * hides the welcome views when the clip ends, fails or loses its surface. The constructor looks
 * the views up, so the activity's layout must already be set when it runs. A 3D clip with 3D
 * output is used when the 3D player reports a brand, except on one device model. The end and
 * surface-loss paths also call Open3D with zeros, and the static flag behind isWelcomeOver turns
 * true only when the surface is destroyed.
 */
package com.galnetra.player4hd.view;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galnetra.player.C3dvplayer;
import com.galnetra.player4hd.R;
import com.galnetra.util.MLog;
import com.galnetra.util.MobileMng;

public class Controller_Welcome implements SurfaceHolder.Callback{
	private View frameLayout;
	private OnWelcomeCompletionListener mListener;
	private SurfaceHolder holder_wel;
	private MediaPlayer media_wel;
	private SurfaceView surface_wel;
	private C3dvplayer c3dvPlayer;
	private Activity mActivity;
	/**
	 * Static, so all instances share it; each constructor clears it and surfaceDestroyed sets it.
	 */
	private static boolean isWelcomeOver = false;
	private boolean isFirst = true;

	
	public Controller_Welcome(Activity activity) {
		super();
		isWelcomeOver = false;
		this.mActivity = activity;
		frameLayout = activity.findViewById(R.id.ll_welcome);
		surface_wel = (SurfaceView) activity.findViewById(R.id.surface_welcome);
		c3dvPlayer = new C3dvplayer(mActivity,surface_wel);
		media_wel = new MediaPlayer();
		media_wel.reset();
		media_wel.setAudioStreamType(AudioManager.STREAM_MUSIC);
		holder_wel = surface_wel.getHolder();// 取得holder
		holder_wel.addCallback(this);//添加SurfaceHolder.Callback监听器
	}
	
	public static boolean isWelcomeOver() {
		return isWelcomeOver;
	}
		
	public void setOnCompletionListener(OnWelcomeCompletionListener listener){
		mListener = listener;
	}
	
	public interface OnWelcomeCompletionListener{
		void onCompletion();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		// Opens 3D at most once through isFirst. surfaceCreated also clears isFirst after choosing
		// the clip, so this only acts if surfaceCreated did not get that far.
		if(c3dvPlayer.Get3DBrand()!=0){
			if(isFirst){
				c3dvPlayer.Open3D(holder,1,3,0);
				isFirst = false;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		tempHolder = holder;
		media_wel.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				frameLayout.setVisibility(View.GONE);
				surface_wel.setVisibility(View.GONE);
    			if(c3dvPlayer!=null){
    				MLog.print("=======onCompletion关闭3D========");
    				c3dvPlayer.Open3D(holder_wel,0,0,0);
    			}
    			if (mListener != null) {
    				mListener.onCompletion();
    			}
			}
		});
    	try {
    		String uri = null;
    		// The 3D clip needs a 3D brand and a model other than the one named here; both clips
    		// are addressed as android.resource URIs of raw resources in this package.
    		if(c3dvPlayer.Get3DBrand()!=0&&!"ZM101P".equals(MobileMng.getModel())){
    			uri= "android.resource://" +mActivity.getPackageName()+"/"+R.raw.welcome3d;
    			c3dvPlayer.Open3D(holder,1,3,0);
    			MLog.print("3D Welcome");
    		}else {
    			uri= "android.resource://" +mActivity.getPackageName()+"/"+R.raw.welcome2d;
    			MLog.print("2D Welcome");
    		}
    	
			isFirst = false;
			
    		media_wel.setDataSource(mActivity,	Uri.parse(uri));//设置路径
    		media_wel.setDisplay(holder_wel);		//设置播放出的画面和音频显示在surface上
			media_wel.prepare();
			media_wel.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A clip that can't be played ends the welcome as its end would.
			frameLayout.setVisibility(View.GONE);
			surface_wel.setVisibility(View.GONE);
			if (mListener != null) {
				mListener.onCompletion();
			}
		}
	}
	SurfaceHolder tempHolder;
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
    		// A clip still playing never reaches its completion callback, so the listener is told
    		// here; after a normal end isPlaying is false and it is not told twice.
    		if(media_wel.isPlaying()&& mListener != null){
    			mListener.onCompletion();
        	}
		} catch (Exception e) {
		}
        // After release the player can't be used again, so this controller plays the welcome only
        // once.
        media_wel.release();
        frameLayout.setVisibility(View.GONE);
        surface_wel.setVisibility(View.GONE);
        if(c3dvPlayer!=null){
        	MLog.print("=======surfaceDestroyed关闭3D========");
        	c3dvPlayer.Open3D(holder,0,0,0);
        }
        isWelcomeOver=true;
	}
}
