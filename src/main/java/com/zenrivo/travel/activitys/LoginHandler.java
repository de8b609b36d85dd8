package com.zenrivo.travel.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.view.ToastUtil;

/**
 * Handles login responses: what 0 is login success, 1 is rejection, 24 is profile loaded, 25 is a
 * profile fallback, and -1 is a request error.
 */
class LoginHandler extends Handler{
	
	final UserLoginActivity activity;
	
	LoginHandler(UserLoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Stores the login result as the session user and then asks for the full profile; the
			// reply comes back to this same handler as 24 or 25.
			Log.d(UserLoginActivity.TAG, "登录成功");
			//保存用户信息
			activity.lController.userInfo = (UserInfo)msg.obj;
			
			activity.hController.getUser(null, activity.updateHandler);
			
			break;
		case 1:
			Log.d(UserLoginActivity.TAG, "登录失败");
			
			if(activity.carDlg != null)
				activity.carDlg.dismiss();
			
			// arg1 is the server's failure code. 4 and 5 share the wrong phone or password
			// message, and 8 also opens AuditCloseActivity on top of the tip.
			if(msg.arg1 == 4||msg.arg1 == 5)
				activity.trDlg.setTips(R.string.msg_phone_password_error);
			else if(msg.arg1 == 6)
				activity.trDlg.setTips(R.string.msg_account_thaw);
			else if(msg.arg1 == 7)
				activity.trDlg.setTips(R.string.msg_account_close);
			else if(msg.arg1 == 8){
				activity.trDlg.setTips(R.string.msg_audit_fail);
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
			
			// Copies only the profile fields onto the session object from login and forces status
			// 2, type 0 and password-set, so other fields already on it stay.
			UserInfo user = (UserInfo)msg.obj;
			if(activity.lController.userInfo != null){
				//需要同步到本地数据库
				activity.lController.userInfo.setId(user.getId());
				activity.lController.userInfo.setAvator(user.getAvator());
				activity.lController.userInfo.setCity(user.getCity());
				activity.lController.userInfo.setProvince(user.getProvince());
				activity.lController.userInfo.setNickname(user.getNickname());
				activity.lController.userInfo.setGender(user.getGender());
				activity.lController.userInfo.setSignature(user.getSignature());
				activity.lController.userInfo.setFanCount(user.getFanCount());
				activity.lController.userInfo.setFollowCount(user.getFollowCount());
				activity.lController.userInfo.setMeters(user.getMeters());
				activity.lController.userInfo.setTripCount(user.getTripCount());
				activity.lController.userInfo.setMsgInviteCount(user.getMsgInviteCount());
				activity.lController.userInfo.setMsgFollowCount(user.getMsgFollowCount());
				activity.lController.userInfo.setStatus(2);
				activity.lController.userInfo.setType(0);
				activity.lController.userInfo.setIsPsd(true);
				
			}else{
				// Without a login object, the profile object becomes the session user with safe
				// set to 0.
				activity.lController.userInfo = user;
				activity.lController.userInfo.setSafe(0);
			}
			
			// Updates the local row when this id is already stored, otherwise inserts it, so the
			// database keeps one row per user.
			if(activity.uController.getUserById(activity.lController.userInfo.getId()) != null){
				activity.uController.updateProfile(activity.lController.userInfo);
				activity.uController.updatePsd(activity.lController.userInfo);
			}else
				activity.uController.saveUser(activity.lController.userInfo);
			
			//准备跳转上回上一个页面
			activity.toActivity(activity.from);
			break;
		case 25:
			// Fallback: uses the stored copy of the logged-in user. If there is no session user or
			// no row, nothing happens, the wait dialog stays open and the screen stays put.
			if(activity.lController.userInfo != null){
				UserInfo dbUser = activity.uController.getUserById(activity.lController.userInfo.getId());
				if(dbUser != null){
					activity.lController.userInfo = dbUser;
					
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
