/*
 * Tests the diary-entry editor as opened by the trip tab and by the image picker. Each test logs
 * in, creates a trip on the backend, builds the editor from the intent Home started and drives it.
 * It then hands the editor's result intent back to Home by hand, because Robolectric does not link
 * separately built activities. Checks cover the row drawn on the trip tab, the entry stored on the
 * server and the images queued for upload.
 */
package com.zenrivo.travel.trips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenrivo.photo.ImgFileListActivity;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddTextImgActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.LocationActivity;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.PositionInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.controller.ImgCacheUploader;
import com.zenrivo.travel.dialog.SetTimeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The diary-entry editor: add text with a place and time, add picked images, edit and delete. */
public class AddTextImgActivityTest extends TripsTestBase {

	/** The editor as the trip tab starts it for a result. */
	private AddTextImgActivity editor(Intent started) {
		// Built from the very intent Home started, so extras such as travel_id or type reach the
		// editor as they would in the app.
		AddTextImgActivity a = Robolectric.buildActivity(AddTextImgActivity.class, started).setup().get();
		// Marks Home as the caller, so getCallingActivity is set when the editor returns its
		// result.
		shadowOf(a).setCallingActivity(new ComponentName(home, HomeActivity.class));
		return a;
	}

	/**
	 * Saving is asynchronous; waiting for finish lets the test read the result intent and the
	 * server state afterwards.
	 */
	private void write(Activity editor, String text) throws Exception {
		((EditText) editor.findViewById(R.id.et_text)).setText(text);
		editor.findViewById(R.id.btn_confirm).performClick();
		waitFor(editor::isFinishing);
	}

	private String row(int i) throws Exception {
		// Reads the text of the i-th row in the trip tab's entry list through the fragment's
		// private field.
		return ((TextView) ((LinearLayout) field(fragment, "llTextImg")).getChildAt(i).findViewById(R.id.TV_text)).getText().toString();
	}

	@Test
	public void addTextWithPlaceAndTimeShowsInTheTrip() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		openTripTab();
		home.findViewById(R.id.ll_add_text).performClick();
		// The tap starts the editor, and its intent carries the current trip's id.
		Intent started = nextIntent(home);
		assertEquals(trip.getId(), started.getIntExtra("travel_id", 0));
		AddTextImgActivity editor = editor(started);

		editor.findViewById(R.id.tv_position).performClick();
		Intent pick = nextIntent(editor);
		assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
		PositionInfo place = new PositionInfo();
		place.setTitle("Harbour");
		place.setLatitude(30.5);
		place.setLongitude(120.25);
		// is_show_loc and location are the extras this reply hands the editor for the chosen
		// place.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("is_show_loc", true).putExtra("location", place));
		editor.findViewById(R.id.tv_time).performClick();
		// The time dialog is the newest dialog shown.
		SetTimeDialog time = (SetTimeDialog) ShadowDialog.getLatestDialog();
		// setContent fills the dialog as if the user had picked this date and time.
		time.setContent("2024-01-31 08:30:00");
		time.findViewById(R.id.tv_ok).performClick();
		// reopened on that time, the pickers start on it: a new hour keeps the day
		editor.findViewById(R.id.tv_time).performClick();
		time = (SetTimeDialog) ShadowDialog.getLatestDialog();
		((TimePicker) time.findViewById(R.id.tp_time)).setCurrentHour(9);
		// Changing the hour to 9 keeps the date and the 30 minutes, giving 2024-01-31 09:30.
		assertTrue(((TextView) time.findViewById(R.id.tv_date_time)).getText().toString().startsWith("2024-01-31 09:30"));
		// The value finally confirmed has a different date, so the saved time shows that the last
		// choice wins.
		time.setContent("2024-05-01 08:30:00");
		time.findViewById(R.id.tv_ok).performClick();
		write(editor, "Lunch by the sea");

		// Forwards the editor's result to Home, which draws the new row.
		shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals("Lunch by the sea", row(0));
		TravelTextImgInfo saved = serverTrip(trip.getId()).getTextImgs().get(0);
		assertEquals("Lunch by the sea", saved.getText());
		assertEquals("Harbour", saved.getPosition());
		// The server stores latitude and longitude joined by a comma: 30.5 and 120.25 give
		// "30.5,120.25".
		assertEquals("30.5,120.25", saved.getLatLng());
		assertEquals("2024-05-01 08:30:00", saved.getTime());
	}

	@Test
	public void picturesFromThePickerAreQueuedUnderTheNewEntry() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		// as the picker reopens it: no travel_id, so the current trip
		ActivityController<AddTextImgActivity> c = Robolectric.buildActivity(AddTextImgActivity.class, new Intent()).setup();
		AddTextImgActivity editor = c.get();
		// nothing written and no picture: not sent
		editor.findViewById(R.id.btn_confirm).performClick();
		// The empty-entry toast appears and the editor stays open.
		assertEquals(editor.getString(R.string.trips_entry_empty), toast());
		assertFalse(editor.isFinishing());

		// The image grid is the first child of fl_imgs; its private add button opens the picker.
		View grid = ((ViewGroup) editor.findViewById(R.id.fl_imgs)).getChildAt(0);
		((View) field(grid, "addButton")).performClick();
		Intent picker = nextIntent(editor);
		assertEquals(ImgFileListActivity.class.getName(), picker.getComponent().getClassName());
		// The picker is told which screen opened it.
		assertEquals(AddTextImgActivity.class.getName(), picker.getStringExtra("from"));
		ArrayList<String> files = new ArrayList<String>();
		files.add(image("a.jpg").getPath());
		files.add(image("b.jpg").getPath());
		// The picker answers with a new intent to the running editor, not a result: two file paths
		// and type 3.
		c.newIntent(new Intent().putStringArrayListExtra("files", files).putExtra("type", 3));
		// Empty text is accepted once images are attached.
		write(editor, "");

		// The entry's id on the server keys the upload queue.
		int entryId = serverTrip(trip.getId()).getTextImgs().get(0).getId();
		List<ImgCacheInfo> queued = ImgCacheUploader.getInstance(app).findByInfoId(entryId);
		assertEquals(2, queued.size());
		// Images are queued in the order they were picked.
		assertEquals(files.get(0), queued.get(0).getImg());
		// After saving, the editor starts Home and marks the intent as coming from the editor.
		Intent back = nextIntent(editor);
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(AddTextImgActivity.class.getName(), back.getStringExtra("from"));
	}

	@Test
	public void editAndDeleteAnEntry() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		addEntry(trip, "Fog", "", "", 1);
		// The entry is written straight to the server, so the server's copy becomes the session's
		// current trip for the tab to draw it.
		session().userInfo.setCurTravel(serverTrip(trip.getId()));
		openTripTab();
		LinearLayout rows = field(fragment, "llTextImg");

		rows.getChildAt(0).performClick();
		Intent started = nextIntent(home);
		// Tapping an existing row opens the editor with type 2 and the entry's text filled in.
		assertEquals(2, started.getIntExtra("type", -1));
		AddTextImgActivity editor = editor(started);
		assertEquals("Fog", ((EditText) editor.findViewById(R.id.et_text)).getText().toString());
		// The toggle switches the entry to not shown, saved as SHOW_NO.
		editor.findViewById(R.id.tb_show).performClick();
		write(editor, "Fog, then sun");
		shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// The edited row replaces the old one instead of being added.
		assertEquals(1, rows.getChildCount());
		assertEquals("Fog, then sun", row(0));
		TravelTextImgInfo saved = serverTrip(trip.getId()).getTextImgs().get(0);
		assertEquals("Fog, then sun", saved.getText());
		assertEquals(TravelTextImgInfo.SHOW_NO, saved.getShow());

		rows.getChildAt(0).performClick();
		editor = editor(nextIntent(home));
		// Delete removes the entry on the server, and the editor then starts Home.
		editor.findViewById(R.id.btn_delete).performClick();
		waitFor(editor::isFinishing);
		assertTrue(serverTrip(trip.getId()).getTextImgs().isEmpty());
		assertEquals(HomeActivity.class.getName(), next(editor));
	}
}
