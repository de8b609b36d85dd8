/*
 * Receives the reply to one friend-related server request, picks a parser by the request type
 * given at construction, and reports the outcome through Android Handler messages. xUtils calls
 * onSuccess with the body, or onFailure on a network error. Each parser reads the JSON with
 * fastjson and treats code 0 as success. The fan and follow list parsers also write every user and
 * friend row to local storage through UserManager and FriendManager, keyed on the signed-in user
 * from AppSession, before sending the list. The search parsers only build lists, and the action
 * parsers only report success or failure.
 */
package com.zenrivo.travel.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.FriendManager;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.http.bean.down.BaseBean;
import com.zenrivo.travel.http.bean.down.CheckRelationD;
import com.zenrivo.travel.http.bean.down.CheckRelationData;
import com.zenrivo.travel.http.bean.down.GetAttentionActionD;
import com.zenrivo.travel.http.bean.down.GetAttentionActionData;
import com.zenrivo.travel.http.bean.down.GetFansActionD;
import com.zenrivo.travel.http.bean.down.GetFansActionData;
import com.zenrivo.travel.http.bean.down.GetFriendActionData;
import com.zenrivo.travel.http.bean.down.SearchUserActionD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 车友网络数据请求返回处理
 * 
 */
public class FriendResponseHandler extends RequestCallBack<String> {
	/**
	 * Parses server replies for friend requests and reports each outcome to the handler by what
	 * code: 20/21 fans, 22/23 attention, 34/35 search, 40/41 fan search, 42/43 follow search,
	 * 36/37 follow, 44/45 delete, 38/39 unfollow and SMS invite, 108/109 relation, and -1 for
	 * network failure.
	 */
	private static final String TAG = FriendResponseHandler.class.getName();
	/**
	 * These fields are set once in the constructor; requestType chooses the parser in onSuccess.
	 */
	private Context context;
	private Handler handler;
	private TravelApiSender apiSender;
	private AppSession session;
	/**
	 * Holds the most recent raw reply body.
	 */
	private String lastResult;
	private int requestType;
	private UserManager userManager;
	private FriendManager friendManager;

	/**
	 * handler may be null for the fan list, follow list, SMS invite and failure paths, which check
	 * it; the search, follow, delete, unfollow and relation parsers send to it without a check, so
	 * those request types need a non-null handler.
	 */
	public FriendResponseHandler(Context context, int requestType,
			Handler handler) {
		this.context = context;
		this.requestType = requestType;
		this.handler = handler;
		apiSender = TravelApiSender.getInstance(this.context);
		session = AppSession.getInstance(this.context);
		userManager = UserManager.getInstance(this.context);
		friendManager = FriendManager.getInstance(this.context);
	}

	/**
	 * Turns a fan list reply into FriendInfo entries. Each fan's UserInfo gets type 1 and relation
	 * 2 and is updated if a user with that id is already stored, or saved otherwise. The
	 * FriendInfo takes the server status as its relation.
	 */
	private void handleFansList(String result) {
		GetFansActionD response = JSON.parseObject(result,
				GetFansActionD.class);
		if (response.getCode() == 0) {
			UserInfo userInfo = session.userInfo;
			List<FriendInfo> fanList = new ArrayList<FriendInfo>();
			GetFansActionData data = response.getData();
			// data.getItem() is iterated directly, so a reply with code 0 must carry an item list.
			for (GetFriendActionData fans : data.getItem()) {
				UserInfo fanInfo = new UserInfo();
				fanInfo.setId(fans.getUid());
				fanInfo.setAvator(fans.getAvator());
				fanInfo.setCity(fans.getCity());
				fanInfo.setGender(fans.getGender());
				fanInfo.setMobile(fans.getMobile());
				fanInfo.setNickname(fans.getNickname());
				fanInfo.setProvince(fans.getProvince());
				fanInfo.setSignature(fans.getSign());
				fanInfo.setType(1);
				fanInfo.setRelation(2);
				if (userManager.getUserById(fanInfo.getId()) != null) {
					userManager.updateBasicProfile(fanInfo);
				} else {
					userManager.saveUser(fanInfo);
				}
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.setUserInfo(fanInfo);
				friendInfo.setRelation(fans.getStatus());
				// The friend row is keyed by the signed-in user's id from the session plus the
				// fan's uid.
				friendInfo.setUserId(userInfo.getId());
				friendInfo.setFriendId(fans.getUid());
				int relation = friendManager.getFriendRelation(
						userInfo.getId(), friendInfo.getFriendId());
				// -1 means there is no local row, so a new one is saved; when the stored relation
				// differs from the server status, deleteFriend updates the row's relation to it.
				if (relation == -1) {
					friendManager.saveFriend(friendInfo);
				} else if (relation != fans.getStatus()) {
					friendManager.deleteFriend(friendInfo);
				}
				fanList.add(friendInfo);
			}
			if (handler != null) {
				Message msg = new Message();
				msg.what = 20;
				msg.obj = fanList;
				// arg1 carries the total reported by the server, which is separate from the length
				// of the list in obj.
				msg.arg1 = data.getTotal();
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(21);
			}
		}
	}

	/**
	 * Builds search hits without touching local storage: each UserInfo gets status 0 and type 1,
	 * and each FriendInfo carries the server status as its relation.
	 */
	private void handleSearchResult(String result) {
		SearchUserActionD response = JSON.parseObject(result,
				SearchUserActionD.class);
		if (response.getCode() == 0) {
			UserInfo userInfo = session.userInfo;
			List<FriendInfo> fanList = new ArrayList<FriendInfo>();
			for (GetFriendActionData fans : response.getData()) {
				UserInfo fanInfo = new UserInfo();
				fanInfo.setId(fans.getUid());
				fanInfo.setAvator(fans.getAvator());
				fanInfo.setCity(fans.getCity());
				fanInfo.setGender(fans.getGender());
				fanInfo.setMobile(fans.getMobile());
				fanInfo.setNickname(fans.getNickname());
				fanInfo.setProvince(fans.getProvince());
				fanInfo.setSignature(fans.getSign());
				fanInfo.setStatus(0);
				fanInfo.setType(1);
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.setUserInfo(fanInfo);
				friendInfo.setRelation(fans.getStatus());
				friendInfo.setUserId(userInfo.getId());
				friendInfo.setFriendId(fans.getUid());
				fanList.add(friendInfo);
			}
			Message msg = new Message();
			msg.what = 34;
			msg.obj = fanList;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(35);
		}
	}

	/**
	 * Same mapping as handleSearchResult, but the list is reported with the fan search codes.
	 */
	private void handleSearchFansResult(String result) {
		SearchUserActionD response = JSON.parseObject(result,
				SearchUserActionD.class);
		if (response.getCode() == 0) {
			UserInfo userInfo = session.userInfo;
			List<FriendInfo> fanList = new ArrayList<FriendInfo>();
			for (GetFriendActionData fans : response.getData()) {
				UserInfo fanInfo = new UserInfo();
				fanInfo.setId(fans.getUid());
				fanInfo.setAvator(fans.getAvator());
				fanInfo.setCity(fans.getCity());
				fanInfo.setGender(fans.getGender());
				fanInfo.setMobile(fans.getMobile());
				fanInfo.setNickname(fans.getNickname());
				fanInfo.setProvince(fans.getProvince());
				fanInfo.setSignature(fans.getSign());
				fanInfo.setStatus(0);
				fanInfo.setType(1);
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.setUserInfo(fanInfo);
				FriendManager.getInstance(context);
				friendInfo.setRelation(fans.getStatus());
				friendInfo.setUserId(userInfo.getId());
				friendInfo.setFriendId(fans.getUid());
				fanList.add(friendInfo);
			}
			Message msg = new Message();
			msg.what = 40;
			msg.obj = fanList;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(41);
		}
	}

	/**
	 * Same mapping again for the follow search, reported with its own codes.
	 */
	private void handleSearchFollowsResult(String result) {
		SearchUserActionD response = JSON.parseObject(result,
				SearchUserActionD.class);
		if (response.getCode() == 0) {
			UserInfo userInfo = session.userInfo;
			List<FriendInfo> fanList = new ArrayList<FriendInfo>();
			for (GetFriendActionData fans : response.getData()) {
				UserInfo fanInfo = new UserInfo();
				fanInfo.setId(fans.getUid());
				fanInfo.setAvator(fans.getAvator());
				fanInfo.setCity(fans.getCity());
				fanInfo.setGender(fans.getGender());
				fanInfo.setMobile(fans.getMobile());
				fanInfo.setNickname(fans.getNickname());
				fanInfo.setProvince(fans.getProvince());
				fanInfo.setSignature(fans.getSign());
				fanInfo.setStatus(0);
				fanInfo.setType(1);
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.setUserInfo(fanInfo);
				friendInfo.setRelation(fans.getStatus());
				friendInfo.setUserId(userInfo.getId());
				friendInfo.setFriendId(fans.getUid());
				fanList.add(friendInfo);
			}
			Message msg = new Message();
			msg.what = 42;
			msg.obj = fanList;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(43);
		}
	}

	/**
	 * Follow, delete and unfollow replies carry no data, so only the code decides which of the two
	 * messages is sent.
	 */
	private void handleFollowResult(String result) {
		BaseBean response = JSON.parseObject(result, BaseBean.class);
		if (response.getCode() == 0) {
			handler.sendEmptyMessage(36);
		} else {
			handler.sendEmptyMessage(37);
		}
	}

	private void handleDeleteFriendResult(String result) {
		BaseBean response = JSON.parseObject(result, BaseBean.class);
		if (response.getCode() == 0) {
			handler.sendEmptyMessage(44);
		} else {
			handler.sendEmptyMessage(45);
		}
	}

	private void handleUnfollowResult(String result) {
		BaseBean response = JSON.parseObject(result, BaseBean.class);
		if (response.getCode() == 0) {
			handler.sendEmptyMessage(38);
		} else {
			handler.sendEmptyMessage(39);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		error.printStackTrace();
		Log.d(TAG, requestType + "错误" + error.getExceptionCode() + "  " + msg);
		if (handler != null) {
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Log.d(TAG, requestType + "返回结果：" + responseInfo.result);
		this.lastResult = responseInfo.result;

		// The request types map as follows: 20003 fans, 20004 follows, 20010 user search, 20014
		// fan search, 20015 follow search, 20011 follow, 20016 delete, 20012 unfollow, 20017
		// relation check, 20018 SMS invite.
		if (requestType == 20003) { // 粉丝列表
			handleFansList(responseInfo.result);
		} else if (requestType == 20004) {
			// 关注列表
			handleAttentionList(responseInfo.result);
		} else if (requestType == 20010) {
			handleSearchResult(responseInfo.result);
		} else if (requestType == 20014) {
			handleSearchFansResult(responseInfo.result);
		} else if (requestType == 20015) {
			handleSearchFollowsResult(responseInfo.result);
		} else if (requestType == 20011) {
			handleFollowResult(responseInfo.result);
		} else if (requestType == 20016) {
			handleDeleteFriendResult(responseInfo.result);
		} else if (requestType == 20012) {
			handleUnfollowResult(responseInfo.result);
		} else if (requestType == 20017) {
			handleCheckRelation(responseInfo.result);
		} else if (requestType == 20018) {
			handleSmsInviteResult(responseInfo.result);
		}
	}

	/**
	 * Mirrors handleFansList for the accounts the user follows. Each UserInfo gets relation 1
	 * instead of 2, and the local user and friend rows are reconciled the same way before the list
	 * and total are sent.
	 */
	public void handleAttentionList(String result) {
		GetAttentionActionD response = JSON.parseObject(result,
				GetAttentionActionD.class);
		if (response.getCode() == 0) {
			UserInfo userInfo = session.userInfo;
			List<FriendInfo> attentionList = new ArrayList<FriendInfo>();
			GetAttentionActionData data = response.getData();
			for (GetFriendActionData attention : data.getItem()) {
				UserInfo attentionUserInfo = new UserInfo();
				attentionUserInfo.setId(attention.getUid());
				attentionUserInfo.setAvator(attention.getAvator());
				attentionUserInfo.setCity(attention.getCity());
				attentionUserInfo.setGender(attention.getGender());
				attentionUserInfo.setMobile(attention.getMobile());
				attentionUserInfo.setNickname(attention.getNickname());
				attentionUserInfo.setProvince(attention.getProvince());
				attentionUserInfo.setSignature(attention.getSign());
				attentionUserInfo.setType(1);
				attentionUserInfo.setRelation(1);
				if (userManager.getUserById(attentionUserInfo.getId()) != null) {
					userManager.updateBasicProfile(attentionUserInfo);
				} else {
					userManager.saveUser(attentionUserInfo);
				}
				FriendInfo attentionInfo = new FriendInfo();
				attentionInfo.setUserInfo(attentionUserInfo);
				attentionInfo.setRelation(attention.getStatus());
				attentionInfo.setUserId(userInfo.getId());
				attentionInfo.setFriendId(attention.getUid());
				int relation = friendManager.getFriendRelation(
						userInfo.getId(), attentionInfo.getFriendId());
				// Same reconcile rule as for fans: a missing row is saved and a row with a
				// different relation is passed to deleteFriend. For example, a stored relation of
				// 1 against a server status of 2 goes to deleteFriend, while 2 against 2 writes
				// nothing.
				if (relation == -1) {
					friendManager.saveFriend(attentionInfo);
				} else if (relation != attention.getStatus()) {
					friendManager.deleteFriend(attentionInfo);
				}
				attentionList.add(attentionInfo);
			}
			if (handler != null) {
				Message msg = new Message();
				msg.what = 22;
				msg.obj = attentionList;
				msg.arg1 = data.getTotal();
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(23);
			}
		}
	}

	/**
	 * Reads only the first entry of the reply's data list into a UserInfo whose relation is the
	 * server status; an empty list throws before any message is sent.
	 */
	public void handleCheckRelation(String result) {
		CheckRelationD response = JSON.parseObject(result,
				CheckRelationD.class);
		if (response.getCode() == 0) {
			CheckRelationData data = response.getData().get(0);
			UserInfo attentionUserInfo = new UserInfo();
			attentionUserInfo.setId(data.getUid());
			attentionUserInfo.setNickname(data.getNickname());
			attentionUserInfo.setAvator(data.getAvator());
			attentionUserInfo.setRelation(data.getStatus());
			attentionUserInfo.setSignature(data.getSign());
			Message msg = new Message();
			msg.what = 108;
			msg.obj = attentionUserInfo;
			handler.sendMessage(msg);
			
		} else {
			handler.sendEmptyMessage(109);
		}
	}
	
	
	/**
	 * SMS invite reuses codes 38/39, the same ones as unfollow, so the receiver must know which
	 * request it made.
	 */
	public void handleSmsInviteResult(String result) {
		BaseBean response = JSON.parseObject(result,
				BaseBean.class);
		if (response.getCode() == 0) {
			if (handler != null) {
				handler.sendEmptyMessage(38);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(39);
			}
		}
	}

}
