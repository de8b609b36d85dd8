package com.zenrivo.travel.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.service.LocationService;

import java.time.Duration;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Device fixes, the signed-in user with a current trip, and replies of the app's own requests. */
abstract class MapsTestBase extends AppTestBase {
	final Application app = RuntimeEnvironment.getApplication();
	final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	AppSession session() {
		return AppSession.getInstance(app);
	}

	/** Puts a user with a current trip (id tid, status) in the session. */
	UserInfo user(int uid, int tid, int status) {
		UserInfo u = new UserInfo();
		u.setId(uid);
		u.setNickname("me");
		TravelInfo t = new TravelInfo();
		t.setId(tid);
		t.setStatus(status);
		u.setCurTravel(t);
		return session().userInfo = u;
	}

	void pref(String key, boolean value) {
		app.getSharedPreferences("self_travel_data", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/** Runs the LocationService that the app asked to start. */
	LocationService startedService() {
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildService(LocationService.class, i).create().startCommand(0, 1).get();
	}

	/** A GPS fix 3 s after the last one. */
	void fix(double lat, double lng, float accuracy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a request through the app and waits for its first reply message. */
	static Message call(Consumer<Handler> send) throws Exception {
		final Message[] reply = new Message[1];
		send.accept(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				if (reply[0] == null)
					reply[0] = Message.obtain(m);
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}
}
