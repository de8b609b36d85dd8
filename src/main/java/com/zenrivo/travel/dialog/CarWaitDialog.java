/*
 * Shows a waiting dialog whose car image plays a frame animation from construction onward, in a
 * transparent window of default size. Touching outside does not close it, and within this class
 * only the OK button dismisses it. The caller can show or hide the background image through
 * setBgShow.
 */
package com.zenrivo.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CarWaitDialog extends Dialog {
	
	@ViewInject(R.id.car_dialog_iv_car_anim)
	private ImageView ivCarAnim;
	@ViewInject(R.id.car_dialog_v_bg)
	private ImageView vBg;
	private Context mContext;

	public CarWaitDialog(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_car_how_long, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		ViewUtils.inject(this,view);
		Window w = getWindow();
		w.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		w.setAttributes(lp);
		// Outside touches are ignored, which leaves the OK handler as this class's own way to
		// close the dialog.
		setCanceledOnTouchOutside(false);
		// The cast expects the image's background in the layout to be an AnimationDrawable;
		// ivCarAnim is non-null here only because injection ran above.
		AnimationDrawable anim = (AnimationDrawable)ivCarAnim.getBackground();
		anim.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@OnClick(R.id.bt_ok)
	private void clickOk(View v) {
		dismiss();
	}
	public void setBgShow(int visibility) {
		vBg.setVisibility(visibility);
	}
	
}
