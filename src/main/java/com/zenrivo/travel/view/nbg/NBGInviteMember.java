/*
 * Invite-member guide overlay whose button, filled with hole_cover_color, sits gd_220 from the
 * left and gd_235 from the top. It keeps the base tap behavior of hiding the overlay.
 */
package com.zenrivo.travel.view.nbg;

import android.content.Context;

import com.zenrivo.travel.R;

/**
 * 好友邀请
 * 
 *
 */
public class NBGInviteMember extends NBGBaseView{

	
	public NBGInviteMember(Context context) {
		super(context);
		
		this.setBg(R.drawable.nbg_invite_member);
		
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
		lp.leftMargin = resources.getDimensionPixelSize(R.dimen.gd_220);
		lp.topMargin = resources.getDimensionPixelSize(R.dimen.gd_235);
		
		// Because this method adds the button, a second call would try to add a view that already
		// has a parent, which Android rejects.
		this.addView(actionButton, lp);
	}


}
