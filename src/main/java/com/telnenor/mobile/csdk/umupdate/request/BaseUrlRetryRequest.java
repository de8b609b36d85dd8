/*
 * Retries one GET request across ApiUrls.baseUrls in order, attaching RequestHelper headers on
 * each attempt, and returns the first response whose json is non-null; if none has it, it returns
 * the last attempt's result, or null when the URL list is empty.
 */
package com.telnenor.mobile.csdk.umupdate.request;

import com.telnenor.mobile.csdk.umupdate.util.RequestHelper;

import u.upd.i;

public class BaseUrlRetryRequest extends i {
	public BaseUrlRetryRequest() {
	}

	public StatusResponse requestWithFallback(MapGetRequest req) {
		StatusResponse res = null;
		int index = 0;
		while (index < ApiUrls.baseUrls.length) {
			req.setBaseUrl(ApiUrls.baseUrls[index]);
			res = this.setHeader(RequestHelper.getHeaders()).execute(req, StatusResponse.class);
			if (res == null || res.json == null) {
				index++;
				continue;
			}
			break;
		}
		return res;
	}
}
