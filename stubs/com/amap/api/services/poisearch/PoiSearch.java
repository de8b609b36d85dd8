// Stand-in for the AMap search SDK 2.x PoiSearch (a cloud service not to be had): searches the local PoiTable by keyword,
// type, city and distance from the bound's centre, and hands the page found to the listener on the main looper (rCode 0).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiTable;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	private Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		// Here the search itself runs on the main thread. The SDK searches on a worker thread and
		// only posts the result to the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				PoiResult result = searchPOI();
				if (listener != null)
					listener.onPoiSearched(result, 0);
			}
		});
	}

	private PoiResult searchPOI() {
		ArrayList<PoiItem> hits = new ArrayList<PoiItem>();
		Map<String, SuggestionCity> elsewhere = new LinkedHashMap<String, SuggestionCity>();
		for (PoiItem p : PoiTable.items(bound == null ? null : bound.center)) {
			if (!has(query.keyword, p.getTitle(), p.getTypeDes(), p.getSnippet()) || !ofType(p))
				continue;
			if (!inCity(p)) {
				elsewhere.put(p.getCityName(), new SuggestionCity(p.getCityName(), p.getCityCode(), p.getAdCode()));
				continue;
			}
			if (bound == null || p.getDistance() <= bound.range)
				hits.add(p);
		}
		if (bound != null && bound.distanceSort)
			Collections.sort(hits, new Comparator<PoiItem>() {
				public int compare(PoiItem a, PoiItem b) {
					return a.getDistance() - b.getDistance();
				}
			});
		int size = Math.max(query.pageSize, 1), from = Math.min(query.pageNum * size, hits.size());
		ArrayList<PoiItem> page = new ArrayList<PoiItem>(hits.subList(from, Math.min(from + size, hits.size())));
		List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
		if (hits.isEmpty())
			cities.addAll(elsewhere.values());
		return new PoiResult(query, (hits.size() + size - 1) / size, page, cities);
	}

	/** True when the text is empty or one of the fields contains it. */
	private static boolean has(String text, String... fields) {
		if (text == null || text.trim().length() == 0)
			return true;
		for (String f : fields)
			if (f != null && f.contains(text.trim()))
				return true;
		return false;
	}

	/** The category holds types separated by '|'; a place matches one when its type or title contains it. */
	private boolean ofType(PoiItem p) {
		if (query.category == null || query.category.trim().length() == 0)
			return true;
		for (String t : query.category.split("\\|"))
			if (t.trim().length() > 0 && has(t, p.getTypeDes(), p.getTitle()))
				return true;
		return false;
	}

	/** An empty city means the whole country; otherwise a city or province name (with or without 市/省) or code. */
	private boolean inCity(PoiItem p) {
		String c = query.city == null ? "" : query.city.trim().replaceAll("[市省]$", "");
		return c.length() == 0 || c.equals(p.getCityName().replaceAll("[市省]$", ""))
				|| c.equals(p.getProvinceName().replaceAll("[市省]$", "")) || c.equals(p.getCityCode())
				|| c.equals(p.getAdCode());
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private String keyword;
		private String category;
		private String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private LatLonPoint center;
		private int range;
		private boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.range = radiusInMeters;
			this.distanceSort = isDistanceSort;
		}
	}
}
