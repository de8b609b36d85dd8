/*
 * Checks the two read-only route maps. EndTravelMapActivity reads the finished trip's coordinate
 * string from the session, as semicolon-separated lat,lng pairs, and marks only the first and last
 * points, with no markers for one point or none. LocationMapActivity marks the place given in its
 * latitude and longitude extras. On both screens the zoom button closes the screen.
 */
package com.zenrivo.travel.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.EndTravelMapActivity;
import com.zenrivo.travel.activitys.LocationMapActivity;
import com.zenrivo.travel.bean.TravelInfo;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RouteMapsTest extends MapsTestBase {
	/** Title → place of each marker on the map, seen from high above. */
	static Map<String, String> markers(Activity a, int mapId) {
		MapView v = a.findViewById(mapId);
		v.getMap().moveCamera(CameraUpdateFactory.zoomTo(8));
		// A TreeMap keyed by title keeps one entry per title, so two markers with the same title
		// would count as one.
		Map<String, String> m = new TreeMap<String, String>();
		for (Marker k : v.getMap().getMapScreenMarkers())
			m.put(k.getTitle(), k.getPosition().latitude + "," + k.getPosition().longitude);
		return m;
	}

	EndTravelMapActivity route(String coordinate) {
		// The trip goes into the session before the activity is built, because setup is expected
		// to read it from there.
		session().travelInfo = new TravelInfo();
		session().travelInfo.setCoordinate(coordinate);
		return Robolectric.buildActivity(EndTravelMapActivity.class).setup().get();
	}

	@Test
	public void finishedTripShowsItsRouteFromStartToEnd() {
		EndTravelMapActivity a = route("30.257,120.164;30.258,120.165;30.259,120.166");
		// Three points give two markers, the start at the first pair and the end at the last; the
		// middle pair gets none.
		assertEquals(Map.of("起点", "30.257,120.164", "终点", "30.259,120.166"), markers(a, R.id.end_travel_map_v));
		a.findViewById(R.id.zoom_map_img).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void routeOfOnePointOrNoneHasNoMarkers() {
		assertEquals(Map.of(), markers(route("30.257,120.164"), R.id.end_travel_map_v));
		// An empty coordinate string must also produce an empty map, not an error.
		assertEquals(Map.of(), markers(route(""), R.id.end_travel_map_v));
	}

	@Test
	public void entryPositionMapMarksThePlace() {
		Intent i = new Intent(app, LocationMapActivity.class).putExtra("latitude", 39.9055).putExtra("longitude", 116.3976);
		LocationMapActivity a = Robolectric.buildActivity(LocationMapActivity.class, i).setup().get();
		assertEquals(Map.of("位置", "39.9055,116.3976"), markers(a, R.id.mapView));
		a.findViewById(R.id.ivZoom).performClick();
		assertTrue(a.isFinishing());
	}
}
