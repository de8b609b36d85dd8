/*
 * Tests of the settings screen, signed in and signed out. Each button is tapped and checked
 * through the started intent, a toast, a dialog, a preference or the session state, ending with
 * logout.
 */
package com.zenrivo.travel.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AboutUsActivity;
import com.zenrivo.travel.activitys.SettingFeedbackActivity;
import com.zenrivo.travel.activitys.SettingPushActivity;
import com.zenrivo.travel.activitys.UserInfoEditActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.UserSettingActivity;
import com.zenrivo.travel.controller.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class SettingsTest extends ProfileTestBase {
	private UserSettingActivity open() {
		return Robolectric.buildActivity(UserSettingActivity.class).setup().get();
	}

	@Test
	public void settingsOpenScreensClearCacheKeepWifiPrefAndLogOut() throws Exception {
		login("13800000006", "Walker");
		UserSettingActivity act = open();
		assertEquals(View.VISIBLE, act.findViewById(R.id.bt_exit).getVisibility());
		act.findViewById(R.id.bt_setting_user).performClick();
		// Editing the profile opens the edit screen and passes this activity's class name as
		// "from".
		assertEquals(UserSettingActivity.class.getName(), next(act, UserInfoEditActivity.class).getStringExtra("from"));
		act.findViewById(R.id.bt_setting_send_to).performClick();
		// Sharing goes through the system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
		act.findViewById(R.id.bt_setting_about_us).performClick();
		Intent about = next(act, AboutUsActivity.class);
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals(act.getString(R.string.about_us), ((TextView) aboutUs.findViewById(R.id.tv_title)).getText());
		act.findViewById(R.id.bt_setting_feedback).performClick();
		next(act, SettingFeedbackActivity.class);
		act.findViewById(R.id.bt_setting_push).performClick();
		next(act, SettingPushActivity.class);
		act.findViewById(R.id.bt_setting_update).performClick();
		waitFor(() -> "当前版本为最新版本".equals(toast()));
		// With the update version property set to 2 the update check shows an AlertDialog instead
		// of the up-to-date toast. The finally block clears the property even if the wait fails,
		// so later tests don't see it.
		System.setProperty("umeng.update.version", "2");
		try {
			act.findViewById(R.id.bt_setting_update).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		} finally {
			System.clearProperty("umeng.update.version");
		}
		assertEquals("Version 2 is available.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		act.findViewById(R.id.tb_setting_wifi).performClick();
		// Tapping the Wi-Fi toggle saves only_wifi_send as true.
		assertTrue(prefs().getBoolean("only_wifi_send", false));

		// A file placed in the cache directory must be gone after clearing, and the progress
		// animation hidden again.
		File cached = new File(act.getCacheDir(), "old.img");
		assertTrue(cached.createNewFile());
		act.findViewById(R.id.bt_setting_cache).performClick();
		waitFor(() -> "清除完成".equals(toast()));
		assertFalse(cached.exists());
		assertEquals(View.GONE, act.findViewById(R.id.iv_cache_anim).getVisibility());

		assertTrue(session().isLoggedIn());
		act.findViewById(R.id.bt_exit).performClick();
		// Logout needs the confirm dialog. It clears the session user, the logged-in flag and
		// UserManager's current user, and hides the exit button.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> "退出登录成功".equals(toast()));
		assertNull(session().userInfo);
		assertFalse(session().isLoggedIn());
		assertNull(UserManager.getInstance(app).getCurrentUser());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.bt_exit).getVisibility());
	}

	@Test
	public void loggedOutSettingsAskForLogin() throws Exception {
		// Signed out, push settings show a toast. User settings open login with "from" set to this
		// class and finish the settings screen.
		UserSettingActivity act = open();
		assertEquals(act.getString(R.string.user_no_login), ((TextView) act.findViewById(R.id.tv_upload_desc)).getText());
		act.findViewById(R.id.bt_setting_push).performClick();
		assertEquals("请先登录！", toast());
		act.findViewById(R.id.bt_setting_user).performClick();
		assertEquals(UserSettingActivity.class.getName(), next(act, UserLoginActivity.class).getStringExtra("from"));
		assertTrue(act.isFinishing());
	}
}
