/*
 * Runs a keyword search screen with two lists: a history list with a hot-word header, shown while
 * the search bar has focus, and a pull-to-refresh list of paged recommendation results. A search
 * can start from the search bar, a history row or a hot word, and each of these goes through
 * searchRecom, which clears the results and requests page 1. Pulling the result list calls
 * refreshList, which requests another page for the same keyword. The hot-word reply and every
 * search reply arrive on updateHandler. Up to HISTORY_COUNT past keywords are kept newest first
 * and are saved as one comma-joined string in shared preferences.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.RecommendAdapter;
import com.zenrivo.travel.adapter.WordHistoryAdapter;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.down.RecommendData;
import com.zenrivo.travel.http.bean.up.SearchRecommendU;
import com.zenrivo.travel.utils.AppHandlers;
import com.zenrivo.travel.view.MembersGroup;
import com.zenrivo.travel.view.SearchBarView;
import com.zenrivo.travel.view.SearchListener;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_search_recom)
public class SearchRecomActivity extends Activity implements SearchListener {
	@ViewInject(R.id.search_bar)
	SearchBarView sbSearch;
	@ViewInject(R.id.search_list)
	ListView lvSearchHistory;
	@ViewInject(R.id.recommend_list)
	PullToRefreshListView lvRecommend;
	@ViewInject(R.id.tv_no_recommend)
	TextView tvNoRecom;

	private MembersGroup vHotSearch;
	private TextView clearHistory;

	WordHistoryAdapter historyAdapter;
	List<String> historyList;
	RecommendAdapter recomAdapter;
	List<RecommendData> mData;
	/**
	 * Keyword of the latest search. Both pull listeners do nothing while it is empty, and
	 * refreshList reuses it to fetch further pages.
	 */
	String lastSearchKey;
	private static final int HISTORY_COUNT = 10;
	/**
	 * Used both as the request limit and by refreshList to turn the number of loaded items into a
	 * page number.
	 */
	private static final int PAGE_COUNT = 20;
	// 0: results are inserted at the top, otherwise appended
	int slideDirection = 0;

	private TravelApiSender travelApi;

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onCancel() {
		// Hiding the history list also re-enables pull refreshes, because both pull listeners
		// return early while it is shown.
		lvSearchHistory.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSearch() {
		searchRecom();
	}

	@Override
	public void onDelText() {
	}

	@Override
	public void onClickSearchBar(boolean hasFocus) {
		// Only gaining focus changes anything here; losing focus leaves the history list's
		// visibility as it was.
		if (hasFocus) {
			lvSearchHistory.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		travelApi = TravelApiSender.getInstance(this);
		historyList = new ArrayList<String>();
		mData = new ArrayList<RecommendData>();
		historyAdapter = new WordHistoryAdapter(this, historyList);
		sbSearch.setSearchBarListener(this);
		AppHandlers.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sbSearch.requestInputFocus();
			}
		}, 500);

		// 初始化推荐列表
		mData = new ArrayList<RecommendData>();
		// The adapter holds this list instance, so every later add or clear on mData shows up only
		// after a notify call on recomAdapter.
		recomAdapter = new RecommendAdapter(this, mData);
		lvRecommend.setAdapter(recomAdapter);
		// BOTH turns on pulling in both directions; each listener sets slideDirection so the
		// handler knows whether to insert the page at the front or append it.
		lvRecommend.setMode(Mode.BOTH);
		lvRecommend.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.icon_list_loading));
		lvRecommend
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (lvSearchHistory.isShown()
								|| TextUtils.isEmpty(lastSearchKey)) {
							return;
						}
						// Pull-down sets 0, so the handler inserts the new page at the front.
						// Pull-up sets a nonzero direction, so it appends at the end.
						slideDirection = 0;
						refreshList(lastSearchKey);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (lvSearchHistory.isShown()
								|| TextUtils.isEmpty(lastSearchKey)) {
							return;
						}
						slideDirection = 1;
						refreshList(lastSearchKey);

					}
				});

		// 添加热搜词和搜索历史
		View headerView = getLayoutInflater().inflate(
				R.layout.view_hot_search_word, null);
		vHotSearch = (MembersGroup) headerView
				.findViewById(R.id.hot_search_words);
		vHotSearch.setDevider(30, 30);

		lvSearchHistory.requestFocus();
		lvSearchHistory.addHeaderView(headerView, null, false);
		View footerView = getLayoutInflater().inflate(
				R.layout.view_clear_history, null);
		clearHistory = (TextView) footerView.findViewById(R.id.clear_history);
		clearHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the in-memory list and overwrites the stored string with an empty one,
				// so the next onCreate loads no words.
				historyList.clear();
				historyAdapter.notifyDataSetInvalidated();
				getSharedPreferences("self_travel_data", MODE_PRIVATE).edit()
						.putString("history_words", "")
						.commit();
			}
		});
		lvSearchHistory.addFooterView(footerView, null, true);

		// The stored words form one comma-separated string. Splitting an empty string gives one
		// empty element, which the length check below skips.
		String[] historyWords = getSharedPreferences("self_travel_data",
				MODE_PRIVATE).getString("history_words", "")
				.split(",");

		int i = 0;

		// At most HISTORY_COUNT pieces are read, and empty pieces still count toward that limit.
		// For example, "a,,b" yields a and b after three steps.
		while (i < historyWords.length && i < HISTORY_COUNT) {
			if (historyWords[i].length() > 0) {
				historyList.add(historyWords[i]);
			}
			i++;
		}
		lvSearchHistory.setAdapter(historyAdapter);
		lvSearchHistory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The tapped word is put into the search bar and then searched, exactly as if it
				// had been typed.
				String word = (String) parent.getItemAtPosition(position);
				sbSearch.setEtText(word);
				searchRecom();

			}
		});

		// The reply comes back to updateHandler with what 128 and goes on to addHotSearch.
		travelApi.getSearchKeywords(updateHandler);
	}

	/**
	 * Main-thread receiver for both API replies: what 126 carries a List<RecommendData> page, and
	 * what 128 carries the hot-word strings.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 126:
				if (msg.obj != null) {
					List<RecommendData> datas = (List<RecommendData>) msg.obj;
					if (datas.size() > 0) {
						lvSearchHistory.setVisibility(View.INVISIBLE);
						tvNoRecom.setVisibility(View.INVISIBLE);
						// After a fresh search, mData has just been cleared, so both branches give
						// the same list; the position only matters for pull refreshes.
						if (slideDirection != 0) {
							mData.addAll(datas);
						} else {
							mData.addAll(0, datas);
						}
						recomAdapter.notifyDataSetInvalidated();
					} else {
						lvSearchHistory.setVisibility(View.INVISIBLE);
						tvNoRecom.setVisibility(View.VISIBLE);
					}
				} else {
					lvSearchHistory.setVisibility(View.INVISIBLE);
					tvNoRecom.setVisibility(View.VISIBLE);
				}
				break;
			case 128:
				if (msg.obj != null) {
					List<String> words = (List<String>) msg.obj;
					addHotSearch(words);
				}
				break;
			}
			// This runs after every message, including the hot-word reply, and ends any pull
			// animation that is showing.
			lvRecommend.onRefreshComplete();
		}
	};

	/**
	 * Adds at most the first 8 words. With 12 words, words 0 to 7 are added; with 5 words, all 5
	 * are added; with null, nothing is added.
	 */
	final void addHotSearch(List<String> words) {
		if (words != null) {
			if (words.size() > 8) {
				for (int i = 0; i < 8; i++) {
					String word = words.get(i);
					addWord(word);

				}
			} else {
				for (int j = 0; j < words.size(); j++) {
					String word = words.get(j);
					addWord(word);
				}
			}
		}
	}

	/**
	 * Each word becomes a centred TextView in vHotSearch, and tapping it copies its text into the
	 * search bar and searches.
	 */
	private void addWord(String word) {
		TextView vWord = new TextView(this);
		vWord.setGravity(Gravity.CENTER);
		vWord.setText(word);
		vWord.setTextColor(getResources().getColor(R.color.black));
		vWord.setBackgroundResource(R.drawable.btn_category_item);
		vWord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView vWord = (TextView) v;
				sbSearch.setEtText(vWord.getText().toString());
				searchRecom();
			}
		});
		vHotSearch.addView(vWord);
	}

	/**
	 * The page number is the count of pages already loaded, with a partial page rounded up, and
	 * the request asks for the page after it. With 0 items it requests page 1; with 40 items,
	 * 40/20 = 2, so it requests page 3; with 45 items, 45/20+1 = 3, so it requests page 4.
	 */
	final void refreshList(String keywords) {
		lastSearchKey = keywords;
		int page = mData.size() % PAGE_COUNT > 0 ? mData.size() / PAGE_COUNT+1 : mData.size()/ PAGE_COUNT;
		SearchRecommendU searchU = new SearchRecommendU();
		searchU.setKw(keywords);
		searchU.setPage(page + 1);
		searchU.setLimit(PAGE_COUNT);
		travelApi.searchRecommend(searchU, updateHandler);
	}

	/**
	 * An empty search bar only shows a toast. Otherwise the keyword is saved to history, the old
	 * results are cleared and page 1 is requested.
	 */
	final void searchRecom() {
		String keywords = sbSearch.getEtText();
		if (TextUtils.isEmpty(keywords)) {
			ToastUtil.showToast(this, "请输入搜索内容", Toast.LENGTH_SHORT);
		} else {
			addAndSaveKey(keywords);
			lastSearchKey = keywords;
			mData.clear();
			recomAdapter.notifyDataSetChanged();
			SearchRecommendU searchU = new SearchRecommendU();
			searchU.setKw(keywords);
			searchU.setPage(1);
			searchU.setLimit(PAGE_COUNT);
			travelApi.searchRecommend(searchU, updateHandler);
		}
	}

	/**
	 * Moves key to the front of the history. Only the first HISTORY_COUNT entries are checked for
	 * a duplicate. For example, [a,b,c] with b becomes [b,a,c]. A full list of 10 given a new x
	 * drops its tenth entry and puts x first.
	 */
	private void addAndSaveKey(String key) {
		int size1 = historyList.size() > HISTORY_COUNT ? HISTORY_COUNT
				: historyList.size();
		boolean isRepeat = false;
		for (int i = 0; i < size1; i++) {
			if (key.equals(historyList.get(i))) {
				isRepeat = true;
				historyList.remove(i);
				break;
			}
		}
		// The last entry is dropped only when nothing was removed and the list is full, so at
		// most HISTORY_COUNT words are kept.
		if (!isRepeat && historyList.size() >= HISTORY_COUNT) {
			historyList.remove(historyList.size() - 1);
		}
		historyList.add(0, key);
		historyAdapter.notifyDataSetInvalidated();
		// Each word is followed by a comma, so the string ends with one; split in onCreate
		// discards the trailing empty piece.
		String str = "";
		for (String s : historyList) {
			str += s + ",";
		}
		str.substring(0, str.length() - 1);

		getSharedPreferences("self_travel_data", MODE_PRIVATE).edit()
				.putString("history_words", str).commit();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
