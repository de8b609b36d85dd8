/*
 * Binds FriendInfo rows into the follow-item layout that FriendAdapter uses, but with the follow
 * button hidden, so each row shows only the avatar and nickname.
 */
package com.zenrivo.travel.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.FriendInfo;

import java.util.List;

/**
 * 用户的关注或粉丝列表：头像和昵称，行的点击由界面处理。
 */
public class UserAdapter extends BaseAdapter {
	private Activity activity;
	private List<FriendInfo> friends;

	public UserAdapter(Activity activity, List<FriendInfo> friends) {
		this.activity = activity;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		// Unlike FriendAdapter, a null list is not checked here, so the list passed to the
		// constructor must be non-null.
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_friend_follow, null);
			// The button is hidden only when the row is first inflated; views this adapter
			// recycles were built here, so they keep it hidden.
			convertView.findViewById(R.id.friend_follow).setVisibility(View.GONE);
		}
		FriendInfo info = friends.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.friend_avatar);
		String avator = info.getUserInfo().getAvator();
		// A null or empty path shows the default drawable; otherwise the path is joined to the
		// fixed image host prefix.
		if (TextUtils.isEmpty(avator)) {
			avatar.setImageResource(R.drawable.default_avatar);
		} else {
			MyApplication.bitmapUtils.display(avatar, "http://img.photos.example/" + avator, MyApplication.friendAvatarConfig);
		}
		((TextView) convertView.findViewById(R.id.friend_nickname)).setText(info.getUserInfo().getNickname());
		return convertView;
	}
}
