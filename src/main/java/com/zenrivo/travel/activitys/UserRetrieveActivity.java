/*
 * Collects a phone number and SMS verification code as the first step of password recovery.
 * Tapping get-code checks the number's length, disables the button, starts a CountdownTimer built
 * with 60 that posts what=2000 ticks to updateHandler, and asks SMSSDK for a code in zone "86".
 * Tapping next sends mobile, code and zone through TravelApiSender.forgetPassword with the same
 * handler. The handler closes the wait dialog and then opens UserRetrievePsdActivity with the
 * returned authKey or shows an error. onCreate must inject views and build both dialogs before any
 * click, and onDestroy unregisters SMS handlers and cancels the countdown.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.dialog.TopRemindDialog;
import com.zenrivo.travel.http.bean.up.ForgetPsdActionU;
import com.zenrivo.travel.http.bean.up.ForgetPsdActionUser;
import com.zenrivo.travel.picker.CountdownTimer;
import com.zenrivo.travel.listener.SmsSendMessageHandler;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_user_retrieve)
public class UserRetrieveActivity extends Activity {
	static final String TAG = UserRetrieveActivity.class.getName();

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_phone)
	private EditText etPhone;
	@ViewInject(R.id.et_verifycode)
	private EditText etVerifyCode;
	@ViewInject(R.id.bt_getcode)
	Button btGetCode;
	/**
	 * Built in onCreate; the handler null-checks it before dismissing, but clickNext calls show on
	 * it directly.
	 */
	CarWaitDialog carDlg;
	TopRemindDialog trDlg;

	private CountdownTimer countDown;
	/**
	 * Created with the activity, so messages run on the main thread; msg.what selects the outcome
	 * and arg1 or obj carries the detail.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// 忘记密码返回的authKey
				if (carDlg != null) {
					carDlg.dismiss();
				}
				// The authKey extra is added only when obj is non-null; UserRetrievePsdActivity
				// reads it under the same "authKey" name.
				Intent intent = new Intent(UserRetrieveActivity.this,
						UserRetrievePsdActivity.class);
				if (msg.obj != null) {
					intent.putExtra("authKey", (String) msg.obj);
				}
				startActivity(intent);
				break;
			case 11:
				Log.d(TAG, "找回密码失败");
				if (carDlg != null) {
					carDlg.dismiss();
				}
				// arg1 picks the tip: 3 shows the verification-code tip, 4 shows the
				// unregistered-mobile tip, and any other value shows the generic text.
				if (msg.arg1 == 3) {
					trDlg.setTips(R.string.tip_verify_code);
				} else if (msg.arg1 == 4) {
					trDlg.setTips(R.string.tip_mobile_have_no_register);
				} else {
					trDlg.setTips("验证失败");
				}

				trDlg.show();
				break;
			case -1:
				if (carDlg != null) {
					carDlg.dismiss();
				}
				ToastUtil.showToast(UserRetrieveActivity.this, "验证失败", 3000);
				break;
			case 2000:
				// A countdown tick: arg1 42 replaces "$time$" in the template with "42"; at 0 or
				// below the label, background and enabled state set in clickGetCode are restored.
				int time = msg.arg1;
				if (time > 0) {
					String replaceStr = getResources()
							.getString(R.string.register_countdown_timer)
							.replace("$time$", "" + time);
					btGetCode.setText(replaceStr);
				} else {
					String replaceStr = getResources().getString(
							R.string.register_countdown_get_code);
					btGetCode.setText(replaceStr);
					btGetCode.setBackgroundResource(R.drawable.button_sm_1);
					btGetCode.setEnabled(true);
				}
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

	@OnClick(R.id.bt_getcode)
	private void clickGetCode(View view) {
		String phone = etPhone.getText().toString();
		// Only emptiness and length are tested, so "1380013800" (10 characters) is rejected and
		// any 11-character text passes.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(UserRetrieveActivity.this, "请输入手机号", 0);
		} else if (phone.length() != 11) {
			ToastUtil.showToast(UserRetrieveActivity.this, "手机号格式不正确", 0);
		} else {
			// Disabling the button keeps further taps from starting more timers until the
			// countdown re-enables it.
			btGetCode.setBackgroundResource(R.drawable.button_sm_2);
			btGetCode.setEnabled(false);
			countDown = new CountdownTimer(60, updateHandler);
			countDown.start();
			// The EventHandler registered in onCreate only logs the result of this request.
			SMSSDK.getVerificationCode("86", phone, new SmsSendMessageHandler());
		}
	}

	@OnClick(R.id.bt_register_next)
	private void clickNext(View view) {
		String phone = etPhone.getText().toString();
		String code = etVerifyCode.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(UserRetrieveActivity.this, "输入手机号", 0);
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(UserRetrieveActivity.this, "输入验证码", 0);
		} else if (phone.length() != 11) {
			ToastUtil.showToast(UserRetrieveActivity.this, "手机号格式不正确", 0);
		} else {
			ForgetPsdActionU forgetPsdActionU = new ForgetPsdActionU();
			ForgetPsdActionUser forgetPsdActionUser = new ForgetPsdActionUser();
			forgetPsdActionUser.setMobile(phone);
			forgetPsdActionUser.setCode(code);
			// Same zone as the one used when requesting the code in clickGetCode.
			forgetPsdActionUser.setZone("86");
			forgetPsdActionU.setUser(forgetPsdActionUser);

			// Shown before the request; only what values 10, 11 and -1 dismiss it, so any other
			// reply leaves it on screen.
			carDlg.show();
			TravelApiSender.getInstance(this).forgetPassword(forgetPsdActionU,
					updateHandler);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @ViewInject fields stay null until this call, so the title can only be set after it.
		ViewUtils.inject(this);
		tvTitle.setText(R.string.retrieve_password);

		SMSSDK.registerEventHandler(new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Log.d(TAG, "获取验证码成功：" + result);
				}
			}

		});

		carDlg = new CarWaitDialog(this);
		trDlg = new TopRemindDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every SMSSDK event handler, not only the one registered in onCreate.
		SMSSDK.unregisterAllEventHandler();
		if (countDown != null) {
			countDown.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so Umeng analytics can time how long this screen is visible.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
