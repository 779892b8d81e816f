/*
 * Builds and drives a panel of per-quality video download rows plus a list of subtitle entries,
 * for the video named by the host's callback. `setData` stores the video and subtitle maps and
 * starts one background size lookup per video, and `initView` rebuilds every row once both the
 * inflated view and the data exist. `DownloadUtil` reports progress into each row's
 * `DownloadHolder` through the shared callback, keyed by URL. The holder fields are painted only
 * when `updateUI` or a size message from `mHandler` runs. `onResume` and `onPause` register and
 * unregister that callback and adjust vertical focus links with the host's `focusView`.
 */
package com.galnetra.player4hd.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.model.KeyValueModel;
import com.galnetra.util.DownloadUtil;
import com.galnetra.util.IdManager;
import com.galnetra.util.NetUtils;
import com.galnetra.util.SharedPreferencesUtil;
import com.galnetra.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_VideoDownload extends Fragment {
    private View root;
    private LinearLayout.LayoutParams titleLlp = null;
    private LinearLayout.LayoutParams dashedLlp = null;
    private LinearLayout.LayoutParams subtitleLlp = null;
    /**
     * 视频缓存优先于字幕
     */
    private List<KeyValueModel> downloadVideo;// value:url,key:清晰度
    /**
     * 字幕可选目录，
     */
    private HashMap<String, String> downloadSubtitle;
    /**
     * Host callback that supplies the video title and receives subtitle clicks; the download click
     * handler calls it without a null check, so it must be set before any row is tapped.
     */
    private IVideoDownloadCallback videoDownloadCallback;
    private View.OnClickListener downloadOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the `DownloadHolder` attached to this button in `initView`.
            DownloadHolder holder = (DownloadHolder) v.getTag();
            // The click only asks `DownloadUtil` to pause or start; `isDownloading` itself changes
            // later, when `onStart`, `onPause` or `onError` arrives for this URL.
            if (holder.isDownloading)
                DownloadUtil.getSingleTon(getActivity()).pauseDownload(
                        holder.url);
            else {
                // The saved title joins the video name and the quality label, e.g. name "Movie"
                // and label "720P" give "Movie(720P)"; the current subtitle `caption` is passed
                // along and may be null if `setCurrentSubtitle` was never called.
                DownloadUtil.getSingleTon(getActivity()).startDownload(
                        holder.url,
                        videoDownloadCallback.getVideoName() + "("
                                + holder.downloadDefinition.getText() + ")",
                        caption);
                // The preference defaults to true, so unless turned off, starting a video also
                // requests the first listed subtitle.
                if (SharedPreferencesUtil.getData(getActivity(),
                        "option_download_subtitle", true)
                        && subtitleViewList.size() > 0) {
                    // The subtitle views' tags hold the bare file name set in `initView`.
                    videoDownloadCallback.onSubtitleClick((String) subtitleViewList
                            .get(0).getTag());
                }
            }
        }
    };

    public void setVideoDownloadCallback(
            IVideoDownloadCallback videoDownloadCallback) {
        this.videoDownloadCallback = videoDownloadCallback;
    }

    /**
     * Subtitle chosen through `setCurrentSubtitle`, handed to every download started from this
     * panel.
     */
    private String caption;
    private View.OnClickListener subtitleOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoDownloadCallback != null)
                videoDownloadCallback.onSubtitleClick((String) v.getTag());
        }
    };

    /**
     * One holder per video row, in the same order as `downloadVideo`, so index i here matches
     * `size[i]`.
     */
    private List<DownloadHolder> holderList = Collections
            .synchronizedList(new ArrayList<DownloadHolder>());
    /**
     * Subtitle rows in insertion order; the last one is the focus anchor in `setFocus`, and
     * `checkSubtitle` walks all of them.
     */
    private ArrayList<TextView> subtitleViewList = new ArrayList<TextView>();
    private LinearLayout linearContain;

    /**
     * Each method finds the first holder whose URL equals the reported one and changes only its
     * fields, never its views. Duplicate URLs therefore update just the first row, and the screen
     * reflects the change on the next `updateUI` call.
     */
    private DownloadUtil.IDownloadCallback callback = new DownloadUtil.IDownloadCallback() {
        @Override
        public void onStart(String url) {
            for (DownloadHolder holder : holderList)
                if (holder.url.equals(url)) {
                    holder.isDownloading = true;
                    break;
                }
        }

        @Override
        public void onProgressChange(String url, long downloadSize, long fileSize) {
            for (DownloadHolder holder : holderList)
                if (holder.url.equals(url)) {
                    holder.downSize = downloadSize;
                    holder.size = fileSize;
                    break;
                }
        }

        @Override
        public void onPause(String url) {
            for (DownloadHolder holder : holderList) {
                if (holder.url.equals(url)) {
                    holder.isDownloading = false;
                    break;
                }
            }
        }

        @Override
        public void onError(String url, String msg) {
            for (DownloadHolder holder : holderList)
                if (holder.url.equals(url)) {
                    // Clearing speed and storing the message makes `updateDownloadSpeed` show the
                    // error text instead of a speed.
                    holder.speed = 0;
                    holder.msg = msg;
                    holder.isDownloading = false;
                    break;
                }
        }

        @Override
        public void onDownloadSpeedChange(String url, long speed,
                                          long downloadSize, long fileSize) {
            for (DownloadHolder holder : holderList)
                if (holder.url.equals(url)) {
                    holder.speed = speed;
                    holder.downSize = downloadSize;
                    holder.size = fileSize;
                    break;
                }
        }

        @Override
        public void onDelete(String url) {
            for (DownloadHolder holder : holderList)
                if (holder.url.equals(url)) {
                    // Resets the row to its never-downloaded look; `size` is kept so the total
                    // stays displayed.
                    holder.speed = 0;
                    holder.downSize = 0;
                    holder.isDownloading = false;
                    holder.msg = null;
                    break;
                }
        }

        @Override
        public void onComplete(String url) {
            for (DownloadHolder holder : holderList)
                if (holder.url.equals(url)) {
                    holder.speed = 0;
                    // Setting `downSize` equal to `size` makes `updateDownloadSize` draw the bar
                    // at 100 and show "x MB/x MB".
                    holder.downSize = holder.size;
                    holder.msg = getString(R.string.downloadOver);
                    holder.isDownloading = false;
                    break;
                }
        }

    };
    /**
     * Receives the size-ready message from the lookup threads so `updateFileSize` touches views on
     * the handler's thread.
     */
    private VideoDownloadHandler mHandler;
    private View focusView;

    public void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    public Fragment_VideoDownload() {
        // The no-argument `Handler` binds to the looper of the thread that constructs the
        // fragment.
        mHandler = new VideoDownloadHandler(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached and reused across view recreations; `onDestroyView` detaches
        // it from its old parent so it can be returned here again.
        if (root != null) {
            return root;
        } else {
            root = inflater.inflate(R.layout.fragment_video_download, null);
            linearContain = (LinearLayout) root
                    .findViewById(R.id.play_offline_linear);
            // Builds rows only if `setData` already ran; otherwise `initView` returns without
            // building rows and `setData` builds them later.
            initView();
            return root;
        }
    }

    /**
     * Starts one size lookup thread per video, so size[i] belongs to the i-th row that initView
     * builds.
     */
    public void setData(List<KeyValueModel> downloadVideo,
                        HashMap<String, String> downloadSubtitle) {
        this.downloadVideo = downloadVideo;
        // A new array is allocated for each data set, with every entry starting at 0 until its
        // lookup finishes.
        size = new long[downloadVideo.size()];
        for (int i = 0; i < downloadVideo.size(); i++) {
            getFileSize(downloadVideo.get(i).getValue(), i);
        }

        this.downloadSubtitle = downloadSubtitle;
        // Has no visible effect until `onCreateView` has inflated `root`.
        initView();
    }

    /**
     * 在后台线程获取文件大小
     **/
    private void getFileSize(final String path, final int position) {
        // One thread per video, each reporting independently, so sizes can arrive in any order.
        new Thread(new Runnable() {

            @Override
            public void run() {
                long size;
                String lookupPath = path;
                // Dummy URLs are swapped to the real video path only for the size lookup. The
                // holder keeps the original URL.
                if (path.startsWith(IDatas.WebService.DUMMY_VIDEO_PATH)) {
                    lookupPath = path.replace(IDatas.WebService.DUMMY_VIDEO_PATH,
                            IDatas.WebService.VIDEO_PATH);
                }
                size = NetUtils.getFileSize(lookupPath);
                // The index is checked against the array current when the lookup finishes.
                if (position >= 0 && position < Fragment_VideoDownload.this.size.length) {
                    Fragment_VideoDownload.this.size[position] = size;
                    // Message 16 is the only code `VideoDownloadHandler` acts on; each arrival
                    // refreshes every row, not just this position.
                    mHandler.sendEmptyMessage(16);
                }
            }
        }).start();
    }

    private void updateFileSize() {
        // Copies every known size into its row; entries whose lookup has not finished are 0, which
        // hides the size text.
        for (int i = 0; i < holderList.size() && holderList != null && i < holderList.size(); i++) {
            DownloadHolder holder = holderList.get(i);
            holder.size = size[i];
            holder.updateDownloadSize();
        }
    }

    /**
     * Holds the fragment weakly so a pending message does not keep a discarded fragment alive;
     * messages arriving after it is collected are dropped.
     */
    private static class VideoDownloadHandler extends Handler {
        private WeakReference<Fragment_VideoDownload> reference;

        public VideoDownloadHandler(Fragment_VideoDownload fragment) {
            this.reference = new WeakReference<Fragment_VideoDownload>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final Fragment_VideoDownload fragment = reference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 16:
                        fragment.updateFileSize();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Built once and reused for every title view, since the margins come from fixed dimension
     * resources.
     */
    private LinearLayout.LayoutParams getTitleLlp() {
        if (titleLlp == null) {
            titleLlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top and bottom margins both use the `titleMarginTop` dimension.
            titleLlp.setMargins(getResources().getDimensionPixelSize(
                    R.dimen.play_offline_titleMarginLeft), getResources()
                    .getDimensionPixelSize(R.dimen.play_offline_titleMarginTop),
                    0, getResources().getDimensionPixelSize(
                            R.dimen.play_offline_titleMarginTop));
        }
        return titleLlp;
    }

    private LinearLayout.LayoutParams getDashedLlp() {
        if (dashedLlp == null) {
            dashedLlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(
                            R.dimen.play_offline_dashedHeight));
        }
        return dashedLlp;
    }

    @SuppressLint("InflateParams")
    private void addDashView(LayoutInflater inflater,
                             LinearLayout linearlayout) {
        linearlayout.addView(inflater.inflate(R.layout.play_offline_dashed,
                null), getDashedLlp());
    }

    private LinearLayout.LayoutParams getSubtitleLlp() {
        if (subtitleLlp == null) {
            subtitleLlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            subtitleLlp.setMargins(getResources().getDimensionPixelSize(
                    R.dimen.play_offline_subtitleMarginLeft), 0, 0, getResources().getDimensionPixelSize(
                    R.dimen.play_offline_subtitleMarginBottom));
        }
        return subtitleLlp;
    }

    public void setCurrentSubtitle(String caption) {
        this.caption = caption;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // All three must be present: the view from `onCreateView` and both maps from `setData`.
        if (root != null && downloadVideo != null && downloadSubtitle != null) {
            // Clearing views and both lists first lets `initView` run repeatedly without
            // duplicating rows.
            linearContain.removeAllViews();
            holderList.clear();
            subtitleViewList.clear();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (downloadVideo.size() > 0) {
                TextView title = (TextView) inflater.inflate(
                        R.layout.play_offline_title, null);
                title.setText(R.string.play_offlineList);
                linearContain.addView(title, getTitleLlp());
                addDashView(inflater, linearContain);
                for (int i = 0; i < downloadVideo.size(); i++) {
                    DownloadHolder holder = new DownloadHolder();
                    holder.url = downloadVideo.get(i).getValue();
                    View item = inflater.inflate(
                            R.layout.play_offline_downloaditem, null);
                    holder.downloadBtn = (ImageView) item
                            .findViewById(R.id.item_downloadBtn);
                    holder.downloadBtn.setTag(holder);
                    // A fresh row starts in the idle state with the download icon, until
                    // `DownloadUtil` reports `onStart` for its URL.
                    holder.isDownloading = false;
                    holder.downloadBtn
                            .setImageResource(R.drawable.player_offline_download);
                    holder.downloadBtn.setOnClickListener(downloadOnClick);
                    holder.downloadDefinition = (TextView) item
                            .findViewById(R.id.item_definitionText);
                    holder.downloadDefinition.setText(downloadVideo.get(i)
                            .getKey());
                    holder.downloadSize = (TextView) item
                            .findViewById(R.id.item_downloadSize);
                    holder.downloadSpeed = (TextView) item
                            .findViewById(R.id.item_downloadSpeed);
                    holder.downloadProgress = (ProgressBar) item
                            .findViewById(R.id.item_progress);
                    holderList.add(holder);
                    // Registers the shared callback for this row's URL so progress for it reaches
                    // `holderList`.
                    DownloadUtil.getSingleTon(getActivity()).addCallBack(
                            callback, holder.url);
                    // Draws the idle state now; real progress appears only after callbacks and
                    // `updateUI`.
                    holder.updateDownloadBtn();
                    holder.updateDownloadSize();
                    holder.updateDownloadSpeed();
                    linearContain.addView(item);
                    addDashView(inflater, linearContain);
                }

                // 更新文件大小
                updateFileSize();
            }

            if (downloadSubtitle.size() > 0) {
                TextView title = (TextView) inflater.inflate(
                        R.layout.play_offline_title, null);
                title.setText(R.string.play_subtitleList);
                linearContain.addView(title, getTitleLlp());
                for (Map.Entry<String, String> entry : downloadSubtitle
                        .entrySet()) {
                    TextView textView = (TextView) inflater.inflate(
                            R.layout.play_offline_subtitleitem, null);
                    // Each subtitle view needs a distinct id so `setFocus` can point `nextFocusUp`
                    // and `nextFocusDown` at it.
                    textView.setId(IdManager.getSingleTon().getId());
                    String name = entry.getKey();
                    // The check uses the platform separator but the cut uses "/", e.g.
                    // "subs/movie.srt" becomes "movie.srt"; that bare name is both the tag and the
                    // file name `checkSubtitle` looks for.
                    if (name.contains(File.separator)) {
                        name = name.substring(name.lastIndexOf("/") + 1);
                    }
                    textView.setText(name + "(" + entry.getValue() + ")");
                    textView.setTag(name);
                    textView.setOnClickListener(subtitleOnClick);
                    linearContain.addView(textView, getSubtitleLlp());
                    subtitleViewList.add(textView);
                }
                // Marks subtitles already present on disk right after building them.
                checkSubtitle();
            }
        }
        // Runs even when the guard above skipped the rebuild, relinking focus to whatever rows
        // exist.
        setFocus();
    }

    /**
     * 设置焦点视图与列表最后一项之间的上下焦点
     */
    private void setFocus() {
        // Subtitles take priority over download buttons as the bottom row linked to `focusView`;
        // with neither, no links change.
        if (focusView != null) {
            if (subtitleViewList.size() > 0) {
                focusView.setNextFocusUpId(subtitleViewList.get(subtitleViewList.size() - 1).getId());
                subtitleViewList.get(subtitleViewList.size() - 1).setNextFocusDownId(R.id.playOffLine);
            } else if (holderList.size() > 0) {
                focusView.setNextFocusUpId(holderList.get(holderList.size() - 1).downloadBtn.getId());
                holderList.get(holderList.size() - 1).downloadBtn.setNextFocusDownId(R.id.playOffLine);
            }
        }
    }

    /**
     * Reflects on-disk state each time it runs, so a subtitle that appears on disk between calls
     * flips to the downloaded icon.
     */
    public void checkSubtitle() {
        for (TextView textView : subtitleViewList) {
            // Path is the subtitle directory plus the bare name from the tag, with no separator
            // added here.
            String path = IDatas.DefaultValues.getSrtDirectory() + textView.getTag();
            File file = new File(path);
            if (file.exists()) {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.player_offline_subtitle_downloaded, 0, 0, 0);
                textView.invalidate();
                // A downloaded subtitle is disabled, so clicking it no longer reaches
                // `onSubtitleClick`.
                textView.setEnabled(false);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.player_offline_subtitle_download, 0, 0, 0);
                textView.invalidate();
                textView.setEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setFocus();
        checkSubtitle();
        // Re-registers every row because `onPause` removed the callback; subtitles are rechecked
        // since they may have finished while paused.
        for (DownloadHolder holder : holderList)
            DownloadUtil.getSingleTon(getActivity()).addCallBack(callback,
                    holder.url);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (focusView != null) {
            // Gives the host's focus view its up link to the seek bar while this panel is paused.
            focusView.setNextFocusUpId(R.id.playSeekBar);
        }
        // After this, progress reported while paused is not recorded in the holders.
        DownloadUtil.getSingleTon(getActivity()).removeCallBack(callback);
    }

    public void updateUI() {
        // Rows are repainted from holder fields only while the fragment is visible; the host
        // decides how often to call it.
        if (isVisible()) {
            for (DownloadHolder holder : holderList) {
                holder.updateDownloadBtn();
                holder.updateDownloadSize();
                holder.updateDownloadSpeed();
            }
        }
    }

    public interface IVideoDownloadCallback {
        public String getVideoName();

        public void onSubtitleClick(String tag);
    }

    /**
     * Byte sizes from the background lookups, indexed like `downloadVideo` and `holderList`.
     */
    private long[] size;

    /**
     * Per-row view references plus the last download state reported for that URL; the `update*`
     * methods repaint the row from these fields.
     */
    private class DownloadHolder {
        private String url;
        private boolean isDownloading;
        private ImageView downloadBtn;
        private TextView downloadDefinition;
        private TextView downloadSize;
        private ProgressBar downloadProgress;
        private TextView downloadSpeed;
        private long speed;
        private long downSize;
        private long size;
        private String msg;

        private void updateDownloadBtn() {
            downloadBtn
                    .setImageResource(isDownloading ? R.drawable.player_offline_pause
                            : R.drawable.player_offline_download);
        }

        private void updateDownloadSpeed() {
            if (isDownloading) {
                // A zero speed while downloading shows the waiting text, as right after `onStart`.
                if (speed != 0)
                    downloadSpeed.setText(Utils.getSpeedString(speed));
                else
                    downloadSpeed.setText(R.string.waitDownload);
                downloadSpeed.setVisibility(View.VISIBLE);
            } else if (msg != null) {
                downloadSpeed.setText(msg);
            } else {
                downloadSpeed.setText("");
            }
        }

        private void updateDownloadSize() {
            // With nothing downloaded only the total is shown, and the size text is hidden until
            // the size lookup has finished.
            if (downSize == 0) {
                if (size != 0) {
                    downloadSize.setText(Utils.getMB(size) + "MB");
                    downloadSize.setVisibility(View.VISIBLE);
                } else {
                    downloadSize.setVisibility(View.INVISIBLE);
                }
            } else {
                downloadSize.setText(Utils.getMB(downSize) + "MB/"
                        + Utils.getMB(size) + "MB");
                try {
                    // Percent is computed in long before the cast, e.g. 5,000,000 of 20,000,000
                    // bytes gives 500,000,000 / 20,000,000 = 25. A zero `size` makes the division
                    // throw, and the empty catch leaves the bar unchanged.
                    downloadProgress.setProgress((int) (downSize * 100 / size));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached `root` from its container so the next `onCreateView` can add it
        // again; the empty catch covers a null parent.
        try {
            ((ViewGroup) root.getParent()).removeView(root);
        } catch (Exception e) {

        }
        super.onDestroyView();
    }
}
