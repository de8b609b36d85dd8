// Stand-in for XG push's XGPushClickedResult: a notification the user acted on (action type 0 = clicked) and its custom content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private String customContent;
	private long actionType;

	public XGPushClickedResult(String customContent, long actionType) {
		this.customContent = customContent;
		this.actionType = actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	public long getActionType() {
		return actionType;
	}
}
