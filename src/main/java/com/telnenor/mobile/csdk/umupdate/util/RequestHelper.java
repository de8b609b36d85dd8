/*
 * Supplies the common headers for update requests, asking for JSON with a user agent that carries
 * the Android release, and builds GET URLs by appending query parameters to a base URL.
 */
package com.telnenor.mobile.csdk.umupdate.util;

import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
	public static Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("User-Agent", "umupdate (Android " + Build.VERSION.RELEASE + ")");
		return headers;
	}

	/** Appends each parameter to the base URL's query, encoded. */
	public static String buildUrl(String base, Map<String, ?> params) {
		Uri.Builder b = Uri.parse(base).buildUpon();
		// Parameters follow the map's iteration order; a null value is sent as the text null
		// through String.valueOf.
		for (Map.Entry<String, ?> e : params.entrySet())
			b.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
		return b.build().toString();
	}
}
