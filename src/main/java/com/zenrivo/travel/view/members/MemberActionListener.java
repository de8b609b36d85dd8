/*
 * Callback contract through which a member strip reports add taps and removed members.
 */
package com.zenrivo.travel.view.members;

import android.view.View;

public interface MemberActionListener {

	public void addMember(View view);
	
	public void delMember(View view,int pos,Object obj);
}
