/*
 * Handles clicks on the create area of the travel list header, reading session, resources and
 * label from its adapter. With no logged-in user it opens the login screen, passing the source
 * fragment name and an action code; otherwise it opens CircleActivity.
 */
package com.zenrivo.travel.adapter;

import android.content.Intent;
import android.view.View;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.CircleActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.fragments.UserFragment;

class CreateTravelClickListener implements View.OnClickListener {
	final UserTravelListAdapter adapter;

    CreateTravelClickListener(UserTravelListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
	public void onClick(View v) {
		if (adapter.appState.userInfo == null) {
			Intent intent = new Intent(adapter.context, UserLoginActivity.class);
			intent.putExtra("from", UserFragment.class.getName());
			intent.putExtra("action", 10007);
			adapter.context.startActivity(intent);
		} else {
			Intent intent = new Intent(adapter.context, CircleActivity.class);
			// The uid extra is added only when the header button shows the go-to-home-page label
			// set through setButtonText.
			if (adapter.resources.getString(R.string.go_to_home_page).equals(adapter.buttonText)) {
				intent.putExtra("uid", adapter.uid);
			}
			adapter.context.startActivity(intent);
		}
	}
}
