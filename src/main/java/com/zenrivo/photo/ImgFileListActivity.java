/*
 * Shows the device's image folders as a list, with a camera row above them. Tapping a folder opens
 * ImgsActivity with the same routing extras, where photos are picked. A camera shot comes back
 * through onActivityResult and goes to sendfiles. Depending on the "from" extra, sendfiles either
 * posts a new text-image entry through TravelApiSender or hands the photo to AddTextImgActivity.
 * The posted entry's reply reaches resultHandler, which records the entry, queues the image for
 * upload and calls navigateBack.
 */
package com.zenrivo.photo;

import com.zenrivo.travel.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView listView;
	LinearLayout cameraLayout;
	ImageLoader fileScanner;
	PhotoListAdapter folderAdapter;
	List<FileTraversal> folders;
	TravelInfo travel;
	ImgCacheUploader imgCacheUploader;
	private TravelApiSender uploadManager;
	private AppSession session;
	TravelTextImgInfo textImgInfo;
	ImgCacheInfo cameraImg;

	private String fromPage;
	CameraCaptureHelper cameraHelper;
	/**
	 * Only message 114 is handled. Its arg1 becomes the id of both the new text-image entry and
	 * the camera image's info id, linking the queued upload to the server-side entry before the
	 * screen leaves.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 114:
				if (textImgInfo != null) {
					textImgInfo.setId(msg.arg1);
				}
				travel.getTextImgs().add(textImgInfo);
				if (cameraImg != null) {
					cameraImg.setInfoId(msg.arg1);
					imgCacheUploader.addImage(cameraImg);
				}
				navigateBack();
				break;
			}
		};
	};
	private String lastFrom;

	/**
	 * Returns to the screen named by fromPage: HomeActivity opened on page 1 for TravelFragment,
	 * or the existing TravelDetailEditActivity brought forward with CLEAR_TOP; any other origin
	 * just finishes.
	 */
	final void navigateBack() {
		if (TravelFragment.class.getName().equals(fromPage)) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("page", 1);
			intent.putExtra("from", ImgsActivity.class.getName());
			startActivity(intent);
		} else if (TravelDetailEditActivity.class.getName().equals(fromPage)) {
			Intent intent = new Intent(this,
					TravelDetailEditActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 is the camera capture request
		if (requestCode == 1) {
			String imgPath = cameraHelper
					.getImagePath();
			// The path returned after rotation is the one stored, so an empty result means no
			// image and nothing is sent.
			imgPath = cameraHelper.rotateAndSave(imgPath);
			if (!TextUtils.isEmpty(imgPath)) {
				cameraImg = new ImgCacheInfo();
				cameraImg.setId(CommonUtil.generateUniqueId());
				cameraImg.setImg(imgPath);
				// Passing null is allowed because sendfiles never reads its view argument.
				this.sendfiles(null);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_file);
		session = AppSession.getInstance(this);
		uploadManager = TravelApiSender.getInstance(this);
		imgCacheUploader = ImgCacheUploader.getInstance(this);
		cameraHelper = new CameraCaptureHelper(this, "");
		fromPage = getIntent().getStringExtra("from");
		lastFrom = getIntent().getStringExtra("last_from");

		if (TravelFragment.class.getName().equals(fromPage)) {
			travel = session.userInfo.getCurTravel();
		} else {
			travel = session.travelInfo;
		}

		listView = (ListView) findViewById(R.id.photo_list);
		cameraLayout = (LinearLayout) findViewById(R.id.camera_line);
		
		fileScanner = new ImageLoader(this);
		// Each FileTraversal becomes one list row holding its image count plus a label, its first
		// image path as the cover and its folder name, so row positions match indexes in folders.
		folders = fileScanner.groupByFolder();
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		if (folders != null) {
			for (int i = 0; i < folders.size(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				// The label is a fixed string appended to the count.
				item.put("filecount", folders.get(i).imagePaths.size() + "张照片");
				item.put("imgpath",
						folders.get(i).imagePaths.get(0) == null ? null : folders.get(i).imagePaths
								.get(0));
				item.put("filename", folders.get(i).folderName);
				data.add(item);
			}

		}

		folderAdapter = new PhotoListAdapter(this, data);
		listView.setAdapter(folderAdapter);
		listView.setOnItemClickListener(this);
		
		ImageView backButton = (ImageView) findViewById(R.id.img_btn_back);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImgFileListActivity.this.finish();
			}
		});
		((TextView)findViewById(R.id.tv_title)).setText(R.string.add_image);;
		// Request code 1 must match the check in onActivityResult, which picks up the captured
		// photo.
		cameraLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent captureIntent = cameraHelper.createCaptureIntent();
				startActivityForResult(captureIntent, 1);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent intent = new Intent(this, ImgsActivity.class);
		Bundle myBundle = new Bundle();
		myBundle.putParcelable("data", folders.get(index));

		intent.putExtras(myBundle);
		intent.putExtra("from", fromPage);
		intent.putExtra("img_count", this.getIntent().getIntExtra("img_count", 0));
		intent.putExtra("last_from", lastFrom);

		startActivity(intent);
	}

	/**
	 * Sends the single camera image held in cameraImg, so it must run after onActivityResult has
	 * set it.
	 */
	public void sendfiles(View view) {

		List<ImgCacheInfo> infos = new ArrayList<ImgCacheInfo>();
		infos.add(cameraImg);
		// For TravelFragment and TravelDetailEditActivity origins, an entry with empty text,
		// title, position and location, the current time and show set to 1 is posted right away,
		// and the reply goes to resultHandler.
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
			com.zenrivo.travel.http.bean.up.AddTextImgU req = new com.zenrivo.travel.http.bean.up.AddTextImgU();
			com.zenrivo.travel.http.bean.up.AddTextImgUTrip trip = new com.zenrivo.travel.http.bean.up.AddTextImgUTrip();
			// An id of -1 leaves mid unset on the request.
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
			ArrayList<String> strings = new ArrayList<String>();
			strings.add(cameraImg.getImg());
			data.putStringArrayList("files", strings);

			intent.putExtras(data);
			intent.putExtra("type", 3);
			intent.putExtra("from", lastFrom);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
