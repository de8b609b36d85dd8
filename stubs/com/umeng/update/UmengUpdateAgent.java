// Stand-in for the UMeng update SDK's agent: there is no update service, so a check always answers "no update" (status 1)
// to the listener on the main looper.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l != null)
					l.onUpdateReturned(1, null);
			}
		});
	}

	/** Only a reply with an update is shown; none ever comes here. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
