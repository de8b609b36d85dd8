package com.telnenor.mobile.csdk.umupdate.request;

import com.telnenor.mobile.csdk.umupdate.util.RequestHelper;

import u.upd.i;

/**
 * Sends an event report off the calling thread.
 */
public class EventReportClient extends i {
	/** What the report call takes beside the request; the only caller passes none. */
	public interface Listener {
	}

	/**
	 * Returns before the request is sent. The response, parsed as StatusResponse, is not handed
	 * back to the caller.
	 */
	public void report(final EventReportRequest request, Listener listener) {
		new Thread(new Runnable() {
			public void run() {
				setHeader(RequestHelper.getHeaders()).execute(request, StatusResponse.class);
			}
		}).start();
	}
}
