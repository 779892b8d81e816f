/*
 * Shows the member area: a menu child fragment fills member_menu, and its taps either swap a
 * content fragment into member_content, open a logout confirmation, or open a VR activation
 * dialog. The activation key is typed in or filled from a QR scan result, then checked over the
 * network on a worker thread. The reply text becomes a Message posted to ActivateHandler, which
 * shows toasts and updates views on the main thread. The fields vrActivate, edVrKey and result
 * carry state between the menu tap, the dialog, the scan result, the worker thread and the
 * handler. Logout sends its request in the background and notifies the LoginoutListener.
 */
package com.galnetra.player4hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.CaptureActivity;
import com.galnetra.player4hd.activity.MyApplication;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.View_Dialog;
import com.galnetra.util.NetUtils;
import com.galnetra.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Fragment_Member extends Fragment {
	/**
	 * Content fragment last placed in member_content; it is detached before the next one replaces
	 * it.
	 */
	private Fragment mCurrentFragment;
	private Fragment_Member_Menu fragment_Member_Menu;
	private Fragment_Member_Comment fragment_Member_Comment;
	private Fragment_Member_MemberCenter fragment_Member_MemberCenter;
	private FrameLayout frameLayout;
	private View root;
	private View_Dialog dialog;
	private UserModel userModel;
	private Message message;
	private ActivateHandler handler;
	private LoginoutListener loginoutListener;
	/**
	 * Menu view that opened the VR dialog; the handler disables and relabels it after a successful
	 * activation, and it stays null until that item is tapped.
	 */
	TextView vrActivate;
	EditText edVrKey;
	ImageView qr_code;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; onDestroyView removes it from whatever parent the framework
		// attached it to.
		root = inflater.inflate(R.layout.fragment_member, null);
		frameLayout = (FrameLayout) root.findViewById(R.id.member_content);
		fragment_Member_Menu = (Fragment_Member_Menu) Fragment.instantiate(getActivity(), Fragment_Member_Menu.class.getName());
		getChildFragmentManager().beginTransaction().replace(R.id.member_menu, fragment_Member_Menu).commit();
		fragment_Member_Menu.setMemberClickListener(memberClickListener);
		// The comment page is created up front, while the member center is created lazily on its
		// first tap.
		fragment_Member_Comment = (Fragment_Member_Comment) Fragment.instantiate(getActivity(), Fragment_Member_Comment.class.getName());
		userModel = UserModel.getSingleTon(getActivity());
		handler=new ActivateHandler();
		return root;
	}

	/**
	 * Dispatches on the tapped menu view's id; repeated taps reuse the cached content fragment
	 * instead of building a new one.
	 */
	private Fragment_Member_Menu.MemberClickListener memberClickListener = new Fragment_Member_Menu.MemberClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_member:// 会员中心
				if (fragment_Member_MemberCenter == null)
					fragment_Member_MemberCenter = new Fragment_Member_MemberCenter();
				addFragmentToStack(fragment_Member_MemberCenter);
				break;
			case R.id.tv_comment: // 我的评论
				if (fragment_Member_Comment == null)
					fragment_Member_Comment = new Fragment_Member_Comment();
				addFragmentToStack(fragment_Member_Comment);
				break;
			case R.id.tv_exitlogin:// 退出登录
				showDialog();
				break;
			case R.id.tv_vrActivate:// VR影视激活
				// Kept so ActivateHandler's success case can change this menu item.
				vrActivate = (TextView) v;

				showVrDialog();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Clears the container's views, then replaces its content, detaching the previous fragment
	 * first when there is one; no back-stack entry is added, so Back does not return to the
	 * earlier content.
	 */
	private void addFragmentToStack(Fragment fragment) {
		frameLayout.removeAllViews();
		if (mCurrentFragment != null) {
			getChildFragmentManager().beginTransaction().detach(mCurrentFragment).replace(R.id.member_content, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.attach(fragment).commit();
		} else {
			getChildFragmentManager().beginTransaction().replace(R.id.member_content, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).attach(fragment).commit();
		}
		frameLayout.setVisibility(View.VISIBLE);
		mCurrentFragment = fragment;
	}

	@Override
	public void onDestroyView() {
		// Removes root from its parent; any exception, such as a missing parent, is swallowed.
		try {
			((ViewGroup) root.getParent()).removeView(root);
		} catch (Exception ignore) {
		}
		super.onDestroyView();
	}

	public void setLoginoutListener(LoginoutListener loginoutListener) {
		this.loginoutListener = loginoutListener;
	}

	/**
	 * Passed to the scanner launch and matched again in onActivityResult.
	 */
	private final static int SCAN_REQUEST_CODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not consulted: any returned extras holding a non-empty "result" fill
		// the key field, provided the VR dialog has been opened once.
		if (data != null && data.getExtras() != null) {
			// 处理扫描结果（在界面上显示）
			if (requestCode == SCAN_REQUEST_CODE) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				if (!"".equals(result) && edVrKey != null) {
					edVrKey.setText(result);
				}
			}
		}

	}

	View view;

	/**
	 * Each call builds a new View_Dialog and overwrites the dialog field, so a later showDialog
	 * reuses this instance with new content.
	 */
	public void showVrDialog() {
		dialog = new View_Dialog(getActivity());
		view = LayoutInflater.from(getActivity()).inflate(R.layout.vrdialog, null);
		dialog.setContainerLayout(view);
		dialog.setWidth(getActivity().getResources().getDimension(R.dimen.vrdialog_width));
		edVrKey = (EditText) view.findViewById(R.id.et_vrkey);
		qr_code = (ImageView) view.findViewById(R.id.qr_code);
		dialog.setLeftBtnListener(R.string.vr_leftbutton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a key of only spaces counts as empty and triggers the keynull toast
				// instead of a request.
				String key = edVrKey.getText().toString().trim();
				if ("".equals(key))
					Toast.makeText(getActivity(), R.string.keynull, Toast.LENGTH_SHORT).show();
				else
					checkKey(key);
			}

		});
		dialog.setRightBtnListener(R.string.cancle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用捕捉类
				Intent intent = new Intent();
				intent.setClass(getActivity(), CaptureActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Started from the fragment, so the scan result returns to this fragment's
				// onActivityResult with SCAN_REQUEST_CODE.
				startActivityForResult(intent, SCAN_REQUEST_CODE);
			}
		});
		dialog.show();
	}

	/**
	 * Reply text of the latest key check; written and read on the worker thread before any message
	 * is posted.
	 */
	String result = "";

	/**
	 * Builds the check URL with the user model's SID, or the stored "sid" preference when that is
	 * null; the key is URL-encoded as UTF-8, so "a b" is sent as "a+b".
	 */
	protected void checkKey(String key) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String storedSid = SharedPreferencesUtil.getData(MyApplication.context, "sid", null);
					String url;
					String sn = URLEncoder.encode(key, "utf-8");
					if (userModel.getSID() != null) {
						url = IDatas.WebService.VR_CHECK + "&sid=" + userModel.getSID() + "&sn=" + sn;
					} else {
						url = IDatas.WebService.VR_CHECK + "&sid=" + storedSid + "&sn=" + sn;
					}
					byte[] datas = NetUtils.downloadURL(url);
					// A failed download returns quietly: no message is posted and no toast
					// appears.
					if (datas == null) return;
					result = new String(datas, "utf-8");
					// Only the exact reply "1" counts as success; every other reply goes to
					// keyFail.
					if (result.equals("1")) {
						keySuccess();
					} else {
						keyFail();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	protected void keySuccess() {
		// Built on the worker thread and posted to the handler, because the toasts and view
		// updates must run on the main thread. The application's resources: the member page
		// may have been left meanwhile.
		message = new Message();
		message.what = ActivateHandler.KEYSUCCESS;
		message.obj = MyApplication.context.getResources().getString(R.string.activate_success);
		handler.sendMessage(message);

	}

	/**
	 * Maps the reply: "" to KEYNULL, "-2" to HASACTIVATE, "-3" to KEYNOTEXIST, "-1" to KEYTIMEOUT
	 * and "-4" to SIFOUTTIME with the keynotexist text; the values are distinct, so at most one
	 * message is sent, and any other reply sends none.
	 */
	protected void keyFail() {
		message = new Message();
		if (result.equals("")) {
			message.what = ActivateHandler.KEYNULL;
			message.obj = MyApplication.context.getResources().getString(R.string.keynull);
			handler.sendMessage(message);
		}
		if (result.equals("-2")) {
			message.what = ActivateHandler.HASACTIVATE;
			message.obj = MyApplication.context.getResources().getString(R.string.hasactivate);
			handler.sendMessage(message);
		}
		if (result.equals("-3")) {
			message.what = ActivateHandler.KEYNOTEXIST;
			message.obj = MyApplication.context.getResources().getString(R.string.keynotexist);
			handler.sendMessage(message);
		}
		if (result.equals("-1")) {
			message.what = ActivateHandler.KEYTIMEOUT;
			message.obj = MyApplication.context.getResources().getString(R.string.key_timeout);
			handler.sendMessage(message);
		}
		if (result.equals("-4")) {
			message.what = ActivateHandler.SIFOUTTIME;
			message.obj = MyApplication.context.getResources().getString(R.string.keynotexist);
			handler.sendMessage(message);
		}

	}

	/**
	 * Reuses the existing dialog when there is one, replacing its content and both button
	 * listeners.
	 */
	public void showDialog() {
		if (dialog == null)
			dialog = new View_Dialog(getActivity());
		TextView view = new TextView(getActivity());
		view.setTextColor(Color.WHITE);
		view.setText(R.string.loginoutornot);
		view.setTextSize(getActivity().getResources().getDimension(R.dimen.dialog_content_textsize));
		dialog.setContainerLayout(view);
		// The listener is notified right away, without waiting for the background logout request
		// to finish.
		dialog.setLeftBtnListener(R.string.exitlogin, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLoginout();
				if (loginoutListener != null) {
					loginoutListener.onclick();
				}
			}
		});
		dialog.setRightBtnListener(R.string.cancle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	/**
	 * Fire-and-forget: the server's response is ignored.
	 */
	public void doLoginout() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = IDatas.WebService.LOGINOUT_PATH + "&sid=" + UserModel.getSingleTon(getActivity()).getSID();
				NetUtils.downloadURL(url);
			}
		}).start();
	};

	public interface LoginoutListener {
		public abstract void onclick();
	}

	@SuppressLint("ResourceAsColor")
	class ActivateHandler extends Handler {
		/**
		 * Message codes exchanged only between keySuccess/keyFail and handleMessage.
		 */
		static final int KEYNULL = 78;
		static final int KEYSUCCESS = 79;
		static final int HASACTIVATE = 80;
		static final int KEYNOTEXIST = 81;
		static final int KEYTIMEOUT = 86;
		static final int SIFOUTTIME = 82;

		// The application's context: the answer may come after the member page was left.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEYNULL:
				Toast.makeText(MyApplication.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case KEYSUCCESS:
				// Success stores four boolean preference flags and marks the menu item as
				// activated.
				SharedPreferencesUtil.saveData(MyApplication.context, "option_vrtv", true);
				SharedPreferencesUtil.saveData(MyApplication.context, "option_zoom", true);
				Toast.makeText(MyApplication.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				vrActivate.setEnabled(false);
				vrActivate.setText(R.string.vr_isActivate);
				vrActivate.setTextColor(MyApplication.context.getResources().getColor(R.color.vr_default_textColor));
				SharedPreferencesUtil.saveData(MyApplication.context, "option_vrkey", true);
				SharedPreferencesUtil.saveData(MyApplication.context, "vr_account", true);
				break;
			case HASACTIVATE:
				Toast.makeText(MyApplication.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case KEYTIMEOUT:
			case KEYNOTEXIST:
				Toast.makeText(MyApplication.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case SIFOUTTIME:
				Toast.makeText(MyApplication.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Only this case also clears the key field.
				edVrKey.setText("");
				break;

			}
		}

	}
}
