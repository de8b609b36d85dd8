/*
 * Handles the avatar click for one invite row: it stores that row's FriendInfo in the adapter's
 * appState and then opens FriendsInfoActivity with type 2, as FriendAdapter does.
 */
package com.zenrivo.travel.adapter;

import android.content.Intent;
import android.view.View;

import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.bean.FriendInfo;

class FriendInviteAvatarClickListener implements View.OnClickListener {
	final FriendInviteAdapter adapter;
	private final FriendInfo info;

	FriendInviteAvatarClickListener(FriendInviteAdapter adapter, FriendInfo info){
        this.adapter = adapter;
        this.info = info;
    }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, FriendsInfoActivity.class);
		adapter.appState.friendInfo = info;
		intent.putExtra("type", 2);
		adapter.context.startActivity(intent);
	}
}
