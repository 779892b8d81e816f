/*
 * Shows a registration dialog, sends the entered account to the web service and, once registration
 * succeeds, logs in with the same credentials. The left button checks the fields and calls
 * checkLoginOrRegister, which posts on a background thread and runs a second time in login mode
 * after a successful registration. A successful login stores the session id through saveSID, and
 * an activation key typed in the form can then be checked with checkKey. Worker threads report
 * only by sending coded messages to RegisterHandler, which shows toasts and updates preferences on
 * its looper thread. The static helpers read, stamp and clear the same "userinfo" preferences.
 */
package com.galnetra.player4hd.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.player4hd.view.View_Dialog;
import com.galnetra.util.NetUtils;
import com.galnetra.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_Register {
	private Context mContext;
	
	private View_Dialog register_Dialog;
	private Message message;
	private EditText registerUserName;
	private EditText registerPassWord;
	private EditText registerRePassWord;
	private EditText registeractivate;
	/**
	 * Together with isRegister, this selects the URL and the reply handling in
	 * checkLoginOrRegister; show() sets register mode, and a successful registration switches to
	 * login mode.
	 */
	private boolean isLogin;
	private boolean isRegister;
	private String activateKey;
	private UserModel userModel;
	private View view;
	private RegisterHandler handler;
	/**
	 * Form body shared by the register and login posts; both write the same two keys, so the login
	 * post resends the registration values.
	 */
	HashMap<String,String> hashMap = new HashMap<String, String>();
	/**
	 * Set by checkKey and read by keyFail; checkLoginOrRegister declares its own local result and
	 * does not touch this field.
	 */
	String result = "";

	private Dialog_Login.LoginOrRegisterCallback mCallback;
	
	/**
	 * Static, and holding the dialog only through a WeakReference, so that queued messages do not
	 * keep the dialog and its Context alive; messages for a dialog that has already been collected
	 * are dropped.
	 */
	private static class RegisterHandler extends Handler
	{
		private WeakReference<Dialog_Register> reference;
		
		public RegisterHandler(Dialog_Register dialog_Register)
		{
			reference = new WeakReference<Dialog_Register>(dialog_Register);
		}
		/**
		 * Runs on the looper of the thread that built the dialog, which makes it the only place
		 * here that touches views and shows toasts; almost every code toasts msg.obj, so obj must
		 * be a String.
		 */
		public void handleMessage(Message msg) {
			Dialog_Register dialog_Register = reference.get();
			if (dialog_Register != null) {
				switch (msg.what) {
				case 7:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 25:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 26:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 27:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 28:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 29:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 30:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 31:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 32:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 33:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 34:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 35:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;	
				case 36:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				// Input check failed (passwords differ or confirmation empty): the dialog is shown
				// again before the message.
				case 47:
					dialog_Register.registerReShow();
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 66:
					// A non-empty activation key typed at registration is checked only after the
					// login that follows it, since the check sends the session id from userModel.
					if(!dialog_Register.activateKey.equals(""))
					{
						dialog_Register.checkKey(dialog_Register.activateKey);
					}
					// Runs whether or not a key was sent, and before the callback, so the listener
					// sees the updated user model.
					dialog_Register.userModel.setDateline(false);
					dialog_Register.mCallback.LoginSuccess();
					break;
				case 67:
					// Turns this code into a plain code 7 toast with fixed text.
					dialog_Register.handler.sendMessage(dialog_Register.handler.obtainMessage(7, "error"));
					break;
				case 78:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 79:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					// A key accepted by checkKey sets both preference flags, and the activation
					// field is emptied so the same key is not sent again.
					SharedPreferencesUtil.saveData(dialog_Register.mContext, "option_vrkey", true);
					SharedPreferencesUtil.saveData(dialog_Register.mContext, "registerActivateSuccess", true);
					dialog_Register.registeractivate.setText("");
					break;
				case 80:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 81:
				case 86:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 82:
					Toast.makeText(dialog_Register.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
	
	public Dialog_Register(Context context){
		this.mContext = context;
		userModel = UserModel.getSingleTon(context);
		// Created here, so its looper is that of the thread running the constructor.
		handler = new RegisterHandler(this);
		// Inflated once and reused; init() must run after this because it looks up the fields in
		// this view.
		view = LayoutInflater.from(mContext).inflate(R.layout.register, null);
		init();
	}

	private void init(){
		registerUserName = (EditText) view.findViewById(R.id.et_register_ursername);
		registerPassWord = (EditText) view.findViewById(R.id.et_register_password);
		registerRePassWord = (EditText) view.findViewById(R.id.et_register_repassword);
		registeractivate = (EditText) view.findViewById(R.id.et_register_activate);
	}
	
	public void setLoginOrRegisterCallback(Dialog_Login.LoginOrRegisterCallback callback){
		this.mCallback = callback;
	}
	
	/**
	 * Each call resets the form and the mode flags, so a new attempt always starts as a
	 * registration; the View_Dialog is made on the first call and reused afterwards.
	 */
	public void show() {
		// 清空输入内容
		registerUserName.setText("");
		registerPassWord.setText("");
		registerRePassWord.setText("");
		isLogin = false;
		isRegister = true;
		if (register_Dialog == null) {
			register_Dialog = new View_Dialog(mContext);
		}
		register_Dialog.setContainerLayout(view);
		register_Dialog.setTopTitle(R.string.register);
		register_Dialog.setLeftBtnListener(R.string.registerleftbutton,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Trimmed values are used, so a field holding only spaces counts as empty.
						String userName = registerUserName.getText().toString().trim();
						String passWord = registerPassWord.getText().toString().trim();
						String rePassWord = registerRePassWord.getText().toString().trim();
						// Stored in a field because it is read later on the handler thread, in
						// case 66, after the fields are cleared.
						activateKey = registeractivate.getText().toString().trim();
						// Example: a name and password filled in with the confirmation left empty
						// gives registerFail("0.1") → code 47, which toasts and shows the dialog
						// again; an empty name or password gives "0" → code 36.
						if (!userName.equals("") && !passWord.equals("")) {
							if (!rePassWord.equals("")
									&& rePassWord.equals(passWord)) {
								// 验证用户和密码
								registerUserName.setText("");
								registerPassWord.setText("");
								registerRePassWord.setText("");
								checkLoginOrRegister(userName, passWord);
							} else {
								registerFail("0.1");
							}
						} else {
							registerFail("0");
						}
					}
				});
		register_Dialog.setRightBtnListener(R.string.registerrightbutton,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							// Clears the inputs only; the activation field and the mode flags are
							// left as they are.
							registerUserName.setText("");
							registerPassWord.setText("");
							registerRePassWord.setText("");
					}
				});
		register_Dialog.show();
	}

	private void checkLoginOrRegister(final String userName,final String passWord) {

		// Network work is done off the caller's thread; every result goes back only through
		// handler messages or mCallback.
		new Thread(new Runnable() {


			public  void run() {
				String url = "";
				hashMap.put("username", userName);
				hashMap.put("password", passWord);
				// With the flags as show() sets them, exactly one branch matches; the session id
				// is appended in both modes.
				if (isLogin && !isRegister) {
					url = IDatas.WebService.WEB_LOGIN + "&sid="+ userModel.getSID();
				} else if (!isLogin && isRegister) {
					url = IDatas.WebService.WEB_REGISTER + "&sid="+ userModel.getSID();
				}
				String result = NetUtils.dopost(url, hashMap);

				if (isLogin && !isRegister) {
					// In login mode these replies, or an empty reply, count as failure; any other
					// reply is the JSON that carries the new session id.
					if (result.equals("-1") || result.equals("-2")
							|| result.equals("-4") || result.equals("")) {
						loginFail(result);
						mCallback.LoginFail();
					} else {
						try {
							// A reply that cannot be parsed, or that has no "sid", is passed to
							// loginFail unchanged and falls through to its last branch;
							// mCallback.LoginFail is not called on this path.
							saveSID(new JSONObject(result).getString("sid"), userName);
						} catch (JSONException e) {
							loginFail(result);
						}
					}
				} else if (!isLogin && isRegister) {
					if (result.equals("-1") || result.equals("-2")
							|| result.equals("-3") || result.equals("-7")
							|| result.equals("-8") || result.equals("")) {
						// Any reply not listed here counts as success, including unexpected text.
						registerFail(result);
					} else {
						// The success toast is queued before the login pass starts, so it shows
						// while login is still running.
						message = new Message();
						message.what = 35;
						message.obj = mContext.getResources().getString(
								R.string.registersuccess);
						handler.sendMessage(message);
						// The flags are switched before the recursive call, because the new thread
						// reads them to build the login URL and to choose how it handles the
						// reply.
						isLogin = true;
						isRegister = false;
						checkLoginOrRegister(userName, passWord);
					}
				}

			}
		}).start();
	}
	//激活码
	protected void checkKey(final String key) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The key is appended to the query as typed, after trimming.
					String url = IDatas.WebService.VR_CHECK +"&sid="+userModel.getSID()+"&sn="+key;
					byte[] datas = NetUtils.downloadURL(url);
					// A null download ends the check without any message, so no toast appears.
					if (datas == null) return;
					result = new String(datas,"utf-8");
					// Only the exact reply "1" counts as success; any other reply goes to keyFail,
					// which reads it from the shared result field.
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
		message.obj = mContext.getResources().getString(
				R.string.activate_success);
		handler.sendMessage(message);
	}
	protected void keyFail() {
		// Each code sends at most one message, because the compared strings are distinct; a reply
		// outside the five listed values sends nothing.
		message = new Message();
		if (result.equals("")) {
			message.what = 78;
			message.obj = mContext.getResources().getString(R.string.keynull);
			handler.sendMessage(message);
		}
		if (result.equals("-2")) {
			message.what = 80;
			message.obj = mContext.getResources().getString(R.string.hasactivate);
			handler.sendMessage(message);
		}
		if (result.equals("-3")) {
			message.what = 81;
			message.obj = mContext.getResources().getString(R.string.keynotexist);
			handler.sendMessage(message);
		}
		if (result.equals("-1")) {
			message.what = 86;
			message.obj = mContext.getResources().getString(R.string.key_timeout);
			handler.sendMessage(message);
		}
		if (result.equals("-4")) {
			// This code shows the same text as "-3" but with its own message code.
			message.what = 82;
			message.obj = mContext.getResources().getString(R.string.keynotexist);
			handler.sendMessage(message);
		}
	}
	/**
	 * Maps a login reply to a message code and text; for example "-2" → code 33 with the
	 * passwordwrong string, and any unlisted value such as "-4" → code 31.
	 */
	private void loginFail(String result) {
		message = new Message();
		if (result.equals("0")) {
			message.what = 36;
			message.obj = mContext.getResources().getString(
					R.string.usernamenotnull);
			handler.sendMessage(message);
		} else if (result.equals("-1")) {
			message.what = 32;
			message.obj = mContext.getResources().getString(R.string.usernotexist);
			handler.sendMessage(message);
		} else if (result.equals("-2")) {
			message.what = 33;
			message.obj = mContext.getResources().getString(R.string.passwordwrong);
			handler.sendMessage(message);
		} else if (result.equals("")) {
			message.what = 29;
			message.obj = mContext.getResources().getString(R.string.connectwrong);
			handler.sendMessage(message);
		} else {
			message.what = 31;
			message.obj = mContext.getResources().getString(
					R.string.wrongnotdefined);
			handler.sendMessage(message);
		}
	}
	/**
	 * Maps a local check code ("0", "0.1") or a registration reply to a message; only "0.1" leads
	 * to code 47, which shows the dialog again.
	 */
	private void registerFail(String result) {
		message = new Message();
		if (result.equals("0")) {
			message.what = 36;
			message.obj = mContext.getResources().getString(
					R.string.usernamenotnull);
			handler.sendMessage(message);
		} else if (result.equals("0.1")) {
			message.what = 47;
			message.obj = mContext.getResources().getString(
					R.string.repasswordwrong);
			handler.sendMessage(message);
		} else if (result.equals("-1")) {
			message.what = 25;
			message.obj = mContext.getResources().getString(
					R.string.usernameuninvalide);
			handler.sendMessage(message);
		} else if (result.equals("-2")) {
			message.what = 26;
			message.obj = mContext.getResources().getString(R.string.involve);
			handler.sendMessage(message);
		} else if (result.equals("-3")) {
			message.what = 27;
			message.obj = mContext.getResources().getString(
					R.string.usernameexist);
			handler.sendMessage(message);
		} else if (result.equals("-7")) {
			message.what = 28;
			message.obj = mContext.getResources().getString(
					R.string.canntregister);
			handler.sendMessage(message);
		} else if (result.equals("")) {
			message.what = 29;
			message.obj = mContext.getResources().getString(R.string.connectwrong);
			handler.sendMessage(message);
		} else if (result.equals("-8")) {
			message.what = 30;
			message.obj = mContext.getResources().getString(
					R.string.usernametooshort);
			handler.sendMessage(message);
		} else {
			message.what = 31;
			message.obj = mContext.getResources().getString(
					R.string.wrongnotdefined);
			handler.sendMessage(message);
		}
	}

	// the input fields are cleared before login, so the user name is passed in
	private void saveSID(String sID, String name) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit() writes synchronously, which is acceptable here because this runs on the worker
		// thread; the key names must match getLoginData and delete.
		editor.putString("sid", sID);
		editor.putString("USERNAME",name);
		editor.commit();
		// This handler is given to the settings update, so that update can send its results to
		// RegisterHandler.
		IDatas.WebService.UpdateGlobalSettingsFromServer_Threaded(mContext,handler);
		// The current value of MAINTAN_MESSAGE is read right after the update thread starts, and
		// is sent as a code 7 toast only when it is not empty.
		if(!"".equals(IDatas.WebService.MAINTAN_MESSAGE)){
			handler.sendMessage(handler.obtainMessage(7, IDatas.WebService.MAINTAN_MESSAGE));
		}
		// The new session id goes into the shared user model as well as the preferences.
		userModel.setSID( sID );
		userModel.setDateline(false);
		userModel.addResume_State();
	}
	/**
	 * Puts focus back on the user name field before the dialog is shown again; register_Dialog
	 * must already exist, which holds once show() has run.
	 */
	public void registerReShow() {
		registerUserName.requestFocus();
		register_Dialog.show();
	}
	/**
	 * Missing keys come back as empty strings, never null, so callers test for "" and not for
	 * absence.
	 */
	public static HashMap<String, Object> getLoginData(Context context)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		
		result.put("sid", sharedPreferences.getString("sid", ""));
		result.put("USERNAME", sharedPreferences.getString("USERNAME", ""));
		result.put("LASTTIME", sharedPreferences.getString("LASTTIME", ""));
		return result;
	}
	/**
	 * Stores the time string as given, under the same "LASTTIME" key that getLoginData reads.
	 */
	public static void writeTime(Context context, String dateTime)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("LASTTIME", dateTime);
		editor.commit();
	}
	/**
	 * Writes empty strings rather than removing the keys; since getLoginData also defaults to "",
	 * a cleared store and a never-written one read the same.
	 */
	public static void delete(Context context)
	{
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("LASTTIME", "");
		editor.putString("sid", "");
		editor.putString("USERNAME", "");
		editor.commit();
	}
}
