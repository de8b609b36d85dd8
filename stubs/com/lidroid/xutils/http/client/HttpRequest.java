// Stand-in for xUtils 2's HttpRequest, written from the app's callers: only its HttpMethod enum is
// used, and only POST.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
