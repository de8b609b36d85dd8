// Stand-in for XG push's XGPushBaseReceiver: no push service here, so a broadcast to the app's receiver stands for a push.
// ACTION_TEXT gives onTextMessage, ACTION_CLICK (the SDK's FEEDBACK action) onNotifactionClickedResult, with the
// extra EXTRA_CUSTOM_CONTENT (string) and, for a click, EXTRA_ACTION_TYPE (long, 0 = clicked).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_TEXT = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_CLICK = "com.tencent.android.tpush.action.FEEDBACK";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_ACTION_TYPE = "action_type";

	@Override
	public void onReceive(Context context, Intent intent) {
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		// Any other action is ignored, so the register, tag and showed callbacks never run here,
		// unlike XG push.
		if (ACTION_TEXT.equals(intent.getAction()))
			onTextMessage(context, new XGPushTextMessage(custom));
		else if (ACTION_CLICK.equals(intent.getAction()))
			onNotifactionClickedResult(context,
					new XGPushClickedResult(custom, intent.getLongExtra(EXTRA_ACTION_TYPE, 0)));
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
