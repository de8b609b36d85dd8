/*
 * Holds an int tid and a String status; here status is a String, whereas UpdateTravelUTrip keeps
 * status as an int.
 */
package com.zenrivo.travel.http.bean.up;

public class TravelMemberUtrip {
	private int tid;
	private String status;
	public int getTid() {
		return tid;
	}
	public String getStatus() {
		return status;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
