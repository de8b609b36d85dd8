/*
 * Holds the thumbnail and selection overlay views of one picker row.
 */
package com.zenrivo.photo;

import android.widget.ImageView;

class PhotoPickerViewHolder {
	final PhotoPickerAdapter adapter;

	PhotoPickerViewHolder(PhotoPickerAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView thumbnail;
	ImageView overlay;
}
