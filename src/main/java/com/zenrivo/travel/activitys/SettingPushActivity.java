/*
 * Shows two toggles for push preferences, filled from shared preferences, and sends their states
 * to the server when bt_confirm is tapped. The request encodes each toggle inversely and wraps a
 * PushSetActionUser in a PushSetActionU, with carDlg showing until updateHandler gets a reply.
 * Only reply 26 writes the toggle states back to "add_follow" and "team_invite" and closes the
 * screen. Replies -1 and 27 show a failure toast instead, so the stored values change only after
 * reply 26.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.http.bean.up.PushSetActionU;
import com.zenrivo.travel.http.bean.up.PushSetActionUser;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_setting_push)
public class SettingPushActivity extends Activity {
    static final String TAG = SettingPushActivity.class.getName();
    CarWaitDialog carDlg;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.bt_confirm)
	private Button btConfirm;
	@ViewInject(R.id.set_invite)
	ToggleButton tbSetInvite;
	@ViewInject(R.id.set_fans)
	ToggleButton tbSetFans;
	private TravelApiSender travelApi;

	@OnClick({ R.id.back })
	private void clickBack(View v) {
		finish();
	}
	
	@OnClick({R.id.bt_confirm})
	private void clickConfirm(View v) {
		// Checked is sent as 0 and unchecked as 1. For example, fans on and invite off sends
		// follow 0 and team 1.
		int fan = tbSetFans.isChecked() ? 0 : 1;
		int invite = tbSetInvite.isChecked() ? 0 : 1;
		PushSetActionU setU = new PushSetActionU();
		PushSetActionUser user = new PushSetActionUser();
		user.setFollow(fan);
		user.setTeam(invite);
		setU.setUser(user);
		// carDlg is built once in onCreate and shown again on every confirm.
		carDlg.show();
		travelApi.setPushSettings(setU, updateHandler);
	}

	private void init() {
		SharedPreferences pref = getSharedPreferences("self_travel_data",
				MODE_PRIVATE);
		// Both default to true, so the toggles start checked when nothing is stored yet.
		boolean fan = pref.getBoolean("add_follow", true);
		boolean invite = pref.getBoolean("team_invite", true);
		tbSetFans.setChecked(fan);
		tbSetInvite.setChecked(invite);
	}

	private Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case -1:
            case 27:
            	Log.d(TAG, "推送设置失败");
                if(carDlg!=null)
                    carDlg.dismiss();
                ToastUtil.showToast(SettingPushActivity.this, "修改推送设置失败！",
                        3000);

                break;
            case 26:
            	Log.d(TAG, "推送设置成功");
                if(carDlg!=null)
                    carDlg.dismiss();
                SharedPreferences pref = getSharedPreferences("self_travel_data",MODE_PRIVATE);
    			SharedPreferences.Editor editor = pref.edit();
    			// The toggles are read when the reply arrives, and the stored values are the plain
    			// checked states, not the 0/1 request encoding.
    			editor.putBoolean("add_follow", tbSetFans.isChecked());
    			editor.putBoolean("team_invite", tbSetInvite.isChecked());
    			editor.commit();
    			finish();
                break;
            }
        }
    };
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		travelApi = TravelApiSender.getInstance(this);
		tvTitle.setText(R.string.setting_push);
		// Must be created before any confirm tap, since clickConfirm calls show on it directly.
		carDlg = new CarWaitDialog(this);
		init();
	}
	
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
