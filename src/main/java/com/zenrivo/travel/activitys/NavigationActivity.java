/*
 * Shows the current travel on an AMap map: the stored route, a marker for the user, markers for
 * teammates who share their position, and nearby POIs by category. onCreate injects views,
 * restores toggle states from the "self_travel_data" preferences and builds the map listeners and
 * GPS dialogs. onResume configures the map, registers this activity as its location source and
 * redraws the stored route. Each fix reaches onLocationChanged, which extends the route, stores
 * the point, moves the user's marker and may share the position; the server reply returns through
 * updateHandler to refresh teammate markers. onStart and onStop pass location recording between
 * this screen and a session-held TravelLocationRecorder.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelPointInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.TravelManager;
import com.zenrivo.travel.dialog.GpsOpenDialog;
import com.zenrivo.travel.dialog.GpsOpenDialog.OnOkListener;
import com.zenrivo.travel.http.bean.down.SharePositionData;
import com.zenrivo.travel.utils.AppHandlers;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.GeoUtil;
import com.zenrivo.travel.utils.LocationCallback;
import com.zenrivo.travel.utils.LocationUtil;
import com.zenrivo.travel.utils.TravelLocationRecorder;
import com.zenrivo.travel.view.RoundImageView;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定义了地图上的功能，地图界面入口
 */
@ContentView(R.layout.activity_navigation)
public class NavigationActivity extends Activity implements
		InfoWindowAdapter, OnInfoWindowClickListener,
		LocationSource, OnPoiSearchListener, LocationCallback {

	private static final String TAG = NavigationActivity.class.getName();

	/**
	 * Request code for the system location-settings screen opened from the GPS dialog;
	 * onActivityResult matches on it.
	 */
	private static final int REQUEST_CODE_GPS = 1000;

	/**
	 * Taken from mapView once in initMap during onCreate; later map calls assume it is set.
	 */
	AMap aMap;

	private TravelApiSender apiSender;
	@ViewInject(R.id.mapView)
	private MapView mapView;

	@ViewInject(R.id.ib_location)
	private ImageButton ibLocation;
	@ViewInject(R.id.tb_open)
	private ToggleButton tbOpen;
	@ViewInject(R.id.tb_road)
	private ToggleButton tbRoad;
	@ViewInject(R.id.tb_position_share)
	private ToggleButton tbSharePosition;
	@ViewInject(R.id.tb_member_location)
	ToggleButton tbMemberLocation;
	@ViewInject(R.id.tb_poi_show)
	private ToggleButton tbPoiShow;
	@ViewInject(R.id.ll_poi_bar)
	private LinearLayout llPoiBar;
	@ViewInject(R.id.ll_poi_content)
	LinearLayout llPoiContent;
	
	/**
	 * Null when there is no user or no current travel; then no route is drawn and fixes are
	 * neither stored nor shared.
	 */
	private TravelInfo curTravel;

	private AppSession appSession;

	private TravelManager travelManager;

	private boolean menuShow = false;
	private boolean clickLocation = false;

	LocationUtil locUtil;

	/**
	 * Zoom level applied on every onResume.
	 */
	private int mapZoomValue = 15;
	private float defaultDistance = 10;

	/**
	 * The user's own marker, created lazily by clickLocation or the first fix; its position is
	 * also the centre of every POI search.
	 */
	private Marker hMyMarker;

	/**
	 * The whole stored route, kept so generateMap can remove it before drawing it again.
	 */
	private Polyline routeLine;

	/**
	 * Latest known position, from the last stored route point or the last fix; each new fix draws
	 * a segment starting here.
	 */
	private LatLng lastPoint = null;

	/**
	 * Teammate markers keyed by uid, reused across refreshes so each teammate keeps exactly one
	 * marker.
	 */
	private Map<Integer, Marker> markers;

	private int currentPage = 0;

	@OnClick(R.id.ivBack)
	private void clickBack(View v) {

		finish();
	}

	@OnClick(R.id.ib_location)
	private void clickLocation(View v) {

		// Nothing to centre on until a stored point or a fix has set lastPoint.
		if (aMap == null || lastPoint == null)
			return;
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(lastPoint), 1000L,
				null);
		if (hMyMarker == null) {
			hMyMarker = drawMaker(appSession.userInfo.getNickname(),
					appSession.userInfo.getAvator(), lastPoint);
		} else {
			hMyMarker.setPosition(lastPoint);
		}
	}

	@OnClick(R.id.tb_open)
	private void clickOpen(View v) {

		MobclickAgent.onEvent(this, "nav_open");
		// The reminder dialog appears only if the user has not ticked its "don't remind" box,
		// which clears isGpsRemind.
		if (tbOpen.isChecked()) {
			if (gpsDlg != null && !gpsDlg.isShowing() && isGpsRemind) {
				gpsDlg.show();
			}

			tbSharePosition.setVisibility(View.VISIBLE);
			tbMemberLocation.setVisibility(View.VISIBLE);

			pref.edit().putBoolean("is_open_loaction", true).commit();
			// A null view means initDlg is syncing the UI and preference at startup; in that case
			// registering for fixes is left to activate and deactivate.
			if (v != null) {
				locUtil.registerCallback(this);
			}
		} else {
			ToastUtil.showResToast(this, R.string.loc_open_stop, 3000);
			tbSharePosition.setVisibility(View.INVISIBLE);
			tbMemberLocation.setVisibility(View.INVISIBLE);

			pref.edit().putBoolean("is_open_loaction", false).commit();

			if (v != null) {
				locUtil.unregisterCallback(this);
			}
		}
	}

	@OnClick(R.id.tb_road)
	private void clickRoadInfo(View v) {

		MobclickAgent.onEvent(this, "real_time_traffic");
		aMap.setTrafficEnabled(tbRoad.isChecked());
	}

	@OnClick(R.id.tb_member_location)
	private void clickMemberPosition(View v) {

		MobclickAgent.onEvent(this, "location_team");
		// Markers come from the session's sharePositions list, which may be empty until a share
		// reply arrives.
		if (tbMemberLocation.isChecked()) {
			ToastUtil.showToast(this, "团队位置已打开，您可在地图中查看团队成员位置", 3000);
			refreshPosition();
		} else {
			setTeammatesMarkerInvisible();
		}
	}

	@OnClick(R.id.tb_position_share)
	private void clickSharePosition(View v) {

		MobclickAgent.onEvent(this, "share_location");
		if (tbSharePosition.isChecked()) {
			ToastUtil.showToast(this, "位置共享已打开，团队成员可在地图中查看您的位置", 3000);
		}
		// Same file as pref; onCreate reads this key back to restore the toggle.
		getSharedPreferences("self_travel_data", MODE_PRIVATE).edit()
				.putBoolean("position_share", tbSharePosition.isChecked())
				.commit();
	}

	@OnClick(R.id.tb_poi_show)
	private void clickPoiShow(View v) {

		// Checked hides the bar. The content becomes GONE only when the slide-out ends, so it
		// stays visible while it animates; on show it is made visible first so the slide-in can be
		// seen.
		if (tbPoiShow.isChecked()) {
			Animation outAnim = AnimationUtils.loadAnimation(this,
					R.anim.poi_left_gone);
			outAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					llPoiContent.setVisibility(View.GONE);
				}
			});
			llPoiBar.startAnimation(outAnim);
		} else {
			llPoiContent.setVisibility(View.VISIBLE);
			Animation inAnim = AnimationUtils.loadAnimation(this,
					R.anim.poi_left_show);
			llPoiBar.startAnimation(inAnim);
		}

	}

	/**
	 * Reminder shown when location is switched on; its checkbox lets the user stop further
	 * reminders.
	 */
	GpsOpenDialog gpsDlg;

	private void initDlg() {

		// A separate one-time dialog appears only when GPS is off; its OK opens the system
		// location settings.
		if (!GeoUtil.isGpsEnabled(this)) {
			GpsOpenDialog gpd = new GpsOpenDialog(this);
			gpd.setOnOKListener(new OnOkListener() {

				@Override
				public void onOk() {

					Intent gpsOptionsIntent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(gpsOptionsIntent, REQUEST_CODE_GPS);
				}
			});
			gpd.show();
		}

		gpsDlg = new GpsOpenDialog(this);
		gpsDlg.setBtText(R.string.ok);

		gpsDlg.setGpsContent(R.string.loc_gps_tips);

		gpsDlg.setCbVisible(View.VISIBLE);
		gpsDlg.setOnOKListener(new OnOkListener() {
			@Override
			public void onOk() {
				// Ticking the box persists gps_is_remind=false, so onCreate reads false on later
				// launches too.
				if (gpsDlg.cbIsChecked()) {
					pref.edit().putBoolean("gps_is_remind", false).commit();
					isGpsRemind = false;
				}
			}
		});

		// Applies the restored tbOpen state to the share and member toggles and to the preference,
		// without touching callback registration.
		clickOpen(null);
	}

	/**
	 * Loaded from gps_is_remind in onCreate before initDlg runs.
	 */
	boolean isGpsRemind = true;

	SharedPreferences pref;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_GPS :
				GeoUtil.isGpsEnabled(this);
				break;
		}
	}

	/**
	 * Set once a route is loaded or a fix has followed a known point; guards the one-time camera
	 * move in onLocationChanged.
	 */
	private boolean hasFirstPoint = false;

	private void initMap() {

		// The guard keeps the listeners from being registered twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

				public boolean onMarkerClick(Marker marker) {

					// A marker tap toggles its info window and remembers the marker so a later map
					// tap can close it; returning true marks the tap as handled.
					if (marker.isInfoWindowShown()) {
						marker.hideInfoWindow();
						infoWindowMarker = null;
					} else {
						marker.showInfoWindow();
						infoWindowMarker = marker;
					}
					return true;
				}
			});

			aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

				public void onMapClick(LatLng point) {

					if (infoWindowMarker != null
							&& infoWindowMarker.isInfoWindowShown()) {
						infoWindowMarker.hideInfoWindow();
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Annotated views stay null until injection, so this must come before any view field is
		// used.
		ViewUtils.inject(this);

		pref = getSharedPreferences("self_travel_data", MODE_PRIVATE);
		appSession = AppSession.getInstance(this);
		apiSender = TravelApiSender.getInstance(this);
		travelManager = TravelManager.getInstance(this);

		// The MapView must receive onCreate before getMap is called in initMap.
		mapView.onCreate(savedInstanceState);
		markers = new HashMap<Integer, Marker>();
		initMap();

		locUtil = LocationUtil.getInstance(this);

		// The share toggle is restored only when a current travel exists.
		if (appSession.userInfo != null
				&& appSession.userInfo.getCurTravel() != null) {
			curTravel = appSession.userInfo.getCurTravel();
			boolean positionShared = getSharedPreferences("self_travel_data",
					MODE_PRIVATE).getBoolean("position_share", false);
			tbSharePosition.setChecked(positionShared);
		}
		isGpsRemind = pref.getBoolean("gps_is_remind", true);

		// tbOpen is restored from the preference, default on, only for a travel whose status is 1;
		// otherwise it keeps its layout state.
		if (curTravel != null && curTravel.getStatus() == 1) {
			if (pref.getBoolean("is_open_loaction", true)) {
				tbOpen.setChecked(true);
			} else {
				tbOpen.setChecked(false);
			}
		}
		initDlg();

		AppHandlers.getMainHandler();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		mapView.onDestroy();
	}

	Marker infoWindowMarker;

	/**
	 * Receives the reply to sharePosition; message code 104 refreshes teammate markers while the
	 * member toggle is on.
	 */
	private Handler updateHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 104 :
					if (tbMemberLocation.isChecked()) {
						refreshPosition();
					}
					break;
			}

		};
	};

	/**
	 * Walks the shared positions, skipping the user's own uid. It creates a marker for a new uid
	 * and moves and reshows an existing one. Example: uids 7 and 9 with marker 7 already present
	 * moves marker 7 and adds marker 9. A teammate missing from the list keeps its old marker at
	 * its last place.
	 */
	final void refreshPosition() {

		if (tbMemberLocation.isChecked()) {

			List<SharePositionData> listFans = appSession.sharePositions;

			if (listFans != null && listFans.size() > 0) {
				for (SharePositionData fan : listFans) {

					if (fan.getUid() != appSession.userInfo.getId()) {

						Marker m = markers.get(fan.getUid());
						LatLng lp = new LatLng(fan.getLatitude(),
								fan.getLongitude());
						if (m == null) {
							Marker hMarker = drawMaker(fan.getNickname(),
									fan.getAvator(), lp);
							markers.put(fan.getUid(), hMarker);
						} else {
							m.setPosition(lp);
							if (!m.isVisible()) {
								m.setVisible(true);
							}

						}
					}
				}
				// The map redraws only when the list had entries.
				aMap.invalidate();
			}
		} else {
			setTeammatesMarkerInvisible();
		}
	}

	private void setTeammatesMarkerInvisible() {

		for (Marker m : markers.values()) {
			m.setVisible(false);
		}
		aMap.invalidate();
	}

	@Override
	public View getInfoContents(Marker marker) {

		// getInfoWindow always returns a full view, so no content view is supplied here.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {

		// A fresh view is inflated for each marker, so nothing is shared between windows.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * The snippet holds the avatar path appended to the image host; an empty snippet shows the
	 * default avatar. A title longer than 4 as counted by CommonUtil.getCharLength is cut to 4
	 * plus "...", so "Alexander" becomes "Alex...".
	 */
	public void render(Marker marker, View view) {

		RoundImageView hivImg = (RoundImageView) view
				.findViewById(R.id.info_iv_img);
		if (!TextUtils.isEmpty(marker.getSnippet())) {
			MyApplication.bitmapUtils.display(hivImg,
					"http://img.photo-host.example/" + marker.getSnippet(),
					MyApplication.defaultAvatarConfig);
		} else {
			hivImg.setImageResource(R.drawable.default_avatar);
		}
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.info_iv_text));
		if (CommonUtil.getCharLength(title) > 4) {
			title = CommonUtil.truncateToLength(title, 4) + "...";
		}
		titleUi.setText(title);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	/**
	 * Non-draggable person marker; the avatar path goes into the snippet, where render reads it.
	 */
	private Marker drawMaker(String title, String detail, LatLng lngLat) {

		MarkerOptions markerOption = new MarkerOptions().draggable(false)
				.position(lngLat).title(title)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.person));
		Marker marker = aMap.addMarker(markerOption);
		marker.setSnippet(detail);
		return marker;
	}

	/**
	 * Rebuilds the route from the stored points of the current travel. With 3 points it sets
	 * lastPoint to the third, centres the camera and draws one 3-point line. With 1 point it only
	 * centres. With none it leaves lastPoint untouched.
	 */
	private void generateMap() {

		if (curTravel != null) {
			List<TravelPointInfo> ltpi = travelManager.getPoints(curTravel
					.getId());
			List<LatLng> outRouteList = new ArrayList<LatLng>();
			if (ltpi != null && ltpi.size() > 0) {
				for (TravelPointInfo tp : ltpi) {
					outRouteList
							.add(new LatLng(tp.getLatitude(), tp.getLongitude()));
				}

				// outRouteList has one entry per stored point, so this index is its last element.
				lastPoint = outRouteList.get(ltpi.size() - 1);
				hasFirstPoint = true;
				clickLocation(null);

				// The route drawn on an earlier resume is replaced, not stacked.
				if (ltpi.size() > 1) {
					if (routeLine != null)
						routeLine.remove();
					routeLine = aMap.addPolyline(new PolylineOptions().addAll(outRouteList)
							.geodesic(true).color(Color.RED));
				}
			}
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
		// Cleared on pause and set on resume, so the flag is true only while this screen is in
		// front.
		appSession.isFansLoading = false;
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
		// Zoom is reset on every resume, discarding the user's own zoom.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(mapZoomValue));
		UiSettings settings = aMap.getUiSettings();
		settings.setZoomControlsEnabled(false);
		settings.setMyLocationButtonEnabled(false);
		settings.setScaleControlsEnabled(false);
		// Registering as location source makes the map call activate and deactivate.
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);

		appSession.isFansLoading = true;

		generateMap();

		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			public void onCameraChange(CameraPosition position) {

			}

			public void onCameraChangeFinish(CameraPosition position) {

				// Caps zoom at 17: a pinch that ends at 18 animates back to 17.
				if (position.zoom > 17) {
					aMap.animateCamera(CameraUpdateFactory.zoomTo(17));
				}
			}
		});
		aMap.setOnInfoWindowClickListener(this);

		aMap.setInfoWindowAdapter(this);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {

		super.onStart();
		// While this screen is visible it takes fixes itself, so background recording is stopped.
		if (appSession.locationRecorder != null) {
			appSession.locationRecorder.stopRecording();
		}

	}

	@Override
	protected void onStop() {

		super.onStop();
		// On leaving, recording resumes in the session's recorder only if the location toggle is
		// on, and this activity stops receiving fixes.
		if (appSession.locationRecorder == null) {
			appSession.locationRecorder = new TravelLocationRecorder(this);
		}
		if (!appSession.locationRecorder.isRecording() && tbOpen.isChecked()) {
			appSession.locationRecorder.startRecording();
		}
		locUtil.unregisterCallback(this);

	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// Registers for fixes only when the location preference is on, default true; the
		// registration is posted through AppHandlers.getMainHandler() rather than made inline.
		if (pref.getBoolean("is_open_loaction", true)) {
			AppHandlers.getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					locUtil.registerCallback(NavigationActivity.this);
				}
			});
		}
	}

	@Override
	public void deactivate() {

		// Checks the same preference as activate, so it unregisters only what activate may have
		// registered.
		if (pref.getBoolean("is_open_loaction", true))
			locUtil.unregisterCallback(this);
	}

	@Override
	public void onLocationChanged(double latitude, double longitude) {

		LatLng currentPoint = new LatLng(latitude, longitude);
		// With a known previous point the fix extends the route; otherwise it only centres the
		// camera on the fix.
		if (lastPoint != null) {

			// The first fix after startup centres once on the previous point, not on the new fix.
			if (!hasFirstPoint) {
				hasFirstPoint = true;
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(lastPoint),
						1000L, null);
			}
			// An identical fix returns early: nothing is stored, shared or redrawn.
			if (lastPoint.equals(currentPoint)) {
				return;
			} else {

				// Each fix adds its own two-point segment; these segments are not held in
				// routeLine, so generateMap's remove does not affect them.
				aMap.addPolyline(new PolylineOptions().add(lastPoint,
						currentPoint).geodesic(true).color(Color.RED));
			}
		} else {
			CameraUpdate cu = CameraUpdateFactory.changeLatLng(currentPoint);
			aMap.animateCamera(cu);
		}
		// Points are stored and shared only for a current travel; without one the fix only moves
		// the user's marker.
		if (curTravel != null)
			travelManager.addPoint(currentPoint, 0);

		if (hMyMarker == null) {
			hMyMarker = drawMaker(appSession.userInfo.getNickname(),
					appSession.userInfo.getAvator(), currentPoint);
		} else {
			hMyMarker.setPosition(currentPoint);
		}
		aMap.invalidate();
		// Sharing needs both the toggle and a current travel; the reply is handled by
		// updateHandler.
		if (tbSharePosition.isChecked() && curTravel != null) {
			apiSender.sharePosition(currentPoint, curTravel.getId(),
					updateHandler);
		}

		// Updated last, so the segment above starts from the previous fix.
		lastPoint = currentPoint;
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {

		// The result is matched to a category by comparing its query with the stored query fields.
		// That category's old markers are replaced, and the overlay is used only to zoom so all
		// results fit. Results with no POIs fall back to suggested cities, or to an error toast.
		if (rcode == 0) {
			if (result != null && result.getQuery() != null) {
				int page = result.getPageCount();
				List<PoiItem> poiItems = result.getPois();
				List<SuggestionCity> suggestionCities = result
						.getSearchSuggestionCitys();
				if (poiItems != null && poiItems.size() > 0) {
					PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
					if (result.getQuery().equals(gasQuery)) {
						if (gasMarkers != null)
							removePoiToMap(gasMarkers);
						gasMarkers = addPoiToMap(poiItems,
								R.drawable.round_gas_station);
					} else if (result.getQuery().equals(parkQuery)) {
						if (parkMarkers != null)
							removePoiToMap(parkMarkers);
						parkMarkers = addPoiToMap(poiItems,
								R.drawable.round_parking_lot);
					} else if (result.getQuery().equals(hospitalQuery)) {
						if (hosMarkers != null)
							removePoiToMap(hosMarkers);
						hosMarkers = addPoiToMap(poiItems,
								R.drawable.round_health_center);
					} else if (result.getQuery().equals(bankQuery)) {
						if (bankMarkers != null)
							removePoiToMap(bankMarkers);
						bankMarkers = addPoiToMap(poiItems,
								R.drawable.round_bank);
					}
					poiOverlay.zoomToSpan();
				} else if (suggestionCities != null
						&& suggestionCities.size() > 0) {
					showSuggestCity(suggestionCities);
				} else {
					ToastUtil.showToast(NavigationActivity.this, "搜索错误！", 3000);
				}
			} else {
				ToastUtil.showToast(NavigationActivity.this, "搜索错误！", 3000);
			}
		} else {
			ToastUtil.showToast(NavigationActivity.this, "搜索错误！", 3000);
		}
	}

	/**
	 * Adds one marker per POI at its coordinates with the category icon and returns them so the
	 * caller can remove them later.
	 */
	private List<Marker> addPoiToMap(List<PoiItem> poiItems, int resId) {

		List<Marker> markers = new ArrayList<Marker>();
		for (int i = 0; i < poiItems.size(); i++) {
			MarkerOptions options = new MarkerOptions();
			options.position(new LatLng(
					poiItems.get(i).getLatLonPoint().getLatitude(), poiItems
							.get(i).getLatLonPoint().getLongitude()));
			options.icon(
					BitmapDescriptorFactory.fromResource(resId))
					.draggable(true);
			Marker marker = aMap.addMarker(options);
			markers.add(marker);
		}
		return markers;
	}

	/**
	 * Removes each marker from the map and empties the list; the list object stays assigned, so
	 * later null checks still pass.
	 */
	private void removePoiToMap(List<Marker> markerList) {

		for (int i = 0; i < markerList.size(); i++) {
			Marker marker = markerList.get(i);
			marker.remove();
		}
		markerList.clear();
	}

	@OnClick(R.id.tb_parking_lot)
	private void clickPark(View view) {

		MobclickAgent.onEvent(this, "search_nearby");
		ToggleButton tbPark = (ToggleButton) view;
		if (tbPark.isChecked()) {
			// The toggle's text is the search type. When the user has no marker yet, startSearch
			// returns null and no search runs.
			parkQuery = startSearch(tbPark.getText().toString(), hMyMarker);
		} else {
			if (parkMarkers != null) {
				removePoiToMap(parkMarkers);
				aMap.invalidate();
			}
		}

	}

	@OnClick(R.id.tb_gas_station)
	private void clickGasStation(View view) {

		MobclickAgent.onEvent(this, "search_nearby");
		ToggleButton tbGas = (ToggleButton) view;
		if (tbGas.isChecked()) {
			// As with parking: a search on check, and on uncheck removal of that category's
			// markers.
			gasQuery = startSearch(tbGas.getText().toString(), hMyMarker);
		} else {
			if (gasMarkers != null) {
				removePoiToMap(gasMarkers);
				aMap.invalidate();
			}
		}
	}

	@OnClick(R.id.tb_hospital)
	private void clickHospital(View view) {

		MobclickAgent.onEvent(this, "search_nearby");
		ToggleButton tbHospital = (ToggleButton) view;
		// The same pattern for hospitals, whose results are drawn with the health-center icon.
		if (tbHospital.isChecked()) {
			hospitalQuery = startSearch(tbHospital.getText().toString(),
					hMyMarker);
		} else {
			if (hosMarkers != null) {
				removePoiToMap(hosMarkers);
				aMap.invalidate();
			}
		}
	}

	@OnClick(R.id.tb_bank)
	private void clickBank(View view) {

		MobclickAgent.onEvent(this, "search_nearby");
		ToggleButton tbBank = (ToggleButton) view;
		// The same pattern for banks.
		if (tbBank.isChecked()) {
			bankQuery = startSearch(tbBank.getText().toString(), hMyMarker);
		} else {
			if (bankMarkers != null) {
				removePoiToMap(bankMarkers);
				aMap.invalidate();
			}
		}
	}

	/**
	 * Replaced by each new search; each query field lets onPoiSearched tell categories apart.
	 */
	private PoiSearch poiSearch;

	private Query parkQuery;

	private Query gasQuery;
	private Query hospitalQuery;
	private Query bankQuery;

	private List<Marker> parkMarkers;
	private List<Marker> gasMarkers;
	private List<Marker> hosMarkers;
	private List<Marker> bankMarkers;

	/**
	 * Builds a query for the type, with the marker's object as region or else the user's province,
	 * asking for page 0 of up to 10 items. The search is limited to a 2000 m circle around the
	 * marker. It runs asynchronously, and the result arrives in onPoiSearched.
	 */
	private Query startSearch(String queryText, Marker startM) {

		if (startM == null)
			return null;
		String bound = startM.getObject() != null ? (String) startM.getObject()
				: appSession.userInfo.getProvince();
		currentPage = 0;
		Query query = new Query("", queryText, bound);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.setBound(new SearchBound(new LatLonPoint(startM.getPosition().latitude, startM.getPosition().longitude), 2000, true));
		poiSearch.searchPOIAsyn();
		return query;
	}

	/**
	 * Joins each suggested city's name, city code and ad code into one toast, one city per line.
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {

		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.showToast(this, infomation, 3000);
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rcode) {

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

}
