/*
 * Shows one CircleFragment as the only page of a ViewPager, using a FragmentPagerAdapter backed by
 * a list of fragments. onCreate injects the views first, because vpUserfrag is only set by
 * ViewUtils.inject.
 */
package com.zenrivo.travel.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.fragments.CircleFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子界面
 * 
 */
@ContentView(R.layout.activity_circle)
public class CircleActivity extends FragmentActivity {

	@ViewInject(R.id.vp_user_frag)
	private ViewPager vpUserfrag;// 展示碎片的vp
	private List<Fragment> fragList;// vp中显示的碎片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		fragList = new ArrayList<Fragment>();
		// 初始化vp中的碎片
		CircleFragment circleFragment = new CircleFragment();
		fragList.add(circleFragment);
		// The adapter keeps a reference to fragList itself, so its count and pages follow that
		// list.
		vpUserfrag.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragList));
	}

	class MyPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> pagers;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> pagers) {
			super(fm);
			this.pagers = pagers;
		}

		@Override
		public int getCount() {
			// The page count equals the list size, which is 1 with the single fragment added in
			// onCreate.
			return pagers.size();

		}

		@Override
		public Fragment getItem(int position) {
			// The position runs from 0 to getCount() - 1, so with one page only index 0 is
			// requested.
			return pagers.get(position);
		}

	}
}
