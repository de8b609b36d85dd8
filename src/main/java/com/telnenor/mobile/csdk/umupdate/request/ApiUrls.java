package com.telnenor.mobile.csdk.umupdate.request;

/**
 * Update-check and event-report URLs, tried in order. Read once, when the class loads, from the
 * comma-separated system properties umupdate.base.urls and umupdate.report.urls, so that tests and
 * examples can point them at a loopback server.
 */
public class ApiUrls {
	public static String[] baseUrls = urls("umupdate.base.urls",
			"http://update.example.com/check,http://update2.example.com/check");
	public static String[] reportUrls = urls("umupdate.report.urls", "http://update.example.com/report");

	private static String[] urls(String key, String defaults) {
		// Whitespace at the ends and around each comma is dropped, so "a , b" gives the two URLs
		// "a" and "b".
		return System.getProperty(key, defaults).trim().split("\\s*,\\s*");
	}
}
