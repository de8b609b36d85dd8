/*
 * Callback that puts a loaded Bitmap into an ImageView.
 */
package com.zenrivo.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapBinder
{
    public void bind(ImageView imageview, Bitmap bitmap);
}
