/*
 * Wraps the trip endpoints as static calls. Most serialize an up-bean to JSON with fastjson and
 * hand it, with a fixed URL and the reply callback, to sendRequest. searchKeyword sends no body.
 * uploadImage instead builds a multipart form itself, compressing images over 1 MiB into a
 * timestamped file under /sdcard/selfTravel/img. It then raises httpUtils timeouts to 60 seconds
 * and loads the session cookie that UserApi.persistSessionCookie saved before posting. Callers
 * pass either a TravelResponseCallback or any RequestCallBack<String>, depending on the method.
 */
package com.zenrivo.travel.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.http.bean.up.AddTextImgU;
import com.zenrivo.travel.http.bean.up.CreateTravelU;
import com.zenrivo.travel.http.bean.up.DelTextImgU;
import com.zenrivo.travel.http.bean.up.DelTravelU;
import com.zenrivo.travel.http.bean.up.EditTextImgU;
import com.zenrivo.travel.http.bean.up.EndTravelU;
import com.zenrivo.travel.http.bean.up.GetTravelListU;
import com.zenrivo.travel.http.bean.up.GetTravelU;
import com.zenrivo.travel.http.bean.up.MemberDelU;
import com.zenrivo.travel.http.bean.up.RecommendU;
import com.zenrivo.travel.http.bean.up.SearchRecommendU;
import com.zenrivo.travel.http.bean.up.SharePositionU;
import com.zenrivo.travel.http.bean.up.StartTravelU;
import com.zenrivo.travel.http.bean.up.TravelMemberU;
import com.zenrivo.travel.http.bean.up.TravelSetU;
import com.zenrivo.travel.http.bean.up.TripInviteU;
import com.zenrivo.travel.http.bean.up.UpdateTravelU;
import com.zenrivo.travel.http.bean.up.UploadCoverU;
import com.zenrivo.travel.http.bean.up.ViewTravelU;
import com.zenrivo.travel.utils.ImageCompressor;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.File;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * httpUtils is reached from static methods, so it is shared; the timeouts and cookie store set in
 * uploadImage stay on it for whatever uses it next.
 */
public class TripApi extends BaseHttpApi {
	private static final String TAG = TripApi.class.getName();

	/**
	 * @category 添加图文
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void addTextImg(Context context, AddTextImgU action,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/add_info";
		// The whole action bean is serialized, so its property names become the keys the server
		// receives.
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 新建行程
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void createTravel(Context context, CreateTravelU action,
			RequestCallBack<String> callback) {
		String url = "https://api.example/trip/add";
		// Takes any RequestCallBack<String>, so an ApiResponseCallBack fits here, unlike the
		// methods typed to TravelResponseCallback.
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 删除图文
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void deleteTextImg(Context context, DelTextImgU action,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/del_info";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 删除行程
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void deleteTravel(Context context, DelTravelU action,
			RequestCallBack<String> callback) {
		String url = "https://api.example/trip/del";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 编辑图文
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void editTextImg(Context context, EditTextImgU action,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/edit_info";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 结束行程
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void endTravel(Context context, EndTravelU action,
			RequestCallBack<String> callback) {
		String url = "https://api.example/trip/end";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 获取行程列表
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void getTravelList(Context context, GetTravelListU action,
			RequestCallBack<String> callback) {
		String url = "https://api.example/trip/list";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 进入行程,只获取行程信息
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void getTravel(Context context, GetTravelU action,
			RequestCallBack<String> callback) {
		String url = "https://api.example/trip/info";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 删除成员
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void deleteMember(Context context, MemberDelU action,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/delete";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 推荐
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void recommend(Context context, RecommendU action,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/good";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 搜索推荐
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void searchRecommend(Context context,
			SearchRecommendU action, TravelResponseCallback callback) {
		String url = "https://api.example/trip/search";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 分享位置
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void sharePosition(Context context, SharePositionU action,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/share";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 开始行程
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void startTravel(Context context, StartTravelU action,
			RequestCallBack<String> callback) {
		String url = "https://api.example/trip/start";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 查看成员
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void travelMembers(Context context, TravelMemberU action,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/member";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 设置行程
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void setTravel(Context context, TravelSetU action,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/set";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 邀请行程
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void inviteToTrip(Context context, TripInviteU action,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/invite";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 编辑行程
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void updateTravel(Context context, UpdateTravelU action,
			RequestCallBack<String> callback) {
		String url = "https://api.example/trip/edit";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 删除封面
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void deleteCover(Context context, UploadCoverU action,
			TravelResponseCallback callback) {
		// Uses the same UploadCoverU bean that uploadImage sends as its json part.
		String url = "https://api.example/trip/del_img";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 查看行程
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void viewTravel(Context context, ViewTravelU action,
			RequestCallBack<String> callback) {
		String url = "https://api.example/trip/view";
		sendRequest(context, url, JSON.toJSONString(action), callback);
	}

	/**
	 * @category 提取行程搜索关键字
	 * @param context
	 * @param callback
	 */
	public static void searchKeyword(Context context,
			TravelResponseCallback callback) {
		String url = "https://api.example/trip/keyword";
		// Passes null as the body because this request carries no action bean.
		sendRequest(context, url, null, callback);
	}

	/**
	 * @category 上传图片
	 * @param context
	 * @param filePath
	 * @param action
	 * @param callback
	 */
	public static void uploadImage(Context context, String filePath,
			UploadCoverU action, final TravelResponseCallback callback) {
		// Multipart body holding the image file and the JSON metadata.
		RequestParams params = new RequestParams();
		File file = new File(filePath);
		// The compressed copy is named by the current time in milliseconds, for example
		// /sdcard/selfTravel/img/123456789.jpg.
		File compressFile = new File("/sdcard/selfTravel/img/"
				+ System.currentTimeMillis() + ".jpg");

		// 如果文件夹"selfTravel/img"在本地不存在，则创建
		File fileDir = compressFile.getParentFile();
		// mkdirs creates the whole missing directory chain; its result is not checked.
		if (!compressFile.getParentFile().exists()) {
			fileDir.mkdirs();
		}

		// Removes any file already at this name so compression writes a fresh one.
		if (compressFile.exists()) {
			compressFile.delete();
		}

		// 文件大于1M时进行压缩
		if (file.length() > 1024 * 1024) {
			Bitmap tmp = BitmapFactory.decodeFile(filePath);
			// decodeFile returns null when the file cannot be decoded as an image, which sends the
			// original instead.
			if (tmp != null) {
				// The same 1 MiB figure goes to ImageCompressor together with the destination
				// file.
				ImageCompressor.compress(tmp, 1024 * 1024, compressFile);
				Log.d(TAG, "--------图片压缩路径和大小-------/sdcard/selfTravel/img/"
						+ file.getName() + " " + compressFile.length());
				// All three branches use the form field "UploadForm[img]", so the server sees one
				// key whichever file is sent.
				params.addBodyParameter("UploadForm[img]", compressFile);
			} else {
				// 无法解码时上传原图
				params.addBodyParameter("UploadForm[img]", file);
			}
		} else {
			params.addBodyParameter("UploadForm[img]", file);
		}

		String json = JSON.toJSONString(action);
		// The metadata travels as a separate text part named "json" beside the file.
		params.addBodyParameter("json", json);

		// 60000 ms is 60 seconds for both the connection and the socket read.
		httpUtils.configTimeout(60000);
		httpUtils.configSoTimeout(60000);

		// 设置CookieStore
		DefaultHttpClient client = (DefaultHttpClient) httpUtils.getHttpClient();
		// The cast assumes httpUtils is backed by a DefaultHttpClient.
		CookieStore cookieStore = client.getCookieStore();
		// Clearing first means only the saved session cookie is sent, not whatever the client
		// collected before.
		cookieStore.clear();
		PreferencesCookieStore store = new PreferencesCookieStore(context);
		cookieStore.addCookie(store.getCookie("xzijia"));

		httpUtils.configCookieStore(cookieStore);

		Log.d(TAG, "Url:https://api.example/trip/img 选择本地文件路径：" + filePath
				+ " json=" + json);

		String url = "https://api.example/trip/img";
		// Posted directly rather than through sendRequest so that the multipart params and the
		// settings above apply; callback receives the reply.
		httpUtils.send(HttpMethod.POST, url, params, callback);
	}
}
