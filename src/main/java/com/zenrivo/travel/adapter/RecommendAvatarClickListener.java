/*
 * Opens the profile screen of a recommended trip's author when the avatar is tapped. The
 * FriendInfo stored on the session carries only the author id, with no avatar or nickname. The
 * intent's type extra is 1 when the author id equals the logged-in user's id, and 2 otherwise.
 */
package com.zenrivo.travel.adapter;

import android.content.Intent;
import android.view.View;

import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.http.bean.down.RecommendData;

class RecommendAvatarClickListener implements View.OnClickListener {
    
    final RecommendAdapter adapter;
    
    private final RecommendData recommend;

    RecommendAvatarClickListener(RecommendAdapter adapter, RecommendData recommend)
    {
        this.adapter = adapter;
        this.recommend = recommend;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, FriendsInfoActivity.class);
        FriendInfo friend = new FriendInfo();
        UserInfo friendUserInfo = new UserInfo();
        friendUserInfo.setId(recommend.getUid());
        friend.setFriendId(recommend.getUid());
        friend.setUserInfo(friendUserInfo);
        adapter.sessionState.friendInfo = friend;
        // The null check comes first, so a session with no user falls through to type 2 instead of
        // throwing.
        if (adapter.sessionState.userInfo != null
                && recommend.getUid() == adapter.sessionState.userInfo.getId()) {
            intent.putExtra("type", 1);
        }
        else {
            intent.putExtra("type", 2);
        }
        adapter.context.startActivity(intent);
    }

}
