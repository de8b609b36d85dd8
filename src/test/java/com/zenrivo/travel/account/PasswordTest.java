/*
 * Checks the forgotten password reset and the setting or changing of a password, each ending with
 * a password login that proves the new one. Both helpers fill a screen and submit it. retrieve
 * also types the SMS code really sent for the phone and opens the reset screen that the retrieve
 * screen starts. The profile editor's password row starts ChangePasswordActivity with a "type"
 * extra: 0 for a user with no password, shown after fast login, and 1 for a user who has one,
 * which brings back the old password field. The refusal tests check the order of the checks, with
 * local mismatch and length errors as toasts and backend refusals as top tips. The last test asks
 * the backend whether the login, profile and password requests came over TLS.
 */
package com.zenrivo.travel.account;

import static org.junit.Assert.*;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.ChangePasswordActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.UserInfoEditActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.UserRetrieveActivity;
import com.zenrivo.travel.activitys.UserRetrievePsdActivity;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.dialog.RetrievePsdDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.smssdk.SMSSDK;

/** Retrieve and reset a forgotten password; set or change the password. */
public class PasswordTest extends AccountTestBase {
	/**
	 * The home screen's class name, which a successful password login starts.
	 */
	private static final String HOME = HomeActivity.class.getName();

	/**
	 * Sends for the SMS code, types the code SMSSDK recorded for this phone, submits it and opens
	 * the reset screen that was started.
	 */
	private static UserRetrievePsdActivity retrieve(UserRetrieveActivity r, String phone) throws Exception {
		type(r, R.id.et_phone, phone);
		click(r, R.id.bt_getcode);
		type(r, R.id.et_verifycode, SMSSDK.sentCode("86", phone));
		click(r, R.id.bt_register_next);
		return follow(r, UserRetrievePsdActivity.class);
	}

	private static void reset(UserRetrievePsdActivity p, String psd, String psd2) {
		type(p, R.id.et_password, psd);
		type(p, R.id.et_password2, psd2);
		click(p, R.id.bt_ok);
	}

	@Test
	public void forgottenPasswordIsResetAndLogsIn() throws Exception {
		BackendServer.addUser("13600000007", "secret1", "Cy");
		UserLoginActivity login = open(UserLoginActivity.class, new Intent());
		click(login, R.id.tv_forget_psd);
		UserRetrievePsdActivity p = retrieve(follow(login, UserRetrieveActivity.class), "13600000007");
		reset(p, "newpass1", "newpass1");
		// Confirming the success dialog starts the login screen and finishes the reset screen.
		dialog(RetrievePsdDialog.class).findViewById(R.id.bt_ok).performClick();
		assertEquals(UserLoginActivity.class.getName(), next(p));
		assertTrue(p.isFinishing());
		assertEquals(HOME, passwordLogin("13600000007", "newpass1").getComponent().getClassName());
	}

	@Test
	public void retrieveAndResetRefusals() throws Exception {
		// No nickname is needed, since this user never logs in here.
		BackendServer.addUser("13600000007", "secret1", null);
		UserRetrieveActivity r = open(UserRetrieveActivity.class, new Intent());
		// The number isn't registered, so the backend refuses it before the code "1234" matters.
		type(r, R.id.et_phone, "13600000008");
		type(r, R.id.et_verifycode, "1234");
		click(r, R.id.bt_register_next);
		assertEquals(str(R.string.tip_mobile_have_no_register), tip());
		// Now the number is known but "1234" was never sent, so the code is refused.
		type(r, R.id.et_phone, "13600000007");
		click(r, R.id.bt_register_next);
		assertEquals(str(R.string.tip_verify_code), tip());

		// The same retrieve screen is reused, this time with the code that was really sent.
		UserRetrievePsdActivity p = retrieve(r, "13600000007");
		reset(p, "newpass1", "newpass2");
		assertEquals(str(R.string.error_password_no_match), toast());
		reset(p, "short", "short");
		// The length rule is shown as a literal toast, not a string resource.
		assertEquals("请输入6-18位密码", toast());
		reset(p, "secret1", "secret1");
		// Reusing the current password passes the local checks but is refused by the backend.
		assertEquals(str(R.string.error_new_old_same), tip());
		click(p, R.id.tb_show_psd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) p.findViewById(R.id.et_password)).getInputType());

		// Opened directly with authKey "none" instead of going through the retrieve step, the
		// reset request is refused.
		p = open(UserRetrievePsdActivity.class, new Intent().putExtra("authKey", "none"));
		reset(p, "newpass1", "newpass1");
		assertEquals(str(R.string.error_reset_password), tip());
	}

	/**
	 * Opens the password screen from the profile editor and asserts the "type" extra the editor
	 * chose, failing early when the user's password state is not the one expected.
	 */
	private static ChangePasswordActivity fromProfile(int type) throws Exception {
		UserInfoEditActivity edit = open(UserInfoEditActivity.class, new Intent());
		click(edit, R.id.rl_edit_psd);
		Intent in = nextIntent(edit);
		assertEquals(type, in.getIntExtra("type", -1));
		return open(ChangePasswordActivity.class, in);
	}

	private static void change(ChangePasswordActivity c, String old, String psd, String psd2) {
		type(c, R.id.et_change_pre_psd, old);
		type(c, R.id.et_change_new_psd, psd);
		type(c, R.id.et_change_repeat_psd, psd2);
		click(c, R.id.bt_change_pwd_ok);
	}

	@Test
	public void firstPasswordIsSetAfterFastLogin() throws Exception {
		int uid = fastLogin("13600000009").getId();
		ChangePasswordActivity c = fromProfile(0);
		// With type 0 the old password field is hidden, so an empty old password is accepted.
		assertEquals(View.GONE, c.findViewById(R.id.et_change_pre_psd).getVisibility());
		change(c, "", "secret2", "secret2");
		waitFor(c::isFinishing);
		assertTrue(UserManager.getInstance(c).getUserById(uid).getIsPsd());
		assertEquals(HOME, passwordLogin("13600000009", "secret2").getComponent().getClassName());
	}

	@Test
	public void changeChecksTheFieldsAndTheOldPassword() throws Exception {
		BackendServer.addUser("13600000010", "secret1", "Di");
		fastLogin("13600000010");
		ChangePasswordActivity c = fromProfile(1);
		assertEquals(View.VISIBLE, c.findViewById(R.id.et_change_pre_psd).getVisibility());
		// Cases and tips are paired by index: empty old, empty new, empty repeat, a five-character
		// new password, and two new passwords that differ.
		String[][] cases = { { "", "secret3", "secret3" }, { "wrong11", "", "secret3" }, { "wrong11", "secret3", "" },
				{ "wrong11", "12345", "12345" }, { "wrong11", "secret3", "secret4" } };
		int[] tips = { R.string.profile_settle_pre_pwd, R.string.profile_settle_new_pwd, R.string.profile_settle_rewrite_pwd,
				R.string.settle_remind1, R.string.reg_remind_twoPsd };
		for (int i = 0; i < tips.length; i++) {
			change(c, cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(str(tips[i]), toast());
		}
		// A wrong old password passes the local checks; the wait dialog closes and the screen
		// stays open.
		change(c, "wrong11", "secret3", "secret3");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CarWaitDialog && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(c.isFinishing());
		// Offline, the request fails and the wait dialog still closes, leaving the screen open for
		// another try.
		offline(() -> {
			change(c, "secret1", "secret3", "secret3");
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		change(c, "secret1", "secret3", "secret3");
		waitFor(c::isFinishing);
		assertEquals(HOME, passwordLogin("13600000010", "secret3").getComponent().getClassName());
	}

	/** The password login, the profile fetched with its session cookie and the password change go over TLS. */
	@Test
	public void passwordsAndSessionGoOverTls() throws Exception {
		BackendServer.addUser("13600000011", "secret1", "Eve");
		passwordLogin("13600000011", "secret1");
		// The password login set a password, so the editor hands type 1 and the old password field
		// is shown.
		ChangePasswordActivity c = fromProfile(1);
		change(c, "secret1", "secret3", "secret3");
		waitFor(c::isFinishing);
		for (String path : new String[] { "user/login", "user/info", "user/password" }) {
			assertTrue(path, BackendServer.overTls(path));
		}
	}
}
