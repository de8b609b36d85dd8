package com.zenrivo.photo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenrivo.travel.activitys.fragments.BaseFragment;
import com.zenrivo.travel.utils.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds a camera capture intent and finds the path of the photo taken.
 */
public class CameraCaptureHelper {
	private BaseFragment fragment = null;
	private Context context;
	private Uri outputUri;
	private String imagePath = null;

	/**
	 * With no name and no dir, the output goes to a new MediaStore row instead of a file path.
	 */
	public CameraCaptureHelper(Context context, BaseFragment fragment) {
		this(context, null, null);
		this.fragment = fragment;
	}

	public CameraCaptureHelper(Context context, String name) {
		this(context, name, null);
	}

	public CameraCaptureHelper(Context context, String name, String dir) {
		this.context = context;
		prepareOutput(name, dir);
	}

	/**
	 * If both name and dir are empty, the target is a new MediaStore entry and imagePath stays
	 * null; otherwise it is a file whose directory is created first.
	 */
	private void prepareOutput(String name, String dir) {
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(dir)) {
			ContentValues values = new ContentValues();
			outputUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			// resolve the name and path of file first
			imagePath = resolveFilePath(name, dir);
			outputUri = Uri.fromFile(new File(imagePath));
		}
	}

	private String resolveFilePath(String name, String dir) {
		String tmpName = name;
		String tmpDir = dir;
		if (TextUtils.isEmpty(tmpDir)) {
			// The default directory is the one rotateAndSave writes to.
			tmpDir = "/sdcard/selfTravel/img/photos/";
		}
		// An empty name falls back to "tmp", so repeated captures without a name write to the same
		// file.
		tmpName = TextUtils.isEmpty(name) ? "tmp" : name;

		// make sure dir exists
		new File(tmpDir).mkdirs();

		return tmpDir + tmpName;
	}

	public Intent createCaptureIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		return intent;
	}

	/**
	 * Decodes the photo at path, turns landscape images upright by 90 degrees, and writes a new JPEG
	 * at quality 100 named after the current time. Gives null when path holds no image, as after a
	 * cancelled capture.
	 */
	public String rotateAndSave(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, to lower memory for a full size
		// photo.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null) {
			return null;
		}
		int height = bm.getHeight();
		int width = bm.getWidth();

		// 横图旋转90度
		Matrix matrix = new Matrix();
		if (width > height) {
			matrix.postRotate(90);
		}

		// The matrix is applied here; with a width of 4000 and a height of 3000 the result is 3000
		// wide and 4000 high.
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		File dir = new File("/sdcard/selfTravel/img/photos/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String imgPath = "/sdcard/selfTravel/img/photos/"
				+ DateUtil.formatNow("yyyyMMddHHmmss") + ".jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imgPath);
			rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No file was written, so no path is returned.
			imgPath = null;
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Only the source bitmap is recycled; rotated is left to the garbage collector.
		bm.recycle();
		return imgPath;
	}

	/**
	 * Returns the file path when one was set; otherwise it reads the DATA column of the MediaStore
	 * row, or "" if the query gives no cursor.
	 */
	public String getImagePath() {
		String path = "";
		if (!TextUtils.isEmpty(imagePath)) {
			path = imagePath;
		} else {
			String[] data = { MediaStore.Images.Media.DATA };
			Cursor c = context.getContentResolver().query(outputUri, data,
					null, null, null);
			if (c != null) {
				int index = c.getColumnIndexOrThrow(data[0]);
				c.moveToFirst();
				path = c.getString(index);
				c.close();
			}
		}
		return path;
	}
}
