/*
 * Serializable holder for a picked place: title, address, latitude and longitude, all plain
 * fields.
 */
package com.zenrivo.travel.bean;

import java.io.Serializable;

/**
 * 选中的位置，作为 Intent 的 "location" 传回
 */
public class PositionInfo implements Serializable {

	/**
	 * The fixed version id keeps stored or passed instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String address;
	private double latitude;
	private double longitude;

	public String getTitle() {
		return title;
	}
	public String getAddress() {
		return address;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
