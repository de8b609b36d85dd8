package com.zenrivo.travel.trips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.http.bean.up.*;
import com.zenrivo.travel.utils.DateUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** Shared steps of the trips tests: a logged-in user, trips made on the server, the trip tab. */
abstract class TripsTestBase extends AppTestBase {
	HomeActivity home;
	TravelFragment fragment;

	void openTripTab() throws Exception {
		// Entry 1 of the activity's "pages" is cast to TravelFragment, so a change in page order
		// makes this cast throw.
		home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 1)).setup().get();
		fragment = (TravelFragment) ((Object[]) field(home, "pages"))[1];
	}

	/** Logs in as the login screen does, the session user named as its profile then tells. */
	static UserInfo loginAs(String mobile, String nickname) throws Exception {
		UserInfo info = login(mobile, nickname);
		// The nickname is set on the returned object itself, whatever login put there.
		info.setNickname(nickname);
		return info;
	}

	/** A trip created on the server, saved and made current as CreateTravelActivity does. */
	TravelInfo createTrip(String title) throws Exception {
		// The reply carries the new trip's id in arg1 and its tid in arg2.
		Message m = createTravel(title);
		TravelInfo t = new TravelInfo();
		t.setId(m.arg1);
		t.setTid(m.arg2);
		t.setUid(session().userInfo.getId());
		t.setTitle(title);
		// The creation time is the device's clock, not the server's.
		t.setCreateTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
		t.setShow(true);
		// Saved locally before it becomes the session's current trip.
		trips().saveTravel(t);
		session().userInfo.setCurTravel(t);
		return t;
	}

	/** A diary entry added on the server; returns its id. */
	int addEntry(TravelInfo trip, String text, String address, String latlng, int show) throws Exception {
		AddTextImgU u = new AddTextImgU();
		u.setTrip(new AddTextImgUTrip());
		u.getTrip().setMid(trip.getId());
		u.getTrip().setDesc(text);
		u.getTrip().setAddress(address);
		u.getTrip().setLocation(latlng);
		u.getTrip().setShow(show);
		// arg1 of the reply is the new entry's id.
		return call(h -> api().addTextImage(u, h)).arg1;
	}

	/** The trip as the server has it now, or null when it answers 81. */
	TravelInfo serverTrip(int mid) throws Exception {
		Message m = getTravel(mid);
		// Any answer other than 80 gives null, not only 81.
		return m.what == 80 ? (TravelInfo) m.obj : null;
	}

	/** The "trip" object of the last request on this path (such as "trip/end"). */
	static JSONObject sent(String path) {
		// Needs an earlier request on this path; with none there is no JSON to read and this
		// throws.
		return JSON.parseObject(BackendServer.lastJson(path)).getJSONObject("trip");
	}

	static File image(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// An existing file of this name is overwritten.
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3 });
		out.close();
		return f;
	}

	/** The gallery's answer for a picture at path (PhotoResultHelper reads column 1 of its row). */
	static Intent album(Activity host, String path) {
		Uri uri = Uri.parse("content://gallery.test/images/7");
		// Every call registers its cursor on the same uri, so the latest path replaces earlier
		// ones.
		shadowOf(host.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return column == 1 ? path : ""; }
			// Only "_data" maps to column 1; any other column reads the empty string.
			public int getColumnIndexOrThrow(String column) { return "_data".equals(column) ? 1 : 0; }
			public void close() { }
		});
		return new Intent().setData(uri);
	}
}
