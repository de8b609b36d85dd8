/*
 * Lets the user name a new trip and pick friends to invite, then sends a create request whose
 * outcome arrives as messages on updateHandler. On the create-success message the trip is filled
 * in, saved through TravelManager and made the user's current trip, and an invite for the chosen
 * friends is sent. Once createFlag reaches 3, the screen opens HomeActivity and closes. The chosen
 * friends live in the shared session.friends list: it is kept in step with the member view,
 * re-read after the friend picker returns, and cleared when the screen is left.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.TravelManager;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.http.bean.up.CreateTravelU;
import com.zenrivo.travel.http.bean.up.CreateTravelUTrip;
import com.zenrivo.travel.http.bean.up.TripInviteU;
import com.zenrivo.travel.http.bean.up.TripInviteUTrip;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.DateUtil;
import com.zenrivo.travel.utils.NetworkUtils;
import com.zenrivo.travel.view.MembersGroup;
import com.zenrivo.travel.view.ToastUtil;
import com.zenrivo.travel.view.members.MemberActionListener;
import com.zenrivo.travel.view.members.MembersView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@ContentView(R.layout.activity_create_travel)
public class CreateTravelActivity extends Activity {
	
	static final String TAG = CreateTravelActivity.class.getName();
	
	private static final int REQ_ADD_FRIEND = 1000;
	
	@ViewInject(R.id.message_title_txt)
	private TextView tvTitle;
	
	@ViewInject(R.id.et_travel_title)
	private EditText etTravelTitle;
	
	@ViewInject(R.id.ll_members)
	private MembersGroup llMembers;
	
	AppSession session;
	TravelManager travelManager;
	TravelApiSender apiSender;

	MembersView membersView;
	
	TravelInfo travelInfo;
	
	private Resources res;
	
	CarWaitDialog dlg;
	
	int createFlag = 0;// 创建状态标记
	// 0：未开始创建；1：行程创建成功；2：行程封面创建成功；3：创建完成（邀请成功或无需邀请）

	@OnClick(R.id.title_back_btn)
	private void clickBack(View view){
		// Clearing the shared session.friends list keeps friends picked on this visit from showing
		// up the next time the screen opens.
		session.friends.clear();
		this.finish();
	}
	
	@OnClick(R.id.message_confirm_btn)
	private void clickConfirm(View view){
		// The checks run in this order, and each one stops the submit with a toast: network, then
		// an empty title, then a title longer than 15 as counted by CommonUtil.getCharLength.
		if(!NetworkUtils.isNetworkAvailable(CreateTravelActivity.this)){
			ToastUtil.showResToast(CreateTravelActivity.this, R.string.network_unavailable, 3000);
			return;
		}
		
		String title = etTravelTitle.getText().toString();
		
		if(TextUtils.isEmpty(title)){
			ToastUtil.showToast(this, "请输入标题", 3000);
			return;
		}
		
		if(CommonUtil.getCharLength(title) > 15){
			ToastUtil.showResToast(CreateTravelActivity.this, R.string.create_travel_title_out_of_length, 3000);
			return;
		}
		
		travelInfo.setTitle(title);
		
		CreateTravelU up = new CreateTravelU();
		CreateTravelUTrip trip = new CreateTravelUTrip();
		trip.setTitle(title);
		up.setTrip(trip);
		// The wait dialog stays up until updateHandler dismisses it on a request error, a create
		// failure, message 85, or when createFlag reaches 3.
		dlg = new CarWaitDialog(CreateTravelActivity.this);
		dlg.show();
		apiSender.createTravel(up, updateHandler);
	}
	
	private void init(){
		membersView = new MembersView(this, llMembers, true);
		membersView.setListener(new MemberActionListener() {
			
			@Override
			public void delMember(View v, int position, Object item) {
				// Removing a member in the view also removes it from session.friends, so the two
				// lists stay in step.
				session.friends.remove(item);
			}
			
			@Override
			public void addMember(View v) {
				// The picker is opened for a result, but its choice is read back in
				// onActivityResult from session.friends, not from the returned Intent.
				MobclickAgent.onEvent(CreateTravelActivity.this, "invite_travel_member");
				Intent intent = new Intent(CreateTravelActivity.this, InviteFriendActivity.class);
				intent.putExtra("from", CreateTravelActivity.class.getName());
				startActivityForResult(intent, REQ_ADD_FRIEND);
			}
		});
		
		membersView.addMember(session.userInfo, true);
		
	}
	
	/**
	 * After the switch, the createFlag check runs on every message, so whichever message sets the
	 * flag to 3 also triggers the jump home.
	 */
	Handler updateHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:// 请求异常
				if(dlg != null && dlg.isShowing()){
					dlg.dismiss();
				}
				Log.d(TAG, "请求异常");
				break;

			case 52:// 创建行程成功
				// arg1 and arg2 carry the two ids of the new trip, and arg2 is also the tid that
				// the invite request uses. Status 0 and the current time for both the create and
				// update times are set locally before saving.
				createFlag = 1;
				travelInfo.setId(msg.arg1);
				travelInfo.setTid(msg.arg2);
				travelInfo.setUid(session.userInfo.getId());
				travelInfo.setStatus(0);
				String now = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
				travelInfo.setCreateTime(now);
				travelInfo.setUpdateTime(now);
				travelInfo.setShow(true);
				travelManager.saveTravel(travelInfo);
				session.userInfo.setCurTravel(travelInfo);
				
				List<Object> members = membersView.getMembers();
				// If getMembers returns null or an empty list, no invite is sent and createFlag
				// goes straight to 3, so this same message finishes the screen.
				if(members != null && members.size() > 0){
					TripInviteU up = new TripInviteU();
					TripInviteUTrip trip = new TripInviteUTrip();
					trip.setTid(msg.arg2);
					String uids="";
					// Only FriendInfo entries become invitees. For friend ids 7 and 9 the loop
					// builds "7,9,", and the trim below leaves "7,9".
					for(Object m : members){
						if(m instanceof FriendInfo){
							FriendInfo f = (FriendInfo)m;
							uids += f.getFriendId()+",";
						}
					}
					if(uids.length() > 0){
						uids = uids.substring(0, uids.length()-1);
					}
					trip.setUid(uids);
					up.setTrip(trip);
					apiSender.inviteToTrip(up, updateHandler);
				}else{
					createFlag = 3;
				}
				break;

			case 53:// 创建行程失败
				// Resetting the flag to 0 lets the user change the title and confirm again. Error
				// codes 3, 4 and 5 each get their own toast; any other code gets the generic one.
				createFlag = 0;
				if(dlg != null){
					dlg.dismiss();
				}
				int errorCode = msg.arg1;
				if(errorCode == 3){
					ToastUtil.showToast(CreateTravelActivity.this, "已有行程，不可创建", 3000);
				}else if(errorCode == 4){
					ToastUtil.showToast(CreateTravelActivity.this, "标题格式不正确", 3000);
				}else if(errorCode == 5){
					ToastUtil.showToast(CreateTravelActivity.this, "描述格式不正确", 3000);
				}else{
					ToastUtil.showToast(CreateTravelActivity.this, "创建行程失败", 3000);
				}
				break;

			case 84:// 邀请成功
				createFlag = 3;
				break;

			case 78:// 上传封面成功
				// msg.obj is cast to String for the cover. Reaching 2 does not end the screen by
				// itself; only 3 does.
				travelInfo.setCover((String) msg.obj);
				travelManager.updateCover(travelInfo);
				createFlag = 2;
				break;
				
			case 79:// 上传封面失败
				ToastUtil.showToast(CreateTravelActivity.this, "上传封面失败！", 3000);
				break;

			case 85:
				if(dlg != null && dlg.isShowing()){
					dlg.dismiss();
				}
				break;
			}
			
			if(createFlag == 3){
				if(dlg != null){
					dlg.dismiss();
				}
				// session.friends is cleared before leaving so the next creation starts with no
				// invitees. HomeActivity gets the source class name and page 1 as extras.
				session.friends.clear();
				session.userInfo.setCurTravel(travelInfo);
				// 跳转到首页
				Intent intent = new Intent(CreateTravelActivity.this, HomeActivity.class);
				intent.putExtra("from", CreateTravelActivity.class.getName());
				intent.putExtra("page", 1);
				startActivity(intent);
				finish();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject sets the layout from @ContentView and binds the annotated fields and
		// click methods, so it must run before tvTitle or llMembers is used.
		ViewUtils.inject(this);
		session = AppSession.getInstance(this);
		travelManager = TravelManager.getInstance(this);
		apiSender = TravelApiSender.getInstance(this);
		
		tvTitle.setText(R.string.create_travel_title);
		res = getResources();
		
		// A fresh TravelInfo is made for each screen. Its title is set on confirm, and the rest is
		// filled in when the create-success message arrives.
		travelInfo = new TravelInfo();
		init();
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for any resultCode, including a cancel. The friend entries are removed and
		// re-added from session.friends so the view matches that list.
		if (requestCode == REQ_ADD_FRIEND && session.friends!=null) {
			membersView.removeFriends();
			for(FriendInfo friend : session.friends){
				membersView.addMember(friend,false);
			}
		}
	}

}
