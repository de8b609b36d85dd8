/*
 * Geographic helpers: the total length of an ordered point path in whole kilometres, and whether
 * the GPS provider is enabled.
 */
package com.zenrivo.travel.utils;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.zenrivo.travel.bean.TravelPointInfo;

import java.util.List;

public class GeoUtil {

	public static int calculateTotalDistance(List<TravelPointInfo> pointInfos){
		int km = 0;
		
		if(pointInfos != null && pointInfos.size() != 0){
			float totalDistince = 0;
			
			LatLng lastLatLng = null;
			for(int i = 0; i < pointInfos.size(); ++i){
				LatLng currLatLng = new LatLng(pointInfos.get(i).getLatitude(), pointInfos.get(i).getLongitude());
				// The first point only seeds lastLatLng. Each later point adds its straight-line
				// distance from the previous one.
				if(i > 0){
					totalDistince += AMapUtils.calculateLineDistance(lastLatLng, currLatLng);
				}
				lastLatLng = currLatLng;
				
			}
			// The cast applies before the division, so metres are truncated to whole kilometres.
			// Example: 2999.7 m becomes 2999, which divides to 2. Null, empty or single-point
			// lists give 0.
			km = (int)totalDistince / 1000;
		}
		
		return km;
	}
	
	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
