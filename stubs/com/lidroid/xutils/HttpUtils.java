// Stand-in for xUtils 2's HttpUtils, written from the app's http/*Api callers: requests on a shared
// Apache DefaultHttpClient, run on a background thread, with the callback posted to the main looper.
// The client routes through the JVM's default ProxySelector, so http.proxyHost/http.proxyPort apply
// (https.proxyHost/https.proxyPort for https).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	private final DefaultHttpClient httpClient;

	public HttpUtils() {
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		manager.setMaxTotal(10);
		manager.setDefaultMaxPerRoute(10);
		// https through the platform's SSLSocketFactory (default trust and host name checks), as xUtils
		// registers it: the platform's class of that name hides httpclient's, so the default entry can't layer TLS
		manager.getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		httpClient = new DefaultHttpClient(manager);
		// A null selector means ProxySelector.getDefault(), asked on every request.
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(manager.getSchemeRegistry(), null));
		// Browser rules, as Android's own client had: they read Expires in any common date format.
		HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
	}

	public void configTimeout(int timeout) {
		ConnManagerParams.setTimeout(httpClient.getParams(), timeout);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
	}

	public void configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
	}

	/** The DefaultHttpClient; its cookie store keeps the cookies the server sets. */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
	}

	/**
	 * onSuccess gets the body of a 2xx response; any other status gives onFailure with that status
	 * as the exception code, and an I/O failure gives code 0.
	 */
	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		// Only onSuccess or onFailure is called here. xUtils also calls the callback's onStart and
		// onLoading.
		EXECUTOR.execute(() -> {
			Runnable done;
			try {
				// Every request is a POST here, whatever method says. xUtils builds a request of
				// the given method and puts GET parameters in the query string.
				HttpPost request = new HttpPost(url);
				if (params != null) {
					request.setEntity(params.getEntity());
				}
				HttpResponse response = httpClient.execute(request);
				int status = response.getStatusLine().getStatusCode();
				String reason = response.getStatusLine().getReasonPhrase();
				String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
				if (status >= 200 && status < 300) {
					ResponseInfo<T> info = new ResponseInfo<T>((T) body);
					done = () -> callBack.onSuccess(info);
				} else {
					done = () -> callBack.onFailure(new HttpException(status, reason), reason);
				}
			} catch (Exception e) {
				done = () -> callBack.onFailure(new HttpException(e), e.getMessage());
			}
			main.post(done);
		});
		return new HttpHandler<T>();
	}
}
