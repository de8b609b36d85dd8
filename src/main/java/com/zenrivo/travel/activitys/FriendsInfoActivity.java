/*
 * Hosts one UserFragment in a ViewPager through a FragmentPagerAdapter that serves its pages from
 * a list, and reports pause and resume to the analytics agent.
 */
package com.zenrivo.travel.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.fragments.UserFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_friends_info)
public class FriendsInfoActivity extends FragmentActivity {
	
	@ViewInject(R.id.friend_view_pager)
	private ViewPager vpUserfrag;
	
	private List<Fragment> fragList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		fragList = new ArrayList<Fragment>();
		// This fragment is created once and given to the adapter, which returns this same instance
		// for position 0.
		UserFragment frag = new UserFragment();
		fragList.add(frag);
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragList);
		vpUserfrag.setAdapter(pagerAdapter);
	}

	/**
	 * getCount and getItem both read the list passed to the constructor, so the pager has exactly
	 * as many pages as that list, here one. The adapter keeps the caller's list, not a copy.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> pagers;

		public MyPagerAdapter(FragmentManager fm, List pagers) {
			super(fm);
			this.pagers = pagers;
		}

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public Fragment getItem(int position) {
			return pagers.get(position);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
