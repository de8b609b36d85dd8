/*
 * Encodes in memory first and writes the file once, so the file receives only the final attempt;
 * the boolean result reports only whether that file write succeeded.
 */
package com.zenrivo.travel.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：以 JPEG 写入 out，逐步降低质量直到不超过 maxBytes（或质量到 10）
 */
public class ImageCompressor {

	public static boolean compress(Bitmap bitmap, int maxBytes, File out) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		// Quality runs 90, 80, down to 10, at most nine encodings; if even quality 10 exceeds
		// maxBytes the loop stops anyway and the oversize result is written, so maxBytes 0 always
		// ends at 10.
		while (bos.size() > maxBytes && quality > 10) {
			quality -= 10;
			bos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bos.writeTo(fos);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
