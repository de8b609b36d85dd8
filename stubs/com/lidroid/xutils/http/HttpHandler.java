// Stand-in for xUtils 2's HttpHandler, written from the app's callers: the handle HttpUtils.send
// returns. The app only passes it on and never reads it, so it holds nothing.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
