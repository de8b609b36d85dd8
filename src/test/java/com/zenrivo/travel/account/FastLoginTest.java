/*
 * Checks login by SMS code: what the first login does, where later logins land, the field checks
 * and refusals, and the agreement link. Most tests reach the fast login screen through the
 * password login screen's phone link, so the caller's "from" and "action" extras are passed along.
 * A number the backend does not know yet gets a success dialog, and its OK opens the profile
 * editor or the page the caller asked for. A known number goes straight to the home screen. Each
 * SMS code is read back from SMSSDK.sentCode, so a test types the code the screen actually
 * requested.
 */
package com.zenrivo.travel.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.SAgreementActivity;
import com.zenrivo.travel.activitys.UserFastLoginActivity;
import com.zenrivo.travel.activitys.UserInfoEditActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.UserRegisteActivity;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.activitys.fragments.UserFragment;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.dialog.VerifySuccessDialog;

import org.junit.Test;

import java.util.Scanner;

import backend.BackendServer;

/** Login by SMS code; the agreement page. */
public class FastLoginTest extends AccountTestBase {

	/**
	 * Opens the login screen with the caller's intent, taps its phone login link and opens the
	 * fast login screen that the link started, so that screen sees the same extras.
	 */
	private static UserFastLoginActivity fromLogin(Intent in) throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class, in);
		click(login, R.id.tv_phone_login);
		return follow(login, UserFastLoginActivity.class);
	}

	@Test
	public void firstFastLoginAsksForTheProfile() throws Exception {
		UserFastLoginActivity a = fromLogin(new Intent());
		verify(a, "13900000002");
		final Button get = a.findViewById(R.id.btn_get_code);
		assertFalse(get.isEnabled());
		// After a code is sent, the button text turns into a countdown such as "59 s" while the
		// button stays disabled.
		waitFor(() -> get.getText().toString().matches("\\d+ s"));
		dialog(VerifySuccessDialog.class).findViewById(R.id.tv_ok).performClick();
		Intent edit = nextIntent(a);
		assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(UserFastLoginActivity.class.getName(), edit.getStringExtra("from"));
		int uid = BackendServer.userId("13900000002");
		// A user created by fast login has no password, so the stored row's password flag is
		// false.
		assertFalse(UserManager.getInstance(a).getUserById(uid).getIsPsd());
		assertEquals(uid, session().userInfo.getId());
		// The first fast login clears the "first_fast_login" flag in the "self_travel_data"
		// preferences.
		assertFalse(a.getSharedPreferences("self_travel_data", 0).getBoolean("first_fast_login", true));
	}

	@Test
	public void laterFastLoginsGoWhereTheCallerAsked() throws Exception {
		Intent in = new Intent().putExtra("from", TravelFragment.class.getName()).putExtra("action", 20003);
		BackendServer.addUser("13900000003", "secret1", "Cid");
		UserFastLoginActivity a = fromLogin(in);
		verify(a, "13900000003");
		Intent home = nextIntent(a);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// A caller of TravelFragment with action 20003 lands on home page 1.
		assertEquals(1, home.getIntExtra("page", -1));

		// The flag is already false here, yet the unknown number 13900000004 still gets the
		// success dialog, whose OK also lands on page 1.
		a.getSharedPreferences("self_travel_data", 0).edit().putBoolean("first_fast_login", false).commit();
		UserFastLoginActivity b = fromLogin(in);
		verify(b, "13900000004");
		dialog(VerifySuccessDialog.class).findViewById(R.id.tv_ok).performClick();
		assertEquals(1, nextIntent(b).getIntExtra("page", -1));

		UserFastLoginActivity c = open(UserFastLoginActivity.class, new Intent().putExtra("from", UserFragment.class.getName()));
		verify(c, "13900000003");
		// A caller of UserFragment with no action lands on page 2.
		assertEquals(2, next(c, HomeActivity.class).getIntExtra("page", -1));
	}

	@Test
	public void checksAndRefusals() throws Exception {
		// The checks run in order on one screen, and each step fixes only the field the previous
		// step complained about.
		UserFastLoginActivity a = open(UserFastLoginActivity.class, new Intent());
		click(a, R.id.btn_verify_login);
		assertEquals(str(R.string.phone_empty), toast());
		type(a, R.id.et_phone, "1390000000");
		click(a, R.id.btn_get_code);
		assertEquals(str(R.string.phone_error), toast());
		type(a, R.id.et_phone, "13900000002");
		click(a, R.id.btn_verify_login);
		assertEquals(str(R.string.verify_code_empty), toast());
		click(a, R.id.btn_get_code);
		// The code "0000" was never sent, so the backend refuses it and the reply shows as a top
		// tip, not a toast.
		type(a, R.id.et_verify_code, "0000");
		click(a, R.id.btn_verify_login);
		assertEquals(str(R.string.login_veryfycode_dismatch), tip());
		Button get = a.findViewById(R.id.btn_get_code);
		// Cuts the running countdown short, so the button comes back within a second with the "get
		// code again" text.
		endCountdown(a);
		waitFor(get::isEnabled);
		assertEquals(str(R.string.get_code_again), get.getText().toString());
		click(a, R.id.btn_back);
		assertEquals(UserLoginActivity.class.getName(), next(a));
	}

	/** The agreement links of fast login and register open the agreement page. */
	@Test
	public void agreementLinksOpenTheAgreementPage() throws Exception {
		Activity[] screens = { open(UserFastLoginActivity.class, new Intent()), open(UserRegisteActivity.class, new Intent()) };
		int[] links = { R.id.tv_tips_fast_login, R.id.cb_agree };
		String[] words = { "Agreement", "User Agreement" };
		for (int i = 0; i < 2; i++) {
			TextView tv = screens[i].findViewById(links[i]);
			Spanned text = (Spanned) tv.getText();
			// Only the first clickable span is checked, and its text must be exactly the agreement
			// word of that screen.
			ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
			assertEquals(words[i], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
			span.onClick(tv);
			SAgreementActivity sa = follow(screens[i], SAgreementActivity.class);
			assertEquals("file:///android_asset/sa_content.html",
					shadowOf((WebView) sa.findViewById(R.id.wv_sa_content)).getLastLoadedUrl());
			assertEquals(str(R.string.sa_title), ((TextView) sa.findViewById(R.id.tv_title)).getText().toString());
			// Opened from these links, the agreement page hides its confirm button and only offers
			// back, which finishes it.
			assertEquals(View.INVISIBLE, sa.findViewById(R.id.bt_confirm).getVisibility());
			click(sa, R.id.bt_back);
			assertTrue(sa.isFinishing());
		}
		// The "\\A" delimiter makes Scanner return the whole asset as one token.
		String page = new Scanner(screens[0].getAssets().open("sa_content.html"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("Agreement"));
	}
}
