/*
 * Diary entry fields sent to the server: mid, desc, publish_at, title, address, a location string
 * and an int show. EditTextImgUTrip extends it with the entry id, and TextImgInfoD reads the same
 * fields back.
 */
package com.zenrivo.travel.http.bean.up;

public class AddTextImgUTrip {
	private int mid;
	private String desc;
	private String publish_at;
	private String title;
	private String address;
	private String location;
	private int show;
	public int getMid() {
		return mid;
	}
	public String getDesc() {
		return desc;
	}
	public String getPublish_at() {
		return publish_at;
	}
	public String getTitle() {
		return title;
	}
	public String getAddress() {
		return address;
	}
	public String getLocation() {
		return location;
	}
	public int getShow() {
		return show;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setPublish_at(String publish_at) {
		this.publish_at = publish_at;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setShow(int show) {
		this.show = show;
	}
}
