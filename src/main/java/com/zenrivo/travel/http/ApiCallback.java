/*
 * Receives the string body of one xUtils HTTP request and parses it with fastjson into the
 * response bean that matches the request type fixed at construction. It then reports the outcome
 * to the caller's Handler as a Message. onSuccess picks one private handler by comparing
 * requestType against literal codes. Each handler reads the bean's code, where 0 (and for some
 * requests 3) counts as success, and sends a success or failure what value, often with the payload
 * in obj and the server code in arg1. The login and registration handlers also write the user
 * through UserManager and call UserApi.persistSessionCookie, while the logout handler resets the
 * stored status, clears AppSession.userInfo and clears the cookies.
 */
package com.zenrivo.travel.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.bean.City;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.http.bean.down.BaseBean;
import com.zenrivo.travel.http.bean.down.ForgetPsdActionD;
import com.zenrivo.travel.http.bean.down.GetCityD;
import com.zenrivo.travel.http.bean.down.GetUserActionD;
import com.zenrivo.travel.http.bean.down.GetUserActionData;
import com.zenrivo.travel.http.bean.down.GetUserActionDataMsg;
import com.zenrivo.travel.http.bean.down.LoginActionD;
import com.zenrivo.travel.http.bean.down.LoginActionData;
import com.zenrivo.travel.http.bean.down.RegisterActionD;
import com.zenrivo.travel.http.bean.down.RegisterActionData;
import com.zenrivo.travel.http.bean.down.UploadImgD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * API回调
 */
public class ApiCallback extends RequestCallBack<String> {
	private static final String TAG = ApiCallback.class.getName();
	UserManager userManager;
	private Context context;
	/**
	 * Fixed for the life of the instance; onSuccess compares it against literal codes to choose a
	 * parser, so one callback object serves exactly one kind of request.
	 */
	private int requestType;
	/**
	 * Receives every outcome message; for each request type a success what value is paired with a
	 * failure what value.
	 */
	private Handler handler;
	private TravelApiSender apiSender;
	private AppSession session;

	/**
	 * Captures the request type and handler for one request and looks up the TravelApiSender,
	 * AppSession and UserManager instances from the context; the context is kept for the cookie
	 * calls made later while handling responses.
	 */
	public ApiCallback(Context context, int requestType, Handler handler) {
		this.context = context;
		this.requestType = requestType;
		this.handler = handler;
		apiSender = TravelApiSender.getInstance(this.context);
		session = AppSession.getInstance(this.context);
		userManager = UserManager.getInstance(this.context);
	}

	/**
	 * Every transport-level failure, whatever the request type, is logged with the request type
	 * and exception code and reported as an empty message with what -1, so each Handler passed in
	 * must treat -1 as a failure.
	 */
	@Override
	public void onFailure(HttpException exception, String response) {

		exception.printStackTrace();
		Log.d(TAG, requestType + " " + exception.getExceptionCode() + "  "
				+ response);
		handler.sendEmptyMessage(-1);
	}
	/**
	 * Dispatches on requestType to one parser; a type not listed here sends no message at all, so
	 * a caller waiting on the handler hears nothing. For example requestType 10006 goes to
	 * handleResetPsd, which sends 12 or 13.
	 */
	@Override
	public void onSuccess(ResponseInfo<String> resp) {

		Log.d(TAG, requestType + "返回结果：" + resp.result);
		if (requestType == 20005) {
			handleGetUser(resp.result);

		} else if (requestType == 10000) {
			handleLogin(resp.result);

		} else if (requestType == 10003) {
			handleRegisterWithMsg(resp.result);
		} else if (requestType == 10002) {
			handleRegister(resp.result);
		} else if (requestType == 10005) {
			handleForgetPsd(resp.result);
		} else if (requestType == 10006) {
			handleResetPsd(resp.result);
		} else if (requestType == 50000) {
			handleUpload(resp.result);
		} else if (requestType == 20000) {
			handleUpdateUser(resp.result);
		} else if (requestType == 10004) {
			handleLogout(resp.result);
		} else if (requestType == 10008) {
			handleCityList(resp.result);
		}else if (requestType == 20001) {
			handleUpdatePsd(resp.result);
		} else if (requestType == 20006) {
			handlePushSet(resp.result);
		}else if (requestType == 20007) {
			handleFeedback(resp.result);
		}
	}
	/**
	 * Builds a UserInfo from the profile payload and sends it as obj of what 24; every failure
	 * path uses what 25.
	 */
	private void handleGetUser(String result){
		GetUserActionD resultObj = JSON.parseObject(result,
				GetUserActionD.class);
		int code = resultObj.getCode();
		// Codes 0 and 3 are both treated as success here; any other code goes to the failure
		// branch with the code in arg1.
		if (code == 0 || code == 3) {
			GetUserActionData  data = resultObj.getData();
			if (data == null) {
				// A null data object on a success code is reported as what 25 with arg1 left at
				// its default 0, which tells it apart from a server failure, whose arg1 carries a
				// code that is neither 0 nor 3.
				handler.sendEmptyMessage(25);
			} else {
				UserInfo userInfo = new UserInfo();
				userInfo.setId(data.getUid());
				userInfo.setAvator(data.getAvator());
				userInfo.setProvince(data.getProvince());
				userInfo.setCity(data.getCity());
				userInfo.setGender(data.getGender());
				userInfo.setNickname(data.getNickname());
				userInfo.setMobile(data.getMobile());
				userInfo.setSignature(data.getSign());
				userInfo.setFanCount(data.getFans());
				userInfo.setFollowCount(data.getFollows());
				userInfo.setMeters(data.getMeters());
				userInfo.setTripCount(data.getTrips());
				userInfo.setRelation(data.getRelation());
				GetUserActionDataMsg msg = data.getMessage();
				// The counters object is optional; without it the invite and follow message counts
				// on UserInfo are left untouched.
				if (msg!=null) {
					userInfo.setMsgInviteCount(msg.getTeams());
					userInfo.setMsgFollowCount(msg.getFollows());
				}
				if (handler != null) {
					Message msgInfo = new Message();
					msgInfo.what = 24;
					msgInfo.obj = userInfo;
					handler.sendMessage(msgInfo);
				}
			}
		}  else {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 25;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}
	}
	/*处理用户注册验证码*/
	private void handleRegister(String result){
		// Runs before the body is parsed, so persistSessionCookie is called whatever code the
		// server returns.
		UserApi.persistSessionCookie(context);
		RegisterActionD userResult = JSON.parseObject(
				result, RegisterActionD.class);
		int code = userResult.getCode();
		if (code == 0) {
			RegisterActionData data = userResult.getData();
			UserInfo user = new UserInfo();
			user.setId(data.getUid());
			user.setMobile(data.getMobile());
			user.setSafe(data.getSafe());
			// Every user built on this path gets status 2 and type 0; handleLogout later sets the
			// status to 0.
			user.setStatus(2);
			user.setType(0);
			user.setSafe(data.getSafe());
			// safe 0 maps to isPsd true and any other value to false; for example safe 1 gives
			// false.
			if (data.getSafe()==0) {
				user.setIsPsd(true);
			} else {
				user.setIsPsd(false);
			}
			// A local user already stored under this mobile goes through updateSafety; otherwise
			// the whole record is saved as new.
			if(userManager.getUserByMobile(data.getMobile()) != null){
				userManager.updateSafety(user);
			}else{
				userManager.saveUser(user);
			}
			Message msg = new Message();
			msg.what = 4;
			msg.obj = user;
			handler.sendMessage(msg);
		}else if (code == 3) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = userManager.getCurrentUser();
			handler.sendMessage(msg);
		}else {
			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = code;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 处理登陆
	 * @param result
	 */
	private void handleLogin(String result){
		UserApi.persistSessionCookie(context);
		LoginActionD userResult = JSON.parseObject(result,
				LoginActionD.class);
		int code = userResult.getCode();
		if (code == 0) {
			LoginActionData data = userResult.getData();
			UserInfo user = new UserInfo();
			String mobile = data.getMobile();
			user.setId(data.getUid());
			user.setMobile(mobile);
			user.setType(0);
			user.setStatus(2);
			user.setSafe(data.getSafe());
			if (data.getSafe()==0) {
				user.setIsPsd(true);
			} else {
				user.setIsPsd(false);
			}
			if (userManager.getUserByMobile(mobile) != null) {
				userManager.updateSafety(user);
			} else {
				userManager.saveUser(user);
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = user;
			handler.sendMessage(msg);
		} else if (code == 3) {
			// Code 3 sends what 0 with no obj, so a receiver of what 0 must allow obj to be null.
			handler.sendEmptyMessage(0);
		}else {
			// Any other code becomes what 1 with the server code in arg1.
			Message msg = new Message();
			msg.arg1 = code;
			msg.what = 1;
			handler.sendMessage(msg);

		}
	}
	/**
	 * Unlike handleRegister, this path saves the user without looking up an existing mobile and
	 * also sets it as AppSession.userInfo. It passes the server's message text as obj on both
	 * outcomes: 6 on success, and 7 with the code in arg1 on failure.
	 */
	private void handleRegisterWithMsg(String result){
		UserApi.persistSessionCookie(context);
		RegisterActionD userResult = JSON.parseObject(result,
				RegisterActionD.class);
		int code = userResult.getCode();
		if (code == 0) {
			RegisterActionData data = userResult.getData();
			UserInfo user = new UserInfo();
			user.setId(data.getUid());
			user.setMobile(data.getMobile());
			user.setSafe(data.getSafe());
			user.setStatus(2);
			user.setType(0);
			user.setSafe(data.getSafe());
			if (data.getSafe()==0) {
				user.setIsPsd(true);
			} else {
				user.setIsPsd(false);
			}
			userManager.saveUser(user);
			session.userInfo = user;
			Message msg = new Message();
			msg.what = 6;
			msg.obj = userResult.getMsg();
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 7;
			msg.arg1 = code;
			msg.obj = userResult.getMsg();
			handler.sendMessage(msg);
		}
	}
	/**
	 * On code 0 the auth_key string from data travels to the handler as obj of what 10; failures
	 * send 11 with the code in arg1.
	 */
	private void handleForgetPsd(String result){
		ForgetPsdActionD response = JSON.parseObject(result,
				ForgetPsdActionD.class);
		int code = response.getCode();
		if (code == 0) {
			String auth_key = response.getData().getAuth_key();
			Message msg = new Message();
			msg.what = 10;
			msg.obj = auth_key;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 11;
			msg.arg1 = code;
			handler.sendMessage(msg);
		}
	}
	private void handleResetPsd(String result){
		BaseBean response = JSON.parseObject(result,
				BaseBean.class);
		int code = response.getCode();
		if (code == 0) {
			handler.sendEmptyMessage(12);
		} else {
			// obtainMessage fills what with 13, arg1 with the code and arg2 with 0.
			handler.sendMessage(handler.obtainMessage(13, code, 0));
		}
	}
	/**
	 * On success the URL read through getAvatro goes out as obj of what 76; failure sends 77
	 * without the server code.
	 */
	private void handleUpload(String result){
		UploadImgD response = JSON.parseObject(result,
				UploadImgD.class);
		int code = response.getCode();
		if (code == 0) {
			String url = response.getData().getAvatro();
			Message msg = new Message();
			msg.what = 76;
			msg.obj = url;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(77);
		}
	}
	/**
	 * Only the status code is read: 14 on success, 15 with the code in arg1 otherwise.
	 */
	private void handleUpdateUser(String result){
		BaseBean resultRs = JSON.parseObject(result,
				BaseBean.class);
		int code = resultRs.getCode();
		if (code == 0) {
			handler.sendEmptyMessage(14);
		} else {
			Message msg = new Message();
			msg.what = 15;
			msg.arg1 = code;
			handler.sendMessage(msg);
		}
	}
	
	private void handleLogout(String result){
		BaseBean response = JSON.parseObject(result,
				BaseBean.class);
		int code = response.getCode();
		if (code == 0) {
			AppSession session = AppSession
					.getInstance(context);
			// Sets the current user's status to 0 and persists it through updateStatusType before
			// dropping the session reference; this order matters, because once userInfo is null
			// the record can no longer be reached from the session.
			if(session.userInfo!=null){
				session.userInfo.setStatus(0);
				userManager.updateStatusType(session.userInfo);
				session.userInfo = null;
			}			
			// Cookies are cleared even when no user was in the session, and only then is what 8
			// sent.
			UserApi.clearCookies(context);
			handler.sendEmptyMessage(8);
		} else {
			handler.sendEmptyMessage(9);
		}
	}
	
	private void handleCityList(String result){
		// Declared final so the anonymous Thread below can capture it.
		final GetCityD response = JSON.parseObject(result,
				GetCityD.class);
		int code = response.getCode();
		if (code == 0) {
		
			// Saving runs on a new thread, so what 94 is sent at once and can arrive before
			// saveCities has finished; code that reads cities when 94 arrives may not see the new
			// entries yet.
			new Thread(){
				@Override
				public void run() {
					List<City> cityList = response.getData();
					userManager.saveCities(cityList);
				}
			}.start();
			handler.sendEmptyMessage(94);
		} else {
			handler.sendEmptyMessage(95);
		}
	}
	/**
	 * Parses the body with the login response shape, but only its code decides the message: 16 on
	 * success, 17 otherwise, without the code.
	 */
	private void handleUpdatePsd(String result){
		LoginActionD loginRs = JSON.parseObject(result,
				LoginActionD.class);
		int code = loginRs.getCode();
		if (code == 0) {
			loginRs.getData();
			handler.sendEmptyMessage(16);
		} else {
			handler.sendEmptyMessage(17);
		}
	}
	
	/**
	 * Only the code is read: 26 on success, 27 otherwise.
	 */
	private void handlePushSet(String result) {
		BaseBean rs = JSON.parseObject(result, BaseBean.class);
		int code = rs.getCode();
		if (code == 0) {
			handler.sendEmptyMessage(26);
		} else {
			handler.sendEmptyMessage(27);
		}
	}
	/**
	 * Only the code is read: 28 on success, 29 otherwise.
	 */
	private void handleFeedback(String result) {
		BaseBean rs = JSON.parseObject(result, BaseBean.class);
		int code = rs.getCode();
		if (code == 0) {
			handler.sendEmptyMessage(28);
		} else {
			handler.sendEmptyMessage(29);
		}
	}
}
