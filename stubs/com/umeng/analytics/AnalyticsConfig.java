// Stand-in for UMeng analytics' AnalyticsConfig: keeps the settings the app makes.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static boolean encrypt;

	public static void enableEncrypt(boolean enable) {
		encrypt = enable;
	}
}
