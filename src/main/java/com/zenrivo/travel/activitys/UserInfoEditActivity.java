/*
 * Lets the signed-in user edit nickname, signature, city, gender and avatar, and links to the
 * phone-binding and password screens. loginUser is the session's user object itself. uploadUser is
 * a working copy that the city and gender pickers change, and its values reach loginUser only when
 * updateHandler gets message 14. Confirm validates the text fields and, when a picked photo path
 * waits in the image view's tag, uploads the avatar first. It then sends the profile through
 * submitUserInfo. The "from" extra decides the title, whether back is offered, and where the
 * screen goes after a save.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.dialog.SelectPhotoDialog;
import com.zenrivo.travel.dialog.SelectPhotoDialog.UploadCallback;
import com.zenrivo.travel.http.bean.up.GetUserActionU;
import com.zenrivo.travel.http.bean.up.GetUserActionUser;
import com.zenrivo.travel.http.bean.up.UpdateUserActionU;
import com.zenrivo.travel.http.bean.up.UpdateUserActionUser;
import com.zenrivo.travel.picker.PhotoResultHelper;
import com.zenrivo.travel.utils.AppHandlers;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.NetworkUtils;
import com.zenrivo.travel.utils.TextFormatUtil;
import com.zenrivo.travel.view.RoundImageView;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑个人资料界面
 */
@ContentView(R.layout.activity_user_edit)
public class UserInfoEditActivity extends Activity {
	static final String TAG = UserInfoEditActivity.class.getName();

	@ViewInject(R.id.et_nick_name)
	private EditText etNickname;
	@ViewInject(R.id.tv_nick_name)
	private TextView tvNickname;
	@ViewInject(R.id.et_signature)
	private EditText etSignature;
	
	@ViewInject(R.id.iv_avator)
	RoundImageView ivAvator;
	@ViewInject(R.id.tv_city)
	private TextView tvCity;
	@ViewInject(R.id.tv_gender)
	private TextView tvGender;
	@ViewInject(R.id.tv_mobile)
	private TextView tvMobile;
	@ViewInject(R.id.bt_psd_set)
	private Button btPsdSet;
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.bt_confirm)
	private Button btConfirm;

	TravelApiSender apiSender;
	AppSession session;
	UserManager userManager;

	private Dialog photoDlg;
	private static final int REQ_EDIT_CITY = 1000;
	private static final int REQ_EDIT_GENDER = 1001;

	
	/**
	 * Same object as session.userInfo after onCreate, so setting fields on it changes the session
	 * user.
	 */
	UserInfo loginUser;
	/**
	 * Working copy of loginUser that collects picker changes and the typed text before upload.
	 */
	UserInfo uploadUser;

	/**
	 * Class name of the launching activity, compared against the registration, fast-login and
	 * settings screens.
	 */
	private String from;
	
	CarWaitDialog carDlg;
	
	Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 14: // basic profile uploaded
				if (carDlg != null && carDlg.isShowing())
					carDlg.dismiss();

				// The uploaded values are copied into the session user only here, so a failed
				// update leaves it unchanged.
				loginUser.setGender(uploadUser.getGender());
				loginUser.setCity(uploadUser.getCity());
				loginUser.setProvince(uploadUser.getProvince());
				loginUser.setNickname(uploadUser.getNickname());
				loginUser.setSignature(uploadUser.getSignature());
				// 更新缓存
				userManager.updateBasicProfile(loginUser);

				// toActivity already finishes for the settings path; this finish covers the
				// home-screen path.
				toActivity();
				finish();
				break;
			case 15: // basic profile upload failed
				if (carDlg != null && carDlg.isShowing())
					carDlg.dismiss();
				int code = msg.arg1;
				// Error code 4 gets its own nickname-taken message and skips the generic failure
				// toast.
				if(code == 4){
					ToastUtil.showToast(UserInfoEditActivity.this, "昵称已被使用，请更换新昵称",3000);
					return;
				}
				ToastUtil.showToast(UserInfoEditActivity.this, "更新失败",3000);
				break;
			case 1000: // user updated
				Log.d(TAG,"更新用户信息成功");
				if (carDlg != null && carDlg.isShowing())
					carDlg.dismiss();
				break;
			case -1: // user update failed
				Log.d(TAG,"更新用户信息失败");
				if (carDlg != null && carDlg.isShowing())
					carDlg.dismiss();
				ToastUtil.showToast(getApplicationContext(), "更新用户信息失败",3000);
				break;

			case 24: // user loaded
				UserInfo user = (UserInfo) msg.obj;
				// The session user is updated only when the loaded profile is theirs. The cache is
				// updated only if that user is already stored there. The working copy is taken
				// again, so confirm sends the loaded values.
				if (session.userInfo.getId() == user.getId()) {
					if(userManager.getUserById(user.getId())!=null)
						userManager.updateBasicProfile(user);
					session.userInfo.setAvator(user.getAvator());
					session.userInfo.setCity(user.getCity());
					session.userInfo.setProvince(user.getProvince());
					session.userInfo.setNickname(user.getNickname());
					session.userInfo.setGender(user.getGender());
					session.userInfo.setSignature(user.getSignature());
					uploadUser = loginUser.copy();
				}
				// The screen is redrawn from loginUser whether or not the loaded profile belonged
				// to the session user.
				setUserUI();
				break;
			case 76: // avatar uploaded, obj is the image key
				String key = (String) msg.obj;

				// The avatar URL is the image host followed by the key; the image is dropped from
				// every cache so a stale copy under that URL is not shown again.
				MyApplication.bitmapUtils.clearCache("http://img.photohost.example/"
						+ key);
				MyApplication.bitmapUtils.clearDiskCache("http://img.photohost.example/"
						+ key);
				MyApplication.bitmapUtils.clearMemoryCache("http://img.photohost.example/"
						+ key);

				// loginUser is session.userInfo, so the cache update below already holds the new
				// key; the profile text is then sent, which carries on the confirm flow after the
				// avatar step.
				loginUser.setAvator(key);
				userManager.updateBasicProfile(session.userInfo);
				submitUserInfo();
				break;
			case 77: // avatar upload failed
				ToastUtil.showToast(UserInfoEditActivity.this,"上传头像失败！", 3000);
				if (carDlg != null && carDlg.isShowing())
					carDlg.dismiss();
				
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		
		from = getIntent().getStringExtra("from");

		session = AppSession.getInstance(this);
		apiSender = TravelApiSender.getInstance(this);
		userManager = UserManager.getInstance(this);
		loginUser=session.userInfo;
		carDlg=new CarWaitDialog(this);

		// Edits start from a copy so the pickers never touch the session user directly.
		uploadUser = loginUser.copy();
		carDlg = new CarWaitDialog(this);
		
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		// After registration or fast login the back button is hidden; other callers get the back
		// button and a different label on the confirm button.
		if (UserRegisteActivity.class.getName().equals(from)
				|| UserFastLoginActivity.class.getName().equals(from)) {
			tvTitle.setText(R.string.user_info_title2);
			ibBack.setVisibility(View.INVISIBLE);
		} else {
			tvTitle.setText(R.string.user_info_title);
			ibBack.setVisibility(View.VISIBLE);
			btConfirm.setText(R.string.refresh);
		}

		// An empty nickname triggers a reload from the server; the answer arrives as message 24.
		if(loginUser != null && TextUtils.isEmpty(loginUser.getNickname())){
			refreshUser();
		}
		
		setUserUI();
	}

	private void refreshUser(){
		GetUserActionU actionU = new GetUserActionU();
		GetUserActionUser actionUser = new GetUserActionUser();
		// Without a user the request goes out with no id set.
		if(loginUser != null)
			actionUser.setId(loginUser.getId());
		actionU.setUser(actionUser);
		apiSender.getUser(actionU, updateHandler);
	}
	
	@OnClick(R.id.ib_back)
	private void clickBack(View view) {
		// From registration or fast login, leaving opens the home screen's page 2 instead of
		// returning to the caller.
		if (UserRegisteActivity.class.getName().equals(from)
				|| UserFastLoginActivity.class.getName().equals(from)) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("page", 2);
			startActivity(intent);
		}
		finish();
	}

	@OnClick(R.id.bt_confirm)
	private void clickConfirm(View view) {
		if(!NetworkUtils.isNetworkAvailable(this)){
			ToastUtil.showResToast(this, R.string.no_network, 3000);
			return;
		}
		
		String str = etNickname.getText().toString();
		// Length comes from CommonUtil.getCharLength, not String.length. An empty name gets its
		// own message, and otherwise 2 to 15 inclusive passes, so 1 or 16 is rejected.
		int length = CommonUtil.getCharLength(str);

		if (length == 0) {
			ToastUtil.showToast(this, "昵称不能为空", 3000);
			return;
		}

		if (length > 15 || length < 2) {
			ToastUtil.showResToast(this, R.string.set_nickname_valid, 3000);
			return;
		}

		String sign = etSignature.getText().toString();

		int signLength = CommonUtil.getCharLength(sign);
		// An empty signature passes; only a length above 30 is rejected.
		if (signLength > 30) {
			ToastUtil.showResToast(this, R.string.signature_valid, 3000);
			return;
		}

		if(!carDlg.isShowing())
			carDlg.show();
		
		// The tag holds the local path of a newly chosen photo, set in onActivityResult. When
		// present, the avatar is uploaded on a worker thread, and message 76 then calls
		// submitUserInfo, so the profile is sent only after the avatar upload succeeds.
		final String tag = (String) ivAvator.getTag();
		if (!TextUtils.isEmpty(tag)) {
			new Thread() {
				public void run() {
					apiSender.uploadAvatar(tag, updateHandler);
				}
			}.start();
		} else {
			submitUserInfo();
		}
	}

	@OnClick(R.id.rl_edit_avator)
	private void clickEditAvator(View view) {
		photoDlg = new SelectPhotoDialog(this, new UploadCallback() {

			@Override
			public void takePhoto() {
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Request codes 1 and 2 are matched in onActivityResult.
				startActivityForResult(takePictureIntent, 1);
			}

			@Override
			public void selectPhoto() {
				Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picker is only started when some installed app resolves the pick intent.
				if (getPackageManager().resolveActivity(pickIntent, PackageManager.MATCH_DEFAULT_ONLY) != null)
					startActivityForResult(pickIntent, 2);
			}
		});

		photoDlg.show();
	}

	@OnClick(R.id.rl_edit_city)
	private void clickEditCity(View view) {
		Intent intent = new Intent(this, SettingCityActivity.class);
		startActivityForResult(intent, REQ_EDIT_CITY);
	}

	@OnClick(R.id.rl_edit_gender)
	private void clickEditGender(View view) {
		Intent intent = new Intent(this, SettingUserGenderActivity.class);
		intent.putExtra("gender", uploadUser.getGender());
		startActivityForResult(intent, REQ_EDIT_GENDER);
	}

	@OnClick(R.id.bt_bind_mobile)
	private void clickBindMobile(View view) {
		Intent intent = new Intent(this, BindPhoneActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.rl_edit_psd)
	private void clickEditPsd(View view){
		// setUserUI shows this button only when getIsPsd is false, so a visible button means a
		// first password is set rather than changed.
		if(btPsdSet.isShown()){//设置新密码
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			intent.putExtra("type", ChangePasswordActivity.TYPE_SETTING_PSD);
			startActivity(intent);
		}else{//修改密码
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			intent.putExtra("type", ChangePasswordActivity.TYPE_CHANGE_PSD);
			startActivity(intent);
		}
	}
	/**
	 * 将用户信息显示到界面
	 */
	final void setUserUI() {
		final String avator = loginUser.getAvator();
		if (!TextUtils.isEmpty(avator)) {
			// Display is posted to the main handler; the URL is the image host plus the stored
			// key.
			AppHandlers.getMainHandler().post(new Runnable() {
				public void run() {
					String uri=  "http://img.photohost.example/" + avator;
					MyApplication.bitmapUtils.display(ivAvator, uri,
							MyApplication.profileAvatarConfig);
				}
			});
		} else {
			ivAvator.setImageResource(R.drawable.default_user_avator);
		}

		etNickname.setText(loginUser.getNickname());
		etSignature.setText(loginUser.getSignature());

		String province = loginUser.getProvince();
		String city = loginUser.getCity();
		// The city is blank only when both parts are empty; otherwise the two are joined with a
		// space.
		if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
			tvCity.setText("");
		} else {
			tvCity.setText(province + " " + city);
		}

		tvGender.setText(TextFormatUtil.getTypeLabel(this,
				loginUser.getGender()));

		tvMobile.setText(TextFormatUtil.maskPhone(loginUser.getMobile()));
		
		if(loginUser.getIsPsd())
			btPsdSet.setVisibility(View.INVISIBLE);
		else
			btPsdSet.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the two fields' current text together with the picker values held in uploadUser; the
	 * avatar is not part of this request. On success, case 14 copies uploadUser into loginUser.
	 */
	final void submitUserInfo() {
		String nickname = etNickname.getText().toString();
		String sign = etSignature.getText().toString();
		uploadUser.setNickname(nickname);
		uploadUser.setSignature(sign);
	    
	    UpdateUserActionU up=new UpdateUserActionU();
		UpdateUserActionUser user=new UpdateUserActionUser();
		
		user.setSign(uploadUser.getSignature());
		user.setNickname(uploadUser.getNickname());
		user.setProvince(uploadUser.getProvince());
		user.setCity(uploadUser.getCity());
		user.setGender(uploadUser.getGender());
		up.setUser(user);
		
		apiSender.updateUser(up, updateHandler);
	    
	}

	final void toActivity() {
		// Settings callers just close; any other caller, including none, is sent to the home
		// screen's page 2 with this class as "from".
		if (UserSettingActivity.class.getName().equals(from)) {
			finish();
		} else {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("page", 2);
			intent.putExtra("from", UserInfoEditActivity.class.getName());
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1: photo taken, 2: photo picked
		if (requestCode == 2
				|| requestCode == 1) {
		
			// The chosen file is shown at once and kept as the view's tag for clickConfirm to
			// upload; an empty path leaves the current avatar and tag as they are.
			String path = PhotoResultHelper.getResultPath(this,
					requestCode, resultCode, data);
			Log.d(TAG, "----选择图片路径-----" + path);
			if(!TextUtils.isEmpty(path)){
				MyApplication.bitmapUtils.display(ivAvator, path,
						MyApplication.profileAvatarConfig);
				ivAvator.setTag(path);
			}
			if (photoDlg != null && photoDlg.isShowing())
				photoDlg.dismiss();
		}else if(requestCode==REQ_EDIT_CITY){
			// A missing result intent leaves the values unchanged.
			if(data==null)
				return;
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			// Stored even when one part is empty, but shown only when both are present.
			uploadUser.setProvince(province);
			uploadUser.setCity(city);
			if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
				tvCity.setText(province + " " + city);
			} else {
				tvCity.setText("");
			}
		}else if(requestCode == REQ_EDIT_GENDER){
			if(data==null)
				return;
			// Defaults to 0 when the extra is absent.
			int gender = data.getIntExtra("gender", 0);
			uploadUser.setGender(gender);
			
			tvGender.setText(TextFormatUtil.getTypeLabel(this,uploadUser.getGender()));
		}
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
		
		// Checked again on each resume, not only in setUserUI, so the button follows getIsPsd
		// after returning from another screen.
		if(loginUser.getIsPsd())
			btPsdSet.setVisibility(View.INVISIBLE);
		else
			btPsdSet.setVisibility(View.VISIBLE);
	}

}
