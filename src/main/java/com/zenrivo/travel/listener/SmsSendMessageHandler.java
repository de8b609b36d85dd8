/*
 * Logs the country code and phone number of each outgoing SMS and returns false to the SMS SDK's
 * send hook.
 */
package com.zenrivo.travel.listener;

import android.util.Log;

import cn.smssdk.OnSendMessageHandler;

public class SmsSendMessageHandler implements OnSendMessageHandler {

	@Override
	public boolean onSendMessage(String country, String phone) {
		Log.d("SmsOnSendMessageHandler", "---onSendMessage---"+country+" "+phone);
		return false;
	}

}
