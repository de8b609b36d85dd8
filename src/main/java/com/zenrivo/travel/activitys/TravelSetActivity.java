/*
 * Lets the user choose whether a trip is public. onCreate takes session.travelInfo when it is set,
 * otherwise the user's current trip, and sets the toggle and its explanatory text from the trip's
 * show flag. Tapping the toggle only swaps the text; the confirm button sends the choice to the
 * server. The trip object changes only when updateHandler gets success code 120, after which the
 * screen closes. Code 121 shows a failure toast and keeps the screen open.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.up.TravelSetU;
import com.zenrivo.travel.http.bean.up.TravelSetUTrip;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 行程公开设置
 * 
 */
@ContentView(R.layout.travel_set)
public class TravelSetActivity extends Activity {

	// 标题栏

	@ViewInject(R.id.btn_confirm)
	private Button btConfirm;// 完成

	private TravelApiSender apiSender;
	private AppSession session;
	
	@ViewInject(R.id.tb_open_travel)
	ToggleButton tbOpenTravel;
	@ViewInject(R.id.tv_text)
	private TextView tvText;
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	TravelInfo curTravel;

	/**
	 * 
	 * @param view
	 *            点击导航按钮
	 */
	@OnClick(R.id.btn_back)
	private void clickBack(View view) {
		finish();
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 设置成功
			case 120:
				// The flag is read from the toggle when the reply arrives, not from the value that
				// was sent.
				curTravel.setShow(tbOpenTravel.isChecked());
				finish();
				break;
			case 121:
				ToastUtil.showToast(TravelSetActivity.this, "设置失败", 0);
				break;
			}
		}
	};

	@OnClick(R.id.btn_confirm)
	private void clickConfirm(View view) {

		TravelSetU u = new TravelSetU();
		TravelSetUTrip trip = new TravelSetUTrip();
		trip.setMid(curTravel.getId());

		// The server takes 1 for public and 0 for private.
		trip.setShow(tbOpenTravel.isChecked() ? 1 : 0);
		u.setTrip(trip);
		apiSender.setTravel(u, updateHandler);
	}
	
	@OnClick(R.id.tb_open_travel)
	private void clickOpenTravel(View view){
		// Only the text changes here; the colour set in onCreate stays as it was.
		if(tbOpenTravel.isChecked()){
			tvText.setText(R.string.open_travel_text);
		}else{
			tvText.setText(R.string.close_travel_text);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		apiSender = TravelApiSender.getInstance(this.getBaseContext());
		session = AppSession.getInstance(this.getBaseContext());
		
		// A trip opened from another screen takes priority over the user's current trip.
		if(session.travelInfo!=null){
			curTravel = session.travelInfo;
		}else{
			curTravel = session.userInfo.getCurTravel();
		}
		tvTitle.setText(R.string.travel_set_title);

		tbOpenTravel.setChecked(curTravel.getShow());
		// Public trips get cyan text and private ones gray.
		if(curTravel.getShow()){
			tvText.setText(R.string.open_travel_text);	
			tvText.setTextColor(getResources().getColor(R.color.cyan));
		}else{
			tvText.setText(R.string.close_travel_text);
			tvText.setTextColor(getResources().getColor(R.color.gray_two));
		}

		
	}

}
