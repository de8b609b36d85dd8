/*
 * Checks the place picker. One simulated GPS fix near West Lake, given after setup, makes it list
 * the city and then nearby places, and tapping a row finishes with that place as the result.
 * Keyword search is driven through the search bar's keyboard action. It shows that matches come
 * only from the current city, that a search with no match empties the list and toasts, and that
 * the no-position row returns a result with is_show_loc false.
 */
package com.zenrivo.travel.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.LocationActivity;
import com.zenrivo.travel.bean.PositionInfo;
import com.zenrivo.travel.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LocationActivityTest extends MapsTestBase {
	LocationActivity picker() {
		LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
		// The fix comes after setup so the activity is already listening when it arrives; fix
		// idles the main looper afterwards, so posted work has run by the time picker returns.
		fix(30.2565, 120.1645, 30); // by Hangzhou's West Lake
		return a;
	}

	/**
	 * Reads the titles of the adapter items in order, not the child views, so rows off screen
	 * count too.
	 */
	static List<String> rows(Activity a) {
		ListView lv = a.findViewById(R.id.lvPosition);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			titles.add(((PositionInfo) lv.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	/** Types the keyword in the search bar and presses the keyboard's search key. */
	static void search(Activity a, String keyword) {
		SearchBarView bar = a.findViewById(R.id.svSearchView);
		bar.setEtText(keyword);
		((EditText) bar.getChildAt(1)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickingANearbyPlaceReturnsIt() {
		LocationActivity a = picker();
		List<String> rows = rows(a);
		assertEquals("杭州市", rows.get(0));
		assertEquals(7, rows.size()); // the city, then the six places within 2 km, nearest first
		assertEquals("西湖风景名胜区", rows.get(6));
		// The picker must have shown a dialog and closed it once the list was filled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Row 6 is the last place; the result carries is_show_loc true and the chosen PositionInfo
		// under location.
		shadowOf((ListView) a.findViewById(R.id.lvPosition)).performItemClick(6);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("is_show_loc", false));
		PositionInfo p = (PositionInfo) shadowOf(a).getResultIntent().getSerializableExtra("location");
		assertEquals(30.2450, p.getLatitude(), 1e-9);
		assertEquals("杭州市西湖区龙井路", p.getAddress());
	}

	@Test
	public void keywordSearchesTheCityAndNoPositionReturnsNone() {
		LocationActivity a = picker();
		search(a, "面馆");
		assertEquals(List.of("湖滨面馆"), rows(a));
		search(a, "烤鸭"); // only found in another city
		assertEquals(List.of(), rows(a));
		search(a, "博物馆");
		assertEquals("未搜索到结果！", toast());
		// This reads the list view's own count, not the adapter titles, so rows left over from the
		// earlier search must be gone from the view as well.
		assertEquals(0, ((ListView) a.findViewById(R.id.lvPosition)).getCount()); // no stale row shows
		a.findViewById(R.id.tvNoPosition).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("is_show_loc", true));
	}
}
