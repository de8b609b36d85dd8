/*
 * Relays the get-user-success broadcast to the listener given at construction, with no data
 * attached.
 */
package com.zenrivo.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetUserSuccessReceiver extends BroadcastReceiver {

	private GetUserSuccessListener listener;
	
	public GetUserSuccessReceiver(GetUserSuccessListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are dropped. The listener must be non-null when a matching broadcast
		// arrives.
		if("com.zenrivo.travel.receiver.getUserSuccess".equals(action)){
			listener.onUserSuccess();
		}
		
	}

}
