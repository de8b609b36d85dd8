/*
 * Builds its children in code, in the order back, field, clear, search, cancel, and forwards each
 * button tap, editor action and focus gain to one SearchListener. Every handler reads the listener
 * field at event time, so setSearchBarListener must run before the first user interaction.
 */
package com.zenrivo.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivo.travel.R;

/**
 * Search bar: back button (attr show_back), text field, clear, search and cancel buttons. With attr
 * search_enable false the field can't be typed in and a tap on it only reports the click.
 */
public class SearchBarView extends LinearLayout {
	private final EditText etSearch;
	private SearchListener listener;

	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchBarView);
		boolean searchEnable = a.getBoolean(R.styleable.SearchBarView_search_enable, true);
		boolean showBack = a.getBoolean(R.styleable.SearchBarView_show_back, false);
		// Both attributes are read before recycle, since a TypedArray may not be used once it has
		// been recycled.
		a.recycle();
		setOrientation(HORIZONTAL);
		// button() appends each view as soon as it is made, so creation order fixes the
		// left-to-right order.
		Button btBack = button(context, R.string.pf_back);
		btBack.setVisibility(showBack ? VISIBLE : GONE);
		etSearch = new EditText(context);
		etSearch.setSingleLine(true);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Width 0 with weight 1 lets the field take whatever space the wrap-sized buttons leave.
		addView(etSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button btDel = button(context, R.string.pf_clear);
		Button btSearch = button(context, R.string.search);
		Button btCancel = button(context, R.string.pf_cancel);
		btBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onBack();
			}
		});
		btDel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The field is emptied before the callback, so the listener already sees empty
				// text.
				etSearch.setText("");
				listener.onDelText();
			}
		});
		btSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onSearch();
			}
		});
		btCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Focus is dropped first, so the field no longer holds focus when onCancel runs.
				etSearch.clearFocus();
				listener.onCancel();
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// actionId is not checked, so any editor action from the field starts a search;
				// returning true marks the action handled.
				listener.onSearch();
				return true;
			}
		});
		etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus reports true, while the tap path of a non-searchable bar reports
				// false; losing focus reports nothing.
				if (hasFocus) listener.onClickSearchBar(true);
			}
		});
		if (!searchEnable) {
			// Without focus the focus callback never fires, so the click listener below is the
			// only way this bar reports a tap, with false.
			etSearch.setFocusable(false);
			btDel.setVisibility(GONE);
			btSearch.setVisibility(GONE);
			btCancel.setVisibility(GONE);
			etSearch.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					listener.onClickSearchBar(false);
				}
			});
		}
	}

	/**
	 * Creates a wrap-sized button with the given string resource and adds it to this layout at
	 * once.
	 */
	private Button button(Context context, int text) {
		Button bt = new Button(context);
		bt.setText(text);
		addView(bt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return bt;
	}

	public void setSearchBarListener(SearchListener listener) {
		this.listener = listener;
	}

	public void setEtHintText(String hint) {
		etSearch.setHint(hint);
	}

	public void setEtText(String text) {
		etSearch.setText(text);
	}

	public String getEtText() {
		return etSearch.getText().toString();
	}

	public void requestInputFocus() {
		etSearch.requestFocus();
	}
}
