// Stand-in for the AMap 2D map's PoiOverlay (not in the served map jar): markers for a list of places on the real AMap.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
	private AMap map;
	private List<PoiItem> pois;
	private List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		this.map = map;
		this.pois = pois;
	}

	public void addToMap() {
		for (PoiItem p : pois)
			markers.add(map.addMarker(new MarkerOptions().position(latLng(p)).title(p.getTitle()).snippet(p.getSnippet())));
	}

	public void removeFromMap() {
		for (Marker m : markers)
			m.remove();
		markers.clear();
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
