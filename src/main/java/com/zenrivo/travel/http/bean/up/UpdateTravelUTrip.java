/*
 * Holds an int mid, String title and desc, and an int status. Strings stay null and ints 0 until
 * set, so a reader cannot tell an unset status from a status of 0.
 */
package com.zenrivo.travel.http.bean.up;

public class UpdateTravelUTrip {
	private int mid;
	private String title;
	private String desc;
	private int status;
	public int getMid() {
		return mid;
	}
	public String getTitle() {
		return title;
	}
	public String getDesc() {
		return desc;
	}
	public int getStatus() {
		return status;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
