// Stand-in for UMeng analytics' AnalyticsConfig: no analytics service here, so the app's settings have no effect.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean enable) {
	}
}
