/*
 * Trip list request for a uid, paged by offset and limit instead of the page field that GetFansU
 * uses.
 */
package com.zenrivo.travel.http.bean.up;

public class GetTravelListUTrip {
	private int uid;
	private int offset;
	private int limit;
	public int getUid() {
		return uid;
	}
	public int getOffset() {
		return offset;
	}
	public int getLimit() {
		return limit;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
}
