package com.zenrivo.travel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
