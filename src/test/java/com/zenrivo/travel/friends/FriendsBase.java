package com.zenrivo.travel.friends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

/** Accounts on the backend stand-in, signed in and acting through the app's own requests. */
abstract class FriendsBase extends AppTestBase {

	static TravelApiSender api() {
		return TravelApiSender.getInstance(RuntimeEnvironment.getApplication());
	}

	static AppSession session() {
		return AppSession.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A new account (mobile(uid), password secret1); returns its uid. */
	static int user(String nickname) {
		int i = 1;
		while (BackendServer.userId(mobile(i)) != 0) i++;
		return BackendServer.addUser(mobile(i), "secret1", nickname);
	}

	static String mobile(int uid) {
		return "138000000" + (uid < 10 ? "0" : "") + uid;
	}

	/** Signs uid in; the session holds the reply's user. */
	static void login(int uid) throws Exception {
		LoginActionU u = new LoginActionU();
		LoginActionUser user = new LoginActionUser();
		user.setMobile(mobile(uid));
		user.setPassword("secret1");
		u.setUser(user);
		session().userInfo = (com.zenrivo.travel.bean.UserInfo) call(h -> api().login(u, h)).obj;
	}

	static void follow(int uid) throws Exception {
		FollowActionU u = new FollowActionU();
		u.setUid(uid);
		call(h -> api().followUser(u, h));
	}

	/** The signed-in user creates a trip and invites uids to it; returns its id. */
	static int tripInviting(int... uids) throws Exception {
		CreateTravelU c = new CreateTravelU();
		c.setTrip(new CreateTravelUTrip());
		c.getTrip().setTitle("Coast");
		TripInviteU i = new TripInviteU();
		i.setTrip(new TripInviteUTrip());
		i.getTrip().setTid(call(h -> api().createTravel(c, h)).arg2);
		String s = "";
		for (int uid : uids) s += uid + ",";
		i.getTrip().setUid(s);
		call(h -> api().inviteToTrip(i, h));
		return i.getTrip().getTid();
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

	/** The app's adapter behind a list (a pull-to-refresh list wraps it with its header). */
	static Adapter rows(View lv) {
		if (lv instanceof PullToRefreshListView) lv = ((PullToRefreshListView) lv).getRefreshableView();
		Adapter a = ((ListView) lv).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row position drawn afresh, its listeners bound as the list binds them. */
	static View row(View lv, int position) {
		return rows(lv).getView(position, null, null);
	}

	/** A pull on the list: down reloads, up asks for the next page. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView lv, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		OnRefreshListener2<ListView> l = (OnRefreshListener2<ListView>) f.get(lv);
		if (up) l.onPullUpToRefresh(lv); else l.onPullDownToRefresh(lv);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the app's last toast (drawn in its own layout). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : text(t.getView(), R.id.app_toast_msg);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static View dlg() {
		return dialog().getWindow().getDecorView();
	}

	/** The class of the activity a started last. */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static View view(Activity a) {
		return a.getWindow().getDecorView();
	}
}
