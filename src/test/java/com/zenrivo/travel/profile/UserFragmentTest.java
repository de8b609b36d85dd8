/*
 * Tests of the user page in HomeActivity, which home opens with page extra 2, and of a friend's
 * page. Data is set up by signing in and out of the fake backend, and rows are built through the
 * list adapter's getView. The last test feeds multi-pointer touches, built by touch, to the list
 * to stretch its header.
 */
package com.zenrivo.travel.profile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.CircleActivity;
import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.MsgActivity;
import com.zenrivo.travel.activitys.TravelDetailActivity;
import com.zenrivo.travel.activitys.UserInfoEditActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.UserSettingActivity;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.http.bean.up.UpdateUserActionU;
import com.zenrivo.travel.http.bean.up.UpdateUserActionUser;
import com.zenrivo.travel.view.RefreshListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class UserFragmentTest extends ProfileTestBase {
	private HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("page", 2))
				.setup().get();
	}

	@Test
	public void myPageShowsUserTripsAndDotsAndOpensScreens() throws Exception {
		int uid = login("13800000003", "Walker").getId();
		// Trip ended at 12 shows as "12km"; the second trip stays open.
		int ended = trip("Old road", 12);
		trip("Now", -1);
		// A second user follows the first, so the message dot must be visible when the first user
		// signs back in.
		login("13800000013", "Bo");
		followUser(uid);
		login("13800000003", null);

		HomeActivity home = home();
		ListView lv = home.findViewById(R.id.lv_travelList);
		View page = (View) lv.getParent();
		TextView name = page.findViewById(R.id.tv_username);
		// The adapter has 4 rows, with the count row at 1, the open trip at 2 and the ended trip
		// at 3.
		waitFor(() -> lv.getAdapter().getCount() == 4 && "Walker".equals(name.getText().toString()));
		assertEquals("12km", ((TextView) page.findViewById(R.id.tv_mileage)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_msg_point).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.ib_red_point).getVisibility());
		View top = lv.getAdapter().getView(1, null, lv);
		assertEquals("2 trips", ((TextView) top.findViewById(R.id.item_count)).getText().toString());

		// The open trip's avatar switches home to page 1. The ended trip's opens the detail screen
		// with the user's uid and stores that trip in the session.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_avatar).performClick();
		assertEquals(1, home.getCurPage());
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.item_avatar).performClick();
		assertEquals(uid, next(home, TravelDetailActivity.class).getIntExtra("uid", 0));
		assertEquals(ended, session().travelInfo.getId());
		waitFor(() -> BackendServer.lastJson("trip/view") != null);
		top.findViewById(R.id.travel_create).performClick();
		// The user's own circle opens without a "uid" extra.
		assertFalse("own circle, with its row actions", next(home, CircleActivity.class).hasExtra("uid"));
		page.findViewById(R.id.ib_msg).performClick();
		// The message screen gets the single follow as msg_follow_count.
		assertEquals(1, next(home, MsgActivity.class).getIntExtra("msg_follow_count", 0));
		page.findViewById(R.id.ib_setting).performClick();
		next(home, UserSettingActivity.class);
		page.findViewById(R.id.riv_user_avator).performClick();
		next(home, UserInfoEditActivity.class);

		UpdateUserActionU up = new UpdateUserActionU();
		up.setUser(new UpdateUserActionUser());
		up.getUser().setNickname("Rover");
		call(h -> api().updateUser(up, h));
		((RefreshListener) field(lv, "loadingCallback")).refresh();
		waitFor(() -> "Rover".equals(name.getText().toString()));
	}

	@Test
	public void loggedOutMyPageSendsEachEntryToLogin() throws Exception {
		HomeActivity home = home();
		ListView lv = home.findViewById(R.id.lv_travelList);
		View page = (View) lv.getParent();
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_login).getVisibility());
		page.findViewById(R.id.tv_login).performClick();
		assertEquals(10002, next(home, UserLoginActivity.class).getIntExtra("action", 0));
		page.findViewById(R.id.riv_user_avator).performClick();
		assertEquals(10001, next(home, UserLoginActivity.class).getIntExtra("action", 0));
		page.findViewById(R.id.ib_msg).performClick();
		assertEquals(10003, next(home, UserLoginActivity.class).getIntExtra("action", 0));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.travel_create).performClick();
		assertEquals(10007, next(home, UserLoginActivity.class).getIntExtra("action", 0));
	}

	@Test
	public void friendPageOpenedLoggedOutShowsTheFriend() throws Exception {
		UserInfo u = new UserInfo();
		u.setId(BackendServer.addUser("13800000023", "secret1", "Ann"));
		session().friendInfo = new FriendInfo();
		session().friendInfo.setUserInfo(u);
		Activity act = Robolectric.buildActivity(FriendsInfoActivity.class, new Intent(app, FriendsInfoActivity.class).putExtra("type", 2)).setup().get();
		waitFor(() -> "Ann".equals(text(act, R.id.tv_username)));
	}

	/** One touch event with a finger at each given height (pointer ids 0, 1, ...). */
	static MotionEvent touch(int action, float... ys) {
		// Every pointer gets the id of its index and x 100. The obtain arguments after the
		// coordinates are meta state, button state, x and y precision 1, device, edge flags,
		// source and flags.
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[ys.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[ys.length];
		for (int i = 0; i < ys.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = 100;
			c[i].y = ys[i];
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, ys.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aSecondFingerDownBeforeAnyMoveThenStretchesTheHeader() throws Exception {
		login("13800000003", "Walker");
		ListView lv = home().findViewById(R.id.lv_travelList);
		View header = lv.getChildAt(0);
		int normal = header.getHeight();
		lv.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		// The pointer index 1 is shifted into the action's pointer-index bits, so the event
		// reports the second finger going down.
		lv.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200));
		lv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 210));
		lv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 170, 270));
		assertTrue(header.getLayoutParams().height > normal);
	}
}
