/*
 * Turns login-flow messages into screen updates for UserLoginActivity, reading and writing its
 * package-visible fields directly. A successful login (what 0) stores the returned UserInfo in the
 * session and asks apiSender for the profile, passing this same handler so that reply also comes
 * back through this switch. Profile data (what 24) is merged into the session, written to the
 * local user store and followed by toActivity, while failures dismiss the wait dialog and show a
 * tip or a toast. Because it works on the activity's fields, messages must arrive after onCreate
 * has set session, userManager, apiSender and both dialogs.
 */
package com.zenrivo.travel.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.view.ToastUtil;

class LoginHandler extends Handler{
	
	final UserLoginActivity activity;
	
	LoginHandler(UserLoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Log.d(UserLoginActivity.TAG, "登录成功");
			//保存用户信息
			activity.session.userInfo = (UserInfo)msg.obj;
			
			// The wait dialog stays up here; it is dismissed only in the failure and profile
			// cases.
			activity.apiSender.getUser(null, activity.updateHandler);
			
			break;
		case 1:
			Log.d(UserLoginActivity.TAG, "登录失败");
			
			if(activity.carDlg != null)
				activity.carDlg.dismiss();
			
			// arg1 carries the server's failure code: 4 and 5 share the wrong phone/password tip,
			// and any code outside 4 to 9 falls back to the generic login-failure tip.
			if(msg.arg1 == 4||msg.arg1 == 5)
				activity.trDlg.setTips(R.string.msg_phone_password_error);
			else if(msg.arg1 == 6)
				activity.trDlg.setTips(R.string.msg_account_thaw);
			else if(msg.arg1 == 7)
				activity.trDlg.setTips(R.string.msg_account_close);
			else if(msg.arg1 == 8){
				activity.trDlg.setTips(R.string.msg_audit_fail);
				// Code 8 both sets the audit tip and opens AuditCloseActivity, and the tip is
				// still shown below.
				Intent intent = new Intent(activity, AuditCloseActivity.class);
				activity.startActivity(intent);
			}else if(msg.arg1 == 9)
				activity.trDlg.setTips(R.string.msg_account_error);
			else
				activity.trDlg.setTips(R.string.msg_login_fail);
			
			activity.trDlg.show();
			break;
		case 24:
			if(activity.carDlg != null)
				activity.carDlg.dismiss();
			
			UserInfo user = (UserInfo)msg.obj;
			if(activity.session.userInfo != null){
				//需要同步到本地数据库
				activity.session.userInfo.setId(user.getId());
				activity.session.userInfo.setAvator(user.getAvator());
				activity.session.userInfo.setCity(user.getCity());
				activity.session.userInfo.setProvince(user.getProvince());
				activity.session.userInfo.setNickname(user.getNickname());
				activity.session.userInfo.setGender(user.getGender());
				activity.session.userInfo.setSignature(user.getSignature());
				activity.session.userInfo.setFanCount(user.getFanCount());
				activity.session.userInfo.setFollowCount(user.getFollowCount());
				activity.session.userInfo.setMeters(user.getMeters());
				activity.session.userInfo.setTripCount(user.getTripCount());
				activity.session.userInfo.setMsgInviteCount(user.getMsgInviteCount());
				activity.session.userInfo.setMsgFollowCount(user.getMsgFollowCount());
				// Status, type and isPsd are set to fixed values rather than copied from the
				// reply, and fields not listed here keep their login-time values.
				activity.session.userInfo.setStatus(2);
				activity.session.userInfo.setType(0);
				activity.session.userInfo.setIsPsd(true);
				
			}else{
				// With no session user yet, the reply object itself becomes the session user, with
				// safe reset to 0.
				activity.session.userInfo = user;
				activity.session.userInfo.setSafe(0);
			}
			
			// A row already stored under this id is updated in two calls, profile and then
			// password flag; otherwise the user is inserted as new.
			if(activity.userManager.getUserById(activity.session.userInfo.getId()) != null){
				activity.userManager.updateProfile(activity.session.userInfo);
				activity.userManager.updatePsd(activity.session.userInfo);
			}else
				activity.userManager.saveUser(activity.session.userInfo);
			
			//准备跳转上回上一个页面
			activity.toActivity(activity.from);
			break;
		case 25:
			if(activity.session.userInfo != null){
				// Navigation happens only when the session user is found in the local store by id;
				// otherwise this case does nothing further.
				UserInfo dbUser = activity.userManager.getUserById(activity.session.userInfo.getId());
				if(dbUser != null){
					activity.session.userInfo = dbUser;
					
					//准备跳转上回上一个页面
					activity.toActivity(activity.from);
				}
			}
			break;
		case -1:
			if(activity.carDlg != null)
				activity.carDlg.dismiss();
			
			ToastUtil.showToast(activity, "登录失败！", 3000);
			break;
		default:
			break;
		}
	}
}
