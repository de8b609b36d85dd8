/*
 * Tests of the city and gender pickers. The city list is loaded into UserManager before the
 * activity is built, and each picker is checked for the result code, the extras it returns and
 * whether it finishes.
 */
package com.zenrivo.travel.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.SettingCityActivity;
import com.zenrivo.travel.activitys.SettingUserGenderActivity;
import com.zenrivo.travel.bean.City;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.http.bean.up.CityU;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PickerTest extends ProfileTestBase {
	/**
	 * The name must be in the list; the loop has no upper bound and would walk past the last
	 * position.
	 */
	private static int at(ListView list, String name) {
		int i = 0;
		while (!name.equals(((City) list.getItemAtPosition(i)).getName())) {
			i++;
		}
		return i;
	}

	@Test
	public void cityPickerShowsProvinceCitiesOrMunicipalityAreasAndReturnsChoice() throws Exception {
		// The cities are requested and five provinces are awaited in UserManager before the
		// activity is created.
		call(h -> api().requestCity(new CityU(), h));
		waitFor(() -> {
			List<City> p = UserManager.getInstance(app).getProvinces();
			return p != null && p.size() == 5;
		});
		SettingCityActivity act = Robolectric.buildActivity(SettingCityActivity.class).setup().get();
		ListView provinces = act.findViewById(R.id.lv_province);
		ListView cities = act.findViewById(R.id.lv_city);
		// Picking a province hides the province list and shows its three cities; back restores the
		// province list.
		provinces.performItemClick(null, at(provinces, "广东省"), 0);
		assertEquals(View.GONE, provinces.getVisibility());
		assertEquals(3, cities.getCount());
		act.findViewById(R.id.back).performClick();
		assertEquals(View.VISIBLE, provinces.getVisibility());
		// This entry lists four areas directly, and choosing one returns its name with the
		// province as extras under RESULT_OK, then finishes.
		provinces.performItemClick(null, at(provinces, "北京市"), 0);
		assertEquals(4, cities.getCount());
		cities.performItemClick(null, at(cities, "海淀区"), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("北京市", shadowOf(act).getResultIntent().getStringExtra("province"));
		assertEquals("海淀区", shadowOf(act).getResultIntent().getStringExtra("city"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void genderPickerMarksCurrentAndReturnsTheTappedOne() {
		// Gender 1 shows the male check and hides the female one; tapping the female row returns
		// 2.
		SettingUserGenderActivity act = Robolectric.buildActivity(SettingUserGenderActivity.class,
				new Intent(app, SettingUserGenderActivity.class).putExtra("gender", 1)).setup().get();
		assertEquals(View.VISIBLE, act.findViewById(R.id.iv_male_check).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.iv_female_check).getVisibility());
		act.findViewById(R.id.ll_female_layout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(2, shadowOf(act).getResultIntent().getIntExtra("gender", 0));
		assertTrue(act.isFinishing());
	}
}
