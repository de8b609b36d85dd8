package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.zenrivo.travel.R;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * The content view is applied from this annotation only when ViewUtils.inject is called, which
 * onCreate here never does.
 */
@ContentView(R.layout.activity_order_resubmit)
public class AuditCloseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
