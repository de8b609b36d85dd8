/*
 * Callback that receives the tapped add button's view.
 */
package com.zenrivo.travel.view;

import android.view.View;

public interface AddClickListener {
	public void onAddClick(View view);
}
