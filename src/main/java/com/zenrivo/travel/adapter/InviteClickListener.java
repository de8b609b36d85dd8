/*
 * Turns an invite button press into a state change chosen by the button's current label and by
 * whether the user has a current travel.
 */
package com.zenrivo.travel.adapter;

import android.view.View;
import android.widget.Button;

import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.controller.AppSession;

class InviteClickListener implements View.OnClickListener {
	final FriendInviteAdapter adapter;

        InviteClickListener(FriendInviteAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
	public void onClick(View v) {
		if (v instanceof Button) {
			Button button = (Button) v;
			String text = button.getText().toString();
			// Each press on a button records the tagged friend as selected, even when the label
			// leads to no action.
			adapter.selectedFriend = (FriendInfo) button.getTag();
			AppSession appState = AppSession.getInstance(adapter.context);
			// With no current travel a press toggles the friend: invite becomes invited and adds
			// it to invitedFriends, invited becomes invite and removes it.
			if (appState.userInfo.getCurTravel() == null) {
				if (adapter.resources.getString(R.string.btn_invite_float).equals(text)) {
					button.setText(R.string.btn_invited);
					adapter.invitedFriends.add(adapter.selectedFriend);
				} else if (adapter.resources.getString(R.string.btn_invited).equals(text)) {
					button.setText(R.string.btn_invite_float);
					// Removal takes out only the first equal entry; drawing adds a friend once.
					adapter.invitedFriends.remove(adapter.selectedFriend);
				}
			} else {
				// With a current travel an invite is one-way: the label becomes invited and the
				// listener is told, while a press on invited does nothing.
				if (adapter.resources.getString(R.string.btn_invite_float).equals(text)) {
					button.setText(R.string.btn_invited);
					adapter.inviteListener.onInvite(adapter.selectedFriend);
				}
			}

		}
	}
}
