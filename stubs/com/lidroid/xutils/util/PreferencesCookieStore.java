// Stand-in for xUtils 2's PreferencesCookieStore, written from the app's callers: an Apache
// CookieStore kept in SharedPreferences, so cookies (name, value, domain, path, expiry) outlive a
// restart. Each instance reads the stored cookies when it is made.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferencesCookieStore implements CookieStore {

	private final SharedPreferences prefs;
	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				JSONObject json = new JSONObject((String) entry.getValue());
				BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
				cookie.setDomain(json.optString("domain", null));
				cookie.setAttribute("domain", cookie.getDomain()); // lets ".example" match api.example
				cookie.setPath(json.optString("path", null));
				cookie.setExpiryDate(json.has("expiry") ? new Date(json.getLong("expiry")) : null);
				cookies.put(entry.getKey(), cookie);
			} catch (JSONException | ClassCastException e) {
				prefs.edit().remove(entry.getKey()).apply();
			}
		}
	}

	/** Replaces the cookie with the same name, domain and path; an expired one is only removed. */
	@Override
	public void addCookie(Cookie cookie) {
		String key = cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
		SharedPreferences.Editor editor = prefs.edit();
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			editor.remove(key);
		} else {
			cookies.put(key, cookie);
			try {
				editor.putString(key, new JSONObject().put("name", cookie.getName()).put("value", cookie.getValue())
						.put("domain", cookie.getDomain()).put("path", cookie.getPath())
						.put("expiry", cookie.getExpiryDate() == null ? null : cookie.getExpiryDate().getTime()).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		editor.apply();
	}

	/** The first stored cookie with that name, or null. */
	public Cookie getCookie(String name) {
		for (Cookie cookie : cookies.values()) {
			if (cookie.getName().equals(name)) {
				return cookie;
			}
		}
		return null;
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean removed = false;
		SharedPreferences.Editor editor = prefs.edit();
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> entry = it.next();
			if (entry.getValue().isExpired(date)) {
				it.remove();
				editor.remove(entry.getKey());
				removed = true;
			}
		}
		editor.apply();
		return removed;
	}

	@Override
	public void clear() {
		cookies.clear();
		prefs.edit().clear().apply();
	}
}
