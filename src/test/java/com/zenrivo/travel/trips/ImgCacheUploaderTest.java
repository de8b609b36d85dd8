/*
 * Tests the image upload queue. Images are queued per diary entry and sent either by AsyncService
 * or by direct uploadImage calls. A finished upload is reported by an Update broadcast carrying
 * the local id, entry id, server id and path. Tests read the private pendingImages and currentImg
 * fields to check the queue's order while an upload is in flight. The last test deletes images in
 * the entry editor's grid and checks that the uploaded one is removed on the server and the queued
 * one from the queue.
 */
package com.zenrivo.travel.trips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddTextImgActivity;
import com.zenrivo.travel.activitys.TravelDetailEditActivity;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.controller.ImgCacheUploader;
import com.zenrivo.travel.service.AsyncService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The upload queue and its service; the diary image grid's delete. */
public class ImgCacheUploaderTest extends TripsTestBase {

	/**
	 * Queues one generated image for an entry; the file name is also the local id, so broadcasts
	 * and stored caches can be matched by name.
	 */
	private ImgCacheInfo queue(int entryId, String name) throws Exception {
		ImgCacheInfo img = new ImgCacheInfo();
		img.setId(name);
		img.setImg(image(name).getPath());
		img.setInfoId(entryId);
		ImgCacheUploader.getInstance(app).addImage(img);
		return img;
	}

	@Test
	public void theServiceUploadsQueuedImagesOverWifiOnlyWhenAsked() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		int entry = addEntry(trip, "Harbour", "", "", 1);
		queue(entry, "a.jpg");
		SharedPreferences pref = prefs();
		pref.edit().putBoolean("only_wifi_send", true).commit();
		// Starts the service once, with its action intent.
		Robolectric.buildService(AsyncService.class, new Intent("com.zenrivo.travel.service.asynctextimg"))
				.create().startCommand(0, 1);
		// Gives the service's first pass time to run off the main thread; idle() then runs
		// anything that pass posted back.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// on mobile data with the wifi-only setting nothing is sent
		assertNull(BackendServer.lastJson("trip/img"));

		// The service is not started again, so a later pass must read the changed setting and
		// send.
		pref.edit().putBoolean("only_wifi_send", false).commit();
		waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		// The Update broadcast names the local image, its entry, the stored path and the server's
		// id for the image.
		Intent update = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.zenrivo.travel.receiver.Update", update.getAction());
		assertEquals("a.jpg", update.getStringExtra("ic_id"));
		assertEquals(entry, update.getIntExtra("info_id", 0));
		assertNotNull(BackendServer.image(update.getStringExtra("img_path")));
		TravelTextImgInfo saved = serverTrip(trip.getId()).getTextImgs().get(0);
		assertEquals(1, saved.getImg().size());
		// The server's entry holds one image, with the same pid as the broadcast.
		assertEquals(update.getIntExtra("pid", 0), saved.getImg().get(0).getPid());
		// The sent image leaves no local cache behind.
		assertTrue(trips().getImgCaches().isEmpty());
	}

	@Test
	public void theServiceDoesNotSendAgainAnImageOnItsWay() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		int entry = addEntry(trip, "Harbour", "", "", 1);
		ImgCacheUploader uploader = ImgCacheUploader.getInstance(app);
		// Starts an upload directly, so the service started next finds this image still on its
		// way.
		uploader.uploadImage(queue(entry, "a.jpg"));
		// the service's first pass comes before the reply
		Robolectric.buildService(AsyncService.class, new Intent("com.zenrivo.travel.service.asynctextimg"))
				.create().startCommand(0, 1);
		Thread.sleep(1500);
		// Once the queue is empty, exactly one copy must be on the server.
		waitFor(() -> uploader.findByInfoId(entry).isEmpty());
		assertEquals(1, serverTrip(trip.getId()).getTextImgs().get(0).getImg().size());
	}

	@Test
	public void aFailedUploadGoesToTheBackAndAMissingFileIsDropped() throws Exception {
		loginAs("13800000001", "Ann");
		int entry = addEntry(createTrip("Coast road"), "Harbour", "", "", 1);
		ImgCacheUploader uploader = ImgCacheUploader.getInstance(app);
		// Entry id plus 100 names no entry, so the server refuses this image.
		ImgCacheInfo refused = queue(entry + 100, "bad.jpg");
		ImgCacheInfo good = queue(entry, "good.jpg");
		List<ImgCacheInfo> pending = field(uploader, "pendingImages");

		// Uploads the head of the queue, which is the image that will be refused.
		uploader.uploadImage(pending.get(0));
		// After the refusal, the refused image moves behind good.
		waitFor(() -> pending.get(0) == good);
		assertEquals(refused, pending.get(1));
		// With its file gone, uploadImage drops good from the queue and from the stored caches at
		// once, with no request; only bad.jpg remains.
		new File(good.getImg()).delete();
		uploader.uploadImage(good);
		assertEquals(1, pending.size());
		assertEquals("bad.jpg", trips().getImgCaches().get(0).getId());

		// deleted in the grid while its upload is on its way: the refusal takes no other image
		ImgCacheInfo next = queue(entry, "c.jpg");
		uploader.uploadImage(refused);
		uploader.removeById(refused.getId());
		// The wait ends on either outcome, so a wrongly requeued image fails the assertion rather
		// than the wait.
		waitFor(() -> pending.contains(refused) || field(uploader, "currentImg") == null);
		// Only c.jpg is left: the removed image did not return, and the refusal removed nothing
		// else.
		assertEquals(Arrays.asList(next), pending);
	}

	@Test
	public void theGridDeletesAnUploadedImageOnTheServerAndAQueuedOneFromTheQueue() throws Exception {
		int ann = loginAs("13800000001", "Ann").getId();
		TravelInfo trip = createTrip("Coast road");
		int entry = addEntry(trip, "Harbour", "", "", 1);
		ImgCacheUploader uploader = ImgCacheUploader.getInstance(app);
		uploader.uploadImage(queue(entry, "a.jpg"));
		// a.jpg is uploaded and gone from the queue, while b.jpg stays queued.
		waitFor(() -> uploader.findByInfoId(entry).isEmpty());
		queue(entry, "b.jpg");
		// The session trip becomes the server's copy, which holds the uploaded image's path.
		session().travelInfo = serverTrip(trip.getId());
		String uploaded = session().travelInfo.getTextImgs().get(0).getImg().get(0).getImg();
		// the entry editor as the edit-trip screen opens it for the tapped entry
		TravelDetailEditActivity edit = Robolectric.buildActivity(TravelDetailEditActivity.class,
				new Intent().putExtra("uid", ann)).setup().get();
		ViewGroup rows = edit.findViewById(R.id.ll_textimg_list);
		rows.getChildAt(0).performClick();
		Intent started = nextIntent(edit);
		AddTextImgActivity a = Robolectric.buildActivity(AddTextImgActivity.class, started).setup().get();
		shadowOf(a).setCallingActivity(new ComponentName(edit, TravelDetailEditActivity.class));
		View grid = ((ViewGroup) a.findViewById(R.id.fl_imgs)).getChildAt(0);

		// Each pass removes the first image: a long press shows its delete button, and the tap
		// leaves left images in the grid.
		for (int left = 1; left >= 0; left--) {
			View item = ((List<View>) field(grid, "itemViews")).get(0);
			item.performLongClick();
			item.findViewById(R.id.IV_travel_edit_delet).performClick();
			assertEquals(left, ((List<?>) field(grid, "itemViews")).size());
		}
		a.findViewById(R.id.btn_confirm).performClick();
		waitFor(a::isFinishing);
		// the saved entry is drawn again in its row, now without images
		shadowOf(edit).receiveResult(started, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertEquals(1, rows.getChildCount());
		// The row's image frame is hidden.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.fl_img).getVisibility());
		// The server deletes the uploaded image after confirm, possibly later, so the test waits.
		waitFor(() -> BackendServer.image(uploaded) == null);
		assertTrue(uploader.findByInfoId(entry).isEmpty());
		// The deleted queued image leaves nothing in the queue or the stored caches.
		assertTrue(trips().getImgCaches().isEmpty());
	}
}
