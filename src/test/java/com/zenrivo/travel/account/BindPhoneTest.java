/*
 * Drives one account through binding a new mobile number and then checks the logout and the second
 * login that follow. The user logs in by SMS code, opens the profile editor, follows its bind
 * button to the bind screen, asks for a code for the new number, submits it and confirms the
 * dialog. The bind screen then starts the login screen, the backend keeps the same user id under
 * the new number, and the session is cleared. A second bind screen checks that the password mode
 * hides the code button and swaps the code field's hint.
 */
package com.zenrivo.travel.account;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.BindPhoneActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.UserInfoEditActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.dialog.RemindDialog;

import org.junit.Test;

import backend.BackendServer;
import cn.smssdk.SMSSDK;

/** Bind a new mobile number, then log in again with it; the switch to the password mode. */
public class BindPhoneTest extends AccountTestBase {

	@Test
	public void newNumberIsBoundAndTheUserLogsInAgain() throws Exception {
		// The id is kept so the bind can be shown to move this same user, not to create a new one.
		int uid = BackendServer.addUser("13500000011", "secret1", "Ed");
		fastLogin("13500000011");
		UserInfoEditActivity edit = open(UserInfoEditActivity.class, new Intent());
		click(edit, R.id.bt_bind_mobile);
		BindPhoneActivity b = follow(edit, BindPhoneActivity.class);
		type(b, R.id.et_bind_verify_mobile, "13500000012");
		click(b, R.id.bt_bind_get_code);
		// The code button is disabled as soon as a code is requested, so it can't be pressed again
		// during the countdown.
		assertFalse(b.findViewById(R.id.bt_bind_get_code).isEnabled());
		type(b, R.id.et_bind_verify_code, SMSSDK.sentCode("86", "13500000012"));
		click(b, R.id.bt_bind_submit);
		dialog(RemindDialog.class).findViewById(R.id.tv_confirm).performClick();
		Intent login = nextIntent(b);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with action 50000, which is the value the bind flow hands
		// it.
		assertEquals(50000, login.getIntExtra("action", 0));
		assertEquals(uid, BackendServer.userId("13500000012"));
		// The session is cleared in the background, so the test waits for it before checking that
		// the stored user is gone.
		waitFor(() -> !session().isLoggedIn());
		assertNull(session().userInfo);
		// The old password still works with the new number, so the bind changes only the mobile.
		assertEquals(HomeActivity.class.getName(), passwordLogin("13500000012", "secret1").getComponent().getClassName());

		// This is a fresh bind screen for the user now logged in again, and it is switched to
		// password mode.
		BindPhoneActivity p = open(BindPhoneActivity.class, new Intent());
		click(p, R.id.bt_bind_verify_now);
		assertEquals(View.GONE, p.findViewById(R.id.bt_bind_get_code).getVisibility());
		assertEquals(str(R.string.settle_psd_bind_hint), ((EditText) p.findViewById(R.id.et_bind_verify_code)).getHint().toString());
	}
}
