/*
 * Lists the user's follows, fetched once as page one with up to 100 entries, and lets the user
 * search them and pick friends. Replies arrive on handler and replace the adapter's list. Confirm
 * always finishes with RESULT_OK, but only without a current travel does it first store the picked
 * friends in the session. With a current travel, each invite click sends its own trip invite at
 * once.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.FriendInviteAdapter;
import com.zenrivo.travel.adapter.InviteListener;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.up.GetFollowU;
import com.zenrivo.travel.http.bean.up.SearchUserActionU;
import com.zenrivo.travel.http.bean.up.TripInviteU;
import com.zenrivo.travel.http.bean.up.TripInviteUTrip;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友：从我的关注里选人。没有当前行程时选中的好友在确定后放进 session.friends（新建行程用）；
 * 有当前行程时每点一次邀请就发出一个行程邀请。
 */
@ContentView(R.layout.activity_invite_friend)
public class InviteFriendActivity extends Activity implements InviteListener {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_search)
	private EditText etSearch;
	@ViewInject(R.id.lv_friends)
	private ListView lvFriends;

	private TravelApiSender apiSender;
	private AppSession session;
	/**
	 * The full follow list. Search results are shown without changing it, so an empty search can
	 * restore it.
	 */
	final List<FriendInfo> follows = new ArrayList<FriendInfo>();
	FriendInviteAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		apiSender = TravelApiSender.getInstance(this);
		session = AppSession.getInstance(this);
		tvTitle.setText(R.string.invite_friend_title);
		adapter = new FriendInviteAdapter(this, follows);
		adapter.setInviteListener(this);
		lvFriends.setAdapter(adapter);

		GetFollowU u = new GetFollowU();
		u.setUid(session.userInfo.getId());
		u.setPage(1);
		u.setLimit(100);
		apiSender.getFollows(u, handler);
	}

	@OnClick(R.id.bt_back)
	private void clickBack(View view) {
		finish();
	}

	@OnClick(R.id.btn_search)
	private void clickSearch(View view) {
		String kw = etSearch.getText().toString().trim();
		if (TextUtils.isEmpty(kw)) {
			// An empty keyword restores the full list locally, without a request.
			adapter.setFriends(follows);
			return;
		}
		SearchUserActionU u = new SearchUserActionU();
		u.setKw(kw);
		u.setPage(1);
		u.setLimit(20);
		u.setType("follow");
		// The reply comes back as code 42 and replaces only the adapter's list.
		apiSender.searchFollows(u, handler);
	}

	/** 确定：没有当前行程时把选中的好友（去重）交给新建行程。 */
	@OnClick(R.id.bt_confirm)
	private void clickConfirm(View view) {
		if (session.userInfo.getCurTravel() == null) {
			// Keeps the first friend with each friend id by comparing against all friends already
			// chosen; for example, ids 7, 9, 7 give 7 and 9.
			List<FriendInfo> chosen = new ArrayList<FriendInfo>();
			for (FriendInfo f : adapter.getInvitedFriends()) {
				boolean dup = false;
				for (FriendInfo c : chosen) {
					dup |= c.getFriendId() == f.getFriendId();
				}
				if (!dup) {
					chosen.add(f);
				}
			}
			// Replaces session.friends; when a current travel exists, the field is left as it was.
			session.friends = chosen;
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onInvite(FriendInfo friend) {
		TripInviteUTrip trip = new TripInviteUTrip();
		// Sends the current travel's tid, with the friend id as a string.
		trip.setTid(session.userInfo.getCurTravel().getTid());
		trip.setUid(friend.getFriendId() + "");
		TripInviteU u = new TripInviteU();
		u.setTrip(trip);
		apiSender.inviteToTrip(u, handler);
	}

	/**
	 * Codes that are not listed are ignored.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 22:// 关注列表
				follows.clear();
				// Refills follows, the list the adapter was built with, and then hands that list
				// back to the adapter.
				follows.addAll((List<FriendInfo>) msg.obj);
				adapter.setFriends(follows);
				break;
			case 42:// 搜索关注
				adapter.setFriends((List<FriendInfo>) msg.obj);
				break;
			case 84:
				ToastUtil.showResToast(InviteFriendActivity.this, R.string.friend_invite_ok, 3000);
				break;
			case -1:
			case 23:
			case 43:
			case 85:
				ToastUtil.showResToast(InviteFriendActivity.this, R.string.network_abnormal, 3000);
				break;
			}
		}
	};
}
