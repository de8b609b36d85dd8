/*
 * Shows one prebuilt view as the only row of a list.
 */
package com.zenrivo.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The trip tab's list: one row, the trip's whole body view.
 */
public class TravelListAdapter extends BaseAdapter {
	private final View body;

	public TravelListAdapter(Context context, View body) {
		this.body = body;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return body;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the same view for any position and ignores convertView; because the count is
		// fixed at one, only position 0 is requested.
		return body;
	}
}
