package com.zenrivo.travel.activitys.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: keeps the host activity and its resources for the subclasses.
 */
public class BaseFragment extends Fragment {
	protected Activity mActivity;
	protected Resources res;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept from the first attach, so subclasses can use the activity and resources in onCreate
		// and later callbacks.
		mActivity = activity;
		res = activity.getResources();
	}
}
