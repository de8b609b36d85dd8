/*
 * Wraps a parameter map as a GET event report aimed at the first entry of ApiUrls.reportUrls, and
 * send hands the request to a fresh EventReportClient.
 */
package com.telnenor.mobile.csdk.umupdate.request;

import com.telnenor.mobile.csdk.umupdate.util.RequestHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import u.upd.h;

public class EventReportRequest extends h {
	private static final String logTag = EventReportRequest.class.getName();
	public Map<String, Object> params;

	public EventReportRequest(Map<String, Object> params) {
		this.params = params;
	}

	public void send() {
		new EventReportClient().report(this, null);
	}

	/**
	 * Builds the same report URL as toGetUrl but without the date, action_type, time and ts keys;
	 * for example, params {ts, id, ver} give a URL carrying only id and ver.
	 */
	public String getFilteredQuery() {
		Map urlParams = new HashMap();
		Iterator keyIterator = this.params.keySet().iterator();
		while (keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			if (!key.equals("date") && !key.equals("action_type")
					&& !key.equals("time") && !key.equals("ts")) {
				urlParams.put(key, this.params.get(key));
			}
		}
		return RequestHelper.buildUrl(ApiUrls.reportUrls[0], urlParams);
	}

	@Override
	public String getHttpMethod() {
		return GET;
	}

	@Override
	public String toGetUrl() {
		// Unlike getFilteredQuery, this keeps every key in params, the time-related ones included.
		return RequestHelper.buildUrl(ApiUrls.reportUrls[0], this.params);
	}

	@Override
	public JSONObject toJson() {
		return new JSONObject(this.params);
	}
}
