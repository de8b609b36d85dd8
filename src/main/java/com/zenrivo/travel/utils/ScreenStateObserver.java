/*
 * Fans screen on and off broadcasts out to LocationRecordController listeners on the main thread.
 * Screen on calls start on each listener; any other action calls stop.
 */
package com.zenrivo.travel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ScreenStateObserver {

	private ArrayList<LocationRecordController> listeners;

	public ScreenStateObserver() {

	}

	final void dispatchScreenState(boolean on) {
		// A null or empty listener list makes dispatch a no-op.
		if (listeners == null || listeners.size() <= 0) {
			return;
		}

		if (on) {
			for (final LocationRecordController controller : listeners) {
				AppHandlers.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						controller.start();
					}
				});
			}
		} else {
			for (final LocationRecordController controller : listeners) {
				AppHandlers.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						controller.stop();
					}
				});
			}
		}

	}

	public static class ScreenBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Must be set before a broadcast arrives, because onReceive dereferences it.
		 */
		ScreenStateObserver observer;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than SCREEN_ON is treated as screen off.
			if (Intent.ACTION_SCREEN_ON.compareTo(intent.getAction()) == 0) {
				observer.dispatchScreenState(true);
			} else {
				observer.dispatchScreenState(false);
			}
		}

	}
}
