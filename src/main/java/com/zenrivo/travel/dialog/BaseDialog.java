/*
 * Base class for dialogs whose caller supplies an already built content view and a size in dp.
 * Both constructors pass into init, and the first one defaults to centre gravity. init turns the
 * dp values into pixels with the app-wide density, binds injected views and click handlers on the
 * subclass instance, and makes the window transparent and titleless.
 */
package com.zenrivo.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenrivo.travel.MyApplication;
import com.lidroid.xutils.ViewUtils;

public class BaseDialog extends Dialog {
	private Context mContext;
	protected Resources res;
	public BaseDialog(Context context, View view, float widthDp, float heightDp) {
		super(context);
		mContext = context;
		res = context.getResources();
		init(view, widthDp, heightDp, Gravity.CENTER);
	}
	
	public BaseDialog(Context context, View v, float widthDp, float heightDp, int gravity) {
		super(context);
		mContext = context;
		res = context.getResources();
		init(v, widthDp, heightDp, gravity);
	}
	
	private void init(View view, float widthDp, float heightDp, int gravity) {
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		ViewUtils.inject(this, view);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setBackgroundDrawable(new ColorDrawable(0));
		// For example, widthDp 280 at density 2.0 gives a 560-pixel window; the int cast drops any
		// fraction.
		lp.width = (int) (MyApplication.density * widthDp);
		lp.height = (int) (MyApplication.density * heightDp);
		lp.gravity = gravity;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}
}
