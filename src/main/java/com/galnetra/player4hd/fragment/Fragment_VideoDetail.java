/*
 * Hosts a video detail screen with three tabs (plot, actor details and comments), each backed by a
 * child fragment swapped into one container. The plot and actor tabs share one network request.
 * getVideoDetail starts it only when none is running and none has succeeded. The callback posts
 * message 2 or 3 to a handler, which calls setData or loadFail. setData pushes the synopsis and
 * the parsed details into whichever text fragments exist, so a tab opened after the data arrived
 * is filled at once from mPageMerger. show must supply mark and videoID before a tab needs data,
 * because both go into the request URL.
 */
package com.galnetra.player4hd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.json.PageBase;
import com.galnetra.json.PageMerger;
import com.galnetra.json.PageMergerUtil;
import com.galnetra.json.PageMergerUtil.LoadCallback;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MyApplication;
import com.galnetra.player4hd.fragment.Fragment_VideoDetail_Comment.OnFavRefreshListener;
import com.galnetra.player4hd.model.KeyValueModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_VideoDetail extends Fragment implements OnClickListener {
    private PageMerger mPageMerger;
    private String videoID;
    private String mark;

    /**
     * Together with the next flag this gates getVideoDetail. After a failure both are false, so
     * the next plot or actor click retries.
     */
    private boolean isLoading;
    private boolean isGetVideoDetailSuccess;
    /**
     * Remembers the selected tab so a recreated view reopens the same one.
     */
    private View lastClickView;
    /**
     * Null until the first swap, which selects the fade transaction in addFragmentToStack.
     */
    private Fragment mCurrentFragment;

    private VideoDetailHandler mHandler;

    private View detail_plot, detail_actor, detail_comment;

    private View root;

    private Fragment_VideoDetail_Comment fragment_VideoDetail_Comment;
    private Fragment_TextView fragment_textView_plot, fragment_textView_actor;

    private Fragment_VideoDetail_Comment.OnFavRefreshListener onFavRefreshListener;

    /**
     * Results only store the data and post a message, so fields and views are updated on the
     * handler's thread.
     */
    private LoadCallback loadCallback = new LoadCallback() {

        @Override
        public void onSuccess(PageBase object) {
            mPageMerger = (PageMerger) object;
            mHandler.sendEmptyMessage(2);
        }

        @Override
        public void onStartNetWork() {

        }

        @Override
        public void onFail(PageBase object) {
            mHandler.sendEmptyMessage(3);
        }
    };

    /**
     * Holding the fragment weakly keeps queued messages from keeping it alive. Messages that
     * arrive after it is collected are dropped.
     */
    private static class VideoDetailHandler extends Handler {
        private WeakReference<Fragment_VideoDetail> reference;

        public VideoDetailHandler(Fragment_VideoDetail fragment) {
            reference = new WeakReference<Fragment_VideoDetail>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Fragment_VideoDetail fragment_VideoDetail = reference.get();
            if (fragment_VideoDetail != null) {
                switch (msg.what) {
                    case 2:
                        // 加载成功
                        fragment_VideoDetail.isGetVideoDetailSuccess = true;
                        fragment_VideoDetail.isLoading = false;
                        fragment_VideoDetail.setData();
                        break;
                    case 3:
                        // 加载失败
                        // the application's context: the screen may have been left meanwhile
                        Toast.makeText(MyApplication.context, R.string.loadfail, Toast.LENGTH_SHORT)
                                .show();
                        fragment_VideoDetail.isGetVideoDetailSuccess = false;
                        fragment_VideoDetail.isLoading = false;
                        fragment_VideoDetail.loadFail();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread for fragments.
        mHandler = new VideoDetailHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (root != null)
            return root;
        root = inflater.inflate(R.layout.fragment_video_detail, null);
        detail_plot = root.findViewById(R.id.detail_plot);
        detail_actor = root.findViewById(R.id.detail_actor);
        detail_comment = root.findViewById(R.id.detail_comment);

        detail_plot.setOnClickListener(this);
        detail_actor.setOnClickListener(this);
        detail_comment.setOnClickListener(this);

        // On first creation the plot tab is selected by default.
        if (lastClickView == null)
            lastClickView = detail_plot;

        onClick(lastClickView);

        return root;
    }

    /**
     * Returns true whenever data is present, even if a fragment is still null. False tells onClick
     * to show the spinner and start the request.
     */
    private boolean setData() {
        if (mPageMerger != null) {
            // Only the first item is used, read under the keys "synopsis" and "details".
            HashMap<String, String> pm = mPageMerger.getItem(0);

            if (fragment_textView_plot != null) {
                fragment_textView_plot.setText(pm.get("synopsis"));
            }

            // Skipped once the actor fragment reports its rows were built, so revisiting the tab
            // does not rebuild them.
            if (fragment_textView_actor != null && !fragment_textView_actor.getActorSuccess()) {

                try {
                    // details must be a JSON array of single-key objects. For example,
                    // [{"Director":"A"},{"Year":"2001"}] gives two rows, Director→A and Year→2001.
                    JSONArray jsonArray = new JSONArray(pm.get("details"));
                    if (jsonArray.length() > 0) {
                        List<KeyValueModel> list = new ArrayList<KeyValueModel>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            KeyValueModel item = new KeyValueModel(jsonObject.names().get(0)
                                    .toString(), jsonObject.getString(jsonObject.names().get(0)
                                    .toString()));
                            list.add(item);
                            fragment_textView_actor.setActor(list);
                        }
                    }
                } catch (Exception e) {
                    // A parse error is only printed, and any rows already handed over stay as they
                    // are.
                    e.printStackTrace();
                }
            }

            return true;
        }
        return false;
    }

    private void loadFail() {
        // An empty text also stops the plot spinner and shows the empty text view.
        if (fragment_textView_plot != null)
            fragment_textView_plot.setText("");
        if (fragment_textView_actor != null)
            return;
    }

    public void show(String mark, String videoID) {
        this.videoID = videoID;
        this.mark = mark;
        // If the view exists but no tab was ever chosen, the plot tab is opened now that the ids
        // are known.
        if (root != null && lastClickView == null) {
            lastClickView = detail_plot;
            onClick(lastClickView);
        }
    }

    public void setOnFavRefreshListener(OnFavRefreshListener onFavRefreshListener) {
        this.onFavRefreshListener = onFavRefreshListener;
    }

    @Override
    public void onDestroyView() {
        try {
            ((ViewGroup) root.getParent()).removeView(root);
        } catch (Exception exception) {
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        switch (v.getId()) {
            case R.id.detail_plot:
                // Created lazily and before setData runs, so setData can fill it if data is
                // already loaded.
                if (fragment_textView_plot == null) {
                    fragment_textView_plot = new Fragment_TextView();
                }
                if (!setData()) {
                    fragment_textView_plot.onLoading();
                    getVideoDetail();
                }

                // The clicked tab is disabled as the current one, and the other two are
                // re-enabled.
                changeStatus(v, detail_actor, detail_comment);
                addFragmentToStack(fragment_textView_plot);

                break;
            case R.id.detail_actor:
                if (fragment_textView_actor == null) {
                    fragment_textView_actor = new Fragment_TextView();
                }
                if (!setData()) {
                    fragment_textView_actor.onLoading();
                    getVideoDetail();
                }

                changeStatus(v, detail_plot, detail_comment);
                addFragmentToStack(fragment_textView_actor);
                break;
            case R.id.detail_comment:
                if (fragment_VideoDetail_Comment == null) {
                    fragment_VideoDetail_Comment = new Fragment_VideoDetail_Comment();
                    // The focus view is set only when the comment fragment is created.
                    fragment_VideoDetail_Comment.setFocusView(detail_comment);
                }
                // The forwarder is re-set on each click. It calls onFavRefreshListener, which must
                // be supplied through setOnFavRefreshListener before a refresh fires.
                fragment_VideoDetail_Comment
                        .setOnFavRefreshListener(new Fragment_VideoDetail_Comment.OnFavRefreshListener() {

                            @Override
                            public void Refresh() {
                                onFavRefreshListener.Refresh();
                            }
                        });
                changeStatus(v, detail_plot, detail_actor);
                addFragmentToStack(fragment_VideoDetail_Comment);
                // After the commit is queued, so the panel is in place before its load's result.
                fragment_VideoDetail_Comment.show(mark, videoID);
                break;

            default:
                break;
        }
        lastClickView = v;
    }

    /**
     * Synchronized so a check followed by a set cannot start two loads. For example, clicking plot
     * and then actor before the reply finds isLoading true, so only one request runs and setData
     * fills both tabs.
     */
    private synchronized void getVideoDetail() {
        if (isLoading || isGetVideoDetailSuccess)
            return;
        isLoading = true;
        PageMergerUtil.loadPageData(new PageMerger(),
                IDatas.WebService.VIDEO_DETAIL_PATH + "&mark=" + mark + "&mid=" + videoID,
                loadCallback);
    }

    /**
     * Expects the current tab first. Every later argument is enabled.
     */
    private void changeStatus(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (i == 0) {
                views[i].setEnabled(false);
            } else {
                views[i].setEnabled(true);
            }
        }
    }

    private void addFragmentToStack(Fragment currentFragment) {
        if (mCurrentFragment != null) {
            // The previous child is detached and the new one is placed in the container and
            // attached, all in one asynchronous commit.
            getChildFragmentManager().beginTransaction().detach(mCurrentFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.detail_rightContain, currentFragment).attach(currentFragment)
                    .commit();
        } else {
            getChildFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.detail_rightContain, currentFragment).commit();
        }
        mCurrentFragment = currentFragment;
    }
}
