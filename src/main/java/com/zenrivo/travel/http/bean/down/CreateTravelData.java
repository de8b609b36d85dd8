/*
 * Reply data carrying two ids, mid and tid, returned together.
 */
package com.zenrivo.travel.http.bean.down;

public class CreateTravelData {
	private int mid;
	private int tid;
	public int getMid() {
		return mid;
	}
	public int getTid() {
		return tid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
}
