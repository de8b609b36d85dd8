/*
 * Trip-end guide overlay with its button gd_22 from the left and gd_199 from the top. A tap falls
 * back to the base listener, which hides the overlay and clears the showing flag.
 */
package com.zenrivo.travel.view.nbg;

import android.content.Context;

import com.zenrivo.travel.R;

/**
 * 结束行程
 * 
 */
public class NBGTravelEnd extends NBGBaseView {
	
	public NBGTravelEnd(Context context) {
		super(context);

		this.setBg(R.drawable.nbg_travel_end);

		layoutButton();
	}

	@Override
	public void layoutButton() {
		super.layoutButton();
		
		actionButton.setBackgroundColor(resources.getColor(R.color.hole_cover_color));
		
		// The button is gd_400 by gd_100, the same size as the other guides' buttons.
		LayoutParams lp = new LayoutParams(resources.getDimensionPixelSize(R.dimen.gd_400),
				resources.getDimensionPixelSize(R.dimen.gd_100));
		lp.alignWithParent = true;
		lp.addRule(ALIGN_PARENT_TOP);
		lp.leftMargin = resources.getDimensionPixelSize(R.dimen.gd_22);
		lp.topMargin = resources.getDimensionPixelSize(R.dimen.gd_199);
		
		this.addView(actionButton, lp);
	}
}
