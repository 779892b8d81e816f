/*
 * Hosts the offline section: a menu child fragment in one container and the chosen page in
 * another. A menu click creates the downloading, downloaded or local page on first use, keeps it
 * in a field, and swaps it into the content container. mCurrentFragment tracks the shown page so
 * the next swap can detach it first.
 */
package com.galnetra.player4hd.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.view.View_AutoRotateImageView;

public class Fragment_Offline extends Fragment {
	private View root;
	private Fragment_Offline_Menu fragment_Offline_Menu;
	private Fragment_Offline_Downloading fragment_Offline_Downloading;
	private Fragment_Offline_Downloaded fragment_Offline_Downloaded;
	private Fragment_Offline_Local fragment_Offline_Local;
	private Fragment mCurrentFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and the menu fragment are created only once and reused on later view creations.
		if(root!=null){
			
		}else{
			root=inflater.inflate(R.layout.fragment_offline,null);
			fragment_Offline_Menu=new Fragment_Offline_Menu();
			getChildFragmentManager().beginTransaction().replace(R.id.offline_menu_contain, fragment_Offline_Menu).commit();
			/**
			 * 菜单点击事件
			 */
			fragment_Offline_Menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.tv_downloading:
						if(fragment_Offline_Downloading==null){
							fragment_Offline_Downloading=new Fragment_Offline_Downloading();
						}
						addFragmentToStack(fragment_Offline_Downloading);
						break;
					case R.id.tv_downloaded:
						if(fragment_Offline_Downloaded==null){
							fragment_Offline_Downloaded=new Fragment_Offline_Downloaded();
						}
						addFragmentToStack(fragment_Offline_Downloaded);
						break;
					case R.id.tv_local:
						if(fragment_Offline_Local==null){
							fragment_Offline_Local=new Fragment_Offline_Local();
							
							// The local page gets the refresh icon from this fragment's layout,
							// only at the moment it is created.
							fragment_Offline_Local.setIvRefresh((View_AutoRotateImageView)root.findViewById(R.id.offline_refresh));
						}
						addFragmentToStack(fragment_Offline_Local);
						break;
					default:
						break;
					}
				}
			});
			
		}
		return root;
	}
	/**
	 * The first page fades in. Later swaps detach the current page and then replace and attach the
	 * new one. Nothing is added to the back stack.
	 */
	private void addFragmentToStack(Fragment fragment){
		if(mCurrentFragment!=null){
			getChildFragmentManager().beginTransaction().detach(mCurrentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.offline_content, fragment).attach(fragment).commit();
		}else{
			getChildFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.offline_content, fragment).commit();
		}
		mCurrentFragment=fragment;
	}
	
	@Override
	public void onDestroyView() {
		// A failed removal is ignored so super.onDestroyView still runs.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
}
