/*
 * Wraps the account endpoints as static calls that serialize an action bean and pass it with an
 * ApiCallback to sendRequest. Two helpers manage the persisted session cookie.
 * persistSessionCookie copies the first cookie named "xzijia" from the HTTP client's in-memory
 * store into a PreferencesCookieStore, so it only finds it after a reply has set it.
 * TripApi.uploadImage reads that saved cookie back. clearCookies empties the same preferences
 * store.
 */
package com.zenrivo.travel.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.http.bean.up.ForgetPsdActionU;
import com.zenrivo.travel.http.bean.up.LoginActionU;
import com.zenrivo.travel.http.bean.up.RegisterActionU;
import com.zenrivo.travel.http.bean.up.ResetPsdActionU;
import com.zenrivo.travel.http.bean.up.VerifyLoginActionU;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserApi extends BaseHttpApi {
	private static final String TAG = UserApi.class.getName();

	/**
	 * 保存登录返回的Session到Preference
	 * 
	 * @param context
	 */
	public static void persistSessionCookie(Context context) {
		PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
		// Clearing first ensures an older saved cookie does not survive when the current client
		// holds none.
		cookieStore.clear();

		// 获取cookie
		DefaultHttpClient httpClient = (DefaultHttpClient) httpUtils.getHttpClient();
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		// The loop stops at the first match; other cookies stay only in the client's memory.
		for (int i = 0; i < cookies.size(); i++) {
			// 只保存会话cookie
			if ("xzijia".equals(cookies.get(i).getName())) {
				Log.d("cookie", cookies.get(i).getName());
				cookieStore.addCookie(cookies.get(i));
				break;
			}
		}
	}

	/**
	 * @category 忘记密码请求验证码
	 */
	public static void forgetPassword(Context context, ForgetPsdActionU action,
			ApiCallback callback) {
		String url = "https://api.example/user/forget";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 用户登录.
	 */
	public static void login(Context context, LoginActionU action,
			ApiCallback callback) {
		String url = "https://api.example/user/login";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 用户注册
	 */
	public static void register(Context context, RegisterActionU action,
			ApiCallback callback) {
		String url = "https://api.example/user/reg";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 忘记密码中，重置密码
	 */
	public static void resetPassword(Context context, ResetPsdActionU action,
			ApiCallback callback) {
		String url = "https://api.example/user/forgeted";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 登录校验
	 */
	public static void verifyLogin(Context context, VerifyLoginActionU action,
			ApiCallback callback) {
		String url = "https://api.example/user/reg";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 用户退出登录
	 * @param callback
	 */
	public static final void logout(Context context, ApiCallback callback) {
		String url = "https://api.example/user/logout";
		// No body is sent; the request needs no action bean.
		sendRequest(context, url, null, callback);
	}

	/**
	 * @category 清除保存的cookies
	 * @param context
	 */
	public static void clearCookies(Context context) {
		// Only the preferences store is emptied; the HTTP client's in-memory cookies are left as
		// they are.
		PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
		cookieStore.clear();
	}
}
