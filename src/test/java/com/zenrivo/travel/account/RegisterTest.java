/*
 * Checks registration with an SMS code from the login screen's register link through to the
 * profile editor. A filled form with the agreement box ticked creates the user on the backend,
 * logs it in with its password flag set, finishes the register screen and opens the profile editor
 * with the register screen as "from". The refusal test fills the form one field at a time, so each
 * click shows the next field's message. The agreement box, the backend's refusals and the code
 * button's countdown are checked after that.
 */
package com.zenrivo.travel.account;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.UserInfoEditActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.UserRegisteActivity;
import com.zenrivo.travel.controller.UserManager;

import org.junit.Test;

import backend.BackendServer;
import cn.smssdk.SMSSDK;

/** Register with an SMS code. */
public class RegisterTest extends AccountTestBase {

	@Test
	public void registerOpensTheProfileEditor() throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class, new Intent());
		click(login, R.id.tv_register);
		UserRegisteActivity a = follow(login, UserRegisteActivity.class);
		type(a, R.id.et_phone, "13700000005");
		click(a, R.id.bt_verify_code);
		// Asking for a code disables the button until its countdown ends.
		assertFalse(a.findViewById(R.id.bt_verify_code).isEnabled());
		type(a, R.id.et_verification_code, SMSSDK.sentCode("86", "13700000005"));
		type(a, R.id.et_password, "secret1");
		((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
		click(a, R.id.bt_next);
		Intent edit = nextIntent(a);
		assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(UserRegisteActivity.class.getName(), edit.getStringExtra("from"));
		assertTrue(a.isFinishing());
		int uid = BackendServer.userId("13700000005");
		assertEquals(uid, session().userInfo.getId());
		// Registration sets a password, so the stored row's password flag is true, unlike after
		// fast login.
		assertTrue(UserManager.getInstance(a).getUserById(uid).getIsPsd());
		assertTrue(session().isLoggedIn());
	}

	@Test
	public void checksAndRefusals() throws Exception {
		BackendServer.addUser("13700000005", "secret1", null);
		UserRegisteActivity a = open(UserRegisteActivity.class, new Intent());
		// Fields stay filled from one step to the next, so each step fixes the previous complaint
		// and shows the next one: empty phone, ten-digit phone, empty code, empty password, then a
		// five-character password.
		Object[][] steps = { { R.id.et_phone, "", R.string.phone_hit }, { R.id.et_phone, "1370000000", R.string.phone_input_illegality },
				{ R.id.et_phone, "13700000005", R.string.code_hit }, { R.id.et_verification_code, "1234", R.string.password_hit },
				{ R.id.et_password, "12345", R.string.password_length_illegality } };
		for (Object[] s : steps) {
			type(a, (Integer) s[0], (String) s[1]);
			click(a, R.id.bt_next);
			assertEquals(str((Integer) s[2]), toast());
		}
		type(a, R.id.et_password, "secret1");
		click(a, R.id.bt_next);
		// All fields are valid now, and only the unticked agreement box stops the form, with a
		// literal toast.
		assertEquals("请同意服务条款", toast());
		((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
		click(a, R.id.bt_next);
		// The number is already registered, so the backend refuses it with a tip.
		assertEquals(str(R.string.msg_phone_exists), tip());
		type(a, R.id.et_phone, "13700000006");
		click(a, R.id.bt_next);
		// A new number with the code "1234", which was never sent to it, is refused with the phone
		// and password error tip.
		assertEquals(str(R.string.msg_phone_password_error), tip());

		Button code = a.findViewById(R.id.bt_verify_code);
		click(a, R.id.bt_verify_code);
		// The countdown is cut short, and the button comes back with the "send code" text rather
		// than the fast login's "again" text.
		endCountdown(a);
		waitFor(code::isEnabled);
		assertEquals(str(R.string.hit_send_code), code.getText().toString());
		click(a, R.id.travel_title_bt);
		assertEquals(UserLoginActivity.class.getName(), next(a));
	}
}
