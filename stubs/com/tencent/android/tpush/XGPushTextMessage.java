// Stand-in for XG push's XGPushTextMessage: the title, content and custom content of a pushed text message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private String title, content, customContent;

	public XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
