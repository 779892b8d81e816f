/*
 * Drives the login and register dialogs as the app opens them and checks the refusal toasts, the
 * session id kept in the "userinfo" preferences, the UserModel singleton and the forum's member
 * centre for that session. After a login the stored sid, UserModel's sid and the member centre's
 * username must all agree. Where the key check stops at the licence check, a test sets the
 * dialog's result from the forum itself and calls its key handler to reach the rest of the path.
 */
package com.galnetra.player4hd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.activity.MainActivity;
import com.galnetra.player4hd.activity.Screens;
import com.galnetra.player4hd.model.UserModel;
import com.galnetra.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import replacement.Servers;

/** Logging in and registering (jobs 24, 25) from the dialogs as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class Dialog_LoginTest {

	/**
	 * Gives "" when no session has been stored, which the refusal test relies on.
	 */
	private static String sid(MainActivity activity) {
		return activity.getSharedPreferences("userinfo", 0).getString("sid", "");
	}

	/** The forum's member centre for this session: whose it is. */
	private static String member(String sid) throws Exception {
		// The member centre's JSON reply for the sid, searched by the tests for the username.
		return Members.get(IDatas.WebService.MEMBERCENTER_PATH + "&sid=" + sid);
	}

	@Test
	public void logInRefusesAnEmptyFieldAndAWrongPasswordThenKeepsTheSession() throws Exception {
		MainActivity activity = Screens.start();
		Dialog login = Members.openLogin(activity);
		Members.type(login, R.id.et_login_ursername, Servers.USER);
		login.findViewById(R.id.dialog_ok).performClick();
		Members.waitForToast(R.string.usernamenotnull);

		// A fresh dialog is opened for each attempt, since the previous one was closed by its OK
		// click.
		login = Members.openLogin(activity);
		Members.type(login, R.id.et_login_password, "demo124");
		login.findViewById(R.id.dialog_ok).performClick();
		Members.waitForToast(R.string.passwordwrong);
		// A refused login stores no session.
		assertEquals("", sid(activity));

		Members.logIn(activity, Members.openLogin(activity), Servers.USER, Servers.PASSWORD);
		assertEquals(sid(activity), UserModel.getSingleTon(activity).getSID());
		assertTrue(member(sid(activity)).contains("\"username\":\"demo\""));
		// Read with default true, so false means the login wrote that no VR account is active.
		assertFalse(SharedPreferencesUtil.getData(activity, "vr_account", true));
		// the profile refresh stopped at the licence check: no member page
		assertFalse(((Fragment_Member) Members.field(activity, "fragment_Member")).isAdded());
	}

	@Test
	public void registerFromTheLoginDialogLogsInAndChecksTheKey() throws Exception {
		MainActivity activity = Screens.start();
		// Cancel on the login dialog opens the register dialog, taken next as the latest dialog.
		Members.openLogin(activity).findViewById(R.id.dialog_cancel).performClick();
		Dialog register = ShadowDialog.getLatestDialog();
		// nanoTime in base 36 gives a new user name on each run, so registering never meets an
		// existing account.
		String name = "r" + Long.toString(System.nanoTime(), 36);
		Members.type(register, R.id.et_register_ursername, name);
		Members.type(register, R.id.et_register_password, "secret1");
		Members.type(register, R.id.et_register_repassword, "secret1");
		Members.type(register, R.id.et_register_activate, "P4HD-OLD-0003");
		register.findViewById(R.id.dialog_ok).performClick();
		// registered and logged in; the key check and the profile refresh stop at the licence check
		Members.waitForToast(R.string.loadfail);
		assertTrue(member(sid(activity)).contains("\"username\":\"" + name + "\""));
		// The key was typed but its check went no further, so the activation flag stays unset.
		assertFalse(SharedPreferencesUtil.getData(activity, "registerActivateSuccess", false));

		// behind the check: the forum's answer for this expired key (message 86)
		Dialog_Login dialog = (Dialog_Login) Members.field(activity, "dialog_Login");
		dialog.result = Members.get(IDatas.WebService.VR_CHECK + "&sid=" + sid(activity) + "&sn=P4HD-OLD-0003");
		// keyFail reads the result set just above and shows the expired-key toast.
		dialog.keyFail();
		Members.waitForToast(R.string.key_timeout);
		assertFalse(SharedPreferencesUtil.getData(activity, "vr_account", true));
	}

	@Test
	public void registerDialogAsksAgainOnAMismatchThenKeepsTheSessionItReads() throws Exception {
		MainActivity activity = Screens.start();
		// A one-element array lets the anonymous callback set a flag that the later lambda reads.
		final boolean[] loggedIn = new boolean[1];
		// as the video comments panel opens it
		Dialog_Register dialog = new Dialog_Register(activity);
		dialog.setLoginOrRegisterCallback(new Dialog_Login.LoginOrRegisterCallback() {
			public void LoginSuccess() {
				loggedIn[0] = true;
			}

			public void LoginSuccessForNetPlayer() {
			}

			public void LoginFail() {
			}
		});
		dialog.show();
		Dialog register = ShadowDialog.getLatestDialog();
		String name = "r" + Long.toString(System.nanoTime(), 36);
		Members.type(register, R.id.et_register_ursername, name);
		Members.type(register, R.id.et_register_password, "secret1");
		Members.type(register, R.id.et_register_repassword, "secret2");
		register.findViewById(R.id.dialog_ok).performClick();
		Members.waitForToast(R.string.repasswordwrong);
		// On mismatched passwords the dialog stays open so the user can retype both fields.
		assertTrue(register.isShowing());

		Members.type(register, R.id.et_register_password, "secret1");
		Members.type(register, R.id.et_register_repassword, "secret1");
		register.findViewById(R.id.dialog_ok).performClick();
		// The callback's LoginSuccess is the signal that registering also logged in.
		Members.waitFor(() -> loggedIn[0]);
		assertEquals(sid(activity), UserModel.getSingleTon(activity).getSID());
		assertTrue(member(sid(activity)).contains("\"username\":\"" + name + "\""));
	}
}
