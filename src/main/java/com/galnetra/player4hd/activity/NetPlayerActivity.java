/*
 * Plays a network video through C3dvplayer and manages the favourite, subtitle and login state
 * around it. getIntentData splits the intent's address into one URL per definition. startPlay
 * picks an index and initFile starts a thread that builds the player and runs IsSupport. That
 * thread posts message 9 to NetPlayerHandler, whose play step calls prepareAsync and may start a
 * subtitle load; onPrepared then either hands the player to the ad controller or finishes setup.
 * Background threads (favourite requests, the favourite check, subtitle loading, the account-check
 * timer) touch views only by sending numbered messages to the handler. The handler applies them on
 * the main thread.
 */
package com.galnetra.player4hd.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetra.config.BuildConfig;
import com.galnetra.config.IDatas;
import com.galnetra.httpserver.ServerManager;
import com.galnetra.player.AdPlayerController;
import com.galnetra.player.C3dvplayer;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.db.DownloadDB;
import com.galnetra.player4hd.db.HistoryDB;
import com.galnetra.player4hd.fragment.Dialog_Login;
import com.galnetra.player4hd.fragment.Fragment_SearchSubtitleDialog;
import com.galnetra.player4hd.fragment.Fragment_VideoDetail;
import com.galnetra.player4hd.fragment.Fragment_VideoDetail_Comment;
import com.galnetra.player4hd.fragment.Fragment_VideoDownload;
import com.galnetra.player4hd.fragment.Fragment_Video_SettingDialog;
import com.galnetra.player4hd.model.KeyValueModel;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.View_AutoRotateImageView;
import com.galnetra.util.MobileMng;
import com.galnetra.util.NetUtils;
import com.galnetra.util.SharedPreferencesUtil;
import com.galnetra.util.Subtitles;
import com.galnetra.util.ThreadDownloadPercent;
import com.galnetra.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides BasePlayerActivity hooks such as initView, getIntentData, onPrepared, stopVideo,
 * saveTimeNow, updateUI, getUrl and getHandler to feed the shared player screen from a network
 * source.
 */
public class NetPlayerActivity extends BasePlayerActivity {

    /**
     * Intent extra keys: KEY_MARK holds the content category, which defaults to "video". KEY_DATA
     * holds the serializable HashMap<String, String> that getIntentData reads.
     */
    public static final String KEY_MARK = "mark";
    public static final String KEY_DATA = "data";
    /**
     * Static drawables that onResume rebuilds each time, scaled by photoUtils.zoomDrawable for the
     * VR TV layout, with bounds set to their minimum size.
     */
    private static Drawable favorited;
    private static Drawable favorites;
    /**
     * Static flag that message 87 sets to true when it shows the login dialog after the account
     * was found logged in elsewhere.
     */
    public static boolean isPlayingLoginDialog = false;
    /**
     * Subtitle URL last chosen; play sets it from the intent data, and the loadSubtitle thread
     * overwrites it with the requested URL. It is passed to the download panel.
     */
    private String srtUrl;
    private LinearLayout playFav;
    private String videoPath;/*当前播放的视频路径*/
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Thread that builds the player and runs IsSupport. Back, the loading-back button, stopVideo
     * and each new initFile interrupt it so that a stale thread posts no message 9.
     */
    private Thread mInitThread;
    /**
     * Content category from the intent; it is sent with favourite requests and the play-count
     * post, selects the JSON array in the favourites reply, and only "video" shows the detail
     * button and loads subtitles on the first start.
     */
    private String mark;
    private NetPlayerHandler mHandler;
    /**
     * Session id; an empty string counts as not logged in in showFavImg and onPrepared.
     */
    private String sid = "";
    /**
     * Local copy of the user's expired-login state, refreshed after a login and set to true by
     * message 55 or a "-1" favourites reply.
     */
    private boolean isDateline = false;
    /**
     * Whether the current video is a favourite; doFav uses it to choose between the cancel and add
     * endpoints, and onAnimationEnd flips it only after a confirmed result.
     */
    private boolean isFaved;
    /**
     * Guard so only one subtitle thread runs; loadSubtitle drops a request while it is true, and
     * each exit path of the thread clears it.
     */
    private boolean isLoadingSubtitle;
    /**
     * Parameter map for the account-check timer task, cleared and refilled on the timer thread on
     * every run.
     */
    HashMap<String, String> map = new HashMap<>();
    private View_AutoRotateImageView iv_isfav;
    private TextView tv_isfav;
    private Fragment_VideoDetail fragment_VideoDetail;
    private Fragment_VideoDownload fragment_VideoDownload;
    /**
     * Settings dialog, built on the first check of the settings toggle and reused afterwards, so
     * its 3D capability and size are fixed at that first open.
     */
    private Fragment_Video_SettingDialog dialog;
    private UserModel userModel;
    /**
     * Buffering and speed tracker: initFile starts it, the info listener marks buffering start and
     * end, back stops it, and updateUI reads its percentages.
     */
    private ThreadDownloadPercent downloadPercent;
    private Fragment_SearchSubtitleDialog fragment_SearchSubtitleDialog;
    /**
     * Set when the pre-roll ad finishes. Together with videoPosition 0 it decides whether a
     * prepared player goes to the ad controller or straight to onPrepared.
     */
    private boolean isAdPlayOver;
    private TextView tvProgress;
    private AdPlayerController adPlayerController;
    /**
     * True only while IsSupport runs on the init thread; updateUI shows 0 loading progress during
     * that time instead of the buffer percentage.
     */
    private boolean isNetWorkConnecting;
    public Dialog_Login dialog_Login;
    private LoginDialogCloseReceiver closeReceiver;
    /**
     * Fragment last placed in the right-hand panel; addFragmentToStack uses it to choose between
     * detach-and-attach and a first fade-in.
     */
    private Fragment mCurrentFragment;
    /**
     * Playable URLs, one per available definition, kept index-aligned with currentDefinitionValues
     * by getIntentData.
     */
    private List<String> url;
    /**
     * Outcome flags of the favourite request: messages 56 and 57 set them, and onAnimationEnd
     * reads them, then resets them. When they stay false, a failure is reported.
     */
    private boolean addFavSuccess=false;
    private boolean cancelFavSuccess=false;
    /**
     * Whether the favourite icon should spin; checkRefreshStatus applies it, and onResume applies
     * it again so the icon matches after the activity returns.
     */
    private boolean isAnimRefreshing = false;
    /**
     * Callback passed to startAnimation in checkRefreshStatus. For example, after a cancel request
     * answered "0" (message 59), isFaved is true and cancelFavSuccess false. The icon goes back to
     * favourited and the cancel-failed toast shows.
     */
    private View_AutoRotateImageView.IRotateAnimation animation = new View_AutoRotateImageView.IRotateAnimation() {
        @Override
        public void onAnimationEnd() {
            // Runs when the spinning icon stops; connectWrong, addFavSuccess and cancelFavSuccess
            // are set by the handler before the stop.
            if (connectWrong) {               
                Toast toast = Toast.makeText(NetPlayerActivity.this, R.string.connectwrong, Toast.LENGTH_SHORT);
                // The horizontal margin of -0.25 on VR TV is the same offset every toast in this
                // class uses.
                toast.setMargin(isVrtv ? -0.25f : 0f, 0);
                toast.show();
                // On a connection error nothing changed on the server, so the icon is restored to
                // match the unchanged isFaved.
                if (isFaved) {
                    iv_isfav.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.player_icon_favorited));          
                } else {
                    iv_isfav.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_favorites));
                }
                connectWrong = false;
            } else {
                if (isFaved) {
                	if(cancelFavSuccess){
	                    isFaved = false;
	                    iv_isfav.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_favorites));
	                    tv_isfav.setText(getResources().getString(R.string.nofav));
	                    setToastPosition(NetPlayerActivity.this, R.string.canclefavsuccess, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                	}else{
                		setToastPosition(NetPlayerActivity.this, R.string.canclefavfail, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                        iv_isfav.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_favorited));
                	}
                } else {
                	 if(addFavSuccess){
		                isFaved = true;
		                iv_isfav.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_favorited));
		                tv_isfav.setText(getResources().getString(R.string.hasfav));
		                setToastPosition(NetPlayerActivity.this, R.string.addfavsuccess, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                    }else{
                        setToastPosition(NetPlayerActivity.this, R.string.addfavfail, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                        iv_isfav.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_favorites));
                    }
                }
            }
            isFavRefreshing = false;
            // Each result is told once; the next request sets its own.
            addFavSuccess = false;
            cancelFavSuccess = false;
        }
    };
    /**
     * Blocks a second favourite click while a request is in flight; cleared at the end of the icon
     * animation, or at once when the login has expired.
     */
    private boolean isFavRefreshing = false;
    /**
     * Video id, taken from the "id" entry when "mid" is absent, or from "mid" when "id" is absent;
     * with both present it stays "".
     */
    private String mid = "";
    /**
     * Handles only the loading screen's back button; the init thread is interrupted first so a
     * slow IsSupport call does not start playback after leaving.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
            switch (v.getId()) {
                case R.id.loadingBack:
                    if (mInitThread != null) {
                        try {
                            mInitThread.interrupt();
                        } catch (Exception e) {
                        }
                    }
                    onBack();
                    break;
            }
        }
    };
    /**
     * Valid only after initView has created adPlayerController.
     */
    public boolean isAdPlaying() {
        return adPlayerController.isAdPlaying();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The handler and the user's session values are set up before super.onCreate; the refresh
        // listener's callbacks do nothing.
        mHandler = new NetPlayerHandler(this);
        userModel = UserModel.getSingleTon(getApplicationContext());
        sid = userModel.getSID();
        isDateline = userModel.isDateline();
        userModel.setOnRefreshListener(new UserModel.OnRefreshListener() {
            @Override
            public void refreshSuccess() {
            }

            @Override
            public void refreshFail() {

            }

            @Override
            public void noLogin() {

            }
        });
        super.onCreate(savedInstanceState);
        bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                // Maps the buffered percentage onto the seek bar's scale, e.g. 40 percent with a
                // max of 1000 gives a secondary progress of 400.
                viewPlaySeekBar.setSecondaryProgress((int) (percent / 100f * viewPlaySeekBar.getMax()));
            }
        };

        onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // The ad runs only on a start from position 0 before any ad has finished; its
                // playOver callback later calls onPrepared. A definition change after playback
                // began passes the seek position, and a non-zero position skips the ad.
                boolean isPlayAd = (videoPosition == 0 && !isAdPlayOver);
                if (isPlayAd) {
                    viewLoading.setVisibility(View.GONE);
                    adPlayerController.onPreparedOver(mMediaPlayer_3dv);
                } else {
                    NetPlayerActivity.this.onPrepared();
                }
            }
        };

        infoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                // Buffering start begins tracking only if not already buffering; returning false
                // leaves the event to the player's default handling.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    startBuffer();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    downloadPercent.bufferingEnd();
                }
                return false;
            }
        };

        downloadPercent = new ThreadDownloadPercent(this);
        dialog_Login = new Dialog_Login(this);
        // LoginFail reopens the dialog in mode 3; LoginSuccessForNetPlayer resumes this screen's
        // session-dependent work.
        dialog_Login.setLoginOrRegisterCallback(new Dialog_Login.LoginOrRegisterCallback() {

            @Override
            public void LoginSuccess() {
                userModel.refresh();
                userModel.setDateline(false);
                Toast.makeText(NetPlayerActivity.this, R.string.loginsuccess, Toast.LENGTH_SHORT).show();
                MethodInMainActivity.stopAnim(MainActivity.user_progress);
            }

            @Override
            public void LoginFail() {
                Toast.makeText(NetPlayerActivity.this, R.string.loginfail, Toast.LENGTH_SHORT).show();
                dialog_Login.show(3);
            }

            @Override
            public void LoginSuccessForNetPlayer() {
                userModel.refresh();
                userModel.setDateline(false);

                // When MobileMng.isChinese() is false, every account passes; otherwise the stored
                // "vr_account" preference decides, and a non-VR account gets a toast and finish().
                boolean isVrAccount = true;
                if (MobileMng.isChinese()) {
                    isVrAccount = SharedPreferencesUtil.getData(NetPlayerActivity.this, "vr_account", false);
                }
                if (!isVrAccount) {
                    Toast.makeText(NetPlayerActivity.this, R.string.not_vrcount, Toast.LENGTH_SHORT).show();
                    finish();
                }

                // With the new session the favourite state is checked again, the account-check
                // timer restarts, and the player paused by showLoginDialog resumes.
                sid = userModel.getSID();
                isDateline = userModel.isDateline();
                showFavImg();
                startTask();
                if (mMediaPlayer_3dv != null && !mMediaPlayer_3dv.isPlaying()) {
                    mMediaPlayer_3dv.start();
                }
            }
        });
        // Closing the login dialog asks for confirmation instead of dismissing silently.
        dialog_Login.setOnCloseListener(new LoginDialogCloseListener());

        // Receiver for two actions: "com.vstar.closedialog" shows the confirmation,
        // "com.vstar.showdialog" toasts not_vrcount and finishes. onDestroy unregisters it.
        closeReceiver = new LoginDialogCloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vstar.closedialog");
        filter.addAction("com.vstar.showdialog");
        registerReceiver(closeReceiver, filter);
    }

    /**
     * A java.util.Timer cannot schedule after cancel and a TimerTask cannot be scheduled twice, so
     * stopTask nulls both and startTask builds fresh ones.
     */
    Timer timer = null;
    TimerTask task = null;

    /**
     * 显示一个警告框，检查是否关闭
     */
    private void showAlertDialog(){
        // Not cancelable, so the user must answer: yes finishes the activity, no reopens the login
        // dialog in mode 3.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.isClose_watck)
                .setPositiveButton(R.string.vr_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        NetPlayerActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.vr_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog_Login.show(3);
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 停止播放，显示登录框
     */
    private void showLoginDialog(){
        // Playback is paused while the login dialog is up; LoginSuccessForNetPlayer restarts it.
        if(dialog_Login!=null){
            dialog_Login.show(3);
        }
        if (mMediaPlayer_3dv!=null && mMediaPlayer_3dv.isPlaying()){
            mMediaPlayer_3dv.pause();
        }
    }

    private HashMap<String, String> data = new HashMap<>();

    /**
     * 用于实现用户异地登录检测
     */
    private void startTask(){
        if(timer==null){
            timer = new Timer();
        }
        // Only a newly built task is scheduled, so repeated calls from onPrepared or after a login
        // leave a running task as it is. The first run is immediate, then runs repeat every
        // BuildConfig.request_interval.
        boolean isNewTask = false;
        if(task==null){
            isNewTask = true;
            task = new TimerTask(){
                public void run() {
                    map.clear();
                    map.put("sid", userModel.getSID());
                    String status = "";
                    // A failed request leaves status "", so that run does nothing.
                    try {
                        status = NetUtils.dopost(IDatas.WebService.CHECK_VR_USER, map);
                    } catch (Exception e) {

                    }
                    // A "-1" reply sends message 88, which toasts and stops the timer. When the
                    // locale's VR option preference is on, message 87 also shows the login dialog.
                    // The local login state is then cleared.
                    if("-1".equals(status)){
                        mHandler.sendEmptyMessage(88);  // 当前账号在其他手机登陆
                        boolean isVrOpen = false;
                        if (MobileMng.isChinese()) {
                            isVrOpen = SharedPreferencesUtil.getData(NetPlayerActivity.this, "option_vrtv", false);
                        } else {
                            isVrOpen = SharedPreferencesUtil.getData(NetPlayerActivity.this, "option_vrtv_en", false);
                        }
                        if(isVrOpen){
                            mHandler.sendEmptyMessage(87);  // 显示登陆框
                        }
                        NetPlayerActivity.this.doLoginout();  // 清除本地登录状态
                    }
                }
            };

        }
        // 已调度的任务不能再次调度
        if(timer!=null && task!=null && isNewTask){
            timer.schedule(task, 0, BuildConfig.request_interval);
        }
    }

    /**
     * Cancels and forgets both the timer and its task; safe to call when neither exists.
     */
    private void stopTask(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(task!=null){
            task.cancel();
            task = null;
        }
    }

    /**
     * Idempotent: a second buffering-start event during one stall does not restart tracking.
     */
    public void startBuffer() {
        if (!downloadPercent.isBuffering()) {
            downloadPercent.bufferingStart();
        }
    }

    /**
     * Starts or stops the spinning favourite icon to match isAnimRefreshing; the handler calls it
     * after every message that ends a favourite request.
     */
    private void checkRefreshStatus() {
        if (isAnimRefreshing) {
            iv_isfav.startAnimation(20, animation);
        } else {
            iv_isfav.stopAnimation();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tvProgress = (TextView) findViewById(R.id.paly_progresstv);
        playFav = (LinearLayout) findViewById(R.id.playFav);
        tv_isfav = (TextView) findViewById(R.id.isfav);
        iv_isfav = (View_AutoRotateImageView) findViewById(R.id.iv_playFav);

        playFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                // The expired check uses userModel rather than the local isDateline copy.
                if (!isFavRefreshing) {
                    isFavRefreshing = true;
                    if (userModel.isDateline()) {
                        // An expired login does not start the request; message 55 shows the
                        // not-logged-in toast. No animation runs, so the flag is cleared here.
                        mHandler.sendEmptyMessage(55);
                        isFavRefreshing = false;
                    } else {
                        // Shows the in-progress icon and starts spinning before the request thread
                        // starts, so a fast reply still finds the animation running.
                        iv_isfav.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_favoriting));
                        isAnimRefreshing = true;
                        checkRefreshStatus();
                        doFav();
                    }
                }
            }
        });
        showFavImg();
        // When the ad ends, onPrepared runs here; this is the step that the prepared listener
        // skipped while the ad played.
        adPlayerController = new AdPlayerController(this, findViewById(R.id.play_adLayout), new AdPlayerController.IOnAdPlayOver() {
            @Override
            public void playOver() {
                isAdPlayOver = true;
                onPrepared();
            }
        });
        viewLoadingBack.setOnClickListener(onClickListener);

        /* 调用离线下载面板 */
        viewPlayOffLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                // Checking one of the offline, settings and detail toggles unchecks the other two,
                // so one right-hand panel shows at a time; unchecking detaches the panel.
                if (isChecked) {
                    fragment_VideoDownload.setCurrentSubtitle(srtUrl);
                    addFragmentToStack(fragment_VideoDownload);
                    viewPlaySetting.setChecked(false);
                    viewPlayDetail.setChecked(false);
                } else {
                    getSupportFragmentManager().beginTransaction().detach(fragment_VideoDownload).commit();
                }
            }
        });

        /* 调用设置面板 */
        viewPlaySetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                if (isChecked) {
                    // The 3D capability passed here comes from the player at the time of the first
                    // open.
                    if (dialog == null) {
                        dialog = new Fragment_Video_SettingDialog();
                        dialog.set3D(mMediaPlayer_3dv.is3Ddevices(), isHongLan);
                        dialog.setWidth(isVrtv, width, height);
                        dialog.setCallback(new Fragment_Video_SettingDialog.IPlaySettingDialog() {
                            @Override
                            public void onSettingChange(boolean is3d, int definitionIndex, int textSizeIndex, int entryScreenIndex, int delay) {

                                subtitleTextSizeIndex = textSizeIndex;
                                subtitleEntryScreenIndex = entryScreenIndex;
                                // The delay from the dialog is stored with the fixed offset.
                                subtitleDelay = delay + SUBTITLE_DELAY_OFFSET;
                                // A new definition restarts playback from the seek bar's current
                                // progress with that index; startPlay with an explicit index does
                                // not reload subtitles.
                                if (definitionIndex != mDefinitionIndex) {
                                    videoPosition = viewPlaySeekBar.getProgress();
                                    startPlay(definitionIndex);
                                }
                                // A mode chosen with a new definition holds for the new stream too.
                                if (is3d != is3Dout) {
                                    switch3Dout(is3d);
                                }
                            }

                            @Override
                            public boolean is3D() {
                                return is3Dout;
                            }

                            @Override
                            public int getDefinitionTextIndex() {
                                return mDefinitionIndex;
                            }

                            @Override
                            public List<String> getDefinitionText() {
                                return currentDefinitionValues;
                            }

                            // Unchecks the toggle and sends message 75 after 3000 ms, which calls
                            // hideNavigation.
                            @Override
                            public void onDismiss() {
                                viewPlaySetting.setChecked(false);
                                mHandler.sendEmptyMessageDelayed(75,3000);
                            }
                        });
                    }
                    dialog.show(getSupportFragmentManager(), "playSetting");
                    viewPlayOffLine.setChecked(false);
                    viewPlayDetail.setChecked(false);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });

        /*调用电影详情页*/
        viewPlayDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playGestureListener.setLastMenuShowTime(System.currentTimeMillis());
                if (isChecked) {
                    // The detail panel gets mark and mid; while it is open, focus moving up from
                    // the detail button goes to the settings button instead of the seek bar.
                    fragment_VideoDetail.show(mark, mid);
                    addFragmentToStack(fragment_VideoDetail);
                    viewPlayOffLine.setChecked(false);
                    viewPlaySetting.setChecked(false);
                    viewPlayDetail.setNextFocusUpId(R.id.playSetting);
                } else {
                    getSupportFragmentManager().beginTransaction().detach(fragment_VideoDetail).commit();
                    viewPlayDetail.setNextFocusUpId(R.id.playSeekBar);
                }
            }
        });
        // Only "video" content has a detail page; setViewFocus reads this visibility to build the
        // focus chain.
        viewPlayDetail.setVisibility("video".equals(mark) ? View.VISIBLE : View.GONE);

        fragment_VideoDetail = new Fragment_VideoDetail();
        fragment_VideoDetail.setOnFavRefreshListener(new Fragment_VideoDetail_Comment.OnFavRefreshListener() {
            @Override
            public void Refresh() {
                // A login in the comment panel: the favourite asks and posts with the new session.
                sid = userModel.getSID();
                isDateline = userModel.isDateline();
                showFavImg();
            }
        });

        fragment_VideoDownload = new Fragment_VideoDownload();
        fragment_VideoDownload.setFocusView(viewPlayOffLine);
        fragment_VideoDownload.setVideoDownloadCallback(new Fragment_VideoDownload.IVideoDownloadCallback() {
            @Override
            public void onSubtitleClick(String url) {
                loadSubtitle(url);
            }

            @Override
            public String getVideoName() {
                return NetPlayerActivity.this.getVideoName();
            }
        });
        // Pairs each definition label with its URL by index. This relies on getIntentData adding
        // to url and currentDefinitionValues together.
        List<KeyValueModel> videoList = new ArrayList<>();
        for (int i = 0; i < currentDefinitionValues.size(); i++) {
            videoList.add(new KeyValueModel(currentDefinitionValues.get(i), url.get(i)));
        }
        // Maps subtitle URL to its language label; bare file names get SUBTITLE_PATH prefixed. The
        // same URL for both languages keeps only the Chinese label.
        HashMap<String, String> subtitleList = new HashMap<>();
        String englishSrtUrl = data.get("captionen");
        if (englishSrtUrl != null && !"".equals(englishSrtUrl)) {
            if (!englishSrtUrl.startsWith("http://")) {
                englishSrtUrl = IDatas.WebService.SUBTITLE_PATH + englishSrtUrl;
            }
            subtitleList.put(englishSrtUrl, getString(R.string.english));
        }

        String chineseSrtUrl = data.get("caption");
        if (chineseSrtUrl != null && !"".equals(chineseSrtUrl)) {
            if (!chineseSrtUrl.startsWith("http://")) {
                chineseSrtUrl = IDatas.WebService.SUBTITLE_PATH + chineseSrtUrl;
            }
            subtitleList.put(chineseSrtUrl, getString(R.string.chinese));
        }

        fragment_VideoDownload.setData(videoList, subtitleList);

        setViewFocus();
        // Without a GL surface, playback starts from surfaceCreated through startPlay().
        if (!isSupportGLSurfacview) {
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                    startPlay();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }
            });
        }

        // When MobileMng.isChinese() is false, the favourite, settings and offline controls are
        // hidden.
        if (!MobileMng.isChinese()) {
            setYoutubeTypeGone(View.GONE);
        }
    }

    private void setYoutubeTypeGone(int type) {
        iv_isfav.setVisibility(type);
        tv_isfav.setVisibility(type);
        viewPlaySetting.setVisibility(type);
        viewPlayOffLine.setVisibility(type);
        playFav.setVisibility(type);
    }

    /**
     * D-pad focus: back and lock lead down to the seek bar, then to the bottom row of style
     * switch, play, favourite, detail (when visible), settings and offline.
     */
    private void setViewFocus() {
        viewBackBtn.setNextFocusDownId(R.id.playLock);
        viewBackBtn.setNextFocusRightId(R.id.playLock);

        viewLock.setNextFocusUpId(R.id.playBack);
        viewLock.setNextFocusLeftId(R.id.playBack);
        viewLock.setNextFocusDownId(R.id.playSeekBar);

        viewPlaySeekBar.setNextFocusUpId(R.id.playLock);
        viewPlaySeekBar.setNextFocusDownId(R.id.playBtn);

        viewStyleSwitch.setNextFocusUpId(R.id.playSeekBar);
        viewStyleSwitch.setNextFocusRightId(R.id.playBtn);

        viewPlayBtn.setNextFocusRightId(R.id.playFav);
        viewPlayBtn.setNextFocusLeftId(R.id.viewStyleSwitch);
        viewPlayBtn.setNextFocusUpId(R.id.playSeekBar);

        playFav.setNextFocusLeftId(R.id.playBtn);
        playFav.setNextFocusUpId(R.id.playSeekBar);

        viewPlaySetting.setNextFocusRightId(R.id.playOffLine);
        viewPlaySetting.setNextFocusUpId(R.id.playSeekBar);

        viewPlayOffLine.setNextFocusLeftId(R.id.playSetting);
        viewPlayOffLine.setNextFocusUpId(R.id.playSeekBar);

        // The detail button is placed between favourite and settings in the chain only when it is
        // visible; otherwise favourite links straight to settings.
        if (viewPlayDetail.getVisibility() == View.VISIBLE) {
            playFav.setNextFocusRightId(R.id.playDetail);
            viewPlayDetail.setNextFocusLeftId(R.id.playFav);
            viewPlayDetail.setNextFocusRightId(R.id.playSetting);
            viewPlayDetail.setNextFocusUpId(R.id.playSeekBar);
            viewPlaySetting.setNextFocusLeftId(R.id.playDetail);
        } else {
            playFav.setNextFocusRightId(R.id.playSetting);
            viewPlaySetting.setNextFocusLeftId(R.id.playFav);
        }
    }

    /**
     * 收藏或取消收藏
     */
    public void doFav() {
        // Runs the request on a new thread and turns each reply into a handler message: "1" means
        // success (57 for cancel, 56 for add), "0" means failure (59 or 58), "-1" means expired
        // login (55), and anything else means a connection error (29).
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String url = null;
                HashMap<String, String> map = new HashMap<String, String>();
                // Add requests also send the video's name; a cancel sends only sid, mark and mid.
                if (isFaved) {
                    url = IDatas.WebService.CANCLEFAV_PATH;
                    map.put("sid", sid);
                    map.put("mark", mark);
                    map.put("mid", mid);
                } else {
                    url = IDatas.WebService.ADDFAV_PATH;
                    map.put("sid", sid);
                    map.put("mark", mark);
                    map.put("mid", mid);
                    map.put("name", data.get("name"));
                }
                result = NetUtils.dopost(url, map);
                if (isFaved) {
                    if (result.equals("1")) {
                        mHandler.sendEmptyMessage(57);
                    } else if (result.equals("0")) {
                        mHandler.sendEmptyMessage(59);
                    } else if (result.equals("-1")) {
                        mHandler.sendEmptyMessage(55);
                    } else {
                        mHandler.sendEmptyMessage(29);
                    }
                } else {
                    if (result.equals("1")) {
                        mHandler.sendEmptyMessage(56);
                    } else if (result.equals("0")) {
                        mHandler.sendEmptyMessage(58);
                    } else if (result.equals("-1")) {
                        mHandler.sendEmptyMessage(55);
                    } else {
                        mHandler.sendEmptyMessage(29);
                    }
                }

            }
        }).start();
    }

    /**
     * With a session that has not expired, CheckFavThread asks the server. Otherwise the icon is
     * set to not-favourite through message 54.
     */
    public void showFavImg() {
        if (!"".equals(sid) && !isDateline) {
            CheckFavThread thread = new CheckFavThread();
            thread.start();
        } else {
            isFaved = false;
            mHandler.sendEmptyMessage(54);
        }
    }

    /**
     * 本地登出
     */
    public void doLoginout() {
        userModel.setDateline(true);  // 设置用户过期状态
        userModel.setLoginout(true);   // 设置用户登出状态
        userModel.addResume_State();
    }

    /**
     * 显示弹出式的提示
     *
     * @param context  上下文
     * @param string   显示的字符串id
     * @param duration 显示的时间
     * @param width    横向偏移(横向变量)
     */
    private static void setToastPosition(Context context, int string, int duration, Float width) {
        Toast toast = Toast.makeText(context, string, duration);
        toast.setMargin(width, 0);
        toast.show();
    }

    /**
     * replace puts the fragment into playRightContain. When a previous one exists, it is detached,
     * and the new one is attached again, since the toggles detach fragments when they close. The
     * first panel fades in.
     */
    private void addFragmentToStack(Fragment fragment) {
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(mCurrentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.playRightContain, fragment).attach(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.playRightContain, fragment).commit();
        }
        mCurrentFragment = fragment;
    }

    /**
     * Writes a history row on a background thread, only after the video was prepared and not
     * during the back-key path. For example, videoPosition 125400 ms is stored as 125, and
     * initFile later reads it back as 125000 ms.
     */
    @Override
    protected void saveTimeNow(final int videoPosition) {
        // 当视频退出时，保存当前播放的时间
        if (isPrepared && !key_back_state) {
            // score and timeall fall back to 0 when absent or unparsable; timeall is the duration
            // in seconds that onPrepared stored.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    float score = 0f;
                    try {
                        score = Float.parseFloat(data.get("score"));
                    } catch (Exception e) {
                    }
                    int timeAll = 0;
                    try {
                        timeAll = Integer.parseInt(data.get("timeall"));
                    } catch (Exception e) {
                    }
                    // With "option_savePosition" off, position 0 is stored, so the next start
                    // begins at the start.
                    int position = videoPosition;
                    boolean isSavePosition = SharedPreferencesUtil.getData(NetPlayerActivity.this, "option_savePosition", true);
                    if (!isSavePosition) {
                        position = 0;
                    }
                    HistoryDB historyDB = HistoryDB.getSingleTon(NetPlayerActivity.this);
                    historyDB.insertHistory(mid, data.get("name"), data.get("picaddr"), timeAll, data.get("details"), score, data.get("address"), data.get("caption"), data.get("captionen"), position / 1000, true, mark);
                }
            }).start();
        }
    }

    /**
     * Hides the favourite icon, pauses the ad and closes the settings dialog while the activity is
     * in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        iv_isfav.setVisibility(View.INVISIBLE);
        adPlayerController.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stops the account-check timer and unregisters the broadcast receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adPlayerController.onDestroy();
        stopTask();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    /**
     * 访问失败的时候
     */
    private boolean connectWrong = false;

    public String getMark() {
        return mark;
    }

    /**
     * Restores the favourite icon and its spin state, and rebuilds the scaled favourite drawables
     * for the current VR TV setting.
     */
    @Override
    public void onResume() {
        super.onResume();
        iv_isfav.setVisibility(View.VISIBLE);
        checkRefreshStatus();
        favorites = photoUtils.zoomDrawable(this.getResources().getDrawable(R.drawable.player_icon_favorites), isVrtv);
        favorited = photoUtils.zoomDrawable(this.getResources().getDrawable(R.drawable.player_icon_favorited), isVrtv);
        favorites.setBounds(0, 0, favorites.getMinimumWidth(), favorites.getMinimumHeight());
        favorited.setBounds(0, 0, favorited.getMinimumWidth(), favorited.getMinimumHeight());
    }

    /**
     * Labels from R.array.definitions; label i belongs to the i-th part of the address, so the
     * address may have no more parts than the array has labels.
     */
    private String[] defaultDefinitionValues;

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        data.put("address", null);
        data.put("name", "网络播放");
        // The map from the intent replaces the one filled above, so both entries there are
        // dropped.
        data = (HashMap<String, String>) intent.getSerializableExtra(KEY_DATA);
        if (data.get("mid") == null && !data.get("id").equals("")) {
            mid = data.get("id");
        } else if (data.get("id") == null && !data.get("mid").equals("")) {
            mid = data.get("mid");
        }

        String address = data.get("address");
        url = new ArrayList<>();
        defaultDefinitionValues = getResources().getStringArray(R.array.definitions);
        currentDefinitionValues.clear();
        if (address != null && !address.equals("")) {
            String[] tempUrl = address.split("\\|");
            for (int i = 0; i < tempUrl.length; i++) {
                if (tempUrl[i] != null && !"null".equalsIgnoreCase(tempUrl[i])) {
                    if (!tempUrl[i].startsWith("http://") && !tempUrl[i].startsWith("youtube://")) {
                        tempUrl[i] = IDatas.WebService.DUMMY_VIDEO_PATH + tempUrl[i];
                    }
                    url.add(tempUrl[i]);
                    currentDefinitionValues.add(defaultDefinitionValues[i]);
                }
            }
            mark = intent.getStringExtra(KEY_MARK);
            if (mark == null || "".equals(mark)) {
                mark = "video";
            }
            // The play count is posted only when MobileMng.isChinese() is true, on its own thread,
            // with mark and mid in the query string; its reply is ignored.
            if (MobileMng.isChinese()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NetUtils.dopost(IDatas.WebService.WEB_PLAY_TIMES + "&mark=" + mark + "&mid=" + mid, null);
                    }
                }).start();
            }
        } else {
            // No address means nothing to play, so the activity closes.
            finish();
        }
    }

    /**
     * Index -1 means the first start: the stored "definition_index" (default 1) is used and
     * subtitles load. An explicit index keeps the current subtitles.
     */
    private void startPlay(int definitionIndex) {
        boolean isLoadSubtitle = false;
        if (definitionIndex == -1) {
            mDefinitionIndex = SharedPreferencesUtil.getData(this, "definition_index", 1);
            isLoadSubtitle = true;
        } else {
            mDefinitionIndex = definitionIndex;
        }
        // Clamps the index: a stored 2 with two URLs becomes 1; a negative value becomes 1.
        if (mDefinitionIndex < 0) {
            mDefinitionIndex = 1;
        } else if (mDefinitionIndex >= url.size()) {
            mDefinitionIndex = url.size() - 1;
        }
        // With a single URL the label list is replaced by the second default label, so the
        // settings dialog offers one entry.
        if (url.size() == 1) {
            currentDefinitionValues.clear();
            currentDefinitionValues.add(defaultDefinitionValues[1]);
        }
        stopVideo();
        String playUrl = url.get(mDefinitionIndex);
        if ("video".equals(mark) && isLoadSubtitle) {
            initFile(playUrl, true);
        } else {
            initFile(playUrl, false);
        }
        isPlaying = true;
    }

    /**
     * Marks the player unprepared, starts the buffering tracker and shows the loading screen. It
     * then replaces any earlier init thread with a new one. The return value is always false.
     */
    private boolean initFile(String videoPath, final boolean isLoadSubtitle) {
        isPrepared = false;
        shutDownFM();
        this.videoPath = videoPath;
        try {
            downloadPercent.start();
        } catch (Exception e) {
        }
        viewLoading.setVisibility(View.VISIBLE);
        viewLoadingBack.requestFocus();
        try {
            mInitThread.interrupt();
        } catch (Exception e) {
        }
        mInitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HistoryDB historyDB = HistoryDB.getSingleTon(NetPlayerActivity.this);
                // History stores seconds; multiplying by 1000 gives the millisecond start
                // position.
                historyPosition = historyDB.getPositionByID(mid) * 1000;
                toPlay(isLoadSubtitle);
                // The field is cleared from inside the thread, unless a newer init thread holds it
                // (this one was interrupted); stopVideo and onKeyDown check it for null.
                if (mInitThread == Thread.currentThread()) {
                    mInitThread = null;
                }
            }
        });
        mInitThread.start();

        return false;
    }

    /**
     * Runs on the init thread. A new C3dvplayer is built for each start, drawing to the GL view
     * when supported, otherwise to the plain surface view.
     */
    private void toPlay(final boolean isLoadSubtitle) {
        try {
            if (isSupportGLSurfacview) {
                mMediaPlayer_3dv = new C3dvplayer(this, mGLSurfaceView);
            } else {
                mMediaPlayer_3dv = new C3dvplayer(this, mSurfaceView);
            }
            // Parallax seek bar progress is shifted by 10, so progress 10 gives 0 and progress 0
            // gives -10.
            mMediaPlayer_3dv.SetV3DPara(parallaxSeekBar1.getProgress() - 10);
            if (mSurface.isValid()) {
                mMediaPlayer_3dv.setSurface(mSurface);
            }

            mMediaPlayer_3dv.setOnInfoListener(infoListener);

            // Clearing subtitles before a first start means no old file's subtitles show over the
            // new video.
            if (isLoadSubtitle) {
                subtitles = null;
            }
            mMediaPlayer_3dv.setOnBufferingUpdateListener(bufferingUpdateListener);
            isNetWorkConnecting = true;
            // IsSupport blocks on the network here; isNetWorkConnecting is true only around this
            // call.
            boolean isSupport = mMediaPlayer_3dv.IsSupport(
                    videoPath);
            isNetWorkConnecting = false;
            // The ad is loaded only for a start from position 0.
            if (videoPosition == 0) {
                adPlayerController.initFile();
            }
            // An init thread stopped meanwhile (another definition, back) hands on nothing.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // Message 9 carries the subtitle flag to play on the main thread; an unsupported
            // source goes to message 10, which shows the playError toast and calls onBack.
            if (isSupport) {
                mHandler.sendMessage(mHandler.obtainMessage(9, isLoadSubtitle));
            } else {
                mHandler.sendEmptyMessage(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSrtUrl() {
        return srtUrl;
    }

    /**
     * Runs on the main thread through message 9. It attaches the listeners, starts asynchronous
     * preparation, and then loads subtitles or resets the existing ones.
     */
    private void play(boolean isLoadSubtitle) {
        if (mMediaPlayer_3dv != null) {
            try {
                mMediaPlayer_3dv.setOnPreparedListener(onPreparedListener);
                mMediaPlayer_3dv.setOnErrorListener(onErrorListener);
                viewLoading.setVisibility(View.VISIBLE);
                viewLoadingBack.requestFocus();
                mMediaPlayer_3dv.prepareAsync();
                if (isLoadSubtitle) {
                    srtUrl = data.get("caption");
                    // "caption" is used only when MobileMng.isChinese() is true and the entry is
                    // non-empty; otherwise "captionen" is tried.
                    if (srtUrl == null || "".equals(srtUrl) || !MobileMng.isChinese()) {
                        srtUrl = data.get("captionen");
                    }
                    loadSubtitle(srtUrl);
                } else if (subtitles != null) {
                    subtitles.reset();
                }
            } catch (Exception e) {
                // A failure while starting preparation stops the player and reports through
                // message 10, as an unsupported source does.
                stopVideo();
                mHandler.sendEmptyMessage(10);
            }
        }
    }

    /**
     * -1 until startPlay first sets it; it indexes both url and currentDefinitionValues.
     */
    private int mDefinitionIndex = -1;
    private List<String> currentDefinitionValues = new ArrayList<>();

    /**
     * Reached from the prepared listener or after the ad ends. It starts account checking for a
     * valid session, shows the definition label and stores the duration in seconds.
     */
    @Override
    protected void onPrepared() {
        super.onPrepared();
        if (!userModel.getSID().equals("") && !userModel.isDateline()) {
            startTask();
        }
        viewDefinition.setText(currentDefinitionValues.get(mDefinitionIndex));
        data.put("timeall", "" + mMediaPlayer_3dv.getDuration() / 1000);
        // The prepare time kept in the loading view's tag lets messages 12 and 13 hold subtitle
        // toasts until one second after preparation.
        viewLoading.setTag(System.currentTimeMillis());
        viewLoading.setVisibility(View.GONE);
        doFirst();
    }

    /**
     * The init thread is interrupted and forgotten before the base class stops the player, so it
     * cannot post message 9 afterwards.
     */
    @Override
    protected void stopVideo() {
        if (mInitThread != null) {
            try {
                // The init thread is interrupted and hands on no player (Thread.stop throws on
                // Android).
                mInitThread.interrupt();
                mInitThread = null;
            } catch (Exception e) {
            }
        }
        super.stopVideo();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
     * messages that arrive after it was collected are dropped. Built in onCreate, so it runs on
     * the main thread.
     */
    private static class NetPlayerHandler extends Handler {
        private WeakReference<NetPlayerActivity> reference;

        public NetPlayerHandler(NetPlayerActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NetPlayerActivity activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 7 carries its toast text in msg.obj.
                    case 7:
                        setToastPosition(activity, (String) msg.obj, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                        break;
                    // Waits for ServerManager to report a port above 0, checking again every
                    // second, then starts playback with the stored definition.
                    case 8:
                        if (ServerManager.getSingleTon(activity).Port() > 0) {
                            activity.startPlay(-1);
                        } else {
                            sendEmptyMessageDelayed(8, 1000);
                        }
                        break;
                    case 9:
                        activity.play((Boolean) msg.obj);
                        break;
                    case 10:
                        setToastPosition(activity, R.string.playError, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                        activity.onBack();
                        break;
                    // Subtitles loaded: proceeds only once prepared at least 1000 ms ago,
                    // otherwise checks again every 500 ms. For example, a message at 300 ms is
                    // handled at 1300 ms. The toast depends on "remind_subtitle"; the download
                    // panel is refreshed either way.
                    case 12:
                        if (activity.viewLoading.getTag() != null && (activity.viewLoading.getTag() == null || System.currentTimeMillis() - (Long) activity.viewLoading.getTag() >= 1000)) {
                            if (SharedPreferencesUtil.getData(activity, "remind_subtitle", true)) {
                                setToastPosition(activity, R.string.loadingsub_ok, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                            }
                            activity.fragment_VideoDownload.checkSubtitle();
                        } else {
                            sendEmptyMessageDelayed(12, 500);
                        }
                        break;
                    // Subtitle failure uses the same wait but proceeds at once during the back-key
                    // path, where no toast is shown.
                    case 13:
                        if (activity.viewLoading.getTag() != null && (activity.viewLoading.getTag() == null || System.currentTimeMillis() - (Long) activity.viewLoading.getTag() >= 1000 || activity.key_back_state)) {
                            if (SharedPreferencesUtil.getData(activity, "remind_subtitle", true) && !activity.key_back_state) {
                                setToastPosition(activity, R.string.loadingsub_failed, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                            }
                        } else {
                            sendEmptyMessageDelayed(13, 500);
                        }
                        break;
                    case 14:
                        activity.updateUI();
                        break;
                    // Connection error: the flag makes onAnimationEnd show connectwrong once the
                    // spinning stops.
                    case 29:
                        activity.connectWrong = true;
                        activity.isAnimRefreshing = false;
                        activity.checkRefreshStatus();
                        break;
                    case 53:
                        activity.tv_isfav.setText(activity.getResources().getString(R.string.hasfav));
                        activity.iv_isfav.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_favorited));
                        break;
                    case 54:
                        activity.tv_isfav.setText(activity.getResources().getString(R.string.nofav));
                        activity.iv_isfav.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_favorites));
                        break;
                    // Expired login: marks the session expired both locally and in userModel,
                    // stops the spin and shows the not-logged-in toast.
                    case 55:
                        activity.isDateline = true;
                        activity.userModel.setDateline(true);
                        activity.isAnimRefreshing = false;
                        activity.checkRefreshStatus();
                        setToastPosition(activity, R.string.nologin, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                        break;
                    // Account used elsewhere: 87 shows the login dialog and stops checking; 88
                    // only toasts and stops checking.
                    case 87:
                        activity.showLoginDialog();
                        activity.stopTask();
                        isPlayingLoginDialog = true;
                        break;
                    case 88:
                        Toast.makeText(activity, R.string.account_on_other_devices, Toast.LENGTH_LONG).show();
                        activity.stopTask();
                        break;
                    // Confirmed add (56) or cancel (57): userModel is refreshed and marked
                    // changed, the success flag is set, and the spin stops so onAnimationEnd
                    // applies the new state.
                    case 56:
                        activity.userModel.refresh();
                        activity.addFavSuccess=true;
                        activity.isAnimRefreshing = false;
                        activity.checkRefreshStatus();
                        activity.userModel.addResume_State();
                        activity.userModel.setFresh(true);
                        break;
                    case 57:
                        activity.userModel.refresh();
                        activity.cancelFavSuccess=true;
                        activity.isAnimRefreshing = false;
                        activity.checkRefreshStatus();
                        activity.userModel.addResume_State();
                        activity.userModel.setFresh(true);
                        break;
                    // Server refused (58 add, 59 cancel): only the spin stops; the success flags
                    // stay false, so a failure is reported.
                    case 58:
                        activity.isAnimRefreshing = false;
                        activity.checkRefreshStatus();
                        break;
                    case 59:
                        activity.isAnimRefreshing = false;
                        activity.checkRefreshStatus();
                        break;
                    // Sent 3000 ms after the settings or subtitle-search dialog closes.
                    case 75:
                        activity.hideNavigation();
                        break;
                    case 76:
                        setToastPosition(activity, R.string.favoriting, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                        break;
                    case 77:
                        setToastPosition(activity, R.string.canclefavoriting, Toast.LENGTH_SHORT, isVrtv ? -0.25f : 0f);
                        break;
                }
            }
        }
    }

    /**
     * Returns false and drops the request while another load runs; returns true once a load thread
     * has started. A null or empty URL only updates the records and clears the guard.
     */
    private boolean loadSubtitle(final String srtUrl) {
        if (isLoadingSubtitle) {
            return false;
        } else {
            isLoadingSubtitle = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The requested URL is recorded and stored in DownloadDB for the current
                    // definition's URL even if loading later fails.
                    NetPlayerActivity.this.srtUrl = srtUrl;
                    fragment_VideoDownload.setCurrentSubtitle(srtUrl);
                    DownloadDB.getSingleTon(NetPlayerActivity.this).updateSubtitles(getUrl(), srtUrl);
                    String tempSrtUrl = srtUrl;
                    if (tempSrtUrl != null && !tempSrtUrl.equals("")) {
                        String srtPath = IDatas.DefaultValues.getSrtDirectory();
                        File srtDir = new File(srtPath);
                        if (!srtDir.exists()) {
                            srtDir.mkdirs();
                        }
                        String srtFilePath = srtPath + (tempSrtUrl.startsWith("http://") ? tempSrtUrl.substring(tempSrtUrl.lastIndexOf("/") + 1) : tempSrtUrl);

                        // 如果字幕文件存在，直接加载
                        File srtFile = new File(srtFilePath);
                        // A name that resolves outside the srt directory, such as one containing
                        // "../", is treated as a failed load.
                        if (!isUnderPath(srtPath, srtFile)) {
                            mHandler.sendEmptyMessage(13);
                            isLoadingSubtitle = false;
                            return;
                        }
                        // A cached file that parses is used without downloading; one that fails to
                        // parse is downloaded again over the same path.
                        if (srtFile.isFile()) {
                            subtitles = new Subtitles(srtFilePath);
                            if (subtitles.isLoadOK()) {
                                mHandler.sendEmptyMessage(12);
                                isLoadingSubtitle = false;
                                return;
                            }
                        }

                        // 如果字幕文件不存在，或者加载失败，重新下载字幕
                        byte[] bytes = Utils.downloadSubtitle(tempSrtUrl, srtFile);
                        // A null result from the download means failure; downloaded bytes are
                        // parsed directly rather than read back from the file.
                        if (bytes == null) {
                            mHandler.sendEmptyMessage(13);
                            isLoadingSubtitle = false;
                        } else {
                            subtitles = new Subtitles(bytes);
                            if (subtitles.isLoadOK()) {
                                mHandler.sendEmptyMessage(12);
                            } else {
                                mHandler.sendEmptyMessage(13);
                            }
                            isLoadingSubtitle = false;
                        }
                    } else {
                        isLoadingSubtitle = false;
                    }
                }
            }).start();
            return true;
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. With base "/sd/srt/", a file
     * "/sd/srt/../x" becomes "/sd/x" and is rejected. The trailing separator stops "/sd/srtx/a"
     * from matching; an IOException counts as outside.
     */
    private static boolean isUnderPath(String basePath, File file) {
        try {
            String base = new File(basePath).getCanonicalPath();
            if ((basePath.endsWith(File.separator) || basePath.endsWith("/")) && !base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void whenStoped() {
    }

    /**
     * During an ad the 3D mode is left unchanged, including a change chosen in the settings
     * dialog.
     */
    @Override
    protected void switch3Dout(boolean b) {
        if (!adPlayerController.isAdPlaying()) {
            super.switch3Dout(b);
        }
    }

    /**
     * The weak-reference handler is given to the base class, so both share one message queue.
     */
    @Override
    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * The gamepad START button acts as play/pause by calling this method again with that key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {

            return onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // The init thread is interrupted on back so a slow IsSupport call cannot start
                // playback after leaving.
                mInitThread.interrupt();
            } catch (Exception e) {
            }
            // Buffering tracking stops on back before the base class handles the key.
            downloadPercent.stop();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While IsSupport runs, loading progress shows 0; afterwards it shows the buffer percentage
     * whenever that is at least 0.
     */
    @Override
    protected void updateUI() {
        super.updateUI();
        int buffered = downloadPercent.getBufferPercent();
        if (isNetWorkConnecting) {
            viewloadingProgress.setProgress(0);
        } else if (buffered >= 0) {
            viewloadingProgress.setProgress(buffered);
        }
        // The tracker's speed is multiplied by 1024 before formatting, e.g. 3 becomes
        // getSpeedString(3072).
        viewDownloadSpeed.setText(Utils.getSpeedString(downloadPercent.getSpeed() * 1024));
        if (fragment_VideoDownload != null) {
            fragment_VideoDownload.updateUI();
        }
        // A buffering percentage of -1 hides the in-playback buffering overlay; any other value is
        // shown as a number.
        if (downloadPercent.getBufferingPercent() > -1) {
            viewProgress.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            tvProgress.setText("" + downloadPercent.getBufferingPercent());
        } else {
            viewProgress.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.INVISIBLE);
            tvProgress.setText("");
        }
    }

    /**
     * Needs mDefinitionIndex set by startPlay; the loadSubtitle thread uses it as the DownloadDB
     * key.
     */
    @Override
    protected String getUrl() {
        return url.get(mDefinitionIndex);
    }

    /**
     * The subtitle search dialog is built once with this video's mid. A long press shows it only
     * when it is not already visible, and a chosen subtitle goes through loadSubtitle.
     */
    @Override
    protected void onLongPress() {
        if (fragment_SearchSubtitleDialog == null) {
            fragment_SearchSubtitleDialog = new Fragment_SearchSubtitleDialog();
            fragment_SearchSubtitleDialog.setMid(mid, new Fragment_SearchSubtitleDialog.ISearchSubtitle() {
                @Override
                public void onLoad(String url) {
                    loadSubtitle(url);
                }

                @Override
                public void onDismiss() {
                    mHandler.sendEmptyMessageDelayed(75,3000);
                }
            });
        }

        if (!fragment_SearchSubtitleDialog.isVisible()) {
            fragment_SearchSubtitleDialog.show(getSupportFragmentManager(), "searchSubtitle");
        }
    }

    @Override
    protected String getVideoName() {
        return data.get("name");
    }

    /**
     * Asks the server for all of the user's favourites and looks for mid in the array under mark.
     * A match sends 53 and sets isFaved. A "-1" reply marks the session expired. No match after
     * three tries, or an expired session, sends 54.
     */
    private class CheckFavThread extends Thread {


        @Override
        public void run() {
            // sid is read when the thread runs, so a check started after a login uses the new
            // session.
            String url = IDatas.WebService.ALLFAV_PATH + "&sid=" + sid;
            if (data.get("mid") == null && !data.get("id").equals("")) {
                mid = data.get("id");
            } else if (data.get("id") == null && !data.get("mid").equals("")) {
                mid = data.get("mid");
            }
            int retry;
            boolean found = false;
            // Each try downloads again; a reply without a match, like a failed download or a parse
            // error, uses up a try. With mid "5" and reply {"video":["7","9"]}, all three tries
            // run and 54 follows.
            for (retry = 0; retry < 3; retry++) {
                byte[] result = NetUtils.downloadURL(url);
                if (result != null) {
                    try {
                        String jsonString = new String(result, "UTF-8");
                        // A "-1" reply ends the loop before three tries, so the check below
                        // depends on isDateline.
                        if (jsonString.equals("-1")) {
                            isDateline = true;
                            userModel.setDateline(true);
                            break;
                        }
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // Array elements are cast to String; a non-string element throws, which
                        // the catch turns into another try.
                        JSONArray jsonArray = jsonObject.getJSONArray(mark);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String id = (String) jsonArray.get(i);
                                if (id.equals(mid)) {
                                    mHandler.sendEmptyMessage(53);
                                    isFaved = true;
                                    found = true;
                                    break;
                                }

                            }
                            // A match in this reply ends the retries.
                            if (found) {
                                break;
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // retry reaches 3 only when no try found a match; a match leaves it below 3 and
            // isDateline false, so the favourited state set above stays.
            if (retry >= 3 || isDateline) {
                isFaved = false;
                mHandler.sendEmptyMessage(54);
            }
        }
    }

    /**
     * 广播接收者：关闭登录框时弹出确认框，非VR账号时提示并退出
     */
    class LoginDialogCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions are checked on their own; onCreate registered the receiver for these
            // two only.
            if(action.equals("com.vstar.closedialog")){
                NetPlayerActivity.this.showAlertDialog();
            }

            if(action.equals("com.vstar.showdialog")){
                Toast.makeText(NetPlayerActivity.this, R.string.not_vrcount, Toast.LENGTH_SHORT).show();
                NetPlayerActivity.this.finish();
            }
        }
    }

    /**
     * 对于登录框的关闭处理
     */
    private class LoginDialogCloseListener implements View.OnClickListener{
        /**
         * Closing the dialog leads to the same confirmation as the "com.vstar.closedialog"
         * broadcast.
         */
        @Override
        public void onClick(View view) {
            showAlertDialog();
        }
    }
}
