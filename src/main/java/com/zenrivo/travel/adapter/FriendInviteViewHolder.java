/*
 * Caches the rounded avatar, nickname and invite button views of one invite row, kept in the row's
 * tag.
 */
package com.zenrivo.travel.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.zenrivo.travel.view.RoundImageView;

class FriendInviteViewHolder {
	public RoundImageView avatar;
	public TextView nickname;
	public Button inviteButton;
	final FriendInviteAdapter adapter;

    FriendInviteViewHolder(FriendInviteAdapter adapter) {
        this.adapter = adapter;
    }
}
