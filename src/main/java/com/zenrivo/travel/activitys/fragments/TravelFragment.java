/*
 * Drives the trip tab of the home screen: it shows the user's current trip (cover, title, date,
 * description, text and image entries, and a small map at the latest recorded point) and turns
 * taps into requests to the trip API. Each request goes through apiSender with updateHandler as
 * the reply target, and the handler's message codes apply the answer to curTravelInfo, the local
 * store in travelManager and the session before rebuilding views through initView or
 * updateTravelStatus. curTravelInfo mirrors the session's current trip and is reset by initView.
 * Most actions first send a logged-out user to login and a user without a trip to trip creation.
 * The MapView must get each lifecycle call in step, and the receiver registered in onCreate is
 * removed in onDestroy.
 */
package com.zenrivo.travel.activitys.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zenrivo.photo.CameraCaptureHelper;
import com.zenrivo.photo.ImgFileListActivity;
import com.zenrivo.photo.ImgsActivity;
import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.TravelListAdapter;
import com.zenrivo.travel.activitys.AddTextImgActivity;
import com.zenrivo.travel.activitys.CreateTravelActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.NavigationActivity;
import com.zenrivo.travel.activitys.TravelMemberActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelPointInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.TravelManager;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.dialog.RemindDialog;
import com.zenrivo.travel.dialog.SelectPhotoDialog;
import com.zenrivo.travel.dialog.TravelSettingDialog;
import com.zenrivo.travel.http.bean.up.DelTravelU;
import com.zenrivo.travel.http.bean.up.DelTravelUTrip;
import com.zenrivo.travel.http.bean.up.EndTravelU;
import com.zenrivo.travel.http.bean.up.EndTravelUTrip;
import com.zenrivo.travel.http.bean.up.GetTravelU;
import com.zenrivo.travel.http.bean.up.GetTravelUTrip;
import com.zenrivo.travel.http.bean.up.StartTravelU;
import com.zenrivo.travel.http.bean.up.StartTravelUTrip;
import com.zenrivo.travel.http.bean.up.UpdateTravelU;
import com.zenrivo.travel.http.bean.up.UpdateTravelUTrip;
import com.zenrivo.travel.http.bean.up.UploadCoverU;
import com.zenrivo.travel.http.bean.up.UploadCoverUTrip;
import com.zenrivo.travel.picker.PhotoResultHelper;
import com.zenrivo.travel.receiver.UpdateListener;
import com.zenrivo.travel.receiver.UpdateUIReceiver;
import com.zenrivo.travel.utils.AppHandlers;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.DateUtil;
import com.zenrivo.travel.utils.GeoUtil;
import com.zenrivo.travel.utils.NetworkUtils;
import com.zenrivo.travel.view.PullToZoomListView;
import com.zenrivo.travel.view.RefreshListener;
import com.zenrivo.travel.view.RoundImageView;
import com.zenrivo.travel.view.ToastUtil;
import com.zenrivo.travel.view.members.TravelTextListAdapter;
import com.zenrivo.travel.view.nbg.ClickCallback;
import com.zenrivo.travel.view.nbg.NBGBaseView;
import com.zenrivo.travel.view.nbg.NBGInviteMember;
import com.zenrivo.travel.view.nbg.NBGMinMap;
import com.zenrivo.travel.view.nbg.NBGTravelCreate;
import com.zenrivo.travel.view.nbg.NBGTravelEnd;
import com.zenrivo.travel.view.nbg.NBGTravelStart;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("NewApi")
public class TravelFragment extends BaseFragment implements AMap.OnMapClickListener,
		UpdateListener {

	private static final String TAG = TravelFragment.class.getName();

	/**
	 * Request codes for startActivityForResult. onActivityResult also uses the literals 1 for a
	 * camera capture and 2 for a gallery pick, so new codes must not reuse 1 or 2.
	 */
	private static final int REQ_CREATE_TRAVEL = 0;
	private static final int REQ_ADD_TEXT = 4;
	private static final int REQ_ADD_IMG = 5;
	private static final int REQ_EDIT_TEXT = 6;
	private static final int REQ_EDIT_IMG = 7;

	@ViewInject(R.id.rl_title_bar)
	private RelativeLayout rlTitleBar;
	@ViewInject(R.id.ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.ib_edit)
	private ImageButton ibEdit;
	@ViewInject(R.id.ib_setting)
	private ImageButton ibSetting;

	@ViewInject(R.id.tv_members)
	private TextView tvMembers;
	@ViewInject(R.id.map)
	private MapView mapView;

	@ViewInject(R.id.iv_map_scale)
	private ImageView ivMapScale;
	@ViewInject(R.id.iv_travel_start)
	private ImageView ivTravelStart;
	@ViewInject(R.id.tv_travel_status)
	private TextView tvTravelStatus;
	
	/**
	 * Pull-to-zoom list whose header carries the trip details. Its refresh callback sets
	 * refreshFlag and calls refreshTravel, and the next handler message ends the pull animation.
	 */
	@ViewInject(R.id.lv_travel)
	PullToZoomListView lvTravel;
	
	/**
	 * Pull indicators; each loading callback makes exactly one of these three layouts visible and
	 * hides the other two.
	 */
	@ViewInject(R.id.ll_pull_start)
	LinearLayout llPullStart;
	@ViewInject(R.id.ll_pull_end)
	LinearLayout llPullEnd;
	@ViewInject(R.id.ll_pull_wait)
	LinearLayout llPullWait;
	@ViewInject(R.id.iv_pull_wait)
	ImageView ivPullWait;

	@ViewInject(R.id.iv_travel_cover)
	private ImageView ivCover;

	@ViewInject(R.id.iv_user_avator)
	private RoundImageView ivUserAvator;

	/**
	 * Editable trip title. It is enabled only while a trip is shown, and pressing done or enter on
	 * it calls editTravel.
	 */
	@ViewInject(R.id.tv_travel_title)
	EditText tvTravelTitle;
	@ViewInject(R.id.tv_travel_date)
	private TextView tvTravelDate;
	@ViewInject(R.id.et_travel_desc)
	EditText etTravelDesc;
	/**
	 * Shows the travel_desc_hint string with its "$num$" placeholder replaced by the description
	 * length as counted by CommonUtil.getCharLength.
	 */
	@ViewInject(R.id.tv_desc_num)
	TextView tvDescNum;

	/**
	 * Container into which textImgMgr places one view per text or image entry of the trip.
	 */
	@ViewInject(R.id.ll_text_img)
	private LinearLayout llTextImg;
	
	

	private LayoutInflater mInflater;

	/**
	 * Taken from mapView once in initMap. onResume dereferences it without a check, which relies
	 * on onCreateView having run first.
	 */
	private AMap aMap;
	
	/**
	 * The trip on screen. initView copies it from session.userInfo.getCurTravel() and sets it to
	 * null when there is no user or no current trip; the handler cases change it in place and
	 * persist it through travelManager.
	 */
	TravelInfo curTravelInfo;
	
	AppSession session;
	TravelManager travelManager;
	TravelApiSender apiSender;

	/**
	 * UpdateUIReceiver that routes the update broadcast to onUpdate; it is registered on the
	 * activity in onCreate and removed in onDestroy.
	 */
	private BroadcastReceiver receiver;
	
	/**
	 * Camera helper that builds the capture intent and later gives the saved image path for
	 * request code 1.
	 */
	CameraCaptureHelper photoUtil;
	private SelectPhotoDialog photoDlg;
	TravelSettingDialog tDlg;
	/**
	 * Waiting dialog shown while a start or end request is out; the handler dismisses it after
	 * every message, whatever the code.
	 */
	CarWaitDialog carDlg;
	
	/**
	 * The self_travel_data preferences, holding the is_open_loaction flag and the nbg_show_tag
	 * guide step.
	 */
	SharedPreferences pref;
	
	/**
	 * Set when a pull refresh sends its request. The first handler message of any code clears it
	 * and completes the refresh, not only the reply to getTravel.
	 */
	boolean refreshFlag = false;
	/**
	 * True when the start request was sent as a side effect of adding text or images, so that a
	 * successful start does not also open NavigationActivity; clickTravelStart sets it back to
	 * false.
	 */
	boolean clickAddTextImg = false;
	
	/**
	 * Set in onCreateView once the views exist; setUserVisibleHint can be called before that, so
	 * it checks this flag before it touches any view.
	 */
	private boolean isCreateView = false;
	
	/**
	 * Created on the first call to setTravelUI and reused for later trips. It stays null while no
	 * trip has been shown, which is why initView checks it before clearing.
	 */
	private TravelTextListAdapter textImgMgr;
	/**
	 * The guide most recently shown. A new guide appears only when this is null or no longer
	 * visible, so two guides never stack.
	 */
	private NBGBaseView guide;
	
	/**
	 * Receives every API reply. Each case updates state for one success or failure code, and the
	 * steps after the switch always dismiss carDlg and finish a pending pull refresh.
	 */
	Handler updateHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtil.showToast(mActivity,
						"操作失败，请检查网络", 3000);
				break;
			// travel started
			case 54:
				// A started trip has status 1. It is saved locally and the start and end controls
				// are redrawn before navigation may open.
				curTravelInfo.setStatus(1);
				travelManager.updateStatus(curTravelInfo);
				updateTravelStatus();
				if(session.locationRecorder != null){
					session.locationRecorder.refresh();					
				}
				// Only the start button clears clickAddTextImg, so only a start from that button
				// opens navigation; starts sent by the add-text or add-image paths stay on this
				// screen.
				if(!clickAddTextImg){
					Intent intent = new Intent(mActivity, NavigationActivity.class);
					mActivity.startActivity(intent);
				}
				break;
			case 55:
				ToastUtil.showToast(mActivity,
						"开始行程失败", 3000);
				break;
			// travel ended
			case 56:
				if(session.locationRecorder != null){
					session.locationRecorder.refresh();
				}
				pref.edit().putBoolean("is_open_loaction", true).commit();				
				// The recorded points were already sent as a coordinate string and a distance with
				// the end request, so they are dropped from local storage once the server accepts
				// the end.
				travelManager.deletePoints(curTravelInfo.getId());
				curTravelInfo.setStatus(2);
				travelManager.updateStatus(curTravelInfo);
				// The ended trip goes to the front of the user's trip list and stops being
				// current, so initView falls to its no-trip branch before the home activity
				// switches to tab 2.
				session.userInfo.getAllTravels().add(0, curTravelInfo);
				session.userInfo.setCurTravel(null);
				initView();		
				((HomeActivity)mActivity).setTab(2);
				break;
			case 57:
				ToastUtil.showToast(mActivity,
						"结束行程失败", 3000);
				break;
			// travel deleted
			case 86:
				if(session.locationRecorder != null){
					session.locationRecorder.refresh();					
				}
				pref.edit().putBoolean("is_open_loaction", true).commit();
				travelManager.deleteTravel(curTravelInfo.getId());
				List<TravelInfo> travels = session.userInfo.getAllTravels();
				if(travels != null){
					// Finds the deleted trip by id. The loop stops after the first removal, so the
					// index shift caused by remove never skips an element.
					for(int i=0; i<travels.size(); i++){
						TravelInfo ti = travels.get(i);
						if(curTravelInfo.getId() == ti.getId()){
							travels.remove(i);
							((HomeActivity)mActivity).refreshUserTravelList();
							break;
						}
					}
				}
				session.userInfo.setCurTravel(null);
				initView();
				break;
			case 87:
				ToastUtil.showToast(mActivity,
						"删除行程失败", 3000);
				break;
			// current travel loaded
			case 80:
				// The fetched trip becomes the session's current trip, and initView then rebuilds
				// the whole header from it.
				TravelInfo travel = (TravelInfo) msg.obj;
				session.userInfo.setCurTravel(travel);
				initView();
				break;
			case 81:
				// arg1 picks the toast. Code 3 shows one only while the home activity's current
				// page is 1, so a refresh that ends while another tab is showing stays silent.
				if(msg.arg1 == 3){
					if(((HomeActivity)mActivity).getCurPage() == 1){
						ToastUtil.showToast(mActivity, "您还没创建行程，快去创建吧！", Toast.LENGTH_SHORT);
					}
				}else if(msg.arg1 == 4){
					ToastUtil.showToast(mActivity, "行程已结束", Toast.LENGTH_SHORT);
				}else if(msg.arg1 == 5){
					ToastUtil.showToast(mActivity, "您已被移除行程", Toast.LENGTH_SHORT);
				}
				break;
			// cover uploaded
			case 78:
				String cover = (String) msg.obj;
				// The new cover name is stored, and all three xUtils caches are cleared for the
				// URL built from it, so a stale image cached under that URL is not shown again.
				curTravelInfo.setCover(cover);
				travelManager.updateCover(curTravelInfo);
				MyApplication.bitmapUtils.clearDiskCache("http://img.travelapp.example/" + curTravelInfo.getCover());
				MyApplication.bitmapUtils.clearCache("http://img.travelapp.example/" + curTravelInfo.getCover());
				MyApplication.bitmapUtils.clearMemoryCache("http://img.travelapp.example/" + curTravelInfo.getCover());
				break;
			case 79:
				ToastUtil.showToast(mActivity,
						"上传图片失败！", 3000);
				break;
			// title and description updated
			case 90:
				// The stored title and description are read back from the two fields, which hold
				// the text editTravel just sent.
				String title = tvTravelTitle.getText().toString();
				String desc = etTravelDesc.getText().toString();
				curTravelInfo.setTitle(title);
				curTravelInfo.setTravelDesc(desc);
				travelManager.updateTitleDesc(curTravelInfo);
				break;
			// members loaded
			case 98:
				List members = (List) msg.obj;
				curTravelInfo.setMembers(members);
				break;
			default:
				break;

			}
			// Runs after every message, success or failure, so each request that showed carDlg has
			// it closed by its own reply.
			if(carDlg.isShowing()){
				carDlg.dismiss();
			}
			if(refreshFlag){
				refreshFlag = false;
				lvTravel.onRefreshComplete();
			}
		}			
	};

	/**
	 * Settings button. A logged-out user goes to login, a user without a trip goes to trip
	 * creation, and otherwise a settings dialog offers end and delete, each behind a confirmation
	 * dialog. Both confirmations send a request whose reply comes back to updateHandler.
	 */
	@OnClick(R.id.ib_setting)
	private void clickSetting(View view) {
		if (session.userInfo == null) {
			Intent intent = new Intent(mActivity, UserLoginActivity.class);
			intent.putExtra("from", TravelFragment.class.getName());
			intent.putExtra("action", 20001);
			mActivity.startActivity(intent);
		} else if (curTravelInfo == null) {
			Intent intent = new Intent(mActivity, CreateTravelActivity.class);
			intent.putExtra("from", TravelFragment.class.getName());
			startActivityForResult(intent, REQ_CREATE_TRAVEL);
		}else{
			session.travelInfo = null;
			tDlg = new TravelSettingDialog(mActivity);
			tDlg.setOnEndListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tDlg.dismiss();
					RemindDialog dlg = new RemindDialog(mActivity);
					dlg.setContent("确定要结束此行程吗？");
					dlg.setOnConfirmListener(new RemindDialog.OnConfirmListener() {
						@Override
						public void onConfrim(View v) {
							EndTravelU u = new EndTravelU();
							EndTravelUTrip trip = new EndTravelUTrip();
							trip.setMid(curTravelInfo.getId());
							trip.setTitle(curTravelInfo.getTitle());
							trip.setDesc(curTravelInfo.getTravelDesc());
							// Points are read from the local store when the user confirms, so the
							// end request carries every point recorded up to that moment, together
							// with the distance GeoUtil computes from the same list.
							List<TravelPointInfo> list = travelManager.getPoints(curTravelInfo.getId());
							trip.setCoordinate(travelManager.buildCoordinateString(list));
							trip.setMeters(GeoUtil.calculateTotalDistance(list));
							trip.setStart_at(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
							u.setTrip(trip);
							apiSender.endTravel(u, updateHandler);
							carDlg.show();
						}
					});
					dlg.show();
				}
			});
			tDlg.setOnDelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tDlg.dismiss();
					RemindDialog dlg = new RemindDialog(mActivity);
					dlg.setContent("确定要删除此行程吗？");
					dlg.setOnConfirmListener(new RemindDialog.OnConfirmListener() {
						@Override
						public void onConfrim(View v) {
							DelTravelU u = new DelTravelU();
							DelTravelUTrip trip = new DelTravelUTrip();
							trip.setMid(curTravelInfo.getId());
							u.setTrip(trip);
							// Unlike ending, deleting sends only the trip id and shows no waiting
							// dialog.
							apiSender.deleteTravel(u, updateHandler);
						}
					});
					dlg.show();
				}
			});
			// Ending is offered only while the trip has status 1; for any other status the end
			// option is hidden.
			if(curTravelInfo.getStatus() == 1){
				tDlg.setEndVisible(View.VISIBLE);
			}else{
				tDlg.setEndVisible(View.GONE);
			}
			tDlg.show();
		}
	}

	@OnClick(R.id.ib_back)
	private void clickBack(View view) {
		// Goes back to the page recorded by the home activity: last page 0 opens the recommend
		// page, and every other value opens the user page.
		HomeActivity act = (HomeActivity) mActivity;
		int lastPage = act.getLastPage();
		if(lastPage == 0){
			act.clickRecommend(null);
		}else if(lastPage == 1){
			act.clickUser(null);
		}else if(lastPage == 2){
			act.clickUser(null);
		}else{
			act.clickUser(null);
		}
	}
	
	@OnClick(R.id.rl_title_bar)
	private void clickTitleBar(View v){
	}

	@OnClick(R.id.ib_edit)
	private void clickEdit(View view){
		// AnimationDrawable.start does nothing while the animation is running, so it is stopped
		// first to make each tap replay from the first frame.
		AnimationDrawable drawable = (AnimationDrawable) ibEdit.getBackground();
		if(drawable.isRunning()){
			drawable.stop();
		}
		drawable.start();
	}
	
	@OnClick(R.id.tv_members)
	private void clickMember(View view){
		// Checks session.userInfo.getCurTravel() rather than curTravelInfo; initView keeps the two
		// equal.
		if (session.userInfo == null) {
			ToastUtil.showToast(mActivity,
					"您还未登录，请先登录", 2000);
		} else if (session.userInfo.getCurTravel() == null) {
			ToastUtil.showToast(mActivity,
					"您还未创建行程，请先创建", 2000);
		}else{
			Intent intent = new Intent(mActivity, TravelMemberActivity.class);
			intent.putExtra("from", TravelFragment.class.getName());
			startActivity(intent);					
		}
	}
	
	@OnClick(R.id.iv_user_avator)
	private void clickAvator(View view){
		
	}

	@OnClick(R.id.iv_travel_start)
	private void clickTravelStart(View view) {
		// With a trip present this always sends a start request, whatever the current status, and
		// shows the waiting dialog; a successful reply opens navigation because clickAddTextImg is
		// cleared here.
		if (session.userInfo == null) {
			Intent intent = new Intent(mActivity, UserLoginActivity.class);
			intent.putExtra("from", TravelFragment.class.getName());
			intent.putExtra("action", 20003);
			mActivity.startActivity(intent);
		} else if (curTravelInfo == null) {
			MobclickAgent.onEvent(mActivity, "create_travel");
			Intent intent = new Intent(mActivity, CreateTravelActivity.class);
			intent.putExtra("from", TravelFragment.class.getName());
			startActivityForResult(intent, REQ_CREATE_TRAVEL);
		} else {
			clickAddTextImg = false;
			MobclickAgent.onEvent(mActivity, "start_travel");
			StartTravelU u = new StartTravelU();
			StartTravelUTrip trip = new StartTravelUTrip();
			trip.setMid(curTravelInfo.getId());
			u.setTrip(trip);
			apiSender.startTravel(u, updateHandler);
			carDlg.show();
		}
	}

	@OnClick(R.id.ll_add_text)
	private void clickAddText(View view) {
		toTextImgActivity(0, null);
	}

	@OnClick(R.id.ll_add_img)
	private void clickAddImg(View view) {
		if (session.userInfo == null) {
			Intent intent = new Intent(mActivity, UserLoginActivity.class);
			intent.putExtra("from", TravelFragment.class.getName());
			intent.putExtra("action", 20003);
			mActivity.startActivity(intent);
		} else if (curTravelInfo == null) {
			MobclickAgent.onEvent(mActivity, "create_travel");
			Intent intent = new Intent(mActivity, CreateTravelActivity.class);
			intent.putExtra("from", TravelFragment.class.getName());
			startActivityForResult(intent, REQ_CREATE_TRAVEL);
		} else {
			MobclickAgent.onEvent(mActivity, "add_img");
			// Sends a start request without waiting for it and opens the image folder list at
			// once; the flag keeps the start reply from also opening navigation.
			clickAddTextImg = true;
			StartTravelU u = new StartTravelU();
			StartTravelUTrip trip = new StartTravelUTrip();
			trip.setMid(curTravelInfo.getId());
			u.setTrip(trip);
			apiSender.startTravel(u, updateHandler);
			
			Intent intent = new Intent();
			intent.setClass(mActivity, ImgFileListActivity.class);
			intent.putExtra("from", TravelFragment.class.getName());
			startActivity(intent);
			
		}
	}

	@OnClick(R.id.iv_travel_cover)
	private void clickTravelCover(View view) {
		// Cover change needs a shown trip. The dialog's two choices use request codes 1 for the
		// camera and 2 for the gallery, and onActivityResult handles both.
		if (curTravelInfo != null) {
			photoDlg = new SelectPhotoDialog(mActivity, new SelectPhotoDialog.UploadCallback() {
				
				@Override
				public void takePhoto() {
					Intent intent = photoUtil.createCaptureIntent();
			        startActivityForResult(intent, 1);					
				}
				
				@Override
				public void selectPhoto() {
					Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		            startActivityForResult(intent, 2);
				}
			});
			photoDlg.show();
		}
	}

	/**
	 * Adds a fixed marker titled with the user name and replaces the marker click listener set in
	 * initMap: this one hides the info window and returns true, which consumes the click so the
	 * map's default marker behaviour does not run.
	 */
	private Marker drawMaker(String userName, LatLng latLng) {
		MarkerOptions options  = new MarkerOptions()
		.draggable(false).position(latLng).title(userName)
		.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_location));
		Marker temp = aMap.addMarker(options);
		aMap.setInfoWindowAdapter(null);
	     aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.hideInfoWindow();
				return true;
			}
		});
	     return temp;
	}

	private void location() {
		if(curTravelInfo != null){
			// Centres the map on the latest recorded point of the trip. A point at exactly 0,0 is
			// taken as no fix and ignored, and the marker is drawn only while the trip has status
			// 1.
			TravelPointInfo tp = travelManager.getLatestPoint(curTravelInfo.getId());
			if(tp != null){
				LatLng latlng = new LatLng(tp.getLatitude(), tp.getLongitude());
				if(!(latlng.latitude == 0.0f && latlng.longitude == 0.0f)){
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
					if(curTravelInfo.getStatus() == 1){
						drawMaker(session.userInfo.getNickname(), latlng);
					}
				}
			}
		}
	}

	final void initView() {
		// Two states: with no user or no current trip, every header field is reset to its empty
		// placeholder and editing is disabled; otherwise curTravelInfo is taken from the session
		// and setTravelUI fills the header.
		if (session.userInfo == null || session.userInfo.getCurTravel() == null) {
			curTravelInfo = null;
			tvTravelTitle.setEnabled(false);
			tvTravelTitle.setCompoundDrawables(null, null, null, null);
			tvTravelTitle
					.setText(R.string.travel_title_hint);
			// With no trip the date line shows today's date instead of a creation date.
			String now = DateUtil.formatNow("yyyy-MM-dd");

			tvTravelDate.setText(now);
			etTravelDesc.setEnabled(false);
			etTravelDesc
					.setText("");
			String fmStr = res.getString(R.string.travel_desc_hint);
			// With no trip the description is empty, so the counter shows the hint with "$num$"
			// replaced by "0".
			fmStr = fmStr.replace("$num$", "0");
			tvDescNum.setText(fmStr);

			ivTravelStart.setVisibility(View.VISIBLE);
			tvTravelStatus.setText(R.string.travel_start);
			
			// Reached also by a logged-in user who has no current trip, so the avatar is still
			// loaded for that user.
			if (session.userInfo != null) {
				if (!TextUtils.isEmpty(session.userInfo.getAvator())) {
					MyApplication.bitmapUtils.display(ivUserAvator,
							"http://img.travelapp.example/" + session.userInfo.getAvator(),
							MyApplication.avatarLogoConfig);
				} else {
					ivUserAvator
							.setImageResource(R.drawable.default_avator_logo);
				}
			}
			ivCover.setImageResource(R.drawable.default_travel_cover);

			updateTravelStatus();
			// Removes the entries of a previous trip; the adapter is kept for the next trip.
			if(textImgMgr != null){
				textImgMgr.clear();
			}
		} else {
			curTravelInfo = session.userInfo.getCurTravel();
			setTravelUI();
		}
	}

	/**
	 * type is passed to AddTextImgActivity: 0 for new text from the add button, and 2 or 3 for
	 * editing an item without or with images. The item being edited goes to the activity through
	 * session.travelTextImg, not the intent. The result comes back under REQ_ADD_TEXT for a new
	 * item and REQ_EDIT_TEXT/REQ_EDIT_IMG for an edit.
	 */
	final void toTextImgActivity(int type, TravelTextImgInfo textImg) {
		if (session.userInfo == null) {
			Intent intent = new Intent(mActivity, UserLoginActivity.class);
			intent.putExtra("from", TravelFragment.class.getName());
			intent.putExtra("action", 20003);
			mActivity.startActivity(intent);
		} else if (curTravelInfo == null) {
			MobclickAgent.onEvent(mActivity, "create_travel");
			Intent ti = new Intent(mActivity, CreateTravelActivity.class);
			ti.putExtra("from", TravelFragment.class.getName());
			startActivityForResult(ti, REQ_CREATE_TRAVEL);
		} else {
			MobclickAgent.onEvent(mActivity, "add_text");
			clickAddTextImg = true;
			// Every add or edit also sends a start request for the trip, so the trip moves to
			// status 1 when that reply arrives, without opening navigation.
			StartTravelU u = new StartTravelU();
			StartTravelUTrip trip = new StartTravelUTrip();
			trip.setMid(curTravelInfo.getId());
			u.setTrip(trip);
			apiSender.startTravel(u, updateHandler);
			
			Intent intent = new Intent(mActivity, AddTextImgActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("travel_id", curTravelInfo.getId());
			// The edited item is handed over through the session; for a new entry it is null.
			session.travelTextImg = textImg;
			startActivityForResult(intent, type == 2 ? REQ_EDIT_TEXT : type == 3 ? REQ_EDIT_IMG : REQ_ADD_TEXT);
		}
	}

	final void editTravel(){
		// Sends nothing when neither text changed. Otherwise the title may be at most 15 and the
		// description at most 150 units as counted by CommonUtil.getCharLength; a longer one only
		// shows an error toast. The status is sent unchanged, and a successful reply is stored by
		// the handler.
		String newTitle = tvTravelTitle.getText().toString();
		String newDesc = etTravelDesc.getText().toString();
		if(newTitle.equals(curTravelInfo.getTitle()) && newDesc.equals(curTravelInfo.getTravelDesc())){
			return;
		}
		if(CommonUtil.getCharLength(newTitle) > 15){
			ToastUtil.showResToast(mActivity, R.string.err_too_long_title, 3000);
			return;
		}
		if(CommonUtil.getCharLength(newDesc) > 150){
			ToastUtil.showResToast(mActivity, R.string.err_too_long_travel_desc, 3000);
			return;
		}
		UpdateTravelU u = new UpdateTravelU();
		UpdateTravelUTrip trip = new UpdateTravelUTrip();
		trip.setMid(curTravelInfo.getId());
		trip.setTitle(newTitle);
		trip.setDesc(newDesc);
		trip.setStatus(curTravelInfo.getStatus());
		u.setTrip(trip);
		apiSender.updateTravel(u, updateHandler);
	}
	
	/**
	 * Fills the header from curTravelInfo and turns on editing of title and description. It is
	 * called from initView and after trip creation returns, and it rebuilds the entry list from
	 * the trip's items.
	 */
	private void setTravelUI() {
		if(curTravelInfo != null){
			if (!TextUtils.isEmpty(curTravelInfo.getCover())) {
				MyApplication.bitmapUtils.display(ivCover,
						"http://img.travelapp.example/" + curTravelInfo.getCover(),
						MyApplication.travelCoverConfig);
			} else {
				ivCover.setImageResource(R.drawable.default_travel_cover);
			}

			tvTravelTitle.setEnabled(true);
			tvTravelTitle.setCompoundDrawables(null, null,
					res.getDrawable(R.drawable.ic_edit_blue), null);
			tvTravelTitle
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// IME_NULL is what an enter key on a hardware keyboard reports, so
							// both enter and the soft keyboard's done button save. Returning false
							// leaves the editor's default handling in place.
							if (actionId == EditorInfo.IME_NULL
									|| actionId == EditorInfo.IME_ACTION_DONE) {
								editTravel();
							}
							return false;
						}
					});
			// The field holds the whole title, uncut: editTravel sends the field text as the title
			// and compares it with the stored one.
			tvTravelTitle.setText(curTravelInfo.getTitle());

			String createDate = DateUtil.normalizeDate(curTravelInfo.getCreateTime(), "yyyy-MM-dd");
			tvTravelDate.setText(createDate);
			etTravelDesc.setEnabled(true);
			etTravelDesc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
					if(actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE){
						MobclickAgent.onEvent(mActivity, "edit_travel_desc");
						editTravel();
					}
					return false;
				}
			});
			// An empty description leaves whatever the field holds; initView's no-trip branch is
			// what clears it to an empty string.
			if (!TextUtils.isEmpty(curTravelInfo.getTravelDesc())) {
				etTravelDesc
						.setText(curTravelInfo.getTravelDesc());
			}
			etTravelDesc.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String fmStr = res.getString(R.string.travel_desc_hint);
					int len = CommonUtil.getCharLength(etTravelDesc.getText().toString());
					fmStr = fmStr.replace("$num$", len + "");
					tvDescNum.setText(fmStr);
				}
			});
			// The watcher fires only on later edits, so the counter is also set once here for the
			// text just loaded. For example, a 20-unit description shows the hint with "$num$"
			// replaced by "20".
			String fmStr = res.getString(R.string.travel_desc_hint);
			int len = CommonUtil.getCharLength(etTravelDesc.getText().toString());
			fmStr = fmStr.replace("$num$", len + "");
			tvDescNum.setText(fmStr);

			updateTravelStatus();

			// The click listener chooses the editor mode by content: an entry with no images, or a
			// null image list, opens as type 2, and any other entry opens as type 3.
			if (textImgMgr == null) {
				textImgMgr = new TravelTextListAdapter(mActivity,
						llTextImg, curTravelInfo.getTextImgs());				
				textImgMgr
						.setItemClickListener(new com.zenrivo.travel.view.members.ItemClickListener() {
							@Override
							public void onItemClick(View v, TravelTextImgInfo textImg) {
								if (textImg.getImg() == null || textImg.getImg().size() == 0) {
									toTextImgActivity(2,textImg);
								} else {
									toTextImgActivity(3,textImg);
								}
							}
						});
			}
			// Clearing and then re-adding from the current trip lets one adapter serve each new
			// trip; a trip with no entry list just ends up empty.
			textImgMgr.clear();
			if(curTravelInfo.getTextImgs() != null){
				textImgMgr.setItems(curTravelInfo.getTextImgs());				
			}
			textImgMgr.addAllItems();
		}
	}

	public void updateTravelStatus() {
		if(curTravelInfo != null){
			int status = curTravelInfo.getStatus();
			// Status 1, a running trip, shows the map scale and the end label. Status 0 shows the
			// start icon and the start label. Any other status, and the no-trip case, show the end
			// icon with no label. The guide is then chosen from the same status, with -1 meaning
			// no trip.
			if (status == 1) {
				ivMapScale.setVisibility(View.VISIBLE);
				ivTravelStart.setVisibility(View.GONE);
				tvTravelStatus.setVisibility(View.VISIBLE);				
				tvTravelStatus.setText(R.string.travel_end);
				tvTravelStatus.setTextColor(res
						.getColor(R.color.mt_travel_status_end));
			} else if (status == 0) {
				ivMapScale.setVisibility(View.INVISIBLE);
				ivTravelStart.setVisibility(View.VISIBLE);				
				ivTravelStart.setImageResource(R.drawable.ic_start_travel_right);
				tvTravelStatus.setVisibility(View.VISIBLE);
				tvTravelStatus.setText(R.string.travel_start);
				tvTravelStatus.setTextColor(res
						.getColor(R.color.mt_travel_status_start));
			} else{
				ivMapScale.setVisibility(View.INVISIBLE);
				ivTravelStart.setVisibility(View.VISIBLE);
				ivTravelStart.setImageResource(R.drawable.ic_end_travel);
				tvTravelStatus.setVisibility(View.INVISIBLE);
			}
		}else{
			ivMapScale.setVisibility(View.INVISIBLE);
			ivTravelStart.setVisibility(View.VISIBLE);
			ivTravelStart.setImageResource(R.drawable.ic_end_travel);
			tvTravelStatus.setVisibility(View.INVISIBLE);
		}
		showGuide(curTravelInfo == null ? -1 : curTravelInfo.getStatus());
	}

	/**
	 * New-user guides, each shown once, one at a time, while the trip tab is in front, in the
	 * order of the pref nbg_show_tag (show(tag) stores tag+1): 1 create, 2 start, 3 invite, 4 map
	 * (its button chains 5 share, whose action opens the map), 6 end.
	 */
	private void showGuide(int status) {
		// The step defaults to 1, so a new install begins with the create guide.
		int tag = pref.getInt("nbg_show_tag", 1);
		// Each guide needs both its step and a matching state. For example, with no trip (status
		// -1) and step 1 the create guide is shown, and with status 0 and step 2 the start guide.
		// Step 5 matches nothing here because it is chained from the map guide.
		NBGBaseView next = status < 0 && tag == 1 ? new NBGTravelCreate(mActivity)
				: status == 0 && tag == 2 ? new NBGTravelStart(mActivity)
				: status == 0 && tag == 3 ? new NBGInviteMember(mActivity)
				: status == 1 && tag == 4 ? new NBGMinMap(mActivity)
				: status == 1 && tag == 6 ? new NBGTravelEnd(mActivity) : null;
		// getUserVisibleHint keeps guides from appearing while the trip tab is behind another
		// page.
		if (next != null && getUserVisibleHint() && (guide == null || guide.getVisibility() != View.VISIBLE)) {
			guide = next;
			// The guide's action behaves like a tap on the map, so it opens navigation only when
			// the trip has status 1.
			guide.setOnClickCallback(new ClickCallback() {
				@Override
				public void onAction() {
					onMapClick(null);
				}
			});
			guide.show(tag);
		}
	}

	/** The pager calls this as the tab comes to the front or leaves; the guide waits for the front. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshing the status on becoming visible also gives a waiting guide its chance to show.
		if (isVisibleToUser && isCreateView) {
			updateTravelStatus();
		}
	}

	final void refreshTravel(){
		// Without a current trip the request carries no trip id. The reply arrives as the loaded
		// or not-loaded code in the handler, and it also ends a pull refresh.
		GetTravelU u = new GetTravelU();
		GetTravelUTrip trip= new GetTravelUTrip();
		if(curTravelInfo != null){
			trip.setMid(curTravelInfo.getId());			
		}
		u.setTrip(trip);
		apiSender.getTravel(u, updateHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All collaborators are process-wide singletons taken from the activity, and the wait
		// dialog and preferences are created here, before any view exists.
		mActivity = getActivity();
		photoUtil = new CameraCaptureHelper(mActivity, this);
		session = AppSession.getInstance(mActivity);
		travelManager = TravelManager.getInstance(mActivity);
		apiSender = TravelApiSender.getInstance(mActivity);
		carDlg = new CarWaitDialog(mActivity);
		pref = mActivity.getSharedPreferences("self_travel_data", Context.MODE_PRIVATE);
		
		receiver = new UpdateUIReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenrivo.travel.receiver.Update");
		// Registered on the activity rather than the fragment, which is why onDestroy must
		// unregister it on mActivity.
		mActivity.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The layout is inflated without a parent and then injected. The list header is inflated
		// and injected separately, so fields whose ids live in the header are filled by the second
		// call.
		View view = inflater.inflate(R.layout.fragment_travel, null);
		ViewUtils.inject(this,view);

		ibBack.setVisibility(View.VISIBLE);
		ibEdit.setVisibility(View.VISIBLE);
		ibEdit.setImageDrawable(null);
		// The animation is set as the background and the image is cleared, since clickEdit casts
		// the background to AnimationDrawable.
		ibEdit.setBackgroundResource(R.drawable.anim_clock_edit);
		ibSetting.setImageResource(R.drawable.ic_setting);
		
		View headerView = mInflater.inflate(R.layout.listview_header_travel, null);
		ViewUtils.inject(this, headerView);
		lvTravel.setAdapter(new TravelListAdapter(mActivity,headerView));
		// Pull to refresh is allowed only for a logged-in user; onResume sets this again on each
		// return.
		if(session.userInfo == null){
			lvTravel.setDragable(false);
		}else{
			lvTravel.setDragable(true);
		}
		lvTravel.setLoadingCallback(new RefreshListener() {
			
			@Override
			public void showRefreshableImage() {
				llPullStart.setVisibility(View.INVISIBLE);
				llPullEnd.setVisibility(View.VISIBLE);
				llPullWait.setVisibility(View.INVISIBLE);				
			}
			
			@Override
			public void showPullImage() {
				llPullStart.setVisibility(View.VISIBLE);
				llPullEnd.setVisibility(View.INVISIBLE);
				llPullWait.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void refresh() {
				llPullStart.setVisibility(View.INVISIBLE);
				llPullEnd.setVisibility(View.INVISIBLE);
				llPullWait.setVisibility(View.VISIBLE);
				AnimationDrawable droidAnimation = (AnimationDrawable) ivPullWait.getBackground();
				droidAnimation.start();
				// The flag is set before the request so the reply stops the animation. With no
				// network the toast is shown but the request is still sent.
				refreshFlag = true;
				refreshTravel();
				if(!NetworkUtils.isNetworkAvailable(mActivity)){
					ToastUtil.showResToast(mActivity, R.string.network_error, 3000);
				}
			}
		});

		// Set before initView and initMap, so visibility changes from this point on may touch the
		// views.
		isCreateView = true;

		// MapView.onCreate must run before initMap calls getMap.
		mapView.onCreate(savedInstanceState);
		initView();
		initMap();

		return view;
	}
	
	private void initMap() {
		// Obtained once; every later call only re-sets the listeners. The map click opens
		// navigation, and the long click, camera change and touch listeners are all set to null.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(null);
		aMap.setOnCameraChangeListener(null);
		aMap.setOnMapTouchListener(null);
		// Hides a shown info window and returns false, which leaves the map's default marker
		// handling in place. drawMaker later replaces this listener.
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(marker.isInfoWindowShown()){
					marker.hideInfoWindow();
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters on the same activity that registered the receiver in onCreate.
		mapView.onDestroy();
		mActivity.unregisterReceiver(receiver);
	}
	
	private void uploadPic(final String filePath){
		Log.d(TAG, "----选择图片路径-----" + filePath);
		
		// An empty path skips the upload but still closes the photo dialog. A non-empty path is
		// previewed from the local file at once, and the upload is posted to the background thread
		// handler, with its reply arriving as the cover upload codes.
		if(!TextUtils.isEmpty(filePath)){
			MobclickAgent.onEvent(mActivity, "change_cover");
			MyApplication.bitmapUtils.display(ivCover, filePath);
			AppHandlers.getThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					UploadCoverU u = new UploadCoverU();
			        UploadCoverUTrip trip = new UploadCoverUTrip();
			        trip.setId(curTravelInfo.getId());
			        trip.setType(2);
			        u.setTrip(trip);
			        apiSender.uploadCoverFile(filePath, u, updateHandler);
				}
			});
			
		}
		if(photoDlg != null && photoDlg.isShowing() ){
			photoDlg.dismiss();
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Only a running trip, status 1, opens navigation. The guide callback calls this with a
		// null point.
		if(curTravelInfo != null && curTravelInfo.getStatus() == 1){
			if(session.locationRecorder != null){
				session.locationRecorder.refresh();					
			}
			Intent intent = new Intent(mActivity, NavigationActivity.class);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking uses the name HomeActivity, matched by the onPageStart call in onResume.
		MobclickAgent.onPageEnd("HomeActivity");
		mapView.onPause();
	}

	@Override
	public void onResume() {
		// Each resume rebuilds the map as a fixed preview: gestures and controls are off, the zoom
		// is 12, and clear removes old markers before location draws the current one.
		super.onResume();
		MobclickAgent.onPageStart("HomeActivity"); // 统计页面
		mapView.onResume();
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setAllGesturesEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setScaleControlsEnabled(false);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12.0f));
		aMap.clear();
		location();
		// A logged-out user gets the empty header and default avatar. A logged-in user without a
		// current trip triggers a fetch from the server.
		if (session.userInfo == null) {
			lvTravel.setDragable(false);
			initView();
			ivUserAvator.setImageResource(R.drawable.default_avator_logo);
		} else {
			if (!TextUtils.isEmpty(session.userInfo.getAvator())) {
				MyApplication.bitmapUtils.display(ivUserAvator,
						"http://img.travelapp.example/" + session.userInfo.getAvator(),
						MyApplication.avatarLogoConfig);
			} else {
				ivUserAvator
						.setImageResource(R.drawable.default_avator_logo);
			}
			lvTravel.setDragable(true);
			if(session.userInfo.getCurTravel() == null){
				refreshTravel();
			}
		}
		// Reads the hosting activity's launch intent, so while its from extra names trip creation,
		// image selection or text entry, every resume fetches the trip again.
		String from = mActivity.getIntent().getStringExtra("from");
		if (CreateTravelActivity.class.getName().equals(from)
				|| ImgsActivity.class.getName().equals(from)
				|| AddTextImgActivity.class.getName().equals(from)) {
			refreshTravel();
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: photo taken with the camera (none when the capture was cancelled)
		if(requestCode == 1 && resultCode == mActivity.RESULT_OK){
            String absolutePath = photoUtil.getImagePath();
            String outputPath = photoUtil.rotateAndSave(absolutePath);
            uploadPic(outputPath);
           
		}			
		if(data != null){
			if (requestCode == REQ_CREATE_TRAVEL) {
				if (resultCode == mActivity.RESULT_OK) {
					// After creation succeeds the header is filled only if a trip is already set;
					// otherwise the trip arrives through a later fetch.
					if(curTravelInfo != null){
						setTravelUI();
					}					
				}
			// 2: photo picked from the gallery
			}else if (requestCode == 2) {
                // PhotoResultHelper turns the gallery result into a file path; an empty path makes
                // uploadPic skip the upload.
                String outputPath = PhotoResultHelper.getResultPath(mActivity, requestCode, resultCode, data);
                uploadPic(outputPath);
            }else if(requestCode == REQ_ADD_TEXT){
				TravelTextImgInfo imgText = (TravelTextImgInfo) data
						.getSerializableExtra("text_img");
				// The new entry is appended locally, and the list then scrolls to its last adapter
				// position after a 500 ms delay on the main handler.
				textImgMgr.appendItem(imgText);
				AppHandlers.getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						lvTravel.smoothScrollToPosition(lvTravel.getAdapter().getCount() - 1);
					}
				}, 500);
			}else if(requestCode == REQ_ADD_IMG){
				
			}else if(requestCode == REQ_EDIT_TEXT){
				TravelTextImgInfo imgText = (TravelTextImgInfo) data
						.getSerializableExtra("text_img");
				// The returned entry is located in the adapter and its view is bound again, and
				// the trip is then fetched so the local copy matches the server.
				int index = textImgMgr.findIndex(imgText);
				textImgMgr.rebindItem(index);
				refreshTravel();
			}else if(requestCode == REQ_EDIT_IMG){
				TravelTextImgInfo imgText = (TravelTextImgInfo) data
						.getSerializableExtra("text_img");
				int index = textImgMgr.findIndex(imgText);
				textImgMgr.rebindItem(index);
				refreshTravel();
			}
			
		}
	}

	@Override
	public void onUpdate(Intent intent) {
		// Handles the update broadcast for one image. It finds the entry with info_id in the
		// session's current trip, then the image whose id equals ic_id, stores pid and the image
		// path, and hides that entry's badge. Missing int extras default to -1, an empty ic_id is
		// ignored, and both loops stop at the first match.
		String id = intent.getStringExtra("ic_id");
		int pid = intent.getIntExtra("pid", -1);
		String imgPath = intent.getStringExtra("img_path");
		int infoId = intent.getIntExtra("info_id", -1);
		if(!TextUtils.isEmpty(id)){
			Log.d(TAG, "-------onUpdate-------" + id + " " + pid);
			if(session.userInfo != null && session.userInfo.getCurTravel() != null){
				List<TravelTextImgInfo> textImgs = session.userInfo.getCurTravel().getTextImgs();
				if(textImgs != null){
					for(TravelTextImgInfo ti : textImgs){
						if(infoId == ti.getId()){
							List<ImgCacheInfo> imgs = ti.getImg();
							if(imgs != null){
								for(ImgCacheInfo img : imgs){
									if(id.equals(img.getId())){
										img.setPid(pid);
										img.setImg(imgPath);
										textImgMgr.updateItemBadge(infoId, pid, View.GONE);
										break;
									}
								}
							}
							break;
						}
					}
				}
			}
		}				
	}
}
