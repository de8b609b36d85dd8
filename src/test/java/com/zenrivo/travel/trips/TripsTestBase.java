package com.zenrivo.travel.trips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.TravelManager;
import com.zenrivo.travel.http.bean.up.*;
import com.zenrivo.travel.utils.DateUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import backend.BackendServer;

/** Shared steps of the trips tests: a logged-in user, trips made on the server, the trip tab. */
abstract class TripsTestBase extends AppTestBase {
	final Application app = RuntimeEnvironment.getApplication();
	HomeActivity home;
	TravelFragment fragment;

	/** Sends one API call and returns its first reply. */
	static Message call(Consumer<Handler> send) throws Exception {
		List<Message> got = new ArrayList<Message>();
		send.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		});
		await(() -> !got.isEmpty());
		return got.get(0);
	}

	/** waitFor with room for a loaded machine (30 s). */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0;; i++) {
			try {
				waitFor(condition);
				return;
			} catch (AssertionError e) {
				if (i == 2) throw e;
			}
		}
	}

	AppSession session() {
		return AppSession.getInstance(app);
	}

	TravelApiSender api() {
		return TravelApiSender.getInstance(app);
	}

	TravelManager trips() {
		return TravelManager.getInstance(app);
	}

	void openTripTab() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 1)).setup().get();
		fragment = (TravelFragment) ((Object[]) field(home, "pages"))[1];
	}

	UserInfo login(String mobile, String nickname) throws Exception {
		BackendServer.addUser(mobile, "secret1", nickname);
		LoginActionU u = new LoginActionU();
		u.setUser(new LoginActionUser());
		u.getUser().setMobile(mobile);
		u.getUser().setPassword("secret1");
		UserInfo info = (UserInfo) call(h -> api().login(u, h)).obj;
		info.setNickname(nickname);
		session().userInfo = info;
		return info;
	}

	/** A trip created on the server, saved and made current as CreateTravelActivity does. */
	TravelInfo createTrip(String title) throws Exception {
		CreateTravelU u = new CreateTravelU();
		u.setTrip(new CreateTravelUTrip());
		u.getTrip().setTitle(title);
		Message m = call(h -> api().createTravel(u, h));
		TravelInfo t = new TravelInfo();
		t.setId(m.arg1);
		t.setTid(m.arg2);
		t.setUid(session().userInfo.getId());
		t.setTitle(title);
		t.setCreateTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
		t.setShow(true);
		trips().saveTravel(t);
		session().userInfo.setCurTravel(t);
		return t;
	}

	void endTrip(TravelInfo trip, String coordinate) throws Exception {
		EndTravelU u = new EndTravelU();
		u.setTrip(new EndTravelUTrip());
		u.getTrip().setMid(trip.getId());
		u.getTrip().setCoordinate(coordinate);
		call(h -> api().endTravel(u, h));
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
		return call(h -> api().addTextImage(u, h)).arg1;
	}

	/** The trip as the server has it now, or null when it answers 81. */
	TravelInfo serverTrip(int mid) throws Exception {
		GetTravelU u = new GetTravelU();
		u.setTrip(new GetTravelUTrip());
		u.getTrip().setMid(mid);
		Message m = call(h -> api().getTravel(u, h));
		return m.what == 80 ? (TravelInfo) m.obj : null;
	}

	/** The "trip" object of the last request on this path (such as "trip/end"). */
	static JSONObject sent(String path) {
		return JSON.parseObject(BackendServer.lastJson(path)).getJSONObject("trip");
	}

	static File image(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3 });
		out.close();
		return f;
	}

	/** The gallery's answer for a picture at path (PhotoResultHelper reads column 1 of its row). */
	static Intent album(Activity host, String path) {
		Uri uri = Uri.parse("content://gallery.test/images/7");
		shadowOf(host.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return column == 1 ? path : ""; }
			public void close() { }
		});
		return new Intent().setData(uri);
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.app_toast_msg)).getText().toString();
	}

	/** The class name of the next activity a started. */
	static String next(Activity a) {
		return nextIntent(a).getComponent().getClassName();
	}

	static Intent nextIntent(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}
}
