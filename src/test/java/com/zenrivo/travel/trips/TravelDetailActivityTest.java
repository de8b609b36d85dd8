package com.zenrivo.travel.trips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.EndTravelMapActivity;
import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.activitys.LocationMapActivity;
import com.zenrivo.travel.activitys.TravelDetailActivity;
import com.zenrivo.travel.activitys.TravelDetailEditActivity;
import com.zenrivo.travel.activitys.TravelMemberActivity;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** C3: a finished trip, read only. */
public class TravelDetailActivityTest extends TripsTestBase {

	private TravelDetailActivity open(TravelInfo trip, int uid) throws Exception {
		TravelInfo shown = new TravelInfo();
		shown.setId(trip.getId());
		session().travelInfo = shown;
		TravelDetailActivity a = Robolectric.buildActivity(TravelDetailActivity.class,
				new Intent().putExtra("uid", uid).putExtra("nickname", "Ann")).setup().get();
		await(() -> "Coast road".equals(shown.getTitle()));
		return a;
	}

	@Test
	public void showsRouteDiaryAndLinks() throws Exception {
		UserInfo ann = login("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		addEntry(trip, "Harbour lunch", "Harbour", "30.5,120.25", 1);
		addEntry(trip, "Private note", "", "", 0);
		startTrip(trip);
		endTrip(trip, "30.0,120.0;30.0005,120.0005;30.001,120.001");
		TravelDetailActivity a = open(trip, ann.getId());

		AMap map = field(a, "aMap");
		assertEquals(2, map.getMapScreenMarkers().size());
		LinearLayout diary = a.findViewById(R.id.llTextImg);
		assertEquals(2, diary.getChildCount());
		TextView place = diary.getChildAt(0).findViewById(R.id.TV_position);
		assertEquals("Harbour", place.getText().toString());
		place.performClick();
		Intent pos = next(a);
		assertEquals(LocationMapActivity.class.getName(), pos.getComponent().getClassName());
		assertEquals(30.5, pos.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(120.25, pos.getDoubleExtra("longitude", 0), 1e-9);
		a.onMapClick(null);
		assertEquals(EndTravelMapActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.ivUserAvator).performClick();
		Intent profile = next(a);
		assertEquals(FriendsInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1, profile.getIntExtra("type", 0));
		a.findViewById(R.id.tvMembers).performClick();
		assertEquals(TravelMemberActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.ibSetting).performClick();
		assertEquals(TravelDetailEditActivity.class.getName(), next(a).getComponent().getClassName());

		// another user: no members, no settings, the private entry left out, a friend's profile
		login("13800000002", "Bob");
		a = open(trip, ann.getId());
		assertEquals(View.GONE, a.findViewById(R.id.tvMembers).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ibSetting).getVisibility());
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.llTextImg)).getChildCount());
		a.findViewById(R.id.ivUserAvator).performClick();
		assertEquals(2, next(a).getIntExtra("type", 0));
	}
}
