/*
 * Decodes image files into thumbnails of about 200 by 200 pixels on a background thread through
 * ImageLoader. On the UI thread it hands a non-null result, together with the target ImageView, to
 * the BitmapBinder.
 */
package com.zenrivo.photo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;

public class AsyncImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

	ImageLoader loader;
	ImageView target;
	BitmapBinder callback;

	AsyncImageLoadTask(ImageLoader loader, ImageView target,
			BitmapBinder callback) {
		super();
		this.loader = loader;
		this.target = target;
		this.callback = callback;
	}

	/**
	 * 生成缩略图
	 * 
	 * @param items
	 * @return
	 */
	protected Bitmap decodeFiles(String... items) {
		Bitmap bitmap = null;
		if (items != null) {
			try {
				// Each path overwrites bitmap, so with several paths only the last one's result is
				// returned. A missing file ends the loop early and returns whatever was decoded
				// before it.
				for (int i = 0; i < items.length; i++) {
					bitmap = loader.decodeSampled(
							Uri.fromFile(new File(items[i])), 200, 200);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 将Bitmap绑定到对应的View
	 * 
	 * @param bitmap
	 */
	protected void deliverBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (bitmap != null) {
			callback.bind(target, bitmap);
		}
	}

	@Override
	protected Bitmap doInBackground(String... items) {
		return decodeFiles(items);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverBitmap(result);
	}

}
