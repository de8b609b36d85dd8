/*
 * Shows one trip's details: cover, owner avatar and nickname, title, date, day count, mileage,
 * description, text-and-image diary, and the route drawn on a map that cannot be panned or zoomed.
 * The trip object comes from AppSession.travelInfo, and onCreate requests fresh details by its id.
 * The handler copies the reply into that same object and calls refresh, which also runs on each
 * onResume, so the screen always renders whatever the shared object currently holds. Owner-only
 * controls depend on whether the intent's "uid" extra matches the logged-in user's id.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.up.GetTravelU;
import com.zenrivo.travel.http.bean.up.GetTravelUTrip;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.DateUtil;
import com.zenrivo.travel.view.RoundImageView;
import com.zenrivo.travel.view.ToastUtil;
import com.zenrivo.travel.view.members.TravelTextAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅行信息界面
 */
@ContentView(R.layout.activity_trave_detail)
public class TravelDetailActivity extends Activity implements
		OnMapClickListener {
	/**
	 * Shared state: travelInfo carries the trip shown here, and userInfo is the logged-in user,
	 * which the checks below treat as null when nobody is signed in.
	 */
	private AppSession session;
	private Resources res;
	private AMap aMap;
	/**
	 * Route coordinates parsed from the trip; a new list is built on each generateMap call.
	 */
	private List<LatLng> points;
	// 旅行信息
	TravelInfo travel;

	@ViewInject(R.id.mv)
	private MapView mapView;
	@ViewInject(R.id.tvMembers)
	private TextView tvMembers;
	@ViewInject(R.id.ivUserAvator)
	private RoundImageView ivUserAvator;
	@ViewInject(R.id.tvNickName)
	private TextView tvNickname;

	@ViewInject(R.id.ibSetting)
	private ImageButton ibSetting;

	@ViewInject(R.id.ibEdit)
	private ImageButton ibEdit;

	@ViewInject(R.id.ivCover)
	private ImageView ivCover;
	@ViewInject(R.id.tvTravelTitle)
	private TextView tvTravelTitle;
	@ViewInject(R.id.tvDate)
	private TextView tvDate;
	@ViewInject(R.id.tvDayNumber)
	private TextView tvDayNumber;
	@ViewInject(R.id.tvMileage)
	private TextView tvMileage;
	@ViewInject(R.id.ivTravelStart)
	private ImageView ivTravelStart;
	@ViewInject(R.id.tvTravelStatus)
	private TextView tvTravelStatus;

	@ViewInject(R.id.flTravelDesc)
	private FrameLayout flTravelDesc;
	@ViewInject(R.id.etTravelDesc)
	private EditText etTravelDesc;
	@ViewInject(R.id.tvDescNum)
	private TextView tvDescNum;
	@ViewInject(R.id.ivEditTravelDesc)
	private ImageView ivEditTravelDesc;
	@ViewInject(R.id.llTextImg)
	private LinearLayout llTextImg;
	@ViewInject(R.id.tvNoTextImg)
	private TextView tvNoTextImg;
	private TravelTextAdapter textImgMgr;
	private TravelApiSender apiSender;

	/**
	 * Owner id from the "uid" intent extra, or -1 when the extra is absent; it decides which
	 * owner-only UI is shown.
	 */
	private int uid;
	private String nickname;

	private String avator;

	@OnClick(R.id.ivBack)
	private void clickBack(View view) {
		finish();
	}

	/**
	 * Opens the member screen only when a user is logged in and owns the trip; otherwise the tap
	 * does nothing. Ownership here is read from travel.getUid(), not from the uid extra.
	 */
	@OnClick(R.id.tvMembers)
	private void clickMember(View view) {
		if (null != session.userInfo) {
			if (travel.getUid() == session.userInfo.getId()) {
				Intent it = new Intent(TravelDetailActivity.this,
						TravelMemberActivity.class);
				it.putExtra("from", TravelDetailActivity.class.getName());
				startActivity(it);
			} else {
				return;
			}
		}
	}

	/**
	 * Puts the current trip back into the session before opening the editor, and forwards the
	 * owner's uid, avatar and nickname as extras.
	 */
	@OnClick(R.id.ibSetting)
	private void clickSetting(View view) {
		Intent it = new Intent(TravelDetailActivity.this,
				TravelDetailEditActivity.class);
		session.travelInfo = travel;
		it.putExtra("uid", uid);
		it.putExtra("avator", avator);
		it.putExtra("nickname", nickname);
		startActivity(it);
	}

	/**
	 * Hands the friend screen a minimal FriendInfo holding only the owner's id through the
	 * session. Type 1 means the owner is the logged-in user; type 2 covers every other case,
	 * including no login.
	 */
	@OnClick(R.id.ivUserAvator)
	private void clickUserAvator(View view) {
		Intent it = new Intent(this, FriendsInfoActivity.class);
		FriendInfo friendInfo = new FriendInfo();
		UserInfo user = new UserInfo();
		user.setId(travel.getUid());
		friendInfo.setFriendId(travel.getUid());
		friendInfo.setUserInfo(user);
		session.friendInfo = friendInfo;
		if (null != session.userInfo
				&& travel.getUid() == session.userInfo.getId()) {
			it.putExtra("type", 1);
		} else {
			it.putExtra("type", 2);
		}
		startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields; every view field is null until this runs.
		ViewUtils.inject(this);
		res = this.getResources();
		session = AppSession.getInstance(this);
		apiSender = TravelApiSender.getInstance(this);
		travel = session.travelInfo;
		if (null == travel) {
			// finish() only schedules closing, so the rest of onCreate still runs, which is why
			// later steps check travel for null.
			this.finish();
		}
		uid = getIntent().getIntExtra("uid", -1);
		avator = getIntent().getStringExtra("avator");
		nickname = getIntent().getStringExtra("nickname");

		if (null != session.userInfo
				&& uid == session.userInfo.getId()) { // 自己的旅行信息，显示修改图标和成员图标
			// ibEdit is hidden in both branches; for the owner, ibSetting takes the edit icon
			// instead.
			ibEdit.setVisibility(View.INVISIBLE);
			ibSetting.setVisibility(View.VISIBLE);
			ibSetting.setImageResource(R.drawable.travel_detail_edit);
			tvMembers.setVisibility(View.VISIBLE);
		} else {
			ibEdit.setVisibility(View.INVISIBLE);
			ibSetting.setVisibility(View.INVISIBLE);
			tvMembers.setVisibility(View.GONE);
		}

		textImgMgr = new TravelTextAdapter(this, llTextImg,
				null == travel ? null : travel.getTextImgs());
		// The MapView must receive onCreate before initMap calls getMap.
		mapView.onCreate(savedInstanceState);// 必须要写
		initMap();
		flTravelDesc.setVisibility(View.GONE);
		if (null != travel) {
			getTravelDetail(travel.getId());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		MobclickAgent.onResume(this);
		mapView.onResume();

		// Makes the map read-only on each resume: gestures, zoom controls and the location button
		// are off, but taps still reach onMapClick.
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setAllGesturesEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setMyLocationButtonEnabled(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void initMap() {
		if (aMap == null) {
			// The AMap instance is fetched only once; later calls reuse it.
			aMap = mapView.getMap();
		}
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(null);
		aMap.setOnCameraChangeListener(null);
		aMap.setOnMapTouchListener(null);
	}

	@Override
	public void onMapClick(LatLng point) {
		// Any tap on the map opens the route screen without extras.
		startActivity(new Intent(this, EndTravelMapActivity.class));
	}

	/**
	 * Renders every view from travel; it runs on each onResume and again after the server reply
	 * arrives.
	 */
	final void refresh() {
		// 小封面
		if (null != travel) {
			if (!TextUtils.isEmpty(travel.getCover())) {
				MyApplication.bitmapUtils.display(ivCover, "http://img.host.example/" + travel.getCover(),
						MyApplication.travelCoverConfig);
			} else {
				ivCover.setImageResource(R.drawable.def_bg);
			}
			// 头像
			if (!TextUtils.isEmpty(avator)) {
				MyApplication.bitmapUtils.display(ivUserAvator, "http://img.host.example/" + avator,
						MyApplication.avatarLogoConfig);
			} else {
				ivUserAvator.setImageResource(R.drawable.avator_def);
			}

			// 标题
			String title = travel.getTitle();
			// Titles of 10 or more characters are passed through truncateToLength(title, 10) with
			// "..." appended, so a title of exactly 10 characters also gets the ellipsis.
			if (null != title && title.length() >= 10) {
				title = CommonUtil.truncateToLength(title, 10) + "...";
			}
			tvTravelTitle.setText(title);

			String date = DateUtil.normalizeDate(travel.getCreateTime(),
					"yyyy-MM-dd");
			tvDate.setText(date);

			String dayNumber = res.getString(R.string.str_travel_day_count);
			// Replaces the "$count$" placeholder in the string resource with the day count, for
			// example 3.
			String numberStr = dayNumber.replace("$count$",
					travel.getDayCount() + "");
			tvDayNumber.setText(numberStr);
			
			// The meters value is shown unchanged, followed by a "km" suffix.
			tvMileage.setText(travel.getMeters() + "km");
			
			tvNickname.setText("by " + nickname);
			
			// The start icon is hidden and the status always reads as ended, whatever the trip's
			// state.
			ivTravelStart.setVisibility(View.INVISIBLE);

			generateMap();
			tvTravelStatus.setText(R.string.str_travel_status_stop); // 直接显示旅行结束

			// 旅行描述
			etTravelDesc.setText(travel.getTravelDesc());
			tvDescNum.setVisibility(View.INVISIBLE);
			ivEditTravelDesc.setVisibility(View.INVISIBLE);
			// The description is shown but cannot be edited; its counter and edit icon are hidden.
			etTravelDesc.setEnabled(false);
			// 图文日记
			if (null != textImgMgr) {
				textImgMgr.setItems(travel.getTextImgs());
				boolean isME = false;
				if (session.userInfo == null) {
					isME = false;
				} else {
					// Same ownership test as onCreate: the uid extra against the logged-in id.
					isME = (uid == session.userInfo.getId());
				}
				textImgMgr.setShowAll(isME);
				textImgMgr.renderItems();
				// The empty hint appears when the diary list is null or has no items.
				if(null==travel.getTextImgs()||travel.getTextImgs().size()==0){
					tvNoTextImg.setVisibility(View.VISIBLE);
				} else {
					tvNoTextImg.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 生成路径图
	 */
	private void generateMap() {
		// The route drawn by an earlier call is cleared first. An empty coordinate string returns
		// here, before the camera is moved.
		aMap.clear();
		String coordinate = travel.getCoordinate();
		if (TextUtils.isEmpty(coordinate))
			return;
		// Expects "lat,lon" pairs separated by ";", so "30.1,120.2;30.3,120.4" yields two points.
		// A node without a comma throws ArrayIndexOutOfBoundsException and a non-numeric part
		// throws NumberFormatException; neither is caught here.
		String[] arr = coordinate.split(";");
		points = new ArrayList<LatLng>();
		for (int i = 0; i < arr.length; i++) {
			String node = arr[i];
			String[] arrn = node.split(",");
			double lat = Double.parseDouble(arrn[0]);
			double lon = Double.parseDouble(arrn[1]);
			LatLng ll = new LatLng(lat, lon);
			points.add(ll);
		}

		// The line and the start and end markers need at least two points; a single point only
		// centres the camera.
		if (points.size() > 1) {
			aMap.addPolyline((new PolylineOptions()).addAll(points)
					.geodesic(true).color(Color.RED));
			drawMaker("起点", points.get(0), R.drawable.start);
			drawMaker("终点", points.get(points.size() - 1), R.drawable.end);
		}
		if (points != null && points.size() > 0) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 10));
		} else {
			// Reached when the string holds only separators, such as ";", which split turns into
			// an empty array.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
		}

	}

	/**
	 * 绘制标记
	 * 
	 * @param title
	 * @param ll
	 * @param res
	 */
	private Marker drawMaker(String title, LatLng ll, int res) {
		// Non-draggable marker with the given title and drawable icon; the res parameter shadows
		// the Resources field.
		MarkerOptions markerOption = new MarkerOptions().draggable(false)
				.position(ll).title(title)
				.icon(BitmapDescriptorFactory.fromResource(res));
		return aMap.addMarker(markerOption);
	}

	/**
	 * Requests the trip by its id; the reply is delivered to updateHandler.
	 */
	private void getTravelDetail(int mid) {
		GetTravelU up = new GetTravelU();
		GetTravelUTrip trip = new GetTravelUTrip();
		trip.setMid(mid);
		up.setTrip(trip);
		apiSender.getTravel(up, updateHandler);
	}

	/**
	 * Created on the main thread, so messages are handled there. On 80, the reply is copied into
	 * the existing travel object, keeping the session's reference current, and the screen is
	 * refreshed. On 81, a toast is shown. On 98, the member list is stored without a refresh.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 80: {
				TravelInfo travelInfo = (TravelInfo) msg.obj;
				travel.copy(travelInfo);
				refresh();
				break;
			}
			case 81:
				ToastUtil
						.showToast(TravelDetailActivity.this, "行程信息获取失败", 0);
				break;
			case 98: {
				List travelMemberList = (List) msg.obj;
				travel.setMembers(travelMemberList);
				break;
			}
			default:
				break;
			}
		}
	};

	private void shareText() {
		// The share link is the trip id appended to the share path, for example
		// ".../share/index/42".
		String url = "http://www.host.example/share/index/" + travel.getId();
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		textIntent.setType("text/plain");
		textIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		textIntent.putExtra(Intent.EXTRA_TEXT, url);

		Intent i = Intent.createChooser(textIntent, "我在自驾游玩嗨了，分享给你也试试");
		// Starts the chooser in a new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
}
