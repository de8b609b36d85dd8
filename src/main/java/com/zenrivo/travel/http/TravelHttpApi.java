/*
 * Sends the app's user, friend, city, feedback and avatar requests to the travel server. Every
 * method except contactMobile and uploadAvatar serializes its request bean to JSON with fastjson
 * and passes it, with a fixed endpoint, to the inherited sendRequest, so the caller's callback or
 * handler alone deals with the reply. contactMobile supplies its own callback, which copies
 * matched users into the session's contacts and signals a Handler with 1000 or -1. uploadAvatar
 * instead builds a multipart body, shrinking images over 1 MiB first, and posts it straight
 * through the shared httpUtils with one stored cookie.
 */
package com.zenrivo.travel.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.bean.ContactBean;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.FriendManager;
import com.zenrivo.travel.http.bean.down.ContactMobileActionD;
import com.zenrivo.travel.http.bean.down.GetFriendActionData;
import com.zenrivo.travel.http.bean.up.CancelFollowActionU;
import com.zenrivo.travel.http.bean.up.CityU;
import com.zenrivo.travel.http.bean.up.ContactMobileActionU;
import com.zenrivo.travel.http.bean.up.FbActionUser;
import com.zenrivo.travel.http.bean.up.FollowActionU;
import com.zenrivo.travel.http.bean.up.GetFansU;
import com.zenrivo.travel.http.bean.up.GetFollowU;
import com.zenrivo.travel.http.bean.up.GetUserActionU;
import com.zenrivo.travel.http.bean.up.PushSetActionU;
import com.zenrivo.travel.http.bean.up.RemoveFansActionU;
import com.zenrivo.travel.http.bean.up.SearchUserActionU;
import com.zenrivo.travel.http.bean.up.SmsInviteActionU;
import com.zenrivo.travel.http.bean.up.UpdatePsdActionU;
import com.zenrivo.travel.http.bean.up.UpdateUserActionU;
import com.zenrivo.travel.utils.ImageCompressor;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.File;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Only static helpers; httpUtils and sendRequest are not declared here and come from BaseHttpApi.
 */
public class TravelHttpApi extends BaseHttpApi {
	static final String TAG = TravelHttpApi.class.getName();
	
	
	/**
	 * Like every one-line method in this class, this one only serializes u with fastjson and sends
	 * it to its endpoint; the reply goes straight to the given handler.
	 */
	public static void cancelFollow(Context context,CancelFollowActionU u,FriendResponseHandler handler){
		sendRequest(context, "https://client.travel.example/friend/del", JSON.toJSONString(u), handler);
	}
	
	public static void listCities(Context context, CityU u, ApiCallback callback){
		sendRequest(context, "https://client.travel.example/city/index", JSON.toJSONString(u), callback);
	}

	/**
	 * Unlike the other JSON calls, this one parses the reply here and reports through a plain
	 * Handler: 1000 on success, -1 on a network failure or a nonzero server code.
	 */
	public static void contactMobile(final Context context, ContactMobileActionU u, final Handler handler){
		sendRequest(context, "https://client.travel.example/friend/mobile", JSON.toJSONString(u), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				// Only the exception code and message are logged; the handler gets the same -1 as
				// a server-side error, so the two cases look alike to the receiver.
				Log.d(TAG, error.getExceptionCode() + "  " + msg);
				if(handler != null){
					handler.sendEmptyMessage(-1);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d(TAG, responseInfo.result);
				ContactMobileActionD actionD = JSON.parseObject(responseInfo.result, ContactMobileActionD.class);
				// A code of 0 means success; any other value skips all contact updates and posts
				// -1.
				if(actionD.getCode() == 0){
					AppSession session = AppSession.getInstance(context);
					UserInfo master = session.userInfo;
					List<GetFriendActionData> dataList = actionD.getData();
					// Each returned user becomes a fresh UserInfo copied field by field from the
					// server data.
					for(GetFriendActionData data:dataList){
						UserInfo info = new UserInfo();
						info.setId(data.getUid());
						info.setAvator(data.getAvator());
						info.setCity(data.getCity());
						info.setGender(data.getGender());
						info.setMobile(data.getMobile());
						info.setNickname(data.getNickname());
						info.setProvince(data.getProvince());
						info.setSignature(data.getSign());
						// Status and type are set to 0 for every returned user, whatever the
						// server sent.
						info.setStatus(0);
						info.setType(0);
						//绑定到联系人
						
						int indexOf = u.getMobile().indexOf(data.getMobile());
						if(indexOf >= 0){
							// The relation between the logged-in user and this uid is looked up
							// locally through FriendManager rather than taken from the reply.
							int relation = FriendManager.getInstance(context).getFriendRelation(master.getId(), data.getUid());
							ContactBean contactBean = session.contacts.get(indexOf);
							contactBean.setRelation(relation);
							contactBean.setUserInfo(info);
						}
					}
					// Posted after the loop, so 1000 is sent even when no returned user matched a
					// contact.
					if(handler != null){
						handler.sendEmptyMessage(1000);
					}
				}else{
					if(handler != null){
						handler.sendEmptyMessage(-1);
					}
				}
			}
		});
	}

	public static void sendFeedback(Context context, FbActionUser u, ApiCallback callback){
		sendRequest(context, "https://client.travel.example/feedback/add", JSON.toJSONString(u), callback);
	}
	
	public static void addFollow(Context context,FollowActionU u,FriendResponseHandler handler){
		sendRequest(context, "https://client.travel.example/friend/add", JSON.toJSONString(u), handler);
	}

	public static void getFans(Context context, GetFansU u,FriendResponseHandler handler){
		sendRequest(context, "https://client.travel.example/friend/fans", JSON.toJSONString(u), handler);
	}
	
	public static void getFollows(Context context, GetFollowU u,FriendResponseHandler handler){
		sendRequest(context, "https://client.travel.example/friend/follow", JSON.toJSONString(u), handler);
	}
	
	public static void getUserInfo(Context context, GetUserActionU u, ApiCallback callback){
		sendRequest(context, "https://client.travel.example/user/info", JSON.toJSONString(u), callback);
	}

	public static void setPushSettings(Context context, PushSetActionU u, ApiCallback callback){
		sendRequest(context, "https://client.travel.example/user/set", JSON.toJSONString(u), callback);
	}

	public static void removeFan(Context context, RemoveFansActionU u,FriendResponseHandler handler){
		sendRequest(context, "https://client.travel.example/friend/remove", JSON.toJSONString(u), handler);
	}
	
	/**
	 * searchUsers, searchFans and searchFollows all post to the same endpoint, so only the fields
	 * set in u tell the requests apart.
	 */
	public static void searchUsers(Context context,SearchUserActionU u,FriendResponseHandler handler){
		sendRequest(context, "https://client.travel.example/friend/search", JSON.toJSONString(u), handler);
	}

	public static void inviteBySms(Context context, SmsInviteActionU u,FriendResponseHandler handler){
		sendRequest(context, "https://client.travel.example/friend/invite", JSON.toJSONString(u), handler);
	}
	
	
	public static void updatePassword(Context context, UpdatePsdActionU u, ApiCallback callback){
		sendRequest(context, "https://client.travel.example/user/password", JSON.toJSONString(u), callback);
	}
	
	public static void updateUser(Context context,UpdateUserActionU u,ApiCallback callback){
		sendRequest(context, "https://client.travel.example/user/update", JSON.toJSONString(u), callback);
	}
	
	/**
	 * Uploads the image at path as the new avatar, in a multipart POST rather than a JSON body.
	 */
	public static void uploadAvatar(Context context, String path, ApiCallback callback){
		RequestParams params = new RequestParams();
		
		File f = new File(path);
		// The copy is named by the current time in milliseconds inside a fixed folder on external
		// storage, so each call gets its own file name.
		File newFile = new File("/sdcard/selfTravel/img/" + System.currentTimeMillis() + ".jpg");
		File fileDir = newFile.getParentFile();
		// The folder is created first so that the compressor can write newFile into it.
		if(!newFile.getParentFile().exists()){
			fileDir.mkdirs();
		}
		//delete old image
		if(newFile.exists() && !f.equals(newFile)){
			newFile.delete();
		}
		// The limit is 1024 * 1024 = 1,048,576 bytes: a 3 MB photo is decoded and compressed into
		// newFile, while an 800 KB one is sent unchanged.
		if(f.length() > 1024 * 1024){
			Bitmap bmp = BitmapFactory.decodeFile(path);
			ImageCompressor.compress(bmp, 1024 * 1024, newFile);
			Log.d(TAG, "--------图片压缩路径和大小-------/sdcard/selfTravel/img/" + f.getName() + " " + newFile.length());
			// Both branches use the same form field name; only the file sent differs.
			params.addBodyParameter("UploadForm[img]", newFile);
		}else{
			params.addBodyParameter("UploadForm[img]", f);
		}
		// Both timeouts are 60,000 ms and are set on the shared httpUtils object, not on this one
		// request.
		httpUtils.configTimeout(1000 * 60);
		httpUtils.configSoTimeout(1000 * 60);
		// The underlying client is cast to DefaultHttpClient to reach its cookie store; clearing
		// it before adding the one cookie read from PreferencesCookieStore means the upload
		// carries just that cookie.
		CookieStore cookieStore = ((DefaultHttpClient)httpUtils.getHttpClient()).getCookieStore();
		cookieStore.clear();
		cookieStore.addCookie(new PreferencesCookieStore(context).getCookie("xzijia"));
		httpUtils.configCookieStore(cookieStore);
		Log.d(TAG, "Url:https://client.travel.example/user/avator 选择本地文件路径：" + path);
		// Sent directly rather than through sendRequest because the body is a file, not a JSON
		// string.
		httpUtils.send(HttpMethod.POST, "https://client.travel.example/user/avator", params, callback);
	}

	/**
	 * Same endpoint as searchUsers; whatever marks this as a fan search lies in the fields of u.
	 */
	public static void searchFans(Context context,SearchUserActionU u,FriendResponseHandler handler){
		sendRequest(context, "https://client.travel.example/friend/search", JSON.toJSONString(u), handler);
	}
	
	public static void searchFollows(Context context,SearchUserActionU u,FriendResponseHandler handler){
		sendRequest(context, "https://client.travel.example/friend/search", JSON.toJSONString(u), handler);
	}

}
