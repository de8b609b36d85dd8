package com.zenrivo.travel.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.UserFastLoginActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.dialog.TopRemindDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.smssdk.SMSSDK;

/** Steps the account tests share: open screens, type, click, and read what the screens show. */
abstract class AccountTestBase extends AppTestBase {

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen the given one started. */
	static <T extends Activity> T follow(final Activity from, Class<T> cls) throws Exception {
		Intent next = next(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	static Intent next(final Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The last toast's text (ToastUtil's own view or Toast.makeText). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.app_toast_msg);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The TopRemindDialog's tip; closes it for the next one. */
	static String tip() throws Exception {
		Dialog d = dialog(TopRemindDialog.class);
		d.dismiss();
		return ((TextView) d.findViewById(R.id.tv_tips)).getText().toString();
	}

	static Dialog dialog(final Class<? extends Dialog> cls) throws Exception {
		waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Hands a reply the API callbacks send (what, arg1) to the screen's handler. */
	static void reply(Activity a, int what, int arg1) throws Exception {
		Field f = a.getClass().getDeclaredField("updateHandler");
		f.setAccessible(true);
		((Handler) f.get(a)).handleMessage(Message.obtain(null, what, arg1, 0));
	}

	static AppSession session() {
		return AppSession.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Logs in by password; returns the screen the login screen then starts. */
	static Intent passwordLogin(String phone, String psd) throws Exception {
		UserLoginActivity a = open(UserLoginActivity.class, new Intent());
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_password, psd);
		click(a, R.id.bt_login);
		return next(a);
	}

	/** Logs in by SMS code; returns the session user once its profile came. */
	static UserInfo fastLogin(String phone) throws Exception {
		UserFastLoginActivity a = open(UserFastLoginActivity.class, new Intent());
		type(a, R.id.et_phone, phone);
		click(a, R.id.btn_get_code);
		type(a, R.id.et_verify_code, SMSSDK.sentCode("86", phone));
		click(a, R.id.btn_verify_login);
		waitFor(() -> session().userInfo != null && session().userInfo.getNickname() != null);
		return session().userInfo;
	}
}
