/*
 * Shows each search-history string in a platform simple_list_item_1 row.
 */
package com.zenrivo.travel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the search history words.
 */
public class WordHistoryAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<String> words;

	public WordHistoryAdapter(Activity activity, List<String> words) {
		this.activity = activity;
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	/**
	 * Narrowed to String so callers get the word without a cast.
	 */
	@Override
	public String getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching it, so the parent's layout params apply;
			// the layout's root is a TextView, which is why the cast below holds.
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(words.get(position));
		return convertView;
	}
}
