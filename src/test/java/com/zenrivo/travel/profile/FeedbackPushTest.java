/*
 * Tests of the feedback and push-settings screens. Each builds its activity with Robolectric, taps
 * its buttons and checks the toasts, the dialogs, the JSON the fake backend last received for an
 * endpoint path, and the saved preferences.
 */
package com.zenrivo.travel.profile;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.SettingFeedbackActivity;
import com.zenrivo.travel.activitys.SettingPushActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

public class FeedbackPushTest extends ProfileTestBase {
	/**
	 * Without content the submit shows a toast and posts nothing to feedback/add. With content and
	 * contact filled in, both fields are posted, then a confirm dialog appears whose confirm
	 * button finishes the activity.
	 */
	@Test
	public void feedbackNeedsContentThenSendsItAndConfirms() throws Exception {
		SettingFeedbackActivity act = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
		act.findViewById(R.id.fb_submit).performClick();
		assertEquals("请输入反馈内容", toast());
		assertNull(BackendServer.lastJson("feedback/add"));
		((EditText) act.findViewById(R.id.fb_content)).setText("Maps load slowly");
		((EditText) act.findViewById(R.id.fb_contact)).setText("ann@example.com");
		act.findViewById(R.id.fb_submit).performClick();
		// The dialog is polled for because the send completes asynchronously.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
		JSONObject sent = JSON.parseObject(BackendServer.lastJson("feedback/add"));
		assertEquals("Maps load slowly", sent.getString("content"));
		assertEquals("ann@example.com", sent.getString("contact"));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("反馈已提交，感谢您的参与", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
		confirm.findViewById(R.id.tv_confirm).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void pushSettingsSendCheckedAsZeroAndSaveOnlyWhenAccepted() throws Exception {
		SettingPushActivity act = Robolectric.buildActivity(SettingPushActivity.class).setup().get();
		ToggleButton fans = act.findViewById(R.id.set_fans);
		assertTrue(fans.isChecked() && ((ToggleButton) act.findViewById(R.id.set_invite)).isChecked());
		fans.performClick();
		act.findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> "修改推送设置失败！".equals(toast()));
		assertFalse(prefs().contains("add_follow"));

		// The activity stays open across the login, so the second confirm sends the toggle state
		// left by the earlier tap.
		login("13800000007", "Walker");
		act.findViewById(R.id.bt_confirm).performClick();
		waitFor(act::isFinishing);
		JSONObject user = JSON.parseObject(BackendServer.lastJson("user/set")).getJSONObject("user");
		// The values are inverted: the unchecked follow toggle is sent as 1 and the checked team
		// toggle as 0. The preferences store the checked states only after the server accepts
		// them.
		assertEquals(1, user.getIntValue("follow"));
		assertEquals(0, user.getIntValue("team"));
		assertFalse(prefs().getBoolean("add_follow", true));
		assertTrue(prefs().getBoolean("team_invite", false));
	}
}
