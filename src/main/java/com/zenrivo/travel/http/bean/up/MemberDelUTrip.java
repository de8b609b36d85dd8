/*
 * Pairs two int ids, tid and uid, each 0 until set; there is no other state.
 */
package com.zenrivo.travel.http.bean.up;

public class MemberDelUTrip {
	private int tid;
	private int uid;
	public int getTid() {
		return tid;
	}
	public int getUid() {
		return uid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
