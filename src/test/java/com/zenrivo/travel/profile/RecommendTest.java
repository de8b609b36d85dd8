/*
 * Tests of the home recommendation feed: paging, the detail and profile screens opened from a row,
 * and the search entry. Trips are created on the fake backend first, rows are built through the
 * adapter's getView, and the next started intent shows each row's click.
 */
package com.zenrivo.travel.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.SearchRecomActivity;
import com.zenrivo.travel.activitys.TravelDetailActivity;
import com.zenrivo.travel.adapter.RecommendAdapter;
import com.zenrivo.travel.http.bean.down.RecommendData;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class RecommendTest extends ProfileTestBase {
	@Test
	public void feedPagesAndOpensTripProfileAndSearch() throws Exception {
		int uid = login("13800000001", "Ann").getId();
		// 21 ended trips make one full page of 20 plus a single trip on the second page.
		for (int i = 1; i <= 21; i++) {
			trip("Trip " + i, 5);
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		PullToRefreshListView list = home.findViewById(R.id.list_recommend);
		ListView lv = list.getRefreshableView();
		RecommendAdapter feed = (RecommendAdapter) rows(list);
		waitFor(() -> feed.getCount() == 20);
		// Pulling up loads the second page, which the trip/good request carries as page 2; pulling
		// down reloads back to 20 rows.
		pull(list, true);
		waitFor(() -> feed.getCount() == 21);
		assertTrue(BackendServer.lastJson("trip/good").contains("\"page\":2"));
		pull(list, false);
		waitFor(() -> feed.getCount() == 20);

		RecommendData first = (RecommendData) feed.getItem(0);
		// getView builds a row outside the list. Its click opens the detail screen with the
		// author's uid and nickname, stores the trip in the session and posts trip/view with its
		// mid.
		View row = feed.getView(0, null, lv);
		row.performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(uid, detail.getIntExtra("uid", 0));
		assertEquals("Ann", detail.getStringExtra("nickname"));
		assertEquals(first.getMid(), session().travelInfo.getId());
		waitFor(() -> BackendServer.lastJson("trip/view") != null);
		assertTrue(BackendServer.lastJson("trip/view").contains("\"mid\":" + first.getMid()));

		// The avatar opens the friend screen with type 1 while a session user exists and with type
		// 2 after it is cleared. friendInfo takes the author's id.
		row.findViewById(R.id.iv_avata).performClick();
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals(FriendsInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1, profile.getIntExtra("type", 0));
		assertEquals(uid, session().friendInfo.getFriendId());
		session().userInfo = null;
		row.findViewById(R.id.iv_avata).performClick();
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));

		((ViewGroup) home.findViewById(R.id.sb_share_fetch)).getChildAt(1).performClick();
		assertEquals(SearchRecomActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
