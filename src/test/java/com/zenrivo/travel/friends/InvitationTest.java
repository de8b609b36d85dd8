/*
 * Tests the invitations screen: agreeing, ignoring and deleting invitations, the refusals agree
 * can meet, and how the adapter maps each invitation type to buttons and status text. invitedBy
 * builds the data through real requests: each of n new users signs in, creates a trip inviting Ann
 * and may end it, and Ann then opens the screen. Server replies are awaited by polling row status,
 * toasts or the last JSON body an endpoint received.
 */
package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.InvitationActivity;
import com.zenrivo.travel.adapter.MsgInviteAdapter;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.zenrivo.travel.http.bean.up.MsgInviteIgnoreU;
import com.zenrivo.travel.http.bean.up.MsgInviteListU;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

public class InvitationTest extends FriendsBase {

	/** Ann (uid 1), invited by n others to their trips (newest first in the list); the first ends his trip if asked. */
	static PullToRefreshListView invitedBy(int n, boolean firstEnds) throws Exception {
		// Ann is created first; agreeRefusals later signs in and invites uid 1 directly, so she
		// must hold that id.
		int me = user("Ann");
		for (int i = 0; i < n; i++) {
			login(user("U" + i));
			int mid = tripInviting(me);
			// Only the first inviter's trip is ended; with the newest first, that invitation is
			// the last row.
			if (i == 0 && firstEnds) endTravel(mid, 0, null);
		}
		login(me);
		return open();
	}

	static PullToRefreshListView open() throws Exception {
		Activity act = Robolectric.buildActivity(InvitationActivity.class).setup().get();
		assertEquals("Invitations", text(view(act), R.id.message_title_txt));
		PullToRefreshListView lv = view(act).findViewById(R.id.lv_message_index);
		// Returns once the first page has arrived, so callers can read rows at once.
		waitFor(() -> rows(lv).getCount() > 0);
		return lv;
	}

	/** An invitation agreed from the list, another ignored, one deleted by long-press; all marked read. */
	@Test
	public void agreeIgnoreDelete() throws Exception {
		PullToRefreshListView lv = invitedBy(3, false);
		assertEquals(3, rows(lv).getCount());
		// Opening the list marks team messages read through msg/callback; String.valueOf turns the
		// null seen before that call into text.
		waitFor(() -> String.valueOf(BackendServer.lastJson("msg/callback")).contains("team"));

		View first = row(lv, 0);
		assertEquals("Agree", text(first, R.id.invite_accept));
		click(first, R.id.invite_accept);
		waitFor(() -> text(first, R.id.invite_accept).equals("Agreed"));
		// Once agreed, the ignore button is hidden but keeps its space.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.invite_ignore).getVisibility());

		View second = row(lv, 1);
		click(second, R.id.invite_ignore);
		// Ignoring sets status 3 on the item, and the accept slot then reads Declined.
		waitFor(() -> ((MsgInviteListData) rows(lv).getItem(1)).getStatus() == 3);
		assertEquals("Declined", text(second, R.id.invite_accept));

		row(lv, 2).performLongClick();
		click(dlg(), R.id.bt_del_msg);
		// The row leaves the list before the delete request is confirmed; the count fetched after
		// msg/del shows the server dropped it too.
		assertEquals(2, rows(lv).getCount());
		waitFor(() -> BackendServer.lastJson("msg/del") != null);
		MsgInviteListU u = new MsgInviteListU();
		u.setPage(1);
		u.setLimit(10);
		assertEquals(2, ((List<?>) call(h -> api().getMsgInviteList(u, h)).obj).size());
	}

	/** Agree is refused while I have a current trip; the server's 4 (ended), 5 (cancelled) and 3 (in another trip) show their tips. */
	@Test
	public void agreeRefusals() throws Exception {
		PullToRefreshListView lv = invitedBy(3, true);
		// A current trip in the session blocks agree on the device: the tip shows and no msg/agree
		// request is sent.
		session().userInfo.setCurTravel(new TravelInfo());
		click(row(lv, 0), R.id.invite_accept);
		assertEquals("You are already in another trip", toast());
		assertNull(BackendServer.lastJson("msg/agree"));
		session().userInfo.setCurTravel(null);

		// Row 2 is the invitation to the ended trip, so the server refuses it and the ended tip
		// shows.
		click(row(lv, 2), R.id.invite_accept);
		waitFor(() -> "The trip has ended".equals(toast()));
		MsgInviteListData second = (MsgInviteListData) rows(lv).getItem(1);
		MsgInviteIgnoreU ig = new MsgInviteIgnoreU();
		ig.setId(second.getId());
		ig.setTid(second.getTid());
		// Ignoring the second invitation outside the screen leaves its row stale, so agreeing it
		// gets the cancelled reply.
		call(h -> api().ignoreMsgInvite(ig, h)); // declined elsewhere
		click(row(lv, 1), R.id.invite_accept);
		waitFor(() -> "The invitation was cancelled".equals(toast()));
		click(row(lv, 0), R.id.invite_accept); // agreed: now I am in a trip the session does not know of
		waitFor(() -> ((MsgInviteListData) rows(lv).getItem(0)).getStatus() == 2);
		// A new user invites uid 1; the session still has no current trip, so the in-another-trip
		// tip can only come from the server.
		login(user("Eve"));
		tripInviting(1);
		login(1);
		PullToRefreshListView again = open();
		// Counting toasts first lets the wait tell a new toast apart from the identical one shown
		// earlier.
		int toasts = ShadowToast.shownToastCount();
		click(row(again, 0), R.id.invite_accept);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("You are already in another trip", toast());
	}

	/** Invitation types 1-7 decide the row's buttons and status text. */
	@Test
	public void statusesDecideButtons() {
		List<MsgInviteListData> items = new ArrayList<MsgInviteListData>();
		// One item per type 1 to 7, otherwise identical, so only the type differs between rows.
		for (int type = 1; type <= 7; type++) {
			MsgInviteListData d = new MsgInviteListData();
			d.setType(type);
			d.setNickname("Bob");
			d.setTrip_title("Coast");
			d.setUpdated_at("2026-01-02 10:00:00");
			items.add(d);
		}
		MsgInviteAdapter adapter = new MsgInviteAdapter(RuntimeEnvironment.getApplication(), items);
		// Both arrays are indexed by type minus one; null means the accept button is hidden.
		String[] accept = {"Agree", "Agreed", "Declined", null, null, null, null};
		String[] status = {"Waiting for you", "Waiting for you", "Waiting for you", "Agreed", "Declined", "Ignored", "Joined"};
		for (int i = 0; i < 7; i++) {
			View r = adapter.getView(i, null, null);
			assertEquals(accept[i] == null ? View.INVISIBLE : View.VISIBLE, r.findViewById(R.id.invite_accept).getVisibility());
			if (accept[i] != null) assertEquals(accept[i], text(r, R.id.invite_accept));
			// Only type 1 shows the ignore button.
			assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, r.findViewById(R.id.invite_ignore).getVisibility());
			assertEquals(status[i], text(r, R.id.invite_status));
		}
		// Type 1 reads as a request to join, type 7 as an invitation.
		assertEquals("asks you to join the trip Coast", text(adapter.getView(0, null, null), R.id.invite_content));
		assertEquals("invites you to the trip Coast", text(adapter.getView(6, null, null), R.id.invite_content));
	}
}
