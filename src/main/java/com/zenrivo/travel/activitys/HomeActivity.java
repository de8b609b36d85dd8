/*
 * Hosts three fixed fragments in a pager and switches between them with setTab, which also records
 * the page shown before and recolors the tab buttons. A new intent, such as one delivered with
 * CLEAR_TOP, replaces the activity's intent and picks the page from its page extra.
 */
package com.zenrivo.travel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.fragments.RecommendFragment;
import com.zenrivo.travel.activitys.fragments.TravelFragment;
import com.zenrivo.travel.activitys.fragments.UserFragment;
import com.zenrivo.travel.view.CustomViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @ClassName HomeActivity.java
 * @TODO 主界面：发现(0)、行程(1)、我的(2)三个标签页
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends FragmentActivity {

	@ViewInject(R.id.vp_home)
	CustomViewPager vpHome;
	@ViewInject(R.id.bt_tab_recommend)
	Button btRecommend;
	@ViewInject(R.id.bt_tab_travel)
	Button btTravel;
	@ViewInject(R.id.bt_tab_user)
	Button btUser;

	/**
	 * The fragments are created once with the activity and the adapter hands out these same
	 * instances, so refreshUserTravelList can reach the third one directly.
	 */
	private final Fragment[] pages = { new RecommendFragment(), new TravelFragment(), new UserFragment() };
	private int curPage = 0;
	private int lastPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		vpHome.setScanScroll(false);
		// A limit of 2 keeps all three pages alive while switching.
		vpHome.setOffscreenPageLimit(pages.length - 1);
		vpHome.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		// Starts on the page given by the page extra, or on the first tab when there is none.
		setTab(getIntent().getIntExtra("page", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The fragments read "from" and "type" from the current intent.
		setIntent(intent);
		// Without a page extra, the current tab stays.
		setTab(intent.getIntExtra("page", curPage));
	}

	public void setTab(int page) {
		// lastPage is overwritten even when the same tab is chosen again, and then equals curPage.
		lastPage = curPage;
		curPage = page;
		vpHome.setCurrentItem(page, false);
		Button[] tabs = { btRecommend, btTravel, btUser };
		for (int i = 0; i < tabs.length; i++) {
			// Only the button whose index equals page gets the selected color; a page outside 0 to
			// 2 leaves all three unselected.
			tabs[i].setTextColor(getResources().getColor(i == page ? R.color.cl_tab_yes : R.color.cl_tab_no));
		}
	}

	public int getCurPage() {
		return curPage;
	}

	public int getLastPage() {
		return lastPage;
	}

	@OnClick(R.id.bt_tab_recommend)
	public void clickRecommend(View v) {
		setTab(0);
	}

	@OnClick(R.id.bt_tab_travel)
	public void clickTravel(View v) {
		setTab(1);
	}

	@OnClick(R.id.bt_tab_user)
	public void clickUser(View v) {
		setTab(2);
	}

	public void refreshUserTravelList() {
		((UserFragment) pages[2]).notifyTravelList();
	}
}
