/*
 * Shows a trip's recorded route full screen on an AMap 2D map. onCreate binds the views, takes the
 * trip from AppSession and gets the AMap from the MapView. Every onResume then sets zoom 15, hides
 * the built-in controls, redraws the route as a red polyline with start and end markers, and caps
 * the zoom at 17. The MapView lifecycle calls are forwarded from the matching activity callbacks,
 * and tapping the zoom image closes the screen.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.controller.AppSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端全屏地图
 * 
 */
@ContentView(R.layout.activity_end_travel_map)
public class EndTravelMapActivity extends Activity{
	private static final String TAG = EndTravelMapActivity.class.getName();
	//地图
	@ViewInject(R.id.end_travel_map_v)
	private MapView mapView;
	
	/**
	 * This zoom is applied on every onResume before the route is drawn. The drawing only moves the
	 * map centre, so this zoom level is kept.
	 */
	private int mapZoomValue = 15;//缩放级别
	
	@OnClick(R.id.zoom_map_img)
	private void clickZoomMap(View v){
		finish();
	}
	
	AMap aMap;
	
	private Marker startPoint, endPoint;
	
	
	private TravelInfo travel;
	
	private AppSession appSession;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		appSession = AppSession.getInstance(this);
		// The trip object is taken only once, here. Because generateMap reads the coordinates from
		// it on each resume, later changes to this same object show up when the user returns to
		// the screen.
		travel = appSession.travelInfo;
		// The MapView gets the saved state before initMap asks it for its map.
		mapView.onCreate(savedInstanceState);
		// 初始化地图
		initMap();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * 画地图
	 */
	private void generateMap() {
		// Every point must have two numeric parts, or Double.parseDouble / the array index throws.
		// An empty string draws nothing. The drawing of an earlier resume is cleared first.
		aMap.clear();
		String coordinate = travel.getCoordinate();
		// 每个点按用","分割纬度和经度 ，每个点通过";"分割 ，例如（34,40;45,66;30,20）
		if (!TextUtils.isEmpty(coordinate)) {
			String points[] = coordinate.split(";");
			List<LatLng> latLngs = new ArrayList<LatLng>();
			for (int i = 0; i < points.length; i++) {
				String latLngStr[] = points[i].split(",");
				double latitude = Double.parseDouble(latLngStr[0]);
				double longitude = Double.parseDouble(latLngStr[1]);
				latLngs.add(new LatLng(latitude, longitude));
			}
			
			// A route needs at least two points; a single point draws nothing. For "1,2;3,4" the
			// camera pans to (3,4) over 1000 ms, the line joins both points, and markers go at
			// (1,2) and (3,4).
			if(latLngs.size()>1){
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLngs.get(latLngs.size()-1)), 1000, null);
				// 将多个经纬度画线
				aMap.addPolyline((new PolylineOptions()).addAll(latLngs)
						.geodesic(true).color(Color.RED));
				drawMaker("起点", latLngs.get(0), R.drawable.starting_point_marker);
				drawMaker("终点", latLngs.get(latLngs.size() - 1), R.drawable.end_point_marker);
			}
		}
	}
	
	/**
	 * Markers can't be dragged; the caller supplies the title and icon resource.
	 */
	private Marker drawMaker(String title, LatLng latLng , int icon) {
		MarkerOptions mo = new MarkerOptions().draggable(false).position(latLng)
				.title(title)
				.icon(BitmapDescriptorFactory.fromResource(icon));
		return aMap.addMarker(mo);
	}
	
	private void initMap() {
		// The null check keeps the first map instance if this method is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}
	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(mapZoomValue));
		UiSettings uis = aMap.getUiSettings();
		uis.setZoomControlsEnabled(false);
		uis.setMyLocationButtonEnabled(false);
		uis.setScaleControlsEnabled(false);
		generateMap();
		
		// The listener is set again on each resume. Whenever a camera move ends above zoom 17, the
		// map animates back to 17, so the view settles no closer than that.
		aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			
			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				float zoom = position.zoom;
				if(zoom>17){
					aMap.animateCamera(CameraUpdateFactory.zoomTo(17));
				}
			}
			
			@Override
			public void onCameraChange(CameraPosition position) {
				
			}
		});
	}
	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwarding the saved state lets the MapView keep its own state when the activity is
		// re-created.
		mapView.onSaveInstanceState(outState);
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
