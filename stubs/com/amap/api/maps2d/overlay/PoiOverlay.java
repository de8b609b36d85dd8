// Stand-in for the AMap 2D map's PoiOverlay (not in the served map jar): a list of places on the real AMap.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {
	private AMap map;
	private List<PoiItem> pois;

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		this.map = map;
		this.pois = pois;
	}

	/** Moves the camera so that every place shows. */
	public void zoomToSpan() {
		if (pois == null || pois.isEmpty())
			return;
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (PoiItem p : pois)
			b.include(latLng(p));
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 5));
	}

	private static LatLng latLng(PoiItem p) {
		return new LatLng(p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude());
	}
}
