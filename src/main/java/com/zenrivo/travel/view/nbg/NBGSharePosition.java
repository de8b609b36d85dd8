/*
 * Share-position guide overlay, shown by the mini-map guide. Its button has the same size and
 * offsets as the mini-map one and replaces the base listener. A tap hides the overlay and runs the
 * callback if one is set, without clearing the shared showing flag.
 */
package com.zenrivo.travel.view.nbg;

import android.content.Context;
import android.view.View;

import com.zenrivo.travel.R;

/**
 * 分享行程点
 * 
 *
 */
public class NBGSharePosition extends NBGBaseView{

	public NBGSharePosition(Context context) {
		super(context);

		this.setBg(R.drawable.nbg_share_position);

		layoutButton();
	}

	@Override
	public void layoutButton() {
		super.layoutButton();

		actionButton.setBackgroundColor(resources.getColor(R.color.hole_cover_color));

		LayoutParams lp = new LayoutParams(
				resources.getDimensionPixelSize(R.dimen.gd_400),
				resources.getDimensionPixelSize(R.dimen.gd_100));
		lp.alignWithParent = true;
		lp.addRule(ALIGN_PARENT_TOP);
		lp.leftMargin = resources.getDimensionPixelSize(R.dimen.gd_22);
		lp.topMargin = resources.getDimensionPixelSize(R.dimen.gd_120);

		this.addView(actionButton, lp);
		
		actionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBGSharePosition.this.setVisibility(View.GONE);
				//按钮点击回调
				ClickCallback callback = getOnClickCallback();
				
				// Without a callback, the tap only hides the overlay.
				if(callback != null){
					callback.onAction();
				}
			}
		});
	}

}
