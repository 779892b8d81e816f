/*
 * Builds the settings screen: a menu child fragment fills one container, and each click on a menu
 * item swaps a detail fragment into the content container. Each detail fragment is created on its
 * first selection and then reused. The menu's own onCreateView simulates a click on About, and
 * that click reaches the listener set here, so About becomes the first content shown.
 */
package com.galnetra.player4hd.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnetra.player4hd.R;

/**
 * 设置
 */
public class Fragment_Setting extends Fragment {

	/**
	 * Detail fragments, each null until its menu item is first chosen and then kept for reuse.
	 */
	private Fragment_SettingMenu fragment_SettingMenu;
	private Fragment_SettingMenu_Scandir fragment_SettingMenu_Scandir;
	private Fragment_SettingMenu_Tips fragment_SettingMenu_Tips;
	private Fragment_SettingMenu_UseHelp fragment_SettingMenu_UseHelp;
	private Fragment_SettingMenu_About fragment_SettingMenu_About;
	private Fragment_SettingMenu_Feedback fragment_SettingMenu_Feedback;
	private Fragment_SettingMenu_Subtitles fragment_SettingMenu_Subtitles;
	/**
	 * The detail fragment now in the content container, or null before the first selection; it
	 * decides which kind of transaction is used.
	 */
	private Fragment mCurrentFragment;

	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and returned on later calls, so the menu setup below runs only
		// once per fragment instance.
		if (root != null) {
			return root;
		} else {
			root = inflater.inflate(R.layout.fragment_setting, null);

			/**
			 * 设置目录
			 */
			fragment_SettingMenu = new Fragment_SettingMenu();
			// The commit runs later, so the listener set next is already in place when the menu's
			// onCreateView fires its initial About click.
			getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.setting_menu_container,
							fragment_SettingMenu).commit();
			fragment_SettingMenu
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_remind:// 使用提示
								// Reusing the instance means reopening an item shows its cached
								// view instead of building a new one.
								if (fragment_SettingMenu_Tips == null) {
									fragment_SettingMenu_Tips = new Fragment_SettingMenu_Tips();
								}
								addFragmentToStack(fragment_SettingMenu_Tips);
								break;
							case R.id.tv_downloadDir:// 下载目录
								if (fragment_SettingMenu_Scandir == null) {
									fragment_SettingMenu_Scandir = new Fragment_SettingMenu_Scandir();
								}
								addFragmentToStack(fragment_SettingMenu_Scandir);
								break;
							case R.id.tv_subtitles:// 字幕设置
								if (fragment_SettingMenu_Subtitles == null) {
									fragment_SettingMenu_Subtitles = new Fragment_SettingMenu_Subtitles();
								}
								addFragmentToStack(fragment_SettingMenu_Subtitles);
								break;
							case R.id.tv_feedback:// 用户反馈
								if (fragment_SettingMenu_Feedback == null) {
									fragment_SettingMenu_Feedback = new Fragment_SettingMenu_Feedback();
								}
								addFragmentToStack(fragment_SettingMenu_Feedback);
								break;
							case R.id.tv_help:// 使用帮助
								if (fragment_SettingMenu_UseHelp == null) {
									fragment_SettingMenu_UseHelp = new Fragment_SettingMenu_UseHelp();
								}
								addFragmentToStack(fragment_SettingMenu_UseHelp);
								break;
							case R.id.tv_about:// 关于
								if (fragment_SettingMenu_About == null) {
									fragment_SettingMenu_About = new Fragment_SettingMenu_About();
								}
								addFragmentToStack(fragment_SettingMenu_About);
								break;
							}
						}
					});

			return root;
		}
	}

	/**
	 * Despite the name, nothing is added to the back stack: the previous fragment is detached and
	 * the new one replaces it with an open transition, while the first selection uses a fade.
	 */
	private void addFragmentToStack(Fragment fragment) {
			if(mCurrentFragment != null){
				getChildFragmentManager().beginTransaction().detach(mCurrentFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.setting_content, fragment).attach(fragment).commit();
		
			}else{
				getChildFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.replace(R.id.setting_content, fragment).commit();
			
			}
			
		// Recorded at once even though the commit runs later, so the next call detaches this
		// fragment.
		mCurrentFragment = fragment;
	}

	@Override
	public void onDestroyView() {
		// Frees the cached root from its parent so it can be attached again next time; a missing
		// parent is ignored.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
}
