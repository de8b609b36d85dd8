/*
 * Exercises the follows-and-fans screen: its two tabs, the row dialogs that follow back, remove a
 * fan or cancel a follow, the logged-out panel, another user's list without actions, paging and
 * search. Each test seeds relations through the app's own requests, signing in as one user,
 * following, then signing in as another, before the screen opens. Loads return asynchronously, so
 * the tests wait on list counts and tab labels, and check server effects through the last JSON
 * body each backend endpoint received.
 */
package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddFriendActivity;
import com.zenrivo.travel.activitys.CircleActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.bean.FriendInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

public class CircleTest extends FriendsBase {

	/**
	 * The tests pass null to see the signed-in user's own circle and an intent with a uid extra to
	 * see someone else's.
	 */
	static Activity open(Intent i) {
		return Robolectric.buildActivity(CircleActivity.class, i).setup().get();
	}

	/** My follows and fans; follow back, remove a fan and cancel a follow through the row dialogs. */
	@Test
	public void followsAndFansActThroughDialogs() throws Exception {
		// Bob follows Ann and Ann follows Cat, so Ann has one follow and one fan when the screen
		// opens.
		int me = user("Ann"), bob = user("Bob"), cat = user("Cat");
		login(bob);
		followUser(me);
		login(me);
		followUser(cat);
		Activity act = open(null);
		View a = view(act);
		PullToRefreshListView lv = a.findViewById(R.id.pullto_friendlist);
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("Follows 1", text(a, R.id.rb_attention));

		click(a, R.id.rb_fans);
		// Switching tabs starts a new load, so the test waits for both the single fan row and the
		// updated tab count.
		waitFor(() -> rows(lv).getCount() == 1 && text(a, R.id.rb_fans).equals("Fans 1"));
		assertEquals("Follow", text(row(lv, 0), R.id.friend_follow));
		click(row(lv, 0), R.id.friend_follow);
		// Following back makes the relation with Bob mutual, 3, and raises the follows count to 2.
		click(dlg(), R.id.bt_add_fans_dialog);
		waitFor(() -> text(a, R.id.rb_attention).equals("Follows 2"));
		assertEquals(3, ((FriendInfo) rows(lv).getItem(0)).getRelation());
		click(row(lv, 0), R.id.friend_follow);
		assertEquals("Unfollow", text(dlg(), R.id.bt_add_fans_dialog));
		// Removing a mutual fan drops the row from the fans tab and sends Bob's uid to
		// friend/remove.
		click(dlg(), R.id.bt_remove_fans_dialog);
		waitFor(() -> text(a, R.id.rb_fans).equals("Fans 0"));
		assertEquals(0, rows(lv).getCount());
		assertEquals("{\"uid\":" + bob + "}", BackendServer.lastJson("friend/remove"));

		click(a, R.id.rb_attention);
		assertEquals("Cat", text(row(lv, 0), R.id.friend_nickname));
		click(row(lv, 0), R.id.friend_follow);
		// Cancelling a follow goes to a separate endpoint, friend/del, and the dialog is dismissed
		// afterwards.
		click(dlg(), R.id.bt_cancel_follow);
		waitFor(() -> text(a, R.id.rb_attention).equals("Follows 1"));
		assertFalse(dialog().isShowing());
		assertEquals("{\"uid\":" + cat + "}", BackendServer.lastJson("friend/del"));

		click(a, R.id.ib_confirm);
		// While signed in, the confirm button goes straight to the add-friend screen.
		assertEquals(AddFriendActivity.class.getName(), next(act));
	}

	/** Logged out the no-login panel shows and add-friend asks for a login (action 30002); another user's rows offer no actions. */
	@Test
	public void loggedOutAndOthersCircle() throws Exception {
		Activity act = open(null);
		// With nobody signed in the no-login panel shows and the follows tab counts zero.
		assertEquals(View.VISIBLE, view(act).findViewById(R.id.llNoLogin).getVisibility());
		assertEquals("Follows 0", text(view(act), R.id.rb_attention));
		// Logged out, the same button opens the login screen instead of add-friend.
		click(view(act), R.id.ib_confirm);
		Intent login = shadowOf(act).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(30002, login.getIntExtra("action", 0));

		// Bob follows Ann, then Ann views Bob's circle, where Ann is the one row listed.
		int me = user("Ann"), bob = user("Bob");
		login(bob);
		followUser(me);
		login(me);
		PullToRefreshListView lv = view(open(new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class)
				.putExtra("uid", bob))).findViewById(R.id.pullto_friendlist);
		waitFor(() -> rows(lv).getCount() == 1);
		// In another user's circle the row's follow button is hidden, not just disabled.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.friend_follow).getVisibility());
	}

	/** Paging: 10 a page; a pull up asks for the page after the rows held, a pull down starts again. Search narrows each tab. */
	@Test
	public void pagesAndSearches() throws Exception {
		int me = user("Ann");
		for (int i = 0; i < 22; i++) user("Pal" + i);
		login(me);
		// Follows by uid assume the 22 pals got consecutive ids right after Ann's.
		for (int i = 0; i < 22; i++) followUser(me + 1 + i);
		View a = view(open(null));
		PullToRefreshListView lv = a.findViewById(R.id.pullto_friendlist);
		waitFor(() -> rows(lv).getCount() == 10);
		// Each pull up asks for the next page: 10 rows, then 20, then the last 2 from page 3.
		pull(lv, true);
		waitFor(() -> rows(lv).getCount() == 20);
		pull(lv, true);
		waitFor(() -> rows(lv).getCount() == 22);
		assertTrue(BackendServer.lastJson("friend/follow").contains("\"page\":3"));
		// A pull down reloads from page 1, so the list shrinks back to 10 while the tab still
		// counts all 22.
		pull(lv, false);
		waitFor(() -> rows(lv).getCount() == 10);
		assertEquals("Follows 22", text(a, R.id.rb_attention));

		((EditText) a.findViewById(R.id.et_search)).setText("Pal11");
		// Typed text turns the search button into Cancel, yet clicking it still runs the search.
		assertEquals("Cancel", text(a, R.id.btn_search));
		click(a, R.id.btn_search);
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("Pal11", ((FriendInfo) rows(lv).getItem(0)).getUserInfo().getNickname());
		click(a, R.id.rb_fans);
		click(a, R.id.btn_search);
		// Searching on the fans tab sends a friend/search body that names fans.
		waitFor(() -> BackendServer.lastJson("friend/search").contains("fans"));
	}
}
