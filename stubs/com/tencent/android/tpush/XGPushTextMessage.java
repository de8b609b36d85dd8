// Stand-in for XG push's XGPushTextMessage: the custom content of a pushed text message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private String customContent;

	public XGPushTextMessage(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
