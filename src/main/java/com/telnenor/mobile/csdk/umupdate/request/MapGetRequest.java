/*
 * GET request whose URL is built from a parameter map plus a base URL that is set afterwards
 * through setBaseUrl, as BaseUrlRetryRequest does for each fallback host.
 */
package com.telnenor.mobile.csdk.umupdate.request;

import com.telnenor.mobile.csdk.umupdate.util.RequestHelper;

import java.util.Map;

import org.json.JSONObject;

import u.upd.j;

public class MapGetRequest extends j {
	private Map<String, Object> params;

	public MapGetRequest(Map<String, Object> params) {
		super("");
		this.params = params;
	}

	@Override
	public String getHttpMethod() {
		return j.GET;
	}

	@Override
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public String toGetUrl() {
		return RequestHelper.buildUrl(this.baseUrl, this.params);
	}

	@Override
	public JSONObject toJson() {
		// There is no JSON body, so the parameters travel only in the URL.
		return null;
	}
}
