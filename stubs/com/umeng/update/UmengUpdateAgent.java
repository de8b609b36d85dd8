// Stand-in for the UMeng update SDK's agent: there is no update service here, so the latest published
// versionCode is read from the system property umeng.update.version (none set means none published).
// A check compares it with the installed versionCode and answers the listener on the main looper:
// 0 with an UpdateResponse holding the newer version, otherwise 1.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	static final String LATEST_VERSION = "umeng.update.version";
	private static UmengUpdateListener listener;

	/**
	 * Ignored here; UMeng shows its own update dialog unless this is false.
	 */
	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		String latest = System.getProperty(LATEST_VERSION);
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			installed = 0;
		}
		int published = latest == null ? 0 : Integer.parseInt(latest.trim());
		final UpdateResponse newer = published > installed ? new UpdateResponse(published) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l != null)
					l.onUpdateReturned(newer != null ? 0 : 1, newer);
			}
		});
	}

	/** A plain dialog naming the newer version. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// OK only closes the dialog, and no download starts.
		new AlertDialog.Builder(context).setTitle("Update available")
				.setMessage("Version " + response.version + " is available.")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
