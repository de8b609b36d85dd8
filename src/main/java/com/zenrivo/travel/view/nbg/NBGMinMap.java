/*
 * Mini-map guide overlay that chains to the share-position guide. Its button sits gd_22 from the
 * left and gd_120 from the top and replaces the base tap listener. A tap hides this overlay, reads
 * nbg_show_tag (default 1), and when the value is 5 shows an NBGSharePosition and hands it this
 * overlay's callback.
 */
package com.zenrivo.travel.view.nbg;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.zenrivo.travel.R;

/**
 * 小地图指引
 * 
 *
 */
public class NBGMinMap extends NBGBaseView {

	public NBGMinMap(Context context) {
		super(context);

		this.setBg(R.drawable.nbg_min_map);

		layoutButton();
	}

	@Override
	public void layoutButton() {
		super.layoutButton();
		
		actionButton.setBackgroundColor(resources.getColor(R.color.hole_cover_color));
		
		LayoutParams lp = new LayoutParams(resources.getDimensionPixelSize(R.dimen.gd_400),
				resources.getDimensionPixelSize(R.dimen.gd_100));
		lp.alignWithParent = true;
		lp.addRule(ALIGN_PARENT_TOP);
		lp.leftMargin = resources.getDimensionPixelSize(R.dimen.gd_22);
		lp.topMargin = resources.getDimensionPixelSize(R.dimen.gd_120);
		
		this.addView(actionButton, lp);
		
		actionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBGMinMap.this.setVisibility(View.GONE);
				//下一个引导界面
				ClickCallback callback = getOnClickCallback();
				
				SharedPreferences preferences = context.getSharedPreferences("self_travel_data", Context.MODE_PRIVATE);
				// For example, if this overlay was shown with show(4), the stored 5 selects the
				// next guide and showing that guide stores 6. Any other value only hides this
				// overlay.
				int tag = preferences.getInt("nbg_show_tag", 1);
				
				NBGBaseView next = null;
				if(tag == 5){
					//分享行程点
					next = new NBGSharePosition(context);
					next.show(tag);
				}
				
				// The callback is passed on rather than run here, so it fires when the next
				// guide's button is tapped.
				if(callback != null && next != null){
					next.setOnClickCallback(callback);
				}
			}
		});
	}
}
