/*
 * Tests app start-up. The splash screen picks the welcome guide, Home or the audit-close screen
 * from the first-run flag, the stored login and the server's answer to the profile request.
 * laterRun() clears the first-run flag, and splash() runs the splash until it starts its next
 * screen. Each test then checks that screen and what was fetched or cleared. The last test checks
 * Home's tab switching and its record of the previous page.
 */
package com.zenrivo.travel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AuditCloseActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.SplashActivity;
import com.zenrivo.travel.activitys.welcome.WelcomeActivity;
import com.zenrivo.travel.controller.UserManager;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import backend.BackendServer;

public class StartTest extends AppTestBase {
	/**
	 * Marks the app as already run, so the splash skips the welcome guide.
	 */
	private void laterRun() {
		prefs().edit().putBoolean("first_in_app", false).commit();
	}

	/** Launches the splash, lets its one-second delay pass and returns the screen it opens. */
	private Intent splash() throws Exception {
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper past the splash's one-second delay; 1100 ms leaves a 100 ms
		// margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// The next screen may start only after network replies, so the test waits for it rather
		// than reading it at once.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * Sends a down and an up event 50 ms apart at y 100; going from x 300 to 100 is a 200 px
	 * leftward drag, which turns to the next page.
	 */
	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void firstRunSendsCityRequestAndOpensGuideWhichLeadsHome() throws Exception {
		Intent next = splash();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		// The splash clears the first-run flag, so later starts skip the guide.
		assertFalse(prefs().getBoolean("first_in_app", true));
		// The province list is filled by the city request that the first run sends.
		waitFor(() -> !UserManager.getInstance(app).getProvinces().isEmpty());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		View bg = welcome.findViewById(R.id.isBg);
		welcome.findViewById(R.id.btnStart).performClick();
		assertNull("Start acts on the last page only", shadowOf(welcome).getNextStartedActivity());
		// Three leftward swipes bring the guide from its first page to its last.
		swipe(bg, 300, 100);
		swipe(bg, 300, 100);
		swipe(bg, 300, 100);
		welcome.findViewById(R.id.btnSkip).performClick();
		assertNull("Skip acts before the last page only", shadowOf(welcome).getNextStartedActivity());
		welcome.findViewById(R.id.btnStart).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunLoggedOutOpensHome() throws Exception {
		laterRun();
		// a session cookie (no expiry) left by an earlier run is no login
		new PreferencesCookieStore(app).addCookie(new BasicClientCookie("xzijia", "earlier"));
		Intent next = splash();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Home is told it was opened by the splash.
		assertEquals(SplashActivity.class.getName(), next.getStringExtra("from"));
		assertNull(session().userInfo);
	}

	@Test
	public void laterRunLoggedInLoadsUserFriendsAndTripsThenOpensHome() throws Exception {
		int uid = BackendServer.addUser("13800000001", "secret1", "user0001");
		// signIn leaves a real session in the cookie store before the splash runs.
		signIn("13800000001", "secret1");
		laterRun();
		Intent next = splash();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, session().userInfo.getId());
		assertNotNull(UserManager.getInstance(app).getUserById(uid));
		// Every one of these requests must have reached the server during start-up.
		for (String path : new String[] { "user/info", "friend/fans", "friend/follow", "trip/info", "trip/list" }) {
			assertNotNull(path, BackendServer.lastJson(path));
		}
	}

	@Test
	public void failedProfileRequestClosesOrClearsTheSession() throws Exception {
		BackendServer.addUser("13800000002", "secret2", "user0002");
		signIn("13800000002", "secret2");
		laterRun();
		// The account state changes on the server after sign-in, so only the splash's profile
		// request sees it; with state 8 the splash opens the audit-close screen with the audit
		// toast.
		BackendServer.setAccountState("13800000002", 8);
		assertEquals(AuditCloseActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals("The account is under audit", toast());

		// Each splash() call launches a new splash against the same stored login; with state 6
		// Home still opens, with the frozen toast.
		BackendServer.setAccountState("13800000002", 6);
		assertEquals(HomeActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals("The account is frozen", toast());

		// With state 9 Home opens and the session user is cleared.
		BackendServer.setAccountState("13800000002", 9);
		assertEquals(HomeActivity.class.getName(), splash().getComponent().getClassName());
		assertNull(session().userInfo);
	}

	@Test
	public void homeTabsShowTheirPages() {
		// The page extra opens Home on page 1.
		Intent intent = new Intent(app, HomeActivity.class).putExtra("page", 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		assertEquals(1, home.getCurPage());
		home.findViewById(R.id.bt_tab_user).performClick();
		// Tapping the user tab moves to page 2 and records 1 as the last page.
		assertEquals(2, home.getCurPage());
		assertEquals(1, home.getLastPage());
		home.findViewById(R.id.bt_tab_recommend).performClick();
		assertEquals(0, ((android.support.v4.view.ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
		// The recommend tap moved to page 0, so setTab(2) records 0 as the last page.
		home.setTab(2);
		assertEquals(0, home.getLastPage());
	}
}
