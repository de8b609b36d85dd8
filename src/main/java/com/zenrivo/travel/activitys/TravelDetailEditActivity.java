/*
 * Shows one trip, taken from session.travelInfo, for editing: its cover, title, date, route map
 * and list of text and image entries. onCreate injects the views, sets up the map, resolves the
 * owner's uid and avatar, binds everything through refresh and registers an UpdateUIReceiver.
 * Server requests go through apiSender with updateHandler as the reply target; the handler updates
 * the shared travel object and the local store through travelManager, then closes the wait dialog.
 * Child screens for photos and entries report back through onActivityResult, whose request code
 * decides how the list adapter changes, and broadcasts reach onUpdate to patch image records in
 * place.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.zenrivo.photo.CameraCaptureHelper;
import com.zenrivo.photo.ImgFileListActivity;
import com.zenrivo.photo.ImgsActivity;
import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelInfo;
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
import com.zenrivo.travel.http.bean.up.GetTravelU;
import com.zenrivo.travel.http.bean.up.GetTravelUTrip;
import com.zenrivo.travel.http.bean.up.UpdateTravelU;
import com.zenrivo.travel.http.bean.up.UpdateTravelUTrip;
import com.zenrivo.travel.http.bean.up.UploadCoverU;
import com.zenrivo.travel.http.bean.up.UploadCoverUTrip;
import com.zenrivo.travel.picker.PhotoResultHelper;
import com.zenrivo.travel.receiver.UpdateListener;
import com.zenrivo.travel.receiver.UpdateUIReceiver;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.DateUtil;
import com.zenrivo.travel.view.RoundImageView;
import com.zenrivo.travel.view.ToastUtil;
import com.zenrivo.travel.view.members.ItemClickListener;
import com.zenrivo.travel.view.members.TravelTextListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_travel_detail_edit)
public class TravelDetailEditActivity extends Activity implements UpdateListener{
	private static final String TAG = "TravelDetailEditActivity";
	/**
	 * Request codes for AddTextImgActivity; the camera and gallery use the literals 1 and 2, which
	 * onActivityResult tests first, so these values must stay different from them.
	 */
	private static final int REQ_ADD_TEXT = 4;
	private static final int REQ_ADD_IMG = 5; 
	private static final int REQ_EDIT_TEXT = 6; 
	private static final int REQ_EDIT_IMG = 7; 

	AppSession session;
	TravelApiSender apiSender;
	CarWaitDialog carDlg;
	CameraCaptureHelper photoUtil;
	TravelManager travelManager;
	TravelInfo travel;
	TravelSettingDialog tDlg;
	private SelectPhotoDialog photoDlg;
	private TravelTextListAdapter textImgMgr;
	private Resources res;
	/**
	 * Owner of the trip: taken from the "uid" extra, or from travel.getUid() when the extra is
	 * missing, and kept across recreation by onSaveInstanceState.
	 */
	private int uid;	
	/**
	 * Relative avatar path appended to the image host; replaced by the session user's avatar when
	 * the trip belongs to that user.
	 */
	private String avator;
	private AMap aMap;
	/**
	 * Route parsed from the trip's coordinate string; generateMap builds a new list on each call.
	 */
	private List<LatLng> points;	
	private BroadcastReceiver receiver;

	@ViewInject(R.id.mapview)
	private MapView mapView;
	@ViewInject(R.id.imgbtn_setting)
	private ImageButton ibSetting;
	@ViewInject(R.id.ll_textimg_list)
	private LinearLayout llTextImg;
	@ViewInject(R.id.imgbtn_edit)
	private ImageButton ibEdit;
	@ViewInject(R.id.iv_travel_cover)
	private ImageView ivCover;
	@ViewInject(R.id.et_travel_title)
	EditText etTravelTitle;
	@ViewInject(R.id.tv_travel_date)
	private TextView tvDate;
	@ViewInject(R.id.iv_travel_start)
	private ImageView ivTravelStart;
	@ViewInject(R.id.tv_travel_status)
	private TextView tvTravelStatus;
	@ViewInject(R.id.fl_travel_desc)
	private FrameLayout flTravelDesc;
	@ViewInject(R.id.tv_no_textimg)
	private TextView tvNoTextImg;
	@ViewInject(R.id.iv_user_avator)
	private RoundImageView ivUserAvator;

	/**
	 * Receives the replies of every apiSender call made here, keyed by msg.what: 78/79 cover
	 * upload, 80 reload, 86/99 delete, 90/-1/91 title update, 98 members.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
			case 91:
				ToastUtil.showToast(TravelDetailEditActivity.this, "更新失败", 3000);
				break;
			case 78:{
				// cover uploaded: store the new url and drop the cached old image
				String url = (String)msg.obj;
				travel.setCover(url);
				travelManager.updateCover(travel);
				// The cache keys are built from the url just stored, so any earlier entry under
				// that key is dropped before the cover is next displayed.
				MyApplication.bitmapUtils.clearDiskCache("http://img.example/" + travel.getCover());
				MyApplication.bitmapUtils.clearCache("http://img.example/" + travel.getCover());
				MyApplication.bitmapUtils.clearMemoryCache("http://img.example/" + travel.getCover());
				break;
			}
			case 79:
				ToastUtil.showToast(TravelDetailEditActivity.this, "上传图片失败！", 3000);
				break;
			case 80:{
				// travel reloaded from the server
				TravelInfo loaded = (TravelInfo)msg.obj;
				// The loaded data is copied into the existing object rather than replacing the
				// reference, so the same instance held in session.travelInfo and any list that
				// contains it stays current.
				travel.copy(loaded);
				refresh();
				break;
			}
			case 86:{
				// travel deleted
				session.userInfo.getAllTravels().remove(travel);
				travelManager.deleteTravel(travel.getId());
				Intent intent = new Intent(TravelDetailEditActivity.this, HomeActivity.class);
				intent.putExtra("page", 2);
				startActivity(intent);
				break;
			}
			case 90:{
				// title updated
				String title = etTravelTitle.getText().toString();
				travel.setTitle(title);
				travelManager.updateTitleDesc(travel);
				break;
			}
			case 98:{
				List members = (List)msg.obj;
				// The raw list from the reply replaces the trip's members without any element
				// check.
				travel.setMembers(members);
				break;
			}
			case 99:
				ToastUtil.showToast(TravelDetailEditActivity.this, "删除失败", 3000);
				break;
			default:
				break;
			}
			// Runs after every message, unknown codes included, so any request that showed the
			// wait dialog gets it closed whatever the outcome.
			if (carDlg.isShowing()) {
				carDlg.dismiss();
			}	
		};
	};

	@OnClick(R.id.btn_titlebar_back)
	private void clickBack(View v){
		finish();
	}

	@OnClick(R.id.imgbtn_edit)
	private void clickEdit(View v){
		// The cast holds because onCreate sets the R.anim.animation_edit background.
		// AnimationDrawable.start() does nothing while running, so stopping first makes each tap
		// restart from the first frame.
		AnimationDrawable frameAnimation =
		        (AnimationDrawable) ibEdit.getBackground();
		if (frameAnimation.isRunning()) {
			frameAnimation.stop();
		}
		frameAnimation.start();
	}	
	
	@OnClick(R.id.iv_travel_cover)
	private void clickTravelCover(View v){

		// The dialog offers the camera (request 1) or the gallery (request 2); both results end in
		// uploadPic through onActivityResult. Without a trip the tap does nothing.
		if (travel != null) {
			photoDlg = new SelectPhotoDialog(this, new SelectPhotoDialog.UploadCallback() {

				@Override
				public void takePhoto() {
					Intent captureIntent = photoUtil.createCaptureIntent();
					startActivityForResult(captureIntent, 1);			
				}

				@Override
				public void selectPhoto() {
					Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(pickIntent, 2);
				}
			});
			photoDlg.show();
		}		
	}

	@OnClick(R.id.tv_add_text)
	private void clickAddText(View v){
		if (travel == null) {
			ToastUtil.showToast(this, "您还没创建行程，请先创建", 0);
			return;
		}
		MobclickAgent.onEvent(this, "add_text");
		// Type 0 opens the editor for new text; toTextImgActivity reads travel.getId(), checked
		// above as clickAddImg does.
		toTextImgActivity(0, null);
	}

	@OnClick(R.id.tv_add_img)
	private void clickAddImg(View v){
		if (travel == null) {
			ToastUtil.showToast(this, "您还没创建行程，请先创建", 0);
			return;
		}
		MobclickAgent.onEvent(this, "add_img");
		// Started without a result code, so nothing returns here; onResume reloads the trip only
		// when this activity's own intent carries a "from" extra naming ImgsActivity or
		// AddTextImgActivity.
		Intent intent = new Intent();
		intent.setClass(this, ImgFileListActivity.class);
		intent.putExtra("from", TravelDetailEditActivity.class.getName());		
		startActivity(intent);
	}

	@OnClick(R.id.imgbtn_setting)
	private void clickSetting(View v){
		if (travel == null) {
			return;
		}
		// The settings dialog hides its end option; delete first asks for confirmation, then sends
		// the request whose reply is 86 on success or 99 on failure.
		tDlg = new TravelSettingDialog(this);
		tDlg.setOnDelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tDlg.dismiss();
				RemindDialog dlg = new RemindDialog(TravelDetailEditActivity.this);
				dlg.setContent("确定要删除此行程吗？");
				dlg.setOnConfirmListener(new RemindDialog.OnConfirmListener() {

					@Override
					public void onConfrim(View v) {
						DelTravelU params = new DelTravelU();
						DelTravelUTrip trip = new DelTravelUTrip();
						trip.setMid(travel.getId());
						params.setTrip(trip);
						apiSender.deleteTravel(params, updateHandler);
					}
				});
				dlg.show();	
			}
		});
		tDlg.setEndVisible(View.GONE);
		tDlg.show();	
	}

	@OnClick(R.id.btn_titlebar_right)
	private void clickTitleBar(View v){
	}	
	
	@OnClick(R.id.imgbtn_add_people)
	private void clickMember(View v){
		// Opened for member selection without a result code; replies with code 98 update the
		// members through updateHandler.
		Intent memberSelect = new Intent(TravelDetailEditActivity.this, TravelMemberActivity.class);
		memberSelect.putExtra("from", TravelDetailEditActivity.class.getName());
		startActivity(memberSelect);		
	}
	
	/**
	 * Sends a title change only when the text differs from the stored title and is at most 15 by
	 * CommonUtil.getCharLength. Description and status are resent with their current values, and
	 * the local trip changes only when reply 90 arrives.
	 */
	final void editTravel() {
		String title = etTravelTitle.getText().toString();
		if (title.equals(travel.getTitle())) {
			return;
		}
		if (CommonUtil.getCharLength(title) > 15) {
			ToastUtil.showResToast(this, R.string.notice_title_length, 3000);
			return;
		}
		UpdateTravelU params = new UpdateTravelU();
		UpdateTravelUTrip trip = new UpdateTravelUTrip();
		trip.setMid(travel.getId());
		trip.setTitle(title);
		trip.setDesc(travel.getTravelDesc());
		trip.setStatus(travel.getStatus());
		params.setTrip(trip);
		apiSender.updateTravel(params, updateHandler);
	}
	
	/**
	 * Adds a non-draggable marker with the given title and drawable icon to aMap and returns it.
	 */
	private Marker drawMaker(String title, LatLng position, int res){

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.draggable(false);
		markerOptions.position(position);
		markerOptions.title(title);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(res));
		return aMap.addMarker(markerOptions);		
	}
	
	/**
	 * For "30.1,120.2;30.3,120.4" this yields two points, a red geodesic line between them, a red
	 * start marker at the first and a green end marker at the last. A single point draws nothing.
	 * A segment without a comma throws ArrayIndexOutOfBoundsException, and a non-numeric part
	 * throws NumberFormatException.
	 */
	private void generateMap(){
		// coordinates are stored as "lat,lng;lat,lng;..."
		String ltStr = travel.getCoordinate();
		if (TextUtils.isEmpty(ltStr)) {
			return;
		}
		final String[] tempPathes = ltStr.split(";");
		points = new ArrayList<LatLng>();
		for (int i = 0; i < tempPathes.length; i++) {
			String[] temp = tempPathes[i].split(",");
			double latitude = Double.parseDouble(temp[0]);
			double longtitude = Double.parseDouble(temp[1]);
			LatLng ll = new LatLng(latitude, longtitude);
			points.add(ll);
		}
		if (points.size() > 1) {
			aMap.addPolyline(new PolylineOptions().
					addAll(points).geodesic(true).color(Color.RED));
			drawMaker("起点",points.get(0), R.drawable.maker_red);
			drawMaker("终点",points.get(points.size()-1), R.drawable.maker_green);			
		}
	}
	
	/**
	 * Fetches the map only once and removes its long-click, camera and touch listeners; gestures
	 * and controls are turned off in onResume.
	 */
	private void initMap(){
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMapLongClickListener(null);
		aMap.setOnCameraChangeListener(null);
		aMap.setOnMapTouchListener(null);
	}
	
	/**
	 * Binds every view from travel and does nothing when it is null. The date is formatted as
	 * yyyy-MM-dd, the start icon and description are hidden, and the status always shows the
	 * stopped text.
	 */
	final void refresh(){
		if (travel != null) {
			if (!TextUtils.isEmpty(travel.getCover())) {
				MyApplication.bitmapUtils.display(ivCover, 
						"http://img.example/" + travel.getCover(), MyApplication.travelCoverConfig);
			}
			else {
				ivCover.setImageResource(R.drawable.travel_default_cover);
			}
			if (!TextUtils.isEmpty(avator)) {
				MyApplication.bitmapUtils.display(ivUserAvator, "http://img.example/" + avator);
			} else {
				ivUserAvator.setImageResource(R.drawable.default_avator);
			}			
			etTravelTitle.setText(travel.getTitle());
			// Replaces any listener set by an earlier refresh. Action 0 is EditorInfo.IME_NULL,
			// which a hardware Enter key sends; returning false leaves the default handling to
			// run.
			etTravelTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    public boolean onEditorAction(TextView et, int actionId, KeyEvent event) {
			    	if((actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE)) {
			    		editTravel();
			    	}
			        return false;
			   }
			});		
			String date = DateUtil.normalizeDate(travel.getCreateTime(), "yyyy-MM-dd");
			tvDate.setText(date);
			ivTravelStart.setVisibility(View.INVISIBLE);
			// The map is cleared first, so a refresh after a reload draws the route once.
			aMap.clear();
			generateMap();
			tvTravelStatus.setText(R.string.str_travel_status_stop);
			flTravelDesc.setVisibility(View.GONE);

			// The adapter is built once on llTextImg, and later refreshes clear and refill it. An
			// entry with no images opens the editor as type 2 (text); otherwise it opens as type 3
			// (images).
			if (textImgMgr == null) {
				textImgMgr = new TravelTextListAdapter(this, llTextImg, travel.getTextImgs());
				textImgMgr.setItemClickListener(new ItemClickListener() {

					@Override
					public void onItemClick(View v, TravelTextImgInfo temp) {
						if (temp.getImg() == null || temp.getImg().size() == 0) {
							toTextImgActivity(2, temp);
						}
						else {
							toTextImgActivity(3, temp);
						}								
					}
				});
			}
			textImgMgr.clear();
			if (travel.getTextImgs() != null) {
				textImgMgr.setItems(travel.getTextImgs());
			}
			textImgMgr.addAllItems();
			// With no entries the empty-list label is shown; otherwise it is hidden while keeping
			// its space.
			if (textImgMgr.isEmpty()) {
				tvNoTextImg.setVisibility(View.VISIBLE);
			}
			else {
				tvNoTextImg.setVisibility(View.INVISIBLE);
			}
		}		
	}
	
	/**
	 * Asks the server for the trip by id; the reply (80) copies into travel and calls refresh.
	 * Without a trip the request carries no id.
	 */
	private void refreshTravel(){
		// 刷新travel
		GetTravelU params = new GetTravelU();			
		GetTravelUTrip trip = new GetTravelUTrip();
		if (travel != null) {
			trip.setMid(travel.getId());
		}			
		params.setTrip(trip);
		apiSender.getTravel(params, updateHandler);
	}

	/**
	 * Type 0 maps to REQ_ADD_TEXT, 2 to REQ_EDIT_TEXT and 3 to REQ_EDIT_IMG, and any other type
	 * falls back to REQ_ADD_TEXT.
	 */
	final void toTextImgActivity(int type, TravelTextImgInfo temp){
		Intent textImgIntent = new Intent(this, AddTextImgActivity.class);
		textImgIntent.putExtra("type", type);
		textImgIntent.putExtra("travel_id", travel.getId());
		textImgIntent.putExtra("from", TravelDetailEditActivity.class.getName());
		
		// The entry being edited goes to the editor through the session, not through the intent;
		// it is null for a new entry.
		session.travelTextImg = temp;
		// A new entry comes back to the append branch, an edit to the rebind branches.
		startActivityForResult(textImgIntent, type == 2 ? REQ_EDIT_TEXT : type == 3 ? REQ_EDIT_IMG : REQ_ADD_TEXT);			
	}
	
	private void uploadPic(final String path) {
		Log.d(TAG, "----选择图片路径-----" + path);
		if (!TextUtils.isEmpty(path)) {			
			// Shows the local file at once, then uploads on a background thread; reply 78 stores
			// the new url and 79 shows an error. An empty path starts no upload, and the photo
			// dialog is still closed.
			MyApplication.bitmapUtils.display(ivCover, path);
			new Thread() {
				@Override
				public void run() {
					UploadCoverU params = new UploadCoverU();
					UploadCoverUTrip trip = new UploadCoverUTrip();
					trip.setId(travel.getId());
					trip.setType(2);
					params.setTrip(trip);
					apiSender.uploadCoverFile(path, params, updateHandler);
				}
			}.start();
			carDlg.show();
		}
		if (photoDlg != null && photoDlg.isShowing()) {
			photoDlg.dismiss();
		}
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must come before any view field is used, and mapView.onCreate must come before
		// initMap reads the map.
		ViewUtils.inject(this);
		photoUtil = new CameraCaptureHelper(this, "");	
		ibEdit.setImageDrawable(null);
		ibEdit.setBackgroundResource(R.anim.animation_edit);
		ibSetting.setImageResource(R.drawable.btn_setting);
		res = getResources();
		session = AppSession.getInstance(this);
		apiSender = TravelApiSender.getInstance(this);
		travelManager = TravelManager.getInstance(this);
		carDlg = new CarWaitDialog(this);
		mapView.onCreate(savedInstanceState);
		initMap();

		travel = session.travelInfo;	
		uid = getIntent().getIntExtra("uid", -1);
		avator = getIntent().getStringExtra("avator");
		// Without a "uid" extra the owner is taken from the session trip, so that trip must
		// already be set when this screen starts that way.
		if (uid == -1) {
			uid = travel.getUid();
		}
		// For the user's own trip, the session avatar wins over the "avator" extra.
		if (uid == (session.userInfo.getId())) {
			avator = session.userInfo.getAvator();
		}
		
		refresh();
		receiver = new UpdateUIReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenrivo.travel.receiver.Update");
		registerReceiver(receiver, filter);	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Pairs with the registerReceiver call at the end of onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
	}	

	/**
	 * Runs after onCreate, so the restored uid and avatar replace the intent values, but the
	 * avatar already drawn by refresh stays until the next refresh.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		uid = savedInstanceState.getInt("uid");	
		avator = savedInstanceState.getString("avator");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
		// Applied on every resume: the map cannot be dragged or zoomed by the user, and the camera
		// goes back to zoom level 10.
		UiSettings set = aMap.getUiSettings();
		set.setAllGesturesEnabled(false);
		set.setZoomControlsEnabled(false);
		set.setMyLocationButtonEnabled(false);		
		aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
		aMap.setMyLocationEnabled(true);
		
		String from = getIntent().getStringExtra("from");
		if (ImgsActivity.class.getName().equals(from) 
				|| AddTextImgActivity.class.getName().equals(from)) {			
			// 刷新travel
			refreshTravel();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		outState.putInt("uid", uid);	
		outState.putString("avator", avator);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera result is handled without checking data, because the capture writes to a file
		// path held by photoUtil; a cancelled capture wrote nothing.
		if (requestCode == 1 && resultCode == RESULT_OK){
			// The captured file is rotated and saved by photoUtil, and the resulting path is what
			// gets uploaded.
			String coverPath = photoUtil.getImagePath();
			coverPath = photoUtil.rotateAndSave(coverPath);
			uploadPic(coverPath);
		}
		if (data != null) {
			if (requestCode == 2) {
				// The gallery result is resolved to a file path by PhotoResultHelper before the
				// upload.
				uploadPic(PhotoResultHelper.getResultPath(this, requestCode, resultCode, data));
			}
			else if (requestCode == REQ_ADD_TEXT) {
				TravelTextImgInfo temp = (TravelTextImgInfo)data.getSerializableExtra("text_img");
				// A new entry is appended to the adapter without reloading the trip, and the
				// empty-list label is updated the same way refresh does.
				textImgMgr.appendItem(temp);
				if (textImgMgr.isEmpty()) {
					tvNoTextImg.setVisibility(View.VISIBLE);
				}
				else {
					tvNoTextImg.setVisibility(View.INVISIBLE);
				}
			}
			else if (requestCode == REQ_ADD_IMG) {
				// nothing to do for added images
			}
			else if (requestCode == REQ_EDIT_TEXT) {
				TravelTextImgInfo temp = (TravelTextImgInfo)data.getSerializableExtra("text_img");
				// The returned entry is located with findIndex and only that row is bound again.
				textImgMgr.rebindItem(textImgMgr.findIndex(temp));
			}
			else if (requestCode == REQ_EDIT_IMG) {
				TravelTextImgInfo temp = (TravelTextImgInfo)data.getSerializableExtra("text_img");
				textImgMgr.rebindItem(textImgMgr.findIndex(temp));
			}			
		}
	}

	@Override
	public void onUpdate(Intent i) {
		// Missing "pid" or "info_id" extras default to -1. The matching entry is found by
		// "info_id" and the image inside it by "ic_id"; that image gets the new pid and path, and
		// its badge is hidden. The search ends after the first matching entry.
		String key = i.getStringExtra("ic_id");
		int pid = i.getIntExtra("pid", -1);
		String path = i.getStringExtra("img_path");
		int textImgId = i.getIntExtra("info_id", -1);
		
		if (TextUtils.isEmpty(key) || travel == null) {
			return;
		}
		List<TravelTextImgInfo> textImgs = travel.getTextImgs();
		if (textImgs == null) {
			return;
		}
		for (TravelTextImgInfo temp: textImgs) {
			if (textImgId != temp.getId()) {
				continue;
			}
			List<ImgCacheInfo> imgs = temp.getImg();
			if (imgs == null) {
				return;
			}
			for (ImgCacheInfo iImg: imgs) {
				if (key.equals(iImg.getId())) {
					iImg.setPid(pid);
					iImg.setImg(path);
					textImgMgr.updateItemBadge(textImgId, pid, View.GONE);
					break;
				}
			}
			break;
		}		
	}

}
