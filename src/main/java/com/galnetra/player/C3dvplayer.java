/*
 * Wraps an Android MediaPlayer and forwards playback calls to it through Method handles that
 * initmethod looks up by name, so the same wrappers also reach 3D calls such as fSet3DView,
 * notifyS3DChanged and setS3DDepth when the player class exposes them. Each forwarding method
 * skips the call when the player or its handle is null and swallows exceptions, returning a
 * fallback value instead. IsSupport rewrites the given path, then Sysplayer resets the player onto
 * the result and looks the handles up again. Device-level 3D queries and settings call S3DVSurface
 * statically, mostly catching Throwable so failures give 0 or no effect.
 */
package com.galnetra.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvomex.jni.S3DVSurface;
import com.galnetra.config.BuildConfig;
import com.galnetra.config.IDatas;
import com.galnetra.httpserver.ServerManager;
import com.galnetra.util.MLog;
import com.galnetra.v3dv.V3dv;
import com.galnetra.youtube.YouTubeUtility;

import java.lang.reflect.Method;

public class C3dvplayer {
	private Context m_Context = null;

	private Object m_Playobj = null;
	private boolean Is3dv = false;
	private Method m_getDuration = null;
	private Method m_getCurrentPosition = null;

	private Method m_getVideoHeight = null;
	private Method m_getVideoWidth = null;

	private Method m_isPlaying = null;

	private Method m_pause = null;
	private Method m_prepare = null;
	private Method m_release = null;
	private Method m_reset = null;
	private Method m_seekTo = null;
	private Method m_setAudioStreamType = null;
	private Method m_setDisplay = null;
	private Method m_start = null;
	private Method m_stop = null;
	private Method m_Set3DView = null;
	private Boolean m_issysplayer = true;

	private Method m_setOnPreparedListener = null;
	private Method m_prepareAsync = null;
	private Method m_setOnErrorListener = null;
	private Method m_notifyS3DChanged = null;
	private Method m_setS3DDepth = null;
	private Method m_setDataSource = null;
	private Method m_setSurface = null;

	private SurfaceView mSurfaceView;
	MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = null;

	MediaPlayer.OnInfoListener mOnInfoListener = null;
	private MediaPlayer mediaPlayer = null;

	Boolean m_released = false;


	/**
	 * Any exception while creating the player or looking up handles is swallowed; m_Context is
	 * assigned after the try, so it is set either way.
	 */
	@SuppressLint("DefaultLocale")
	public C3dvplayer(Context context, SurfaceView sfv) {

		try {
			mSurfaceView = sfv;
			mediaPlayer = new MediaPlayer();
			m_Playobj = mediaPlayer;
			initmethod();

		} catch (Exception e) {

		}


		m_Context = context;

	}
	
	public MediaPlayer getMediaPlayer(){
		return mediaPlayer;
	}
	
	/**
	 * Catching Throwable also absorbs Errors from the native call, so the result falls back to 0,
	 * the same value is3Ddevices reads as not 3D.
	 */
	public int Get3DBrand(){
		int i=0;
		try {
			i=S3DVSurface.get3DType();
		} catch (Throwable e) {
		
		}
		
		return i;
	}
	
	/**
	 * Unlike its neighbours this call has no catch, so anything S3DVSurface throws reaches the
	 * caller.
	 */
	public boolean canSetS3DDepth(){
		return S3DVSurface.getCanDepth();
	}
	
	public boolean is3Ddevices(){
		int i=0;
		try {
			i=S3DVSurface.get3DType();
		} catch (Throwable e) {
		}
		
		return (i!=0);
		
	}


	public Boolean getIs3dv() {

		return Is3dv;
	}
	
	public void resetS3dView(SurfaceHolder holder){
		
		try {
			S3DVSurface.s3dvResetHolder(holder);
		} catch (Throwable e1) {
		
		}
		
		
	}

	/**
	 * Skipped when no SurfaceView was given; the depth goes to that view's holder, not to a holder
	 * passed in.
	 */
	public void SetV3DPara(int para) {
		
		try {
			if(mSurfaceView!=null){
				S3DVSurface.setDepth(mSurfaceView.getHolder(), para);
			}
		} catch (Throwable e) {
		
		}
	}
	
	/**
	 * notifyS3DChanged sits after the try, so it is forwarded even when set3DMode throws.
	 */
	public void Open3D(SurfaceHolder holder,int conv_mode,int s3dtype,int swapEyes){
		try {
			S3DVSurface.set3DMode(holder, conv_mode, s3dtype, swapEyes);
		} catch (Throwable e) {
		}
		notifyS3DChanged();
		
	}
	
	
	/**
	 * The handle is whichever setDataSource overload initmethod found last; this works only when
	 * that overload takes a single String, otherwise invoke throws and the failure is dropped.
	 */
	public void setDataSource(String path) {
		if (m_Playobj != null) {
			if (m_setDataSource != null) {

				try {
					m_setDataSource.invoke(m_Playobj, path);
				} catch (Exception e) {

				}
			}
		}
	}

	public Boolean IsSysPlayer() {

		return m_issysplayer;
	}

	/**
	 * Reset comes first so a new source can be set whatever state the player was in. A null url
	 * skips setDataSource yet still returns true; a failing setDataSource returns false with the
	 * player left reset. The buffering listener is applied even when null, while the info listener
	 * is applied only when one was stored.
	 */
	private Boolean Sysplayer(String url) {

		mediaPlayer.reset();
		if (url != null) {
			try {
				mediaPlayer.setDataSource(url);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		mediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		if (mOnInfoListener != null) {
			mediaPlayer.setOnInfoListener(mOnInfoListener);
		}
		
		m_Playobj = mediaPlayer;

		initmethod();
		m_issysplayer = true;

		return true;

	}
	
	/**
	 * Only stored here; it reaches the player on the next Sysplayer call, so it must be set before
	 * IsSupport.
	 */
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listen) {
		mOnBufferingUpdateListener = listen;
	}
	
	/**
	 * The player is created in the constructor, so the listener is normally applied at once and
	 * the field is used only when that creation failed.
	 */
	public void setOnInfoListener(MediaPlayer.OnInfoListener listen) {
		if(mediaPlayer != null)
			mediaPlayer.setOnInfoListener(listen);
		else
			mOnInfoListener = listen;
	}

	/**
	 * Restarts the local HTTP server when it reports no port, before that port is put into the
	 * proxy URL below. DUMMY_VIDEO_PATH goes through replaceAll, which reads it as a regular
	 * expression and replaces every match, not just the prefix. Returns Sysplayer's result, false
	 * when the data source is rejected.
	 */
	@SuppressLint("DefaultLocale")
	public Boolean IsSupport(String osspath) {

		ServerManager serverManager = ServerManager.getSingleTon(m_Context);
		if (serverManager.Port() <= 0) {
			serverManager.ReStart();
		}
		
		if(osspath.startsWith(IDatas.WebService.DUMMY_VIDEO_PATH))
		{
			osspath = osspath.replaceAll(IDatas.WebService.DUMMY_VIDEO_PATH, 
					IDatas.WebService.VIDEO_PATH);
		}
		
		try {
			if (osspath.startsWith("youtube://")) {
				String rawId = osspath.substring(10);
				String id = rawId;
				String quality = "18";
				try {
					id = rawId.split(":")[0];
					// "id:quality" asks for a format; without one the catch keeps "18".
					quality = rawId.split(":")[1];
				} catch (Exception ex) {
				}

				String tmp = YouTubeUtility
						.calculateYouTubeUrl(quality, true, id);

				String origintmp = osspath;
				tmp = Uri.decode(tmp);
				osspath = tmp;
				MLog.print(String.format(
						"youtube handle:%s, id=%s, quality=%s, path=%s",
						origintmp, id, quality, tmp));
			}
		} catch (Exception ex) {
			MLog.print(String.format("youtube handle:%s failed",
					osspath));
			MLog.printError(ex);
		}

		// The check ignores case, so "Clip.3DV" also counts as 3dv.
		Is3dv = osspath.toLowerCase().endsWith(".3dv");
		
		String osspath1 = null;
		
		boolean IsH264=true;
		// without OMP support, 3dv files are served through the local http server
		String linkPortString ="http://127.0.0.1:" + serverManager.Port() + "/"
				+ Uri.encode(osspath);
		
		// For a local 3dv file IsSys3dv decides IsH264; an http 3dv keeps IsH264 true.
		if (Is3dv) { // 3dv
			if (!osspath.toLowerCase().startsWith("http://")) {
				IsH264 = new V3dv().IsSys3dv(osspath);

			}
			
			if(BuildConfig.HAS_3DV_OMP_SUPPORT()){
				osspath1 = osspath;
			}else{
				osspath1 = linkPortString;
			}
		} else {
			osspath1 = osspath;
		}
		
		return Sysplayer(Is3dv&&IsH264?osspath1:osspath);
	}

	// Looks up the player's methods by name so they can be called by reflection
	public void initmethod() {
		// When a name appears more than once, the last match from getMethods() wins, so which
		// overload of setDataSource or setDisplay is used depends on that order; seekTo keeps the
		// one-argument form that seekTo(int) invokes.
		if (m_Playobj != null) {
			// A name missing from the class leaves its handle at its earlier value, null at first,
			// and the wrapper for it then does nothing; rerunning after Sysplayer refreshes the
			// handles for the current object.
			Method[] method = m_Playobj.getClass().getMethods();

			for (int i = 0; i < method.length; i++) {

				if (method[i].getName().equals("getDuration")) {
					m_getDuration = method[i];

				} else if (method[i].getName().equals("getCurrentPosition")) {
					m_getCurrentPosition = method[i];
				} else if (method[i].getName().equals("getVideoHeight")) {
					m_getVideoHeight = method[i];
				} else if (method[i].getName().equals("getVideoWidth")) {
					m_getVideoWidth = method[i];
				} else if (method[i].getName().equals("isLooping")
						|| (method[i].getName().equals("isLooping"))) {
					// not used
				} else if (method[i].getName().equals("isPlaying")) {
					m_isPlaying = method[i];
				} else if (method[i].getName().equals("pause")) {
					m_pause = method[i];
				} else if (method[i].getName().equals("release")) {
					m_release = method[i];
				} else if (method[i].getName().equals("prepare")) {
					m_prepare = method[i];
				} else if (method[i].getName().equals("prepareAsync")) {
					m_prepareAsync = method[i];
				} else if (method[i].getName().equals("reset")) {
					m_reset = method[i];
				} else if (method[i].getName().equals("seekTo") && method[i].getParameterTypes().length == 1) {
					m_seekTo = method[i];
				} else if (method[i].getName().equals("setAudioStreamType")) {
					m_setAudioStreamType = method[i];
				} else if (method[i].getName().equals("setDisplay")) {
					m_setDisplay = method[i];
				} else if (method[i].getName().equals("setVolume")) {
					// not used
				} else if (method[i].getName().equals("stop")) {
					m_stop = method[i];
				} else if (method[i].getName().equals("start")) {
					m_start = method[i];
				} else if (method[i].getName().equals("setDataSource")) {
					m_setDataSource = method[i];
				} else if (method[i].getName().equals("fSet3DView")) {
					m_Set3DView = method[i];
				} else if (method[i].getName().equals("setOnPreparedListener")) {
					m_setOnPreparedListener = method[i];
				} else if (method[i].getName().equals("setOnErrorListener")) {
					m_setOnErrorListener = method[i];
				} else if (method[i].getName().equals("notifyS3DChanged")) {
					m_notifyS3DChanged = method[i];
				} else if (method[i].getName().equals("setS3DDepth")) {
					m_setS3DDepth = method[i];
				} else if (method[i].getName().equals("setSurface")) {
					m_setSurface = method[i];
				}

			}
		}

	}

	/**
	 * Returns -1 when the duration cannot be read, while the other getters fall back to 0 or
	 * false.
	 */
	public int getDuration() {
		if (m_Playobj != null) {
			if (m_getDuration != null) {

				try {

					return (Integer) m_getDuration.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
		return -1;
	}

	public void reset() {
		if (m_Playobj != null) {
			if (m_reset != null) {

				try {
					m_reset.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * The flag makes release one-shot: the first call sets it and forwards, later calls return
	 * before touching the player, and nothing in this class clears it.
	 */
	public void release() {
		
		synchronized (m_released) {
			if(m_released) {
				return;
			}
			
			m_released = true;
		}
		
		if (m_Playobj != null) {
			if (m_release != null) {

				try {
					m_release.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
	}

	public void setAudioStreamType(int streamType) {
		if (m_Playobj != null) {
			if (m_setAudioStreamType != null) {

				try {
					m_setAudioStreamType.invoke(m_Playobj, streamType);
				} catch (Exception e) {

				}
			}
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener prepare) {
		if (m_Playobj != null) {
			if (m_setOnPreparedListener != null) {

				try {
					MLog.print("setOnPreparedListener in C3dvplayer------------------------------");
					m_setOnPreparedListener.invoke(m_Playobj, prepare);
				} catch (Exception e) {

				}
			}
		}
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		if (m_Playobj != null) {
			if (m_setOnErrorListener != null) {

				try {

					m_setOnErrorListener.invoke(m_Playobj, listener);
				} catch (Exception e) {

				}
			}
		}
	}

	public void setDisplay(SurfaceHolder surfaceView) {

		if (m_Playobj != null) {
			if (m_setDisplay != null) {

				try {

					 m_setDisplay.invoke(m_Playobj, surfaceView);
				} catch (Exception e) {

				}
			}
		}

	}

	public void prepare() {

		if (m_Playobj != null) {
			if (m_prepare != null) {

				try {

					m_prepare.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}

	}

	public void prepareAsync() {

		if (m_Playobj != null) {
			if (m_prepareAsync != null) {

				try {
					m_prepareAsync.invoke(m_Playobj);

				} catch (Exception e) {

				}
			}
		}

	}
	
	public void setSurface(Surface surface) {
		if (m_Playobj != null) {
			if (m_setSurface != null) {
				try {
					m_setSurface.invoke(m_Playobj, surface);
				} catch (Exception e) {

				}

			} 
		} 

	}

	public void start() {
		if (m_Playobj != null) {
			if (m_start != null) {

				try {
					m_start.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
	}

	public boolean isPlaying() {
		if (m_Playobj != null) {
			if (m_isPlaying != null) {

				try {
					return (Boolean) m_isPlaying.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
		return false;

	}

	public int getCurrentPosition() {
		if (m_Playobj != null) {
			if (m_getCurrentPosition != null) {

				try {

					return (Integer) m_getCurrentPosition.invoke(m_Playobj);

				} catch (Exception e) {

				}
			}
		}
		return 0;
	}

	/**
	 * Sends v together with the Is3dv flag from the latest IsSupport; returns the call's int
	 * result, or 0 when the handle is missing or the call fails.
	 */
	public int Set3DView(int v) {
		if (m_Playobj != null) {
			if (m_Set3DView != null) {

				try {

					return (Integer) m_Set3DView.invoke(m_Playobj, v, Is3dv);
				} catch (Exception e) {

				}
			}
		}
		return 0;
	}

	public int getVideoHeight() {
		if (m_Playobj != null) {
			if (m_getVideoHeight != null) {

				try {

					return (Integer) m_getVideoHeight.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
		return 0;
	}

	public int getVideoWidth() {
		if (m_Playobj != null) {
			if (m_getVideoWidth != null) {

				try {
					return (Integer) m_getVideoWidth.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
		return 0;
	}

	public void pause() {
		if (m_Playobj != null) {
			if (m_pause != null) {

				try {

					m_pause.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
	}

	public void stop() {
		if (m_Playobj != null) {
			if (m_stop != null) {

				try {
					m_stop.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
	}
	public void notifyS3DChanged() {
		if (m_Playobj != null) {
			if (m_notifyS3DChanged != null) {

				try {
					m_notifyS3DChanged.invoke(m_Playobj);
				} catch (Exception e) {

				}
			}
		}
	}
	/**
	 * The handle was chosen with exactly one parameter, so invoking it with msec alone matches.
	 */
	public void seekTo(int msec) {
		if (m_Playobj != null) {
			if (m_seekTo != null) {

				try {
					m_seekTo.invoke(m_Playobj, msec);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * notifyS3DChanged is inside the try after invoke, so it runs only when setting the depth
	 * succeeded; the return value is always 0.
	 */
	public int setS3DDepth(int v) {
		MLog.print("v---------------:"+v);
		if (m_Playobj != null) {
			if (m_setS3DDepth != null) {

				try {
					 m_setS3DDepth.invoke(m_Playobj, v);
					 notifyS3DChanged();
				} catch (Exception e) {

				}
			}
		}
		return 0;
	}

}
