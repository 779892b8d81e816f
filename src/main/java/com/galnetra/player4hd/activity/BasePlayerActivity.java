/*
 * Runs the player screen that both player subclasses share. onCreate reads the display size and
 * the subtitle and 3D settings, then calls getIntentData before initView, which finds the views
 * and wires every control. Once a subclass has built and prepared mMediaPlayer_3dv and calls
 * onPrepared, the flags isPrepared and isPlaying gate every call to the player. The
 * UpdateUIThread, started in onResume and stopped in onPause, ticks through getHandler() to drive
 * updateUI. PlayGestureListener.lastMenuShowTime is a timestamp that every control refreshes, and
 * updateUI reads it to hide the menus. The position is saved through saveTimeNow from onPause and
 * onBack, and key_back_state keeps later callbacks from saving again after leaving.
 */
package com.galnetra.player4hd.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galnetra.player.C3dvplayer;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.view.Controller_Battery;
import com.galnetra.player4hd.view.PlayerSeekBar;
import com.galnetra.player4hd.view.View_Dialog;
import com.galnetra.util.MobileMng;
import com.galnetra.util.PhotoUtils;
import com.galnetra.util.SharedPreferencesUtil;
import com.galnetra.util.Subtitles;
import com.galnetra.util.UpdateUIThread;
import com.galnetra.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The screen both players share (layout activity_player): picture, menus, seek bar, subtitle line,
 * lock, battery and clock, play/pause, 3D mode and the resume of the last position. The subclasses
 * build and prepare the player (mMediaPlayer_3dv) and call onPrepared once it is ready.
 * Messages the base sends to getHandler(): 7 (obj: a String to toast), 8 (start once the local
 * relay has a port), 14 (refresh, from UpdateUIThread), 75 (hide the system bars).
 */
public abstract class BasePlayerActivity extends FragmentActivity {
    /** The menus hide this long after they were last shown or used. */
    private static final long MENU_SHOW_TIME = 5000;
    /**
     * Period in ms handed to UpdateUIThread in onResume, so the clock, the position and the menu
     * timeout are checked five times a second.
     */
    private static final long UPDATE_INTERVAL = 200;
    /** subtitleDelay holds the delay in ms plus this offset. */
    protected static final int SUBTITLE_DELAY_OFFSET = 6000;
    /** S3DVSurface.set3DMode's input types: a 2D picture, or left and right views side by side. */
    private static final int IN_2D = 0;
    private static final int IN_LEFT_RIGHT = 1;
    /** Its output types: 2D, left and right side by side, red/cyan. */
    private static final int OUT_2D = 0;
    private static final int OUT_LEFT_RIGHT = 1;
    private static final int OUT_HONGLAN = 2;

    /**
     * Static, so one value is shared by every instance; it is read from the settings in onCreate
     * and again in each onResume, so a changed setting takes effect on return to the player.
     */
    protected static boolean isVrtv;

    protected PlayerSeekBar viewPlaySeekBar;
    protected SeekBar parallaxSeekBar1;
    protected View viewLoading;
    protected View viewLoadingBack;
    protected ProgressBar viewloadingProgress;
    protected View viewProgress;
    protected View viewBackBtn;
    protected View viewLock;
    protected View viewStyleSwitch;
    protected View viewPlayBtn;
    protected View viewPlayPre;
    protected View viewPlayNext;
    protected CompoundButton viewPlaySetting;
    protected CompoundButton viewPlayDetail;
    protected CompoundButton viewPlayOffLine;
    protected CompoundButton viewPlayList;
    protected TextView viewDefinition;
    protected TextView viewDownloadSpeed;
    protected View shareBtn;
    protected ImageView switch2dTo3d;
    protected SurfaceView mSurfaceView;
    protected GLSurfaceView mGLSurfaceView;

    protected PlayGestureListener playGestureListener;
    /**
     * Built by the subclass and null until then, which is why seekTo, playOrPause, open3D,
     * stopVideo and getRightVideoPosition check it.
     */
    protected C3dvplayer mMediaPlayer_3dv;
    protected Surface mSurface;
    /** The picture always goes through mSurfaceView here; mGLSurfaceView stays hidden. */
    protected boolean isSupportGLSurfacview = false;
    /**
     * Built in initView; any error toasts playError through message 7 and leaves through onBack.
     * Returning true marks the error handled, so MediaPlayer does not go on to call a completion
     * listener.
     */
    protected MediaPlayer.OnErrorListener onErrorListener;

    /** Where the next stream starts, in ms; 0 means from the beginning (or the saved position). */
    protected int videoPosition;
    /** The saved position of the stream being started, in ms. */
    protected int historyPosition;
    /**
     * Set by onPrepared and cleared first in stopVideo; seeking, play/pause, D-pad seeking and
     * reading the live position all wait for it.
     */
    protected boolean isPrepared;
    /**
     * The state the user asked for, not the player's own; updateUI compares the two to detect
     * buffering.
     */
    protected boolean isPlaying;
    /**
     * Set by onBack before the player is released, so surfaceDestroyed and onPause neither save a
     * position again nor touch the stopped player.
     */
    protected boolean key_back_state;
    protected boolean noNext;
    /**
     * Reported by the player in onPrepared; is3Din starts from it, so a 3dv file opens as left and
     * right views.
     */
    protected boolean is3dv;
    protected boolean is3Din;
    protected boolean is3Dout;
    /**
     * From option_honglan (default true); with 3D output on, it picks red/cyan over side by side.
     */
    protected boolean isHongLan;
    /**
     * Screen size in pixels; height scales the subtitle shift in updateUI.
     */
    protected int width;
    protected int height;
    /**
     * Indexes into subtitleSizes and subtitleEntries; updateUI clamps them, so a stored index out
     * of range falls back to the nearest end.
     */
    protected int subtitleTextSizeIndex;
    protected int subtitleEntryScreenIndex;
    protected int subtitleDelay;
    protected Subtitles subtitles;
    protected PhotoUtils photoUtils = new PhotoUtils();

    private View viewMenuTop;
    private View viewMenuBottom;
    private TextView viewTitle;
    private TextView viewSystemTime;
    private TextView viewCurrentPosition;
    private TextView viewDuration;
    private TextView viewSubtitle;
    private TextView viewSubtitle2;
    private Controller_Battery battery;
    private UpdateUIThread updateUIThread;
    private boolean isMenuShown = true;
    private boolean isLocked;
    /** True while the seek bar is dragged or moved by the D-pad. */
    private boolean isSeeking;
    /**
     * The D-pad seek target in ms, seeded from the seek bar in onPrepareForward and sent to the
     * player only in forwardOver.
     */
    private int forwardPosition;
    /**
     * Font sizes and screen shifts from the resources, picked by the two indexes above.
     */
    private int[] subtitleSizes;
    private int[] subtitleEntries;
    private final SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");

    /**
     * Called in onCreate before initView, so fields it sets are in place when the views are wired.
     */
    protected abstract void getIntentData();

    /**
     * Receives the position in ms from onBack and onPause.
     */
    protected abstract void saveTimeNow(int videoPosition);

    protected abstract void whenStoped();

    /**
     * The target of messages 7, 8, 14 and 75 and of the UpdateUIThread; its pending messages are
     * dropped in onDestroy.
     */
    protected abstract Handler getHandler();

    protected abstract String getUrl();

    protected abstract void onLongPress();

    protected abstract String getVideoName();

    /**
     * Order matters: settings and screen size come first, then the subclass's intent data, then
     * the views that use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        isVrtv = readVrtv();
        isHongLan = SharedPreferencesUtil.getData(this, "option_honglan", true);
        subtitleTextSizeIndex = SharedPreferencesUtil.getData(this, "subtitle_fontSize_index", 3);
        subtitleEntryScreenIndex = SharedPreferencesUtil.getData(this, "subtitle_entryScreen_index", 4);
        // A stored delay of 0 is kept as 6000; updateUI subtracts the offset again.
        subtitleDelay = SharedPreferencesUtil.getData(this, "subtitle_delay", 0) + SUBTITLE_DELAY_OFFSET;
        // initView reads what getIntentData has set.
        getIntentData();
        initView();
    }

    /**
     * The setting key differs by language, so the Chinese and other builds keep separate values.
     */
    private boolean readVrtv() {
        return SharedPreferencesUtil.getData(this, MobileMng.isChinese() ? "option_vrtv" : "option_vrtv_en", false);
    }

    protected void initView() {
        playGestureListener = new PlayGestureListener();
        findViewById(R.id.relativeLayout_main).setOnTouchListener(playGestureListener);
        mGLSurfaceView = (GLSurfaceView) findViewById(R.id.playGlSurfaceView);
        mSurfaceView = (SurfaceView) findViewById(R.id.playSurfaceview);
        // Taken from the holder before the surface exists; surfaceCreated replaces it with the
        // live one.
        mSurface = mSurfaceView.getHolder().getSurface();
        // Added before the subclasses' callbacks, which start playing on the same event.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurface = holder.getSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            /** The subclasses play again when the surface comes back: from here. */
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Keeps the current position so the subclass can resume there when the surface is
                // created again; skipped when leaving through onBack, as the player has been
                // released.
                if (isPrepared && !key_back_state) {
                    videoPosition = getRightVideoPosition();
                }
            }
        });

        viewMenuTop = findViewById(R.id.playMenuTop);
        viewMenuBottom = findViewById(R.id.playMenuBottom);
        viewTitle = (TextView) findViewById(R.id.playTitle);
        viewSystemTime = (TextView) findViewById(R.id.playSystemTime);
        battery = new Controller_Battery((ImageView) findViewById(R.id.playBattery));
        viewCurrentPosition = (TextView) findViewById(R.id.playCurrentPostion);
        viewDuration = (TextView) findViewById(R.id.playDuration);
        viewSubtitle = (TextView) findViewById(R.id.playSubtitleView);
        viewSubtitle2 = (TextView) findViewById(R.id.playSubtitleView2);
        subtitleSizes = getResources().getIntArray(R.array.subtitle_fontSize);
        subtitleEntries = getResources().getIntArray(R.array.subtitle_entryScreen);

        viewPlaySeekBar = (PlayerSeekBar) findViewById(R.id.playSeekBar);
        parallaxSeekBar1 = (SeekBar) findViewById(R.id.parallaxSeekBar1);
        viewLoading = findViewById(R.id.loading);
        viewLoadingBack = findViewById(R.id.loadingBack);
        viewloadingProgress = (ProgressBar) findViewById(R.id.loading_pro);
        viewProgress = findViewById(R.id.play_progress);
        viewBackBtn = findViewById(R.id.playBack);
        viewLock = findViewById(R.id.playLock);
        viewStyleSwitch = findViewById(R.id.viewStyleSwitch);
        viewPlayBtn = findViewById(R.id.playBtn);
        viewPlayPre = findViewById(R.id.playPre);
        viewPlayNext = findViewById(R.id.playNext);
        viewPlaySetting = (CompoundButton) findViewById(R.id.playSetting);
        viewPlayDetail = (CompoundButton) findViewById(R.id.playDetail);
        viewPlayOffLine = (CompoundButton) findViewById(R.id.playOffLine);
        viewPlayList = (CompoundButton) findViewById(R.id.playList);
        viewDefinition = (TextView) findViewById(R.id.definitionText);
        viewDownloadSpeed = (TextView) findViewById(R.id.downloadSpeedText);
        shareBtn = findViewById(R.id.shareBtn);
        switch2dTo3d = (ImageView) findViewById(R.id.switch2dto3d);

        viewBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        viewPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each control refreshes this timestamp, so the menus stay up five seconds after
                // the last use, not after the first showing.
                playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                playOrPause();
            }
        });
        viewLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showMenus(true) then shows only the lock button while locked, so the other
                // controls can't be reached.
                isLocked = !isLocked;
                ((ImageView) viewLock).setImageResource(isLocked ? R.drawable.player_locked : R.drawable.player_unlock);
                showMenus(true);
            }
        });
        viewStyleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                switch3Dout(!is3Dout);
            }
        });
        // LocalPlayerActivity sets its own listener on this one.
        switch2dTo3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                switch3Din(!is3Din);
            }
        });
        parallaxSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                if (mMediaPlayer_3dv != null) {
                    // The progress is shifted by 10: progress 10 sends 0, progress 0 sends -10.
                    mMediaPlayer_3dv.SetV3DPara(progress - 10);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        viewPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateUI's own setProgress calls also land here with fromUser false, so only a
                // drag rewrites the time label.
                if (fromUser) {
                    playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                    viewCurrentPosition.setText(Utils.getTimeBySecond(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While true, updateUI stops moving the thumb, so the drag isn't overwritten; the
                // player seeks only on release.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                seekTo(seekBar.getProgress());
            }
        });
        // The D-pad moves the seek position 10 s a key press; playing goes there on key up.
        viewPlaySeekBar.setCallback(new PlayerSeekBar.IPlayerSeekBar() {
            @Override
            public boolean onPrepareForward() {
                // Refuses a D-pad seek before the player is ready; otherwise it marks seeking and
                // starts from the current thumb.
                if (!isPrepared) {
                    return false;
                }
                isSeeking = true;
                forwardPosition = viewPlaySeekBar.getProgress();
                return true;
            }

            @Override
            public void forwarding(float value) {
                playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                // Clamped to the bar: with max 60000, 55000 + 10000 gives 60000, and 5000 - 10000
                // gives 0.
                forwardPosition = Math.max(0, Math.min(viewPlaySeekBar.getMax(), forwardPosition + (int) value));
                viewPlaySeekBar.setProgress(forwardPosition);
                viewCurrentPosition.setText(Utils.getTimeBySecond(forwardPosition / 1000));
            }

            @Override
            public void forwardOver() {
                isSeeking = false;
                // Sets the bar again so it shows exactly the position being sent to the player.
                viewPlaySeekBar.setProgress(forwardPosition);
                seekTo(forwardPosition);
            }
        });
        onErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                getHandler().obtainMessage(7, getString(R.string.playError)).sendToTarget();
                onBack();
                return true;
            }
        };
    }

    /** Sends 8: the subclass starts playing once the local relay reports a port. */
    protected void startPlay() {
        // The subclass's handler does the starting; this only posts the message.
        getHandler().sendEmptyMessage(8);
    }

    /**
     * The player is ready: shows its length and title, goes to videoPosition or the saved
     * position, starts playing and applies the 3D mode.
     */
    protected void onPrepared() {
        // is3Din follows the file type, so a 3dv file opens as left and right input, and any other
        // file as 2D.
        isPrepared = true;
        is3dv = mMediaPlayer_3dv.getIs3dv();
        is3Din = is3dv;
        int duration = mMediaPlayer_3dv.getDuration();
        // A negative duration is shown as 0 and gives an empty bar.
        viewPlaySeekBar.setMax(Math.max(duration, 0));
        viewPlaySeekBar.setProgress(0);
        viewDuration.setText(Utils.getTimeBySecond(Math.max(duration, 0) / 1000));
        viewTitle.setText(getVideoName());
        int position = videoPosition;
        // The explicit position is used once; the next prepare falls back to the saved position
        // unless it is set again.
        videoPosition = 0;
        // Resumes only when no explicit position was given, a saved one exists and
        // option_savePosition (default true) is on. Example: videoPosition 0, historyPosition
        // 90000, tip off: it seeks to 90000. With the tip on, playback starts from 0 and the
        // dialog's Yes seeks later.
        if (position <= 0 && historyPosition > 0 && SharedPreferencesUtil.getData(this, "option_savePosition", true)) {
            if (SharedPreferencesUtil.getData(this, "option_tip_playPosition", false)) {
                askPosition(historyPosition);
            } else {
                position = historyPosition;
            }
        }
        if (position > 0) {
            mMediaPlayer_3dv.seekTo(position);
        }
        // Started after the seek, so playback begins at the chosen position.
        mMediaPlayer_3dv.start();
        isPlaying = true;
        ((ImageView) viewPlayBtn).setImageResource(R.drawable.player_icon_pause);
        // Applies the current output mode to the freshly prepared player.
        switch3Dout(is3Dout);
    }

    /** Asks whether to go on from the saved position; the check box stops the question. */
    private void askPosition(final int position) {
        // Playback keeps running from the start while the question is shown.
        final View_Dialog dialog = new View_Dialog(this);
        dialog.setContainerLayout(R.layout.dialog_playposition);
        final CheckBox noMore = (CheckBox) dialog.findViewById(R.id.playPositionCb);
        dialog.setLeftBtnListener(R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekTo(position);
            }
        });
        // No only closes the dialog; playback keeps going from where it is.
        dialog.setRightBtnListener(R.string.no, null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (noMore.isChecked()) {
                    SharedPreferencesUtil.saveData(BasePlayerActivity.this, "option_tip_playPosition", false);
                }
                // After 3 s, message 75 hides the system bars again, as hideNavigation does.
                getHandler().sendEmptyMessageDelayed(75, 3000L);
            }
        });
        dialog.show();
    }

    private void seekTo(int position) {
        if (isPrepared && mMediaPlayer_3dv != null) {
            mMediaPlayer_3dv.seekTo(position);
        }
    }

    private void playOrPause() {
        if (!isPrepared || mMediaPlayer_3dv == null) {
            return;
        }
        // isPlaying is flipped after the call, so it always names the state just requested.
        if (isPlaying) {
            mMediaPlayer_3dv.pause();
        } else {
            mMediaPlayer_3dv.start();
        }
        isPlaying = !isPlaying;
        ((ImageView) viewPlayBtn).setImageResource(isPlaying ? R.drawable.player_icon_pause : R.drawable.player_icon_play);
    }

    /** Stops and releases the player; may run on a worker thread. */
    protected void stopVideo() {
        // Cleared before stopping, so the UI tick and the controls stop calling the player while
        // it is being released.
        isPrepared = false;
        if (mMediaPlayer_3dv != null) {
            mMediaPlayer_3dv.stop();
            mMediaPlayer_3dv.release();
        }
    }

    protected int getRightVideoPosition() {
        if (isPrepared && mMediaPlayer_3dv != null) {
            return mMediaPlayer_3dv.getCurrentPosition();
        }
        // Before prepare or after stop, the seek bar's progress stands in, since it holds the last
        // position shown.
        return viewPlaySeekBar.getProgress();
    }

    protected void switch3Din(boolean is3Din) {
        this.is3Din = is3Din;
        open3D();
    }

    protected void switch3Dout(boolean is3Dout) {
        this.is3Dout = is3Dout;
        ((ImageView) viewStyleSwitch).setImageResource(is3Dout ? R.drawable.player_switch_viewstyle_3d : R.drawable.player_switch_viewstyle_2d);
        parallaxSeekBar1.setVisibility(is3Dout ? View.VISIBLE : View.GONE);
        // Side by side, each half of the screen shows the subtitle.
        viewSubtitle2.setVisibility(is3Dout && !isHongLan ? View.VISIBLE : View.GONE);
        open3D();
    }

    private void open3D() {
        if (mMediaPlayer_3dv != null) {
            SurfaceView view = isSupportGLSurfacview ? mGLSurfaceView : mSurfaceView;
            // 3D off gives OUT_2D; 3D on with red/cyan gives OUT_HONGLAN, otherwise
            // OUT_LEFT_RIGHT. The input is side by side only while is3Din is true.
            int out = is3Dout ? (isHongLan ? OUT_HONGLAN : OUT_LEFT_RIGHT) : OUT_2D;
            mMediaPlayer_3dv.Open3D(view.getHolder(), is3Din ? IN_LEFT_RIGHT : IN_2D, out, 0);
        }
    }

    /** The 14 tick: clock, battery, position, seek bar, buffering, subtitle line, menu hiding. */
    protected void updateUI() {
        // Runs on the handler's thread for each tick, so it may touch the views.
        long now = System.currentTimeMillis();
        viewSystemTime.setText(clockFormat.format(new Date(now)));
        battery.updateUI(now);
        if (isPrepared && mMediaPlayer_3dv != null) {
            int position = mMediaPlayer_3dv.getCurrentPosition();
            if (!isSeeking) {
                viewPlaySeekBar.setProgress(position);
                viewCurrentPosition.setText(Utils.getTimeBySecond(position / 1000));
            }
            // Waiting for data: meant to play, not playing, and not at the end.
            boolean waiting = isPlaying && !mMediaPlayer_3dv.isPlaying() && position < viewPlaySeekBar.getMax() - 1000;
            viewProgress.setVisibility(waiting ? View.VISIBLE : View.INVISIBLE);
            // Example: a stored delay of 500 gives subtitleDelay 6500; the offset is taken off
            // again, so at position 10000 the line for 9500 shows, and subtitles come 500 ms
            // later.
            String text = subtitles != null ? subtitles.getSubtitle(position - (subtitleDelay - SUBTITLE_DELAY_OFFSET)) : "";
            // Example: with five sizes, index 3 picks sizes[3] and index 9 is clamped to sizes[4].
            float size = subtitleSizes[Math.max(0, Math.min(subtitleSizes.length - 1, subtitleTextSizeIndex))];
            // A screen position of the settings raises (positive) or lowers the line by that
            // percent of the screen height.
            float shift = -subtitleEntries[Math.max(0, Math.min(subtitleEntries.length - 1, subtitleEntryScreenIndex))] * height / 100f;
            for (TextView view : new TextView[]{viewSubtitle, viewSubtitle2}) {
                view.setText(text);
                view.setTextSize(size);
                view.setTranslationY(shift);
            }
        }
        // Hides the menus once five seconds have passed since the last refresh of the timestamp.
        if (isMenuShown && now - playGestureListener.lastMenuShowTime >= MENU_SHOW_TIME) {
            showMenus(false);
        }
    }

    /** The menus, or only the lock button while locked. */
    private void showMenus(boolean show) {
        // Showing the menus refreshes the timestamp, so they get a full five seconds.
        isMenuShown = show;
        if (show) {
            playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
        }
        int visibility = show ? View.VISIBLE : View.GONE;
        viewLock.setVisibility(visibility);
        // While locked, the top and bottom menus stay hidden even when shown; only the lock button
        // follows.
        viewMenuTop.setVisibility(isLocked ? View.GONE : visibility);
        viewMenuBottom.setVisibility(isLocked ? View.GONE : visibility);
    }

    /** Saves the position, stops and leaves. */
    protected void onBack() {
        // The position is read while the player still reports it, and the flag is set before
        // stopVideo, so surfaceDestroyed and onPause skip their own saves.
        saveTimeNow(getRightVideoPosition());
        key_back_state = true;
        stopVideo();
        finish();
    }

    protected void hideNavigation() {
        // Immersive sticky keeps the bars hidden; a swipe shows them only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Takes the audio focus, so other players (the FM radio too) stop before a stream starts. */
    @SuppressWarnings("deprecation")
    protected void shutDownFM() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Shows the menus for a while, with the play button focused for the D-pad. */
    protected void doFirst() {
        showMenus(true);
        viewPlayBtn.requestFocus();
    }

    /**
     * x is the horizontal margin that Toast.setMargin takes, as a fraction of the screen width.
     */
    public static void setToastPosition(Context context, String text, int duration, float x) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setMargin(x, 0);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each return, so a setting changed elsewhere reaches the battery view.
        isVrtv = readVrtv();
        battery.setVrtv(isVrtv);
        battery.registerReceiver(this);
        // A new updater on each resume, since onPause stops the old one.
        updateUIThread = new UpdateUIThread(getHandler(), UPDATE_INTERVAL);
        updateUIThread.updateStart();
        hideNavigation();
    }

    /** Saves the position and pauses. */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticks before the battery receiver goes, so updateUI doesn't run while paused.
        updateUIThread.updateStop(false);
        battery.unRegisterReceiver(this);
        // Saves and pauses only for a ready player that isn't being left through onBack.
        if (isPrepared && !key_back_state) {
            saveTimeNow(getRightVideoPosition());
            if (isPlaying) {
                playOrPause();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 14 and 75 messages, so none arrive after the views are gone.
        getHandler().removeCallbacksAndMessages(null);
        stopVideo();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves with the position saved; the media key toggles play and pause. Neither key
        // touches the menus.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBack();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playOrPause();
                return true;
        }
        // Any other key brings the menus back, so the D-pad can reach them.
        if (!isMenuShown) {
            showMenus(true);
        } else {
            playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Touches on the picture: a tap shows or hides the menus, a long press calls onLongPress. */
    protected class PlayGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        private final GestureDetector detector = new GestureDetector(BasePlayerActivity.this, this);
        /**
         * The timestamp updateUI compares with MENU_SHOW_TIME; every control writes it through
         * setLastMenuShowTime.
         */
        private long lastMenuShowTime;

        public void setLastMenuShowTime(long time) {
            lastMenuShowTime = time;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return detector.onTouchEvent(event);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the touch, so GestureDetector receives the rest of the gesture
            // and can report taps and long presses.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed taps wait out a possible double tap, so a double tap doesn't toggle the
            // menus twice.
            showMenus(!isMenuShown);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            BasePlayerActivity.this.onLongPress();
        }
    }
}
