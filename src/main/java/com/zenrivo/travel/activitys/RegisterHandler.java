/*
 * Applies registration results and verification-code countdown ticks to UserRegisteActivity's
 * dialogs and code button. A what of 6 is success and moves on to UserInfoEditActivity, 7 is a
 * failure with its code in arg1, -1 is a general failure, and 2000 is a tick carrying the seconds
 * left in arg1.
 */
package com.zenrivo.travel.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenrivo.travel.R;
import com.zenrivo.travel.view.ToastUtil;

class RegisterHandler extends Handler{
	
	final UserRegisteActivity activity;
	
	RegisterHandler(UserRegisteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			if(activity.carDlg != null)
				activity.carDlg.dismiss();
			
			ToastUtil.showToast(activity, "注册失败", 1);
			break;
		case 6:
			// carDlg is used without a null check here, relying on onCreate having created it.
			activity.carDlg.dismiss();
			Intent intent = new Intent(activity, UserInfoEditActivity.class);
			intent.putExtra("from", UserRegisteActivity.class.getName());
			activity.startActivity(intent);
			activity.finish();
			break;
		case 7:
			activity.carDlg.dismiss();
			// Codes 4 and 7 share the phone-exists tip, 5 and 6 share the phone/password tip, and
			// anything outside 4 to 11 gets a plain failure text.
			if(msg.arg1 == 4 || msg.arg1 == 7)
				activity.trDlg.setTips(R.string.msg_phone_exists);
			else if(msg.arg1 == 5||msg.arg1 == 6)
				activity.trDlg.setTips(R.string.msg_phone_password_error);
			else if(msg.arg1 == 8)
				activity.trDlg.setTips(R.string.msg_account_th);
			else if(msg.arg1 == 9)
				activity.trDlg.setTips(R.string.msg_account_thaw);
			else if(msg.arg1 == 10)
				activity.trDlg.setTips(R.string.msg_account_close);
			else if(msg.arg1 == 11){
				activity.trDlg.setTips(R.string.msg_audit_fail);
				Intent cIntent = new Intent(activity, AuditCloseActivity.class);
				activity.startActivity(cIntent);
			}
			else
				activity.trDlg.setTips("注册失败");
			
			activity.trDlg.show();
			break;
		case 2000:
			int arg1 = msg.arg1;
			// Positive seconds fill the $time$ placeholder; for example, arg1 45 replaces $time$
			// with "45". At zero or below, the button text, background and enabled state are
			// restored so a new code can be requested.
			if(arg1 > 0){
				String text = activity.getResources().getString(R.string.time_count_string);
				String strTime = String.valueOf(arg1);
				text = text.replace("$time$", strTime);
				activity.btVerifyCode.setText(text);
			}else{
				String text = activity.getResources().getString(R.string.hit_send_code);
				activity.btVerifyCode.setText(text);
				activity.btVerifyCode.setBackgroundResource(R.drawable.yanzhengma2);
				activity.btVerifyCode.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}
}
