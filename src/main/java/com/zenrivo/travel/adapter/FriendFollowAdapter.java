/*
 * Feeds a list with one row per friend, showing avatar, nickname and a follow button whose label
 * and icon follow the friend's relation value. Rows are recycled through a FriendFollowViewHolder
 * kept in the view tag. Each draw tags the button with its FriendInfo and attaches fresh
 * listeners, which read context, resources, session and the follow listener from this adapter's
 * package-visible fields. An accepted follow press leaves the friend in selectedFriend, readable
 * through getSelectedFriend.
 */
package com.zenrivo.travel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.controller.AppSession;

import java.util.List;

/**
 * 加关注列表的适配器。
 */
public class FriendFollowAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private List<FriendInfo> friends;
	Resources resources;
	AppSession appState;

	/**
	 * Set by FollowClickListener to the friend of the last accepted follow press; null until then.
	 */
	FriendInfo selectedFriend;

	/**
	 * Set through setFollowListener before any follow press, since FollowClickListener calls it
	 * directly.
	 */
	FollowListener followListener;

	public FriendFollowAdapter(Context context, List<FriendInfo> friends) {
		this.context = context;
		this.friends = friends;
		this.inflater = LayoutInflater.from(this.context);
		resources = context.getResources();
		appState = AppSession.getInstance(this.context);
	}

	public FriendInfo getSelectedFriend() {
		return selectedFriend;
	}

	public void setFollowListener(FollowListener followListener) {
		this.followListener = followListener;
	}

	@Override
	public int getCount() {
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
		FriendFollowViewHolder holder;
		// A recycled row already carries its holder in the tag, so the view lookups run once per
		// inflated row.
		if (convertView != null) {
			holder = (FriendFollowViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_friend_follow, null);
			holder = new FriendFollowViewHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.friend_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.friend_nickname);
			holder.followButton = (Button) convertView.findViewById(R.id.friend_follow);
			convertView.setTag(holder);
		}

		final FriendInfo info = friends.get(position);

		// An empty or null avatar name shows a transparent placeholder; otherwise the name is
		// appended to the image host and loaded with the follow avatar config.
		String avator = info.getUserInfo().getAvator();
		if (TextUtils.isEmpty(avator)) {
			holder.avatar.setImageResource(R.drawable.transparent_bg);
		} else {
			MyApplication.bitmapUtils.display(holder.avatar, "http://img.photos.example/" + avator, MyApplication.followAvatarConfig);
		}

		holder.nickname.setText(info.getUserInfo().getNickname());
		holder.followButton.setTag(info);

		// Relations 1 and 3 show a centred label with no icon (cancel and waiting); 2 and any
		// other value show the follow icon and label. Each branch sets drawables and text because
		// a recycled row keeps the previous row's look.
		int relation = info.getRelation();
		if (relation == 1) {
			holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.followButton.setPadding(0, 0, 0, 0);
			holder.followButton.setGravity(Gravity.CENTER);
			holder.followButton.setText(R.string.btn_follow_cancel);
		} else if (relation == 2) {
			holder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
			holder.followButton.setText(R.string.btn_follow_ok);
		} else if (relation == 3) {
			holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.followButton.setPadding(0, 0, 0, 0);
			holder.followButton.setGravity(Gravity.CENTER);
			holder.followButton.setText(R.string.btn_follow_waiting);
		} else {
			holder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
			holder.followButton.setText(R.string.btn_follow_ok);
		}

		// 隐藏用户自己的关注按钮
		if (appState.userInfo.getId() == info.getFriendId())
			holder.followButton.setVisibility(Button.INVISIBLE);
		else
			holder.followButton.setVisibility(Button.VISIBLE);

		// Listeners are rebuilt on each draw so the avatar listener captures this row's friend.
		holder.avatar.setOnClickListener(new FriendAvatarClickListener(this, info));
		holder.followButton.setOnClickListener(new FollowClickListener(this));

		return convertView;
	}
}
