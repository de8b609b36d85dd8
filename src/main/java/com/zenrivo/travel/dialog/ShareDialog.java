/*
 * Shows a centered share panel with no title bar for one item id. Its friend and timeline entries
 * send a WeChat webpage message, and every entry shows a toast when tapped. The constructor
 * inflates the layout, sizes the window from dimension resources and then has xUtils bind the
 * annotated views and click methods, so those fields and handlers exist only after construction.
 * The item id is appended to the shared page path, and each send gets its own transaction string.
 */
package com.zenrivo.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class ShareDialog extends Dialog {

	@ViewInject(R.id.tv_cancel)
	private TextView tvCancel;

	@ViewInject(R.id.tv_content)
	private TextView tvContent;
	private Resources res;
	Context mContext;
	private TravelApiSender apiSender;

	private IWXAPI api;

	/**
	 * Item id appended to the shared page path; it is fixed for the life of the dialog.
	 */
	private int tid;

	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 106:
				ToastUtil.showToast(mContext, "获取分享链接成功", 3000);
				break;
			case 107:
				ToastUtil.showToast(mContext, "获取分享链接失败", 3000);
				break;
			default:
				break;
			}
		}
	};

	public ShareDialog(Context context, int tid) {
		super(context);
		this.mContext = context;
		apiSender = TravelApiSender.getInstance(mContext);
		this.tid = tid;
		res = context.getResources();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_share, null);

		// The no-title feature has to be requested before setContentView, because Android refuses
		// window features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background removes the default dialog frame, so only the inflated layout
		// is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(contentView);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams params = window.getAttributes();
		// getDimension returns pixels as a float and the cast truncates, so 300.7 px becomes 300.
		params.width = (int) res.getDimension(R.dimen.share_dialog_width);
		params.height = (int) res.getDimension(R.dimen.share_dialog_height);
		params.gravity = Gravity.CENTER;

		window.setAttributes(params);
		setCanceledOnTouchOutside(true);

		// Binds tvCancel, tvContent and every @OnClick method against contentView; it must run
		// after inflation, and until it does tvContent is null.
		ViewUtils.inject(this, contentView);
	}

	/**
	 * Builds a request tag by appending the current time in milliseconds to the type, so "webpage"
	 * at 1234 ms gives "webpage1234"; a null type yields only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@OnClick(R.id.tv_cancel)
	private void clickCancel(View view) {
		dismiss();
	}

	@OnClick(R.id.ll_snwb_share)
	private void clickSnwb(View view) {
		ToastUtil.showToast(mContext, "点击分享新浪微博", 3000);
	}

	@OnClick(R.id.ll_wxcircle_share)
	private void clickWxCircle(View view) {
		ToastUtil.showToast(mContext, "点击分享朋友圈", 3000);
		shareWX(1);
	}

	@OnClick(R.id.ll_wxfriend_share)
	private void clickWxFriend(View view) {
		ToastUtil.showToast(mContext, "点击分享好友", 3000);
		shareWX(0);
	}

	/**
	 * The same request goes out for both the friend entry and the circle entry, except the scene:
	 * 0 sends it to a chat, 1 to the timeline.
	 */
	private void shareWX(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.share-host.example/share/index/" + tid;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
		msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";

		// The app logo is decoded and turned into PNG bytes that serve as the message thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(res, R.drawable.logo);
		msg.thumbData = CommonUtil.bitmapToPngBytes(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A fresh transaction string for each send lets replies from WeChat be matched to their
		// request.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * Sets the text of the content view; call it only after construction, once injection has
	 * filled tvContent.
	 */
	public void setContent(String content) {
		tvContent.setText(content);
	}
}
