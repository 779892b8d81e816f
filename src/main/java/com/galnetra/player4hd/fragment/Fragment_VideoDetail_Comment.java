/*
 * Shows a video's comment list and lets a logged-in user post a comment along with two ratings.
 * show stores the mark and video id and asks PageMergerUtil for the list; pulling the list footer
 * asks for more with the same URL and the same PageMerger. Load, login and post results return as
 * message codes to a weakly held Handler, which changes the views on the thread that created the
 * fragment. The inflated root is kept and returned again by later onCreateView calls, so loaded
 * data and flags outlive a destroyed view.
 */
package com.galnetra.player4hd.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galnetra.config.IDatas.JsonKey;
import com.galnetra.config.IDatas.WebService;
import com.galnetra.json.PageBase;
import com.galnetra.json.PageMerger;
import com.galnetra.json.PageMergerUtil;
import com.galnetra.json.PageMergerUtil.LoadCallback;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MyApplication;
import com.galnetra.player4hd.adapter.VideoCommentListAdapter;
import com.galnetra.player4hd.fragment.Dialog_Login.LoginOrRegisterCallback;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.View_PullLoadListView;
import com.galnetra.util.NetUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class Fragment_VideoDetail_Comment extends Fragment implements
        OnClickListener, OnRatingBarChangeListener {
    /**
     * Built once in onCreateView and then reused; onDestroyView detaches it from its parent so a
     * later onCreateView can hand the same tree back.
     */
    private View root;
    /**
     * The footer image's frame animation, looked up and started each time the list asks for more.
     */
    private AnimationDrawable footerDrawable;

    private View_PullLoadListView commentList;
    /**
     * Holds the loaded comment pages; each successful load replaces it with the PageBase the
     * callback returns, and the adapter is given that object.
     */
    private PageMerger mPageMerger;
    private View commentContain, commentProgress;
    private VideoCommentListAdapter adapter;
    private UserModel userModel;
    /**
     * Set only by show, then reused in the list URL, the comment post and the rating post; both
     * stay null until show runs.
     */
    private String mark, videoID;
    private EditText commentEdit;
    private View submit, focusView;
    private Dialog_Login dialog_Login;
    private Dialog_Register dialog_Register;
    private Button login, register;
    /**
     * Ratings sent to the server: each bar's value doubled, so a bar at 3.5 is sent as 7.0.
     */
    private float plot_rate, effect_rate;
    private RatingBar plot, effect;
    private OnFavRefreshListener onFavRefreshListener;
    private LinearLayout loginLayout;
    private RelativeLayout submitLayout;

    /**
     * True while a load started by show is in flight; loads started by pulling the footer do not
     * touch it.
     */
    private boolean isLoading;
    /**
     * Once message 2 sets this, show returns early for good, and a rebuilt view fills itself from
     * the kept merger.
     */
    private boolean isLoadDataSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A second call returns the same tree with its listeners; nothing below runs again, so the
        // login panels are not rechecked here.
        if (root != null) {
            return root;
        }
        root = inflater.inflate(R.layout.fragment_video_comment, null);
        userModel = UserModel.getSingleTon(getActivity());
        commentContain = root.findViewById(R.id.fragment_comment_contain);
        loginLayout = (LinearLayout) root
                .findViewById(R.id.ll_videocomment_login);
        submitLayout = (RelativeLayout) root
                .findViewById(R.id.rl_videocomment_submit);
        dialog_Login = new Dialog_Login(getActivity());
        dialog_Register = new Dialog_Register(getActivity());
        login = (Button) root.findViewById(R.id.fragment_comment_login);
        register = (Button) root.findViewById(R.id.fragment_comment_register);
        submit = root.findViewById(R.id.fragment_comment_submit);
        plot = (RatingBar) root.findViewById(R.id.rb_videocomment_score);
        effect = (RatingBar) root.findViewById(R.id.rb_videocomment_effect);
        plot.setOnRatingBarChangeListener(this);
        effect.setOnRatingBarChangeListener(this);
        // Starting values come from the bars' initial ratings, doubled as in onRatingChanged, so a
        // rating is posted even if the user never moves a bar.
        plot_rate = plot.getRating() * 2;
        effect_rate = effect.getRating() * 2;
        dialog_Login
                .setLoginOrRegisterCallback(new LoginOrRegisterCallback() {

                    @Override
                    public void LoginSuccess() {
                        if (onFavRefreshListener != null) {
                            onFavRefreshListener.Refresh();
                        }
                        // Message 34 makes the handler call setLoginView, which switches from the
                        // login buttons to the comment box.
                        mHandler.sendEmptyMessage(34);
                    }

                    @Override
                    public void LoginFail() {

                    }

                    @Override
                    public void LoginSuccessForNetPlayer() {

                    }
                });
        dialog_Register
                .setLoginOrRegisterCallback(new LoginOrRegisterCallback() {

                    @Override
                    public void LoginSuccess() {
                        // A successful register is treated like a login for this screen, but
                        // without telling the OnFavRefreshListener.
                        mHandler.sendEmptyMessage(34);
                    }

                    @Override
                    public void LoginFail() {

                    }

                    @Override
                    public void LoginSuccessForNetPlayer() {

                    }
                });
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        submit.setOnClickListener(this);
        commentList = (View_PullLoadListView) root
                .findViewById(R.id.fragment_comment_list);
        commentList
                .setOnRefreshListener(new View_PullLoadListView.OnRefreshListener() {

                    @Override
                    public void onRefresh(View footView) {
                        try {
                            // Fails if the footer has no such image or its drawable is not an
                            // AnimationDrawable; the exception is dropped so the load below still
                            // starts.
                            footerDrawable = (AnimationDrawable) ((ImageView) footView
                                    .findViewById(R.id.foot_loadMoreAnimation))
                                    .getDrawable();
                            footerDrawable.start();
                        } catch (Exception e) {

                        }
                        // Same URL and merger as show; the result goes through the shared
                        // callback, so messages 2 and 3 also end a footer load.
                        PageMergerUtil
                                .loadPageData(
                                        mPageMerger,
                                        WebService.VIDEO_COMMENTLIST_PATH
                                                + "&mark=" + mark + "&mid="
                                                + videoID, callback);
                    }
                });
        commentEdit = (EditText) root.findViewById(R.id.fragment_comment_edit);
        commentProgress = root.findViewById(R.id.fragment_comment_progress);
        adapter = new VideoCommentListAdapter(getActivity());
        commentList.setAdapter(adapter);
        // Shows the spinner first; if show already finished a load before the view existed,
        // setData replaces it right away.
        onLoading();
        if (isLoadDataSuccess) {
            setData();
        }
        // Needs focusView, which only setFocusView supplies.
        setLoginView();
        return root;
    }

    private void setLoginView() {
        // Posting a comment needs a session that has not expired and a non-empty SID.
        // setFocusView must be called before the view is created, since this dereferences
        // focusView.
        if (!userModel.isDateline() && !userModel.getSID().equals("")) {
            submitLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            focusView.setNextFocusRightId(R.id.fragment_comment_edit);
        } else {
            submitLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            focusView.setNextFocusRightId(R.id.fragment_comment_login);
        }
    }

    private void onLoading() {
        // Without a view, show only records the request; onCreateView calls this again once the
        // views exist.
        if (root != null) {
            commentContain.setVisibility(View.GONE);
            commentProgress.setVisibility(View.VISIBLE);
            // The progress view's background must be an AnimationDrawable or this cast throws.
            AnimationDrawable anim = (AnimationDrawable) commentProgress
                    .getBackground();
            anim.start();
        }
    }

    public void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    public void show(String mark, String videoID) {
        // This starts one load per fragment. isLoading is cleared when a load fails and in
        // onDestroyView; until then later calls return early. After a successful load, calls
        // return early for good.
        if (isLoading || isLoadDataSuccess) {
            return;
        }
        isLoading = true;
        this.mark = mark;
        this.videoID = videoID;
        onLoading();
        // Created once and kept across failed attempts, so a retry passes the same object.
        if (mPageMerger == null) {
            mPageMerger = new PageMerger();
        }
        PageMergerUtil.loadPageData(mPageMerger,
                WebService.VIDEO_COMMENTLIST_PATH + "&mark=" + mark + "&mid="
                        + videoID, callback);
    }

    public void setOnFavRefreshListener(OnFavRefreshListener onFavRefreshListener) {
        this.onFavRefreshListener = onFavRefreshListener;
    }

    /**
     * Shared by show and the footer load; it only posts message codes, leaving view changes to the
     * handler.
     */
    private LoadCallback callback = new LoadCallback() {

        @Override
        public void onSuccess(PageBase pageBase) {
            // The returned page object replaces the merger; the cast expects a PageMerger.
            mPageMerger = (PageMerger) pageBase;
            mHandler.sendEmptyMessage(2);
        }

        @Override
        public void onStartNetWork() {

        }

        @Override
        public void onFail(PageBase pageBase) {
            mHandler.sendEmptyMessage(3);
        }
    };

    private void setData() {
        // With no merger the flag is cleared again, which lets a later show start a new load.
        if (mPageMerger == null) {
            isLoadDataSuccess = false;
            return;
        }
        adapter.setData(mPageMerger);
        if (root != null) {
            commentContain.setVisibility(View.VISIBLE);
            commentProgress.setVisibility(View.GONE);
            commentList.onRefreshOver();
            // When the merger reports all pages loaded, the footer is hidden so no further loads
            // can be pulled.
            if (mPageMerger.isLoadOver()) {
                commentList.setRefreshVisibility(View.GONE);
            } else {
                commentList.setRefreshVisibility(View.VISIBLE);
            }
        }
    }

    private void loadFail() {
        // A failed load frees show to try again, and shows the (empty) list with its panels.
        isLoading = false;
        if (root != null) {
            commentContain.setVisibility(View.VISIBLE);
            commentProgress.setVisibility(View.GONE);
            commentList.onRefreshOver();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that, if no load succeeded, a later show can start one after the view is
        // rebuilt.
        isLoading = false;
        // Removing root from its old parent lets the kept tree be attached again; the exception
        // from a missing parent is dropped.
        try {
            ((ViewGroup) root.getParent()).removeView(root);
        } catch (Exception e) {

        }
        super.onDestroyView();
    }

    // Made with the fragment: show() starts the load before the fragment is created, and every
    // load or login callback posts to it.
    private VideoCommentHandler mHandler = new VideoCommentHandler(this);

    // Carries load, login and comment results back to the UI thread.
    private static class VideoCommentHandler extends Handler {

        private WeakReference<Fragment_VideoDetail_Comment> reference;

        private VideoCommentHandler(Fragment_VideoDetail_Comment fragment) {
            reference = new WeakReference<Fragment_VideoDetail_Comment>(
                    fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, the message is dropped.
            Fragment_VideoDetail_Comment fragment = reference.get();
            if (fragment == null) {
                return;
            }
            // The codes are 2 for list loaded, 3 for list failed and 34 for login state changed.
            // The comment results are 48 for server "1", 55 for "-1", 50 for "-2" and 49 for
            // anything else. Toasts take the application's context: the screen may have been
            // left meanwhile.
            switch (msg.what) {
            case 2:
                // Set before setData, which clears it again if there is no merger.
                fragment.isLoadDataSuccess = true;
                fragment.setData();
                break;
            case 3:
                fragment.loadFail();
                Toast.makeText(MyApplication.context, R.string.comment_fail,
                        Toast.LENGTH_LONG).show();
                // loadFail already freed show for a retry; this also makes a rebuilt view skip
                // setData.
                fragment.isLoadDataSuccess = false;
                break;
            case 34:
                fragment.setLoginView();
                break;
            case 48:
                // Updates the shared UserModel through addResume_State and setFresh; the comment
                // box stays as it is.
                fragment.userModel.addResume_State();
                fragment.userModel.setFresh(true);
                Toast.makeText(MyApplication.context, R.string.commentsuccess,
                        Toast.LENGTH_LONG).show();
                break;

            case 49:
                Toast.makeText(MyApplication.context, R.string.commentfail,
                        Toast.LENGTH_LONG).show();
                break;

            case 50:
                Toast.makeText(MyApplication.context, R.string.commentnopermission,
                        Toast.LENGTH_LONG).show();
                break;
            case 55:
                // Marks the session expired, so the next setLoginView, run by message 34, shows
                // the login buttons instead of the comment box.
                fragment.userModel.setDateline(true);
                Toast.makeText(MyApplication.context, R.string.notmember,
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Submit, login and register buttons share this listener and are told apart by id.
        switch (v.getId()) {
        case R.id.fragment_comment_submit:
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
            // Trimmed first, so a comment of only spaces counts as empty and nothing is sent.
            String comment = commentEdit.getText().toString().trim();
            if (comment.equals("")) {
                Toast.makeText(getActivity(), R.string.commentcontentnull,
                        Toast.LENGTH_LONG).show();
            } else {
                submit(comment);
            }
            // The box is cleared in both branches, also when nothing was sent.
            commentEdit.setText("");
            break;
        case R.id.fragment_comment_login:
            dialog_Login.show(0);
            break;
        case R.id.fragment_comment_register:
            dialog_Register.show();
            break;
        }
    }

    /**
     * Blocking POST with the session id, video id, mark and text; submit runs it on its own
     * thread. The reply is matched exactly, so "-2" posts 50 and any unlisted reply such as "0"
     * posts 49.
     */
    public void comment(final String comment) {
        String url = WebService.VIDEO_COMMENTSUBMIT_PATH;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sid", userModel.getSID());
        map.put("mid", videoID);
        map.put("mark", mark);
        map.put("content", comment);
        String result = NetUtils.dopost(url, map);
        if (result.equals("1")) {
            mHandler.sendEmptyMessage(48);
        } else if (result.equals("-1")) {
            mHandler.sendEmptyMessage(55);
        } else if (result.equals("-2")) {
            mHandler.sendEmptyMessage(50);
        } else {
            mHandler.sendEmptyMessage(49);
        }
    }

    /**
     * Blocking POST of the two doubled ratings with the video id and mark but no session id; its
     * reply is not read.
     */
    public void rating() {
        String url = WebService.VIDEO_COMMENTRATING_PATH;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mid", videoID);
        map.put("mark", mark);
        map.put(JsonKey.MSCORE, plot_rate + "");
        map.put(JsonKey.EFFECT, effect_rate + "");
        NetUtils.dopost(url, map);
    }

    /**
     * Runs the comment and rating posts on two separate threads, so neither waits for the other
     * and their order is not fixed.
     */
    private void submit(final String comment) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                comment(comment);
            }
        }).start();
        new Thread(new Runnable() {

            @Override
            public void run() {
                rating();
            }
        }).start();
    }

    /**
     * Notified by the login dialog's success callback, before the comment panels are switched.
     */
    public interface OnFavRefreshListener {
        public void Refresh();
    }

    /**
     * fromUser is not checked, so changes made in code update the stored rating as well.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
            boolean fromUser) {
        switch (ratingBar.getId()) {
        case R.id.rb_videocomment_score:
            plot_rate = rating * 2;
            break;
        case R.id.rb_videocomment_effect:
            effect_rate = rating * 2;
            break;
        }
    }
}
