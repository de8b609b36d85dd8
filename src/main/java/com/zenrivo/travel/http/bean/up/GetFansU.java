/*
 * Paged fans request: the uid whose fans are listed, the page number and the limit per page.
 * GetFollowU has the same shape.
 */
package com.zenrivo.travel.http.bean.up;

public class GetFansU {
	private int uid;
	private int page;
	private int limit;
	public int getUid() {
		return uid;
	}
	public int getPage() {
		return page;
	}
	public int getLimit() {
		return limit;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
}
