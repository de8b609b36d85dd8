package com.zenrivo.photo;

import android.view.View;
import android.widget.ImageView;

/**
 * Callback for a tap on a picker cell; the overlay view is passed so the caller can mark the
 * selection.
 */
public interface PickerItemClickListener {
		/**
		 * 单击图片事件，传入相应的覆盖图
		 * 
		 * @param view
		 * @param position
		 * @param selected
		 */
		public void onItemClick(View view, int position, ImageView selected);
	}
