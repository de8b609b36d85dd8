/*
 * Turns app requests into server calls. Most methods take a request bean and a Handler, then call
 * a static method of UserApi, TravelHttpApi, TripApi or MsgApi with a callback built from the kept
 * context, a fixed reply code and that handler, so the result reaches the handler under that code.
 * Codes are grouped by area: 1000x for login, account and city calls, 200xx for profile and social
 * calls, 300xx for trips, 400xx for messages, and 5000x for file uploads. The single instance
 * keeps the context of the first getInstance call.
 */
package com.zenrivo.travel.controller;

import android.content.Context;
import android.os.Handler;

import com.amap.api.maps2d.model.LatLng;
import com.zenrivo.travel.http.ApiCallback;
import com.zenrivo.travel.http.ApiResponseCallBack;
import com.zenrivo.travel.http.FriendResponseHandler;
import com.zenrivo.travel.http.MsgApi;
import com.zenrivo.travel.http.TravelHttpApi;
import com.zenrivo.travel.http.TravelResponseCallback;
import com.zenrivo.travel.http.TripApi;
import com.zenrivo.travel.http.UserApi;
import com.zenrivo.travel.http.bean.up.AddTextImgU;
import com.zenrivo.travel.http.bean.up.CancelFollowActionU;
import com.zenrivo.travel.http.bean.up.CityU;
import com.zenrivo.travel.http.bean.up.CreateTravelU;
import com.zenrivo.travel.http.bean.up.DelTextImgU;
import com.zenrivo.travel.http.bean.up.DelTravelU;
import com.zenrivo.travel.http.bean.up.EditTextImgU;
import com.zenrivo.travel.http.bean.up.EndTravelU;
import com.zenrivo.travel.http.bean.up.FbActionUser;
import com.zenrivo.travel.http.bean.up.FollowActionU;
import com.zenrivo.travel.http.bean.up.ForgetPsdActionU;
import com.zenrivo.travel.http.bean.up.GetFansU;
import com.zenrivo.travel.http.bean.up.GetFollowU;
import com.zenrivo.travel.http.bean.up.GetTravelListU;
import com.zenrivo.travel.http.bean.up.GetTravelU;
import com.zenrivo.travel.http.bean.up.GetUserActionU;
import com.zenrivo.travel.http.bean.up.LoginActionU;
import com.zenrivo.travel.http.bean.up.MemberDelU;
import com.zenrivo.travel.http.bean.up.MsgCallbackU;
import com.zenrivo.travel.http.bean.up.MsgDelU;
import com.zenrivo.travel.http.bean.up.MsgFollowListU;
import com.zenrivo.travel.http.bean.up.MsgInviteAgreeU;
import com.zenrivo.travel.http.bean.up.MsgInviteIgnoreU;
import com.zenrivo.travel.http.bean.up.MsgInviteListU;
import com.zenrivo.travel.http.bean.up.PushSetActionU;
import com.zenrivo.travel.http.bean.up.RecommendU;
import com.zenrivo.travel.http.bean.up.RegisterActionU;
import com.zenrivo.travel.http.bean.up.RemoveFansActionU;
import com.zenrivo.travel.http.bean.up.ResetPsdActionU;
import com.zenrivo.travel.http.bean.up.SearchRecommendU;
import com.zenrivo.travel.http.bean.up.SearchUserActionU;
import com.zenrivo.travel.http.bean.up.SharePositionU;
import com.zenrivo.travel.http.bean.up.SharePositionUTrip;
import com.zenrivo.travel.http.bean.up.SmsInviteActionU;
import com.zenrivo.travel.http.bean.up.StartTravelU;
import com.zenrivo.travel.http.bean.up.TravelMemberU;
import com.zenrivo.travel.http.bean.up.TravelSetU;
import com.zenrivo.travel.http.bean.up.TripInviteU;
import com.zenrivo.travel.http.bean.up.UpdatePsdActionU;
import com.zenrivo.travel.http.bean.up.UpdateTravelU;
import com.zenrivo.travel.http.bean.up.UpdateUserActionU;
import com.zenrivo.travel.http.bean.up.UploadCoverU;
import com.zenrivo.travel.http.bean.up.VerifyLoginActionU;
import com.zenrivo.travel.http.bean.up.ViewTravelU;

public class TravelApiSender {
	private static TravelApiSender instance;
	private Context context;
	/**
	 * Fallback for getTravelList when it is called with null; held as Object, so it must be a
	 * GetTravelListU or the cast there throws ClassCastException.
	 */
	private Object cachedRequest;

	private TravelApiSender(Context context) {
		this.context = context;
	}

	public static TravelApiSender getInstance(Context context) {
		synchronized (TravelApiSender.class) {
			if (instance == null) {
				synchronized (TravelApiSender.class) {
					instance = new TravelApiSender(context);
				}
			}
		}
		return instance;
	}

	public void logout(Handler handler) {
		UserApi.logout(context,
				new ApiCallback(context, 10004, handler));
	}

	/**
	 * Example: LatLng(31.2, 121.5) with trip 7 gives a trip part with tid 7, latitude 31.2 and
	 * longitude 121.5, sent through uploadPosition so the reply comes under 30013.
	 */
	public void sharePosition(LatLng latLng, int tripId, Handler handler) {
		SharePositionU u = new SharePositionU();
		SharePositionUTrip trip = new SharePositionUTrip();
		trip.setTid(tripId);
		trip.setLatidude(latLng.latitude);
		trip.setLongitude(latLng.longitude);
		u.setTrip(trip);
		uploadPosition(u, handler);
	}

	/**
	 * Text-image entry calls use 30015 for add, 30016 for edit and 30017 for delete.
	 */
	public void addTextImage(AddTextImgU u, Handler handler) {
		TripApi.addTextImg(context, u, new TravelResponseCallback(context,
				30015, handler));
	}

	/**
	 * Pairs with followUser: 20011 is follow and 20012 is cancel, both handled by
	 * FriendResponseHandler.
	 */
	public void cancelFollow(CancelFollowActionU u, Handler handler) {
		TravelHttpApi.cancelFollow(context, u, new FriendResponseHandler(context,
				20012, handler));
	}

	/**
	 * City listing goes through TravelHttpApi but replies under a 1000x code, 10008.
	 */
	public void requestCity(CityU u, Handler handler) {
		TravelHttpApi.listCities(context, u, new ApiCallback(context,
				10008, handler));
	}

	/**
	 * Trip lifecycle codes are 30001 create, 30002 start, 30003 end, 30005 delete and 30006
	 * update.
	 */
	public void createTravel(CreateTravelU u, Handler handler) {
		TripApi.createTravel(context, u, new TravelResponseCallback(context,
				30001, handler));
	}

	public void deleteTextImage(DelTextImgU u, Handler handler) {
		TripApi.deleteTextImg(context, u, new TravelResponseCallback(context,
				30017, handler));
	}

	public void deleteTravel(DelTravelU u, Handler handler) {
		TripApi.deleteTravel(context, u, new TravelResponseCallback(context,
				30005, handler));
	}

	public void editTextImage(EditTextImgU u, Handler handler) {
		TripApi.editTextImg(context, u, new TravelResponseCallback(context,
				30016, handler));
	}

	public void endTravel(EndTravelU u, Handler handler) {
		TripApi.endTravel(context, u, new TravelResponseCallback(context,
				30003, handler));
	}

	/**
	 * Feedback uses ApiCallback rather than FriendResponseHandler, under 20007.
	 */
	public void sendFeedback(FbActionUser u, Handler handler) {
		TravelHttpApi.sendFeedback(context, u, new ApiCallback(context,
				20007, handler));
	}

	public void followUser(FollowActionU u, Handler handler) {
		TravelHttpApi.addFollow(context, u, new FriendResponseHandler(context,
				20011, handler));
	}

	public void forgetPassword(ForgetPsdActionU u, Handler handler) {
		UserApi.forgetPassword(context, u, new ApiCallback(context,
				10005, handler));
	}

	/**
	 * The fans and follows lists reply under 20003 and 20004.
	 */
	public void getFans(GetFansU u, Handler handler) {
		TravelHttpApi.getFans(context, u, new FriendResponseHandler(context,
				20003, handler));
	}

	public void getFollows(GetFollowU u, Handler handler) {
		TravelHttpApi.getFollows(context, u, new FriendResponseHandler(context,
				20004, handler));
	}

	public void getTravelList(GetTravelListU u, Handler handler) {
		// A null request falls back to cachedRequest; if that is also null, null is passed on to
		// TripApi.
		if (u == null && cachedRequest != null) {
			u = (GetTravelListU) cachedRequest;
		}
		TripApi.getTravelList(context, u, new TravelResponseCallback(context,
				30000, handler));
	}

	/**
	 * A single trip fetch replies under 30009; viewTravel uses the separate code 30008.
	 */
	public void getTravel(GetTravelU u, Handler handler) {
		TripApi.getTravel(context, u, new TravelResponseCallback(context,
				30009, handler));
	}

	/**
	 * Profile calls share ApiCallback: 20000 update user, 20001 update password, 20005 get user
	 * and 20006 push settings.
	 */
	public void getUser(GetUserActionU u, Handler handler) {
		TravelHttpApi.getUserInfo(context, u, new ApiCallback(context,
				20005, handler));
	}

	/**
	 * Login, verify, register, logout, forgot password and reset password all use UserApi and
	 * ApiCallback, under 10000, 10002, 10003, 10004, 10005 and 10006.
	 */
	public void login(LoginActionU u, Handler handler) {
		UserApi.login(context, u, new ApiCallback(context, 10000,
				handler));
	}

	/**
	 * Member calls are 30010 invite, 30011 list and 30012 delete.
	 */
	public void deleteMember(MemberDelU u, Handler handler) {
		TripApi.deleteMember(context, u, new TravelResponseCallback(context,
				30012, handler));
	}

	/**
	 * Message calls use ApiResponseCallBack, a different class from ApiCallback, with codes from
	 * 40005 to 40011.
	 */
	public void sendMsgCallback(MsgCallbackU u, Handler handler) {
		MsgApi.msgCallback(
				context,
				u,
				new ApiResponseCallBack(context, 40010,
						handler));
	}

	public void deleteMessage(MsgDelU u, Handler handler) {
		MsgApi.deleteMsg(context, u, new ApiResponseCallBack(context,
				40011, handler));
	}

	public void getMsgFollowList(MsgFollowListU u, Handler handler) {
		MsgApi.getFollowList(context, u, new ApiResponseCallBack(context,
				40009, handler));
	}

	public void agreeMsgInvite(MsgInviteAgreeU u, Handler handler) {
		MsgApi.agreeInvite(context, u, new ApiResponseCallBack(context,
				40007, handler));
	}

	public void ignoreMsgInvite(MsgInviteIgnoreU u, Handler handler) {
		MsgApi.ignoreInvite(context, u, new ApiResponseCallBack(context,
				40008, handler));
	}

	public void getMsgInviteList(MsgInviteListU u, Handler handler) {
		MsgApi.getInviteList(context, u, new ApiResponseCallBack(context,
				40005, handler));
	}

	public void setPushSettings(PushSetActionU u, Handler handler) {
		TravelHttpApi.setPushSettings(context, u, new ApiCallback(context,
				20006, handler));
	}

	/**
	 * Recommendation and search calls are 30020 recommend, 30021 search recommend and 30022 search
	 * keywords.
	 */
	public void getRecommend(RecommendU u, Handler handler) {
		TripApi.recommend(context, u, new TravelResponseCallback(context,
				30020, handler));
	}

	public void register(RegisterActionU u, Handler handler) {
		UserApi.register(context, u, new ApiCallback(context, 10003,
				handler));
	}

	/**
	 * Removing a fan replies under 20016 and an SMS invite under 20018.
	 */
	public void removeFan(RemoveFansActionU u, Handler handler) {
		TravelHttpApi.removeFan(context, u, new FriendResponseHandler(context,
				20016, handler));
	}

	public void resetPassword(ResetPsdActionU u, Handler handler) {
		UserApi.resetPassword(context, u, new ApiCallback(context,
				10006, handler));
	}

	public void searchRecommend(SearchRecommendU u, Handler handler) {
		TripApi.searchRecommend(context, u, new TravelResponseCallback(
				context, 30021, handler));
	}

	public void searchUser(SearchUserActionU u, Handler handler) {
		// The three user searches post to the same endpoint and reply under 20010, 20014 and 20015,
		// so handlers can tell them apart.
		TravelHttpApi.searchUsers(context, u, new FriendResponseHandler(
				context, 20010, handler));
	}

	/**
	 * Also reached through sharePosition, which builds this bean from a LatLng.
	 */
	public void uploadPosition(SharePositionU u, Handler handler) {
		TripApi.sharePosition(context, u, new TravelResponseCallback(context,
				30013, handler));
	}

	public void smsInvite(SmsInviteActionU u, Handler handler) {
		TravelHttpApi.inviteBySms(context, u, new FriendResponseHandler(context,
				20018, handler));
	}

	public void startTravel(StartTravelU u, Handler handler) {
		TripApi.startTravel(context, u, new TravelResponseCallback(context,
				30002, handler));
	}

	public void getTravelMembers(TravelMemberU u, Handler handler) {
		TripApi.travelMembers(context, u, new TravelResponseCallback(context,
				30011, handler));
	}

	/**
	 * Trip settings reply under 30018.
	 */
	public void setTravel(TravelSetU u, Handler handler) {
		TripApi.setTravel(context, u, new TravelResponseCallback(context,
				30018, handler));
	}

	public void inviteToTrip(TripInviteU u, Handler handler) {
		TripApi.inviteToTrip(context, u, new TravelResponseCallback(context,
				30010, handler));
	}

	public void updatePassword(UpdatePsdActionU u, Handler handler) {
		TravelHttpApi.updatePassword(context, u, new ApiCallback(context,
				20001, handler));
	}

	public void updateTravel(UpdateTravelU u, Handler handler) {
		TripApi.updateTravel(context, u, new TravelResponseCallback(context,
				30006, handler));
	}

	public void updateUser(UpdateUserActionU u, Handler handler) {
		TravelHttpApi.updateUser(context, u, new ApiCallback(context,
				20000, handler));
	}

	/**
	 * Takes the same UploadCoverU bean as uploadCoverFile but sends no file, and replies under
	 * 30019 instead of 50001.
	 */
	public void deleteCover(UploadCoverU u, Handler handler) {
		TripApi.deleteCover(context, u, new TravelResponseCallback(context,
				30019, handler));
	}

	public void verifyLogin(VerifyLoginActionU u, Handler handler) {
		UserApi.verifyLogin(context, u, new ApiCallback(context,
				10002, handler));
	}

	public void viewTravel(ViewTravelU u, Handler handler) {
		TripApi.viewTravel(context, u, new TravelResponseCallback(context,
				30008, handler));
	}

	/**
	 * Passes the path to the avatar upload and replies under 50000.
	 */
	public void uploadAvatar(String path, Handler handler) {
		TravelHttpApi.uploadAvatar(context, path, new ApiCallback(context,
				50000, handler));
	}

	/**
	 * ImgCacheUploader calls this with its own handler and a trip part of type 3 whose id is the
	 * image's info id.
	 */
	public void uploadCoverFile(String file, UploadCoverU u, Handler handler) {
		TripApi.uploadImage(context, file, u, new TravelResponseCallback(
				context, 50001, handler));
	}

	/**
	 * The only TripApi call here that has no request bean.
	 */
	public void getSearchKeywords(Handler handler) {
		TripApi.searchKeyword(context, new TravelResponseCallback(context,
				30022, handler));
	}

	/**
	 * Takes the same SearchUserActionU as searchUser and searchFollows; only the API method and
	 * the reply code differ.
	 */
	public void searchFans(SearchUserActionU u, Handler handler) {
		TravelHttpApi.searchFans(context, u, new FriendResponseHandler(
				context, 20014, handler));
	}

	/**
	 * Last of the three searches that share SearchUserActionU, with FriendResponseHandler carrying
	 * the reply.
	 */
	public void searchFollows(SearchUserActionU u, Handler handler) {
		TravelHttpApi.searchFollows(context, u, new FriendResponseHandler(
				context, 20015, handler));
	}
}
