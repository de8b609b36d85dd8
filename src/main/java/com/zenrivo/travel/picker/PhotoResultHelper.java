/*
 * Turns an onActivityResult call into a local image path. For request code 1 it saves the camera's
 * returned bitmap as a JPEG in a fixed folder. For code 2 it looks up the gallery Uri in
 * MediaStore. Any other request code, or a result other than RESULT_OK, returns null.
 */
package com.zenrivo.travel.picker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zenrivo.travel.utils.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片选者返回处理类
 * 
 */
public class PhotoResultHelper {

	public static String getResultPath(Activity activity, int requestCode, int resultCode, Intent intent) {
		String fileFullPath = null;
		switch (requestCode) {
		case 1:
			// 照相
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Only logs; the method still goes on to write the file.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Log.v("TestFile", "SD card is not avaiable/writeable right now.");
				}
				Bundle bundle = intent.getExtras();
				// The bitmap comes from the intent's "data" extra.
				Bitmap bitmap = (Bitmap) bundle.get("data");// 获取intent返回的图片

				File file = new File("/sdcard/selfTravel/img/photos/");
				// 创建文件夹
				if (!file.exists()) {
					file.mkdirs();
				}

				// 生成文件名
				fileFullPath = "/sdcard/selfTravel/img/photos/" + DateUtil.formatNow("yyyyMMddHHmmss") + ".jpg";
				FileOutputStream fileOutputStream = null;
				try {
					// Quality 100 is the highest JPEG setting.
					fileOutputStream = new FileOutputStream(fileFullPath);
					// 把数据写入文件
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// No file was written, so no path is returned.
					fileFullPath = null;
				} finally {
					// Flush or close errors are only printed, and the path is still returned.
					if (fileOutputStream != null) {
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			default:
				break;
			}
			break;

		case 2:
			// 相册

			switch (resultCode) {
			case Activity.RESULT_OK:

				// 得到图片的路径
				Uri uri = intent.getData();
				// The path is read by name from the DATA column of the first row; galleries order
				// and choose their columns differently.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
				// The return value of moveToFirst is not checked before the read.
				cursor.moveToFirst();
				fileFullPath = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]));
				cursor.close();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		return fileFullPath;
	}
}
