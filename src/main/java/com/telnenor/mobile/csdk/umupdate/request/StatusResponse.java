/*
 * Response wrapper that keeps the raw JSON and reads its integer status field.
 */
package com.telnenor.mobile.csdk.umupdate.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.telnenor.mobile.csdk.umupdate.util.Logger;

import u.upd.k;

public class StatusResponse extends k {
	public int status;
	public JSONObject json;

	public StatusResponse(JSONObject json) {
		super(json);
		this.json = json;
		this.parseStatus(json);
	}

	/**
	 * A null json (failed request) or a missing or non-integer status only logs an error and
	 * leaves status at 0, so callers such as BaseUrlRetryRequest must test json for null to detect
	 * failure.
	 */
	private void parseStatus(JSONObject json) {
		if (json == null) {
			Logger.error("failed requesting");
		} else {
			try {
				this.status = json.getInt("status");
			} catch (JSONException e) {
				Logger.error("Parse json error", e);
			}
		}
	}
}
