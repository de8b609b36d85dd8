/*
 * Collects a phone number and password, validates them locally and starts a login through
 * apiSender, with LoginHandler receiving the replies. The handler reads and writes this activity's
 * package-visible fields (session, userManager, apiSender, dialogs, from) and calls toActivity
 * once the user is stored, so onCreate must set them before any login starts. The from and action
 * extras received at launch decide where toActivity goes, and they are passed on unchanged when
 * the user switches to phone-code login or registration.
 */
package com.zenrivo.travel.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.fragments.CircleFragment;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.activitys.fragments.UserFragment;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.dialog.TopRemindDialog;
import com.zenrivo.travel.http.bean.up.LoginActionU;
import com.zenrivo.travel.http.bean.up.LoginActionUser;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.registe_input_activity)
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UserLoginActivity extends Activity {

	static final String TAG = UserLoginActivity.class.getName();
	
	@ViewInject(R.id.travel_title_bt)
	private ImageButton btClose;
	
	@ViewInject(R.id.travel_title_tv)
	private TextView tvTitle;
	
	@ViewInject(R.id.et_phone)
	private EditText etPhone;
	
	@ViewInject(R.id.et_password)
	private EditText etPassword;
	
	@ViewInject(R.id.tb_show_psd)
	private ToggleButton tbShowPsd;
	
	AppSession session;
	UserManager userManager;
	TravelApiSender apiSender;
	CarWaitDialog carDlg;
	TopRemindDialog trDlg;
	
	/**
	 * Built during construction with this activity, so it is bound to the thread that creates the
	 * activity; the login and profile requests both reply through it.
	 */
	Handler updateHandler = new LoginHandler(this);
	
	private int action;
	
	/**
	 * The caller's class name from the launch intent; when it is null, toActivity falls through to
	 * HomeActivity with no page extra.
	 */
	String from;
	
	@OnClick(R.id.travel_title_bt)
	private void clickClose(View view){
		finish();
	}
	
	@OnClick(R.id.tv_forget_psd)
	private void clickForgetPsd(View view){
		Intent intent = new Intent(this,UserRetrieveActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.bt_login)
	private void clickLogin(View view){
		// Checks run in order and stop at the first failure: empty phone, empty password, phone
		// length not 11, then password length outside 6 to 18. For example, an 11-digit phone with
		// a 5-character password gets the password-length toast.
		String phone = etPhone.getText().toString();
		String password = etPassword.getText().toString();
		if(TextUtils.isEmpty(phone)){
			ToastUtil.showResToast(this ,R.string.phone_hit, 3000);
		}else if(TextUtils.isEmpty(password)){
			ToastUtil.showResToast(this, R.string.password_hit, 3000);
		}else if(phone.length() != 11){
			ToastUtil.showResToast(this, R.string.phone_input_illegality, 3000);
		}else if(password.length() > 18 || password.length() < 6){
			ToastUtil.showResToast(this, R.string.password_input_illegality, 3000);
		}else{
			LoginActionU request = new LoginActionU();
			LoginActionUser user = new LoginActionUser();
			user.setMobile(phone);
			user.setPassword(password);
			
			request.setUser(user);
			request.setDevice_token(XGPushConfig.getToken(this));
			
			// The wait dialog is shown before sending; LoginHandler dismisses it on failure or
			// when the profile arrives.
			carDlg.show();
			
			apiSender.login(request, updateHandler);
		}
	}
	
	@OnClick(R.id.tv_phone_login)
	private void clickPhoneLogin(View view){
		// from and action are forwarded so the next screen can route the same way, and this screen
		// finishes so it is not left behind it.
		Intent intent = new Intent(this,UserFastLoginActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("action", action);
		startActivity(intent);
		finish();
	}
	
	@OnClick(R.id.tv_register)
	private void clickRegister(View view){
		Intent intent = new Intent(this,UserRegisteActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("action", action);
		startActivity(intent);
		finish();
	}
	
	@OnClick(R.id.tb_show_psd)
	private void clickShowPsd(View view){
		// Switches between visible and masked password input according to the toggle's new checked
		// state.
		if(tbShowPsd.isChecked())
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		else
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before ViewUtils.inject, which sets the content view from @ContentView,
		// because a window feature cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Injection fills the @ViewInject fields and binds the @OnClick methods, so views are
		// touched only after this call.
		ViewUtils.inject(this);
		
		// LoginHandler reaches these same instances through the activity's fields.
		session = AppSession.getInstance(this);
		userManager = UserManager.getInstance(this);
		apiSender = TravelApiSender.getInstance(this);
		
		//初始化控件值
		btClose.setImageResource(R.drawable.tab_back);
		tvTitle.setText(R.string.phone_login);
		
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		// With no extra, action defaults to 20002, which matches none of the listed actions in
		// toActivity.
		action = intent.getIntExtra("action", 20002);
		
		carDlg = new CarWaitDialog(UserLoginActivity.this);
		carDlg.setBgShow(View.INVISIBLE);
		
		trDlg = new TopRemindDialog(UserLoginActivity.this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports pause and resume to the analytics SDK, so the two calls stay paired.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Picks the next screen from the caller's class name and action, then closes this screen. For
	 * UserFragment with an action not listed, HomeActivity page 2 is opened, as for 10002.
	 * The uid and message counts read userInfo, so it must be filled in first.
	 */
	public void toActivity(String from){
		Intent intent = new Intent();
		
		// from is compared with class names, so callers must pass getName() of one of these
		// classes. For example, TravelFragment's name opens HomeActivity page 1 whatever the
		// action is.
		if(CircleFragment.class.getName().equals(from)){
			if(action == 30002){
				intent.setClass(UserLoginActivity.this, AddFriendActivity.class);
			}else{
				intent.setClass(UserLoginActivity.this, HomeActivity.class);
				intent.putExtra("page", 0);
			}
		}else if(TravelFragment.class.getName().equals(from)){
			intent.setClass(UserLoginActivity.this, HomeActivity.class);
			intent.putExtra("page", 1);
		}else if(UserFragment.class.getName().equals(from)){
			if(action == 10001){
				intent.setClass(UserLoginActivity.this, UserInfoEditActivity.class);
			}else if(action == 10002){
				intent.setClass(UserLoginActivity.this, HomeActivity.class);
				intent.putExtra("page", 2);
			}else if(action == 10005){
				intent.setClass(UserLoginActivity.this, UserFriendListActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("uid", session.userInfo.getId());
			}else if(action == 10006){
				intent.setClass(UserLoginActivity.this, UserFriendListActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("uid", session.userInfo.getId());
			}else if(action == 10003){
				intent.setClass(UserLoginActivity.this, MsgActivity.class);
				intent.putExtra("msg_follow_count", session.userInfo.getMsgFollowCount());
				intent.putExtra("msg_invite_count", session.userInfo.getMsgInviteCount());
			}else{
				intent.setClass(UserLoginActivity.this, HomeActivity.class);
				intent.putExtra("page", 2);
			}
		}else if(UserSettingActivity.class.getName().equals(from)){
			intent.setClass(UserLoginActivity.this, UserSettingActivity.class);
		}else{
			intent.setClass(UserLoginActivity.this, HomeActivity.class);
		}
		// finish follows startActivity so going back does not return to this login screen.
		startActivity(intent);
		finish();
	}
}
