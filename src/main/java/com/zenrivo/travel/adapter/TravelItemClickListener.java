/*
 * Reads the adapter position stored in the clicked view's tag and passes it to the adapter's
 * travel listener.
 */
package com.zenrivo.travel.adapter;

import android.view.View;

class TravelItemClickListener implements View.OnClickListener {
	final UserTravelListAdapter adapter;

    TravelItemClickListener(UserTravelListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		adapter.travelListener.showTravel(position);
	}
}
