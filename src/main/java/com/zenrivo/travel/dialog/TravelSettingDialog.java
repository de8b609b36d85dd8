/*
 * Offers a centered menu of travel actions: cancel, open the travel settings screen, delete and
 * end. Cancel and settings are wired here through xUtils click annotations. The delete and end
 * entries do nothing until the caller installs listeners with setOnDelListener and
 * setOnEndListener. setEndVisible lets the caller hide the end entry together with its divider.
 */
package com.zenrivo.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.TravelSetActivity;
import com.zenrivo.travel.controller.AppSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TravelSettingDialog extends Dialog {

	@ViewInject(R.id.tv_del_travel)
	private TextView tvDelTravel;

	@ViewInject(R.id.tv_end_travel)
	private TextView tvEndTravel;

	@ViewInject(R.id.v_line)
	private View vLine;

	private Context mContext;
	private AppSession session;
	private Resources res;

	public TravelSettingDialog(Context context) {
		super(context);
		this.mContext = context;
		session = AppSession.getInstance(mContext);
		res = context.getResources();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_travel_setting, null);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(contentView);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) res.getDimension(R.dimen.travel_setting_dialog_width);
		params.height = (int) res.getDimension(R.dimen.travel_setting_dialog_height);
		params.gravity = Gravity.CENTER;

		window.setAttributes(params);
		setCanceledOnTouchOutside(true);

		ViewUtils.inject(this, contentView);
	}

	@OnClick(R.id.tv_cancel)
	private void clickCancel(View view) {
		dismiss();
	}

	@OnClick(R.id.tv_set_travel)
	public void clickSetTravel(View view) {
		Intent intent = new Intent(mContext, TravelSetActivity.class);
		mContext.startActivity(intent);
		dismiss();
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to both the end entry and
	 * the divider line, so the two never fall out of step.
	 */
	public void setEndVisible(int visibility) {
		tvEndTravel.setVisibility(visibility);
		vLine.setVisibility(visibility);
	}

	/**
	 * The caller's listener takes over clicks on the delete entry; nothing here closes the dialog
	 * afterwards, so the listener must call dismiss if the menu should go away.
	 */
	public void setOnDelListener(View.OnClickListener listener) {
		tvDelTravel.setOnClickListener(listener);
	}

	public void setOnEndListener(View.OnClickListener listener) {
		tvEndTravel.setOnClickListener(listener);
	}
}
