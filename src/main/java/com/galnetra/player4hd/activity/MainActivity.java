/*
 * Runs the app's main screen: a side menu whose entries swap video, member, offline and settings
 * pages into main_contain, plus update prompts, default avatar caching and a badge counting
 * running downloads. onCreate binds the views, starts the background work and asks the server for
 * global settings with the static MainActivityHandler. Most later control comes back through that
 * handler's message codes. For example, 66 enables the menu and opens the first page, and 41, 42
 * and 45 report the result of a member refresh. Menu input is ignored until isConfigOver becomes
 * true. The page switching logic shares lastClickView, mCurrentFragment, the static login_flag and
 * the static userModel.
 */
package com.galnetra.player4hd.activity;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvomex.jni.S3DVSurface;
import com.galnetra.config.BuildConfig;
import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.db.HistoryDB;
import com.galnetra.player4hd.db.LocalCacheDB;
import com.galnetra.player4hd.fragment.Dialog_ClearCache;
import com.galnetra.player4hd.fragment.Dialog_Login;
import com.galnetra.player4hd.fragment.Dialog_SettingMenu_Update;
import com.galnetra.player4hd.fragment.Fragment_Member;
import com.galnetra.player4hd.fragment.Fragment_Offline;
import com.galnetra.player4hd.fragment.Fragment_Setting;
import com.galnetra.player4hd.fragment.Fragment_Video;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.Controller_Welcome;
import com.galnetra.util.BmpUtils;
import com.galnetra.util.ConnectionReceiver;
import com.galnetra.util.DownloadUtil;
import com.galnetra.util.IdManager;
import com.galnetra.util.MLog;
import com.galnetra.util.MobileMng;
import com.galnetra.util.NetUtils;
import com.galnetra.util.Rotate3DAnimation;
import com.galnetra.util.SdcardHelper;
import com.galnetra.util.SharedPreferencesUtil;
import com.galnetra.util.ToastShow;
import com.galnetra.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class MainActivity extends FragmentActivity {

	/**
	 * Static so that the static handler and the static refreshListener can swap its icon and start
	 * or stop its animation without holding the activity.
	 */
	public static ImageView user_progress;

	/**
	 * Static for the same reason as user_progress; it is assigned in onCreate before any handler
	 * message can read it.
	 */
	private static UserModel userModel;

	@Bind(R.id.imageView1) ImageView img;
	@Bind(R.id.main_contain)
	FrameLayout main_contain;
	@Bind(R.id.menu_lr_line_1) ImageView menu_lr_line1;
	@Bind(R.id.menu_lr_line_2)
	ImageView menu_lr_line2;
	@Bind(R.id.menu_lr_line_3) ImageView menu_lr_line3;
	@Bind(R.id.menu_lr_line_4)
	ImageView menu_lr_line4;
	@Bind(R.id.menu_lr_line_5) ImageView menu_lr_line5;
	@Bind(R.id.menu_lr_line_6)
	ImageView menu_lr_line6;
	@Bind(R.id.menu_selected)
	ImageView image_menu_seleted;
	
	@Bind(R.id.menu_video)
	TextView menu_video;
	
	@Bind(R.id.menu_video_click) FrameLayout menu_video_click;
	@Bind(R.id.menu_user)
	TextView menu_user;
	@Bind(R.id.menu_user_click)
	FrameLayout menu_user_click;
	@Bind(R.id.menu_local)
	TextView menu_local;
	@Bind(R.id.offline_tips)
	TextView offline_tips;
	@Bind(R.id.menu_local_click)
	FrameLayout menu_local_click;

	@Bind(R.id.menu_setting) TextView menu_setting;
	@Bind(R.id.menu_setting_click)
	FrameLayout menu_setting_click;
	@Bind(R.id.menu_exit)
	TextView menu_exit;
	@Bind(R.id.menu_exit_click)
	FrameLayout menu_exit_click;
	@Bind(R.id.menu_contain)
	RelativeLayout menu_contain;
	/**
	 * The page currently in main_contain. While it is null, addFragmentToStack uses the fade
	 * transition with no detach, and updateTipsView does nothing.
	 */
	private Fragment mCurrentFragment;

	@Bind(R.id.main)
	LinearLayout main;
	
	@Bind(R.id.ll_welcome) FrameLayout ll_welcome;
	@Bind(R.id.guide_search_btn)
	Button guide_search_btn;
	@Bind(R.id.framelayout_main)
	FrameLayout framelayout_main;

	/**
	 * Window in milliseconds for the second back press. With a first press at 10 000, a second
	 * press at 12 500 (gap 2 500) exits, while one at 13 500 only restarts the window.
	 */
	private static final long clickOffset = 3000;


	/**
	 * Zero means no pending back press. Each switch to the video, local or setting page resets it,
	 * so leaving the app after navigating always needs two presses.
	 */
	private long backClickTime;
	/**
	 * Set true by message 66 and false by message 67. Both click paths return immediately while it
	 * is false.
	 */
	private boolean isConfigOver;

	/** 上一次点击的控件 */
	private TextView lastClickView;

	/**
	 * The start time of this session, written through Dialog_Login.writeTime on exit unless the
	 * user has logged out.
	 */
	private String time;


	private Fragment_Video fragment_Video;
	private Fragment_Offline fragment_Offline;
	private Fragment_Setting fragment_Setting;

	private Dialog_Login dialog_Login;
	private Fragment_Member fragment_Member;
	private static Rotate3DAnimation animation3D;
	public static int screenWidth;
	public static int screenHeight;
	
	private ConnectionReceiver connectionReceiver;

	private TextView offlineTaskTips;

	private Dialog_SettingMenu_Update update;
	/**
	 * The update dialog needs both the welcome screen to finish and the update info to arrive
	 * (message 74), in either order. Whichever happens second shows it, using forceUpdate to pick
	 * the title.
	 */
	private boolean iscompleted = false;
	
	private boolean forceUpdate = false;

	private boolean needUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate continues without waiting for the answer to this request.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		}


		S3DVSurface.init(this);
		// Thumbnail saving runs on its own thread so that it does not hold up the rest of
		// onCreate.
		new ThumbnailThread().start();
        // onPause removes this callback and onResume adds it again, so badge updates arrive only
        // while the screen is in front.
        DownloadUtil.getSingleTon(getApplication()).addCallBack(downloadCallback, null);
        
		Display display = getWindowManager().getDefaultDisplay();
		// Stored in public statics for other classes to read.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// The handler must exist before the settings request below and before any listener that
		// posts to it. It keeps only a weak reference to this activity.
		handler = new MainActivityHandler(this);
		// 设置布局
		setContentView(R.layout.activity_main);
		// Binding must follow setContentView, because the views are looked up in the layout just
		// inflated. Until this call, every bound field is null.
		ButterKnife.bind(this);
		user_progress = (ImageView) findViewById(R.id.user_progress);
		MLog.switchLog("off");
		
		// Returning true makes framelayout_main consume any touch its children leave, so nothing
		// behind it receives touches until guide_search_btn hides it.
		framelayout_main.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		offlineTaskTips = (TextView) findViewById(R.id.offline_tips);
		initMenuClick();

		dialog_Login = new Dialog_Login(this);

		dialog_Login.setLoginOrRegisterCallback(callback);
        

		userModel = UserModel.getSingleTon(getApplicationContext());

		// 更新全局的信息
		IDatas.WebService.UpdateGlobalSettingsFromServer_Threaded(this,
				handler);
		// A non-empty maintenance text is sent as message 7, which holds the toast back until the
		// welcome screen is over.
		if(!"".equals(IDatas.WebService.MAINTAN_MESSAGE)){
			handler.sendMessage(handler.obtainMessage(7, IDatas.WebService.MAINTAN_MESSAGE));
		}
		time = Utils.getDateTime(System.currentTimeMillis());

		// Unregistered in onDestroy.
		connectionReceiver = new ConnectionReceiver(this);
		registerReceiver(connectionReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));


		Controller_Welcome welcome = new Controller_Welcome(this);
		welcome.setOnCompletionListener(new Controller_Welcome.OnWelcomeCompletionListener() {

			@Override
			public void onCompletion() {
				if(forceUpdate || needUpdate){
					if (forceUpdate) {
						update.setTopTitle(getString(R.string.forceupdate));
					}else{
						update.setTopTitle(getString(R.string.menu_upgrade));
					}
					update.show();
				}
				iscompleted = true;
			}
		});
		
		
		// Created up front so the logout listener can be attached; doSuccess reuses this same
		// instance.
		fragment_Member = (Fragment_Member) Fragment_Member.instantiate(this, Fragment_Member.class.getName());
		// After a logout, the member session is marked expired and logged out. The screen then
		// moves to the video page when there is a network, or to the offline page when there is
		// not. This mirrors the menu switch steps but skips the isConfigOver check.
		fragment_Member.setLoginoutListener(new Fragment_Member.LoginoutListener() {
			
			@Override
			public void onclick() {
				ToastShow.showShort(MainActivity.this, R.string.loginoutsuccess);
				userModel.setDateline(true);
				userModel.setLoginout(true);
				// 是否有网络
				if(NetUtils.isNetWorkConnected(MainActivity.this)) {
					if (fragment_Video == null) {
						fragment_Video = new Fragment_Video();
					}
					MethodInMainActivity.moveSeletedView(menu_contain,
							image_menu_seleted, menu_lr_line1,
							menu_lr_line2);
					if (lastClickView != null)
						lastClickView.setEnabled(false);
					// 如果之前点击了用户按钮，则切换背景
					if(lastClickView == menu_user)
						user_progress.setImageResource(R.drawable.icon_member);
					lastClickView = menu_video;
					lastClickView.setEnabled(true);
					addFragmentToStack(fragment_Video);
				}else{
					
					if(fragment_Offline == null){
						fragment_Offline = new Fragment_Offline();
					}
					MethodInMainActivity.moveSeletedView(menu_contain,
							image_menu_seleted, menu_lr_line3,
							menu_lr_line4);
					if (lastClickView != null)
						lastClickView.setEnabled(false);
					// 如果之前点击了用户按钮，则切换背景
					if(lastClickView == menu_user)
						user_progress.setImageResource(R.drawable.icon_member);
					lastClickView = menu_local;
					lastClickView.setEnabled(true);
					addFragmentToStack(fragment_Offline);
					
				}
				userModel.addResume_State();
			}
		});
		
		
		new Thread(new LoadDefaultAvatarRunnable()).start();
		// The Update callback only posts message 74, so showing the dialog always happens on the
		// handler.
		update = Dialog_SettingMenu_Update.getsingleTon(this);
		update.setUpdateListener(new Dialog_SettingMenu_Update.UpdateListener() {

			@Override
			public void Update() {
				handler.sendEmptyMessage(74);
			}

			@Override
			public void noNeedUpdate() {
				
			}
		});
		S3DVSurface.init(this);
		
	}
	
	/**
	 * Makes the forced update dialog hard to leave: dismissing it shows it again, and cancelling
	 * ends the process.
	 */
	public void setForceUpdateDialogCancle(){
		update.setDialogCancle(new Dialog_ClearCache.DialogListener() {
			
			@Override
			public void sure() {
				
			}
			
			@Override
			public void dismiss() {
				update.show();
			}
			
			@Override
			public void cancle() {
				System.exit(0);
			}
		});
	}

	private class ThumbnailThread extends Thread {
		@Override
		public void run() {
			BmpUtils.saveThumbnail();
		}
	}
	private static MainActivityHandler handler;

	/**
	 * Each message first resolves the weak reference, and it is dropped when the activity has been
	 * collected.
	 */
	public static class MainActivityHandler extends Handler {

		private WeakReference<MainActivity> reference;

		public MainActivityHandler(MainActivity mainActivity) {
			reference = new WeakReference<MainActivity>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = reference.get();
			if (activity != null) {
				switch (msg.what) {
				// A forced update is pending: fetch the update info and lock the dialog's dismiss
				// and cancel as described above.
				case 73:
					activity.forceUpdate = true;
					activity.update.getUpdateInfor();
					activity.setForceUpdateDialogCancle();
					break;
				case 7:
					// Reposted every 500 ms until the welcome screen is over. A message arriving
					// 1.2 s before the end is checked at 0, 0.5, 1.0 and 1.5 s, and shown at 1.5
					// s.
					if (Controller_Welcome.isWelcomeOver()) {
						ToastShow.showShort(activity, (String) msg.obj);
					}else{
						sendMessageDelayed(obtainMessage(7, msg.obj), 500);
					}
					break;
				// Refresh connection failure: stop the spinner, report the error and reset
				// login_flag to -1, so a later success opens the member page.
				case 29:
					MethodInMainActivity.stopAnim(user_progress);
					ToastShow.showLong(activity,
							activity.getString(R.string.connectwrong));
					login_flag = -1;
					break;
				case 34:
					userModel.setDateline(false);
					break;
				// Refresh succeeded; doSuccess decides from login_flag whether to open the member
				// page or play a video.
				case 41:
					MethodInMainActivity.stopAnim(user_progress);
					activity.doSuccess();
					break;
				case 42:
					MethodInMainActivity.stopAnim(user_progress);
					ToastShow.showLong(activity,
							activity.getString(R.string.loadfail));
					login_flag = -1;
					break;
				// Not logged in: mark the session expired and open the login dialog in mode 0.
				case 45:
					userModel.setDateline(true);
					MethodInMainActivity.stopAnim(user_progress);
					activity.dialog_Login.show(0);
					break;
				// Global settings have loaded. This enables the menu and opens the first page
				// through menuClickListener: video when there is a network, local otherwise. It
				// then checks for an update unless a forced update is already pending and the user
				// has turned off update reminders.
				case 66:
					activity.isConfigOver = true;
					if(NetUtils.isNetWorkConnected(activity)){
						activity.menuClickListener.onClick(activity.menu_video_click);
						activity.menu_video_click.requestFocus();
					}else{
						activity.menuClickListener.onClick(activity.menu_local_click);
						activity.menu_local_click.requestFocus();
					}
					if (!activity.forceUpdate) {
						if (SharedPreferencesUtil.getData(activity, "remind_softWare_upgrade", true)) {
							activity.update.getUpdateInfor();
						}
					}
					break;
				// Settings failed to load: the menu stays locked, and "error" goes through message
				// 7 so it waits for the welcome screen.
				case 67:
					activity.isConfigOver = false;
					sendMessage(obtainMessage(7, "error"));
					break;
				// Stores Fragment_Video.pos in login_flag so that a successful refresh plays that
				// video instead of opening the member page.
				case 83:
					MainActivity.login_flag = Fragment_Video.pos;
					MethodInMainActivity.showAnim(animation3D,
							user_progress);
					userModel.setOnRefreshListener(refreshListener);
					userModel
							.refresh();
					break;
				// Same as 83, but the login dialog opens in mode 1 instead of starting a refresh.
				// The listener is still set so the refresh after a login reports back here.
				case 84:
					MainActivity.login_flag = Fragment_Video.pos;
					userModel.setDateline(true);
					MethodInMainActivity.stopAnim(user_progress);
					activity.dialog_Login
							.show(1);
					userModel.setOnRefreshListener(refreshListener);
					break;
				case 85:
					MainActivity.login_flag = Fragment_Video.pos;
					activity.doSuccess();
					break;
				// Shows the dialog now only when the welcome screen has already completed.
				// needUpdate is set either way so the completion listener can show it later.
				case 74:
					if (activity.iscompleted) {
						if (activity.forceUpdate) {
							activity.update.setTopTitle(activity.getString(R.string.forceupdate));
						}else{
							activity.update.setTopTitle(activity.getString(R.string.menu_upgrade));
						}
						activity.update.show();
					}
					activity.needUpdate = true;
					break;
				}
			}
		}
	}

	
	/**
	 * Sets the target reached by moving up from any menu frame, and also by moving left from the
	 * first frame and right from the last.
	 */
	private void changeFocus(int id){
		menu_video_click.setNextFocusUpId(id);
		menu_video_click.setNextFocusLeftId(id);
		menu_user_click.setNextFocusUpId(id);
		menu_local_click.setNextFocusUpId(id);
		menu_setting_click.setNextFocusUpId(id);
		menu_exit_click.setNextFocusUpId(id);
		menu_exit_click.setNextFocusRightId(id);
	}
	@Override
	protected void onResume() {
		img.clearFocus();
		super.onResume();
        DownloadUtil.getSingleTon(getApplication()).addCallBack(downloadCallback, null);
        updateTipsView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadUtil.getSingleTon(getApplication()).removeCallBack(downloadCallback);
	}

	/**
	 * Gamepad and keyboard keys are translated by calling onKeyDown again with another code. For
	 * example, BUTTON_START becomes SHIFT_LEFT, which becomes BACK and reaches the back handling.
	 * ALT_LEFT becomes HOME, and L1 becomes SPACE; both fall through to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
			return onKeyDown(KeyEvent.KEYCODE_SPACE, event);
		}else if(keyCode == KeyEvent.KEYCODE_BUTTON_X) {
			return onKeyDown(KeyEvent.KEYCODE_X, event);
		}else if(keyCode == KeyEvent.KEYCODE_BUTTON_B) {
			return onKeyDown(KeyEvent.KEYCODE_B, event);
		}else if(keyCode == KeyEvent.KEYCODE_BUTTON_START) {
			return onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, event);
		}else if(keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
			return onKeyDown(KeyEvent.KEYCODE_BACK, event);
		}else if(keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
			return onKeyDown(KeyEvent.KEYCODE_HOME, event);
		}else if(keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
			return onKeyDown(KeyEvent.KEYCODE_ESCAPE, event);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Center or Enter on the video container forwards the press to the video page.
			if(getCurrentFocus() != null && getCurrentFocus().getId() == R.id.videoContain){
				fragment_Video.onContainClick();
			}
		}else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if(getCurrentFocus() != null && getCurrentFocus().getId() == R.id.videoContain){
				fragment_Video.onContainClick();
			}
		} else if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
			// Back or Escape first lets the video list step back when it has focus. Otherwise it
			// counts as an exit press, and it is always reported as handled.
			if(fragment_Video != null && fragment_Video.isFocusingList()){
				fragment_Video.keyBack();
			}else{
				exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Turns each refresh result into a handler message (41, 42 or 45), so the UI reaction runs on
	 * the handler's thread whatever thread UserModel reports from.
	 */
	private static UserModel.OnRefreshListener refreshListener = new UserModel.OnRefreshListener() {

		@Override
		public void refreshSuccess() {
			handler.sendEmptyMessage(41);
		}

		@Override
		public void refreshFail() {
			handler.sendEmptyMessage(42);
		}

		@Override
		public void noLogin() {
			handler.sendEmptyMessage(45);
		}
	};

	/**
	 * -1 means a successful refresh should open the member page; any other value is a video
	 * position that doSuccess passes to clickVideo.
	 */
	private static int login_flag = -1;

	public interface OnMemberCenterRefresh {
		void onRefresh();
	}

	private void exit() {
		// Evaluated as (within window and a press recorded) or forceUpdate, so a pending forced
		// update exits on the first press.
		if (System.currentTimeMillis() - backClickTime <= clickOffset
				&& backClickTime != 0 || forceUpdate) {

			if(!userModel.isLoginout()){			
				Dialog_Login.writeTime(MainActivity.this, time);
				
			}
			System.exit(0);
			
		} else {
			backClickTime = System.currentTimeMillis();
			ToastShow.showShort(this, R.string.to_exit);
		}
	}



    /**
     * Only start, delete and complete change the running-task count, so only they refresh the
     * badge. runOnUiThread keeps the view update on the main thread.
     */
    private DownloadUtil.IDownloadCallback downloadCallback = new DownloadUtil.IDownloadCallback() {

        @Override
        public void onStart(String url) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                	updateTipsView();
                }
            });
        }

        @Override
        public void onProgressChange(String url, long downloadSize, long fileSize) {
        }

        @Override
        public void onPause(String url) {
        }

        @Override
        public void onError(String url, String msg) {
        }

        @Override
        public void onDownloadSpeedChange(String url, long speed, long downloadSize, long fileSize) {
        }

        @Override
		public void onDelete(String url) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                	updateTipsView();
                }
            });
		}

        @Override
        public void onComplete(String url) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                	updateTipsView();
                }
            });
        }
    };

	/** 刷新离线任务数的提示 */
	private void updateTipsView() {
		// Before any page is shown nothing changes. The offline page hides the badge; any other
		// page shows the running task count, for example "2", or hides the badge at 0.
		if(mCurrentFragment != null) {
			if(mCurrentFragment instanceof Fragment_Offline) {
				offlineTaskTips.setVisibility(View.GONE);
			}else {
				int size = DownloadUtil.getSingleTon(this).getWorking().size();
				if(size != 0) {
					offlineTaskTips.setText("" + size);
					offlineTaskTips.setVisibility(View.VISIBLE);
				}else {
					offlineTaskTips.setVisibility(View.GONE);
				}
			}
		}
	}

	/** 添加fragment到堆栈 */
	private void addFragmentToStack(Fragment fragment) {
		// Every switch uses commitAllowingStateLoss: it may run from a handler message (the first
		// page, a member refresh's answer) after the screen has saved its state.
		if(mCurrentFragment != null) {
			// When a page is already present it is detached before the replace, and the new page
			// is attached explicitly. The very first page is added with a fade instead.
			getSupportFragmentManager().beginTransaction().detach(mCurrentFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(
						R.id.main_contain, fragment).attach(fragment).commitAllowingStateLoss();
		}else {
			getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
			.replace(R.id.main_contain, fragment).commitAllowingStateLoss();
		}
		// Updated before updateTipsView, so the badge is computed for the new page.
		mCurrentFragment = fragment;
		updateTipsView();
	}

	public void setSearchGuide() {
	}

	/**
	 * Reached through the debounced listeners that ButterKnife attaches. menuClickListener repeats
	 * the same branches for calls made from code.
	 */
	@OnClick({ R.id.menu_video_click, R.id.menu_user_click,
		R.id.menu_local_click, R.id.menu_setting_click,
		R.id.menu_exit_click, R.id.guide_search_btn })
	public void onClick(View v) {
		if (!isConfigOver)
			return;
		switch (v.getId()) {
		case R.id.menu_video_click:
			changeFocus(R.id.videoContain);
			// Each case follows the same order: reset the exit window, ignore a repeat click on
			// the active entry, disable the previous label and enable the new one, move the
			// selection image between that entry's two separator lines, then show the cached page,
			// creating it on first use.
			backClickTime = 0;
			if (lastClickView == menu_video)
				return;
			if (lastClickView != null)
				lastClickView.setEnabled(false);
			// 如果之前点击了用户按钮，则切换背景
			if(lastClickView == menu_user)
				user_progress.setImageResource(R.drawable.icon_member);
			lastClickView = menu_video;
			lastClickView.setEnabled(true);
			MethodInMainActivity.moveSeletedView(menu_contain,
					image_menu_seleted, menu_lr_line1,
					menu_lr_line2);
			if(fragment_Video == null){
				fragment_Video =  new Fragment_Video();
			}
            addFragmentToStack(fragment_Video);
			break;
		case R.id.menu_user_click:
			
			if (lastClickView == menu_user)
				return;
			if (lastClickView != null)
				lastClickView.setEnabled(false);
			lastClickView = menu_user;
			user_progress.setImageResource(R.drawable.icon_member_active);
			lastClickView.setEnabled(true);
			MethodInMainActivity.moveSeletedView(menu_contain,
					image_menu_seleted, menu_lr_line2,
					menu_lr_line3);
			// Without permission the member tab stays selected, but only a toast with the error
			// text appears.
			if(!NetUtils.checkImpower()){
  				String error=getResources().getString(R.string.nodatainser);
  				error=error+BuildConfig.Impower_error_info;
  				ToastShow.showShort(MainActivity.this, error);
  				break;
  			}
			
			// 是否有网络
			if(NetUtils.isNetWorkConnected(getApplicationContext())) {
				// 是否得到用户信息
				if(userModel.getUid().equals("")||userModel.isDateline()||userModel.isNeedFresh()){
					
					if (!userModel.getSID().equals("")&&!userModel.isDateline()) {
						MethodInMainActivity.showAnim(animation3D,
								user_progress);
						userModel.setOnRefreshListener(refreshListener);
						userModel
								.refresh();
					}else{
						userModel.setOnRefreshListener(refreshListener);
						handler.sendEmptyMessage(45);
					}
				}else{
					handler.sendEmptyMessage(41);
				}
			} else {
				ToastShow.showShort(
						MainActivity.this,
						R.string.networkUnavailable);
			}

			break;
		case R.id.menu_local_click:
			backClickTime = 0;
			if (lastClickView == menu_local)
				return;
			if (lastClickView != null)
				lastClickView.setEnabled(false);
			// 如果之前点击了用户按钮，则切换背景
			if(lastClickView == menu_user)
				user_progress.setImageResource(R.drawable.icon_member);
			lastClickView = menu_local;
			lastClickView.setEnabled(true);
			MethodInMainActivity.moveSeletedView(menu_contain,
					image_menu_seleted, menu_lr_line3,
					menu_lr_line4);
			if(fragment_Offline == null){
				fragment_Offline = new Fragment_Offline();
			}
            addFragmentToStack(fragment_Offline);
			break;
		case R.id.menu_setting_click:
			backClickTime=0;
			if (lastClickView == menu_setting)
				return;
			if (lastClickView != null)
				lastClickView.setEnabled(false);
			// 如果之前点击了用户按钮，则切换背景
			if(lastClickView == menu_user)
				user_progress.setImageResource(R.drawable.icon_member);
			lastClickView = menu_setting;
			lastClickView.setEnabled(true);
			MethodInMainActivity.moveSeletedView(menu_contain,
					image_menu_seleted, menu_lr_line4,
					menu_lr_line5);
			if(fragment_Setting == null) {
				fragment_Setting = new Fragment_Setting();
			}
            addFragmentToStack(fragment_Setting);
            
			break;
		// Exit moves the selection image but leaves lastClickView unchanged, so the previous page
		// stays the active entry.
		case R.id.menu_exit_click:
			
			MethodInMainActivity.moveSeletedView(menu_contain,
					image_menu_seleted, menu_lr_line5,
					menu_lr_line6);
			exit();
			
			break;
		case R.id.guide_search_btn:
			// 隐藏引导界面
			framelayout_main.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Used by message 66 to open the first page. Its member branch opens the login dialog in mode
	 * 0 before the same checks as onClick, and it has no guide button case.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isConfigOver)
				return;
			// 设置每个按钮的监听事件
			switch (v.getId()) {
			case R.id.menu_video_click:
				changeFocus(R.id.videoContain);
				backClickTime = 0;
				if (lastClickView == menu_video)
					return;
				if (lastClickView != null)
					lastClickView.setEnabled(false);
				// 如果之前点击了用户按钮，则切换背景
				if(lastClickView == menu_user)
					user_progress.setImageResource(R.drawable.icon_member);
				lastClickView = menu_video;
				lastClickView.setEnabled(true);
				MethodInMainActivity.moveSeletedView(menu_contain,
						image_menu_seleted, menu_lr_line1,
						menu_lr_line2);
				if(fragment_Video == null){
					fragment_Video =  new Fragment_Video();
				}
                addFragmentToStack(fragment_Video);
				break;
			case R.id.menu_user_click:
				dialog_Login.show(0);
				if (lastClickView == menu_user)
					return;
				if (lastClickView != null)
					lastClickView.setEnabled(false);
				lastClickView = menu_user;
				user_progress.setImageResource(R.drawable.icon_member_active);
				lastClickView.setEnabled(true);
				MethodInMainActivity.moveSeletedView(menu_contain,
						image_menu_seleted, menu_lr_line2,
						menu_lr_line3);
				if(!NetUtils.checkImpower()){
	  				String error=getResources().getString(R.string.nodatainser);
	  				error=error+BuildConfig.Impower_error_info;
	  				ToastShow.showShort(MainActivity.this, error);
	  				break;
	  			}
				
				// 是否有网络
				if(NetUtils.isNetWorkConnected(getApplicationContext())) {
					// 是否得到用户信息
					if(userModel.getUid().equals("")||userModel.isDateline()||userModel.isNeedFresh()){
						
						if (!userModel.getSID().equals("")&&!userModel.isDateline()) {
							MethodInMainActivity.showAnim(animation3D,
									user_progress);
							userModel.setOnRefreshListener(refreshListener);
							userModel
									.refresh();
						}else{
							userModel.setOnRefreshListener(refreshListener);
							handler.sendEmptyMessage(45);
						}
					}else{
						handler.sendEmptyMessage(41);
					}
				} else {
					ToastShow.showShort(
							MainActivity.this,
							R.string.networkUnavailable);
				}

				break;
			case R.id.menu_local_click:
				backClickTime = 0;
				if (lastClickView == menu_local)
					return;
				if (lastClickView != null)
					lastClickView.setEnabled(false);
				// 如果之前点击了用户按钮，则切换背景
				if(lastClickView == menu_user)
					user_progress.setImageResource(R.drawable.icon_member);
				lastClickView = menu_local;
				lastClickView.setEnabled(true);
				MethodInMainActivity.moveSeletedView(menu_contain,
						image_menu_seleted, menu_lr_line3,
						menu_lr_line4);
				if(fragment_Offline == null){
					fragment_Offline = new Fragment_Offline();
				}
                addFragmentToStack(fragment_Offline);
				break;
			case R.id.menu_setting_click:
				backClickTime=0;
				if (lastClickView == menu_setting)
					return;
				if (lastClickView != null)
					lastClickView.setEnabled(false);
				// 如果之前点击了用户按钮，则切换背景
				if(lastClickView == menu_user)
					user_progress.setImageResource(R.drawable.icon_member);
				lastClickView = menu_setting;
				lastClickView.setEnabled(true);
				MethodInMainActivity.moveSeletedView(menu_contain,
						image_menu_seleted, menu_lr_line4,
						menu_lr_line5);
				if(fragment_Setting == null) {
					fragment_Setting = new Fragment_Setting();
				}
                addFragmentToStack(fragment_Setting);
                
				break;
			case R.id.menu_exit_click:
				
				MethodInMainActivity.moveSeletedView(menu_contain,
						image_menu_seleted, menu_lr_line5,
						menu_lr_line6);
				exit();
				
				break;
			}
		}
	};


	private class LoadDefaultAvatarRunnable implements Runnable {
		@Override
		public void run() {
			// 下载默认头像
			String smallStrDefault = IDatas.WebService.AVATAR_HOST + "/uc/avatar.php?&type=virtual&size=small";
			String bigStrDefault = IDatas.WebService.AVATAR_HOST + "/uc/avatar.php?&type=virtual&size=big";

			downLoad(smallStrDefault, "small");
			downLoad(bigStrDefault, "big");
		}
	}

	/**
	 * Up to three decode attempts of the cached file, then up to three downloads with a timeout
	 * argument of 7000. Empty or null data moves on to the next attempt. The file is written to
	 * AVATAR_DIR plus name plus ".jpg", the same path getLocalImage reads: "small" becomes
	 * small.jpg.
	 */
	public void downLoad(String default_url, String name) {
		Bitmap mBmp = null;
		for (int i = 1; i < 4; i++) {
			mBmp = getLocalImage(name);

			if (mBmp != null)
				break;
		}

		if (mBmp == null) {

			out: for (int i = 1; i < 4; i++) {
				byte[] data = NetUtils.downloadImage(
						default_url,
						7000);

				FileOutputStream fos = null;
				if (data != null && data.length > 0) {

					File path = new File(SdcardHelper.AVATAR_DIR);
					if (!path.exists())
						path.mkdirs();
					File file = new File(SdcardHelper.AVATAR_DIR
							+ name + ".jpg");
					{
						try {
							if (!file.exists())
								file.createNewFile();
							fos = new FileOutputStream(file);
							fos.write(data, 0, data.length);

							// Both outcomes leave the loop, so the first download that returns
							// data gets one write attempt whether or not the write succeeds.
							break out;
						} catch (Exception e) {
							break out;
						} finally {
							if (fos != null) {
								
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Releases the shared databases and ID state, commits download state and removes the
	 * connectivity receiver before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		
		HistoryDB.getSingleTon(this).release();
		LocalCacheDB.getSingleTon(this).release();
		DownloadUtil.getSingleTon(this.getApplicationContext()).commit();
		IdManager.release();
		if(connectionReceiver != null){
			unregisterReceiver(connectionReceiver);
		}
		super.onDestroy();
	}

	/**
	 * BitmapFactory returns null when the file is missing or cannot be decoded, which is what
	 * makes downLoad fall back to the network.
	 */
	public Bitmap getLocalImage(String name) {
		return BitmapFactory.decodeFile(SdcardHelper.AVATAR_DIR
				+ name + ".jpg");
	}

	/**
	 * Anchors each separator line to the right of one menu frame, from line2 after video to line6
	 * after exit. line1 is not moved.
	 */
	private void initMenuClick() {

		moveLine(menu_lr_line2, menu_video_click.getId());
		moveLine(menu_lr_line3, menu_user_click.getId());
		moveLine(menu_lr_line4, menu_local_click.getId());
		moveLine(menu_lr_line5, menu_setting_click.getId());
		moveLine(menu_lr_line6, menu_exit_click.getId());

	}

	private void moveLine(View view, int seleted) {
		// The view's layout params must be RelativeLayout params, since the view lives in
		// menu_contain.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) (view.getLayoutParams());
		rlp.addRule(RelativeLayout.RIGHT_OF, seleted);
		menu_contain.updateViewLayout(view, rlp);
		view.setVisibility(View.VISIBLE);
	}

	private Dialog_Login.LoginOrRegisterCallback callback = new Dialog_Login.LoginOrRegisterCallback() {

		// Message 34 clears the expired flag before the refresh starts, so the refresh result is
		// not handled as not logged in.
		@Override
		public void LoginSuccess() {
			handler.sendEmptyMessage(34);
			userModel.refresh();
		}

		@Override
		public void LoginFail() {
			MethodInMainActivity.stopAnim(user_progress);
		}

		@Override
		public void LoginSuccessForNetPlayer() {
		}
	};

	public void doSuccess() {
		// With no pending video, this opens the member page and moves the selection to the member
		// slot. Otherwise it plays the video at login_flag. When vr_account is unset it first
		// shows a notice in a Chinese locale and saves option_vrtv as false. login_flag is then
		// reset to -1.
		if (login_flag == -1) {
			if(fragment_Member == null){
				fragment_Member = new Fragment_Member();
			}
			
			addFragmentToStack(fragment_Member);
			
			MethodInMainActivity.moveSeletedView(
					menu_contain, image_menu_seleted, menu_lr_line2,
					menu_lr_line3);
		} else {
			if(fragment_Video == null){
				fragment_Video = new Fragment_Video();
			}
			
			if(!SharedPreferencesUtil.getData(getApplicationContext(), "vr_account", false)){
				if(MobileMng.isChinese()) ToastShow.show(MainActivity.this, R.string.not_activate_account, 1000);
				SharedPreferencesUtil.saveData(MainActivity.this, "option_vrtv", false);
				fragment_Video.clickVideo(login_flag);
			}else{
				fragment_Video.clickVideo(login_flag);
			}
			
			login_flag = -1;
		}
	}

}
