package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.InvitationActivity;
import com.zenrivo.travel.activitys.MsgActivity;
import com.zenrivo.travel.http.bean.up.MsgFollowListU;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.BackendServer;

public class MsgTest extends FriendsBase {

	/** Follow messages, paged by 10, marked read (clearing the push flag); long-press deletes one; the invitations link shows its red dot. */
	@Test
	public void followMessagesReadAndDeleted() throws Exception {
		int me = user("Ann");
		// 11 followers, one more than a page of 10, so a second pull is needed for the last.
		for (int i = 0; i < 11; i++) {
			login(user("F" + i));
			followUser(me);
		}
		login(me);
		// A pending invitation count lights the red dot on the invitations link.
		session().userInfo.setMsgInviteCount(1);
		session().isTripLoading = true; // a follow push arrived
		Activity act = Robolectric.buildActivity(MsgActivity.class).setup().get();
		View a = view(act);
		PullToRefreshListView lv = a.findViewById(R.id.lv_followmsg);
		assertEquals("Messages", text(a, R.id.tv_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_red_point).getVisibility());
		waitFor(() -> rows(lv).getCount() == 10);
		// Reading the messages clears the push flag and reports the "follow" kind to msg/callback.
		waitFor(() -> !session().isTripLoading);
		assertTrue(BackendServer.lastJson("msg/callback").contains("follow"));
		// Newest first: F10 followed last.
		assertEquals("F10", text(row(lv, 0), R.id.tv_nickname));
		pull(lv, true);
		waitFor(() -> rows(lv).getCount() == 11);

		row(lv, 0).performLongClick();
		click(dlg(), R.id.bt_del_msg);
		// The row leaves the adapter at once, before msg/del is answered.
		assertEquals(10, rows(lv).getCount());
		MsgFollowListU u = new MsgFollowListU();
		u.setPage(1);
		// A limit of 20 fits all rows in one page, so 10 shows the server deleted exactly one.
		u.setLimit(20);
		waitFor(() -> BackendServer.lastJson("msg/del") != null);
		assertEquals(10, ((List<?>) call(h -> api().getMsgFollowList(u, h)).obj).size());

		click(a, R.id.iv_notification);
		assertEquals(InvitationActivity.class.getName(), next(act));
	}

	/** A pull on a list left empty by the first load completes and loads the list again, also when the request fails. */
	@Test
	public void emptyListPulledAgain() throws Exception {
		int me = user("Ann");
		login(me);
		session().userInfo.setMsgFollowCount(1);
		Activity act = Robolectric.buildActivity(MsgActivity.class).setup().get();
		PullToRefreshListView lv = view(act).findViewById(R.id.lv_followmsg);
		// The first load must finish before pulling, or the two loads would overlap.
		waitFor(() -> session().userInfo.getMsgFollowCount() == 0); // the first load's empty reply
		offline(() -> {
			lv.setRefreshing(false); // as the list does when the user releases a pull
			pull(lv, false);
			// The failed request must still end refreshing; otherwise this wait never ends.
			waitFor(() -> !lv.isRefreshing());
		});
		login(user("Bob"));
		followUser(me);
		login(me);
		lv.setRefreshing(false);
		pull(lv, false);
		waitFor(() -> !lv.isRefreshing());
		// The pull after the failure loads Bob's new follow.
		assertEquals(1, rows(lv).getCount());
	}
}
