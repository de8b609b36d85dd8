/*
 * Data sent when a trip ends: its mid, title, desc, the track as one coordinate string, total
 * meters as an int and start_at as a string. The format of the coordinate string is set by the
 * code that builds it, not here.
 */
package com.zenrivo.travel.http.bean.up;

public class EndTravelUTrip {
	private int mid;
	private String title;
	private String desc;
	private String coordinate;
	private int meters;
	private String start_at;
	public int getMid() {
		return mid;
	}
	public String getTitle() {
		return title;
	}
	public String getDesc() {
		return desc;
	}
	public String getCoordinate() {
		return coordinate;
	}
	public int getMeters() {
		return meters;
	}
	public String getStart_at() {
		return start_at;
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
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	public void setMeters(int meters) {
		this.meters = meters;
	}
	public void setStart_at(String start_at) {
		this.start_at = start_at;
	}
}
