/*
 * Tests TravelLocationRecorder on its own, without the navigation screen. It records only while
 * tracking is on and the session's current trip has status 1. While recording, each passing fix is
 * saved as a point of that trip and, when position_share is on, sent to trip/share with the trip
 * id. A refresh re-reads these conditions, and a fix that arrives after the trip stops running is
 * dropped even before refresh.
 */
package com.zenrivo.travel.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenrivo.travel.bean.TravelPointInfo;
import com.zenrivo.travel.utils.TravelLocationRecorder;

import java.util.List;

import org.junit.Test;

import backend.BackendServer;

public class TravelLocationRecorderTest extends MapsTestBase {
	List<TravelPointInfo> points(int tid) {
		return trips().getPoints(tid);
	}

	@Test
	public void recordsEachFixOfTheRunningTripAndSharesIt() throws Exception {
		user(5, 7, 1);
		pref("position_share", true);
		TravelLocationRecorder recorder = new TravelLocationRecorder(app);
		recorder.startRecording();
		assertTrue(recorder.isRecording());
		startedService();
		for (String lat : new String[] { "39.9125", "39.9135" }) {
			fix(Double.parseDouble(lat), 116.4110, 5);
			// Waits for the share of this fix before sending the next; String.valueOf turns a
			// missing request into the text null instead of throwing.
			waitFor(() -> String.valueOf(BackendServer.lastJson("trip/share")).contains(lat));
		}
		assertTrue(BackendServer.lastJson("trip/share").contains("\"tid\":7"));
		List<TravelPointInfo> p = points(7);
		assertEquals(2, p.size());
		assertEquals(39.9135, p.get(1).getLatitude(), 1e-9);
		// Points saved by the recorder carry type 1.
		assertEquals(1, p.get(1).getType());
	}

	@Test
	public void recordsOnlyWhileTrackingIsOnAndTheTripRuns() throws Exception {
		pref("is_open_loaction", false);
		user(5, 7, 1);
		TravelLocationRecorder recorder = new TravelLocationRecorder(app);
		recorder.startRecording();
		assertFalse(recorder.isRecording());
		pref("is_open_loaction", true);
		user(5, 7, 2);
		// With trip status 2 it stays off after refresh, and it has asked for no location service
		// start.
		recorder.refresh();
		assertFalse(recorder.isRecording());
		assertNull(shadowOf(app).getNextStartedService());

		// Changing the session's trip in place is enough, because refresh reads it again.
		session().userInfo.getCurTravel().setStatus(1);
		recorder.refresh();
		assertTrue(recorder.isRecording());
		startedService();
		fix(39.9125, 116.4110, 5); // sharing is off: saved, not sent
		session().userInfo.getCurTravel().setStatus(2);
		fix(39.9135, 116.4110, 5); // the trip ended meanwhile
		assertEquals(1, points(7).size());
		recorder.refresh();
		assertFalse(recorder.isRecording());
		// The pause leaves room for a late share request to arrive before confirming there was
		// none.
		Thread.sleep(300);
		assertNull(BackendServer.lastJson("trip/share"));
	}
}
