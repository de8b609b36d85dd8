/*
 * Holds the app's shared in-memory state in one lazily created instance: the signed-in user,
 * friend lists, the current travel and text-image entry, phone contacts, loading flags, shared
 * positions, location settings and message lists. Screens read and write the public fields
 * directly, with no copying or locking around them. The context from the first getInstance call is
 * kept, and isLoggedIn uses it to read the stored login cookie.
 */
package com.zenrivo.travel.controller;

import android.content.Context;

import com.zenrivo.travel.bean.ContactBean;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.http.bean.down.MsgFollowListData;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.zenrivo.travel.http.bean.down.SharePositionData;
import com.zenrivo.travel.utils.TravelLocationRecorder;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class AppSession {
	private static AppSession instance;
	private Context context;

	public TravelTextImgInfo travelTextImg;
	// --------------------user----
	public UserInfo userInfo;

	/**
	 * Starts empty, like the two message lists, so callers can iterate without a null check;
	 * contacts and sharePositions stay null until something assigns them.
	 */
	public List<FriendInfo> friends = new ArrayList<FriendInfo>();
	public FriendInfo friendInfo;
	// --------------travel----
	public TravelInfo travelInfo;

	public List<ContactBean> contacts; // 通讯录联系人

	public boolean isUserLoading = false;
	public boolean isFansLoading = false;
	public boolean isTripLoading = false;

	public boolean isLoaded;
	public List<SharePositionData> sharePositions;
	public boolean isLocationEnabled;
	public TravelLocationRecorder locationRecorder;

	public List<MsgFollowListData> msgFollows = new ArrayList<MsgFollowListData>();
	public List<MsgInviteListData> msgInvites = new ArrayList<MsgInviteListData>();

	private AppSession(Context context) {
		this.context = context;
	}

	public static AppSession getInstance(Context context) {
		// The first call builds the instance with its context; later calls return that instance
		// and ignore their argument.
		synchronized (UserManager.class) {
			if (instance == null) {
				synchronized (UserManager.class) {
					instance = new AppSession(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Logged in means the stored "xzijia" cookie exists and expires after now. A cookie without an
	 * expiry date has no date to compare here, so it does not count as logged in.
	 */
	public boolean isLoggedIn() {
		// A new store is opened on every call, so the check reads whatever cookie is stored at
		// that moment.
		PreferencesCookieStore store = new PreferencesCookieStore(context);
		Cookie cookie = store.getCookie("xzijia");
		return cookie != null && cookie.getExpiryDate() != null && cookie.getExpiryDate().after(new Date());
	}
}
