/*
 * Shows a video catalogue screen with four parts: a row of tab titles built from a stored JSON
 * list, a pull-to-load video list, a search box with its own result list, and three check boxes
 * that each open a child panel for order, category filter or history. Each tab owns a PageHolder
 * whose pages are keyed by the filter string that the category panel builds from the order panel's
 * current mark. Switching tab or filter therefore either reuses a cached page and its scroll
 * position or starts a new load. Page loads and searches report back through FragmentVideoHandler,
 * whose messages switch the progress spinner, the two lists and the error area. The
 * isShowingSearch flag decides which of the two result paths a late message may still change.
 * onCreate must run before onCreateView, because onCreate parses the tabs and builds the holders
 * that the view code indexes.
 */
package com.galnetra.player4hd.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetra.config.BuildConfig;
import com.galnetra.config.IDatas;
import com.galnetra.json.PageBase;
import com.galnetra.json.PageHolder;
import com.galnetra.json.PageMerger;
import com.galnetra.json.PageMergerUtil;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MainActivity;
import com.galnetra.player4hd.activity.NetPlayerActivity;
import com.galnetra.player4hd.adapter.SearchAdapter;
import com.galnetra.player4hd.adapter.VideoListAdapter;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.Controller_Welcome;
import com.galnetra.player4hd.view.View_PullLoadListView;
import com.galnetra.util.IdManager;
import com.galnetra.util.MLog;
import com.galnetra.util.MobileMng;
import com.galnetra.util.NetUtils;
import com.galnetra.util.SharedPreferencesUtil;
import com.galnetra.youtube.SearchResult;
import com.galnetra.youtube.YoutubePageMerger;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 电影主界面
 */
public class Fragment_Video extends Fragment
{
    // FragmentVideoHandler 的消息类型
    private static final int VIDEO_SHOW_PROGRESS = 1;
    private static final int VIDEO_SHOW_LISTVIEW = 2;
    private static final int VIDEO_NET_ERROR = 3;
    private static final int VIDEO_NO_DATA_FOUND = 4;
    /**
     * Messages of this type carry the text in obj and the Toast duration in arg1.
     */
    private static final int VIDEO_TOAST_INFO = 7;
    private static final int VIDEO_SHOW_DIALOG_LOGIN = 45;
    private static final int VIDEO_SEARCH_RESULT_FAIL = 68;
    private static final int VIDEO_SEARCH_RESULT_SUCCESS = 69;
    /**
     * The handler answers this by preparing the update dialog with dialogCancle, so cancelling a
     * forced update ends the process.
     */
    private static final int VIDEO_UPDATE_FORCE = 73;
    private static final int VIDEO_UPDATE_SHOW = 74;

    /**
     * Set to the tapped row on each click in the video list; being static, it is shared by every
     * instance of this fragment.
     */
    public static int pos;

    /**
     * Inflated once and kept: onCreateView returns it while it is non-null, and onDestroyView
     * detaches it from its parent so it can be added to the next container.
     */
    private View root;
    private View videoContain;
    /**
     * Enabled only for network errors, where clicking it retries; it is disabled when it shows the
     * no-data text.
     */
    private View viewNetWorkError;// 无网络时显示点击重新加载的区域， 
    private View view_video_search;// 显示搜索按钮
    private View view_video_search_linear; //显示输入
    private View view_video_search_clean;

    private View_PullLoadListView listView;
    private ImageView view_progress;     //显示加载进度   
    private EditText view_video_search_edit;
    private RelativeLayout view_delClick;   //删除输入的搜索内容
    private RelativeLayout view_head;
    private RelativeLayout fragmentVideoRl;
    private TextView centerTextView;// viewNetWorkError 里面显示的文字
    private ListView searchListView;//显示搜索结果
    private TextView searchTitle;

    private FrameLayout controllerFrameView;
    private AnimationDrawable footerDrawable;
    private CheckBox cb_video_category;
    private CheckBox cb_video_order;
    private CheckBox cb_video_history;

    /**
     * The one panel box that is currently checked; the listener unchecks it when another box is
     * checked, so at most one panel is open.
     */
    private CompoundButton lastCheckView;
    /**
     * title, mark, pageMergers and categoryTitle are parallel: index i of each refers to the same
     * tab.
     */
    private String[] title;//分类标签
    private String[] mark;//推荐标签（视频，短片...) eng (youtube)
    private TextView[] categoryTitle;
    private boolean isVrtv;
    private boolean isActivateS;
    private Dialog_Login dialog_Login;
    private  Dialog_SettingMenu_Update update;

    private FragmentVideoHandler handler;
    private MainActivity.MainActivityHandler mHandler;
    private UserModel userModel;

    /**
     * Each holder caches pages, their URLs and saved scroll positions per filter key.
     */
    private PageHolder[] pageMergers;//每个标签（视频，短片，。。）下面有一个页面 PageHolder

    /**
     * Set when loadPage must fetch a page; showListView then applies the saved scroll position
     * once and clears the flag.
     */
    private boolean isScrollToSelection;
    // 是否正在显示搜索结果
    private boolean isShowingSearch;
    /**
     * Set by onContainClick when a list takes focus and cleared by keyBack.
     */
    private boolean isFocusingList;
    private boolean isFocusingSearchList;
    // 搜索输入框的显示/隐藏动画是否进行中
    private boolean isInputAnimation;

    /**
     * The panel last placed in controllerFrameView; addFragmentToStack detaches it before the next
     * panel replaces it.
     */
    private Fragment mCurrentFragment;
    // listView 显示的是videoListAdapter, searchListView 是searchAdapter
    private VideoListAdapter adapter;
    private SearchAdapter searchAdapter;
    // 当前选择的标签号
    private int currentIndex = -1;

    private Fragment_Video_Order  fragment_VideoOrder;
    private Fragment_Video_Category fragment_VideoCategory;
    private Fragment_Video_History fragment_Video_History;
  
    /**
     * Both animations are created on first use and reused after that.
     */
    private Animation searchLinearShow, searchLinearHide;

    /**
     * Guards search() so that only one search thread runs at a time; the thread clears it in its
     * finally block.
     */
    private boolean isSearching;
    /**
     * Filled by the search thread, cleared at the start of each search and then handed to
     * searchAdapter.
     */
    private List<HashMap<String, String>> searchDataList = new ArrayList<HashMap<String, String>>();
    /**
     * Set by the search button before search() runs; a retry from the error area reuses the last
     * URL and key.
     */
    private String tempSearchUrl = "";
    private String tempSearchKey = "";

    /**
     * One callback is shared by all page loads; its tag holds the URL of the newest request so
     * that replies for older URLs are ignored.
     */
    private MLoadCallBack loadCallBack = new MLoadCallBack();

    /**
     * Shared by the three panel boxes. Checking a box unchecks the previous one and shows its
     * panel. When the last checked box is unchecked, the panel plays a hide animation and the
     * frame is hidden when it ends.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        // isHideAnimationStart is true while a hide runs; checking a box clears it so that the end
        // callback no longer hides the frame.
        private Animation hideAnimation;
        private boolean isHideAnimationStart;

        @Override
        public void onCheckedChanged(CompoundButton cb, boolean isChecked)
        {

            // Any panel toggle first closes an open search input.
            if (view_video_search_linear.getVisibility() == View.VISIBLE)
            {
                hideSearchInput();
            }

            if (isChecked)
            {
                // Unchecking the previous box re-enters this listener with isChecked false; cb is
                // already checked by then, so the all-unchecked test below fails and the frame
                // stays open.
                if (lastCheckView != null)
                {
                    lastCheckView.setChecked(false);
                }

                lastCheckView = cb;

                // A hide still running from an earlier uncheck is stopped; addFragmentToStack then
                // makes the frame visible again.
                if (hideAnimation != null)
                {
                    hideAnimation.cancel();
                    hideAnimation.reset();
                    isHideAnimationStart = false;
                }
                switch (cb.getId())
                {
                    case R.id.video_category:
                        addFragmentToStack(fragment_VideoCategory);
                        break;

                    case R.id.video_order:
                        addFragmentToStack(fragment_VideoOrder);
                        break;
                    case R.id.video_history:
                        addFragmentToStack(fragment_Video_History);
                        break;
                }
        

            } else
            {
                // The frame is hidden only when none of the three boxes is checked; this also
                // skips the re-entry caused by the uncheck above.
                if (!cb_video_order.isChecked() && !cb_video_category.isChecked() && !cb_video_history.isChecked())
                {
                    lastCheckView = null;
                    if (hideAnimation == null)
                    {
                        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_video_controller_hide);
                        hideAnimation.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                // When a box was checked mid-animation the flag is false, and the
                                // new panel stays visible.
                                if (isHideAnimationStart)
                                {
                                    controllerFrameView.setVisibility(View.GONE);
                                }
                                isHideAnimationStart = false;
                            }
                        });
                    }
                    // If the frame has no child, getChildAt(0) returns null and the call throws;
                    // the catch then hides the frame at once without animation.
                    try
                    {
                        isHideAnimationStart = true;
                        controllerFrameView.getChildAt(0).startAnimation(hideAnimation);
                        resetFocus();
                    } catch (Exception e)
                    {
                        controllerFrameView.setVisibility(View.GONE);
                        resetFocus();
                    }
                }
            }
        }
    };

    /**
     * Installed on the update dialog for forced updates: cancelling exits the process, and
     * dismissing shows the update dialog again, so it cannot simply be closed.
     */
    private Dialog_ClearCache.DialogListener dialogCancle = new Dialog_ClearCache.DialogListener()//取消升级时直接退出APP
    {

		@Override
		public void sure() {			                
		}

		@Override
		public void cancle() {
			System.exit(0);
		}

		@Override
		public void dismiss() {
			update.show();
			
		}
    	
    };

    /**
     * Points D-pad down from each panel box to the content area, so pressing down leaves the
     * header for the list region.
     */
    private void resetFocus()
    {
        cb_video_order.setNextFocusDownId(R.id.videoContain);
        cb_video_category.setNextFocusDownId(R.id.videoContain);
        cb_video_history.setNextFocusDownId(R.id.videoContain);
    }

    /**
     * Clears the frame, detaches the current panel if there is one, puts the given panel into the
     * frame and shows the frame; the transaction is committed asynchronously, so the panel's view
     * arrives after the frame is made visible.
     */
    private void addFragmentToStack(Fragment fragment)
    {
        controllerFrameView.removeAllViews();
        if (mCurrentFragment != null)
        {
            getChildFragmentManager().beginTransaction().detach(mCurrentFragment)
                    .replace(R.id.video_controller_frame, fragment)
                    .setCustomAnimations(R.anim.fragment_video_controller_show, 0)
                    .attach(fragment).commit();
        } else
        {
            getChildFragmentManager().beginTransaction().replace(R.id.video_controller_frame, fragment)
                    .setCustomAnimations(R.anim.fragment_video_controller_show, 0)
                    .attach(fragment).commit();
        }
        controllerFrameView.setVisibility(View.VISIBLE);
        mCurrentFragment = fragment;
    }

    /**
     * Reports page loads started by loadPage and by the list's pull-to-load; tag is the URL of the
     * newest request.
     */
    private class MLoadCallBack implements PageMergerUtil.LoadCallback
    {
        public Object tag;
        public MLoadCallBack()
        {
            super();

        }

        @Override
        public void onStartNetWork()
        {

        }

        @Override
        public void onSuccess(PageBase base)
        {
            // A reply whose URL differs from tag belongs to an earlier tab or filter and is
            // dropped, so only the newest request fills the adapter.
            if (base.getUrl().equals(tag))
            {
                adapter.setData(base);
                handler.sendEmptyMessage(VIDEO_SHOW_LISTVIEW);
                // An empty page sends both messages; the handler first shows the list and then
                // replaces it with the no-data text.
                if (base.getItemCount() == 0)
                {
                    handler.sendEmptyMessage(VIDEO_NO_DATA_FOUND);
                }
            }
        }

        @Override
        public void onFail(PageBase base)
        {
            if (base.getUrl().equals(tag))
            {
                handler.sendEmptyMessage(VIDEO_NET_ERROR);
            }

            if (!MobileMng.isChinese())
            {
                handler.sendEmptyMessage(VIDEO_NET_ERROR);
            }

        }
    }

    /**
     * Each title carries its tab index as its tag, set in initHeaderTitle.
     */
    private View.OnClickListener categoryTitleClick = new View.OnClickListener()  //下面是显示四项标签: 视频，短片，。。
    {
        @Override
        public void onClick(View view)
        {
            int index = (Integer) view.getTag();
            setCurrentIndex(index);
            // setCurrentIndex has already started loadPage for the new tab before the adapter
            // learns the index.
            adapter.setIndex(currentIndex);
        }
    };

    /**
     * Ends a page load: outside search mode it stops the spinner and shows the video list. The
     * footer animation stop, the one-time scroll restore and the refresh-over call run in both
     * modes.
     */
    private void showListView()
    {
        if (!isShowingSearch)
        {
            ((AnimationDrawable) view_progress.getDrawable()).stop();
            view_progress.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
        }
        if (footerDrawable != null)
        {
            footerDrawable.stop();
        }
        if (isScrollToSelection)
        {
            // The saved position is looked up under the same key loadPage uses, the category
            // string built from the current order mark.
            listView.setSelection(pageMergers[currentIndex].getSelection(
                    fragment_VideoCategory.appendCategories(fragment_VideoOrder.getCurrentMark())));
            isScrollToSelection = false;
        }

        // Ends the list's pull-to-load state so that another load can be triggered.
        listView.onRefreshOver();
    }
    /**
     * Shows search results after a successful search. The first time it runs in the Chinese
     * locale, the activity's search guide is shown and the preference flag is cleared so this
     * happens once.
     */
    private void showSearchListView()
    {

        boolean isFirst = SharedPreferencesUtil.getData(getActivity(), "search_isfirst", true);
        if (isFirst && MobileMng.isChinese())
        {
            MainActivity parentActivity = (MainActivity) getActivity();
            parentActivity.setSearchGuide();//first start seacrch need show guide
            SharedPreferencesUtil.saveData(getActivity(), "search_isfirst", false);
        }

        if (isShowingSearch)
        {
            ((AnimationDrawable) view_progress.getDrawable()).stop();
            view_progress.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            searchListView.scrollTo(0, 0);
            // The header shows the match count from the adapter, formatted as HTML.
            searchTitle.setText(Html.fromHtml(getString(R.string.findCount, searchAdapter.getCount())));
        }
    }

    /**
     * Outside search mode, hides the list and shows the no-data text in the error area. The area
     * is disabled so its own click listener does not retry, though onContainClick can still reload
     * while it is visible.
     */
    private void noDataFound()
    {
        if (!isShowingSearch)
        {
            listView.setVisibility(View.INVISIBLE);
            centerTextView.setText(getString(R.string.noDataFound));
            centerTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.touch, 0, 0);
            viewNetWorkError.setEnabled(false);
            viewNetWorkError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills title and mark from an array of objects holding "mark" and "text". Any parse error
     * falls back to the built-in list for the locale. Those literals are valid JSON, so the
     * recursion ends after one step. An empty array gives zero-length arrays.
     */
    private void parseJson(String str, boolean isZh)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(str);
            title = new String[jsonArray.length()];
            mark = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++)
            {

                mark[i] = jsonArray.getJSONObject(i).getString("mark");
                title[i] = jsonArray.getJSONObject(i).getString("text");
            }
        }  catch (Exception e) {
            String build_str="";
            if(isZh)
            {
            	build_str ="[{\"mark\":\"video\",\"text\":\"电影\"},{\"mark\":\"trailers\",\"text\":\"片花\"},{\"mark\":\"short\",\"text\":\"短片\"},{\"mark\":\"demo\",\"text\":\"演示\"}]";
            }
            else{
            	build_str ="[{\"mark\":\"youtube\",\"text\":\"Youtube\"}]";
            }
            
            parseJson(build_str, isZh);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The handler exists before the first message below can be sent.
        handler = new FragmentVideoHandler(this);
        // Warns about mobile data at most once per creation, and only when the stored reminder
        // flag is on, on a mobile connection.
        if (SharedPreferencesUtil.getData(getActivity(), "remind_mobileNetWork", true))
        {// show reminder moblieNetwork help
            if (NetUtils.MOBILE == NetUtils.getNetworkState(getActivity()))
            {//warn Mobile_NetWork
                Message toast = handler.obtainMessage(VIDEO_TOAST_INFO, getString(R.string.reminder_moblieNetWork_toast));
                toast.arg1 = Toast.LENGTH_LONG;
                handler.sendMessage(toast);
            }
        }

        // A separate handler bound to the activity receives the VR login requests made on list
        // clicks.
        mHandler = new MainActivity.MainActivityHandler((MainActivity) getActivity());
        dialog_Login = new Dialog_Login(getActivity());
        update = Dialog_SettingMenu_Update.getsingleTon(getActivity());

        userModel = UserModel.getSingleTon(getActivity());

        fragment_VideoOrder = (Fragment_Video_Order) Fragment.instantiate(getActivity(), Fragment_Video_Order.class.getName());
        fragment_VideoOrder.init(getActivity());
        fragment_VideoOrder.setOnOrderChange(new Fragment_Video_Order.IOnOrderChange()
        {
            @Override
            public void onOrderChange(String order)
            {

                // The current first visible row is stored under the key built from the new order
                // before loadPage switches to that key.
                pageMergers[currentIndex].setListSelection(fragment_VideoCategory.appendCategories(order), listView.getFirstVisiblePosition());
                loadPage(currentIndex);
            }
        });
        fragment_VideoCategory = (Fragment_Video_Category) Fragment.instantiate(getActivity(), Fragment_Video_Category.class.getName());
        fragment_VideoCategory.setCallBack(new Fragment_Video_Category.IOnLoadCategory()
        {
            @Override
            public void onCategoryChange()
            {
                // A new category filter changes the key, so loadPage either reuses a cached page
                // or fetches one.
                loadPage(currentIndex);
            }

            @Override
            public void loadSuccess()
            {
                // The box may not exist yet when categories finish loading before onCreateView,
                // hence the null test. It is enabled only in the Chinese locale.
                if (cb_video_category != null && MobileMng.isChinese())
                {
                    cb_video_category.setEnabled(true);
                }
            }

            @Override
            public void loadFail()
            {
                if (cb_video_category != null )
                {
                    cb_video_category.setEnabled(false);
                }
            }

        });
        fragment_Video_History = new Fragment_Video_History();
        fragment_Video_History.setOnCleanHistory(new Fragment_Video_History.IOnCleanHistory()
        {
            @Override
            public void onClean()
            {
                cb_video_history.setChecked(false);
                cb_video_history.requestFocus();
            }
        });
        boolean isZh = MobileMng.isChinese();
        // The tab list is stored under a key for each locale; the defaults match the fallbacks in
        // parseJson.
        String type = SharedPreferencesUtil.getData(getActivity(), isZh ? "type_zh" : "type_en",
                isZh
                        ? "[{\"mark\":\"video\",\"text\":\"电影\"},{\"mark\":\"trailers\",\"text\":\"片花\"},{\"mark\":\"short\",\"text\":\"短片\"},{\"mark\":\"demo\",\"text\":\"演示\"}]"
                        : "[{\"mark\":\"youtube\",\"text\":\"Youtube\"}]");
        parseJson(type, isZh);

        // One holder per tab, each starting with no pages.
        pageMergers = new PageHolder[mark.length];

        for (int i = 0; i < pageMergers.length; i++)
        {
            pageMergers[i] = new PageHolder();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Category loading is paused here and restarted in onResume.
        fragment_VideoCategory.pauseLoad();
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * Selects a tab. It saves the old tab's first visible row under the current filter key,
     * re-enables the old title and disables the new one. It enables the category box only for tab
     * 0 in the Chinese locale, closes any open panel and loads the tab's page. For example, going
     * from tab 1 with row 12 at the top to tab 0 stores 12 in holder 1.
     */
    public void setCurrentIndex(int currentIndex)
    {
        // Returns without change when the tabs have not been parsed.
        if (title == null || title != null && (currentIndex >= title.length && currentIndex == this.currentIndex))
        {
            return;
        }
        // With no previous tab there is no list position to save.
        if (this.currentIndex != -1)
        {
            if (pageMergers[this.currentIndex].isUrlSet(fragment_VideoCategory.appendCategories(fragment_VideoOrder.getCurrentMark())))
            {
                pageMergers[this.currentIndex].setListSelection(fragment_VideoCategory.appendCategories(fragment_VideoOrder.getCurrentMark()),
                        listView.getFirstVisiblePosition());
            }
        }
        if (this.currentIndex >= 0) categoryTitle[this.currentIndex].setEnabled(true);//unhighlight old one

        this.currentIndex = currentIndex;//new index

        categoryTitle[this.currentIndex].setEnabled(false);//disables hightlighter

        if (currentIndex == 0 && MobileMng.isChinese())
        {
            cb_video_category.setEnabled(true);
        } else
        {
            cb_video_category.setEnabled(false);
        }

        cb_video_order.setEnabled(true);

        controllerFrameView.setVisibility(View.GONE);

        resetFocus();
        // Unchecking the open panel's box also runs the listener's hide path.
        if (null!=lastCheckView)
            lastCheckView.setChecked(false);


        loadPage(currentIndex);
    }

    /**
     * Shows the page for a tab under the current filter, fetching it when the holder has none. If
     * the server settings are not loaded yet, it first starts a threaded settings update and
     * installs an update listener. It leaves search mode and hides the error area, then either
     * shows the cached page with its saved position or creates a merger and loads it while the
     * progress spinner shows.
     */
    private void loadPage(int index)
    {
		if(!IDatas.WebService.isConfigured()){
			IDatas.WebService.UpdateGlobalSettingsFromServer_Threaded(this.getActivity(), handler);
			// The maintenance text is read right after the threaded update is started, so it holds
			// the value already stored in that field.
			if (!"".equals(IDatas.WebService.MAINTAN_MESSAGE))
			{
			    handler.sendMessage(handler.obtainMessage(VIDEO_TOAST_INFO,IDatas.WebService.MAINTAN_MESSAGE));
			}
			
			update.setUpdateListener(new Dialog_SettingMenu_Update.UpdateListener() {

				@Override
				public void noNeedUpdate() {
				}

				@Override
				public void Update() {
					// Posting through the handler shows the update dialog on the main thread.
					handler.sendEmptyMessage(VIDEO_UPDATE_SHOW);
				}
			});
		}
        isShowingSearch = false;

        String currentMark = fragment_VideoOrder.getCurrentMark();
        // The filter key combines the order mark with the selected categories; the same key is
        // used for the holder, the saved scroll position and the callback paths.
        String tag = fragment_VideoCategory.appendCategories(currentMark);

        viewNetWorkError.setVisibility(View.GONE);// remove the click images
        if (pageMergers[index].isUrlSet(tag))
        {

            // Pointing tag at the cached URL lets a later pull-to-load for this page be accepted
            // and drops replies still pending from other tabs.
            loadCallBack.tag = pageMergers[index].getUrl(tag);
            adapter.setData(pageMergers[index].getPage(tag));
            showListView();
            listView.setSelection(pageMergers[index].getSelection(tag));
            if (pageMergers[index].getItemCount(tag) == 0)
            {
                noDataFound();
            }
        } else
        {
            isScrollToSelection = true;
            String url;
            if (mark[index].equals("youtube"))
            {
                // A YouTube tab passes the order mark itself as the request to its own merger.
                url = currentMark;//change Url for Youtube
                pageMergers[index].setPage(tag, new YoutubePageMerger());
            } else
            {
                pageMergers[index].setPage(tag, new PageMerger());
                // For example, the tab "trailers" with order mark m gives VIDEO_LIST_PATH +
                // "&mark=trailers&order=" + m.
                url = IDatas.WebService.VIDEO_LIST_PATH + "&mark=" + mark[index] + "&order=" + currentMark;
                
                // Category filters are added to the URL only while the category box is visible.
                if(cb_video_category.getVisibility()==View.VISIBLE)
                {
                	  url = fragment_VideoCategory.appendCategories(url);
                      MLog.print("电影url "+url);
                }
                
            }
          

            // The tag is set before the load starts so that the callback can match the reply.
            loadCallBack.tag = url;

            // Both lists are hidden while the spinner runs; the success message shows the video
            // list again.
            listView.setVisibility(View.INVISIBLE);
            searchListView.setVisibility(View.INVISIBLE);
            PageMergerUtil.loadPageData(pageMergers[index].getPage(tag), url, loadCallBack);
            handler.sendEmptyMessage(VIDEO_SHOW_PROGRESS);
        }
    }

    /**
     * Builds one title view per tab and chains them in the header. Each gets a unique id from
     * IdManager and its index as tag. Left and right D-pad routes point to its neighbours, and the
     * last title points right to the search button. Each title is laid out right of the one before
     * and aligned with it.
     */
    private void initHeaderTitle(LayoutInflater inflater)
    {
        categoryTitle = new TextView[title.length];

        int marginLeft = getResources().getDimensionPixelSize(R.dimen.video_head_category_title_marginLeft);
        for (int i = 0; i < title.length; i++)
        {
            categoryTitle[i] = (TextView) inflater.inflate(R.layout.video_category_title, null);
            categoryTitle[i].setText(title[i]);
            categoryTitle[i].setTag(i);

            categoryTitle[i].setId(IdManager.getSingleTon().getId());
            if (i != 0)
            {
                categoryTitle[i].setNextFocusLeftId(categoryTitle[i - 1].getId());
                categoryTitle[i - 1].setNextFocusRightId(categoryTitle[i].getId());
            } else
            {
                categoryTitle[i].setNextFocusLeftId(-1);
            }
            if (i == title.length - 1)
            {
                categoryTitle[i].setNextFocusRightId(R.id.video_search);
            }
            categoryTitle[i].setOnClickListener(categoryTitleClick);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            // The first title gets (marginLeft + 20) * 1.5, truncated to int: with marginLeft 30
            // that is 75, while the others get 30.
            rlp.leftMargin = i == 0 ? marginLeft + 20 : marginLeft;
            if (i != 0)
            {
                rlp.addRule(RelativeLayout.RIGHT_OF, categoryTitle[i - 1].getId());
                rlp.addRule(RelativeLayout.ALIGN_TOP, categoryTitle[i - 1].getId());
                rlp.addRule(RelativeLayout.ALIGN_BOTTOM, categoryTitle[i - 1].getId());
            } else// 第一个标签左边的margin设置较大。为了分开
            {
                rlp.leftMargin *= 1.5F;
            }
            view_head.addView(categoryTitle[i], rlp);
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The header belongs to the root that is kept across view rebuilds, so its title views are
        // removed here.
        view_head.removeAllViews();
    }

    public void clickVideo(int position)
    {
        Object videoListObject;
        videoListObject = adapter.getItem(position);

        if (videoListObject == null)
        {
            return;
        }
        HashMap<String, String> data = new HashMap<String, String>();
        if (videoListObject instanceof SearchResult)
        {
            SearchResult videoEntry = (SearchResult) videoListObject;
            data.put("id", "" + IdManager.getSingleTon().getId());
            data.put("name", videoEntry.getTitle());
            data.put("picaddr", videoEntry.getThumb());
            data.put("timeall", "0");
            data.put("details", videoEntry.getDescription());
            data.put("address", "null|youtube://" + videoEntry.getVideoId() + "|null");
            data.put("score", "5");
        } else
        {
            data = new HashMap<String, String>((HashMap<String, String>) videoListObject);
        }
        Intent intent = new Intent(getActivity(), NetPlayerActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("mark", mark[currentIndex]);

        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A kept root already has its listeners and tab titles, so it is returned without
        // rebuilding.
        if (root != null)
        {
            return root;
        }
        root = inflater.inflate(R.layout.fragment_video, null);

        videoContain = root.findViewById(R.id.videoContain);

        viewNetWorkError = root.findViewById(R.id.video_networkError);
        viewNetWorkError.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The retry repeats whichever request failed: the last search or the current tab's
                // page.
                if (isShowingSearch)
                {
                    search();
                } else
                {
                    loadPage(currentIndex);
                }
            }
        });
        fragmentVideoRl = (RelativeLayout)root.findViewById(R.id.fragment_video);
        centerTextView = (TextView) root.findViewById(R.id.centerTextView);

        listView = (View_PullLoadListView) root.findViewById(R.id.video_listView);
        adapter = new VideoListAdapter(getActivity());
        listView.setAdapter(adapter);
        isActivateS=true;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, final int position, long itemId)
            {
                pos=position;
                // keyBack returns focus to the container before the row is handled.
                keyBack();
                if (MobileMng.isChinese())
                {
                    // The VR option is stored under a separate key for each locale.
                    isVrtv = SharedPreferencesUtil.getData(getActivity(), "option_vrtv", false);

                } else
                {
                    isVrtv = SharedPreferencesUtil.getData(getActivity(), "option_vrtv_en", false);

                }
                if (isVrtv)
                {
                    // With the option on and the user not logged in, expired or needing a refresh,
                    // the activity's handler gets the position as a message's arg1 (its what is
                    // no code), followed by a code for the case. The video is not opened here.
                    if (userModel.getUid().equals("") || userModel.isDateline() || userModel.isNeedFresh())
                    {
                        // A user with a session id and no expiry also sees a signing-in toast
                        // before the handler is told.
                        if ((!userModel.getSID().equals("")) && !userModel.isDateline())
                        {
                            Toast.makeText(getActivity(), R.string.landing, Toast.LENGTH_SHORT).show();
                            final Message message = new Message();
                            message.arg1=position;
                            mHandler.sendMessage(message);
                            mHandler.sendEmptyMessage(83);
                        } else
                        {
                            final Message message = new Message();
                            message.arg1=position;
                            mHandler.sendMessage(message);
                            mHandler.sendEmptyMessage(84);
                        }

                    } else if (SharedPreferencesUtil.getData(getActivity(), "vr_account", false))
                    {
                    	clickVideo(position);

                    } else
                    {
                        // Otherwise the option is switched off, both in preferences and in the
                        // field, before the handler gets the position.
                        SharedPreferencesUtil.saveData(getActivity(), "option_vrtv", false);
                        isVrtv = false;
                        final Message message = new Message();
                        message.arg1=position;
                        mHandler.sendMessage(message);
                        mHandler.sendEmptyMessage(85);
                    }
                } else
                {
                   clickVideo(position);
                 
                }

            }
        });

    
        listView.setOnRefreshListener(new View_PullLoadListView.OnRefreshListener()
        {
            @Override
            public void onRefresh(View footView)
            {
                // Starts the footer's loading animation when the footer has one; any failure here
                // is ignored, so the load still runs.
                try            //for Animation
                {
                    footerDrawable = (AnimationDrawable) ((ImageView) footView.findViewById(R.id.foot_loadMoreAnimation)).getDrawable();
                    footerDrawable.start();
                } catch (Exception e)
                {
                }

                // The next page is requested through the merger's own URL for the current tab and
                // filter, and tag is set so the reply is accepted.
                PageBase page = pageMergers[currentIndex].getPage(fragment_VideoCategory.appendCategories(fragment_VideoOrder.getCurrentMark()));

                loadCallBack.tag = page.getUrl();

                PageMergerUtil.loadPageData(page, page.getUrl(), loadCallBack);
            }
        });

        // 搜索的ListView 
        searchListView = (ListView) root.findViewById(R.id.search_listView);
        searchTitle = (TextView) inflater.inflate(R.layout.search_head, null);
        // The header is passed as not selectable, so clicks on the count line are ignored.
        searchListView.addHeaderView(searchTitle, null, false);
        searchAdapter = new SearchAdapter(getActivity());
        searchAdapter.setCallback(new SearchAdapter.ISearchAdapter()
        {
            @Override
            public String getMarkText(String mark)
            {
                // Maps a result's mark to its tab title, or to the "other" string when no tab
                // matches.
                for (int i = 0; i < Fragment_Video.this.mark.length; i++)
                {
                    if (Fragment_Video.this.mark[i].equals(mark))
                    {
                        return title[i];
                    }
                }
                return getString(R.string.other);
            }

            @Override
            public void onPlay()
            {
                keyBack();
            }
        });
        searchListView.setAdapter(searchAdapter);



        cb_video_order = (CheckBox) root.findViewById(R.id.video_order);
        fragment_VideoOrder.setView(cb_video_order);
        cb_video_category = (CheckBox) root.findViewById(R.id.video_category);
        // The box stays disabled until categories load; loadSuccess enables it later.
        if (!fragment_VideoCategory.isLoadDataSuccess())
        {
            cb_video_category.setEnabled(false);
        }
        fragment_VideoCategory.setView(cb_video_category);
        cb_video_history = (CheckBox) root.findViewById(R.id.video_history);
        fragment_Video_History.setView(cb_video_history);

        cb_video_order.setOnCheckedChangeListener(checkedChangeListener);
        cb_video_category.setOnCheckedChangeListener(checkedChangeListener);
        cb_video_history.setOnCheckedChangeListener(checkedChangeListener);
       
        view_video_search = root.findViewById(R.id.video_search);

        // The search button first closes any open panel by clicking its box, which fires the
        // listener's uncheck path. Clicks during an input animation are ignored. With the input
        // open, an empty key closes it and any other key starts a search. With the input closed,
        // it plays the show animation.
        view_video_search.setOnClickListener(new View.OnClickListener()//这是打开搜索的地方      
        {

            @Override
            public void onClick(View v)//search button
            {
                boolean isHistoryChecked = cb_video_history.isChecked();
                boolean isCategoryChecked = cb_video_category.isChecked();
                boolean isOrderChecked = cb_video_order.isChecked();

                if (isHistoryChecked)
                {
                    cb_video_history.performClick();
                }
                if (isCategoryChecked)
                {
                    cb_video_category.performClick();
                }
                if (isOrderChecked)
                {
                    cb_video_order.performClick();
                }

                resetFocus();

                if (!isInputAnimation)
                {
                    if (view_video_search_linear.getVisibility() == View.VISIBLE)
                    {
                        // The key is trimmed; for example "  space race " becomes "space race" and
                        // is encoded as "space+race".
                        String searchKey = view_video_search_edit.getText().toString().trim();//名称中间隔开用+
                        if ("".equals(searchKey))
                        {
                            hideSearchInput();
                        } else
                        {
                            tempSearchKey = searchKey;
                            if (!MobileMng.isChinese())
                            {
                                // Outside the Chinese locale, the request goes to the YouTube Data
                                // API search endpoint for videos, with a fixed term placed before
                                // the encoded key.
                                tempSearchUrl = " " + IDatas.WebService.YOUTUBE_API_HOST + "/youtube/v3/search?part=snippet&type=video&key=YOUR_API_KEY&q=yt3d+" + URLEncoder.encode(searchKey);
                            } else
                            {
                                // In the Chinese locale, SEARCH_VIDEO + "&key=space+race" for the
                                // example above.
                                tempSearchUrl = IDatas.WebService.SEARCH_VIDEO + "&key=" + URLEncoder.encode(searchKey);
                            }
                            search();
                        }
                    } else
                    {
                        if (searchLinearShow == null)
                        {
                            searchLinearShow = AnimationUtils.loadAnimation(getActivity(), R.anim.video_search_linear_show);
                            searchLinearShow.setAnimationListener(new Animation.AnimationListener()
                            {
                                @Override
                                public void onAnimationStart(Animation animation)
                                {
                                    // The input becomes visible as the animation starts, so it is
                                    // drawn while sliding in.
                                    view_video_search_edit.setVisibility(View.VISIBLE);
                                    view_video_search_linear.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation)
                                {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation)
                                {
                                    // At the end the edit box takes focus, the keyboard opens, and
                                    // the D-pad routes are rerouted through the input.
                                    view_video_search_edit.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getActivity()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(view_video_search_edit, 0);
                                    isInputAnimation = false;//动画模式结束后，true=》false
                                    view_video_search.setNextFocusLeftId(R.id.video_search_edit);
                                    categoryTitle[categoryTitle.length - 1].setNextFocusRightId(R.id.video_search_edit);
                                }
                            });
                        }
                        // Blocks further button clicks until onAnimationEnd clears the flag.
                        isInputAnimation = true;
                        view_video_search_linear.startAnimation(searchLinearShow);
                    }
                }
            }
        });


        view_video_search_linear = root.findViewById(R.id.video_search_linear);
        view_video_search_edit = (EditText) root.findViewById(R.id.video_search_edit);

        // Runs once after the first layout and then removes itself, hiding the search widgets.
        // view_video_search_clean is assigned further down but is set by the time the first layout
        // runs.
        view_video_search_edit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
        {

            @Override
            public void onGlobalLayout()
            {

                view_video_search_edit.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                view_video_search_linear.setVisibility(View.GONE);
                view_video_search_edit.setVisibility(View.GONE);
                view_video_search_clean.setVisibility(View.GONE);
            }
        });

        view_video_search_edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // While the input shows, the clear button appears only when there is text, and the
                // D-pad routes pass through it.
                if (view_video_search_edit.getVisibility() == View.VISIBLE)
                {
                    if ("".equals(s.toString()))
                    {
                        view_video_search_clean.setVisibility(View.GONE);
                        view_video_search_edit.setNextFocusRightId(R.id.video_search);
                        view_video_search.setNextFocusLeftId(R.id.video_search_edit);
                        view_video_search_edit.requestFocus();
                    } else
                    {
                        view_video_search_clean.setVisibility(View.VISIBLE);
                        view_video_search.setNextFocusLeftId(R.id.video_search_clean);
                        view_video_search_edit.setNextFocusRightId(R.id.video_search_clean);
                    }
                } else
                {
                    // While the input is hidden, left from the search button goes back to the last
                    // tab title.
                    view_video_search.setNextFocusLeftId(categoryTitle[categoryTitle.length - 1].getId());
                }
            }
        });
        view_video_search_clean = root.findViewById(R.id.video_search_clean);

        view_delClick = (RelativeLayout) root.findViewById(R.id.delClick);//关键字删除按键
        view_delClick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager inputMgr = (InputMethodManager) view_video_search_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is toggled, and the emptied text fires the watcher, which hides the
                // clear button.
                inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                view_video_search_edit.setText("");
            }
        });


        view_head = (RelativeLayout) root.findViewById(R.id.video_head);
        // This listener is never removed, so it runs on every layout and re-measures the three
        // boxes and the search button using the header's height.
        view_head.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                int height = view_head.getHeight();
                cb_video_order.measure(0, height);
                cb_video_category.measure(0, height);
                cb_video_history.measure(0, height);
                view_video_search.measure(0, height);
            }
        });

        // The titles must exist before the focus routes below refer to categoryTitle.
        initHeaderTitle(inflater);

        videoContain.setNextFocusUpId(categoryTitle[0].getId());
        view_video_search.setNextFocusLeftId(categoryTitle[categoryTitle.length - 1].getId());
        view_video_search_edit.setNextFocusLeftId(categoryTitle[categoryTitle.length - 1].getId());

        view_progress = (ImageView) root.findViewById(R.id.progress);
        controllerFrameView = (FrameLayout) root.findViewById(R.id.video_controller_frame);
        // Resetting to -1 makes setCurrentIndex skip saving a scroll position and re-enabling an
        // old title, then select the earlier tab, or tab 0.
        int previousIndex = currentIndex;
        currentIndex = -1;
        if (previousIndex == -1)
        {
            setCurrentIndex(0);
        } else
        {
            setCurrentIndex(previousIndex);
        }
        return root;
    }


    /**
     * Enters search mode and runs tempSearchUrl on a background thread. It hides the keyboard,
     * hides both lists, panel and error area, re-enables the tab title, and disables the order and
     * category boxes. While a search is running, a new call only resets the screen; the running
     * thread's outcome is what gets shown.
     */
    private void search()
    {
        try
        {//keyBroad down
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view_video_search_edit.getWindowToken(), 0);
        } catch (Exception e)
        {
        }
        isShowingSearch = true;
        listView.setVisibility(View.INVISIBLE);
        searchListView.setVisibility(View.INVISIBLE);
        if (currentIndex >= 0)
        {
            categoryTitle[currentIndex].setEnabled(true);
        }
        cb_video_category.setEnabled(false);
        cb_video_order.setEnabled(false);
        controllerFrameView.setVisibility(View.GONE);
        viewNetWorkError.setVisibility(View.GONE);
        if (lastCheckView != null)
        {
            lastCheckView.setChecked(false);
        }

        if (!isSearching)
        {
            isSearching = true;
            handler.sendEmptyMessage(VIDEO_SHOW_PROGRESS);
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    boolean isZh = MobileMng.isChinese();
                    int result_code = VIDEO_SEARCH_RESULT_FAIL;
                    try
                    {
                        // tempSearchUrl is read when the thread runs, and the reply is decoded as
                        // UTF-8.
                        String result = new String(NetUtils.downloadURL(tempSearchUrl), "utf-8");
                        searchDataList.clear();
                        if (!isZh)
                        {
                            // A reply wrapped in markup keeps only the text between the first ">"
                            // and the last "<"; for example "<pre>{...}</pre>" becomes "{...}".
                            if (result.startsWith("<"))
                            {
                                result = result.substring(result.indexOf(">") + 1, result.lastIndexOf("<"));
                            }
                            JSONObject root = new JSONObject(result);
                            // Each YouTube item becomes a map with the fields the search list and
                            // player read, filled with fixed values where the API has none.
                            JSONArray arr = root.getJSONArray("items");

                            JSONObject j = null;
                            for (int i = 0; i < arr.length(); i++)
                            {
                                j = arr.getJSONObject(i);
                                String videoId = j.getJSONObject("id").getString("videoId");
                                JSONObject snippet = j.getJSONObject("snippet");
                                JSONObject thumbs = snippet.getJSONObject("thumbnails");

                                String tmpYear = snippet.getString("publishedAt");
                                String year = "";
                                if (tmpYear != null)
                                {
                                    // Only the first four characters of publishedAt are kept as
                                    // the year.
                                    year = tmpYear.substring(0, 4);
                                }
                                String title = snippet.getString("title");
                                String thumb = thumbs.getJSONObject("default").getString("url");
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("score", "5");
                                map.put("id", "" + IdManager.getSingleTon().getId());
                                map.put("mark", "youtube");
                                map.put("name", title);
                                map.put("picaddr", thumb);
                                map.put("year", year);
                                map.put("director", "");
                                map.put("playactor", "");
                                map.put("area", "");
                                map.put("type", "");
                                map.put("track", "en");
                                map.put("caption", "");
                                map.put("captionen", "");
                                map.put("timelen", "");
                                map.put("address", "null|youtube://" + videoId + "|null");
                                map.put("snum", "0");

                                searchDataList.add(map);
                            }
                        } else
                        {
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                HashMap<String, String> map = new HashMap<String, String>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                JSONArray names = jsonObject.names();
                                String key, value;
                                // Each field of a server result is copied as a string under its
                                // own name.
                                for (int j = 0; j < names.length(); j++)
                                {
                                    key = names.getString(j);
                                    value = jsonObject.getString(key);
                                    map.put(key, value);
                                }
                                searchDataList.add(map);
                            }
                        }

                        searchAdapter.setData(searchDataList, tempSearchKey);
                        result_code = VIDEO_SEARCH_RESULT_SUCCESS;
                    } catch (Exception e)
                    {
                        result_code = VIDEO_SEARCH_RESULT_FAIL;
                    } finally
                    {
                        // The flag is cleared before the message is sent, so a search started from
                        // that message can run.
                        isSearching = false;
                        handler.sendEmptyMessage(result_code);
                    }
                }
            }).start();
        }
    }


    // 点击内容区域：聚焦视频列表或搜索列表，出错时重新加载
    public void onContainClick()
    {
        // The video list takes focus when shown; the search list takes focus only when it has
        // results; otherwise a visible error area triggers a retry.
        if (listView.getVisibility() == View.VISIBLE)
        {
            listView.setEnabled(true);
            listView.requestFocus();
            isFocusingList = true;
        } else if (searchListView.getVisibility() == View.VISIBLE && searchAdapter.getCount() > 0)
        {
            searchListView.setEnabled(true);
            searchListView.requestFocus();
            isFocusingSearchList = true;
        } else if (viewNetWorkError.getVisibility() == View.VISIBLE)
        {
            if (isShowingSearch)
            {
                search();
            } else
            {
                loadPage(currentIndex);
            }
        }
    }

    /**
     * True while either list holds focus after onContainClick.
     */
    public boolean isFocusingList()
    {
        return isFocusingList || isFocusingSearchList;
    }

    /**
     * Returns focus to the container and disables both lists, so the D-pad cannot enter them until
     * onContainClick enables them again.
     */
    public void keyBack()
    {
        if (isFocusingList())
        {
            isFocusingList = isFocusingSearchList = false;
            listView.clearFocus();
            searchListView.clearFocus();
            listView.setEnabled(false);
            searchListView.setEnabled(false);
            videoContain.requestFocus();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The adapter resets its loading bitmap and category loading restarts after the pause in
        // onPause.
        adapter.setLoadingBitmap();
        fragment_VideoCategory.startLoad();

        // An open search input or panel is closed when the screen returns.
        if (view_video_search_linear.getVisibility() == View.VISIBLE)
        {
             hideSearchInput();
        }


        if (lastCheckView != null)
        {
            lastCheckView.setChecked(false);
        }
    }

    /**
     * Plays the hide animation on the search input, creating it on first use. The keyboard closes
     * as it starts; at the end the input is hidden, isInputAnimation is cleared and the D-pad
     * routes link the last title and the search button again.
     */
    private void hideSearchInput()
    {
        if(null==searchLinearHide){
	    	searchLinearHide = AnimationUtils.loadAnimation(getActivity(), R.anim.video_search_linear_hide);
	        searchLinearHide.setAnimationListener(new Animation.AnimationListener()
	        {
	            @Override
	            public void onAnimationStart(Animation animation)
	            {
	                try
	                {
	                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	                    imm.hideSoftInputFromWindow(view_video_search_edit.getWindowToken(), 0);
	                } catch (Exception e)
	                {
	                }
	            }
	
	            @Override
	            public void onAnimationRepeat(Animation animation)
	            {
	            }
	
	            @Override
	            public void onAnimationEnd(Animation animation)
	            {
	                view_video_search_edit.setVisibility(View.GONE);
	                view_video_search_linear.setVisibility(View.GONE);
	                isInputAnimation = false;
	                view_video_search.setNextFocusLeftId(categoryTitle[categoryTitle.length - 1].getId());
	                categoryTitle[categoryTitle.length - 1].setNextFocusRightId(R.id.video_search);
	            }
	        });
    	}
        isInputAnimation = true;
        view_video_search_linear.startAnimation(searchLinearHide);
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            // The kept root is removed from its old parent so the next onCreateView can return it
            // into a new container; any error here is ignored.
            if (root != null)
            {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        } catch (Exception e)
        {
        }
        super.onDestroyView();
    }

    /**
     * Runs every UI change asked for by loads and searches on the handler's thread. It holds the
     * fragment weakly and drops messages once the fragment is gone or detached from its activity.
     */
    public static class FragmentVideoHandler extends Handler
    {

        private WeakReference<Fragment_Video> reference;

        public FragmentVideoHandler(Fragment_Video fragment)
        {
            reference = new WeakReference<Fragment_Video>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Fragment_Video fragment = reference.get();
            if (fragment == null || fragment.getActivity() == null)
            {
                return;
            }

            switch (msg.what)
            {
                case VIDEO_SHOW_PROGRESS:
                    ((AnimationDrawable) fragment.view_progress.getDrawable()).start();
                    fragment.view_progress.setVisibility(View.VISIBLE);
                    break;

                case VIDEO_SHOW_LISTVIEW:
                    fragment.showListView();
                    break;
                case VIDEO_NET_ERROR:
                    // Page errors are ignored in search mode. The error area appears only when the
                    // list is hidden, so a failed pull-to-load keeps the list. One toast at a time
                    // is queued, with text that depends on whether the device is connected.
                    if (!fragment.isShowingSearch)
                    {
                        ((AnimationDrawable) fragment.view_progress.getDrawable()).stop();
                        fragment.view_progress.setVisibility(View.GONE);
                        if (fragment.listView.getVisibility() != View.VISIBLE)
                        {
                            fragment.centerTextView.setText(fragment.getString(R.string.networkError));
                            fragment.centerTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.touch, 0, 0);
                            fragment.viewNetWorkError.setEnabled(true);
                            fragment.viewNetWorkError.setVisibility(View.VISIBLE);
                        }
                        if (fragment.footerDrawable != null)
                        {
                            fragment.footerDrawable.stop();
                        }
                        fragment.listView.onRefreshOver();
                        if (!hasMessages(VIDEO_TOAST_INFO))
                        {
                            Message toast = obtainMessage(VIDEO_TOAST_INFO);
                            toast.arg1 = Toast.LENGTH_LONG;
                            if (NetUtils.isNetWorkConnected(fragment.getActivity()))
                            {// warn NetWork_Data_Error
                                toast.obj = fragment.getString(R.string.nodatainser) + BuildConfig.Impower_error_info;
                            } else
                            {// warn NetWork_unavailable
                                toast.obj = fragment.getString(R.string.networkUnavailable);
                            }
                            sendMessage(toast);
                        }
                    }
                    break;
                case VIDEO_SEARCH_RESULT_SUCCESS:
                    fragment.showSearchListView();
                    break;
                case VIDEO_SEARCH_RESULT_FAIL:
                    // Mirrors the page error path for search mode, using a short toast.
                    if (fragment.isShowingSearch)
                    {
                        ((AnimationDrawable) fragment.view_progress.getDrawable()).stop();
                        fragment.view_progress.setVisibility(View.GONE);
                        if (fragment.searchListView.getVisibility() != View.VISIBLE)
                        {
                            fragment.centerTextView.setText(fragment.getString(R.string.networkError));
                            fragment.centerTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.touch, 0, 0);
                            fragment.viewNetWorkError.setEnabled(true);
                            fragment.viewNetWorkError.setVisibility(View.VISIBLE);
                        }
                        if (!hasMessages(VIDEO_TOAST_INFO))
                        {
                            Message toast = obtainMessage(VIDEO_TOAST_INFO);
                            toast.arg1 = Toast.LENGTH_SHORT;
                            if (NetUtils.isNetWorkConnected(fragment.getActivity()))
                            {// warn NetWork_Data_Error
                                toast.obj = fragment.getString(R.string.nodatainser) + BuildConfig.Impower_error_info;
                            } else
                            {// warn NetWork_unavailable
                                toast.obj = fragment.getString(R.string.networkUnavailable);
                            }
                            sendMessage(toast);

                        }
                    }
                    break;
                case VIDEO_NO_DATA_FOUND:
                    // The list is shown first to end the load state, and noDataFound then hides it
                    // behind the no-data text.
                    fragment.showListView();
                    fragment.noDataFound();
                    break;
                case VIDEO_SHOW_DIALOG_LOGIN:
                    Toast.makeText(fragment.getActivity(), "请先登陆后使用VRTV模式", 1000).show();
                    fragment.dialog_Login.show(1);
                    break;
                case VIDEO_TOAST_INFO:
                    // Until the welcome screen ends, a copy of the message is posted again every
                    // TOAST_DELAY ms. A copy is needed because msg is recycled after handleMessage
                    // returns.
                    if (Controller_Welcome.isWelcomeOver())
                    {
                        Toast.makeText(fragment.getActivity(), (String) msg.obj, msg.arg1).show();
                    } else
                    {
                        sendMessageDelayed(obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj), TOAST_DELAY);
                    }
                    break;
                case VIDEO_UPDATE_FORCE:
                	fragment.update.setTopTitle(fragment.getString(R.string.forceupdate));
                	fragment.update.getUpdateInfor();
                	// The forced-update dialog gets dialogCancle, so cancelling ends the process
                	// and dismissing shows the dialog again.
                	fragment.update.setDialogCancle(fragment.dialogCancle);
                	
                	break;
                case VIDEO_UPDATE_SHOW:
                	fragment.update.show();
                	break;
                	
            }
        }

        /**
         * Delay in milliseconds between checks for the end of the welcome screen before a toast is
         * shown.
         */
        private static final long TOAST_DELAY = 500;
    }

}
