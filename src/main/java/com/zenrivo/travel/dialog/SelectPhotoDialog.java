/*
 * Offers camera and gallery choices in a centred, titleless dialog and passes each choice to the
 * UploadCallback given to the constructor. Each choice shows a short toast, then calls the
 * callback, and does not dismiss, so the caller closes the dialog if needed. Only the cancel
 * button dismisses here.
 */
package com.zenrivo.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenrivo.travel.R;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SelectPhotoDialog extends Dialog {
	public interface UploadCallback {
		public void takePhoto();
		public void selectPhoto();
	}

	private Resources res;
	private Context mContext;
	private UploadCallback callback;
	
	public SelectPhotoDialog(Context context, UploadCallback callback) {
		super(context);
		mContext = context;
		// Stored before any click can happen; the handlers call it without a check, so a non-null
		// callback is expected.
		this.callback = callback;
		res = context.getResources();
		View view = LayoutInflater.from(context).inflate(R.layout.dilalog_select_photo, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setBackgroundDrawable(new ColorDrawable(0));
		lp.width = (int) res.getDimension(R.dimen.register_dialog_width);
		lp.height = (int) res.getDimension(R.dimen.height_dialog_remind);
		lp.gravity = Gravity.CENTER;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		ViewUtils.inject(this, view);

	}

	@OnClick(R.id.bt_take_photo)
	private void clickTakePhoto(View v) {
		// The toast is shown before the callback runs.
		ToastUtil.showToast(mContext, "拍照", Toast.LENGTH_SHORT);
		callback.takePhoto();
	}
	@OnClick(R.id.bt_select_from_album)
	private void clickSelectPhoto(View v) {
		ToastUtil.showToast(mContext, "从相册中选", Toast.LENGTH_SHORT);
		callback.selectPhoto();
	}
	@OnClick(R.id.bt_cacel_dialog)
	private void clickCancel(View v) {
		dismiss();
	}
}
