/*
 * Trip-creation guide overlay whose button is anchored to the bottom edge, gd_214 from the left
 * and gd_160 above the bottom. A tap uses the base behavior of hiding the overlay and clearing the
 * showing flag.
 */
package com.zenrivo.travel.view.nbg;

import android.content.Context;

import com.zenrivo.travel.R;

/**
 * 行程创建
 * 
 * 
 */
public class NBGTravelCreate extends NBGBaseView {
	
	public NBGTravelCreate(Context context) {
		super(context);

		this.setBg(R.drawable.nbg_travel_create);

		layoutButton();
	}

	@Override
	public void layoutButton() {
		super.layoutButton();

		actionButton.setBackgroundColor(resources.getColor(R.color.hole_cover_color));

		LayoutParams lp = new LayoutParams(resources.getDimensionPixelSize(R.dimen.gd_400),
				resources.getDimensionPixelSize(R.dimen.gd_100));
		lp.alignWithParent = true;
		// Bottom anchoring keeps the button a fixed distance above the bottom edge, whatever the
		// screen height.
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.leftMargin = resources.getDimensionPixelSize(R.dimen.gd_214);
		lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.gd_160);

		this.addView(actionButton, lp);
	}


}
