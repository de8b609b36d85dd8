package com.zenrivo.travel.controller;

import android.content.Context;

import java.io.File;

/**
 * 清理缓存文件
 */
public class CacheManager {

	/**
	 * Empties the app's cache directory, where the downloaded images are kept too.
	 */
	public static void clearCache(Context context) {
		deleteChildren(context.getCacheDir());
	}

	public static void clearDirectory(String path) {
		deleteChildren(new File(path));
	}

	/**
	 * Deletion is depth-first so each directory is empty before its own delete. The given
	 * directory itself is kept, a null listing ends quietly, and failed deletes are ignored.
	 */
	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				deleteChildren(f);
			f.delete();
		}
	}
}
