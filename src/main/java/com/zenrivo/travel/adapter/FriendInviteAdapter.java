/*
 * Lists friends with an invite toggle for each, reusing the follow row layout. Each draw picks the
 * button label from two sources: the session's friends list, which also seeds invitedFriends, and
 * the members of the user's current travel. InviteClickListener then either toggles friends in and
 * out of invitedFriends when no travel is current, or reports a fresh invite to the invite
 * listener when one is. Callers read the picked friends through getInvitedFriends.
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
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.TravelMemberInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友列表的适配器。
 */
public class FriendInviteAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	private List<FriendInfo> friends;
	Resources resources;
	AppSession appState;

	FriendInfo selectedFriend;
	/**
	 * Friends picked for invitation; filled both while drawing, from the session list, and by
	 * button presses.
	 */
	List<FriendInfo> invitedFriends;
	/**
	 * Called only when the user has a current travel.
	 */
	InviteListener inviteListener;
	
	public FriendInviteAdapter(Context context, List<FriendInfo> friends) {
		this.context = context;
		this.friends = friends;
		this.inflater = LayoutInflater.from(this.context);
		resources = context.getResources();
		invitedFriends = new ArrayList<FriendInfo>();
		appState = AppSession.getInstance(context);
	}

	public List<FriendInfo> getInvitedFriends() {
		return invitedFriends;
	}

	public void setInviteListener(InviteListener inviteListener) {
		this.inviteListener = inviteListener;
	}

	/**
	 * Swaps the whole list and invalidates the view; invitedFriends is kept as it is.
	 */
	public void setFriends(List<FriendInfo> friends) {
		this.friends = friends;
		notifyDataSetInvalidated();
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
		FriendInviteViewHolder holder;
		if (convertView != null) {
			holder = (FriendInviteViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_friend_follow, null);
			holder = new FriendInviteViewHolder(this);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.friend_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.friend_nickname);
			holder.inviteButton = (Button) convertView.findViewById(R.id.friend_follow);
			convertView.setTag(holder);
		}
		final FriendInfo info = friends.get(position);

		String avator = info.getUserInfo().getAvator();
		if (TextUtils.isEmpty(avator)) {
			// Default avatar when the friend has none.
			holder.avatar.setImageResource(R.drawable.default_avator);
		} else {
			MyApplication.bitmapUtils.display(holder.avatar, "http://img.photos.example/" + avator,
					MyApplication.friendAvatarConfig);
		}
		// Rebuilt per draw so the listener captures this row's friend.
		holder.avatar.setOnClickListener(new FriendInviteAvatarClickListener(this, info));

		holder.nickname.setText(info.getUserInfo().getNickname());
		// The tag lets InviteClickListener find the friend behind the pressed button.
		holder.inviteButton.setTag(info);

		holder.inviteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.inviteButton.setPadding(0, 0, 0, 0);
		holder.inviteButton.setGravity(Gravity.CENTER);
		holder.inviteButton.setText(R.string.btn_follow_invite);

		// InviteClickListener compares the label text to decide what a press does, so the label
		// set here is the row's state; the invite label is the start and the checks below may
		// switch it to invited.
		holder.inviteButton.setText(R.string.btn_invite_float);
		// A friend already in the session list is marked invited and kept once in invitedFriends,
		// however often the row is drawn.
		if (appState.friends != null) {
			for (FriendInfo friend : appState.friends) {
				if (friend.getFriendId() == info.getFriendId()) {
					holder.inviteButton.setText(R.string.btn_invited);
					if (!invitedFriends.contains(info)) {
						invitedFriends.add(info);
					}
					break;
				}
			}
		}
		// Members of the current travel show as invited without being added to invitedFriends;
		// with no current travel this check is skipped.
		if (appState.userInfo.getCurTravel() != null) {
			List<TravelMemberInfo> members = appState.userInfo.getCurTravel().getMembers();
			if (members != null && members.size() > 0) {
				for (TravelMemberInfo member : members) {
					if (member.getUid() == info.getFriendId()) {
						holder.inviteButton.setText(R.string.btn_invited);
						break;
					}
				}
			}
		}
		holder.inviteButton.setOnClickListener(new InviteClickListener(this));

		return convertView;
	}
}
