/*
 * Shows the settings screen and routes each tapped row to its action: login or profile editing,
 * sharing, an update check, cache clearing, feedback, push settings and logout. The logged-in user
 * in session.userInfo decides what init() shows, and init() runs on every onResume and again when
 * updateHandler gets a logout success or a user-info message. Network calls and the cache-clearing
 * thread report back as messages to updateHandler, which is the only place their results reach the
 * views. The only-wifi preference is read once in onCreate and written again on each toggle click.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.CacheManager;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.dialog.RemindDialog;
import com.zenrivo.travel.dialog.RemindDialog.OnConfirmListener;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.view.RoundImageView;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

@ContentView(R.layout.activity_user_setting)
public class UserSettingActivity extends Activity {
	@ViewInject(R.id.rl_setting_tips)
	private RelativeLayout llTips;
	@ViewInject(R.id.iv_upload_preview)
	private RoundImageView ivAvator;
	@ViewInject(R.id.btn_upload_set_psd)
	private ImageView btSetPsd;
	@ViewInject(R.id.tv_upload_desc)
	private TextView tvUploadDesc;
	@ViewInject(R.id.v_interval)
	private View vInterval;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.bt_confirm)
	private Button btConfirm;
	@ViewInject(R.id.bt_exit)
	private Button btExit;

	@ViewInject(R.id.tb_setting_wifi)
	private ToggleButton tbSetWifi;
	@ViewInject(R.id.iv_cache_anim)
	ImageView ivCacheAnim;

	/**
	 * The message code the cache thread sends; it must stay distinct from the other codes
	 * updateHandler switches on (8, -1, 9, 24).
	 */
	private static final int H_CLEAR_CACHE_PROG = 2000;
	/**
	 * Starts at 5 so a clear-cache message shows nothing until the clearing thread has set it to
	 * -1; the handler stops the animation only when this is at most 0 and cacheAnim is set.
	 */
	float cacheSize = 5f;
	AnimationDrawable cacheAnim;

	static final String TAG = UserSettingActivity.class.getName();

	TravelApiSender apiSender;
	AppSession session;

	private SharedPreferences preferences;

	@OnClick(R.id.bt_back)
	private void clickBack(View view) {
		this.finish();
	}

	@OnClick(R.id.iv_setting_tips_close)
	private void clickTipsClose(View view) {
		vInterval.setVisibility(View.VISIBLE);
		llTips.setVisibility(View.GONE);
	}

	@OnClick(R.id.bt_setting_user)
	private void clickSettingUser(View view) {
		// With no logged-in user this opens login and finishes the settings screen, so back does
		// not return here; the "from" extra names this class in both branches.
		if (session.userInfo == null) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			intent.putExtra("from", UserSettingActivity.class.getName());
			this.startActivity(intent);
			finish();

		} else {
			Intent intent = new Intent(this, UserInfoEditActivity.class);
			intent.putExtra("from", UserSettingActivity.class.getName());
			this.startActivity(intent);
		}
	}

	@OnClick(R.id.bt_setting_send_to)
	private void clickSettingSendto(View view) {
		shareText();
	}

	@OnClick(R.id.bt_setting_update)
	private void clickSettingUpdate(View view) {
		// Auto popup is turned off so the listener below picks the reaction, and it is registered
		// before update() so it receives this check's result.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent
				.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						// Status 0 opens the update dialog, 1 and 3 show the same up-to-date
						// toast, 2 asks for wifi, and any other value does nothing.
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(
									UserSettingActivity.this, updateInfo);
							break;
						case 1: // has no update
							ToastUtil.showToast(UserSettingActivity.this,
									"当前版本为最新版本", Toast.LENGTH_SHORT);
							break;
						case 2: // none wifi
							ToastUtil.showToast(UserSettingActivity.this,
									"为减少您的流量消耗，请在wifi环境下更新", Toast.LENGTH_SHORT);
							break;
						case 3: // time out
							ToastUtil.showToast(UserSettingActivity.this,
									"当前版本为最新版本", Toast.LENGTH_SHORT);
							break;
						}
					}
				});

		UmengUpdateAgent.update(this);
	}

	@OnClick(R.id.bt_setting_about_us)
	private void clickSettingAboutus(View view) {
		Intent intent = new Intent(this, AboutUsActivity.class);
		this.startActivity(intent);
	}

	@OnClick(R.id.bt_setting_cache)
	private void clickSettingCache(View view) {
		// 开始清理动画
		ivCacheAnim.setVisibility(View.VISIBLE);

		// The image's background must be an AnimationDrawable or this cast throws
		// ClassCastException.
		cacheAnim = (AnimationDrawable) ivCacheAnim
				.getBackground();
		cacheAnim.start();

		// 开始清理缓存文件
		new Thread() {
			// File deletion runs off the main thread; the result goes back through updateHandler
			// so that only the handler touches the animation and toast.
			public void run() {
				CacheManager.clearCache(UserSettingActivity.this);

				// Setting -1 here is what lets the handler's check pass and stop the animation.
				cacheSize = -1f;

				CacheManager.clearDirectory("/sdcard/selfTravel/img/");

				// Sent only after both the cache clear and the image directory clear have
				// returned.
				updateHandler.sendEmptyMessage(H_CLEAR_CACHE_PROG);
			}
		}.start();
	}

	@OnClick(R.id.bt_setting_feedback)
	private void clickSettingFeedback(View view) {
		Intent intent = new Intent(this, SettingFeedbackActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.bt_setting_push)
	private void clickSettingPush(View view) {
		// Push settings need a login; 3000 is the duration handed to ToastUtil.
		if (session.userInfo == null){
			ToastUtil.showToast(this, "请先登录！", 3000);
		} else {
			Intent intent = new Intent(this, SettingPushActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.bt_exit)
	private void clickExit(View view) {

		RemindDialog rd = new RemindDialog(UserSettingActivity.this);

		rd.setContent("确定要退出吗？");
		rd.setOnConfirmListener(new OnConfirmListener() {

			@Override
			public void onConfrim(View view) {
				// Confirming logout sends the logout request; the result comes
				// back to updateHandler as what 8 (success) or -1/9 (failure).
				apiSender.logout(updateHandler);
			}
		});

		rd.show();
	}

	@OnClick(R.id.tb_setting_wifi)
	private void clickSettingWifi(View view) {
		// isChecked already reflects the state after this click, and commit writes the value
		// before returning, so onCreate reads it on the next visit.
		preferences
				.edit()
				.putBoolean("only_wifi_send",
						tbSetWifi.isChecked()).commit();
	}

	private void shareText() {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, new StringBuffer().append(
				"推荐自驾游").toString());
		Intent i = Intent.createChooser(intent, "请选择推荐方式");
		// The NEW_TASK flag is set on the chooser intent, not on the inner send intent.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}


	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				Log.d(TAG, "退出登录成功");
				ToastUtil.showToast(getApplicationContext(), "退出登录成功", 3000);

				// init() redraws the header from whatever session.userInfo now holds.
				init();
				break;
			case -1:
			case 9:
				Log.d(TAG, "退出登录失败");
				ToastUtil.showToast(getApplicationContext(), "退出登录失败", 3000);
				break;

			case 24: {
				// Case 24 takes msg.obj as a UserInfo; an existing session user is updated field
				// by field, keeping the same object, and always gets status 2 and type 0, while
				// with no session user the received object is used as is.
				UserInfo info = (UserInfo) msg.obj;
				if (session.userInfo != null) {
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
					session.userInfo.setMsgInviteCount(info
							.getMsgInviteCount());
					session.userInfo.setMsgFollowCount(info
							.getMsgFollowCount());
					session.userInfo.setStatus(2);
					session.userInfo.setType(0);

				} else {
					session.userInfo = info;
				}

				init();
				break;
			}

			// Reached from the cache-clearing thread; the check below hides the animation only
			// after that thread has set cacheSize to -1.
			case H_CLEAR_CACHE_PROG:
				// 清理完成
				if (cacheSize > 0 || cacheAnim == null) {
					// 不做显示
				} else {
					cacheAnim.stop();
					ivCacheAnim.setVisibility(View.GONE);
					ToastUtil.showToast(UserSettingActivity.this, "清除完成", 3000);

				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any injected field is used, including tbSetWifi two steps later.
		ViewUtils.inject(this);

		session = AppSession.getInstance(this);
		apiSender = TravelApiSender.getInstance(this);

		// Private preferences file; a missing only_wifi_send key reads as false, leaving the
		// toggle off.
		preferences = getSharedPreferences("self_travel_data",
				Context.MODE_PRIVATE);
		boolean onlyWifi = preferences.getBoolean(
				"only_wifi_send", false);
		tbSetWifi.setChecked(onlyWifi);
	}

	/**
	 * Rebuilds the header and buttons from session.userInfo; called from onResume and from the
	 * handler, so it must stay cheap and idempotent.
	 */
	final void init() {
		tvTitle.setText(R.string.setting_setting);
		btConfirm.setVisibility(View.INVISIBLE);

		if (session.userInfo != null) {
			btExit.setVisibility(View.VISIBLE);
			tvUploadDesc.setVisibility(View.VISIBLE);

			String username = session.userInfo.getNickname();

			// Names of 10 or more characters go through truncateToLength with 10 and gain "..."; a
			// name of exactly 10 characters also gets the suffix because the test is >= 10.
			if (username != null && username.length() >= 10) {
				username = CommonUtil.truncateToLength(username, 10) + "...";
			}

			// An empty or null nickname asks the server for the user; the label is set to that
			// empty value until a reply reaches the handler.
			if (TextUtils.isEmpty(username)) {
				apiSender.getUser(null, updateHandler);
			}
			tvUploadDesc.setText(username);

			if (!TextUtils.isEmpty(session.userInfo.getAvator())) {
				// The stored avatar value is appended to a fixed image host to form the URL.
				MyApplication.bitmapUtils
						.display(ivAvator, "http://img.tripapp.example/"
								+ session.userInfo.getAvator(),
								MyApplication.profileAvatarConfig);

			} else {
				ivAvator.setImageResource(R.drawable.default_feed_avator);
			}

			// Users without a password see the tip banner and the set-password button; both are
			// hidden otherwise.
			if (session.userInfo.getIsPsd()) {
				llTips.setVisibility(View.INVISIBLE);
				btSetPsd.setVisibility(View.INVISIBLE);

			} else {
				llTips.setVisibility(View.VISIBLE);
				btSetPsd.setVisibility(View.VISIBLE);

			}

		} else {
			tvUploadDesc.setText(R.string.user_no_login);
			llTips.setVisibility(View.INVISIBLE);
			btSetPsd.setVisibility(View.INVISIBLE);
			btExit.setVisibility(View.INVISIBLE);

			ivAvator.setImageResource(R.drawable.default_feed_avator);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// MobclickAgent.onResume is paired with onPause below so analytics can time each visit.
		MobclickAgent.onResume(this); // 统计时长
		// Running init here refreshes the screen after returning from login, profile edit or push
		// settings.
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}
}
