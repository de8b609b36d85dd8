/*
 * Logs a user in with a phone number and an SMS verification code. Requesting a code asks SMSSDK
 * to send it and locks the request button while a CountdownTimer posts ticks to updateHandler.
 * Logging in sends the phone, code and push token. updateHandler then chains the replies: success
 * stores the returned user in the session and requests the full profile, and the profile reply
 * merges into the session and the local user store. After that the user either sees a confirmation
 * dialog or goes straight to toActivity, which picks the next screen from the "from" and "action"
 * extras. onDestroy removes the SMS callback and stops the countdown.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.fragments.CircleFragment;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.activitys.fragments.UserFragment;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.dialog.TopRemindDialog;
import com.zenrivo.travel.dialog.VerifySuccessDialog;
import com.zenrivo.travel.http.bean.up.VerifyLoginActionU;
import com.zenrivo.travel.http.bean.up.VerifyLoginActionUser;
import com.zenrivo.travel.picker.CountdownTimer;
import com.zenrivo.travel.listener.SmsSendMessageHandler;
import com.zenrivo.travel.utils.NetworkUtils;
import com.zenrivo.travel.utils.SpannableTextUtil;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;

/**短信验证码快速登录界面
 * */
@ContentView(R.layout.user_fast_login)
public class UserFastLoginActivity extends Activity {
	/**
	 * Tag for the log line written by the SMS callback.
	 */
	static final String TAG = UserFastLoginActivity.class.getName();

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.et_phone)
	private EditText etPhone;

	@ViewInject(R.id.et_verify_code)
	private EditText etVerifyCode;

	@ViewInject(R.id.tv_tips_fast_login)
	private TextView tvTipsFast;

	@ViewInject(R.id.btn_get_code)
	Button btGetCode;

	// 1.1 基础模块
	TravelApiSender apiSender;
	/**
	 * Local user store, updated or filled when the profile reply arrives.
	 */
	UserManager userManager;

	AppSession session;

	/**
	 * 返回导航
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_back)
	private void clickBack(View view) {
		// Back goes to the password login screen and closes this one, rather than returning to the
		// caller.
		startActivity(new Intent(UserFastLoginActivity.this, UserLoginActivity.class));
		finish();
	}

	String from;// 来源界面
	/**
	 * Read from the intent in onCreate, defaulting to 20000; toActivity uses it to choose a target
	 * inside some source screens.
	 */
	private int action;
	/**
	 * Replaced on each code request; onDestroy cancels only the latest one.
	 */
	private CountdownTimer countDown;
	/**
	 * Wait dialog shown during login; cases -1, 4, 5 and 24 dismiss it.
	 */
	CarWaitDialog carDlg;
	TopRemindDialog trDlg;

	// 1.2获取验证码
	@OnClick(R.id.btn_get_code)
	private void clickGetCode(View view) {
		String phone = etPhone.getText().toString();
		// An empty number and any length other than exactly 11 digits are rejected before anything
		// is sent.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showResToast(this, R.string.phone_empty, 0);
		}else if (phone.length() != 11) {
			Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			// 不让用户重复获取验证码
			btGetCode.setBackgroundResource(R.drawable.gray_corner_sel_shape);
			btGetCode.setEnabled(false);
			// The handler's 2000 case expects the remaining count in arg1.
			countDown = new CountdownTimer(60, updateHandler);
			countDown.start();

			// Zone "86" matches the zone sent with the login request.
			SMSSDK.getVerificationCode("86", phone, new SmsSendMessageHandler());
		}

	}

	// 1.3 直接登录
	@OnClick(R.id.btn_verify_login)
	private void clickVerifyLogin(View view) {
		String phoneNum = etPhone.getText().toString();
		String verifyCode = etVerifyCode.getText().toString();
		// Checks run in order (empty phone, empty code, length, network), so only the first
		// failure is shown.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showResToast(this, R.string.phone_empty, 0);
		} else if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showResToast(this, R.string.verify_code_empty, 0);

		} else if (phoneNum.length() != 11) {
			Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT)
					.show();

		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.showResToast(this, R.string.no_network, 0);
		} else {
			VerifyLoginActionU u = new VerifyLoginActionU();
			VerifyLoginActionUser user = new VerifyLoginActionUser();

			user.setMobile(phoneNum);
			user.setCode(verifyCode);
			user.setFast(1);
			user.setZone("86");

			u.setUser(user);
			// The push token goes with the login so the server can link this device to the user.
			u.setDevice_token(XGPushConfig.getToken(this));
			
			carDlg.show();
			apiSender.verifyLogin(u, updateHandler);
		}
	}

	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Login replies arrive as 4 or 5, the profile reply as 24, and countdown ticks as
			// 2000.
			switch (msg.what) {
			// Only closes the wait dialog; no message is shown.
			case -1:
				if (carDlg != null) {
					carDlg.dismiss();
				}
				break;
			case 4:// 登陆成功
				if (carDlg != null) {
					carDlg.dismiss();
				}
				// The login reply becomes the session user first, so case 24 can merge the fetched
				// profile into it.
				session.userInfo = (UserInfo)msg.obj;
				// The profile comes back as case 24.
				apiSender.getUser(null, updateHandler);
				break;
			case 5:// 登陆失败
				if (carDlg != null) {
					carDlg.dismiss();
				}

				// arg1 carries the server's failure code: 4 and 7 give the no-such-user text, 5, 6
				// and 8 the code-mismatch text, and anything else a fixed string.
				switch (msg.arg1) {
				case 4:
				case 7:
					trDlg.setTips(R.string.login_not_haveuser);
					break;
				case 5:
				case 6:
				case 8:
					trDlg.setTips(R.string.login_veryfycode_dismatch);
					break;
				default:
					trDlg.setTips("注册失败");
					break;
				}
				trDlg.show();
				
				break;
			
			// 验证码倒计时
			case 2000:
				int time = msg.arg1;
				// With arg1 of 45 the label's $time$ becomes "45"; at zero or below the button is
				// re-enabled with its retry label.
				if (time > 0) {
					String tmpStr = getResources().getString(
							R.string.get_code_label);
					tmpStr = tmpStr.replace("$time$", time + "");
					btGetCode.setText(tmpStr);

				} else {
					String tmpStr = getResources().getString(
							R.string.get_code_again);
					btGetCode.setText(tmpStr);
					btGetCode.setBackgroundResource(R.drawable.pink_corner_sel_shape);
					btGetCode.setEnabled(true);
				}
				break;
			case 24:
				if (carDlg != null) {
					carDlg.dismiss();// 用户信息获取成功
				}
				// 保存用户信息
				UserInfo info = (UserInfo) msg.obj;
				// When a session user exists, the store row is updated if that id is already saved
				// and inserted if not. Then the profile fields are copied onto the session user,
				// so fields not copied keep their login-reply values.
				if (session.userInfo != null) {
					if (userManager.getUserById(info.getId()) != null) {
						userManager.updateBasicProfile(info);
					} else {
						userManager.saveUser(info);
					}
					session.userInfo.setId(info.getId());
					session.userInfo.setAvator(info.getAvator());
					session.userInfo.setCity(info.getCity());
					session.userInfo.setProvince(info.getProvince());
					session.userInfo.setNickname(info.getNickname());
					session.userInfo.setGender(info.getGender());
					session.userInfo.setSignature(info.getSignature());
					session.userInfo.setFanCount(info.getFanCount());
					session.userInfo.setFollowCount(info.getFollowCount());
					session.userInfo.setMeters(info.getMeters());
					session.userInfo.setTripCount(info.getTripCount());
					session.userInfo.setMsgInviteCount(info.getMsgInviteCount());
					session.userInfo.setMsgFollowCount(info.getMsgFollowCount());
					// Status and type are forced to 2 and 0 whatever the profile said.
					session.userInfo.setStatus(2);
					session.userInfo.setType(0);
					
				} else {
					// With no session user, the fetched profile becomes the session user as it is.
					session.userInfo = info;
				}

				// A non-zero safe value routes through the confirmation dialog; zero goes straight
				// to the next screen.
				if (session.userInfo.getSafe() != 0) {
					VerifySuccessDialog dialog = new VerifySuccessDialog(
							UserFastLoginActivity.this);
					dialog.setOnOKListener(new VerifySuccessDialog.OnOkListener() {

						@Override
						public void onOk() {
							SharedPreferences prefs = getSharedPreferences("self_travel_data",
									Activity.MODE_PRIVATE);
							// The flag defaults to true, so the first fast login on this install
							// goes to profile editing and every later one to toActivity.
							boolean isFirst = prefs.getBoolean("first_fast_login", true);
							if (isFirst) {
								// commit writes at once, so the flag is saved before the next
								// screen starts.
								prefs.edit().putBoolean("first_fast_login", false).commit();
								session.userInfo.setIsPsd(false);
								userManager.saveUser(session.userInfo);
								Intent intent = new Intent(UserFastLoginActivity.this,
										UserInfoEditActivity.class);
								intent.putExtra("from", UserFastLoginActivity.class.getName());
							    startActivity(intent);
							    finish();
							} else {
								// 保存用户信息
								 if(userManager.getUserById(session.userInfo.getId())==null){
			      					userManager.saveUser(session.userInfo);
				      			 }
								 toActivity(from);
							}
							
						}
					});
					dialog.show();
					
				} else {
					toActivity(from);
				}
				break;
			}
			
		}
	};

	/**
	 * 根据不同的界面进行跳转
	 * 
	 * @param from
	 */
	public void toActivity(String from) {
		Intent intent = new Intent();
		// From the discover tab, action 30002 opens the add-friend screen; any other action opens
		// HomeActivity on page 0.
		if (CircleFragment.class.getName().equals(from)) {
			// 进入 发现

			if (action == 30002) {
				// 进入 添加好友
				intent.setClass(UserFastLoginActivity.this,
						AddFriendActivity.class);
			} else {
				intent.setClass(UserFastLoginActivity.this,
						HomeActivity.class);
				intent.putExtra("page", 0);
			}

		} else if (TravelFragment.class.getName().equals(from)) {
			// 进入行程界面
			intent.setClass(UserFastLoginActivity.this,
					HomeActivity.class);
			// Page indexes used here: 0 from the discover tab, 1 from the trip tab, 2 from the
			// user tab.
			intent.putExtra("page", 1);

		} else if (UserFragment.class.getName().equals(from)) {

			// If none of these action codes match, HomeActivity page 2 is opened, as for 10002.
			if (action == 10001) {
				// 进入编辑
				intent.setClass(UserFastLoginActivity.this,
						UserInfoEditActivity.class);

			} else if (action == 10002) {
				// 进入登陆，但不进入编辑
					intent.setClass(UserFastLoginActivity.this,
							HomeActivity.class);
				intent.putExtra("page", 2);

			} else if (action == 10005) {// 进入 个人中心
																		// 粉丝

				intent.setClass(UserFastLoginActivity.this,
						UserFriendListActivity.class);

				// Type 1 opens the fan list and type 0 the follow list, both for the logged-in
				// user's id.
				intent.putExtra("type", 1);
				intent.putExtra("uid", session.userInfo.getId());

			} else if (action == 10006) {// 进入
																		// 个人中心
																		// 关注

				intent.setClass(UserFastLoginActivity.this,
						UserFriendListActivity.class);

				intent.putExtra("type", 0);
				intent.putExtra("uid", session.userInfo.getId());

			} else if (action == 10003) {// 进入 我的消息界面
				
			
				intent.setClass(UserFastLoginActivity.this, MsgActivity.class);
				// Unread counts come from the merged session user.
				intent.putExtra("msg_follow_count", session.userInfo
						.getMsgFollowCount());
				intent.putExtra("msg_invite_count", session.userInfo
						.getMsgInviteCount());
			} else {
				intent.setClass(UserFastLoginActivity.this,
						HomeActivity.class);
				intent.putExtra("page", 2);
			}
		} else if (UserSettingActivity.class.getName().equals(from)) {
			intent.setClass(UserFastLoginActivity.this,
					UserSettingActivity.class);

		} else {
			// For an unknown or null "from", HomeActivity opens with no page extra.
			intent.setClass(UserFastLoginActivity.this,
					HomeActivity.class);
		}

		startActivity(intent);
		// Finishing keeps the login screen out of the back stack.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);

		// 1.1 基础模块
		apiSender = TravelApiSender.getInstance(UserFastLoginActivity.this);
		userManager = UserManager.getInstance(this);
		
		// 1.1 回传数据
		session = AppSession.getInstance(UserFastLoginActivity.this);
		
		from = getIntent().getStringExtra("from");
		// 20000 matches no action branch, so a missing extra falls through to the default targets.
		action = getIntent().getIntExtra("action", 20000);

		// 1.3 界面模块
		tvTitle.setText(R.string.fast_login_title);

		// 1.4 提示文字末尾可点击，进入协议界面
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserFastLoginActivity.this,
						SAgreementActivity.class);
				startActivity(intent);
			}
		};

		String rawText = (String) getText(R.string.login_tips_fast);

		int color = getResources().getColor(R.color.pink);
		// The last nine characters of the tip text are made clickable; a 30-character text gives
		// the range 21 to 30.
		SpannableString ss = SpannableTextUtil.createClickableSpan(this,
				rawText, rawText.length() - 9, rawText.length(),
				color, false, clickListener);

		tvTipsFast.setText(ss);
		tvTipsFast.setMovementMethod(LinkMovementMethod.getInstance());

		// 1.5注册短信回调
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {

				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Log.d(TAG, "获取验证码成功：" + result);
				}
			}
		});

		// 1.6 对话框
		carDlg = new CarWaitDialog(this);
		carDlg.setBgShow(View.INVISIBLE);
		trDlg =  new TopRemindDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁回调监听接口
		SMSSDK.unregisterAllEventHandler();
		if (countDown != null) {
			// Stops the ticks from reaching a destroyed activity's views.
			countDown.cancel();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics library can time this page.
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
