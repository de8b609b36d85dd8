/*
 * Stores a decoded thumbnail in the adapter's cache at its position and shows it, so later getView
 * calls reuse it without decoding.
 */
package com.zenrivo.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class PickerBitmapCallback implements BitmapBinder {
	int position;
	final PhotoPickerAdapter adapter;
	
	public PickerBitmapCallback(PhotoPickerAdapter adapter,int position) {
		this.adapter =adapter;
		this.position = position;
	}

	@Override
	public void bind(ImageView image, Bitmap bitmap) {
		adapter.bitmaps[position] = bitmap;
		image.setImageBitmap(bitmap);
	}
}
