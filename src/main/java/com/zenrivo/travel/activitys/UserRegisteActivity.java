/*
 * Registers a new account with a phone number, an SMS verification code and a password. Requesting
 * a code disables the code button, starts a 60-second CountdownTimer that reports to
 * RegisterHandler, and asks SMSSDK to send a code for zone 86. Submitting validates the fields and
 * sends a register request through apiSender, again with RegisterHandler taking the reply. The
 * handler reads carDlg, trDlg and btVerifyCode directly, so onCreate must create them before
 * either request, and onDestroy removes the SMSSDK handlers and cancels the countdown.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.dialog.TopRemindDialog;
import com.zenrivo.travel.http.bean.up.RegisterActionU;
import com.zenrivo.travel.http.bean.up.RegisterActionUser;
import com.zenrivo.travel.picker.CountdownTimer;
import com.zenrivo.travel.listener.SmsSendMessageHandler;
import com.zenrivo.travel.utils.SpannableTextUtil;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.user_registe_activity)
public class UserRegisteActivity extends Activity {

	static final String TAG = UserRegisteActivity.class.getName();
	
	@ViewInject(R.id.travel_title_tv)
	private TextView tvTitle;
	
	@ViewInject(R.id.et_phone)
	private EditText etPhone;
	
	@ViewInject(R.id.et_verification_code)
	private EditText etVerificationCode;
	
	@ViewInject(R.id.et_password)
	private EditText etPassword;
	
	@ViewInject(R.id.bt_verify_code)
	Button btVerifyCode;
	
	@ViewInject(R.id.cb_agree)
	private CheckBox cbAgree;
	
	private TravelApiSender apiSender;
	
	private Resources res;
	
	private CountdownTimer countDown;
	CarWaitDialog carDlg;
	TopRemindDialog trDlg;
	
	private Handler updateHandler = new RegisterHandler(this);
	
	@OnClick(R.id.travel_title_bt)
	private void clickBack(View view){
		// Opens login without from or action extras, so there from is null and action falls back
		// to its default, which leads toActivity to plain HomeActivity.
		Intent intent = new Intent(this,UserLoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	@OnClick(R.id.bt_next)
	private void clickNext(View view){
		
		String phone = etPhone.getText().toString();
		String code = etVerificationCode.getText().toString();
		String password = etPassword.getText().toString();
		
		// Validation stops at the first failure: empty phone, phone length not 11, empty code,
		// empty password, password length outside 6 to 18, then agreement unchecked. The code is
		// only checked for presence here.
		if(TextUtils.isEmpty(phone)){
			ToastUtil.showResToast(this, R.string.phone_hit, 0);
		}else if(phone.length() != 11){
			ToastUtil.showResToast(this, R.string.phone_input_illegality, 0);
		}else if(TextUtils.isEmpty(code)){
			ToastUtil.showResToast(this, R.string.code_hit, 0);
		}else if(TextUtils.isEmpty(password)){
			ToastUtil.showResToast(this, R.string.password_hit, 0);
		}else if(password.length() < 6 || password.length() > 18){
			ToastUtil.showResToast(this, R.string.password_length_illegality, 0);
		}else if(!cbAgree.isChecked()){
			ToastUtil.showToast(UserRegisteActivity.this, "请同意服务条款", 0);
		}else{
			RegisterActionU request = new RegisterActionU();
			RegisterActionUser user = new RegisterActionUser();
			user.setMobile(phone);
			user.setPassword(password);
			user.setCode(code);
			// Zone 86 matches the zone used when requesting the SMS code.
			user.setZone("86");
			
			request.setUser(user);
			request.setDevice_token(XGPushConfig.getToken(this));
			
			carDlg.show();
			
			apiSender.register(request, updateHandler);
		}
	}
	
	@OnClick(R.id.bt_verify_code)
	private void clickVerifyCode(View view){
		
		String phone = etPhone.getText().toString();
		
		if(TextUtils.isEmpty(phone)){
			ToastUtil.showResToast(this, R.string.phone_hit, 0);
		}else if(phone.length() != 11){
			ToastUtil.showResToast(this, R.string.phone_input_illegality, 0);
		}else{
			// The button stays disabled until RegisterHandler's 2000 case gets arg1 at zero or
			// below, so it cannot be tapped again while the count runs.
			btVerifyCode.setBackgroundResource(R.drawable.yanzhengma1);
			btVerifyCode.setEnabled(false);
			// A new timer is made for each request, and onDestroy cancels the one held last.
			countDown = new CountdownTimer(60, updateHandler);
			countDown.start();
			
			SMSSDK.getVerificationCode("86", phone, new SmsSendMessageHandler());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		apiSender = TravelApiSender.getInstance(this);
		tvTitle.setText(R.string.register);
		
		res = getResources();
		
		String str = (String) getText(R.string.registe_agree);
		int clickColor = getResources().getColor(R.color.red);
		// the last 14 characters of the text link to the agreement page
		SpannableString spanStr = SpannableTextUtil.createClickableSpan(this, str, str.length() - 14, str.length(), clickColor, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserRegisteActivity.this,SAgreementActivity.class);
				startActivity(intent);
			}
		});
		cbAgree.setText(spanStr);
		// LinkMovementMethod lets the clickable span inside the checkbox label receive taps.
		cbAgree.setMovementMethod(LinkMovementMethod.getInstance());
		
		// This handler only logs the result code of code requests, so the SMS outcome does not
		// change the UI.
		SMSSDK.registerEventHandler(new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
					Log.d(TAG, "获取验证码成功："+result);
				}
			}
		});
		
		carDlg = new CarWaitDialog(UserRegisteActivity.this);
		carDlg.setBgShow(View.INVISIBLE);
		
		trDlg = new TopRemindDialog(UserRegisteActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters every SMSSDK event handler, not only this screen's, and stops the countdown
		// before the activity goes away.
		SMSSDK.unregisterAllEventHandler();
		if(countDown != null)
			countDown.cancel();
		super.onDestroy();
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
