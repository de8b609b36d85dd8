/*
 * Holds the three child views of one folder row and is stored as the row's tag, so the views are
 * looked up only once.
 */
package com.zenrivo.photo;

import android.widget.ImageView;
import android.widget.TextView;

class PhotoListViewHolder {
	final PhotoListAdapter adapter;

	PhotoListViewHolder(PhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView thumbnail;
	public TextView nameView;
	public TextView countView;
}
