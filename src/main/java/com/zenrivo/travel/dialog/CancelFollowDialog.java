/*
 * Shows a centred, titleless confirmation dialog sized from dimension resources, and forwards its
 * confirm button to an OnCancelFollowListener. Confirm only reports to the listener and leaves
 * closing the dialog to the caller, while the cancel button dismisses. Clicks made before a
 * listener is set are ignored.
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

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CancelFollowDialog extends Dialog {
	public interface OnCancelFollowListener {
		public void cancelFollow();
	}

	private Resources res;
	private Context mContext;
	private OnCancelFollowListener callback;
	
	public CancelFollowDialog(Context context) {
		super(context);
		mContext = context;
		res = context.getResources();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_follow, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setBackgroundDrawable(new ColorDrawable(0));
		lp.width = (int) res.getDimension(R.dimen.dialog_avaible_width);
		lp.height = (int) res.getDimension(R.dimen.dialog_height_half);
		lp.gravity = Gravity.CENTER;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		// Injection runs last, so the @OnClick handlers bind to the layout set above.
		ViewUtils.inject(this, view);

	}

	@OnClick(R.id.bt_cancel_follow)
	private void clickCancelFollow(View v) {
		if (callback != null) {
			callback.cancelFollow();
		}
	}
	@OnClick(R.id.bt_cacel_dialog)
	private void clickCancel(View v) {
		dismiss();
	}
	public void setOnCancelFollowListner(OnCancelFollowListener callback) {
		this.callback = callback;
	}
}
