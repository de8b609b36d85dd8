/*
 * Handles push SDK callbacks. Most callbacks only log. A clicked notification with action type 0
 * has its custom content re-broadcast, and MsgTransReceiver reads that content to open a screen.
 * An in-app text message opens nothing; it only raises flags on the shared AppSession.
 */
package com.zenrivo.travel.msg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.http.bean.down.MsgRecInfo;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MsgReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		Log.d("receive", "--onDeleteTagResult---");
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult msg) {
		Log.d("receive", "--onNotifactionClickedResult---");
		
		// A null context or message makes the click a no-op.
		if(context == null || msg == null){
			
		}else if (msg.getActionType() == 0) {
			String text = msg.getCustomContent();
			
			Intent intent = new Intent();
			intent.setAction("com.zenrivo.travel.receiver.MsgTransReceiver");
			// The "msg_content" key must match the extra that MsgTransReceiver.onReceive reads, or
			// the routed text arrives as null and no screen opens.
			intent.putExtra("msg_content", text);
			context.sendBroadcast(intent);
			
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
		Log.d("receive", "--onNotifactionShowedResult---");
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
		Log.d("receive", "--onRegisterResult---");
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Log.d("receive", "--onSetTagResult---");
	}
    
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		
		Log.d("receive", "--onTextMessage---");
		
		if(context == null || message == null){
		}else{
			AppSession session = AppSession.getInstance(context);
			
			String text = message.getCustomContent();
			// Text messages only raise session flags; "team" (an invitation, as the click side and
			// the message API name it) sets isUserLoading, "follow" sets isTripLoading. Empty or
			// missing content parses to null and raises neither.
			MsgRecInfo recMsg = JSON.parseObject(text, MsgRecInfo.class);
			String type = recMsg == null ? null : recMsg.getType();
			
			if("team".equals(type)){
				session.isUserLoading = true;
			}else if("follow".equals(type)){
				session.isTripLoading = true;
			}
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		Log.d("receive", "--onUnregisterResult---");
	}

}
