package com.zenrivo.travel.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.CreateTravelActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.InviteFriendActivity;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

/** C2: create a trip and invite the chosen friends. */
public class CreateTravelActivityTest extends TripsTestBase {

	@Test
	public void createSavesTheTripInvitesTheFriendsAndOpensTheTripTab() throws Exception {
		login("13800000001", "Ann");
		int bob = BackendServer.addUser("13800000002", "secret1", "Bob");
		CreateTravelActivity a = Robolectric.buildActivity(CreateTravelActivity.class).setup().get();
		EditText title = a.findViewById(R.id.et_travel_title);

		a.findViewById(R.id.message_confirm_btn).performClick();
		assertEquals("请输入标题", toast());
		title.setText("A title that is far too long");
		a.findViewById(R.id.message_confirm_btn).performClick();
		assertEquals(a.getString(R.string.create_travel_title_out_of_length), toast());
		assertNull(BackendServer.lastJson("trip/add"));

		a.findViewById(R.id.member_add).performClick();
		Intent invite = next(a);
		assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
		FriendInfo friend = new FriendInfo();
		friend.setFriendId(bob);
		friend.setUserInfo(new UserInfo());
		friend.getUserInfo().setNickname("Bob");
		session().friends.add(friend);
		shadowOf(a).receiveResult(invite, Activity.RESULT_OK, null);

		title.setText("Coast road");
		a.findViewById(R.id.message_confirm_btn).performClick();
		await(a::isFinishing);
		Intent home = next(a);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("page", 0));
		assertEquals(CreateTravelActivity.class.getName(), home.getStringExtra("from"));
		TravelInfo trip = session().userInfo.getCurTravel();
		assertEquals("Coast road", trip.getTitle());
		assertNotNull(trips().getTravel(trip.getId()));
		assertEquals(String.valueOf(bob), sent("trip/invite").getString("uid"));
		assertTrue(session().friends.isEmpty());
	}
}
