package com.telnenor.mobile.csdk.umupdate.request;

import android.os.Handler;
import android.os.Looper;

import com.telnenor.mobile.csdk.umupdate.util.RequestHelper;

import u.upd.i;

/**
 * Sends an event report off the calling thread; the listener, if any, gets the reply on the main
 * thread (a reply whose json is null when the report failed).
 */
public class EventReportClient extends i {
	public interface Listener {
		void onReported(StatusResponse response);
	}

	public void report(final EventReportRequest request, final Listener listener) {
		new Thread(new Runnable() {
			public void run() {
				final StatusResponse res = setHeader(RequestHelper.getHeaders()).execute(request, StatusResponse.class);
				if (listener != null)
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							listener.onReported(res);
						}
					});
			}
		}).start();
	}
}
