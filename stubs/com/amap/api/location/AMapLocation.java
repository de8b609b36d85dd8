// Stand-in for the AMap location SDK 1.x fix: an Android Location plus the city it lies in (from the
// device's Geocoder, else the nearest city of the stand-in POI table, else null).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city;
	private AMapLocException exception = new AMapLocException(0);

	public AMapLocation(Location l, String city) {
		super(l);
		this.city = city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}
}
