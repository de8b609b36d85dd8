/*
 * Drives the friend lists through the login screen's redirect, against a user graph built in the
 * test: Bob follows Ann and Ann follows Cat, so Ann has one follow and one fan. Each list is
 * opened by openAfterLogin, which signs in on a real login activity and then builds whichever
 * activity that login launched. The follows list must show Cat, open Cat's profile on a row tap
 * and offer the add-friend screen. The fans list must show Bob and hide that button.
 */
package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddFriendActivity;
import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.activitys.UserFriendListActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.fragments.UserFragment;
import com.zenrivo.travel.bean.FriendInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserFriendListTest extends FriendsBase {

	/** Opens the list as the app does: the login screen's redirect for a my-page action. */
	Activity openAfterLogin(int uid, int action) throws Exception {
		// The from and action extras go to the login screen; the test expects action 10006 to lead
		// to the follows title and 10005 to the fans title.
		Intent intent = new Intent(app, UserLoginActivity.class).putExtra("from", UserFragment.class.getName())
				.putExtra("action", action);
		Activity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(mobile(uid));
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		click(login, R.id.bt_login);
		// The friend list is built from the intent the login screen started, so it gets exactly
		// the extras that login passed on.
		return Robolectric.buildActivity(UserFriendListActivity.class, next(login, UserFriendListActivity.class)).setup().get();
	}

	/** My follows (type 0) and fans (type 1), titled by the raw ids; a row opens the profile. */
	@Test
	public void followsAndFansOfAUser() throws Exception {
		int me = user("Ann"), bob = user("Bob"), cat = user("Cat");
		// A follow is made while signed in as the follower, so Bob signs in to follow Ann before
		// Ann signs in to follow Cat.
		login(bob);
		followUser(me);
		login(me);
		followUser(cat);
		Activity act = openAfterLogin(me, 10006);
		View a = view(act);
		PullToRefreshListView lv = a.findViewById(R.id.lv_friends);
		assertEquals("Follows", text(a, R.id.tv_title));
		// The list fills asynchronously, so its count is awaited before any row is read.
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("Cat", text(row(lv, 0), R.id.friend_nickname));
		lv.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(FriendsInfoActivity.class.getName(), next(act));
		// The row tap leaves the chosen friend in the session, where the profile screen finds it.
		assertEquals(cat, session().friendInfo.getFriendId());
		click(a, R.id.ib_confirm);
		assertEquals(AddFriendActivity.class.getName(), next(act));

		Activity fans = openAfterLogin(me, 10005);
		PullToRefreshListView fl = view(fans).findViewById(R.id.lv_friends);
		assertEquals("Fans", text(view(fans), R.id.tv_title));
		// On the fans list the confirm button is hidden, while on the follows list it opens
		// AddFriendActivity.
		assertEquals(View.INVISIBLE, view(fans).findViewById(R.id.ib_confirm).getVisibility());
		waitFor(() -> rows(fl).getCount() == 1);
		assertEquals(bob, ((FriendInfo) rows(fl).getItem(0)).getFriendId());
	}
}
