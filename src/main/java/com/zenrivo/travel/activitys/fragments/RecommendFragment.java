/*
 * Shows recommendations in a pull-to-refresh list loaded in pages of PAGE_COUNT. Pulling down
 * requests page 1 and replaces the list; pulling up requests the page after those already held and
 * appends it. slideDirection records which pull started the request so updateHandler knows whether
 * to replace or append, and the handler ends the refresh spinner for every message. Tapping the
 * search bar outside edit mode opens the search screen.
 */
package com.zenrivo.travel.activitys.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.RecommendAdapter;
import com.zenrivo.travel.activitys.SearchRecomActivity;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.down.RecommendData;
import com.zenrivo.travel.http.bean.up.RecommendU;
import com.zenrivo.travel.view.SearchBarView;
import com.zenrivo.travel.view.SearchListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements SearchListener {
	@ViewInject(R.id.sb_share_fetch)
	private SearchBarView sbSearch;
	@ViewInject(R.id.list_recommend)
	PullToRefreshListView lvRecommend;

	RecommendAdapter recomAdapter;
	List<RecommendData> mData;

	/**
	 * 0 means replace on the next reply and 1 means append; it is set just before each request is
	 * sent.
	 */
	int slideDirection = 0;

	private TravelApiSender apiSender;
	private static final int PAGE_COUNT = 20;

	/**
	 * Case 124 carries the page as a list; onRefreshComplete runs after the switch for every
	 * message, including a null list or any other code.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 124:
				if (msg.obj != null) {
					List<RecommendData> newFeedData = (List<RecommendData>) msg.obj;

					if (slideDirection == 0) {
						// 下拉刷新，替换为最新数据
						mData.clear();
						mData.addAll(0, newFeedData);

					} else {
						// 上拉加载，追加到末尾
						mData.addAll(newFeedData);
					}

					// mData is the list the adapter holds, so it is changed in place and the
					// adapter is told to redraw.
					recomAdapter.notifyDataSetInvalidated();
				}

				break;
			default:
				break;
			}

			lvRecommend.onRefreshComplete();
		}
	};

	/**
	 * A direction of -1 counts pages already held, rounding a partial page up; any other direction
	 * keeps 0. With 45 items, 45 % 20 = 5, so curPage is 3 and page 4 is requested; with 40 items
	 * curPage is 2 and page 3 is requested; an empty list or a pull-down requests page 1.
	 */
	final void refreshList(int direction) {

		int curPage = 0;

		if (direction == -1) {

			if (mData.size() % PAGE_COUNT > 0) {

				curPage = mData.size() / PAGE_COUNT + 1;

			} else {

				curPage = mData.size() / PAGE_COUNT;
			}
		}

		RecommendU request = new RecommendU();
		request.setPage(curPage + 1);
		request.setLimit(PAGE_COUNT);

		apiSender.getRecommend(request, updateHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, null);

		ViewUtils.inject(this, view);

		apiSender = TravelApiSender.getInstance(mActivity);

		sbSearch.setSearchBarListener(this);
		sbSearch.setEtText(getString(R.string.recomment_input_keyword));

		mData = new ArrayList<RecommendData>();
		// The adapter shares mData, so mData must never be reassigned, only mutated.
		recomAdapter = new RecommendAdapter(mActivity, mData);
		lvRecommend.setAdapter(recomAdapter);
		lvRecommend.setMode(Mode.BOTH);

		@SuppressWarnings("deprecation")
		Drawable ptrDrawable = res.getDrawable(R.anim.anim_pull_to_refresh);

		lvRecommend.getLoadingLayoutProxy().setLoadingDrawable(ptrDrawable);
		lvRecommend.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				slideDirection = 0;
				refreshList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				slideDirection = 1;
				refreshList(-1);
				
			}
			
		});
		
		// First load: direction -1 on the empty list requests page 1, and slideDirection 0 makes
		// the reply replace the list.
		slideDirection = 0;
		refreshList(-1);
		return view;
	}

	/**
	 * The other SearchListener callbacks have no effect in this fragment.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onBack() {
	}

	@Override
	public void onDelText() {
	}

	@Override
	public void onSearch() {
	}

	@Override
	public void onClickSearchBar(boolean isEditing) {
		// Only a tap made while not editing opens SearchRecomActivity.
		if (!isEditing) {
			Intent intent = new Intent(mActivity, SearchRecomActivity.class);

			startActivity(intent);
		}
	}
}
