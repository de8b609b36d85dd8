package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * The content view is applied from this annotation by ViewUtils.inject in onCreate.
 */
@ContentView(R.layout.activity_order_resubmit)
public class AuditCloseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
}
