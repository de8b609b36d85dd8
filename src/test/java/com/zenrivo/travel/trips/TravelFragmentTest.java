/*
 * Tests the trip tab of Home: starting, ending and deleting a trip from its buttons and settings
 * dialog, and sending title, description and cover edits. It also covers the tab's response to the
 * upload broadcast and the first-use guides. Tests reach the tab through openTripTab() and read
 * the fragment's private fields for its views and current guide. Server state is checked through
 * serverTrip() and sent(), and local state through trips() and the session.
 */
package com.zenrivo.travel.trips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.CreateTravelActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.NavigationActivity;
import com.zenrivo.travel.activitys.TravelMemberActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelPointInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.utils.TravelLocationRecorder;
import com.zenrivo.travel.view.nbg.NBGBaseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.BackendServer;

/** The trip tab on Home. */
public class TravelFragmentTest extends TripsTestBase {

	/**
	 * Looks the view up in the fragment's own layout.
	 */
	private void click(int id) {
		fragment.getView().findViewById(id).performClick();
	}

	/** Taps a choice of the settings dialog, then confirms. */
	private void settings(int choice) {
		click(R.id.ib_setting);
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
	}

	@Test
	public void startButtonLogsInCreatesOrStarts() throws Exception {
		openTripTab();
		// While logged out, the start button opens login.
		click(R.id.iv_travel_start);
		Intent login = nextIntent(home);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(20003, login.getIntExtra("action", 0));
		loginAs("13800000001", "Ann");
		// The tab is reopened so it reflects the new login.
		openTripTab();
		click(R.id.iv_travel_start);
		// Logged in but with no trip, the button opens trip creation.
		assertEquals(CreateTravelActivity.class.getName(), next(home));

		TravelInfo trip = createTrip("Coast road");
		openTripTab();
		click(R.id.iv_travel_start);
		// With a trip, start sets its status to 1 on the local object and on the server, then
		// opens navigation.
		waitFor(() -> trip.getStatus() == 1);
		assertEquals(NavigationActivity.class.getName(), next(home));
		assertEquals(1, serverTrip(trip.getId()).getStatus());
		click(R.id.tv_members);
		assertEquals(TravelMemberActivity.class.getName(), next(home));
	}

	@Test
	public void endSendsTheRecordedRouteAndOpensTheUserTab() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		// Status 1 marks the trip as running; the delete test shows that end is hidden otherwise.
		trip.setStatus(1);
		// Two recorded points, 0.01 degrees of latitude apart.
		for (double lat : new double[] { 30.0, 30.01 }) {
			TravelPointInfo point = new TravelPointInfo();
			point.setTid(trip.getId());
			point.setLatitude(lat);
			point.setLongitude(120.0);
			trips().savePoint(point);
		}
		// The test makes the recorder itself before the tab opens.
		session().locationRecorder = new TravelLocationRecorder(app);
		openTripTab();

		settings(R.id.tv_end_travel);
		waitFor(() -> home.getCurPage() == 2);
		// Points are sent in saved order as lat,lng pairs joined by semicolons.
		assertEquals("30.0,120.0;30.01,120.0", sent("trip/end").getString("coordinate"));
		// about 1112 m, sent (and shown) in whole km
		assertEquals(1, sent("trip/end").getIntValue("meters"));
		// Ending clears the current trip and the local points, and the server marks the trip 2.
		assertNull(session().userInfo.getCurTravel());
		assertTrue(trips().getPoints(trip.getId()).isEmpty());
		assertEquals(2, serverTrip(trip.getId()).getStatus());
	}

	@Test
	public void endWorksWithoutTheLocationRecorder() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		trip.setStatus(1);
		// as after the process was restarted on Home: no start screen made the recorder
		openTripTab();
		settings(R.id.tv_end_travel);
		waitFor(() -> home.getCurPage() == 2);
		assertNull(session().userInfo.getCurTravel());
		// The local copy is marked 2 even without a recorder.
		assertEquals(2, trips().getTravel(trip.getId()).getStatus());
	}

	@Test
	public void deleteRemovesTheTrip() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		openTripTab();
		click(R.id.ib_setting);
		// end is offered only while the trip runs
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_end_travel).getVisibility());

		// Delete clears the current trip and the local and server copies.
		settings(R.id.tv_del_travel);
		waitFor(() -> session().userInfo.getCurTravel() == null);
		assertNull(trips().getTravel(trip.getId()));
		assertNull(serverTrip(trip.getId()));
	}

	@Test
	public void titleAndDescriptionAreSentOnDoneWithinTheirLimits() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		openTripTab();
		EditText title = field(fragment, "tvTravelTitle");
		EditText desc = field(fragment, "etTravelDesc");
		desc.setText("By the sea");
		// Done on the description sends it, and the title is sent unchanged.
		desc.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "By the sea".equals(trip.getTravelDesc()));
		assertEquals("Coast road", serverTrip(trip.getId()).getTitle());

		title.setText("A title that is far too long");
		// The too-long title is refused with a toast.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(home.getString(R.string.err_too_long_title), toast());
		title.setText("Coast road");
		// 151 dots are refused as a too-long description.
		desc.setText(new String(new char[151]).replace('\0', '.'));
		desc.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(home.getString(R.string.err_too_long_travel_desc), toast());
		// The last trip/edit request still carries the first description, so neither refused edit
		// was sent.
		assertEquals("By the sea", sent("trip/edit").getString("desc"));

		title.setText("Hill road");
		desc.setText("Two days in the hills");
		// A single done on the description sends both fields.
		desc.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "Hill road".equals(trip.getTitle()));
		assertEquals("Two days in the hills", trips().getTravel(trip.getId()).getTravelDesc());
		assertEquals("Hill road", serverTrip(trip.getId()).getTitle());
	}

	@Test
	public void aPictureFromTheAlbumBecomesTheCover() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		openTripTab();
		click(R.id.iv_travel_cover);
		// The album choice sends an ACTION_PICK intent; album() builds the reply for a generated
		// image.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_select_from_album).performClick();
		Intent pick = nextIntent(home);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, album(home, image("cover.jpg").getPath()));
		// The cover appears on the trip only after upload, and the local and server values must
		// match.
		waitFor(() -> trip.getCover() != null);
		assertEquals(trip.getCover(), serverTrip(trip.getId()).getCover());
	}

	@Test
	public void theUploadBroadcastHidesTheBadgeOfTheUploadedImage() throws Exception {
		loginAs("13800000001", "Ann");
		TravelTextImgInfo entry = new TravelTextImgInfo();
		entry.setId(41);
		ImgCacheInfo img = new ImgCacheInfo();
		img.setId("local-1");
		img.setImg(image("a.jpg").getPath());
		entry.setImg(new ArrayList<ImgCacheInfo>());
		entry.getImg().add(img);
		// A local entry, id 41, holding one image with no server id, added to the current trip's
		// entries.
		createTrip("Coast road").getTextImgs().add(entry);
		openTripTab();
		View badge = ((LinearLayout) field(fragment, "llTextImg")).getChildAt(0).findViewById(R.id.IV_cover_badge);
		// The badge marks an image that is still queued.
		assertEquals(View.VISIBLE, badge.getVisibility());

		home.sendBroadcast(new Intent("com.zenrivo.travel.receiver.Update").putExtra("ic_id", "local-1")
				.putExtra("pid", 9).putExtra("info_id", 41).putExtra("img_path", "photo/9.jpg"));
		// Runs the main looper so the registered receiver gets the broadcast.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());
		// The matching image is updated in place with the server id and path.
		assertEquals(9, img.getPid());
		assertEquals("photo/9.jpg", img.getImg());
	}

	@Test
	public void guidesShowOnceInOrderAndTheMapGuideChainsToShare() throws Exception {
		// Expected guide classes, one per pass.
		String[] order = { "NBGTravelCreate", "NBGTravelStart", "NBGInviteMember", "NBGMinMap", "NBGTravelEnd" };
		loginAs("13800000001", "Ann");
		TravelInfo trip = null;
		for (int i = 0; i < order.length; i++) {
			// Passes change the trip's state so each guide in turn becomes due: a trip exists from
			// pass 1, and it is running from pass 3.
			if (i == 1) trip = createTrip("Coast road");
			if (i == 3) trip.setStatus(1);
			if (i == 0) {
				home = Robolectric.buildActivity(HomeActivity.class).setup().get();
				// Takes the fragment straight from Home's pages before its tab is shown.
				fragment = (TravelFragment) ((Object[]) field(home, "pages"))[1];
				assertNull("no guide over the Discover tab", field(fragment, "guide"));
				// Opening the trip tab shows the first guide.
				click(home, R.id.bt_tab_travel);
			} else openTripTab();
			NBGBaseView guide = field(fragment, "guide");
			assertEquals(order[i], guide.getClass().getSimpleName());
			// The map guide's action adds the share-position guide as the content view's last
			// child, and that guide's action opens navigation.
			if (i == 3) {
				((View) field(guide, "actionButton")).performClick();
				ViewGroup content = home.findViewById(android.R.id.content);
				View share = content.getChildAt(content.getChildCount() - 1);
				assertEquals("NBGSharePosition", share.getClass().getSimpleName());
				((View) field(share, "actionButton")).performClick();
				assertEquals(NavigationActivity.class.getName(), next(home));
			}
		}
		// The stored value after all five guides have shown.
		assertEquals(7, prefs().getInt("nbg_show_tag", 0));
		openTripTab();
		// Once all guides have shown, reopening the tab shows none.
		assertNull(field(fragment, "guide"));
	}
}
