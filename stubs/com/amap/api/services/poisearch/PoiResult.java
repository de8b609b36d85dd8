// Stand-in for the AMap search SDK 2.x PoiResult: one page of places found for a query, or cities to try instead.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
	private PoiSearch.Query query;
	private int pageCount;
	private ArrayList<PoiItem> pois;
	private List<SuggestionCity> cities;

	PoiResult(PoiSearch.Query query, int pageCount, ArrayList<PoiItem> pois,
			List<SuggestionCity> cities) {
		this.query = query;
		this.pageCount = pageCount;
		this.pois = pois;
		this.cities = cities;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return cities;
	}
}
