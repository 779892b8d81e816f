/*
 * Shows the signed-in member's menu: name, UID, avatar, a VR activation entry and two selectable
 * tabs. onResume rebuilds the menu and starts avatar loading only when the UserModel resume state
 * differs from the last one seen. A background thread looks for a cached avatar file, then tries
 * the network and caches the result, then falls back to a fixed avatar. It posts each bitmap to a
 * handler that sets the ImageView. Clicks go through setCurrentIndex, which keeps one disabled
 * item as the selection, and are then passed on to an outside MemberClickListener.
 */
package com.galnetra.player4hd.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.util.MobileMng;
import com.galnetra.util.NetUtils;
import com.galnetra.util.SdcardHelper;
import com.galnetra.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class Fragment_Member_Menu extends Fragment implements View.OnClickListener {
	
	private View root;
	private TextView vrActivate;
	private TextView member;
	private TextView comment;
	private TextView exitlogin;
	private UserModel userModel;
	private TextView userName;
	private TextView uid;
	private int mResume_State=-1;
	/**
	 * Built during field initialisation, so messages are handled on the Looper of the thread that
	 * constructs the fragment.
	 */
	private Fragment_Member_MenuHandler fragment_Member_MenuHandler=new Fragment_Member_MenuHandler(this);
	private static class Fragment_Member_MenuHandler extends Handler{
		private WeakReference<Fragment_Member_Menu> reference;
		@SuppressLint("ValidFragment")
		public Fragment_Member_MenuHandler(Fragment_Member_Menu fragment) {
			reference=new WeakReference<Fragment_Member_Menu>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			// The weak reference does not keep the fragment alive; once it is collected, avatar
			// messages are dropped.
			Fragment_Member_Menu fragment_Member_Menu=reference.get();
			if(fragment_Member_Menu!=null){
				
				switch (msg.what) {
				case 39:
				case 40:
					fragment_Member_Menu.avatar.setImageBitmap((Bitmap)msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}
	private ImageView avatar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreations. onDestroyView detaches it from its
		// parent so it can be returned here again.
		if(root!=null){
			
		}else{
			root=inflater.inflate(R.layout.fragment_member_menu, null);
			userModel=UserModel.getSingleTon(getActivity());
		}
		return root;
	}
	@Override
	public void onResume() {
		int state=userModel.getResume_State();
		// mResume_State starts at -1, so the first onResume reloads unless the model also reports
		// -1. Later resumes with an unchanged state skip all work.
		if(mResume_State!=state){
			getDataFromNet();
			init();
			// init has already selected member through onClick, so this call re-disables member as
			// the current item.
			setCurrentIndex(current);
			mResume_State=state;
		}
		super.onResume();
	}
	private void getDataFromNet(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With an empty SID no avatar is loaded at all.
				if(userModel.getSID().equals("")){
				}else{
					Bitmap bitmap=null;
					// Up to three tries to decode the cached file, stopping at the first non-null
					// bitmap.
					for(int i=1;i<4;i++){
						 bitmap=getLocalImage();
						if(bitmap!=null){
							Message message=new Message();
							message.what=39;
							message.obj=bitmap;
							fragment_Member_MenuHandler.sendMessage(message);
							break;
						}
					}
					if(bitmap==null){
						FileOutputStream fOut = null;
						int i;
						// i is declared outside the loop so the fallback can tell success from
						// failure. A break leaves i at 1 to 3, and three failed downloads leave it
						// at 4.
						for(i=1;i<4;i++){
							byte[] image = NetUtils.downloadImage(IDatas.WebService.FORUM_HOST + "/uc/avatar.php?uid="+userModel.getUid()+"&size=big", 7000);
							
							if (image != null && image.length > 0) {
								File folder = new File(SdcardHelper.AVATAR_DIR);
								if (!folder.exists()) {
									folder.mkdirs();
								}
								//图片位置
								File file = new File(SdcardHelper.AVATAR_DIR+userModel.getUid()+".jpg");
								try {
									if(!file.exists()){
										file.createNewFile();
									}
									fOut = new FileOutputStream(file);
									// Any write error is swallowed, and the bitmap below is still
									// posted.
									fOut.write(image, 0, image.length);
								} catch (Exception e) {
								}finally{
									if(fOut!=null){
										try {
											fOut.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
								Message message=new Message();
								message.what=39;
								// Decoded from the downloaded bytes, not from the saved file, so
								// the avatar shows even if caching failed.
								message.obj=BitmapFactory.decodeByteArray(image, 0, image.length);
								fragment_Member_MenuHandler.sendMessage(message);
								break;
							}
						}
						// 所有下载均失败时使用默认头像
						if(i>=4){
							byte[] image = NetUtils.downloadImage(IDatas.WebService.FORUM_HOST + "/uc/avatar.php?uid=58&size=big", 7000);
							if (image != null && image.length > 0) {
								Message message=new Message();
								message.what=40;
								message.obj=BitmapFactory.decodeByteArray(image, 0, image.length);
								fragment_Member_MenuHandler.sendMessage(message);
							}
							return;
						}
					}
				}
			}
			
		}).start();
	}
	public  Bitmap getLocalImage() {
		return BitmapFactory.decodeFile(SdcardHelper.AVATAR_DIR+userModel.getUid()+".jpg");
	}
	private boolean registerActivateSuccess;
	private boolean isActivate;
	@SuppressLint("ResourceAsColor")
	private void init(){
		vrActivate = (TextView) root.findViewById(R.id.tv_vrActivate);
		member = (TextView) root.findViewById(R.id.tv_member);
		comment = (TextView) root.findViewById(R.id.tv_comment);
		exitlogin=(TextView) root.findViewById(R.id.tv_exitlogin);
		userName=(TextView) root.findViewById(R.id.tv_member_name);
		uid=(TextView) root.findViewById(R.id.tv_member_uid);
		avatar=(ImageView) root.findViewById(R.id.iv_member_avatar);
		uid.setText("(UID: "+userModel.getUid()+")");
		
		// A disabled tab marks the selected one; member starts selected.
		member.setEnabled(false);
		
		member.setOnClickListener(this);
		comment.setOnClickListener(this);
		exitlogin.setOnClickListener(this);
		// registerActivateSuccess is a one-shot flag. It is promoted to vr_account here and
		// cleared again in the activated branch below.
		registerActivateSuccess = SharedPreferencesUtil.getData(getActivity(), "registerActivateSuccess", false);
		if(registerActivateSuccess){
			SharedPreferencesUtil.saveData(getActivity(), "vr_account", true);
		}
		isActivate = SharedPreferencesUtil.getData(getActivity(), "vr_account", false);
		// The VR activation entry appears only when isChinese returns true; otherwise it is
		// hidden entirely.
		if (MobileMng.isChinese()) {
			if (isActivate) {
				SharedPreferencesUtil.saveData(getActivity(),"option_vrtv", true);
				SharedPreferencesUtil.saveData(getActivity(), "option_zoom", true);
				vrActivate.setEnabled(false);
				vrActivate.setText(R.string.vr_isActivate);
				vrActivate.setTextColor(getResources().getColor(R.color.vr_default_textColor));
				SharedPreferencesUtil.saveData(getActivity(), "option_vrkey", true);
				SharedPreferencesUtil.saveData(getActivity(), "registerActivateSuccess", false);
			}else{
				vrActivate.setEnabled(true);
				vrActivate.setText(R.string.vr_normal);
				vrActivate.setTextColor(Color.WHITE);
				vrActivate.setOnClickListener(this);
			}
		}else{
			vrActivate.setVisibility(View.GONE);
		}
		userName.setText(userModel.getUserName());
		// Selects the member tab and notifies any listener already set.
		onClick(member);
	}
	private TextView current;
	@Override
	public void onClick(View v) {
		setCurrentIndex(v);
		if(memberClickListener!=null){
			memberClickListener.onClick(v);
		}
	}
	/**
	 * Moves the selection by re-enabling the old item and disabling the new one. For example, with
	 * member current, clicking comment enables member and disables comment. Other ids, such as
	 * exit or VR, leave the selection as it is. With no current item, member is chosen whatever
	 * view is passed.
	 */
	private void setCurrentIndex(View view){
		if(current!=null){
			switch (view.getId()) {
			case R.id.tv_member:
				current.setEnabled(true);
				current=member;
				current.setEnabled(false);
				break;
			case R.id.tv_comment:
				current.setEnabled(true);
				current.setEnabled(true);
				current=comment;
				current.setEnabled(false);
				break;
			default:
				break;
			}
		}else{
			current=member;
			current.setEnabled(false);
		}
	}
	private MemberClickListener memberClickListener;
	public void setMemberClickListener(MemberClickListener memberClickListener) {
		this.memberClickListener = memberClickListener;
		// A listener set after a selection exists is told about it at once, so it can show the
		// matching content.
		if(current!=null && this.memberClickListener!=null){
			this.memberClickListener.onClick(current);
		}
	}
	public interface MemberClickListener{
		public void onClick(View v);
	}
	
	@Override
	public void onDestroyView() {
		// Detaching the cached root lets the next onCreateView reuse it without it already having
		// a parent.
		super.onDestroyView();
		((ViewGroup) root.getParent()).removeView(root);
	}
}
