/*
 * Search text kw plus paging fields page and limit; kw stays null until set, while the two ints
 * start at 0.
 */
package com.zenrivo.travel.http.bean.up;

public class SearchRecommendU {
	private String kw;
	private int page;
	private int limit;
	public String getKw() {
		return kw;
	}
	public int getPage() {
		return page;
	}
	public int getLimit() {
		return limit;
	}
	public void setKw(String kw) {
		this.kw = kw;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
}
