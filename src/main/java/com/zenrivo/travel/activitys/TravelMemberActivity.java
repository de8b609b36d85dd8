/*
 * Shows the members of one trip and lets the user invite or remove them. onCreate picks the trip
 * from the session, builds a MembersView over the llMembers container, registers this activity as
 * its listener, then calls getMember, whose server reply arrives on updateHandler. The handler
 * replaces every shown member and the member list on the trip object, which is the same object the
 * session holds, then rewrites the count in the title. Inviting opens InviteFriendActivity for a
 * result; deleting sends a request to the same handler.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelMemberInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.up.MemberDelU;
import com.zenrivo.travel.http.bean.up.MemberDelUTrip;
import com.zenrivo.travel.http.bean.up.TravelMemberU;
import com.zenrivo.travel.http.bean.up.TravelMemberUtrip;
import com.zenrivo.travel.view.MembersGroup;
import com.zenrivo.travel.view.members.MemberActionListener;
import com.zenrivo.travel.view.members.MembersView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.act_travel_member)
public class TravelMemberActivity extends Activity implements
		MemberActionListener {

	@ViewInject(R.id.btn_confirm)
	private Button btConfirm;// 完成按钮

	private AppSession session;
	private Resources res;
	/**
	 * Request code passed to startActivityForResult when the invite screen is opened.
	 */
	private static final int REQ_ADD_FRIEND = 0;

	@ViewInject(R.id.ll)
	private MembersGroup llMembers;// 好友列表容器
	private TravelApiSender apiSender;// 网络获取类

	// 好友列表管理类
	MembersView membersView;

	@ViewInject(R.id.tv_title)
	TextView tvTitle;

	TravelInfo curTravelInfo;// 用来获取当前行程id
	String memberCountStr;// 人数标题模板，含 $num$

	/**
	 * 
	 * @param view
	 *            点击导航按钮
	 */
	@OnClick(R.id.btn_back)
	private void clickBack(View view) {
		finish();
	}

	/**
	 * Built as a field while the activity is created on the main thread, so its messages run there
	 * and may touch views. Only code 98 is acted on; any other code is ignored.
	 */
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取成员列表成功
			case 98:
				// Clears the old rows first, so a repeated reply does not show each member twice.
				membersView.removeFriends();
				List<TravelMemberInfo> members = (List<TravelMemberInfo>) msg.obj;
				curTravelInfo.setMembers(members);
				// Only index 0 is added with true; for three members the flags are true, false,
				// false.
				for (int i = 0; i < members.size(); i++) {
					if (i == 0)
						membersView.addMember(members.get(i), true);
					else
						membersView.addMember(members.get(i), false);
				}
				// 更新人数
				tvTitle.setText(memberCountStr.replace("$num$",
						members.size() + ""));
				break;
			}
		}
	};

	/**
	 * 向后台获取成员列表
	 */
	private void getMember() {
		TravelMemberU u = new TravelMemberU();
		TravelMemberUtrip trip = new TravelMemberUtrip();
		trip.setTid(curTravelInfo.getTid());
		trip.setStatus("1,2");// 获取所有列表
		u.setTrip(trip);
		// The request is asynchronous; the list appears only when updateHandler receives code 98.
		apiSender.getTravelMembers(u, updateHandler);
	}

	@Override
	public void addMember(View view) {
		// The "from" extra tells the invite screen which activity opened it.
		Intent intent = new Intent(this, InviteFriendActivity.class);
		intent.putExtra("from", TravelMemberActivity.class.getName());
		startActivityForResult(intent, REQ_ADD_FRIEND);
	}

	@Override
	public void delMember(View view, int position, Object data) {
		TravelMemberInfo info = (TravelMemberInfo) data;
		MemberDelU u = new MemberDelU();
		MemberDelUTrip trip = new MemberDelUTrip();
		trip.setTid(curTravelInfo.getId());
		trip.setUid(info.getUid());
		u.setTrip(trip);

		// 删除成员
		apiSender.deleteMember(u, updateHandler);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		res = getResources();
		memberCountStr = res.getString(R.string.ppl_count);// 人数
		session = AppSession.getInstance(this);
		apiSender = TravelApiSender.getInstance(this);
		// The caller's class name decides whether the trip comes from session.travelInfo or from
		// the user's current trip.
		String from = getIntent().getStringExtra("from");
		// 来源于修改或者详情界面
		if (TravelDetailEditActivity.class.getName().equals(from)
				|| TravelDetailActivity.class.getName().equals(from)) {
			curTravelInfo = session.travelInfo;
		} else {
			curTravelInfo = session.userInfo.getCurTravel();
		}

		// 完成按钮不可见
		btConfirm.setVisibility(View.INVISIBLE);

		// Shows a count of one until the server reply replaces it.
		tvTitle.setText(memberCountStr.replace("$num$", "1"));
		// 构造成员管理，状态为 2 时不可邀请
		if (curTravelInfo.getStatus() == 2) {
			membersView = new MembersView(this, llMembers, false);
		} else {
			membersView = new MembersView(this, llMembers, true);
		}
		membersView.setListener(this);
		// Must run after membersView is built, because the reply handler fills it.
		getMember();
	}

}
