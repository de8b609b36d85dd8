package com.zenrivo.travel.receiver;

import android.content.Intent;

/**
 * Receives the full Update broadcast intent.
 */
public interface UpdateListener {

	public void onUpdate(Intent intent);
	
}
