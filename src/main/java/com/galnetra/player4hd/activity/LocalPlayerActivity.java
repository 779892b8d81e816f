/*
 * Plays a list of local files or one URL through the 3D-capable C3dvplayer and manages its
 * subtitles, playlist panel and settings dialog. getIntentData builds dataList. startPlay then
 * runs a worker thread that reads the saved position and the caption source. That thread calls
 * toPlay, which builds the player and posts message 9 or 10. Message 9 runs play, which prepares
 * the player on another thread, loads subtitles and posts 11 to reach onPrepared.
 * LocalPlayerHandler brings every worker result back to the thread that created it.
 * currentPlayIndex is the shared cursor that the previous and next buttons, list clicks and
 * playback completion move, wrapping at both ends.
 */
package com.galnetra.player4hd.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.httpserver.ServerManager;
import com.galnetra.player.C3dvplayer;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.db.DownloadDB;
import com.galnetra.player4hd.db.HistoryDB;
import com.galnetra.player4hd.fragment.Fragment_SearchSubtitleDialog;
import com.galnetra.player4hd.fragment.Fragment_VideoList;
import com.galnetra.player4hd.fragment.Fragment_Video_SettingDialog;
import com.galnetra.util.SharedPreferencesUtil;
import com.galnetra.util.Subtitles;
import com.galnetra.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地视频播放器
 * 视频播放界面(包含对视频、字幕、3d的控制)
 */
public class LocalPlayerActivity extends BasePlayerActivity {
    /**
     * Intent extra keys. KEY_DATA holds the list of entry maps, and KEY_POSITION holds the
     * starting index, which defaults to 0.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_POSITION = "position";
    private boolean bb;
    /**
     * Each entry uses "address" for a path or URL and "name" for its title. startPlay's worker
     * caches "caption" in the entry, and onPrepared stores "timeall", the duration in seconds.
     */
    private ArrayList<HashMap<String, Object>> dataList;

    private Fragment_SearchSubtitleDialog fragment_SearchSubtitleDialog;// 搜索字幕对话框
    /**
     * onLongPress compares this with getVideoName to decide whether the cached search dialog still
     * belongs to the current film.
     */
    private String subtitleSearchName;// the film that dialog searches for

    private Fragment mCurrentFragment;// 当前窗口是播放列表还是选项
    private Fragment_VideoList fragment_VideoList;// 播放列表窗口

    /**
     * The previous and next buttons wrap this index. With 3 entries, next from 2 gives 0 and
     * previous from 0 gives 2.
     */
    private int currentPlayIndex;// 当前播放列表中的序号

    /**
     * Holds the newest worker started by startPlay. That worker sets this field to null just
     * before calling toPlay, and an older worker that finds itself replaced exits without playing.
     */
    private Thread mInitThread;

    /**
     * Screen height in pixels, read in initView and passed to the setting dialog along with width.
     */
    private int height;

    /**
     * While this is true, loadSubtitle ignores new requests; they are dropped, not queued. The
     * worker clears it on each path that returns normally.
     */
    private boolean isLoadingSubtitle;

    private LocalPlayerHandler mHandler;

    HashMap<String, Object> map = new HashMap<>();

    /**
     * Because the handler lives on the thread that created it in onCreate, worker threads post
     * results here. Its weak reference drops messages that arrive after the activity is gone.
     */
    private static class LocalPlayerHandler extends Handler {
        private WeakReference<LocalPlayerActivity> reference;

        public LocalPlayerHandler(LocalPlayerActivity activity) {
            reference = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            LocalPlayerActivity activity = reference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 7:
                    // Shows msg.obj as a toast, with a vertical offset of -0.25 when isVrtv is set
                    // and 0 otherwise.
                    BasePlayerActivity.setToastPosition(activity, (String) msg.obj, 0, isVrtv ? -0.25f : 0f);
                    break;
                case 8:
                    // Polls once a second until ServerManager reports a positive port, then calls
                    // startPlay.
                    if (ServerManager.getSingleTon(activity).Port() > 0) {
                        activity.startPlay();
                    } else {
                        sendEmptyMessageDelayed(8, 1000);
                    }
                    break;
                case 9:
                    activity.play();
                    break;
                case 10:
                    Toast.makeText(activity, R.string.playError, Toast.LENGTH_SHORT).show();
                    activity.onBack();
                    break;
                case 11:// 开始播放
                    activity.onPrepared();
                    break;
                case 12:
                    // Success is announced only while the "remind_subtitle" preference is on,
                    // which is the default.
                    if (SharedPreferencesUtil.getData(activity, "remind_subtitle", true)) {
                        Toast.makeText(activity, R.string.loadingsub_ok,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 13:
                    // Failure is also kept quiet once key_back_state is set, so a load that ends
                    // during exit shows nothing.
                    if (SharedPreferencesUtil.getData(activity, "remind_subtitle", true) && !activity.key_back_state) {
                        Toast.makeText(activity, R.string.loadingsub_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 14:
                    activity.updateUI();
                    break;
                case 75:
                    // Posted 3000 ms after the setting or subtitle-search dialog is dismissed.
                    activity.hideNavigation();
                    break;
            }
        }
    }

    /**
     * 弹设置项
     */
    private Fragment_Video_SettingDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new LocalPlayerHandler(this);
        findViewById(R.id.playFav).setVisibility(View.GONE);
        findViewById(R.id.play_adLayout).setVisibility(View.GONE);
        viewDefinition.setVisibility(View.GONE);
        viewDownloadSpeed.setVisibility(View.GONE);
        viewLoading.setVisibility(View.GONE);
        viewPlayDetail.setVisibility(View.GONE);
        viewPlayOffLine.setVisibility(View.GONE);
        shareBtn.setVisibility(View.GONE);
        viewPlayList.setVisibility(View.VISIBLE);
        viewPlayPre.setVisibility(View.VISIBLE);
        viewPlayNext.setVisibility(View.VISIBLE);
        doFirst();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void initView() {
        super.initView();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This is the height that the setting dialog receives when it is first built.
        height = dm.heightPixels;
        viewPlaySetting
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        playGestureListener
                                .setLastMenuShowTime(System.currentTimeMillis());
                        // The setting and list toggles exclude each other: checking one unchecks
                        // the other.
                        if (isChecked) {
                            viewPlayList.setChecked(false);
                            // The dialog is built once and reused, so its 3D flags and sizes are
                            // the ones seen at the first show.
                            if (dialog == null) {
                                dialog = new Fragment_Video_SettingDialog();
                                dialog.set3D(mMediaPlayer_3dv.is3Ddevices(),
                                        isHongLan);
                                dialog.setWidth(isVrtv, width, height);
                                dialog.setCallback(new Fragment_Video_SettingDialog.IPlaySettingDialog() {

                                    @Override
                                    public void onSettingChange(boolean is3D, int definitionIndex,
                                                                int subtitleTextSizeIndex,
                                                                int subtitleEntryScreenIndex,
                                                                int subtitleDelay) {
                                        LocalPlayerActivity.this.subtitleTextSizeIndex = subtitleTextSizeIndex;
                                        LocalPlayerActivity.this.subtitleEntryScreenIndex = subtitleEntryScreenIndex;
                                        // The dialog's delay is shifted by SUBTITLE_DELAY_OFFSET
                                        // before storage, so a dialog value of 0 is stored as 6000.
                                        LocalPlayerActivity.this.subtitleDelay = subtitleDelay + SUBTITLE_DELAY_OFFSET;
                                        if (is3D != is3Dout) {
                                            switch3Dout(is3D);
                                        }
                                    }

                                    @Override
                                    public boolean is3D() {
                                        return is3Dout;
                                    }

                                    @Override
                                    public int getDefinitionTextIndex() {
                                        // There are no definition choices here: the index is -1
                                        // and the list is null.
                                        return -1;
                                    }

                                    @Override
                                    public List<String> getDefinitionText() {
                                        return null;
                                    }

                                    @Override
                                    public void onDismiss() {
                                        // Keeps the toggle in step when the dialog closes on its
                                        // own; message 75 follows 3 s later.
                                        viewPlaySetting.setChecked(false);
                                        mHandler.sendEmptyMessageDelayed(
                                                75,
                                                3000L);
                                    }
                                });
                            }
                            dialog.show(getSupportFragmentManager(),
                                    "playSetting");
                        } else {
                            // Dismissing triggers onDismiss, whose setChecked(false) changes
                            // nothing because the toggle is already unchecked, so no listener
                            // fires again.
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    }
                });
        viewPlayList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                playGestureListener
                        .setLastMenuShowTime(System.currentTimeMillis());
                if (isChecked) {
                    // Checking attaches the list fragment and sends D-pad up into its list.
                    // Unchecking detaches it, and up goes back to the seek bar.
                    addFragmentToStack(fragment_VideoList);
                    viewPlaySetting.setChecked(false);
                    viewPlayList.setNextFocusUpId(R.id.play_list_listView);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .detach(fragment_VideoList).commit();
                    viewPlayList.setNextFocusUpId(R.id.playSeekBar);
                }
            }
        });

        fragment_VideoList = new Fragment_VideoList();
        // A list click jumps straight to that entry; the current position is not saved first,
        // unlike the previous and next buttons.
        fragment_VideoList.setCallback(new Fragment_VideoList.IVideoList() {

            @Override
            public void onItemClick(int position) {
                viewPlayList.setChecked(false);
                currentPlayIndex = position;
                startPlay();
            }
        });
        fragment_VideoList.setDataList(this, dataList);

        viewPlayPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is saved before switching. Errors are swallowed so the switch still
                // happens when there is no player.
                if (dataList.size() > 1) {// 只有一个视频时无上一个这种说法
                    try {
                        saveTimeNow(getRightVideoPosition());// 记录时间
                    } catch (Exception e) {
                    }
                    currentPlayIndex = currentPlayIndex == 0 ? dataList.size() - 1
                            : currentPlayIndex - 1;
                    startPlay();
                }
            }
        });

        viewPlayNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dataList.size() > 1) {// 只有一个视频时下一个是无效的
                    try {
                        saveTimeNow(getRightVideoPosition());
                    } catch (Exception e) {
                    }
                    currentPlayIndex = currentPlayIndex == dataList.size() - 1 ? 0
                            : currentPlayIndex + 1;
                    startPlay();
                }
            }
        });

        // Without the GL view, playback starts from surfaceCreated once the plain surface exists.
        if (!isSupportGLSurfacview) {
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The base's: message 8 starts once the local relay has its port.
                    LocalPlayerActivity.super.startPlay();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                                           int width, int height) {
                }
            });
        }

        switch2dTo3d.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A 3D source (is3dv) only re-applies its current input mode. A 2D source flips
                // both the input and the output 3D state.
                if (is3dv) {
                    switch3Din(is3Din);
                } else {
                    switch3Din(!is3Din);
                    switch3Dout(is3Dout ? false : true);
                }
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gamepad Y acts as next and A as previous; the key is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
            viewPlayNext.performClick();
        }
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            viewPlayPre.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the D-pad left/right chain viewStyleSwitch → switch2dto3d (only while visible) →
     * playPre → playBtn → playNext → playSetting → playList.
     */
    private void setViewFocus() {
        viewPlayPre.setNextFocusRightId(R.id.playBtn);
        viewPlayBtn.setNextFocusRightId(R.id.playNext);
        viewPlayBtn.setNextFocusLeftId(R.id.playPre);
        viewPlayNext.setNextFocusLeftId(R.id.playBtn);
        viewPlayNext.setNextFocusRightId(R.id.playSetting);
        viewPlaySetting.setNextFocusLeftId(R.id.playNext);
        viewPlaySetting.setNextFocusRightId(R.id.playList);
        viewPlayList.setNextFocusLeftId(R.id.playSetting);
        if (switch2dTo3d.getVisibility() == View.VISIBLE) {
            viewPlayPre.setNextFocusLeftId(R.id.switch2dto3d);
            switch2dTo3d.setNextFocusRightId(R.id.playPre);
            switch2dTo3d.setNextFocusLeftId(R.id.viewStyleSwitch);
            viewStyleSwitch.setNextFocusRightId(R.id.switch2dto3d);
        } else {
            viewStyleSwitch.setNextFocusRightId(R.id.playPre);
            viewPlayPre.setNextFocusLeftId(R.id.viewStyleSwitch);
        }
    }

    /**
     * When a fragment is already tracked, it is detached and the new one replaces it with the open
     * transition. The first time, it is a plain replace with a fade. mCurrentFragment records what
     * the container holds.
     */
    private void addFragmentToStack(Fragment fragment) {
        if (mCurrentFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .detach(mCurrentFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.playRightContain, fragment).attach(fragment)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.playRightContain, fragment).commit();
        }
        mCurrentFragment = fragment;
    }

    @SuppressWarnings("deprecation")
    protected void getIntentData() {
        Intent intent = getIntent();
        Uri intentUri = intent.getData();
        dataList = (ArrayList<HashMap<String, Object>>) intent
                .getSerializableExtra(KEY_DATA);
        currentPlayIndex = intent.getIntExtra(KEY_POSITION, 0);
        String fileUrl = null;
        if (intentUri != null) { // 异常安全
            fileUrl = intentUri.toString();
        }
        if (fileUrl != null && fileUrl.toLowerCase().startsWith("http://")) {
            fileUrl = android.net.Uri.decode(fileUrl);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("address", fileUrl);
            map.put("name", "网络播放");
            dataList = new ArrayList<HashMap<String, Object>>();
            dataList.add(map);
        }
        if (fileUrl != null && fileUrl.toLowerCase().startsWith("file://")) {
            fileUrl = android.net.Uri.decode(fileUrl).replace("file://", "");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("address", fileUrl);
            map.put("name", fileUrl.substring(fileUrl.lastIndexOf(File.separator) + 1));
            dataList = new ArrayList<HashMap<String, Object>>();
            dataList.add(map);
        } else if (dataList == null) {
            Toast.makeText(LocalPlayerActivity.this, "error", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    protected void startPlay() {
        // Stops the current video first. An index outside the list, including an empty list,
        // toasts "error" and finishes.
        stopVideo();
        if (currentPlayIndex >= 0 && currentPlayIndex < dataList.size()) {
            shutDownFM();
            playGestureListener
                    .setLastMenuShowTime(System.currentTimeMillis() - 5000);
            try {
                // On the first call mInitThread is null, and the resulting exception is swallowed.
                mInitThread.interrupt();
            } catch (Exception e) {
            }
            mInitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> map = dataList
                            .get(currentPlayIndex);
                    String path = (String) map.get("address");
                    HistoryDB historyDB = HistoryDB
                            .getSingleTon(LocalPlayerActivity.this);
                    // HistoryDB keeps positions in seconds under Uri.encode(path), so multiplying
                    // by 1000 gives milliseconds. For example, 95 becomes 95000.
                    historyPosition = historyDB.getPositionByID(Uri.encode(path)) * 1000;
                    // The caption is looked up once per entry. A null result is still stored, so
                    // later plays skip DownloadDB.
                    if (!map.containsKey("caption")) {
                        DownloadDB downloadDB = DownloadDB
                                .getSingleTon(LocalPlayerActivity.this);
                        String subtitles = downloadDB
                                .getSubtitlesByPath(path);
                        map.put("caption", subtitles);
                    }
                    // A later startPlay replaced (and interrupted) this thread: it plays nothing and
                    // leaves the field to the newer one.
                    if (mInitThread != Thread.currentThread()) {
                        return;
                    }
                    mInitThread = null;
                    toPlay();
                }
            });
            mInitThread.start();
        } else {
            Toast.makeText(LocalPlayerActivity.this, "error", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    private void toPlay() {
        try {
            // Runs on startPlay's worker thread. Play or failure is handed to the handler as
            // message 9 or 10, so both run on the handler's thread.
            if (isSupportGLSurfacview) {
                mMediaPlayer_3dv = new C3dvplayer(this, mGLSurfaceView);
            } else {
                mMediaPlayer_3dv = new C3dvplayer(this, mSurfaceView);
            }

            // The parallax value is the bar's progress minus 10. Progress 10 gives 0 and progress
            // 0 gives -10.
            mMediaPlayer_3dv.SetV3DPara(parallaxSeekBar1.getProgress() - 10);
            if (mSurface.isValid()) {
                mMediaPlayer_3dv.setSurface(mSurface);
            }
            // Clears the previous film's subtitles before the new one is checked.
            subtitles = null;

            if (mMediaPlayer_3dv.IsSupport((String) dataList.get(currentPlayIndex).get("address"))) {
                mHandler.sendMessage(mHandler.obtainMessage(9));
            } else {
                mHandler.sendEmptyMessage(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMediaPlayer_3dv.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion, whenStoped moves to the next entry, wrapping to the first.
                noNext = false;// 连续播放
                // 重新读取视频列表，时间会发生变化
                whenStoped();
            }
        });
    }

    private void play() {
        if (mMediaPlayer_3dv != null) {
            mMediaPlayer_3dv.setOnErrorListener(onErrorListener);
            // prepare blocks, so it runs off the handler's thread. The subtitle load starts before
            // message 11 brings the result to onPrepared, and any exception stops the video and
            // posts message 10.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mMediaPlayer_3dv.prepare();
                        loadSubtitle((String) dataList.get(currentPlayIndex).get("caption"), true);
                        mHandler.sendEmptyMessage(11);// PLAY_START
                    } catch (Exception e) {
                        stopVideo();
                        mHandler.sendEmptyMessage(10);// 视频格式不支持
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private boolean loadSubtitle(final String srtUrl, final boolean needDownload) {
        if (!isLoadingSubtitle) {
            isLoadingSubtitle = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (srtUrl != null && !srtUrl.equals("")) {
                        String srtPath = IDatas.DefaultValues.getSrtDirectory();
                        File file = new File(srtPath);
                        if (!file.exists())
                            file.mkdirs();
                        String srtFileName = srtUrl.startsWith("http://") ? srtUrl
                                .substring(srtUrl.lastIndexOf("/") + 1)
                                : srtUrl;
                        String srtFilePath = srtPath + srtFileName;
                        File srtFile = new File(srtFilePath);
                        // 如果存在对应的字幕，直接加载
                        if (srtFile.isFile()) {
                            subtitles = new Subtitles(srtFilePath);
                            if (subtitles.isLoadOK()) {
                                mHandler.sendEmptyMessage(12);// 字幕加载成功
                                isLoadingSubtitle = false;
                                return;
                            }
                        }
                        if (needDownload) {
                            byte[] subtitlesArray = Utils.downloadSubtitle(srtUrl, srtFile);
                            if (subtitlesArray == null) {
                                mHandler.sendEmptyMessage(13);// 字幕加载失败
                                isLoadingSubtitle = false;
                                return;
                            } else {
                                subtitles = new Subtitles(subtitlesArray);
                                if (subtitles.isLoadOK()) {
                                    mHandler.sendEmptyMessage(12);// 字幕加载成功
                                } else {
                                    mHandler.sendEmptyMessage(13); // 字幕加载失败
                                }
                            }
                        }
                    }
                    isLoadingSubtitle = false;
                }
            }).start();
        }
        return false;
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();
        // A 3D source shows the 3D icon and cannot be toggled. A 2D source shows the 2D icon and
        // can.
        if (is3dv) {
            switch2dTo3d.setClickable(false);
            switch2dTo3d.setImageResource(R.drawable.player_3d);
        } else {
            switch2dTo3d.setClickable(true);
            switch2dTo3d.setImageResource(R.drawable.player_2d);
        }
        if (mMediaPlayer_3dv != null) {// 为了让时间更准，做如下赋值
            // The player's duration in seconds overwrites the entry's "timeall", and the list
            // highlights the playing index.
            dataList.get(currentPlayIndex).put("timeall", mMediaPlayer_3dv.getDuration() / 1000);
        }
        fragment_VideoList.setCurrentIndex(currentPlayIndex);
    }

    @Override
    protected void saveTimeNow(final int videoPosition) {
        // Nothing is saved before preparation or once key_back_state is set.
        if (isPrepared && !key_back_state) {
            // Read now: previous and next move currentPlayIndex on before the thread runs.
            final String path = (String) dataList.get(currentPlayIndex).get("address");
            final String name = getVideoName();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int timeAll = 0;
                    try {
                        // The duration is read on the worker; any failure leaves it at 0.
                        timeAll = mMediaPlayer_3dv.getDuration() / 1000;
                    } catch (Exception e) {
                    }
                    int time = videoPosition;
                    // With "option_savePosition" off, 0 is saved, so the next play starts from the
                    // beginning.
                    if (!SharedPreferencesUtil.getData(LocalPlayerActivity.this, "option_savePosition", true)) {
                        time = 0;
                    }
                    HistoryDB historyDB = HistoryDB.getSingleTon(LocalPlayerActivity.this);
                    // Saved under the same Uri.encode(path) key that startPlay reads. The time
                    // goes from ms to s by integer division, so 95500 becomes 95.
                    historyDB.insertHistory(Uri.encode(path), name, "", timeAll, "", 0,
                            path, "", "", time / 1000, false, "");
                }
            }).start();
        }
    }

    protected String getVideoName() {
        // Returns an empty string when the index is outside the list.
        return currentPlayIndex >= 0 && currentPlayIndex < dataList.size() ? (String) dataList.get(currentPlayIndex).get("name") : "";
    }

    @Override
    protected void whenStoped() {
        // The list is re-handed to the fragment, and the index advances with wraparound. A
        // single-entry list replays index 0.
        fragment_VideoList.setDataList(this, dataList);
        currentPlayIndex = currentPlayIndex == dataList.size() - 1 ? 0 : currentPlayIndex + 1;
        startPlay();
    }

    @Override
    protected Handler getHandler() {
        return mHandler;
    }

    @Override
    protected String getUrl() {
        return (String) dataList.get(currentPlayIndex).get("address");
    }

    @Override
    protected void onLongPress() {
        // A search belongs to the film it was made for; another film gets its own.
        if (fragment_SearchSubtitleDialog == null || !getVideoName().equals(subtitleSearchName)) {
            fragment_SearchSubtitleDialog = new Fragment_SearchSubtitleDialog();
            subtitleSearchName = getVideoName();
            // The search key is the name without its last extension, so "Movie.Part1.mkv" becomes
            // "Movie.Part1". It is encoded with URLEncoder's default charset.
            String key = getVideoName();
            int index = key.lastIndexOf(".");
            if (index != -1) {
                key = key.substring(0, index);
            }
            fragment_SearchSubtitleDialog
                    .setKey(URLEncoder.encode(key), new Fragment_SearchSubtitleDialog.ISearchSubtitle() {

                        @Override
                        public void onLoad(String srtUrl) {
                            // A subtitle picked from the search is loaded and downloaded through
                            // loadSubtitle, so it is ignored while another load is running.
                            loadSubtitle(srtUrl, true);
                        }

                        @Override
                        public void onDismiss() {
                            mHandler.sendEmptyMessageDelayed(75, 3000L);
                        }
                    });
        }
        // An already visible dialog is not shown a second time.
        if (!fragment_SearchSubtitleDialog.isVisible()) {
            fragment_SearchSubtitleDialog.show(getSupportFragmentManager(), "searchSubtitle");
        }
    }


}
