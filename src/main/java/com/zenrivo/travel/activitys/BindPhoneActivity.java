/*
 * Lets the user bind a mobile number by requesting an SMS verification code and then sending the
 * number, the code and a zone to the server through apiSender. One Handler, updateHandler,
 * receives the countdown ticks for the get-code button as well as the replies to the update and
 * logout calls, so its message codes (-1, 14, 2000) must stay distinct. selectVerify switches the
 * middle layout among three modes, and onCreate opens in the bind-new mode. The SMS event handler
 * registered in onCreate is removed in onDestroy, and the running countdown is cancelled there.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.dialog.RemindDialog;
import com.zenrivo.travel.listener.SmsSendMessageHandler;
import com.zenrivo.travel.http.bean.up.UpdateUserActionU;
import com.zenrivo.travel.http.bean.up.UpdateUserActionUser;
import com.zenrivo.travel.picker.CountdownTimer;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends Activity {
	static final String TAG = BindPhoneActivity.class.getName();
	@ViewInject(R.id.tv_headbar_title)
	private TextView tvTitle;// 标题
	@ViewInject(R.id.bt_headbar_save)
	private Button btConfirm;// 完成
	@ViewInject(R.id.iv_bind_verify_img)
	private ImageView ivImgTag;

	@ViewInject(R.id.et_bind_verify_mobile)
	private EditText etMobile;
	@ViewInject(R.id.et_bind_verify_code)
	private EditText etVerifyCode;

	@ViewInject(R.id.tv_bind_determine)
	private TextView tvVerify;// 确定绑定
	@ViewInject(R.id.tv_bind_now)
	private TextView tvBindNew;// 立即绑定
	@ViewInject(R.id.tv_bind_tips)
	private TextView tvBindTips;// 左侧填写的信息提示

	@ViewInject(R.id.ll_bind_verify2)
	private LinearLayout llVerify2;

	@ViewInject(R.id.bt_bind_get_code)
	Button btGetCode;

	private AppSession session;
	TravelApiSender apiSender;

	/**
	 * Holds the mode last applied by selectVerify, one of the METHOD_* constants below.
	 */
	private int verifyMethod = 0;// 中间布局的切换状态值

	private final static int METHOD_PHONE = 0;
	private final static int METHOD_PSD = 1;
	private final static int METHOD_BIND_NEW = 2;
	private Resources res;
	private int lastVerifyMethod = 0;

	@OnClick(R.id.bt_headbar_back)
	private void clickBack(View view) {
		finish();
	}

	/**
	 * A new timer is made on each get-code click, and onDestroy cancels the latest one so it stops
	 * posting ticks to updateHandler once the screen is gone.
	 */
	private CountdownTimer countDown;
	/**
	 * 获取验证码
	 */
	@OnClick(R.id.bt_bind_get_code)
	private void clickGetCode(View view) {
		String mobile = etMobile.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(this, " 请输入手机号", 0);
			return;
		}

		// The only format rule is a length of exactly 11 characters, so any 11-character text
		// passes on to the SMS request.
		if (mobile.length() != 11) {
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		// The button stays disabled until a 2000 message with a count of 0 or less reaches
		// updateHandler, which blocks repeat requests during the 60-count window given to
		// CountdownTimer.
		btGetCode.setBackgroundResource(R.drawable.bg_btn_waiting);
		btGetCode.setEnabled(false);
		countDown = new CountdownTimer(60, updateHandler);
		countDown.start();
		
		// Keep this zone string the same as the one set on the update request in clickSubmit.
		SMSSDK.getVerificationCode("86", mobile, new SmsSendMessageHandler());

	}

	/**
	 * 绑定手机
	 */
	@OnClick(R.id.bt_bind_submit)
	private void clickSubmit(View view) {
		String mobile = etMobile.getText().toString();
		String code = etVerifyCode.getText().toString();

		// Both fields only need to be non-empty here; the 11-character rule is applied only in
		// clickGetCode.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(this, "请输入手机号", 3000);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(this, "请输入验证码", 3000);
			return;
		}

		UpdateUserActionU up = new UpdateUserActionU();
		UpdateUserActionUser uu = new UpdateUserActionUser();
		uu.setMobile(mobile);
		uu.setCode(code);
		uu.setZone("86");
		up.setUser(uu);

		// The reply comes back on updateHandler, where -1 shows an error toast and 14 opens the
		// re-login dialog.
		apiSender.updateUser(up, updateHandler);

	}

	/**
	 * 切换到密码验证
	 */
	@OnClick(R.id.bt_bind_verify_now)
	private void clickVerifyNow(View view) {

		// Password mode hides the tips and the second row and removes the get-code button.
		selectVerify(METHOD_PSD);
	}

	/**
	 * Created during field initialisation on the thread that builds the activity, so handleMessage
	 * runs on that thread's looper and can update the views directly.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 更新用户信息失败
				// If present, msg.obj is cast to String and shown as the error text; otherwise a
				// generic failure text is shown.
				if (msg.obj != null)
					ToastUtil.showToast(BindPhoneActivity.this,
							(String) msg.obj, 1);
				else
					ToastUtil.showToast(BindPhoneActivity.this, "绑定失败",
							1);
				break;
			case 14:
				// The dialog has no cancel button and ignores touches outside it, so confirming is
				// the only way out, and that logs out and opens the login screen.
				RemindDialog dialog = new RemindDialog(BindPhoneActivity.this);
				dialog.setCancelVisible(View.GONE);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContent("手机号已更改，请重新登录");
				dialog.setOnConfirmListener(new RemindDialog.OnConfirmListener() {

					@Override
					public void onConfrim(View view) {
						// 跳转到登录页面重新登录
						apiSender.logout(updateHandler);
						Intent intent = new Intent(BindPhoneActivity.this,
								UserLoginActivity.class);
						// These extras tell the login screen which page sent the user there.
						intent.putExtra("page",
								BindPhoneActivity.class.getName());
						intent.putExtra("action", 50000);
						startActivity(intent);
						finish();
					}
				});
				dialog.show();
				break;
			case 2000:// 倒计时
				// arg1 is the count left; for example, 45 replaces $time$ in
				// reg_remind_code_second and becomes the button label.
				int count = msg.arg1;
				if (count > 0) {
					String t = getResources().getString(
							R.string.reg_remind_code_second).replace("$time$",
							count + "");
					btGetCode.setText(t);
				} else { // 倒计时完毕
					String t = getResources().getString(
							R.string.reg_remind_get_vety);
					btGetCode.setText(t);
					btGetCode.setBackgroundResource(R.drawable.bg_btn_green);
					btGetCode.setEnabled(true);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 更改界面
	 */
	private void selectVerify(int method) {
		// Each case records the mode in verifyMethod before restyling the views, and a value
		// outside the three constants changes nothing.
		switch (method) {
		case METHOD_PHONE:
			verifyMethod = METHOD_PHONE;
			tvVerify.setTextColor(res.getColor(R.color.bottom_checked_txt));
			ivImgTag.setImageResource(R.drawable.iv_verify_select_bg);
			tvBindNew.setTextColor(res.getColor(R.color.bottom_normal_txt));

			etMobile.setHint(R.string.bind_verify_mobile_hint);
			etVerifyCode.setHint(R.string.bind_verify_code_hint);

			tvBindTips.setVisibility(View.VISIBLE);
			tvBindTips.setText(R.string.bind_verify_tips);
			llVerify2.setVisibility(View.VISIBLE);
			btGetCode.setVisibility(View.VISIBLE);

			break;
		case METHOD_PSD:
			verifyMethod = METHOD_PSD;

			tvVerify.setTextColor(res.getColor(R.color.bottom_checked_txt));
			ivImgTag.setImageResource(R.drawable.iv_verify_select_bg);
			tvBindNew.setTextColor(res.getColor(R.color.bottom_normal_txt));

			// The tips and the second row use INVISIBLE, so they keep their space, while the
			// get-code button uses GONE and gives its space up.
			tvBindTips.setVisibility(View.INVISIBLE);
			llVerify2.setVisibility(View.INVISIBLE);
			etVerifyCode.setHint(R.string.settle_psd_bind_hint);
			btGetCode.setVisibility(View.GONE);

			break;
		case METHOD_BIND_NEW:
			verifyMethod = METHOD_BIND_NEW;

			tvVerify.setTextColor(res.getColor(R.color.bottom_normal_txt));
			ivImgTag.setImageResource(R.drawable.iv_verify_select_bg_2);
			tvBindNew.setTextColor(res.getColor(R.color.bottom_checked_txt));

			etMobile.setHint(R.string.bind_verify_mobile_hint2);
			etVerifyCode.setHint(R.string.bind_verify_code_hint);

			tvBindTips.setVisibility(View.VISIBLE);
			tvBindTips.setText(R.string.bind_verify_tips2);

			// This mode leaves btGetCode's visibility as the previous mode set it.
			llVerify2.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// res must be assigned before selectVerify runs below, because every case of selectVerify
		// reads colours from it.
		apiSender = TravelApiSender.getInstance(this);
		session = AppSession.getInstance(this);
		res = getResources();
		tvTitle.setText(R.string.profile_settle_bind);
		btConfirm.setVisibility(View.INVISIBLE);

		// This handler only logs the result of the get-code event; the entered code is checked
		// only by sending it with clickSubmit.
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// 获取验证码事件
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Log.d(TAG, "获取验证码成功：" + result);
				}

			}
		});
		// Sets the starting layout to the bind-new mode.
		selectVerify(METHOD_BIND_NEW);

	}

	@Override
	protected void onDestroy() {
		// This removes the SMS event handler registered in onCreate along with any others
		// registered with SMSSDK.
		SMSSDK.unregisterAllEventHandler();
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng page session calls are paired, onPause here and onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
