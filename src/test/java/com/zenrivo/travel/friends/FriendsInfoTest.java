/*
 * Takes the friend profile screen's relation button through a cycle from fan to mutual to
 * following to none and back to following, each step through the dialog or direct action that
 * relation calls for. The test hands the friend over in session().friendInfo before the activity
 * is built, with intent type 2. It then checks the button text that each server reply leads to,
 * and that a trip row's creator field opens that user's circle.
 */
package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.CircleActivity;
import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FriendsInfoTest extends FriendsBase {

	/** A fan's profile; the relation button acts by relation: 2 and 3 open the dialog, 1 the cancel dialog, 0 follows. */
	@Test
	public void relationButtonActsByRelation() throws Exception {
		int me = user("Ann"), bob = user("Bob");
		login(bob);
		followUser(me);
		login(me);
		// Only the ids are set; the nickname is awaited, so it comes from the screen's own load of
		// the profile.
		FriendInfo f = new FriendInfo();
		UserInfo u = new UserInfo();
		u.setId(bob);
		f.setFriendId(bob);
		f.setUserInfo(u);
		session().friendInfo = f;
		Activity act = Robolectric.buildActivity(FriendsInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriendsInfoActivity.class).putExtra("type", 2)).setup().get();
		View a = view(act);
		waitFor(() -> text(a, R.id.tv_username).equals("Bob"));
		assertEquals("Follow", text(a, R.id.tv_relation));

		click(a, R.id.tv_relation); // 2 fan: follow back
		assertEquals("Follow", text(dlg(), R.id.bt_add_fans_dialog));
		click(dlg(), R.id.bt_add_fans_dialog);
		waitFor(() -> text(a, R.id.tv_relation).equals("Mutual"));
		assertFalse(dialog().isShowing());

		click(a, R.id.tv_relation); // 3 mutual: remove the fan
		assertEquals("Unfollow", text(dlg(), R.id.bt_add_fans_dialog));
		click(dlg(), R.id.bt_remove_fans_dialog);
		waitFor(() -> text(a, R.id.tv_relation).equals("Following"));

		click(a, R.id.tv_relation); // 1 following: cancel
		click(dlg(), R.id.bt_cancel_follow);
		waitFor(() -> text(a, R.id.tv_relation).equals("Follow"));

		click(a, R.id.tv_relation); // 0 none: follows at once
		waitFor(() -> text(a, R.id.tv_relation).equals("Following"));
		// At relation 0 the tap sends Bob's uid to friend/add with no dialog shown.
		assertTrue(backend.BackendServer.lastJson("friend/add").contains("\"uid\":" + bob));

		ListView lv = act.findViewById(R.id.lv_travelList);
		// Row 1 is built straight from the adapter and its creator field clicked; the circle
		// screen must receive Bob's uid.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.travel_create).performClick();
		assertEquals(bob, next(act, CircleActivity.class).getIntExtra("uid", 0));
	}
}
