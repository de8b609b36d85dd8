package com.zenrivo.travel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.up.LoginActionU;
import com.zenrivo.travel.http.bean.up.LoginActionUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Base of the app's Robolectric tests: the backend stand-in is up and empty, and the app's
 * singletons start afresh in every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static final String[] SINGLETONS = { "controller.AppSession", "controller.UserManager",
			"controller.TravelManager", "controller.TravelApiSender", "controller.MsgManager",
			"controller.ImgCacheUploader", "controller.FriendManager", "utils.LocationUtil" };

	@Before
	public void resetApp() throws Exception {
		BackendServer.start();
		BackendServer.reset();
		for (String name : SINGLETONS) {
			java.lang.reflect.Field f = Class.forName("com.zenrivo.travel." + name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** A handler that keeps every message's what, as the screens' handlers receive them. */
	public static class Replies extends Handler {
		public final List<Integer> whats = new ArrayList<Integer>();

		public Replies() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			whats.add(msg.what);
		}
	}

	/** Logs in through the app's own request, as the login screen does; returns the account's uid. */
	public static int signIn(String mobile, String password) throws Exception {
		int uid = BackendServer.addUser(mobile, password, "user" + mobile.substring(7));
		LoginActionUser user = new LoginActionUser();
		user.setMobile(mobile);
		user.setPassword(password);
		LoginActionU request = new LoginActionU();
		request.setUser(user);
		final Replies replies = new Replies();
		TravelApiSender.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).login(request, replies);
		waitFor(() -> replies.whats.contains(0));
		return uid;
	}

	/** Runs the main looper until the condition holds (replies come from other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
			Thread.sleep(20);
		}
	}
}
