/*
 * Paging pair, page and limit, as plain ints; same shape as MsgFollowListU and MsgInviteListU.
 */
package com.zenrivo.travel.http.bean.up;

public class RecommendU {
	private int page;
	private int limit;
	public int getPage() {
		return page;
	}
	public int getLimit() {
		return limit;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
}
