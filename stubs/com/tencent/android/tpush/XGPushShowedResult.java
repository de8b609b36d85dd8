// Stand-in for XG push's XGPushShowedResult: the title, content and custom content of a pushed notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private String title, content, customContent;

	public XGPushShowedResult(String title, String content, String customContent) {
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
