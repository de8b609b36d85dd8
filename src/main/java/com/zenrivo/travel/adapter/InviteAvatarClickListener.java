/*
 * Opens the profile screen for the sender of one invite when its avatar is tapped. A FriendInfo
 * built from the sender id, avatar and nickname is stored on the shared session before
 * FriendsInfoActivity starts. The intent itself carries only the extra type set to 2.
 */
package com.zenrivo.travel.adapter;

import android.content.Intent;
import android.view.View;

import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;

class InviteAvatarClickListener implements View.OnClickListener {
    
    final MsgInviteAdapter adapter;

    private final MsgInviteListData message;

    InviteAvatarClickListener(MsgInviteAdapter adapter, MsgInviteListData message)
    {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, FriendsInfoActivity.class);
        FriendInfo friend = new FriendInfo();
        UserInfo friendUserInfo = new UserInfo();
        // The sender id fills both the friend id and the nested user id, so the two always match.
        friend.setFriendId(message.getFrom_uid());
        friendUserInfo.setId(message.getFrom_uid());
        friendUserInfo.setAvator(message.getAvator());
        friendUserInfo.setNickname(message.getNickname());
        friend.setUserInfo(friendUserInfo);
        adapter.sessionState.friendInfo = friend;
        intent.putExtra("type", 2);
        adapter.context.startActivity(intent);
    }

}
