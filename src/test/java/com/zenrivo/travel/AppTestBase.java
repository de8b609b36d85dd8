package com.zenrivo.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.TravelManager;
import com.zenrivo.travel.http.bean.up.*;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * Base of the app's Robolectric tests: the backend stand-in is up and empty, and the app's
 * singletons start afresh in every test. Below, the steps the areas' tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Classes whose static "instance" field is cleared before each test, so the next getInstance
	 * builds afresh. Each must declare that field, or the reset throws.
	 */
	private static final String[] SINGLETONS = { "controller.AppSession", "controller.UserManager",
			"controller.TravelManager", "controller.TravelApiSender", "controller.MsgManager",
			"controller.ImgCacheUploader", "controller.FriendManager", "utils.LocationUtil" };

	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetApp() throws Exception {
		// Runs before every test; reset empties whatever the previous test stored.
		BackendServer.start();
		BackendServer.reset();
		for (String name : SINGLETONS) {
			java.lang.reflect.Field f = Class.forName("com.zenrivo.travel." + name).getDeclaredField("instance");
			f.setAccessible(true);
			// Static field, so the target object is null.
			f.set(null, null);
		}
	}

	public static TravelApiSender api() {
		return TravelApiSender.getInstance(RuntimeEnvironment.getApplication());
	}

	public static AppSession session() {
		return AppSession.getInstance(RuntimeEnvironment.getApplication());
	}

	public static TravelManager trips() {
		return TravelManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The app's own preferences file. */
	public static SharedPreferences prefs() {
		// Same file the account tests read directly.
		return RuntimeEnvironment.getApplication().getSharedPreferences("self_travel_data", Context.MODE_PRIVATE);
	}

	/** Runs an app request and returns its first reply. */
	public static Message call(Consumer<Handler> request) throws Exception {
		final List<Message> replies = new ArrayList<Message>();
		// Main-looper handler: replies are only delivered while the looper is idled, as waitFor
		// does.
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied, since the looper recycles msg once handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		});
		waitFor(() -> !replies.isEmpty());
		// Later replies are ignored; waits up to 30 s for the first.
		return replies.get(0);
	}

	public static LoginActionU loginRequest(String mobile, String password) {
		LoginActionU u = new LoginActionU();
		u.setUser(new LoginActionUser());
		u.getUser().setMobile(mobile);
		u.getUser().setPassword(password);
		return u;
	}

	/** Logs in through the app's own request, as the login screen does; returns the reply's user (the session is left alone). */
	public static UserInfo signIn(String mobile, String password) throws Exception {
		Message m = call(h -> api().login(loginRequest(mobile, password), h));
		// what 0 is taken as success; any other code fails the test here.
		assertEquals(0, m.what);
		return (UserInfo) m.obj;
	}

	/** The account (password secret1) made if the backend lacks it, then logged in; the session holds the reply's user. */
	public static UserInfo login(String mobile, String nickname) throws Exception {
		// userId 0 means the backend has no account for that mobile.
		if (BackendServer.userId(mobile) == 0) {
			BackendServer.addUser(mobile, "secret1", nickname);
		}
		// Sets the session user directly instead of going through the login screen.
		return session().userInfo = signIn(mobile, "secret1");
	}

	/** The signed-in user creates a trip: the reply's arg1 is its mid, arg2 its tid. */
	public static Message createTravel(String title) throws Exception {
		CreateTravelU u = new CreateTravelU();
		u.setTrip(new CreateTravelUTrip());
		u.getTrip().setTitle(title);
		return call(h -> api().createTravel(u, h));
	}

	public static Message endTravel(int mid, int meters, String coordinate) throws Exception {
		EndTravelU u = new EndTravelU();
		u.setTrip(new EndTravelUTrip());
		u.getTrip().setMid(mid);
		u.getTrip().setMeters(meters);
		u.getTrip().setCoordinate(coordinate);
		return call(h -> api().endTravel(u, h));
	}

	public static Message getTravel(int mid) throws Exception {
		GetTravelU u = new GetTravelU();
		u.setTrip(new GetTravelUTrip());
		u.getTrip().setMid(mid);
		return call(h -> api().getTravel(u, h));
	}

	/** Invites the users (uids as the app joins them) to trip tid. */
	public static Message inviteToTrip(int tid, String uids) throws Exception {
		TripInviteU u = new TripInviteU();
		u.setTrip(new TripInviteUTrip());
		u.getTrip().setTid(tid);
		u.getTrip().setUid(uids);
		return call(h -> api().inviteToTrip(u, h));
	}

	public static Message followUser(int uid) throws Exception {
		FollowActionU u = new FollowActionU();
		u.setUid(uid);
		return call(h -> api().followUser(u, h));
	}

	/** The text of the app's last toast (ToastUtil's own view or Toast.makeText); null when none was shown. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		// Custom-view toasts carry their text in app_toast_msg; plain toasts fall back to the
		// shadow's recorded text.
		TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.app_toast_msg);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	public static View view(Activity a) {
		return a.getWindow().getDecorView();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(view(a), id);
	}

	/** Clicks the view and runs what the click posted. */
	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idling runs everything queued on the main looper, including posts made by the click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity a, int id) {
		click(view(a), id);
	}

	/** The app's adapter behind a list (a pull-to-refresh list wraps it with its header). */
	public static Adapter rows(View lv) {
		if (lv instanceof PullToRefreshListView) lv = ((PullToRefreshListView) lv).getRefreshableView();
		Adapter a = ((ListView) lv).getAdapter();
		// Unwraps the header adapter so positions match the app's rows, not shifted by header
		// views.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row position drawn afresh, its listeners bound as the list binds them. */
	public static View row(View lv, int position) {
		// Null convertView and parent: a new row every call, never a recycled one.
		return rows(lv).getView(position, null, null);
	}

	/** What the list library calls when the user pulls the list: down reloads, up asks for the next page. */
	public static void pull(PullToRefreshListView lv, boolean up) throws Exception {
		// Read from the library's private field and invoked directly; no touch gesture is
		// simulated.
		OnRefreshListener2<ListView> l = field(lv, "mOnRefreshListener2");
		if (up) l.onPullUpToRefresh(lv); else l.onPullDownToRefresh(lv);
	}

	/** Waits for and takes the next activity a started. */
	public static Intent nextIntent(final Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// get removes the intent from the queue, so the next call sees the following start.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The class name of the next activity a started. */
	public static String next(Activity a) throws Exception {
		return nextIntent(a).getComponent().getClassName();
	}

	/** The next activity a started, checked against the expected class. */
	public static Intent next(Activity a, Class<?> expected) throws Exception {
		Intent it = nextIntent(a);
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	/** A private field of o (declared in its class or a superclass). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		// Walks up the hierarchy; the NoSuchFieldException is thrown once the top class lacks the
		// field too.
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

	/** Test steps, which may throw. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the backend out of reach (the proxy pointed at a closed port), as in a transport failure; then points it back. */
	public static void offline(Steps steps) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Port 0 yields a free port; once closed nothing listens there, so connections through the
		// proxy are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		// The previous port is restored in finally, even when the steps fail.
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Runs the main looper until the condition holds (replies come from other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 30 s deadline; the looper is idled and the condition rechecked every 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			// The condition is checked before the deadline, so a last check after 30 s can still
			// pass.
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 30 s");
			Thread.sleep(20);
		}
	}

	/** A device provider the tests fill: only query is theirs, the rest does nothing. */
	public abstract static class Provider extends ContentProvider {
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
