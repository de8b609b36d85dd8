/*
 * Shows a list of City objects as one text line each, the city's name, and uses each city's own id
 * as the row id.
 */
package com.zenrivo.travel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivo.travel.bean.City;

import java.util.List;

/**
 * Rows of province, city or area names.
 */
public class CityAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<City> cities;

	public CityAdapter(Activity activity, List<City> cities) {
		this.activity = activity;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; the other methods expect a list to be present.
		return cities == null ? 0 : cities.size();
	}

	@Override
	public City getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return cities.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, so a recycled row is cast and only its
			// text changes.
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(cities.get(position).getName());
		return convertView;
	}
}
