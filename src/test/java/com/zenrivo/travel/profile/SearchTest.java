/*
 * Tests of the recommendation search screen: hot words, the search history kept in the
 * history_words preference, and paged results. search fills the search bar and fires the IME
 * search action the way the keyboard does.
 */
package com.zenrivo.travel.profile;

import static org.junit.Assert.*;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.SearchRecomActivity;
import com.zenrivo.travel.adapter.RecommendAdapter;
import com.zenrivo.travel.http.bean.down.RecommendData;
import com.zenrivo.travel.http.bean.up.SearchRecommendU;
import com.zenrivo.travel.view.MembersGroup;
import com.zenrivo.travel.view.SearchBarView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class SearchTest extends ProfileTestBase {
	private SearchRecomActivity open() {
		return Robolectric.buildActivity(SearchRecomActivity.class).setup().get();
	}

	private static void search(SearchRecomActivity act, String word) {
		SearchBarView bar = act.findViewById(R.id.search_bar);
		bar.setEtText(word);
		((EditText) bar.getChildAt(1)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void hotWordsHistoryAndPagedSearch() throws Exception {
		login("13800000002", "Ann");
		for (int i = 1; i <= 21; i++) {
			trip("Lake " + i, 0);
		}
		for (int i = 1; i <= 9; i++) {
			SearchRecommendU u = new SearchRecommendU();
			u.setKw("x" + i);
			call(h -> api().searchRecommend(u, h));
		}
		prefs().edit().putString("history_words", "old1,old2").commit();
		SearchRecomActivity act = open();
		MembersGroup hot = act.findViewById(R.id.hot_search_words);
		waitFor(() -> hot.getChildCount() == 8);
		ListView history = act.findViewById(R.id.search_list);
		assertEquals("old1", history.getItemAtPosition(1));

		search(act, "Lake");
		PullToRefreshListView list = act.findViewById(R.id.recommend_list);
		RecommendAdapter results = (RecommendAdapter) rows(list);
		waitFor(() -> results.getCount() == 20);
		assertEquals(View.INVISIBLE, history.getVisibility());
		// The history is stored as comma-terminated words, newest first.
		assertEquals("Lake,old1,old2,", prefs().getString("history_words", null));
		pull(list, true);
		waitFor(() -> results.getCount() == 21);
		// The 21st result is "Lake 1", so results come newest first.
		assertEquals("Lake 1", ((RecommendData) results.getItem(20)).getTitle());

		// The hot-word search also goes to the front of the history, giving x1, Lake, old1, old2,
		// so history position 2 searches "Lake" again.
		hot.getChildAt(0).performClick();
		waitFor(() -> act.findViewById(R.id.tv_no_recommend).getVisibility() == View.VISIBLE);
		assertTrue(BackendServer.lastJson("trip/search").contains("\"kw\":\"x1\""));
		history.performItemClick(null, 2, 0);
		waitFor(() -> results.getCount() == 20);
		assertTrue(BackendServer.lastJson("trip/search").contains("\"kw\":\"Lake\""));

		act.findViewById(R.id.clear_history).performClick();
		// After clearing, the adapter keeps two rows and the preference becomes an empty string.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("", prefs().getString("history_words", null));
	}

	@Test
	public void historyKeepsTenWordsNewestFirstWithoutRepeats() throws Exception {
		prefs().edit().putString("history_words", "w0,w1,w2,w3,w4,w5,w6,w7,w8,w9").commit();
		SearchRecomActivity act = open();
		search(act, "");
		assertEquals("请输入搜索内容", toast());
		assertNull(BackendServer.lastJson("trip/search"));
		search(act, "new");
		assertEquals("new,w0,w1,w2,w3,w4,w5,w6,w7,w8,", prefs().getString("history_words", null));
		search(act, "w5");
		assertEquals("w5,new,w0,w1,w2,w3,w4,w6,w7,w8,", prefs().getString("history_words", null));
	}
}
