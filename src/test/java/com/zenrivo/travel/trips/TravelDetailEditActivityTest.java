package com.zenrivo.travel.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenrivo.photo.ImgFileListActivity;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddTextImgActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.TravelDetailEditActivity;
import com.zenrivo.travel.activitys.TravelMemberActivity;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** C4: editing one's own finished trip. */
public class TravelDetailEditActivityTest extends TripsTestBase {

	@Test
	public void editTitleCoverEntriesMembersThenDelete() throws Exception {
		UserInfo ann = login("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		endTrip(trip, "30.0,120.0;30.2,120.1");
		TravelInfo shown = serverTrip(trip.getId());
		session().travelInfo = shown;
		session().userInfo.getAllTravels().add(shown);
		TravelDetailEditActivity a = Robolectric.buildActivity(TravelDetailEditActivity.class,
				new Intent().putExtra("uid", ann.getId())).setup().get();

		EditText title = a.findViewById(R.id.et_travel_title);
		title.setText("A title that is far too long");
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(a.getString(R.string.notice_title_length), toast());
		title.setText("Hill road");
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		await(() -> "Hill road".equals(shown.getTitle()));
		assertEquals("Hill road", serverTrip(trip.getId()).getTitle());

		a.findViewById(R.id.iv_travel_cover).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_select_from_album).performClick();
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, album(a, image("cover.jpg").getPath()));
		await(() -> shown.getCover() != null);
		assertEquals(shown.getCover(), serverTrip(trip.getId()).getCover());

		a.findViewById(R.id.tv_add_text).performClick();
		Intent text = next(a);
		assertEquals(AddTextImgActivity.class.getName(), text.getComponent().getClassName());
		assertEquals(trip.getId(), text.getIntExtra("travel_id", 0));
		a.findViewById(R.id.tv_add_img).performClick();
		Intent img = next(a);
		assertEquals(ImgFileListActivity.class.getName(), img.getComponent().getClassName());
		assertEquals(TravelDetailEditActivity.class.getName(), img.getStringExtra("from"));
		a.findViewById(R.id.imgbtn_add_people).performClick();
		assertEquals(TravelMemberActivity.class.getName(), next(a).getComponent().getClassName());

		a.findViewById(R.id.imgbtn_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_travel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent home = next(a);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("page", 0));
		assertEquals(0, session().userInfo.getAllTravels().size());
		assertNull(trips().getTravel(trip.getId()));
		assertNull(serverTrip(trip.getId()));
		assertEquals(null, BackendServer.image(shown.getCover()));
	}
}
