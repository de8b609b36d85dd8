/*
 * Sends every API call as a POST through one shared xUtils HttpUtils, with the payload in a json
 * form field and the app version code in code. Before each send it resets the 60-second timeouts
 * and replaces the client's cookies with the single saved cookie. All callers therefore share that
 * client configuration.
 */
package com.zenrivo.travel.http;

import android.content.Context;
import android.util.Log;

import com.zenrivo.travel.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

public class BaseHttpApi {

	/**
	 * Shared by all callers, so the timeout and cookie settings made in any sendRequest apply to
	 * every request on this client.
	 */
	protected static HttpUtils httpUtils = new HttpUtils();

	public static HttpHandler<String> sendRequest(Context mContext,
			String url, String params, RequestCallBack<String> cb) {
		String tag = "send";
		RequestParams param = new RequestParams();
		Log.d(tag, "上传参数：url = "+url + " + 参数="+params);
		param.addBodyParameter("json", params);
		param.addBodyParameter("code", MyApplication.versionCode+"");
		httpUtils.configTimeout(60000);
		httpUtils.configSoTimeout(60000);
		PreferencesCookieStore cookie = new PreferencesCookieStore(mContext);
		DefaultHttpClient httpClient = (DefaultHttpClient) httpUtils
				.getHttpClient();
		CookieStore cookieStore = httpClient.getCookieStore();
		// Clearing first leaves exactly one cookie on the client, the one stored under that name
		// in preferences.
		cookieStore.clear();
		cookieStore.addCookie(cookie.getCookie("xzijia"));
		httpUtils.configCookieStore(cookieStore);
		// The returned handler lets the caller cancel the request; results arrive through cb.
		return httpUtils.send(HttpMethod.POST, url, param, cb);

	}
}
