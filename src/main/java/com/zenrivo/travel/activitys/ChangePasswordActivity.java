/*
 * Lets the user either set a first password or change an existing one, and the mode comes from the
 * "type" intent extra read in onCreate. clickChangePwd checks the fields for the current mode,
 * shows a wait dialog and sends the request through apiSender with updateHandler as the reply
 * target. On success the handler marks the session user as having a password, saves that through
 * userManager and finishes; on failure it only closes the dialog. onResume adapts the title and
 * the visible fields to the mode each time the screen comes back.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.http.bean.up.UpdatePsdActionU;
import com.zenrivo.travel.http.bean.up.UpdatePsdActionUser;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @Description: 修改密码&设置密码
 */
@ContentView(R.layout.activity_change_pwd)
public class ChangePasswordActivity extends Activity {
	static final String TAG = ChangePasswordActivity.class.getName();
	@ViewInject(R.id.tv_headbar_title)
	private TextView tvTitle;
	@ViewInject(R.id.bt_change_pwd_ok)
	private Button changePwdOk;
	@ViewInject(R.id.bt_headbar_save)
	private Button btConfirm;
	@ViewInject(R.id.et_change_pre_psd)
	private EditText etPrePsd;
	@ViewInject(R.id.et_change_new_psd)
	private EditText etNewPsd;
	@ViewInject(R.id.et_change_repeat_psd)
	private EditText etRenewPsd;
	@ViewInject(R.id.v_change_pwd_line)
	private View vFLine;

	@ViewInject(R.id.tv_change_psd_tips)
	private TextView tvPsdTips;
	private TravelApiSender apiSender;

	UserManager userManager;
	AppSession session;
	CarWaitDialog dlg;

	/**
	 * The initial value 1 holds only until onCreate replaces it with the intent extra, which falls
	 * back to TYPE_SETTING_PSD (0).
	 */
	private int type = 1;
	public static final int TYPE_SETTING_PSD = 0;// 设置密码
	public static final int TYPE_CHANGE_PSD = 1;// 修改密码

	@OnClick(R.id.bt_headbar_back)
	private void clickBack(View view) {
		finish();
	}

	@OnClick(R.id.bt_change_pwd_ok)
	private void clickChangePwd(View view) {
		// Setting mode has no old password, so only the new password and its repeat are checked
		// and sent.
		if (type == TYPE_SETTING_PSD) {
			String newPsd = etNewPsd.getText().toString();
			String reNewPsd = etRenewPsd.getText().toString();

			if (TextUtils.isEmpty(newPsd)) {
				ToastUtil.showResToast(this, R.string.profile_settle_new_pwd,
						3000);
				return;
			}
			if (TextUtils.isEmpty(reNewPsd)) {
				ToastUtil.showResToast(this,
						R.string.profile_settle_rewrite_pwd, 3000);
				return;
			}

			// The allowed length is 6 to 18 characters inclusive, so 5 is rejected and 18 passes.
			// This check runs before the equality check, so a too-short pair that also differs
			// shows only the length message.
			int len = newPsd.length();
			if (len < 6 || len > 18) {
				ToastUtil.showResToast(this,
						R.string.settle_remind1, 3000);
				return;
			}
			if (!newPsd.equals(reNewPsd)) {
				ToastUtil.showResToast(this, R.string.reg_remind_twoPsd, 3000);
				return;
			}

			UpdatePsdActionU up = new UpdatePsdActionU();
			UpdatePsdActionUser uu = new UpdatePsdActionUser();
			// Both the new password and its repeat go into the request, not just the new one.
			uu.setNew_password(newPsd);
			uu.setRep_password(reNewPsd);
			up.setUser(uu);

			// The wait dialog is dismissed only by the handler on code 16, 17 or -1 (network
			// error).
			dlg = new CarWaitDialog(this);
			dlg.show();
			apiSender.updatePassword(up, updateHandler);
		} else {
			// Change mode also requires the old password, which is checked first.
			String prePsd = etPrePsd.getText().toString();
			String newPsd = etNewPsd.getText().toString();
			String reNewPsd = etRenewPsd.getText().toString();

			if (TextUtils.isEmpty(prePsd)) {
				ToastUtil.showResToast(this, R.string.profile_settle_pre_pwd,
						3000);
				return;
			}
			if (TextUtils.isEmpty(newPsd)) {
				ToastUtil.showResToast(this, R.string.profile_settle_new_pwd,
						3000);
				return;
			}
			if (TextUtils.isEmpty(reNewPsd)) {
				ToastUtil.showResToast(this,
						R.string.profile_settle_rewrite_pwd, 3000);
				return;
			}

			int len = newPsd.length();
			if (len < 6 || len > 18) {
				ToastUtil.showResToast(this,
						R.string.settle_remind1, 3000);
				return;
			}

			if (!newPsd.equals(reNewPsd)) {
				ToastUtil.showResToast(this, R.string.reg_remind_twoPsd, 3000);
				return;
			}

			UpdatePsdActionU up = new UpdatePsdActionU();
			UpdatePsdActionUser uu = new UpdatePsdActionUser();
			// The old password is set only in this branch; the setting branch leaves it unset.
			uu.setOld_password(prePsd);
			uu.setNew_password(newPsd);
			uu.setRep_password(reNewPsd);
			up.setUser(uu);

			// Uses the same wait-dialog and handler path as the setting branch.
			dlg = new CarWaitDialog(this);
			dlg.show();
			apiSender.updatePassword(up, updateHandler);
		}

	}

	/**
	 * Runs on the main looper; code 16 means success, and codes 17 and -1 mean failure.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:// 更改密码成功
				Log.d(TAG, "修改或设置密码成功");
				if (dlg != null) {
					dlg.dismiss();
				}
				// session.userInfo must be non-null here. It is updated in memory first and then
				// handed to userManager.updatePsd so the stored copy matches.
				session.userInfo.setIsPsd(true);
				userManager.updatePsd(session.userInfo);

				finish();
				break;
			case -1:// 网络错误
			case 17:// 更改密码失败
				// Failure only closes the dialog and shows no message, and the screen stays open
				// with the entered text so the user can retry.
				Log.d(TAG, "修改或设置密码失败");
				if (dlg != null) {
					dlg.dismiss();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		apiSender = TravelApiSender.getInstance(this);
		userManager = UserManager.getInstance(this);
		session = AppSession.getInstance(this);

		btConfirm.setVisibility(View.INVISIBLE);

		// A missing extra yields 0, which selects setting mode.
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The layout is chosen in onResume, after the type has been read in onCreate.
		if (type == TYPE_SETTING_PSD) {
			tvTitle.setText(R.string.profile_settle_set_pwd);
			// GONE removes the old-password field and its divider line entirely, and the tips text
			// is shown only in setting mode.
			etPrePsd.setVisibility(View.GONE);
			vFLine.setVisibility(View.GONE);
			tvPsdTips.setVisibility(View.VISIBLE);

		} else {
			tvTitle.setText(R.string.profile_settle_change_pwd);
			etPrePsd.setVisibility(View.VISIBLE);
			vFLine.setVisibility(View.VISIBLE);
			tvPsdTips.setVisibility(View.INVISIBLE);

		}
	}
}
