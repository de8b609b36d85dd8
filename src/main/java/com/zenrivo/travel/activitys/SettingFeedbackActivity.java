/*
 * Collects feedback text and a contact, sends them through TravelApiSender with a wait dialog
 * showing, and reacts to the reply in updateHandler. Reply 28 dismisses the dialog and shows a
 * RemindDialog whose confirm closes the screen. Replies -1 and 29 dismiss the dialog and show a
 * failure toast, leaving the typed text in place for another try.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.dialog.RemindDialog;
import com.zenrivo.travel.dialog.RemindDialog.OnConfirmListener;
import com.zenrivo.travel.http.bean.up.FbActionUser;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_setting_feed_back)
public class SettingFeedbackActivity extends Activity{
     static final String TAG = SettingFeedbackActivity.class.getName();
    CarWaitDialog carDlg;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.bt_confirm)
	private Button btConfirm;
	@ViewInject(R.id.fb_content)
	private EditText etFbContent;
	@ViewInject(R.id.fb_contact)
	private EditText etFbContact;

	@OnClick({ R.id.back })
	private void clickBack(View v) {
		finish();
	}
	
	@OnClick({R.id.fb_submit})
	private void clickOk(View v) {
		String content = etFbContent.getText().toString();
		String contact = etFbContact.getText().toString();
		// Only the content is required; an empty contact is sent as an empty string.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(this, "请输入反馈内容", 3000);
		} else {
			FbActionUser user = new FbActionUser();
			user.setContent(content);
			user.setContact(contact);
			TravelApiSender.getInstance(this).sendFeedback(user, updateHandler);
            // Each submit creates a new dialog and stores it in carDlg, which the handler
            // dismisses when a reply arrives.
            carDlg = new CarWaitDialog(this);
            carDlg.show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tvTitle.setText(R.string.setting_feedback);
		// The bt_confirm button is hidden here; submitting goes through fb_submit instead.
		btConfirm.setVisibility(View.INVISIBLE);
	}
	
	private Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // -1 and 29 share the failure path; the screen stays open so the user can submit
            // again.
            case -1:
            case 29:
                Log.d(TAG, "提交反馈失败");
                ToastUtil.showToast(SettingFeedbackActivity.this, "反馈意见提交失败",
                        3000);
                if(carDlg!=null)
                    carDlg.dismiss();
                break;
            case 28:
            	Log.d(TAG, "提交反馈成功");
                if(carDlg!=null)
                    carDlg.dismiss();
                RemindDialog remindDlg = new RemindDialog(SettingFeedbackActivity.this);
                // With the cancel button hidden, confirm is the only action, and it finishes the
                // activity.
                remindDlg.setCancelVisible(View.GONE);
                remindDlg.setContent("反馈已提交，感谢您的参与");
                remindDlg.setOnConfirmListener(new OnConfirmListener() {
                    
                    @Override
                    public void onConfrim(View v) {
                        finish();
                        
                    }
                });
                remindDlg.show();
                break;
            }
        }
    };
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
