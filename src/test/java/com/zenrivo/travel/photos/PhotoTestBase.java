package com.zenrivo.travel.photos;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device's photos: a MediaStore of image rows over real JPEG files, and a signed-in user with a trip. */
public abstract class PhotoTestBase extends AppTestBase {
	/** Where the app writes its rotated and camera photos. */
	static final File APP_PHOTOS = new File("/sdcard/selfTravel/img/photos/");
	/**
	 * A second of slack keeps files written at the very start of the test inside the cleanup
	 * window, even where times are stored in whole seconds.
	 */
	private final long started = System.currentTimeMillis() - 1000;
	/**
	 * Static so the static putImage can reach it. A fresh provider replaces it before each test.
	 */
	static MediaStoreRows media;

	@Before
	public void setUpMedia() {
		media = Robolectric.setupContentProvider(MediaStoreRows.class, "media");
	}

	@After
	public void dropAppPhotos() {
		File[] files = APP_PHOTOS.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Only files written during this test are removed. Older photos in the folder stay.
			if (files[i].lastModified() >= started) files[i].delete();
		}
	}

	/** A w×h JPEG at <external storage>/folder/name, listed in the MediaStore. */
	static String putImage(String folder, String name, int w, int h) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
		writeJpeg(f, w, h);
		ContentValues v = new ContentValues();
		v.put(Media.DATA, f.getPath());
		// The row goes straight to the provider, bypassing the content resolver.
		media.insert(Media.EXTERNAL_CONTENT_URI, v);
		return f.getPath();
	}

	static void writeJpeg(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Any solid colour will do. Only size and orientation are checked.
		bm.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Signs Ann in and creates a trip through the app; the session holds both. */
	static TravelInfo signInWithTrip() throws Exception {
		UserInfo me = login("13800000001", "Ann");
		TravelInfo travel = new TravelInfo();
		// createTravel returns the new trip's id in arg1.
		travel.setId(createTravel("Coast").arg1);
		me.setCurTravel(travel);
		session().travelInfo = travel;
		return travel;
	}

	/**
	 * The device's MediaStore images table: _id, _data, _size, _display_name. As on the device, an insert
	 * without _data gets a new empty file in DCIM/Camera for the camera to fill.
	 */
	public static class MediaStoreRows extends Provider {
		final List<String> paths = new ArrayList<String>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String path = values.getAsString(Media.DATA);
			if (path == null) {
				// The file is numbered after the row it will become, so the third row gets
				// IMG_3.jpg and no two camera inserts share a file.
				File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + (paths.size() + 1) + ".jpg");
				f.getParentFile().mkdirs();
				try {
					f.createNewFile();
				} catch (java.io.IOException e) {
					throw new IllegalStateException(e);
				}
				path = f.getPath();
			}
			paths.add(path);
			// Row ids start at 1 and equal list position plus one.
			return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, paths.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] all = { Media._ID, Media.DATA, Media.SIZE, Media.DISPLAY_NAME };
			MatrixCursor c = new MatrixCursor(projection == null ? all : projection);
			for (int id = 1; id <= paths.size(); id++) {
				// The collection URI is tested first, so parseId only sees row URIs. A URI without
				// a numeric tail would make it throw.
				if (uri.equals(Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == id) {
					File f = new File(paths.get(id - 1));
					Object[] row = new Object[c.getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						String col = c.getColumnName(i);
						// Any column other than _id, _data and _size gets the file name.
						row[i] = col.equals(Media._ID) ? id : col.equals(Media.DATA) ? f.getPath() : col.equals(Media.SIZE) ? f.length() : f.getName();
					}
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports image/jpeg.
			return "image/jpeg";
		}
	}
}
