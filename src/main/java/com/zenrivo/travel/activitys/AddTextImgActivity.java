/*
 * Edits or creates one diary entry of a trip and saves it through TravelApiSender, staying open
 * until resultHandler reports success. Edited values go into draft, and the session's entry is
 * changed only after the server accepts an edit. The grid shows imgs. Images picked during this
 * visit are also kept in newImgs and are handed to ImgCacheUploader, tagged with the entry id,
 * only after an add or edit succeeds. Each success path ends in back, which clears
 * AppSession.travelTextImg and finishes.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrivo.photo.ImgFileListActivity;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.PositionInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.ImgCacheUploader;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.dialog.SetTimeDialog;
import com.zenrivo.travel.http.bean.up.AddTextImgU;
import com.zenrivo.travel.http.bean.up.AddTextImgUTrip;
import com.zenrivo.travel.http.bean.up.DelTextImgU;
import com.zenrivo.travel.http.bean.up.EditTextImgU;
import com.zenrivo.travel.http.bean.up.EditTextImgUTrip;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.DateUtil;
import com.zenrivo.travel.view.AddClickListener;
import com.zenrivo.travel.view.TableImageView;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑: one diary entry of a travel (text, time, place, shown flag, images). The entry being
 * edited is AppSession.travelTextImg (null for a new one); picked images arrive in the "files"
 * extra, also through onNewIntent. Saved entries go back as the "text_img" result, or, when the
 * screen was not started for a result, by reopening the caller with from=AddTextImgActivity.
 */
@ContentView(R.layout.activity_add_text_img)
public class AddTextImgActivity extends Activity {
	private static final int REQ_LOCATION = 1;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_text)
	private EditText etText;
	@ViewInject(R.id.fl_imgs)
	private FrameLayout flImgs;
	@ViewInject(R.id.tv_time)
	private TextView tvTime;
	@ViewInject(R.id.tv_position)
	private TextView tvPosition;
	@ViewInject(R.id.tb_show)
	private ToggleButton tbShow;
	@ViewInject(R.id.btn_delete)
	private Button btnDelete;

	private TravelApiSender apiSender;
	private ImgCacheUploader uploader;
	private TravelTextImgInfo textImg;
	/** Holds the edited values until the server confirms them. */
	private TravelTextImgInfo draft;
	/**
	 * Everything in the grid: the entry's own images copied in at the start, plus each picked one.
	 * On confirm it becomes the entry's image list.
	 */
	private List<ImgCacheInfo> imgs = new ArrayList<ImgCacheInfo>();
	/** Picked images, queued for upload once the entry is saved. */
	private List<ImgCacheInfo> newImgs = new ArrayList<ImgCacheInfo>();
	/**
	 * Server id of the trip, or -1 when no trip is known; a travel_id extra overrides it in
	 * readIntent.
	 */
	private int travelId;
	/**
	 * Class name of the screen that opened the editor. It is kept across picker round trips so
	 * back can choose its target.
	 */
	private String from;

	/**
	 * Any other message code is ignored, so the screen stays open and the draft is kept.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 新加图文: arg1 is the new entry's id
			case 114:
				// The new id must be set before queueImages so the queued images point at the new
				// entry.
				draft.setId(msg.arg1);
				queueImages(msg.arg1);
				back(draft);
				break;
			// 编辑图文
			case 116:
				// textImg gets the draft's values only here, after the server accepted the edit,
				// and is then returned.
				textImg.copy(draft);
				queueImages(textImg.getId());
				back(textImg);
				break;
			// 删除图文: its queued images are dropped too
			case 118:
				// Queued uploads are found by the entry id they were tagged with in queueImages.
				for (ImgCacheInfo img : uploader.findByInfoId(textImg.getId())) {
					uploader.removeById(img.getId());
				}
				back(null);
				break;
			case -1:
			case 115:
			case 117:
			case 119:
				ToastUtil.showResToast(AddTextImgActivity.this, R.string.trips_send_failed, 2000);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		apiSender = TravelApiSender.getInstance(this);
		uploader = ImgCacheUploader.getInstance(this);
		AppSession session = AppSession.getInstance(this);
		textImg = session.travelTextImg;
		// Without a travel_id extra (back from the picker) the trip is the one the picker used.
		TravelInfo travel = TravelDetailEditActivity.class.getName().equals(getIntent().getStringExtra("from"))
				? session.travelInfo : session.userInfo.getCurTravel();
		// Is -1 when neither source has a trip; readIntent may still replace it from the travel_id
		// extra.
		travelId = travel == null ? -1 : travel.getId();
		if (textImg == null) {
			draft = new TravelTextImgInfo();
			draft.setTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
		} else {
			draft = textImg.duplicate();
			tvTitle.setText(R.string.trips_edit_entry);
			btnDelete.setVisibility(View.VISIBLE);
			if (textImg.getImg() != null) {
				imgs.addAll(textImg.getImg());
			}
		}
		etText.setText(draft.getText());
		tvTime.setText(draft.getTime());
		tbShow.setChecked(draft.getShow() == TravelTextImgInfo.SHOW_YES);
		showPosition();
		// Runs last because it adds picked images after the entry's own images and builds the grid
		// from the full list.
		readIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent(intent);
	}

	private void readIntent(Intent intent) {
		// Keeps the current value when the extra is absent.
		travelId = intent.getIntExtra("travel_id", travelId);
		if (intent.hasExtra("from")) {
			from = intent.getStringExtra("from");
		}
		ArrayList<String> files = intent.getStringArrayListExtra("files");
		if (files != null) {
			for (String file : files) {
				ImgCacheInfo img = new ImgCacheInfo();
				// Each picked file gets a fresh id, so the same path picked twice becomes two
				// separate images.
				img.setId(CommonUtil.generateUniqueId());
				img.setImg(file);
				imgs.add(img);
				newImgs.add(img);
			}
		}
		// The grid is rebuilt on every intent and replaces the old one in flImgs.
		TableImageView grid = new TableImageView(this, imgs, true);
		grid.setOnAddClickListener(new AddClickListener() {
			@Override
			public void onAddClick(View view) {
				Intent pick = new Intent(AddTextImgActivity.this, ImgFileListActivity.class);
				pick.putExtra("from", AddTextImgActivity.class.getName());
				pick.putExtra("last_from", from);
				// The picker is told how many images the grid already holds, and which caller is
				// recorded in from.
				pick.putExtra("img_count", imgs.size());
				startActivity(pick);
			}
		});
		flImgs.removeAllViews();
		flImgs.addView(grid);
	}

	private void showPosition() {
		if (TextUtils.isEmpty(draft.getPosition())) {
			tvPosition.setText(R.string.un_know_position);
		} else {
			tvPosition.setText(draft.getPosition());
		}
	}

	@OnClick(R.id.tv_time)
	private void clickTime(View v) {
		SetTimeDialog dialog = new SetTimeDialog(this, draft.getTime());
		dialog.setOnConfirmListener(new SetTimeDialog.OnConfirmListener() {
			@Override
			public void onConfrim(View v, String dateTime) {
				draft.setTime(dateTime);
				tvTime.setText(dateTime);
			}
		});
		dialog.show();
	}

	@OnClick(R.id.tv_position)
	private void clickPosition(View v) {
		startActivityForResult(new Intent(this, LocationActivity.class), REQ_LOCATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_LOCATION && resultCode == RESULT_OK && data != null) {
			PositionInfo p = (PositionInfo) data.getSerializableExtra("location");
			// is_show_loc false means "no position": the place is cleared.
			if (data.getBooleanExtra("is_show_loc", false) && p != null) {
				draft.setPosition(p.getTitle());
				// Stored as latitude and longitude joined by a comma, for example 31.2 and 121.5
				// become "31.2,121.5".
				draft.setLatLng(p.getLatitude() + "," + p.getLongitude());
			} else {
				draft.setPosition("");
				draft.setLatLng("");
			}
			showPosition();
		}
	}

	@OnClick(R.id.btn_confirm)
	private void clickConfirm(View v) {
		String text = etText.getText().toString().trim();
		// An entry needs text or at least one image; text made only of whitespace counts as empty
		// because of the trim.
		if (text.length() == 0 && imgs.isEmpty()) {
			ToastUtil.showResToast(this, R.string.trips_entry_empty, 2000);
			return;
		}
		draft.setText(text);
		draft.setImg(imgs);
		draft.setTid(travelId);
		draft.setShow(tbShow.isChecked() ? TravelTextImgInfo.SHOW_YES : TravelTextImgInfo.SHOW_NO);
		// An EditTextImgUTrip is used here as an AddTextImgUTrip so the shared fields below are
		// filled once for both requests. The cast back happens only on the edit branch, where that
		// type was created.
		AddTextImgUTrip trip = textImg == null ? new AddTextImgUTrip() : new EditTextImgUTrip();
		// -1 marks a travel with no server id, so mid is left unset (as the picker does).
		if (travelId != -1) {
			trip.setMid(travelId);
		}
		trip.setDesc(draft.getText());
		trip.setPublish_at(draft.getTime());
		// A null title, place or coordinate string is sent as an empty string.
		trip.setTitle(draft.getTitle() == null ? "" : draft.getTitle());
		trip.setAddress(draft.getPosition() == null ? "" : draft.getPosition());
		trip.setLocation(draft.getLatLng() == null ? "" : draft.getLatLng());
		trip.setShow(draft.getShow());
		if (textImg == null) {
			AddTextImgU u = new AddTextImgU();
			u.setTrip(trip);
			apiSender.addTextImage(u, resultHandler);
		} else {
			((EditTextImgUTrip) trip).setId(textImg.getId());
			EditTextImgU u = new EditTextImgU();
			u.setTrip((EditTextImgUTrip) trip);
			apiSender.editTextImage(u, resultHandler);
		}
	}

	@OnClick(R.id.btn_delete)
	private void clickDelete(View v) {
		// A delete sends only the entry id. The button is made visible in onCreate only when an
		// entry is being edited.
		EditTextImgUTrip trip = new EditTextImgUTrip();
		trip.setId(textImg.getId());
		DelTextImgU u = new DelTextImgU();
		u.setTrip(trip);
		apiSender.deleteTextImage(u, resultHandler);
	}

	@OnClick(R.id.btn_back)
	private void clickBack(View v) {
		// Images deleted in the grid are already gone on the server or from the queue.
		if (textImg != null && textImg.getImg() != null) {
			// imgs began as a copy of the entry's images, so retainAll drops from the entry each
			// image removed in the grid; picked images are not added.
			textImg.getImg().retainAll(imgs);
		}
		finish();
	}

	private void queueImages(int infoId) {
		// Only picked images still in the grid are uploaded, so an image removed before saving is
		// skipped.
		for (ImgCacheInfo img : newImgs) {
			if (imgs.contains(img)) {
				img.setInfoId(infoId);
				uploader.addImage(img);
			}
		}
		// Cleared so that a later save does not queue the same images again.
		newImgs.clear();
	}

	/**
	 * Hands the saved entry to the caller; a deletion, or a screen reopened by the picker, returns
	 * to the trip screen instead, which reloads the trip when from is this class.
	 */
	private void back(TravelTextImgInfo item) {
		AppSession.getInstance(this).travelTextImg = null;
		// getCallingActivity is non-null only when this screen was started for a result.
		if (item != null && getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra("text_img", item);
			setResult(RESULT_OK, data);
		} else {
			Intent intent = new Intent(this, TravelDetailEditActivity.class.getName().equals(from)
					? TravelDetailEditActivity.class : HomeActivity.class);
			// CLEAR_TOP returns to an existing instance of the target and closes the screens above
			// it; page 1 is passed to either target.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("page", 1);
			intent.putExtra("from", AddTextImgActivity.class.getName());
			startActivity(intent);
		}
		finish();
	}
}
