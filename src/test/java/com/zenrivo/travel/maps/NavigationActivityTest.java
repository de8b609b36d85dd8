/*
 * Exercises the navigation map: drawing, saving and sharing the user's fixes, showing teammates,
 * the tracking and sharing toggles, the GPS reminder dialogs, handing recording between the
 * activity and TravelLocationRecorder, and the POI, traffic and recentre controls. Team tests
 * first build a real trip on BackendServer with teamTrip, acting as Bob and then as Ann, and only
 * then put Ann in the session with that trip. Fixes reach the activity through LocationService, so
 * tests call startedService after building the activity and before any fix. Marker checks read the
 * AMap of the activity's MapView.
 */
package com.zenrivo.travel.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.NavigationActivity;
import com.zenrivo.travel.bean.TravelPointInfo;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.zenrivo.travel.http.bean.up.MsgInviteAgreeU;
import com.zenrivo.travel.http.bean.up.MsgInviteListU;
import com.zenrivo.travel.utils.TravelLocationRecorder;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

public class NavigationActivityTest extends MapsTestBase {
	/** Bob starts a trip, invites Ann and shares his position; Ann joins. Returns the trip id. */
	int teamTrip(int ann) throws Exception {
		BackendServer.addUser("13800000002", "secret", "Bob");
		signIn("13800000002", "secret");
		int tid = createTravel("Lakes").arg2;
		inviteToTrip(tid, String.valueOf(ann));
		assertEquals(104, call(h -> api().sharePosition(new LatLng(30.2600, 120.1650), tid, h)).what);
		signIn("13800000001", "secret");
		// Ann goes into the session with trip 0 and status 0 for her invite calls; the caller sets
		// her real trip afterwards.
		user(ann, 0, 0);
		MsgInviteListU list = new MsgInviteListU();
		list.setPage(1);
		list.setLimit(10);
		MsgInviteAgreeU agree = new MsgInviteAgreeU();
		// Agrees to the first invite on the first page of ten.
		agree.setId(((List<MsgInviteListData>) call(h -> api().getMsgInviteList(list, h)).obj).get(0).getId());
		agree.setTid(tid);
		assertEquals(70, call(h -> api().agreeMsgInvite(agree, h)).what);
		return tid;
	}

	static AMap map(NavigationActivity a) {
		return ((MapView) a.findViewById(R.id.mapView)).getMap();
	}

	@Test
	public void eachFixIsDrawnSavedAndSharedAndTeammatesShow() throws Exception {
		int ann = BackendServer.addUser("13800000001", "secret", "Ann");
		int tid = teamTrip(ann);
		// Status 1 marks the trip as running; the nine-letter nickname is the one the info window
		// later cuts.
		user(ann, tid, 1).setNickname("Annabella");
		pref("position_share", true);
		NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// Teammate display is switched on before any fix arrives.
		a.findViewById(R.id.tb_member_location).performClick();
		startedService();
		fix(30.2570, 120.1640, 5);
		fix(30.2580, 120.1640, 5);
		List<TravelPointInfo> points = trips().getPoints(tid);
		assertEquals(2, points.size());
		// Both fixes were saved for the trip, and points stored by the activity carry type 0,
		// while the recorder's points carry type 1.
		assertEquals(0, points.get(1).getType());
		// Two markers are expected: Bob's shared position at 30.2600 and Ann's own marker at her
		// latest fix, 30.2580.
		waitFor(() -> map(a).getMapScreenMarkers().size() == 2);
		// Annabella is nine letters, or 4.5 units, so it keeps the eight letters that make four
		// units and gets an ellipsis.
		for (Marker m : map(a).getMapScreenMarkers()) {
			boolean bob = m.getTitle().equals("Bob");
			assertEquals(bob ? 30.2600 : 30.2580, m.getPosition().latitude, 1e-9);
			// the info window cuts names longer than 4 units (a letter is half a unit)
			assertEquals(bob ? "Bob" : "Annabell...", ((TextView) a.getInfoWindow(m).findViewById(R.id.info_iv_text)).getText().toString());
		}
		// Switching teammate display off hides Bob's marker without removing it, and Ann's marker
		// stays visible.
		a.findViewById(R.id.tb_member_location).performClick();
		assertEquals(2, map(a).getMapScreenMarkers().size());
		for (Marker m : map(a).getMapScreenMarkers())
			assertEquals(!m.getTitle().equals("Bob"), m.isVisible());
	}

	@Test
	public void withNoCurrentTripAFixOnlyMovesTheUsersMarker() throws Exception {
		// Removes the current trip that user() just set.
		user(5, 0, 0).setCurTravel(null);
		NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// Tracking and sharing are toggled, but with no current trip the fix may only move the
		// marker and nothing may be sent.
		a.findViewById(R.id.tb_open).performClick();
		a.findViewById(R.id.tb_position_share).performClick();
		startedService();
		fix(30.2570, 120.1640, 5);
		assertEquals(30.2570, map(a).getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
		// The pause gives any background share request time to reach the backend before asserting
		// that none did.
		Thread.sleep(300);
		assertNull(BackendServer.lastJson("trip/share"));
	}

	@Test
	public void trackingToggleGpsDialogsAndRecorderHandOver() throws Exception {
		user(5, 7, 1);
		TravelLocationRecorder recorder = new TravelLocationRecorder(app);
		session().locationRecorder = recorder;
		// Recording starts before the activity exists, so the test can see the activity take it
		// over.
		recorder.startRecording();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<NavigationActivity> c = Robolectric.buildActivity(NavigationActivity.class).setup();
		NavigationActivity a = c.get();
		assertFalse(recorder.isRecording());
		List<Dialog> shown = ShadowDialog.getShownDialogs(); // GPS is off; the tracking reminder
		// The first dialog's open button sends the user to the location settings screen.
		shown.get(0).findViewById(R.id.bt_dialog_open).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		((CheckBox) shown.get(1).findViewById(R.id.cb_do_not_mind)).setChecked(true);
		// Confirming the second dialog with its box checked stores gps_is_remind as false.
		shown.get(1).findViewById(R.id.bt_dialog_open).performClick();
		SharedPreferences prefs = prefs();
		assertFalse(prefs.getBoolean("gps_is_remind", true));

		ToggleButton open = a.findViewById(R.id.tb_open);
		open.performClick();
		// Turning tracking off stores is_open_loaction as false and hides the share toggle.
		assertFalse(prefs.getBoolean("is_open_loaction", true));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tb_position_share).getVisibility());
		open.performClick();
		assertTrue(prefs.getBoolean("is_open_loaction", false));
		// Turning tracking back on shows no further dialog.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// Leaving the activity hands recording back to the recorder while tracking is on.
		c.pause().stop();
		assertTrue(recorder.isRecording());

		ActivityController<NavigationActivity> c2 = Robolectric.buildActivity(NavigationActivity.class).setup();
		// A new activity takes recording over again, and because tracking is off when it leaves,
		// the recorder stays off.
		assertFalse(recorder.isRecording());
		c2.get().findViewById(R.id.tb_open).performClick();
		c2.pause().stop();
		assertFalse(recorder.isRecording());
	}

	/** The places of the markers, seen from high above. */
	static Set<String> places(NavigationActivity a) {
		// Zoom 8 brings every marker on screen, since only on-screen markers are returned.
		map(a).moveCamera(CameraUpdateFactory.zoomTo(8));
		Set<String> s = new HashSet<String>();
		for (Marker m : map(a).getMapScreenMarkers())
			s.add(m.getPosition().latitude + "," + m.getPosition().longitude);
		return s;
	}

	@Test
	public void poiTogglesSearchAroundTheUserAndMapControls() throws Exception {
		user(5, 7, 1);
		NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		startedService();
		// This fix in Beijing is the centre of every POI search.
		fix(39.9127, 116.4110, 5);
		for (int id : new int[] { R.id.tb_parking_lot, R.id.tb_gas_station, R.id.tb_hospital, R.id.tb_bank })
			a.findViewById(id).performClick();
		// The expected set is the user's marker plus one place per category; 39.9125,116.411 is
		// the parking lot, as the next toggle shows.
		shadowOf(Looper.getMainLooper()).idle();
		// within 2 km of the user; the parking lot at Xidan (3 km) is not found
		assertEquals(Set.of("39.9127,116.411", "39.9125,116.411", "39.901,116.405", "39.9127,116.4165", "39.915,116.4105"),
				places(a));
		// Clicking a POI toggle a second time removes that category's markers.
		a.findViewById(R.id.tb_parking_lot).performClick();
		assertFalse(places(a).contains("39.9125,116.411"));

		a.findViewById(R.id.tb_road).performClick();
		assertTrue(map(a).isTrafficEnabled());
		a.findViewById(R.id.tb_poi_show).performClick();
		// The hide is checked only after a second has passed, while showing again is checked at
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, a.findViewById(R.id.ll_poi_content).getVisibility());
		a.findViewById(R.id.tb_poi_show).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_poi_content).getVisibility());
		// Moves the camera far away so the recentre has something to undo.
		map(a).moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.25, 120.16)));
		a.findViewById(R.id.ib_location).performClick();
		// Two seconds let the camera move finish before its target is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(39.9127, map(a).getCameraPosition().target.latitude, 1e-4);
	}
}
