/*
 * Receives the string reply to one HTTP request, picks a parser by the request code fixed at
 * construction, and reports the outcome to the caller's Handler as a Message whose what value
 * depends on the code and the result. Transport failures send -1 when a handler is present. For
 * follow and invite lists, each returned item is first stored through MsgManager as an unread
 * MsgInfo for the current user. Only then is the parsed list sent on with the message. The three
 * managers are obtained with getInstance in the constructor.
 */
package com.zenrivo.travel.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.bean.MsgInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.MsgManager;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.down.BaseBean;
import com.zenrivo.travel.http.bean.down.MsgFollowListD;
import com.zenrivo.travel.http.bean.down.MsgFollowListData;
import com.zenrivo.travel.http.bean.down.MsgInviteListD;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * requestCode and handler are set once in the constructor and decide every later dispatch, so one
 * instance answers one kind of request.
 */
public class ApiResponseCallBack extends RequestCallBack<String> {
	private static final String TAG = ApiResponseCallBack.class.getName();

	private TravelApiSender apiSender;
	private AppSession session;
	private MsgManager msgManager;

	private Context context;
	private int requestCode;
	private Handler handler;

	/**
	 * Holds the raw body of the latest successful reply, assigned before the matching handler
	 * runs.
	 */
	private String responseText;

	public ApiResponseCallBack(Context context, int requestCode, Handler handler) {
		this.context = context;
		this.requestCode = requestCode;
		this.handler = handler;

		apiSender = TravelApiSender.getInstance(this.context);
		session = AppSession.getInstance(this.context);
		msgManager = MsgManager.getInstance(this.context);
	}

	@Override
	public void onFailure(HttpException error, String message) {
		error.printStackTrace();
		Log.d(TAG, error.getExceptionCode() + "  " + message);
		// A null handler means the caller wants no result, so the failure is only logged.
		if (handler != null) {
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Log.d(TAG, "" + requestCode + "返回结果：" + responseInfo.result);
		responseText = responseInfo.result;

		// A request code not listed here is logged and kept in responseText but produces no
		// message.
		if (requestCode == 68) {
			handleBaseResult(responseInfo.result);
		} else if (requestCode == 40009) {
			handleFollowListResult(responseInfo.result);
		} else if (requestCode == 40005) {
			handleInviteListResult(responseInfo.result);
		} else if (requestCode == 40007) {
			handleAgreeInviteResult(responseInfo.result);
		} else if (requestCode == 40008) {
			handleIgnoreInviteResult(responseInfo.result);
		} else if (requestCode == 40010) {
			handleMsgCallbackResult(responseInfo.result);
		} else if (requestCode == 40011) {
			handleDeleteMsgResult(responseInfo.result);
		}
	}

	/**
	 * 基本返回，返回成功或者失败
	 * 
	 * @param text
	 */
	private void handleBaseResult(String text) {
		BaseBean bean = JSON.parseObject(text, BaseBean.class);
		// Any non-zero code sends -1, the same value as a transport failure, so the receiver sees
		// one failure value for both.
		if (bean.getCode() == 0) {
			handler.sendEmptyMessage(1000);
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 关注消息列表返回
	 * 
	 * @param text
	 */
	private void handleFollowListResult(String text) {
		MsgFollowListD response = JSON.parseObject(text, MsgFollowListD.class);
		if (response.getCode() == 0) {
			List<MsgFollowListData> datas = response.getData();

			// 将返回的消息保存到本地
			for (MsgFollowListData data : datas) {
				MsgInfo msg = new MsgInfo();
				msg.setMsgId(data.getId());
				msg.setUserId(session.userInfo.getId());
				msg.setContent(JSON.toJSONString(data));
				msg.setType(MsgInfo.TYPE_FOLLOW);
				msg.setStatus(MsgInfo.STATUS_NO_READ);
				msg.setUpdateAt(data.getUpdated_at());

				msgManager.saveMsg(msg);
			}

			// 发生消息到界面
			Message msg = new Message();
			msg.what = 74;
			// The parsed list rides in obj, so the receiver gets the items directly.
			msg.obj = datas;

			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(75);
		}
	}

	/**
	 * 邀请列表返回
	 * 
	 * @param text
	 */
	private void handleInviteListResult(String text) {
		MsgInviteListD response = JSON.parseObject(text, MsgInviteListD.class);
		if (response.getCode() == 0) {
			List<MsgInviteListData> datas = response.getData();

			// 将返回的消息保存到本地
			for (MsgInviteListData data : datas) {
				MsgInfo msg = new MsgInfo();

				msg.setMsgId(data.getId());
				msg.setUserId(session.userInfo.getId());
				msg.setContent(JSON.toJSONString(data));
				msg.setType(MsgInfo.TYPE_INVITE);
				msg.setStatus(MsgInfo.STATUS_NO_READ);
				msg.setUpdateAt(data.getUpdated_at());

				msgManager.saveMsg(msg);
			}

			// 发送消息到界面
			Message msg = new Message();
			msg.what = 66;
			msg.obj = datas;

			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(67);
		}
	}

	/**
	 * 返回code，0表示成功，非0表示失败，失败时code放在arg1中
	 * 
	 * @param text
	 */
	private void handleAgreeInviteResult(String text) {
		BaseBean bean = JSON.parseObject(text, BaseBean.class);

		int code = bean.getCode();
		if (code == 0) {
			handler.sendEmptyMessage(70);
		} else {
			Message msg = new Message();
			msg.what = 71;
			// The server code travels in arg1; for example a reply with code 3 arrives as what 71
			// with arg1 3.
			msg.arg1 = code;

			handler.sendMessage(msg);
		}
	}

	/**
	 * 返回code，0表示成功，非0表示失败
	 * 
	 * @param text
	 */
	private void handleIgnoreInviteResult(String text) {
		BaseBean bean = JSON.parseObject(text, BaseBean.class);

		int status = bean.getCode();
		if (status == 0) {
			handler.sendEmptyMessage(72);
		} else {
			handler.sendEmptyMessage(73);
		}
	}

	/**
	 * 返回code，0表示成功，非0表示失败
	 * 
	 * @param text
	 */
	private void handleMsgCallbackResult(String text) {
		BaseBean bean = JSON.parseObject(text, BaseBean.class);
		if (bean.getCode() == 0) {
			handler.sendEmptyMessage(102);
		} else {
			handler.sendEmptyMessage(103);
		}
	}

	/**
	 * 返回code，0表示成功，非0表示失败；handler可以为空
	 * 
	 * @param text
	 */
	private void handleDeleteMsgResult(String text) {
		BaseBean bean = JSON.parseObject(text, BaseBean.class);
		if (bean.getCode() == 0) {
			// Deletes may be issued without a handler, so both branches check for null before
			// sending.
			if (handler != null) {
				handler.sendEmptyMessage(112);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(113);
			}
		}
	}
}
