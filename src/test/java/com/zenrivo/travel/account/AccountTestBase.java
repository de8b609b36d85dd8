package com.zenrivo.travel.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.UserFastLoginActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.dialog.TopRemindDialog;
import com.zenrivo.travel.picker.CountdownTimer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;

/** Steps the account tests share: open screens, type, click, and read what the screens show. */
abstract class AccountTestBase extends AppTestBase {

	/** The screens opened in this test. */
	private static final List<Activity> opened = new ArrayList<Activity>();

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		opened.add(a);
		return a;
	}

	/** Stops the SMS countdowns the screens started: their timer threads would tick into the next test's looper. */
	@After
	public void stopCountdowns() throws Exception {
		for (Activity a : opened) {
			// Only fields declared by the activity's own class are scanned, not those of its
			// superclasses.
			for (java.lang.reflect.Field f : a.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				Object timer = f.get(a);
				if (timer instanceof CountdownTimer) {
					((CountdownTimer) timer).cancel();
				}
			}
		}
		// Static list: cleared here, or the next test would scan finished screens again.
		opened.clear();
	}

	/** Opens the screen the given one started. */
	static <T extends Activity> T follow(final Activity from, Class<T> cls) throws Exception {
		return open(cls, next(from, cls));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The TopRemindDialog's tip; closes it for the next one. */
	static String tip() throws Exception {
		Dialog d = dialog(TopRemindDialog.class);
		// Dismissed first; its views can still be read afterwards.
		d.dismiss();
		return ((TextView) d.findViewById(R.id.tv_tips)).getText().toString();
	}

	static Dialog dialog(final Class<? extends Dialog> cls) throws Exception {
		// Waits until the latest dialog is of this class and showing; an earlier dialog of that
		// class doesn't count.
		waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Skips the screen's running SMS countdown to its last second: its timer's next tick (within a second) ends it. */
	static void endCountdown(Activity a) throws Exception {
		java.lang.reflect.Field seconds = CountdownTimer.class.getDeclaredField("seconds");
		seconds.setAccessible(true);
		// Remaining seconds set to 1, so the timer's next tick finishes the countdown.
		seconds.setInt(field(a, "countDown"), 1);
	}

	/** Logs in by password; returns the screen the login screen then starts. */
	static Intent passwordLogin(String phone, String psd) throws Exception {
		UserLoginActivity a = open(UserLoginActivity.class, new Intent());
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_password, psd);
		click(a, R.id.bt_login);
		return nextIntent(a);
	}

	/** Asks for the SMS code and logs in with it. */
	static void verify(UserFastLoginActivity a, String phone) {
		type(a, R.id.et_phone, phone);
		click(a, R.id.btn_get_code);
		// The code SMSSDK recorded as sent to country 86 and this number.
		type(a, R.id.et_verify_code, SMSSDK.sentCode("86", phone));
		click(a, R.id.btn_verify_login);
	}

	/** Logs in by SMS code; returns the session user once its profile came. */
	static UserInfo fastLogin(String phone) throws Exception {
		verify(open(UserFastLoginActivity.class, new Intent()), phone);
		// Waits for the nickname as well, not just the session user: the profile arrives after
		// login.
		waitFor(() -> session().userInfo != null && session().userInfo.getNickname() != null);
		return session().userInfo;
	}
}
