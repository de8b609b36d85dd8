/*
 * Shows a user profile page, either the logged-in user's own or another user's, chosen by the
 * hosting activity's intent extra "type". onCreate picks the profile object and asks the server
 * for fresh details. onResume and init then re-resolve that profile, and setUserUI redraws the
 * header, the trip list and the relation button. Every server reply, whether profile, relation,
 * trip list or follow actions, comes back through updateHandler keyed by msg.what; it mutates
 * curUserInfo or the shared AppSession user and redraws. Clicks either open other screens or send
 * follow, unfollow and remove-fan requests whose replies also land in updateHandler.
 */
package com.zenrivo.travel.activitys.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.ShowTravelListener;
import com.zenrivo.travel.adapter.UserTravelListAdapter;
import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.MsgActivity;
import com.zenrivo.travel.activitys.TravelDetailActivity;
import com.zenrivo.travel.activitys.UserInfoEditActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.activitys.UserSettingActivity;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.dialog.AddFollowDialog;
import com.zenrivo.travel.dialog.CancelFollowDialog;
import com.zenrivo.travel.http.bean.up.CancelFollowActionU;
import com.zenrivo.travel.http.bean.up.FollowActionU;
import com.zenrivo.travel.http.bean.up.GetTravelListU;
import com.zenrivo.travel.http.bean.up.GetTravelListUTrip;
import com.zenrivo.travel.http.bean.up.GetUserActionU;
import com.zenrivo.travel.http.bean.up.GetUserActionUser;
import com.zenrivo.travel.http.bean.up.RemoveFansActionU;
import com.zenrivo.travel.http.bean.up.ViewTravelU;
import com.zenrivo.travel.http.bean.up.ViewTravelUTrip;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.NetworkUtils;
import com.zenrivo.travel.view.PullToZoomListView;
import com.zenrivo.travel.view.RefreshListener;
import com.zenrivo.travel.view.RoundImageView;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseFragment {
	
	/**
	 * Singletons fetched in onCreate. The session is read for userInfo, friendInfo, travelInfo and
	 * two loading flags, and is written by the profile and trip-click paths.
	 */
	AppSession session;
	TravelApiSender apiSender;
	UserManager userManager;
	
	@ViewInject(R.id.ib_back)		private ImageButton ibBack;
	@ViewInject(R.id.ib_edit)		private ImageButton ibEdit;
	@ViewInject(R.id.ib_red_point)	private ImageButton ibRedPoint;
	@ViewInject(R.id.ib_setting) 	private ImageButton ibSetting;
	@ViewInject(R.id.ib_msg) 		private ImageButton ibMsg;
	@ViewInject(R.id.iv_msg_point)  private ImageView ivMsgPoint;
	@ViewInject(R.id.tv_relation) 	private TextView tvRelation;
	@ViewInject(R.id.riv_user_avator)	private RoundImageView ivUserAvator;
	@ViewInject(R.id.tv_mileage) 	private TextView tvMileage;
	@ViewInject(R.id.tv_username) 	private TextView tvUsername;
	@ViewInject(R.id.tv_login) 		private TextView tvLogin;
	@ViewInject(R.id.tv_user_desc)	private TextView tvUserDesc;
	@ViewInject(R.id.lv_travelList) 	PullToZoomListView lvTravel;
	@ViewInject(R.id.iv_pull_wait) 		ImageView ivPullWait;
	@ViewInject(R.id.ll_pull_wait) 		LinearLayout llPullWait;
	@ViewInject(R.id.ll_pull_start) 	LinearLayout llPullStart;
	@ViewInject(R.id.ll_pull_end) 		LinearLayout llPullEnd;
	
	UserTravelListAdapter travelAdapter;
	CancelFollowDialog cancelFollowDlg;
	AddFollowDialog addFollowDlg;
	
	/**
	 * For the own-profile type this is assigned the same object as session.userInfo, so relation
	 * and trip-list updates made through it also change the session user.
	 */
	UserInfo curUserInfo;
	public static final int TYPE_LOGIN_USER = 1;
	public static final int TYPE_FRIEND = 2;
	/**
	 * Overwritten in onCreate from the intent extra "type"; any value other than TYPE_FRIEND
	 * follows the own-profile paths in onCreateView and the handler's profile case.
	 */
	int type = TYPE_LOGIN_USER;
	
	/**
	 * Request code matched in onActivityResult; only the tv_login click starts the login screen
	 * for a result.
	 */
	private static final int REQ_LOGIN=0;
	
	@OnClick(R.id.ib_back) private void clickBack(View view) {
		mActivity.finish();
	}
	@OnClick(R.id.ib_setting) private void clickSetting(View view) {
		Intent it = new Intent(mActivity, UserSettingActivity.class);
		mActivity.startActivity(it);
	}
	/**
	 * A friend's avatar does nothing. When logged out it opens login without waiting for a result,
	 * so the page is redrawn by onResume's init when the user returns.
	 */
	@OnClick(R.id.riv_user_avator) private void clickAvator(View view) {
		if (type == TYPE_FRIEND) {
			return;
		}
		if (session.userInfo == null) {
			Intent it = new Intent(mActivity, UserLoginActivity.class); 
			it.putExtra("from", UserFragment.class.getName());
			it.putExtra("action", 10001);
			mActivity.startActivity(it);
		} else {
			Intent it = new Intent(mActivity, UserInfoEditActivity.class); 
			mActivity.startActivity(it);
		}
	}
	/**
	 * Only acts when logged out; the result triggers init via onActivityResult, and onResume also
	 * calls init.
	 */
	@OnClick(R.id.tv_login) private void clickUserDesc(View view){
		if(null == session.userInfo){
			Intent it = new Intent(mActivity, UserLoginActivity.class); 
			it.putExtra("from", UserFragment.class.getName());
			it.putExtra("action", 10002);
			startActivityForResult(it, REQ_LOGIN);
		}
	}
	/**
	 * The network check runs before the login check, so a logged-out user without network only
	 * sees the toast.
	 */
	@OnClick(R.id.ib_msg) private void clickMsg(View view) {
		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			ToastUtil.showResToast(mActivity, R.string.network_exception, 3000);
			return;
		}
		if (session.userInfo == null) {
			Intent it = new Intent(mActivity, UserLoginActivity.class);
			it.putExtra("from", UserFragment.class.getName());
			it.putExtra("action", 10003);
			mActivity.startActivity(it);
			
			return;
		}
		
		Intent it = new Intent(mActivity, MsgActivity.class);
		// The counts come from curUserInfo, which onResume points at the session user for the
		// own-profile type; ib_msg is hidden for friends.
		it.putExtra("msg_follow_count", curUserInfo.getMsgFollowCount());
		it.putExtra("msg_invite_count", curUserInfo.getMsgInviteCount());
		mActivity.startActivity(it);
	}
	/**
	 * Chooses the action from the current relation value: 1 asks to unfollow, 2 and 3 open the
	 * follow dialog, and any other value follows at once.
	 */
	@OnClick(R.id.tv_relation) private void clickRelation(View view) {
		// 关系: 0 无, 1 已关注, 2 粉丝, 3 互相关注
		if (curUserInfo.getRelatioin() == 1) {
			// The listener is replaced on each click so that it captures the uid current at that
			// moment; its reply is handled by updateHandler.
			cancelFollowDlg.setOnCancelFollowListner(new CancelFollowDialog.OnCancelFollowListener() {
				@Override
				public void cancelFollow() {
					CancelFollowActionU fu = new CancelFollowActionU();
					fu.setUid(curUserInfo.getId());
					apiSender.cancelFollow(fu, updateHandler);
				}
			});
			cancelFollowDlg.show();
		} else if (curUserInfo.getRelatioin() == 3) {
			// Relation 3 and relation 2 share onListener; only the first button's text differs.
			addFollowDlg.setFirstButtonText(R.string.dialog_follow_title0);
			addFollowDlg.setUid(curUserInfo.getId());
			addFollowDlg.setListener(onListener);
			addFollowDlg.show();
		} else if (curUserInfo.getRelatioin() == 2) {
			addFollowDlg.setFirstButtonText(R.string.dialog_fans_title1);
			addFollowDlg.setUid(curUserInfo.getId());
			addFollowDlg.setListener(onListener);
			addFollowDlg.show();
		} else {
			// Only this direct-follow branch checks the network before sending.
			if (!NetworkUtils.isNetworkAvailable(mActivity)) {
				ToastUtil.showResToast(mActivity, R.string.network_exception, 3000);
				return;
			}
			// An id of -1 sends nothing, and the click then has no visible effect.
			if (curUserInfo.getId() != -1) {
				FollowActionU fu = new FollowActionU();
				fu.setUid(curUserInfo.getId());
				apiSender.followUser(fu, updateHandler);
			}
		}
	}
	/**
	 * Each callback ignores uid -1 and otherwise sends one request whose reply is handled by
	 * updateHandler.
	 */
	AddFollowDialog.OnListener onListener = new AddFollowDialog.OnListener() {
		
		@Override
		public void removeFans(int uid) {
			if (uid != -1) {
				RemoveFansActionU rmFans = new RemoveFansActionU();
				rmFans.setUid(uid);
				apiSender.removeFan(rmFans, updateHandler);
			}
		}
		
		@Override
		public void delFans(int uid) {
			if (uid != -1) {
				CancelFollowActionU fu = new CancelFollowActionU();
				fu.setUid(uid);
				apiSender.cancelFollow(fu, updateHandler);
			}
		}
		
		@Override
		public void addFollow(int uid) {
			if (uid != -1) {
				FollowActionU fu = new FollowActionU();
				fu.setUid(uid);
				apiSender.followUser(fu, updateHandler);
			}
		}
	};
	
	
	/**
	 * Dispatches server replies by msg.what. Relation cases change curUserInfo locally instead of
	 * re-fetching it, then restyle tvRelation; most of them also close whichever dialog is open.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {

			case 36: // 关注成功
				ToastUtil.showToast(mActivity, "\u5173\u6ce8\u6210\u529f", 3000);

				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				if (cancelFollowDlg != null && cancelFollowDlg.isShowing()) {
					cancelFollowDlg.dismiss();
				}
				// Case 36 updates the relation in place, so 0 becomes 1 and 2 becomes 3; values 1
				// and 3 are left as they are.
				int relation = curUserInfo.getRelatioin();
				if (relation == 0) {
					curUserInfo.setRelation(1);
				} else if (relation == 2) {
					curUserInfo.setRelation(3);
				}
				setTvRelation(curUserInfo.getRelatioin());
				break;
			case 37: // 关注失败
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				ToastUtil.showToast(mActivity, "\u5173\u6ce8\u5931\u8d25", 3000);
				break;
			case 38: // 取消关注成功
				ToastUtil.showToast(mActivity, "\u53d6\u6d88\u5173\u6ce8\u6210\u529f", 3000);
				
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				if (cancelFollowDlg != null && cancelFollowDlg.isShowing()) {
					cancelFollowDlg.dismiss();
				}
				// Case 38 is the inverse of case 36: 1 becomes 0 and 3 becomes 2.
				int relation1 = curUserInfo.getRelatioin();
				if (relation1 == 1) {
					curUserInfo.setRelation(0);
				} else if (relation1 == 3) {
					curUserInfo.setRelation(2);
				}
				setTvRelation(curUserInfo.getRelatioin());
				break;
			case 39: // 取消关注失败
				ToastUtil.showToast(mActivity, "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25", 3000);
				if (cancelFollowDlg != null && cancelFollowDlg.isShowing()) {
					cancelFollowDlg.dismiss();
				}
				break;
			// Case 24 carries a UserInfo in msg.obj and ends by redrawing the whole page with
			// setUserUI.
			case 24: // 获取到用户信息
				UserInfo info = (UserInfo) msg.obj;
				if (type == TYPE_FRIEND) {
					// A friend's profile is marked type 1 and written to UserManager only if that
					// user is already stored there; it then replaces curUserInfo.
					info.setType(1);
					if (userManager.getUserById(info.getId()) != null) {
						userManager.updateBasicProfile(info);
					}
					curUserInfo = info;
					
				} else if (type == TYPE_LOGIN_USER) {
					// The fields are copied into the existing session object rather than replacing
					// it, so holders of session.userInfo still see the update. Status and type
					// are forced to 2 and 0.
					if (session.userInfo != null) {
						session.userInfo.setId(info.getId());
						session.userInfo.setAvator(info.getAvator());
						session.userInfo.setCity(info.getCity());
						session.userInfo.setProvince(info.getProvince());
						session.userInfo.setNickname(info.getNickname());
						session.userInfo.setGender(info.getGender());
						session.userInfo.setSignature(info.getSignature());
						session.userInfo.setFanCount(info.getFanCount());
						session.userInfo.setFollowCount(info.getFollowCount());
						session.userInfo.setMeters(info.getMeters());
						session.userInfo.setTripCount(info.getTripCount());
						session.userInfo.setMsgInviteCount(info.getMsgInviteCount());
						session.userInfo.setMsgFollowCount(info.getMsgFollowCount());
						session.userInfo.setStatus(2);
						session.userInfo.setType(0);
						session.userInfo.setSafe(info.getSafe());
						
					} else {
						// With no session user, the reply becomes both the session user and the
						// shown profile.
						session.userInfo = info;
						curUserInfo = info;
					}
				}
				setUserUI();
				break;
			// Case 108 copies only the relation value from the reply; every other field of
			// curUserInfo is kept.
			case 108: // 获取到与该用户的关系
				UserInfo friendInfo = (UserInfo) msg.obj;
				curUserInfo.setRelation(friendInfo.getRelatioin());
				setTvRelation(curUserInfo.getRelatioin());
				break;
			case 82: // 获取到行程列表
				@SuppressWarnings("unchecked")
				List<TravelInfo> lst = (List<TravelInfo>) msg.obj;
				// A null or empty list leaves the adapter as it is; setUserUI has already emptied
				// it, so an empty reply shows no trips.
				if (lst != null && lst.size() > 0) {
					curUserInfo.setAllTravels(lst);
					travelAdapter.setTravels(curUserInfo.getAllTravels());
					travelAdapter.notifyDataSetInvalidated();
				}
				
				break;
			case 44: // 移除粉丝成功
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				if (cancelFollowDlg != null && cancelFollowDlg.isShowing()) {
					cancelFollowDlg.dismiss();
				}
				ToastUtil.showToast(mActivity, "\u79fb\u9664\u7c89\u4e1d\u6210\u529f", 3000);
				// Case 44 drops one side of the relation: 2 becomes 0 and 3 becomes 1.
				int relation2 = curUserInfo.getRelatioin();
				if (relation2 == 2) {
					curUserInfo.setRelation(0);
				} else if (relation2 == 3) {
					curUserInfo.setRelation(1);
				}
				setTvRelation(curUserInfo.getRelatioin());
				break;
			case 45: // 移除粉丝失败
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				ToastUtil.showToast(mActivity, "\u79fb\u9664\u7c89\u4e1d\u5931\u8d25", 3000);
				
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				break;
			}
			// The pull-to-refresh spinner stops on the first message of any kind handled after a
			// refresh starts, not only on the profile reply.
			if (refreshFlag) {
				refreshFlag = false;
				lvTravel.onRefreshComplete();
			}
		}
	};
	
	/**
	 * Relations 1 and 3 show plain dark text on a white background. Every other value shows the
	 * green follow button with a leading icon, left-aligned text and 32px padding.
	 */
	final void setTvRelation(int relation) {
		if (relation == 1) {
			tvRelation.setBackgroundResource(R.drawable.bg_white);
			tvRelation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvRelation.setPadding(0, 0, 0, 0);
			tvRelation.setGravity(Gravity.CENTER);
			tvRelation.setText(R.string.yiguanzhu);
			tvRelation.setTextColor(res.getColor(R.color.color_1F1F1F));
		} else if (curUserInfo.getRelatioin() == 3) {
			tvRelation.setBackgroundResource(R.drawable.bg_white);
			tvRelation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvRelation.setPadding(0, 0, 0, 0);
			tvRelation.setGravity(Gravity.CENTER);
			tvRelation.setText(R.string.fensi_guanzhu);
			tvRelation.setTextColor(res.getColor(R.color.color_1F1F1F));
		} else {
			tvRelation.setBackgroundResource(R.drawable.bg_green);
			tvRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.picture_add, 0, 0, 0);
			tvRelation.setCompoundDrawablePadding(res.getDimensionPixelSize(R.dimen.user_fragment_32px));
			tvRelation.setPadding(res.getDimensionPixelSize(R.dimen.user_fragment_32px), 0, 0, 0);
			tvRelation.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvRelation.setText(R.string.guanzhu);
			tvRelation.setTextColor(res.getColor(android.R.color.white));
		}
	}
	
	/**
	 * Set by the list's refresh callback and cleared by updateHandler after it handles its next
	 * message.
	 */
	boolean refreshFlag = false;
	
	/**
	 * curUserInfo may be set while the session user is null (a friend's page opened logged out),
	 * so the own-profile checks test the session user first. When the session user is null,
	 * onResume clears curUserInfo, which sends this method to the logged-out branch.
	 */
	final void setUserUI() {
		// setUserUI touches travelAdapter and the injected views, so it must not run before
		// onCreateView.
		if (curUserInfo != null) {
			// The own-profile checks compare ids only when someone is logged in; a friend page
			// opened while logged out therefore counts as another user's page.
			if (session.userInfo != null && curUserInfo.getId() == session.userInfo.getId()) {
				if (!session.userInfo.getIsPsd() && type != TYPE_FRIEND) {
					ibRedPoint.setVisibility(View.VISIBLE);
				} else {
					ibRedPoint.setVisibility(View.INVISIBLE);
				}
			}
			lvTravel.setDragable(true);
			// A new callback object replaces the old one on every redraw. A pull starts a profile
			// re-fetch, and the network toast is shown after the request has been sent.
			lvTravel.setLoadingCallback(new RefreshListener() {
				@Override
				public void showRefreshableImage() {
					Log.d("", "-----showRefreshableImage-----");
					llPullStart.setVisibility(View.INVISIBLE);
					llPullEnd.setVisibility(View.VISIBLE);
					llPullWait.setVisibility(View.INVISIBLE);
				}
				@Override
				public void showPullImage() {
					Log.d("", "-----showPullImage-----");
					llPullStart.setVisibility(View.VISIBLE);
					llPullEnd.setVisibility(View.INVISIBLE);
					llPullWait.setVisibility(View.INVISIBLE);
				}
				@Override
				public void refresh() {
					Log.d("", "-----refresh-----");
					
					llPullStart.setVisibility(View.INVISIBLE);
					llPullEnd.setVisibility(View.INVISIBLE);
					llPullWait.setVisibility(View.VISIBLE);
					
					AnimationDrawable ad = (AnimationDrawable) ivPullWait.getBackground();
					ad.start();
					refreshFlag = true;
					refreshUser();
					if (!NetworkUtils.isNetworkAvailable(mActivity)) {
						ToastUtil.showResToast(mActivity, R.string.network_exception, 3000);
					}
				}
			});
			
			// The trip request is sent on every redraw. The list is then emptied right away, and
			// the reply's list fills it again through case 82.
			updateTravelList();
			curUserInfo.setAllTravels(new ArrayList<TravelInfo>());
			
			travelAdapter.setTravels(curUserInfo.getAllTravels());
			// The adapter's button text and uid tell it whether the trips belong to the logged-in
			// user.
			if (session.userInfo != null && curUserInfo.getId() == session.userInfo.getId()) {
				travelAdapter.setButtonText(res.getString(R.string.anniu_zuiheji));
			} else {
				travelAdapter.setButtonText(res.getString(R.string.clear_add_friends_to_me));
			}
			travelAdapter.setUid(curUserInfo.getId());
			
			tvLogin.setVisibility(View.GONE);
			tvUsername.setVisibility(View.VISIBLE);
			tvUserDesc.setVisibility(View.VISIBLE);
			
			String userAvatar = curUserInfo.getAvator();
			// The avatar field is a relative path that is appended to the image host; an empty or
			// null value falls back to the bundled face icon.
			if (!TextUtils.isEmpty(userAvatar)) {
				MyApplication.bitmapUtils.display(ivUserAvator, "http://img.travel.example/" + userAvatar, 
						MyApplication.avatarLogoConfig);
			} else {
				ivUserAvator.setImageResource(R.drawable.mine_face_icon);
			}
			
			String userName = curUserInfo.getNickname();
			// A nickname whose CommonUtil length is 9 or more is cut to 9 and gets "..." appended,
			// so a length-12 name shows 9 units plus the dots.
			if (CommonUtil.getCharLength(userName) >= 9) {
				userName = CommonUtil.truncateToLength(userName, 9) + "...";
			}
			tvUsername.setText(userName);
			if (!TextUtils.isEmpty(curUserInfo.getSignature())) {
				tvUserDesc.setText(curUserInfo.getSignature());
			} else {
				tvUserDesc.setText(R.string.tv_login);
			}
			
			tvMileage.setText(curUserInfo.getMeters()+"km");
			travelAdapter.setCount(curUserInfo.getTripCount());
			
			int followCount = curUserInfo.getMsgFollowCount();
			int inviteCount = curUserInfo.getMsgInviteCount();
			if (type == TYPE_LOGIN_USER) {
				// The message dot also lights while the session reports user or trip loading, even
				// with zero counts.
				if (followCount > 0 || inviteCount > 0 || session.isUserLoading || session.isTripLoading) {
					ivMsgPoint.setVisibility(View.VISIBLE);
				} else {
					ivMsgPoint.setVisibility(View.GONE);
				}
			} else {
				ivMsgPoint.setVisibility(View.GONE);
			}
			
			// The relation button is hidden only on the logged-in user's own page.
			if (session.userInfo != null && curUserInfo.getId() == session.userInfo.getId()) {
				tvRelation.setVisibility(View.INVISIBLE);
			} else {
				setTvRelation(curUserInfo.getRelatioin());
			}
		} else {
			// Dragging is disabled and refreshUser runs with no profile, so the request carries no
			// user body.
			lvTravel.setDragable(false);
			
			refreshUser();
			travelAdapter.setTravels(new ArrayList<TravelInfo>());
			
			tvLogin.setVisibility(View.VISIBLE);
			tvUsername.setVisibility(View.INVISIBLE);
			tvUserDesc.setVisibility(View.INVISIBLE);
			ivMsgPoint.setVisibility(View.GONE);
			ibRedPoint.setVisibility(View.INVISIBLE);
			
			ivUserAvator.setImageResource(R.drawable.mine_face_icon);
			
			tvMileage.setText("0km");
			
		}
	}
	
	// 更新用户详细信息
	final void refreshUser() {
		// With no profile it sends getUser(null); otherwise the request names curUserInfo's id.
		// The reply arrives as case 24.
		if (curUserInfo == null) {
			apiSender.getUser(null, updateHandler);
		} else {
			GetUserActionU gu = new GetUserActionU();
			GetUserActionUser gau = new GetUserActionUser();
			gau.setId(curUserInfo.getId());
			gu.setUser(gau);
			apiSender.getUser(gu, updateHandler);
		}
	}
	
	// 更新用户已发行程列表
	private int travelOffset = 0;
	private int travelLimit = 50;
	/**
	 * Dereferences curUserInfo, so it needs a profile to have been set; setUserUI calls it only in
	 * that branch.
	 */
	public void updateTravelList() {
		GetTravelListU gtl = new GetTravelListU();
		GetTravelListUTrip trip = new GetTravelListUTrip();
		trip.setUid(curUserInfo.getId());
		trip.setOffset(travelOffset);
		trip.setLimit(travelLimit);
		gtl.setTrip(trip);
		apiSender.getTravelList(gtl, updateHandler);
	}
	
	// 更新 行程列表
	public void notifyTravelList() {
		travelAdapter.notifyDataSetInvalidated();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user, container, false);
		
		// The @ViewInject fields are null until this injection runs, so it must come before any
		// use of the views below.
		ViewUtils.inject(this, v);
		
		travelAdapter = new UserTravelListAdapter(mActivity, new ArrayList<TravelInfo>());
		travelAdapter.setCount(0);
		lvTravel.setAdapter(travelAdapter);
		if (type == TYPE_LOGIN_USER) {
			// The own-profile page shows a back button only when it is hosted by
			// FriendsInfoActivity.
			if (mActivity instanceof FriendsInfoActivity) {
				ibBack.setVisibility(View.VISIBLE);
			} else {
				ibBack.setVisibility(View.INVISIBLE);
			}
			
			ibEdit.setVisibility(View.INVISIBLE);
			ibSetting.setVisibility(View.VISIBLE);
			ibMsg.setVisibility(View.VISIBLE);
			tvRelation.setVisibility(View.GONE);
		} else {
			ibBack.setVisibility(View.VISIBLE);
			ibEdit.setVisibility(View.INVISIBLE);
			ibRedPoint.setVisibility(View.INVISIBLE);
			ibSetting.setVisibility(View.INVISIBLE);
			ibMsg.setVisibility(View.GONE);
			ivMsgPoint.setVisibility(View.GONE);
			// On a friend's page the relation button is shown only to a logged-in user, because
			// following needs a session.
			if (session.userInfo != null) {
				tvRelation.setVisibility(View.VISIBLE);
			} else {
				tvRelation.setVisibility(View.INVISIBLE);
			}
			
		}
		
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result code is ignored, so the page is redrawn even if the login screen was left
		// without logging in.
		if(requestCode==REQ_LOGIN){
			init();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		session = AppSession.getInstance(mActivity);
		apiSender = TravelApiSender.getInstance(mActivity);
		userManager = UserManager.getInstance(mActivity);
		res = getResources();
		
		// The type comes from the host activity's intent, so every instance in that activity gets
		// the same type.
		type = mActivity.getIntent().getIntExtra("type", TYPE_LOGIN_USER);
		
		addFollowDlg = new AddFollowDialog(mActivity);
		cancelFollowDlg = new CancelFollowDialog(mActivity);
		
		// A friend page with no session.friendInfo keeps curUserInfo null, and refreshUser then
		// sends the request without a user.
		if (type == TYPE_LOGIN_USER) {
			curUserInfo = session.userInfo;
		} else if (session.friendInfo != null) {
			curUserInfo = session.friendInfo.getUserInfo();
		}
		refreshUser();
	}
	
	// 设置行程点击监听并刷新用户界面
	private void init(){
		// Sets the trip click listener, then redraws the page; it runs on every resume and after
		// the login result.
		travelAdapter.setTravelListener(new ShowTravelListener() {
			@Override
			public void showTravel(int position) {
				TravelInfo travelInfo = (TravelInfo) travelAdapter.getItem(position);
				// Trips with status 0 or 1 are handed to HomeActivity when it is the host. Any
				// other status, or any other host, opens the detail screen.
				if ((travelInfo.getStatus() == 1 ||
						travelInfo.getStatus() == 0) && mActivity instanceof HomeActivity) {
					((HomeActivity) mActivity).clickTravel(null);
				} else {
					Intent it = new Intent (mActivity, TravelDetailActivity.class);
					// The selected trip is stored in the session before the detail screen starts,
					// and its id is then used for the view request.
					session.travelInfo = (TravelInfo) travelAdapter.getItem(position);
					it.putExtra("uid", curUserInfo.getId());
					it.putExtra("avator", curUserInfo.getAvator());
					it.putExtra("nickname", curUserInfo.getNickname());
					startActivity(it);
					
					ViewTravelU up = new ViewTravelU();
					ViewTravelUTrip trip = new ViewTravelUTrip();
					trip.setMid(session.travelInfo.getId());
					up.setTrip(trip);
					apiSender.viewTravel(up, updateHandler);
				}
			}
		});
		setUserUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timer that onPause ends, under the same page name.
		MobclickAgent.onPageStart("HomeActivity");
		
		// A logged-out session clears the shown profile even on a friend's page, so setUserUI
		// shows the login prompt; a friend's curUserInfo is otherwise kept.
		if (session.userInfo == null) {
			curUserInfo = null;
		} else if (type == TYPE_LOGIN_USER) {
			curUserInfo = session.userInfo;
		}
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeActivity");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
