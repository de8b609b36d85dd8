/*
 * Listens for Wi-Fi state change broadcasts and logs one line each for the states disabled,
 * disabling, enabling and enabled.
 */
package com.zenrivo.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			
			Intent i = new Intent();
			i.setAction("com.zenrivo.travel.service.asynctextimg");
			
			// If the state extra is missing, it reads as 0, which is the platform's
			// WIFI_STATE_DISABLING and logs as such. WIFI_STATE_UNKNOWN matches no case and logs
			// nothing.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);  
	        switch (wifiState) {
	        case WifiManager.WIFI_STATE_DISABLED:
	            Log.d("WifiChangeReceiver", "----wifi--关闭--");
	            break;
	        case WifiManager.WIFI_STATE_DISABLING:
	            Log.d("WifiChangeReceiver", "----wifi--正在关闭--");
	            break;
	        case WifiManager.WIFI_STATE_ENABLING:
	            Log.d("WifiChangeReceiver", "----wifi--正在打开--");
	            break;
	        case WifiManager.WIFI_STATE_ENABLED:
	            Log.d("WifiChangeReceiver", "----wifi--打开--");
	            break;
	        }
		}
		
	}

}
