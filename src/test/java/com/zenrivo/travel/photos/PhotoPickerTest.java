/*
 * Drives the photo flow end to end: the folder list built from images placed on the device, the
 * grid picker it opens for a folder, and the camera row. Each screen passes its extras on to the
 * next. The from extra decides where chosen images go, img_count is the number already attached
 * and counts toward the limit of nine, and last_from is handed on to the editor as from. Chosen
 * images are either posted to the signed-in user's trip as a new entry, cached for upload and
 * followed by a jump to another screen, or handed to AddTextImgActivity as file paths.
 */
package com.zenrivo.travel.photos;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrivo.photo.FileTraversal;
import com.zenrivo.photo.ImgFileListActivity;
import com.zenrivo.photo.ImgsActivity;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddTextImgActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.TravelDetailEditActivity;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.controller.ImgCacheUploader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

public class PhotoPickerTest extends PhotoTestBase {

	static ImgFileListActivity openFolders(String from, int imgCount, String lastFrom) {
		Intent in = new Intent().putExtra("from", from).putExtra("img_count", imgCount).putExtra("last_from", lastFrom);
		ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, in).setup().get();
		// Idling lets posted work fill the list before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return folders;
	}

	static View row(ImgFileListActivity folders, String name) {
		ListView list = folders.findViewById(R.id.photo_list);
		// Only laid-out children are searched and the loop has no end test, so a name that is not
		// on screen ends in an exception rather than a null result.
		for (int i = 0;; i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.photoname)).getText())) return list.getChildAt(i);
		}
	}

	/** Taps the row of the named folder and opens the picker it starts. */
	static ImgsActivity openPicker(ImgFileListActivity folders, String name) {
		ListView list = folders.findViewById(R.id.photo_list);
		// The row's child index serves as both position and id, which matches the adapter position
		// only while the list is not scrolled.
		int i = list.indexOfChild(row(folders, name));
		list.performItemClick(list.getChildAt(i), i, i);
		// The picker is built from the intent the folder list started, so it gets exactly the
		// extras the tap produced.
		ImgsActivity picker = Robolectric.buildActivity(ImgsActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	static List<String> paths(List<ImgCacheInfo> imgs) {
		List<String> paths = new ArrayList<String>();
		for (ImgCacheInfo img : imgs) paths.add(img.getImg());
		return paths;
	}

	@Test
	public void folderListShowsEachFolderAndOpensItsImages() throws Exception {
		String a = putImage("Pictures/Coast", "a.jpg", 400, 300);
		String b = putImage("Pictures/Coast", "b.jpg", 300, 400);
		putImage("Pictures/Trip", "c.jpg", 640, 480);
		ImgFileListActivity folders = openFolders("x", 2, "y");
		assertEquals("Add images", text(folders, R.id.tv_title));
		assertEquals("2张照片", ((TextView) row(folders, "Coast").findViewById(R.id.photocount)).getText());
		assertEquals("1张照片", ((TextView) row(folders, "Trip").findViewById(R.id.photocount)).getText());
		ListView list = folders.findViewById(R.id.photo_list);
		// The adapter returns the row view it already made for position 1, even when no view is
		// offered for reuse.
		assertSame(list.getChildAt(1), list.getAdapter().getView(1, null, list));
		ImageView thumb = row(folders, "Coast").findViewById(R.id.thumbnail);
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
		Bitmap bm = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		// 200×150 matches a.jpg's 400×300 halved; b.jpg would give 150×200.
		assertEquals(200, bm.getWidth());
		assertEquals(150, bm.getHeight());

		ImgsActivity picker = openPicker(folders, "Coast");
		FileTraversal folder = picker.getIntent().getParcelableExtra("data");
		assertEquals("Coast", folder.folderName);
		// Paths keep the order in which the images were added.
		assertEquals(asList(a, b), folder.imagePaths);
		assertEquals(2, ((GridView) picker.findViewById(R.id.image_gridview)).getChildCount());
		// The title counts the two images passed in as img_count.
		assertEquals("Selected 2/9", text(picker, R.id.tv_title));
		assertEquals("y", picker.getIntent().getStringExtra("last_from"));
		picker.findViewById(R.id.img_btn_back).performClick();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void cameraRowTurnsThePhotoAndAddsItToTheTripOrTheEditor() throws Exception {
		TravelInfo travel = signInWithTrip();
		ImgFileListActivity folders = openFolders(TravelFragment.class.getName(), 0, null);
		// A landscape 640×480 shot, taken with TravelFragment as from.
		String shot = takePhoto(folders, 640, 480);
		waitFor(folders::isFinishing);
		TravelTextImgInfo entry = travel.getTextImgs().get(0);
		ImgCacheInfo img = entry.getImg().get(0);
		assertEquals(entry.getId(), img.getInfoId());
		assertTrue(img.getImg().startsWith(APP_PHOTOS + "/"));
		// The saved photo is a new file under APP_PHOTOS, not the camera's own file.
		assertTrue(!img.getImg().equals(shot));
		Bitmap turned = BitmapFactory.decodeFile(img.getImg());
		// The photo was turned to portrait: width and height swap to 480×640.
		assertEquals(480, turned.getWidth());
		assertEquals(640, turned.getHeight());
		// The same image is cached for upload under the entry's id.
		assertEquals(asList(img), ImgCacheUploader.getInstance(folders).findByInfoId(entry.getId()));
		// The last trip/add_info request names the trip as mid.
		assertEquals(travel.getId(), JSON.parseObject(BackendServer.lastJson("trip/add_info")).getJSONObject("trip").getIntValue("mid"));
		Intent home = shadowOf(folders).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("page", 0));
		assertEquals(ImgsActivity.class.getName(), home.getStringExtra("from"));

		// From the diary editor the upright photo goes back to the editor, unturned.
		ImgFileListActivity fromEditor = openFolders(null, 1, "back");
		// A portrait 480×640 shot with from null goes to AddTextImgActivity with type 3 and keeps
		// its size.
		takePhoto(fromEditor, 480, 640);
		Intent editor = shadowOf(fromEditor).getNextStartedActivity();
		assertEquals(AddTextImgActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(3, editor.getIntExtra("type", 0));
		assertEquals("back", editor.getStringExtra("from"));
		Bitmap kept = BitmapFactory.decodeFile(editor.getStringArrayListExtra("files").get(0));
		assertEquals(480, kept.getWidth());
		assertEquals(640, kept.getHeight());
	}

	/** Taps the camera row; the camera writes a w×h photo into the MediaStore row it was given. */
	static String takePhoto(ImgFileListActivity folders, int w, int h) throws Exception {
		folders.findViewById(R.id.camera_line).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(folders).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera intent names a MediaStore row as its output, and that row's DATA column gives
		// the file path the camera is meant to write.
		Uri row = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Cursor c = folders.getContentResolver().query(row, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		String path = c.getString(0);
		writeJpeg(new File(path), w, h);
		// The result carries no data intent, so the activity has to find the photo through the
		// output row it chose itself.
		shadowOf(folders).receiveResult(capture.intent, Activity.RESULT_OK, null);
		return path;
	}

	@Test
	public void pickerPostsTheChosenImagesToTheTrip() throws Exception {
		TravelInfo travel = signInWithTrip();
		String a = putImage("Pictures/Coast", "a.jpg", 64, 48);
		putImage("Pictures/Coast", "b.jpg", 64, 48);
		String c = putImage("Pictures/Coast", "c.jpg", 64, 48);
		// Opened from the trip edit screen with no images attached.
		ImgsActivity picker = openPicker(openFolders(TravelDetailEditActivity.class.getName(), 0, null), "Coast");
		GridView grid = picker.findViewById(R.id.image_gridview);
		grid.getChildAt(0).performClick();
		grid.getChildAt(2).performClick();
		// Cells 0 and 2 are chosen: 0 attached plus 2 picked.
		assertEquals("Selected 2/9", text(picker, R.id.tv_title));
		picker.findViewById(R.id.add_text_img_btn).performClick();
		waitFor(picker::isFinishing);
		TravelTextImgInfo entry = travel.getTextImgs().get(0);
		// Images are posted in the order they were tapped, a then c, leaving out b.
		assertEquals(asList(a, c), paths(entry.getImg()));
		assertEquals(asList(a, c), paths(ImgCacheUploader.getInstance(picker).findByInfoId(entry.getId())));
		Intent back = shadowOf(picker).getNextStartedActivity();
		assertEquals(TravelDetailEditActivity.class.getName(), back.getComponent().getClassName());
		// The jump back to the edit screen clears the activities above it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void pickerCountsAttachedImagesTowardsNine() throws Exception {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < 4; i++) all.add(putImage("Pictures/Trip", i + ".jpg", 64, 48));
		ImgsActivity picker = openPicker(openFolders(null, 6, "editor"), "Trip");
		// With six attached, only three more may be picked.
		assertEquals("Selected 6/9", text(picker, R.id.tv_title));
		GridView grid = picker.findViewById(R.id.image_gridview);
		for (int i = 0; i < 4; i++) grid.getChildAt(i).performClick();
		// Four taps select only three images; the fourth, cell 3, is refused and stays without its
		// overlay.
		assertEquals("Selected 3/9", text(picker, R.id.tv_title));
		assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.overlay).getVisibility());
		// Unselecting cell 1 frees a slot, so cell 3 can now be picked.
		grid.getChildAt(1).performClick();
		assertEquals("Selected 2/9", text(picker, R.id.tv_title));
		grid.getChildAt(3).performClick();
		assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.overlay).getVisibility());

		picker.findViewById(R.id.add_text_img_btn).performClick();
		Intent editor = shadowOf(picker).getNextStartedActivity();
		assertEquals(AddTextImgActivity.class.getName(), editor.getComponent().getClassName());
		// The files follow selection order after the removal: cells 0, 2, then 3.
		assertEquals(asList(all.get(0), all.get(2), all.get(3)), editor.getStringArrayListExtra("files"));
		assertEquals(3, editor.getIntExtra("type", 0));
		assertEquals("editor", editor.getStringExtra("from"));
	}

	@Test
	public void pickerReopenedScrolledDownShowsEachImageInItsCell() throws Exception {
		for (int i = 0; i < 40; i++) putImage("Pictures/Trip", i + ".jpg", 8, 8);
		// Only the first picker's intent is reused; a fresh controller is what lets the test
		// recreate the activity.
		Intent in = openPicker(openFolders(null, 0, "editor"), "Trip").getIntent();
		ActivityController<ImgsActivity> picker = Robolectric.buildActivity(ImgsActivity.class, in).setup();
		((GridView) picker.get().findViewById(R.id.image_gridview)).setSelection(39);
		shadowOf(Looper.getMainLooper()).idle();
		picker.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = picker.get().findViewById(R.id.image_gridview);
		assertTrue(grid.getFirstVisiblePosition() > 0);
		// After recreation the first visible cell must be the very view the adapter gives for that
		// position, so each cell shows its own image.
		assertSame(grid.getChildAt(0), grid.getAdapter().getView(grid.getFirstVisiblePosition(), null, grid));
	}
}
