package com.zenrivo.travel.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.TravelSetActivity;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.bean.TravelInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** C6: the settings dialog's "set" entry makes the trip private. */
public class TravelSetActivityTest extends TripsTestBase {

	@Test
	public void turningThePublicFlagOffIsSentAndStored() throws Exception {
		login("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 1)).setup().get();
		TravelFragment fragment = (TravelFragment) ((Object[]) field(home, "pages"))[1];
		fragment.getView().findViewById(R.id.ib_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_travel).performClick();
		Intent set = next(home);
		assertEquals(TravelSetActivity.class.getName(), set.getComponent().getClassName());

		TravelSetActivity a = Robolectric.buildActivity(TravelSetActivity.class, set).setup().get();
		a.findViewById(R.id.tb_open_travel).performClick();
		assertEquals(a.getString(R.string.close_travel_text), ((TextView) a.findViewById(R.id.tv_text)).getText().toString());
		a.findViewById(R.id.btn_confirm).performClick();
		await(a::isFinishing);
		assertFalse(trip.getShow());
		assertEquals(0, sent("trip/set").getIntValue("show"));
		assertFalse(serverTrip(trip.getId()).getShow());
	}
}
