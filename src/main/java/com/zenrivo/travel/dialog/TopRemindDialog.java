/*
 * Shows a full-width reminder banner pinned to the top of the screen that closes itself after
 * countDown milliseconds or when its close area is tapped. The constructor builds and sizes the
 * window, binds the tips view and click handler through xUtils, and creates the Handler that
 * show() later uses for the timed dismiss.
 */
package com.zenrivo.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TopRemindDialog extends Dialog {
	
	@ViewInject(R.id.tv_tips)
	private TextView tvTips;
	private Context mContext;
	private Resources res;
	private Handler countDownHandler;
	/**
	 * Delay in milliseconds before show() dismisses the banner; 3000 is three seconds.
	 */
	private int countDown = 3000;
	
	public TopRemindDialog(Context context) {
		super(context, R.style.BaseDialogTheme);
		this.mContext = context;
		res = context.getResources();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_top_remind, null);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = (int) res.getDimension(R.dimen.top_remind_dialog_height);
		// MATCH_PARENT width together with TOP gravity places the banner along the top edge at the
		// height given by the dimension resource.
		params.gravity = Gravity.TOP;
		window.setAttributes(params);
		// Touches outside the banner don't close it; only the close area or the timer does.
		setCanceledOnTouchOutside(false);
		ViewUtils.inject(this, contentView);
		
		// Created here so it is bound to the Looper of the thread that builds the dialog, which is
		// the thread that later runs the delayed dismiss.
		countDownHandler = new Handler();
	}
	
	@OnClick(R.id.ll_tips_close)
	public void clickTipsClose(View v){
		dismiss();
	}
	
	/**
	 * The two overloads take a string resource id or a literal string; both rely on the injection
	 * done in the constructor.
	 */
	public void setTips(int resId){
		tvTips.setText(resId);
	}
	
	public void setTips(String s){
		tvTips.setText(s);
	}
	
	/**
	 * Each call removes the delayed dismiss of an earlier show before posting its own, so a newer
	 * showing stays up for the full countDown.
	 */
	@Override
	public void show() {
		super.show();
		countDownHandler.removeCallbacksAndMessages(null);
		countDownHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismiss();
				
			}
		}, countDown);
	}
}
