/*
 * Callbacks for a search bar: search, cancel, clearing text, bar clicks with focus, and back.
 */
package com.zenrivo.travel.view;

public interface SearchListener {
	public void onSearch();	
	public void onCancel();
	public void onDelText();
	/**
	 * seachbox被点击时触发 
	 * @param hasFocus
	 */
	public void onClickSearchBar(boolean hasFocus);
	public void onBack();
}
