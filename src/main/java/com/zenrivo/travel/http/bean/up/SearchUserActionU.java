/*
 * Like SearchRecommendU with an extra String type: kw, page, limit and type, each a plain field
 * with a getter and setter. No defaults apply beyond Java's null and 0.
 */
package com.zenrivo.travel.http.bean.up;

public class SearchUserActionU {
	private String kw;
	private int page;
	private int limit;
	private String type;
	public String getKw() {
		return kw;
	}
	public int getPage() {
		return page;
	}
	public int getLimit() {
		return limit;
	}
	public String getType() {
		return type;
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
	public void setType(String type) {
		this.type = type;
	}
}
