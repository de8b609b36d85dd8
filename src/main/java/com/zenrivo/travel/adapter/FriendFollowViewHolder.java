/*
 * Caches the avatar, nickname and follow button views of one follow row, stored in the row's tag.
 */
package com.zenrivo.travel.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class FriendFollowViewHolder {
	public ImageView avatar;
	public TextView nickname;
	public Button followButton;
	final FriendFollowAdapter adapter;

    FriendFollowViewHolder(FriendFollowAdapter adapter) {
        this.adapter = adapter;
    }
}
