package com.zenrivo.travel.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.InviteFriendActivity;
import com.zenrivo.travel.activitys.TravelMemberActivity;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.http.bean.up.TravelMemberU;
import com.zenrivo.travel.http.bean.up.TravelMemberUtrip;
import com.zenrivo.travel.http.bean.up.TripInviteU;
import com.zenrivo.travel.http.bean.up.TripInviteUTrip;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.BackendServer;

/** C5: the members of the current trip. */
public class TravelMemberActivityTest extends TripsTestBase {

	private List<?> serverMembers(TravelInfo trip) throws Exception {
		TravelMemberU u = new TravelMemberU();
		TravelMemberUtrip t = new TravelMemberUtrip();
		t.setTid(trip.getTid());
		t.setStatus("1,2");
		u.setTrip(t);
		Replies r = new Replies();
		api().getTravelMembers(u, r);
		return (List<?>) r.next().obj;
	}

	/** Opens the screen and waits for the list (children = icons and add button). */
	private TravelMemberActivity open(int children) throws Exception {
		TravelMemberActivity a = Robolectric.buildActivity(TravelMemberActivity.class).setup().get();
		await(() -> ((ViewGroup) a.findViewById(R.id.ll)).getChildCount() == children);
		return a;
	}

	@Test
	public void listInviteAndRemoveAMember() throws Exception {
		login("13800000001", "Ann");
		int bob = BackendServer.addUser("13800000002", "secret1", "Bob");
		TravelInfo trip = createTrip("Coast road");
		TripInviteU u = new TripInviteU();
		TripInviteUTrip t = new TripInviteUTrip();
		t.setTid(trip.getTid());
		t.setUid(String.valueOf(bob));
		u.setTrip(t);
		Replies r = new Replies();
		api().inviteToTrip(u, r);
		r.next();

		TravelMemberActivity a = open(3);
		assertEquals("2 people", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		ViewGroup group = a.findViewById(R.id.ll);
		assertEquals(3, group.getChildCount());
		group.getChildAt(2).findViewById(R.id.member_add).performClick();
		Intent invite = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());

		group.getChildAt(1).performLongClick();
		View del = group.getChildAt(1).findViewById(R.id.icon_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		assertEquals(View.INVISIBLE, group.getChildAt(0).findViewById(R.id.icon_del).getVisibility());
		del.performClick();
		assertEquals(2, group.getChildCount());
		await(() -> serverMembers(trip).size() == 1);

		// an ended trip: no add button, and a long press offers no delete
		trip.setStatus(2);
		a = open(1);
		group = a.findViewById(R.id.ll);
		assertEquals(1, group.getChildCount());
		group.getChildAt(0).performLongClick();
		assertFalse(group.getChildAt(0).findViewById(R.id.icon_del).getVisibility() == View.VISIBLE);
	}
}
