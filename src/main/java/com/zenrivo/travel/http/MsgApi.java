package com.zenrivo.travel.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.http.bean.up.MsgCallbackU;
import com.zenrivo.travel.http.bean.up.MsgDelU;
import com.zenrivo.travel.http.bean.up.MsgFollowListU;
import com.zenrivo.travel.http.bean.up.MsgInviteAgreeU;
import com.zenrivo.travel.http.bean.up.MsgInviteIgnoreU;
import com.zenrivo.travel.http.bean.up.MsgInviteListU;

/**
 * Message endpoints. Each call turns its upload bean into JSON and posts it through sendRequest.
 * The ApiResponseCallBack must be built with the request code for that endpoint so the matching
 * parser reads the reply.
 */
public class MsgApi extends BaseHttpApi {
	private static final String TAG = MsgApi.class.getName();

	/**
	 * @category 消息回调
	 * @param context
	 * @param action
	 * @param back
	 */
	public static void msgCallback(Context context, MsgCallbackU action,
			ApiResponseCallBack back) {
		String url = "https://api.example/msg/callback";
		sendRequest(context, url, JSON.toJSONString(action), back);
	}

	/**
	 * @category 删除消息
	 * @param context
	 * @param action
	 * @param back
	 */
	public static void deleteMsg(Context context, MsgDelU action,
			ApiResponseCallBack back) {
		String url = "https://api.example/msg/del";
		sendRequest(context, url, JSON.toJSONString(action), back);
	}

	/**
	 * @category 获取关注消息
	 * @param context
	 * @param action
	 * @param back
	 */
	public static void getFollowList(Context context, MsgFollowListU action,
			ApiResponseCallBack back) {
		String url = "https://api.example/msg/follow";
		sendRequest(context, url, JSON.toJSONString(action), back);
	}

	/**
	 * @category 同行邀请同意
	 * @param context
	 * @param action
	 * @param back
	 */
	public static void agreeInvite(Context context, MsgInviteAgreeU action,
			ApiResponseCallBack back) {
		String url = "https://api.example/msg/agree";
		sendRequest(context, url, JSON.toJSONString(action), back);
	}

	/**
	 * @category 同行忽略
	 * @param context
	 * @param action
	 * @param back
	 */
	public static void ignoreInvite(Context context, MsgInviteIgnoreU action,
			ApiResponseCallBack back) {
		String url = "https://api.example/msg/ignore";
		sendRequest(context, url, JSON.toJSONString(action), back);
	}

	/**
	 * @category 获取邀请消息
	 * @param context
	 * @param action
	 * @param back
	 */
	public static void getInviteList(Context context, MsgInviteListU action,
			ApiResponseCallBack back) {
		// The invite list is fetched from the team path.
		String url = "https://api.example/msg/team";
		sendRequest(context, url, JSON.toJSONString(action), back);
	}
}
