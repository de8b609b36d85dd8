/*
 * Grid picker for the images of one folder, received as a FileTraversal parcelable. Tapping a cell
 * toggles its overlay and adds the path to, or removes it from, selectedImgs, within a cap of 9
 * images that includes those already present. The send button turns the selection into
 * ImgCacheInfo items. Depending on the "from" extra, these are either posted as a new text-image
 * entry, with the reply handled in resultHandler and then navigateBack, or passed to
 * AddTextImgActivity.
 */
package com.zenrivo.photo;

import com.zenrivo.travel.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.travel.activitys.AddTextImgActivity;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.TravelDetailEditActivity;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.ImgCacheUploader;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.up.AddTextImgU;
import com.zenrivo.travel.http.bean.up.AddTextImgUTrip;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgsActivity extends Activity implements View.OnClickListener {
	GridView gridView;
	PhotoPickerAdapter imageAdapter;
	FileTraversal folder;
	Bundle extras;
	ArrayList<String> selectedImgs;

	ImgCacheUploader imgCacheUploader;
	ImageButton backButton;
	Button sendButton;
	TextView countText;
	String countFormat;
	int existingImgCount = 0;
	TravelInfo travel;
	private AppSession session;
	private TravelApiSender uploadManager;
	private String fromPage;
	BitmapBinder imageBinder = new BitmapBinder() {
		public void bind(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	};
	TravelTextImgInfo textImgInfo;
	/**
	 * The overlay's visibility is the selection state. A new pick is accepted only while
	 * selectedImgs plus existingImgCount stays under 9; for example, with 6 existing images only 3
	 * more can be chosen. The title shows only the count of newly selected images.
	 */
	PickerItemClickListener selectListener = new PickerItemClickListener() {
		@Override
		public void onItemClick(View view, int position, ImageView imageView) {
			String path = folder.imagePaths.get(position);
			if (imageView.isShown()) {
				imageView.setVisibility(View.INVISIBLE);
				selectedImgs.remove(path);
				String count = countFormat.replace("$num$", ""
						+ selectedImgs.size());
				countText.setText(count);
			} else {
				if (selectedImgs.size() + existingImgCount < 9) {
					imageView.setVisibility(View.VISIBLE);
					selectedImgs.add(path);
					String count = countFormat.replace("$num$", ""
							+ selectedImgs.size());
					countText.setText(count);
				}
			}
		}
	};
	private String lastFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_picker);
		extras = getIntent().getExtras();

		// folder must be read before the adapter is built, because the adapter and the click
		// listener both index into folder.imagePaths.
		folder = extras.getParcelable("data");
		fromPage = getIntent().getStringExtra("from");
		lastFrom = getIntent().getStringExtra("last_from");
		session = AppSession.getInstance(this);
		uploadManager = TravelApiSender.getInstance(this);
		imgCacheUploader = ImgCacheUploader.getInstance(this);

		if (TravelFragment.class.getName().equals(fromPage)) {
			travel = session.userInfo.getCurTravel();
		} else {
			travel = session.travelInfo;
		}

		countFormat = getString(R.string.folder_pic_count);
		backButton = (ImageButton) findViewById(R.id.img_btn_back);
		countText = (TextView) findViewById(R.id.tv_title);
		sendButton = (Button) findViewById(R.id.add_text_img_btn);

		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.image_gridview);
		imageAdapter = new PhotoPickerAdapter(this, folder.imagePaths, selectListener);
		gridView.setAdapter(imageAdapter);

		// selectedImgs is created here, before any cell can be tapped, which the click listener
		// depends on.
		selectedImgs = new ArrayList<String>();

		existingImgCount = getIntent().getIntExtra("img_count", 0);
		// Before any pick, the title shows the number of images that already exist.
		String count = countFormat.replace("$num$", "" + existingImgCount);
		countText.setText(count);
	}

	public void sendfiles(View view) {
		// Each selected path gets its own ImgCacheInfo with a fresh unique id. An empty selection
		// yields an empty list, which is still sent.
		List<ImgCacheInfo> infos = new ArrayList<ImgCacheInfo>();
		for (int i = 0; i < selectedImgs.size(); i++) {
			ImgCacheInfo imgCacheInfo = new ImgCacheInfo();
			imgCacheInfo.setId(CommonUtil.generateUniqueId());
			imgCacheInfo.setImg(selectedImgs.get(i));
			infos.add(imgCacheInfo);
		}
		// For TravelFragment and TravelDetailEditActivity origins, the entry is posted straight
		// away with blank text fields, the current time and show set to 1; the result arrives in
		// resultHandler.
		if (TravelFragment.class.getName().equals(fromPage)
				|| TravelDetailEditActivity.class.getName().equals(fromPage)) {
			textImgInfo = new TravelTextImgInfo();
			textImgInfo.setText("");
			textImgInfo.setImg(infos);
			textImgInfo.setTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
			textImgInfo.setLatLng("");
			textImgInfo.setPosition("");
			textImgInfo.setTitle("");
			textImgInfo.setShow(1);
			AddTextImgU req = new AddTextImgU();
			AddTextImgUTrip trip = new AddTextImgUTrip();
			// An id of -1 leaves mid unset.
			if (travel.getId() != -1) {
				trip.setMid(travel.getId());
			}
			trip.setDesc(textImgInfo.getText());
			trip.setPublish_at(textImgInfo.getTime());
			trip.setTitle(textImgInfo.getTitle());
			trip.setAddress(textImgInfo.getPosition());
			trip.setLocation(textImgInfo.getLatLng());
			trip.setShow(textImgInfo.getShow());
			req.setTrip(trip);
			uploadManager.addTextImage(req, resultHandler);
		} else {
			Intent intent = new Intent(this, AddTextImgActivity.class);
			Bundle data = new Bundle();
			data.putStringArrayList("files", selectedImgs);

			intent.putExtras(data);
			intent.putExtra("type", 3);
			intent.putExtra("from", lastFrom);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Handles only message 114. arg1 becomes the entry id and the info id of every image in the
	 * entry; each image is then queued on imgCacheUploader before leaving the screen.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 114:
				if (textImgInfo != null) {
					textImgInfo.setId(msg.arg1);
				}
				travel.getTextImgs().add(textImgInfo);
				if (selectedImgs != null) {
					for (ImgCacheInfo info : textImgInfo.getImg()) {
						info.setInfoId(msg.arg1);
						imgCacheUploader.addImage(info);
					}
				}
				navigateBack();
				break;
			}
		};
	};

	/**
	 * Same routing as the folder list: HomeActivity on page 1 for TravelFragment, a CLEAR_TOP
	 * return to TravelDetailEditActivity, otherwise just finish.
	 */
	final void navigateBack() {
		if (TravelFragment.class.getName().equals(fromPage)) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("page", 1);
			intent.putExtra("from", ImgsActivity.class.getName());
			startActivity(intent);
		} else if (TravelDetailEditActivity.class.getName().equals(fromPage)) {
			Intent intent = new Intent(this, TravelDetailEditActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_back:
			goBack(v);
			break;
		case R.id.add_text_img_btn:
			sendfiles(v);
			break;
		}
	}

	public void goBack(View view) {
		finish();
	}
}
