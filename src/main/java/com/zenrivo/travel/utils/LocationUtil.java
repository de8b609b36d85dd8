/*
 * Process-wide singleton that counts location subscribers. The first registered callback starts
 * LocationService, and removing the last one broadcasts the exit action that stops it. Fixes
 * arrive as broadcasts from the service, pass through LocationHandler on the main looper, and are
 * reposted to every callback. The receiver is registered at construction on the first Context
 * given; later getInstance calls ignore their Context.
 */
package com.zenrivo.travel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenrivo.travel.service.LocationService;

import java.util.ArrayList;

public class LocationUtil {

	private static LocationUtil instance = null;

	private Context context;

	private ArrayList<LocationCallback> callbacks;

	final LocationHandler handler;

	private LocationListenBroadcast listenReceiver;

	private LocationUtil(Context context){
		// The handler is built before init registers the receiver, so every delivered broadcast
		// has a target.
		handler = new LocationHandler(this, Looper.getMainLooper());
		init(context);
	}

	public static LocationUtil getInstance(Context context){
		// A null context returns null even when an instance already exists.
		if(context == null){
			return null;
		}
		if(instance == null){
			instance = new LocationUtil(context);
		}
		return instance;
	}
	
	private void init(Context context) {
		this.context = context;
		
		listenReceiver = new LocationListenBroadcast(this);
		IntentFilter locationIntFilter = new IntentFilter();
		locationIntFilter.addAction("com.zenrivo.travel.locationlisener");
		this.context.registerReceiver(listenReceiver,
				locationIntFilter);
	}
	

	private void startLocationService(){
		Intent lcIntent = new Intent(context, LocationService.class);
		context.startService(lcIntent);
	}
	
	private void stopLocationService(){

		// Stops the service by broadcast rather than stopService; LocationService's exit receiver
		// calls stopSelf. setPackage keeps the broadcast inside this app.
		Intent lcIntent = new Intent("com.zenrivo.travel.exitsever");
		lcIntent.setPackage(context.getPackageName());
		context.sendBroadcast(lcIntent);
	}
	
	public void registerCallback(LocationCallback callBack) {

		if (callbacks == null) {
			callbacks = new ArrayList<LocationCallback>();
		}
		// Example: on an empty list the service starts and the callback is added; a second
		// registration only adds. The same callback added twice is stored twice and receives each
		// fix twice.
		if(callbacks.size() == 0){
			startLocationService();
		}
		callbacks.add(callBack);
		Log.d("----","----locUtil-----registCallback-----" + callbacks.size());
	}
	
	public void unregisterCallback(LocationCallback callBack) {
		if (callbacks != null) {
			callbacks.remove(callBack);
			Log.d("----","----locUtil-----unregistCallback-----" + callbacks.size());
			// remove drops one occurrence. Unregistering when the list is already empty sends the
			// exit broadcast again.
			if(callbacks.size() == 0){
				stopLocationService();
			}
		}
	}

	final void dispatchLocation(final double latitude, final double longitude) {
		if (callbacks != null) {
			// Dispatch runs on the main looper, and callbacks run later from their own posts, so a
			// callback that registers or unregisters does not change the list during this loop.
			for (final LocationCallback callback : callbacks) {
				AppHandlers.getMainHandler().post(new Runnable() {
					
					@Override
					public void run() {
						callback.onLocationChanged( latitude,  longitude);
					}
				});
			}
		}
	}

	public class LocationListenBroadcast extends BroadcastReceiver {

		final LocationUtil locationUtil;

		public LocationListenBroadcast(LocationUtil locationUtil) {
			super();
			this.locationUtil = locationUtil;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().compareTo(
					"com.zenrivo.travel.locationlisener") == 0) {
				Log.e("", "test broadcast = received");
				Bundle bundle = intent
						.getBundleExtra("com.zenrivo.travel.locationdata.bundle");
				if (bundle != null && locationUtil.handler != null) {
					// Carries the bundle as obj under what code 1. The two -1 args are not read by
					// LocationHandler.
					Message msg = Message.obtain(locationUtil.handler, 1, -1, -1, bundle);
					msg.sendToTarget();
				}
				
			}
		}

	}
}
