package com.zenrivo.travel.friends;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenrivo.travel.http.bean.up.FollowActionU;
import com.zenrivo.travel.http.bean.up.LoginActionU;
import com.zenrivo.travel.http.bean.up.LoginActionUser;
import com.zenrivo.travel.http.bean.up.TripInviteU;
import com.zenrivo.travel.http.bean.up.TripInviteUTrip;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;

/** Users on the backend, signed in through the app's own login request. */
abstract class FriendsBase extends AppTestBase {
	@org.junit.Before public void dbg() { org.robolectric.shadows.ShadowLog.stream = System.out; }

	static TravelApiSender api() {
		return TravelApiSender.getInstance(RuntimeEnvironment.getApplication());
	}

	static AppSession session() {
		return AppSession.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A new account with the mobile mobile(uid) and the password secret1. */
	static int user(String nickname) {
		int i = 1;
		while (BackendServer.userId(mobile(i)) != 0) i++;
		return BackendServer.addUser(mobile(i), "secret1", nickname);
	}

	static String mobile(int uid) {
		return "138000000" + (uid < 10 ? "0" : "") + uid;
	}

	/** Signs uid in; the session holds the reply's user. */
	static UserInfo login(int uid) throws Exception {
		LoginActionU u = new LoginActionU();
		LoginActionUser user = new LoginActionUser();
		user.setMobile(mobile(uid));
		user.setPassword("secret1");
		u.setUser(user);
		UserInfo me = (UserInfo) call(h -> api().login(u, h)).obj;
		session().userInfo = me;
		return me;
	}

	/** The signed-in user follows uid. */
	static void follow(int uid) throws Exception {
		FollowActionU u = new FollowActionU();
		u.setUid(uid);
		call(h -> api().followUser(u, h));
	}

	/** The signed-in user creates a trip and invites uids to it; returns the trip id. */
	static int tripInviting(int... uids) throws Exception {
		CreateTravelU c = new CreateTravelU();
		CreateTravelUTrip t = new CreateTravelUTrip();
		t.setTitle("Coast");
		c.setTrip(t);
		int tid = call(h -> api().createTravel(c, h)).arg2;
		TripInviteU i = new TripInviteU();
		TripInviteUTrip it = new TripInviteUTrip();
		it.setTid(tid);
		String s = "";
		for (int uid : uids) s += uid + ",";
		it.setUid(s);
		i.setTrip(it);
		call(h -> api().inviteToTrip(i, h));
		return tid;
	}

	/** Runs an app request and returns its first reply. */
	static Message call(Consumer<Handler> request) throws Exception {
		final List<Message> replies = new ArrayList<Message>();
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		waitFor(() -> !replies.isEmpty());
		return replies.get(0);
	}

	/** The app's adapter behind a pull-to-refresh list (the list wraps it with its header). */
	static Adapter rows(PullToRefreshListView lv) {
		Adapter a = lv.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A pull on the list as the user makes it: down reloads, up asks for the next page. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView lv, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		OnRefreshListener2<ListView> l = (OnRefreshListener2<ListView>) f.get(lv);
		if (up) l.onPullUpToRefresh(lv); else l.onPullDownToRefresh(lv);
	}

	/** Row position of the adapter, drawn afresh (its listeners bound as the list binds them). */
	static View row(PullToRefreshListView lv, int position) {
		return rows(lv).getView(position, null, lv.getRefreshableView());
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the app's last toast (its own layout). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : text(t.getView(), R.id.app_toast_msg);
	}

	/** The views of the dialog shown last. */
	static View dlg() {
		return dialog().getWindow().getDecorView();
	}

	static View view(Activity a) {
		return a.getWindow().getDecorView();
	}
}
