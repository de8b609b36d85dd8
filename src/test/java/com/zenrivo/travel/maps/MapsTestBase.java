package com.zenrivo.travel.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.service.LocationService;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Device fixes and the signed-in user with a current trip. */
abstract class MapsTestBase extends AppTestBase {
	/**
	 * The system location manager; locations simulated on it reach the app's listeners.
	 */
	final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	/** Puts a user with a current trip (id tid, status) in the session. */
	UserInfo user(int uid, int tid, int status) {
		UserInfo u = new UserInfo();
		u.setId(uid);
		u.setNickname("me");
		TravelInfo t = new TravelInfo();
		t.setId(tid);
		t.setStatus(status);
		u.setCurTravel(t);
		// Replaces the session's user, so any earlier userInfo is dropped.
		return session().userInfo = u;
	}

	void pref(String key, boolean value) {
		// commit, not apply, so the value is written before the code under test reads it.
		prefs().edit().putBoolean(key, value).commit();
	}

	/** Runs the LocationService that the app asked to start. */
	LocationService startedService() {
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), i.getComponent().getClassName());
		// startCommand with no flags and start id 1.
		return Robolectric.buildService(LocationService.class, i).create().startCommand(0, 1).get();
	}

	/** A GPS fix 3 s after the last one. */
	void fix(double lat, double lng, float accuracy) {
		// Each reading comes 3 s of looper time after the last, and its time fields take the clock
		// after that advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		// Runs the listeners' posted work before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
