/*
 * Opens the profile screen for the sender of one follow message when its avatar is tapped. The
 * click builds a FriendInfo from the message's sender id, avatar and nickname, stores it on the
 * adapter's shared session, and only then starts FriendsInfoActivity with the extra type set to 2.
 */
package com.zenrivo.travel.adapter;

import android.content.Intent;
import android.view.View;

import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.http.bean.down.MsgFollowListData;

class FollowAvatarClickListener implements View.OnClickListener {
    
    final MsgFollowAdapter adapter;
        
    private final MsgFollowListData message;

    FollowAvatarClickListener(MsgFollowAdapter adapter, MsgFollowListData message)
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
        friend.setFriendId(message.getFrom_Uid());
        friendUserInfo.setId(message.getFrom_Uid());
        friendUserInfo.setAvator(message.getAvator());
        friendUserInfo.setNickname(message.getNickname());
        friend.setUserInfo(friendUserInfo);
        adapter.sessionState.friendInfo = friend;
        intent.putExtra("type", 2);
        adapter.context.startActivity(intent);
    }

}
