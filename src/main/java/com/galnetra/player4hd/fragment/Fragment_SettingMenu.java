/*
 * Drives the settings menu. A plain item click disables that item to mark it as selected,
 * re-enables the previous one and forwards the click to the parent's listener. Clear-cache and
 * upgrade open dialogs instead and leave the selection unchanged, and dialogCancle restores the
 * selection when those dialogs close. The upgrade check fetches update info on the first click,
 * and the result comes back through the UpdateListener as handler message 74 (show the dialog) or
 * 38 (toast). Message 73 marks the update as forced, so cancelling the dialog ends the process.
 */
package com.galnetra.player4hd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnetra.config.BuildConfig;
import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.util.NetUtils;

import java.lang.ref.WeakReference;

/**
 * 升级与版本、清除缓存、字幕设置、下载目录、使用提示、使用帮助、关于
 */
public class Fragment_SettingMenu extends Fragment {
	private View root;
	private View viewAbout;
	private View viewClearCache;
	private View viewSubtitles;
	private View viewDownloadDir;
	private View viewRemind;
	private View viewFeedBack;
	private View viewHelp;
	private View viewUpgrade;
	/**
	 * 点击的相关View
	 */
	private View lastClickView;
	/**
	 * The selection saved just before the clear-cache or upgrade dialog opens, so dialogCancle can
	 * restore it.
	 */
	private View lastClickBeforeDialog;

	private Dialog_ClearCache dialog_ClearCache;
	private Dialog_SettingMenu_Update dialog_SettingMenu_Update;

	private View.OnClickListener onClickListener;

	/**
	 * Installed by message 73: a cancel ends the process, and a dismiss reopens the update dialog,
	 * so the user cannot close it and keep using the app.
	 */
	private Dialog_ClearCache.DialogListener forceDialogListener = new Dialog_ClearCache.DialogListener() {

		@Override
		public void sure() {

		}

		@Override
		public void cancle() {
			// 强制更新，调出升级框，用户点取消退出软件
			System.exit(0);
		}

		@Override
		public void dismiss() {
			dialog_SettingMenu_Update.show();
		}

	};

	/**
	 * 还原状态
	 */
	private Dialog_ClearCache.DialogListener dialogCancle = new Dialog_ClearCache.DialogListener() {

		@Override
		public void sure() {
			cancle();
		}

		@Override
		public void cancle() {
			// For example, with About selected, the user taps Clear cache and cancels; About is
			// disabled again, Clear cache and Upgrade are enabled, and lastClickView goes back to
			// About.
			if (lastClickBeforeDialog != null) {
				lastClickBeforeDialog.setEnabled(false);
				if (lastClickBeforeDialog != viewClearCache) {
					viewClearCache.setEnabled(true);
				}
				if (lastClickBeforeDialog != viewUpgrade) {
					viewUpgrade.setEnabled(true);
				}
				lastClickView = lastClickBeforeDialog;
			}
		}

		@Override
		public void dismiss() {
			cancle();
		}
	};

	/**
	 * 第一次点击时从服务器获取数据
	 */
	private boolean isFirstCheckUpdate = true;

	/**
	 * Replays the current selection to a new listener so the content matches it; before
	 * onCreateView there is nothing to replay, and the About click there reaches the listener
	 * instead.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		if (lastClickView != null && onClickListener != null) {
			onClickListener.onClick(lastClickView);
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Neither clear-cache nor upgrade changes lastClickView or notifies onClickListener.
			if (v == viewClearCache) {
				lastClickBeforeDialog = lastClickView;
				if (dialog_ClearCache == null) {// 初始化
					dialog_ClearCache = new Dialog_ClearCache(getActivity());
				}
				dialog_ClearCache.show();
			} else if (v == viewUpgrade) {
				if (!NetUtils.checkImpower()) {
					String msg = getResources().getString(R.string.nodatainser)
							+ BuildConfig.Impower_error_info;
					// 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(getActivity(), msg, 0).show();
					return;
				}
				lastClickBeforeDialog = lastClickView;
				if (!NetUtils.isNetWorkConnected(getActivity())) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.networkUnavailable), Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The first click only starts the fetch, and the UpdateListener reports the
					// result; later clicks use the cached needUpdate without fetching again.
					if (isFirstCheckUpdate) {
						isFirstCheckUpdate = false;
						dialog_SettingMenu_Update.getUpdateInfor();
						return;
					}
				}
				if (needUpdate) {
					dialog_SettingMenu_Update.show();
				} else {
					handler.sendEmptyMessage(38);
				}
			} else {
				if (lastClickView != null) {
					lastClickView.setEnabled(true);
				}
				// Disabling the selected item keeps it from being clicked again until another item
				// is chosen.
				v.setEnabled(false);
				lastClickView = v;
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
			}

		}
	};

	/**
	 * Created in onCreateView, so nothing can post to it before the view exists.
	 */
	private Fragment_SettingMenuHandler handler;
	/**
	 * 
	 * 升级功能相关参数
	 */

	private boolean needUpdate = false;
	/**
	 * true 为强制更新
	 */
	private boolean forceUpdate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root != null) {
			return root;
		} else {
			root = inflater.inflate(R.layout.fragment_setting_menu, null);
			handler = new Fragment_SettingMenuHandler(this);
			viewAbout = root.findViewById(R.id.tv_about);
			viewClearCache = root.findViewById(R.id.tv_clearCache);
			viewSubtitles = root.findViewById(R.id.tv_subtitles);
			viewDownloadDir = root.findViewById(R.id.tv_downloadDir);
			viewRemind = root.findViewById(R.id.tv_remind);
			viewFeedBack = root.findViewById(R.id.tv_feedback);
			viewHelp = root.findViewById(R.id.tv_help);
			viewUpgrade = root.findViewById(R.id.tv_upgrade);

			viewAbout.setOnClickListener(onClick);
			viewClearCache.setOnClickListener(onClick);
			viewSubtitles.setOnClickListener(onClick);
			viewDownloadDir.setOnClickListener(onClick);
			viewRemind.setOnClickListener(onClick);
			viewFeedBack.setOnClickListener(onClick);
			viewHelp.setOnClickListener(onClick);
			viewUpgrade.setOnClickListener(onClick);

			// Selects About at start and forwards the click if a listener is already set.
			onClick.onClick(viewAbout);

			if (dialog_ClearCache == null) {// 初始化
				dialog_ClearCache = new Dialog_ClearCache(getActivity());
			}

			dialog_ClearCache.setDialogCancle(dialogCancle);

			// The update dialog is shared, so this fragment replaces its cancel listener and
			// update listener each time the view is built.
			dialog_SettingMenu_Update = Dialog_SettingMenu_Update
					.getsingleTon(getActivity());
			dialog_SettingMenu_Update.setDialogCancle(dialogCancle);
			dialog_SettingMenu_Update
					.setUpdateListener(new Dialog_SettingMenu_Update.UpdateListener() {
						@Override
						public void Update() {
							handler.sendEmptyMessage(74);
						}

						@Override
						public void noNeedUpdate() {
							handler.sendEmptyMessage(38);
						}
					});
			return root;
		}
	}

	@Override
	public void onResume() {
		// Runs only while the web service settings are not configured, with this fragment's
		// handler as the target for any reply.
		if (!IDatas.WebService.isConfigured()) {
			IDatas.WebService.UpdateGlobalSettingsFromServer_Threaded(
					getActivity(), handler);
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	private static class Fragment_SettingMenuHandler extends Handler {
		private WeakReference<Fragment_SettingMenu> reference;

		public Fragment_SettingMenuHandler(Fragment_SettingMenu fragment) {
			reference = new WeakReference<Fragment_SettingMenu>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			Fragment_SettingMenu fragment = reference.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			// The title depends on forceUpdate, which message 73 sets before it starts the fetch
			// that leads here.
			case 74: {// update available
				fragment.needUpdate = true;
				if (fragment.forceUpdate) {
					fragment.dialog_SettingMenu_Update
							.setTopTitle(fragment.getString(R.string.forceupdate));
				} else {
					fragment.dialog_SettingMenu_Update
							.setTopTitle(fragment.getString(R.string.menu_upgrade));
				}
				fragment.dialog_SettingMenu_Update.show();
				break;
			}

			// Swaps in the forced-update listener before fetching, so the dialog shown later by
			// message 74 cannot be cancelled normally.
			case 73: {// forced update
				fragment.forceUpdate = true;
				fragment.dialog_SettingMenu_Update
						.setDialogCancle(fragment.forceDialogListener);

				fragment.dialog_SettingMenu_Update.getUpdateInfor();
				break;
			}

			case 38: {// no update needed
				Toast.makeText(fragment.getActivity(),
						fragment.getActivity().getResources().getString(R.string.noneedupdate), Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	}
}
