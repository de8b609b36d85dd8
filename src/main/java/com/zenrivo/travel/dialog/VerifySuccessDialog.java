/*
 * Shows a confirmation dialog whose tips text comes from an HTML-formatted string resource; on OK
 * it closes itself and then calls the registered OnOkListener.
 */
package com.zenrivo.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class VerifySuccessDialog extends Dialog {

	private OnOkListener okListener;

	public VerifySuccessDialog(Context context) {
		super(context);
		
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_verify_success, null);
		// Requested before setContentView, since window features can't be added once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(view);
		ViewUtils.inject(this, view);
		
		setCanceledOnTouchOutside(false);
		
		// Looked up directly because this class has no injected fields; Html.fromHtml turns the
		// tags in the resource into styled text.
		TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
		tvTips.setText(Html.fromHtml(context.getResources().getString(
				R.string.verify_success_tips)));
	}

	@OnClick(R.id.tv_ok)
	private void clickOk(View view) {
		dismiss();
		okListener.onOk();
	}

	public void setOnOKListener(OnOkListener okListener) {
		this.okListener = okListener;
	}

	public interface OnOkListener {
		public void onOk();
	}
}
