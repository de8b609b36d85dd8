/*
 * Writes error messages, optionally with a throwable's stack trace, to the Android log under one
 * fixed tag.
 */
package com.telnenor.mobile.csdk.umupdate.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "umupdate";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
