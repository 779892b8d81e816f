/*
 * Drives the login and registration dialogs. Button handlers read the form fields, and a
 * background thread posts the credentials to the login or register web service. The reply becomes
 * a Message that LoginHandler handles on the main thread with toasts, saved preferences and
 * callbacks. A successful registration reruns the request as a login with flag set to 1. A
 * successful login stores the returned sid and, if an activation key was entered during
 * registration, validates it through checkKey. The static flags record how the dialog was opened,
 * with 3 marking the network player path, and decide which callbacks fire.
 */
package com.galnetra.player4hd.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MainActivity;
import com.galnetra.player4hd.activity.MethodInMainActivity;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.View_Dialog;
import com.galnetra.util.MLog;
import com.galnetra.util.NetUtils;
import com.galnetra.util.Rotate3DAnimation;
import com.galnetra.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_Login {
	/**
	 * Raw text of the last key-check reply; keyFail matches it against the reply codes.
	 */
	String result = "";
	
	private static Rotate3DAnimation animation3D;
	private View view;
	private View registerView;
	private View_Dialog login_Dialog;
	private View_Dialog register_Dialog;
	private Message message;
	private Context mContext;
	
	private String userName;
	private TextView loginTips;
	private EditText loginUserName;
	private EditText loginPassWord;
	private EditText registerUserName;
	private EditText registerPassWord;
	private EditText registerRePassWord;
	private EditText registeractivate;
	private String activateKey;
	private LoginHandler loginHandler;
	private View.OnClickListener closeListener;
	
	/**
	 * Static, so the most recently set callback is shared by every instance; the handler cases
	 * that call it rely on it having been set.
	 */
	private static LoginOrRegisterCallback mCallback;
	
	
	static MainActivity mainActivity ;
	/**
	 * Set from show's argument and overwritten to 1 before the automatic login that follows
	 * registration. A value of 3 routes failures and successes to the callback, and case 34 resets
	 * it to 0.
	 */
	public static int flag = 0;
	/**
	 * Copy of the opening flag that survives the registration reset of flag. The key outcome cases
	 * and case 34 use it to decide whether to call LoginSuccessForNetPlayer, and the key outcome
	 * cases reset it to 0.
	 */
	public static int flag_NetActivityLoginDialog = 0;

	/**
	 * Reused as the form body for every post; only the username and password keys are written.
	 */
	HashMap<String, String> hashMap = new HashMap<String, String>();
	private UserModel userModel;
	/**
	 * Together with isRegister, selects the endpoint and the reply handling in
	 * checkLoginOrRegister, whose worker thread reads both.
	 */
	private boolean isLogin;
	private boolean isRegister;
	/**
	 * Bound to the thread that constructed this object and holds the owner weakly, so messages are
	 * dropped once the owner is collected.
	 */
	private static class LoginHandler extends Handler{
		private WeakReference<Dialog_Login> reference;
		
		public LoginHandler(Dialog_Login login){
			reference = new WeakReference<Dialog_Login>(login);
		}
		@Override
		public void handleMessage(Message msg) {
			Dialog_Login dialogLogin = reference.get();
			if (dialogLogin != null) {
				switch (msg.what) {
				// Failure codes from loginFail and registerFail, the maintenance notice from
				// saveSID, and the relayed 67. Each stops the progress animation and toasts
				// msg.obj, and on the network player path reports LoginFail.
				case 7:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 36:
					MethodInMainActivity.stopAnim(MainActivity.user_progress);
					Toast.makeText(dialogLogin.mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					if (flag == 3) {
						mCallback.LoginFail();
					}
					break;
				// Login success from saveSID. After a registration (flag 1) with an empty key, it
				// clears the account preference, broadcasts the show-dialog action, and breaks
				// before the flag reset and animation stop below.
				case 34:
					if ((flag == 1) && ("".equals(dialogLogin.activateKey))) {
						SharedPreferencesUtil.saveData(dialogLogin.mContext, "vr_account", false);
						dialogLogin.mContext.sendBroadcast(new Intent("com.vstar.showdialog"));
						break;
					}else if ((flag == 1) && dialogLogin.activateKey != null && (!"".equals(dialogLogin.activateKey))) {
						dialogLogin.checkKey(dialogLogin.activateKey);
					}
					// Fires only while both flags are 3, that is, when opened from the network
					// player and this is not the login that follows a registration.
					if ((flag_NetActivityLoginDialog == 3)
							&& (flag == 3)) {
						mCallback.LoginSuccessForNetPlayer();
					}
					flag = 0;
					
					MethodInMainActivity.stopAnim(MainActivity.user_progress);
					break;
				// Password mismatch from registerFail, delivered 500 ms late: reopens the
				// registration dialog and shows the reason.
				case 47:
					dialogLogin.registerReShow();
					Toast.makeText(dialogLogin.mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 66:
					mCallback.LoginSuccess();
					break;
				// Relayed as a case 7 failure carrying the text "error", so it gets the same toast
				// and callback handling.
				case 67:
					sendMessage(obtainMessage(7, "error"));
					break;
				// Key check failures from keyFail: toast, stop the animation, and mark the account
				// as not activated. On the network player path, LoginSuccessForNetPlayer is still
				// called.
				case 78:
				case 80:
				case 81:
				case 82:
				case 86:
					Toast.makeText(dialogLogin.mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					MethodInMainActivity.stopAnim(MainActivity.user_progress);
					
					SharedPreferencesUtil.saveData(dialogLogin.mContext, "vr_account", false);
					if (flag_NetActivityLoginDialog == 3) {
						mCallback.LoginSuccessForNetPlayer();
					}
					flag_NetActivityLoginDialog = 0;
					break;
				// Key accepted: sets the three activation preferences to true and clears the key
				// field.
				case 79:
					Toast.makeText(dialogLogin.mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					SharedPreferencesUtil.saveData(dialogLogin.mContext, "option_vrkey", true);
					SharedPreferencesUtil.saveData(dialogLogin.mContext, "vr_account", true);
					SharedPreferencesUtil.saveData(dialogLogin.mContext, "registerActivateSuccess", true);
					dialogLogin.registeractivate.setText("");
					if (flag_NetActivityLoginDialog == 3) {
						mCallback.LoginSuccessForNetPlayer();
					}
					flag_NetActivityLoginDialog = 0;
					break;
				}
			}
		}
		
	}
	
	public Dialog_Login(Context context) {
		mContext = context;
		mainActivity = new MainActivity();
		userModel = UserModel.getSingleTon(mContext);
		loginHandler = new LoginHandler(this);
		// Both layouts are inflated once and reused by every dialog built later, so the fields
		// keep their text between showings unless cleared.
		view = LayoutInflater.from(mContext).inflate(R.layout.login, null);
		registerView = LayoutInflater.from(mContext).inflate(R.layout.register, null);
		init();
	}
	
	private void init(){
		loginTips = (TextView)view.findViewById(R.id.tv_login_tips);
		loginUserName = (EditText)view.findViewById(R.id.et_login_ursername);
		loginPassWord = (EditText)view.findViewById(R.id.et_login_password);
		
		registerUserName = (EditText)registerView.findViewById(R.id.et_register_ursername);
		registerPassWord = (EditText)registerView.findViewById(R.id.et_register_password);
		registerRePassWord = (EditText)registerView.findViewById(R.id.et_register_repassword);
		registeractivate = (EditText)registerView.findViewById(R.id.et_register_activate);
	}
	
	public void setLoginOrRegisterCallback(LoginOrRegisterCallback loginOrRegisterCallback){
		mCallback = loginOrRegisterCallback;
	}
	
	
	public void setOnCloseListener(View.OnClickListener onClickListener){
		closeListener = onClickListener;
	}

	/**
	 * video_flag sets both static flags. A value of 1 picks the video tips text, and 3 passes the
	 * flag and the external close listener to the dialogs. The login dialog is created once and
	 * reused, while a new registration dialog is built on each right-button press.
	 */
	public void show(final int video_flag){
		flag = video_flag;
		flag_NetActivityLoginDialog = video_flag;
		
		if(login_Dialog==null){
			login_Dialog = new View_Dialog(mContext);
		}
		if(video_flag == 3){
			login_Dialog.setFlag(video_flag);
			login_Dialog.setCloseListener(closeListener);
		}
		login_Dialog.setContainerLayout(view);
		login_Dialog.setTopTitle(R.string.login);
		if (video_flag==1) {
			loginTips.setText(R.string.login_video_tips);
		}else {
			loginTips.setText(R.string.login_member_tips);
		}
		login_Dialog.setLeftBtnListener(R.string.loginleftbutton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLogin = true;
				isRegister = false;
				userName = loginUserName.getText().toString().trim();
				String passWord = loginPassWord.getText().toString().trim();
				
				MethodInMainActivity.showAnim(animation3D, MainActivity.user_progress);
				
				// An empty username or password skips the network and reports code 0 through
				// loginFail, which posts case 36.
				if(!userName.equals("")&&!passWord.equals("")){
					
					checkLoginOrRegister(userName, passWord);
				}else {
					loginFail("0");
					
					MethodInMainActivity.stopAnim(MainActivity.user_progress);
				}
				// The field is cleared right after the click; the background request already holds
				// its own copy of the password.
				loginPassWord.setText("");
			}
		});
		login_Dialog.setRightBtnListener(R.string.loginrightbutton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				login_Dialog.dismiss();
				registerUserName.setText("");
				registerPassWord.setText("");
				registerRePassWord.setText("");
				isLogin = false;
				isRegister = true;
				registerUserName.setFocusable(true);
				registerUserName.requestFocus();
				register_Dialog = new View_Dialog(mContext);
				if(video_flag == 3){
					register_Dialog.setFlag(video_flag);
					register_Dialog.setCloseListener(closeListener);
				}
				register_Dialog.setContainerLayout(registerView);
				register_Dialog.setTopTitle(R.string.register);
				register_Dialog.setLeftBtnListener(R.string.registerleftbutton, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String userName = registerUserName.getText().toString().trim();
						String passWord = registerPassWord.getText().toString().trim();
						String rePassWord = registerRePassWord.getText().toString().trim();
						// Stored in the field that case 34 reads later, so it must be captured
						// before the registration request is sent.
						activateKey = registeractivate.getText().toString().trim();
						
						// Checks run in order: an empty username or password gives 0; otherwise a
						// blank or differing confirmation gives 0.1, which reopens the dialog
						// after 500 ms.
						if(!userName.equals("")&&!passWord.equals("")){
							if(!rePassWord.equals("")&&rePassWord.equals(passWord)){
									checkLoginOrRegister(userName, passWord);
							}else {
								registerFail("0.1");
							}
						}else {
							registerFail("0");
						}
						
						registerUserName.setText("");
						registerPassWord.setText("");
						registerRePassWord.setText("");
						// Started on every click, after either the request was launched or the
						// failure was posted.
						MethodInMainActivity.showAnim(animation3D, MainActivity.user_progress);
					}
				});
				register_Dialog.setRightBtnListener(R.string.registerrightbutton, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						registerUserName.setText("");
						registerPassWord.setText("");
						registerRePassWord.setText("");
						// Only on the network player path does cancelling registration broadcast
						// the close-dialog action.
						if(flag == 3){
							mContext.sendBroadcast(new Intent("com.vstar.closedialog"));
						}
					}
				});
				register_Dialog.show();
			}
		});
		login_Dialog.show();
		userModel.setVieoClick(false);
	}
	
	/**
	 * Sends the session id and key to the check service on a new thread. A reply of "1" means
	 * accepted; anything else goes to keyFail. A null download returns without posting any
	 * message.
	 */
	protected void checkKey(final String key) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url = IDatas.WebService.VR_CHECK + "&sid=" + userModel.getSID() + "&sn=" + key;
					byte[] datas = NetUtils.downloadURL(url);
					if (datas == null) return;
					result = new String(datas,"utf-8");
					if (result.equals("1")) {
						keySuccess();
					}else{
						keyFail();
					}
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	protected void keySuccess() {
		message = new Message();
		message.what = 79;
		message.obj = mContext.getResources().getString(R.string.activate_success);
		loginHandler.sendMessage(message);
	}
	
	/**
	 * Each reply code maps to its own message: "" to 78, "-2" to 80, "-3" to 81, "-1" to 86 and
	 * "-4" to 82. Any other reply posts nothing, though on the network player path the show-dialog
	 * broadcast has already gone out.
	 */
	protected void keyFail() {
		message = new Message();
		if (flag == 3) {
			mContext.sendBroadcast(new Intent("com.vstar.showdialog"));
		}
		if (result.equals("")) {
			message.what = 78;
			message.obj = mContext.getResources().getString(R.string.keynull);
			loginHandler.sendMessage(message);
		}
		if (result.equals("-2")) {
			message.what = 80;
			message.obj = mContext.getResources().getString(R.string.hasactivate);
			loginHandler.sendMessage(message);
		}
		if (result.equals("-3")) {
			message.what = 81;
			message.obj = mContext.getResources().getString(R.string.keynotexist);
			loginHandler.sendMessage(message);
		}
		if (result.equals("-1")) {
			message.what = 86;
			message.obj = mContext.getResources().getString(R.string.key_timeout);
			loginHandler.sendMessage(message);
		}
		if (result.equals("-4")) {
			message.what = 82;
			message.obj = mContext.getResources().getString(R.string.keynotexist);
			loginHandler.sendMessage(message);
		}
		
	}

	public void registerReShow(){
		registerUserName.setFocusable(true);
		register_Dialog.show();
	}
	
	
	/**
	 * On a new thread, isLogin and isRegister pick the login or register endpoint, each carrying
	 * the current session id, and the same pair decides how the reply is read.
	 */
	private void checkLoginOrRegister(final String userName,final String passWord){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "";
				hashMap.put("username", userName);
				hashMap.put("password", passWord);
				
				
				if(isLogin == true && isRegister == false){
					url = IDatas.WebService.WEB_LOGIN + "&sid=" + userModel.getSID();
				}else {
					if (isLogin == false && isRegister == true) {
						url = IDatas.WebService.WEB_REGISTER + "&sid=" + userModel.getSID();
					}
				}
				String result = NetUtils.dopost(url, hashMap);
				if(isLogin == true && isRegister == false){
					// "-1", "-2", "-4" and "" go to loginFail; any other reply is parsed as JSON
					// with sid and vr fields.
					if(result.equals("-1")||result.equals("-2")||result.equals("-4")||result.equals("")){
						loginFail(result);
					}else{
						
						boolean vrTag=false;
						String sid="";
						try {
							JSONObject jso=new JSONObject(result);
							sid=jso.getString("sid");
							String s=jso.getString("vr");
							// vr equal to "1" turns both VR preferences on, and anything else
							// turns them off. A parse error is only logged, leaving sid empty and
							// vrTag false, and those values are still saved.
							if ("1".equals(s)){
								vrTag=true;
							}else{
								vrTag=false;
							}
						} catch (JSONException e) {
							MLog.e(e.getMessage());
						}
						
						SharedPreferencesUtil.saveData(mContext, "option_vrtv", vrTag);
						SharedPreferencesUtil.saveData(mContext, "vr_account", vrTag);
						
						saveSID(sid);
					}
				}else if (isLogin == false && isRegister == true) {
					// The listed codes go to registerFail; any other reply counts as success.
					if(result.equals("-1")||result.equals("-2")||result.equals("-3")||result.equals("-7")||result.equals("-8")||result.equals("")){
						registerFail(result);
					}else{
						// Registration success logs in with the same credentials. Flag 1 makes
						// case 34 handle the activation key, and the recursive call starts a fresh
						// thread in login mode.
						flag = 1;
						message = new Message();
						isLogin = true;
						isRegister = false;
						checkLoginOrRegister(userName, passWord);
					}
				}
			}
		}).start();
	}

	/**
	 * Maps a login result code to a message code and resource text: "0" to 36, "-1" to 32, "-2" to
	 * 33, "" to 29, and anything else, such as "-4", to 31.
	 */
	private void loginFail(String result) {
		message = new Message();
		if (result.equals("0")) {
			message.what = 36;
			message.obj = mContext.getResources().getString(R.string.usernamenotnull);
			loginHandler.sendMessage(message);
		}else if (result.equals("-1")) {
			message.what = 32;
			message.obj = mContext.getResources().getString(R.string.usernotexist);
			loginHandler.sendMessage(message);
		}else if (result.equals("-2")) {
			message.what = 33;
			message.obj = mContext.getResources().getString(R.string.passwordwrong);
			loginHandler.sendMessage(message);
		}else if (result.equals("")) {
			message.what = 29;
			message.obj = mContext.getResources().getString(R.string.connectwrong);
			loginHandler.sendMessage(message);
		}
		else {
			message.what = 31;
			message.obj = mContext.getResources().getString(R.string.wrongnotdefined);
			loginHandler.sendMessage(message);
		}
	}
	
	/**
	 * Same scheme for registration. "0.1" is the only code sent with a 500 ms delay, going to 47
	 * so the registration dialog reopens.
	 */
	private void registerFail(String result) {
		message = new Message();
		if (result.equals("0")) {
			message.what = 36;
			message.obj = mContext.getResources().getString(R.string.usernamenotnull);
			loginHandler.sendMessage(message);
		}else if(result.equals("0.1")){
			message.what = 47;
			message.obj = mContext.getResources().getString(R.string.repasswordwrong);
			loginHandler.sendMessageDelayed(message, 500);
		} else if (result.equals("-1")) {
			message.what = 25;
			message.obj = mContext.getResources().getString(R.string.usernameuninvalide);
			loginHandler.sendMessage(message);
		}else if (result.equals("-2")) {
			message.what = 26;
			message.obj = mContext.getResources().getString(R.string.involve);
			loginHandler.sendMessage(message);
		}else if (result.equals("-3")) {
			message.what = 27;
			message.obj = mContext.getResources().getString(R.string.usernameexist);
			loginHandler.sendMessage(message);
		}else if (result.equals("-7")) {
			message.what = 28;
			message.obj = mContext.getResources().getString(R.string.canntregister);
			loginHandler.sendMessage(message);
		}else if (result.equals("")) {
			message.what = 29;
			message.obj = mContext.getResources().getString(R.string.connectwrong);
			loginHandler.sendMessage(message);
		}else if(result.equals("-8")){
			message.what = 30;
			message.obj = mContext.getResources().getString(R.string.usernametooshort);
			loginHandler.sendMessage(message);
		}
		else {
			message.what = 31;
			message.obj = mContext.getResources().getString(R.string.wrongnotdefined);
			loginHandler.sendMessage(message);
		}
	}
	private void saveSID(String SID) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("sid", SID);
		// commit writes synchronously, so the sid is stored before the success message is posted
		// and getLoginData can read it.
		editor.commit();
		
		message = new Message();
		message.what = 34;
		message.obj = mContext.getResources().getString(R.string.loginsuccess);
		loginHandler.sendMessage(message);
		// The settings update is handed this handler. The check right after reads whatever
		// MAINTAN_MESSAGE holds at that moment.
		IDatas.WebService.UpdateGlobalSettingsFromServer_Threaded(mContext, loginHandler);
		if(!"".equals(IDatas.WebService.MAINTAN_MESSAGE)){
			// Queued behind the 34 message on the same handler, so by the time it is handled case
			// 34 has already reset a flag of 3 to 0 and LoginFail is not called for it.
			loginHandler.sendMessage(loginHandler.obtainMessage(7, IDatas.WebService.MAINTAN_MESSAGE));
		}
		userModel.setSID(SID);
		userModel.setDateline(false);
		userModel.addResume_State();
	}
	// 取出登录数据信息
	public static HashMap<String, Object> getLoginData(Context context) {
		// Missing keys come back as empty strings, the same value delete writes.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		hashMap.put("sid", sp.getString("sid", ""));
		hashMap.put("USERNAME", sp.getString("USERNAME", ""));
		hashMap.put("LASTTIME", sp.getString("LASTTIME", ""));
		return hashMap;
	}

	// 写入上次登录时间
	public static void writeTime(Context context, String time) {
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("LASTTIME", time);
		editor.commit();
	}

	// 清除保存的sid、用户名和上次登录时间
	public static void delete(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("LASTTIME", "");
		editor.putString("sid", "");
		editor.putString("USERNAME", "");
		editor.commit();
	}
	public interface LoginOrRegisterCallback{
		void LoginSuccess();
		void LoginSuccessForNetPlayer();
		void LoginFail();
	}
}
