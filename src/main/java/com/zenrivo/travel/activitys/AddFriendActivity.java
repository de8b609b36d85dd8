/*
 * Lets the user find people by keyword and follow them, and matches the phone contacts against
 * registered users. On start the contacts are read into AppSession and all their numbers go out in
 * one request. Code 1000 only redraws the contact list, so the match results must already be in
 * the ContactBean objects. A search both filters the contacts locally and asks the server for
 * users. Every reply comes back on handler, which updates the two lists.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.FollowListener;
import com.zenrivo.travel.adapter.FriendFollowAdapter;
import com.zenrivo.travel.bean.ContactBean;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.TravelHttpApi;
import com.zenrivo.travel.http.bean.up.ContactMobileActionU;
import com.zenrivo.travel.http.bean.up.FollowActionU;
import com.zenrivo.travel.http.bean.up.SearchUserActionU;
import com.zenrivo.travel.http.bean.up.SmsInviteActionU;
import com.zenrivo.travel.utils.ContactUtil;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友：按昵称或手机号搜索用户并关注；通讯录里已注册的联系人可关注，未注册的发短信邀请。
 */
@ContentView(R.layout.activity_add_friend)
public class AddFriendActivity extends Activity implements FollowListener {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_search)
	private EditText etSearch;
	@ViewInject(R.id.lv_users)
	private ListView lvUsers;
	@ViewInject(R.id.lv_contacts)
	private ListView lvContacts;

	private TravelApiSender apiSender;
	private AppSession session;
	/**
	 * Backing list of userAdapter; it is cleared and refilled in place so the adapter keeps the
	 * same list object.
	 */
	final List<FriendInfo> users = new ArrayList<FriendInfo>();
	FriendFollowAdapter userAdapter;
	// 当前显示的联系人（搜索时过滤）
	List<ContactBean> shown;
	// 正在关注或邀请的联系人
	ContactBean pending;
	final ContactAdapter contactAdapter = new ContactAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		apiSender = TravelApiSender.getInstance(this);
		session = AppSession.getInstance(this);
		tvTitle.setText(R.string.add_friend_title);
		userAdapter = new FriendFollowAdapter(this, users);
		userAdapter.setFollowListener(this);
		lvUsers.setAdapter(userAdapter);

		session.contacts = ContactUtil.getContacts(this);
		// shown starts as the session list itself, not a copy; an empty keyword search points it
		// back there.
		shown = session.contacts;
		lvContacts.setAdapter(contactAdapter);
		// With no contacts, no match request is sent.
		if (shown.size() > 0) {
			// 号码与 session.contacts 同序，回复按序号把用户和关系填回联系人
			List<String> mobiles = new ArrayList<String>();
			for (ContactBean c : shown) {
				// Only the digits are kept, then the last 11: "+12 3456-7890-123" becomes
				// 1234567890123 (13 digits) and then 34567890123. Shorter numbers are sent whole.
				String m = c.getMobile().replaceAll("\\D", "");
				mobiles.add(m.length() > 11 ? m.substring(m.length() - 11) : m);
			}
			ContactMobileActionU u = new ContactMobileActionU();
			u.setMobile(mobiles);
			TravelHttpApi.contactMobile(this, u, handler);
		}
	}

	@OnClick(R.id.ib_back)
	private void clickBack(View view) {
		finish();
	}

	@OnClick(R.id.btn_search)
	private void clickSearch(View view) {
		String kw = etSearch.getText().toString().trim();
		// An empty keyword restores all contacts and clears the user results without a request.
		if (TextUtils.isEmpty(kw)) {
			shown = session.contacts;
			users.clear();
			userAdapter.notifyDataSetChanged();
		} else {
			// The filtered contacts appear at once; matching users arrive later as code 34.
			shown = ContactUtil.filterContacts(session.contacts, kw);
			SearchUserActionU u = new SearchUserActionU();
			u.setKw(kw);
			u.setPage(1);
			u.setLimit(20);
			apiSender.searchUser(u, handler);
		}
		contactAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFollow(int uid) {
		// A follow from the search list is tied to no contact, so clearing pending keeps code 36
		// from changing a contact row left from an earlier click.
		pending = null;
		follow(uid);
	}

	final void follow(int uid) {
		FollowActionU u = new FollowActionU();
		u.setUid(uid);
		apiSender.followUser(u, handler);
	}

	/**
	 * Created with the activity on the main thread, so replies are handled there; codes that are
	 * not listed are ignored.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 34:// 搜索用户成功
				users.clear();
				users.addAll((List<FriendInfo>) msg.obj);
				userAdapter.notifyDataSetChanged();
				if (users.isEmpty()) {
					ToastUtil.showResToast(AddFriendActivity.this, R.string.friend_no_user, 3000);
				}
				break;
			case 36:// 关注成功：关注列表缓存作废，圈子重新加载
				ToastUtil.showResToast(AddFriendActivity.this, R.string.friend_follow_ok, 3000);
				session.userInfo.getFollows().clear();
				if (pending != null) {
					// Relation 2 becomes 3 and any other value becomes 1; both 1 and 3 show the
					// cancel label and make later clicks do nothing.
					pending.setRelation(pending.getRelation() == 2 ? 3 : 1);
					contactAdapter.notifyDataSetChanged();
				}
				break;
			case 37:
				ToastUtil.showResToast(AddFriendActivity.this, R.string.friend_follow_fail, 3000);
				break;
			case 38:// 短信邀请已发送
				ToastUtil.showResToast(AddFriendActivity.this, R.string.friend_sms_ok, 3000);
				break;
			case 1000:// 通讯录匹配完成
				contactAdapter.notifyDataSetChanged();
				break;
			case -1:
			case 35:
			case 39:
				ToastUtil.showResToast(AddFriendActivity.this, R.string.network_abnormal, 3000);
				break;
			}
		}
	};

	/** 通讯录的行：已注册的显示关注按钮，未注册的显示邀请按钮。 */
	class ContactAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			// The count checks for null, but getItem and getView expect a list.
			return shown == null ? 0 : shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The default avatar is set only when a row is inflated; recycled rows keep it
				// because getView never changes the image.
				convertView = getLayoutInflater().inflate(R.layout.item_friend_follow, null);
				((ImageView) convertView.findViewById(R.id.friend_avatar)).setImageResource(R.drawable.default_avatar);
			}
			ContactBean c = shown.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.friend_nickname);
			Button button = (Button) convertView.findViewById(R.id.friend_follow);
			if (c.getUserInfo() == null) {
				name.setText(c.getName() + "  " + c.getMobile());
				button.setText(R.string.btn_follow_invite);
			} else {
				name.setText(c.getName() + "  (" + c.getUserInfo().getNickname() + ")");
				int r = c.getRelation();
				button.setText(r == 1 || r == 3 ? R.string.btn_follow_cancel : R.string.btn_follow_ok);
			}
			// The row's contact rides on the button tag, so the one shared listener knows which
			// contact was clicked even after rows are recycled.
			button.setTag(c);
			button.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			ContactBean c = (ContactBean) v.getTag();
			// An invite sends the number as stored, not the 11-digit form used for matching.
			if (c.getUserInfo() == null) {
				SmsInviteActionU u = new SmsInviteActionU();
				u.setMobile(c.getMobile());
				apiSender.smsInvite(u, handler);
			} else if (c.getRelation() != 1 && c.getRelation() != 3) {
				pending = c;
				follow(c.getUserInfo().getId());
			}
		}
	}
}
