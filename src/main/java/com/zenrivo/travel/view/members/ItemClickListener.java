/*
 * Callback that receives a clicked row view and the travel entry it shows.
 */
package com.zenrivo.travel.view.members;

import android.view.View;

import com.zenrivo.travel.bean.TravelTextImgInfo;

public interface ItemClickListener {
	void onItemClick(View view, TravelTextImgInfo item);
}
