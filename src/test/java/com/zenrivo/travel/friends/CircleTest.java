package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddFriendActivity;
import com.zenrivo.travel.activitys.CircleActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.http.bean.up.GetFansU;
import com.zenrivo.travel.http.bean.up.GetFollowU;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class CircleTest extends FriendsBase {

	/** D1: my fans and follows; follow back, remove a fan and cancel a follow through the row dialogs. */
	@Test
	public void followsAndFansActThroughDialogs() throws Exception {
		int me = user("Ann"), bob = user("Bob"), cat = user("Cat");
		login(bob);
		follow(me);
		login(me);
		follow(cat);
		Activity act = Robolectric.buildActivity(CircleActivity.class).setup().get();
		View a = view(act);
		PullToRefreshListView lv = a.findViewById(R.id.pullto_friendlist);
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("Follows 1", text(a, R.id.rb_attention));

		click(a, R.id.rb_fans);
		waitFor(() -> rows(lv).getCount() == 1 && text(a, R.id.rb_fans).equals("Fans 1"));
		View bobRow = row(lv, 0);
		assertEquals("Follow", text(bobRow, R.id.friend_follow));
		click(bobRow, R.id.friend_follow);
		click(dlg(), R.id.bt_add_fans_dialog);
		waitFor(() -> text(a, R.id.rb_attention).equals("Follows 2"));
		assertEquals(3, ((FriendInfo) rows(lv).getItem(0)).getRelation());
		click(row(lv, 0), R.id.friend_follow);
		assertEquals("Unfollow", text(dlg(), R.id.bt_add_fans_dialog));
		click(dlg(), R.id.bt_remove_fans_dialog);
		waitFor(() -> text(a, R.id.rb_fans).equals("Fans 0"));
		assertEquals(0, rows(lv).getCount());

		click(a, R.id.rb_attention);
		View catRow = row(lv, 0);
		assertEquals("Cat", text(catRow, R.id.friend_nickname));
		click(catRow, R.id.friend_follow);
		click(dlg(), R.id.bt_cancel_follow);
		waitFor(() -> text(a, R.id.rb_attention).equals("Follows 1"));
		assertFalse(dialog().isShowing());

		GetFollowU f = new GetFollowU();
		f.setUid(me);
		List<?> follows = (List<?>) call(h -> api().getFollows(f, h)).obj;
		assertEquals(bob, ((FriendInfo) follows.get(0)).getFriendId());
		GetFansU fa = new GetFansU();
		fa.setUid(me);
		assertTrue(((List<?>) call(h -> api().getFans(fa, h)).obj).isEmpty());

		click(a, R.id.ib_confirm);
		assertEquals(AddFriendActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logged out: the no-login panel, and the add-friend button asks for a login with action 30002. */
	@Test
	public void loggedOutAsksForLogin() throws Exception {
		Activity act = Robolectric.buildActivity(CircleActivity.class).setup().get();
		View a = view(act);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llNoLogin).getVisibility());
		assertEquals("Follows 0", text(a, R.id.rb_attention));
		click(a, R.id.ib_confirm);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(30002, next.getIntExtra("action", 0));
	}

	/** Paging: 10 a page, a pull up asks for the page after the rows held, a pull down starts again; search narrows each tab. */
	@Test
	public void pagesAndSearches() throws Exception {
		int me = user("Ann");
		for (int i = 0; i < 12; i++) user("Pal" + i);
		login(me);
		for (int i = 0; i < 12; i++) follow(me + 1 + i);
		Activity act = Robolectric.buildActivity(CircleActivity.class).setup().get();
		View a = view(act);
		PullToRefreshListView lv = a.findViewById(R.id.pullto_friendlist);
		waitFor(() -> rows(lv).getCount() == 10);
		pull(lv, true);
		waitFor(() -> rows(lv).getCount() == 12);
		pull(lv, true);
		waitFor(() -> backend.BackendServer.lastJson("friend/follow").contains("\"page\":3"));
		pull(lv, false);
		waitFor(() -> rows(lv).getCount() == 10);
		assertEquals("Follows 12", text(a, R.id.rb_attention));

		((android.widget.EditText) a.findViewById(R.id.et_search)).setText("Pal11");
		assertEquals("Cancel", text(a, R.id.btn_search));
		click(a, R.id.btn_search);
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("Pal11", ((FriendInfo) rows(lv).getItem(0)).getUserInfo().getNickname());
		click(a, R.id.rb_fans);
		click(a, R.id.btn_search);
		waitFor(() -> backend.BackendServer.lastJson("friend/search").contains("fans"));
	}
}
