/*
 * Shows a titleless notice with a transparent window background at the platform's default size.
 * Its OK button dismisses the dialog and then calls the OnOkListener, which has to be set
 * beforehand.
 */
package com.zenrivo.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RetrievePsdDialog extends Dialog {
	public interface OnOkListener {
		public void onOk();
	}

	private OnOkListener okListener;

	public RetrievePsdDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_retrieve_psd,null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		w.setBackgroundDrawable(new ColorDrawable(0));
		setContentView(view);
		// Outside touches are ignored, which leaves the OK button as this class's own way to close
		// the dialog.
		setCanceledOnTouchOutside(false);
		ViewUtils.inject(this, view);
	}

	@OnClick(R.id.bt_ok)
	private void clickOk(View v) {
		dismiss();
		okListener.onOk();
	}

	public void setOnOKListener(OnOkListener listener) {
		okListener = listener;
	}
}
