/*
 * Asks the user to confirm deleting a message in a centred, titleless dialog sized from dimension
 * resources. The delete button calls the OnDelMsgListener and then dismisses, and the cancel
 * button only dismisses. The listener has to be set through setOnDelMsgListener before delete is
 * tapped.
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

public class DelMsgDialog extends Dialog {
	public interface OnDelMsgListener {
		public void onDelMsg();
	}

	private Resources res;
	private Context mContext;
	private OnDelMsgListener callback;
	
	public DelMsgDialog(Context context) {
		super(context);
		mContext = context;
		res = context.getResources();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_del_msg, null);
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
		ViewUtils.inject(this, view);

	}

	@OnClick(R.id.bt_del_msg)
	private void clickDelMsg(View v) {
		// The listener runs before dismiss, so it sees the dialog still showing.
		callback.onDelMsg();
		dismiss();
	}
	@OnClick(R.id.bt_cacel_dialog)
	private void clickCancel(View v) {
		dismiss();
	}
	public void setOnDelMsgListener(OnDelMsgListener callback) {
		this.callback = callback;
	}
}
