/*
 * Runs GPS updates from the map SDK inside a started service and rebroadcasts filtered fixes
 * within this app. Only the first start command of an instance begins locating. A fix is
 * rebroadcast only if its error code is 0. After the first fix, it must also have accuracy in (0,
 * 18] and lie more than 10 m in a straight line from the last broadcast point. An exit-action
 * broadcast, such as the one LocationUtil sends, stops the service; onDestroy then ends updates
 * and unregisters the exit receiver.
 */
package com.zenrivo.travel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

public class LocationService extends Service implements AMapLocationListener {
	private LocationManagerProxy locationManager = null;
	/**
	 * Used both as the SDK's minimum update distance and as the rebroadcast threshold, in metres.
	 */
	private float minDistance = 10;
	/**
	 * The last point that was broadcast, not the last fix received. Distances are measured from
	 * it.
	 */
	private LatLng lastLocation = null;
	/**
	 * Keeps repeated start commands from requesting updates again. A recreated instance starts
	 * true, so locating resumes.
	 */
	private boolean needsStart = true;

	private ServerExitBroadcast exitReceiver;
	
	private void sendLocationBroadcast(double latitude, double longitude){
		Log.e("", "test broadcast = send");
		Bundle locationData = new Bundle();
		locationData.putDouble("com.zenrivo.travel.locationdata.latitude", latitude);
		locationData.putDouble("com.zenrivo.travel.locationdata.longitude", longitude);

		Intent locationIntent = new Intent("com.zenrivo.travel.locationlisener");
		locationIntent.putExtra("com.zenrivo.travel.locationdata.bundle", locationData);
		locationIntent.setAction("com.zenrivo.travel.locationlisener");
		// Restricts delivery to receivers in this app's own package.
		locationIntent.setPackage(getPackageName());
		sendBroadcast(locationIntent);
	}
	
	private void registerExitReceiver() {
		// Registers the exit receiver only once, even if called again.
		if(exitReceiver == null){
			exitReceiver = new ServerExitBroadcast(this);
			IntentFilter exitIntFilter = new IntentFilter(
					"com.zenrivo.travel.exitsever");
			this.registerReceiver(exitReceiver, exitIntFilter);
			Log.e("", "test broadcast regist");
		}
		
	}
	
	private void unregisterExitReceiver() {
		if(exitReceiver != null){
			this.unregisterReceiver(exitReceiver);
			Log.e("", "test broadcast unregist");
		}
	}
	
	public void startLocating(){
		locationManager = LocationManagerProxy.getInstance(this);

		// Requests the GPS provider with at least 2000 ms and minDistance metres between updates.
		locationManager.requestLocationData("gps",
				2000, minDistance, this);

		locationManager.setGpsEnable(true);
	}
	
	public void stopLocating() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("----","------onCreate---");
		registerExitReceiver();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("----","------onDestroy---");
		
		stopLocating();
		unregisterExitReceiver();
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * This platform Location overload does nothing; fixes arrive through the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			float accuracy = amapLocation.getAccuracy();
			// The first fix passes whatever its accuracy. Later fixes need accuracy above 0 and at
			// most 18: 12 passes, while 0 or 25 is dropped.
			if(lastLocation == null || !(accuracy <= 0 || accuracy > 18)){
				LatLng currentLocation = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				if (lastLocation == null) {
					sendLocationBroadcast(amapLocation.getLatitude(), amapLocation.getLongitude());
					lastLocation = currentLocation;
				} else {
					double distance = AMapUtils.calculateLineDistance(
							lastLocation, currentLocation);
					// Example: a fix 8 m away is dropped and lastLocation stays put, so small
					// moves add up until one point is more than 10 m from it.
					if (distance > minDistance) {
						sendLocationBroadcast(amapLocation.getLatitude(), amapLocation.getLongitude());
						lastLocation = currentLocation;
					}
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("----","------onStartCommand---");
		if (needsStart) {
			startLocating();
			needsStart = false;
		}
		
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}
	
	public class ServerExitBroadcast extends BroadcastReceiver {

		final LocationService service;

		public ServerExitBroadcast(LocationService service) {
			super();
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().compareTo(
					"com.zenrivo.travel.exitsever") == 0) {
				if(service != null){
					// stopSelf leads to onDestroy, which releases the location manager and this
					// receiver.
					service.stopSelf();
					Log.e("", "test broadcast != null");
				}else{
					Log.e("", "test broadcast == null");
				}				
			}

		}

	}
}
