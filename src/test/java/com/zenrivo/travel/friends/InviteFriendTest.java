/*
 * Tests the invite-friend picker in its two modes. With no current trip, taps toggle friends in a
 * selection that confirm leaves in session().friends before finishing with RESULT_OK. With a
 * current trip, each tap sends an invitation to that trip at once. followingBobAndCat sets up Ann
 * following two users through the app's own requests.
 */
package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.InviteFriendActivity;
import com.zenrivo.travel.bean.TravelInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class InviteFriendTest extends FriendsBase {

	/** Ann signed in, following Bob and Cat; returns Bob's uid. */
	static int followingBobAndCat() throws Exception {
		int me = user("Ann"), bob = user("Bob");
		user("Cat");
		login(me);
		followUser(bob);
		// Cat is followed as bob + 1, which relies on the account ids being consecutive.
		followUser(bob + 1);
		return bob;
	}

	/** With no current trip the picked friends go to the session for the new trip. */
	@Test
	public void pickFriendsForANewTrip() throws Exception {
		int bob = followingBobAndCat();
		Activity act = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
		ListView lv = view(act).findViewById(R.id.lv_friends);
		waitFor(() -> rows(lv).getCount() == 2);
		// Bob is on row 1, below Cat, in the order the list shows rather than the order followed.
		View bobRow = row(lv, 1);
		click(bobRow, R.id.friend_follow);
		assertEquals("Invited", text(bobRow, R.id.friend_follow));
		View catRow = row(lv, 0);
		click(catRow, R.id.friend_follow);
		// A second tap takes Cat back out of the selection and the button returns to Invite.
		click(catRow, R.id.friend_follow);
		assertEquals("Invite", text(catRow, R.id.friend_follow));
		click(view(act), R.id.bt_confirm);
		// Only Bob stays picked, so the session holds one friend.
		assertEquals(1, session().friends.size());
		assertEquals(bob, session().friends.get(0).getFriendId());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());
	}

	/** With a current trip each tap invites to it at once; search narrows the friends. */
	@Test
	public void inviteToTheCurrentTrip() throws Exception {
		int bob = followingBobAndCat();
		TravelInfo t = new TravelInfo();
		// A trip created with no invitees supplies a real tid for the current trip.
		t.setTid(tripInviting());
		session().userInfo.setCurTravel(t);
		Activity act = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
		View a = view(act);
		ListView lv = a.findViewById(R.id.lv_friends);
		waitFor(() -> rows(lv).getCount() == 2);
		((EditText) a.findViewById(R.id.et_search)).setText("Bo");
		click(a, R.id.btn_search);
		waitFor(() -> rows(lv).getCount() == 1);
		click(row(lv, 0), R.id.friend_follow);
		waitFor(() -> "Invitation sent".equals(toast()));
		// The body carries the uid as a quoted string and the tid as a number.
		assertEquals("{\"trip\":{\"uid\":\"" + bob + "\",\"tid\":" + t.getTid() + "}}", BackendServer.lastJson("trip/invite"));
	}
}
