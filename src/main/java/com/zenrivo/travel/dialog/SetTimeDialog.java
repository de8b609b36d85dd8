/*
 * Lets the user pick a date and a time in a full-width dialog docked to the bottom, and keeps a
 * text view in sync with the pickers as a yyyy-MM-dd HH:mm:ss string. The starting value comes
 * from the constructor or setDateAndTime, falls back to now when empty, and is parsed into a
 * Calendar that seeds both pickers. Two tab buttons switch which picker is visible. A change in
 * either picker rebuilds the text from both pickers' current values. The OK button passes that
 * text, not a parsed date, to the listener and dismisses.
 */
package com.zenrivo.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenrivo.travel.R;
import com.zenrivo.travel.utils.DateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

/**
 * 设置时间的对话框
 */
public class SetTimeDialog extends Dialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	public interface OnConfirmListener {
		public void onConfrim(View v, String dateTime);
	}

	private Context mContext;
	private Resources res;
	public static final int TAB_DATE = 0;
	public static final int TAB_TIME = 1;
	@ViewInject(R.id.tv_date_time)
	private TextView tvDateTime;
	@ViewInject(R.id.dp_date)
	private DatePicker dpDate;
	@ViewInject(R.id.tp_time)
	private TimePicker tpTime;
	@ViewInject(R.id.bt_date)
	private Button btDate;
	@ViewInject(R.id.bt_time)
	private Button btTime;
	@ViewInject(R.id.tv_ok)
	private TextView tvOk;
	/**
	 * Holds the last seed string; after init it is never empty, because init replaces an empty
	 * value with the current time.
	 */
	private String initDateTime;
	private OnConfirmListener listener;
	public SetTimeDialog(Context context, String initDateTime) {
		super(context);
		mContext = context;
		res = context.getResources();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_time, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Opaque white background rather than the transparent one used by the other dialogs.
		w.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = (int) res.getDimension(R.dimen.height_dialog_set_time);
		lp.gravity = Gravity.BOTTOM;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		ViewUtils.inject(this, view);
		// The seed has to be stored before init reads it.
		this.initDateTime = initDateTime;
		init();
	}

	@OnClick(R.id.tv_ok)
	private void clickConfirm(View v) {
		// With no listener set, OK still closes the dialog.
		if (listener != null)
			listener.onConfrim(v ,tvDateTime.getText().toString());
		dismiss();
	}
	@OnClick(R.id.bt_date)
	private void clickDate(View v) {
		dpDate.setVisibility(View.VISIBLE);
		tpTime.setVisibility(View.INVISIBLE);
		// The active tab gets the deep_header colour and the other turns white; INVISIBLE keeps
		// the hidden picker's space in the layout.
		btDate.setBackgroundColor(res.getColor(R.color.deep_header));
		btTime.setBackgroundColor(res.getColor(android.R.color.white));
	}
	@OnClick(R.id.bt_time)
	private void clickTime(View v) {
		dpDate.setVisibility(View.INVISIBLE);
		tpTime.setVisibility(View.VISIBLE);
		btDate.setBackgroundColor(res.getColor(android.R.color.white));
		btTime.setBackgroundColor(res.getColor(R.color.deep_header));
	}
	private void init() {
		Calendar calendar = Calendar.getInstance();
		if (TextUtils.isEmpty(initDateTime)) {
			initDateTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
		}
		Calendar c = DateUtil.parseDateTime(initDateTime);
		// Calendar.MONTH and the picker both count months from 0.
		dpDate.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
		tpTime.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		tpTime.setCurrentMinute(c.get(Calendar.MINUTE));
		// The 24-hour view matches the HH pattern used for the text.
		tpTime.setIs24HourView(true);
		// On the first init this listener is not yet attached when hour and minute are seeded. On
		// a later setDateAndTime call it is attached, and the next line then overwrites the
		// rebuilt text.
		tpTime.setOnTimeChangedListener(this);
		// Shows the seed string exactly as given, in whatever format the caller passed, until a
		// picker changes.
		tvDateTime.setText(initDateTime);
	}
	public void setDateAndTime(String dateTime) {
		initDateTime = dateTime;
		init();
	}
	/**
	 * Only changes the text shown and later returned by OK; the pickers keep their values.
	 */
	public void setContent(String dateTime) {
		tvDateTime.setText(dateTime);
	}
	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Reads both pickers rather than the arguments, which lets onTimeChanged reuse this
		// method. set leaves the seconds alone, so a picked 14:05 yields 14:05 plus the current
		// second.
		Calendar c = Calendar.getInstance();
		c.set(dpDate.getYear(), dpDate.getMonth(), dpDate.getDayOfMonth(), tpTime.getCurrentHour(), tpTime.getCurrentMinute());
		String dateTime = DateUtil.formatDate(c.getTime(), "yyyy-MM-dd HH:mm:ss");
		tvDateTime.setText(dateTime);
	}
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The placeholder arguments are ignored because onDateChanged reads the pickers directly.
		onDateChanged(null, 0, 0, 0);
	}
}
