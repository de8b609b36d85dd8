/*
 * Lists the user's invitation messages in a pull-to-refresh list, ten per page. If the session has
 * no user, onCreate fetches one first, and that reply starts the first message load; otherwise the
 * messages load straight away. pullTag records which gesture started a load, and updateHandler
 * uses it to replace or extend the data list that the adapter shows. After each non-empty load,
 * the ids of all loaded messages are reported back with type "team". The session's invite count is
 * reset to 0 after each successful load.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.MsgInviteAdapter;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.MsgManager;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.zenrivo.travel.http.bean.up.MsgCallbackU;
import com.zenrivo.travel.http.bean.up.MsgInviteListU;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_message_center)
public class InvitationActivity extends Activity{

	static final String TAG = InvitationActivity.class.getName();
	
	private static final int PAGE_COUNT = 10;
	
	/**
	 * 标题
	 */
	@ViewInject(R.id.message_title_txt)
	private TextView tvTitle;
	
	/**
	 * 下拉刷新列表
	 */
	@ViewInject(R.id.lv_message_index)
	PullToRefreshListView lvInvite;
	
	MsgInviteAdapter inviteAdapter;

	MsgManager msgManager;
	TravelApiSender apiSender;
	AppSession session;

	List<MsgInviteListData> data;
	
	
	@OnClick(R.id.message_back_btn)
	private void clickBack(View view){
		finish();
	}
	
	@ViewInject(R.id.message_confirm_btn)
	private Button btConfirm;

	/**
	 * 0 means the first load, 1 a pull-up that appends the next page, and 2 a pull-down that
	 * reloads page one.
	 */
	int pullTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		tvTitle.setText(R.string.message_invitation);
		btConfirm.setVisibility(View.INVISIBLE);
		
		apiSender = TravelApiSender.getInstance(this);
		session = AppSession.getInstance(this);
		msgManager=MsgManager.getInstance(this);
		data = new ArrayList<MsgInviteListData>();
		if(session.userInfo == null){
			apiSender.getUser(null, updateHandler);
		}else{
			getInviteMsg();
		}
		
		// The adapter wraps the same data list that the handler edits in place, so changes show
		// after the notify call.
		inviteAdapter = new MsgInviteAdapter(this, data);
		lvInvite.setAdapter(inviteAdapter);
		lvInvite.setMode(PullToRefreshBase.Mode.BOTH);
		lvInvite.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.anim.friends_refresh_loading));
		lvInvite.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.d("----------", "----onPullDownToRefresh----");
				pullTag = 2;
				getInviteMsg();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.d("----------", "----onPullUpToRefresh----");
				pullTag = 1;
				getInviteMsg();
			}
		});

	}

	Handler updateHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 66:// 获取邀请消息成功
				Log.d(TAG, "获取邀请消息成功");
				List<MsgInviteListData> innerData = (List<MsgInviteListData>)msg.obj;
				
				if(innerData != null && innerData.size() > 0){
					if(data == null){
						data = new ArrayList<MsgInviteListData>();
					}
					// Only the first load also clears the invite messages held by MsgManager. A
					// pull-down replaces the list the same way but leaves those messages alone.
					if(pullTag == 0){
						data.clear();
						data.addAll(innerData);
						msgManager.clearInviteMsgs();
					}else if(pullTag == 1){
						data.addAll(data.size(), innerData);
					}else{
						data.clear();
						data.addAll(innerData);
					}
					inviteAdapter.notifyDataSetInvalidated();
					
					// The acknowledgement covers every message held in data, not only the new
					// page: with ids 3 and 5 loaded it sends "3,5".
					if(data.size()>0){
						MsgCallbackU mcu = new MsgCallbackU();
						String ids = "";
						for(MsgInviteListData d : data){
							ids+= d.getId()+",";
						}
						if(ids.length() > 0){
							ids = ids.substring(0, ids.length()-1);
						}
						mcu.setId(ids);
						mcu.setType("team");
						apiSender.sendMsgCallback(mcu, updateHandler);
					}
				}
				
				// This also runs when the reply list is empty, so the refresh indicator stops
				// either way. session.userInfo is set by this point, either from the start or by
				// the user reply.
				lvInvite.onRefreshComplete();
				session.userInfo.setMsgInviteCount(0);
				break;

			case 67:// 获取邀请消息失败
				Log.d(TAG, "获取邀请消息失败");
				lvInvite.onRefreshComplete();
				break;

			case -1:// 请求异常
				lvInvite.onRefreshComplete();
				break;
				
			case 24:// 获取用户信息成功
				UserInfo user = (UserInfo) msg.obj;
				// An existing user object is updated field by field, so anything else holding it
				// sees the new values, with status forced to 2 and type to 0. Only when there is
				// no user is the reply object stored as it is.
				if (session.userInfo != null) {
					session.userInfo.setId(user.getId());
					session.userInfo.setAvator(user.getAvator());
					session.userInfo.setCity(user.getCity());
					session.userInfo.setProvince(user.getProvince());
					session.userInfo.setNickname(user.getNickname());
					session.userInfo.setGender(user.getGender());
					session.userInfo.setSignature(user.getSignature());
					session.userInfo.setFanCount(user.getFanCount());
					session.userInfo.setFollowCount(
							user.getFollowCount());

					session.userInfo.setMeters(user.getMeters());
					session.userInfo.setTripCount(user.getTripCount());
					session.userInfo.setMsgInviteCount(
							user.getMsgInviteCount());
					session.userInfo.setMsgFollowCount(
							user.getMsgFollowCount());
					session.userInfo.setStatus(2);
					session.userInfo.setType(0);
					session.userInfo.setSafe(user.getSafe());
				} else {
					session.userInfo = user;
				}
				getInviteMsg();
				break;

			case 102:
				session.isUserLoading = false;
				session.userInfo.setMsgInviteCount(0);
				break;
			}
		}
	};

	public void getInviteMsg(){
		MsgInviteListU u = new MsgInviteListU();
		
		Log.d(TAG, " --------------"+data.size());
		// off is the number of pages already held, rounded up: 10 items give (10-1)/10+1 = 1, 15
		// items give 2, and an empty list gives 0.
		int off = 0;
		if(data!=null && data.size()>0){
			off = (data.size()-1)/PAGE_COUNT+1;
		}
		
		// Pages count from 1. A pull-up asks for off+1 (page 2 after 10 items), while the first
		// load and a pull-down ask for page 1.
		u.setPage((pullTag ==1?off:0) + 1);
		u.setLimit(PAGE_COUNT);
		apiSender.getMsgInviteList(u, updateHandler);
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
	
}
