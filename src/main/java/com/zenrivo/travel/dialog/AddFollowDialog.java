/*
 * Builds a centred, titleless dialog from the follow/fans layout and routes its buttons to a
 * caller-supplied OnListener, passing along the user id given to setUid. The first button's action
 * depends on its current label, which is compared with the add_care and cancel_care strings, so
 * the caller sets that label through setFirstButtonText before showing the dialog. The second
 * button reports removeFans and its visibility is controlled by the caller. The third button only
 * dismisses.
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

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddFollowDialog extends Dialog {
	public interface OnListener {
		public void addFollow(int uid);
		public void delFans(int uid);
		public void removeFans(int uid);
	}

	private Resources res;
	@ViewInject(R.id.bt_add_fans_dialog)
	private Button btAddFans;
	@ViewInject(R.id.bt_remove_fans_dialog)
	private Button btRemoveFans;
	private Context mContext;
	/**
	 * Stays -1 until setUid is called, and that -1 is what the callbacks receive until then.
	 */
	private int uid = -1;
	private OnListener callback;
	
	public AddFollowDialog(Context context) {
		super(context);
		mContext = context;
		res = context.getResources();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_fans, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setBackgroundDrawable(new ColorDrawable(0));
		// getDimension already returns pixels, so no density scaling is applied here.
		lp.width = (int) res.getDimension(R.dimen.dialog_avaible_width);
		lp.height = (int) res.getDimension(R.dimen.dialog_height_half);
		lp.gravity = Gravity.CENTER;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		// Binds the @ViewInject fields and @OnClick methods against the inflated view; until this
		// runs, btAddFans and btRemoveFans are null.
		ViewUtils.inject(this, view);

	}

	@OnClick(R.id.bt_add_fans_dialog)
	private void clickAddFans(View v) {
		Button bt = (Button)v;
		if (callback != null) {
			// A label that matches neither string makes this click do nothing, as does a missing
			// listener.
			if (res.getString(R.string.add_care).equals(bt.getText())) {
				callback.addFollow(uid);
			} else if(res.getString(R.string.cancel_care).equals(bt.getText())) {				
				callback.delFans(uid);
			}
		}
	}
	@OnClick(R.id.bt_remove_fans_dialog)
	private void clickRemoveFans(View v) {
		if (callback != null) {
			callback.removeFans(uid);
		}
	}
	@OnClick(R.id.bt_cancel_fans_dialog)
	private void clickCancel(View v) {
		dismiss();
	}
	public void setFirstButtonText(String text) {
		btAddFans.setText(text);
	}
	public void setFirstButtonText(int strId) {
		btAddFans.setText(strId);
	}
	public void setSecButtonVisible(int visible) {
		btRemoveFans.setVisibility(visible);
	}
	public void setListener(OnListener callback) {
		this.callback = callback;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
