package com.zenrivo.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the whole intent of the Update action to the listener so it can read its extras.
 */
public class UpdateUIReceiver extends BroadcastReceiver {

	private UpdateListener listener;
	
	public UpdateUIReceiver(UpdateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.zenrivo.travel.receiver.Update".equals(action)){
			listener.onUpdate(intent);
		}
	}

}
