/*
 * Robolectric tests of how the app gets photos: the avatar dialog's camera and album branches, the
 * image viewer's index and fling navigation, and the image loader and camera helper. PhotoTestBase
 * supplies a fake MediaStore provider whose rows point at real JPEG files written by putImage, and
 * it deletes files the app wrote under APP_PHOTOS after each test. The avatar test opens the
 * dialog through choose, then feeds activity results back through the Robolectric shadow and reads
 * the chosen file path from the avatar view's tag. The viewer test swipes with the synthetic
 * touches of fling, and the loader test checks sampled sizes, stream closing and rotation.
 */
package com.zenrivo.travel.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.photo.CameraCaptureHelper;
import com.zenrivo.photo.ImageLoader;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.ScanImgActivity;
import com.zenrivo.travel.activitys.UserInfoEditActivity;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.http.bean.up.UploadCoverU;
import com.zenrivo.travel.http.bean.up.UploadCoverUTrip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoSourceTest extends PhotoTestBase {

	/**
	 * The camera branch must start ACTION_IMAGE_CAPTURE with request code 1 and the album branch
	 * must use request code 2, and the avatar view's tag carries the resulting file path.
	 */
	@Test
	public void photoDialogGivesTheAvatarAFileFromCameraOrAlbum() throws Exception {
		login("13800000001", "Ann");
		// This image is the first MediaStoreRows row, so its content URI ends in /1, which the
		// album result below relies on.
		String album = putImage("Pictures/Coast", "me.jpg", 64, 48);
		UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
		ImageView avatar = edit.findViewById(R.id.iv_avator);

		// The dialog is kept so the test can check that it is no longer showing once the cancelled
		// camera result has arrived.
		Dialog dlg = choose(edit, R.id.bt_take_photo);
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(avatar.getTag());
		assertTrue(!dlg.isShowing());
		// The camera answers with a bitmap in the "data" extra; the app must write it as a file
		// below APP_PHOTOS, and decoding that file gives back width 40.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, shot);
		String saved = (String) avatar.getTag();
		assertTrue(saved.startsWith(APP_PHOTOS + "/"));
		assertEquals(40, BitmapFactory.decodeFile(saved).getWidth());

		// The album is a gallery app on the device; its answer is a MediaStore row.
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "gallery";
		gallery.activityInfo.name = "Gallery";
		// A gallery activity is registered for the ACTION_PICK intent so the album button has an
		// app that resolves it.
		shadowOf(edit.getPackageManager()).addResolveInfoForIntent(pick, gallery);
		choose(edit, R.id.bt_select_from_album);
		ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(2, asked.requestCode);
		// Id 1 resolves through MediaStoreRows to the image inserted at the start, so the tag must
		// equal that path.
		shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1")));
		assertEquals(album, avatar.getTag());

		// Another gallery answers with a row of its own provider, with fewer columns.
		OtherGallery.path = putImage("Pictures/Trip", "you.jpg", 64, 48);
		Robolectric.setupContentProvider(OtherGallery.class, "gallery");
		// The same album request is answered a second time, with a URI from the other provider,
		// and the tag must switch to that provider's path.
		shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/9")));
		assertEquals(OtherGallery.path, avatar.getTag());
	}

	/** A gallery app's own image rows: the name, then the file path. */
	public static class OtherGallery extends Provider {
		/**
		 * Static so the test can set it before Robolectric creates the provider instance that
		 * reads it.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
			// With a null projection the path is in the second column after the display name; with
			// a projection, add by column name fills only the requested columns and leaves the
			// rest null.
			MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA });
			c.newRow().add(MediaStore.Images.Media.DISPLAY_NAME, "you.jpg").add(MediaStore.Images.Media.DATA, path);
			return c;
		}
	}

	/**
	 * ShadowDialog.getLatestDialog returns the most recently shown dialog, so the button lookup
	 * depends on the avatar row click having just opened it.
	 */
	static Dialog choose(Activity a, int button) {
		a.findViewById(R.id.rl_edit_avator).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(button).performClick();
		return dlg;
	}

	/**
	 * The viewer gets the list key, empty, key and starts at index 1, so the title reads "2/3" and
	 * the empty entry shows the placeholder drawable.
	 */
	@Test
	public void viewerOpensAtTheIndexAndFlingsBetweenImages() throws Exception {
		TravelInfo travel = signInWithTrip();
		String file = putImage("Pictures/Coast", "a.jpg", 64, 48);
		UploadCoverU u = new UploadCoverU();
		UploadCoverUTrip trip = new UploadCoverUTrip();
		trip.setId(travel.getId());
		trip.setType(2);
		u.setTrip(trip);
		// The callback message's obj is the uploaded file's key, which the viewer loads
		// asynchronously, hence the waitFor on the 64-pixel width.
		String key = (String) call(h -> api().uploadCoverFile(file, u, h)).obj;

		Intent in = new Intent().putStringArrayListExtra("img_list", new ArrayList<String>(Arrays.asList(key, "", key))).putExtra("index", 1);
		ScanImgActivity scan = Robolectric.buildActivity(ScanImgActivity.class, in).setup().get();
		TextView title = scan.findViewById(R.id.tv_title);
		ImageSwitcher switcher = scan.findViewById(R.id.is_scan_img);
		ImageView shown = (ImageView) switcher.getCurrentView();
		assertEquals("2/3", title.getText().toString());
		assertEquals(R.drawable.ic_choose_cover, shadowOf(shown.getDrawable()).getCreatedFromResId());
		// A leftward fling moves to the next image; a second one at the last image keeps "3/3",
		// and three rightward flings from 3 stop at "1/3".
		fling(switcher, -200);
		assertEquals("3/3", title.getText().toString());
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 64);
		fling(switcher, -200);
		assertEquals("3/3", title.getText().toString());
		fling(switcher, 200);
		fling(switcher, 200);
		fling(switcher, 200);
		assertEquals("1/3", title.getText().toString());
		scan.findViewById(R.id.bt_back).performClick();
		assertTrue(scan.isFinishing());
	}

	/** A quick horizontal swipe of dx pixels across the view. */
	static void fling(View v, int dx) {
		long t = SystemClock.uptimeMillis();
		// The start point is picked so that dx of 200 either way stays inside 50..250; for dx -200
		// the touches are at x 250, 150 and 50, 10 ms apart.
		int x = dx < 0 ? 250 : 50;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, 200, 0));
	}

	@Test
	public void imageCallsSampleThumbnailsAndTurnLandscapePhotos() throws Exception {
		ImageLoader loader = new ImageLoader(app);
		String wide = putImage("Pictures/Coast", "wide.jpg", 1000, 800);
		String strip = putImage("Pictures/Coast", "strip.jpg", 1000, 100);
		// queryImagePaths must return the MediaStore paths in insertion order.
		assertEquals(Arrays.asList(wide, strip), loader.queryImagePaths());
		Bitmap thumb = loader.decodeSampled(Uri.fromFile(new File(wide)), 200, 200);
		// A 1000x800 image asked for at 200x200 comes back as 200x160, keeping the 5:4 ratio.
		assertEquals(200, thumb.getWidth());
		assertEquals(160, thumb.getHeight());
		// The 1000x100 strip comes back at its full width of 1000 for the same 200x200 request.
		assertEquals(1000, loader.decodeSampled(Uri.fromFile(new File(strip)), 200, 200).getWidth());
		// The counter goes up on each stream the resolver hands out and down on each close, so 0
		// afterwards means every stream decodeSampled opened was closed, however many it opened.
		int[] open = { 0 };
		byte[] jpeg = Files.readAllBytes(new File(strip).toPath());
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(new File(strip)), () -> {
			open[0]++;
			return new ByteArrayInputStream(jpeg) {
				public void close() { open[0]--; }
			};
		});
		loader.decodeSampled(Uri.fromFile(new File(strip)), 200, 200);
		assertEquals(0, open[0]);

		// A named helper puts its file under APP_PHOTOS and passes that file's URI as EXTRA_OUTPUT
		// of the capture intent.
		CameraCaptureHelper named = new CameraCaptureHelper(app, "cover.jpg");
		String path = named.getImagePath();
		assertTrue(path.endsWith("/sdcard/selfTravel/img/photos/cover.jpg"));
		assertEquals(Uri.fromFile(new File(path)), named.createCaptureIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		writeJpeg(new File(path), 400, 300);
		// rotateAndSave turns the 400x300 landscape JPEG so that width and height swap to 300x400.
		Bitmap turned = BitmapFactory.decodeFile(named.rotateAndSave(path));
		assertEquals(300, turned.getWidth());
		assertEquals(400, turned.getHeight());
	}
}
