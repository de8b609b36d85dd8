/*
 * Checks password login from the screen's own fields through to the backend's replies. A
 * successful login stores the user's row through UserManager, marks the session logged in,
 * finishes the login screen and starts the home screen on the page the caller's extras ask for.
 * Field checks run before any request is sent and show toasts. Account states set on the backend
 * come back as top tips or, for one state, as the audit screen. When the network is off, a fixed
 * failure toast is shown. When the profile request is refused after a successful login, the
 * device's stored profile is used instead. The links pass the caller's "from" and "action" extras
 * on to the screens they open.
 */
package com.zenrivo.travel.account;

import static org.junit.Assert.*;

import android.content.Intent;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AuditCloseActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.UserFastLoginActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.UserRegisteActivity;
import com.zenrivo.travel.activitys.UserRetrieveActivity;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.activitys.fragments.UserFragment;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.UserManager;

import org.junit.Test;

import backend.BackendServer;

/** Password login, its field checks, reply codes and links. */
public class LoginTest extends AccountTestBase {

	@Test
	public void loginSavesUserAndGoesWhereTheCallerAsked() throws Exception {
		int uid = BackendServer.addUser("13800000001", "secret1", "Ann");
		UserLoginActivity a = open(UserLoginActivity.class,
				new Intent().putExtra("from", UserFragment.class.getName()).putExtra("action", 10002));
		type(a, R.id.et_phone, "13800000001");
		type(a, R.id.et_password, "secret1");
		click(a, R.id.bt_login);
		Intent home = nextIntent(a);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("page", -1));
		assertTrue(a.isFinishing());
		UserInfo saved = UserManager.getInstance(a).getUserById(uid);
		assertEquals("Ann", saved.getNickname());
		// The stored row gets status 2, and its password flag is true because this login used a
		// password.
		assertEquals(2, saved.getStatus());
		assertTrue(saved.getIsPsd());
		assertTrue(session().isLoggedIn());

		// Without an action extra, the same caller still lands on page 2.
		UserLoginActivity b = open(UserLoginActivity.class, new Intent().putExtra("from", UserFragment.class.getName()));
		type(b, R.id.et_phone, "13800000001");
		type(b, R.id.et_password, "secret1");
		click(b, R.id.bt_login);
		assertEquals(2, next(b, HomeActivity.class).getIntExtra("page", -1));
	}

	@Test
	public void fieldChecksStopTheRequest() throws Exception {
		UserLoginActivity a = open(UserLoginActivity.class, new Intent());
		// Each case sets both fields, so only one value is wrong at a time: empty phone, empty
		// password, a ten-digit phone, or a five-character password.
		Object[][] cases = { { "", "secret1", R.string.phone_hit }, { "13800000001", "", R.string.password_hit },
				{ "1380000000", "secret1", R.string.phone_input_illegality },
				{ "13800000001", "12345", R.string.password_input_illegality } };
		for (Object[] c : cases) {
			type(a, R.id.et_phone, (String) c[0]);
			type(a, R.id.et_password, (String) c[1]);
			click(a, R.id.bt_login);
			assertEquals(str((Integer) c[2]), toast());
		}
		// No login request reached the backend, so every check stopped before sending.
		assertNull(BackendServer.lastJson("user/login"));
	}

	@Test
	public void repliesShowTipsOrFallBack() throws Exception {
		BackendServer.addUser("13800000001", "secret1", "Ann");
		UserLoginActivity a = open(UserLoginActivity.class, new Intent());
		type(a, R.id.et_phone, "13800000001");
		type(a, R.id.et_password, "secret1");
		// Each pair is a backend account state and the tip it must show. State 8 comes last
		// because it also starts the audit screen that is opened next.
		int[][] cases = { { 6, R.string.msg_account_thaw }, { 7, R.string.msg_account_close },
				{ 9, R.string.msg_account_error }, { 8, R.string.msg_audit_fail } };
		for (int[] c : cases) {
			BackendServer.setAccountState("13800000001", c[0]);
			click(a, R.id.bt_login);
			assertEquals(str(c[1]), tip());
		}
		AuditCloseActivity audit = follow(a, AuditCloseActivity.class);
		// The audit screen's root is read by position, and its second child is the text.
		ViewGroup page = (ViewGroup) ((ViewGroup) audit.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(str(R.string.acc_audit_text), ((TextView) page.getChildAt(1)).getText().toString());
		BackendServer.setAccountState("13800000001", 0);
		// With the network off, the login fails with a fixed toast and no tip.
		offline(() -> {
			click(a, R.id.bt_login);
			waitFor(() -> "登录失败！".equals(toast()));
		});
		passwordLogin("13800000001", "secret1"); // this device stores Ann's profile
		type(a, R.id.et_password, "wrong11");
		click(a, R.id.bt_login);
		assertEquals(str(R.string.msg_phone_password_error), tip());

		// the account is frozen between the login and the profile request; the stored copy is used
		type(a, R.id.et_password, "secret1");
		// Clicking the view directly leaves the reply queued, so the state can be changed between
		// the login request and the profile request.
		a.findViewById(R.id.bt_login).performClick(); // the reply waits on the main looper, not run here
		// Polls for up to 3000 × 10 ms, about 30 s, until the login request sent to the backend
		// carries the right password.
		for (int i = 0; i < 3000 && !BackendServer.lastJson("user/login").contains("secret1"); i++) Thread.sleep(10);
		// State 6 makes the profile request be refused, while the login reply already received
		// stays valid.
		BackendServer.setAccountState("13800000001", 6);
		assertEquals(HomeActivity.class.getName(), next(a));
		// The nickname comes from the copy stored on the device by the earlier password login.
		assertEquals("Ann", session().userInfo.getNickname());
	}

	@Test
	public void linksPassTheCallerOnAndTheToggleShowsThePassword() throws Exception {
		Intent in = new Intent().putExtra("from", TravelFragment.class.getName()).putExtra("action", 20003);
		UserLoginActivity a = open(UserLoginActivity.class, in);
		click(a, R.id.tv_forget_psd);
		assertEquals(UserRetrieveActivity.class.getName(), next(a));
		EditText psd = a.findViewById(R.id.et_password);
		click(a, R.id.tb_show_psd);
		// The toggle switches the field between a visible password and a masked one, and it leaves
		// the screen open.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, psd.getInputType());
		click(a, R.id.tb_show_psd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, psd.getInputType());
		assertFalse(a.isFinishing());
		click(a, R.id.travel_title_bt);
		assertTrue(a.isFinishing());

		// Each link opens its screen with the same "from" and "action" extras and finishes the
		// login screen.
		Object[][] links = { { R.id.tv_phone_login, UserFastLoginActivity.class }, { R.id.tv_register, UserRegisteActivity.class } };
		for (Object[] l : links) {
			UserLoginActivity b = open(UserLoginActivity.class, in);
			click(b, (Integer) l[0]);
			Intent n = nextIntent(b);
			assertEquals(((Class<?>) l[1]).getName(), n.getComponent().getClassName());
			assertEquals(TravelFragment.class.getName(), n.getStringExtra("from"));
			assertEquals(20003, n.getIntExtra("action", 0));
			assertTrue(b.isFinishing());
		}
	}
}
