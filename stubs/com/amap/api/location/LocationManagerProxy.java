// Stand-in for the AMap location SDK 1.x LocationManagerProxy: fed by Android's LocationManager ("lbs" is its network
// provider, "gps" GPS, setGpsEnable(true) adds GPS); the last known fix, then each new one, goes to the listener as an
// AMapLocation on the main looper; minTime -1 asks for a single fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.PoiTable;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {
	private Context context;
	private LocationManager lm;
	private boolean gps;
	private Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		Request r = new Request(listener, minTime, minDistance);
		requests.put(listener, r);
		// Any provider name other than "gps", not only "lbs", falls to Android's network provider
		// in this stub, whereas AMap's "lbs" positioning asks AMap's own network location service,
		// which nothing here calls.
		String p = LocationManager.GPS_PROVIDER.equals(provider) ? provider : LocationManager.NETWORK_PROVIDER;
		r.listen(p);
		if (gps)
			r.listen(LocationManager.GPS_PROVIDER);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Runs after setGpsEnable, so the last fix of every provider listened to counts.
				Location last = null;
				for (String p : r.subs.keySet()) {
					Location l = lastKnown(p);
					if (l != null && (last == null || l.getTime() > last.getTime()))
						last = l;
				}
				if (last != null && !r.fixed)
					r.onLocationChanged(last);
			}
		});
	}

	public void setGpsEnable(boolean enable) {
		gps = enable;
		if (enable)
			for (Request r : requests.values())
				r.listen(LocationManager.GPS_PROVIDER);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Request r = requests.remove(listener);
		if (r != null)
			r.stop();
	}

	public void destroy() {
		for (Request r : requests.values())
			r.stop();
		requests.clear();
	}

	private Location lastKnown(String provider) {
		try {
			return lm.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private AMapLocation toAMap(Location l) {
		String city = null;
		try {
			if (Geocoder.isPresent()) {
				List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
				if (list != null && !list.isEmpty())
					city = list.get(0).getLocality() != null ? list.get(0).getLocality() : list.get(0).getAdminArea();
			}
		} catch (Exception e) {
			Log.w("LocationManagerProxy", "geocoding failed", e);
		}
		return new AMapLocation(l, city != null ? city : PoiTable.cityNear(l.getLatitude(), l.getLongitude()));
	}

	/** One Android listener per provider, since LocationManager keeps one registration per listener. */
	private class Request {
		final AMapLocationListener listener;
		final long minTime;
		final float minDistance;
		final Map<String, LocationListener> subs = new HashMap<String, LocationListener>();
		boolean fixed;

		Request(AMapLocationListener listener, long minTime, float minDistance) {
			this.listener = listener;
			this.minTime = minTime;
			this.minDistance = minDistance;
		}

		void listen(String provider) {
			if (subs.containsKey(provider))
				return;
			LocationListener sub = new LocationListener() {
				public void onLocationChanged(Location location) {
					Request.this.onLocationChanged(location);
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
					listener.onStatusChanged(provider, status, extras);
				}

				public void onProviderEnabled(String provider) {
					listener.onProviderEnabled(provider);
				}

				public void onProviderDisabled(String provider) {
					listener.onProviderDisabled(provider);
				}
			};
			try {
				lm.requestLocationUpdates(provider, Math.max(minTime, 0), minDistance, sub, Looper.getMainLooper());
				subs.put(provider, sub);
			} catch (RuntimeException e) {
				Log.w("LocationManagerProxy", "no " + provider + " updates", e);
			}
		}

		void stop() {
			for (LocationListener sub : subs.values())
				lm.removeUpdates(sub);
			subs.clear();
		}

		void onLocationChanged(Location location) {
			if (requests.get(listener) != this)
				return;
			fixed = true;
			if (minTime < 0)
				removeUpdates(listener);
			listener.onLocationChanged(toAMap(location));
		}
	}
}
