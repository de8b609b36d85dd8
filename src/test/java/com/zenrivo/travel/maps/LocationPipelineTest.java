/*
 * Tests how LocationUtil and LocationService hand GPS fixes to registered callbacks. Registering
 * callbacks asks the app to start the service once, and each passing fix reaches every registered
 * callback in registration order. The service stops itself only after the last callback is
 * removed. The second test pins down the filter: after the first fix, accuracy 18 passes while 19
 * and 0 fail, and a 5.6 m move fails while a 22 m move passes.
 */
package com.zenrivo.travel.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenrivo.travel.service.LocationService;
import com.zenrivo.travel.utils.LocationCallback;
import com.zenrivo.travel.utils.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LocationPipelineTest extends MapsTestBase {
	final List<String> got = new ArrayList<String>();
	/**
	 * Each fix is logged in Double's string form, so 30.2570 appears as 30.257.
	 */
	final LocationCallback cb = (lat, lng) -> got.add(lat + "," + lng);

	@Test
	public void callbacksGetFixesUntilTheLastOneLeaves() {
		LocationUtil util = LocationUtil.getInstance(app);
		LocationCallback other = (lat, lng) -> got.add("other");
		util.registerCallback(cb);
		util.registerCallback(other);
		LocationService service = startedService();
		// Two registrations must have asked for only one service start.
		assertNull(shadowOf(app).getNextStartedService());
		fix(30.257, 120.164, 5);
		assertEquals(List.of("30.257,120.164", "other"), got);
		util.unregisterCallback(other);
		fix(30.258, 120.164, 5);
		assertFalse(shadowOf(service).isStoppedBySelf());
		util.unregisterCallback(cb);
		// Idling runs queued main-thread work before the stop is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(List.of("30.257,120.164", "other", "30.258,120.164"), got);
	}

	@Test
	public void onlyAccurateFixesMovedOverTenMetresPass() {
		LocationUtil.getInstance(app).registerCallback(cb);
		startedService();
		fix(30.2570, 120.164, 60); // the first fix passes whatever its accuracy
		fix(30.2580, 120.164, 19); // 111 m away, too inaccurate
		fix(30.2580, 120.164, 0); // no accuracy
		fix(30.25705, 120.164, 5); // 5.6 m
		fix(30.2572, 120.164, 18); // 22 m from the last passed fix, just accurate enough
		assertEquals(List.of("30.257,120.164", "30.2572,120.164"), got);
	}
}
