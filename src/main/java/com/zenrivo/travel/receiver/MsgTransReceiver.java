/*
 * Turns the payload forwarded by MsgReceiver into a screen: type "follow" opens MsgActivity,
 * "team" opens InvitationActivity, and any other type opens nothing.
 */
package com.zenrivo.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.activitys.InvitationActivity;
import com.zenrivo.travel.activitys.MsgActivity;
import com.zenrivo.travel.http.bean.down.MsgRecInfo;

public class MsgTransReceiver extends BroadcastReceiver {

	private void routeMessage(Context context, String text){
		// Null or empty content is skipped. Non-empty text must parse to a MsgRecInfo, because
		// getType is called on the parse result without a null check.
		if(!TextUtils.isEmpty(text)){
			String type = JSON.parseObject(text, MsgRecInfo.class).getType();
			if("follow".equals(type)){
				Log.d("receive", "---111---");
				Intent intent = new Intent(context, MsgActivity.class);
				// A receiver's Context is not an Activity, and Android requires NEW_TASK to start
				// an activity from such a context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else if("team".equals(type)){
				Log.d("receive", "---222---");
				Intent intent = new Intent(context, InvitationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra("msg_content");
		routeMessage(context, content);
	}

}
