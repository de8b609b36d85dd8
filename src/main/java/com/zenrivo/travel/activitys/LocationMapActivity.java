/*
 * Shows one marker on an AMap 2D map at coordinates passed in the launching intent, zoom 15, with
 * user zoom capped at 17. The MapView gets each lifecycle call from the matching activity
 * callback. Every onResume re-centres the camera and redraws the marker; tapping the zoom icon
 * closes the screen.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_location_map)
public class LocationMapActivity extends Activity {

	@ViewInject(R.id.mapView)
	private MapView mapView;
	AMap aMap;

	private double latitude;
	private double longitude;

	private int mapZoomValue = 15;

	private Marker location;

	@OnClick(R.id.ivZoom)
	private void clickZoomMap(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		// The MapView must get onCreate with the saved state before getMap is used in initMap.
		mapView.onCreate(savedInstanceState);

		// Missing extras default to 0, so the map centres on latitude 0, longitude 0.
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);

		initMap();

	}

	private void initMap() {
		// Fetches the map only once, so repeated calls keep the same AMap.
		if (aMap == null) {
			aMap = mapView.getMap();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

		// 设置地图的位置
		com.amap.api.maps2d.model.LatLng centerPos = new com.amap.api.maps2d.model.LatLng(
				latitude, longitude);

		// 将地图移动到定位点
		aMap.moveCamera(CameraUpdateFactory.zoomTo(mapZoomValue));
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerPos));

		// 控制地图的缩放控件
		UiSettings settings = aMap.getUiSettings();
		settings.setZoomControlsEnabled(false);
		settings.setMyLocationButtonEnabled(false);
		settings.setScaleControlsEnabled(false);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Caps zoom: if the user ends at 18, the camera animates back to 17.
				if (cameraPosition.zoom > 17) {
					aMap.animateCamera(CameraUpdateFactory.zoomTo(17));
				}

			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}
		});
		// 添加位置标记; the one an earlier resume added is removed first
		aMap.clear();
		drawMaker("位置", centerPos, R.drawable.car);

	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map keep its own state across recreation.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 增加一个位置标记
	 */
	private Marker drawMaker(String title,
			com.amap.api.maps2d.model.LatLng cLatLng, int iconResourceId) {
		MarkerOptions moption = new MarkerOptions().draggable(false)
				.position(cLatLng).title(title)
				.icon(BitmapDescriptorFactory.fromResource(iconResourceId));

		// Adds the marker and returns it; the title is its info text.
		return aMap.addMarker(moption);
	}
}
