/*
 * Shows a centred, titleless reminder with settable text, a confirm view and a cancel view, sized
 * from dimension resources. Confirm hands the clicked view to the OnConfirmListener and then
 * dismisses, while cancel only dismisses. The listener has to be set before confirm is tapped.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RemindDialog extends Dialog {
	public interface OnConfirmListener {
		public void onConfrim(View v);
	}

	private Resources res;
	private Context mContext;
	@ViewInject(R.id.bt_cacel_dialog)
	private TextView tvCancel;
	@ViewInject(R.id.tv_confirm)
	private TextView tvConfirm;
	@ViewInject(R.id.tv_content)
	private TextView tvContent;
	private OnConfirmListener listener;
	
	
	public RemindDialog(Context context) {
		super(context);		
		mContext = context;
		res = context.getResources();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_remind, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent background is set here and again after setContentView below.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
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

	@OnClick(R.id.tv_confirm)
	private void clickConfirm(View v) {
		// The listener runs before dismiss, so the dialog is still showing while it works.
		listener.onConfrim(v);
		dismiss();
	}
	@OnClick(R.id.bt_cacel_dialog)
	private void clickCancel(View v) {
		dismiss();
	}
	
	public void setContent(String content) {
		tvContent.setText(content);
	}
	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}
	public void setCancelVisible(int visibility) {
		tvCancel.setVisibility(visibility);
		// Copies the current params into LinearLayout params, which expects the cancel view to sit
		// in a LinearLayout. Both side margins are zeroed whatever visibility is passed.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(tvCancel.getLayoutParams());
		lParams.leftMargin = 0;
		lParams.rightMargin = 0;
		tvCancel.setLayoutParams(lParams);
	}
}
