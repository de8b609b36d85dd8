package com.zenrivo.travel.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.up.CreateTravelU;
import com.zenrivo.travel.http.bean.up.CreateTravelUTrip;
import com.zenrivo.travel.http.bean.up.EndTravelU;
import com.zenrivo.travel.http.bean.up.EndTravelUTrip;
import com.zenrivo.travel.http.bean.up.LoginActionU;
import com.zenrivo.travel.http.bean.up.LoginActionUser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import backend.BackendServer;

/** Shared steps of the profile tests: requests through the app's sender, login, trips. */
abstract class ProfileTestBase extends AppTestBase {
	final Context app = RuntimeEnvironment.getApplication();

	TravelApiSender api() {
		return TravelApiSender.getInstance(app);
	}

	AppSession session() {
		return AppSession.getInstance(app);
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("self_travel_data", Context.MODE_PRIVATE);
	}

	/** Sends one request and returns a copy of its first reply. */
	static Message reply(Consumer<Handler> send) throws Exception {
		final Message[] got = new Message[1];
		send.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** Creates the account and logs it in as the login screen does (cookie, db row, session user). */
	UserInfo login(String mobile, String nickname) throws Exception {
		if (BackendServer.userId(mobile) == 0) {
			BackendServer.addUser(mobile, "secret1", nickname);
		}
		LoginActionU u = new LoginActionU();
		u.setUser(new LoginActionUser());
		u.getUser().setMobile(mobile);
		u.getUser().setPassword("secret1");
		session().userInfo = (UserInfo) reply(h -> api().login(u, h)).obj;
		return session().userInfo;
	}

	/** Creates a trip of the session user, ended with the given meters when meters is at least 0. */
	int trip(String title, int meters) throws Exception {
		CreateTravelU c = new CreateTravelU();
		c.setTrip(new CreateTravelUTrip());
		c.getTrip().setTitle(title);
		int mid = reply(h -> api().createTravel(c, h)).arg1;
		if (meters >= 0) {
			EndTravelU e = new EndTravelU();
			e.setTrip(new EndTravelUTrip());
			e.getTrip().setMid(mid);
			e.getTrip().setMeters(meters);
			reply(h -> api().endTravel(e, h));
		}
		return mid;
	}

	/** What the list library calls when the user pulls the list down or up. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView list, boolean up) throws Exception {
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		OnRefreshListener2<ListView> l = (OnRefreshListener2<ListView>) f.get(list);
		if (up) {
			l.onPullUpToRefresh(list);
		} else {
			l.onPullDownToRefresh(list);
		}
	}

	/** The screen the activity started last, checked against the expected class. */
	static Intent next(Activity from, Class<?> expected) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.app_toast_msg)).getText().toString();
	}
}
