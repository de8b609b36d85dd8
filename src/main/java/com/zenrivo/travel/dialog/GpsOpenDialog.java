/*
 * Presents a centred, titleless prompt with a message, an optional checkbox and an action button,
 * each of which the caller configures before showing. Clicking the action button dismisses the
 * dialog and then calls the OnOkListener, which has to be set beforehand through setOnOKListener.
 * The click does not report the checkbox state; the caller reads it through cbIsChecked and can
 * hide the checkbox with setCbVisible.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GpsOpenDialog extends Dialog {
	public interface OnOkListener {
		public void onOk();
	}

	@ViewInject(R.id.tv_gps_content)
	private TextView tvGpsContent;
	@ViewInject(R.id.cb_do_not_mind)
	private CheckBox cbNoMind;
	@ViewInject(R.id.bt_dialog_open)
	private Button btOpen;
	private OnOkListener okListener;
	private Resources res;

	public GpsOpenDialog(Context context) {
		super(context);
		res = context.getResources();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_open_gps,null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		w.setBackgroundDrawable(new ColorDrawable(0));
		setContentView(view);
		// The transparent background is set both before and after setContentView, the second time
		// on the window fetched again once the content is attached.
		w = getWindow();
		w.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = (int) res.getDimension(R.dimen.register_dialog_width);
		lp.height = (int) res.getDimension(R.dimen.height_dialog_regist);
		lp.gravity = Gravity.CENTER;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		ViewUtils.inject(this, view);
	}

	@OnClick(R.id.bt_dialog_open)
	private void clickOk(View v) {
		// Dismissing first means the listener runs with the dialog already closed.
		dismiss();
		okListener.onOk();
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setGpsContent(int id) {
		tvGpsContent.setText(id);
	}

	public void setOnOKListener(OnOkListener listener) {
		okListener = listener;
	}

	public void setCbVisible(int visible) {
		cbNoMind.setVisibility(visible);
	}

	public boolean cbIsChecked() {
		return cbNoMind.isChecked();
	}
	public void setBtText(String content) {
		btOpen.setText(content);
	}
	public void setBtText(int contentId) {
		btOpen.setText(contentId);
	}
}
