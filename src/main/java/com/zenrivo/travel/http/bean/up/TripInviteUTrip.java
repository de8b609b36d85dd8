/*
 * Holds an int tid and a String uid; unlike the int uid in MemberDelUTrip, this uid carries
 * several user ids joined into one value.
 */
package com.zenrivo.travel.http.bean.up;

public class TripInviteUTrip {
	private int tid;
	private String uid;
	public int getTid() {
		return tid;
	}
	public String getUid() {
		return uid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
