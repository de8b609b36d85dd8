/*
 * Trip-start guide overlay with its button anchored to the bottom edge, gd_22 from the left and
 * gd_243 above the bottom. The base listener hides the overlay on tap.
 */
package com.zenrivo.travel.view.nbg;

import android.content.Context;

import com.zenrivo.travel.R;

/**
 * 开始行程
 * 
 */
public class NBGTravelStart extends NBGBaseView {
	
	public NBGTravelStart(Context context) {
		super(context);

		this.setBg(R.drawable.nbg_travel_start);

		layoutButton();
	}

	@Override
	public void layoutButton() {
		super.layoutButton();

		actionButton.setBackgroundColor(resources.getColor(R.color.hole_cover_color));

		LayoutParams lp = new LayoutParams(resources.getDimensionPixelSize(R.dimen.gd_400),
				resources.getDimensionPixelSize(R.dimen.gd_100));
		lp.alignWithParent = true;
		// Unlike the top-anchored guides, the button's distance from the top here depends on the
		// screen height.
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.leftMargin = resources.getDimensionPixelSize(R.dimen.gd_22);
		lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.gd_243);

		this.addView(actionButton, lp);
	}
}
