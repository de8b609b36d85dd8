/*
 * Second step of password recovery: takes the new password twice and sends it through
 * TravelApiSender.resetPassword along with the authKey passed from UserRetrieveActivity.
 * updateHandler receives the reply, closes the wait dialog, and then either shows
 * RetrievePsdDialog, whose OK opens UserLoginActivity, or shows an error tip or toast. The toggle
 * switches only the first field between hidden and visible text. onCreate must read the intent
 * extra and build the dialogs before clickOk can run.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.dialog.RetrievePsdDialog;
import com.zenrivo.travel.dialog.TopRemindDialog;
import com.zenrivo.travel.http.bean.up.ResetPsdActionU;
import com.zenrivo.travel.http.bean.up.ResetPsdActionUser;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_user_retrieve_psd)
public class UserRetrievePsdActivity extends Activity {
	static final String TAG = UserRetrievePsdActivity.class.getName();

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tb_show_psd)
	private ToggleButton tbShowPsd;
	@ViewInject(R.id.et_password)
	private EditText etPassword;
	@ViewInject(R.id.et_password2)
	private EditText etPassword2;
	CarWaitDialog carDlg;
	TopRemindDialog trDlg;

	/**
	 * Read from the intent in onCreate and sent unchanged; it is null when the first step added no
	 * extra.
	 */
	private String authKey;
	/**
	 * Runs on the main thread; what 12 is success, 13 is a server-reported failure with a detail
	 * code in arg1, and -1 is a request failure.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				if (carDlg != null) {
					carDlg.dismiss();
				}
				RetrievePsdDialog dlg = new RetrievePsdDialog(
						UserRetrievePsdActivity.this);
				// Login opens only after the user confirms; finish then removes this screen from
				// the back stack.
				dlg.setOnOKListener(new RetrievePsdDialog.OnOkListener() {

					@Override
					public void onOk() {
						Intent intent = new Intent(UserRetrievePsdActivity.this,
								UserLoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				dlg.show();
				break;
			case 13:
				Log.d(TAG, "重置密码失败");
				if (carDlg != null) {
					carDlg.dismiss();
				}
				// arg1 4 shows the new-equals-old tip, 5 shows the reset error tip, and any other
				// value shows the generic text.
				if (msg.arg1 == 4) {
					trDlg.setTips(R.string.error_new_old_same);
				} else if (msg.arg1 == 5) {
					trDlg.setTips(R.string.error_reset_password);
				} else {
					trDlg.setTips("重置失败");
				}
				trDlg.show();
				break;
			case -1:
				if (carDlg != null) {
					carDlg.dismiss();
				}
				ToastUtil
						.showToast(UserRetrievePsdActivity.this, "重置密码失败", 3000);
				break;
			default:
				break;
			}
		}
	};

	@OnClick(R.id.titlebar_bt_cancel)
	private void clickBack(View view) {
		finish();
	}

	@OnClick(R.id.tb_show_psd)
	private void clickShowPsd(View view) {
		// The click arrives after the toggle has flipped, so isChecked is the state the user just
		// chose.
		if (tbShowPsd.isChecked()) {
			// Both variants OR in TYPE_CLASS_TEXT. Only the first field toggles; etPassword2 keeps
			// its layout input type.
			etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else {
			etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
	}

	@OnClick(R.id.bt_ok)
	private void clickOk(View view) {
		String psd = etPassword.getText().toString();
		String rePsd = etPassword2.getText().toString();
		// Checks run in order: either field empty, then either shorter than 6 (for example
		// "abcde"), then a mismatch; only when all pass is a request sent.
		if (TextUtils.isEmpty(psd) || TextUtils.isEmpty(rePsd)) {
			ToastUtil.showToast(UserRetrievePsdActivity.this, "输入新密码", 0);
		} else if (psd.length() < 6 || rePsd.length() < 6) {
			ToastUtil.showToast(UserRetrievePsdActivity.this, "请输入6-18位密码", 0);
		} else {
			if (!psd.equals(rePsd)) {
				ToastUtil.showResToast(this, R.string.error_password_no_match,
						0);
			} else {
				ResetPsdActionU resetPsdActionU = new ResetPsdActionU();
				ResetPsdActionUser resetPsdActionUser = new ResetPsdActionUser();
				// Both values go to the server even though they were just checked to be equal.
				resetPsdActionUser.setNewPassword(psd);
				resetPsdActionUser.setRePassword(rePsd);
				resetPsdActionUser.setAuth_key(authKey);
				resetPsdActionU.setUser(resetPsdActionUser);

				// Shown before the request and closed by the handler for 12, 13 and -1.
				carDlg.show();
				TravelApiSender.getInstance(this).resetPassword(
						resetPsdActionU, updateHandler);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tvTitle.setText(R.string.reset_password);

		// getStringExtra returns null when the extra is absent.
		authKey = getIntent().getStringExtra("authKey");
		carDlg = new CarWaitDialog(this);
		// The first step's dialog does not call this.
		carDlg.setBgShow(View.INVISIBLE);
		trDlg = new TopRemindDialog(this);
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
	}
}
