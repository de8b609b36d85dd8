/*
 * Forwards a click on a picker row to the adapter's listener, with the row's position and overlay
 * view. Nothing happens when no listener is set or when paths is null.
 */
package com.zenrivo.photo;

import android.view.View;
import android.widget.ImageView;

class PickerItemClickHandler implements View.OnClickListener {
	final PhotoPickerAdapter adapter;
	ImageView overlay;
	int position;
	
	public PickerItemClickHandler(PhotoPickerAdapter adapter,int position,
			ImageView overlay) {
		this.adapter = adapter;
		this.position = position;
		this.overlay = overlay;
	}

	@Override
	public void onClick(View view) {
		if (adapter.paths != null && adapter.listener != null) {
			adapter.listener.onItemClick(view,position, overlay);
		}
	}
}
