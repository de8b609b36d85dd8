package com.zenrivo.travel.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivo.travel.R;

/**
 * Shows toasts with a custom layout, reusing one Toast.
 */
public class ToastUtil {
	
	private static Toast toast;

	public static void showResToast(Context context, int resId, int duration) {
		String text = context.getResources().getString(resId);
		showToast(context, text, duration);
	}

	public static void showToast(Context context, String text, int duration) {
		View toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast,
				null);
		((TextView) toastRoot.findViewById(R.id.app_toast_msg)).setText(text);

		// The single Toast and its view hold the application context, not the caller's Activity,
		// and a new show replaces the current text.
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
		}
		int yOffset = context.getResources()
				.getDimensionPixelSize(R.dimen.app_toast_extra_yoffset);
		// Sits centred at the bottom, raised by the dimension app_toast_extra_yoffset.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
		toast.setDuration(duration);
		toast.setView(toastRoot);
		toast.show();
	}
}
