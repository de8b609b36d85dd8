/*
 * Callback told which friend was invited while a travel is current.
 */
package com.zenrivo.travel.adapter;

import com.zenrivo.travel.bean.FriendInfo;

public interface InviteListener {

	void onInvite(FriendInfo friend);
}
