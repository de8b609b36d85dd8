/*
 * Reacts to a follow button press. A button labelled with the follow string is switched in place
 * to the cancel look, its tagged friend becomes the adapter's selected friend, and the adapter's
 * follow listener is told that friend's id.
 */
package com.zenrivo.travel.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.FriendInfo;

class FollowClickListener implements View.OnClickListener {
	final FriendFollowAdapter adapter;

    FollowClickListener(FriendFollowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
	public void onClick(View v) {
		if (v instanceof Button) {
			Button button = (Button) v;
			String text = button.getText().toString();
			// Any other label, such as cancel or waiting, leaves the press with no effect.
			if (adapter.resources.getString(R.string.btn_follow_ok).equals(text)) {
				adapter.selectedFriend = (FriendInfo) button.getTag();
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setText(R.string.btn_follow_cancel);
				adapter.followListener.onFollow(adapter.selectedFriend.getFriendId());
			}
		}
	}
}
